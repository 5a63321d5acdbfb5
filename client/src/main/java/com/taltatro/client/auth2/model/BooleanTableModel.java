package com.taltatro.client.auth2.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * 权限表格模型
 * Columns holding Boolean values are reported as Boolean so the table shows check boxes. Each row
 * can carry the list of records it was built from (its condition value).
 */
public class BooleanTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 5172368837059470236L;

	/**
	 * 每行对应的条件数据，key为行号
	 */
	private Map<Integer, List<?>> conditionValues = new HashMap<Integer, List<?>>();

	public Class<?> getColumnClass(int columnIndex) {
		// The first non-empty cell of the column decides its class.
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getValueAt(row, columnIndex);
			if (value != null) {
				// Null cells are skipped, and a column with no value at all reports Object.
				return value instanceof Boolean ? Boolean.class : Object.class;
			}
		}
		return Object.class;
	}

	/**
	 * 表格只用于显示
	 */
	public boolean isCellEditable(int row, int column) {
		// No cell is editable, so Boolean columns show check boxes for display only.
		return false;
	}

	public void setConditionValue(int row, List<?> value) {
		// Keys are row indexes; in this class only removeRow shifts them when rows change.
		conditionValues.put(row, value);
	}

	public List<?> getConditionValueAt(int row) {
		return conditionValues.get(row);
	}

	/**
	 * Clears condition values only; the rows stay.
	 */
	public void RemoveAllConditionValue() {
		conditionValues.clear();
	}

	/**
	 * Removes the row and its condition value; the condition values of later rows move up one
	 * row with them.
	 */
	public void removeRow(int row) {
		super.removeRow(row);
		Map<Integer, List<?>> moved = new HashMap<Integer, List<?>>();
		for (Map.Entry<Integer, List<?>> entry : conditionValues.entrySet()) {
			int key = entry.getKey();
			if (key < row) {
				moved.put(key, entry.getValue());
			} else if (key > row) {
				// e.g. removing row 2 drops its own value and moves row 3's value to key 2.
				moved.put(key - 1, entry.getValue());
			}
		}
		conditionValues = moved;
	}
}
