/*
 * Event object that carries the index of the tab being closed and the component shown as that
 * tab's title, alongside the event source.
 */
package com.taltatro.client.ui.swing.components;

import java.awt.Component;
import java.util.EventObject;

/**
 * JClosableTabbedPane关闭页签的事件：页签的位置及其标题组件
 */
public class CloseEvent extends EventObject {

	private static final long serialVersionUID = -3617417826325434279L;

	private int tabIndex = -1;
	private Component tabComponent = null;

	public CloseEvent(Object source, int tabIndex, Component tabComponent) {
		super(source);
		this.tabIndex = tabIndex;
		this.tabComponent = tabComponent;
	}

	/**
	 * The index is fixed when the event is built and does not follow tabs that move afterwards.
	 */
	public int getTabIndex() {
		return tabIndex;
	}

	public Component getTabComponent() {
		return tabComponent;
	}
}
