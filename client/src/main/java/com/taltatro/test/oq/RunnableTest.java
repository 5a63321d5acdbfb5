/*
 * Runnable that builds a link query with three condition items and sends it to the query service.
 * It prints the thread name, the elapsed milliseconds and the number of link objects returned.
 * Test.main starts it on its own thread, so its output can interleave with the main thread's.
 */
package com.taltatro.test.oq;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.common.qt.object.ChildrenInfo;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.LinkObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RunnableTest implements Runnable
{

	@Override
	public void run()
	{
		// Link query over MBOM for type part, version 7, positive direction, level 10, with record
		// return mode 2 and a single * clause.
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("MBOM");
		qt.setBtmType("part");
		qt.setVersion(7);
		qt.setDirection("positive");
	    qt.setRecReturnMode(2);
		qt.setLevel(10);
		
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		Condition condition = new Condition();
		qt.setCondition(condition);
		condition.setRootCIName("ci1");
		Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
		condition.setCIMap(cIMap);
		//第一个条件项目
		ConditionItem ci1 = new ConditionItem();
		ci1.setId("ci1");
		ci1.setLeafFlag(true);
		
		// Leaf ci1 matches f_oid equal to a fixed oid.
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause("f_oid");
		leafInfo.setOperator("=");
		LeafValue value = new LeafValue();
		value.setOrdinaryValue("E120EECE-733D-F0CE-0465-9DB3BBC7086B");
		leafInfo.setValue(value);
		ci1.setLeafInfo(leafInfo);
		
		cIMap.put("ci1",ci1);
		
		//第二个条件
		ConditionItem ci2 = new ConditionItem();
		ci2.setId("ci2");
		ci2.setLeafFlag(true);
		
		// Leaf ci2 matches ownedmanuproduct equal to another fixed oid.
		LeafInfo leafInfo_ = new LeafInfo();
		leafInfo_.setClause("ownedmanuproduct");
		leafInfo_.setOperator("=");
		LeafValue value_ = new LeafValue();
		value_.setOrdinaryValue("5F460EF5-7EBE-0A9D-C32D-451C6D343AF1");
		leafInfo_.setValue(value_);
		ci2.setLeafInfo(leafInfo_);
		
		// ci1 was already put under the same key, so putting it again just replaces the entry with
		// the same object. The map then holds two entries, ci1 and ci2.
		cIMap.put("ci1",ci1);
		cIMap.put("ci2",ci2);
		
		//第三个条件
		ConditionItem ci3 = new ConditionItem();
		// Non-leaf item ci3 holds no value of its own. Its ChildrenInfo joins the items named ci1
		// and ci2 with and, referring to them by their map keys.
		ci3.setId("ci3");
		ci3.setLeafFlag(false);
		ChildrenInfo childrenInfo = new ChildrenInfo();
		childrenInfo.setConnector("and");
		childrenInfo.setLeftCIName("ci1");
		childrenInfo.setRightCIName("ci2");
		ci3.setChildrenInfo(childrenInfo);
		
		cIMap.put("ci3",ci3);
		
		long s1 = System.currentTimeMillis();
		LinkObject[] los = null;
		
		try
		{
			// Runs the template as text through findLTObjects. A PLException is printed and los
			// keeps its null value.
			los = QTClient.getService().findLTObjects(qt.getId(), OQTool.getQTTextByQT(qt));
			System.out.println();
		}
		catch (PLException e){e.printStackTrace();}
		
		long s11 = System.currentTimeMillis();
		// The elapsed time is s11 minus s1 in milliseconds, so it measures only the query call,
		// not the template building.
		System.out.println(Thread.currentThread().getName()+"****findLTObjects:" + (s11 - s1)+"--"+los.length);
	}

	

}
