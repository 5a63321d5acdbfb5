/*
 * Base panel for an application's main page; each subclass supplies that application's own menu
 * bar through getSpecialMenuBar.
 */
package com.taltatro.client.framework.scaffold;

import com.taltatro.client.logon.base.BaseMenuBar;

import javax.swing.JPanel;

/**
 * 主页面板
 */
public abstract class AbstractTabbedMainPanel extends JPanel
{
	

	private static final long serialVersionUID = 6352477534142419068L;

	/**
	 * 获得应用程序的特殊菜单
	 * @return
	 */
	public abstract BaseMenuBar getSpecialMenuBar();
}
