/*
 * Creates two tables directly in the database: the business type qtpart with four parts and the
 * link type qtuses with three links. Query templates are then run against them through the
 * query-template services. Templates are built as QueryTemplate objects and turned into text or
 * XML by OQTool, then passed to QTDClient for storage or to QTClient for execution. The tests
 * check stored definitions, results, paging, error codes, drill-down conditions, a condition-tree
 * leaf and plain SQL, all over the rows written once in data().
 */
package com.taltatro.client.oq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.oq.ui.ConditionPanel;
import com.taltatro.client.refquery.PLMReferenceQueryFacade;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.query.data.BOAndLO;

import standin.Db;
import standin.TestServer;

/** Query templates and their definitions through QTDClient / QTClient / OQTool against the stand-in. */
public class QueryTemplateTest {
	/**
	 * These are the columns of each business-object row; data() uses the list both to declare the
	 * table and to name the insert columns.
	 */
	private static final String BO_COLS = "oid, revisionoid, nameoid, btmname, islastr, islastv, creator, createtime, ts, id, name";

	@BeforeClass
	public static void data() throws Exception {
		Db db = TestServer.start().getDb();
		// The replace adds a varchar type after every column but the last, so id, name and weight
		// get theirs appended by hand, and weight is also stored as text.
		db.update("create table if not exists platformbtm_qtpart (" + BO_COLS.replace(",", " varchar(4000),") + " varchar(4000), weight varchar(4000))");
		db.update("create table if not exists platformlt_qtuses (oid varchar(4000), creator varchar(4000), createtime varchar(4000),"
				+ " f_oid varchar(4000), f_revisionoid varchar(4000), f_nameoid varchar(4000), f_btwname varchar(4000), t_oid varchar(4000),"
				+ " t_revisionoid varchar(4000), t_nameoid varchar(4000), t_btwname varchar(4000), ts varchar(4000), qty varchar(4000))");
		// With if not exists the tables can outlive an earlier run, so they are emptied to keep
		// the counts below exact: four parts and three links.
		db.update("delete from platformbtm_qtpart");
		db.update("delete from platformlt_qtuses");
		String[][] parts = { { "P1", "bolt-a", "3" }, { "P2", "bolt-b", "12" }, { "P3", "nut", "7" }, { "P4", "washer", "1" } };
		for (String[] p : parts) {
			// Each part's revision and name oids are its oid with R and N appended, for example
			// P1R and P1N; the other system columns take fixed values.
			db.update("insert into platformbtm_qtpart (" + BO_COLS + ", weight) values (?, ?, ?, 'qtpart', '1', '1', 'admin', '0', '0', ?, ?, ?)",
					p[0], p[0] + "R", p[0] + "N", p[0], p[1], p[2]);
		}
		// P1 uses P2 and P3 (qty 2 and 5); P2 uses P4.
		String[][] links = { { "L1", "P1", "P2", "2" }, { "L2", "P1", "P3", "5" }, { "L3", "P2", "P4", "1" } };
		for (String[] l : links) {
			// Each link repeats the from and to part's oid, revision oid and name oid, derived the
			// same way as in the part rows, and ends with the quantity.
			db.update("insert into platformlt_qtuses values (?, 'admin', '0', ?, ?, ?, 'qtpart', ?, ?, ?, 'qtpart', '0', ?)",
					l[0], l[1], l[1] + "R", l[1] + "N", l[2], l[2] + "R", l[2] + "N", l[3]);
		}
	}

	/**
	 * Builds a template on qtpart that selects all columns; OQTool.getCondition turns the map from
	 * attribute to value expression into the template's condition.
	 */
	private static QueryTemplate btmQT(String id, Map<String, String> cond) {
		QueryTemplate qt = new QueryTemplate();
		qt.setId(id);
		qt.setType("btm");
		qt.setBtmType("qtpart");
		qt.setClauseList(new ArrayList<String>(Collections.singletonList("*")));
		qt.setCondition(OQTool.getCondition(cond));
		return qt;
	}

	/**
	 * Sorting makes the comparison independent of the order in which the query returns rows.
	 */
	private static List<String> oids(BusinessObject[] bos) {
		List<String> list = new ArrayList<String>();
		for (BusinessObject bo : bos) {
			list.add(bo.oid);
		}
		Collections.sort(list);
		return list;
	}

