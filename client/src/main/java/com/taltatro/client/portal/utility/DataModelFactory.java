/*
 * Builds the data behind portal grids and forms from stored view definitions, and answers a few
 * lookups of layouts, tabs and page definitions. A grid request reads the table view's first item
 * for its column list, query template name and sheet id, then reads labels and types from the
 * sheet view. It runs the template, with replacement values, extra conditions, paging and
 * ordering, against business objects or link objects. Dotted columns are then filled by a second
 * reference query, and multi-file and custom columns by pluggable classes. Three instance caches
 * keep enum lookups for the factory's lifetime.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.custom.CommonFileUI;
import com.taltatro.client.portal.custom.ICommonFileUI;
import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.client.refquery.PLMReferenceQueryFacade;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.corba.query.data.RefPath;
import com.taltatro.omd.constants.FileObjectType;
import com.taltatro.omd.utils.ObjectTool;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 图形展示时，将对象的属性转换为模型数据
 */
public class DataModelFactory implements IDataModelFactory {
	
	/**
	 * Caches the attribute definition per field name for getEnumDisplayValue; an entry is added on
	 * first lookup and kept for the life of this factory.
	 */
	private Map<String, AttribItem> attributeMap = new HashMap<String, AttribItem>();
	/**
	 * Field name to enum name taken from the attribute's extra settings; because lookups test
	 * containsKey, a null or empty enum name is cached too and not fetched again.
	 */
	private Map<String, String> enumNameMap = new HashMap<String, String>();
	/**
	 * Enum name to its enum definition, shared by every field that uses the same enum.
	 */
	private Map<String, EnumItem> enumItemMap = new HashMap<String, EnumItem>();

	/* (non-Javadoc)
	 * @see com.taltatro.client.portal.utility.IDataModelFactory#getDataGridModelById(java.lang.String)
	 */
	@Override
	public DataGridModel getDataGridModelById(String datagridId)
			throws VCIError {
		
		// Object mode (not links) with empty type and relation names, no replacement map, positive
		// direction, no extra conditions, no ordering and dots removed from column keys.
		return getDataGridModelById(datagridId, "", "", null, false, true);
	}
	
/**
 * Same defaults as the one-argument form, but the caller decides whether dots are stripped from
 * the column keys.
 */
public DataGridModel getDataGridModelById(String datagridId,boolean isRomoveDot)
			throws VCIError {
		
		return getDataGridModelById(datagridId, "", "", null, false, true, null, isRomoveDot,null);
	}
	
	/**
	 * Object mode with extra query conditions that are ANDed onto the template's own condition;
	 * dots are removed from keys.
	 */
	public DataGridModel getDataGridModelByCondition(String datagridId, Map<String, String> conditions) throws VCIError{
		
		return getDataGridModelById(datagridId, "", "", null, false, true, conditions,true,null);
	}
	
	public DataGridModel getDataGridModelByCondition(String datagridId, Map<String, String> conditions, boolean isRomoveDot) throws VCIError{
		
		return getDataGridModelById(datagridId, "", "", null, false, true, conditions,isRomoveDot,null);
	}

