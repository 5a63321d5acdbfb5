package com.taltatro.client.ui.swing.components.table;

import com.taltatro.client.ui.table.VCIBaseTableSorter;

import javax.swing.table.TableModel;

/**
 * VCIJTablePanel的排序模型
 */
public class VCIJTableSorter extends VCIBaseTableSorter {

	private static final long serialVersionUID = -6861935004217768405L;

	public VCIJTableSorter(TableModel tableModel) {
		super(tableModel);
	}

	/**
	 * 表格(视图)行号换算为模型行号
	 * @param rows
	 * @return
	 */
	public int[] getSelectTypeTableModelRows(int[] rows) {
		// The result has the same length and order as the input; a null array throws
		// NullPointerException.
		int[] res = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			res[i] = modelIndex(rows[i]);
		}
		return res;
	}
}
