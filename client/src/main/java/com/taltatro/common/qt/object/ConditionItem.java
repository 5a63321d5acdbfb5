/*
 * One node of a condition tree, identified by id. The leaf flag decides whether leafInfo or
 * childrenInfo is meaningful. Both start as null, and nothing here makes sure the matching one is
 * set.
 */
package com.taltatro.common.qt.object;

/**
 * 条件项：叶子项带字段、操作符与值，非叶子项带左右子项及连接符
 */
public class ConditionItem {
	private String id = "";
	private boolean leafFlag = false;
	private LeafInfo leafInfo = null;
	private ChildrenInfo childrenInfo = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isLeaf() {
		return leafFlag;
	}

	public void setLeafFlag(boolean leafFlag) {
		this.leafFlag = leafFlag;
	}

	public LeafInfo getLeafInfo() {
		return leafInfo;
	}

	public void setLeafInfo(LeafInfo leafInfo) {
		this.leafInfo = leafInfo;
	}

	public ChildrenInfo getChildrenInfo() {
		return childrenInfo;
	}

	public void setChildrenInfo(ChildrenInfo childrenInfo) {
		this.childrenInfo = childrenInfo;
	}
}
