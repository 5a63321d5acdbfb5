/*
 * Modal message box that shows the given text in a read-only, word-wrapped text area inside a
 * scroll pane, with a single OK button. The constructor builds the content and then blocks in
 * setVisible until the dialog is closed.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * 提示信息窗口：信息可能很长（如导入时重复的名称列表），放在可滚动的只读文本域中显示。
 * 构造即以模态方式显示，关闭后构造函数才返回。
 */
public class MessageDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	public MessageDialog(String message) {
		// The application frame is the owner, and true makes the dialog modal.
		super(LogonApplication.frame, true);
		setTitle("提示");
		init(message);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void init(String message) {
		setBounds(100, 100, 450, 300);
		// Closing from the title bar disposes the dialog, the same as the OK button.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JTextArea textArea = new JTextArea(message);
		textArea.setEditable(false);
		// With wrapping on, long lines break at word boundaries, so the scroll pane mostly needs
		// vertical scrolling.
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("确定");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPane.add(okButton);
		// As the default button, OK is triggered by pressing Enter.
		getRootPane().setDefaultButton(okButton);
	}
}
