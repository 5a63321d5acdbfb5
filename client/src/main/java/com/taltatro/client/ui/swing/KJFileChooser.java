/*
 * File chooser that picks only files and hides the "accept all" filter, so the caller's filter
 * decides which files are listed.
 */
package com.taltatro.client.ui.swing;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * 文件选择器<p>
 */
public class KJFileChooser extends JFileChooser {

	private static final long serialVersionUID = 3999544042118685557L;

	public KJFileChooser(String title,int dialogType) {
		setDialogTitle(title);
		setDialogType(dialogType);
		// With the accept-all filter off, the chooser has no filter until the three-argument
		// constructor adds one.
		setAcceptAllFileFilterUsed(false);
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	
	public KJFileChooser(String title, int dialogType, FileFilter filter) {
		this(title, dialogType);
		setFileFilter(filter);
	}
}
