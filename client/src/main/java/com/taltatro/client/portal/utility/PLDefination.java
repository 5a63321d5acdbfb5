/*
 * Holds the settings of one portal UI definition as a plain mutable bean: an int type plus string
 * fields for display, templates, ordering, tree navigation, relation display, events and layout
 * nesting. Every string field starts as an empty string and type starts at 0, so a fresh instance
 * returns no nulls until a setter is given null. Getters and setters only read and write the
 * fields, with no validation or conversion.
 */
package com.taltatro.client.portal.utility;

public class PLDefination {
	/**
	 * This is the only numeric field; its value is not range-checked anywhere in this class.
	 */
	private int type = 0;
	private String id = "";
	private String name = "";
	private String description = "";
	
	private String showAbs = "";				//业务对象详细信息
	private String separator = "";
	private String showLinkAbs = "";			//关系详细信息
	private String searchTarger = "";
	private String templateType = "";
	private String showType = "";
	private String templateId = "";
	private String orientation = "";
	private String validity = "";
	/**
	 * Ordering and row-count settings are free text; returnRows is a String, so turning it into a
	 * number happens outside this class.
	 */
	private String orderField = "";
	private String orderMode = "";
	private String returnRows = "";
	
	private String controlPath = "";            //业务对象和关系左侧显示树形结构标识
	private String expandMode = "";				//业务对象展开方式
	private String linkType = "";				//关系类型 
	/**
	 * Holds a flag as a String rather than a boolean, and its format is not checked here.
	 */
	private String isShowImage = "";
	private String expandCols = "";				//业务对象树形展开列
	private String showContent = "";			//关系显示内容
	private String showContentType = "";        //关系ID类型
	private String showContentRelation = "";	//关系显示内容关联关系
	private String showContentTable="";
	
	private String navigatorType = "";			//界面导航类型
	/**
	 * eventKey and eventValue are stored as two independent fields, and nothing here keeps them
	 * consistent with each other.
	 */
	private String eventKey = "";
	private String eventValue = "";
	private String rootContent="";				//布局最顶层对象
	private String uiParser ="";				//解析类
	private String extAttr = "";				//扩展属性
	
	/**
	 * Only the template name is kept; no template is looked up or loaded by this class.
	 */
	private String queryTemplateName = "";
	
	/**用于存储主表单下的子表单属性名*/
	private String subUiObjType="";
	
	/**
	 * Stored independently of subUiObjType, with no check tying the two together.
	 */
	private String subUILayout="";

	public String getEventKey() {
		return eventKey;
	}

	/**
	 * Like every setter here, this stores the reference as given, so a null passed in is returned
	 * by the matching getter instead of the empty-string default.
	 */
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getEventValue() {
		return eventValue;
	}

	public void setEventValue(String eventValue) {
		this.eventValue = eventValue;
	}
	/**
	 * Returns 0 until setType has been called.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShowAbs() {
		return showAbs;
	}

	public void setShowAbs(String showAbs) {
		this.showAbs = showAbs;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getShowLinkAbs() {
		return showLinkAbs;
	}

	public void setShowLinkAbs(String showLinkAbs) {
		this.showLinkAbs = showLinkAbs;
	}

	public String getSearchTarger() {
		return searchTarger;
	}

	public void setSearchTarger(String searchTarger) {
		this.searchTarger = searchTarger;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getOrderMode() {
		return orderMode;
	}

	public void setOrderMode(String orderMode) {
		this.orderMode = orderMode;
	}

	public String getReturnRows() {
		return returnRows;
	}

	public void setReturnRows(String returnRows) {
		this.returnRows = returnRows;
	}

	public String getControlPath() {
		return controlPath;
	}

	public void setControlPath(String controlPath) {
		this.controlPath = controlPath;
	}

	public String getExpandMode() {
		return expandMode;
	}

	public void setExpandMode(String expandMode) {
		this.expandMode = expandMode;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getIsShowImage() {
		return isShowImage;
	}

	public void setIsShowImage(String isShowImage) {
		this.isShowImage = isShowImage;
	}

	public String getExpandCols() {
		return expandCols;
	}

	public void setExpandCols(String expandCols) {
		this.expandCols = expandCols;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public String getShowContentType() {
		return showContentType;
	}

	public void setShowContentType(String showContentType) {
		this.showContentType = showContentType;
	}

	public String getShowContentRelation() {
		return showContentRelation;
	}

	public void setShowContentRelation(String showContentRelation) {
		this.showContentRelation = showContentRelation;
	}
	/**
	 * Unlike most fields in this group, showContentTable has no descriptive comment, but it
	 * behaves the same: it defaults to an empty string and is stored as given.
	 */
	public String getShowContentTable() {
		return showContentTable;
	}

	public void setShowContentTable(String showContentTable) {
		this.showContentTable = showContentTable;
	}

	public String getNavigatorType() {
		return navigatorType;
	}

	public void setNavigatorType(String navigatorType) {
		this.navigatorType = navigatorType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRootContent() {
		return rootContent;
	}

	public void setRootContent(String rootContent) {
		this.rootContent = rootContent;
	}

	public String getUiParser() {
		return uiParser;
	}

	public void setUiParser(String uiParser) {
		this.uiParser = uiParser;
	}

	public String getExtAttr() {
		return extAttr;
	}

	public void setExtAttr(String extAttr) {
		this.extAttr = extAttr;
	}

	public String getQueryTemplateName() {
		return queryTemplateName;
	}

	public void setQueryTemplateName(String queryTemplateName) {
		this.queryTemplateName = queryTemplateName;
	}

	public String getSubUiObjType() {
		return subUiObjType;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in subUiObjType and read
	 * back by getSubUiObjType.
	 */
	public void setSubUiObjType(String subUiBtName) {
		this.subUiObjType = subUiBtName;
	}

	public String getSubUILayout() {
		return subUILayout;
	}

	public void setSubUILayout(String subUILayout) {
		this.subUILayout = subUILayout;
	}
	
}
