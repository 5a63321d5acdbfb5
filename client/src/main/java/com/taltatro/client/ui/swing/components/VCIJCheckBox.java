package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Checkbox with the default font, an optional red required dot, and an attached user object.
 */
public class VCIJCheckBox extends JCheckBox {

	private static final long serialVersionUID = -8258422493522231275L;

	public VCIJCheckBox() {
		this(null, null, false);
	}

	public VCIJCheckBox(Icon icon) {
		this(null, icon, false);
	}

	public VCIJCheckBox(String text) {
		this(text, null, false);
	}

	public VCIJCheckBox(Action a) {
		// Builds with the default font first, then setAction, which replaces text and icon from
		// the Action.
		this();
		if (a != null) {
			setAction(a);
		}
	}

	public VCIJCheckBox(Icon icon, boolean selected) {
		this(null, icon, selected);
	}

	public VCIJCheckBox(String text, boolean selected) {
		this(text, null, selected);
	}

	public VCIJCheckBox(String text, Icon icon) {
		this(text, icon, false);
	}

	/**
	 * Creates a check box button with the specified text, icon, and selection state.
	 *
	 * @param text     the text of the check box.
	 * @param icon     the Icon image to display for the check box.
	 * @param selected a boolean value indicating the initial selection state. If true the check box is selected
	 */
	public VCIJCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (this.isRequired()) {
			this.drawRequiredFlag(g);
		}
	}

	private void drawRequiredFlag(Graphics g) {
		// Same 7px red dot as the calendar panel, 2px in from the right edge.
		int x = this.getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);
	}

	private boolean required = false;

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Any object carried by the checkbox, such as the value it stands for; never read by this
	 * class itself.
	 */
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
