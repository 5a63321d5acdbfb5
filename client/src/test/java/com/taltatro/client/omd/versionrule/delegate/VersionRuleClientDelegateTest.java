/*
 * Drives version rules through VersionRuleClientDelegate, whose add, modify and delete methods
 * report success as a boolean, and checks each change through VRClientStart's service. A business
 * type that names the rule blocks its deletion until the type is removed.
 */
package com.taltatro.client.omd.versionrule.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.vrm.VersionRule;

import standin.TestServer;

/** Version rules through the program's delegate; a rule a business type uses stays. */
public class VersionRuleClientDelegateTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void ruleIsAddedModifiedAndKeptWhileUsed() throws Exception {
		VersionRuleClientDelegate delegate = new VersionRuleClientDelegate();
		VersionRule vr = new VersionRule("tvrnum", "Numbers", "", "", "1", "1", "", "", "admin", "admin");
		assertTrue(delegate.addClientVersionRule(vr));
		// stepLength is held as text, and the new value "2" is read back from the service, not
		// from vr.
		vr.stepLength = "2";
		assertTrue(delegate.modifyClientVersionRule(vr));
		assertEquals("2", VRClientStart.getService().getVersionRule("tvrnum").stepLength);

		BizType bt = new BizType();
		bt.name = "tvrdoc";
		bt.revRuleName = "tvrnum";
		BtmClient.getService().addBizType(bt);
		// While tvrdoc's revRuleName points at the rule, the delete returns false rather than
		// throwing, and the rule stays stored.
		assertFalse(new VersionRuleClientDelegate().deleteClientVersionRule(vr));
		assertEquals("tvrnum", VRClientStart.getService().getVersionRule("tvrnum").name);
		BtmClient.getService().deleteBizType(bt);
		assertTrue(delegate.deleteClientVersionRule(vr));
		// An absent rule comes back with an empty name, not null.
		assertEquals("", VRClientStart.getService().getVersionRule("tvrnum").name);
	}
}
