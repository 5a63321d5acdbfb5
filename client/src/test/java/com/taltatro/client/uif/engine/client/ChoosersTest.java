/*
 * Sets up a business type whose form has a field that refers to parts, then drives the Swing
 * screens. The Add form is opened, the reference field is clicked, a part is picked in the chooser
 * list and the form is saved. Data, configuration and table access come from FileActionsTest and
 * UILayoutPanelTest, while Dialogs answers each modal window as it opens. The value saved in the
 * field must equal the oid of the chosen part.
 */
package com.taltatro.client.uif.engine.client;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.ui.swing.components.table.IVCIJTableBaseCheckManager;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.uif.engine.client.controls.RefObjChooseControl;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PortalVI;

/** A form field referring to another type is filled by choosing an object of that type. */
public class ChoosersTest {
	/**
	 * T is the type whose form holds the reference field, and P is the referenced type, filled
	 * with the parts bolt and nut.
	 */
	static final String T = "uifref";
	static final String P = "uifrefpart";

	@BeforeClass
	public static void configure() throws Throwable {
		FileActionsTest.parts(P, "bolt", "nut");
		AttributeDef a = new AttributeDef();
		a.name = "uifpartref";
		a.vtDataType = "VTString";
		// The other text names P as the btm of the attribute, which ties the attribute to the
		// parts.
		a.other = "length=40;btm=" + P;
		a.label = a.defValue = a.description = "";
		ServiceProvider.getOMDService().getAttributeService().addAttributeDef(a);
		UILayoutPanelTest.configure(T);
		BizType bt = BtmClient.getService().getBizTypeByName(T);
		// This replaces the attribute list of T with the single new attribute, so objects of T can
		// store it.
		bt.apNameArray = new String[] { a.name };
		BtmClient.getService().updateBizType(bt);
		PRMItem ref = UILayoutPanelTest.item(a.name, "零件");
		// The form item lists objects of P and shows their name.
		ref.setItemListTable(P);
		ref.setItemListVal("name");
		ref.setItemStyle(P);
		UITools.getService().updatePortalVI(new PortalVI(T + "F", T + "Form", T, (short) 0, (short) 1,
				UILayoutPanelTest.prm(T + "Obj", UILayoutPanelTest.item("name", "名称"), ref)));
	}

	@After
	public void closeMessages() throws Exception {
		UILayoutPanelTest.shown();
	}

	/** In the Add form, the reference field opens the chooser; the object picked there is saved in the field. */
	@Test
	public void referenceFieldTakesTheChosenObject() throws Exception {
		// The oid of the part named nut is read from the parts table first, for comparison with
		// the value the form stores.
		TablePanel parts = FileActionsTest.open(P);
		String nut = ((ClientBusinessObject) parts.getDataTablePanel().getTableModel().getList()
				.get(UILayoutPanelTest.names(parts).indexOf("nut")).getObject().getMaterObject()).getBusinessObject().oid;
		TablePanel p = FileActionsTest.open(T);
		Window[] form = new Window[1];
		// The first answer gets the Add form and the second gets the chooser opened from it, in
		// the order in which Dialogs sees the modal windows.
		UILayoutPanelTest.press(p, "Add", -1, w -> {
			form[0] = w;
			// ctrlComptMap is a private field of the form panel that maps item names to their
			// controls; it is read by reflection.
			Map<String, Component> ctrls = Dialogs.field(Dialogs.find(w, ObjectAddEditPanel.class), "ctrlComptMap");
			Dialogs.find(ctrls.get("name"), JTextField.class).setText("washer");
			JTextField txt = Dialogs.find(ctrls.get("uifpartref"), JTextField.class);
			// A synthetic single click on the field's text box opens the chooser.
			txt.dispatchEvent(new MouseEvent(txt, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		}, w -> new Thread(() -> {
			try {
				TablePanel list = Dialogs.find(w, TablePanel.class);
				int row = UILayoutPanelTest.names(list).indexOf("nut");
				SwingUtilities.invokeAndWait(() -> {
					// Checks the row of nut, confirms the chooser, then saves and closes the form,
					// all in one event-thread task.
					Dialogs.<IVCIJTableBaseCheckManager> field(list.getDataTablePanel(), "tbChkManager").setSelectedCheckIndexs(Arrays.asList(row));
					Dialogs.button(w, "确定").doClick();
					Dialogs.button(form[0], "AddSave").doClick();
					form[0].dispose();
				});
			} catch (Exception e) {
				// The exceptions thrown by invokeAndWait are checked and a Runnable cannot throw
				// them, so they are wrapped.
				throw new IllegalStateException(e);
			}
		}).start());
		List<String> names = UILayoutPanelTest.names(p);
		// The new row is found by its name, washer, and the reference attribute is read from the
		// business object behind it.
		ClientBusinessObject washer = (ClientBusinessObject) p.getDataTablePanel().getTableModel().getList().get(names.indexOf("washer")).getObject().getMaterObject();
		assertEquals(nut, washer.getAttributeValue("uifpartref"));
	}
}
