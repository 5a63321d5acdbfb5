package com.taltatro.client.ui.swing.components.table;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * VCIJTablePanel的单选管理：每次最多勾选一行，表头不提供全选
 */
public class VCIJTableRadioManager extends VCIJTableCheckBoxManager {

	public VCIJTableRadioManager(VCIJTablePanel<?> tablePanel, JTable table) {
		super(tablePanel, table);
	}

	@Override
	protected AbstractButton createButton() {
		return new JRadioButton();
	}

	@Override
	protected boolean isHeaderSelectable() {
		return false;
	}

	@Override
	public void clickedRow(int row) {
		if (row < 0) {
			return;
		}
		boolean selected = selectedSet.contains(row);
		selectedSet.clear();
		if (!selected) {
			selectedSet.add(row);
		}
		refresh();
	}

	@Override
	public void setSelected(int[] indexArray) {
		if (indexArray != null && indexArray.length > 0) {
			selectedSet.clear();
			selectedSet.add(indexArray[indexArray.length - 1]);
		}
		refresh();
	}
}
