package com.taltatro.client.ui.swing.components.table;

import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * VCIJTablePanel的表格模型：每行一个VCIJTableNode，按列名取节点中的值；
 * 第0列为勾选列，其值为该行是否勾选
 */
public class VCIJTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = -5317620398861453012L;

	private VCIJTablePanel<T> tablePanel = null;
	private String[] columns = new String[0];
	private Class<?>[] classes = new Class<?>[0];
	private LinkedList<VCIJTableNode<T>> list = new LinkedList<VCIJTableNode<T>>();

	public VCIJTableModel(VCIJTablePanel<T> tablePanel, String[] columns, Class<?>[] classes) {
		this.tablePanel = tablePanel;
		this.columns = columns == null ? new String[0] : columns;
		this.classes = classes == null ? new Class<?>[0] : classes;
	}

	public LinkedList<VCIJTableNode<T>> getList() {
		return list;
	}

	/**
	 * Fires no event. Callers add all rows and then call fireTableDataChanged once.
	 */
	public void addRow(VCIJTableNode<T> node) {
		list.add(node);
	}

	public void clear() {
		list.clear();
		fireTableDataChanged();
	}

	public int getRowCount() {
		return list.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Falls back to Object when classes is shorter than columns or has a null entry.
		if (columnIndex < classes.length && classes[columnIndex] != null) {
			return classes[columnIndex];
		}
		return Object.class;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 reports the check manager's state, not the node's value. Without a manager it
		// falls through to the node.
		if (columnIndex == 0 && tablePanel != null && tablePanel.tbChkManager != null) {
			return Boolean.valueOf(tablePanel.tbChkManager.isSelected(rowIndex));
		}
		return list.get(rowIndex).getPropertyValue(columns[columnIndex]);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		list.get(rowIndex).setPropertyValue(columns[columnIndex], aValue);
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Column 0 is never editable, whatever the editable list holds.
		return columnIndex != 0 && tablePanel != null && tablePanel.getEdiableColumnList() != null
				&& tablePanel.getEdiableColumnList().contains(columnIndex);
	}
}
