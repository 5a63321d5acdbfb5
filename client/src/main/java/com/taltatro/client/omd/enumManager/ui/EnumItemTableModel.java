/*
 * Table model for enum items: an unlabeled first column, then item name, value and description.
 * While initedFlag is false every cell is editable; once it is set, only column 0 is.
 */
package com.taltatro.client.omd.enumManager.ui;

import javax.swing.table.DefaultTableModel;

public class EnumItemTableModel extends DefaultTableModel{
	private static final long serialVersionUID = 4256734954302337963L;
	private static final String[] tableHeader = new String[] { "", "枚举项名称", "枚举值","描述" };
	public boolean initedFlag=false;
	public EnumItemTableModel(){
		this.setColumnCount(tableHeader.length);
		this.setColumnIdentifiers(tableHeader);
	}
	
	public boolean isCellEditable(int row, int column){
		if(initedFlag){
			if(column==0){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
	
	public void setInitFlag(boolean flag){
		this.initedFlag=flag;
	}
}
