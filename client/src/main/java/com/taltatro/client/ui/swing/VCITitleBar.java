/*
 * Paints a title strip by hand: a vertical four-stop gradient, a one-pixel border, an optional
 * 16x16 icon at the left and bold text beside it, without calling the label's own painting. Text
 * and icon path live in this class's own fields, which paintComponent reads; the overridden
 * setters store new values but do not repaint.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.swing.components.VCIJLabel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Point;

public class VCITitleBar extends VCIJLabel {

	private static final long serialVersionUID = 9053003685744738465L;

	private String text = "";
	private String iconUrl = "";

	private Color color1 = VCISwingUtil.TBC1;
	private Color color2 = VCISwingUtil.TBC2;
	private Color color3 = VCISwingUtil.TBC3;
	private Color color4 = VCISwingUtil.TBC4;
	private Color borderColor = VCISwingUtil.FRAMECOLOR;

	public VCITitleBar(String text, String iconUrl) {
		this.text = text;
		this.iconUrl = iconUrl;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Point start = new Point(0, 0);
		// The gradient spans only y 0 to 25 and does not repeat, so a taller bar is filled with
		// color4 below that. The 0.45 and 0.5 stops put a sharp band change between about y 11.25
		// and 12.5.
		Point end = new Point(0, 25);
		float[] dist = { 0.0f, 0.45f, 0.5f, 1.0f };
		Color[] colors = { color1, color2, color3, color4 };
		LinearGradientPaint lgp = new LinearGradientPaint(start, end, dist, colors);
		g2.setPaint(lgp);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(borderColor);
		g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		if (getIconUrl() != null) {
			// The path is resolved again on every paint; an unresolved path gives the 1x1
			// transparent image, stretched to 16x16 at (8, 4).
			Image img = VCISwingUtil.createImageIcon(getIconUrl()).getImage();
			if (img != null)
				g2.drawImage(img, 8, 4, 16, 16, null);
		}
		g2.setColor(VCISwingUtil.TEXTCOLOR);
		g2.setFont(VCISwingUtil.Font12B);
		// x 30 clears the icon, which ends at x 24; 17 is the text baseline.
		g2.drawString(getText(), 30, 17);
		g2.dispose();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
