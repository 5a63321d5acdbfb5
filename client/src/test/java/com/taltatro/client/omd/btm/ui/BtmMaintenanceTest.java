/*
 * Tests the maintenance actions reached from the business type screen: consistency check and
 * repair, indexes with their indexobject records, emptying tables, and the delete-data dialog.
 * Tables are first damaged or filled by raw SQL through db, then the services or dialogs are asked
 * to detect, mend or clear them. The server is started once for the class, and an admin user
 * entity is placed in LogonApplication before any test runs. Helpers from BtmClientTest create
 * attributes and types. Names use the tmt, tmi and tml prefixes to stay apart in the shared
 * database.
 */
package com.taltatro.client.omd.btm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import org.jdesktop.swingx.JXTable;
import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.linktype.ConsistencyCheckListenerForLink;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;

import standin.Db;
import standin.TestServer;

/** Database maintenance from the business type screen: check and repair, index with its indexobject rows, delete data. */
public class BtmMaintenanceTest {
	/**
	 * Direct SQL access to the test server's database, used for breaking tables and counting rows
	 * behind the services.
	 */
	private static Db db;

	@BeforeClass
	public static void startServer() throws Exception {
		db = TestServer.start().getDb();
		// This is a static field, so the admin user set here holds for every test in the class.
		LogonApplication.userEntityObject = new UserEntityObject("admin", "");
	}

	@Test
	public void repairIndexAndDeleteData() throws Exception {
		// The add's result is not asserted, so a tmtcode already present does not stop the test.
		APClient.getService().addAttribItem(new AttribItem("tmtcode", "c", "VTString", "length = 50;", "", "", "", "admin", "admin"));
		BizType bt = new BizType();
		bt.name = "tmtpart";
		bt.apNameArray = new String[] { "tmtcode" };
		bt.lifeCycles = new String[0];
		assertTrue(BtmClient.getService().addBizType(bt));
		// Dropping the column behind the service makes the check report "tmtpart/DML_ADD", the
		// type name and the repair kind joined by a slash. executeRepair takes such strings and
		// returns the names of the types it repaired.
		db.update("alter table platformbtm_tmtpart drop column tmtcode");
		assertTrue(Arrays.asList(BtmClient.getService().btmConsistencyCheck()).contains("tmtpart/DML_ADD"));
		assertArrayEquals(new String[] { "tmtpart" }, BtmClient.getService().executeRepair(new String[] { "tmtpart/DML_ADD" }));

		// The spec array gives the index name first, followed by the attribute it covers.
		assertTrue(BtmProvider.getInstance().addIndex("tmtpart", new String[] { "idx_tmtcode", "tmtcode" }));
		assertEquals("idx_tmtcode", ServiceProvider.getOMDService().getTypeIndexService().getBTIndexDefs("tmtpart")[0].name);
		ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
		// Only indexname is set before the batch save. One returned object matches the single row
		// counted in platformbtm_indexobject.
		ClientBusinessObject bo = cboo.createBusinessObject("indexobject");
		bo.setAttributeValue("indexname", "idx_tmtcode");
		assertEquals(1, cboo.batchSaveCreateBuinessObject(new ClientBusinessObject[] { bo }).length);
		assertEquals("1", db.string("select count(*) from platformbtm_indexobject where indexname = 'idx_tmtcode'"));

		// truncateTable empties the type's table, so after this raw row hasData turns false.
		db.update("insert into platformbtm_tmtpart (oid) values ('1')");
		assertTrue(BtmClient.getService().truncateTable("tmtpart"));
		assertFalse(BtmClient.getService().hasData("tmtpart"));
	}

	/** A fixed table ticked in the delete-data dialog is emptied. */
	@Test
	public void deleteDataClearsTickedFixedTable() throws Exception {
		db.update("insert into pl_qtemplatedef (qtname) values ('tmtqtd')");
		// Both constructor lists are empty. Row 1 of the table is PL_QTEMPLATEDEF, with its
		// checkbox in column 0 and its result text in column 3.
		DeleteDataDialog dialog = new DeleteDataDialog(new ArrayList<String>(), new ArrayList<String>());
		JXTable table = Dialogs.field(dialog, "table");
		assertEquals("PL_QTEMPLATEDEF", table.getValueAt(1, 1));
		((JCheckBox) table.getValueAt(1, 0)).setSelected(true);
		Dialogs.run(() -> Dialogs.click(dialog, "btnDelete"));
		dialog.dispose();
		assertEquals("0", db.string("select count(*) from pl_qtemplatedef"));
		assertEquals("成功", table.getValueAt(1, 3));
	}

