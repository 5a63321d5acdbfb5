/*
 * Holds the inputs for one table data query as a mutable bean. The inputs are a template name or
 * template, paging, ordering, two string parameter maps, query column names, item maps for custom,
 * file and expression cells, shown fields, a link type and a file column flag. Every getter hands
 * back the stored reference and every setter swaps one in without copying, so editing a returned
 * map or list changes this object. Collections and PageInfo start as fresh empty instances per
 * object, strings start empty, the form and template references start null, and the file column
 * flag starts true.
 */
package com.taltatro.client.portal.utility.tabledata;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every accessor of ITableDataQueryParam over the protected fields below; it is
 * abstract yet declares no abstract method, so subclasses only add state.
 */
public abstract class AbstractTableDataQueryParam implements ITableDataQueryParam {

    /**
     * Fixed stream id for this class's serialized fields; the concrete subclass declares its own
     * id as well.
     */
    private static final long serialVersionUID = 6020158798842090771L;

    /**
     * 显示的类型 分为：对象 和 列表格式
     *
     */
    protected String showType = "";

    /**
     * 查询模板的名称
     *
     */
    protected String queryTemplateName = "";

    /**
     * 是否属于列表中的关联列
     */
    protected PortalVI tableForm = null;

    /**
     * 是否属于列表中的关联列并且关联到具体的form
     */
    protected PortalVI tableFormUseFormForm = null;

    /**
     * 主参数列表
     *
     */
    protected Map<String, String> replaceMap = new HashMap<>();

    /**
     * 子参数列表
     */
    protected Map<String, String> conditionMap = new HashMap<>();

    /**
     * 分页信息
     */
    protected PageInfo pageInfo = new PageInfo();

    /**
     * 排序信息
     */
    protected List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

    /**
     * 查询时的模板，如果是已有的请前告知，没有的话，传递其查询的from，和是否为简单查询，form的属性控制显示模板
     */
    protected QueryTemplate queryTemplate = null;

    /**
     * 查询参数中的列，是要查询的列的名称
     */
    protected Map<String, String> queryColumnsMap = new HashMap<String, String>();

    /**
     * 自定义列的数据 格式为 CUSTOM_OID_行号...
     */
    protected Map<String, PRMItem> customMap = new HashMap<>();

    /**
     * 文件上传列的数据 格式为 FILE_OID_行号...
     */
    protected Map<String, PRMItem> fileMap = new HashMap<>();

    /**
     * 在列表中显示的内容如下：
     * AC_变量的OID__行号
     * EXPRESS_变量的OID_行号
     */
    protected Map<String, PRMItem> showExpressMap = new HashMap<String, PRMItem>();


    /**
     * Kept as an ArrayList, so field names keep their insertion order, unlike the HashMap-based
     * maps above whose iteration order is unspecified.
     */
    protected List<String> showFields = new ArrayList<>();

    /**
     * 超链接的类型
     */
    protected String linkType = "";


    @Override
    public String getShowType() {
        return showType;
    }


    @Override
    public void setShowType(String showType) {
        this.showType = showType;
    }


    @Override
    public String getQueryTemplateName() {
        return queryTemplateName;
    }


    @Override
    public void setQueryTemplateName(String queryTemplateName) {
        this.queryTemplateName = queryTemplateName;
    }


    @Override
    public PortalVI getTableForm() {
        return tableForm;
    }


    @Override
    public void setTableForm(PortalVI tableForm) {
        this.tableForm = tableForm;
    }


    @Override
    public PortalVI getTableFormUseFormForm() {
        return tableFormUseFormForm;
    }


    @Override
    public void setTableFormUseFormForm(PortalVI tableFormUseFormForm) {
        this.tableFormUseFormForm = tableFormUseFormForm;
    }


    @Override
    public Map<String, String> getReplaceMap() {
        return replaceMap;
    }


    /**
     * Like every setter here, this stores the given reference itself; passing null leaves the
     * getter returning null, because no empty default is restored.
     */
    @Override
    public void setReplaceMap(Map<String, String> replaceMap) {
        this.replaceMap = replaceMap;
    }


    @Override
    public Map<String, String> getConditionMap() {
        return conditionMap;
    }


    @Override
    public void setConditionMap(Map<String, String> conditionMap) {
        this.conditionMap = conditionMap;
    }


    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }


    @Override
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }


    @Override
    public QueryTemplate getQueryTemplate() {
        return queryTemplate;
    }


    @Override
    public void setQueryTemplate(QueryTemplate queryTemplate) {
        this.queryTemplate = queryTemplate;
    }


    @Override
    public List<OrderInfo> getOrderInfos() {
        return orderInfos;
    }


    @Override
    public void setOrderInfos(List<OrderInfo> orderInfos) {
        this.orderInfos = orderInfos;
    }


    @Override
    public Map<String, String> getQueryColumnsMap() {
        return queryColumnsMap;
    }


    @Override
    public void setQueryColumnsMap(Map<String, String> queryColumnsMap) {
        this.queryColumnsMap = queryColumnsMap;
    }


    @Override
    public Map<String, PRMItem> getCustomMap() {
        return customMap;
    }


    @Override
    public void setCustomMap(Map<String, PRMItem> customMap) {
        this.customMap = customMap;
    }


    @Override
    public Map<String, PRMItem> getFileMap() {
        return fileMap;
    }


    @Override
    public void setFileMap(Map<String, PRMItem> fileMap) {
        this.fileMap = fileMap;
    }


    @Override
    public Map<String, PRMItem> getShowExpressMap() {
        return showExpressMap;
    }


    @Override
    public void setShowExpressMap(Map<String, PRMItem> showExpressMap) {
        this.showExpressMap = showExpressMap;
    }


    @Override
    public List<String> getShowFields() {
        return showFields;
    }


    @Override
    public void setShowFields(List<String> showFields) {
        this.showFields = showFields;
    }


    @Override
    public String getLinkType() {
        return linkType;
    }


    /**
     * Returns the value just assigned, since an assignment expression yields its right-hand value;
     * the interface fixes this String return type.
     */
    @Override
    public String setLinkType(String linkType) {
        return this.linkType = linkType;
    }


    @Override
    public boolean isIgnoreFileColumn() {
        return isIgnoreFileColumn;
    }


    @Override
    public void setIgnoreFileColumn(boolean isIgnoreFileColumn) {
        this.isIgnoreFileColumn = isIgnoreFileColumn;
    }


    /**
     * Declared after its accessors but set when the object is built, so a new instance reports
     * true until setIgnoreFileColumn(false) is called.
     */
    private boolean isIgnoreFileColumn = true;


}
