/*
 * Tests drive the attribute pool, business type and link type services against a test server
 * started once for the class, and read information_schema to see which table columns those
 * services create. The attribute() helper stores a length-50 attribute made by admin, and type()
 * builds a minimal BizType. Both helpers are package-static, so BtmMaintenanceTest reuses them.
 * Tests share one database and most leave their rows behind, so each test keeps to its own name
 * prefix (tap, tnn, tbq, tbt, tlt). Screen tests call Dialogs.logOn first and run their clicks
 * through Dialogs.run.
 */
package com.taltatro.client.omd.btm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.common.datatype.VTDouble;
import com.taltatro.client.common.datatype.VTInteger;
import com.taltatro.client.common.datatype.VTLong;
import com.taltatro.client.omd.attribpool.toOutside.ApTableForBtm;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.attribpool.ui.AttribPanel;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.portal.Dialogs;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;

import standin.Db;
import standin.TestServer;

/** Attribute pool, business types and link types through the program's service delegates; saving a type makes its data table. */
public class BtmClientTest {
	/**
	 * Direct SQL access to the shared server's database. startServer sets it, and columns() and
	 * the raw inserts use it behind the services.
	 */
	private static Db db;

	@BeforeClass
	public static void startServer() throws Exception {
		// Every service call below goes to this server, so it must be started before any test.
		// getDb gives SQL access that bypasses the services.
		db = TestServer.start().getDb();
	}

	/**
	 * The label equals the name, and the other-properties string sets only length 50. A false
	 * result fails the calling test. A refused add surfaces as the PLException that
	 * attributePoolAddsFindsAndRefusesDuplicate catches.
	 */
	static void attribute(String name, String type) throws PLException {
		AttribItem a = new AttribItem(name, name, type, "length = 50", "", "", "", "admin", "admin");
		assertTrue(APClient.getService().addAttribItem(a));
	}

	/**
	 * Returns column names in lower case and in declared order, so tests can check positions such
	 * as index 30. The table name is upper-cased for the comparison, so platformbtm_tbtpart is
	 * looked up as PLATFORMBTM_TBTPART. A table that does not exist gives an empty list.
	 */
	private static List<String> columns(String table) throws Exception {
		return Arrays.asList(db.queryStrings("select lower(column_name) from information_schema.columns where table_name = ?"
				+ " order by ordinal_position", table.toUpperCase())).stream().map(r -> r[0]).toList();
	}

	/**
	 * The label equals the name, the life cycle list is an empty array rather than null, and the
	 * creator is admin. The attrs array is assigned as given and becomes the type's attribute
	 * list.
	 */
	static BizType type(String name, String... attrs) {
		BizType bt = new BizType();
		bt.name = name;
		bt.label = name;
		bt.apNameArray = attrs;
		bt.lifeCycles = new String[0];
		bt.creator = "admin";
		return bt;
	}

	@Test
	public void attributePoolAddsFindsAndRefusesDuplicate() throws Exception {
		attribute("tapcode", "VTString");
		// "tapco" is only a prefix of "tapcode", and exactly one definition is found, so the
		// search matches partial names. The two zeros are passed through as given.
		AttributeDef[] found = APClient.getService().getAttributeDefs("tapco", 0, 0);
		assertEquals(1, found.length);
		assertEquals("VTString", found[0].vtDataType);
		assertTrue(APClient.getService().checkRowIsExists("tapcode"));
		// A second add under the same name must be refused with code omd.nameExists rather than
		// stored twice.
		try {
			attribute("tapcode", "VTString");
			fail("duplicate attribute stored");
		} catch (PLException e) {
			assertEquals("omd.nameExists", e.code);
		}
		// An unknown name yields a definition with an empty name instead of null, so callers test
		// the name field.
		assertEquals("", APClient.getService().getAttributeDefByName("tapnothing").name);
	}

	/** Modifying an attribute on the attribute pool screen and saving it unchanged keeps its "not null". */
	@Test
	public void modifiedAttributeKeepsNotNull() throws Exception {
		Dialogs.logOn();
		for (String type : new String[] { "VTString", "VTInteger", "VTLong", "VTDouble", "VTBoolean" }) {
			// Derives a distinct name per data type, e.g. VTInteger gives tnninteger, so each loop
			// pass adds a new attribute.
			String name = "tnn" + type.substring(2).toLowerCase();
			assertTrue(APClient.getService().addAttribItem(new AttribItem(name, name, type, "allowNull = no;length = 50", "", "", "", "admin", "admin")));
			AttributeDef stored = APClient.getService().getAttributeDefByName(name);
			// The list is cleared on each pass, so the assertion below sees only this save's
			// message.
			Dialogs.messages.clear();
			Dialogs.run(() -> {
				// Loads the stored definition into the panel and clicks OK without editing
				// anything. Any change to the other-properties string therefore comes from the
				// save itself.
				AttribPanel.getInstance().updateDataAndUI(stored, 2);
				Dialogs.click(AttribPanel.getInstance(), "btnOK");
			});
			assertEquals(Arrays.asList("修改属性成功"), Dialogs.messages);
			// The type string is the failure message, naming which of the five data types lost
			// allowNull = no.
			assertTrue(type, APClient.getService().getAttributeDefByName(name).other.contains("allowNull = no"));
		}
	}

