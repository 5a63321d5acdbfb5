/*
 * Icon that draws a small dark gray cross in a 12-pixel square, placed after an optional wrapped
 * icon with a 2-pixel gap; its width and height grow to fit both.
 */
package com.taltatro.client.ui.swing.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 页签上的关闭图标：画一个"×"，给定图标时画在其右侧
 */
public class CloseTabIcon implements Icon {
	private static final int SIZE = 12;

	private Icon fileIcon = null;

	public CloseTabIcon(Icon fileIcon) {
		this.fileIcon = fileIcon;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int cx = x;
		if (fileIcon != null) {
			fileIcon.paintIcon(c, g, x, y);
			// The cross starts 2 pixels past the right edge of the wrapped icon.
			cx = x + fileIcon.getIconWidth() + 2;
		}
		// Centres the cross vertically: with a wrapped icon 16 pixels high, cy is y + 2.
		int cy = y + (getIconHeight() - SIZE) / 2;
		Color old = g.getColor();
		g.setColor(Color.DARK_GRAY);
		// Each stroke is drawn as two adjacent lines so the cross is two pixels thick, and the old
		// color is restored afterwards.
		g.drawLine(cx + 3, cy + 3, cx + SIZE - 4, cy + SIZE - 4);
		g.drawLine(cx + 3, cy + 4, cx + SIZE - 5, cy + SIZE - 4);
		g.drawLine(cx + SIZE - 4, cy + 3, cx + 3, cy + SIZE - 4);
		g.drawLine(cx + SIZE - 4, cy + 4, cx + 4, cy + SIZE - 4);
		g.setColor(old);
	}

	public int getIconWidth() {
		// With a 16-pixel wrapped icon the width is 16 + 2 + 12 = 30.
		return fileIcon == null ? SIZE : fileIcon.getIconWidth() + 2 + SIZE;
	}

	public int getIconHeight() {
		return fileIcon == null ? SIZE : Math.max(SIZE, fileIcon.getIconHeight());
	}
}
