/*
 * Builds business-type query templates and runs them through the object query service a subclass
 * supplies. The map-based getBusinessObject turns each attribute's value list into an IN
 * condition. Lists of 900 or more values are split into 900-value chunks joined with "or", and the
 * attributes are joined with "and". The condition is then set on the template, which OQTool
 * serializes to XML for findBTMObjects.
 */
package com.taltatro.client.uif.engine.common;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.query.ObjectQueryServicePrx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class UIFUtilsCommon {
	
	protected final int IN_MAX_COUNT = 900;
	public abstract ObjectQueryServicePrx getQTService() throws PLException ;
	
	public BusinessObject[] getBusinessObject(String btmName,Map<String,List<String>> conditionMap) throws PLException{
		QueryTemplate qt = getBtmQueryTemplate(btmName);
		Iterator<String> its = conditionMap.keySet().iterator();
		Condition condition  = new Condition();
		
		//每个属性生成IN查询条件，值的个数达到上限时拆分为多个IN条件并用or合并，各属性之间用and合并
		while(its.hasNext()){
			String key = its.next();
			List<String> values = conditionMap.get(key);
			Condition cond = new Condition();
			// Fewer than 900 values give one IN clause. Exactly 900 or more go through chunking.
			if(values.size() < IN_MAX_COUNT){
				cond = getSingleCondition(key,values);
			}else if(values.size() >= IN_MAX_COUNT){
				cond = getMergedCondition(key,values);
			}
			// Each attribute's condition is merged with "and" into the running condition, which
			// starts as an empty Condition.
			condition = OQTool.mergeCondition(cond, condition, "and");
		}
		
		return getBusinessObject(qt,condition);
	}
	
	//获取单个IN查询条件，未处理值的个数超过最大值的情况
	private Condition getSingleCondition(String key,List<String> values){
		StringBuffer sb = new StringBuffer();
		int size = values.size();
		for(int i = 0; i < size; i++){
			// Each value is wrapped in single quotes. For example, [A, B] becomes 'A','B'.
			sb.append("'").append(values.get(i)).append("'");
			if(i != size - 1){
				sb.append(",");
			}
		}
		String value = sb.toString();
		if(value.endsWith(",")){
			value = value.substring(0,value.length()-1);
		}
		
		// An empty list produces IN('') rather than an empty IN().
		if("".equals(value)){
			value = "''";
		}
		Map<String,String> map = new HashMap<String,String>();
		// The Java literal "\\IN(" is a single backslash followed by IN. The whole string goes to
		// OQTool.getCondition as the attribute's value.
		map.put(key, "\\IN(" + value + ")");
		return OQTool.getCondition(map);
	}
	
	//将一个在句中进行拆分，利用or进行相同属性值的重新拼接
	private Condition getMergedCondition(String key,List<String> values){
		int size = values.size();
		Condition condition = new Condition();
		
		// Example: 1900 values give sp=2, spx=100 and loopCount=3, so the chunks are indexes
		// 0–899, 900–1799 and 1800–1899.
		int sp = size / IN_MAX_COUNT;
		int spx = size % IN_MAX_COUNT;
		int loopCount = sp + ((spx==0)?0:1);
		
		for(int i = 1 ; i<=loopCount; i++){
			//取Condition
			Condition cond = getSingleCondition(key,splitList(values,(i-1)*IN_MAX_COUNT,i*IN_MAX_COUNT - 1));
			condition = OQTool.mergeCondition(cond, condition, "or");
		}
		
		return condition;
	}
	
	//取集合中从start到end（含）的元素
	private List<String> splitList(List<String> srcList,int start,int end){
		List<String> list = new LinkedList<String>();
		int size = srcList.size();
		// The size bound lets the last chunk be shorter than 900.
		for(int i = start; i <= end &&  i <= size - 1; i++){
			list.add(srcList.get(i));
		}
		return list;		
	}
	
	public QueryTemplate getBtmQueryTemplate(String btmName,int version) {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("qt");
		qt.setType("btm");
		qt.setBtmType(btmName);
		qt.setVersion(version);
		qt.setClauseList(Arrays.asList(new String[] { "*" }));
		qt.setRightFlag(false);
		qt.setQueryChildrenFlag(true);
		return qt;
	}

	public QueryTemplate getBtmQueryTemplate(String btmName) {
		// Uses version 3 for the template.
		return this.getBtmQueryTemplate(btmName, 3);
	}
	
	/**
	 * 根据conditionMap查询对象
	 * 
	 * @param qt
	 *            查询模板
	 * @param conditionMap
	 *            查询条件
	 * @return
	 * @throws PLException
	 */
	public BusinessObject[] getBusinessObject(QueryTemplate qt,Map<String, String> conditionMap) throws PLException {
		return this.getBusinessObject(qt,OQTool.getCondition(conditionMap));
	}

	public BusinessObject[] getBusinessObject(QueryTemplate qt,Condition condition) throws PLException {
		// This replaces any condition already set on the passed template.
		qt.setCondition(condition);
		return this.getQTService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt)
				.asXML());
	}
}
