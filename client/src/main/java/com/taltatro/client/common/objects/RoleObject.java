/*
 * Holds one role record as a serializable value object with plain getters and setters. Each string
 * field starts as an empty string and each number at zero, so a new object returns no null until a
 * setter stores one. toString returns only the name, so a role shows by its name wherever toString
 * is used.
 */
package com.taltatro.client.common.objects;

import java.io.Serializable;

/**
 * 角色对象
 */
public class RoleObject implements Serializable {

	/**
	 * Fixed serial version; changing it makes role objects serialized earlier unreadable by Java
	 * serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String id = ""; // 角色id
	private String name = ""; // 角色名称
	private String description = ""; // 描述
	/**
	 * Role type code kept as a short; the codes it takes are decided outside this class, and 0 is
	 * only the starting value.
	 */
	private short type = 0; // 角色类型
	/**
	 * Times are raw longs with no unit fixed here; each stays 0 until set.
	 */
	private long createTime = 0; // 创建时间
	private String createUser = ""; // 创建人
	private long updateTime = 0; // 修改时间
	private String updateUser = ""; // 修改人
	private String grantor = ""; // 授权人

	public RoleObject() {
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

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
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
		// Returns the name alone, so an empty name gives an empty label, and a null stored through
		// setName gives null.
		return name;
	}
}
