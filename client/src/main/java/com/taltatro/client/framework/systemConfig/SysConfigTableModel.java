/*
 * Table model whose column names are just the numbers 1 to n, one per class passed in, and whose
 * cells can never be edited.
 */
package com.taltatro.client.framework.systemConfig;

import com.taltatro.client.ui.table.VCIBaseTableModel;

/**
 * 系统配置中按格子排列对象的表格模型：列名依次为"1"、"2"……，单元格不可编辑
 */
public class SysConfigTableModel extends VCIBaseTableModel
{
	private static final long serialVersionUID = 1L;

	public SysConfigTableModel(Class[] classes)
	{
		// The column count follows the classes array: three classes give the columns "1", "2" and
		// "3".
		super(columnNames(classes.length), classes);
	}

	private static String[] columnNames(int count)
	{
		String[] columns = new String[count];
		for (int i = 0; i < count; i++)
		{
			columns[i] = String.valueOf(i + 1);
		}
		return columns;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
