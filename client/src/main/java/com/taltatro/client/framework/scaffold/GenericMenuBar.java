/*
 * Menu bar with no application-specific additions: it loads the standard menus at construction and
 * leaves initSpecialMenuBar empty.
 */
package com.taltatro.client.framework.scaffold;

import com.taltatro.client.logon.base.BaseMenuBar;

import java.awt.Frame;

public class GenericMenuBar extends BaseMenuBar
{
	

	private static final long serialVersionUID = -8669151857333205737L;

	public GenericMenuBar(Frame baseWindow)
	{
		super(baseWindow);
		loadMenuAndMenuItem();
	}
	
	@Override
	public void initSpecialMenuBar()
	{
		
	}
}
