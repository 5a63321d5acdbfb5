/*
 * Tracks which table rows are checked in a sorted set of row indices and paints that state through
 * a shared cell renderer in one column, with an optional header checkbox that switches between all
 * and none. Every mutator ends by calling refresh, which recomputes the header state (none, all or
 * part) by comparing the set size with the model's row count, then repaints the header and the
 * table. setHeaderShowCheckbox has to run after the table has its columns, since it installs the
 * renderers and widths and attaches the header click listener; close detaches that listener.
 * Subclasses can swap the row control through createButton and turn off header selection through
 * isHeaderSelectable.
 */
package com.taltatro.client.ui.swing.components.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * VCIJTablePanel的多选管理：勾选列中每行一个复选框，表头复选框全选或全不选；
 * 勾选的行号(表格行号)保存在集合中
 */
public class VCIJTableCheckBoxManager implements IVCIJTableBaseCheckManager {

	protected VCIJTablePanel<?> tablePanel = null;
	protected JTable table = null;
	/** 勾选的行 */
	protected Set<Integer> selectedSet = new TreeSet<Integer>();
	/** 勾选框所在列 */
	protected int checkBoxColumn = 0;
	/** 表头勾选状态 */
	protected int headerState = SELECT_NONE;
	/** 勾选框的个数，即行数 */
	protected int checkBoxCount = 0;

	/**
	 * Column widths in pixels are applied only inside setHeaderShowCheckbox, so the setters must
	 * be called before it to take effect.
	 */
	private int maxWidth = 30;
	private int minWidth = 30;
	private int preferredWidth = 30;

	/**
	 * Created on first use and reused for every repaint.
	 */
	private TableCellRenderer cellRenderer = null;
	private TableCellRenderer headerRenderer = null;
	private MouseAdapter headerListener = null;

	public VCIJTableCheckBoxManager(VCIJTablePanel<?> tablePanel, JTable table) {
		this.tablePanel = tablePanel;
		this.table = table;
	}

	/** 行的勾选控件，单选管理用单选按钮 */
	protected AbstractButton createButton() {
		return new JCheckBox();
	}

	/** 表头是否显示全选控件 */
	protected boolean isHeaderSelectable() {
		return true;
	}

	/**
	 * Detaches the header listener so header clicks no longer change the selection; a second call
	 * finds no listener and does nothing.
	 */
	public void close() {
		if (headerListener != null && table.getTableHeader() != null) {
			table.getTableHeader().removeMouseListener(headerListener);
		}
		headerListener = null;
	}

	public void setCheckBoxColumn(int columnIndex) {
		this.checkBoxColumn = columnIndex;
	}

	/**
	 * Adds to the current selection rather than replacing it, and ignores negative indices.
	 */
	public void setSelected(int[] indexArray) {
		if (indexArray == null) {
			return;
		}
		for (int index : indexArray) {
			if (index >= 0) {
				selectedSet.add(index);
			}
		}
		refresh();
	}

	/**
	 * Toggles one row; a negative row, such as a click outside any row, is ignored.
	 */
	public void clickedRow(int row) {
		if (row < 0) {
			return;
		}
		if (selectedSet.contains(row)) {
			selectedSet.remove(row);
		} else {
			selectedSet.add(row);
		}
		refresh();
	}

	public void removeSet() {
		selectedSet.clear();
		refresh();
	}

	public boolean isSelected(int index) {
		return selectedSet.contains(index);
	}

	public int size() {
		// Uses the model's row count, which is the count every state computation compares against.
		return table.getModel().getRowCount();
	}

	public void clearCheckBoxList() {
		checkBoxCount = 0;
		selectedSet.clear();
		refresh();
	}

	/**
	 * Drops checks on rows past the current row count; for example, with 3 rows a selection {1, 4}
	 * becomes {1}.
	 */
	public void createCheckBoxList() {
		checkBoxCount = size();
		dropSelectionFrom(checkBoxCount);
		refresh();
	}

	public void resetCheckBox(int row) {
		selectedSet.remove(row);
		refresh();
	}

	public JTable getTable() {
		return table;
	}

	public void initCheckBox() {
		selectedSet.clear();
		checkBoxCount = size();
		refresh();
	}

	/**
	 * 按行数准备勾选框：保留表格现有行中的勾选，其余清除
	 */
	public void addCheckBoxs(int size) {
		// With size 10 and 4 table rows only indices 0 to 3 survive, and a smaller size drops
		// more.
		dropSelectionFrom(Math.min(size, table.getModel().getRowCount()));
		checkBoxCount = size;
		refresh();
	}

	private void dropSelectionFrom(int count) {
		Iterator<Integer> it = selectedSet.iterator();
		while (it.hasNext()) {
			if (it.next().intValue() >= count) {
				it.remove();
			}
		}
	}

