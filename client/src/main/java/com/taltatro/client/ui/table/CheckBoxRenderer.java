package com.taltatro.client.ui.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * 单元格的值本身是JCheckBox时直接显示该复选框，Boolean值显示为复选框，其它值显示为空
 */
public class CheckBoxRenderer implements TableCellRenderer {

	/**
	 * A single checkbox serves every Boolean cell. It is reset on each call before painting, so no
	 * state carries over between cells.
	 */
	private JCheckBox booleanBox = new JCheckBox();
	private JLabel empty = new JLabel();

	public CheckBoxRenderer() {
		booleanBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JCheckBox checkBox = null;
		// A JCheckBox value is returned as it is. Its checked state comes from the cell value, and
		// only its alignment and background are changed here.
		if (value instanceof JCheckBox) {
			checkBox = (JCheckBox) value;
		} else if (value instanceof Boolean) {
			checkBox = booleanBox;
			checkBox.setSelected(((Boolean) value).booleanValue());
		}
		if (checkBox == null) {
			// The label is made opaque so that non-Boolean cells still show the selection
			// background.
			empty.setOpaque(true);
			empty.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return empty;
		}
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return checkBox;
	}
}
