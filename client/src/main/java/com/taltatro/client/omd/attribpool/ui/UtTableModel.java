/*
 * Table model with three columns (name, source and description), used by the usage dialog; it
 * starts with no rows and the caller sets the row count.
 */
package com.taltatro.client.omd.attribpool.ui;

import javax.swing.table.DefaultTableModel;

public class UtTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 6065800677461278768L;
	
	private static final String[] tableHeader = {"名称" , "来源" , "说明"};
	
	public UtTableModel() {
		this.setColumnCount(tableHeader.length);
		this.setColumnIdentifiers(tableHeader);
	}
}
