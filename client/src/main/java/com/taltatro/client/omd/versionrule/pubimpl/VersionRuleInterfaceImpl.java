/*
 * Answers version-rule lookups by fetching every rule from the remote service and scanning the
 * result by name.
 */
package com.taltatro.client.omd.versionrule.pubimpl;

import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.client.omd.versionrule.itf.VersionRuleInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRule;

public class VersionRuleInterfaceImpl implements VersionRuleInterface{
	
	private StringBuilder stringBuilder = null;
	
	public VersionRule getVersionRuleByName(String versionrulename) {
		try {
			VersionRule[] versionRules = VRClientStart.getService().getVersionRules();
			for (VersionRule vr : versionRules) {
				// The match is exact and case-sensitive, and the first rule with that name wins.
				if (vr.name.equals(versionrulename)){
					return vr;
				}
			}
			return null;
		} catch (PLException e) {
			e.printStackTrace();
		}
		// The result is null both when no rule matches and when the service throws.
		return null;
	}

	public String getFirstVersionRuleValue(String versionrulename) {
		try {
			VersionRule versionRule = getVersionRuleByName(versionrulename);		
			//按照前缀号＋初始值＋后缀号

			stringBuilder = new StringBuilder();
			String prefixion = versionRule.prefixion;
			String suffix = versionRule.suffix;
			String initialValue = versionRule.initialValue;
			// With prefix "V", initial value "1" and suffix ".0", this yields "V1.0".
			stringBuilder.append(prefixion).append(initialValue).append(suffix);            
            return stringBuilder.toString();	
}catch (Exception e) {
	e.printStackTrace();
}
		return null;
	}

}
