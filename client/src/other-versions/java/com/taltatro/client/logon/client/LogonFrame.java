/*
 * A Swing frame that hosts a LogonPanel with tag 0. It has a fixed 380x250 size, a localized title
 * and an icon. When the window opens, focus goes to the panel's default field; closing the window
 * either exits the JVM or only disposes the frame, depending on the tag. The static userName and
 * groupName fields are shared across classes, and LoginThread sets userName after a successful
 * logon.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.components.VCIJFrame;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LogonFrame extends VCIJFrame{
	private static final long serialVersionUID = 1L;
	private int iTag = 0;
	private LogonPanel logonPanel = null;
	/**
	 * Name of the logged-on user
	 */
	public static String userName = null;
	/**
	 * Group of the logged-on user
	 */
	public static String groupName = null;

	/**
	 * Construction errors are only printed, so a failure may leave the frame partly built.
	 */
	public LogonFrame() {
		try{
			iTag = 0;
			logonPanel = new LogonPanel(this, iTag);
			init();
			pack();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void init()throws Exception{
		// The preferred size is set before pack() so that pack lays the frame out at 380x250.
		this.setPreferredSize(new Dimension(380, 250));
		this.setIconImage(new BundleImage().createImageIcon("logo.png").getImage());
		setResizable(false);
		String msg = LocaleDisplay.getI18nString("rmip.framework.logon.welcome.msg", "RMIPFramework", getLocale());
		setTitle(msg);
		this.getContentPane().add(logonPanel);

		this.addWindowListener(new WindowAdapter() {
		      public void windowOpened(WindowEvent e) {
		    	  logonPanel.setDefaultFocus();
		      }
		    public void windowClosing(WindowEvent e) {
		      this_windowClosing(e);
		    }
		  });
	}

	private void this_windowClosing(WindowEvent e) {
		// The constructor sets iTag to 0, so closing this frame ends the JVM rather than only
		// disposing the window.
		if(iTag == 0)
			System.exit(0);
		else
			dispose();
	}
}
