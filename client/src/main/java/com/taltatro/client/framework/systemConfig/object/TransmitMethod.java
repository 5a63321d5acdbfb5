/*
 * Static helper that reports whether a whole string matches a regular expression; a bad pattern or
 * null argument lands in the catch and yields false.
 */
package com.taltatro.client.framework.systemConfig.object;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransmitMethod {
	
	public static boolean checkCharacter(String str,String regEx) {
		
		try {
			// 判断字符串是否完全匹配给定的正则表达式
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			return m.matches();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
