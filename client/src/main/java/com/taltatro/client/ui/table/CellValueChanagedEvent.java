package com.taltatro.client.ui.table;

import java.util.EventObject;

/**
 * 表格单元格值改变(或将要改变)的事件
 */
public class CellValueChanagedEvent extends EventObject {

	private static final long serialVersionUID = 7526471155622776147L;

	private int row;
	private int column;

	/**
	 * Row and column are stored exactly as given, with no range check.
	 */
	public CellValueChanagedEvent(Object source, int row, int column) {
		super(source);
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
