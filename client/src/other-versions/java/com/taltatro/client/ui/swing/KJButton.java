/*
 * Button that carries a caller-supplied payload object and an action code alongside its label,
 * loading its icon by file name through BundleImage; the constructors chain from most to fewest
 * arguments.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.image.bundle.BundleImage;

import javax.swing.JButton;

public class KJButton extends JButton {
	private static final long	serialVersionUID	= 1L;
	private Object				obj					= null;
	/**
	 * Defaults to an empty string, not null, when no code is given.
	 */
	private String				actionCode			= "";
	private BundleImage			bundleImage			= new BundleImage();

	public KJButton(String desc, String icon, Object obj) {
		this(desc, icon);
		this.obj = obj;
	}

	public KJButton(String desc, String icon, Object obj, String actionCode) {
		this(desc, icon, obj);
		this.actionCode = actionCode;
	}

	public KJButton() {}

	public KJButton(String desc, String icon) {
		this(desc);
		this.setIcon(icon);
	}

	public KJButton(String desc) {
		super(desc);
	}

	/**
	 * Overloads JButton's icon setter with a file name; an empty name leaves the current icon
	 * unchanged.
	 */
	public void setIcon(String icona) {
		if ((icona.length() != 0) && (!icona.equals(""))) {
			this.setIcon(bundleImage.createImageIcon(icona));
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
