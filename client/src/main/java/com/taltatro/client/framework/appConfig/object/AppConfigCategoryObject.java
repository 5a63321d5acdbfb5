/*
 * Plain holder for a configuration category's id, name and description, all starting as empty
 * strings; toString returns the name for display.
 */
package com.taltatro.client.framework.appConfig.object;

/**
 * 应用配置分类对象
 */
public class AppConfigCategoryObject {
	/**
	 * Stays empty for a new category until the id returned on its first save is set.
	 */
	private String id = "";
	private String name = "";
	private String desc = "";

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

	/**
	 * 列表、下拉框及表格中显示名称
	 */
	public String toString() {
		return name;
	}
}
