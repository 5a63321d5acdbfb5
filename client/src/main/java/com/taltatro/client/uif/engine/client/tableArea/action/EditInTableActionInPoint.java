/*
 * Action registered under the key editInTable whose doPost returns false; everything else comes
 * from DoseNotSelectDataAction.
 */
package com.taltatro.client.uif.engine.client.tableArea.action;

import com.taltatro.client.uif.actions.client.DoseNotSelectDataAction;

public class EditInTableActionInPoint extends DoseNotSelectDataAction {
	@Override
	public String getKey() { 
		return "editInTable";
	}
	@Override
	public boolean doPost() { 
		return false;
	}
 
}
