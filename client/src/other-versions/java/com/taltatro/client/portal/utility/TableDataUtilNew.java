/*
 * Runs a named query template and turns the returned business objects into rows of string maps,
 * then adds reference, custom and file-column values to those rows. getNewObjectDataList drives
 * the work. getNewCustomQt loads the template text, applies the replacement values, ANDs in each
 * extra condition and sets paging and ordering; the finished template is then sent to the query
 * service. getObjectDataSecondList converts the objects to maps, runs a second reference query
 * through DataModelProcessor, and merges its values back by column position and row index. Last,
 * classes named in the PRMItem settings are loaded by reflection and write further values into the
 * same row maps.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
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

/**
 * Overrides getNewObjectDataList from TableDataUtil and adds the helpers it uses.
 */
public class TableDataUtilNew extends TableDataUtil{
    @Override
    public List<Map<String,String>> getNewObjectDataList(String qtName, Map<String, String> replaceMap,
                                                         Map<String, List<String>> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos, String showType, Map<String, String> queryColumnsMap,
                                                         Map<String, PRMItem> customMap,Map<String, PRMItem> fileMap) throws PLException {

        // One processor is created per call and passed down, so that finding reference columns and
        // querying them use the same instance.
        DataModelProcessor processor = new DataModelProcessor();
        BusinessObject[] objs = getNewBusinessObjectByQueryTemplate(qtName, replaceMap, conditionMap, pageInfo, orderInfos);
        List<Map<String, String>> datas = getObjectDataSecondList(processor, objs,showType,queryColumnsMap);
        // Custom values run before file columns, so a file-column class can see values that custom
        // classes have already written into the rows.
        if(customMap!=null && customMap.size()>0) {//自定义项
            getCustomValue(customMap, datas);
        }
        if(fileMap!=null && fileMap.size()>0) {//文件列
            getFileColValue(fileMap, datas);
        }
        return datas;
    }
    public BusinessObject[] getNewBusinessObjectByQueryTemplate(String queryTemplate, Map<String, String> replaceMap,
                                                                Map<String, List<String>> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos) throws PLException {
        BusinessObject[] result = null;
        try {
            QueryTemplate customQt = getNewCustomQt(queryTemplate, replaceMap, conditionMap, pageInfo, orderInfos);
            // The template is converted to XML only after all conditions, paging and ordering are
            // applied, and it is sent together with its id.
            result = QTClient.getService().findBTMObjects(customQt.getId(),OQTool.qtTOXMl(customQt).asXML());
        } catch (PLException plEx) {
            throw plEx;
        } catch (Exception e) {
            PLException plError = new PLException("", new String[]{e.getMessage()});
            throw plError;
        }
        return result;
    }

    /**
     * 执行查询时的查询模板
     *
     * @param queryTemplate
     * @param replaceMap
     * @param conditionMap
     * @param pageInfo
     * @param orderInfos
     * @return
     * @throws PLException
     * @throws DocumentException
     */
    private QueryTemplate getNewCustomQt(String queryTemplate, Map<String, String> replaceMap,
                                         Map<String, List<String>> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos)
            throws PLException, DocumentException {
        QueryTemplate customQt = null;
        try {
            // The template text comes from the OMD service and is parsed as XML; a parse error
            // reaches the caller as a wrapped PLException.
            QTInfo wrapper = ServiceProvider.getOMDService().getQTDService().getQT(queryTemplate);
            QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
            // Values from replaceMap are applied first, before the extra conditions below are
            // merged.
            customQt = OQTool.replaceQTValues(qt, replaceMap);
            if (conditionMap != null && conditionMap.size() > 0) {//存放查找条件
                Iterator<String> itor = conditionMap.keySet().iterator();
                while (itor.hasNext()) {
                    String key = itor.next();
                    List<String> list = conditionMap.get(key);
                    // Each value in a key's list becomes its own one-entry condition, ANDed onto
                    // the current condition. So {status=[A,B]} adds two status conditions that
                    // must both hold, and an empty list adds none.
                    for (int i = 0; i < list.size(); i++) {//如果存在多个，则拼接
                        Map<String, String> cMap = new HashMap<String, String>();
                        cMap.put(key, list.get(i));
                        Condition condition = OQTool.getCondition(cMap);
                        Condition mergeCondition = OQTool.mergeCondition(customQt.getCondition(), condition, "and");
                        customQt.setCondition(mergeCondition);
                    }
                }
            }
            // A null pageInfo or orderInfos leaves the paging or ordering defined in the template
            // itself.
            if (pageInfo != null) {
                customQt.setPageInfo(pageInfo);
            }

            if (orderInfos != null) {
                customQt.setOrderInfoList(orderInfos);
            }

        } catch (PLException plEx) {
            throw plEx;
        } catch (Exception e) {
            PLException plError = new PLException("", new String[]{e.getMessage()});
            throw plError;
        }
        return customQt;
    }

