/*
 * Asks for a reflection class name in a modal dialog and keeps the outcome in reflectClass for the
 * caller to read with getReflectClass after the dialog closes. OK stores the typed text prefixed
 * with "custom:", while empty text or Cancel store an empty string.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.ui.swing.components.VCIJDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 自定义反射类的对话框
 */
class ReflectClassDialog extends VCIJDialog{

	private JButton okReflectClassBtn = new JButton("确定");
	
	private JButton cancelReflectClassBtn = new JButton("取消");
	
	private JLabel label = new JLabel("反射类名：");
	
	private JTextField textField = new JTextField();
	
	/**
	 * Starts empty, so closing the window without a button still yields an empty string.
	 */
	private String reflectClass = "";
	
	private boolean flag = false;

	/**
	 * 构造器，设置对话框
	 */
	public ReflectClassDialog() {
		// Being modal, setVisible(true) blocks the caller until a button disposes the dialog.
		setModal(true);

		initUI();
		addLisner();
	}

	private void initUI(){
		this.setSize(300, 110);
		this.setTitle("自定义反射类");
		
		JPanel panel = new JPanel();
		this.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 2));
		
		JPanel centerPanel = new JPanel(new FlowLayout());
		// The FlowLayout given above is replaced right away, so the label and field split the row
		// in two equal cells.
		centerPanel.setLayout(new GridLayout(1, 2));
		centerPanel.add(label);
		centerPanel.add(textField);
		panel.add(centerPanel, BorderLayout.CENTER);
		
		JPanel bottomPanel = new JPanel(new FlowLayout());
		bottomPanel.add(okReflectClassBtn);
		bottomPanel.add(cancelReflectClassBtn);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		
	}
	private void addLisner(){
		okReflectClassBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String text = textField.getText();
				// The text is not trimmed: "a.B" becomes "custom:a.B", but a field holding only
				// spaces still gets the prefix.
				if(text != null && !"".equals(text)){
					setReflectClass("custom:" + text);
				} else {
					setReflectClass("");
				}
				dispose();
			}
		});
		
		cancelReflectClassBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setReflectClass("");
				dispose();
			}
		});
	}
	
	
	public String getReflectClass() {
		return reflectClass;
	}

	public void setReflectClass(String reflectClass) {
		this.reflectClass = reflectClass;
	}
	
}
