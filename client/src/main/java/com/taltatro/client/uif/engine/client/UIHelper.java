/*
 * Shared Swing constants for the UI engine: 12-point Dialog fonts, RGB colors for text, frames and
 * table backgrounds, the string keys used for layout parameters, and a default dialog size of 700
 * by 500 pixels, plus a factory for title bars with a set preferred size.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.uif.engine.client.controls.TitleBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class UIHelper {

    public static final Font ST12 = new Font("Dialog", Font.PLAIN, 12);
    public static final Font Font12B = new Font("Dialog", Font.BOLD, 12);

    public static final Color TEXTCOLOR = new Color(48, 70, 110);
    public static final Color TEXTCOLOR_LOST = new Color(150, 150, 150);    //失效配置
    public static final Color FRAMECOLOR = new Color(98, 140, 97);

    public static final Color TBC1 = new Color(239, 243, 249);
    public static final Color TBC2 = new Color(220, 229, 241);
    public static final Color TBC3 = new Color(187, 206, 229);
    public static final Color TBC4 = new Color(221, 232, 242);
    
    /**
     * Parameter key names; code reading or writing these parameters must use these exact string
     * values.
     */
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
    
    public static TitleBar getTitleBar(String text, String icon) {
        TitleBar tb = new TitleBar(text, icon);
        // Only the preferred size is set, 100 by 25 pixels, so the enclosing layout decides the
        // final width.
        tb.setPreferredSize(new Dimension(100, 25));
        return tb;
    }
}