    /**
     * 获取对象数据，并拼接引用属性二次查询的结果
     * @param objs
     * @param showType
     * @param queryColumnsMap 查询的列
     * @return
     */
    private List<Map<String, String>>
    getObjectDataSecondList(DataModelProcessor processor,BusinessObject[] objs,String showType,Map<String,String> queryColumnsMap){
        // res holds one map per object, in the order of objs. connectSecondQueryResult depends on
        // this order, because it pairs row i with the i-th value of each second-query result.
        Map<String,String>[] res = new LinkedHashMap[0];
        res = CBOHelper.getBOValueMap(objs);
        // Maps each reference attribute to the columns fetched through it; null or empty means no
        // second query is run.
        Map<String,List<String>> referenceKeyMap = processor.getReferenceCol(queryColumnsMap);
        if(referenceKeyMap!=null && referenceKeyMap.size()>0){
            Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
            List<String> referenceList = new LinkedList<>();
            while(referenceKey.hasNext()){
                referenceList.add(referenceKey.next());
            }

            Map<String,Map<String,String>> rowRefMap = new LinkedHashMap<>();
            Map<String,Boolean> emptyCheckMap = new LinkedHashMap<>();
            // A key is flagged empty only while every object seen so far has no value for it, so
            // it is dropped only when all objects lack it.
            for(BusinessObject obj : objs){
                String boOid = obj.oid;
                Map<String,String> refMap = new LinkedHashMap<>();
                for(int j = 0;j < referenceList.size();j++){
                    String refKey = referenceList.get(j);
                    // A missing value is stored as "" in the row's reference map, so every object
                    // has an entry for every reference key.
                    String refVal = ObjectTool.getBOAttributeValue(obj,refKey);
                    if(refVal == null){
                        refVal = "";
                        if(!emptyCheckMap.containsKey(refKey)){
                            emptyCheckMap.put(refKey,true);
                        }
                    }else{
                        emptyCheckMap.put(refKey,false);
                    }
                    refMap.put(refKey,refVal);
                }
                rowRefMap.put(boOid,refMap);
            }

            Map<String,String> emptyMap = new HashMap<>();
            Iterator<String> emptyCheckItor = emptyCheckMap.keySet().iterator();
            List<String> delKeyList = new ArrayList<>();
            while (emptyCheckItor.hasNext()){
                String emptyCheckKey = emptyCheckItor.next();
                boolean emptyCheckVal = emptyCheckMap.get(emptyCheckKey);
                // A key whose value was empty for all objects is removed from referenceKeyMap and
                // from every row's map, so the second query does not ask for it.
                if(!emptyCheckVal){
                    continue;
                }
                List<String> list = referenceKeyMap.get(emptyCheckKey);
                emptyMap.put(emptyCheckKey,"");
                for(int j = 0;j < list.size();j++){
                    emptyMap.put(list.get(j),"");
                }
                referenceKeyMap.remove(emptyCheckKey);
                delKeyList.add(emptyCheckKey);
            }

            if(delKeyList.size() > 0){
                Iterator<String> itor = rowRefMap.keySet().iterator();
                while (itor.hasNext()){
                    // These are the same map objects stored in rowRefMap, so the removals change
                    // what the second query is built from.
                    Map<String, String> crowMap = rowRefMap.get(itor.next());
                    for(int i = 0;i < delKeyList.size();i++){
                        crowMap.remove(delKeyList.get(i));
                    }
                }
            }
            // The key order of secQueryMap must match the order of refPaths, because the merge
            // step pairs column j with refPaths[j].
            Map<String, String> secQueryMap = processor.getQueryBusinessObjectCondition(showType, rowRefMap, referenceKeyMap);
            RefPath[] refPaths = processor.queryReference(secQueryMap, showType);
            connectSecondQueryResult(res,refPaths,secQueryMap,referenceKeyMap);
        }
        List<Map<String,String>> listRes = new LinkedList<>();
        for(Map<String,String> resMap : res){
            listRes.add(resMap);
        }
        return listRes;
    }

