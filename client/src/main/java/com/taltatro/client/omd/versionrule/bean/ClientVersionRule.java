/*
 * Holds one server-side VersionRule for client code; the field is null until setVersionRule is
 * called.
 */
package com.taltatro.client.omd.versionrule.bean;

import com.taltatro.corba.omd.vrm.VersionRule;

/**
 * 客户端的版本规则对象, 持有服务端的版本规则
 */
public class ClientVersionRule {

	private VersionRule versionRule;

	public VersionRule getVersionRule() {
		return versionRule;
	}

	public void setVersionRule(VersionRule versionRule) {
		this.versionRule = versionRule;
	}
}
