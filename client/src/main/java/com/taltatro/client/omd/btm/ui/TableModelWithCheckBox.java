/*
 * Editability is switched by a flag: while it is false, the default, every cell can be edited;
 * setInitFlag(true) limits edits to column 0, and setInitFlag(false) lifts the limit again.
 */
package com.taltatro.client.omd.btm.ui;

import javax.swing.table.DefaultTableModel;

public class TableModelWithCheckBox extends DefaultTableModel {//初始化后只有第一列(复选框)可编辑，其他列不可编辑

	private static final long serialVersionUID = 1L;
	private boolean initedFlag = false;

	@Override
	public boolean isCellEditable(int row, int column) {
		if(initedFlag){
			if(column == 0){
				return true;
			}else
				return false;
		}else
			return true;
	}

	public void setInitFlag(boolean flag){
		this.initedFlag = flag;
	}
}
