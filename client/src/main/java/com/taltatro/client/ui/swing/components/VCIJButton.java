/*
 * JButton that applies the default font in every constructor and can carry one arbitrary object
 * for the caller. All constructors end in VCIJButton(String, Icon), which sets the font.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * @description 按钮
 */
public class VCIJButton extends JButton {

	private static final long serialVersionUID = 3915562312478416353L;

	public VCIJButton() {
		this(null, null);
	}

	public VCIJButton(Icon icon) {
		this(null, icon);
	}

	public VCIJButton(String text) {
		this(text, null);
	}

	/**
	 * The font is set first, and a non-null Action then supplies the text, icon and listener.
	 */
	public VCIJButton(Action a) {
		this();
		if (a != null) {
			this.setAction(a);
		}
	}

	public VCIJButton(String text, Icon icon) {
		super(text, icon);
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

	/**
	 * Stores any object with the button, for example data a handler needs; the button itself never
	 * reads it.
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}
}
