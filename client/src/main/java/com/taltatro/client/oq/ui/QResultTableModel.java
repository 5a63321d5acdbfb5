/*
 * Declares a DefaultTableModel subtype that adds only a serialization id.
 */
package com.taltatro.client.oq.ui;

import javax.swing.table.DefaultTableModel;

public class QResultTableModel extends DefaultTableModel
{

	private static final long serialVersionUID = -1609937510281594897L;

}
