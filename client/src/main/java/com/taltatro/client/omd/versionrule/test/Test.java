/*
 * Manual check that looks up the rule named TXT and prints its starting value, or null when no
 * such rule exists.
 */
package com.taltatro.client.omd.versionrule.test;

import com.taltatro.client.omd.versionrule.itf.VersionRuleInterface;
import com.taltatro.client.omd.versionrule.pubimpl.VersionRuleInterfaceImpl;

public class Test {
	public static void main(String[] args) {
		VersionRuleInterface versionRuleInterface = new VersionRuleInterfaceImpl();
		versionRuleInterface.getVersionRuleByName("TXT");
		String initValue = versionRuleInterface.getFirstVersionRuleValue("TXT");
		System.out.println(initValue);
	}

}
