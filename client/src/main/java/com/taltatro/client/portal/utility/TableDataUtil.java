/*
 * Turns query results from the object service into lists of string maps, one map per row, ready
 * for table display in the portal client. The business-object and link-object paths take a query
 * template or build one, run it through QTClient, and flatten the returned objects with CBOHelper.
 * They then fill dotted reference columns with a second query, and custom, expression and file
 * handlers rewrite the rows in that order. History rows come from a serialized snapshot attribute
 * of history records, and only a fixed set of classes may be read from it. Separate display
 * helpers turn lifecycle state names, enum values and file lists into display text or download
 * links, using per-instance caches of state pools, link types, business types and enum maps.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.custom.CustomChangeDataByExprission;
import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.client.portal.utility.tabledata.DefaultTableDataQueryParam;
import com.taltatro.client.portal.utility.tabledata.ITableDataQueryParam;
import com.taltatro.client.utils.TimeMonitor;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.util.CollectionUtils;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BtmAndApName;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import com.taltatro.corba.query.data.RefPath;
import com.taltatro.omd.utils.ObjectTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.omg.CORBA.IntHolder;

/**
 * 用于各种数据加载时，不同结构数据的通用获取组建。如：BO、LO、历史数据等。 用于组装界面需要展现的数据格式，并做业务上的简单处理。
 */
public class TableDataUtil
{
    /**
     * Column key, matched case-insensitively, whose value displayLifeCycleStatus replaces with the
     * state pool's tag; keys ending in ".lcstatus" are treated the same way.
     */
    public final String LCSTATUS = "lcstatus";
    /**
     * Filled by calcAttrEnumMapCommonLogic under the attribute name alone, not the type, so two
     * types with an attribute of the same name share one entry; getEnumValue reads it to turn
     * stored values into display names.
     */
    private HashMap<String, HashMap<String, String>> typeAttrEnumValueToNameMap = new HashMap<String, HashMap<String, String>>();// key=field//val=map//key=enumValue//val=enumName
    /**
     * Reverse of the value-to-name map, filled in the same step; in this class it is only written
     * and tested for keys before an enum is loaded.
     */
    private HashMap<String, HashMap<String, String>> typeAttrEnumNameToValueMap = new HashMap<String, HashMap<String, String>>();// key=field//val=map//key=enumName//val=enumValue
    /**
     * Replaced on every call of getObjectDataListExecV2 with the query parameter's expression map,
     * and read back by the long getObjectDataList overload, so its content is whatever the last
     * exec run on this instance set (an empty map before any).
     */
    private Map<String, PRMItem> showExpressMap = new HashMap<String, PRMItem>();// 加载过程中包含的字段显示表达式

    /**
     * 通过sql条件获取历史数据信息
     * 
     * @param sourceDataOid
     * @param showType
     * @param queryColumnsMap
     *            表头字段，包含各种关联字段
     * @param customMap
     * @param fileMap
     * @return
     */
    public List<Map<String, String>> getHistoryObjectDataList(String sourceDataOid, String showType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap)
            throws VCIError, DocumentException
    {
        // Records are matched on hoid, the oid of the live object, and come back newest first, so
        // the rows follow the same order.
        BusinessObject bos[] = this.getHistroyBusinessObject(sourceDataOid);
        DataModelProcessor processor = new DataModelProcessor();
        // The second pass fills dotted reference columns of queryColumnsMap for the history
        // snapshots the same way it does for live objects.
        List<Map<String, String>> datas = this.getObjectDataSecondList(processor, bos, showType, queryColumnsMap);
        // Expression columns are not applied on this path; only custom and file handlers rewrite
        // the history rows.
        if ((customMap != null) && (customMap.size() > 0))
        {
            getCustomValue(customMap, datas);
        }
        if ((fileMap != null) && (fileMap.size() > 0))
        {

            this.getFileColValue(fileMap, datas);// 解析文件列
        }
        return datas;
    }

    /**
     * 查询对象的历史字段信息。
     * 
     * @param objOid
     * @return
     */
    private BusinessObject[] getHistroyBusinessObject(String objOid) throws VCIError
    {
        Map<String, String> conditionMap = new HashMap<String, String>();
        // Matching hoid returns every history record kept for that one object.
        conditionMap.put("hoid", objOid);
        QueryTemplate qt = getHistoryBOQueryTemplate(conditionMap);
        // Snapshots whose plhistory attribute is empty are left out, so the array can be shorter
        // than the number of records found.
        return getHistoryBusinessObject(qt);
    }

    /**
     * 根据对象的历史字段 查询相关的历史信息
     * 
     * @param objHisOid
     * @return
     */
    public BusinessObject[] getHistroyBusinessObjectByObjHistoryOid(String objHisOid) throws VCIError
    {
        Map<String, String> conditionMap = new HashMap<String, String>();
        // Here the match is on the history record's own oid rather than on the object's oid.
        conditionMap.put("oid", objHisOid);
        QueryTemplate qt = getHistoryBOQueryTemplate(conditionMap);
        return getHistoryBusinessObject(qt);
    }

