/*
 * Callable that builds a one-condition link query template and returns the objects the query
 * service finds for it. On PLException the stack trace is printed and the result is null, so
 * callers must handle a null array.
 */
package com.taltatro.test.oq;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.LeafValue;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.query.data.BOAndLO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

class CallableTest implements Callable<BOAndLO[]>
{

	@Override
	public BOAndLO[] call() throws Exception
	{
		// Link query over EBOM for types part,product, with version 7, positive direction, level
		// 10 and a single * clause.
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("EBOM");
		qt.setBtmType("part,product");
		qt.setVersion(7);
		qt.setDirection("positive");
		qt.setLevel(10);
		
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		Condition condition = new Condition();
		qt.setCondition(condition);
		// The condition tree has one node, ci1, which is both the root and a leaf: f_oid = a fixed
		// oid.
		condition.setRootCIName("ci1");
		Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
		condition.setCIMap(cIMap);
		//第一个条件项目
		ConditionItem ci1 = new ConditionItem();
		ci1.setId("ci1");
		ci1.setLeafFlag(true);
		
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause("f_oid");
		leafInfo.setOperator("=");
		LeafValue value = new LeafValue();
		value.setOrdinaryValue("E120EECE-733D-F0CE-0465-9DB3BBC7086B");
		leafInfo.setValue(value);
		ci1.setLeafInfo(leafInfo);
		
		cIMap.put("ci1",ci1);
		
		long s1 = System.currentTimeMillis();
		BOAndLO[] boAndLOS = null;
		
		try
		{
			// OQTool turns the template into its text form, which is sent with the template id and
			// an empty third argument.
			boAndLOS = QTClient.getService().getBOAndLOS(qt.getId(), OQTool.getQTTextByQT(qt),"");
		}
		catch (PLException e){e.printStackTrace();}
		
		long s11 = System.currentTimeMillis();
		return boAndLOS;
	}
}
