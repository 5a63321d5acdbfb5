package com.taltatro.client.framework.rightdistribution.roleRight;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The role list of a role-right panel loads the role picked with the mouse or the keys; a press on the role already
 * shown, which changes no selection, loads its saved rights again, as a click on it did.
 */
final class RoleListLoader extends MouseAdapter implements ListSelectionListener {
	private final JList roleList;
	private final ListSelectionListener loader;
	/**
	 * The last settled selection. It stays null until a non-adjusting event arrives, so a press
	 * before any pick reloads nothing.
	 */
	private Object shown;

	private RoleListLoader(JList roleList, ListSelectionListener loader) {
		this.roleList = roleList;
		this.loader = loader;
	}

	static void add(JList roleList, ListSelectionListener loader) {
		RoleListLoader l = new RoleListLoader(roleList, loader);
		roleList.addListSelectionListener(l);
		roleList.addMouseListener(l);
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			shown = roleList.getSelectedValue();
		}
		loader.valueChanged(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (shown != null && roleList.getSelectedValue() == shown) {
			// Marked as not adjusting, so a loader that ignores adjusting events still runs.
			loader.valueChanged(new ListSelectionEvent(roleList, 0, 0, false));
		}
	}
}
