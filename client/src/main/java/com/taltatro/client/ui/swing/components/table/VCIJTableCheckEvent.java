/*
 * ActionEvent subclass for table check notifications that adds no state; each constructor passes
 * its arguments unchanged to the matching ActionEvent constructor.
 */
package com.taltatro.client.ui.swing.components.table;

import java.awt.event.ActionEvent;

public class VCIJTableCheckEvent extends ActionEvent
{
	private static final long serialVersionUID = 4050492049498694052L;

	public VCIJTableCheckEvent(Object source, int id, String command,
			int modifiers) {
		super(source, id, command, modifiers);
	}

	public VCIJTableCheckEvent(Object source, int id, String command,
			long when, int modifiers) {
		super(source, id, command, when, modifiers);
	}

	public VCIJTableCheckEvent(Object source, int id, String command) {
		super(source, id, command);
	}



}
