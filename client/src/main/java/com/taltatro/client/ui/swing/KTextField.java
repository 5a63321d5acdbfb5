/*
 * Text field that paints a red triangle near its top-right corner, set one pixel in from the top
 * and right edges.
 */
package com.taltatro.client.ui.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextField;

public class KTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public KTextField() {
		super();
	}

	/**
	 * Sets only the size; the field keeps the default column count and empty text.
	 */
	public KTextField(int Width, int Height) {
		this.setSize(Width, Height);
	}

	public void paint(Graphics g) {
		super.paint(g);

		// 绘制角上的倒三角
		g.setColor(Color.red);
		int text_XSize = this.getWidth();
		int[] xSeq = new int[3];
		int[] ySeq = new int[3];
		// For width 50 the corners are (42,1), (49,1), (49,8), a 7-pixel triangle.
		xSeq[0] = text_XSize - 8;
		ySeq[0] = 1;
		xSeq[1] = text_XSize - 1;
		ySeq[1] = 1;
		xSeq[2] = text_XSize - 1;
		ySeq[2] = 8;
		g.fillPolygon(xSeq, ySeq, 3);
	}	
}
