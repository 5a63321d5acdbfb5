/*
 * Toggle button whose constructors all funnel into the three-argument one, which applies the
 * shared default font, so every button starts with that font; it also carries one arbitrary object
 * for callers through getObj and setObj.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class VCIJTJToggleButton extends JToggleButton {

	private static final long serialVersionUID = -6941660587572716949L;

	public VCIJTJToggleButton() {
		this("");
	}

	public VCIJTJToggleButton(Icon icon) {
		this(icon, false);
	}

	public VCIJTJToggleButton(String text) {
		this(text, null);
	}

	/**
	 * The chain through this() builds an empty-text, unselected button with the font set, and only
	 * then applies the action, so the action's own text and icon replace those defaults; a null
	 * action leaves the empty button.
	 */
	public VCIJTJToggleButton(Action action) {
		this();
		if (action != null) {
			setAction(action);
		}
	}

	public VCIJTJToggleButton(Icon icon, boolean selected) {
		this(null, icon, selected);
	}

	public VCIJTJToggleButton(String text, boolean selected) {
		this(text, null, selected);
	}

	public VCIJTJToggleButton(String text, Icon icon) {
		this(text, icon, false);
	}

	public VCIJTJToggleButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
	}

	/**
	 * Never read or interpreted by the button itself; it stays null until setObj is called.
	 */
	private Object obj = null;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
