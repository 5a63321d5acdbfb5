/*
 * Column model that keeps only the first column offered to it, capping its width, and drops every
 * later column. A non-positive width falls back to 25 pixels.
 */
package com.taltatro.client.ui.table;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class FirstColumnTableModel extends DefaultTableColumnModel {

	private static final long serialVersionUID = -5795398511817219026L;
	private boolean first = true;
	private int DEFAULT_MAX_WIDTH = 25;
	private int maxWidth = 0;

	public FirstColumnTableModel(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void addColumn(TableColumn tc) {
		if (first) {
			if (maxWidth <= 0)
				maxWidth = DEFAULT_MAX_WIDTH;
			tc.setMaxWidth(maxWidth);
			super.addColumn(tc);
			first = false;
		}

	}

}
