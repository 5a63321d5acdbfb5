/*
 * JUnit tests that drive the command-parameter save, update, delete and lookup calls of the
 * service from UITools.getService. The save test builds a record with a freshly generated object
 * ID. Update, delete and the lookups use fixed IDs that must already exist for the call to return
 * true or find data. Each test catches PLException and only prints it, so a service error does not
 * fail the test. Only a false return from save, update or delete fails, through assertTrue.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLCommandParameter;

import org.junit.Assert;

public class TestPLCommandParameter {
	@org.junit.Test
	public void testSavePLCommandParameter(){		
		PLCommandParameter plCommandParameter = new PLCommandParameter();
		plCommandParameter.plOId=ObjectUtility.getNewObjectID36();
		plCommandParameter.plCommandOId="plCommandOId1";
		plCommandParameter.plKey="plKey1";
		plCommandParameter.plValue="plValue1";
		plCommandParameter.plCreateUser="sam";
		plCommandParameter.plModifyUser="sam";
		plCommandParameter.plLicensOrs="plLicensOrs1";

		try {
			boolean bool =UITools.getService().savePLCommandParameter(plCommandParameter);
			Assert.assertTrue(bool);
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	
	@org.junit.Test
	public void testUpdatePLCommandParameter(){		
		PLCommandParameter plCommandParameter = new PLCommandParameter();
		// Update targets a fixed existing record, with plCommandOId changed to "update".
		plCommandParameter.plOId="73CD0C14-3945-E336-764E-54AAE7FF81AB";
		plCommandParameter.plCommandOId="update";
		plCommandParameter.plKey="plKey1";
		plCommandParameter.plValue="plValue1";	
		plCommandParameter.plCreateUser="sam";
		plCommandParameter.plModifyUser="sam";
		plCommandParameter.plLicensOrs="plLicensOrs1";
		
		try {
			boolean bool =UITools.getService().updatePLCommandParameter(plCommandParameter);
			Assert.assertTrue(bool);
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	

	@org.junit.Test
	public void testDeletePLCommandParameter(){		
		PLCommandParameter plCommandParameter = new PLCommandParameter();
		// Only plOId is set, so the service call has nothing else to identify the record by.
		plCommandParameter.plOId="E92A6BF7-615C-C2CE-1E79-B08BC8197AE0";
		try {
			boolean flag = UITools.getService().
					deletePLCommandParameter(plCommandParameter);
			Assert.assertTrue(flag);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	@org.junit.Test
	public void testDeletePLCommandParameterById(){		
		try {
			// Deletes by the ID string directly instead of through a filled object.
			boolean flag = UITools.getService().
					deletePLCommandParameterByID("82794B13-AD4F-B926-1F88-33746CB0C649");
			Assert.assertTrue(flag);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	@org.junit.Test
	public void testGetPLCommandParameterById(){		
		try {
			UITools.getService().getPLCommandParameterById("0E43EDE6-4F16-01A8-F727-69A2B324FBC0");
			System.out.println();
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
	@org.junit.Test
	public void testGetPLCommandParameterByCommandOId(){		
		try {
			// "plCommandOId1" matches the command ID written by the save test, so it finds that
			// record once the save test has run.
			UITools.getService().getPLCommandParametersByCommandOId("plCommandOId1");
			System.out.println();
		} catch (PLException e) {			
			e.printStackTrace();
		}
	}
}
