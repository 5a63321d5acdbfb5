/*
 * Modal dialog with an indeterminate progress bar that stays up while a caller-supplied worker
 * thread runs. The constructor builds the view and starts a watcher thread that starts the worker,
 * waits for it and then disposes the dialog. Because the dialog is modal, showing it with
 * setVisible(true) blocks until that dispose.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressSample extends JDialog implements Runnable{
	
	private Thread thread = null;
	private Thread taskThread = null;
	/**
	 * The thread passed in must not be started yet: a second start throws
	 * IllegalThreadStateException, which the watcher does not catch, so the dialog would never be
	 * disposed.
	 */
	public ProgressSample(Thread thread){
		super(LogonApplication.frame,true);
		this.thread = thread;
		progressBar();
		startThread();
	}
	
	private void progressBar() {	  
		final JProgressBar aJProgressBar = new JProgressBar(0, 100);
		aJProgressBar.setIndeterminate(true);
		JButton aJButton = new JButton("关闭");
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close only disposes the dialog; nothing stops or interrupts the worker, which
				// keeps running.
				ProgressSample.this.dispose();
			}
		};
		aJButton.addActionListener(actionListener);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		centerScreen();
		Container contentPane = getContentPane();
		contentPane.add(aJProgressBar, BorderLayout.CENTER);
		contentPane.add(aJButton, BorderLayout.SOUTH);
		// Overrides the 600 by 100 size set in centerScreen, so the dialog ends up 300 by 100.
		setSize(300, 100);
	}	
	
	private void centerScreen() {
		setTitle("执行中。。。");
		this.setSize(new Dimension(600,100));
		this.setLayout(new BorderLayout());
		this.setResizable(false);
		this.setModal(true);		
		// The position assumes a width of 400: on a 1920 by 1080 screen the dialog's corner lands
		// at (760, 490).
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - 400) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - 100) / 2);			
	}   
	
	private void startThread() {
		taskThread = new Thread() {
			public void run() {
				try {
					ProgressSample.this.thread.start();
					ProgressSample.this.thread.join();
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
				// Dispose runs even after an interrupt, so the dialog never stays open past the
				// worker. It is queued on the event thread, so it comes after setVisible(true) even
				// when the worker ends first.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ProgressSample.this.dispose();
					}
				});
			}
		};
		taskThread.start();
	}
	
	public void run() {
	}
}
