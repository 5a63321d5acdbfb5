/*
 * Edits the custom listener classes of one event inside the event panel. A table backed by
 * CustomClassTableModel holds one PropertyInfo per row. Its first column is edited through a
 * double-click combo box whose choices come from the event configuration for the panel's event
 * type. The add and delete buttons change rows, setData loads existing entries, and
 * getCustomUserInfos returns only the rows that have a class chosen.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.delegate.EventConfClientDelegate;
import com.taltatro.client.workflow.editor.DblclickCellEditor;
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
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 事件面板中的自定义监听类列表：添加、删除行，每行双击后从事件类型下拉框中选择监听类
 */
public class CustomClassEditPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTable customTable;
	private EventPanel eventPanel;

	public CustomClassEditPanel(EventPanel eventPanel) {
		this.eventPanel = eventPanel;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		customTable = new JTable(new CustomClassTableModel());
		customTable.setRowHeight(20);
		Dimension size = customTable.getTableHeader().getPreferredSize();
		size.height = 22;
		customTable.getTableHeader().setPreferredSize(size);
		// The choices are read once, when the panel is built, so later changes to the event type
		// or the configuration are not shown.
		JComboBox<PropertyObject> c = new JComboBox<PropertyObject>(getEventTypes(eventPanel.getEventType()));
		customTable.getColumnModel().getColumn(0).setCellEditor(new DblclickCellEditor(c, customTable));
		JScrollPane scrollPane = new JScrollPane(customTable);
		scrollPane.setPreferredSize(new Dimension(300, 120));
		add(scrollPane, BorderLayout.CENTER);

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));
		JButton addBtn = new JButton("添加");
		JButton deleteBtn = new JButton("删除");
		btnPanel.add(addBtn);
		btnPanel.add(deleteBtn);
		add(btnPanel, BorderLayout.EAST);

		addBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((CustomClassTableModel) customTable.getModel()).addRow();
			}
		});
		deleteBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any open editor is stopped first so its value is committed before rows are
				// removed by index.
				stopEditing();
				((CustomClassTableModel) customTable.getModel()).deleteRow(customTable.getSelectedRows());
			}
		});
	}

	/**
	 * 结束正在进行的单元格编辑，使模型中是输入的值
	 */
	private void stopEditing() {
		if (customTable.isEditing()) {
			customTable.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * 事件类型的可选监听类：workflow.event.type.{事件类型}配置以逗号分隔的键，
	 * 每个键的显示值配置在workflow.event.type.{键}，第一项为空
	 */
	private PropertyObject[] getEventTypes(String eventType) {
		List<PropertyObject> types = new ArrayList<PropertyObject>();
		// A blank choice comes first so that a row can be left with no class.
		types.add(new PropertyObject("", ""));
		try {
			EventConfClientDelegate delegate = new EventConfClientDelegate();
			String keys = delegate.getStringProperty("workflow.event.type." + eventType);
			if (keys != null && !"".equals(keys)) {
				// If workflow.event.type.{eventType} is "a,b", the list holds the blank entry,
				// then a and b with names from workflow.event.type.a and workflow.event.type.b;
				// keys are not trimmed, so "a, b" would look up " b".
				for (String key : keys.split(",")) {
					types.add(new PropertyObject(key, delegate.getStringProperty("workflow.event.type." + key)));
				}
			}
		} catch (PLException e) {
			// A configuration failure is printed and keeps only the entries read so far, which
			// always include the blank one.
			e.printStackTrace();
		}
		return types.toArray(new PropertyObject[0]);
	}

	/**
	 * 表格中已选择监听类的行
	 */
	public PropertyInfo[] getCustomUserInfos() {
		// Stopping the editor first makes the value still being chosen part of the result.
		stopEditing();
		List<PropertyInfo> result = new ArrayList<PropertyInfo>();
		for (PropertyInfo info : ((CustomClassTableModel) customTable.getModel()).getData()) {
			// Null rows, and rows whose property is null or blank, are skipped.
			if (info != null && info.property != null && info.property.trim().length() > 0) {
				result.add(info);
			}
		}
		return result.toArray(new PropertyInfo[0]);
	}

	public void setData(List<PropertyInfo> customInfos) {
		((CustomClassTableModel) customTable.getModel()).setData(customInfos);
	}
}
