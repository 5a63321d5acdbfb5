/*
 * Default main panel that returns a GenericMenuBar bound to the application frame, building a new
 * one on each getSpecialMenuBar call.
 */
package com.taltatro.client.framework.scaffold;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.logon.base.BaseMenuBar;

public class TabbedMainPanelAdapter extends AbstractTabbedMainPanel
{
	

	private static final long serialVersionUID = 423431556034996295L;

	public BaseMenuBar getSpecialMenuBar()
	{
		return new GenericMenuBar(LogonApplication.frame);
	}
}