	/**
	 * Keeps dot removal on and adds no extra conditions or ordering.
	 */
	public DataGridModel getDataGridModelById(String datagridId,
			String typeName, String relationName,Map<String, String> replaceMap, 
			boolean isRelated,boolean direction)
			throws VCIError {
		return getDataGridModelById(datagridId,typeName,relationName,replaceMap,isRelated,direction,null,true, null);
	}
public DataGridModel getDataGridModelById(String datagridId,
			String typeName, String relationName,Map<String, String> replaceMap, 
			boolean isRelated,boolean direction,boolean isRomoveDot)
			throws VCIError {
		return getDataGridModelById(datagridId,typeName,relationName,replaceMap,isRelated,direction,null,isRomoveDot,null);
	}
	/**
	 * 通过合并QT模板获取数据行数
	 * @param datagridId DataGridId
	 * @param typeName 对象类型
	 * @param replaceMap 需要合并的数据
	 */
	public int getDataGridRowNum(String datagridId,String typeName,Map<String, String> replaceMap) throws VCIError, DocumentException{
		// The first item of the view's PRM names the query template; only that item is read.
		PortalVI p = UITools.getService().getPortalVIById(datagridId);
		PRM prm = UITools.getPRM(p.prm);
		String queryTemplate = prm.getPrmItemList().get(0).getItemQtName();
		QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
		// The stored template is XML text, parsed with dom4j before values from replaceMap are
		// merged into it.
		QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText),queryTemplate);
		QueryTemplate replacedQt = OQTool.replaceQTValues(qt, replaceMap);
		// The server counts the rows the merged template would return, under the original template
		// id; the count is narrowed to int.
		return (int) QTClient.getService().findTotalCount(replacedQt.getId(), OQTool.qtTOXMl(replacedQt).asXML());
	}
	/**
	 * 通过合并QT模板获取数据行数
	 * @param datagridId DataGridId
	 * @param replaceMap 需要合并的数据
	 * @param conditionsMap 需要添加的查询条件
	 */
	public int getDataGridRowNum(String datagridId, Map<String,String> replaceMap, Map<String,String> conditionsMap) throws VCIError, DocumentException{
		PortalVI p = UITools.getService().getPortalVIById(datagridId);
		PRM prm = UITools.getPRM(p.prm);
		String queryTemplate = prm.getPrmItemList().get(0).getItemQtName();
		QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
		QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText),queryTemplate);
		QueryTemplate replacedQt = OQTool.replaceQTValues(qt, replaceMap);
		// Extra conditions are merged with "and" only when present, so an empty map leaves the
		// template's filter as stored.
		if(conditionsMap != null && conditionsMap.size() > 0){
			Condition condition = OQTool.getCondition(conditionsMap);
			Condition mergeCondition = OQTool.mergeCondition(replacedQt.getCondition(), condition, "and");
			replacedQt.setCondition(mergeCondition);
		}
		return (int) QTClient.getService().findTotalCount(replacedQt.getId(), OQTool.qtTOXMl(replacedQt).asXML());
	}
	/**
	 * 通过合并QT模板获取数据
	 * @param datagridId DataGridId
	 * @param typeName 对象类型
	 * @param relationName 链接类型
	 * @param replaceMap 需要合并的数据
	 * @param isRelated 关联还是对象
	 * @param direction 关联关系方向
	 * @param conditions 需要添加的查询条件
	 */
	public DataGridModel getDataGridModelById(String datagridId,
			String typeName, String relationName,Map<String, String> replaceMap, 
			boolean isRelated,boolean direction,Map<String,String> conditions)
			throws VCIError {
		return getDataGridModelById(datagridId,typeName,relationName,replaceMap,isRelated,direction,conditions,true,null);
	}
	
	/**
	 * 通过合并QT模板获取数据
	 * @param datagridId DataGridId
	 * @param typeName 对象类型
	 * @param relationName 链接类型
	 * @param replaceMap 需要合并的数据
	 * @param isRelated 关联还是对象
	 * @param direction 关联关系方向
	 * @param conditions 需要添加的查询条件
	 * @param isRomoveDot 是否移除.字符
	 * @param orderMap 排序的列
	 */
	public DataGridModel getDataGridModelById(String datagridId,
			String typeName, String relationName, Map<String, String> replaceMap,
			boolean isRelated, boolean direction, Map<String, String> conditions,boolean isRomoveDot,Map<String,String> orderMap) throws VCIError {
		// Data path for a grid: headers first, then the query, then the fill-in of file and custom
		// columns, which need the oid already set in each record. Returns a model whose rows hold
		// the column headers and whose cols hold one map per record.
		PortalVI p = UITools.getService().getPortalVIById(datagridId);
		PRM prm = UITools.getPRM(p.prm);
		
		// A LinkedHashMap keeps the configured column order, which becomes the header order; a
		// name listed twice ends up as one column.
		Map<String, String> columnMap = new LinkedHashMap<String, String>(); 
		// The sheet id names a second view whose items give each column's label and type.
		String sheetId = prm.getPrmItemList().get(0).getItemInObj();
		// Output fields are comma separated, for example "name,code,owner.name" gives three keys,
		// each first mapped to itself as a placeholder label.
		String []column = prm.getPrmItemList().get(0).getItemOutFields().split(",");
		for (int i = 0; i < column.length; i++) {
			columnMap.put(column[i], column[i]);
		}
		// These four maps start empty and are filled by getDataModelRows as it reads the sheet
		// items.
		Map<String,List<String>> selectValues = new HashMap<String,List<String>>();
		Map<String,PRMItem> multiFiles = new HashMap<String,PRMItem>();
		Map<String,PRMItem> customCols = new HashMap<String,PRMItem>();
		Map<String,String> columnTypeMap = new HashMap<String,String>();
		// Besides building headers, this call rewrites columnMap values to labels and adds the
		// sheet's undisplayed fields with empty labels, so getReferenceColumnMap below also sees
		// those fields.
		List<RowModel> rows = getDataModelRows(columnMap,columnTypeMap,selectValues,multiFiles,customCols,sheetId,isRomoveDot,false);
		Map<String,List<String>> referenceKeyMap = getReferenceColumnMap(columnMap);
		String queryTemplate = prm.getPrmItemList().get(0).getItemQtName();
		// Any VCIError or DocumentException inside the query is swallowed there and yields an
		// empty list, so a grid can come back with headers but no records.
		List<Map<String, String>> cols =   queryBusinessObject(typeName, relationName, columnMap,referenceKeyMap, 
				queryTemplate,replaceMap,isRelated,direction,selectValues,conditions,isRomoveDot,orderMap,columnTypeMap);
		// Multi-file columns are resolved after the query because they look up files by each
		// record's oid.
		if(multiFiles.size() > 0){
			fetchObjectRelatedOids(multiFiles,cols);
		}
		if(customCols.size() > 0){
			fetchCustomColumns(customCols,cols);
		}
		DataGridModel model = new DataGridModel();   
		model.setRows(rows);
		// "oid" is the key under which firstQuery stores each record's object oid.
		model.setIdField("oid");
		model.setSheetId(sheetId);
		model.setTitle(p.viName);
		model.setTypeName(p.typeName);
		model.setCols(cols);
		return model;
	}
	
	/**
	 * Form variant with object mode, no type, relation, replacement map, conditions or ordering.
	 */
	public DataGridModel getDataGridModelByFormId(String formId, boolean isRomoveDot) throws VCIError {
		
		return getDataGridModelByFormId(formId, "", "", null, false, true, null, isRomoveDot,null);
	}

	/**
	 * 通过表单ID获取表单定义内容
	 * @param formId
	 * @param typeName
	 * @param relationName
	 * @param replaceMap
	 * @param isRelated
	 * @param direction
	 * @param conditions
	 * @param isRomoveDot
	 * @param orderMap
	 */
	public DataGridModel getDataGridModelByFormId(String formId, String typeName, String relationName, Map<String, String> replaceMap,
			boolean isRelated, boolean direction, Map<String, String> conditions, boolean isRomoveDot, Map<String, String> orderMap)
					throws VCIError {
		// Like the grid path, but the form view is its own sheet and every field it defines
		// becomes a column, so no output field list is read.
		PortalVI p = UITools.getService().getPortalVIById(formId);
		PRM prm = UITools.getPRM(p.prm);
		
		Map<String, String> columnMap = new LinkedHashMap<String, String>(); 
		String sheetId = formId;
		Map<String,List<String>> selectValues = new HashMap<String,List<String>>();
		Map<String,PRMItem> multiFiles = new HashMap<String,PRMItem>();
		Map<String,PRMItem> customCols = new HashMap<String,PRMItem>();
		Map<String,String> columnTypeMap = new HashMap<String,String>();
		// Passing isForm true puts each sheet field into columnMap before the membership check, so
		// none lands in the undisplayed set.
		List<RowModel> rows = getDataModelRows(columnMap,columnTypeMap,selectValues,multiFiles,customCols,sheetId,isRomoveDot,true);
		Map<String,List<String>> referenceKeyMap = getReferenceColumnMap(columnMap);
		// Forms use the template named by the form-level setting rather than the first item's
		// template.
		String queryTemplate = prm.getFormQtName();
		List<Map<String, String>> cols =   queryBusinessObject(typeName, relationName, columnMap,referenceKeyMap, 
				queryTemplate,replaceMap,isRelated,direction,selectValues,conditions,isRomoveDot,orderMap,columnTypeMap);
		if(multiFiles.size() > 0){
			fetchObjectRelatedOids(multiFiles,cols);
		}
		if(customCols.size() > 0){
			fetchCustomColumns(customCols,cols);
		}
		DataGridModel model = new DataGridModel();   
		model.setRows(rows);
		model.setIdField("oid");
		model.setSheetId(sheetId);
		model.setTitle(p.viName);
		model.setTypeName(p.typeName);
		model.setCols(cols);
		return model;
	}

	/* (non-Javadoc)
	 * @see com.taltatro.client.portal.utility.IDataModelFactory#getDataGridModelRow(java.lang.String)
	 */
	@Override
	public DataGridModel getDataGridModelRow(String datagridId)
			throws VCIError {
		// Dot removal is on by default.
		return getDataGridModelRow(datagridId, true);
	}
	
	/**
	 * Headers only: no query runs, so the returned model has no cols set.
	 */
	public DataGridModel getDataGridModelRow(String datagridId, boolean isRomoveDot)
			throws VCIError {
		PortalVI p = UITools.getService().getPortalVIById(datagridId);
		PRM prm = UITools.getPRM(p.prm);
		
		Map<String, String> columnMap = new LinkedHashMap<String, String>(); 
		String sheetId = prm.getPrmItemList().get(0).getItemInObj();
		String []column = prm.getPrmItemList().get(0).getItemOutFields().split(",");
		for (int i = 0; i < column.length; i++) {
			columnMap.put(column[i], column[i]);
		}
		Map<String,List<String>> selectValues = new HashMap<String,List<String>>();
		Map<String,PRMItem> multiFiles = new HashMap<String,PRMItem>();
		Map<String,PRMItem> customCols = new HashMap<String,PRMItem>();
		Map<String,String> columnTypeMap = new HashMap<String,String>();
		List<RowModel> rows = getDataModelRows(columnMap,columnTypeMap,selectValues,multiFiles,customCols,sheetId,isRomoveDot,false);
		
		
		DataGridModel model = new DataGridModel();   
		model.setRows(rows);
		model.setIdField("oid");
		model.setSheetId(sheetId);
		model.setTitle(p.viName);
		model.setTypeName(p.typeName);
		return model;
	}
	
	/**
	 * Reads the sheet view's items to turn the requested column keys into headers and to sort
	 * columns by type into the output maps passed in. Returns the header list, first an "oid"
	 * entry then one per key of map in its current order.
	 */
	private List<RowModel> getDataModelRows(Map<String,String> map,Map<String,String> columnTypeMap,Map<String,List<String>> selectValues,
			Map<String,PRMItem> multiFiles,Map<String,PRMItem> customCols,String sheetId,boolean isRomoveDot,boolean isForm) throws VCIError{
		PortalVI sheet = UITools.getService().getPortalVIById(sheetId);
		PRM sheetPrm = UITools.getPRM(sheet.prm);
		Map<String,String> undiaplayMap = new HashMap<String,String>();
		// Each item contributes its field key; a requested key gets its label and type, any other
		// key is remembered as undisplayed.
		for(int i = 0 ; i <  sheetPrm.getPrmItemList().size(); i ++){
			String key = sheetPrm.getPrmItemList().get(i).getItemField(); //field
			// In form mode every field is inserted first, so the following check always succeeds.
			if(isForm){
				map.put(key, "");
			}
			if(map.containsKey(key)){
				map.put(key, sheetPrm.getPrmItemList().get(i).getItemName());// name
				columnTypeMap.put(key, sheetPrm.getPrmItemList().get(i).getItemType()); //itemType
				// Type names are compared ignoring case; multiFile and custom columns are kept so
				// they can be filled after the query.
				if(sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("multiFile")){
					multiFiles.put(key, sheetPrm.getPrmItemList().get(i));
				}else if(sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("custom")){
					customCols.put(key, sheetPrm.getPrmItemList().get(i));
				}
				// For a select column the item's value list is kept; an empty list makes
				// getDisplayValue fall back to the attribute's enum.
				if(sheetPrm.getPrmItemList().get(i).getItemType().equalsIgnoreCase("select")){
					selectValues.put(key, sheetPrm.getPrmItemList().get(i).getItemValueList());
				}
			}else{
				// Keys that the sheet defines but the grid does not show are collected separately
				// so they are not turned into headers.
				undiaplayMap.put(key, "");
			}
		}
		List<RowModel> rows = new ArrayList<RowModel>();    
	    
		// The first header is always the oid column, matching the model's id field.
		RowModel row = new RowModel("oid","oid");  
	    rows.add(row);  
	    // Keys the sheet does not define keep the key itself as their label, from the placeholder
	    // set by the caller.
	    Iterator<String> itor = map.keySet().iterator();
	    while(itor.hasNext()){
	    	String key  = itor.next();
	    	String cKey = "";
	    	// With dot removal, "owner.name" becomes the header key "ownername"; secondQuery
	    	// writes reference values under the same stripped form.
	    	if(isRomoveDot){
	    		cKey  = key.replaceAll("\\.", "");
	    	}else{
	    		cKey = key;
	    	}
	    	row = new RowModel(cKey,map.get(key));  
	        rows.add(row);
	    }
	    // Undisplayed fields are added only after the headers are built, so they take part in
	    // queries and display translation without appearing as columns.
	    map.putAll(undiaplayMap);
	    return rows;
	}
	/**
	 * Groups dotted keys under their first segment, for example "owner.name" and "owner.code" give
	 * {"owner": ["owner.name", "owner.code"]}; keys without a dot are left out, and no dotted key
	 * gives an empty map.
	 */
	private Map<String,List<String>> getReferenceColumnMap(Map<String, String> columnMap){
		Map<String,List<String>> referenceKeyMap = new HashMap<String,List<String>>();
		Iterator<String> itor = columnMap.keySet().iterator();
		while(itor.hasNext()){
			String key = itor.next();
			String []keyArray = key.split("\\.");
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
	/**
	 * Runs the two query passes and returns one map per record, keyed by lower-case attribute
	 * names plus derived keys such as oid and btmname.
	 */
	private List<Map<String, String>> queryBusinessObject(String typeName,String relationName,Map<String, String> columnMap,Map<String,List<String>> referenceKeyMap,String queryTemplate,
		Map<String,String>queryMap,boolean isRelated,boolean direction,Map<String,List<String>> selectValues,Map<String,String> conditions,boolean isRomoveDot,Map<String,String> orderMap,Map<String,String> columnTypeMap){
		try {
			List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
			Map<String,Map<String,String>> rowRefMap = new LinkedHashMap<String,Map<String,String>>();
			// firstQuery must run first because it fills rowRefMap with each row's
			// reference oids, which secondQuery needs.
			firstQuery(queryTemplate,isRelated,direction,columnMap,referenceKeyMap,rowRefMap,listMap,queryMap,selectValues,conditions,orderMap,columnTypeMap);
			// The reference pass runs only when some column key contains a dot.
			if(referenceKeyMap != null && referenceKeyMap.keySet().size() > 0){
				secondQuery(rowRefMap,typeName,relationName,isRelated,referenceKeyMap,listMap,isRomoveDot);
			}
			return listMap;
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// A failed query is only printed, and the caller then gets an empty list of rows.
		return new ArrayList<Map<String, String>>();
	}
	/**
	 * First pass: runs the template once and turns each returned object into a record map in
	 * listMap, and also stores, per record position, the values the reference pass will look up.
	 * Link mode and object mode differ in how oids are picked and what goes into rowRefMap.
	 */
	private void firstQuery(String queryTemplate, boolean isRelated, boolean direction,
			Map<String, String> columnMap, Map<String, List<String>> referenceKeyMap, Map<String, Map<String, String>> rowRefMap,
			List<Map<String, String>> listMap, Map<String, String> replaceMap, Map<String, List<String>> selectValues,
			Map<String, String> conditions, Map<String, String> orderMap, Map<String, String> columnTypeMap)
					throws VCIError, DocumentException {
		// 第一次查询，找出对象或者关联的OID
		QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
		Map<String,String> map = null;
		Map<String,String> refInstanceMap = null;
		String oid = "";
		int len = 0;
		// Link mode returns link objects whose attributes carry both ends, prefixed t_ and f_.
		if(isRelated){
			LinkObject[] linkObjects = null;
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText),queryTemplate);
			PageInfo pageInfo = null;
			// Paging applies only when both _PAGESIZE and _PAGENO are present; they must parse as
			// integers, and they are removed from the caller's map so they are not merged as
			// template values.
			if(replaceMap.containsKey("_PAGESIZE") && replaceMap.containsKey("_PAGENO")){
				int pageSize = Integer.valueOf(replaceMap.get("_PAGESIZE"));
				int pageNO = Integer.valueOf(replaceMap.get("_PAGENO"));
				replaceMap.remove("_PAGESIZE");
				replaceMap.remove("_PAGENO");
				pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
			}
			// Replacement values are merged into a parsed copy; the template id sent to the server
			// comes from the unmerged one, which keeps the same id.
			QueryTemplate replacedQt = OQTool.replaceQTValues(qt, replaceMap);
			if(conditions != null && conditions.size() > 0){
				Condition condition = OQTool.getCondition(conditions);
				Condition mergeCondition = OQTool.mergeCondition(replacedQt.getCondition(), condition, "and");
				replacedQt.setCondition(mergeCondition);
			}
			if(pageInfo != null){
				replacedQt.setPageInfo(pageInfo);
			}
			// Caller ordering, if any, replaces the template's ordering before the query XML is
			// produced.
			updateQTOrderCondition(orderMap,replacedQt, columnMap, columnTypeMap);
			linkObjects = QTClient.getService().findLTObjects(qt.getId(),OQTool.qtTOXMl(replacedQt).asXML());
			// The direction argument is overridden by the first column key: a key containing
			// "t_oid" selects the target end, any other key the source end; with no columns the
			// argument stands.
			Iterator<String> refIterator = columnMap.keySet().iterator();
			if(refIterator.hasNext()){
				String ckey = refIterator.next();
				if(ckey.indexOf("t_oid") >=0){
					direction = true;
				}else{
					direction = false;
				}
			}
			
			
			// Each link becomes one record; the link's own oid and ts are stored as linkoid and
			// linkts so they are kept apart from the end object's values.
			len = linkObjects.length;
			for(int i = 0 ; i < len ; i ++){
				map = new HashMap<String,String>();
				refInstanceMap = new LinkedHashMap<String,String>();
				oid = "";
				for(int j = 0 ; j  < linkObjects[i].hisAttrValList.length; j ++){

					if("oid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)) {
						map.put("linkoid", linkObjects[i].hisAttrValList[j].attrVal);
					} else if( "ts".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
						map.put("linkts", linkObjects[i].hisAttrValList[j].attrVal);
					}
					

					// Only the chosen end's attributes fill oid, revisionoid, nameoid and btmname;
					// for example with direction true, t_oid gives oid.
					if(direction){
						if("t_oid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							oid = linkObjects[i].hisAttrValList[j].attrVal;
							map.put("oid", linkObjects[i].hisAttrValList[j].attrVal);
						}else if("t_revisionoid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							map.put("revisionoid", linkObjects[i].hisAttrValList[j].attrVal);
						}else if("t_nameoid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							map.put("nameoid", linkObjects[i].hisAttrValList[j].attrVal);
						}else if("t_btwname".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							map.put("btmname", linkObjects[i].hisAttrValList[j].attrVal);
						}	
					}else{
						if("f_oid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							oid = linkObjects[i].hisAttrValList[j].attrVal;
							map.put("oid", linkObjects[i].hisAttrValList[j].attrVal);
						}else if("f_revisionoid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							map.put("revisionoid", linkObjects[i].hisAttrValList[j].attrVal);
						}else if("f_nameoid".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							map.put("nameoid", linkObjects[i].hisAttrValList[j].attrVal);
						}else if("f_btwname".equalsIgnoreCase(linkObjects[i].hisAttrValList[j].attrName)){
							map.put("btmname", linkObjects[i].hisAttrValList[j].attrVal);
						}
					}
					
					// Every attribute is also stored under its lower-case name; displayed columns
					// are first turned into labels by getDisplayValue.
					if(columnMap.containsKey(linkObjects[i].hisAttrValList[j].attrName.toLowerCase())){
						map.put(linkObjects[i].hisAttrValList[j].attrName.toLowerCase(),
								getDisplayValue(linkObjects[i].hisAttrValList[j].attrName.toLowerCase(), linkObjects[i].hisAttrValList[j].attrVal, selectValues));
					}else{
						map.put(linkObjects[i].hisAttrValList[j].attrName.toLowerCase(),
								linkObjects[i].hisAttrValList[j].attrVal);
					}
				}
				listMap.add(map);
				
				//第一次查询的时候需要同时查出参考属性的OID
				refIterator = columnMap.keySet().iterator();
				// For each dotted column the end object's oid is stored under that key, together
				// with a t_oid or f_oid entry chosen by whether the key contains "t_oid"; undotted
				// keys are skipped.
				boolean isFisrt = true;
				while(refIterator.hasNext()){
					String ckey  = refIterator.next();
					if(ckey.split("\\.").length == 1){
						continue;
					}
					if(isFisrt){
						if(ckey.indexOf("t_oid") >=0){
							refInstanceMap.put("t_oid", oid);
						}else{
							refInstanceMap.put("f_oid", oid);
						}
					}else{
						isFisrt = false;
					}
					refInstanceMap.put(ckey, oid);
				}
				// Rows are keyed by their position in listMap, so each row keeps its own
				// reference map even when oids repeat.
				rowRefMap.put(String.valueOf(i), refInstanceMap);
			}
			
			// Link mode ends here; the object branch below is not run.
			return ;
		}else {
			// Object mode repeats the same template setup and calls findBTMObjects instead.
			BusinessObject [] btmObjects = null;
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText),queryTemplate);
			PageInfo pageInfo = null;
			if(replaceMap.containsKey("_PAGESIZE") && replaceMap.containsKey("_PAGENO")){
				int pageSize = Integer.valueOf(replaceMap.get("_PAGESIZE"));
				int pageNO = Integer.valueOf(replaceMap.get("_PAGENO"));
				replaceMap.remove("_PAGESIZE");
				replaceMap.remove("_PAGENO");
				pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
			}
			QueryTemplate replacedQt = OQTool.replaceQTValues(qt, replaceMap);
			if(conditions != null && conditions.size() > 0){
				Condition condition = OQTool.getCondition(conditions);
				Condition mergeCondition = OQTool.mergeCondition(replacedQt.getCondition(), condition, "and");
				replacedQt.setCondition(mergeCondition);
			}
			if(pageInfo != null){
				replacedQt.setPageInfo(pageInfo);
			}
			updateQTOrderCondition(orderMap,replacedQt, columnMap, columnTypeMap);
			btmObjects = QTClient.getService().findBTMObjects(qt.getId(),OQTool.qtTOXMl(replacedQt).asXML());

			len = btmObjects.length;
			for(int i = 0 ; i < len ; i ++){
				map = new HashMap<String,String>();
				refInstanceMap = new HashMap<String,String>();
				oid = "";
				for(int j = 0 ; j  < btmObjects[i].hisAttrValList.length; j ++){

					// The four system attributes are copied unchanged under fixed keys and are
					// never translated.
					if("oid".equalsIgnoreCase(btmObjects[i].hisAttrValList[j].attrName)) {
						oid = btmObjects[i].hisAttrValList[j].attrVal;
						map.put("oid", btmObjects[i].hisAttrValList[j].attrVal);
					} else if("revisionoid".equalsIgnoreCase(btmObjects[i].hisAttrValList[j].attrName)) {
						map.put("revisionoid", btmObjects[i].hisAttrValList[j].attrVal);
					} else if("nameoid".equalsIgnoreCase(btmObjects[i].hisAttrValList[j].attrName)) {
						map.put("nameoid", btmObjects[i].hisAttrValList[j].attrVal);	
					} else if("btmname".equalsIgnoreCase(btmObjects[i].hisAttrValList[j].attrName)) {
						map.put("btmname", btmObjects[i].hisAttrValList[j].attrVal);
					} else{
						// Other attributes use their lower-case name; a displayed select or enum
						// column is turned into its label.
						if(columnMap.containsKey(btmObjects[i].hisAttrValList[j].attrName.toLowerCase())){
							map.put(btmObjects[i].hisAttrValList[j].attrName.toLowerCase(), 
									getDisplayValue(btmObjects[i].hisAttrValList[j].attrName.toLowerCase(), btmObjects[i].hisAttrValList[j].attrVal, selectValues));
						}else{
							map.put(btmObjects[i].hisAttrValList[j].attrName.toLowerCase(), 
									btmObjects[i].hisAttrValList[j].attrVal);
						}
						//第一次查询的时候需要同时查出参考属性的OID
						if(referenceKeyMap.keySet().contains(btmObjects[i].hisAttrValList[j].attrName.toLowerCase())){
							// When an attribute name is the prefix of dotted columns, its value is
							// kept for the reference pass; for example attribute "owner" with
							// value X gives {"owner": X} when "owner.name" is shown.
							refInstanceMap.put(btmObjects[i].hisAttrValList[j].attrName.toLowerCase(), btmObjects[i].hisAttrValList[j].attrVal);
						}
					}
				}
				listMap.add(map);
				// The record's position, not its oid, is the key, so rowRefMap lines up with
				// listMap in the reference pass.
				rowRefMap.put(String.valueOf(i), refInstanceMap);
			}
		}
	}
	/**
	 * Applies the caller's sort keys to the template; a null or empty orderMap leaves the
	 * template's ordering as it is.
	 */
	private void updateQTOrderCondition(Map<String, String> orderMap, QueryTemplate qt, Map<String,String> columnMap, Map<String,String> columnTypeMap) {
		if(orderMap == null || orderMap.size() == 0){
			return;
		}
		// A template without an order list gets a new empty one attached, so additions below reach
		// the template.
		List<OrderInfo> orderInfoList = qt.getOrderInfoList();
		if(orderInfoList == null){
			orderInfoList = new ArrayList<OrderInfo>();
			qt.setOrderInfoList(orderInfoList);
		}
		Iterator<String> itor = orderMap.keySet().iterator();
		// Sort levels are numbered from 1 in the iteration order of orderMap, so that order sets
		// the priority.
		int i = 1;
		boolean isFirst = true;
		while(itor.hasNext()){
			String key  = itor.next();
			// Sort keys come in the dot-stripped form; unknown keys and unsortable types are
			// skipped without error.
			String ckey = getTrueColumnName(columnMap,key);
			if(ckey == null){
				continue;
			}
			boolean isOk = isOrder(columnTypeMap,ckey);
			if(!isOk){
				continue;
			}else{
				ckey = ckey.toUpperCase();
			}
			// The template's own ordering is cleared only when the first usable key is found, so
			// if no key is usable the stored ordering stays.
			if(isFirst && orderInfoList.size() > 0){
				orderInfoList.clear();
				isFirst = false;
			}
			String value = orderMap.get(key);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setLevel(i);
			orderInfo.setOrderField(ckey);
			// Only "DESC", in any case, sorts descending; any other value, including null, sorts
			// ascending. Example: {"ownername": "desc"} with column "owner.name" gives level 1,
			// field "OWNER.NAME", DESC.
			if(value != null && value.equalsIgnoreCase("DESC")){
				orderInfo.setOrderMode("DESC");
			}else{
				orderInfo.setOrderMode("ASC");
			}
			orderInfoList.add(orderInfo);
			i++;
		}
	}
	/**
	 * Maps a dot-stripped name back to its column key, for example "ownername" to "owner.name";
	 * keys with two or more dots are never matched, and null means no match.
	 */
	private String getTrueColumnName(Map<String,String> columnMap,String column){
		Iterator<String> itor = columnMap.keySet().iterator();
		while(itor.hasNext()){
			String key = itor.next();
			if(key.split("\\.").length < 3){
				if(column.equals(key.replaceAll("\\.", ""))){
					return  key;
				}
			}
		
		}
		return null;
	}
	/**
	 * A column can be sorted only when the sheet gives it a type and that type is not file,
	 * multiFile or custom, compared ignoring case.
	 */
	private boolean isOrder(Map<String,String> columnTypeMap,String column){
		String columnType = columnTypeMap.get(column);
		if(columnType == null || columnType.equalsIgnoreCase("file") || 
				columnType.equalsIgnoreCase("multiFile") || columnType.equalsIgnoreCase("custom")){
			return false;
		}
		return true;
	}
	/**
	 * Counts matches for an ad hoc query built from the conditions map rather than a stored
	 * template; a null or empty map returns 0 without calling the server.
	 */
	public int fetchConditionResultCount(boolean isRelated,boolean direction,Map<String,String> conditions) throws VCIError{
		int count = 0;
		if(conditions == null || conditions.size() == 0){
			return 0;
		}
		// Link mode reads the control keys linkType, type and fromToOid and removes them from the
		// caller's map, so the entries left become attribute conditions.
		if(isRelated){
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("ltQuery");
			qt2.setLinkType(conditions.get("linkType"));
			qt2.setType("link");
			List<String> clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);
			String queryType = conditions.get("type");
			String fromOrToOid =  conditions.get("fromToOid");
			conditions.remove("type");
			conditions.remove("linkType");
			conditions.remove("fromToOid");
			// true queries in the "positive" direction, false in the "opposite" one.
			if(direction){
				qt2.setDirection("positive");
			}else{
				qt2.setDirection("opposite");
			}
			// Paging keys are handled as in firstQuery and also removed from the caller's map.
			if(conditions.containsKey("_PAGESIZE") && conditions.containsKey("_PAGENO")){
				int pageSize = Integer.valueOf(conditions.get("_PAGESIZE"));
				int pageNO = Integer.valueOf(conditions.get("_PAGENO"));
				conditions.remove("_PAGESIZE");
				conditions.remove("_PAGENO");
				PageInfo pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
				qt2.setPageInfo(pageInfo);
			}
			Condition cond = OQTool.getConditionForLink(qt2.getDirection(), fromOrToOid, queryType,conditions);
			qt2.setCondition(cond);
			count = (int) QTClient.getService().findTotalCount(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
		}else{
			// Object mode uses "type" as the business type, removes it, and turns every remaining
			// entry into a condition.
			QueryTemplate qt2 = new QueryTemplate();
			qt2.setId("btmQuery");
			qt2.setBtmType(conditions.get("type"));
			qt2.setType("btm");
			List<String> clauseList = new ArrayList<String>();
			clauseList.add("*");
			qt2.setClauseList(clauseList);
			conditions.remove("type");
			if(conditions.containsKey("_PAGESIZE") && conditions.containsKey("_PAGENO")){
				int pageSize = Integer.valueOf(conditions.get("_PAGESIZE"));
				int pageNO = Integer.valueOf(conditions.get("_PAGENO"));
				conditions.remove("_PAGESIZE");
				conditions.remove("_PAGENO");
				PageInfo pageInfo = new PageInfo();
				pageInfo.setPageNO(pageNO);
				pageInfo.setRowCount(pageSize);
				qt2.setPageInfo(pageInfo);
			}
			Condition cond = OQTool.getCondition(conditions);
			qt2.setCondition(cond);
			count = (int) QTClient.getService().findTotalCount(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
		}
		return count;
	}
	/**
	 * Turns a stored value into its label for select columns; other columns, and values with no
	 * match, are returned unchanged.
	 */
	private String getDisplayValue(String key,String value,Map<String,List<String>> selectValues){
		if(!selectValues.containsKey(key)){
			return value;
		}else{
			// An empty configured list means the labels come from the attribute's enum definition.
			if(selectValues.get(key).size() == 0) {
				// 首先取到属性所对应的AttribItem
				return getEnumDisplayValue(key,value);
	        }else{
				// Each entry has the form label{value}, for example "Closed{2}": with value "2"
				// the result is "Closed". Every entry must contain both braces, and the first
				// match wins.
				List<String> list = selectValues.get(key);
				for(int i = 0 ; i < list.size(); i ++){
					String valueStr= list.get(i);
					String ckey  = valueStr.substring(0, valueStr.indexOf("{"));
					String cvalue = valueStr.substring(valueStr.indexOf("{")+1, valueStr.indexOf("}"));
					if(value.equals(cvalue)){
						return ckey;
					}
				}
			}
		}
		return value;
	}


	/**
	 * Finds the label of a value through the field's attribute, the attribute's enum name and the
	 * enum's children, each cached on this instance after first use.
	 */
	private String getEnumDisplayValue(String field,String value) {
		AttribItem attr = null;
		if (attributeMap.containsKey(field)) {
			attr = attributeMap.get(field);
		} else {
			attr = ApProvider.getInstance().getAbItemByName(field);
			attributeMap.put(field, attr);
		}
		String enumName = null;
		if (enumNameMap.containsKey(field)) {
			enumName = enumNameMap.get(field);
		} else {
			enumName = ApProvider.getInstance().getOtherValueByType(attr.other,"enumName");
			enumNameMap.put(field,enumName);
		}

		// With no enum name the value is returned unchanged; otherwise the name of the first child
		// whose value equals it is returned.
		if(enumName != null && !enumName.equals("")){
			EnumItem enumItem = null;
			if(enumItemMap.containsKey(enumName)){
				enumItem = enumItemMap.get(enumName);
			}else{
				enumItem = EnumProvider.getInstance().getEnumByName(enumName);
				enumItemMap.put(enumName,enumItem);
			}
			for (EnumChild child : enumItem.children) {
				if (value.equals(child.value)) {
					return child.name;
				}
			}
		}
		return value ;
	}
	/*第二次查询，获取全部参考属性值，根据OID*/
	private void secondQuery(Map<String, Map<String, String>> rowRefMap,String typeName,String relationName,boolean isRelated,
			Map<String,List<String>> referenceKeyMap,List<Map<String,String>> listMap,boolean isRomoveDot){
		// Second pass: builds one reference query per key found in the per-record maps, runs them
		// in one call and writes the results back into each record. Results are matched to records
		// by position: the i-th value of each result belongs to the i-th record.
		Iterator<String> itor = rowRefMap.keySet().iterator();
		// LinkedHashMap keeps query order equal to insertion order, which is the order of the
		// results returned.
		Map<String,String> queryMap = new LinkedHashMap<String,String>();
		boolean isFirstRow = true;
		String firstCol = "";
		// Link mode names queries after the relation, object mode after the type.
		String ctypeName = typeName;
		if(isRelated){
			ctypeName = relationName;
		}
		while(itor.hasNext()){
			String key = itor.next();
			Map<String,String> instanceMap = rowRefMap.get(key);
			Iterator<String> citor = instanceMap.keySet().iterator();
			while(citor.hasNext()){
				String ckey = citor.next();
				String cVal = instanceMap.get(ckey);
				
				// The first record creates each query string and later records append their value,
				// for example two records with owners A and B give "issue.owner=A,B".
				if(isFirstRow){
					queryMap.put(ckey, ctypeName+"."+ckey+"="+cVal);
				}else{
					queryMap.put(ckey, queryMap.get(ckey)+","+cVal);
				}
				
				
				// In object mode each dotted column under a prefix gets its own query with the
				// same oids, for example "issue.owner.name=A,B".
				List<String> rList = referenceKeyMap.get(ckey);
				if(rList != null && !isRelated){
					for(int i = 0 ; i < rList.size() ; i ++){
						if(isFirstRow){
							queryMap.put(rList.get(i), ctypeName+firstCol+"."+rList.get(i)+"="+cVal);
						}else{
							queryMap.put(rList.get(i), queryMap.get(rList.get(i))+","+cVal);
						}
					}
				}
			}
			isFirstRow = false;
		}
		
		
		// Nothing is queried when no record carried reference values.
		if(queryMap.size() > 0){
			int colNum = queryMap.size();
			RefPath[] refPaths = queryReference(queryMap,typeName);
			// A failed reference query leaves the records without reference values.
			if(refPaths == null){
				return;
			}
			for(int i = 0 ; i < listMap.size();i++){
				Map<String,String> rowVal = listMap.get(i);
				for(int j = 0 ; j < colNum ; j++){
					String key = queryMap.keySet().toArray(new String[colNum])[j];
					// Prefix keys only carry oids, so only the full dotted keys are written back
					// to records.
					if(!referenceKeyMap.containsKey(key)){
						String []keys = key.split("\\.");
						String cVal = "";
						// When a result has fewer values than there are records, the later records
						// get an empty string; each value found is turned into its enum label
						// using the key's last segment.
						if( i < refPaths[j].values.length){
							cVal = getEnumDisplayValue(keys[keys.length-1], refPaths[j].values[i].value);
						}
						String refereceKey  ="";
						// The write-back key follows the same dot rule as the headers so each
						// value lands under its column.
						if(isRomoveDot){
							refereceKey = queryMap.keySet().toArray(new String[colNum])[j].replaceAll("\\.","");
						}else{
							refereceKey = queryMap.keySet().toArray(new String[colNum])[j];
						}
						rowVal.put(refereceKey, cVal);
					}
				}
			}
		}else{
			return;
		}
	}
	/**
	 * Runs every query string of the map in one call to the reference query facade, in the map's
	 * order, so result j answers query j.
	 */
	private RefPath[] queryReference(Map<String,String> map,String typeName){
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
		// Any failure, even an Error, is printed and turned into null, which the caller treats as
		// no results.
		return null;
	}
	
	@Override
	public PortalVI getFormViewById(String formId)throws VCIError {
		return UITools.getService().getPortalVIById(formId);
	}

	@Override
	public PLTabPage[] getPageLayoutTab(String typeName, String pageLayoutName) throws VCIError {
		return UITools.getService().getPLTabPagesByTypeANDCode(typeName, pageLayoutName);
	}

	@Override
	public PortalVI getTableDefinationByTypeAndTableName(String type, String tableName) throws VCIError {
		return UITools.getService().getPortalVIByTypeNameAndVIName(type, tableName);
	}

	/**
	 * Returns the first layout of the type whose code equals contextName exactly, or null when
	 * none matches.
	 */
	@Override
	public PLUILayout getContextDefination(String type, String contextName)throws VCIError {
		PLUILayout [] obj = UITools.getService().getPLUILayoutsByRelatedType(type);
		PLUILayout context = null;
		for(int i = 0; i < obj.length; i ++){
			if(obj[i].plCode.equals(contextName)){
				context = obj[i];
				break;
			}
		}
		return context;
	}
	public PLTabPage[] getTabDefinationByContextId(String contextId)throws VCIError{
		return UITools.getService().getPLTabPagesByPageDefinationOId(contextId);
	}
	/**
	 * Page definitions are looked up by the oid of their page context, here the tab id.
	 */
	public PLPageDefination[] getPageDefinationById(String tabId) throws Throwable{

		return UITools.getService().getPLPageDefinationsByPageContextOId(tabId);
	}
	
	/**
	 * Fetches every object of the type with all attributes, with no condition and no paging.
	 */
	public BusinessObject[] getAllTypeInfo(String typeName) throws VCIError{
		QueryTemplate qt2 = new QueryTemplate();
		qt2.setId("btm");
		qt2.setBtmType(typeName);
		qt2.setType("btm");
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt2.setClauseList(clauseList);
		return QTClient.getService().findBTMObjects(qt2.getId(), OQTool.qtTOXMl(qt2).asXML());
	}
	
	/**
	 * Fills each multi-file column of every record with the files attached to it. A column with a
	 * custom class is handed to that class instead and the default lookup is skipped.
	 */
	private void fetchObjectRelatedOids(Map<String,PRMItem> prmMap,List<Map<String,String>> cols) throws VCIError{
		Iterator<String> fileItor = prmMap.keySet().iterator();
		while(fileItor.hasNext()){
			String key = fileItor.next();
			PRMItem prm = prmMap.get(key);
			String customCls = prm.getItemCustomClass();
			// The class must have a public no-argument constructor and implement ICustomDefine;
			// reflection failures are printed and leave that column untouched.
			if(customCls != null && !customCls.trim().equals("")){
				try {
					Class<?> cls  = Class.forName(customCls);
					ICustomDefine custom = (ICustomDefine)cls.getConstructor().newInstance();
					custom.getCustomValue(key,prmMap,cols);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				continue;
			}
			// All record oids are collected so the files for every record come back in one call.
			Iterator<Map<String,String>> itor = cols.iterator();
			Map<String,Map<String,String>> cboMap = new HashMap<String,Map<String,String>>();
			List<String> idList = new ArrayList<String>();
			while(itor.hasNext()){
				Map<String,String> map = itor.next();
				String oid = map.get("oid");
				idList.add(oid);
				cboMap.put(oid, map);
			}
			ICommonFileUI fileUI = new CommonFileUI();
			BusinessObject[] bos = fileUI.getMultiObjectFiles(idList.toArray(new String[0]));
			// Files are grouped by the document id attribute, which links each file to the record
			// it belongs to.
			Map<String,List<BusinessObject>> sboFiles = new HashMap<String,List<BusinessObject>>(); 
			for(int i = 0 ; i < bos.length; i ++){
				String oid = ObjectTool.getBOAttributeValue(bos[i],FileObjectType.SELECT_DOCUMENT_ID);
				if(sboFiles.get(oid) == null){
					List<BusinessObject> fileBO = new ArrayList<BusinessObject>();
					fileBO.add(bos[i]);
					sboFiles.put(oid, fileBO);
				}else{
					List<BusinessObject> fileBO = sboFiles.get(oid);
					fileBO.add(bos[i]);
				}
			}
			// cboMap holds one record per oid, so when two records share an oid only the later one
			// is filled; records with no files keep their current value.
			Iterator<String> boIter = cboMap.keySet().iterator();
			while(boIter.hasNext()){
				String oid = boIter.next();
				if(sboFiles.get(oid) == null){
					continue;
				}
				BusinessObject[] fileBo = sboFiles.get(oid).toArray(new BusinessObject[0]);
				StringBuffer idBuffer = new StringBuffer();
				for(int i = 0 ; i < fileBo.length; i ++){
					if(i != 0){
						idBuffer.append(",");
					}
					// The cell becomes "fileOid:fileName" pairs joined by commas.
					idBuffer.append(fileBo[i].oid).append(":").append(fileBo[i].name);
				}
				Map<String,String>  map = cboMap.get(oid);
				map.put(key, idBuffer.toString());
			}
		}
	}
	/**
	 * Hands each custom column to its configured class, which fills the values itself.
	 */
	private void fetchCustomColumns(Map<String,PRMItem> prmMap,List<Map<String,String>> cols) throws VCIError{
		Iterator<String> itor = prmMap.keySet().iterator();
		while(itor.hasNext()){
			String key = itor.next();
			PRMItem prm = prmMap.get(key);
			String sql = prm.getItemAddFilter();
			// A custom column with no add-filter text is skipped and keeps the value from the
			// query.
			if(sql == null || sql.trim().equals("")){
				continue;
			}
			String customCls = prm.getItemCustomClass();
			// Every failure, including class loading and the custom code itself, is printed and
			// does not stop the remaining columns.
			try {
				Class<?> cls  = Class.forName(customCls);
				ICustomDefine custom = (ICustomDefine)cls.getConstructor().newInstance();
				custom.getCustomValue(key,prmMap,cols);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Finds the template id of the form shown for a type and context; an empty string means no
	 * context or no tab was found.
	 */
	public String getFormNameByByTypeAndContext(String type, String contextName) throws Throwable{
		PLUILayout context = getContextDefination(type, contextName);
		if(context == null){
			return "";
		}
		// Only tabs of kind 2 of the context are read, and the first one is used.
		PLTabPage[]  tabs = UITools.getService().getTabPagesByContextIdAndType(context.plOId,(short)2);
		if(tabs.length < 1){
			return "";
		}
		// The first page definition of that tab is parsed and its template id returned; null parse
		// output also gives an empty string.
		PLPageDefination[] pageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(tabs[0].plOId);
		PLDefination defination = UITools.getPLDefination(pageDefinations[0].plDefination);
		if(defination == null){
			return "";
		}
		return defination.getTemplateId();
	}
	
	/**
	 * Sample run that loads a grid in link mode with replacement values for type, link type and
	 * f_oid, keeps dots in keys and prints the model.
	 */
	public static void main(String []args){
		DataModelFactory factory = new DataModelFactory();
		DataGridModel data = null;
		try {
			Map<String,String> replaceMap = new HashMap<String,String>();  
			replaceMap.put("type", "issue");
			replaceMap.put("linkType", "IssueRelation");
			replaceMap.put("f_oid", "55EF9EA0-5EE2-83BE-24B3-1B919788F802");
			data = factory.getDataGridModelById("1504A199-F286-B19D-C39B-C21F2278701D","issue","IssueRelation",replaceMap,true,true,null,false,null);
			System.out.println(data);
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}
}
