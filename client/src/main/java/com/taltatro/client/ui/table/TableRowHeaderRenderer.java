package com.taltatro.client.ui.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * 行头的渲染：外观同数据表格的表头，所在行被选中时加粗显示
 */
public class TableRowHeaderRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -4286381929813829542L;

	private JTable dataTable = null;

	public TableRowHeaderRenderer(JTable dataTable) {
		this.dataTable = dataTable;
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Selection and focus are passed as false so no selection colours are painted. A selected
		// row is shown in bold instead.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		// Colours and font are copied from the data table's header on every call, so the row
		// header keeps the same look as that header.
		JTableHeader header = dataTable == null ? null : dataTable.getTableHeader();
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		// Selection is read from the data table, using the same row index, rather than from the
		// table being painted.
		boolean rowSelected = dataTable != null && dataTable.isRowSelected(row);
		if (rowSelected && getFont() != null) {
			// Bold is derived from the font set just above on each call, so it does not carry over
			// to rows that are not selected.
			setFont(getFont().deriveFont(java.awt.Font.BOLD));
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
