/*
 * Template for toolbars that cannot be floated. loadToolBarItem clears the bar, calls the
 * subclass's initSpecialToolBar and revalidates. setToolButtonSize is a helper that fixes a button
 * at 26 by 26 pixels.
 */
package com.taltatro.client.logon.base;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
 * 工具条基类，子类在initSpecialToolBar中建立各自的按钮
 */
public abstract class BaseToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * 工具条按钮的尺寸
	 */
	private static final Dimension TOOL_BUTTON_SIZE = new Dimension(26, 26);

	/**
	 * 工具条所在的窗口
	 */
	protected Frame baseWindow = null;

	public BaseToolBar(Frame baseWindow) {
		this.baseWindow = baseWindow;
		this.setFloatable(false);
	}

	/**
	 * 加载工具条按钮
	 */
	public void loadToolBarItem() {
		this.removeAll();
		initSpecialToolBar();
		this.revalidate();
	}

	/**
	 * 设置工具条按钮的尺寸
	 */
	public void setToolButtonSize(AbstractButton button) {
		// Setting preferred, minimum and maximum to one size keeps the toolbar layout from
		// stretching or shrinking the button.
		button.setPreferredSize(TOOL_BUTTON_SIZE);
		button.setMinimumSize(TOOL_BUTTON_SIZE);
		button.setMaximumSize(TOOL_BUTTON_SIZE);
	}

	/**
	 * 建立子类特有的工具条按钮
	 */
	public abstract void initSpecialToolBar();
}
