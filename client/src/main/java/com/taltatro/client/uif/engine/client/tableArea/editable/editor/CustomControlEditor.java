/*
 * Cell editor that shows a custom control built by ControlFactory from the parameter item and
 * commits the edit on Enter or when the control reports a value change. The control is created on
 * the first edit and reused for later cells, and its text field supplies the editor value. Because
 * checkValueChanged always returns true, every stop writes the value and updates the selection and
 * the changed map.
 */
package com.taltatro.client.uif.engine.client.tableArea.editable.editor;

import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * 
 * 基于文本框编辑器的自定义控件扩展
 */
public class CustomControlEditor extends BaseCellEditor implements PropertyChangeListener {

	/**
	 * I. Constants
	 */
	private static final long serialVersionUID = -7267144630120864152L;
	
	/**
	 * @param textField
	 */
	public CustomControlEditor(JTextField textField) {
		super(textField);
	}

	/**
	 * II. 控件
	 */
	private BaseCustomControl bcc = null;
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {	
		// The base call runs first so the old value and position are recorded; the component it
		// returns is then replaced by the control.
		Component compt = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if(bcc == null){
			bcc = (BaseCustomControl)ControlFactory.createControl(getPrmItem());
			bcc.setParentComponent(getTablePanel());
			bcc.getTxt().setEditable(true);
			bcc.addPropertyChangeListener(this); 
			bcc.getTxt().addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					if(KeyEvent.VK_ENTER == e.getKeyCode()){
						stopEditing();
					}
				}
			});
		}
		// value must be non-null here.
		bcc.setValue(value.toString());
		compt = bcc;
		return compt;
	}

	private void stopEditing(){
		// Stops whichever editor the table currently holds, then marks the panel as changed
		// without comparing values.
		TableCellEditor cellEditor = tablePanel.getDataTablePanel().getTable().getCellEditor();
		if(cellEditor != null){
			cellEditor.stopCellEditing();
		}
		tablePanel.setChanged(true);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.tableArea.editable.editor.BaseCellEditor#setCellValue()
	 */
	@Override
	protected void setCellValue() {
		super.setCellValue();
	}
	/*
	 * (non-Javadoc)
	 * @see com.taltatro.client.uif.engine.client.tableArea.editable.editor.BaseCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// This only works after the first getTableCellEditorComponent call has created the
		// control.
		return bcc.getTxt().getText();
	}

	@Override
	protected boolean checkValueChanged() {
		return true;
	}
	
	/**
	 * (非 Javadoc) 
	 * <p>Title: propertyChange</p> 
	 * @param evt 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only valueChange and setValue events, matched ignoring case, commit the edit. The flag
		// computed from the event stays in place because checkValueChanged here does not set it.
		if(evt.getPropertyName().equalsIgnoreCase("valueChange")
				|| evt.getPropertyName().equalsIgnoreCase("setValue")){
			//现在数据  与原数据进行比较
			String oldValue = evt.getOldValue().toString();
			String newValue = evt.getNewValue().toString();
			boolean changed = ! oldValue.equals(newValue);
			//存储值与表格状态变更
			tablePanel.setChanged(changed);
			//结束编辑
			this.stopCellEditing();
		}
	}

	

	
}
