/*
 * Title bar that hands its text and icon URL unchanged to VCITitleBar.
 */
package com.taltatro.client.ui.swing;

/**
 * <p>标题栏</p>
 * 
 */
public class TitleBar extends VCITitleBar {
	private static final long serialVersionUID = -729459571380672845L;

	public TitleBar(String text, String iconUrl) {
		super(text, iconUrl);
	}
}
