/*
 * Edits a transition's URL in a wrapping, scrollable text area. Callers load it with
 * setUrlTextArea, which turns null into empty text, and read it back through getUrlTextArea, which
 * returns the text area itself.
 */
package com.taltatro.client.workflow.editor.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 路由的描述面板：路由对应的URL（写入urlPath属性）
 */
public class TrainsitionDescPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextArea urlTextArea;

	public TrainsitionDescPanel() {
		setLayout(new BorderLayout(5, 5));
		add(new JLabel("URL:"), BorderLayout.NORTH);
		urlTextArea = new JTextArea(3, 20);
		urlTextArea.setLineWrap(true);
		urlTextArea.setWrapStyleWord(true);
		add(new JScrollPane(urlTextArea), BorderLayout.CENTER);
	}

	public JTextArea getUrlTextArea() {
		return urlTextArea;
	}

	public void setUrlTextArea(String url) {
		urlTextArea.setText(url == null ? "" : url);
	}
}
