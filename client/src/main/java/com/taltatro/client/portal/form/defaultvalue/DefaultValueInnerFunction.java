/*
 * Singleton that turns the system time from ClientSession's framework service into the text for
 * the #CURRENTTIME#, #CURRENTDATE# and #CURRENTDATETIME# tokens of form defaults. Each getter
 * makes its own SimpleDateFormat, so no formatter is shared across threads. When the time cannot
 * be read, it prints the PLException and returns an empty string.
 */
package com.taltatro.client.portal.form.defaultvalue;

import com.taltatro.client.ClientSession;
import com.taltatro.corba.common.PLException;

import java.text.SimpleDateFormat;

/** 
 * @ClassName: DefaultValueInnerFunction 
 * @Description: 默认值自定义类相关函数
 */
public class DefaultValueInnerFunction {

	private static DefaultValueInnerFunction instance = null;

	private DefaultValueInnerFunction() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static DefaultValueInnerFunction getInstance() {
		if (instance == null) {
			instance = new DefaultValueInnerFunction();
		}
		return instance;
	}
	
	public String getCurrentTime(){
		
        // HH is the 24-hour clock, so 1 p.m. prints as 13:00:00.
        String format = "HH:mm:ss";
        
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateString = "";
		try {
			dateString = sdf.format(ClientSession.getFrameworkService().getSystemTime());
		} catch (PLException e) {
			e.printStackTrace();
		}
        
        return dateString;
        
	}
	
	public String getCurrentDate(){
		
        String format = "yyyy-MM-dd";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateString = "";
		try {
			dateString = sdf.format(ClientSession.getFrameworkService().getSystemTime());
		} catch (PLException e) {
			e.printStackTrace();
		}
        
        return dateString;
	}
	
	public String getCurrentDateTime(){
		
		String format = "yyyy-MM-dd HH:mm:ss";
        
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateString = "";
		try {
			dateString = sdf.format(ClientSession.getFrameworkService().getSystemTime());
		} catch (PLException e) {
			e.printStackTrace();
		}
        
        return dateString;
	}
	
	
}
