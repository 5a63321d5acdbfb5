/*
 * Plain holder for a combination rule with its id, name and description and its audit fields:
 * creation and update time and user, and grantor. Strings start empty and both times start at 0.
 * toString returns the name, so lists and tables show the rule by name.
 */
package com.taltatro.client.framework.systemConfig.object;

/**
 * 组合规则对象
 */
public class CombinationObject {
	private String id = "";
	private String name = "";
	private String description = "";
	/**
	 * Times are raw longs with no unit fixed here; they have no initializer and are 0 until set.
	 */
	private long createTime;
	private String createUser = "";
	private long updateTime;
	private String updateUser = "";
	private String grantor = "";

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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public String getGrantor() {
		return grantor;
	}

	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}

	/**
	 * 列表、下拉框及表格中显示名称
	 */
	public String toString() {
		// An empty name gives an empty label wherever the rule is listed.
		return name;
	}
}
