/*
 * Swing file-chooser filter driven by a suffix array and a description. accept lets every
 * directory through so the user can still navigate, and otherwise passes a file whose lower-cased
 * name ends with any suffix. getDescription builds the label the chooser shows from the
 * description followed by the suffixes in parentheses.
 */
package com.taltatro.client.ui.swing.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public abstract class AbstractFileFilter extends FileFilter {

    protected String[] suffixs = new String[] {};

    protected String descroption = "";

    public AbstractFileFilter(String[] suffixs, String descroption) {
        this.suffixs = suffixs;
        this.descroption = descroption;
    }

    protected String getStuffixString() {
        StringBuffer sb = new StringBuffer();
        if (this.suffixs.length != 0) {
            for (String str : this.suffixs) {
                sb.append("*").append(str).append("|");
            }
            // Drops the trailing "|" left by the loop; e.g. {".xls", ".xlsx"} with "Excel Files"
            // gives "Excel Files(*.xls|*.xlsx)", while an empty array gives "Excel Files()".
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        return this.descroption + "(" + sb.toString() + ")";
    }

    protected boolean isMatched(String file) {
        boolean res = false;

        for (String suffix : suffixs) {

            // Only the file name is lower-cased, so a suffix matches only when it is given in
            // lower case; with no suffixes no plain file matches.
            res = res || file.toLowerCase().endsWith(suffix);
        }

        return res;

    }

    public String[] getSuffixs() {
        return suffixs;
    }

    public void setSuffixs(String[] suffixs) {
        this.suffixs = suffixs;
    }

    public void setDescroption(String descroption) {
        this.descroption = descroption;
    }

    @Override
    public boolean accept(File f) {

        if (f.isDirectory()) {

            return true;
        }

        return isMatched(f.getName());

    }

    @Override
    public String getDescription() {
        return getStuffixString();
    }

}
