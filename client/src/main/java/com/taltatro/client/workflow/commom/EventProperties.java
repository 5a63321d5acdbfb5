/*
 * Loads event configuration once, when the class loads, and serves string and int lookups with
 * fallbacks. A file at properties/eventConf.properties relative to the working directory takes
 * precedence. Otherwise the same path is read from the classpath root as a resource bundle. Every
 * public getter goes through getStrPro, which tries the bundle, then the file properties, then the
 * default.
 */
package com.taltatro.client.workflow.commom;

import com.taltatro.client.common.ClientLog4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * 功能：
 * 配置文件读取类
 */
public class EventProperties {
	private static String developerFileName = "properties/eventConf.properties";

	private static ResourceBundle _cfgResourceBundle = null;
	private static Properties confProperties = null;
	
	static {
		File file = new File(developerFileName);
		// A load failure is only logged; both sources can then stay null, and every lookup returns
		// its default.
		try {
			if(file.exists()){
				FileInputStream confPropertiesStream = new FileInputStream(developerFileName);
				confProperties = new Properties();
				confProperties.load(confPropertiesStream);
			}else{
				InputStream is = EventProperties.class
						.getResourceAsStream("/" + developerFileName);
				_cfgResourceBundle = new PropertyResourceBundle(is);
			}
		} catch (Exception ee) {
			ClientLog4j.logger.info("初始化服务器配置文件出错，请检查文件后重新启动", ee);
			
		}
	}
	
	public static String getStringProperty(String strKey) {
		return getStrPro(EventProperties._cfgResourceBundle, strKey);
	}

	public static String getStringProperty(String strKey, String defaultVal) {
		return getStrPro(EventProperties._cfgResourceBundle, strKey, defaultVal);
	}
	
	public static int getIntProperty(String strKey) {
		return getIntPro(EventProperties._cfgResourceBundle, strKey);
	}

	public static int getIntProperty(String strKey, int defaultVal) {
		return getIntPro(EventProperties._cfgResourceBundle, strKey, defaultVal);
	}
	
	private static String getStrPro(ResourceBundle _cfgResourceBundle,
			String key) {
		return getStrPro(_cfgResourceBundle, key, "");
	}
	
	private static String getStrPro(ResourceBundle _cfgResourceBundle,
			String key, String defaultVal) {
		String rs = null;
		try {
			if (_cfgResourceBundle != null) {
				// Bundle values are trimmed; a missing key throws, and the catch substitutes the
				// default.
				rs = _cfgResourceBundle.getString(key).trim();
			}else if(confProperties != null){
				// File values are returned untrimmed; a missing key gives null, which the finally
				// block replaces with the default.
				rs = confProperties.getProperty(key);
			} else {
				rs = defaultVal;
			}

		} catch (Exception e) {
			rs = defaultVal;
		} finally {
			if (rs == null) {
				rs = defaultVal;
			}
		}
		return rs;
	}

	private static int getIntPro(ResourceBundle _cfgResourceBundle, String key) {
		try {
			// Without a caller default the string default is empty. A missing key therefore makes
			// Integer.valueOf("") throw, and the result is -1; a stored value "abc" also gives -1.
			return Integer.valueOf(getStrPro(_cfgResourceBundle, key));
		} catch (Exception e) {
			return -1;
		}
	}

	private static int getIntPro(ResourceBundle _cfgResourceBundle, String key,
			int defaultVal) {
		try {
			// The int default is passed as text. For an absent key with defaultVal 5, getStrPro
			// returns "5" and this parses to 5; an unparsable stored value returns defaultVal.
			return Integer.valueOf(getStrPro(_cfgResourceBundle, key,
					String.valueOf(defaultVal)));
		} catch (Exception e) {
			return defaultVal;
		}
	}
	
	
}
