/*
 * Closable tabbed pane that sets tab placement and layout policy after the parent's no-argument
 * construction and then applies the shared default font; it also holds one caller-supplied object.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import javax.swing.JTabbedPane;

public class VCIJTabbedPane extends JClosableTabbedPane {
	private static final long serialVersionUID = 8704329689936270519L;

	public VCIJTabbedPane() {
		this(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
	}

	public VCIJTabbedPane(int tabPlacement) {
		this(tabPlacement, JTabbedPane.WRAP_TAB_LAYOUT);
	}

	/**
	 * The parent's no-argument constructor runs implicitly first, so placement and policy are
	 * applied afterwards; the shorter constructors default to tabs on top that wrap into several
	 * rows.
	 */
	public VCIJTabbedPane(int tabPlacement, int tabLayoutPolicy) {
		setTabPlacement(tabPlacement);
		setTabLayoutPolicy(tabLayoutPolicy);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
	}

	/**
	 * 设置自定义组件的相关数据信息
	 */
	private Object obj = null;

	/**
	 * 获取自定义组件的相关数据信息
	 * 
	 * @return obj
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
