/*
 * Builds object-query templates, runs them against the query services, and offers helpers that
 * read portal form definitions and assemble reference-query conditions. There are two query paths.
 * Condition methods build a QueryTemplate from scratch with id "btmQuery" or "ltQuery" and a
 * single "*" clause. Template methods fetch a stored template by name through QTDClient, parse its
 * XML with dom4j, substitute replaceMap values and merge extra conditions with "and", mostly
 * through the getCustomQt and getNewCustomQt family. On either path the template is turned into
 * XML by OQTool.qtTOXMl and sent to QTClient's findBTMObjects, findLTObjects, getBOAndLOS or
 * findTotalCount. The class has no fields, so calls share no state, but several methods remove
 * paging and type keys from the maps their callers pass in.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.constants.QueryConditionConstants;
import com.taltatro.client.refquery.PLMReferenceQueryFacade;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.corba.query.data.RefPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * Each method that calls QTClient or QTDClient rethrows VCIError unchanged and wraps any other
 * exception in a new VCIError, built with an empty first argument and the exception message as the
 * only array element, so callers handle a single error type.
 */
public class DataModelProcessor implements IDataModelProcessor {

	/**
	 * Paging, ordering and conditions are attached only when supplied and non-empty, so null or
	 * empty arguments just leave those parts of the template unset.
	 */
	@Override
	public BusinessObject[] getBusinessObjectByCondition(String btmName,
			List<String> clauseList, boolean queryChildrenFlag,
			boolean rightFlag,Map<String, String> queryCondition,int version
			,PageInfo pageInfo,List<OrderInfo> orderInfoList)
			throws VCIError {
		BusinessObject[] bos = null;
		try {
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("btmQuery");
			qt2.setBtmType(btmName);
			qt2.setType("btm");// 查询模板类型
			//设置返回属性
			clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);
			qt2.setQueryChildrenFlag(queryChildrenFlag);
			qt2.setRightFlag(rightFlag);
			qt2.setVersion(version);
			// Paging is applied only when both values are positive. For example, page 0 with 20
			// rows, or page 2 with 0 rows, leaves the template unpaged.
			if(pageInfo != null && pageInfo.getPageNO() > 0 && pageInfo.getRowCount() > 0){
				qt2.setPageInfo(pageInfo);
			}
			//设置排序
			if(orderInfoList != null && orderInfoList.size() > 0){
				qt2.setOrderInfoList(orderInfoList);
			}
			
			//设置查询条件
			if(queryCondition != null && queryCondition.size() > 0){
				// OQTool.getCondition turns the map entries into one Condition; a null or empty
				// map skips this, so the template carries no condition.
				Condition cond = OQTool.getCondition(queryCondition);
				qt2.setCondition(cond);
			}
			bos = QTClient.getService().findBTMObjects(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			se.printStackTrace();
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return bos;
	}
	/**
	 * Template construction mirrors the business-object query but targets link type linkName with
	 * id "ltQuery", and it also sets btmType, direction, level and return mode.
	 */
	@Override
	public LinkObject[] getLinkObjectByCondition(String linkName,
			List<String> clauseList, boolean queryISLeaf,
			boolean rightFlag,boolean direction,Map<String, String> queryCondition,int version
			,PageInfo pageInfo,int level, List<OrderInfo> orderInfoList,boolean recReturnMode,String btmType)
			throws VCIError {
		LinkObject[] linkObjects = null;
		try {
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("ltQuery");
			qt2.setLinkType(linkName);
			qt2.setType("link");// 查询模板类型
			//设置返回属性
			clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);
			qt2.setQueryISLeaf(queryISLeaf);

			qt2.setRightFlag(rightFlag);
			qt2.setBtmType(btmType);
			// A direction of true selects "positive" and false selects "opposite"; the string
			// travels inside the template XML.
			if(direction){
				qt2.setDirection("positive");
			}else{
				qt2.setDirection("opposite");
			}
			//设置分页
			if(pageInfo != null && pageInfo.getPageNO() > 0 && pageInfo.getRowCount() > 0){
				qt2.setPageInfo(pageInfo);
			}
			//设置排序
			if(orderInfoList != null && orderInfoList.size() > 0){
				qt2.setOrderInfoList(orderInfoList);
			}

			//设置查询条件
			if(queryCondition != null && queryCondition.size() > 0){
				Condition cond = OQTool.getCondition(queryCondition);
				qt2.setCondition(cond);
			}
			// Version and level are set unconditionally, unlike paging, ordering and conditions.
			qt2.setVersion(version);
			qt2.setLevel(level);
			// recReturnMode true maps to mode 1 and false to mode 2.
			if(recReturnMode){
				qt2.setRecReturnMode(1);
			}else{
				qt2.setRecReturnMode(2);
			}
			linkObjects = QTClient.getService().findLTObjects(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return linkObjects;
	}

	/**
	 * The template is assembled exactly as in getLinkObjectByCondition, but it goes to
	 * getBOAndLOS, so results come back as BOAndLO entries.
	 */
	@Override
	public BOAndLO[] getBOLOsByCondition(String linkName,
			List<String> clauseList, boolean queryISLeaf,
			boolean rightFlag,boolean direction,Map<String, String> queryCondition,int version
			,PageInfo pageInfo,int level, List<OrderInfo> orderInfoList,boolean recReturnMode,String btmType)
			throws VCIError {
		BOAndLO[] bolos = null;
		try {
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("ltQuery");
			qt2.setLinkType(linkName);
			qt2.setType("link");// 查询模板类型
			//设置返回属性
			clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);
			qt2.setQueryISLeaf(queryISLeaf);
			qt2.setRightFlag(rightFlag);
			qt2.setBtmType(btmType);
			if(direction){
				qt2.setDirection("positive");
			}else{
				qt2.setDirection("opposite");
			}
			//设置分页
			if(pageInfo != null && pageInfo.getPageNO() > 0 && pageInfo.getRowCount() > 0){
				qt2.setPageInfo(pageInfo);
			}

			//设置排序
			if(orderInfoList != null && orderInfoList.size() > 0){
				qt2.setOrderInfoList(orderInfoList);
			}

			//设置查询条件
			if(queryCondition != null && queryCondition.size() > 0){
				Condition cond = OQTool.getCondition(queryCondition);
				qt2.setCondition(cond);
			}
			qt2.setVersion(version);
			qt2.setLevel(level);
			if(recReturnMode){
				qt2.setRecReturnMode(1);
			}else{
				qt2.setRecReturnMode(2);
			}
			// Every getBOAndLOS call in this class passes an empty string as the third argument.
			bolos = QTClient.getService().getBOAndLOS(qt2.getId(), OQTool.qtTOXMl(qt2).asXML(),"");
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return bolos;
	}

	/**
	 * Prepares the stored template through the four-argument getCustomQt: replaceMap is
	 * substituted, conditionMap is AND-merged, and a non-null pageInfo is applied with no
	 * positivity check, unlike the condition-built queries.
	 */
	@Override
	public BusinessObject[] getBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo) throws VCIError{
		BusinessObject[] v = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo);
			v = QTClient.getService().findBTMObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return v;
	}

