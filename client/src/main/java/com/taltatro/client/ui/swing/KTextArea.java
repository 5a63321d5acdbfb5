/*
 * Text area that paints a red 6-by-6 triangle in its top-right corner after the normal paint.
 */
package com.taltatro.client.ui.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextArea;

public class KTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public void paint(Graphics g) {
		super.paint(g);

		// 绘制角上的倒三角
		g.setColor(Color.red);
		int text_XSize = this.getWidth();
		int[] xSeq = new int[3];
		int[] ySeq = new int[3];
		// For width 60 the corners are (54,0), (60,0), (60,6).
		xSeq[0] = text_XSize - 6;
		ySeq[0] = 0;
		xSeq[1] = text_XSize;
		ySeq[1] = 0;
		xSeq[2] = text_XSize;
		ySeq[2] = 6;
		g.fillPolygon(xSeq, ySeq, 3);
	}

}
