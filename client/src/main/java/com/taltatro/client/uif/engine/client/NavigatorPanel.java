/*
 * An empty JPanel subclass adding nothing beyond its serial version.
 */
package com.taltatro.client.uif.engine.client;

import javax.swing.JPanel;

public class NavigatorPanel extends JPanel{
	private static final long serialVersionUID = 1L;
}
