/*
 * Sizes a JTable's columns to fit their content. Each column's preferred width becomes its widest
 * rendered cell plus 10 pixels, but never less than a floor made by sharing a total width evenly
 * among the columns. Auto-resize is turned off so these widths stay as set, and the row height is
 * applied as well.
 */
package com.taltatro.client.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableCellSizeAdjust {
    //设置表格列宽 和行高
    public static void setTableColumnsWidth(JTable table, int total, int rowHeight) {
	if (table == null) {
	    return;
	}

	int mix = 0; //每个单元格最小值
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); //去掉自适应 AUTO_RESIZE_ALL_COLUMNS
	table.setRowHeight(rowHeight); //行高

	// The total is split evenly; e.g. total 600 over 4 columns gives a floor of 150, while a total
	// smaller than the column count gives 0 and falls back to 50.
	mix = total / table.getColumnCount();
	if (mix <= 0) {
	    mix = 50;
	}
	setColumnPreferredWidth(table, mix);
    }

    /**
     * 获取表格列宽度
     * @param table Jtable 
     * @param icol 第几列
     * @return 
     */
    private static int getColumnPreferredWidth(JTable table, int icol) {
	TableColumnModel tcl = table.getColumnModel(); //得到要遍历的列
	TableColumn tc = tcl.getColumn(icol);
	int c = icol;
	int width = 0;
	int maxw = 0; //该列的最大宽度
	int row = table.getRowCount(); //获得此表中的行数。
	// Each cell is rendered with its real renderer and value, and the largest preferred width is
	// kept; a table with no rows gives 0.
	for (int r = 0; r < row; r++) {
	    TableCellRenderer renderer = table.getCellRenderer(r, c); //获得该单元格的绘制器
	    Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, c), false, false, r, c);
	    width = comp.getPreferredSize().width; //由绘制器得到期望大小。
	    maxw = (width > maxw) ? width : maxw;
	}
	// 返回该列各单元格期望宽度中的最大值。
	return maxw;

    }

    /**
    * 设置Jtable 宽度
    * @param table Jtable表格
    * @param mix 每列最小宽度值
    */
    private static void setColumnPreferredWidth(JTable table, int mix) {
	//设置最适合宽度
	int count = table.getColumnCount();
	for (int i = 0; i < count; i++) {
	    // E.g. a widest cell of 80 gives 90, and with a floor of 150 the column is set to 150.
	    int width = getColumnPreferredWidth(table, i) + 10; //新增10 解决 两个字不适应问题
	    //保证最小值
	    if (width < mix) {
		width = mix;
	    }
	    table.getColumnModel().getColumn(i).setPreferredWidth(width);
	}
    }

}
