/*
 * Radio-button menu item that sets the shared default font and keeps a free object slot. Every
 * constructor ends in the text, icon and selected constructor, which calls customConstructor.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * @description 单选菜单项
 */
public class VCIJRadioButtonMenuItem extends JRadioButtonMenuItem {

	private static final long serialVersionUID = -5331115027689324892L;

	public VCIJRadioButtonMenuItem() {
		this(null, null);
	}

	public VCIJRadioButtonMenuItem(Icon icon) {
		this(null, icon);
	}

	public VCIJRadioButtonMenuItem(String text) {
		this(text, null);
	}

	public VCIJRadioButtonMenuItem(Action a) {
		this();
		// The item is built empty first; setAction then copies the text, icon and other properties
		// from the action.
		if (a != null) {
			this.setAction(a);
		}
	}

	public VCIJRadioButtonMenuItem(String text, Icon icon) {
		// Items built without a selected argument start unselected.
		this(text, icon, false);
	}

	public VCIJRadioButtonMenuItem(String text, boolean selected) {
		this(text, null, selected);
	}

	public VCIJRadioButtonMenuItem(Icon icon, boolean selected) {
		this(null, icon, selected);
	}

	public VCIJRadioButtonMenuItem(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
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
