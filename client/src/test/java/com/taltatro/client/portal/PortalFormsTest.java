package com.taltatro.client.portal;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.portal.platformPortal.PlatformPortalTablePanel;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PortalVI;

import standin.TestServer;

/** Forms and tables of a type (job 57) through the program's own panel. */
public class PortalFormsTest {
	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Dialogs.logOn();
	}

	@Test
	public void panelListsTheFormsOfTheType() throws Exception {
		PortalVI vi = new PortalVI("", "pftForm", "pft_part", (short) 0, (short) 1, "<prm/>");
		UITools.getService().savePortalVI(vi);
		BizType type = new BizType();
		type.name = "pft_part";
		PlatformPortalTablePanel[] p = new PlatformPortalTablePanel[1];
		Dialogs.run(() -> p[0] = new PlatformPortalTablePanel(new BTWrapper(type), PortalVITypeFlag.BtmType, true, true, true, null, "", false));
		VCIJTablePanel<?> table = p[0].getTablePanel();
		Method m = VCIJTablePanel.class.getDeclaredMethod("refreshTableDataDetail");
		m.setAccessible(true);
		m.invoke(table);
		assertEquals(1, table.getTableModel().getList().size());
		assertEquals("pftForm", UITools.getService().getPortalVIBySymbol("pftForm").viName);
	}
}
