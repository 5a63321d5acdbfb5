/*
 * Column model that drops the first column offered to it and keeps every later one, giving each a
 * minimum width. A non-positive width falls back to 150 pixels.
 */
package com.taltatro.client.ui.table;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class NonFirstColumnTableModel extends DefaultTableColumnModel {

	private static final long serialVersionUID = -5364048183842787763L;
	private boolean first = true;
	private int DEFAULT_MIN_WIDTH = 150;
	private int minWidth = 0;

	public NonFirstColumnTableModel(int minWidth) {
		this.minWidth = minWidth;
	}

	public void addColumn(TableColumn tc) {
		if (first) {
			first = false;
			return;
		}
		if (minWidth <= 0)
			minWidth = DEFAULT_MIN_WIDTH;
		tc.setMinWidth(minWidth);
		super.addColumn(tc);
	}

}
