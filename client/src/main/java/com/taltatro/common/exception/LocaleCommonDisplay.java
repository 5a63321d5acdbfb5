/*
 * Hands an exception, a resource file name and a locale straight to LocaleDisplay, which produces
 * the localized message text.
 */
package com.taltatro.common.exception;

import java.util.Locale;

import com.taltatro.client.ui.locale.LocaleDisplay;

/** 异常的国际化显示：按资源文件取异常码对应的文字并填入参数
 */
public class LocaleCommonDisplay {

	public static String getI18nString(VciException exp, String fileName, Locale locale) {
		return LocaleDisplay.getI18nString(exp, fileName, locale);
	}
}
