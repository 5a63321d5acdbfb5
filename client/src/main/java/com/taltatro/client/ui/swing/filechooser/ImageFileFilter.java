/*
 * File filter preset for .jpe, .jpeg, .bmp, .gif and .png names, labelled "Image Files", with a
 * constructor for custom suffixes and label.
 */
package com.taltatro.client.ui.swing.filechooser;

public class ImageFileFilter extends AbstractFileFilter {
    public ImageFileFilter() {
        this(new String[] { ".jpe", ".jpeg", ".bmp", ".gif", ".png" }, "Image Files");

    }

    public ImageFileFilter(String[] suffixs, String descs) {
        super(suffixs, descs);
    }

}
