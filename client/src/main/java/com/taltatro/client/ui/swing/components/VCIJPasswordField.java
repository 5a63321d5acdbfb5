/*
 * Password field that sets the shared default font, keeps a free object slot and can paint a small
 * red dot to mark it as required. paint draws the field first and then draws the dot on top when
 * the flag is set.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

public class VCIJPasswordField extends JPasswordField {

	private static final long serialVersionUID = 6273594211064508492L;

	public VCIJPasswordField() {
		// A null document lets JPasswordField create its default one, and zero columns leaves the
		// preferred width to the content.
		this(null, null, 0);
	}

	public VCIJPasswordField(String text) {
		this(null, text, 0);
	}

	public VCIJPasswordField(int columns) {
		this(null, null, columns);
	}

	public VCIJPasswordField(String text, int columns) {
		this(null, text, columns);
	}

	public VCIJPasswordField(Document doc, String txt, int columns) {
		super(doc, txt, columns);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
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

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (isRequired()) {
			this.drawRequiredFlag(g);
		}
	}

	/** 给必填的控件画标识 */
	private void drawRequiredFlag(Graphics g) {
		// The 7-pixel dot starts 9 pixels from the right edge. For a width of 150 it covers x 141
		// to 148 and y 1 to 8.
		int x = this.getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);
	}
}
