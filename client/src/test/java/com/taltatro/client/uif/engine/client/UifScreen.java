package com.taltatro.client.uif.engine.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

/**
 * Configures a business screen as the OMD and UI designers store it: type t with a form, a table, a
 * query template, a context "t" (table region with buttons) and a context "tEdit" (the form the
 * buttons open). Run as a program it configures a running stand-in (-Dstandin.port) for a manual check.
 */
public final class UifScreen {
	static final String RESOURCE = "com.taltatro.client.uif.engine.client.UILayoutPanel?type=";
	static final String[] BUTTONS = { "AddAction", "EditAction", "ViewAction", "DeleteAction" };

	public static void main(String[] args) throws Throwable {
		com.taltatro.client.portal.Dialogs.logOn();
		configure(args[0]);
		com.taltatro.client.bof.BOFactoryClient.getBOFactoryService().executeUpdateSql("insert into plfunction (ploid, plname, plparentid, plresourcec) values"
				+ " ('uifMod', '业务数据', 'modelManagmentNode', ''), ('uifGrp', '零件管理', 'uifMod', ''), ('uifFn', '" + args[0] + "', 'uifGrp', '" + RESOURCE + args[0] + "&context=" + args[0] + "')");
		System.exit(0);
	}

	static PRMItem item(String field, String name) {
		PRMItem i = new PRMItem();
		i.setItemField(field);
		i.setItemName(name);
		i.setItemType("text");
		i.setItemIsEditable("0");
		i.setItemCols("1");
		i.setItemIsRequired(field.equals("name") ? "1" : "0");
		return i;
	}

	static void query(String name, String t, Map<String, String> cond) throws Throwable {
		QueryTemplate qt = new QueryTemplate();
		qt.setId(name);
		qt.setType("btm");
		qt.setBtmType(t);
		qt.setClauseList(new ArrayList<String>(Collections.singletonList("*")));
		qt.setCondition(OQTool.getCondition(cond));
		QTDClient.getService().saveQT(new QTInfo(name, t, OQTool.getQTTextByQT(qt), "", (short) 0, "admin", 1L));
	}

	static String prm(String qt, PRMItem... items) throws Throwable {
		PRM p = new PRM();
		p.setFormQtName(qt);
		p.setPrmItemList(new ArrayList<>(Arrays.asList(items)));
		return UITools.getPRMText(p);
	}

	static String def(String t, String templateType, String templateId) throws Throwable {
		PLDefination d = new PLDefination();
		d.setTemplateType(templateType);
		d.setShowType(t);
		d.setTemplateId(templateId);
		return UITools.getPLDefinationText(d);
	}

	static String page(PLUILayout ui, short area, String templateType, String templateId) throws Throwable {
		String id = ui.plOId + area;
		UITools.getService().savePLTabPage(new PLTabPage(id, ui.plCode + area, ui.plName, ui.plName, (short) 1, ui.plOId, area, (short) 1, "", "", "", "", "admin", "admin", ""));
		UITools.getService().savePLPageDefination(new PLPageDefination(id + "D", id, ui.plName, "", (short) 1, (short) 0, def(ui.plRelatedType, templateType, templateId)));
		return id + "D";
	}

	static PLUILayout layout(String t, String code, short form, short tab) throws Throwable {
		PLUILayout ui = new PLUILayout(t + code + "U", t + code, t + code, t, "", (short) 0, form, tab, "admin", "admin", "");
		UITools.getService().savePLUILayout(ui);
		return ui;
	}

	/** A button of the component (page definition) def running the program's action class a, with parameters given as key, value. */
	static void button(String def, String t, String a, int seq, String... kv) throws Throwable {
		PLAction action = new PLAction(t + a, t + a, a, "", "", "com.taltatro.client.uif.actions.client." + a, "", "", "", "admin", 0, "admin", 0);
		if (UITools.getService().getPLActionById(action.plOId) == null) {
			UITools.getService().savePLAction(action);
		}
		PLTabButton b = new PLTabButton(def + a, def, "", action.plOId, a.replace("Action", ""), "", a, (short) seq, "", "", "", "0", "0", "admin", "admin");
		PLCommandParameter[] ps = new PLCommandParameter[kv.length / 2];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = new PLCommandParameter(b.plOId + i, b.plOId, kv[2 * i], kv[2 * i + 1], "", "", "");
		}
		UITools.getService().savePLTabButtonAndParams(new PLTabButton[] { b }, ps);
	}

	public static void configure(String t) throws Throwable {
		BizType bt = new BizType();
		bt.name = t;
		bt.label = t;
		bt.description = bt.fName = bt.implClass = bt.shape = bt.imageName = bt.lifeCycle = bt.revRuleName = bt.delimiter = bt.creator = bt.modifier = "";
		bt.lifeCycles = bt.apNameArray = new String[0];
		BtmClient.getService().addBizType(bt);
		UITools.getService().savePortalVI(new PortalVI(t + "F", t + "Form", t, (short) 0, (short) 1,
				prm(t + "Obj", item("id", "编号"), item("name", "名称"), item("description", "描述"))));
		query(t + "QT", t, new HashMap<String, String>());
		query(t + "Obj", t, Collections.singletonMap("oid", "oid"));
		PRMItem table = new PRMItem();
		table.setItemInObj(t + "F");
		table.setItemOutFields("id,name,description");
		table.setItemQtName(t + "QT");
		UITools.getService().savePortalVI(new PortalVI(t + "T", t + "Table", t, (short) 0, (short) 0, prm("", table)));

		String add = page(layout(t, "Add", (short) 1, (short) 0), (short) 2, "4", t + "Form");
		button(add, t, "AddSaveAction", 1);
		String edit = page(layout(t, "Edit", (short) 1, (short) 0), (short) 2, "4", t + "Form");
		button(edit, t, "EditSaveAction", 1);
		String list = page(layout(t, "", (short) 0, (short) 1), (short) 3, "1", t + "Table");
		short seq = 1;
		for (String a : BUTTONS) {
			button(list, t, a, seq++, "type", t, "context", t + (a.equals("AddAction") ? "Add" : "Edit"));
		}
	}
}
