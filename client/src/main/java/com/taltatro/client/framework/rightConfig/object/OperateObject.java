/*
 * Plain holder for an operation type: id, name, identifier, alias, description and a sequence
 * number. Strings start empty and sequence starts at 0; toString returns the name, so lists and
 * tables show the operation by name.
 */
package com.taltatro.client.framework.rightConfig.object;

/**
 * 操作类型对象
 */
public class OperateObject {
	private String id = "";
	private String name = "";
	private String identify = "";
	private String alias = "";
	private String desc = "";
	/**
	 * Ordering number kept as a long; it has no initializer and so is 0 until set.
	 */
	private long sequence;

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

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	/**
	 * 列表、下拉框及表格中显示名称
	 */
	public String toString() {
		return name;
	}
}
