/*
 * Wraps a VersionRule so that displaying it through toString shows the rule's name field.
 */
package com.taltatro.client.omd.versionrule.util;

import com.taltatro.corba.omd.vrm.VersionRule;

public class VersionRuleWrapper {
	private VersionRule vr;

	public VersionRuleWrapper(VersionRule vr) {
		this.vr = vr;
	}

	public VersionRule getVR() {
		return vr;
	}

	@Override
	public String toString() {
		return vr.name;
	}
}
