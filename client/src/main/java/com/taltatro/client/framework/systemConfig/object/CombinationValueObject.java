/*
 * Plain holder for one value of a combination rule, with its own id, a parent id and the value
 * text; all three start as empty strings.
 */
package com.taltatro.client.framework.systemConfig.object;

/**
 * 组合规则值对象
 */
public class CombinationValueObject {
	private String id = "";
	private String parentId = "";
	private String value = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 列表、下拉框及表格中显示取值
	 */
	public String toString() {
		// Returns the value itself, so an entry with an empty value shows as a blank line.
		return value;
	}
}
