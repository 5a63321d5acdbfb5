/*
 * Both fields start empty, so the getters return "" rather than null until a setter is called;
 * toString gives only the value.
 */
package com.taltatro.client.common;

/**
 * Freemarker模板参数对象：参数名称及其值，在模板中输出为值
 */
public class FreemarkerParamObject {
	private String name = "";
	private String value = "";

	public FreemarkerParamObject() {
	}

	public FreemarkerParamObject(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
