/*
 * JUnit tests for tab pages. One saves a new page with a generated object ID under a fixed context
 * ID and prints that ID. The others call the lookups by ID, by page definition and by type and
 * code, and discard the results. The lookup tests declare PLException, so a service error fails
 * them, while the save test catches the exception and only prints it.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLTabPage;

import org.junit.Assert;

public class TestPLTabPage {
	@org.junit.Test
	public void testSavePLTabPage(){
		
		PLTabPage plTabPage=new PLTabPage();
		plTabPage.plOId=ObjectUtility.getNewObjectID36();
		// Printing is the only record of the generated ID; it is not stored anywhere else in this
		// test.
		System.out.println(plTabPage.plOId);
		plTabPage.plCode="StandardManagementTabs";
		plTabPage.plName="标准管理";
		
		plTabPage.plIsOpen=1;
		plTabPage.plLabel="标准管理";
		plTabPage.plDesc="标准管理";
		plTabPage.plSeq=1;
		plTabPage.plContextOId="A4ECC7F9-CC90-CB94-4463-BB139C98A5B6";
		plTabPage.plCreateUser="developer";
		plTabPage.plModifyUser="developer";	
		plTabPage.plLicensOrs="";
		plTabPage.plOpenExpression="";
		try {
			boolean bool =UITools.getService().savePLTabPage(plTabPage);
			Assert.assertTrue(bool);
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	
	@org.junit.Test
	public void testGetPLTabPageById() throws PLException{
		UITools.getService().getPLTabPageById("0FEF4812-9FF4-5594-D013-A58E6E088C3F");	
		System.out.println();
	} 
	
	@org.junit.Test
	public void testGetPLTabPageByPageDefinationOId() throws PLException{
		// The argument is the literal text "plPageDefinationOId", and it must match stored data
		// for the call to find anything.
		UITools.getService().getPLTabPagesByPageDefinationOId("plPageDefinationOId");
		System.out.println();
	} 
	
	@org.junit.Test
	public void testGetPLTabPagesByTypeANDCode() throws PLException{
		UITools.getService().getPLTabPagesByTypeANDCode("plRelatedType","plCode");	
		System.out.println();
	} 

}
