/*
 * Loads flow-custom.properties from the classpath root through TaskNewPanel's class loader, once
 * when the class loads, and returns values by key as strings.
 */
package com.taltatro.client.workflow.commom;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.workflow.editor.ui.TaskNewPanel;

import java.io.InputStream;
import java.util.Properties;

/**
 * 自定义配置文件
 */
public class FlowCustomProperties {
	private static String fileName = "flow-custom.properties";
	private static Properties properties = null;
	static {
		properties = new Properties();
		try {
			ClassLoader cl = TaskNewPanel.class.getClassLoader();
			InputStream in = cl.getResourceAsStream(fileName);
			// If the resource is absent the load fails and is logged, leaving an empty Properties,
			// so every lookup returns an empty string.
			properties.load(in);
		} catch (Exception ee) {
			ClientLog4j.logger.info("初始化工作流客户化配置文件出错，请检查文件后重新启动");
			
		}
	}
	
	public static String getStrPro(String key){
		String  value =  "";
		try {
			value = (String)properties.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A missing key ends as an empty string, and so does a non-String value, because the
		// failed cast leaves the initial "".
		if(value == null){
			value = "";
		}
		return value;
	}
	
}
