/*
 * Runs a named query template against the object service and turns the returned business objects
 * into one string map per table row. getNewObjectDataList drives the chain: getNewCustomQt loads
 * the template and applies replacements, ANDed conditions, paging and ordering; the result is
 * flattened and reference columns are filled by a second query through DataModelProcessor and
 * connectSecondQueryResult. Custom and file columns are then written into the same row maps by
 * reflectively loaded ICustomDefine classes, so each later step sees what the earlier ones wrote.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.query.data.RefPath;
import com.taltatro.omd.utils.ObjectTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class TableDataUtilNew extends TableDataUtil {
	/**
	 * Custom columns run before file columns, so a file-column class can read values a custom
	 * class already put into the rows; either step is skipped when its map is null or empty.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public List<Map<String,String>> getNewObjectDataList(String qtName, Map<String, String> replaceMap, Map<String, List<String>> conditionMap,
			PageInfo pageInfo,List<OrderInfo> orderInfos,String showType,Map<String,String> queryColumnsMap,Map<String,PRMItem> customMap,Map<String,PRMItem> fileMap) throws VCIError{
		DataModelProcessor processor=new DataModelProcessor();
		BusinessObject[] objs=getNewBusinessObjectByQueryTemplate(qtName, replaceMap, conditionMap, pageInfo, orderInfos);
		List<Map<String,String>> datas=getObjectDataSecondList(processor,objs,showType,queryColumnsMap);
		if(customMap!=null&&customMap.size()>0){
			getCustomValue(customMap,datas);
		}
		if(fileMap!=null&&fileMap.size()>0){
			getFileColValue(fileMap,datas);
		}
		return datas;
	}

	/**
	 * Sends the customized template's id and XML text to findBTMObjects; a VCIError passes through
	 * unchanged, and any other exception is rewrapped as a VCIError carrying only its message.
	 */
	public BusinessObject[] getNewBusinessObjectByQueryTemplate(String queryTemplate,Map<String,String> replaceMap,Map<String,List<String>> conditionMap,PageInfo pageInfo,List<OrderInfo> orderInfos) throws VCIError {
		BusinessObject[] result = null;
		try {
			QueryTemplate customQt =getNewCustomQt(queryTemplate,replaceMap,conditionMap,pageInfo,orderInfos);	
			result = QTClient.getService().findBTMObjects(customQt.getId(), OQTool.qtTOXMl(customQt).asXML());
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception e) {
			VCIError vcierror = new VCIError("",
					new String[] { e.getMessage() });
			throw vcierror;
		}
		return result;
	}
	
	/**
	 * 添加condition和分页,排序等信息到qt中
	 * @param queryTemplate
	 * @return
	 * @throws VCIError
	 * @throws DocumentException
	 */
	private QueryTemplate getNewCustomQt(String queryTemplate,
			Map<String, String> replaceMap,Map<String, List<String>> conditionMap,PageInfo pageInfo,List<OrderInfo> orderInfos) throws VCIError,
			DocumentException {
		// Each value of each conditionMap key becomes its own single-entry condition ANDed onto
		// the current one, so key "a" with ["1","2"] adds two conditions that must both hold. A
		// non-null pageInfo or orderInfos replaces the template's own; null leaves it as loaded.
		QueryTemplate customQt = null;
		try {
			QTInfo wrapper = QTDClient.getService().getQT(queryTemplate);
			QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
			customQt = OQTool.replaceQTValues(qt, replaceMap);
			//condition合并规则:每个条件都以and合并到qt中
			if(conditionMap!=null&&conditionMap.size()>0){
				Iterator<String> itor=conditionMap.keySet().iterator();
				while(itor.hasNext()){
					String key=itor.next();
					List<String> list=conditionMap.get(key);
					for(int i=0;i<list.size();i++){
						Map<String, String> cMap=new HashMap<String, String>();
						cMap.put(key, list.get(i));
						Condition condition=OQTool.getCondition(cMap);
						Condition mergeCondition=OQTool.mergeCondition(customQt.getCondition(), condition, "and");
						customQt.setCondition(mergeCondition);
					}
				}
			}
			//page
			if(pageInfo!=null){
				customQt.setPageInfo(pageInfo); 
			}
			//order
			if(orderInfos!=null){
				customQt.setOrderInfoList(orderInfos);
			}
		} catch (VCIError vcie) {
			throw vcie;
		} catch (Exception e) {
			VCIError vcierror = new VCIError("",
					new String[] { e.getMessage() });
			throw vcierror;
		}
		return customQt;

	}
    /**
     * Rows come from the objects first; only when the requested columns include reference
     * attributes is a second query run, and its values are written into those same maps before
     * they are copied into a list in array order.
     */
    private List<Map<String,String>> getObjectDataSecondList(DataModelProcessor processor,BusinessObject[] objs,String showType,Map<String,String> queryColumnsMap) {
        Map<String,String>[] res = new LinkedHashMap[0];
        
		res = CBOHelper.getBOValueMap(objs);
		Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(queryColumnsMap);

		if (referenceKeyMap != null && referenceKeyMap.size() > 0) {
			Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
			List<String> referenceList = new LinkedList<String>();

			while (referenceKey.hasNext()) {
				referenceList.add(referenceKey.next());
			}
			
			Map<String,Map<String,String>> rowRefMap = new LinkedHashMap<String,Map<String,String>>();
			Map<String,Boolean> emptyCheckMap = new LinkedHashMap<String,Boolean>();
			// rowRefMap holds each object's reference values keyed by oid, so objects sharing an
			// oid collapse into the last one's entry; a null attribute is stored as an empty
			// string.
			for(BusinessObject obj : objs){
				String boOid = obj.oid;
				Map<String,String> refMap = new LinkedHashMap<String,String>();
				for (int j = 0; j < referenceList.size(); j++) {
					String refKey = referenceList.get(j);
					String refVal = ObjectTool.getBOAttributeValue(obj, refKey);
					if(refVal==null){
						refVal = "";
						// A key is treated as empty only when no object has a value for it.
						if(!emptyCheckMap.containsKey(refKey)){
							emptyCheckMap.put(refKey, true);
						}
					}else{
						// Once any object has a value the flag stays false, because a later null
						// sets it only when the key is absent; values null, "x", null leave it
						// false.
						emptyCheckMap.put(refKey, false);
					}
					refMap.put(refKey, refVal);
				}
				rowRefMap.put(boOid, refMap);
			}
			
			Map<String,String> emptyMap = new HashMap<String,String>();
			
			Iterator<String> emptyCheckItor = emptyCheckMap.keySet().iterator();
			List<String> delKeyList = new ArrayList<String>();
			while(emptyCheckItor.hasNext()){
				String emptyCheckKey = emptyCheckItor.next();
				boolean emptyCheckVal = emptyCheckMap.get(emptyCheckKey);
				// Keys with a value in at least one row are kept. Keys empty in every row are
				// removed from referenceKeyMap and, below, from every row's map, so neither map
				// handed to the second query contains them.
				if(!emptyCheckVal){
					continue;
				}
				List<String> list=  referenceKeyMap.get(emptyCheckKey);
				emptyMap.put(emptyCheckKey, "");
				for(int j=0;j< list.size();j++){
					emptyMap.put(list.get(j),"");
				}
				referenceKeyMap.remove(emptyCheckKey);
				delKeyList.add(emptyCheckKey);
			}
			if(delKeyList.size()>0){
				Iterator<String> itor = rowRefMap.keySet().iterator();
				while(itor.hasNext()){
					Map<String,String> crowMap = rowRefMap.get(itor.next());
					for(int i=0;i<delKeyList.size();i++){
						crowMap.remove(delKeyList.get(i));
					}
				}
			}
			// connectSecondQueryResult pairs secQueryMap's keys with the returned RefPath array by
			// position, so their orders must match.
			Map<String, String> secQueryMap = processor.getQueryBusinessObjectCondition(showType, rowRefMap, referenceKeyMap);

            RefPath[] refPaths = processor.queryReference(secQueryMap, showType);
            connectSecondQueryResult(res, refPaths, secQueryMap, referenceKeyMap);
        }
        List<Map<String, String>> listRes = new LinkedList<Map<String, String>>();
        for (Map<String, String> resMap : res) {
            listRes.add(resMap);
        }
        return listRes;
    }
    

	/**
	 * Column j takes secQueryMap's j-th key and refPaths[j], row i takes values[i]. Keys still in
	 * referenceKeyMap are skipped; a RefPath with fewer values than rows leaves later rows
	 * untouched, and a null refPaths changes nothing.
	 */
	private void connectSecondQueryResult(Map<String,String>[] res,RefPath[] refPaths,Map<String, String> secQueryMap,Map<String, List<String>> referenceKeyMap){
		if(refPaths!=null){
			int colNum = secQueryMap.size();
			for(int i=0;i<res.length;i++){
				Map<String, String> rowVal = res[i];
				for(int j=0;j<colNum;j++){
					String key = secQueryMap.keySet().toArray(new String[colNum])[j];
					if(!referenceKeyMap.containsKey(key)){
						if(refPaths[j].values.length>i){
							String cVal = refPaths[j].values[i].value;
							rowVal.put(secQueryMap.keySet().toArray(new String[colNum])[j], cVal);
						}
					}
				}
			}
		}
	}
	/**
	 * 自定义显示内容
	 * @param customMap
	 * @param datas
	 * @throws VCIError 
	 */
	private void getCustomValue(Map<String, PRMItem> customMap, List<Map<String, String>> datas) throws VCIError{
		// Keys whose PRMItem has a null or empty custom class are skipped; the rest run in map
		// iteration order against the shared rows.
		Iterator<String> itor=customMap.keySet().iterator();
		String key="";
		while(itor.hasNext()){
			key=itor.next();
			PRMItem prm=customMap.get(key);
			String customCls=prm.getItemCustomClass();
			if(customCls==null||"".equals(customCls))continue;
			executeSetCustomValue(customCls, key, customMap, datas);
		}
	}


	//实例化自定义类(类名后可用?附带参数),执行其getCustomValue方法填充datas
	private void executeSetCustomValue(String customCls,String key,Map<String, PRMItem> customMap, List<Map<String, String>> datas){
		try{
			// The spec "a.b.Custom?mode=1" for key "col" loads a.b.Custom and passes key
			// "col?mode=1"; a "?" at index 0 is not split. The class needs a public no-arg
			// constructor and must implement ICustomDefine; any failure is printed and swallowed,
			// so rows may be partly filled while later keys still run.
			int paramIndex=customCls.indexOf("?");
			String param="";
			if(paramIndex>0){
				param=customCls.substring(paramIndex+1);
				customCls=customCls.substring(0,paramIndex);
			}
			Class<?> cls=Class.forName(customCls);
			ICustomDefine custom = (ICustomDefine) cls.getConstructor().newInstance();
			if(param!=null&&!"".equals(param)){
				key=key+"?"+param;
			}
			custom.getCustomValue(key, customMap, datas);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	// ************************【获取file列数据】************************
	private void getFileColValue(Map<String, PRMItem> fileMap, List<Map<String, String>> datas) throws VCIError{
		// Every file column is handled, falling back to the default interceptor class when none is
		// set, and the class receives fileMap rather than customMap.
		try {
			String customCls="";
			Iterator<String> itor=fileMap.keySet().iterator();
			String key="";
			while(itor.hasNext()){
				key=itor.next();
				PRMItem prm=fileMap.get(key);
				customCls=prm.getItemCustomClass();
				if(customCls==null||"".equals(customCls)){
					customCls="plm.portal.custom.CustomFileInterceptor";
				}
				executeSetCustomValue(customCls, key, fileMap, datas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
