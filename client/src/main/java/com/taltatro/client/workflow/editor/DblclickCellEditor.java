package com.taltatro.client.workflow.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Combo box cell editor that starts editing on a double click only, so a single click just
 * selects the row.
 */
public class DblclickCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param comboBox the editor component
	 * @param table the table whose column uses this editor
	 */
	public DblclickCellEditor(JComboBox comboBox, JTable table)
	{
		// The combo box becomes the editor component, and its selected item is the value handed
		// back to the table.
		super(comboBox);
		setClickCountToStart(2);
	}
}
