/*
 * Checks rules of the portal service that UITools returns. A context holds tab pages, a tab page
 * holds page definitions, and definitions hold buttons with command parameters. Copying a tab page
 * to another context copies that chain down to the parameters, and the cascade delete of contexts
 * removes all of it. Saving a context again under its id replaces it, while a second context with
 * the same code is refused.
 */
package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import standin.TestServer;

/** Rules of the portal definitions the designers and the UIF engine rest on. */
public class PortalDefinitionRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	@Test
	public void aContextIsCopiedAndCascadeDeletedWithItsPagesComponentsAndButtons() throws Throwable {
		PortalServicePrx s = UITools.getService();
		// Both contexts relate to pdr_part; the second one only receives the copy.
		PLUILayout ctx = new PLUILayout("CTXR1", "rc", "r", "pdr_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		PLUILayout other = new PLUILayout("CTXR2", "rc2", "r2", "pdr_part", "", (short) 0, (short) 0, (short) 1, "", "", "");
		s.savePLUILayout(ctx);
		s.savePLUILayout(other);
		// TABR1 belongs to CTXR1 through its sixth argument.
		s.savePLTabPage(new PLTabPage("TABR1", "t", "t", "t", (short) 1, "CTXR1", (short) 3, (short) 1, "", "", "", "", "", "", ""));
		PLDefination def = new PLDefination();
		def.setTemplateId("pdrTable");
		def.setShowType("pdr_part");
		// The definition text is built from a template id and a show type, and it is read back
		// unchanged below.
		String text = UITools.getPLDefinationText(def);
		s.savePLPageDefination(new PLPageDefination("DEFR1", "TABR1", "c", "", (short) 1, (short) 0, text));
		s.savePLTabButton(new PLTabButton("BTNR1", "DEFR1", "TABR1", "", "b", "", "", (short) 1, "", "", "", "", "", "", ""));
		// BTNR2 differs from BTNR1 only in its id and its text b2, and savePLTabButton refuses it
		// by returning false, not by throwing.
		assertFalse(s.savePLTabButton(new PLTabButton("BTNR2", "DEFR1", "TABR1", "", "b2", "", "", (short) 1, "", "", "", "", "", "", "")));
		s.savePLCommandParameter(new PLCommandParameter("PRMR1", "BTNR1", "type", "pdr_part", "", "", ""));
		assertEquals(text, s.getPLPageDefinationById("DEFR1").plDefination);
		// This is true while a stored definition uses template pdrTable for pdr_part; after the
		// cascade delete below it is false.
		assertTrue(s.judgeUpdateButton((short) 0, "pdrTable", "pdr_part"));

		// TABR1 is copied into CTXR2 as type 2, so the copies are found by walking down from CTXR2
		// rather than by the R1 ids.
		s.copyTabPageToPageLayout(new String[] { "TABR1" }, other, (short) 2);
		PLTabPage copy = s.getTabPagesByContextIdAndType("CTXR2", (short) 2)[0];
		PLPageDefination copyDef = s.getPLPageDefinationsByPageContextOId(copy.plOId)[0];
		PLTabButton copyBtn = s.getPLTabButtonsByTableOId(copyDef.plOId)[0];
		assertEquals("pdr_part", s.getPLCommandParametersByCommandOId(copyBtn.plOId)[0].plValue);

		// One cascade call for both contexts removes the originals and the copies, down to the
		// copied button's parameters.
		s.deletePLUILayoutByOidsForCascade(new String[] { "CTXR1", "CTXR2" });
		assertEquals(0, s.getPLUILayoutsByRelatedType("pdr_part").length);
		assertEquals(0, s.getPLPageDefinationsByPageContextOId("TABR1").length);
		assertEquals(0, s.getPLCommandParametersByCommandOId(copyBtn.plOId).length);
		assertFalse(s.judgeUpdateButton((short) 0, "pdrTable", "pdr_part"));
	}

	@Test
	public void aContextSavedAgainUnderItsIdIsReplacedAndAnotherWithItsCodeRefused() throws Throwable {
		PortalServicePrx s = UITools.getService();
		s.savePLUILayout(new PLUILayout("CTXI1", "ic", "i", "pdr_imp", "", (short) 0, (short) 0, (short) 1, "", "", ""));
		// Saving again under CTXI1 with a new name replaces the stored context instead of adding a
		// second one.
		s.savePLUILayout(new PLUILayout("CTXI1", "ic", "i2", "pdr_imp", "", (short) 1, (short) 0, (short) 1, "", "", ""));
		assertEquals("i2", s.getPLUILayoutsByRelatedType("pdr_imp")[0].plName);
		try {
			// A new id with the existing code ic throws a PLException, and afterwards one context
			// for pdr_imp remains.
			s.savePLUILayout(new PLUILayout("CTXI2", "ic", "i3", "pdr_imp", "", (short) 0, (short) 0, (short) 1, "", "", ""));
			fail();
		} catch (com.taltatro.corba.common.PLException e) {
			assertEquals("P0010PT-00002", e.code);
		}
		assertEquals(1, s.getPLUILayoutsByRelatedType("pdr_imp").length);
	}
}
