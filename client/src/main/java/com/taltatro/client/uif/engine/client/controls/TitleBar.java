/*
 * Gives the controls package its own title bar type, passing text and icon path straight to
 * VCITitleBar.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.ui.swing.VCITitleBar;

public class TitleBar extends VCITitleBar {

	private static final long serialVersionUID = -729459571380672845L;

	public TitleBar(String text, String iconUrl) {
		super(text, iconUrl);
	}

}
