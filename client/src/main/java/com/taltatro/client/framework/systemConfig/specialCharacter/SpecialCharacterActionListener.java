/*
 * Handles the add, modify and delete buttons of the special-character screen; the type string
 * given to the constructor picks the handler. Each handler first needs a category selected in the
 * panel's combo box. Add and modify then validate the panel's value text through checkValue. The
 * handler calls SystemCfgClientDelegate to save, update or delete, then reloads the panel's grid
 * with initTableProperty, using the id from getSpecialCharClsfObject. The field obj keeps that
 * category object between calls.
 */
package com.taltatro.client.framework.systemConfig.specialCharacter;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * 系统配置上方按钮监听类
 * 
 */
public class SpecialCharacterActionListener implements ActionListener {
	/**
	 * Messages are resolved once per listener with the JVM default locale.
	 */
	private String MODIFYALERT2 = LocaleDisplay.getI18nString("rmip.framework.sysconfig.modifyCharAlert2", "RMIPFramework", Locale.getDefault());// 当前选中的特殊字符不止一个可用字符;
	private String MODIFYALERT3 = LocaleDisplay.getI18nString("rmip.framework.sysconfig.modifyCharAlert3", "RMIPFramework", Locale.getDefault());// 请选择一个特殊字符再进行修改;
	private String VALUEALERT = LocaleDisplay.getI18nString("rmip.framework.sysconfig.valueAlert", "RMIPFramework", Locale.getDefault());// 符号不能为空!
	private String ADDALERT1 = LocaleDisplay.getI18nString("rmip.framework.sysconfig.addCharAlert1", "RMIPFramework", Locale.getDefault());// 特殊字符不能为空格或回车!
	private String ADDALERT2 = LocaleDisplay.getI18nString("rmip.framework.sysconfig.addCharAlert2", "RMIPFramework", Locale.getDefault());// 该特殊字符已经存在,请重新输入;
	private String MODIFYSUCCESS = LocaleDisplay.getI18nString("rmip.framework.sysconfig.modifySuccess", "RMIPFramework", Locale.getDefault());// 修改成功！
	private String DELETEALERT1 = LocaleDisplay.getI18nString("rmip.framework.sysconfig.deleteCharAlert1", "RMIPFramework", Locale.getDefault());// 请选择一个特殊字符再删除!
	private String DELETECONFIRM = LocaleDisplay.getI18nString("rmip.framework.sysconfig.deleteConfirm", "RMIPFramework", Locale.getDefault());// 确认删除该特殊字符？
	private String WARMTIP = LocaleDisplay.getI18nString("rmip.framework.sysconfig.warmTip", "RMIPFramework", Locale.getDefault());// 温馨提示

	private SpecialCharacterPanel characterPanel = null;

	/**
	 * 用来保存为何种类型
	 */
	private String type = "";

	/**
	 * type must be exactly "add", "modify" or "delete"; any other value makes actionPerformed do
	 * nothing.
	 */
	public SpecialCharacterActionListener(SpecialCharacterPanel characterPanel, String type) {
		this.characterPanel = characterPanel;
		this.type = type;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (type.equals("add")) {
			this.createCharacterButton_actionEvent();
		} else if (type.equals("modify")) {
			this.editCharacterButton_actionEvent();
		} else if (type.equals("delete")) {
			this.deleteCharacterButton_actionEvent();
		}

	}

	/**
	 * 验证符号值
	 * 
	 * @return
	 */
	private boolean checkValue() {

		String value = characterPanel.getValueText();

		// The panel trims the value, so input made only of spaces is rejected here.
		if ("".equals(value)) {// 判断value是否为''
			VCIOptionPane.showMessageDialog(characterPanel, VALUEALERT);
			return false;
		}
		// 判断长度
		if (type.equals("modify")) {
			// Modify accepts exactly one character, so "ab" is refused. Add allows any length.
			if (value.length() != 1) {
				VCIOptionPane.showMessageDialog(characterPanel, MODIFYALERT2);
				return false;
			}
			SpecialCharObject specialCharObject = characterPanel.getSpecialCharObject();
			// Modify also requires a character picked in the grid.
			if (specialCharObject == null) {
				VCIOptionPane.showMessageDialog(characterPanel, MODIFYALERT3);
				return false;
			}
		}

		return true;
	}

	/**
	 * 新建一个特殊字符
	 */
	private void createCharacterButton_actionEvent() {
		VCIJComboBox combox = characterPanel.getClassComBox();
		// An index below zero means no category is chosen in the combo box.
		if (combox.getSelectedIndex() < 0) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择分类");
			return;
		}
		String value = characterPanel.getValueText();
		boolean checkValue = this.checkValue();
		// 如果验证没通过直接return
		if (!checkValue) {
			return;
		}

		// 获取可用字符列表

