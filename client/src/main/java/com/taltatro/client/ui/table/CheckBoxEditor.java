/*
 * Table cell editor for cells whose value is itself a JCheckBox. That box is returned as the
 * editor component, and any change to its item state ends editing at once. The editor adds itself
 * as an item listener when editing starts and removes itself when the value is read back.
 */
package com.taltatro.client.ui.table;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxEditor extends DefaultCellEditor implements ItemListener {

    private static final long serialVersionUID = 1931785262484450574L;

    private JCheckBox checkBox;

    public CheckBoxEditor(JCheckBox checkBox) {
	super(checkBox);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

	// A null cell gets no editor component.
	if (value == null) {
	    return null;
	}

	checkBox = (JCheckBox) value;
	table.setEditingRow(row);
	table.setEditingColumn(column);
	checkBox.addItemListener(this);
	return (Component) value;
    }

    public Object getCellEditorValue() {
	// Detaching here balances the addItemListener in getTableCellEditorComponent, so the same box
	// does not collect a listener per edit.
	checkBox.removeItemListener(this);
	return checkBox;
    }

    public void itemStateChanged(ItemEvent e) {
	// Toggling the box stops editing immediately, which makes the table read the box back through
	// getCellEditorValue.
	super.fireEditingStopped();
    }
}
