package com.taltatro.client.common.datatype;

/**
 * 布尔类型的属性值。
 */
public class VTBoolean {

	/**
	 * 默认值。
	 */
	public static final boolean defaultValue = false;

}
