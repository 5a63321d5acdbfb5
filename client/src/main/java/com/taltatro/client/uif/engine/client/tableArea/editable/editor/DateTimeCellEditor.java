/*
 * Cell editor for date, time and date-time columns that shows a DateTimeControl-type control built
 * by ControlFactory and reads the edited value from it. The control is created once and listened
 * to through its calendar panel, so picking a value there commits the edit through the inherited
 * propertyChange. Change detection again compares against the panel's stored old value, so
 * unchanged values are not written.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable.editor;

import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.DateControl;
import com.taltatro.client.uif.engine.client.controls.DateTimeControl;
import com.taltatro.client.uif.engine.client.controls.TimeControl;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * 日期编辑器
 * 支持日期时间、日期、时间控件
 */
public class DateTimeCellEditor extends CustomControlEditor {
	/**
	 * I. Constants
	 */
	private static final long serialVersionUID = 8345901497753591770L;

	/**
	 * @param textField
	 */
	public DateTimeCellEditor(JTextField textField) {
		super(textField);
	}

	
	/**
	 * II. 控件
	 */
	private DateTimeControl dt = null;
	
	/*
	 * (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.tableArea.editable.editor.CustomControlEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// For the parameter item, the factory must return one of the three control types, or dt
		// stays null.
		if(dt == null){
			Component compt = ControlFactory.createControl(getPrmItem());
			if(compt instanceof DateTimeControl){
				dt = (DateTimeControl)compt;	
			} 
			else if(compt instanceof DateControl){
				dt = (DateControl)compt;	
			}
			else if(compt instanceof TimeControl){
				dt = (TimeControl)compt;	
			}
			dt.getCalPal().addPropertyChangeListener(this); 
		}
		if(value != null){
			dt.setValue(value.toString());
		}
		// The inherited call records the old value and position on the panel; its component is
		// discarded in favour of dt.
		Component compt = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		compt = dt;
		return compt; 
	}
	

	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		Object res = null;
		// Before the first edit there is no control, so null is returned, which checkValueChanged
		// treats as unchanged.
		if(dt != null){
			res = dt.getValue();
		}
		return res;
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
		boolean changed = ! tablePanel.getOldValue().equals(newValue);
		//存储值与表格状态变更
		tablePanel.setChanged(changed);
		return changed;
	}


	
	
	
}
