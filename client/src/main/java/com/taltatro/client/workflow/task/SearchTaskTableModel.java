/*
 * Swing table model that shows an array of FlowTaskInfo as read-only rows: a 1-based row number,
 * then template name, creator, description, start time and end time. setData only replaces the
 * array and fires no table change event.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;

import javax.swing.table.DefaultTableModel;

public class SearchTaskTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 7508852076471337286L;

	/**
	 * Index 0 has an empty header because getValueAt fills that column with a row counter rather
	 * than a task field.
	 */
	private String[] columnIdentifiers = new String[] { "", "流程模板", "创建人", "流程描述", "发起时间", "结束时间"

	};
	private FlowTaskInfo[] data;

	@Override
	public String getColumnName(int column) {
		return columnIdentifiers[column];
	}

	@Override
	public int getRowCount() {
		if (data == null)
			return 0;
		return data.length;
	}

	@Override
	public int getColumnCount() {
		return columnIdentifiers.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int column) {
		if (data != null && data.length > 0) {
			FlowTaskInfo flowHistoryTaskInfo = data[rowIndex];
			switch (column) {
			case 0:
				// The counter is 1-based, so row index 0 shows 1 and row index 4 shows 5.
				return rowIndex + 1;
			case 1:
				return flowHistoryTaskInfo.templateName;
			case 2:
				return flowHistoryTaskInfo.create;
			case 3:
				return flowHistoryTaskInfo.desc;
			case 4:
				return flowHistoryTaskInfo.createTime;
			case 5:
				return flowHistoryTaskInfo.endTime;
			}
		}
		return null;
	}

	public void setData(FlowTaskInfo[] data) {
		this.data = data;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Returns null when there is no data; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FlowTaskInfo getValue(int rowIndex) {
		if (data != null && data.length > 0) {
			return data[rowIndex];
		}
		return null;
	}

}