    /**
     * 根据QueryTemplate的条件查找相关的对象的历史信息。
     * 
     * @param qt
     * @return
     */
    private BusinessObject[] getHistoryBusinessObject(QueryTemplate qt) throws VCIError
    {
        // Collected in a list because empty snapshots are skipped and the final size is not known
        // in advance.
        List<BusinessObject> result = new ArrayList<BusinessObject>();
        try
        {
            // The template goes to the service both by id and as XML text; each returned record
            // carries its serialized snapshot in the plhistory attribute.
            BusinessObject bos[] = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
            for (int i = 0; i < bos.length; i++)
            {
                String s = ObjectTool.getBOAttributeValue(bos[i], "plhistory");
                // The attribute holds URL-encoded text; decoding as UTF-8 and then taking
                // ISO-8859-1 bytes maps each char 0 to 255 back to exactly one byte, which
                // restores the serialized byte stream.
                byte[] bs = URLDecoder.decode(s, "UTF-8").getBytes("ISO-8859-1");
                // A blank snapshot yields no bytes and is skipped, so no deserialization is tried
                // on it.
                if ((bs != null) && (bs.length > 0))
                {
                    // Any deserialization failure, including a rejected class, comes out of getObj
                    // as VCIError and ends the whole call, so no partial list is returned.
                    BusinessObject obj = (BusinessObject) getObj(bs);
                    result.add(obj);
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // The encoding failure is rethrown as VCIError with the original message as its
            // detail, so callers see a single error type.
            VCIError vcierror = new VCIError("获取历史信息时，发生转码错误！", new String[]
            {
                e.getMessage()
            });
            throw vcierror;
        }
        // The order of the array is the createtime descending order the template asked for.
        return result.toArray(new BusinessObject[0]);
    }

    /**
     * Deserializes one snapshot with a stream that asks isHistoryDataClass about every class
     * descriptor before resolving it, so a stream naming any other class fails with
     * InvalidClassException before that class is loaded. Only the first object is read; bytes
     * after it are ignored. Every failure, whether I/O, a rejected class or a missing class, is
     * rethrown as VCIError carrying the original message.
     */
    private Object getObj(byte[] bs) throws VCIError
    {
        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(bs);
            ObjectInputStream ips = new ObjectInputStream(bais)
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    // Called once per descriptor in the stream, including superclass and
                    // field-type descriptors, so every class that the object graph needs has to
                    // pass the check.
                    if (!isHistoryDataClass(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "unexpected class in history data");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The streams are closed only on success; on failure the catch below takes over.
            Object bo = ips.readObject();
            ips.close();
            bais.close();
            return bo;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            VCIError vcierror = new VCIError("读取历史信息出错！", new String[]
            {
                e.getMessage()
            });
            throw vcierror;
        }
    }

    /**
     * 判断历史信息中的类是否为业务对象数据结构所用的类型
     * 
     * @param className
     * @return
     */
    private static boolean isHistoryDataClass(String className)
    {
        String name = className;
        // Array class names are unwrapped first: each leading "[" marks one dimension, so
        // "[[Ljava.lang.String;" loses both brackets and then the "L" and ";" to become
        // "java.lang.String".
        if (name.startsWith("["))
        {
            while (name.startsWith("["))
            {
                name = name.substring(1);
            }
            // A single letter left after the brackets is a primitive element type, as in "[I" or
            // "[[B", and primitive arrays are accepted as they are.
            if (name.length() == 1)
            {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";"))
            {
                name = name.substring(1, name.length() - 1);
            }
        }
        // Any class under com.taltatro.corba. is accepted, which includes BusinessObject itself.
        if (name.startsWith("com.taltatro.corba."))
        {
            return true;
        }
        // Otherwise the name must exactly equal String or one of the listed wrappers; Number is
        // needed because a serialized Integer, Long or other numeric wrapper also names Number as
        // its superclass descriptor.
        return Arrays.asList("java.lang.String", "java.lang.Number", "java.lang.Boolean", "java.lang.Byte",
                "java.lang.Character", "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float",
                "java.lang.Double").contains(name);
    }

    /**
     * 组装查询历史对象的QT
     * 
     * @param conditionMap
     */
    private QueryTemplate getHistoryBOQueryTemplate(Map<String, String> conditionMap)
    {
        // Builds the template in memory for objecthistoryinfo records instead of loading a named
        // template from the server.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("historyBOQueryTemplate");
        qt.setBtmType("objecthistoryinfo");
        qt.setType("btm");

        List<String> clauseList = new ArrayList<String>();
        // "*" selects every attribute, which includes the plhistory snapshot that
        // getHistoryBusinessObject reads.
        clauseList.add("*");
        qt.setClauseList(clauseList);

        qt.setQueryChildrenFlag(false);
        // Rights checking and child-type querying are both switched off for history lookups.
        qt.setRightFlag(false);
        qt.setVersion(1);

        OrderInfo oi = new OrderInfo();
        // Ordering by createtime descending puts the newest snapshot first in the returned array.
        oi.setOrderField("createtime");
        oi.setOrderMode("desc");
        oi.setLevel(0);
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        orderInfoList.add(oi);
        if ((orderInfoList != null) && (orderInfoList.size() > 0))
        {
            qt.setOrderInfoList(orderInfoList);
        }

        // With a null or empty map no condition is set, and the template then matches every
        // history record.
        if ((conditionMap != null) && (conditionMap.size() > 0))
        {
            // Each entry of conditionMap becomes part of the condition through OQTool, so both
            // callers here pass exactly one key.
            Condition cond = OQTool.getCondition(conditionMap);
            qt.setCondition(cond);
        }
        return qt;
    }

    /**
     * Convenience form of getObjectDataListV4 whose holder starts at 0 and whose total count is
     * thrown away.
     */
    public List<Map<String, String>> getObjectDataListV3(ITableDataQueryParam queryParam) throws VCIError, DocumentException
    {
        return getObjectDataListV4(queryParam, new IntHolder(0));
    }

    /**
     * 根据条件查询业务对象的相关信息（包括引用型业务对象的信息也需要加载）
     * 之前版本的重载，仅仅屏蔽了个别参数，其他不变。
     * @param queryParam 查询对象参数
     * @param count 输出参数，对应当前查询条件的数量
     * @return
     * @throws VCIError
     * @throws DocumentException
     */
    public List<Map<String, String>> getObjectDataListV4(ITableDataQueryParam queryParam,IntHolder count) throws VCIError, DocumentException
    {
        // Delegates straight to the exec path, which writes the total count the service reports
        // for the condition into count.value.
        return getObjectDataListExecV2(queryParam,count);
    }

    public List<Map<String, String>> getObjectDataListV2(String qtName, Map<String, String> replaceMap,
            Map<String, String> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos, String showType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap,
            Map<String, PRMItem> showExpressMap) throws VCIError, DocumentException
    {
        // Packs the positional arguments into a parameter object; only the template name is given,
        // so the core path builds the template through DataModelProcessor.getCustomQt when
        // getQueryTemplate yields null or an empty id.
        ITableDataQueryParam p = new DefaultTableDataQueryParam();
        p.setQueryTemplateName(qtName);
        p.setReplaceMap(replaceMap);
        p.setConditionMap(conditionMap);
        p.setPageInfo(pageInfo);
        p.setOrderInfos(orderInfos);
        p.setShowType(showType);
        p.setQueryColumnsMap(queryColumnsMap);
        p.setCustomMap(customMap);
        p.setFileMap(fileMap);
        p.setShowExpressMap(showExpressMap);
        // Goes through the V3 entry, so the total count is discarded here as well.
        return this.getObjectDataListV3(p);
    }

    /**
     * 根据条件查询业务对象的相关信息（包括引用型业务对象的信息也需要加载）
     * 
     * @param qtName
     * @param replaceMap
     * @param conditionMap
     * @param pageInfo
     * @param orderInfos
     * @param showType
     * @param queryColumnsMap
     * @param customMap
     * @param fileMap
     * @return
     * @throws VCIError
     * @throws DocumentException
     */
    public List<Map<String, String>> getObjectDataList(String qtName, Map<String, String> replaceMap,
            Map<String, String> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos, String showType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap)
            throws VCIError, DocumentException
    {
        // Same packing as getObjectDataListV2, except that the expression map is the
        // showExpressMap field of this instance rather than a parameter.
        ITableDataQueryParam p = new DefaultTableDataQueryParam();
        p.setQueryTemplateName(qtName);
        p.setReplaceMap(replaceMap);
        p.setConditionMap(conditionMap);
        p.setPageInfo(pageInfo);
        p.setOrderInfos(orderInfos);
        p.setShowType(showType);
        p.setQueryColumnsMap(queryColumnsMap);
        p.setCustomMap(customMap);
        p.setFileMap(fileMap);
        p.setShowExpressMap(showExpressMap);
        return this.getObjectDataListV3(p);
    }

    /**
     * 加载对象类型数据后，获取对象数据
     * 
     * @param queryParam
     * @return
     * @throws VCIError
     */
    protected List<Map<String, String>> getObjectDataListExec(ITableDataQueryParam queryParam)
            throws VCIError
    {
        // Count-less variant; the holder receives the total but is dropped.
        return getObjectDataListExecV2(queryParam, new IntHolder(0));
    }

    /**
     * 加载对象类型数据后，获取对象数据(获取数据时含有对象信息)
     * 
     * @param queryParam
     * @param count
     * @return
     * @throws VCIError
     */
    protected List<Map<String, String>> getObjectDataListExecV2(ITableDataQueryParam queryParam, IntHolder count) throws VCIError
    {
        // A null expression map from queryParam replaces the field with null, which the long
        // getObjectDataList overload then passes on.
        this.showExpressMap = queryParam.getShowExpressMap();//需要替换的表达式
        return this.getObjectDataListDetailExecCoreV2(queryParam, count);
    }


    protected List<Map<String, String>> getObjectDataListDetailExecCore(ITableDataQueryParam queryParam)
            throws VCIError
    {
        // Count-less variant of the core query.
        return getObjectDataListDetailExecCoreV2(queryParam, new IntHolder(0));
    }

    /**
     * 加载对象类型数据后，获取对象数据的核心操作
     * 
     * @param queryParam
     * @param count
     * @return
     * @throws VCIError
     */
    protected List<Map<String, String>> getObjectDataListDetailExecCoreV2(ITableDataQueryParam queryParam,IntHolder count)
            throws VCIError
    {
        // A fresh processor per call; on this path it is only used to build the template when none
        // is supplied.
        DataModelProcessor processor = new DataModelProcessor();

        // 动态视图信息
        QueryTemplate qt = queryParam.getQueryTemplate();
        // A supplied template is used unless it is missing or its id is empty; then one is built
        // from the name, replace values, conditions, paging and ordering of queryParam.
        if ((qt == null) || ("".equals(qt.getId())))
        {
            qt = processor.getCustomQt(queryParam.getQueryTemplateName(), queryParam.getReplaceMap(),
                    queryParam.getConditionMap(), queryParam.getPageInfo(), queryParam.getOrderInfos());
        }

        boolean hasRefQuery = false;// 是否有需要关联查询的字段
        List<BtmRefQueryOption> refOpts = new ArrayList<BtmRefQueryOption>();// 用于处理查询的option

        //没有预先传入显示列时，使用表头字段
        List<String> showFields = queryParam.getShowFields();
        // Explicit show fields win; otherwise the header column keys become the select list in the
        // header map's iteration order.
        if(CollectionUtils.isEmpty(showFields))
        {
            
            // A new list is created here, so this branch never edits the header map.
            showFields = new ArrayList<String>();
            if (!CollectionUtils.isEmpty(queryParam.getQueryColumnsMap()))
            {
                for (String key : queryParam.getQueryColumnsMap().keySet())
                {
                    showFields.add(key);
                }
            }
        }
        // With no fields at all the template keeps its own clause list and no reference options
        // are sent.
        if ((showFields != null) && (showFields.size() > 0))
        {
            for (Iterator<String> its = showFields.iterator(); its.hasNext();)
            {
                String clause = its.next();
                // A dotted field such as "creator.name" leaves the select list and is sent as a
                // reference option for attribute creator with sub-field name, so the service fills
                // it within the same call.
                if (clause.indexOf(".") >= 0)// 引用字段转为关联查询选项，并从查询字段中移除
                {
                    if (!hasRefQuery)
                    {
                        hasRefQuery = true;
                    }

                    String[] kvs = clause.split("\\.");
                    int len = kvs.length;
                    // Only two-part paths become options; a deeper path such as "a.b.c" is removed
                    // from the select list without an option, so this query returns no value for
                    // it.
                    if (len == 2)
                    {
                        BtmRefQueryOption refOpt = new BtmRefQueryOption(kvs[0], "", new String[] { kvs[1] });
                        refOpts.add(refOpt);
                    }
                    // Removal goes through the iterator, which lets the loop keep walking the list
                    // it is editing.
                    its.remove();
                }
            }
            // The clause list is replaced by the plain fields that are left, which can be an empty
            // list when every field was dotted.
            qt.setClauseList(showFields);
        }

        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        // One service call returns both the page of objects and the total count matching the
        // condition.
        ObjectQueryService.FindBTMObjectsV3Result result = QTClient.getService().findBTMObjectsV3(qt.getId(), OQTool.qtTOXMl(qt).asXML(), refOpts.toArray(new BtmRefQueryOption[0]));

        BusinessObject objs[] = result.returnValue;
        // The total is narrowed to int to fit the IntHolder.
        count.value = (int)result.count;//返回总数
        // Arrays.asList gives a fixed-size list: the handlers below can change each row map, but
        // any attempt to add or remove rows throws UnsupportedOperationException.
        datas = Arrays.asList(CBOHelper.getBOValueMap(objs));
        datas = this.getCommonProcessedDatas(queryParam, datas);
        return datas;
    }

    /**
     * 通用的对队对象表头进行处理
     * 
     * @param queryParam
     * @param datas
     * @return
     * @throws VCIError
     */
    protected List<Map<String, String>> getCommonProcessedDatas(ITableDataQueryParam queryParam, List<Map<String, String>> datas)
            throws VCIError
    {
        // 获取自定义属性的值
        Map<String, PRMItem> customMap = queryParam.getCustomMap();
        // The order is custom columns, then expression columns, then file columns, so each later
        // step runs on rows already rewritten by the earlier ones.
        if ((customMap != null) && (customMap.size() > 0))
        {
            this.getCustomValue(customMap, datas);
        }
        // 获取表达式信息
        Map<String, PRMItem> showExpressMap = queryParam.getShowExpressMap();
        if ((showExpressMap != null) && (showExpressMap.size() > 0))
        {
            this.getFreeMarkerData(showExpressMap, datas);
        }

        // 获取文件处理
        if (!queryParam.isIgnoreFileColumn())
        {
            Map<String, PRMItem> fileMap = queryParam.getFileMap();
            if ((fileMap != null) && (fileMap.size() > 0))
            {
                this.getFileColValue(fileMap, datas);
            }
        }
        return datas;
    }

    /**
     * 获取业务对象的数据（和getObjectDataList为同一类查询方式，查询条件有所差别。 一个为查询条件的键是单值Map，而本方法的条件键是一个集合）
     * 
     * @param qtName
     * @param replaceMap
     * @param conditionMap
     * @param pageInfo
     * @param orderInfos
     * @param showType
     * @param queryColumnsMap
     *            表头字段，包含各种关联字段
     * @param customMap
     * @param fileMap
     * @return
     * @throws VCIError
     */
    public List<Map<String, String>> getNewObjectDataList(String qtName, Map<String, String> replaceMap,
            Map<String, List<String>> conditionMap, PageInfo pageInfo, List<OrderInfo> orderInfos, String showType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap)
            throws VCIError
    {
        // This path passes list-valued conditions to the query and fills reference columns through
        // a separate second query instead of reference options on the first one.
        DataModelProcessor processor = new DataModelProcessor();

        BusinessObject objs[] = processor.getNewBusinessObjectByQueryTemplate(qtName, replaceMap, conditionMap,
                pageInfo, orderInfos);
        // Reference columns named in queryColumnsMap are filled by getObjectDataSecondList before
        // any handler runs.
        List<Map<String, String>> datas = this.getObjectDataSecondList(processor, objs, showType, queryColumnsMap);
        if ((customMap != null) && (customMap.size() > 0))
        {
            this.getCustomValue(customMap, datas);
        }
        if ((fileMap != null) && (fileMap.size() > 0))
        {
            this.getFileColValue(fileMap, datas);
        }
        return datas;
    }

    /**
     * 直接根据查询模板获取数据信息
     * 
     * @param qt
     * @param showType
     * @param queryColumnsMap
     *            表头字段，包含各种关联字段
     * @param customMap
     * @param fileMap
     * @return
     * @throws VCIError
     * @throws DocumentException
     */
    public List<Map<String, String>> getObjectDataList(QueryTemplate qt, String showType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap)
            throws VCIError, DocumentException
    {
        DataModelProcessor processor = new DataModelProcessor();
        // The given template is run as is; no show fields or reference options are applied before
        // the query.
        BusinessObject objs[] = processor.getBusinessObjectByQueryTemplate(qt);
        List<Map<String, String>> datas = this.getObjectDataSecondList(processor, objs, showType, queryColumnsMap);
        if ((customMap != null) && (customMap.size() > 0))
        {
            this.getCustomValue(customMap, datas);
        }
        if ((customMap != null) && (customMap.size() > 0))
        {
            this.getFreeMarkerData(customMap, datas);
        }
        if ((fileMap != null) && (fileMap.size() > 0))
        {
            this.getFileColValue(fileMap, datas);
        }
        return datas;
    }

    /**
     * 对查到的数据进行二次补充查询，主要针对引用型对象的相关信息。（注：由于引用型对象的信息需要做BO一样的关联，而不是当作一个字符串型的属性存在）
     * 
     * @param processor
     * @param objs
     * @param showType
     * @param queryColumnsMap
     *            表头字段，包含各种关联字段
     * @return
     */
    private List<Map<String, String>> getObjectDataSecondList(DataModelProcessor processor, BusinessObject[] objs,
            String showType, Map<String, String> queryColumnsMap)
    {

        // The empty array is only a placeholder and is replaced by the flattened rows on the next
        // line.
        Map<String, String> res[] = new LinkedHashMap[0];

        res = CBOHelper.getBOValueMap(objs);
        // Built from the dotted header keys: each reference attribute of the parent maps to the
        // sub-fields requested for it; the map is edited below as empty references are dropped.
        Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(queryColumnsMap);// key:父对象的属性，value:需要查询对象的属性
        if ((referenceKeyMap != null) && (referenceKeyMap.size() > 0))
        {
            // TimeMonitor brackets only the second-pass work, under the secondQuery key.
            TimeMonitor tm = new TimeMonitor();
            String tmkey = "secondQuery";
            tm.begin(tmkey);
            Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();

            // Key order of the reference map fixes the order in which each row's reference values
            // are stored.
            List<String> referenceList = new LinkedList<String>();
            while (referenceKey.hasNext())
            {
                referenceList.add(referenceKey.next());
            }

            Map<String, Map<String, String>> rowRefMap = new LinkedHashMap<String, Map<String, String>>();
            // emptyCheckMap ends true for a reference attribute only when it is null on every
            // object: a null sets true only if the key is new, and any non-null value sets false
            // for good. For values null, x, null the flag goes true, false, false.
            Map<String, Boolean> emptyCheckMap = new LinkedHashMap<String, Boolean>();

            for (BusinessObject obj : objs)
            {
                String boOid = obj.oid;
                Map<String, String> refMap = new LinkedHashMap<String, String>();

                for (int j = 0; j < referenceList.size(); j++)
                {
                    String refKey = referenceList.get(j);
                    // The value read is the oid or key that points to the referenced object for
                    // this row.
                    String refVal = ObjectTool.getBOAttributeValue(obj, refKey);

                    if (refVal == null)
                    {
                        refVal = "";
                        if (!emptyCheckMap.containsKey(refKey))
                        {
                            emptyCheckMap.put(refKey, true);
                        }
                    }
                    else
                    {
                        emptyCheckMap.put(refKey, false);
                    }
                    // Nulls are stored as empty strings, so the condition builder sees a value for
                    // every attribute of every row.
                    refMap.put(refKey, refVal);
                }
                // Rows are keyed by oid, so duplicate oids collapse into one entry holding the
                // last object's reference values.
                rowRefMap.put(boOid, refMap);
            }

            // 清理数据 如果查询的字段为空 在这里就不需要查询 直接给默认值“”
            Map<String, String> emptyMap = new HashMap<String, String>();
            Iterator<String> emptyCheckItor = emptyCheckMap.keySet().iterator();
            List<String> delKeyList = new ArrayList<String>();
            // Attributes empty on every row can match nothing, so they are taken out of
            // referenceKeyMap and of every row's map to keep them out of the second query.
            while (emptyCheckItor.hasNext())
            {
                String emptyCheckKey = emptyCheckItor.next();
                boolean emptyCheckVal = emptyCheckMap.get(emptyCheckKey);
                if (emptyCheckVal)
                {
                    List<String> list = referenceKeyMap.get(emptyCheckKey);
                    emptyMap.put(emptyCheckKey, "");
                    for (int j = 0; j < list.size(); j++)
                    {
                        emptyMap.put(list.get(j), "");
                    }
                    referenceKeyMap.remove(emptyCheckKey);
                    delKeyList.add(emptyCheckKey);
                }
            }
            if (delKeyList.size() > 0)
            {
                // Each row map loses the dropped attributes, so the condition builder only sees
                // attributes that are still queried.
                Iterator<String> itor = rowRefMap.keySet().iterator();
                while (itor.hasNext())
                {
                    Map<String, String> crowMap = rowRefMap.get(itor.next());
                    for (int i = 0; i < delKeyList.size(); i++)
                    {
                        crowMap.remove(delKeyList.get(i));  
                    }
                }
            }

            // 直接组装查询字段
            Map<String, String> secQueryMap = processor.getQueryBusinessObjectCondition(showType, rowRefMap,
                    referenceKeyMap);
            RefPath[] refPaths = processor.queryReference(secQueryMap, showType);
            this.connectSecondQueryResult(res, refPaths, secQueryMap, referenceKeyMap);
            tm.end(tmkey);
        }

        // Copied into a LinkedList, so callers of this path get a list that can grow, unlike the
        // fixed-size list of the template path.
        List<Map<String, String>> listRes = new LinkedList<Map<String, String>>();
        for (Map<String, String> resMap : res)
        {
            listRes.add(resMap);
        }

        return listRes;
    }

    /**
     * Writes second-query values back into the rows by position: refPaths[j] belongs to the j-th
     * key of secQueryMap, and its values[i] belongs to row i of res, so refPaths must hold at
     * least one path per key. Keys that are parent reference attributes in referenceKeyMap are
     * skipped, which keeps the original reference value in the row. A path with fewer values than
     * rows leaves the later rows without that column, and a null refPaths writes nothing at all.
     */
    private void connectSecondQueryResult(Map<String, String>[] res, RefPath[] refPaths,
            Map<String, String> secQueryMap, Map<String, List<String>> referenceKeyMap)
    {
        if (refPaths != null)
        {
            int colNum = secQueryMap.size();
            for (int i = 0; i < res.length; i++)
            {
                Map<String, String> rowVal = res[i];
                for (int j = 0; j < colNum; j++)
                {
                    String key = secQueryMap.keySet().toArray(new String[colNum])[j];
                    if (!referenceKeyMap.containsKey(key) &&
                            refPaths[j].values.length > i)
                    {
                        String cVal = refPaths[j].values[i].value;
                        rowVal.put(secQueryMap.keySet().toArray(new String[colNum])[j], cVal);
                    }
                }
            }
        }
    }

    /**
     * 获取自定义列的信息
     * 
     * @param customMap
     * @param datas
     * @throws VCIError
     */
    private void getCustomValue(Map<String, PRMItem> customMap, List<Map<String, String>> datas) throws VCIError
    {
        // Only entries with a non-empty custom class run; each class is called with its own key,
        // the whole customMap and all rows.
        Iterator<String> itor = customMap.keySet().iterator();
        while (itor.hasNext())
        {
            String key = itor.next();
            PRMItem prm = customMap.get(key);
            String customCls = prm.getItemCustomClass();
            if ((customCls != null) && (!"".equals(customCls)))
            {
                executeSetCustomValue(customCls, key, customMap, datas);
            }
        }
    }

    /**
     * 获取表达式列的信息
     * 
     * @param showExpressMap
     * @param dataModel
     * @throws VCIError
     */
    private void getFreeMarkerData(Map<String, PRMItem> showExpressMap, List<Map<String, String>> dataModel)
            throws VCIError
    {
        // Null or empty data has nothing to evaluate, so the expression handler is not even
        // created.
        if ((dataModel == null || dataModel.size() == 0))
        {
            return;
        }

        // The handler receives an empty key together with the full expression map and the rows.
        new CustomChangeDataByExprission().getCustomValue("", showExpressMap, dataModel);
    }

    /**
     * 调用自定义处理类得到自定义列的信息
     * 
     * @param customCls
     * @param key
     * @param customMap
     * @param datas
     */

    private void executeSetCustomValue(String customCls, String key, Map<String, PRMItem> customMap,
            List<Map<String, String>> datas)
    {
        try
        {
            // 类名后可带"?参数"
            int paramIndex = customCls.indexOf("?");
            // A "?" after the class name splits off a parameter: "pkg.MyCol?mode=a" loads
            // pkg.MyCol and calls it with key "col?mode=a". The index must be above zero, so a
            // leading "?" stays part of the class name.
            String param = "";
            if (paramIndex > 0)
            {
                param = customCls.substring(paramIndex + 1);
                customCls = customCls.substring(0, paramIndex);
            }
            // The class needs a public no-argument constructor and must implement ICustomDefine;
            // otherwise the lookup, construction or cast fails and ends in the catch below.
            Class<?> cls = Class.forName(customCls);
            ICustomDefine custom = (ICustomDefine) cls.getConstructor().newInstance();
            // 有参数时把参数附加到key上
            if ((param != null) && (!"".equals(param)))
            {
                // Only the local copy of key changes; the entry in customMap keeps its plain key.
                key += "?" + param;
            }
            custom.getCustomValue(key, customMap, datas);
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so one failing handler does not stop the
            // remaining columns.
            e.printStackTrace();
        }
    }

    /**
     * 解析并获取文件列表
     * 
     * @param fileMap
     * @param datas
     * @throws VCIError
     */
    private void getFileColValue(Map<String, PRMItem> fileMap, List<Map<String, String>> datas) throws VCIError
    {
        try
        {
            Iterator<String> itor = fileMap.keySet().iterator();
            while (itor.hasNext())
            {
                String key = itor.next();
                PRMItem prm = fileMap.get(key);
                String customCls = prm.getItemCustomClass();
                // 未指定处理类时使用默认的文件处理类
                if ((customCls == null) || ("".equals(customCls)))
                {
                    // Columns without their own handler fall back to this class name, which is
                    // loaded by name like any other custom class.
                    customCls = "plm.portal.custom.CustomFileInterceptor";
                }

                // The whole fileMap is handed over, so each file handler can read the settings of
                // every file column.
                executeSetCustomValue(customCls, key, fileMap, datas);
            }
        }
        catch (Exception e)
        {
            // executeSetCustomValue already catches its own errors, so this mostly covers a null
            // PRMItem in the map.
            e.printStackTrace();
        }
    }

    /**
     * 通过qtName，替换参数，需要查询的字段来查询LO信息，并分析出其中的引用型业务对象、枚举值等
     * 
     * @param qtName
     *            默认GUID查询模板
     * @param replaceMap
     *            用户动态的替换参数,
     * @param conditionMap
     *            查询的条件信息
     * @param isForward
     *            是否向前
     * @param linkType
     *            业务关联的类型
     * @return
     * @throws VCIError
     * @throws DocumentException
     */
    public List<Map<String, String>> getLinkDataList(String qtName, Map<String, String> replaceMap,
            Map<String, String> conditionMap, boolean isForward, String linkType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap)
            throws VCIError, DocumentException
    {
        DataModelProcessor processor = new DataModelProcessor();
        // The template is run with replace values and conditions only; no paging or ordering is
        // applied on this path.
        LinkObject[] los = processor.getLinkObjectByQueryTemplate(qtName, replaceMap, conditionMap);
        List<Map<String, String>> datas = this.getLinkDataSecondList(processor, los, isForward, linkType,
                queryColumnsMap);

        // 获取自定义属性的值
        if ((customMap != null) && (customMap.size() > 0))
        {
            // Custom handlers run before file handlers, so file handlers see rows that custom
            // handlers have already rewritten.
            this.getCustomValue(customMap, datas);
        }
        // 获取文件处理
        if ((fileMap != null) && (fileMap.size() > 0))
        {
            this.getFileColValue(fileMap, datas);
        }
        return datas;
    }

    /**
     * 通过qtName，替换参数，需要查询的字段来查询LO信息，并分析出其中的引用型业务对象、枚举值等
     * 
     * @param qtName
     *            默认GUID查询模板
     * @param replaceMap
     *            用户动态的替换参数,
     * @param conditionMap
     *            查询的条件信息
     * @param isForward
     *            是否向前
     * @param linkType
     *            业务关联的类型
     * @return
     * @throws VCIError
     * @throws DocumentException
     */
    public List<Map<String, String>> getLinkDataListV2(String qtName, Map<String, String> replaceMap,
            Map<String, String> conditionMap, boolean isForward, String linkType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap,
            PageInfo pageInfo, Map<String, PRMItem> showExpressMap) throws VCIError, DocumentException
    {
        // Packs the arguments for the V3 path; isForward is not stored in the parameter object.
        ITableDataQueryParam p = new DefaultTableDataQueryParam();
        p.setQueryTemplateName(qtName);
        p.setReplaceMap(replaceMap);
        p.setConditionMap(conditionMap);
        p.setPageInfo(pageInfo);
        p.setQueryColumnsMap(queryColumnsMap);
        p.setCustomMap(customMap);
        p.setFileMap(fileMap);
        p.setShowExpressMap(showExpressMap);
        p.setLinkType(linkType);
        return this.getLinkDataListV3(p);
    }

    public List<Map<String, String>> getLinkDataListV3(ITableDataQueryParam queryParam)
            throws VCIError, DocumentException
    {
        // Count-less form of getLinkDataListV4.
        return getLinkDataListV4(queryParam, new IntHolder(0));
    }

    /**
     * <p>描述：获得关系业务对象的数据</p>
     * @param queryParam
     * @param count
     * @return
     * @throws VCIError
     */
    public List<Map<String, String>> getLinkDataListV4(ITableDataQueryParam queryParam, IntHolder count)
            throws VCIError, DocumentException
    {
        // Same delegation as the business-object V4 entry, but through the link-object exec path.
        return getLinkDataListExecV2(queryParam, count);
    }

    /**
     * 通过qtName，替换参数，需要查询的字段来查询LO信息，并分析出其中的引用型业务对象、枚举值等
     * 
     * @param qtName
     *            默认GUID查询模板
     * @param replaceMap
     *            用户动态的替换参数,
     * @param conditionMap
     *            查询的条件信息
     * @param isForward
     *            是否向前
     * @param linkType
     *            业务关联的类型
     * @return
     * @throws VCIError
     * @throws DocumentException
     */
    public List<Map<String, String>> getLinkDataList(String qtName, Map<String, String> replaceMap,
            Map<String, String> conditionMap, boolean isForward, String linkType,
            Map<String, String> queryColumnsMap, Map<String, PRMItem> customMap, Map<String, PRMItem> fileMap,
            PageInfo pageInfo) throws VCIError, DocumentException
    {
        return getLinkDataListV2(qtName, replaceMap, conditionMap, isForward, linkType, queryColumnsMap, customMap,
                fileMap, pageInfo, fileMap);
    }

    /**
     * <p>描述：判断一个查询模板，对应的执行方向是否正向</p>
     * @param qt
     * @return 是否正向
     */
    private boolean isForward(QueryTemplate qt)
    {
        boolean res = false;
        if (qt == null)
        {
            return res;
        }
        // Only a direction of "positive", in any letter case, counts as forward; null, empty or
        // any other value gives false.
        String direction = qt.getDirection();
        if (StringUtils.isNotEmpty(direction) && direction.equalsIgnoreCase("positive"))
        {
            res = true;
        }
        return res;
    }

    /**
     * <p>描述：获取关系业务对象对应的信息</p>
     * @param queryParam
     * @return
     * @throws VCIError
     */
    protected List<Map<String, String>> getLinkDataListExec(ITableDataQueryParam queryParam)throws VCIError
    {
        // Count-less variant of the link-object query.
        return getLinkDataListExecV2(queryParam, new IntHolder(0));
    }
    
    /**
     * <p>描述：查询关系业务对象的数据</p>
     * @param queryParam
     * @param count
     * @return
     * @throws VCIError
     */
    protected List<Map<String, String>> getLinkDataListExecV2(ITableDataQueryParam queryParam, IntHolder count)
            throws VCIError
    {
        DataModelProcessor processor = new DataModelProcessor();

        QueryTemplate qt = queryParam.getQueryTemplate();
        // Same rule as the business-object path: a missing template or one with an empty id is
        // built from the template name and the other parameters.
        if ((qt == null) || ("".equals(qt.getId())))
        {
            qt = processor.getCustomQt(queryParam.getQueryTemplateName(), queryParam.getReplaceMap(),
                    queryParam.getConditionMap(), queryParam.getPageInfo(), queryParam.getOrderInfos());
        }
        List<String> showFields = queryParam.getShowFields();
        // Unlike the business-object path, dotted fields are not turned into reference options
        // here; show fields replace the clause list as given and references are filled afterwards
        // by second queries.
        if ((showFields != null) && (showFields.size() > 0))
        {
            qt.setClauseList(showFields);
        }
        // One call returns the page of link objects and the total count matching the condition.
        ObjectQueryService.FindLTObjectsV2Result result = QTClient.getService().findLTObjectsV2(qt.getId(), OQTool.qtTOXMl(qt).asXML());
        
        LinkObject[] los = result.returnValue;
        count.value = (int)result.count;
        // Direction is read from the template held by queryParam, not from a template built above,
        // so a template built only from its name gives false here.
        List<Map<String, String>> datas = this.getLinkDataSecondList(processor, los, isForward(queryParam.getQueryTemplate()),
                queryParam.getLinkType(), queryParam.getQueryColumnsMap());
        // The shared handler step runs last, exactly as for business objects.
        datas = this.getCommonProcessedDatas(queryParam, datas);
        return datas;
    }

    /**
     * 对查到的数据进行二次补充查询，主要针对引用型对象的相关信息。
     * 
     * @param processor
     * @param los
     * @param isForward
     * @param linkType
     * @param queryColumnsMap
     *            表头字段，包含各种关联字段
     * @return
     */
    private List<Map<String, String>> getLinkDataSecondList(DataModelProcessor processor, LinkObject[] los,
            boolean isForward, String linkType, Map<String, String> queryColumnsMap)
    {

        // The empty array is only a placeholder, replaced two lines below.
        Map<String, String> res[] = new LinkedHashMap[0];
        Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(queryColumnsMap);// key:父对象的属性，value:需要查询对象的属性
        res = CBOHelper.getLOValueMap(los);

        // With no link rows there is nothing to join, so an empty list that can grow is returned
        // before any second query.
        if ((res == null) || (res.length == 0))
        {
            return new LinkedList<Map<String, String>>();
        }

        // 如果存在提前关联出的关联关系信息，则在成功查询出信息内容
        if (referenceKeyMap.containsKey("t_oid"))
        {
            Map<String, String> rowRefMap = new LinkedHashMap<String, String>();
            Map<String, String> rowKeyMap = new LinkedHashMap<String, String>();
            String[] cTypes = new String[los.length];// 关联对象的类型（如果不是一个类型那么需要把集合中去重后的所有字段反馈出去）——其意义为下层的方法根据它的类型返回，如果是一个字符串，那么再次二次查询时，会需要所有类型的属性数据
            String cType = los[0].toBTName;
            boolean isSingleType = true;// 是否是单一类型的 true：单一类型
            for (int i = 0; i < los.length; i++)
            {
                String loOid = los[i].toOid;
                String refKey = "t_oid";
                // rowRefMap is keyed by target oid, so links that share a target collapse into one
                // entry.
                rowRefMap.put(loOid, refKey);
                // rowKeyMap gets a freshly generated id per link, so it keeps one entry per row in
                // link order even when targets repeat.
                rowKeyMap.put(ObjectUtility.getNewObjectID36(), loOid);

                // isSingleType stays true only if every target type equals the first link's; the
                // single name is passed then, the per-row type array otherwise.
                if (!cType.equals(los[i].toBTName))
                {
                    isSingleType = false;
                }
                cTypes[i] = los[i].toBTName;
            }

            Map<String, String> secQueryMap =
                    processor.getQueryLinkObjectCondition(linkType, rowKeyMap, rowRefMap, referenceKeyMap);
            RefPath[] refPaths;
            if (isSingleType)
            {
                refPaths = processor.queryReference(secQueryMap, cType);
            }
            else
            {
                refPaths = processor.queryReference(secQueryMap, cTypes);
            }

            // Parent reference keys are skipped inside connectSecondQueryResult, so the rows keep
            // their own t_oid values.
            this.connectSecondQueryResult(res, refPaths, secQueryMap, referenceKeyMap);

            referenceKeyMap.remove("t_oid");// 之前查询过的，直接去除
        }

        // Same procedure for the from end, using fromOid and fromBTName under the f_oid key.
        if (referenceKeyMap.containsKey("f_oid"))
        {
            Map<String, String> rowRefMap = new LinkedHashMap<String, String>();
            Map<String, String> rowKeyMap = new LinkedHashMap<String, String>();
            String[] cTypes = new String[los.length];
            String cType = los[0].fromBTName;
            boolean isSingleType = true;// 是否是单一类型的 true：单一类型
            for (int i = 0; i < los.length; i++)
            {
                String loOid = los[i].fromOid;
                String refKey = "f_oid";
                rowRefMap.put(loOid, refKey);
                rowKeyMap.put(ObjectUtility.getNewObjectID36(), loOid);

                if (!cType.equals(los[i].fromBTName))
                {
                    isSingleType = false;
                }
                cTypes[i] = los[i].fromBTName;
            }

            Map<String, String> secQueryMap =
                    processor.getQueryLinkObjectCondition(linkType, rowKeyMap, rowRefMap, referenceKeyMap);
            RefPath[] refPaths;
            if (isSingleType)
            {
                refPaths = processor.queryReference(secQueryMap, cType);
            }
            else
            {
                refPaths = processor.queryReference(secQueryMap, cTypes);
            }

            this.connectSecondQueryResult(res, refPaths, secQueryMap, referenceKeyMap);

            referenceKeyMap.remove("f_oid");// 之前查询过的，直接去除
        }

        // 如果还有后续的【业务对象】对应的信息类型要查询，那么就需要把前面把关系对象对应的信息预备的关系信息需要加入进去。
        Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
        // Whatever remains now refers to attributes of the link object itself rather than to its
        // two ends.
        List<String> referenceList = new LinkedList<String>();
        while (referenceKey.hasNext())
        {
            referenceList.add(referenceKey.next());
        }
        // 如果包含后续的业务对象的信息，那么直接对对象的数据进行二次查询
        if (referenceList.size() > 0)
        {
            Map<String, Map<String, String>> rowRefMap = new LinkedHashMap<String, Map<String, String>>();

            // Remaining references are read from each link's own attributes and keyed by link oid,
            // with null stored as an empty string; unlike the business-object path, references
            // empty on every row are not dropped first.
            for (int i = 0; i < los.length; i++)
            {
                String boOid = los[i].oid;
                Map<String, String> refMap = new LinkedHashMap<String, String>();
                for (int j = 0; j < referenceList.size(); j++)
                {
                    String refKey = referenceList.get(j);
                    String refVal = ObjectTool.getLOAttributeValue(los[i], refKey);
                    if (refVal == null)
                    {
                        refVal = "";
                    }

                    refMap.put(refKey, refVal);
                }
                rowRefMap.put(boOid, refMap);
            }

            Map<String, String> secQueryMap =
                    processor.getQueryBusinessObjectCondition(linkType, rowRefMap, referenceKeyMap);
            // No target type name is given for this query.
            RefPath[] refPaths = processor.queryReference(secQueryMap, "");
            this.connectSecondQueryResult(res, refPaths, secQueryMap, referenceKeyMap);
        }

        // Copied into a LinkedList so callers can add rows, as in the business-object second pass.
        List<Map<String, String>> listRes = new LinkedList<Map<String, String>>();
        for (Map<String, String> resMap : res)
        {
            listRes.add(resMap);
        }

        return listRes;
    }

    /**
     * Lifecycle state pools by name, loaded on first use by displayLifeCycleStatus and kept for
     * the lifetime of the instance.
     */
    Map<String, StatePool> statePoolsMap = new HashMap<String, StatePool>();// 全局使用

    /**
     * 对状态属性指定，并进行处理
     * 
     * @param datas
     */
    @SuppressWarnings("unused")
    public void displayLifeCycleStatus(List<Map<String, String>> datas)
    {
        // Only an empty map triggers a load, so a failed load, which leaves the map empty, is
        // retried on the next call.
        if (statePoolsMap.size() == 0)
        {
            statePoolsMap = getAllStatusInfo();
        }
        for (Map<String, String> data : datas)
        {
            Iterator<String> itor = data.keySet().iterator();
            while (itor.hasNext())
            {
                String key = itor.next();
                // Matches the plain lcstatus column and any reference column ending in it, such as
                // "owner.lcstatus".
                if (key.equalsIgnoreCase(LCSTATUS) || key.toLowerCase().endsWith(".lcstatus"))
                {
                    String value = data.get(key);
                    // Values with no state pool of that name, including null, are left as they
                    // are.
                    if (statePoolsMap.containsKey(value))
                    {
                        // The state name is replaced by the pool's tag in place, so the caller's
                        // row maps are changed.
                        data.put(key, statePoolsMap.get(value).tag);
                    }
                }
            }
        }
    }

    /**
     * 获得所有的状态值
     * 
     * @return
     */
    private Map<String, StatePool> getAllStatusInfo()
    {
        // Keyed by state pool name; if the service throws, the error is printed and an empty map
        // comes back.
        Map<String, StatePool> statePoolsMap = new HashMap<String, StatePool>();
        try
        {
            StatePool[] statePools = StatePoolStart.getService().getStatePools();
            for (StatePool sp : statePools)
            {
                statePoolsMap.put(sp.name, sp);
            }
        }
        catch (VCIError e)
        {
            e.printStackTrace();
        }
        return statePoolsMap;
    }

    /**
     * 对关系对象进行枚举的预处理
     * 
     * @param datas
     * @param linkType
     * @param toDoTaskOneToOne
     */
    @SuppressWarnings("unused")
    public void displayLinkObjectEnumValue(List<Map<String, String>> datas, String linkType, String toDoTaskOneToOne)
    {
        TimeMonitor tm = new TimeMonitor();
        // In one-to-one mode only the first row's f_btwname and t_btwname are used, so enum fields
        // of other end types in later rows are not loaded; otherwise every from and to type that
        // the link type declares is loaded.
        if ("true".equals(toDoTaskOneToOne) && datas != null && datas.size() > 0)
        {
            Map<String, String> map = datas.get(0);
            String f_btwname = map.get("f_btwname");
            String t_btwname = map.get("t_btwname");
            this.calcAttrEnumMapForLinkTypeOneToOne(linkType, t_btwname, f_btwname);
        }
        else
        {
            String[] linktypes = new String[1];
            linktypes[0] = linkType;
            this.calcAttrEnumMapForLinkType(linktypes);
        }

        // Conversion uses every enum map loaded on this instance so far, not only those for this
        // link type.
        getEnumValue(datas);

    }

    /**
     * 业务对象，枚举字段属性的处理
     * 
     * @param datas
     * @param type
     */
    @SuppressWarnings("unused")
    public void displayBusinessObjectEnumValue(List<Map<String, String>> datas, String type)
    {
        String[] types = new String[1];
        types[0] = type;
        // Loads enum maps for the type's attributes, at most once per type name for this instance.
        this.calcAttrEnumMapForBtmType(types);

        // Every row is rewritten in place by the conversion.
        getEnumValue(datas);
    }

    /**
     * 把枚举值转换为枚举显示名称。
     * 
     * @param datas
     */
    private void getEnumValue(List<Map<String, String>> datas)
    {
        for (Map<String, String> data : datas)
        {
            Iterator<String> itor = data.keySet().iterator();
            while (itor.hasNext())
            {
                String key = itor.next();
                String ckey = "";
                // A key is looked up directly, or for a dotted key by its last segment, so
                // "creator.sex" uses the map of attribute sex; keys with no dot, or whose first
                // dot is at position zero, and keys with no map are skipped.
                if (typeAttrEnumValueToNameMap.containsKey(key))
                {
                    ckey = key;
                }
                else
                {
                    if (key.indexOf(".") <= 0)
                    {
                        continue;
                    }
                    else
                    {
                        ckey = key.substring(key.lastIndexOf(".") + 1);
                        if (!typeAttrEnumValueToNameMap.containsKey(ckey))
                        {
                            continue;
                        }
                    }
                }
                String value = data.get(key);
                HashMap<String, String> enumValue = typeAttrEnumValueToNameMap.get(ckey);
                // Values not found in the enum, including null, are written back unchanged.
                if (enumValue.containsKey(value))
                {
                    value = enumValue.get(value);
                }
                data.put(key, value);
            }
        }
    }

    /**
     * 根据业务关联类型，获取相关的字段作为枚举值进行处理。
     * 
     * @param linkTypes
     */
    public void calcAttrEnumMapForLinkType(String[] linkTypes)
    {
        try
        {
            // Every link type is fetched once per call, then scanned again for each requested
            // name.
            LinkType lts[] = LinkTypeStart.getService().getLinkTypes();
            for (String type : linkTypes)
            {
                for (LinkType lt : lts)
                {
                    if (type.equals(lt.name))
                    {
                        // A match loads enums for the link's own attributes and for all of its
                        // from and to business types.
                        calcAttrEnumMapCommonLogic(lt.name, lt.attributes);
                        calcAttrEnumMapForBtmType(lt.btmItemsFrom);
                        calcAttrEnumMapForBtmType(lt.btmItemsTo);
                    }
                }
            }
        }
        catch (VCIError e)
        {
            // A service error is printed and ends the whole scan, so later names in linkTypes are
            // not processed.
            e.printStackTrace();
        }
    }

    /**
     * Link types already handled in one-to-one mode; a name found here returns at once, so later
     * calls with other end types for the same link load nothing new.
     */
    Map<String, LinkType> linkTypeMap = new HashMap<String, LinkType>();

    /**
     * 只处理一对一的方法。
     * 
     * @param linkType
     * @param t_btwname
     * @param f_btwname
     */
    private void calcAttrEnumMapForLinkTypeOneToOne(String linkType, String t_btwname, String f_btwname)
    {
        try
        {
            if (linkTypeMap.containsKey(linkType))
            {
                return;
            }
            LinkType lt = LinkTypeStart.getService().getLinkType(linkType);
            // Cached before its enums load, so a failure afterwards still marks the link type as
            // done.
            linkTypeMap.put(linkType, lt);
            // Enums are loaded only when the returned link type's name equals the one asked for.
            if (linkType.equals(lt.name))
            {
                calcAttrEnumMapCommonLogic(lt.name, lt.attributes);
                calcAttrEnumMapForBtmTypeOneToOne(f_btwname);
                calcAttrEnumMapForBtmTypeOneToOne(t_btwname);
            }
        }

        catch (VCIError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Business types that calcAttrEnumMapForBtmType has handled, each mapped to a one-element
     * array of the type name and its attribute names.
     */
    Map<String, BtmAndApName[]> BtmAndApMap = new HashMap<String, BtmAndApName[]>();

    /**
     * 对业务对象的属性按照枚举型进行处理
     * 
     * @param btmTypes
     */
    public void calcAttrEnumMapForBtmType(String[] btmTypes)
    {
        try
        {
            for (String type : btmTypes)
            {
                // A type is stored before its enums load, so a failure while loading still marks
                // it as done for this instance.
                if (!BtmAndApMap.containsKey(type))
                {
                    BtmItem bt = BtmClient.getService().getBtmItemByName(type);
                    BtmAndApName[] baans = new BtmAndApName[]
                    {
                        new BtmAndApName(bt.name, bt.apNameArray)
                    };
                    BtmAndApMap.put(type, baans);
                    for (BtmAndApName baan : baans)
                    {
                        calcAttrEnumMapCommonLogic(baan.btmName, baan.apName);
                    }
                }
            }
        }
        catch (VCIError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Separate cache for the one-to-one path; a type loaded here is loaded again when
     * calcAttrEnumMapForBtmType is asked for it.
     */
    Map<String, BtmAndApName[]> btmAndApNameMap = new HashMap<String, BtmAndApName[]>();

    // 只处理一对一的情况
    private void calcAttrEnumMapForBtmTypeOneToOne(String btmType)
    {
        try
        {
            // Null or empty type names, such as a missing f_btwname in the first row, are ignored.
            if (!btmAndApNameMap.containsKey(btmType) && !StringUtils.isEmpty(btmType))
            {
                BtmItem bt = BtmClient.getService().getBtmItemByName(btmType);
                BtmAndApName[] baans = new BtmAndApName[]
                {
                    new BtmAndApName(bt.name, bt.apNameArray)
                };
                btmAndApNameMap.put(btmType, baans);
                for (BtmAndApName baan : baans)
                {
                    calcAttrEnumMapCommonLogic(baan.btmName, baan.apName);
                }
            }
        }
        catch (VCIError e)
        {
            e.printStackTrace();
        }

    }

    private void calcAttrEnumMapCommonLogic(String type, String[] attrNames) throws VCIError
    {

        // Attribute definitions are fetched in one call for all names; errors from that service
        // reach the caller.
        AttribItem[] arItems = APClient.getService().getAttribItemsByNames(attrNames);
        for (AttribItem ai : arItems)
        {
            // The other text is split on ";" and each part on "=", so "len=10;enumName=colors"
            // finds the enum colors.
            String[] others = ai.other.split(";");
            for (String other : others)
            {
                String[] cvs = other.split("=");
                if (cvs[0].trim().equalsIgnoreCase("enumName"))
                {
                    // 枚举名
                    String enumName = cvs[1].trim();
                    // When this check passes, the enum is loaded into both field maps under the
                    // attribute's name and the break stops the search of this attribute's other
                    // text.
                    if (!typeAttrEnumNameToValueMap.containsKey(enumName))
                    {
                        HashMap<String, String> enumValueToName = new HashMap<String, String>();
                        HashMap<String, String> enumNameToValue = new HashMap<String, String>();
                        getEnumValueOrNameMap(enumName, enumValueToName, enumNameToValue);

                        HashMap<String, HashMap<String, String>> fieldToEnumValuetoNameMap =
                                new HashMap<String, HashMap<String, String>>();
                        fieldToEnumValuetoNameMap.put(ai.name, enumValueToName);
                        this.typeAttrEnumValueToNameMap.putAll(fieldToEnumValuetoNameMap);

                        HashMap<String, HashMap<String, String>> fieldToEnumNameToValueMap =
                                new HashMap<String, HashMap<String, String>>();
                        fieldToEnumNameToValueMap.put(ai.name, enumNameToValue);
                        this.typeAttrEnumNameToValueMap.putAll(fieldToEnumNameToValueMap);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the two maps passed in from the children of the enum items returned for enumName:
     * value to name and name to value, so a child with value "1" and name "Red" adds 1 to Red and
     * Red to 1. Duplicate values or names keep the last child seen, and a VCIError is printed,
     * leaving the maps as far as they were filled.
     */
    private HashMap<String, String> getEnumValueOrNameMap(String enumName, HashMap<String, String> enumValueToName,
            HashMap<String, String> enumNameToValue)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        try
        {
            String filter = enumName;
            EnumItem[] enumItems = EnumClient.getService().getEmItems(filter, 1L, 1L);
            for (EnumItem ei : enumItems)
            {
                for (EnumChild ec : ei.children)
                {
                    enumValueToName.put(ec.value, ec.name);
                    enumNameToValue.put(ec.name, ec.value);
                }
            }
        }
        catch (VCIError e)
        {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 把文件列表转换成链接
     * 
     * @param datas
     * @param fileMap
     */

    public void displayBSDataFileURL(List<Map<String, String>> datas, Map<String, PRMItem> fileMap)
    {
        // Each file column of every row becomes HTML download links; rows without the column, or
        // with a blank value, are left as they are.
        Iterator<String> fileKeys = fileMap.keySet().iterator();
        while (fileKeys.hasNext())
        {
            String key = fileKeys.next();
            PRMItem item = fileMap.get(key);
            for (int i = 0; i < datas.size(); i++)
            {
                Map<String, String> data = datas.get(i);
                if (data.containsKey(key))
                {
                    String value = data.get(key);
                    if ((value == null) || value.trim().equals(""))
                    {
                        continue;
                    }
                    // The value is a comma-separated list of entries, each "id:label" or just
                    // "id"; "f1:a.txt,f2" gives two links joined by <br>, labelled a.txt and 浏览.
                    String[] values = value.split(",");
                    StringBuffer href = new StringBuffer();
                    boolean isFirst = true;
                    for (String cValue : values)
                    {
                        if (!isFirst)
                        {
                            href.append("<br>");
                        }
                        String displayVal = "浏览";
                        String[] sValues = cValue.split(":");
                        // A label needs exactly two parts; an entry with more colons keeps the
                        // default label, and only the text before its first colon is used as the
                        // id.
                        if (sValues.length == 2)
                        {
                            displayVal = sValues[1];
                        }

                        // The id is escaped for a JavaScript string and then for HTML because it
                        // sits in a JavaScript call inside an HTML attribute; the label is
                        // HTML-escaped for element text.
                        href.append("<a style='text-decoration:none' href=\"javascript:downLoadFile('")
                                .append(StringEscapeUtils.escapeHtml4(StringEscapeUtils.escapeEcmaScript(sValues[0])))
                                .append("')\">").append(StringEscapeUtils.escapeHtml4(displayVal)).append("</a>");

                        isFirst = false;
                    }
                    // The row map is changed in place, so the original file value is no longer in
                    // it.
                    data.put(key, href.toString());
                }
            }
        }
    }
}
