/*
 * Sort instruction: a field, a mode such as asc or desc, and a level for ordering several sort
 * keys.
 */
package com.taltatro.common.qt.object;

/**
 * 排序信息：字段、方式(asc/desc)与级别
 */
public class OrderInfo implements Cloneable {
	private String orderField = "";
	private String orderMode = "";
	private int level = 0;

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getOrderMode() {
		return orderMode;
	}

	public void setOrderMode(String orderMode) {
		this.orderMode = orderMode;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone copies the two strings and the int field by field. The class implements
			// Cloneable, so the checked exception cannot arise and is rethrown unchecked only to
			// satisfy the compiler.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
