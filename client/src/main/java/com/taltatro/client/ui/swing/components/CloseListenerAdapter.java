/*
 * No-op CloseListener, so subclasses override only the callbacks they need.
 */
package com.taltatro.client.ui.swing.components;

public abstract class CloseListenerAdapter implements CloseListener {

	public void beforeCloseing(CloseEvent e) {

	}

	public void afterClosed(CloseEvent e) {

	}

}
