/*
 * Plain data holder for a process category. It has a parent id for nesting and audit fields
 * recording the user, role and department that created it and that last changed it. A new instance
 * has an id of "" rather than null, and both createTime and modifyTime are taken at construction;
 * all other fields start null. toString returns the name, or an empty string when it is null.
 */
package com.taltatro.client.workflow.template.object;

import java.util.Date;

/**
 * 流程分类
 */
public class ProcessCategoryObject {

	// 主键
	private String id = "";
	// 上级分类
	private String parentId;
	// 名称
	private String name;
	// 描述
	private String desc;
	// 图标
	private String icon;
	// 创建时间（新建的分类为当前时间）
	private Date createTime = new Date();
	// 创建人
	private String createUser;
	// 创建角色
	private String createRole;
	// 创建部门
	private String createOrg;
	// 修改时间
	private Date modifyTime = new Date();
	// 修改人
	private String modifyUser;
	// 修改角色
	private String modifyRole;
	// 修改部门
	private String modifyOrg;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The stored Date object itself is returned, so changing it changes this category's time;
	 * getModifyTime works the same way.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateRole() {
		return createRole;
	}

	public void setCreateRole(String createRole) {
		this.createRole = createRole;
	}

	public String getCreateOrg() {
		return createOrg;
	}

	public void setCreateOrg(String createOrg) {
		this.createOrg = createOrg;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	public String getModifyRole() {
		return modifyRole;
	}

	public void setModifyRole(String modifyRole) {
		this.modifyRole = modifyRole;
	}

	public String getModifyOrg() {
		return modifyOrg;
	}

	public void setModifyOrg(String modifyOrg) {
		this.modifyOrg = modifyOrg;
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
