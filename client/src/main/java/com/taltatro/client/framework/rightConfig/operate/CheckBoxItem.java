/*
 * Draws each list row as a checkbox showing the value's text, ticked when that row is selected.
 */
package com.taltatro.client.framework.rightConfig.operate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 
 * List的每一项为CheckBox
 *
 */
public class CheckBoxItem implements ListCellRenderer {

	/**
	 * One checkbox is reused for every row, so each call resets its background, text and tick.
	 */
	private JCheckBox jcb = new JCheckBox();

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		jcb.setBackground(Color.white);
		jcb.setText(value.toString());
		jcb.setSelected(isSelected);
		return jcb;
	}
}
