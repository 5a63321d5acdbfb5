/*
 * Holds a name and a configured class for a custom-participant choice. toString returns the
 * configured value, or an empty string when it is null, so displays show the value, not the name.
 */
package com.taltatro.client.workflow.editor.user;

/**
 * 自定义人员类的配置项：名称及配置的类
 */
public class CustomObject {

	// 名称
	private String className = "";
	// 配置的类
	private String value = "";

	public CustomObject(String className, String value) {
		this.className = className;
		this.value = value;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
