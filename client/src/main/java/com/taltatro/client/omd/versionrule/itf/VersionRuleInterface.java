/*
 * Declares two lookups: a version rule by its name, and the starting value string of that rule.
 */
package com.taltatro.client.omd.versionrule.itf;

import com.taltatro.corba.omd.vrm.VersionRule;

public interface VersionRuleInterface {

	/**
	 * 根据名称查找版本号规则
	 */
	public VersionRule getVersionRuleByName(String versionrulename);
	/**
	 * 根据版本号规则名称返回初始值（前缀号＋初始值＋后缀号）
	 */
	public String getFirstVersionRuleValue(String versionrulename);
}
