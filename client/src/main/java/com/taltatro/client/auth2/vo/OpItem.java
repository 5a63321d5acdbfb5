/*
 * A name and value pair; the operation panels fill it with an operation code and a Boolean check
 * state.
 */
package com.taltatro.client.auth2.vo;

/**
 * 操作项
 */
public class OpItem {
	private String name = "";
	private Object value = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
