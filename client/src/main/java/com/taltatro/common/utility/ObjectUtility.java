/*
 * Creates a new object key from a random UUID in uppercase: 36 characters, hyphens included.
 */
package com.taltatro.common.utility;

import java.util.UUID;

/**
 * 对象工具
 */
public class ObjectUtility {

	/**
	 * 生成新的对象主键：36位的UUID字符串(大写)
	 * @return
	 */
	public static String getNewObjectID36() {
		return UUID.randomUUID().toString().toUpperCase();
	}
}
