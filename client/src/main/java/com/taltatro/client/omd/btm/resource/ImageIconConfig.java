/*
 * Loads imageIcon.properties once, from the same package as this class, when the class is
 * initialised. It then serves icon settings by key.
 */
package com.taltatro.client.omd.btm.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/*
 * 读取图标配置文件 imageIcon.properties
 */
public class ImageIconConfig {
	/* 国际化接口对象 */
	private static PropertyResourceBundle resourceBundle = null;

	static {
		try {
			if (resourceBundle == null) { // 如果该对象为空
				/* 加载资源文件 */
				InputStream ins = ImageIconConfig.class
						.getResourceAsStream("imageIcon.properties");
				// If the file is missing, the bundle stays null. getProperty then catches the
				// resulting exception and returns "" for every key.
				if (ins != null) {
					/* 把资源文件的内容放入资源包当中 */
					resourceBundle = new PropertyResourceBundle(ins);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把该资源文件中的所有的配置信息加载的内存当中
	 * 从内存中读取
	 * @param strKey
	 * @return
	 */
	public static String getProperty(String strKey) {
		try {
			String temp = resourceBundle.getString(strKey);

			return temp;
		} catch (Exception e) {
			return "";
		}
	}
}
