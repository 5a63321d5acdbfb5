/*
 * Password field that paints a red 7-by-7 triangle flush with its top-right corner after normal
 * painting.
 */
package com.taltatro.client.ui.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPasswordField;

public class KPasswordField extends JPasswordField {

	private static final long serialVersionUID = 1L;

	public void paint(Graphics g) {
		super.paint(g);

		// 绘制角上的倒三角
		g.setColor(Color.red);
		int text_XSize = this.getWidth();
		int[] xSeq = new int[3];
		int[] ySeq = new int[3];
		// For width 80 the corners are (73,0), (80,0), (80,7).
		xSeq[0] = text_XSize - 7;
		ySeq[0] = 0;
		xSeq[1] = text_XSize;
		ySeq[1] = 0;
		xSeq[2] = text_XSize;
		ySeq[2] = 7;
		g.fillPolygon(xSeq, ySeq, 3);
	}
}
