/*
 * Holds the id and display name of a type node in the workflow category tree; toString gives the
 * name, or an empty string when it is unset.
 */
package com.taltatro.client.workflow.template.object;

/**
 * 流程分类树中分类下的类型节点
 */
public class RMTypeObject {

	// 主键
	private String id;
	// 名称
	private String name;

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

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
