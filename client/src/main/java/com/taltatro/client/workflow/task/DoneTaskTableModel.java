package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

public class DoneTaskTableModel extends TodoTaskTableModel {

	private static final long serialVersionUID = 7508852076471337286L;

	public DoneTaskTableModel () {
		String[] oldColumns = super.getColumnIdentifiers();

		//增加附加列
		String[] newColumns = new String[oldColumns.length + 1];
		System.arraycopy(oldColumns,0,newColumns,0,oldColumns.length);
		newColumns[newColumns.length - 1] = "结束时间";

		//设置列
		columnIdentifiers =  newColumns;
	}

	public Object getValueAt(int rowIndex, int column) {
		Object res = super.getValueAt(rowIndex, column);
		// With a five-column parent the appended index is 5, which returns the row's endTime; rows
		// outside data keep the parent's value.
		if (column == (columnIdentifiers.length-1) && data != null && rowIndex < data.length && data.length >0) {
			FlowTaskInfo flowHistoryTaskInfo = data[rowIndex];
			res = flowHistoryTaskInfo.endTime;
		}

		return res;
	}


}
