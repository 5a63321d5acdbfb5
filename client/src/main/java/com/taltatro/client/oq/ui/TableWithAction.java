/*
 * JXTable set up on the given model with 30 px rows, a 25 px header, horizontal scrolling,
 * alternating row stripes and sorting.
 */
package com.taltatro.client.oq.ui;

import java.awt.Dimension;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class TableWithAction extends JXTable
{
	private static final long serialVersionUID = 2857161974616238726L;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	
	public TableWithAction(DefaultTableModel tableModel)
	{
		super(tableModel);
		// 设置表格
		this.setRowHeight(ROW_HEIGHT);
		this.setHorizontalScrollEnabled(true);
		this.setHighlighters(HighlighterFactory.createAlternateStriping());
		this.setSortable(true); //可以排序
		// The header height is changed on its preferred size, which is then set back, so the
		// header keeps its computed width and only its height becomes 25.
		JTableHeader tableHeader =getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
		
	}
}
