/*
 * An empty JPanel subclass that adds only a serialization id.
 */
package com.taltatro.client.uif.engine.client;

import javax.swing.JPanel;

public class TabPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
}
