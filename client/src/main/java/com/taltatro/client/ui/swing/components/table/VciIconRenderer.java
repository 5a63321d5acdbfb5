package com.taltatro.client.ui.swing.components.table;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * 图片列的渲染：值为图标时显示图标，否则显示文字；背景色同其他列
 */
public class VciIconRenderer<T> extends AlternatelyRowColorTableCellRender<T> {

	private static final long serialVersionUID = -3005473339316862045L;

	public VciIconRenderer(VCIJTablePanel<T> tablePanel) {
		super(tablePanel);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// An icon value is passed on as empty text, so the label never shows the icon's toString.
		Component c = super.getTableCellRendererComponent(table, value instanceof Icon ? "" : value, isSelected,
				hasFocus, row, column);
		if (c instanceof JLabel) {
			JLabel label = (JLabel) c;
			// Non-icon values clear the icon, because the same label is reused for every cell.
			label.setIcon(value instanceof Icon ? (Icon) value : null);
			label.setHorizontalAlignment(JLabel.CENTER);
		}
		return c;
	}
}
