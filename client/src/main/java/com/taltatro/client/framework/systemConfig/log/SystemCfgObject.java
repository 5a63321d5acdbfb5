/*
 * Plain holder for one system configuration entry: an id, a name and its value, all kept as
 * strings that start empty, with no toString of its own.
 */
package com.taltatro.client.framework.systemConfig.log;

/**
 * 系统配置项对象
 */
public class SystemCfgObject {
	private String id = "";
	private String name = "";
	private String value = "";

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
