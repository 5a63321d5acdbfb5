/*
 * Serializable value object for one user account: name and password, personal details, type and
 * status codes, audit fields and grade, with plain getters and setters. Strings start empty except
 * secretGrade and isDeptLeader, which start as "0"; numbers start at 0. secretGrade is stored as a
 * string but can also be set from an int, which is converted with String.valueOf. toString joins
 * the true name and user name, the same text ObjectListCellRenderer builds for users.
 */
package com.taltatro.client.common.objects;

import java.io.Serializable;

/**
 * 用户对象
 */
public class UserObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = ""; // 用户id
	private String userName = ""; // 用户名
	/**
	 * Holds whatever string setPwd receives; this class applies no encoding or check to it.
	 */
	private String pwd = ""; // 密码
	private String trueName = ""; // 姓名
	private String specialties = ""; // 专业
	private String email = ""; // 邮箱
	private String desc = ""; // 描述
	/**
	 * Type and status are short codes whose meanings are decided outside this class; 0 is only
	 * their initial value.
	 */
	private short userType = 0; // 用户类型
	private short status = 0; // 状态
	private long createTime = 0; // 创建时间
	private String createUser = ""; // 创建人
	private long updateTime = 0; // 修改时间
	private String updateUser = ""; // 修改人
	private long pwdUpdateTime = 0; // 密码修改时间
	private String grantor = ""; // 授权人
	/**
	 * Starts as "0"; the int setter stores its decimal form, so setSecretGrade(3) leaves "3".
	 */
	private String secretGrade = "0"; // 密级
	/**
	 * Flag kept as a string starting at "0"; nothing here limits it to particular values.
	 */
	private String isDeptLeader = "0"; // 是否部门领导

	public UserObject() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getSpecialties() {
		return specialties;
	}

	public void setSpecialties(String specialties) {
		this.specialties = specialties;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public short getUserType() {
		return userType;
	}

	public void setUserType(short userType) {
		this.userType = userType;
	}

	public short getStatus() {
		return status;
	}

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

	public long getPwdUpdateTime() {
		return pwdUpdateTime;
	}

	public void setPwdUpdateTime(long pwdUpdateTime) {
		this.pwdUpdateTime = pwdUpdateTime;
	}

	public String getGrantor() {
		return grantor;
	}

	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}

	public String getSecretGrade() {
		return secretGrade;
	}

	public void setSecretGrade(String secretGrade) {
		this.secretGrade = secretGrade;
	}

	/**
	 * Overload for numeric grades: String.valueOf turns -1 into "-1", so no range check happens
	 * here.
	 */
	public void setSecretGrade(int secretGrade) {
		this.secretGrade = String.valueOf(secretGrade);
	}

	public String getIsDeptLeader() {
		return isDeptLeader;
	}

	public void setIsDeptLeader(String isDeptLeader) {
		this.isDeptLeader = isDeptLeader;
	}

	@Override
	public String toString() {
		// Formats as trueName(userName): true name "T" and user name "u1" give "T(u1)"; an empty
		// true name still leaves the parentheses, as in "(u1)".
		return trueName + "(" + userName + ")";
	}
}
