package com.taltatro.client.omd.versionrule.itf;

import java.util.ArrayList;

/**
 * Hook for other modules to report where a version rule is used.
 */
public interface InterVer {
	
	/**
	 * 获取与版本规则有关流程与编号对象
	 * @param versionrulename 判断的规则名
	 * @return 返回与规则相应的编号
	 */
	public ArrayList<String> getUsedNameList(String versionrulename);

}
