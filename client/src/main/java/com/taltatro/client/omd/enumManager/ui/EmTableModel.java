/*
 * Table model for enums with a blank-headed first column, then name, label and return type. After
 * setInitFlag(true), only column 0 is editable; before that, every cell is.
 */
package com.taltatro.client.omd.enumManager.ui;

import javax.swing.table.DefaultTableModel;

public class EmTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -1224396722837874956L;

	private static final String[] tableHeader = { "", "枚举名称", "标签", "返回类型" };

	public boolean initedFlag = false;

	public EmTableModel() {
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
