/*
 * File filter preset for names ending in .xls or .xlsx, labelled "Excel Files", with a second
 * constructor for custom suffixes and label.
 */
package com.taltatro.client.ui.swing.filechooser;

public class ExcelFileFilter extends AbstractFileFilter {

    public ExcelFileFilter() {
        this(new String[] { ".xls", ".xlsx" }, "Excel Files");
    }

    public ExcelFileFilter(String[] suffixs, String descs) {
        super(suffixs, descs);
    }

}