    /**
     * 拼接引用二次查询出来的结果
     * @param res
     * @param refPaths
     */
    private void connectSecondQueryResult(Map<String,String>[] res,RefPath[] refPaths,Map<String,String> secQueryMap,Map<String,List<String>> referenceKeyMap){
        if(refPaths != null){
            // For row i and column j, the value is taken from refPaths[j].values[i]. A row with no
            // i-th value keeps whatever entry it already has.
            int colNum = secQueryMap.size();
            for(int i = 0;i < res.length;i++){
                Map<String,String> rowVal = res[i];
                for(int j = 0;j < colNum;j++){
                    String key = secQueryMap.keySet().toArray(new String[colNum])[j];
                    // Keys still in referenceKeyMap are skipped; only columns reached through a
                    // reference are taken from the second query.
                    if(referenceKeyMap.containsKey(key)){//如果包含第一次查询到的值那么就不需要将第二次查询
                        continue;
                    }
                    if(refPaths[j].values.length > i){
                        String cVal = refPaths[j].values[i].value;
                        rowVal.put(secQueryMap.keySet().toArray(new String[colNum])[j],cVal);
                    }
                }
            }
        }
    }

    private void getCustomValue(Map<String, PRMItem> customMap, List<Map<String, String>> datas) throws PLException {
        // Only items that name a custom class are processed, in the iteration order of customMap.
        Iterator<String> itor = customMap.keySet().iterator();
        while (itor.hasNext()) {
            String key = itor.next();
            PRMItem prm = customMap.get(key);
            String customCls = prm.getItemCustomClass();
            if (customCls != null && !"".equals(customCls)) {
                executeSetCustomValue(customCls, key, customMap, datas);
            }
        }
    }

    private void executeSetCustomValue(String customCls, String key, Map<String, PRMItem> customMap,
                                       List<Map<String, String>> datas) {
        try {
            // Text after the first "?" is split off as a parameter; a "?" at position 0 is not
            // treated as a separator. Example: "a.B?x=1" loads class a.B and passes the key as
            // "col?x=1".
            int paramIndex = customCls.indexOf("?");
            String param = "";
            if(paramIndex>0){
                param = customCls.substring(paramIndex+1);
                customCls = customCls.substring(0,paramIndex);
            }
            Class<?> cls = Class.forName(customCls);
            // The class needs a public no-argument constructor. Any failure, including a missing
            // class, a failed cast or an error inside getCustomValue, is printed and swallowed, so
            // that column stays unfilled and the remaining keys still run.
            ICustomDefine custom = (ICustomDefine) cls.getConstructor().newInstance();
            if(param!=null && !"".equals(param)) {
                key += "?" + param;
            }
            custom.getCustomValue(key, customMap, datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void getFileColValue(Map<String, PRMItem> fileMap, List<Map<String, String>> datas) throws PLException {
        try {
            Iterator<String> itor = fileMap.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                PRMItem prm = fileMap.get(key);
                String customCls = prm.getItemCustomClass();
                if (customCls == null || "".equals(customCls)) {
                    // A file column with no class of its own falls back to this fixed interceptor
                    // class name.
                    customCls = "plm.portal.custom.CustomFileInterceptor";
                }
                executeSetCustomValue(customCls, key, fileMap, datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
