/*
 * Table model in which every cell is editable while initedFlag is false, and only column 0 once
 * setInitFlag(true) is called, so callers can fill rows first and then lock everything except the
 * checkbox column.
 */
package com.taltatro.client.oq.ui;

import javax.swing.table.DefaultTableModel;

public class TableModelWithCheckBox extends DefaultTableModel
{
	private static final long serialVersionUID = -2672008009382161879L;

	/**
	 * 是否初始化完毕
	 */
	public boolean initedFlag = false;
	
	public TableModelWithCheckBox(String[] tableHeader)
	{
		this.setColumnCount(tableHeader.length);
		this.setColumnIdentifiers(tableHeader);
	}
	
	public boolean isCellEditable(int row, int column)
	{
		if(initedFlag)
		{
			if(column == 0) return true;
			else return false;
		}
		else return true;
	}
	
	public void setInitFlag(boolean flag)
	{
		initedFlag = flag;
	}
}
