/*
 * Shared progress state: the worker thread writes the message and sets the finish flag, and the
 * progress dialog's timer reads both. The fields are volatile so that writes from the worker are
 * seen on the Swing event thread.
 */
package com.taltatro.client.ui.process;

import javax.swing.JFrame;

/**
 * 进度条的状态：后台线程通过它设置提示内容，并在处理结束时通知进度条关闭
 */
public class QANProcessBarFrame extends JFrame {

	private static final long serialVersionUID = -6319417430528513370L;

	/** 提示内容 */
	private volatile String content = "";

	/** 是否结束进度条 */
	private volatile boolean processBarCancel = false;

	public QANProcessBarFrame() {
		super();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Null is stored as empty text, so readers never see null.
		this.content = content == null ? "" : content;
	}

	public boolean isProcessBarCancel() {
		return processBarCancel;
	}

	public void setProcessBarCancel(boolean processBarCancel) {
		this.processBarCancel = processBarCancel;
	}
}
