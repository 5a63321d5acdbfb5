/*
 * Top-level window that sets the shared default font and ends the application when closed. All of
 * its constructors route through the title-and-configuration constructor.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public class VCIJFrame extends JFrame {

	private static final long serialVersionUID = -8055037417941289059L;

	public VCIJFrame() throws HeadlessException {
		// A null title and a null GraphicsConfiguration give an untitled frame on the default
		// screen.
		this(null, null);
	}

	public VCIJFrame(GraphicsConfiguration gc) {
		this(null, gc);
	}

	public VCIJFrame(String title) throws HeadlessException {
		this(title, null);
	}

	public VCIJFrame(String title, GraphicsConfiguration gc) {
		super(title, gc);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
		// EXIT_ON_CLOSE ends the whole JVM when this window closes, not only the window.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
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