	/** A saved business-type template reads back and its test run finds exactly the matching objects. */
	@Test
	public void btmTemplateSavedListedRunAndDeleted() throws Exception {
		Map<String, String> cond = new HashMap<String, String>();
		// Weight must exceed 5 and the name must match bolt* or nut, with \OR joining the
		// alternatives, which leaves P2 (bolt-b, 12) and P3 (nut, 7). The comparison has to be
		// numeric, because as text "12" sorts below "5".
		cond.put("weight", ">5");
		cond.put("name", "bolt*\\ORnut");
		// The text from getQTTextByQT is what gets saved; QTInfo also carries qtpart, the type
		// that getObjTypeQTs lists by.
		QTInfo info = new QTInfo("qtHeavy", "qtpart", OQTool.getQTTextByQT(btmQT("qtHeavy", cond)), "", (short) 0, "admin", 1L);
		assertTrue(QTDClient.getService().saveQT(info));
		assertTrue(QTDClient.getService().isExistsQT("qtHeavy"));
		QTInfo[] listed = QTDClient.getService().getObjTypeQTs("qtpart");
		assertEquals("qtHeavy", listed[0].qtName);
		// The saved text is parsed back into a template and then turned into XML for the run, so
		// the trip through text is part of what is tested.
		QueryTemplate back = OQTool.getQTByQTText(listed[0].qtName, listed[0].qtText);
		BusinessObject[] found = QTClient.getService().findBTMObjects(back.getId(), OQTool.qtTOXMl(back).asXML());
		assertEquals(Arrays.asList("P2", "P3"), oids(found));
		// With the * clause, the first attribute value returned is oid.
		assertEquals("oid", found[0].hisAttrValList[0].attrName);
		assertTrue(QTDClient.getService().deleteQTs(new String[] { "qtHeavy" }));
		assertFalse(QTDClient.getService().isExistsQT("qtHeavy"));
	}

	/** A link template (positive, from P1) gives the links and the objects at their "to" end. */
	@Test
	public void linkTemplateFindsLinksAndFarObjects() throws Exception {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("qtUses");
		qt.setType("link");
		qt.setLinkType("qtuses");
		qt.setClauseList(new ArrayList<String>(Collections.singletonList("*")));
		Map<String, String> cond = new HashMap<String, String>();
		// f_oid selects links by their from end; P1 is the from end of L1 and L2.
		cond.put("f_oid", "P1");
		qt.setCondition(OQTool.getCondition(cond));
		LinkObject[] los = QTClient.getService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
		assertEquals(2, los.length);
		// The same link template given to findBTMObjects throws a PLException with the code
		// asserted below.
		try {
			QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
			fail("a link template ran as a business-type query");
		} catch (PLException e) {
			assertEquals("P0010QT-00011", e.code);
		}
		// t_oid.name follows the to end to the part's name, so only L2, which leads to P3 (nut),
		// remains.
		cond.put("t_oid.name", "nut");
		qt.setCondition(OQTool.getCondition(cond));
		// getBOAndLOS starts at P1 and pairs each link with the object at its far end.
		BOAndLO[] bolos = QTClient.getService().getBOAndLOS(qt.getId(), OQTool.qtTOXMl(qt).asXML(), "P1");
		assertEquals(1, bolos.length);
		assertEquals("L2", bolos[0].lo.oid);
		assertEquals("nut", bolos[0].bo.name);
		qt.setCondition(null);
		// With no condition and level -1, the walk goes past the first level: L1 and L2 from P1,
		// then L3 from P2, giving three pairs where one level would give two.
		qt.setLevel(-1);
		assertEquals(3, QTClient.getService().getBOAndLOS(qt.getId(), OQTool.qtTOXMl(qt).asXML(), "P1").length);
	}

	/** A drill-down value of two pieces keeps both sub-templates after the template is written and read back. */
	@Test
	public void drillDownOfTwoPiecesReadsBack() throws Exception {
		// The attribute's other text names qtpart as its btm, and a condition on qtpref.name then
		// becomes a sub-template on qtpart.
		APClient.getService().addAttribItem(new AttribItem("qtpref", "qtpref", "VTString", "btm = qtpart;length = 50", "", "", "", "admin", "admin"));
		Map<String, String> cond = new HashMap<String, String>();
		// The two alternatives joined by \OR give two leaves, and each leaf holds a sub-template
		// whose leaf ci1 carries one of the names.
		cond.put("qtpref.name", "nut\\ORbolt-b");
		QueryTemplate back = OQTool.getQTByQTText("qtRef2", OQTool.getQTTextByQT(btmQT("qtRef2", cond)));
		List<String> values = new ArrayList<String>();
		for (ConditionItem ci : back.getCondition().getCIMap().values()) {
			if (ci.isLeaf()) {
				QueryTemplate ref = ci.getLeafInfo().getValue().getQueryTemplate();
				values.add(ref.getCondition().getCIMap().get("ci1").getLeafInfo().getValue().getOrdinaryValue());
			}
		}
		// The leaves come from a map with no fixed order, hence the sort.
		Collections.sort(values);
		assertEquals(Arrays.asList("bolt-b", "nut"), values);
	}

