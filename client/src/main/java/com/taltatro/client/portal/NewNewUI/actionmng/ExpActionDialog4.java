/*
 * JDialog subclass that adds nothing beyond its serialization version field.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import javax.swing.JDialog;

public class ExpActionDialog4 extends JDialog
{
	
	private static final long serialVersionUID = 1L;
}
