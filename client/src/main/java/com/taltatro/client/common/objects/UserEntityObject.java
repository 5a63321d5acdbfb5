/*
 * Carries the acting user's user name, IP address and module as a serializable object; both
 * constructors leave modules as an empty string.
 */
package com.taltatro.client.common.objects;

import java.io.Serializable;

/**
 * 当前操作的用户实体：用户名、IP及所在模块
 */
public class UserEntityObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName = ""; // 用户名
	private String ip = ""; // IP地址
	private String modules = ""; // 模块

	public UserEntityObject() {
	}

	/**
	 * Sets only userName and ip; the module must be supplied later through setModules.
	 */
	public UserEntityObject(String userName, String ip) {
		this.userName = userName;
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}
}
