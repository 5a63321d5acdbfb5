/*
 * Passes each constructor's arguments straight to VCIJDialog and adds no behavior. Subclasses can
 * therefore choose a Frame or Dialog owner, a title and modality.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.ui.swing.components.VCIJDialog;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * 对话框基类，即平台的VCIJDialog（对话框尺寸、回调及结果均由VCIJDialog提供）
 */
public class BaseJDialog extends VCIJDialog {

	private static final long serialVersionUID = 1L;

	public BaseJDialog() {
		super();
	}

	public BaseJDialog(Frame owner) {
		super(owner);
	}

	public BaseJDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public BaseJDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public BaseJDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}
}
