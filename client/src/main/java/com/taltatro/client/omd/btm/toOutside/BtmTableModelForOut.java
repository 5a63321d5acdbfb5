/*
 * Provides six columns: an unnamed checkbox column and five type-detail columns. Editability
 * depends on initedFlag.
 */
package com.taltatro.client.omd.btm.toOutside;

import javax.swing.table.DefaultTableModel;

/**
 * 创建不用于BtmClient里的 Model
 */
public class BtmTableModelForOut extends DefaultTableModel{
	private static final long serialVersionUID = 2312520594407446673L;
	private final String[] tableHeader = {"", "业务类型名", "标签", "父类", "版本规则", "生命周期"};
	public boolean initedFlag = false;
	
	public BtmTableModelForOut() {
		this.setColumnCount(tableHeader.length);
		this.setColumnIdentifiers(tableHeader);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Before the flag is set, every cell is editable; once it is set, only column 0 is.
		if(initedFlag){
			if(column == 0){
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
	
	public void setInitFlag(boolean flag){
		initedFlag = flag;
	}
}
