/*
 * Loads vtTypeDef.properties from this class's package once, when the class is initialized, and
 * serves lookups by key. If the file is missing the bundle stays null; getProperty then catches
 * the failure and returns an empty string, as it also does for an unknown key.
 */
package com.taltatro.client.omd.attribpool.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * 读取属性类型的配置文件vtTypeDef.properties
 */
public class VTTypeDefConfig {
	private static PropertyResourceBundle resourceBundle = null;
	
	static {
		try {
			if (resourceBundle == null) {
				InputStream ins= VTTypeDefConfig.class.getResourceAsStream("vtTypeDef.properties");
				if (ins!=null) {
					resourceBundle = new PropertyResourceBundle(ins);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} 

	}
	
	public static String getProperty(String strKey){
		try {
			return resourceBundle.getString(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
