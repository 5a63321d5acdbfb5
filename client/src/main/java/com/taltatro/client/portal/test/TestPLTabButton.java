/*
 * Tests that save and read tab buttons through the service from UITools.getService.
 * batchCreateButton saves four buttons for one page ID. Each button has a new object ID, a fixed
 * action ID, a label and a sequence of 0, 1, 2 or 9. Each save must return true, or assertTrue
 * fails and the later buttons are not saved. A PLException is only printed.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLTabButton;

import org.junit.Assert;

public class TestPLTabButton {
	public void testSavePLTabButton() {		
		PLTabButton plTabButton = new PLTabButton();
		plTabButton.plOId=ObjectUtility.getNewObjectID36();
		// This single-button save puts the page ID in plPageOId and leaves plTableOId empty.
		plTabButton.plTableOId="";
		plTabButton.plPageOId="6D71ECB2-5E4C-6F74-858A-FE6A14E42091";
		plTabButton.plActionOId="65274704-5557-231C-E3EA-0B32B9BD5A0B";
		plTabButton.plLabel="新建";
		plTabButton.plDesc="新建对象";
		plTabButton.plSeq=1;
		plTabButton.plCreateUser="1";
		plTabButton.plModifyUser="1";
		
		try {
			boolean bool =UITools.getService().savePLTabButton(plTabButton);
			Assert.assertTrue(bool);
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	
	
	@org.junit.Test
	public void testGetPLTabButtonById(){		
		try {
			UITools.getService().getPLTabButtonById("A50FA2EE-4C22-8549-F145-754C3FFA8874");
			System.out.println();
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	@org.junit.Test
	public void testGetPLTabButtonByTableOId(){		
		try {
			UITools.getService().getPLTabButtonsByTableOId("plTableOId");
			System.out.println();
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	
	@org.junit.Test
	public void batchCreateButton(){
		//页签的Oid
		try {
			String pageOid="6D71ECB2-5E4C-6F74-858A-FE6A14E42091";
			PLTabButton createButton = new PLTabButton();
			createButton.plOId=ObjectUtility.getNewObjectID36();
			// The batch puts the page ID in plTableOId and leaves plPageOId empty, the reverse of
			// testSavePLTabButton.
			createButton.plTableOId=pageOid;
			createButton.plPageOId="";
			createButton.plActionOId="65274704-5557-231C-E3EA-0B32B9BD5A0B";
			createButton.plLabel="新建";
			createButton.plDesc="新建对象";
			createButton.plSeq=0;
			createButton.plCreateUser="1";
			createButton.plModifyUser="1";		
			// One flag is reused for all four saves. Each assertTrue checks only the save just
			// before it.
			boolean flag = UITools.getService().savePLTabButton(createButton);
			Assert.assertTrue(flag);
			
			PLTabButton editButton = new PLTabButton();
			editButton.plOId=ObjectUtility.getNewObjectID36();
			editButton.plTableOId=pageOid;
			editButton.plPageOId="";
			editButton.plActionOId="F8534EFE-130B-0CB3-D477-2AC7B19B7DC4";
			editButton.plLabel="修改";
			editButton.plDesc="修改对象";
			editButton.plSeq=1;
			editButton.plCreateUser="1";
			editButton.plModifyUser="1";
			flag = UITools.getService().savePLTabButton(editButton);
			Assert.assertTrue(flag);
			
			PLTabButton deleteButton = new PLTabButton();
			deleteButton.plOId=ObjectUtility.getNewObjectID36();
			deleteButton.plTableOId=pageOid;
			deleteButton.plPageOId="";
			deleteButton.plActionOId="2655E9F0-014B-DFEC-6F92-A6D1C51FDA19";
			deleteButton.plLabel="删除";
			deleteButton.plDesc="删除对象";
			deleteButton.plSeq=2;
			deleteButton.plCreateUser="1";
			deleteButton.plModifyUser="1";		
			flag = UITools.getService().savePLTabButton(deleteButton);
			Assert.assertTrue(flag);
			
			
			PLTabButton downloadButton = new PLTabButton();
			downloadButton.plOId=ObjectUtility.getNewObjectID36();
			downloadButton.plTableOId=pageOid;
			downloadButton.plPageOId="";
			downloadButton.plActionOId="FBDF5849-4B7B-50E1-1D94-E0194CFA8B67";
			downloadButton.plLabel="跃迁";
			downloadButton.plDesc="跃迁";
			// The sequence values are 0, 1, 2 and then 9, so this button comes after the other
			// three if the buttons are ordered by plSeq.
			downloadButton.plSeq=9;
			downloadButton.plCreateUser="1";
			downloadButton.plModifyUser="1";		
			flag = UITools.getService().savePLTabButton(downloadButton);
			Assert.assertTrue(flag);

		} catch (PLException e) {
			e.printStackTrace();
		}		
	}
	
}
