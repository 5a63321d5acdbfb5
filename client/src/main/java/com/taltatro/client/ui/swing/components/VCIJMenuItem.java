/*
 * Menu item that sets the shared default font and keeps a free object slot. Every constructor
 * passes through the text-and-icon constructor, and any mnemonic or action is applied afterwards.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * @description 菜单项
 */
public class VCIJMenuItem extends JMenuItem {

	private static final long serialVersionUID = -4807462719783804949L;

	public VCIJMenuItem() {
		this(null, null);
	}

	public VCIJMenuItem(Icon icon) {
		this(null, icon);
	}

	public VCIJMenuItem(String text) {
		this(text, null);
	}

	public VCIJMenuItem(Action a) {
		// The item is built with no text or icon; setAction then supplies them from the action,
		// and a null action leaves the item blank.
		this(null, null);
		if (a != null) {
			this.setAction(a);
		}
	}

	public VCIJMenuItem(String text, int mnemonic) {
		this(text, null);
		// The mnemonic is set after construction because the text-and-icon super constructor has
		// no parameter for it.
		this.setMnemonic(mnemonic);
	}

	public VCIJMenuItem(String text, Icon icon) {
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

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
