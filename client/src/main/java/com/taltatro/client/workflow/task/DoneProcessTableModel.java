package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

public class DoneProcessTableModel extends TodoTaskTableModel {

	private static final long serialVersionUID = 7508852076471337286L;

	public DoneProcessTableModel() {
		String[] oldColumns = new String[] { "", "任务名称", "创建人", "创建人部门", "创建时间" };

		// 增加附加列
		String[] newColumns = new String[oldColumns.length + 1];
		System.arraycopy(oldColumns, 0, newColumns, 0, oldColumns.length);
		newColumns[newColumns.length - 1] = "结束时间";

		// 设置列
		columnIdentifiers = newColumns;
	}

	public Object getValueAt(int rowIndex, int column) {
		Object res = getValueAts(rowIndex, column);
		// Here the last index is 5, and rows at or past data.length give null.
		if (column == (columnIdentifiers.length - 1) && data != null && rowIndex < data.length && data.length > 0) {
			FlowTaskInfo flowHistoryTaskInfo = data[rowIndex];
			res = flowHistoryTaskInfo.endTime;
		}

		return res;
	}

	public Object getValueAts(int rowIndex, int column) {
		Object res = null;
		if (data != null && rowIndex < data.length && data.length > 0) {
			FlowTaskInfo flowTask = data[rowIndex];
			switch (column) {
			case 0:
				// Row numbers are 1-based, so row 0 shows 1.
				res = rowIndex + 1;
				break;
			case 1:
				res = flowTask.desc;
				break;
			case 2:
				res = flowTask.applyPerson;
				break;
			case 3:
				res = flowTask.applyDeparment;
				break;
			case 4:
				res = flowTask.createTime;
				break;
			}
		}
		return res;
	}
}
