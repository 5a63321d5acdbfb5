/*
 * A logon panel that paints a tiled background and runs authentication on a LogonAppletThread,
 * which receives the JSObject handle. Pressing the logon button validates the input first. On
 * success it disables the button, shows a loading icon and starts the thread. Otherwise it
 * re-enables the button and clears the icon.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import netscape.javascript.JSObject;

public class LogonAppletPanel extends LogonPanel{

	private static final long serialVersionUID = 175664534804092016L;
	JSObject win=null;
	ImageIcon image=null;
	public LogonAppletPanel(Frame frame, int iTag,JSObject win,ImageIcon image)
	{
	    super(frame,iTag);
	    this.win=win;
	    this.image=image;
	}
	/**
	 * Any exception thrown while preparing the attempt is shown as an error dialog instead of
	 * propagating into the Swing event handler.
	 */
	public void logonButton_actionPerformed(ActionEvent e) {
		try {
			if(checkInput()){
				logonButton.setEnabled(false);
				String userName = getUserName();
				String password = getPassword();
				loginLabel.setIcon(new BundleImage().createImageIcon("login.gif"));
		        //OK options checked and now authenticate
				LogonAppletThread loginThread = new LogonAppletThread(win,userName, password, psText, this);
				loginThread.start();

			}else{
				logonButton.setEnabled(true);
				clearLoadingIcon();
			}
		} catch (Exception exp) {
			VCIOptionPane.showError(this, exp.getMessage());
		}
	}
	protected void paintComponent(Graphics g) {
		// Marking the panel opaque makes super.paintComponent fill the background before the tiles
		// are drawn over it.
		setOpaque(true);
		super.paintComponent(g);
		Dimension d = getSize();
		// Tiles start at the top-left corner and step by the icon's own size. For a 100x40 panel
		// and a 32x32 icon, x takes 0, 32, 64 and 96 and y takes 0 and 32, so 8 tiles are drawn
		// and the edge tiles are clipped.
		for (int x = 0; x < d.width; x+=image.getIconWidth())
			for (int y = 0; y < d.height; y+=image.getIconHeight()){
				g.drawImage(image.getImage(), x, y, image.getIconWidth(), image.getIconHeight(), null, null);
			}

	}
}
