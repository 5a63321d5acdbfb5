/*
 * Editor for text field, combo box or check box cells whose stop handler only detects a change,
 * then updates the selection marks and the changed row/column map. Unlike the base class, it runs
 * no checker and does not write into the node list itself.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable.editor;

import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * 字段框 - 下拉列表编辑器
 */
public class TextFieldAndComboBoxEditor extends BaseCellEditor {

	/**
	 * I. Constants
	 */
	private static final long serialVersionUID = 340849736463848404L;

	
	/**
	 * @param checkBox
	 */
	public TextFieldAndComboBoxEditor(JCheckBox checkBox) {
		super(checkBox);
	}

	/**
	 * @param comboBox
	 */
	public TextFieldAndComboBoxEditor(JComboBox comboBox) {
		super(comboBox);
	}

	/**
	 * @param textField
	 */
	public TextFieldAndComboBoxEditor(JTextField textField) {
		super(textField);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		//单元格数据没有产生变化
		if(!checkValueChanged()){
			// Unchanged or null values leave the selection and the changed map as they were.
			return;
		}
		//重新加载选择数据
		resetSelectedCheckbox();
	}
	/*
	 * (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.tableArea.editable.editor.BaseCellEditor#checkValueChanged()
	 */
	@Override
	protected boolean checkValueChanged() {
		//现在数据  与原数据进行比较
		Object newValueObj = getCellEditorValue();
		if(newValueObj == null){
			return false;
		}
		String newValue = newValueObj.toString();
		// Combo items of this type are compared by their name rather than by toString; for
		// example, an item named A against old value A counts as unchanged.
		if(newValueObj instanceof VCIJComboBoxModelValueObject){//下拉列表 item值
			newValue = ((VCIJComboBoxModelValueObject)newValueObj).getName();
		}
		boolean changed = ! tablePanel.getOldValue().equals(newValue);
		//存储值与表格状态变更
		tablePanel.setChanged(changed);
		return changed;
	}
}
