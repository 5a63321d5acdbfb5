/*
 * Builds a button that opens a calendar popup for a given combo box. createDateDialogButton makes
 * an inner action carrying the icon and tooltip, and createButton attaches that action to a new
 * JButton. A click runs actionPerformed, which opens a PopupCalendarPanel tied to that combo box.
 */
package com.taltatro.client.ui.date;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.components.VCIJComboBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * 描述：日期弹窗
 */
@Deprecated
public class PopupCalendarMethod {

	public JButton createDateDialogButton(String fileName, VCIJComboBox jcb) {
		// The empty name leaves the button with an icon only, and "选择日期" becomes its tooltip.
		Action action = new CreateDateAction("", fileName, "选择日期", jcb);
		return createButton(action);
	}// createButton()


	private class CreateDateAction extends AbstractAction {
		private VCIJComboBox jcb  ;

		private static final long serialVersionUID = -8853426640336336204L;

		public CreateDateAction(String name, String fileName, String description,
								VCIJComboBox jcb) {
			this.jcb = jcb ;
			putValue(Action.NAME, name);
			BundleImage bundleImage = new BundleImage();
			ImageIcon smallIcon = bundleImage
					.createImageIcon(fileName);
			putValue(Action.SMALL_ICON, smallIcon);
			putValue(Action.SHORT_DESCRIPTION, description);
		}// CreateDateAction()

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each click creates a new panel, so no popup is reused between clicks.
			new PopupCalendarPanel(jcb).show();
		}// actionPerformed()

	}// class CreateDateAction

	/**
	 * Create button based on action
	 *
	 * @param action
	 *            Action
	 * @return JButton
	 */
	public JButton createButton(Action action) {
		JButton button = new JButton();
		// setAction makes the button take its text, icon and tooltip from the action's stored
		// values.
		button.setAction(action);
		return button;
	}// createButton()
}
