package com.taltatro.client.ui.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * 表格排序：包装一个TableModel，点击表头按该列升序、降序、不排序循环切换；
 * 表格的行号(视图)与模型的行号通过modelIndex换算
 */
public abstract class VCIBaseTableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 2969532467812530766L;

	/**
	 * Comparison results are multiplied by the direction, so DESCENDING reverses the order and
	 * NOT_SORTED is never used for sorting.
	 */
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	protected TableModel tableModel = null;

	private JTableHeader tableHeader = null;
	private int sortColumn = -1;
	private int sortDirection = NOT_SORTED;
	/** viewToModel[视图行] = 模型行 */
	private Integer[] viewToModel = null;

	private MouseAdapter headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			JTableHeader h = (JTableHeader) e.getSource();
			// Gives -1 when the click is past the last column.
			int viewColumn = h.getColumnModel().getColumnIndexAtX(e.getX());
			if (viewColumn < 0) {
				return;
			}
			int column = h.getColumnModel().getColumn(viewColumn).getModelIndex();
			// Clicking the same column cycles ascending, descending, unsorted. Clicking a
			// different column starts at ascending.
			if (column == sortColumn) {
				sortDirection = sortDirection == ASCENDING ? DESCENDING
						: (sortDirection == DESCENDING ? NOT_SORTED : ASCENDING);
			} else {
				sortColumn = column;
				sortDirection = ASCENDING;
			}
			// Unsorted also clears sortColumn, so isSorting turns false.
			if (sortDirection == NOT_SORTED) {
				sortColumn = -1;
			}
			// The cached order is dropped and rebuilt on the next lookup.
			viewToModel = null;
			fireTableDataChanged();
			h.repaint();
		}
	};

	private TableModelListener modelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			// Any model change can move rows, so the cached order is dropped every time.
			viewToModel = null;
			// A header-row event means the structure changed. The sort is reset because the sorted
			// column may no longer exist.
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				sortColumn = -1;
				sortDirection = NOT_SORTED;
				fireTableStructureChanged();
			} else if (sortColumn < 0 && e.getFirstRow() >= 0 && e.getLastRow() != Integer.MAX_VALUE) {
				fireTableChanged(new TableModelEvent(VCIBaseTableSorter.this, e.getFirstRow(), e.getLastRow(),
						e.getColumn(), e.getType()));
			} else {
				fireTableChanged(new TableModelEvent(VCIBaseTableSorter.this));
			}
		}
	};

	public VCIBaseTableSorter(TableModel tableModel) {
		setTableModel(tableModel);
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(TableModel tableModel) {
		if (this.tableModel != null) {
			this.tableModel.removeTableModelListener(modelListener);
		}
		this.tableModel = tableModel;
		if (this.tableModel != null) {
			this.tableModel.addTableModelListener(modelListener);
		}
		sortColumn = -1;
		sortDirection = NOT_SORTED;
		viewToModel = null;
		// The sort state is reset because it referred to the previous model.
		fireTableStructureChanged();
	}

	public JTableHeader getTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(JTableHeader tableHeader) {
		if (this.tableHeader != null) {
			this.tableHeader.removeMouseListener(headerListener);
			// The old renderer is put back only if it is still this sorter's wrapper, so repeated
			// calls do not stack wrappers.
			TableCellRenderer r = this.tableHeader.getDefaultRenderer();
			if (r instanceof ArrowHeaderRenderer) {
				this.tableHeader.setDefaultRenderer(((ArrowHeaderRenderer) r).delegate);
			}
		}
		this.tableHeader = tableHeader;
		if (this.tableHeader != null) {
			this.tableHeader.addMouseListener(headerListener);
			this.tableHeader.setDefaultRenderer(new ArrowHeaderRenderer(this.tableHeader.getDefaultRenderer()));
		}
	}

	public boolean isSorting() {
		return sortColumn >= 0 && sortDirection != NOT_SORTED;
	}

	/** 表格(视图)行号对应的模型行号 */
	public int modelIndex(int viewIndex) {
		if (!isSorting()) {
			return viewIndex;
		}
		Integer[] v = getViewToModel();
		// View indexes outside the cached order pass through unchanged.
		if (viewIndex < 0 || viewIndex >= v.length) {
			return viewIndex;
		}
		return v[viewIndex].intValue();
	}

	private Integer[] getViewToModel() {
		if (viewToModel == null) {
			// Sorting starts from identity order and reorders model indexes. For example, values
			// [c, a, b] sorted ascending give [1, 2, 0].
			int count = tableModel.getRowCount();
			Integer[] v = new Integer[count];
			for (int i = 0; i < count; i++) {
				v[i] = Integer.valueOf(i);
			}
			if (isSorting()) {
				final int column = sortColumn;
				final int direction = sortDirection;
				final Collator collator = Collator.getInstance();
				// Arrays.sort on objects is stable, so equal values keep their model order in both
				// directions.
				Arrays.sort(v, new Comparator<Integer>() {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					public int compare(Integer r1, Integer r2) {
						Object o1 = tableModel.getValueAt(r1.intValue(), column);
						Object o2 = tableModel.getValueAt(r2.intValue(), column);
						int res;
						// Nulls sort first when ascending and last when descending.
						if (o1 == null && o2 == null) {
							res = 0;
						} else if (o1 == null) {
							res = -1;
						} else if (o2 == null) {
							res = 1;
						} else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()
								&& !(o1 instanceof String)) {
							res = ((Comparable) o1).compareTo(o2);
						} else {
							res = collator.compare(o1.toString(), o2.toString());
						}
						return res * direction;
					}
				});
			}
			viewToModel = v;
		}
		return viewToModel;
	}

	public int getRowCount() {
		return tableModel == null ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel == null ? 0 : tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the row is converted. Column indexes are already model indexes.
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		tableModel.setValueAt(aValue, modelIndex(row), column);
	}

	/** 表头：排序列的标题后加上升序、降序标记 */
	private class ArrowHeaderRenderer implements TableCellRenderer {
		private TableCellRenderer delegate;

		ArrowHeaderRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Object text = value;
			if (table != null && isSorting() && table.convertColumnIndexToModel(column) == sortColumn) {
				// The arrow is appended to the header text. A null title shows the arrow alone.
				text = (value == null ? "" : value.toString()) + (sortDirection == ASCENDING ? " ▲" : " ▼");
			}
			return delegate.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		}
	}
}