	/**
	 * 在指定列显示勾选框，表头显示全选勾选框
	 */
	public void setHeaderShowCheckbox(int state) {
		// The argument is the column index; it is stored even when the table has too few columns
		// and nothing else is done.
		this.checkBoxColumn = state;
		if (table.getColumnModel().getColumnCount() <= checkBoxColumn) {
			return;
		}
		TableColumn column = table.getColumnModel().getColumn(checkBoxColumn);
		column.setCellRenderer(getCheckBoxsCellRenderer());
		column.setHeaderRenderer(getHeaderRenderer());
		column.setMaxWidth(maxWidth);
		column.setMinWidth(minWidth);
		column.setPreferredWidth(preferredWidth);
		JTableHeader header = table.getTableHeader();
		// The listener is attached only once; a later call reuses it, and close() removes it.
		if (header != null && headerListener == null && isHeaderSelectable()) {
			headerListener = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTableHeader h = (JTableHeader) e.getSource();
					int viewColumn = h.columnAtPoint(e.getPoint());
					// Only clicks on the checkbox column count, and the clicked view column is
					// first mapped to its model index.
					if (viewColumn < 0 || h.getColumnModel().getColumn(viewColumn).getModelIndex() != checkBoxColumn) {
						return;
					}
					// From the all state a click clears everything; from none or part it checks
					// every row.
					if (headerState == SELECT_ALL) {
						clearSelect();
					} else {
						selectAll();
					}
				}
			};
			header.addMouseListener(headerListener);
		}
	}

	private void selectAll() {
		int count = size();
		for (int i = 0; i < count; i++) {
			selectedSet.add(i);
		}
		refresh();
	}

	/**
	 * 修改勾选状态：第一个参数为样式(SELECT_ALL勾选，SELECT_NONE取消勾选，SELECT_PART仅刷新)，其余为行号
	 */
	public void changeCheckBoxStata(int... stateAndIndexs) {
		if (stateAndIndexs == null || stateAndIndexs.length == 0) {
			return;
		}
		// Example: (SELECT_ALL, 2, 5) checks rows 2 and 5, (SELECT_NONE, 2) unchecks row 2, and
		// any other state only refreshes.
		int state = stateAndIndexs[0];
		for (int i = 1; i < stateAndIndexs.length; i++) {
			if (state == SELECT_ALL) {
				selectedSet.add(stateAndIndexs[i]);
			} else if (state == SELECT_NONE) {
				selectedSet.remove(stateAndIndexs[i]);
			}
		}
		refresh();
	}

	/**
	 * Works like changeCheckBoxStata but starts from an empty selection, so it replaces the checks
	 * instead of adjusting them.
	 */
	public void clearAndChangeCheckBoxStata(int... stateAndIndexs) {
		selectedSet.clear();
		changeCheckBoxStata(stateAndIndexs);
	}

	public void clearSelect() {
		selectedSet.clear();
		refresh();
	}

	public void setSelectedCheckIndexs(List<Integer> selectedIndexs) {
		selectedSet.clear();
		if (selectedIndexs != null) {
			selectedSet.addAll(selectedIndexs);
		}
		refresh();
	}

	/**
	 * Returns a new centred checkbox editor on each call; the editor's value is not written to the
	 * selected set.
	 */
	public TableCellEditor getCheckBoxsCellEditor(boolean isCreate) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		return new DefaultCellEditor(checkBox);
	}

	public TableCellRenderer getCheckBoxsCellRenderer() {
		if (cellRenderer == null) {
			// One button serves every cell: each render call sets its checked state from the set
			// and its background from the row's table selection.
			final AbstractButton button = createButton();
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setBorderPainted(false);
			cellRenderer = new TableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					button.setSelected(VCIJTableCheckBoxManager.this.isSelected(row));
					button.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
					return button;
				}
			};
		}
		return cellRenderer;
	}

	private TableCellRenderer getHeaderRenderer() {
		if (headerRenderer == null) {
			final AbstractButton button = createButton();
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setBorderPainted(true);
			// Disabled when header selection is off, so the header box still shows but looks
			// inactive.
			button.setEnabled(isHeaderSelectable());
			headerRenderer = new TableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					// The header box shows as checked only in the all state; the part state shows
					// as unchecked.
					button.setSelected(headerState == SELECT_ALL);
					return button;
				}
			};
		}
		return headerRenderer;
	}

	public Set<Integer> getSelectedIndexsSet() {
		// Returns the live set; changes made through it skip refresh, so the header state can lag
		// until the next mutator runs.
		return selectedSet;
	}

	@Deprecated
	public Set<Integer> getSelectedIndexsSet(VCIJTableModel<?> tableModel) {
		return getSelectedIndexsSet();
	}

	public int[] getSelectedIndexs() {
		// The set is sorted, so the indices come out in ascending order.
		int[] res = new int[selectedSet.size()];
		int i = 0;
		for (Integer index : selectedSet) {
			res[i++] = index.intValue();
		}
		return res;
	}

	@Deprecated
	public int[] getSelectedIndexs(VCIJTableModel<?> tableModel) {
		return getSelectedIndexs();
	}

	public void removeAllSelectedIndex() {
		selectedSet.clear();
		refresh();
	}

	public void removeAllSelectedIndexAndCheckBox(VCIJTableModel tableModel) {
		selectedSet.clear();
		// A null model sets the count to 0.
		checkBoxCount = tableModel == null ? 0 : tableModel.getRowCount();
		refresh();
	}

	public void removeAllSelectedIndexAndCheckBox(Integer[] selectedIndexs) {
		// Removes only the given indices; a null array leaves the selection unchanged and only
		// refreshes.
		if (selectedIndexs != null) {
			List<Integer> removed = new ArrayList<Integer>();
			for (Integer index : selectedIndexs) {
				removed.add(index);
			}
			selectedSet.removeAll(removed);
		}
		refresh();
	}

	/** 更新表头状态并重画 */
	protected void refresh() {
		// Header state: no checks gives none; a set at least as large as a non-empty row count
		// gives all, for example 5 of 5 rows; anything else, such as 3 of 5, gives part.
		int count = size();
		if (selectedSet.isEmpty()) {
			headerState = SELECT_NONE;
		} else if (count > 0 && selectedSet.size() >= count) {
			headerState = SELECT_ALL;
		} else {
			headerState = SELECT_PART;
		}
		if (table.getTableHeader() != null) {
			table.getTableHeader().repaint();
		}
		table.repaint();
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}
}
