/*
 * Event object passed to a custom action: the standard event source plus the region panel that
 * fired it, which the handler reads through getRegionPanel.
 */
package com.taltatro.client.uif.engine.common.api;

import com.taltatro.client.uif.engine.client.IRegionPanel;

import java.util.EventObject;

/**
 * 自定义事件（ICustomAction）的事件对象：事件源及触发事件的区域面板
 */
public class CustomActionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	// 触发事件的区域面板，自定义类可从中取得选中的数据
	private IRegionPanel regionPanel = null;

	public CustomActionEvent(Object source, IRegionPanel regionPanel) {
		super(source);
		this.regionPanel = regionPanel;
	}

	public IRegionPanel getRegionPanel() {
		return regionPanel;
	}
}