	/** Saving an index again with a clob attribute added fails to create it and keeps the old index and its indexobject row. */
	@Test
	public void failedIndexSaveKeepsOldIndex() throws Exception {
		BtmClientTest.attribute("tmicode", "VTString");
		BtmClientTest.attribute("tminote", "VTClob");
		assertTrue(BtmClient.getService().addBizType(BtmClientTest.type("tmipart", "tmicode", "tminote")));
		// Makes the existing index tmiidx on tmicode, plus a matching indexobject row carrying
		// type, index and attribute names.
		assertTrue(BtmProvider.getInstance().addIndex("tmipart", new String[] { "tmiidx", "tmicode" }));
		ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
		ClientBusinessObject bo = cboo.createBusinessObject("indexobject");
		bo.setAttributeValue("typename", "tmipart");
		bo.setAttributeValue("indexname", "tmiidx");
		bo.setAttributeValue("attrname", "tmicode");
		cboo.batchSaveCreateBuinessObject(new ClientBusinessObject[] { bo });
		LogonApplication.frame = new JFrame();
		Dialogs.messages.clear();
		// The dialog is built with a null owner after a fresh frame is put in LogonApplication.
		// The second lambda acts on the window that opens: it names the index tmiidx again, fills
		// two rows (tmicode, then the clob tminote) and clicks OK.
		Dialogs.run(() -> new SetIndexDialog(null, "tmipart"), w -> {
			Dialogs.text(w, "textIndexName", "tmiidx");
			VCIBaseTableModel model = Dialogs.field(w, "indexTableModel");
			for (int i = 0; i < 2; i++) {
				VCIBaseTableNode row = new VCIBaseTableNode(new String());
				// Row properties are keyed by the table's column headers, so these names must
				// match the model's headers exactly.
				row.setPropertyValueByName("属性名称", i == 0 ? "tmicode" : "tminote");
				row.setPropertyValueByName("描述", "");
				model.addRow(i, row);
			}
			Dialogs.click(w, "okButton");
			w.dispose();
		});
		// Only the failure message is shown. The index definition count and the indexobject row
		// count both stay at one.
		assertEquals(Arrays.asList("创建索引失败"), Dialogs.messages);
		assertEquals(1, ServiceProvider.getOMDService().getTypeIndexService().getBTIndexDefs("tmipart").length);
		assertEquals("1", db.string("select count(*) from platformbtm_indexobject where indexname = 'tmiidx'"));
	}

	/** The link type screen's check lists the link type whose table lacks a column, not the business type, and repairs its table. */
	@Test
	public void linkTypeCheckListsAndRepairsLinkTable() throws Exception {
		BtmClientTest.attribute("tmlqty", "VTString");
		assertTrue(BtmClient.getService().addBizType(BtmClientTest.type("tmlpart", "tmlqty")));
		LinkType lt = new LinkType();
		lt.name = "tmluses";
		lt.attributes = new String[] { "tmlqty" };
		lt.btmItemsFrom = new String[] { "tmlpart" };
		lt.btmItemsTo = new String[] { "tmlpart" };
		assertTrue(LinkTypeStart.getService().addLinkType(lt));
		// Both the type's table and the link table lose tmlqty, yet the link type check should
		// list only tmluses.
		db.update("alter table platformbtm_tmlpart drop column tmlqty");
		db.update("alter table platformlt_tmluses drop column tmlqty");
		List<Map<String, String>> shown = new ArrayList<>();
		Dialogs.run(() -> new ConsistencyCheckListenerForLink().actionPerformed(null), w -> {
			// Copies the dialog's map before repair is clicked, so later changes to that map do
			// not alter what is asserted.
			shown.add(new HashMap<>(Dialogs.<Map<String, String>> field(w, "map")));
			Dialogs.click(w, "btnRepair");
			w.dispose();
		});
		// The map is keyed by link type name, with the repair kind as its value: "_ADD" for a
		// missing column.
		assertEquals("_ADD", shown.get(0).get("tmluses"));
		assertFalse(shown.get(0).containsKey("tmlpart"));
		// information_schema holds the names in upper case, so the table and column are compared
		// as PLATFORMLT_TMLUSES and TMLQTY. A count of 1 shows the repair re-added the column.
		assertEquals("1", db.string("select count(*) from information_schema.columns where table_name = 'PLATFORMLT_TMLUSES' and column_name = 'TMLQTY'"));
	}
}
