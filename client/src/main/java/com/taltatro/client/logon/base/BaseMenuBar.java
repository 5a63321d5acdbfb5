/*
 * Template for menu bars: loadMenuAndMenuItem clears the bar, lets the subclass fill it in
 * initSpecialMenuBar, then revalidates it.
 */
package com.taltatro.client.logon.base;

import java.awt.Frame;

import javax.swing.JMenuBar;

/**
 * 菜单条基类，子类在initSpecialMenuBar中建立各自的菜单
 */
public abstract class BaseMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	/**
	 * 菜单条所在的窗口
	 */
	protected Frame baseWindow = null;

	public BaseMenuBar(Frame baseWindow) {
		this.baseWindow = baseWindow;
	}

	/**
	 * 加载菜单及菜单项
	 */
	public void loadMenuAndMenuItem() {
		// Clearing first makes a repeated load rebuild the menus instead of appending duplicates.
		this.removeAll();
		initSpecialMenuBar();
		this.revalidate();
	}

	/**
	 * 建立子类特有的菜单
	 */
	public abstract void initSpecialMenuBar();
}
