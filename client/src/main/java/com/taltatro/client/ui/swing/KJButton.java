/*
 * Button that carries an arbitrary object and an action code string for its handlers, and loads
 * its icon by name through BundleImage. Each constructor chains down to the single-text one, then
 * adds the icon, the object and the code in turn.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.image.bundle.BundleImage;

import javax.swing.JButton;

public class KJButton extends JButton {

	private static final long serialVersionUID = 1L;
	/**
	 * Payload for listeners; stays null unless a constructor or setObj supplies it.
	 */
	private Object obj = null;
	/**
	 * Defaults to an empty string, not null, when no code is given.
	 */
	private String actionCode = "";
	private BundleImage bundleImage = new BundleImage();

	public KJButton(String text, String icon, Object obj) {
		this(text, icon);
		this.obj = obj;
	}

	public KJButton(String text, String icon, Object obj, String actionCode) {
		this(text, icon, obj);
		this.actionCode = actionCode;
	}

	public KJButton() {
	}

	public KJButton(String text, String icon) {
		this(text);
		setIcon(icon);
	}

	public KJButton(String text) {
		super(text);
	}

	/**
	 * Resolves the name through the per-button BundleImage and calls the inherited Icon setter; an
	 * empty name skips the lookup and leaves the current icon in place.
	 */
	public void setIcon(String icon) {
		if (!(icon.length() == 0 || icon.equals(""))) {
			this.setIcon(bundleImage.createImageIcon(icon));
		}
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

}
