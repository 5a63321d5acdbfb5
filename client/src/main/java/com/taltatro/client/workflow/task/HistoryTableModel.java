/*
 * Read-only Swing table model for workflow approval history, one row per FlowApproveHistoryInfo
 * and six fixed columns: task, assignee, opinion, creation time, end time and note.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.corba.workflow.data.FlowApproveHistoryInfo;

import javax.swing.table.AbstractTableModel;

public class HistoryTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 7508852076471337286L;
	private String[] columnIdentifiers = { "任务名称", "执行人", "处理意见", "创建时间", "结束时间", "备注" };
	private FlowApproveHistoryInfo[] data;

	@Override
	public String getColumnName(int column)
	{
		return columnIdentifiers[column];
	}

	@Override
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

	@Override
	public Object getValueAt(int rowIndex, int column)
	{
		// A null or empty array gives zero rows, and both lookups then return null without
		// indexing.
		if(data != null && data.length > 0)
		{
			FlowApproveHistoryInfo flowApproveHistory = data[rowIndex];
			switch(column)
			{
			case 0:
				return flowApproveHistory.taskName;
			case 1:
				return flowApproveHistory.assignee;
			case 2:
				return flowApproveHistory.opinion;
			case 3:
				return flowApproveHistory.createTime;
			case 4:
				return flowApproveHistory.endTime;
			case 5:
				return flowApproveHistory.note;
			default:
				// Column indexes outside 0 to 5 fall through to null.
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
	 * Only swaps the array; no change event is fired here, so a view bound to this model redraws
	 * only after a separate notification.
	 */
	public void setData(FlowApproveHistoryInfo[] data)
	{
		this.data = data;
	}

	
}
