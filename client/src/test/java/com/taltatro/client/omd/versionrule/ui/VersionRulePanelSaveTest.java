package com.taltatro.client.omd.versionrule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.client.portal.Dialogs;

import standin.TestServer;

/** Job 42: the version rule screen stores a new rule only when its step is a digit from 1 to 9. */
public class VersionRulePanelSaveTest {
	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		Dialogs.logOn();
	}

	@Test
	public void badStepIsRefusedAndAGoodOneSaved() throws Exception {
		VersionRulePanel[] panel = new VersionRulePanel[1];
		Dialogs.run(() -> {
			panel[0] = new VersionRulePanel();
			Dialogs.click(panel[0], "addButton");
			Dialogs.text(panel[0], "jtf1", "tvrstep");
			Dialogs.text(panel[0], "jtf3", "A");
			Dialogs.text(panel[0], "jtf4", "x");
			Dialogs.click(panel[0], "saveButton");
		});
		assertTrue(Dialogs.messages.get(Dialogs.messages.size() - 1).contains("请检查输入的数据"));
		assertEquals("", VRClientStart.getService().getVersionRule("tvrstep").name);
		Dialogs.run(() -> {
			Dialogs.text(panel[0], "jtf4", "2");
			Dialogs.click(panel[0], "saveButton");
		});
		assertEquals("2", VRClientStart.getService().getVersionRule("tvrstep").stepLength);
	}
}
