/*
 * Plain data holder for one special character, with its id, its value and the id of its category
 * as parentId, all defaulting to empty; toString returns the value for display.
 */
package com.taltatro.client.framework.systemConfig.object;

/**
 * 特殊字符对象
 */
public class SpecialCharObject {
	private String id = "";
	private String value = "";
	private String parentId = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * 列表、下拉框及表格中显示取值
	 */
	public String toString() {
		return value;
	}
}