		int length = value.length();
		ArrayList<SpecialCharObject> list = new ArrayList<SpecialCharObject>();
		for (int i = 0; i < length; i++) {
			// Each character becomes its own object, and whitespace characters trim to "" and are
			// skipped. For example, "# $" yields "#" and "$".
			String values = String.valueOf(value.charAt(i)).trim();
			if (!"".equals(values)) {
				SpecialCharObject specialCharObject = new SpecialCharObject();
				specialCharObject.setValue(values);
				list.add(specialCharObject);
			}
		}
		try {
			SpecialCharClsfObject clsfObj = (SpecialCharClsfObject) combox.getSelectedItem();

			String plsfoId = clsfObj.getId();

			// The duplicate check uses the combo box's category, while the parent id below comes
			// from getSpecialCharClsfObject.
			boolean rs = isCharacterHaveExist(list, plsfoId);

			if (rs) {
				// Duplicates or characters that already exist stop the save here, and this method
				// shows no message for them.
				return;
			}

			int size = list.size();

			SpecialCharObject[] addSpecialCharObject = new SpecialCharObject[size];
			obj = characterPanel.getSpecialCharClsfObject();

			for (int i = 0; i < size; i++) {
				addSpecialCharObject[i] = list.get(i);
				// Every new character is tied to the panel's current category before the save.
				addSpecialCharObject[i].setParentId(obj.getId());
			}

			new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).saveSpecialChar(addSpecialCharObject);
			// Reloads the grid so the saved characters show up.
			characterPanel.initTableProperty(obj.getId());
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * 判断导入的字符是否存在
	 * 
	 * @param list
	 * @param plsfoId
	 * @return true ,如果有重复或者已经存在,否则false
	 */
	private boolean isCharacterHaveExist(ArrayList<SpecialCharObject> list, String plsfoId) {
		// Counts input characters that match characters already stored in the category.
		int count = 0;
		// 根据分类去查询符号是否存在
		SpecialCharObject[] specialCharObjects = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject())
				.getBychar(plsfoId);
		ArrayList<String> importValues = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (importValues.contains(list.get(i).getValue())) {
				// A repeat within the input returns at once. For example, with "##" the second '#'
				// returns true.
				return true;
			}
			importValues.add(list.get(i).getValue());
			if (specialCharObjects.length > 0) {
				for (int t = 0; t < specialCharObjects.length; t++) {
					// Compares the character with every stored value of the category.
					if (list.get(i).getValue().equals(specialCharObjects[t].getValue())) {
						count++;
					}
				}
			}
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 编辑特殊字符
	 */
	private void editCharacterButton_actionEvent() {
		VCIJComboBox combox = characterPanel.getClassComBox();
		if (combox.getSelectedIndex() < 0) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择分类");
			return;
		}
		String value = characterPanel.getValueText();
		boolean checkValue = this.checkValue();
		// 如果验证没通过直接return
		if (!checkValue) {
			return;
		}
		// checkValue has already ensured this is non-null in modify mode.
		SpecialCharObject specialCharObject = characterPanel.getSpecialCharObject();
		// 之前的值
		String oldValue = specialCharObject.getValue();
		try {
			// The new value is set before the update and put back if the update throws.
			specialCharObject.setValue(value);

			// An unchanged value skips the server call, but the success message is still shown.
			if (!oldValue.equals(value)) {
				new SystemCfgClientDelegate(LogonApplication.getUserEntityObject())
						.updateSpecialChar(specialCharObject);
			}
			VCIOptionPane.showMessageDialog(LogonApplication.frame, MODIFYSUCCESS);
		} catch (VciException e) {
			// 如果发生异常，修改前的值
			specialCharObject.setValue(oldValue);
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		// The grid is reloaded and the value field cleared whether the update succeeded or failed.
		obj = characterPanel.getSpecialCharClsfObject();
		characterPanel.initTableProperty(obj.getId());
		characterPanel.setValueText("");

	}

	private SpecialCharClsfObject obj;

	/**
	 * 删除特殊字符
	 */
	private void deleteCharacterButton_actionEvent() {
		VCIJComboBox combox = characterPanel.getClassComBox();
		if (combox.getSelectedIndex() < 0) {
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "请选择分类");
			return;
		}
		SpecialCharObject specialCharObject = characterPanel.getSpecialCharObject();
		if (specialCharObject == null) {
			JOptionPane.showMessageDialog(LogonApplication.frame, DELETEALERT1);
			return;
		}
		ArrayList<String> arrayListPuids = new ArrayList<String>();
		// Only the single selected character's id is sent for deletion.
		arrayListPuids.add(specialCharObject.getId());
		String[] puids = new String[arrayListPuids.size()];
		for (int i = 0; i < puids.length; i++) {
			puids[i] = arrayListPuids.get(i);
		}
		// 确认框
		int i = VCIOptionPane.showConfirmDialog(null, DELETECONFIRM, WARMTIP, JOptionPane.YES_NO_OPTION);
		// Only a YES answer deletes; any other answer leaves the grid as it is.
		if (i == JOptionPane.YES_OPTION) {
			try {
				new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).deletSpecialChar(puids);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			// The grid reloads after the delete attempt, even when it threw.
			obj = characterPanel.getSpecialCharClsfObject();
			characterPanel.initTableProperty(obj.getId());
			characterPanel.setValueText("");
		}

	}

}
