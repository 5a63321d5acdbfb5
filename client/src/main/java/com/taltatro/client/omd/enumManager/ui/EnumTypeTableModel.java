/*
 * Table model for a four-column enum list: a checkbox column with a blank header, then name, label
 * and return type. While initedFlag is false every cell is editable; once it is true, only column
 * 0 is.
 */
package com.taltatro.client.omd.enumManager.ui;

import javax.swing.table.DefaultTableModel;

public class EnumTypeTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -1224396722837874956L;

	private static final String[] tableHeader = { "", "枚举名称","标签","返回类型" };

	public boolean initedFlag=false;

	public EnumTypeTableModel() {
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if(initedFlag){
			if (column == 0) {
				return true;
			} else {

				return false;
			}
		}else{
		    return true;
		}
	}
	
	public void setInitFlag(boolean flag){
		initedFlag = flag;
	}
}
