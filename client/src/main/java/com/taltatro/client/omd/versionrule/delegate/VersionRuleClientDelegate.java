/*
 * Sends add, modify and delete requests for a version rule to the shared remote service obtained
 * from VRClientStart. Each method puts the rule into a ClientVersionRule and passes the rule read
 * back from it to the service. It returns the service's boolean, or false when the call throws
 * PLException.
 */
package com.taltatro.client.omd.versionrule.delegate;

import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.client.omd.versionrule.bean.ClientVersionRule;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRule;

public class VersionRuleClientDelegate {	
	
	/**
	 * Replaced on every call, this holds the wrapper of the most recent request.
	 */
	private ClientVersionRule clientVersionRule = null;
	/**
	 * Result of the last call; set to false when that call throws.
	 */
	private boolean isSuccess;
	
	public boolean addClientVersionRule(VersionRule versionRule) {

		try {
			clientVersionRule = new ClientVersionRule();
			clientVersionRule.setVersionRule(versionRule);
			// getService may set up the service connection on its first use.
			isSuccess = VRClientStart.getService().addVersionRule(clientVersionRule.getVersionRule());
		} catch (PLException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;

	}

	public boolean modifyClientVersionRule(VersionRule versionRule) {
		try {
			clientVersionRule = new ClientVersionRule();
			clientVersionRule.setVersionRule(versionRule);
			isSuccess = VRClientStart.getService().modifyVersionRule(clientVersionRule.getVersionRule());
		} catch (PLException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public boolean deleteClientVersionRule(VersionRule versionRule) {
		try {
			clientVersionRule = new ClientVersionRule();
			clientVersionRule.setVersionRule(versionRule);
			isSuccess = VRClientStart.getService().deleteVersionRule(clientVersionRule.getVersionRule());
		} catch (PLException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

}
