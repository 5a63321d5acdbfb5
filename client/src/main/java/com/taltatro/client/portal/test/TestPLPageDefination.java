/*
 * JUnit tests for page definitions. The @Before method fills a PLDefination with type, template,
 * search target and display settings. The save test converts it to text with
 * UITools.getPLDefinationText and stores it in a new PLPageDefination under a fixed tab page ID.
 * The read test fetches a stored definition by a fixed ID and parses its text back with
 * UITools.getPLDefination.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;

import org.junit.Assert;
import org.junit.Before;

public class TestPLPageDefination {
	PLDefination obj=new PLDefination();
	
	/**
	 * Runs before each test, so the save test always converts the same settings.
	 */
	@Before	
	public void initPLDefination(){
		obj.setType(3)	;
		obj.setTemplateType("1")   ;
		obj.setSearchTarger("3");
		obj.setShowType("StandardManagement");
		obj.setTemplateId("StandardManagementList")    ;

	}
	
	@org.junit.Test
	public void testSavePLPageDefination() throws Throwable{
		
		
		PLPageDefination plPageDefination = new PLPageDefination();
		plPageDefination.plOId=ObjectUtility.getNewObjectID36();
		plPageDefination.plTabPageOId="6D71ECB2-5E4C-6F74-858A-FE6A14E42091";
		// plType is set to 3 here, the same as the type set on the definition object in
		// initPLDefination.
		plPageDefination.plType=3;
		plPageDefination.plDefination=UITools.getPLDefinationText(obj);	
		try {
			boolean bool =UITools.getService().savePLPageDefination(plPageDefination);
			Assert.assertTrue(bool);
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	
	@org.junit.Test
	public void testGetPLPageDefination() throws Throwable{
		// This local obj hides the field, and a null return would throw NullPointerException on
		// the next line.
		PLPageDefination  obj=UITools.getService().getPLPageDefinationById("8ECF5669-BE93-555C-9CA3-E3705B325996");
		 UITools.getPLDefination(obj.plDefination);	
		 System.out.println();
		}
}
