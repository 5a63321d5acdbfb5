/*
 * Plain holder for one configuration item: its id, name, description, a key with its value, and
 * the id of its category. Every field starts as an empty string; no toString is defined, so it
 * prints with Object's default text.
 */
package com.taltatro.client.framework.appConfig.object;

/**
 * 应用配置项对象
 */
public class AppConfigDetailObject {
	private String id = "";
	private String name = "";
	private String desc = "";
	private String key = "";
	private String value = "";
	/**
	 * Ties the item to an AppConfigCategoryObject through that category's id.
	 */
	private String categoryId = "";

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
