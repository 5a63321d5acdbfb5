/*
 * Read-only table model that shows an array of FlowTaskInfo with one row per task. It has six
 * fixed columns: a 1-based row number, then process name, task name, creator, creator department
 * and creation time. setData swaps the whole array and tells listening tables to reload it.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

import javax.swing.table.AbstractTableModel;

public class TodoTaskTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 7508852076471337286L;

	/** Identifiers for the columns */
	protected String[] columnIdentifiers = new String[0];
	/** One task per row. */
	protected FlowTaskInfo[] data;

	/**
	 * Constructs a model with the to-do task columns and no rows.
	 */
	public TodoTaskTableModel() {
		columnIdentifiers=new String[]{"","流程名称","任务名称","创建人","创建人部门","创建时间"};
	}
	public String getColumnName(int column) {
		return columnIdentifiers[column];
	}
	public int getRowCount() {
		
		// A null array is shown as an empty table.
		if(data==null){
			
			return 0;
		}
		return data.length;
	}

	public int getColumnCount() {
		
		return columnIdentifiers.length;
	}

	public Object getValueAt(int rowIndex, int column) {
		Object res = null;
		// A row index at or past the end gives null instead of an exception.
		if(data!=null && rowIndex<data.length && data.length>0){
			FlowTaskInfo flowTask = data[rowIndex];
		switch(column){
		case 0:
			// The row number is 1-based, so row index 0 shows 1.
			res=rowIndex+1;
			break;
		case 1:
			res=flowTask.processName;
			break;
		case 2:
			res=flowTask.name;
			break;
		case 3:
			res=flowTask.applyPerson;
			break;
		case 4:
			res=flowTask.applyDeparment;
			break;
		case 5:
			res=flowTask.createTime;
			break;
		}
		}
		return res;
	}
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	public FlowTaskInfo getValue(int rowIndex) {
		// rowIndex is not range-checked, so it must be below data.length.
		if (data!=null && data.length>0){
			return data[rowIndex];
		}
		return null;
	}
	
	/**
	 * Replaces the current data with the new <code>data</code>.
	 * Does <B>not</B> also set the column identifiers.
	 */
	public void setData(FlowTaskInfo[] data) {
		this.data=data;
		// Fires a full data-changed event so a bound JTable reads every row again.
		this.fireTableDataChanged();
	}
	
	public String[] getColumnIdentifiers() {
		return columnIdentifiers;
	}
	
	
	public void setColumnIdentifiers(String[] columnIdentifiers) {
		// Unlike setData, this fires no table event.
		this.columnIdentifiers = columnIdentifiers;
	}

	public FlowTaskInfo[] getData() {
		return data;
	}
}
