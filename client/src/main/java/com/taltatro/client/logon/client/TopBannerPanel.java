/*
 * Draws a banner with a background image named by configuration and, when configuration asks for
 * it, a red secret-level label on top. The image is loaded once in the constructor, and its height
 * sets the preferred height. paintComponent stretches the image's rightmost pixel column across
 * the area to the right of the image, then draws the image at the left. The secret-level settings
 * are read on the first paint and cached after that.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.ui.swing.components.VCIJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class TopBannerPanel extends VCIJPanel {

	private static final long serialVersionUID = 7310405974513397099L;

	private String imageName = ConfigUtils.getConfigValue("top.logon.image.name");
	private URL imgUrl = null;
	private Image bgImage = null;
	private boolean imageLoaded = false;

	public TopBannerPanel() {
		
		if (!imageLoaded && imageName != null && !imageName.equals("")) {
			// Resolved through LogonPanel's class; a missing resource gives a null URL, and then
			// no background is drawn and no preferred size is set.
			imgUrl = LogonPanel.class.getResource(imageName);
			bgImage = imgUrl != null ? new ImageIcon(imgUrl).getImage() : null;
			imageLoaded = true;
		}
		if (bgImage != null) {
			// getWidth is still zero during construction, so in practice only the height
			// constrains the layout.
			setPreferredSize(new Dimension(this.getWidth(), bgImage.getHeight(null)));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (bgImage != null) {
			// Stretches the image's last pixel column into the area to its right. For example, a
			// 300-pixel-wide image in a 1000-pixel panel has column 299 filling x 300 to 1000. The
			// image itself is then drawn at the origin.
			g.drawImage(bgImage, bgImage.getWidth(null), 0, getWidth(), getHeight(), bgImage.getWidth(null) - 1, 0,
					bgImage.getWidth(null), getHeight(), null);
			g.drawImage(bgImage, 0, 0, null);
		}
		
		if (this.isShowSecretLevel()) {
			Font font = new Font("宋体", Font.BOLD, 50);
			g.setFont(font);
			g.setColor(Color.RED);
			// Drawn as bold 50-point text at a fixed position, 375 by 75.
			g.drawString("(" + this.getSecretLevelName() + ")", 375, 75);
		}
	}
	
	
	private boolean secretLevelLoaded = false;
	private boolean showSecretLevel = false;
	private String secretLevelValue = "";
	private String secretLevelName = "";
	
	public boolean isShowSecretLevel() {
		// Because loading happens on the first query, a value given to setShowSecretLevel before
		// that query is overwritten by configuration; values set afterwards stick.
		this.loadSecretLevelInfo();
		return showSecretLevel;
	}

	public void setShowSecretLevel(boolean showSecretLevel) {
		this.showSecretLevel = showSecretLevel;
	}

	public String getSecretLevelValue() {
		return secretLevelValue;
	}

	public void setSecretLevelValue(String secretLevelValue) {
		this.secretLevelValue = secretLevelValue;
	}

	public String getSecretLevelName() {
		return secretLevelName;
	}

	public void setSecretLevelName(String secretLevelName) {
		this.secretLevelName = secretLevelName;
	}
	
	private void loadSecretLevelInfo() {
		if (secretLevelLoaded) return;
		secretLevelLoaded = true;
		showSecretLevel = ConfigUtils.getBooleanConfigValue("secretLevel.show");
		secretLevelValue = ConfigUtils.getConfigValue("secretLevel.value");
		// The name key is built from the value; for example, a value of "2" reads the key
		// "secretLevel.value.2.name".
		secretLevelName = ConfigUtils.getConfigValue("secretLevel.value." + secretLevelValue + ".name");
	}
	
}
