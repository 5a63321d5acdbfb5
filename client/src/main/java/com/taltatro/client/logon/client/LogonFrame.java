/*
 * Builds the fixed-size login window around a LogonPanel and decides what closing it does. The
 * constructor creates the panel with tag 0, lays out the window and packs it; any exception during
 * this is only printed. When the window opens, the panel gets default focus, and closing it with
 * tag 0 ends the JVM.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.components.VCIJFrame;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>
 * 登陆对话框类
 * </p>
 */

public class LogonFrame extends VCIJFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * 描述：用于标识的值
	 */
	private int iTag = 0;
	/**
	 * 描述：面板
	 */
	private LogonPanel logonPanel = null;

	/**
	 * 当前登录用户的用户名
	 */
	public static String userName = null;

	/**
	 * 当前登录用户所属的小组代号（对应工程师的小组代号）
	 */
	public static String groupName = null;

	/**
	 * 构造登录窗体
	 */
	public LogonFrame() {
		try {
			// iTag is set to 0 here and never changed in the shown code, so closing this window
			// calls System.exit rather than dispose.
			this.iTag = 0;
			this.logonPanel = new LogonPanel(this, iTag);
			this.init();
			// pack sizes the frame from the 380 by 250 preferred size set in init.
			this.pack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化组件
	 * 
	 */
	private void init() throws Exception {
		// 本窗体的大小
		this.setPreferredSize(new Dimension(380, 250));
		// 本窗体的图标
		this.setIconImage(new BundleImage().createImageIcon("logo.png").getImage());
		// 本窗体的大小固定
		this.setResizable(false);
		// 本窗体的标题
		String msg = LocaleDisplay.getI18nString("rmip.framework.logon.welcome.msg",
				"RMIPFramework", this.getLocale());

		this.setTitle(msg);
		this.getContentPane().add(logonPanel);
		// 窗体增加事件监听器
		this.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {
				logonPanel.setDefaultFocus();
			}

			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}

		});
	}

	/**
	 * 当点击【×】关闭本窗体时，如果iTag = 0 则退出程序，否则仅释放本窗体
	 */
	private void this_windowClosing(WindowEvent e) {
		if (iTag == 0) {
			System.exit(0);
		} else
		{
			dispose();
		}
	}

}
