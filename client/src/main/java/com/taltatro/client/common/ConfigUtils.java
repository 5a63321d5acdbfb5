/*
 * Looks up configuration values through SystemCfgClientDelegate and turns numbers into letter
 * labels.
 */
package com.taltatro.client.common;

import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.ui.exception.VCIException;

public class ConfigUtils extends BaseConfitUtils{
	/**
	 * 获得相应key的配置值
	 * 
	 * @param name
	 *            key值
	 */
	public static String getConfigValue(String name) {
		// If the lookup throws VCIException, the key itself is returned in place of a value.
		String _name = name;
		try {
			_name = new SystemCfgClientDelegate().getConfigValue(name);
		} catch (VCIException e) {
		}
		return _name;
	}
	
	/**
	 * 数字转字母
	 * @param sequence 数字
	 */
	public static String numToLetter(int sequence) {
		String seq = "";
		int i = sequence / 26;
		int j = sequence / 27;
		int n = sequence % 26;
		// Values 1 to 26 give one letter, e.g. 26 gives Z. From 27, i gives the first letter: 27
		// gives i=1, n=1, so AA. When n is 0, the first letter steps back one: 52 gives AZ. From
		// 702 up, no branch matches and the result is empty.
		if (i <= 1 && j == 0) {
			seq = seq + (char) (sequence + 64);
		} else if (i >= 1 && i <= 26 && n != 0) {
			seq = seq + (char) (i + 64) + (char) (sequence - i * 26 + 64);
		} else if (i >= 1 && i <= 26 && n == 0) {
			seq = seq + (char) (i - 1 + 64)
					+ (char) (sequence - (i - 1) * 26 + 64);
		}
		return seq;
	}
}
