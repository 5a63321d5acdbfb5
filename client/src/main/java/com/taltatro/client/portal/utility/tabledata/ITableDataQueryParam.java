/*
 * Contract for the table query parameter bean, made of paired getters and setters for display
 * type, query template, related forms, replacement and condition maps, paging, ordering, query
 * columns, custom, file and expression item maps, shown fields, link type and a file column flag.
 * It extends Serializable, so an implementation and every value it holds must be serializable for
 * the object to be written out.
 */
package com.taltatro.client.portal.utility.tabledata;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.portal.data.PortalVI;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ITableDataQueryParam extends Serializable{


    String getShowType();


    void setShowType(String showType);


    String getQueryTemplateName();


    void setQueryTemplateName(String queryTemplateName);


    PortalVI getTableForm();


    void setTableForm(PortalVI tableForm);


    PortalVI getTableFormUseFormForm();


    void setTableFormUseFormForm(PortalVI tableFormUseFormForm);


    Map<String, String> getReplaceMap();


    void setReplaceMap(Map<String, String> replaceMap);


    Map<String, String> getConditionMap();


    void setConditionMap(Map<String, String> map);


    PageInfo getPageInfo();


    void setPageInfo(PageInfo pageInfo);


    List<OrderInfo> getOrderInfos();


    void setOrderInfos(List<OrderInfo> orderInfos);


    QueryTemplate getQueryTemplate();


    void setQueryTemplate(QueryTemplate queryTemplate);


    Map<String, String> getQueryColumnsMap();


    void setQueryColumnsMap(Map<String, String> queryColumnsMap);


    Map<String, PRMItem> getCustomMap();


    void setCustomMap(Map<String, PRMItem> customMap);


    Map<String, PRMItem> getFileMap();


    void setFileMap(Map<String, PRMItem> fileMap);


    Map<String, PRMItem> getShowExpressMap();


    void setShowExpressMap(Map<String, PRMItem> showExpressMap);


    List<String> getShowFields();


    void setShowFields(List<String> showFields);


    String getLinkType();

    /**
     * Unlike the other setters this returns a String; the abstract implementation returns the
     * value it stored.
     */
    String setLinkType(String linkType);


    boolean isIgnoreFileColumn();

    void setIgnoreFileColumn(boolean isIgnoreFileColumn);


}
