/*
 * Swing dialog that sets the shared default font in every constructor and adds helpers that size
 * and place it relative to its parent or to the screen. Each short constructor passes its defaults
 * down to one of the two four-argument constructors, so customConstructor runs once for each
 * instance. The result flag, the callback and the object slot are plain fields that callers set
 * and read; nothing here changes them when the dialog closes.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;

/**
 * @description 对话框
 */
public class VCIJDialog extends JDialog {

	private static final long serialVersionUID = 7577447673438065060L;

	public VCIJDialog() throws HeadlessException {
		// The Frame cast picks the Frame chain of constructors; with a null owner, Swing gives the
		// dialog its own hidden shared owner frame.
		this((Frame) null, false);
	}

	public VCIJDialog(Frame owner) throws HeadlessException {
		this(owner, false);
	}

	public VCIJDialog(Dialog owner) throws HeadlessException {
		this(owner, false);
	}

	public VCIJDialog(Frame owner, boolean modal) throws HeadlessException {
		this(owner, null, modal);
	}

	public VCIJDialog(Frame owner, String title) throws HeadlessException {
		this(owner, title, false);
	}

	public VCIJDialog(Dialog owner, boolean modal) throws HeadlessException {
		this(owner, null, modal);
	}

	public VCIJDialog(Dialog owner, String title) throws HeadlessException {
		this(owner, title, false);
	}

	public VCIJDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		this(owner, title, modal, null);
	}

	public VCIJDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		this(owner, title, modal, null);
	}

	public VCIJDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		customConstructor();
	}

	public VCIJDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		customConstructor();
	}

	private void customConstructor() {
		this.setFont(VCISwingUtil.FONT_DEFAULT); // 设置默认样式
	}

	/**
	 * Stays CANCEL until a caller sets OK, so a dialog closed without an explicit choice reads as
	 * cancelled.
	 */
	private DialogResult dialogResult = DialogResult.CANCEL;

	public DialogResult getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(DialogResult dialogResult) {
		this.dialogResult = dialogResult;
	}

	/** 保存其他对象 */
	private Object obj = null;

	// getter / setter
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * The default does nothing, so callers can run the callback without a null check unless
	 * setDialogCallback is given null.
	 */
	private Runnable dialogCallback = new Runnable() {
		public void run() {
		};
	};

	public Runnable getDialogCallback() {
		return dialogCallback;
	}

	public void setDialogCallback(Runnable dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	/**
	 * 初始化对话框的尺寸，并使对话框显示在在父窗体的中间
	 * 
	 * @param width
	 *            窗口宽度
	 * @param height
	 *            窗口高度
	 */
	public void initDialogSize(int width, int height) {
		// 获取父窗口的绝对位置
		int px = (int) this.getParent().getLocationOnScreen().getX();
		// Both parent coordinates come from getLocationOnScreen, which needs the parent to be
		// showing. Example: a parent at (100, 50) sized 800x600 and a 400x300 dialog give the
		// location (100 + 200, 50 + 150) = (300, 200). A dialog larger than its parent gets a
		// negative offset and overhangs it on every side.
		int py = (int) this.getParent().getLocationOnScreen().getY();
		// 首先确定窗体大小
		this.setSize(new Dimension(width, height));
		// 确定父窗体的大小
		int pWidth = this.getParent().getBounds().width;
		int pHeight = this.getParent().getBounds().height;
		// 设置窗体位置在父窗体的中央
		this.setLocation(px + (pWidth - width) / 2, py + (pHeight - height) / 2);
	}

	/**
	 * 按边距初始化对话框的尺寸，并使对话框显示在父窗体内，四周各留出指定边距
	 * 
	 * @param x
	 *            左右边距
	 * @param y
	 *            上下边距
	 */
	public void initDialogSizeByMargin(int x, int y) {
		// 获取父窗口的绝对位置
		int px = (int) this.getParent().getLocationOnScreen().getX();
		int py = (int) this.getParent().getLocationOnScreen().getY();
		// 确定父窗体的大小
		int pWidth = this.getParent().getBounds().width;
		int pHeight = this.getParent().getBounds().height;
		// 首先确定窗体大小
		int width = pWidth - 2 * x;
		// Example: a parent at (100, 50) sized 800x600, with x = 20 and y = 10, gives a 760x580
		// dialog placed at (120, 60).
		int height = pHeight - 2 * y;
		this.setSize(new Dimension(width, height));
		// 设置窗体位置为父窗体左上角偏移边距处
		this.setLocation(px + x, py + y);
	}
	
	public void setSizeAndLocation(int width, int height) {
		// A width or height of zero or less leaves both the size and the position unchanged.
		if (width <= 0 || height <= 0) {
			return;
		}
		super.setSize(width, height);
		// A null argument centres the dialog on the screen, not on its parent.
		setLocationRelativeTo(null);
	}
	/** 对话框结果 */
	public static enum DialogResult {
		OK, CANCEL
	};
}
