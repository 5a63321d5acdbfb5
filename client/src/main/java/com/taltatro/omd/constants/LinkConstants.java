/*
 * Builds, when the class loads, a lowercase array of the link object system attributes from
 * SystemAttribute in source order. It also builds a map from each uppercase name to its lowercase
 * form, for example F_OID to f_oid.
 */
package com.taltatro.omd.constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 链接对象的系统属性常量
 */
public class LinkConstants {
	/** 链接对象的系统属性名(小写) */
	public static final String[] SELECT_CONSTANTS;

	/** 链接对象的系统属性：大写名 -> 小写名 */
	public static final Map<String, String> LO_CONSTANTS = new HashMap<String, String>();

	static {
		List<String> names = SystemAttribute.losysAttList();
		SELECT_CONSTANTS = new String[names.size()];
		for (int i = 0; i < names.size(); i++) {
			SELECT_CONSTANTS[i] = names.get(i).toLowerCase();
			LO_CONSTANTS.put(names.get(i), SELECT_CONSTANTS[i]);
		}
	}
}
