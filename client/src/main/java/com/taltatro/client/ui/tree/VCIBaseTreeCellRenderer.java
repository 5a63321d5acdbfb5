/*
 * Subclasses DefaultTreeCellRenderer without changing any of its behaviour.
 */
package com.taltatro.client.ui.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

public class VCIBaseTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = -5095506493523548683L;
}
