/*
 * Loads one properties file once, when the class is first used, and serves trimmed values from it.
 * A file at the relative path under the working directory wins over the copy on the classpath.
 */
package com.taltatro.common.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 功能：
 * 客户端公共配置文件(properties/conf.properties)读取类；
 * 工作目录下存在同名文件时优先读取该文件，否则读取类路径中的文件
 */
public class CommonProperties {
	private static String fileName = "properties/conf.properties";

	private static Properties confProperties = new Properties();

	static {
		InputStream is = null;
		try {
			File file = new File(fileName);
			if (file.exists()) {
				is = new FileInputStream(file);
			} else {
				is = CommonProperties.class.getResourceAsStream("/" + fileName);
			}
			// If neither source exists, the properties stay empty and every lookup returns an
			// empty string.
			if (is != null) {
				confProperties.load(is);
			}
		} catch (Exception e) {
			// A read failure is printed and swallowed, so the class still loads with whatever was
			// read before the failure.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 取配置值(去掉首尾空格)，没有配置时返回""
	 * @param strKey
	 * @return
	 */
	public static String getStringProperty(String strKey) {
		String value = confProperties.getProperty(strKey);
		return value == null ? "" : value.trim();
	}
}
