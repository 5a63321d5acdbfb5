/*
 * Panel that sets the shared default font and an empty border, and keeps a free object slot plus a
 * list of VCIJTextField references. No code in this class fills the list; callers add to it
 * through the getter.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * @description 面板容器
 */
public class VCIJPanel extends JPanel {

	private static final long serialVersionUID = 4162022934080090540L;

	public VCIJPanel() {
		this(true);
	}

	public VCIJPanel(LayoutManager layout) {
		this(layout, true);
	}

	public VCIJPanel(boolean isDoubleBuffered) {
		// FlowLayout and double buffering are the defaults when neither is given.
		this(new FlowLayout(), isDoubleBuffered);
	}

	public VCIJPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
		// An empty border gives zero insets around the panel's content.
		this.setBorder(BorderFactory.createEmptyBorder());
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

	/** 容器内的文本输入控件列表 */
	private List<VCIJTextField> textComptList = new LinkedList<VCIJTextField>();

	// getter / setter
	public List<VCIJTextField> getTextComptList() {
		// Returns the live list, so callers add and remove fields on it directly.
		return textComptList;
	}

	public void setTextComptList(List<VCIJTextField> textComptList) {
		// This replaces the list reference, so code that fetched the old list earlier keeps
		// working on that old list.
		this.textComptList = textComptList;
	}
}
