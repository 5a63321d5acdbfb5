/*
 * File chooser that sets the shared default font and can paint a small red dot to mark it as
 * required. Every constructor ends in one of the two two-argument constructors, which call
 * customConstructor. paint lets Swing draw the chooser first and then draws the dot on top when
 * the required flag is set.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * @description 文件选择器
 */
public class VCIJFileChooser extends JFileChooser {

	private static final long serialVersionUID = 767915073291456133L;

	public VCIJFileChooser() {
		// A null directory and a null file system view let JFileChooser fall back to its own
		// defaults.
		this((File) null, (FileSystemView) null);
	}

	public VCIJFileChooser(String currentDirectoryPath) {
		this(currentDirectoryPath, null);
	}

	public VCIJFileChooser(File currentDirectory) {
		this(currentDirectory, null);
	}

	public VCIJFileChooser(FileSystemView fsv) {
		this((File) null, fsv);
	}

	public VCIJFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
		customConstructor();
	}

	public VCIJFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (isRequired()) {
			this.drawRequiredFlag(g);
		}
	}

	/** 给必填的控件画标识 */
	private void drawRequiredFlag(Graphics g) {
		// The dot is 7 pixels wide and starts 9 pixels from the right edge, which leaves a 2-pixel
		// gap. For a width of 400 it covers x 391 to 398 and y 1 to 8.
		int x = this.getWidth() - 9;
		int y = 1;
		g.setColor(Color.RED);
		g.fillArc(x, y, 7, 7, 0, 360);
	}

	/** 是否必填 */
	private boolean required = false;

	// getter / setter
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		// No repaint is requested here, so the dot appears or disappears at the next paint.
		this.required = required;
	}
}
