/*
 * A serializable log entry of plain string fields: who acted, from where, in which module, what
 * was done and with what result, and which property changed from which value to which. Every field
 * starts as an empty string. The date is kept as text, not as a time value, so it is shown exactly
 * as stored.
 */
package com.taltatro.client.common.objects;

import java.io.Serializable;

/**
 * 日志对象
 */
public class LogObject implements Serializable {

	/**
	 * Java serialization checks this number when an entry is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String puid = ""; // 日志id
	private String username = ""; // 用户名
	private String truename = ""; // 姓名
	private String userIp = ""; // 用户IP
	private String module = ""; // 模块
	/**
	 * type holds the operation kind as free text; no set of values is enforced here.
	 */
	private String type = ""; // 操作类型
	private String date = ""; // 时间
	private String result = ""; // 结果
	private String entityDesc = ""; // 对象描述
	/**
	 * property, previousVal and newVal are independent strings, and nothing here keeps them
	 * consistent with each other.
	 */
	private String property = ""; // 属性
	private String previousVal = ""; // 修改前的值
	private String newVal = ""; // 修改后的值

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getEntityDesc() {
		return entityDesc;
	}

	public void setEntityDesc(String entityDesc) {
		this.entityDesc = entityDesc;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getPreviousVal() {
		return previousVal;
	}

	public void setPreviousVal(String previousVal) {
		this.previousVal = previousVal;
	}

	public String getNewVal() {
		return newVal;
	}

	public void setNewVal(String newVal) {
		this.newVal = newVal;
	}
}
