/*
 * A text field and a search button in one panel, used to pick a single file. A click opens an open
 * dialog; on approval the absolute path is stored in filePath and shown in the text field, which
 * the user cannot edit directly. setText changes only the shown text, while setFilePath changes
 * only the stored path.
 */
package com.taltatro.client.portal.Formdesign.widget;

import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventListener;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * @功能：文件选择控件
 */
public class FileChooserJPanel extends JPanel implements ActionListener, EventListener {

	private static final long serialVersionUID = 3826672608143240090L;
	private JTextField text = new JTextField();
	/**
	 * The panel itself is passed as the button's listener argument, and its actionPerformed below
	 * opens the chooser.
	 */
	private VCIJButton button = VCISwingUtil.createVCIJButton("fileChooser", "", "", "search.gif", this);
	private VCIJFileChooser vciJFileChooser = null;
	/**
	 * Starts empty and changes only on an approved choice or through setFilePath.
	 */
	private String filePath = "";

	public String getText() {
		// Surrounding whitespace is trimmed, so a value set as " a.txt " reads back as "a.txt".
		return text.getText().toString().trim();
	}

	public void setText(String value) {
		text.setText(value);
	}
	
	

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public FileChooserJPanel() {
		init();
	}

	private void init() {
		text.setPreferredSize(new Dimension(130, 25));
		this.setLayout(new BorderLayout());
		this.add(text, BorderLayout.CENTER);
		this.add(button, BorderLayout.EAST);
		text.setEditable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new chooser is built on every click, so the dialog does not reopen at the previously
		// chosen folder through this field.
		vciJFileChooser = new VCIJFileChooser();
		vciJFileChooser.setDialogTitle("打开");
		int result = vciJFileChooser.showOpenDialog(this);
		// If the dialog is cancelled or closed, both filePath and the shown text keep their
		// earlier values.
		if (result == JFileChooser.APPROVE_OPTION) {
			File file = vciJFileChooser.getSelectedFile();
			filePath = file.getAbsolutePath();
			text.setText(filePath);
		}
	}
}
