/*
 * Checkbox menu item that applies the shared default font in every constructor, all of which end
 * in the three-argument one. It also carries an arbitrary object supplied by the caller.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/** The extension of the JCheckBoxMenuItem class */
public class VCIJCheckBoxMenuItem extends JCheckBoxMenuItem {

	private static final long serialVersionUID = 8056040356181298899L;

	public VCIJCheckBoxMenuItem() {
		// The cast selects the Icon constructor; a bare null would be ambiguous between the Icon,
		// String and Action overloads.
		this((Icon) null);
	}

	public VCIJCheckBoxMenuItem(Icon icon) {
		this(null, icon);
	}

	public VCIJCheckBoxMenuItem(String text) {
		this(text, null);
	}

	public VCIJCheckBoxMenuItem(Action a) {
		this(null, null);
		// A null Action is skipped, leaving a plain item with no text.
		if (a != null) {
			setAction(a);
		}
	}

	public VCIJCheckBoxMenuItem(String text, Icon icon) {
		this(text, icon, false);
	}

	public VCIJCheckBoxMenuItem(String text, boolean b) {
		this(text, null, b);
	}

	public VCIJCheckBoxMenuItem(String text, Icon icon, boolean b) {
		super(text, icon, b);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
	}

	private Object obj = null;

	/** @return the obj */
	public Object getObj() {
		return obj;
	}

	/** @param obj the obj to set */
	public void setObj(Object obj) {
		this.obj = obj;
	}

}
