/*
 * Builds an icon button that opens a date popup for a VCIJComboBox: createDateDialogButton wraps
 * the combo box in an action whose empty name, bundle icon and tooltip configure the button
 * through setAction.
 */
package com.taltatro.client.ui.date;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.components.VCIJComboBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

@Deprecated
public class PopupCalendarMethod {
	
	/**
	 * 创建JButton
	 * @param key 按钮对应图标的key值
	 * @param jcb  该按钮所依赖的组件
	 * @return
	 */
	public JButton createDateDialogButton(String key, VCIJComboBox jcb) {
		Action action = new CreateDateAction("", key, "选择日期", jcb);
		return createButton(action);
	}

	private class CreateDateAction extends AbstractAction {
		private VCIJComboBox jcb;

		private static final long serialVersionUID = -8853426640336336204L;

		public CreateDateAction(String name, String fileName, String description, VCIJComboBox jcb) {
			this.jcb = jcb;
			putValue(Action.NAME, name);
			putValue(Action.SMALL_ICON, new BundleImage().createImageIcon(fileName));
			putValue(Action.SHORT_DESCRIPTION, description);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A new panel is built on every click, bound to the combo box captured when the button
			// was made; nothing is kept between clicks.
			new PopupCalendarPanel(jcb).show();
		}
	}

	public JButton createButton(Action action) {
		JButton button = new JButton();
		button.setAction(action);
		return button;
	}
}
