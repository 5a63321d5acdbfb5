/*
 * Holds a code and a value as strings, both empty by default, with plain accessors and no other
 * logic.
 */
package com.taltatro.client.log.ui;

/**
 * 日志保存期限对象
 */
public class LogPeriodObject {
	private String code = "";
	private String value = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
