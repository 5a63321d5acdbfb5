/*
 * Editor pane that sets the shared default font and attaches the text context menu from
 * VCIJTextContextMenu in every constructor, and keeps one free object slot for callers.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class VCIJEditorPane extends JEditorPane {

	private static final long serialVersionUID = 2121634996734189459L;

	public VCIJEditorPane() {
		super();
		customConstructor();
	}

	/**
	 * If the initial page fails to load, IOException is thrown before customConstructor runs and
	 * no instance is returned.
	 */
	public VCIJEditorPane(URL initialPage) throws IOException {
		super(initialPage);
		customConstructor();
	}

	public VCIJEditorPane(String url) throws IOException {
		super(url);
		customConstructor();
	}

	public VCIJEditorPane(String type, String text) {
		super(type, text);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
		VCIJTextContextMenu.register(this); // 注入右键菜单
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