	/**
	 * Same as the four-argument variant, except a non-null orderInfos list replaces the template's
	 * ordering, even when that list is empty.
	 */
	@Override
	public BusinessObject[] getBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo,
			List<OrderInfo> orderInfos) throws VCIError{
		BusinessObject[] v = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo,orderInfos);
			v = QTClient.getService().findBTMObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return v;
	}
	/**
	 * For conditionMap values that are lists, getNewCustomQt adds one condition per value, so a
	 * key with three values contributes three AND-merged conditions.
	 */
	public BusinessObject[] getNewBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, List<String>> conditionMap,PageInfo pageInfo,
			List<OrderInfo> orderInfos) throws VCIError{
		BusinessObject[] v = null;
		try{
			QueryTemplate qt_ = getNewCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo,orderInfos);
			v = QTClient.getService().findBTMObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return v;
	}
	/**
	 * Runs an already built template as it is; the caller is responsible for all substitution,
	 * conditions and paging.
	 */
	public BusinessObject[] getBusinessObjectByQueryTemplate(QueryTemplate qt_) throws VCIError{
		BusinessObject[] v = null;
		try{
			v = QTClient.getService().findBTMObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return v;
	}
	/**
	 * Link variant of the template query: preparation is the same as for business objects, but the
	 * result comes from findLTObjects.
	 */
	@Override
	public LinkObject[] getLinkObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo) throws VCIError {
		LinkObject[] linkObjects = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo);
			linkObjects = QTClient.getService().findLTObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return linkObjects;
	}
	/**
	 * BOAndLO variant of the template query, prepared by the four-argument getCustomQt.
	 */
	@Override
	public BOAndLO[] getBOLOsByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo) throws VCIError {
		BOAndLO[] bolos = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo);
			bolos = QTClient.getService().getBOAndLOS(qt_.getId(), OQTool.qtTOXMl(qt_).asXML(),"");
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return bolos;
	}
	/**
	 * Same as the previous method, with the order list applied through the five-argument
	 * getCustomQt.
	 */
	@Override
	public BOAndLO[] getBOLOsByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo,List<OrderInfo> orderInfos) throws VCIError {
		BOAndLO[] bolos = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo,orderInfos);
			bolos = QTClient.getService().getBOAndLOS(qt_.getId(), OQTool.qtTOXMl(qt_).asXML(),"");
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return bolos;
	}

	/**
	 * Parses formDef.prm and maps each PRM item field to its item name in item order. If two items
	 * share a field, the later name wins, but the key keeps its first position in the
	 * LinkedHashMap.
	 */
	@Override
	public Map<String, String> getFormColumnMap(PortalVI formDef) {
		Map<String, String> colMap = new LinkedHashMap<String, String>();

		PRM sheetPrm = UITools.getPRM(formDef.prm);
		for (int i = 0; i < sheetPrm.getPrmItemList().size(); i++) {
			String key = sheetPrm.getPrmItemList().get(i).getItemField();
			colMap.put(key, sheetPrm.getPrmItemList().get(i).getItemName());
		}

		return colMap;
	}

	/**
	 * Reads the query template name from the first PRM item only, so the item list must not be
	 * empty.
	 */
	@Override
	public String getTableQueryTemplate(PRM prm){
		return	prm.getPrmItemList().get(0).getItemQtName();
	}
	/**
	 * Builds a map from each requested column to its display name, in tableCol order; a column
	 * with no matching PRM item maps to "".
	 */
	@Override
	public Map<String, String> getSheetColumnMap(PortalVI formDef,String[] tableCol){
		Map<String, String> colMap = new LinkedHashMap<String, String>();
		for(int i = 0; i < tableCol.length; i++){
			String key = tableCol[i];
			String value = getSheetColumnName(key,formDef);
			colMap.put(tableCol[i], value);
		}
		return colMap;
	}
	/**
	 * Parses formDef.prm on every call and returns the name of the first item whose field equals
	 * key, or "" when none matches.
	 */
	private String getSheetColumnName(String key, PortalVI formDef) {
		PRM sheetPrm = UITools.getPRM(formDef.prm);
		for (int i = 0; i < sheetPrm.getPrmItemList().size(); i++) {
			String ckey = sheetPrm.getPrmItemList().get(i).getItemField();
			if(ckey.equals(key)){
				return sheetPrm.getPrmItemList().get(i).getItemName();
			}
		}

		return "";
	}

	/**
	 * Each selectValues entry must have the form label{value}. The label is the text before the
	 * first "{", and the value is the text between that brace and the first "}". For example, the
	 * entry "Open{1}" with value "1" returns "Open". If no entry matches, value itself is
	 * returned. An entry without "{" or "}" makes substring throw.
	 */
	@Override
	public String getSelectDisplayValue(String key,String value,List<String> selectValues){
		for(int i = 0; i < selectValues.size(); i++){
			String valueStr = selectValues.get(i);
			String ckey = valueStr.substring(0,valueStr.indexOf("{"));
			String cvalue = valueStr.substring(valueStr.indexOf("{")+1,valueStr.indexOf("}"));
			if(value.equals(cvalue)){
				return ckey;
			}
		}
			return value;
	}
	
	/**
	 * Collects PRM items whose type equals "multiFile", ignoring case, keyed by field; a HashMap
	 * is used, so no order is kept.
	 */
	@Override
	public Map<String, PRMItem> getMultiFileCol(PortalVI formDef){
		Map<String, PRMItem> multiFiles = new HashMap<String, PRMItem>();
		
		PRM sheetPrm = UITools.getPRM(formDef.prm);
		for (int i = 0; i < sheetPrm.getPrmItemList().size(); i++) {
			String key = sheetPrm.getPrmItemList().get(i).getItemField();
			if(sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("multiFile")){
				multiFiles.put(key, sheetPrm.getPrmItemList().get(i));
			}
		}

		return multiFiles;
	}
	/**
	 * Like getMultiFileCol but also accepts type "file", so for the same form its result contains
	 * every entry of the multi-file map.
	 */
	@Override
	public Map<String, PRMItem> getFileCol(PortalVI formDef){
		Map<String, PRMItem> files = new HashMap<String, PRMItem>();
		
		PRM sheetPrm = UITools.getPRM(formDef.prm);
		for (int i = 0; i < sheetPrm.getPrmItemList().size(); i++) {
			String key = sheetPrm.getPrmItemList().get(i).getItemField();
			if(sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("multiFile")
					|| sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("file")){
				files.put(key, sheetPrm.getPrmItemList().get(i));
			}
		}
		
		return files;
	}
	/**
	 * Same filter as the file methods, but for item type "custom".
	 */
	@Override
	public Map<String, PRMItem> getCustomCol(PortalVI formDef){
		Map<String, PRMItem> customCols = new HashMap<String, PRMItem>();
		
		PRM sheetPrm = UITools.getPRM(formDef.prm);
		for (int i = 0; i < sheetPrm.getPrmItemList().size(); i++) {
			String key = sheetPrm.getPrmItemList().get(i).getItemField();
			if(sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("custom")){
				customCols.put(key, sheetPrm.getPrmItemList().get(i));
			}
		}
		return customCols;
	}
	/**
	 * Groups the dotted keys of queryCol by the text before the first dot; keys without a dot are
	 * dropped. For example, "owner.name", "owner.id" and "title" give {"owner": ["owner.name",
	 * "owner.id"]}, each list in queryCol's iteration order. A key such as "owner." splits into
	 * one part, because String.split drops trailing empty strings, so it is not grouped.
	 */
	@Override
	public Map<String, List<String>> getReferenceCol(Map<String, String> queryCol){
		Map<String, List<String>> referenceKeyMap = new HashMap<String, List<String>>();
		Iterator<String> itor = queryCol.keySet().iterator();
		while(itor.hasNext()){
			String key = itor.next();
			String[] keyArray = key.split("\\.");
			if(keyArray.length > 1){
				List<String> refList = null;
				if(referenceKeyMap.get(keyArray[0]) == null){
					refList = new ArrayList<String>();
				}else{
					refList = referenceKeyMap.get(keyArray[0]);
				}
				refList.add(key);
				referenceKeyMap.put(keyArray[0], refList);
			}
		}
		return referenceKeyMap;
	}
	
	@Override
	public String getFormQueryTemplate(PRM prm){
		return prm.getFormQtName();
	}

	/**
	 * Manual entry point that runs one business-object query for type "part" with version 1, no
	 * paging and no ordering, and prints any error.
	 */
	public static void main(String[] args){
		DataModelProcessor p = new DataModelProcessor();
		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put("name_oid", "A389B604-5483-ABA1-D8D8-FA29DFC373DD");
		replaceMap.put("_TRAINSITIONOID", "81FAB5BF-969F-C549-BF80-88BC27B044FB");
		replaceMap.put("ISLASTR", "1");
		replaceMap.put("f_oid", "81FAB5BF-969F-C549-BF80-88BC27B044FB");
		replaceMap.put("ISLASTV", "1");
		replaceMap.put("type", "Parts");
		
		Map<String, String> queryCondition = new HashMap<String, String>();
		queryCondition.put("T_OID", "37EDEC00-F3A6-A4D5-23E7-D06846FAB51D");
		try {
			p.getBusinessObjectByCondition("part", null, true, false, queryCondition, 1,null,null);
		} catch (VCIError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts the objects a stored template matches, using the three-argument getCustomQt, so
	 * PAGESIZE and PAGENO in replaceMap become paging; findTotalCount's result is narrowed with an
	 * int cast.
	 */
	@Override
	public int getObjectCountByTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap) throws VCIError {
		int count = 0;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap);
			count = (int)QTClient.getService().findTotalCount(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return count;
	}
	@Override
	public LinkObject[] getLinkObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap) throws VCIError {
		LinkObject[] linkObjects = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap);
			linkObjects = QTClient.getService().findLTObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return linkObjects;
	}
	/**
	 * Loads the stored template, turns PAGESIZE and PAGENO from replaceMap into paging,
	 * substitutes the remaining entries and runs a link query.
	 */
	@Override
	public LinkObject[] getLinkObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap) throws VCIError,DocumentException{
		LinkObject[] linkObjects = null;
		try {
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
			PageInfo pageInfo = null;
			if(replaceMap.containsKey(QueryConditionConstants.PAGESIZE) && replaceMap.containsKey(QueryConditionConstants.PAGENO)){
				int pageSize = Integer.valueOf(replaceMap.get(QueryConditionConstants.PAGESIZE));
				int pageNO = Integer.valueOf(replaceMap.get(QueryConditionConstants.PAGENO));
				// The paging keys are removed from the caller's map before substitution, so they
				// never reach replaceQTValues, and the caller sees its map changed. A non-numeric
				// size or page number fails in Integer.valueOf and reaches the caller as a
				// VCIError.
				replaceMap.remove(QueryConditionConstants.PAGESIZE);
				replaceMap.remove(QueryConditionConstants.PAGENO);
				pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
			}

			QueryTemplate qt_ = OQTool.replaceQTValues(qt, replaceMap);
			if(pageInfo != null){
				qt_.setPageInfo(pageInfo);
			}

			linkObjects = QTClient.getService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt_).asXML());
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return linkObjects;
	}
	/**
	 * Builds a link query from a flat map. LO_TYPE gives the link type, BO_TYPE and FROM_OR_TO_OID
	 * feed getConditionForLink, PAGESIZE and PAGENO give paging, and the remaining entries become
	 * the condition. A null or empty map returns null without calling the service.
	 */
	@Override
	public LinkObject[] getLinkObjectByCondition(Map<String, String> conditions,boolean direction)
	throws VCIError {
		if(conditions == null || conditions.size() == 0){
			return null;
		}
		LinkObject[] linkObjects = null;
		try {
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("ltQuery");
			qt2.setLinkType(conditions.get(QueryConditionConstants.LO_TYPE));
			qt2.setType("link");// 查询模板类型
			//设置返回属性
			List<String> clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);

			// These values are read before their keys are removed just below; removing first would
			// lose them, and removing them keeps them out of the conditions built from the rest of
			// the map.
			String queryType = conditions.get(QueryConditionConstants.BO_TYPE);
			String fromOrToOid = conditions.get(QueryConditionConstants.FROM_OR_TO_OID);
			conditions.remove(QueryConditionConstants.BO_TYPE);
			conditions.remove(QueryConditionConstants.LO_TYPE);
			conditions.remove(QueryConditionConstants.FROM_OR_TO_OID);
			
			
			if(direction){
				qt2.setDirection("positive");
			}else{
				qt2.setDirection("opposite");
			}
			
			//设置分页
			if(conditions.containsKey(QueryConditionConstants.PAGESIZE) && conditions.containsKey(QueryConditionConstants.PAGENO)){
				int pageSize = Integer.valueOf(conditions.get(QueryConditionConstants.PAGESIZE));
				int pageNO = Integer.valueOf(conditions.get(QueryConditionConstants.PAGENO));
				conditions.remove(QueryConditionConstants.PAGESIZE);
				conditions.remove(QueryConditionConstants.PAGENO);
				PageInfo pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
				qt2.setPageInfo(pageInfo);
			}

			// getConditionForLink receives the direction string chosen above, together with the
			// oid, the business type and whatever entries remain after the removals.
			Condition cond = OQTool.getConditionForLink(qt2.getDirection(), fromOrToOid,queryType,conditions);
			qt2.setCondition(cond);
			linkObjects = QTClient.getService().findLTObjects(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return linkObjects;
	}
	/**
	 * Runs a stored business template, with paging taken from replaceMap and conditionMap
	 * AND-merged, through the three-argument getCustomQt.
	 */
	@Override
	public BusinessObject[] getBusinessObjectByQueryTemplate(String queryTemplate,Map<String, String> replaceMap,Map<String, String> conditionMap)throws VCIError,DocumentException {
		BusinessObject[] v = null;
		try{
			QueryTemplate qt_ = getCustomQt(queryTemplate,replaceMap,conditionMap);
			v = QTClient.getService().findBTMObjects(qt_.getId(), OQTool.qtTOXMl(qt_).asXML());
		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return v;
	}
	/**
	 * Shared preparation for stored templates. It fetches the template text by name, parses it,
	 * pulls paging out of replaceMap, substitutes the remaining values and AND-merges conditionMap
	 * into the template's own condition. A null replaceMap skips the paging step, and a null or
	 * empty conditionMap leaves the loaded condition as it is.
	 */
	private QueryTemplate getCustomQt(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap) throws VCIError,DocumentException{
		QueryTemplate qt_ = null;
		try{
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
			
			PageInfo pageInfo = null;
			if(replaceMap != null && replaceMap.containsKey(QueryConditionConstants.PAGESIZE) && replaceMap.containsKey(QueryConditionConstants.PAGENO)){
				int pageSize = Integer.valueOf(replaceMap.get(QueryConditionConstants.PAGESIZE));
				int pageNO = Integer.valueOf(replaceMap.get(QueryConditionConstants.PAGENO));
				// Removing the paging keys here changes the caller's map and keeps those keys out
				// of replaceQTValues below.
				replaceMap.remove(QueryConditionConstants.PAGESIZE);
				replaceMap.remove(QueryConditionConstants.PAGENO);
				pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
			}
			
			qt_ = OQTool.replaceQTValues(qt, replaceMap);
			if(conditionMap != null && conditionMap.size() > 0){
				Condition condition = OQTool.getCondition(conditionMap);
				Condition mergeCondition = OQTool.mergeCondition(qt_.getCondition(), condition, "and");
				qt_.setCondition(mergeCondition);
			}
			// Paging is set after substitution and merging, so it overrides any paging already on
			// the returned template.
			if(pageInfo != null){
				qt_.setPageInfo(pageInfo);
			}
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return qt_;
	}
	/**
	 * Same preparation, but paging comes from the pageInfo argument; any PAGESIZE or PAGENO
	 * entries in replaceMap go to replaceQTValues like ordinary values.
	 */
	QueryTemplate getCustomQt(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo) throws VCIError,DocumentException{
		QueryTemplate qt_ = null;
		try{
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
			 
			qt_ = OQTool.replaceQTValues(qt, replaceMap);
			if(conditionMap != null && conditionMap.size() > 0){
				Condition condition = OQTool.getCondition(conditionMap);
				Condition mergeCondition = OQTool.mergeCondition(qt_.getCondition(), condition, "and");
				qt_.setCondition(mergeCondition);
			}
			if(pageInfo != null){
				qt_.setPageInfo(pageInfo);
			}
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return qt_;
	}
	
	/**
	 * Adds ordering to the four-argument preparation. Only VCIError is declared because a
	 * DocumentException from parsing is caught and wrapped like any other exception.
	 */
	public QueryTemplate getCustomQt(String queryTemplate, Map<String, String> replaceMap,Map<String, String> conditionMap,PageInfo pageInfo,
			List<OrderInfo> orderInfos) throws VCIError{
		QueryTemplate qt_ = null;
		try{
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
			qt_ = OQTool.replaceQTValues(qt, replaceMap);
			if(conditionMap != null && conditionMap.size() > 0){
				Condition condition = OQTool.getCondition(conditionMap);

				Condition mergeCondition = OQTool.mergeCondition(qt_.getCondition(), condition, "and");

				qt_.setCondition(mergeCondition);
			}
			if(pageInfo != null){
				qt_.setPageInfo(pageInfo);
			}
			if(orderInfos != null){
				qt_.setOrderInfoList(orderInfos);
			}
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return qt_;
	}
	/*
	 * condiotionMap 一个key有多个条件值 然后拼接成一个查询条件使用
	 * */
	private QueryTemplate getNewCustomQt(String queryTemplate, Map<String, String> replaceMap,Map<String, List<String>> conditionMap,PageInfo pageInfo,
			List<OrderInfo> orderInfos) throws VCIError,DocumentException{
		QueryTemplate qt_ = null;
		try{
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
			qt_ = OQTool.replaceQTValues(qt, replaceMap);
			if(conditionMap != null && conditionMap.size() > 0){
				// Each key and value pair becomes its own single-entry map and Condition, merged
				// with "and" onto the current condition in key order, then list order. For
				// example, {"state": ["A", "B"]} merges state=A and then state=B. A key with an
				// empty list adds nothing.
				Iterator<String> itor = conditionMap.keySet().iterator();
				while(itor.hasNext()){
					String key = itor.next();
					List<String> list = conditionMap.get(key);
					for(int i = 0; i < list.size(); i++){
						Map<String, String> cMap = new HashMap<String, String>();
						cMap.put(key, list.get(i));
						Condition condition = OQTool.getCondition(cMap);
						Condition mergeCondition = OQTool.mergeCondition(qt_.getCondition(), condition, "and");
						qt_.setCondition(mergeCondition);
					}
				}
			}
			if(pageInfo != null){
				qt_.setPageInfo(pageInfo);
			}
			if(orderInfos != null){
				qt_.setOrderInfoList(orderInfos);
			}
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return qt_;
	}
	/**
	 * Without replacements, the stored template text is sent unparsed under its stored name, so no
	 * paging is applied. Otherwise PAGESIZE and PAGENO are removed from replaceMap and turned into
	 * paging before substitution.
	 */
	@Override
	public BusinessObject[] getBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap)throws VCIError,DocumentException {
		BusinessObject[] v = null;
		try{
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			if(replaceMap == null || replaceMap.size() == 0){
				v = QTClient.getService().findBTMObjects(wrapper.qtName, wrapper.qtText);
			}else{
				QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
				PageInfo pageInfo = null;
				if(replaceMap.containsKey(QueryConditionConstants.PAGESIZE) && replaceMap.containsKey(QueryConditionConstants.PAGENO)){
					int pageSize = Integer.valueOf(replaceMap.get(QueryConditionConstants.PAGESIZE));
					int pageNO = Integer.valueOf(replaceMap.get(QueryConditionConstants.PAGENO));
					replaceMap.remove(QueryConditionConstants.PAGESIZE);
					replaceMap.remove(QueryConditionConstants.PAGENO);
					pageInfo = new PageInfo();
					pageInfo.setPageNO(pageNO);
					pageInfo.setRowCount(pageSize);
				}
				
				QueryTemplate qt_ = OQTool.replaceQTValues(qt, replaceMap);
				if(pageInfo != null){
					qt_.setPageInfo(pageInfo);
				}
				v = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt_).asXML());
			}

		}catch (VCIError vcie) {
			throw vcie;
		}catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}
		return v;
	}

	/**
	 * Flat-map business query. BO_TYPE gives the type, and PAGESIZE and PAGENO, when both are
	 * present, give paging. These keys are removed from the caller's map, and every entry that
	 * remains, including a lone paging key, goes to getCondition.
	 */
	@Override
	public BusinessObject[] getBusinessObjectByCondition(Map<String, String> conditions) throws VCIError {
		BusinessObject[] bos = null;
		try {
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("btmQuery");
			qt2.setBtmType(conditions.get(QueryConditionConstants.BO_TYPE));
			qt2.setType("btm");// 查询模板类型

			//设置返回属性
			List<String> clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);
			conditions.remove(QueryConditionConstants.BO_TYPE);
			//设置分页
			if(conditions.containsKey(QueryConditionConstants.PAGESIZE) && conditions.containsKey(QueryConditionConstants.PAGENO)){
				int pageSize = Integer.valueOf(conditions.get(QueryConditionConstants.PAGESIZE));
				int pageNO = Integer.valueOf(conditions.get(QueryConditionConstants.PAGENO));
				conditions.remove(QueryConditionConstants.PAGESIZE);
				conditions.remove(QueryConditionConstants.PAGENO);
				PageInfo pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
				qt2.setPageInfo(pageInfo);
			}

			//设置查询条件
			Condition cond = OQTool.getCondition(conditions);
			qt2.setCondition(cond);
			bos = QTClient.getService().findBTMObjects(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception se) {
			VCIError vcierror = new VCIError("", new String[]{se.getMessage()});
			throw vcierror;
		}

		return bos;
	}

	/**
	 * For each row of rowRefMap, and each column in that row with a non-empty list in
	 * referenceKeyMap, records the row's value under the column and under each of its referencing
	 * keys as "type.key=v1,v2,...", one value per row in row order. A null value counts as "". A
	 * cleanup pass then drops entries with no real value and trims trailing commas.
	 */
	@Override
	public Map<String, String> getQueryBusinessObjectCondition(String type,
			Map<String, Map<String, String>> rowRefMap,
			Map<String, List<String>> referenceKeyMap) {
		Map<String, String> queryMap = new LinkedHashMap<String, String>();
		Iterator<String> itor = rowRefMap.keySet().iterator();
		boolean isFirstRow = true;
		while(itor.hasNext()){
			String key = itor.next();
			Map<String, String> instanceMap = rowRefMap.get(key);
			Iterator<String> citor = instanceMap.keySet().iterator();
			while(citor.hasNext()){
				String ckey = citor.next();
				String cVal = instanceMap.get(ckey);
				if(cVal == null){
					cVal = "";
				}
				List<String> list = referenceKeyMap.get(ckey);
				if(list == null || list.size() == 0){
					continue;
				}
				// The first row starts each entry with the type-qualified key and "=", and later
				// rows append "," plus their value. For example, rows holding "A" and "B" in
				// column "f" with type "T" give "T.f=A,B".
				if(isFirstRow){
					queryMap.put(ckey, type+"."+ckey+"="+cVal);
				}else{
					queryMap.put(ckey, queryMap.get(ckey)+","+cVal);
				}
				for(int i = 0; i < list.size(); i++){
					if(isFirstRow){
						queryMap.put(list.get(i), type+"."+list.get(i)+"="+cVal);
					}else{
						queryMap.put(list.get(i), queryMap.get(list.get(i))+","+cVal);
					}
				}
			}
			// The flag is cleared after every row, including rows in which no column had a
			// reference list.
			isFirstRow = false;
		}
		// Removals are collected and done after this loop because removing from queryMap while its
		// key iterator is open would throw ConcurrentModificationException; a put on an existing
		// key is not a structural change and is allowed.
		itor = queryMap.keySet().iterator();
		ArrayList<String> emptyValKey = new ArrayList<String>();
		while(itor.hasNext()){
			String key = itor.next();
			String value = queryMap.get(key);
			String[] values = value.split("=");
			// A single part means nothing followed "=", since split drops the trailing empty
			// string. For example, "T.f=" splits to ["T.f"], so the key is dropped.
			if(values.length == 1){
				emptyValKey.add(key);
				continue;
			}
			int repeatTime = computerStrAppearTimes(values[1],",");
			// A value made only of commas means every row was empty. For example, "T.f=,," has
			// values[1] ",," with length 2 and 2 commas, so the key is dropped.
			if(values[1].length() == repeatTime){
				emptyValKey.add(key);
				continue;
			}
			// A trailing comma is trimmed by splitting and rejoining, because split drops trailing
			// empty strings. For example, ",5," becomes ["", "5"] and then ",5", giving "T.f=,5",
			// and "5,," becomes "5". Leading and inner empty values stay.
			if(values[1].lastIndexOf(",")+1 == values[1].length()){
				value = connectStr(values[1].split(","),",");
				queryMap.put(key, new StringBuffer(values[0]).append("=").append(value).toString());
			}
		}
		for(int i = 0; i < emptyValKey.size(); i++){
			queryMap.remove(emptyValKey.get(i));
		}

		return queryMap;
	}
	
	/**
	 * Counts matches by replacing each match of str, which is treated as a regex, with "##" and
	 * taking the length gained. This equals the count only when str matches one character, as ","
	 * does: ",5," becomes "##5##", and 5 minus 3 gives 2. A null or empty source gives 0.
	 */
	private int computerStrAppearTimes(String source,String str){
		if(source == null || source.length() == 0){
			return 0;
		}
		int sLen = source.length();
		String des = source.replaceAll(str, "##");
		int dLen = des.length();
		return dLen-sLen;
	}
	
	/**
	 * Joins values with split between neighbours; an empty array gives "".
	 */
	private String connectStr(String[] values,String split){
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < values.length; i++){
			if(i!= 0){
				buffer.append(split);
			}
			buffer.append(values[i]);
		}
		return buffer.toString();
	}
	/**
	 * For each row key, looks up the row's id, then the column key stored for that id in
	 * rowRefMap. If that column has a non-empty reference list, the id is recorded under the
	 * column and under each referencing key as "linkType.key=id1,id2"; rows whose column has no
	 * list are skipped.
	 */
	@Override
	public Map<String, String> getQueryLinkObjectCondition(String linkType,
			Map<String, String> rowKeyMap, Map<String, String> rowRefMap,
			Map<String, List<String>> referenceKeyMap) {
		Map<String, String> queryMap = new LinkedHashMap<String, String>();
		Iterator<String> itor = rowKeyMap.keySet().iterator();
		boolean isFirstRow = true;
		while(itor.hasNext()){
			String rowKey = itor.next();
			String id = rowKeyMap.get(rowKey);
			String key = rowRefMap.get(id);
			List<String> list = referenceKeyMap.get(key);
			if(list == null || list.size() == 0){
				continue;
			}
			// The containsKey check lets a column that first appears after the first row start a
			// fresh entry instead of appending. For example, r1 mapping to "A" and r2 to "B", both
			// in column "f" referenced by ["f.x"], with linkType "L", give {"f": "L.f=A,B", "f.x":
			// "L.f.x=A,B"}.
			if(isFirstRow || !queryMap.containsKey(key)){
				queryMap.put(key, linkType+"."+key+"="+id);
			}else{
				queryMap.put(key, queryMap.get(key)+","+id);
			}
			for(int i = 0; i < list.size(); i++){
				if(isFirstRow || !queryMap.containsKey(list.get(i))){
					queryMap.put(list.get(i), linkType+"."+list.get(i)+"="+id);
				}else{
					queryMap.put(list.get(i), queryMap.get(list.get(i))+","+id);
				}
			}
			// Only a row that was not skipped clears the flag, since continue jumps past this
			// line.
			isFirstRow = false;
		}
		return queryMap;
	}
	/**
	 * Passes the map's values, in key iteration order, as query strings to PLMReferenceQueryFacade
	 * for one type name. Any Throwable is printed and null is returned, so callers must handle a
	 * null result.
	 */
	@Override
	public RefPath[] queryReference(Map<String, String> map,String typeName) {
		PLMReferenceQueryFacade facade = new PLMReferenceQueryFacade();
		try {
			List<String> queryList = new ArrayList<String>();
			Iterator<String> itor = map.keySet().iterator();
			while(itor.hasNext()){
				queryList.add(map.get(itor.next()));
			}
			return facade.query(queryList.toArray(new String[queryList.size()]), typeName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same as the single-type version, but queries several type names in one call, with the same
	 * null result on any Throwable.
	 */
	@Override
	public RefPath[] queryReference(Map<String, String> map,String[] typeNames) {
		PLMReferenceQueryFacade facade = new PLMReferenceQueryFacade();
		try {
			List<String> queryList = new ArrayList<String>();
			Iterator<String> itor = map.keySet().iterator();
			while(itor.hasNext()){
				queryList.add(map.get(itor.next()));
			}
			return facade.query(queryList.toArray(new String[queryList.size()]), typeNames);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
