/*
 * JSplitPane that sets the default font and enables one-touch expand arrows in every constructor;
 * the no-argument form splits horizontally.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * @description 分隔面板
 */
public class VCIJSplitPane extends JSplitPane {

	private static final long serialVersionUID = -1795406263392745117L;

	public VCIJSplitPane() {
		this(JSplitPane.HORIZONTAL_SPLIT);
	}

	public VCIJSplitPane(int newOrientation) {
		super(newOrientation);
		customConstructor();
	}

	public VCIJSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
		// Shows arrows on the divider that collapse one side with a single click.
		this.setOneTouchExpandable(true);
	}
}
