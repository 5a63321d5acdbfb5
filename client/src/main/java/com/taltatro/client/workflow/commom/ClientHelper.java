/*
 * Looks up localized text for a key in the RMIPWorkflow resource set through LocaleDisplay, for
 * the given locale.
 */
package com.taltatro.client.workflow.commom;

import com.taltatro.client.ui.locale.LocaleDisplay;

import java.util.Locale;

public class ClientHelper {

	/**
	 * 获取国际化文本
	 * 
	 * @param key
	 * @param locale
	 * @return
	 */
	public static String getI18nStringForWorkflow(String key, Locale locale) {
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", locale);
	}
}
