/*
 * Read-only table model for approval history across templates: the same rows as HistoryTableModel
 * plus a first column with the template name taken from each row's execution id.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;

import javax.swing.table.AbstractTableModel;

public class HistoryTableModelByPlatform extends AbstractTableModel
{
	private static final long serialVersionUID = 7508852076471337286L;
	private String[] columnIdentifiers = { "模板名称", "任务名称", "执行人", "处理意见", "创建时间", "结束时间", "备注" };
	private FlowApproveHistoryInfo[] data;
	private String[] executionIds;

	@Override
	public String getColumnName(int column)
	{
		return columnIdentifiers[column];
	}

	public int getRowCount()
	{
		if(data == null)
			return 0;
		return data.length;
	}

	@Override
	public int getColumnCount()
	{
		return columnIdentifiers.length;
	}

	public Object getValueAt(int rowIndex, int column)
	{
		if(data != null && data.length > 0)
		{
			FlowApproveHistoryInfo flowApproveHistory = data[rowIndex];
			switch(column)
			{
			case 0:
				// Keeps the text before the first dot or comma, so "leave.1001" shows "leave" and
				// an id with neither is shown whole.
				return flowApproveHistory.executionId.replace(".", ",").split(",")[0];
			case 1:
				return flowApproveHistory.taskName;
			case 2:
				return flowApproveHistory.assignee;
			case 3:
				return flowApproveHistory.opinion;
			case 4:
				return flowApproveHistory.createTime;
			case 5:
				return flowApproveHistory.endTime;
			case 6:
				return flowApproveHistory.note;
			default:
				break;
			}
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	public FlowApproveHistoryInfo getValue(int rowIndex)
	{
		if(data != null && data.length > 0)
			return data[rowIndex];
		return null;
	}

	/**
	 * Replaces the rows without firing a change event.
	 */
	public void setData(FlowApproveHistoryInfo[] data)
	{
		this.data = data;
	}
}
