/*
 * Serializable record of a user's logon state: the user oid, a count of wrong logon attempts and a
 * logon time, all starting empty or zero.
 */
package com.taltatro.client.common.objects;

import java.io.Serializable;

/**
 * 用户登录信息
 */
public class UserLogonObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pluserOid = ""; // 用户oid
	/**
	 * Kept as a short, so the count must stay within -32768 to 32767.
	 */
	private short plWrongNum = 0; // 登录错误次数
	private long plLogonTime = 0; // 登录时间

	public UserLogonObject() {
	}

	public String getPluserOid() {
		return pluserOid;
	}

	public void setPluserOid(String pluserOid) {
		this.pluserOid = pluserOid;
	}

	public short getPlWrongNum() {
		return plWrongNum;
	}

	public void setPlWrongNum(short plWrongNum) {
		this.plWrongNum = plWrongNum;
	}

	public long getPlLogonTime() {
		return plLogonTime;
	}

	public void setPlLogonTime(long plLogonTime) {
		this.plLogonTime = plLogonTime;
	}
}
