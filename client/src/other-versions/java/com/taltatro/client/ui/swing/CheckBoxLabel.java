/*
 * Shows a three-state check box as a label whose icon follows the state passed to setState; a new
 * label starts unselected.
 */
package com.taltatro.client.ui.swing;

import com.taltatro.client.ui.image.bundle.BundleImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CheckBoxLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * The private constructor means only the three constants below exist, so states are compared
	 * by identity.
	 */
	public static class State {

		private State() {
		}
	}

	public static final State				NOT_SELECTED	= new State();
	public static final State				SELECTED		= new State();
	public static final State				DONT_CARE		= new State();

	/**
	 * Loaded once per class and shared by every instance; a missing file gives a blank icon rather
	 * than an exception.
	 */
	private static final ImageIcon	selectIcon		= new BundleImage().createImageIcon("checkBoxSelected.gif");
	private static final ImageIcon	unSelectIcon		= new BundleImage()
			.createImageIcon("checkBoxUnSelected.gif");

	private static final ImageIcon	partialSelectIcon	= new BundleImage()
			.createImageIcon("checkBoxPartialSelected.gif");

	public CheckBoxLabel() {

		try {
			this.setIcon(unSelectIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setState(CheckBoxLabel.State state) {
		if (state == NOT_SELECTED) {
			this.setIcon(unSelectIcon);
		} else if (state == SELECTED) {
			this.setIcon(selectIcon);
		} else {
			// Reached by DONT_CARE and also by null.
			this.setIcon(partialSelectIcon);
		}
	}

}
