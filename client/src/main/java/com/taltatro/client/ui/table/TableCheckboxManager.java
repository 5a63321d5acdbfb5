package com.taltatro.client.ui.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 为表格增加复选框列：该列每行的值为一个JCheckBox，点击单元格切换勾选，点击表头复选框全选或全不选
 */
public class TableCheckboxManager {

	private JTable table = null;
	private int column = -1;
	private JCheckBox headerBox = new JCheckBox();

	/**
	 * Clicks only act once setHeaderShowCheckbox has chosen a column. A click in that column flips
	 * the box in the clicked row.
	 */
	public TableCheckboxManager(JTable table) {
		this.table = table;
		headerBox.setHorizontalAlignment(SwingConstants.CENTER);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = TableCheckboxManager.this.table.columnAtPoint(e.getPoint());
				int row = TableCheckboxManager.this.table.rowAtPoint(e.getPoint());
				// The clicked view column is mapped back to the model column, so toggling still
				// works after columns are dragged to a new order.
				if (column < 0 || row < 0 || viewColumn < 0
						|| TableCheckboxManager.this.table.convertColumnIndexToModel(viewColumn) != column) {
					return;
				}
				// A row whose cell holds no JCheckBox is left alone.
				JCheckBox box = getCheckBox(row);
				if (box != null) {
					box.setSelected(!box.isSelected());
					updateHeader();
				}
			}
		});
	}

	/**
	 * 在指定列显示复选框，表头显示全选复选框
	 * @param column 列号
	 */
	public void setHeaderShowCheckbox(int column) {
		// column is a model index and is stored even when out of range.
		this.column = column;
		if (table.getColumnModel().getColumnCount() <= column) {
			return;
		}
		// The TableColumn is found by view index, since the column model is ordered as displayed.
		TableColumn tc = table.getColumnModel().getColumn(table.convertColumnIndexToView(column));
		tc.setCellRenderer(new CheckBoxRenderer());
		tc.setHeaderRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Every header paint returns the one shared headerBox, so its selected state is
				// what the header shows.
				return headerBox;
			}
		});
		// Equal minimum, maximum and preferred widths fix the column at 30 pixels.
		tc.setMaxWidth(30);
		tc.setMinWidth(30);
		tc.setPreferredWidth(30);
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			header.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTableHeader h = (JTableHeader) e.getSource();
					int viewColumn = h.columnAtPoint(e.getPoint());
					if (viewColumn < 0 || h.getColumnModel().getColumn(viewColumn).getModelIndex() != TableCheckboxManager.this.column) {
						return;
					}
					// The header box is flipped first, and its new state is then copied to every
					// row, so all rows end up either all ticked or all unticked.
					boolean selected = !headerBox.isSelected();
					headerBox.setSelected(selected);
					for (int i = 0; i < table.getRowCount(); i++) {
						JCheckBox box = getCheckBox(i);
						if (box != null) {
							box.setSelected(selected);
						}
					}
					// The boxes change inside the model values without any table event, so both
					// the header and the table are repainted by hand.
					h.repaint();
					table.repaint();
				}
			});
		}
	}

	/**
	 * 给前size行的复选框列放入新的(未勾选)复选框
	 * @param size 行数
	 */
	public void addCheckBoxs(int size) {
		if (column < 0) {
			return;
		}
		// The count is clamped to the model row count. Rows past size keep their current values.
		int count = Math.min(size, table.getModel().getRowCount());
		for (int i = 0; i < count; i++) {
			// Each row gets a new unticked box, so the header box is cleared to match.
			table.getModel().setValueAt(new JCheckBox(), i, column);
		}
		headerBox.setSelected(false);
		if (table.getTableHeader() != null) {
			table.getTableHeader().repaint();
		}
		table.repaint();
	}

	/**
	 * row is a view row. The column is converted to a view index because JTable.getValueAt takes
	 * view indexes.
	 */
	private JCheckBox getCheckBox(int viewRow) {
		Object value = table.getValueAt(viewRow, table.convertColumnIndexToView(column));
		return value instanceof JCheckBox ? (JCheckBox) value : null;
	}

	private void updateHeader() {
		// An empty table never shows the header as all ticked.
		boolean all = table.getRowCount() > 0;
		// The loop stops at the first row that is unticked or holds no checkbox.
		for (int i = 0; i < table.getRowCount() && all; i++) {
			JCheckBox box = getCheckBox(i);
			all = box != null && box.isSelected();
		}
		headerBox.setSelected(all);
		if (table.getTableHeader() != null) {
			table.getTableHeader().repaint();
		}
		table.repaint();
	}
}