	/** A range made only of "!=" rules accepts a value that none of them excludes. */
	@Test
	public void notEqualOnlyRangeAcceptsOtherValues() {
		// Rules are separated by ';'. The value 3 checked against "!=5;!=7" matches neither rule
		// and is accepted, while 5 against "!=5" is rejected.
		assertTrue(new VTInteger(3).checkRageValueByRage("!=5"));
		assertTrue(new VTLong(3L).checkRageValueByRage("!=5;!=7"));
		assertTrue(new VTDouble(3.5).checkRageValueByRage("!=5"));
		assertFalse(new VTInteger(5).checkRageValueByRage("!=5"));
	}

	/** The attribute query on the business type screen shows only matching rows and keeps every attribute for saving. */
	@Test
	public void attributeQueryShowsMatchingRowsOnly() throws Exception {
		Dialogs.logOn();
		attribute("tbqcode", "VTString");
		attribute("tbqnote", "VTString");
		assertTrue(BtmClient.getService().addBizType(type("tbqpart", "tbqcode", "tbqnote")));
		Dialogs.run(() -> {
			BtmPanel p = BtmPanel.getInstance();
			try {
				// Sets the private selected node name by reflection, in place of choosing the node
				// in the tree, so sel() queries within tbqpart.
				Field f = BtmPanel.class.getDeclaredField("selectedNodeName");
				f.setAccessible(true);
				f.set(p, "tbqpart");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// The filter "code" matches tbqcode but not tbqnote.
			Dialogs.text(p, "textField2", "code");
			p.sel();
		});
		// Read after Dialogs.run returns, so the panel holds the result of sel(). One row is
		// shown, while nameMap still lists both attribute names for saving.
		BtmPanel p = BtmPanel.getInstance();
		assertEquals(1, Dialogs.<ApTableForBtm>field(p, "apTable").getRowCount());
		assertEquals(2, Dialogs.<Map<String, List<String>>>field(p, "nameMap").get("tbqpart").size());
	}

	@Test
	public void savingBusinessTypeCreatesAndAltersItsTable() throws Exception {
		attribute("tbtcode", "VTString");
		attribute("tbtnote", "VTClob");
		assertTrue(BtmClient.getService().addBizType(type("tbtpart", "tbtcode")));
		// The table is named platformbtm_ plus the type name. System columns come first, with oid
		// at 0 and copyfromversion at 29, so the first attribute lands at 30.
		List<String> cols = columns("platformbtm_tbtpart");
		assertEquals("oid", cols.get(0));
		assertEquals("copyfromversion", cols.get(29));
		assertEquals("tbtcode", cols.get(30));
		assertArrayEquals(new String[] { "tbtcode" }, BtmClient.getService().getAttributeNames("tbtpart"));

		BizType bt = BtmClient.getService().getBizTypeByName("tbtpart");
		bt.apNameArray = new String[] { "tbtcode", "tbtnote" };
		// Adding tbtnote puts its column at 31, after the existing ones. The consistency check
		// then reports no entry starting with tbtpart/.
		assertTrue(BtmClient.getService().updateBizType(bt));
		assertEquals("tbtnote", columns("platformbtm_tbtpart").get(31));
		assertTrue(Arrays.stream(BtmClient.getService().btmConsistencyCheck()).noneMatch(s -> s.startsWith("tbtpart/")));

		// A raw insert gives the table data. Of the two fields then asked about, only tbtcode is
		// reported as unremovable.
		db.update("insert into platformbtm_tbtpart (oid, tbtcode) values ('1', 'x')");
		assertTrue(BtmClient.getService().hasData("tbtpart"));
		assertArrayEquals(new String[] { "tbtcode" },
				BtmClient.getService().getUnRemovableFields("tbtpart", new String[] { "tbtcode", "tbtnote" }));
		try {
			// Deleting an attribute that a type still uses is refused with code omd.attributeUsed.
			APClient.getService().deleteAttributeDefs(new AttributeDef[] { APClient.getService().getAttributeDefByName("tbtcode") });
			fail("attribute in use deleted");
		} catch (PLException e) {
			assertEquals("omd.attributeUsed", e.code);
		}
		// Deleting the type drops its table, so columns() returns an empty list.
		assertTrue(BtmClient.getService().deleteBizType(bt));
		assertTrue(columns("platformbtm_tbtpart").isEmpty());
	}

	@Test
	public void linkTypeMakesItsTableAndIsFoundFromItsTypes() throws Exception {
		attribute("tltqty", "VTInteger");
		LinkType lt = new LinkType();
		lt.name = "tltuses";
		lt.attributes = new String[] { "tltqty" };
		// The ends name types that this test never creates, and addLinkType still accepts the link
		// type.
		lt.btmItemsFrom = new String[] { "tltasm" };
		lt.btmItemsTo = new String[] { "tltpart" };
		assertTrue(LinkTypeStart.getService().addLinkType(lt));
		// Link tables are named platformlt_ plus the name and start with oid and creator. The
		// first attribute sits at 14.
		assertEquals(Arrays.asList("oid", "creator"), columns("platformlt_tltuses").subList(0, 2));
		assertEquals("tltqty", columns("platformlt_tltuses").get(14));
		// The lookup goes by end. tltasm is only a from end, so asking with "to" finds nothing.
		assertEquals(1, LinkTypeStart.getService().getLinkTypeByBtmName("tltasm", "from").length);
		assertEquals(0, LinkTypeStart.getService().getLinkTypeByBtmName("tltasm", "to").length);
		assertTrue(LinkTypeStart.getService().deleteLinkType(lt));
		// After deletion the lookup yields an empty name rather than null.
		assertEquals("", LinkTypeStart.getService().getLinkType("tltuses").name);
	}
}
