/*
 * Callback pair fired around the removal of each closable-pane tab.
 */
package com.taltatro.client.ui.swing.components;

import java.util.EventListener;

public interface CloseListener extends EventListener {

	void beforeCloseing(CloseEvent e);

	void afterClosed(CloseEvent ce);

}
