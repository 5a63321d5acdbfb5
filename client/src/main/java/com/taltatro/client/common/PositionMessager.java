/*
 * Shows a small borderless tip window near the bottom right of the main frame and closes it after
 * showTimes milliseconds. All the work runs on the Swing event thread through invokeLater, so show
 * may be called from any thread.
 */
package com.taltatro.client.common;

import com.taltatro.client.mw.ClientContextVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 在主窗口右下角显示一段时间后自动消失的提示信息
 */
public class PositionMessager {
	/**
	 * 显示时长（毫秒）
	 */
	private int showTimes = 3000;

	public void setShowTimes(int showTimes) {
		this.showTimes = showTimes;
	}

	/**
	 * 显示提示信息，到时后自动关闭
	 * 
	 * @param message
	 *            提示信息
	 */
	public void show(final String message) {
		// Swing components must be created and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Frame owner = ClientContextVariable.getFrame();
				final JWindow window = new JWindow(owner);
				JPanel panel = new JPanel(new BorderLayout());
				panel.setBackground(new Color(255, 255, 225));
				panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
						BorderFactory.createEmptyBorder(8, 12, 8, 12)));
				panel.add(new JLabel(message), BorderLayout.CENTER);
				window.getContentPane().add(panel);
				window.pack();
				Dimension size = window.getSize();
				if (owner != null && owner.isShowing()) {
					Point p = owner.getLocationOnScreen();
					// The window sits 20 pixels from the frame's right edge and 40 from its
					// bottom. For example, a frame at x 100 and width 800 with a tip 200 wide puts
					// the tip at x 680.
					window.setLocation(p.x + owner.getWidth() - size.width - 20, p.y + owner.getHeight() - size.height - 40);
				} else {
					Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
					// Without a showing frame, the screen's own corner is used instead, 20 pixels
					// in and 60 up.
					window.setLocation(screen.width - size.width - 20, screen.height - size.height - 60);
				}
				window.setVisible(true);
				Timer timer = new Timer(showTimes, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						window.dispose();
					}
				});
				// The timer fires once, the window is disposed, and the timer is not reused.
				timer.setRepeats(false);
				timer.start();
			}
		});
	}
}
