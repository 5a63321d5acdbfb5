/*
 * Option pane whose instances get the shared default font, plus static shortcuts for error,
 * information, warning and yes/no prompts. The constructors fill in defaults step by step down to
 * the six-argument one: an empty message, PLAIN_MESSAGE, DEFAULT_OPTION, no icon, no custom
 * options and no initial value.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * @description 弹窗
 */
public class VCIJOptionPane extends JOptionPane {

	private static final long serialVersionUID = 7686080235226183376L;

	public VCIJOptionPane() {
		this("");
	}

	public VCIJOptionPane(Object message) {
		this(message, JOptionPane.PLAIN_MESSAGE);
	}

	public VCIJOptionPane(Object message, int messageType) {
		this(message, messageType, JOptionPane.DEFAULT_OPTION);
	}

	public VCIJOptionPane(Object message, int messageType, int optionType) {
		this(message, messageType, optionType, (Icon) null);
	}

	public VCIJOptionPane(Object message, int messageType, int optionType, Icon icon) {
		this(message, messageType, optionType, icon, null);
	}

	public VCIJOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options) {
		this(message, messageType, optionType, icon, options, null);
	}

	/** 重写构造函数 */
	public VCIJOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options,
			Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
	}

	/** 显示错误提示信息 */
	public static void showError(Component parentComponent, String message) {
		// The static show methods build their own JOptionPane, so the font set in
		// customConstructor does not reach these dialogs. Each method uses a fixed title for its
		// message type.
		showMessageDialog(parentComponent, message, "错误", ERROR_MESSAGE);
	}

	/** 显示普通提示信息 */
	public static void showMessage(Component parentComponent, String message) {
		showMessageDialog(parentComponent, message, "信息", INFORMATION_MESSAGE);
	}

	/** 显示警告提示信息 */
	public static void showWarrning(Component parentComponent, String message) {
		showMessageDialog(parentComponent, message, "警告", WARNING_MESSAGE);
	}

	/** 显示确认提示信息 */
	public static int showConfirm(Component parentComponent, String message) {
		// Returns YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is closed without a
		// choice.
		return showConfirmDialog(parentComponent, message, "提示", YES_NO_OPTION, QUESTION_MESSAGE);
	}
}
