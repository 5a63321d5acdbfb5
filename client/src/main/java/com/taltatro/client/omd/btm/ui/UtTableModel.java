/*
 * Table model with three fixed column headers, used by UsedToDialog; callers add rows through
 * setRowCount and then fill cells.
 */
package com.taltatro.client.omd.btm.ui;

import javax.swing.table.DefaultTableModel;

public class UtTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 6065800677461278768L;
	private static final String[] tableHeader = { "名称", "来源", "说明" };

	public UtTableModel() {
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}
}
