/*
 * Shows a comma-separated list of codes in a read-only, scrollable text area with one code per
 * line, inside a 400 by 300 frame centred on the screen.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.components.VCIJFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * 查看编码窗口：集成启动时（ViewCode_true）显示外部传入的编码，多个编码以逗号分隔，每行一个
 */
public class ViewCodeFrame extends VCIJFrame
{
	private static final long serialVersionUID = 1L;

	public ViewCodeFrame(String codes)
	{
		this.setTitle("查看编码");
		this.setIconImage(new BundleImage().createImageIcon("logo.png").getImage());
		JTextArea codeArea = new JTextArea();
		codeArea.setEditable(false);
		// A null argument gives an empty area, and "A,B,C" becomes three lines.
		codeArea.setText(codes == null ? "" : codes.replace(",", "\n"));
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(new JScrollPane(codeArea), BorderLayout.CENTER);
		// Closing this frame ends the whole application, not just the window.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setPreferredSize(new Dimension(400, 300));
		this.pack();
		this.setLocationRelativeTo(null);
	}
}
