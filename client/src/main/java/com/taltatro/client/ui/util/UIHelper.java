/*
 * Holds shared fonts, colours, string keys and a default dialog size as constants, plus a factory
 * for title bars.
 */
package com.taltatro.client.ui.util;

import com.taltatro.client.ui.swing.TitleBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class UIHelper
{

	public static final Font ST12 = new Font("Dialog", Font.PLAIN, 12);

	public static final Font Font12B = new Font("Dialog", Font.BOLD, 12);
	public static final Color TEXTCOLOR = new Color(48, 70, 110);
	public static final Color TEXTCOLOR_LOST = new Color(150, 150, 150);
	public static final Color FRAMECOLOR = new Color(98, 140, 97);

	public static final Color TBC1 = new Color(239, 243, 249);
	public static final Color TBC2 = new Color(220, 229, 241);
	public static final Color TBC3 = new Color(187, 206, 229);
	public static final Color TBC4 = new Color(221, 232, 242);

	public static final String TYPE = "type";
	public static final String CONTEXT = "context";
	public static final String OID = "oid";
	public static final String FORM = "form";
	public static final String TABLE = "table";
	public static final String SHOW_DETAIL = "showDetial";
	public static final String T_OID = "T_OID";
	public static final String F_OID = "F_OID";

	public static final int DIALOG_DEFAULT_WIDTH = 700;
	public static final int DIALOG_DEFAULT_HEIGHT = 500;

	/**
	 * Creates a TitleBar from the given text and icon and sets its preferred size to 100 by 25.
	 * Layouts that honour preferred height therefore keep the bar 25 high.
	 */
	public static TitleBar getTitleBar(String text, String icon)
	{
		TitleBar tb = new TitleBar(text, icon);
		tb.setPreferredSize(new Dimension(100, 25));

		return tb;
	}

}
