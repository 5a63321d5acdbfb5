/*
 * Menu that sets the shared default font in its single-string constructor, which every other
 * constructor reaches.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * @description 菜单文件夹
 */
public class VCIJMenu extends JMenu {

	private static final long serialVersionUID = -1628280964964765091L;

	public VCIJMenu() {
		this("");
	}

	public VCIJMenu(Action a) {
		// The menu is first built with empty text; setAction then copies the text and other
		// properties from the action.
		this();
		if (a != null) {
			this.setAction(a);
		}
	}

	public VCIJMenu(String s, boolean b) {
		this(s);
	}

	public VCIJMenu(String text) {
		super(text);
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
