/*
 * Compares two numeric strings by value, and falls back to comparing the trimmed text when either
 * one is empty or does not parse.
 */
package com.taltatro.client.uif.engine.client.compare.tools;

import java.math.BigDecimal;

/**
 * 比较用的工具方法。
 */
public class CompareTools {

	/**
	 * 按数值比较两个数字文本，如"1.50"与"1.5"相等。两个都为空（null或空白）时相等；
	 * 只有一个为空，或有一个不是数字时，按去掉首尾空白后的原文比较。
	 * @param lValue 左侧值
	 * @param rValue 右侧值
	 * @return 相等返回true
	 */
	public static boolean validateNumber(String lValue, String rValue) {
		String l = lValue == null ? "" : lValue.trim();
		String r = rValue == null ? "" : rValue.trim();
		// Equal trimmed text matches before any parsing, and this includes two null or blank
		// inputs.
		if (l.equals(r)) {
			return true;
		}
		if (l.length() == 0 || r.length() == 0) {
			return false;
		}
		try {
			// compareTo ignores scale where equals would not, so "1.50" and "1.5" match; text such
			// as "abc" throws and counts as unequal.
			return new BigDecimal(l).compareTo(new BigDecimal(r)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
