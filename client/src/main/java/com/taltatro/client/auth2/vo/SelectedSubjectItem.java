/*
 * Holds one chosen subject by code, name and type, each starting as an empty string; the rule
 * panel's subject list is typed for these items.
 */
package com.taltatro.client.auth2.vo;

/**
 * 已选择的授权主体（用户、角色、用户组）
 */
public class SelectedSubjectItem {
	private String code = "";
	private String name = "";
	private String type = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
