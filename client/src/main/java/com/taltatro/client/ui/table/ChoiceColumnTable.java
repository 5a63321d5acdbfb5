/*
 * Builds a scroll pane that shows one VCIBaseTableModel as two linked tables. A narrow grey row
 * header holds model column 0, and a main table holds every other column behind a TableSorterData.
 * Both tables share one selection model, so a selected row index is the same in each, and
 * selections are translated to model rows through the sorter. createChoiceColumnTable must run
 * before the getters or alignment setters, because they use the tables and the sorter it creates.
 */
package com.taltatro.client.ui.table;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;

public class ChoiceColumnTable extends JTable {

	private static final long serialVersionUID = -621380959604120104L;
	/**
	 * Base model shared by both tables; the row header keeps reading it directly, unsorted.
	 */
	private VCIBaseTableModel tableModel = null;

	private JTable propertyTable = null;
	private JTable headerColumn = null;
	private TableSorterData sorter = null;

	/**
	 * 
	 * @param tableModel
	 */
	public ChoiceColumnTable(VCIBaseTableModel tableModel) {
		this.tableModel = tableModel;

	}

	public JScrollPane createChoiceColumnTable() {

		// Column model that keeps only the first column added; passing 0 makes it fall back to a
		// 25-pixel maximum width.
		FirstColumnTableModel firstColumnTM = new FirstColumnTableModel(0);
		headerColumn = new JTable(tableModel, firstColumnTM);
		headerColumn.setRowHeight(25);
		headerColumn.getTableHeader().setReorderingAllowed(false);
		headerColumn.createDefaultColumnsFromModel();
		headerColumn.setBackground(Color.LIGHT_GRAY);
		headerColumn.setColumnSelectionAllowed(false);
		headerColumn.setCellSelectionEnabled(false);

		// Column model that skips the first column added and gives every later column a minimum
		// width of 100 pixels.
		NonFirstColumnTableModel nonFirstColumnTM = new NonFirstColumnTableModel(100);
		propertyTable = new JTable(tableModel, nonFirstColumnTM);
		propertyTable.getTableHeader().setReorderingAllowed(false);
		propertyTable.setRowHeight(25);
		propertyTable.createDefaultColumnsFromModel();
		// Sharing the header's selection model keeps row selection in step between the two tables.
		propertyTable.setSelectionModel(headerColumn.getSelectionModel());
		headerColumn.setDefaultRenderer(headerColumn.getColumnClass(0),
				new TableRowHeaderRenderer(propertyTable));
		propertyTable.setModel(tableModel);
		propertyTable.setColumnSelectionAllowed(true);
		propertyTable.setCellSelectionEnabled(true);
		// Columns keep their widths and the pane scrolls horizontally.
		propertyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// From here the main table reads rows through the sorter, which wraps the base model, and
		// the sorter is given the main table's header.
		sorter = new TableSorterData(tableModel);

		propertyTable.setModel(sorter);
		sorter.setTableHeader(propertyTable.getTableHeader());

		// A viewport set as the scroll pane's row header scrolls vertically with the main table
		// but stays fixed horizontally.
		JViewport jv = new JViewport();
		jv.setView(headerColumn);
		jv.setPreferredSize(headerColumn.getMaximumSize());

		final JScrollPane jsp = new JScrollPane(propertyTable);
		jsp.setBackground(Color.WHITE);
		jsp.setRowHeader(jv);
		// The row header's column title fills the upper-left corner above the row header.
		jsp.setCorner(JScrollPane.UPPER_LEFT_CORNER, headerColumn
				.getTableHeader());
		jsp.setAutoscrolls(false);

		return jsp;

	}

	/**
	 * Builds the pane, then gives every main-table column the same horizontal alignment, such as a
	 * SwingConstants value.
	 */
	public JScrollPane createChoiceColumnTable(int alignType) {
		JScrollPane jsp = this.createChoiceColumnTable();
		setCellAlignType(alignType);
		return jsp;
	}

	/**
	 * Builds the pane, then aligns each main-table column by defaultAlignType unless its index is
	 * a key in specialAlignType, in which case the mapped value is used.
	 */
	public JScrollPane createChoiceColumnTable(int defaultAlignType,
			HashMap<Integer, Integer> specialAlignType) {
		JScrollPane jsp = this.createChoiceColumnTable();
		setCellAlignType(defaultAlignType, specialAlignType);
		return jsp;
	}

	public JTable getPropertyTable() {
		return propertyTable;
	}

	public TableSorterData getTableSorter() {
		return sorter;
	}

	/**
	 * 注意 返回的是Model的下标
	 */
	public int[] getPropertyTableSelectedRows() {

		// Selection is read from the row header, whose selection model is shared, and each row
		// index is mapped to a model index by the sorter.
		return sorter.getSelectTableModelRows(headerColumn.getSelectedRows());

	}

	public void setCellAlignType(int alignType) {
		this.setCellAlignType(alignType, new HashMap<Integer, Integer>());
	}

	private void setCellAlignType(int alignType,
			HashMap<Integer, Integer> specialAlignType) {

		JTable table = propertyTable;
		int count = table.getColumnCount();
		// With no columns there is nothing to align.
		if (count == 0) {
			return;
		}
		HorizontalAlignTableCellRender cellRenderer = new HorizontalAlignTableCellRender(
				alignType);
		// Indices count the main table's columns; e.g. alignType LEFT with {2: RIGHT} right-aligns
		// main-table column 2 and left-aligns the rest.
		for (int i = 0; i < count; i++) {
			if (specialAlignType.containsKey(i)) {
				cellRenderer = new HorizontalAlignTableCellRender(
						specialAlignType.get(i));
			} else {
				cellRenderer = new HorizontalAlignTableCellRender(alignType);
			}
			table.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
		}

	}

}
