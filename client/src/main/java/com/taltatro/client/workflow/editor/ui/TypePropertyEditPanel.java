/*
 * Shows a table of name/value PropertyInfo rows backed by a PropertyTableModel, with add and
 * delete buttons stacked on the right. The buttons act directly on the model: add appends a row,
 * delete removes the selected rows. setData loads rows, and getPropertyInfos returns only rows
 * whose name and value are both non-blank; calling cursorLeave first commits a cell still being
 * edited so its text is included.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TypePropertyEditPanel extends JPanel {

	private static final long serialVersionUID = 1300418480939892949L;

	private JTable propertyTable;

	private JButton addBtn;
	private JButton deleteBtn;

	public TypePropertyEditPanel() {
		// initUI creates the buttons, so it must run before addListener attaches to them.
		initUI();
		addListener();
	}

	private void addListener() {
		addBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				PropertyTableModel model = (PropertyTableModel) propertyTable
						.getModel();
				model.addRow();
			}
		});
		deleteBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = propertyTable.getSelectedRows();
				PropertyTableModel model = (PropertyTableModel) propertyTable
						.getModel();
				model.deleteRow(selectedRows);
			}
		});
	}

	private void initUI() {
		setLayout(new BorderLayout());
		add(new JScrollPane(getPropertyTable()), BorderLayout.CENTER);

		JPanel BtnPanel = new JPanel();
		add(BtnPanel, BorderLayout.EAST);
		BtnPanel.setLayout(new BoxLayout(BtnPanel, BoxLayout.Y_AXIS));

		addBtn = new JButton(getI18nString("add"));
		BtnPanel.add(addBtn);

		deleteBtn = new JButton(getI18nString("delete"));
		BtnPanel.add(deleteBtn);
	}

	/**
	 * Built once and reused; rows are 20 pixels high and the header 22.
	 */
	private JTable getPropertyTable() {

		if (propertyTable == null) {

			propertyTable = new JTable(new PropertyTableModel());
			propertyTable.setRowHeight(20);

			Dimension d = propertyTable.getTableHeader().getPreferredSize();
			d.height = 22;
			propertyTable.getTableHeader().setPreferredSize(d);

		}

		return propertyTable;
	}

	/**
	 * Builds a blank entry followed by one entry per key in workflow.event.type, each paired with
	 * that key's workflow.event.type.<key>.field property; nothing is cached.
	 */
	private PropertyObject[] getParamTypes(String param) {
		String[] types = null;
		try {
			types = new EventConfClientDelegate().getStringProperty(
					"workflow.event.type").split(",");
		} catch (PLException e) {
			e.printStackTrace();
		}
		// 需要显示的值
		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		taskTypes.add(new PropertyObject("", ""));
		// 循环得到事件名称
		for (int i = 0; i < types.length; i++) {
			try {
				taskTypes.add(new PropertyObject(types[i],
						new EventConfClientDelegate().getStringProperty("workflow.event.type."
								+ types[i] + ".field")));
			} catch (PLException e) {
				// A failed per-type lookup is printed and that type is left out of the list.
				e.printStackTrace();
			}
		}
		return taskTypes.toArray(new PropertyObject[0]);
	}

	/**
	 * 描述:得到国际化信息
	 * 
	 * @param name
	 * @return
	 */
	private String getI18nForEvent(String name) {
		return LocaleDisplay.getI18nString(name, "RMIPWorkflow", getLocale());
	}

	public PropertyInfo[] getPropertyInfos() {
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		PropertyTableModel model = (PropertyTableModel) propertyTable
				.getModel();
		List<PropertyInfo> data = model.getData();
		// A null or empty model yields an empty array, never null.
		if (data == null || data.size() <= 0) {
			return result.toArray(new PropertyInfo[0]);
		}
		for (PropertyInfo propertyInfo : data) {
			// Rows with a blank name or value are dropped, so half-filled rows added by the button
			// are not returned.
			if (propertyInfo.property.trim().length() > 0
					&& propertyInfo.value.trim().length() > 0) {
				result.add(propertyInfo);
			}
		}

		return result.toArray(new PropertyInfo[0]);
	}

	public void setData(List<PropertyInfo> data) {
		PropertyTableModel model = (PropertyTableModel) propertyTable
				.getModel();
		model.setData(data);
	}

	/**
	 * The bundle key is this class's full name plus "." plus the code, e.g. the add button uses
	 * "<class name>.add".
	 */
	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(
				getClass().getName() + "." + spCode, getLocale());
	}

	/**
	 * <p>
	 * <b>描述：</b> 结束表格当前单元格的编辑
	 * </p>
	 * 
	 * @param table
	 */
	public void cursorLeave(JTable table) {
		try {
			if (table == null) {
				return;
			}
			// stopCellEditing writes the editor's value into the model; without it a cell still
			// being typed in keeps its old value. A null table returns at once, and any exception
			// is printed and swallowed.
			if (table.isEditing()) {
				TableCellEditor editorTCG = table
						.getCellEditor(table.getEditingRow(), table
								.getEditingColumn());
				editorTCG.stopCellEditing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
