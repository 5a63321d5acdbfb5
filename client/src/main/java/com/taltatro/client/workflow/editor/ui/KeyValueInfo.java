/*
 * Holds a key and a value, both defaulting to empty strings. toString returns only the value, or
 * an empty string when it is null, so a list or combo box showing this object displays the value,
 * not the key.
 */
package com.taltatro.client.workflow.editor.ui;

/**
 * 键值对
 */
public class KeyValueInfo {

	// 键
	private String key = "";
	// 值
	private String value = "";

	public KeyValueInfo() {
	}

	public KeyValueInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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
