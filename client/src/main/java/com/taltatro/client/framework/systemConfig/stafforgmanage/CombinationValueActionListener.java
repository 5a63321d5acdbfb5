/*
 * Handles the add, modify and delete buttons of the combination value table panel, choosing the
 * action from the type string given at construction. Each action reads the current combination or
 * the selected value from CombinationValueTablePanel and calls RightManagementClientDelegate. It
 * then reloads the panel's table for the affected combination, even when the server call failed.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.CombinationValueObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * 组合方式取值范围面板的按钮监听类（增加、修改、删除取值）
 */
public class CombinationValueActionListener implements ActionListener {

	private CombinationValueTablePanel valuePanel = null;

	/**
	 * 操作类型：add、modify、delete
	 */
	private String type = "";

	public CombinationValueActionListener(CombinationValueTablePanel valuePanel, String type) {
		this.valuePanel = valuePanel;
		this.type = type;
	}

	/**
	 * Type strings are compared exactly; any type other than add, modify or delete makes the
	 * listener do nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		if (type.equals("add")) {
			this.add_actionEvent();
		} else if (type.equals("modify")) {
			this.modify_actionEvent();
		} else if (type.equals("delete")) {
			this.delete_actionEvent();
		}
	}

	/**
	 * 新增取值：输入框中的每个非空白字符作为一个取值
	 */
	private void add_actionEvent() {
		CombinationObject combObj = valuePanel.getCombinationObject();
		// Both a selected class in the combo box and a current combination object are required
		// before the text field is read.
		if (valuePanel.getClassComBox().getSelectedIndex() < 0 || combObj == null) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择组合方式");
			return;
		}
		String value = valuePanel.getValueText();
		if ("".equals(value)) {
			VCIOptionPane.showMessageDialog(valuePanel, "取值不能为空!");
			return;
		}
		try {
			RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			// Values already stored for this combination are collected first so the input can be
			// checked against them.
			CombinationValueObject[] existObjs = delegate.fetchCombinationValuesByParentId(combObj.getId());
			ArrayList<String> values = new ArrayList<String>();
			for (CombinationValueObject existObj : existObjs) {
				values.add(existObj.getValue());
			}
			ArrayList<CombinationValueObject> list = new ArrayList<CombinationValueObject>();
			// Each character becomes its own value after trimming, so whitespace characters are
			// skipped. For input "a b" the values "a" and "b" are built. For "aa" the add stops at
			// the second "a", because each accepted value is added to the list of existing ones.
			for (int i = 0; i < value.length(); i++) {
				String oneValue = String.valueOf(value.charAt(i)).trim();
				if ("".equals(oneValue)) {
					continue;
				}
				// One duplicate aborts the whole add before any save, so no value from that input
				// is stored.
				if (values.contains(oneValue)) {
					VCIOptionPane.showMessageDialog(valuePanel, "取值 " + oneValue + " 已经存在,请重新输入");
					return;
				}
				values.add(oneValue);
				CombinationValueObject obj = new CombinationValueObject();
				obj.setValue(oneValue);
				obj.setParentId(combObj.getId());
				list.add(obj);
			}
			// All new values are sent in a single save call.
			delegate.saveCombinationValue(list.toArray(new CombinationValueObject[list.size()]));
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		valuePanel.initTableProperty(combObj.getId());
	}

	/**
	 * 修改选中的取值
	 */
	private void modify_actionEvent() {
		CombinationValueObject valueObj = valuePanel.getCombinationValueObject();
		if (valueObj == null) {
			VCIOptionPane.showMessageDialog(valuePanel, "请选择一个取值再进行修改");
			return;
		}
		String value = valuePanel.getValueText();
		// The modified value must be exactly one character. Unlike in add, it is not trimmed, so a
		// single space passes this check.
		if (value.length() != 1) {
			VCIOptionPane.showMessageDialog(valuePanel, "取值必须是一个字符");
			return;
		}
		String oldValue = valueObj.getValue();
		try {
			// The server is called only when the value actually changed.
			if (!oldValue.equals(value)) {
				valueObj.setValue(value);
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateCombinationValue(valueObj);
			}
		} catch (VciException e) {
			// Restores the old value so the selected object does not keep an edit the server
			// rejected.
			valueObj.setValue(oldValue);
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		valuePanel.initTableProperty(valueObj.getParentId());
	}

	/**
	 * 删除选中的取值
	 */
	private void delete_actionEvent() {
		CombinationValueObject valueObj = valuePanel.getCombinationValueObject();
		if (valueObj == null) {
			VCIOptionPane.showMessageDialog(valuePanel, "请选择一个取值再删除!");
			return;
		}
		// Deletion goes ahead only on an explicit yes in the confirmation dialog.
		int i = VCIOptionPane.showConfirmDialog(null, "确认删除该取值？", "温馨提示", JOptionPane.YES_NO_OPTION);
		if (i != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deletCombinationValues(new String[] { valueObj.getId() });
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		valuePanel.initTableProperty(valueObj.getParentId());
	}
}
