/*
 * Scratch tests and a runner for the query-template client. getQT checks whether a named template
 * exists. buildWholeQT assembles a paged, ordered link query whose condition nests a second query
 * template, then serializes it to XML. main starts a RunnableTest thread and, at the same time,
 * runs a business-type query built from an attribute map, printing its timing and result count.
 */
package com.taltatro.test.oq;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test
{
	@org.junit.Test
	public void getQT() throws PLException
	{
	
	    // Asks the OMD query-template service whether a template with this id exists; the boolean
	    // result is discarded.
	    ServiceProvider.getOMDService().getQTDService().isExistsQT("GroupPRunitQueryAll");
	
		System.out.println();
	}

	@org.junit.Test
	public void buildWholeQT()
	{
	    // Link query over DocumentRelation for type Document: page 1 of 100 rows, version 2,
	    // positive direction, level 1.
	    QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("DocumentRelation");
		qt.setBtmType("Document");
		
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageNO(1);
		pageInfo.setRowCount(100);
		qt.setPageInfo(pageInfo);
		
		qt.setVersion(2);
		qt.setDirection("positive");
	    qt.setLevel(1);
	    
	    // Two sort entries are kept in list order: linkAttr1 descending at level 2, then
	    // T_OID.btmAttr1 ascending at level 5.
	    List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
	    OrderInfo e  = new OrderInfo();
	    e.setLevel(2);
	    e.setOrderField("linkAttr1");
	    e.setOrderMode("DESC");
	    orderInfoList.add(e);
	    
	    OrderInfo e2  = new OrderInfo();
	    e2.setLevel(5);
	    e2.setOrderField("T_OID.btmAttr1");
	    e2.setOrderMode("ASC");
	    orderInfoList.add(e2);
	    qt.setOrderInfoList(orderInfoList);
	    
	    Condition condition = new Condition();
	    // The root is ci3, the and-node over ci1 and ci2 added at the end. Its name must match a
	    // key put into cIMap, which happens before the template is serialized.
	    condition.setRootCIName("ci3");
	    Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
	    condition.setCIMap(cIMap);
	    
	    //条件1
	    ConditionItem ci1 = new ConditionItem();
	    ci1.setId("ci1");
	    ci1.setLeafFlag(true);
	    LeafInfo leafInfo = new LeafInfo();
	    leafInfo.setClause("linkAttr2");
	    leafInfo.setOperator("=");
	    LeafValue value = new LeafValue();
	    value.setOrdinaryValue("abc");
	    leafInfo.setValue(value);
	    ci1.setLeafInfo(leafInfo);
	    
	    //条件2
	    ConditionItem ci2 = new ConditionItem();
	    ci2.setId("ci2");
	    ci2.setLeafFlag(true);
	    // Leaf ci2 uses the in operator, and its value is set to a whole query template (refQt)
	    // rather than an ordinary value, so the condition nests a subquery.
	    LeafInfo leafInfo_ = new LeafInfo();
	    leafInfo_.setClause("T_OID.btmAttr2");
	    leafInfo_.setOperator("in");
	    LeafValue value_ = new LeafValue();
	    
	    // The nested query selects btmAttr2 from Document, version 3, filtered by its own one-leaf
	    // condition: btmAttr3 like abc.
	    QueryTemplate refQt = new QueryTemplate();
		refQt.setId("queryBtm");
		refQt.setType("btm");
		refQt.setBtmType("Document");
		refQt.setVersion(3);
		
		List<String> clauseList_ = new ArrayList<String>();
		clauseList_.add("btmAttr2");
		refQt.setClauseList(clauseList_);
	    
	    Condition condition_ = new Condition();
	    condition_.setRootCIName("ci1_");
	    Map<String, ConditionItem> cIMap_ = new HashMap<String, ConditionItem>();
	    condition_.setCIMap(cIMap_);
	    //	条件1
	    ConditionItem ci1_ = new ConditionItem();
	    // ci1_ goes into the map before its fields are set. The map holds a reference to the same
	    // object, so the setters that follow are still reflected in it.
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
	    
	    
	    cIMap.put("ci1",ci1);
	    cIMap.put("ci2",ci2);
	    
	    //条件3	
	    ConditionItem ci3 = new ConditionItem();
	    ci3.setId("ci3");
	    ci3.setLeafFlag(false);
	    ChildrenInfo childrenInfo = new ChildrenInfo();
	    childrenInfo.setConnector("and");
	    childrenInfo.setLeftCIName("ci1");
	    childrenInfo.setRightCIName("ci2");
	    ci3.setChildrenInfo(childrenInfo);
	    cIMap.put("ci3",ci3);
	    
	    qt.setCondition(condition);
	    // Converts the finished template to an XML document and then to a string, which is
	    // discarded. The test passes unless an exception is thrown.
	    OQTool.qtTOXMl(qt).asXML();
		
		
		
		System.out.println();
	}
	
	
	public static void main(String[] args)
	{
		// With the bound at 1, the loop runs once (i = 0) and starts a single thread named
		// thread-0.
		for (int i = 0; i < 1; i++)
		{
			Thread t = new Thread(new RunnableTest());
			t.setName("thread-" + i);
			t.start();
		}
		
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBtm");
		qt.setType("btm");
		qt.setBtmType("part");
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
	    qt.setVersion(7);
	    
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("nameoid", "6AF73192-2B0C-FFF5-2B76-9819C44E566F");
	    // OQTool builds the condition from a map of attribute name to value; here there is a
	    // single entry, nameoid equal to a fixed oid.
	    Condition condition = OQTool.getCondition(map);
	    
	    qt.setCondition(condition);
	    
	    BusinessObject[] bts = null;
	    long ss = System.currentTimeMillis();
	    try
		{
			bts = QTClient.getService().findBTMObjects(qt.getId(), OQTool.getQTTextByQT(qt));
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
	    long ss2 = System.currentTimeMillis();
		// Prints the elapsed milliseconds around findBTMObjects and the number of business objects
		// returned.
		System.out.println("BusinessObject: " + (ss2 - ss)+"-----"+bts.length);
	}

}
