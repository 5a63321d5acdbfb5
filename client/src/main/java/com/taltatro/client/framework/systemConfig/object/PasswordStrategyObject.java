/*
 * Plain holder for a password policy: lengths, character-type settings, day counts, retry and lock
 * settings, a default flag, a description and audit fields. Each numeric setting is a short, so it
 * lies within -32768 to 32767, and all start at 0. Nothing here checks that the two lengths agree
 * or that any value is positive; callers must do that. toString returns the name for display.
 */
package com.taltatro.client.framework.systemConfig.object;

/**
 * 密码策略对象
 */
public class PasswordStrategyObject {
	private String id = "";
	private String name = "";
	/**
	 * passwordLen and passwordMaxLen are set separately and never compared here.
	 */
	private short passwordLen;
	private short passwordMaxLen;
	/**
	 * charTypes and requiredType are short codes whose meaning is decided by the code that reads
	 * them.
	 */
	private short charTypes;
	private short requiredType;
	private short overdueDay;
	private short remideDay;
	private short retryTime;
	private short lockTime;
	/**
	 * Starts false, so a new policy is not marked as default until setIsDefault(true) is called.
	 */
	private boolean isDefault;
	private String desc = "";
	/**
	 * Times are raw longs that start at 0; their unit is set by whoever fills them.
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

	public short getPasswordLen() {
		return passwordLen;
	}

	public void setPasswordLen(short passwordLen) {
		this.passwordLen = passwordLen;
	}

	public short getPasswordMaxLen() {
		return passwordMaxLen;
	}

	public void setPasswordMaxLen(short passwordMaxLen) {
		this.passwordMaxLen = passwordMaxLen;
	}

	public short getCharTypes() {
		return charTypes;
	}

	public void setCharTypes(short charTypes) {
		this.charTypes = charTypes;
	}

	public short getRequiredType() {
		return requiredType;
	}

	public void setRequiredType(short requiredType) {
		this.requiredType = requiredType;
	}

	public short getOverdueDay() {
		return overdueDay;
	}

	public void setOverdueDay(short overdueDay) {
		this.overdueDay = overdueDay;
	}

	public short getRemideDay() {
		return remideDay;
	}

	public void setRemideDay(short remideDay) {
		this.remideDay = remideDay;
	}

	public short getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(short retryTime) {
		this.retryTime = retryTime;
	}

	public short getLockTime() {
		return lockTime;
	}

	public void setLockTime(short lockTime) {
		this.lockTime = lockTime;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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
		return name;
	}
}
