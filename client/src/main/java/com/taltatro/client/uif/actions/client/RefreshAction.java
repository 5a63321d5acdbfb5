/*
 * Refreshes the action's data model by passing the model to its own refresh method; on any
 * exception, it shows an error dialog and returns false.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.mw.ClientContextVariable;

/**
 * 刷新当前数据模型
 *
 */
public class RefreshAction extends DoseNotSelectDataAction {

	@Override
	public String getKey() {
		return "refresh";
	}

	@Override
	public boolean doPost() {
		try {
			this.getDataModel().refresh(this.getDataModel());
			return true;
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.refresherror", e);
			return false;
		}
	}

}