	/** An advanced-tree leaf with "not in" keeps its operator and a clause without "not". */
	@Test
	public void advancedLeafKeepsNotIn() throws Exception {
		BtmItem btm = new BtmItem();
		btm.name = "qtpart";
		ConditionPanel panel = new ConditionPanel(btm, false);
		// getCIByNode is private, so it is reached by reflection; it turns a tree node's text into
		// a condition item.
		Method m = ConditionPanel.class.getDeclaredMethod("getCIByNode", DefaultMutableTreeNode.class, int.class);
		m.setAccessible(true);
		ConditionItem ci = (ConditionItem) m.invoke(panel, new DefaultMutableTreeNode("name not in nut"), 1);
		assertEquals("not in", ci.getLeafInfo().getOperator());
		assertEquals("name", ci.getLeafInfo().getClause());
		assertEquals("nut", ci.getLeafInfo().getValue().getOrdinaryValue());
	}

	/** Definitions are added, listed per type and a second one of the same name is refused. */
	@Test
	public void definitionsAddedAndListedPerType() throws Exception {
		// This definition is for the business type qtpart; the link-type definition below leaves
		// the type empty and names qtuses instead.
		QTD qtd = new QTD("qtdPart", "qtpart", "", new String[] { "id", "name" }, "admin", 1L);
		assertFalse(QTDClient.getService().isExistsQTD("qtdPart"));
		assertTrue(QTDClient.getService().addQTD(qtd));
		assertTrue(QTDClient.getService().addQTD(new QTD("qtdUses", "", "qtuses", new String[] { "qty" }, "admin", 1L)));
		assertTrue(QTDClient.getService().isExistsQTD("qtdPart"));
		// Only qtdPart belongs to qtpart, so the list has one entry although two definitions
		// exist.
		QTD[] list = QTDClient.getService().getBizTypeQTDs("qtpart");
		assertEquals(1, list.length);
		assertArrayEquals(new String[] { "id", "name" }, list[0].abNames);
		assertEquals("qtdUses", QTDClient.getService().getLinkTypeQTDs("qtuses")[0].name);
		// Adding a definition under an existing name throws, rather than returning false.
		try {
			QTDClient.getService().addQTD(qtd);
			fail("a duplicate definition was stored");
		} catch (PLException e) {
			assertEquals("P0010QT-00002", e.code);
		}
	}

	/** Order, paging and count; an unknown attribute is refused with the program's code. */
	@Test
	public void orderPagingCountAndUnknownAttribute() throws Exception {
		// There is no condition, weight is sorted descending and a page holds three rows. Page 1
		// holds weights 12, 7 and 3, and page 2 holds only P4 (weight 1), so page numbers start at
		// 1.
		QueryTemplate qt = btmQT("qtAll", new HashMap<String, String>());
		OrderInfo order = new OrderInfo();
		order.setOrderField("weight");
		order.setOrderMode("DESC");
		qt.setOrderInfoList(Collections.singletonList(order));
		PageInfo page = new PageInfo();
		page.setPageNO(2);
		page.setRowCount(3);
		qt.setPageInfo(page);
		BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
		assertEquals(1, bos.length);
		// The count ignores the paging and covers all four rows.
		assertEquals(4, QTClient.getService().findTotalCount(qt.getId(), OQTool.qtTOXMl(qt).asXML()));
		Map<String, String> cond = new HashMap<String, String>();
		// colour is not a column of qtpart, so the run throws a PLException rather than returning
		// nothing.
		cond.put("colour", "red");
		QueryTemplate bad = btmQT("qtBad", cond);
		try {
			QTClient.getService().findBTMObjects(bad.getId(), OQTool.qtTOXMl(bad).asXML());
			fail("an unknown attribute was accepted");
		} catch (PLException e) {
			assertEquals("P0010QT-00015", e.code);
		}
	}

	/** Given SQL runs unchanged; reference paths follow an object's attributes. */
	@Test
	public void sqlAndReferencePaths() throws Exception {
		// The SQL runs as written with its parameter bound; weight 7 belongs to P3, the nut.
		String[][] rows = QTClient.getService().queryBySqlAndValuesWithoutKey("select name from platformbtm_qtpart where weight = ?",
				new String[] { "7" });
		assertEquals("nut", rows[0][0]);
		// The count comes back as text in a string table, here the three inserted links.
		String[][] count = QTClient.getService().queryBySqlWithoutKey("select count(1) count_ from platformlt_qtuses");
		assertEquals("3", count[0][0]);
		// Each path starts at input and follows t_oid, and the second path also reads name, for
		// the objects P3 and P1. Row 1 answers that second path, and its value 1 is P1's name,
		// bolt-a.
		String[] refs = { "input.t_oid=P3,P1", "input.t_oid.name=P3,P1" };
		assertEquals("bolt-a", new PLMReferenceQueryFacade().query(refs, "qtpart")[1].values[1].value);
	}
}
