/*
 * Table model with four fixed header columns whose cells are all editable until setInitFlag(true).
 * After that call, only column index 1 can be edited.
 */
package com.taltatro.client.oq.ui;

import javax.swing.table.DefaultTableModel;

public class BtmAttrTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 7468139169096482091L;

	private static final String[] tableHeader = {"NO", "是否使用", "字段编码", "字段名称"};

	// 为true时只允许编辑“是否使用”列
	public boolean initedFlag = false;

	public BtmAttrTableModel() {
		// The column count is taken from the header array so that it matches the identifiers set
		// next.
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}

	// 初始化后只有第1列可编辑，否则所有列可编辑
	@Override
	public boolean isCellEditable(int row, int column) {
		if (initedFlag) {
			if (column == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public void setInitFlag(boolean flag) {
		initedFlag = flag;
	}
}
