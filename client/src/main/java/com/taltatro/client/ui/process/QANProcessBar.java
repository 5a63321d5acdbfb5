/*
 * Shows an application-modal dialog with a text label and an indeterminate progress bar while a
 * background thread runs. setVisible(true) clears the cancel flag in the shared
 * QANProcessBarFrame, starts the thread if it is new, and starts a 100 ms Swing timer before
 * blocking in the modal loop. Each timer tick copies the frame's content text into the label and
 * closes the dialog once the thread has ended or the frame's cancel flag is set. The optional
 * cancel button and the window close both interrupt the thread and close the dialog.
 */
package com.taltatro.client.ui.process;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * 模态进度条：setVisible(true)时启动后台线程，显示其设置的提示内容，
 * 线程结束或调用QANProcessBarFrame.setProcessBarCancel(true)后关闭，此时setVisible才返回
 */
public class QANProcessBar extends JDialog {

	private static final long serialVersionUID = -2190520786436346014L;

	private Thread thread = null;
	private QANProcessBarFrame processFrame = null;
	private JLabel lblContent = new JLabel(" ");
	private Timer timer = null;

	/**
	 * @param thread 后台处理线程
	 * @param owner 所属窗口
	 * @param processFrame 进度状态
	 * @param title 标题
	 * @param canCancel 是否显示取消按钮(取消时中断后台线程并关闭)
	 */
	public QANProcessBar(Thread thread, Window owner, QANProcessBarFrame processFrame, String title,
			boolean canCancel) {
		// Application modality makes setVisible(true) block until the dialog is disposed.
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.thread = thread;
		this.processFrame = processFrame;
		init(canCancel);
	}

	/**
	 * 标题另由setTitle设置
	 */
	public QANProcessBar(Thread thread, Window owner, QANProcessBarFrame processFrame, boolean canCancel) {
		this(thread, owner, processFrame, "", canCancel);
	}

	private void init(boolean canCancel) {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lblContent.setFont(VCISwingUtil.FONT_DEFAULT);
		panel.add(lblContent, BorderLayout.NORTH);
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		panel.add(progressBar, BorderLayout.CENTER);
		if (canCancel) {
			JButton btnCancel = new JButton("取消");
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
			JPanel btnPanel = new JPanel();
			btnPanel.add(btnCancel);
			panel.add(btnPanel, BorderLayout.SOUTH);
		}
		this.getContentPane().add(panel);
		// Closing the window does nothing by itself; it cancels only when canCancel adds the
		// listener below, so a bar without cancel closes only through the worker.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		if (canCancel) {
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					cancel();
				}
			});
		}
		// The dialog is taller when it has a cancel button row.
		this.setSize(360, canCancel ? 140 : 100);
		this.setResizable(false);
		this.setLocationRelativeTo(getOwner());

		// Polls every 100 ms on the Swing event thread, so the worker never touches the label
		// directly.
		timer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
	}

	private void refresh() {
		String content = processFrame == null ? "" : processFrame.getContent();
		// A single space keeps the label's height when there is no content.
		lblContent.setText(content == null || content.equals("") ? " " : content);
		// A null thread counts as finished, so the dialog closes on the first tick.
		boolean finished = thread == null || !thread.isAlive();
		if (finished || (processFrame != null && processFrame.isProcessBarCancel())) {
			close();
		}
	}

	private void cancel() {
		if (thread != null && thread.isAlive()) {
			// Interrupting only requests a stop that the worker has to check for, and the dialog
			// closes without waiting for it.
			thread.interrupt();
		}
		close();
	}

	private void close() {
		// Stopping the timer first keeps further ticks from calling close on a disposed dialog.
		timer.stop();
		this.dispose();
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			if (processFrame != null) {
				// The flag is reset so that a cancel left over from an earlier run does not close
				// the new bar on its first tick.
				processFrame.setProcessBarCancel(false);
			}
			// Only a thread that has not been started is started; calling start on a thread that
			// already ran would throw IllegalThreadStateException.
			if (thread != null && thread.getState() == Thread.State.NEW) {
				thread.start();
			}
			// The thread and the timer must start before super.setVisible, because for this modal
			// dialog that call does not return until close disposes it.
			timer.start();
		}
		super.setVisible(b);
	}
}
