/*
 * Base for dialogs named by workflow.UserDialog: modal on the application frame, keeping the
 * UserPanel so subclasses can pass results back.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;

import javax.swing.JDialog;

public abstract class CustomUserDialog extends JDialog{
	
	private static final long serialVersionUID = 1L;
	//定义一个成员变量，用于获取从ContainerComponent中得到操作结果;所以这个类中的所有子类都可以拿到这个结果
	public UserPanel userPanel;
	/**
	 * Modal, so the caller's setVisible(true) blocks until the dialog is closed.
	 */
	public CustomUserDialog(UserPanel userPanel) {
		super(LogonApplication.frame, true);
		this.userPanel=userPanel;
	}
}
