/*
 * A serializable department record made of plain fields. Each string starts empty and each number
 * at zero, so no getter returns null unless a setter was given null.
 */
package com.taltatro.client.common.objects;

import java.io.Serializable;

/**
 * 部门对象
 */
public class DeptObject implements Serializable {

	/**
	 * The explicit version number keeps serialized departments readable after compatible field
	 * changes; changing it makes earlier ones unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is the key that other records use to refer to a department, as parentId does; num and
	 * code are separate identifiers.
	 */
	private String id = ""; // 部门id
	private String num = ""; // 部门编号
	private String name = ""; // 部门名称
	private String parentId = ""; // 上级部门id
	private String description = ""; // 描述
	private String code = ""; // 代号
	private String specialties = ""; // 专业
	private short status = 0; // 状态
	private long createTime = 0; // 创建时间
	private String createUser = ""; // 创建人
	private long updateTime = 0; // 修改时间
	private String updateUser = ""; // 修改人
	private String grantor = ""; // 授权人

	public DeptObject() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSpecialties() {
		return specialties;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public short getStatus() {
		return status;
	}

	/**
	 * status is a short, and no range is checked here.
	 */
	public void setStatus(short status) {
		this.status = status;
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

	@Override
	public String toString() {
		// Returns the name, so a Swing list or combo box of departments shows their names.
		return name;
	}
}
