/*
 * Scroll pane that sets the shared default font and keeps a free object slot. All of its
 * constructors reach the view-and-policies constructor.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * @description 滚动视图
 */
public class VCIJScrollPane extends JScrollPane {

	private static final long serialVersionUID = 6063197997904735945L;

	public VCIJScrollPane() {
		// A null view gives an empty viewport; a view can be set later.
		this(null);
	}

	public VCIJScrollPane(Component view) {
		// Both scroll bars appear only when the view is larger than the viewport.
		this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public VCIJScrollPane(int vsbPolicy, int hsbPolicy) {
		this(null, vsbPolicy, hsbPolicy);
	}

	public VCIJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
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
