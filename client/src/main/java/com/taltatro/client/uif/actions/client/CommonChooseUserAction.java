/*
 * Builds a CommonUserChooseDialog over the client frame and calls getUserNames, ignoring the
 * result; checkHasRight always grants, and doPost and afterPost both return false.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.framework.common.CommonUserChooseDialog;
import com.taltatro.client.mw.ClientContextVariable;

public class CommonChooseUserAction extends DoseNotSelectDataAction {
	public String getKey() {
		return "CommonChooseUser";
	}
	public boolean checkHasRight() {
		return true;
	}
	
	public boolean doPost() {
		CommonUserChooseDialog cucd = new CommonUserChooseDialog(ClientContextVariable.getFrame());
		cucd.getUserNames();
		return false;
	}
	@Override
	public boolean afterPost() {
		return false;
	}
}
