package com.taltatro.client.fm.util;

/**
 * 进制转换工具
 */
public class TransformUtil {

	/**
	 * 把十进制数转成radix进制的字符串（小写）
	 * @param radix 进制，如16
	 * @param value 十进制数
	 * @return
	 */
	public static String sl(int radix, int value) {
		// sl(16, 255) gives "ff" and sl(16, -255) gives "-ff".
		return Integer.toString(value, radix);
	}
}
