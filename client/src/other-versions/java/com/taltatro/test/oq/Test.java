/*
 * JUnit tests and a main method that build query templates in code and run or serialize them.
 * buildWholeQT builds a link template with paging, ordering and a three-node condition tree whose
 * right branch nests a btm template, and serializes it to XML. main starts RunnableTest threads
 * and then times a btm query whose condition is made from a field-to-value map. Results are
 * printed, not asserted.
 */
package com.taltatro.test.oq;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test {

	@org.junit.Test
	public void getQT() throws VCIError {

		// Asks the template service whether a stored template with this name exists.
		boolean isExist = QTDClient.getService().isExistsQT("GroupPRunitQueryAll");
		
		System.out.println();

	}
	
	@org.junit.Test
	public void buildWholeQT() {
		
		QueryTemplate qt = new QueryTemplate();
		
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("DocumentRelation");
		qt.setBtmType("Document");
		
		List<String> clauseList = new ArrayList<>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		// Page 1 with 100 rows per page.
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageNO(1);
		pageInfo.setRowCount(100);
		qt.setPageInfo(pageInfo); 
		
		qt.setVersion(2);
		qt.setDirection("positive");
		qt.setLevel(1);
		
		List<OrderInfo> orderInfoList = new ArrayList<>();
		
		// Each OrderInfo has a level, a field and a mode. The second one sorts on a dotted field,
		// T_OID.btmAttr1.
		OrderInfo e = new OrderInfo();
		e.setLevel(2);
		e.setOrderField("linkAttr1");
		e.setOrderMode("DESC");
		orderInfoList.add(e);
		
		OrderInfo e2 = new OrderInfo();
		e2.setLevel(5);
		e2.setOrderField("T_OID.btmAttr1");
		e2.setOrderMode("ASC");
		orderInfoList.add(e2);
		
		qt.setOrderInfoList(orderInfoList);
		
		
		// The tree is ci3 = ci1 and ci2. Here ci1 is linkAttr2 = abc, and ci2 is T_OID.btmAttr2 in
		// (refQt, which selects btmAttr2 from Document where btmAttr3 like abc). The root name
		// must be the key of the combining node.
		Condition condition = new Condition();
		condition.setRootCIName("ci3");
		Map<String, ConditionItem> cIMap = new HashMap<>();
		condition.setCIMap(cIMap);
		
		ConditionItem ci1 = new ConditionItem();
		ci1.setId("ci1");
		ci1.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause("linkAttr2");
		leafInfo.setOperator("=");
		LeafValue value = new LeafValue();
		value.setOrdinaryValue("abc");
		leafInfo.setValue(value );
		ci1.setLeafInfo(leafInfo);
		
		ConditionItem ci2 = new ConditionItem();
		ci2.setId("ci2");
		ci2.setLeafFlag(true);
		LeafInfo leafInfo_ = new LeafInfo();
		leafInfo_.setClause("T_OID.btmAttr2");
		leafInfo_.setOperator("in");
		LeafValue value_ = new LeafValue();
		QueryTemplate refQt = new QueryTemplate();
		refQt.setId("queryBtm");
		refQt.setType("btm");
		refQt.setBtmType("Document");
		refQt.setVersion(3);
		List<String> clauseList_ = new ArrayList<>();
		clauseList_.add("btmAttr2");
		refQt.setClauseList(clauseList_);
		Condition condition_ = new Condition();
		condition_.setRootCIName("ci1_");
		Map<String, ConditionItem> cIMap_ = new HashMap<>();
		condition_.setCIMap(cIMap_);
		ConditionItem ci1_ = new ConditionItem();
		// The map key, the item id and the nested root name "ci1_" must all be the same string.
		cIMap_.put("ci1_", ci1_);
		ci1_.setId("ci1_");
		ci1_.setLeafFlag(true);
		LeafInfo _leafInfo = new LeafInfo();
		_leafInfo.setClause("btmAttr3");
		_leafInfo.setOperator("like");
		LeafValue _value = new LeafValue();
		_value.setOrdinaryValue("abc");
		_leafInfo.setValue(_value);
		ci1_.setLeafInfo(_leafInfo);
		refQt.setCondition(condition_);
		
		value_.setQueryTemplate(refQt);
		leafInfo_.setValue(value_);
		ci2.setLeafInfo(leafInfo_);
		cIMap.put("ci1", ci1);
		cIMap.put("ci2", ci2);
		
		ConditionItem ci3 = new ConditionItem();
		ci3.setId("ci3");
		// ci3 is flagged non-leaf and carries ChildrenInfo in place of LeafInfo, naming its two
		// operands by their map keys.
		ci3.setLeafFlag(false);
		ChildrenInfo childrenInfo = new ChildrenInfo();
		childrenInfo.setConnector("and");
		childrenInfo.setLeftCIName("ci1");
		childrenInfo.setRightCIName("ci2");
		ci3.setChildrenInfo(childrenInfo);
		
		cIMap.put("ci3", ci3);
		
		qt.setCondition(condition);
		// The XML string is built and then dropped, so the test only checks that serialization
		// throws nothing.
		OQTool.qtTOXMl(qt).asXML();
		
		System.out.println();
		
		
		
	}

	public static void main(String[] args) {
		
		// With the bound 1 the loop starts one thread, "thread-0", which runs alongside the query
		// below.
		for(int i=0;i<1;i++) {
			Thread t = new Thread(new RunnableTest());
			t.setName("thread-"+i);
			t.start();

		}
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBtm");
		qt.setType("btm");
		qt.setBtmType("part");
		List<String> clauseList = new ArrayList<>();
		clauseList.add("*");
		qt.setClauseList(clauseList );
		qt.setVersion(7);
		Map<String,String> map = new HashMap<>();
		map.put("nameoid", "6AF73192-2B0C-FFF5-2B76-9819C44E566F");
		// The condition comes from the single pair nameoid = the given OID string.
		Condition condition = OQTool.getCondition(map);
		qt.setCondition(condition );
		
		BusinessObject[] bts = null;
		
		// Only the findBTMObjects call is timed. The elapsed milliseconds are printed with the
		// number of objects returned.
		long ss = System.currentTimeMillis();
		try {
			bts = QTClient.getService().findBTMObjects(qt.getId(), OQTool.getQTTextByQT(qt));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		long ss2 = System.currentTimeMillis();
		System.out.println("BusinessObject: "+(ss2-ss)+"-----" + bts.length);
	}
	
}
