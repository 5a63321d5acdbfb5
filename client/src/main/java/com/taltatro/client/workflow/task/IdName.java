/*
 * Plain id/name holder for tree nodes. toString returns the name, or an empty string when it is
 * null, so a node shows its name as its label.
 */
package com.taltatro.client.workflow.task;

/**
 * 树节点对象：标识及显示名称
 */
public class IdName {

	// 标识
	private String id;
	// 显示名称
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
