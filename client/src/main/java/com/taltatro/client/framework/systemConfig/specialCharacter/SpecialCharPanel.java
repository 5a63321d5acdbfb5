/*
 * Builds a horizontal split pane with special-character categories on the left and that category's
 * characters on the right. The left side is a sortable table with checkboxes, filled from
 * SystemCfgClientDelegate.getSpecialCharClsfList. The right side lays out the characters of the
 * clicked category in a grid of twelve per row, with a read-only field that shows the value of the
 * clicked cell. Clicking a category row calls initTableProperty with that category's id, and
 * clicking a grid cell calls initContent. initContent stores the chosen SpecialCharObject, which
 * getSpecialCharObject then returns. Construction runs init, so the left table exists before
 * loadTableData and the grid model exists before the first initTableProperty("") call.
 */
package com.taltatro.client.framework.systemConfig.specialCharacter;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.systemConfig.SysConfigTableModel;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharObject;
import com.taltatro.client.framework.systemConfig.stafforgmanage.VCIBaseTableExtend;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.TableCheckboxManager;
import com.taltatro.client.ui.table.TableSorterData;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SpecialCharPanel extends VCIBasePanel {

	/**
	 * These labels are looked up once, at construction, from the "RMIPFramework" bundle using the
	 * panel's locale.
	 */
	private String SPECIALCHARCLSF = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialCharClsf", "RMIPFramework", getLocale());// 字符分类
	private String SPECIALCHAR = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialChar", "RMIPFramework", getLocale());// 特殊字符
	private String VALUE = LocaleDisplay.getI18nString("rmip.framework.sysconfig.value", "RMIPFramework", getLocale());// 符号:

	private static final long serialVersionUID = 1L;

	private SysConfigTableModel specialCharacterTableModel;// 特殊字符模型

	private JTable specialCharacterTable;// 特殊字符表格

	private KTextField nameField;// 符号

	private JTextArea descriptionArea;// 描述

	private KTextField valueText = new KTextField();// 符号

	/**
	 * Holds the character chosen by the last click in initContent, or null if that click hit an
	 * empty cell. getSpecialCharObject returns it.
	 */
	private SpecialCharObject specialCharObject = null;// 特殊字符对象

	private String[] columns;
	private Class[] topClasses;
	private VCIBaseTableExtend tableModel = null;// 表模型
	private JTable table = null;
	private TableSorterData sorter = null;

	private TableCheckboxManager tbChkManager;// 为表增加复选框
	/**
	 * Id of the last clicked category row; set by the category table's click handler.
	 */
	String id;

	/**
	 * Category object of the last clicked row in the left table; null until the first click.
	 */
	public SpecialCharClsfObject clsfObj = null;

	/**
	 * Twelve String columns, one for each grid column, matching the twelve characters per row that
	 * initTableProperty writes.
	 */
	private Class[] classes = { String.class, String.class, String.class, String.class, String.class, String.class,
			String.class, String.class, String.class, String.class, String.class, String.class };

	/**
	 * 构造函数 初始化
	 */
	public SpecialCharPanel() {
		super(null);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {

		this.setLayout(new BorderLayout());
		// The left panel is built first; its builder also loads the category rows.
		JPanel palLeft = this.initSpecialCharacterClass();
		JPanel palRight = this.initSpecialCharacter();
		JSplitPane jsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, palLeft, palRight);
		jsplit.setDividerSize(10);
		jsplit.setContinuousLayout(true);// 调整大小时布局连续
		jsplit.setOneTouchExpandable(true);
		// Gives the category side an initial width of 300 pixels.
		jsplit.setDividerLocation(300);

		this.add(jsplit, BorderLayout.CENTER);
	}

	/**
	 * 特殊符号分类
	 * 
	 * @return
	 */
	private JPanel initSpecialCharacterClass() {

		this.setLayout(new BorderLayout());
		JPanel tablePanel = this.initTablePanel();
		JPanel palSubmit = new JPanel();
		palSubmit.setLayout(new FlowLayout(FlowLayout.LEADING));
		JPanel classPanel = new JPanel();
		classPanel.setLayout(new BorderLayout());

		tablePanel.add(palSubmit, BorderLayout.SOUTH);
		classPanel.add(tablePanel, BorderLayout.NORTH);

		// Runs after initTablePanel because it needs columns, tableModel and tbChkManager, which
		// initTable creates.
		this.loadTableData();

		return tablePanel;
	}

	/**
	 * 特殊符号基本信息
	 * 
	 * @return
	 */
	private JPanel initSpecialCharacter() {

		JPanel bottomPanel = new JPanel();

		// 特殊符号表格
		specialCharacterTableModel = new SysConfigTableModel(classes);
		// An empty node is added as row 1, but initTableProperty("") below clears the list again
		// before filling it.
		VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
		specialCharacterTableModel.addRow(1, specialCharacterTableNode);
		specialCharacterTable = new JTable(specialCharacterTableModel);
		specialCharacterTable.setRowHeight(25);
		specialCharacterTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Every click on the grid re-reads the selected cell, so clicking an empty cell
				// clears the current choice.
				initContent();
			}
		});
		// Fills the grid at startup with whatever the delegate returns for an empty category id.
		this.initTableProperty("");

		// Column selection is on so that getSelectedColumn in initContent points at the single
		// clicked cell.
		specialCharacterTable.setColumnSelectionAllowed(true);
		JScrollPane js = new JScrollPane(specialCharacterTable);

		// jp右2
		JPanel centerBottomCPanel = new JPanel();
		// Null layout positions children by absolute bounds, so the preferred size is set by hand
		// to reserve a 400 by 40 strip.
		centerBottomCPanel.setLayout(null);
		centerBottomCPanel.setPreferredSize(new Dimension(400, 40));
		JLabel valueLabel = new JLabel(VALUE);
		valueLabel.setBounds(20, 10, 80, 25);
		valueText.setBounds(50, 10, 200, 25);
		centerBottomCPanel.add(valueLabel);
		// The field is read-only here; it changes only through initContent, initTableProperty or
		// setValueText.
		valueText.setEditable(false);
		centerBottomCPanel.add(valueText);

		JTextField line = new JTextField();
		line.setPreferredSize(new Dimension(63, 2));

		JPanel centerPanel = new JPanel();
		TitledBorder titleBorder = new TitledBorder(SPECIALCHAR);
		centerPanel.setBorder(titleBorder);
		centerPanel.setLayout(new BorderLayout());
		JPanel palTable = new JPanel(new BorderLayout());
		palTable.add(js, BorderLayout.CENTER);
		JPanel palInputAndBtns = new JPanel(new BorderLayout());
		palInputAndBtns.add(centerBottomCPanel, BorderLayout.CENTER);
		palInputAndBtns.add(bottomPanel, BorderLayout.SOUTH);
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(palTable, BorderLayout.CENTER);
		centerPanel.add(palInputAndBtns, BorderLayout.SOUTH);
		return centerPanel;
	}

	/***************************************************************************
	 * 初始化table面板
	 */
	private JPanel initTablePanel() {

		// Must run first, because it creates the table that is placed in the scroll pane below.
		this.initTable();

		JPanel palTable = new JPanel();
		palTable.setBorder(new TitledBorder(SPECIALCHARCLSF));
		JScrollPane jspTable = new JScrollPane();
		jspTable.setAutoscrolls(true);
		jspTable.getViewport().add(table);
		palTable.setLayout(new BorderLayout());
		palTable.add(jspTable, BorderLayout.CENTER);

		return palTable;

	}

	/**
	 * 初始化table
	 */
	public void initTable() {
		// 设置统一的表格样式
		columns = new String[3];
		topClasses = new Class[3];

		// These names are also the property keys that loadTableData writes the name and
		// description under.
		columns[0] = "选择";
		columns[1] = "名称";
		columns[2] = "描述";

		// Column 0 holds Boolean checkbox values; columns 1 and 2 hold text.
		topClasses[0] = Boolean.class;
		for (int i = 0; i < 2; i++) {
			topClasses[i + 1] = String.class;
		}

		tableModel = new VCIBaseTableExtend(columns, topClasses);
		// The JTable shows the sorter rather than the model, and giving the sorter the table
		// header ties header clicks to it.
		sorter = new TableSorterData(tableModel);
		table = new JTable(sorter);
		table.setColumnSelectionAllowed(true);
		sorter.setTableHeader(table.getTableHeader());
		table.setRowHeight(25);

		tbChkManager = new TableCheckboxManager(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Puts a checkbox in the header of column 0, next to the per-row checkboxes added in
		// loadTableData.
		tbChkManager.setHeaderShowCheckbox(0);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		table.setCellSelectionEnabled(false);

		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// getSelectedRow is a view index from the sorter, which turns it into the model row.
				// A click with no row selected gives -1.
				int selectedRow = table.getSelectedRow();
				VCIBaseTableNode clsfNode = sorter.getRowObject(selectedRow);
				// Each node carries the category object it was built with in loadTableData.
				clsfObj = (SpecialCharClsfObject) clsfNode.getObj();
				id = clsfObj.getId();
				// Reloads the character grid for the clicked category.
				initTableProperty(id);
			}
		});
	}

	/**
	 * 初始化分类中符号表格
	 * 
	 * @param id
	 */
	public void initTableProperty(String id) {
		try {
			// The old characters and the shown value are discarded before the fetch.
			specialCharacterTableModel.list.clear();
			valueText.setText("");

			SpecialCharObject[] specialCharInfos = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject())
					.fetchSpecialChar(id);
			int length = specialCharInfos.length;
			// 计算多少行
			int rowLength = length / 12;
			if (length % 12 != 0) {
				rowLength++;
			}
			for (int i = 0; i < rowLength; i++) {
				VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
				// 每行放12个字符
				for (int j = 0; j < 12; j++) {
					// Leaves the trailing cells of the last row unset; with 25 characters, row 3
					// fills only column "1".
					if (i * 12 + j < length) {
						SpecialCharObject specialCharObject = specialCharInfos[i * 12 + j];
						// Cells are keyed "1" to "12" by column. With i=1 and j=3, element 15 goes
						// under key "4".
						String name = String.valueOf(j + 1);
						specialCharacterTableNode.setPropertyValueByName(name, specialCharObject);
					}
				}
				// Row keys start at 1, not 0.
				specialCharacterTableModel.addRow(i + 1, specialCharacterTableNode);
			}
			specialCharacterTable.setModel(specialCharacterTableModel);
			specialCharacterTableModel.fireTableDataChanged();

		} catch (PLException e) {
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(String.valueOf(e.code), "RMIPFramework", getLocale()));
		}
	}

	/**
	 * 显示特殊字符分类信息
	 */

	public void loadTableData() {
		tableModel.list.clear();
		try {
			SpecialCharClsfObject[] Objects = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject())
					.getSpecialCharClsfList();
			// When the delegate returns no categories, nothing is added and no change event is
			// fired.
			if (Objects.length != 0) {
				for (int i = 0; i < Objects.length; i++) {
					// The node keeps the category object itself, so the click handler can recover
					// it.
					VCIBaseTableNode node = new VCIBaseTableNode(Objects[i]);
					node.setPropertyValueByName(columns[1], Objects[i].getName());
					node.setPropertyValueByName(columns[2], Objects[i].getDesc());
					// Appends at the current row count, so rows keep the order returned by the
					// delegate.
					tableModel.addRow(tableModel.getRowCount(), node);
				}
				// Adds one checkbox for each category row just added.
				tbChkManager.addCheckBoxs(Objects.length);
				tableModel.fireTableDataChanged();
			}

		} catch (VciException e) {
			// A failed load is only printed; the table stays empty.
			e.printStackTrace();
		}

	}

	/**
	 * 初始化数据
	 */
	public void initContent() {
		int rowIndex = specialCharacterTable.getSelectedRow();
		int columnIndex = specialCharacterTable.getSelectedColumn();
		// A filled cell holds a SpecialCharObject; empty trailing cells and unmatched selections
		// fall to the else branch.
		Object selectCharObj = specialCharacterTableModel.getValueAt(rowIndex, columnIndex);
		if (selectCharObj instanceof SpecialCharObject) {// 选择的是特殊字符
			specialCharObject = (SpecialCharObject) selectCharObj;
			valueText.setText(specialCharObject.getValue());
		} else {
			specialCharObject = null;
			valueText.setText("");
		}
	}

	/**
	 * 获取当前选择的特殊字符
	 * 
	 * @return
	 */
	public SpecialCharObject getSpecialCharObject() {
		return this.specialCharObject;
	}

	/**
	 * 设置值内容
	 * 
	 * @param value
	 */
	public void setValueText(String value) {
		valueText.setText(value);
	}

	public String getDescriptionArea() {
		return descriptionArea.getText().trim();
	}

	public String getNameFieldText() {
		return nameField.getText().trim();
	}

	public String getValueText() {
		// The listener validates this trimmed value, so whitespace-only input counts as empty.
		return valueText.getText().trim();
	}
}
