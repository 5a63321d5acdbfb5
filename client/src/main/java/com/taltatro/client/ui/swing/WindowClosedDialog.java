/*
 * Modal confirmation dialog with a localized message and OK/Cancel buttons, centred on screen at a
 * fixed 220x130 size. Each button records a status and then disposes the dialog. A caller shows
 * the dialog, waits for a modal show to return, and then reads getStatus: 1 after OK, or 0 after
 * Cancel or when the window is closed without either button.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class WindowClosedDialog extends JDialog {
	private static final long serialVersionUID = 8657389605176951961L;

	public WindowClosedDialog(Frame frame) {
		this(frame, "", true);
	}

	public WindowClosedDialog(Frame frame, String title, boolean modal) {
		super(frame, "", modal);
		this.setTitle(LocaleDisplay.getI18nString("rmip.framework.exit.system", "RMIPFramework", this.getLocale()));
		// A failure while building the contents is only printed, so the dialog is still returned,
		// possibly incomplete.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {
		Dimension totalScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The location is computed from the fixed size, e.g. a 1920x1080 screen gives (850, 475).
		this.setLocation((totalScreenSize.width - 220) / 2, (totalScreenSize.height - 130) / 2);
		this.setSize(new Dimension(220, 130));
		this.setResizable(false);

		// The label and buttons already exist here because field initializers run before the
		// constructor body that calls init.
		textLabel.setText(LocaleDisplay.getI18nString("rmip.framework.exit.confirm", "RMIPFramework", this.getLocale()));
		OKButton.setText(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", this.getLocale()));
		cancelButton.setText(
				LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()));

		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OKButton_ActionPerformed(e);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
		});

		textLabel.setBounds(new Rectangle(20, 20, 160, 25));
		OKButton.setBounds(new Rectangle(20, 60, 80, 25));
		cancelButton.setBounds(new Rectangle(110, 60, 80, 25));
		Container container = this.getContentPane();
		// With a null layout only the bounds set above position the components.
		container.setLayout(null);
		container.add(textLabel);
		container.add(OKButton);
		container.add(cancelButton);
	}

	private void OKButton_ActionPerformed(ActionEvent e) {
		// Status is set before dispose, so it is already final when a modal show returns to the
		// caller.
		status = 1;
		this.dispose();
	}

	private void cancelButton_ActionPerformed(ActionEvent e) {
		status = 0;
		this.dispose();
	}

	public int getStatus() {
		return status;
	}

	private JLabel textLabel = new JLabel();
	private JButton OKButton = new JButton();
	private JButton cancelButton = new JButton();

	// 1 = confirmed, 0 = cancelled
	private int status = 0;
}
