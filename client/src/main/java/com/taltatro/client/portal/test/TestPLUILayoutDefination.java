/*
 * Exercises the remote portal service from UITools.getService() for UI layouts. One test builds
 * and saves a new layout record, and two others fetch layouts by a fixed id and by a related-type
 * string.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLUILayout;

import org.junit.Assert;
import org.junit.Test;

public class TestPLUILayoutDefination {

	@Test
	public void testSavePLUILayout() {
		
		PLUILayout plPageLayoutDefination = new PLUILayout();
		// A new object id is generated on every run and printed to the console, so each save sends
		// a record with a different id.
		plPageLayoutDefination.plOId = ObjectUtility.getNewObjectID36();
		System.out.println(plPageLayoutDefination.plOId);
		
		plPageLayoutDefination.plCode = "StandardManagementContext";
		plPageLayoutDefination.plName = "标准管理";
		plPageLayoutDefination.plRelatedType="StandardManagement";
		plPageLayoutDefination.plDesc = "标准管理";
		plPageLayoutDefination.plIsShowForm = 0;
		plPageLayoutDefination.plIsShowNavigator = 0;
		plPageLayoutDefination.plIsShowTab = 1;
		plPageLayoutDefination.plCreateUser = "developer";
		plPageLayoutDefination.plModifyUser = "developer";
		plPageLayoutDefination.plLicensOrs = "";
		// A PLException is caught and printed rather than rethrown, so only a false return from
		// savePLUILayout makes this test fail.
		try {
			boolean flag = UITools.getService()
					.savePLUILayout(plPageLayoutDefination);
			Assert.assertTrue(flag);
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testGetPLUILayoutById() {
		
		try {
			// Only the call itself is exercised here and in the next test; the layouts they return
			// are not inspected.
			UITools.getService().getPLUILayoutById("57597060-F771-9EF9-B59F-AE032264DBB0");
			System.out.println();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testGetPLUILayoutByRelatedType() {
		
		try {
			UITools.getService().getPLUILayoutsByRelatedType("plRelatedType");
			System.out.println();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
}
