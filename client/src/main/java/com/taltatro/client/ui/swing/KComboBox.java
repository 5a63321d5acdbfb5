/*
 * Combo box that paints a small red triangle over its top-right corner after normal painting.
 */
package com.taltatro.client.ui.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComboBox;

public class KComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	public KComboBox() {
		super();
	}

	public KComboBox(String[] s) {
		super(s);
	}
	
	/**
	 * Only sets the size; the implicit no-argument super constructor leaves the model empty.
	 */
	public KComboBox(int Width, int Height) {
		setSize(Width, Height);
	}
	
	

	public void paint(Graphics g) {
		super.paint(g);

		// 绘制角上的倒三角
		g.setColor(Color.red);
		int text_XSize = this.getWidth();
		int[] xSeq = new int[3];
		int[] ySeq = new int[3];
		// The triangle has corners (w-12,0), (w,0) and (w,7); for width 100 that is (88,0),
		// (100,0), (100,7).
		xSeq[0] = text_XSize - 12;
		ySeq[0] = 0;
		xSeq[1] = text_XSize;
		ySeq[1] = 0;
		xSeq[2] = text_XSize;
		ySeq[2] = 7;
		g.fillPolygon(xSeq, ySeq, 3);
	}
}
