/*
 * Edits a list of process variables in a table whose rows are held by a VariableTableModel. The
 * add and delete buttons change the model directly, setData loads rows into it, and
 * getPropertyInfos reads them back, keeping only rows whose property and value are both non-blank.
 * cursorLeave commits a cell still being edited, so its text reaches the model before it is read.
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

/**
 * 流程变量编辑
 * 
 */
public class ProcessPropertyEditPanel extends JPanel {
	private static final long serialVersionUID = 1300418480939892949L;

	/**
	 * 参数列表
	 */
	private JTable propertyTable;
	
	/**
	 * 添加按钮
	 */
	private JButton addBtn;
	/**
	 * 删除按钮
	 */
	private JButton deleteBtn;

	public ProcessPropertyEditPanel() {
		// initUI must run before addListener, because it creates the buttons that addListener
		// registers on. initUI also builds propertyTable, which getPropertyInfos and setData read
		// directly instead of going through the lazy getter.
		initUI();
		addListener();
	}
	
	private void addListener() {
		addBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				VariableTableModel model = (VariableTableModel) propertyTable.getModel();
				model.addRow();
			}
		});
		
		deleteBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the selected row indices as the table reports them; with nothing
				// selected, the array is empty.
				int[] selectedRows = propertyTable.getSelectedRows();
				VariableTableModel model = (VariableTableModel) propertyTable.getModel();
				model.deleteRow(selectedRows);
			}
		});
	}

	private void initUI() {
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(this.getPropertyTable()), BorderLayout.CENTER);
		JPanel BtnPanel = new JPanel();
		this.add(BtnPanel, BorderLayout.EAST);
		BtnPanel.setLayout(new BoxLayout(BtnPanel, BoxLayout.Y_AXIS));
		addBtn = new JButton("添加");
		BtnPanel.add(addBtn);
		deleteBtn = new JButton("删除");
		BtnPanel.add(deleteBtn);
	}

	private JTable getPropertyTable() {
		// Creates the table only once. The call from initUI makes sure it exists after
		// construction.
		if (this.propertyTable == null) {
			this.propertyTable = new JTable(new VariableTableModel());
			propertyTable.setRowHeight(20);
			// Sets the header to 22 pixels high while keeping its preferred width, two pixels
			// taller than the 20-pixel rows.
			Dimension size = this.propertyTable.getTableHeader().getPreferredSize();
			size.height = 22;
			this.propertyTable.getTableHeader().setPreferredSize(size);
		}
		return propertyTable;
	}

	private PropertyObject[] getParamTypes(String param) {
		String[] types = null;
		try {
			types = new EventConfClientDelegate().getStringProperty("workflow.event.type").split(",");
		} catch (PLException e) {
			e.printStackTrace();
		}
		List<PropertyObject> taskTypes = new ArrayList<PropertyObject>();
		taskTypes.add(new PropertyObject("", ""));
		for (int i = 0; i < types.length; i++) {
			try {
				taskTypes.add(new PropertyObject(types[i], new EventConfClientDelegate().getStringProperty("workflow.event.type." + types[i] + ".field")));
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return taskTypes.toArray(new PropertyObject[0]);
	}

	private String getI18nForEvent(String key) {
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", this.getLocale());
	}

	/**
	 * 获得属性值
	 * 
	 * @return
	 */
	public PropertyInfo[] getPropertyInfos() {
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		VariableTableModel model = (VariableTableModel) this.propertyTable.getModel();
		List<PropertyInfo> data = model.getData();
		// Leaves out rows with a blank property or value; for example, property "x" with value "
		// " is dropped. A null or empty list gives an empty array.
		if (data != null && data.size() > 0) {
			for (PropertyInfo propertyInfo : data) {
				if (propertyInfo.property.trim().length() > 0 && propertyInfo.value.trim().length() > 0) {
					result.add(propertyInfo);
				}
			}
		}
		return result.toArray(new PropertyInfo[0]);
	}

	/**
	 * 设置属性值
	 * 
	 */
	public void setData(List<PropertyInfo> data) {
		VariableTableModel model = (VariableTableModel) this.propertyTable.getModel();
		// Hands the list to the model, which the table then displays.
		model.setData(data);
	}

	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}

	/**
	 * 鼠标跳出窗口时，若单元格处于编辑状态要停止编辑
	 * 
	 * @param table
	 *            需要进行停止编辑的表格
	 */
	public void cursorLeave(JTable table) {
		try {
			// Ignores a null table.
			if (table == null) {
				return;
			}
			if (table.isEditing()) {
				// stopCellEditing commits the editor's current text to the model; without it, a
				// value still being typed would be missed by getPropertyInfos. Any exception is
				// printed and swallowed.
				table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
