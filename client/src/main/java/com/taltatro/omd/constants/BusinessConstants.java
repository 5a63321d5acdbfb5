/*
 * Derives the business object system attribute names from SystemAttribute once, when the class
 * loads. It builds a lowercase array in source order and a map from each uppercase name to its
 * lowercase form, for example CREATETIME to createtime.
 */
package com.taltatro.omd.constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务对象的系统属性常量
 */
public class BusinessConstants {
	public static final String SELECT_ID = "id";
	public static final String SELECT_NAME = "name";
	public static final String SELECT_DESCRIPTION = "description";

	/** 业务对象的系统属性名(小写) */
	public static final String[] SELECT_CONSTANTS;

	/** 业务对象的系统属性：大写名 -> 小写名 */
	public static final Map<String, String> BO_CONSTANTS = new HashMap<String, String>();

	static {
		List<String> names = SystemAttribute.sysAttList();
		SELECT_CONSTANTS = new String[names.size()];
		for (int i = 0; i < names.size(); i++) {
			SELECT_CONSTANTS[i] = names.get(i).toLowerCase();
			BO_CONSTANTS.put(names.get(i), SELECT_CONSTANTS[i]);
		}
	}
}
