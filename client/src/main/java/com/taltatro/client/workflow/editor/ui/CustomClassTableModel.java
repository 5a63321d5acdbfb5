/*
 * Backs a one-column editable table in which each row is a PropertyInfo and each cell reads and
 * writes that row's property field. The row list is held by reference: setData keeps the caller's
 * list and getData returns that same list, so the caller sees added, edited and removed rows.
 * Every change fires a table event so the JTable repaints.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.corba.workflow.data.PropertyInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 自定义监听类表格：每行一个PropertyInfo，唯一的一列是其property（选中的事件类）。
 * 单元格编辑器是事件类型下拉框，选中项以其显示值保存。
 */
public class CustomClassTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private String[] columns = { "自定义监听类" };
	private List<PropertyInfo> data = new ArrayList<PropertyInfo>();

	public void setData(List<PropertyInfo> data) {
		// A null list is replaced by a new empty one, so the model always has a list to work on
		// and shows zero rows.
		this.data = data == null ? new ArrayList<PropertyInfo>() : data;
		this.fireTableDataChanged();
	}

	public List<PropertyInfo> getData() {
		return data;
	}

	public void addRow() {
		data.add(new PropertyInfo());
		this.fireTableDataChanged();
	}

	/**
	 * 按选中行删除，行号须为升序（JTable.getSelectedRows的顺序）
	 */
	public void deleteRow(int[] selectedRows) {
		// Rows are removed from the highest index down so that earlier removals don't shift later
		// ones. For example, with {1, 3} selected, row 3 is removed first and row 1 is still the
		// same entry. Removing in ascending order would move the old row 3 to index 2.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			data.remove(selectedRows[i]);
		}
		this.fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index is ignored because the table has only the one column.
		return data.get(rowIndex).property;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// A null value is stored as an empty string; any other value is stored as its toString().
		data.get(rowIndex).property = aValue == null ? "" : aValue.toString();
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
}
