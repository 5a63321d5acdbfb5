/*
 * Label that sets the shared default font and keeps a free object slot. Every constructor
 * delegates to the text, icon and alignment constructor.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * @description 标签文本框
 */
public class VCIJLabel extends JLabel {

	private static final long serialVersionUID = 7236359148040412593L;

	public VCIJLabel() {
		// Gives empty text with LEADING alignment, the same as a text label.
		this("");
	}

	public VCIJLabel(String text) {
		this(text, null, LEADING);
	}

	public VCIJLabel(Icon image) {
		// A label with only an icon defaults to CENTER alignment, while a text label defaults to
		// LEADING.
		this(null, image, CENTER);
	}

	public VCIJLabel(String text, int horizontalAlignment) {
		this(text, null, horizontalAlignment);
	}

	public VCIJLabel(Icon image, int horizontalAlignment) {
		this(null, image, horizontalAlignment);
	}

	public VCIJLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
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
}
