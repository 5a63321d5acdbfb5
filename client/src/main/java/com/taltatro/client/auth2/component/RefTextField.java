/*
 * Lays out a label, a text field and a reference button in one left-aligned row. The button shows
 * "..." and does nothing until setRefButton gives it an action, so setParent should come first if
 * the surrounding container must be validated at that point.
 */
package com.taltatro.client.auth2.component;

import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 参照输入框：标签、文本框和一个参照按钮
 * The button runs the reference action, which fills the text field.
 */
public class RefTextField extends JPanel {

	private static final long serialVersionUID = -3524896412245360715L;

	private JLabel lable = new JLabel();
	private JTextField text;
	private JButton refButton = new JButton("...");
	/**
	 * 放置该组件的容器，按钮变化后重新布局
	 */
	private Container parent;

	public RefTextField(int columns) {
		text = new JTextField(columns);
		// The gaps are 5 pixels between parts and 0 above and below, so the row adds no height of
		// its own.
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		this.add(lable);
		this.add(text);
		this.add(refButton);
	}

	public JTextField getText() {
		return text;
	}

	public void setLable(String lable) {
		this.lable.setText(lable);
	}

	public void setParent(Container parent) {
		this.parent = parent;
	}

	/**
	 * 设置参照按钮的动作，按钮显示动作的名称
	 */
	public void setRefButton(Action action) {
		refButton.setAction(action);
		if (parent != null) {
			parent.validate();
		}
	}
}
