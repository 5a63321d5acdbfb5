/*
 * Radio button that sets the shared default font, keeps a free object slot and can paint a red dot
 * to mark it as required. All of its constructors reach the text, icon and selected constructor,
 * and any action is applied afterwards.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * @description 单选按钮
 */
public class VCIJRadioButton extends JRadioButton {

	private static final long serialVersionUID = -2910701065921338454L;

	public VCIJRadioButton() {
		this(null, null);
	}

	public VCIJRadioButton(Icon icon) {
		this(null, icon);
	}

	public VCIJRadioButton(Action a) {
		// The button is built with no text or icon; setAction then takes its properties from the
		// action.
		this();
		if (a != null) {
			this.setAction(a);
		}
	}

	public VCIJRadioButton(String text) {
		// Buttons built without a selected argument start unselected.
		this(text, null, false);
	}

	public VCIJRadioButton(Icon icon, boolean selected) {
		this(null, icon, selected);
	}

	public VCIJRadioButton(String text, boolean selected) {
		this(text, null, selected);
	}

	public VCIJRadioButton(String text, Icon icon) {
		this(text, icon, false);
	}

	public VCIJRadioButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The dot is drawn after super.paint so that it sits on top of the button.
		if (isRequired()) {
			this.drawRequiredFlag(g);
		}
	}

	/** 给必填的控件画标识 */
	private void drawRequiredFlag(Graphics g) {
		// The dot starts 9 pixels from the right edge. For a width of 80 it covers x 71 to 78 and
		// y 1 to 8.
		int x = this.getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);
	}

	/** 是否必填 */
	private boolean required = false;

	// getter / setter
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		// No repaint is requested here, so the dot appears or disappears at the next paint.
		this.required = required;
	}
	
	/** 保存其他对象 */
	private Object obj = null;

	// getter / setter
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
