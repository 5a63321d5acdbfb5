/*
 * Provides a table model whose cells are editable only in column 0 when that cell's text is "true"
 * or "false", or in any column registered through setEditableColumn.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ui.table.VCIBaseTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCIBaseTableExtend extends VCIBaseTableModel {
	private static final long serialVersionUID = 1L;

	protected Map<String, String> secTypes = new HashMap<String, String>();// 密级信息集
	/**
	 * Column indexes are stored as strings, for example setEditableColumn(2, 3) adds "2" and "3".
	 */
	protected List<String> editableColumns = new ArrayList<>();// 可编辑列

	/**
	 * 构造函数
	 * 
	 * @param newColumns
	 * @param newColumnClass
	 */
	public VCIBaseTableExtend(String[] newColumns, Class<?>[] newColumnClass) {
		super(newColumns, newColumnClass);

	}

	/*
	 * 判断是否可以编辑
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		boolean edit = false;
		Object obj = this.getValueAt(rowIndex, columnIndex);
		String text = obj == null ? "" : obj.toString();
		// 第一列为布尔值时可编辑
		if (columnIndex == 0 && (text.equals("true") || text.equals("false")))
			edit = true;

		// The index is turned into a string so it matches the entries added by setEditableColumn.
		String col = String.valueOf(columnIndex);
		if (editableColumns.contains(col))
			edit = true;

		return edit;
	}

	public void setEditableColumn(int... columns) {
		// Repeated indexes are added again; this does no harm because lookups use contains.
		for (int col : columns) {
			editableColumns.add(String.valueOf(col));
		}
	}

}
