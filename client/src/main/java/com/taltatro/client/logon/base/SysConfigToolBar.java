/*
 * Extends BaseToolBar, passing the frame up unchanged and leaving the initSpecialToolBar hook
 * empty, so it adds no tools of its own.
 */
package com.taltatro.client.logon.base;

import java.awt.Frame;

public class SysConfigToolBar extends BaseToolBar {

	private static final long serialVersionUID = 1L;
	
	public SysConfigToolBar(Frame frame) {
		super(frame);
	}
	   /**
     * 初始化工具条
     */
	@Override
    public void initSpecialToolBar() {
    }
}
