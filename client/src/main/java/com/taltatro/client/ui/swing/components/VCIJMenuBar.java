/*
 * JMenuBar that only sets the default font when it is created.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.JMenuBar;

/**
 * @description 菜单栏
 */
public class VCIJMenuBar extends JMenuBar {

	private static final long serialVersionUID = 6402753195281430768L;

	public VCIJMenuBar() {
		super();
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
	}
}
