/*
 * Turns classpath image resources into Swing icons, returning a blank 1x1 transparent icon when a
 * name is empty or loading throws, so callers never receive null.
 */
package com.taltatro.client.ui.image.bundle;

import javax.swing.ImageIcon;

public class BundleImage {
	/**
	 * Joined to the file name by plain concatenation, so keep the trailing slash: with "a.gif"
	 * this gives "/resource/images/a.gif".
	 */
	private String	path	= "/resource/images/";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ImageIcon createImageIcon(String fileName) {
		ImageIcon image = new ImageIcon(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB));
		if ((fileName == null) || (fileName.length() == 0)) {
			return image;
		}
		if ((path == null) || (path.length() == 0)) {
			return image;
		}
		try {
			image = new ImageIcon(BundleImage.class
				.getResource(path + fileName));
		} catch (Exception e) {
			// resource not found: keep the empty icon
		}
		return image;
	}

	public ImageIcon createImageIconByPath(String filePath) {
		ImageIcon image = new ImageIcon(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB));
		if ((filePath == null) || (filePath.length() == 0)) {
			return image;
		}
		try {
			// Takes the full resource path, with no folder prefix added.
			image = new ImageIcon(BundleImage.class.getResource(filePath));
		} catch (Exception e) {
			// resource not found: keep the empty icon
		}
		return image;
	}
}
