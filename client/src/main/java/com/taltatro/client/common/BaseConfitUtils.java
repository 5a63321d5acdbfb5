package com.taltatro.client.common;

import com.taltatro.client.ui.locale.LocaleDisplay;

import java.util.Locale;

public class BaseConfitUtils {
	/**
	 * 获得配置文件中的bool值
	 * 
	 * @param name
	 *            字段名称
	 */
	public static boolean getBooleanConfigValue(String name) {
		// True only for the exact lowercase string "true"; any other value, including "TRUE",
		// gives false.
		return ConfigUtils.getConfigValue(name).equals("true") ? true : false;
	}
	
	/**
	 * 获得国际化中的信息。
	 * @param fieldName 信息字段
	 */
	public static String getFramworkI18nString(String fieldName){
		return getI18nString(fieldName,"RMIPFramework");
	}
	
	/**
	 * 获得国际化中的信息。
	 * @param fieldName 信息字段
	 * @param moduleName
	 */
	public static String getI18nString(String fieldName,String moduleName){
		return LocaleDisplay.getI18nString(fieldName, moduleName, Locale.getDefault());
	}
}
