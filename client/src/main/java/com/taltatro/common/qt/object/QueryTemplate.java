/*
 * Describes a full query: whether it targets business objects or links, the columns to return, the
 * type names, flags for child types, leaves, rights and secrecy, recursion depth and return mode,
 * link direction, paging, sort order and a condition tree. A leaf value may hold another
 * QueryTemplate, so templates nest for subqueries. The fields are plain state with defaults, and
 * nothing here validates how they combine.
 */
package com.taltatro.common.qt.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询模板：查询的类型(btm/link)、查询列、条件、排序与分页
 */
public class QueryTemplate {
	private String id = "";
	/** btm：业务类型查询，link：链接类型查询 */
	private String type = "";
	/** 查询列 */
	private List<String> clauseList = new ArrayList<String>();
	/**
	 * linkType names the link type and btmType the business type. Both default to empty, and
	 * setting one does not clear the other.
	 */
	private String linkType = "";
	private String btmType = "";
	/** 是否查询子类型 */
	private boolean queryChildrenFlag = false;
	/** 是否查询叶子节点 */
	private boolean queryISLeaf = false;
	/** 是否校验权限 */
	private boolean rightFlag = true;
	/** 是否校验密级 */
	private boolean secretFlag = true;
	private int version = 0;
	/** 递归层数 */
	private int level = 1;
	/** 递归结果返回模式 */
	private int recReturnMode = 1;
	/** 链接方向：positive正向，opposite反向 */
	private String direction = "positive";
	/**
	 * Paging, ordering and condition default to null, unlike the column list, which starts as an
	 * empty list. Callers reading them must handle null.
	 */
	private PageInfo pageInfo = null;
	private List<OrderInfo> orderInfoList = null;
	private Condition condition = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the live list, so columns added through it change this template directly.
	 */
	public List<String> getClauseList() {
		return clauseList;
	}

	public void setClauseList(List<String> clauseList) {
		this.clauseList = clauseList;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getBtmType() {
		return btmType;
	}

	public void setBtmType(String btmType) {
		this.btmType = btmType;
	}

	public boolean isQueryChildren() {
		return queryChildrenFlag;
	}

	public void setQueryChildrenFlag(boolean queryChildrenFlag) {
		this.queryChildrenFlag = queryChildrenFlag;
	}

	public boolean isQueryISLeaf() {
		return queryISLeaf;
	}

	public void setQueryISLeaf(boolean queryISLeaf) {
		this.queryISLeaf = queryISLeaf;
	}

	public boolean isRightFlag() {
		return rightFlag;
	}

	public void setRightFlag(boolean rightFlag) {
		this.rightFlag = rightFlag;
	}

	public boolean isSecretFlag() {
		return secretFlag;
	}

	public void setSecretFlag(boolean secretFlag) {
		this.secretFlag = secretFlag;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRecReturnMode() {
		return recReturnMode;
	}

	public void setRecReturnMode(int recReturnMode) {
		this.recReturnMode = recReturnMode;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	/**
	 * May return null when no ordering has been set; a caller that needs a list must create one
	 * and pass it to setOrderInfoList.
	 */
	public List<OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	public void setOrderInfoList(List<OrderInfo> orderInfoList) {
		this.orderInfoList = orderInfoList;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
