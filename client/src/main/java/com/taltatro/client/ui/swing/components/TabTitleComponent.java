/*
 * Tab header used by JClosableTabbedPane: a transparent panel with the title label in the centre
 * and a flat close button on the right. Pressing the button removes the tab through the pane's
 * removeTabAt, so the pane's close listeners are notified.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TabTitleComponent extends VCIJPanel {

	private static final long serialVersionUID = 4109281420551018722L;

	private VCIJLabel lbl = new VCIJLabel();
	private VCIJButton btnClose = VCISwingUtil.createVCIJButton("close", "", "关闭", "");
	private JClosableTabbedPane tab = null;
	private Component tabComponent = null;

	public TabTitleComponent(JClosableTabbedPane tab, Component tabComponent) {
		this.tab = tab;
		this.tabComponent = tabComponent;
		this.setLayout(new BorderLayout(5, 0));
		this.add(lbl, BorderLayout.CENTER);
		this.setOpaque(false);
		lbl.setOpaque(false);

		this.setButtonProperty(btnClose);
		btnClose.setIcon(new CloseTabIcon(null));
		this.add(btnClose, BorderLayout.EAST);

		btnClose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				closeTab();
			}
		});
	}

	private void closeTab() {
		// The index is looked up at click time because it shifts as other tabs are removed; -1
		// means this header is no longer in the pane, so nothing happens.
		int index = tab.indexOfTabComponent(this);
		if (index < 0) {
			return;
		}
		tab.removeTabAt(index);

	}

	public void setTitle(String title) {
		lbl.setText(title);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The flat button settings are reapplied on each paint, so any later change to them is
		// undone at the next repaint.
		this.setButtonProperty(btnClose);
	}

	private void setButtonProperty(VCIJButton btn) {
		btn.setOpaque(false);
		btn.setFocusable(false);
		btn.setBorderPainted(false);
		btn.setBorder(null);
	}

	public JClosableTabbedPane getTab() {
		return tab;
	}

	public void setTab(JClosableTabbedPane tab) {
		this.tab = tab;
	}

	public Component getTabComponent() {
		return tabComponent;
	}

	public void setTabComponent(Component tabComponent) {
		this.tabComponent = tabComponent;
	}
}
