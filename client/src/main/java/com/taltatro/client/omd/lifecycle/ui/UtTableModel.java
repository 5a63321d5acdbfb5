/*
 * Table model with three columns headed name, source and description; it starts with no rows and
 * callers set the row count.
 */
package com.taltatro.client.omd.lifecycle.ui;

import javax.swing.table.DefaultTableModel;

public class UtTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 6065800677461278768L;

	private static final String[] tableHeader = { "名称", "来源", "说明" };

	public UtTableModel() {

		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}
}
