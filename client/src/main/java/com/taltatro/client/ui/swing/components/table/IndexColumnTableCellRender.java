/*
 * Renderer that keeps the alternating-row styling and, in the column named "序号", shows a row
 * number that continues across pages when the panel enables row numbers. It also writes that
 * number into the row's VCIJTableNode, so the node holds the value that was displayed.
 */
package com.taltatro.client.ui.swing.components.table;

import java.awt.Component;

import javax.swing.JTable;

public class IndexColumnTableCellRender<T> extends AlternatelyRowColorTableCellRender<T>
{
	private static final long serialVersionUID = 6608063371581596777L;


	public IndexColumnTableCellRender(VCIJTablePanel<T> tablePanel)
	{
		super(tablePanel);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		VCIJTablePanel<T> tablePanel=super.getTablePanel();
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		
		// The column is matched by its displayed name, not by position.
		if("序号".equals(table.getColumnName(column))&&tablePanel.isShowRowNumber())
		{
			// Example: page 3 with 20 rows per page, at row 4, gives 4 + 1 + 40 = 45.
			int index=row+1+(tablePanel.getPageIndex()-1)*tablePanel.getPageSize();
			String indexString=String.valueOf(index);
			// For a non-checkbox cell the returned component is this renderer itself, so setting
			// the value here changes the text shown.
			this.setValue(indexString);
			((VCIJTableNode)tablePanel.getTableModel().getList().get(row)).setPropertyValue("序号", indexString);
		}
		return c ;
	}
	
}
