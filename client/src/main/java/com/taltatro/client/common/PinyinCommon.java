/*
 * Turns a string into pinyin one character at a time with pinyin4j and keeps only the first
 * reading of each character.
 */
package com.taltatro.client.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinCommon {
	/**
	 * 获取字符串的拼音（小写、不带声调），非汉字字符原样保留
	 * 
	 * @param str
	 *            字符串
	 */
	public static String getPingYin(String str) {
		if (str == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pys = null;
			try {
				// pinyin4j returns null for characters with no pinyin, such as digits or Latin
				// letters, and those characters are then appended unchanged.
				pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				ClientLog4j.logger.error(e);
			}
			if (pys != null && pys.length > 0) {
				// A character with several readings always takes the first, so the result can
				// differ from the reading in context.
				sb.append(pys[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
