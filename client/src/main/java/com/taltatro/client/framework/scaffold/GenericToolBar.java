/*
 * Tool bar with no application-specific additions: it loads the standard items at construction and
 * leaves initSpecialToolBar empty.
 */
package com.taltatro.client.framework.scaffold;

import com.taltatro.client.logon.base.BaseToolBar;

import java.awt.Frame;

public class GenericToolBar extends BaseToolBar
{
	
	private static final long serialVersionUID = -3271757692646883664L;
	
	public GenericToolBar(Frame baseWindow)
	{
		super(baseWindow);
		loadToolBarItem();
	}
	
	@Override
	public void initSpecialToolBar()
	{
		
	}
}
