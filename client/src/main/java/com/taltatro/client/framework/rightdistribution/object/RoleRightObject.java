/*
 * Plain holder for one right granted to a role: it links a function id to a role id with a right
 * type and a right value, plus audit data. Strings start empty and the type and value start at 0.
 * The two Date fields start as null until set, unlike the long-based times in the other record
 * objects.
 */
package com.taltatro.client.framework.rightdistribution.object;

import java.util.Date;

/**
 * 角色权限对象
 */
public class RoleRightObject {
	private String id = "";
	private String funcId = "";
	private String roleId = "";
	private short rightType;
	/**
	 * Right value kept as a long; how it is read is left to the code that uses it.
	 */
	private long rightValue;
	/**
	 * Dates are stored by reference, so a caller that later changes the Date it passed in also
	 * changes this object's time.
	 */
	private Date createTime;
	private String createUser = "";
	private Date modifyTime;
	private String modifyUser = "";
	private String licensor = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public short getRightType() {
		return rightType;
	}

	public void setRightType(short rightType) {
		this.rightType = rightType;
	}

	public long getRightValue() {
		return rightValue;
	}

	public void setRightValue(long rightValue) {
		this.rightValue = rightValue;
	}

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

	public String getLicensor() {
		return licensor;
	}

	public void setLicensor(String licensor) {
		this.licensor = licensor;
	}
}
