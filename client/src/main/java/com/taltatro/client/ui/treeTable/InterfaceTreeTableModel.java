/*
 * Extends the Swing TreeModel with column metadata and per-node cell access, where the node
 * selects the row and the index the column.
 */
package com.taltatro.client.ui.treeTable;

import javax.swing.tree.TreeModel;

public interface InterfaceTreeTableModel extends TreeModel
{

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);
}
