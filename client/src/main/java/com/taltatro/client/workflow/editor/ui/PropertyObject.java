/*
 * Pairs a saved key with its display value for one combo-box entry. toString returns the value, or
 * an empty string for null, so the box shows the value while callers save getProperty. The
 * constructor stores its arguments without checking them.
 */
package com.taltatro.client.workflow.editor.ui;

/**
 * 下拉框中的一项配置：键（保存的值）及配置的值（下拉框中显示）
 */
public class PropertyObject implements java.io.Serializable {

	// 键
	private String property = "";
	// 值
	private String value = "";

	public PropertyObject(String property, String value) {
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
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
