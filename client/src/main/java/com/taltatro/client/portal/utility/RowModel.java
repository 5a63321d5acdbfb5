/*
 * Immutable pair of a field name and its display title for one header column; toString joins the
 * two with a colon.
 */
package com.taltatro.client.portal.utility;

/**
 * 表头中的一列：字段名及其显示名称
 */
public class RowModel {
	// 字段
	private String field;
	// 显示名称
	private String title;

	public RowModel(String field, String title) {
		this.field = field;
		this.title = title;
	}

	public String getField() {
		return field;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return field + ":" + title;
	}
}
