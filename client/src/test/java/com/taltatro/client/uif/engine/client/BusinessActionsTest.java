/*
 * Drives the buttons and search area of one configured business screen and checks the objects the
 * service holds afterwards. The class set-up builds the screen "act" for the type in T through
 * UILayoutPanelTest's statically imported helpers, adds one button per action, gives the type a
 * two-state lifecycle, a table view with a name query and two Released objects, bolt and nut. Each
 * test opens the screen afresh with open(), presses a button on a row found by name and checks the
 * messages from shown() or Dialogs.messages and the object read back with row(). Tests that need
 * more objects or a link type save them first.
 */
package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.taltatro.client.uif.engine.client.UILayoutPanelTest.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelSearchAreaPanel;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PortalVI;

/** Quick and advanced search; revise, disable and enable, change owner through the buttons of a business screen. */
public class BusinessActionsTest {
	/**
	 * The type name, also used as the screen's type and as the prefix of every id saved here.
	 */
	static final String T = "actpart";

	@BeforeClass
	public static void configure() throws Throwable {
		UILayoutPanelTest.addScreen("act", T, T);
		Dialogs.logOn();
		UILayoutPanelTest.configure(T);
		// Buttons are hung on the id T + "3D" with 序号 5 to 10; the two status buttons also carry a
		// targetStatus parameter naming the status they set.
		button(T + "3D", T, "RevisionAction", 5);
		button(T + "3D", T, "changestatus.DisableAction", 6, "targetStatus", "Disabled");
		button(T + "3D", T, "changestatus.EnableAction", 7, "targetStatus", "Released");
		button(T + "3D", T, "chageowner.ChangeOwnerAction", 8);
		button(T + "3D", T, "VersionAction", 9);
		button(T + "3D", T, "TransferAction", 10);
		for (String s : new String[] { "Draft", "Done" }) {
			StatePoolStart.getService().addStatePool(new StatePool(T + s, s, "", "", "admin", "admin"));
		}
		// The lifecycle starts at T + "Draft" and has one transition, "finish", to T + "Done";
		// transferAlongLifecycle and the lifecycle panel test rely on both.
		LifeCycleStart.getService().addLifeCycle(new LifeCycle("", T + "LC", "", "", T + "Draft",
				new Bound[] { new Bound(T + "Draft", "0", "0", "75", "30", ""), new Bound(T + "Done", "100", "0", "75", "30", "") },
				new TransitionVO[] { new TransitionVO("1", T + "Draft", T + "Done", "finish", new TransitionVOEvent[0]) }, "admin", 0, "admin", 0, ""));
		BizType bt = BtmClient.getService().getBizTypeByName(T);
		bt.revLevel = 2;
		// Once the type has this lifecycle, an object saved without a status starts in T +
		// "Draft", as transferAlongLifecycle checks.
		bt.lifeCycle = T + "LC";
		BtmClient.getService().updateBizType(bt);
		PRMItem table = new PRMItem();
		table.setItemInObj(T + "F");
		table.setItemOutFields("id,name,description");
		table.setItemQtName(T + "QT");
		table.setItemKeyFields("name");
		// name is the one advanced-search column, with a count of 1; quickSearch reads its filter
		// row from singleFilterMap under "name".
		table.setItemSeniorQueryCols("name");
		table.setItemSeniorQueryColsCounts("1");
		UITools.getService().updatePortalVI(new PortalVI(T + "T", T + "Table", T, (short) 0, (short) 0, prm("", table)));
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String name : new String[] { "bolt", "nut" }) {
			ClientBusinessObject cbo = op.initBusinessObject(T);
			cbo.setName(name);
			// Both objects start Released, the status that the enable button sets again after
			// disable.
			cbo.setLcStatus("Released");
			op.saveCreateBuinessObject(cbo);
		}
	}

	static TablePanel open() throws Exception {
		return UILayoutPanelTest.open("act", TablePanel.class);
	}

	/**
	 * Collects any messages a test left unread, before the next test starts.
	 */
	@After
	public void closeMessages() throws Exception {
		shown();
	}

	static ClientBusinessObject row(TablePanel p, String name) throws Exception {
		List<String> names = names(p);
		// lastIndexOf takes the last row of that name, which after a revision or a new version is
		// the newest one the table shows.
		return (ClientBusinessObject) p.getDataTablePanel().getTableModel().getList().get(names.lastIndexOf(name)).getObject().getMaterObject();
	}

	/** The revise button makes a new revision of the selected object, the version button a new version. */
	@Test
	public void reviseSelectedObject() throws Exception {
		TablePanel p = open();
		String rev = row(p, "bolt").getRevisionValue();
		// The first bolt row is revised; the check then reads the last bolt row, the new revision.
		press(p, "Revision", names(p).indexOf("bolt"));
		assertEquals(Arrays.asList("升版成功"), shown());
		p = open();
		assertTrue(!rev.equals(row(p, "bolt").getRevisionValue()));
		String ver = row(p, "bolt").getVersionValue();
		press(p, "Version", names(p).lastIndexOf("bolt"));
		assertEquals(Arrays.asList("升版次成功"), shown());
		assertTrue(!ver.equals(row(open(), "bolt").getVersionValue()));
	}

	/** Disable then enable change the lifecycle status of the selected object. */
	@Test
	public void disableThenEnable() throws Exception {
		TablePanel p = open();
		press(p, "changestatus.Disable", names(p).indexOf("nut"));
		assertEquals(Arrays.asList("停用成功"), shown());
		assertEquals("Disabled", row(open(), "nut").getLcStatus());
		p = open();
		press(p, "changestatus.Enable", names(p).indexOf("nut"));
		// No message is checked here; closeMessages collects it after the test.
		assertEquals("Released", row(open(), "nut").getLcStatus());
	}

	/** The change-owner dialog gives the selected object a new owner; OK with no owner is refused. */
	@Test
	public void changeOwner() throws Exception {
		TablePanel p = open();
		Dialogs.messages.clear();
		// OK with no owner is refused with a message in Dialogs.messages, and the dialog is left
		// through 取消.
		press(p, "chageowner.ChangeOwner", names(p).indexOf("nut"), w -> {
			Dialogs.button(w, "确定").doClick();
			Dialogs.button(w, "取消").doClick();
		});
		assertEquals(Arrays.asList("请选择所有者！"), Dialogs.messages);
		press(p, "chageowner.ChangeOwner", names(p).indexOf("nut"), w -> {
			Dialogs.<ICustomControl> field(w, "ctrl").setValue("developer");
			Dialogs.button(w, "确定").doClick();
		}, w -> {
		});
		assertTrue(shown().get(0).startsWith("成功修改所有者：nut"));
		assertEquals("developer", row(open(), "nut").getOwner());
	}

	/** With cascade ticked, the children of the selected objects (through the button's link type) get the new owner too. */
	@Test
	public void changeOwnerCascadesToChildren() throws Exception {
		LinkType lt = new LinkType();
		lt.name = T + "uses";
		lt.tag = lt.description = lt.implClass = lt.shape = lt.primitivesFrom = lt.primitivesTo = lt.relation = lt.relationFrom = lt.relationTo = lt.creator = lt.modifier = "";
		lt.attributes = new String[0];
		lt.btmItemsFrom = lt.btmItemsTo = new String[] { T };
		LinkTypeStart.getService().addLinkType(lt);
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		for (String[] pc : new String[][] { { "frame", "wheel" }, { "fork", "spoke" } }) {
			ClientBusinessObject parent = op.initBusinessObject(T), child = op.initBusinessObject(T);
			parent.setName(pc[0]);
			child.setName(pc[1]);
			child.setOwner("admin");
			op.saveCreateBuinessObject(parent);
			op.saveCreateBuinessObject(child);
			ClientLinkObject clo = new ClientLinkObject();
			// The link's oid is the parent's oid plus "L", so each of the two links gets its own
			// id.
			clo.setOid(parent.getOid() + "L");
			clo.setLoName(lt.name);
			clo.setFromBO(parent);
			clo.setToBO(child);
			new ClientLinkObjectOperation().saveLinkObject(new ClientBusinessObject[] { parent, child }, clo);
		}
		String b = T + "3DCascade";
		// The cascade button carries three parameters: cascade set to true, the link type to
		// follow and the type at its far end.
		UITools.getService().savePLTabButtonAndParams(new PLTabButton[] { new PLTabButton(b, T + "3D", "", T + "chageowner.ChangeOwnerAction", "CascadeOwner", "",
				"CascadeOwner", (short) 11, "", "", "", "0", "0", "admin", "admin") }, new PLCommandParameter[] { new PLCommandParameter(b + 0, b, "cascade", "true", "", "", ""),
						new PLCommandParameter(b + 1, b, "linkType", lt.name, "", "", ""), new PLCommandParameter(b + 2, b, "toType", T, "", "", "") });
		TablePanel p = open();
		// Both parents are ticked in the table's check boxes, so the press is given -1 as its row.
		Dialogs.<IVCIJTableBaseCheckManager> field(p.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(names(p).indexOf("frame"), names(p).indexOf("fork")));
		press(p, "CascadeOwner", -1, w -> {
			Dialogs.<JCheckBox> field(w, "cbxCascadeChild").setSelected(true);
			Dialogs.<ICustomControl> field(w, "ctrl").setValue("developer");
			Dialogs.button(w, "确定").doClick();
		}, w -> {
		});
		assertTrue(shown().get(0).startsWith("成功修改所有者："));
		p = open();
		// wheel and spoke are reached only through the links, so their owner shows the cascade
		// reached them.
		for (String name : new String[] { "frame", "wheel", "fork", "spoke" }) {
			assertEquals(name, "developer", row(p, name).getOwner());
		}
	}

	/** The quick search shows only the objects whose name matches, clearing shows all again, the advanced search filters by its condition. */
	@Test
	public void quickSearch() throws Exception {
		TablePanel p = open();
		names(p);
		Object area = Dialogs.find(p, TablePanelSearchAreaPanel.class);
		Map<String, Component> ctrls = Dialogs.field(area, "ctlComptMap");
		SwingUtilities.invokeAndWait(() -> {
			// "nu%" matches nut but not bolt.
			Dialogs.find(ctrls.get("name"), JTextComponent.class).setText("nu%");
			Dialogs.click(area, "btnSearch");
		});
		assertEquals(Collections.singleton("nut"), new HashSet<>(names(p)));
		SwingUtilities.invokeAndWait(() -> Dialogs.click(area, "btnClearaAndReload"));
		assertTrue(names(p).containsAll(Arrays.asList("bolt", "nut")));
		Dialogs.run(() -> Dialogs.click(area, "btnSearchAdvance"), w -> {
			Object row = Dialogs.<Map<String, List<?>>> field(w, "singleFilterMap").get("name").get(0);
			// 包含 with "ol" keeps bolt and drops nut.
			Dialogs.<JComboBox<?>> field(row, "cbxFilter").setSelectedItem("包含");
			Dialogs.find(Dialogs.field(row, "vlaueCompt"), JTextComponent.class).setText("ol");
			Dialogs.click(w, "btnSearch");
		});
		assertEquals(Collections.singleton("bolt"), new HashSet<>(names(p)));
	}

	/** The transfer dialog moves a new object along its type's lifecycle; at the last state it says so. */
	@Test
	public void transferAlongLifecycle() throws Exception {
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		ClientBusinessObject cbo = op.initBusinessObject(T);
		cbo.setName("washer");
		op.saveCreateBuinessObject(cbo);
		TablePanel p = open();
		assertEquals(T + "Draft", row(p, "washer").getLcStatus());
		// 确定 moves washer along the one transition from Draft to Done.
		press(p, "Transfer", names(p).indexOf("washer"), w -> Dialogs.button(w, "确定").doClick());
		shown();
		p = open();
		assertEquals(T + "Done", row(p, "washer").getLcStatus());
		Dialogs.messages.clear();
		// A frame is set for the second press only and set back to null in finally, even when the
		// press fails.
		ClientContextVariable.setFrame(new Frame());
		try {
			press(p, "Transfer", names(p).indexOf("washer"));
		} finally {
			ClientContextVariable.setFrame(null);
		}
		// washer is already in Done, the last state, so the press gets this message and no
		// transfer is made.
		assertEquals(Arrays.asList("“washer”已经是生命周期的最后一个状态"), Dialogs.messages);
	}

	/** After a transfer dialog has shown an object's lifecycle, the lifecycle panel's shared instance draws it: two states and their route. */
	@Test
	public void sharedLifecyclePanelDrawsTheShownLifecycle() throws Exception {
		ClientBusinessObjectOperation op = new ClientBusinessObjectOperation();
		ClientBusinessObject cbo = op.initBusinessObject(T);
		cbo.setName("spring");
		op.saveCreateBuinessObject(cbo);
		TablePanel p = open();
		// The transfer dialog is closed unused; showing it for spring is enough for the check
		// below.
		press(p, "Transfer", names(p).indexOf("spring"), Window::dispose);
		// getInstance runs on the event thread; its roots are then read from mj and must hold both
		// states and the "finish" route between them.
		SwingUtilities.invokeAndWait(LifeCyclePanel::getInstance);
		String drawn = Arrays.toString(LifeCyclePanel.mj.getRoots());
		assertTrue(drawn, drawn.contains("Draft") && drawn.contains("Done") && drawn.contains("finish"));
	}
}
