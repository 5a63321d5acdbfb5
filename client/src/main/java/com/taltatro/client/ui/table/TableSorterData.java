/*
 * Sorter over a table model that maps view rows back to model rows, either one row at a time to
 * fetch its VCIBaseTableNode or as a batch of selected indices.
 */
package com.taltatro.client.ui.table;

import javax.swing.table.TableModel;

public class TableSorterData extends VCIBaseTableSorter {

	private static final long serialVersionUID = 1L;

	public TableSorterData(TableModel tableModel) {
		super(tableModel);
	}

	/**
	 * 根据table中的某一行返回持有该行数据的node对象
	 */
	public VCIBaseTableNode getRowObject(int row) {
		// Only a VCIBaseTableModel holds nodes; any other wrapped model yields null.
		if (tableModel instanceof VCIBaseTableModel) {
			VCIBaseTableModel vciTableModel = (VCIBaseTableModel) tableModel;
			return vciTableModel.getValueAt(modelIndex(row));
		} else {
			return null;
		}
	}

	/**
	 * 根据table中的行表示返回TableModel中的行表示
	 * 
	 * @param rows
	 * @return
	 */
	public int[] getSelectTableModelRows(int[] rows) {
		// The output keeps input order, one model index per view index; an empty array gives an
		// empty array.
		int count = rows.length;
		int[] newRow = new int[count];
		for (int i = 0; i < count; i++) {
			newRow[i] = modelIndex(rows[i]);
		}
		return newRow;
	}

}
