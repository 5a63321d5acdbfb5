/*
 * Table model for enum items with a blank-headed first column, then name, value and description.
 * Once initedFlag is set, only column 0 stays editable; before that, every cell is editable.
 */
package com.taltatro.client.omd.enumManager.ui;

import javax.swing.table.DefaultTableModel;

public class EmItemTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 4256734954302337963L;

	private static final String[] tableHeader = { "", "枚举项名称", "枚举值", "描述" };

	public boolean initedFlag = false;

	public EmItemTableModel() {
		super();
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}

	public boolean isCellEditable(int row, int column) {
		if (initedFlag) {
			if (column == 0) {
				return true;
			}
			return false;
		}
		return true;
	}

	public void setInitFlag(boolean flag) {
		initedFlag = flag;
	}
}
