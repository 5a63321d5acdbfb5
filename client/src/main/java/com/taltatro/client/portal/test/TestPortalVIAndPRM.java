/*
 * Looks up a PortalVI through the portal service by business type name and view name; a
 * PLException fails the test through its throws clause.
 */
package com.taltatro.client.portal.test;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.common.PLException;

import org.junit.Test;

public class TestPortalVIAndPRM {
	@Test
	public void testGetPortalVIByTypeNameAndVIName() throws PLException {
		UITools.getService().getPortalVIByTypeNameAndVIName("btmONE", "listONE1");
		System.out.println();
	}
}
