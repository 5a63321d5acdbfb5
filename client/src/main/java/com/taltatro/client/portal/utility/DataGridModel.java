/*
 * Holds the data of a grid or form: the header columns as RowModel entries, the key field, the
 * source sheet id, the title, the business type name, and the data rows as field-to-value maps.
 * The string properties default to empty strings, while rows and cols stay null until they are
 * set.
 */
package com.taltatro.client.portal.utility;

import java.util.List;
import java.util.Map;

/**
 * 表格（或表单）的数据模型：表头行、主键字段、来源表单、标题、业务类型及各行数据
 */
public class DataGridModel {
	// 表头行，第一行固定为oid
	private List<RowModel> rows;
	// 主键字段
	private String idField = "";
	// 表单（sheet）的ID
	private String sheetId = "";
	// 标题
	private String title = "";
	// 业务类型名称
	private String typeName = "";
	// 数据行，每行是字段到值的映射
	private List<Map<String, String>> cols;

	public List<RowModel> getRows() {
		return rows;
	}

	public void setRows(List<RowModel> rows) {
		this.rows = rows;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getSheetId() {
		return sheetId;
	}

	public void setSheetId(String sheetId) {
		this.sheetId = sheetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it change this model.
	 */
	public List<Map<String, String>> getCols() {
		return cols;
	}

	public void setCols(List<Map<String, String>> cols) {
		this.cols = cols;
	}

	@Override
	public String toString() {
		// Includes every header entry and every row map, so the text grows with the data.
		return "DataGridModel [title=" + title + ", typeName=" + typeName + ", sheetId=" + sheetId + ", idField="
				+ idField + ", rows=" + rows + ", cols=" + cols + "]";
	}
}
