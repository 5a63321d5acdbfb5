/*
 * Resolves localized strings from resource bundles named "properties." plus a file name, keeping
 * each loaded bundle in a static map keyed by that file name. A plain key returns its bundle text,
 * or the key itself when it cannot be found. An exception's code is looked up the same way, and
 * its arguments, if any, are then filled in with MessageFormat. A PLException is first converted
 * into a VCIException.
 */
package com.taltatro.client.ui.locale;

import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.corba.common.PLException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class LocaleDisplay
{
    /**
     * Keyed only by file name, so the bundle first loaded for a file is reused for every later
     * locale requested.
     */
    private static HashMap<String,ResourceBundle> map = new HashMap<String,ResourceBundle>();
    /**
     * 文件名，FileName如果map中存在当前的这个文件，则直接获取，否则加载properties.FileName资源文件，
     * @param key
     * @param FileName
     * @param locale
     * @return
     */
    public static String getI18nString(String key, String FileName, Locale locale) 
    {
        ResourceBundle resStrings = map.get(FileName);
        if(resStrings==null) 
        {
            try 
            {
            	// 资源文件的加载
                resStrings = ResourceBundle.getBundle("properties."+FileName, locale);
                map.put(FileName, resStrings);
            } 
            catch (Exception e) 
            {
            	e.printStackTrace();
                // A failed load is not cached, so the next call tries again; with a null bundle
                // the lookup below returns the key.
                resStrings = null;
            }
        }
        return getLocaleString(resStrings, key);
    }

    
    public static String getI18nString(VCIException exp, String FileName, Locale locale) 
    {
        ResourceBundle resStrings = map.get(FileName);
        if(resStrings==null) 
        {
            try 
            {
            	// 资源文件的加载
                resStrings = ResourceBundle.getBundle("properties."+FileName, locale);
                map.put(FileName, resStrings);
            } 
            catch (Exception e) 
            {
            	e.printStackTrace();
                resStrings = null;
            }
        }
        return getLocaleString(resStrings, exp);
    }
    
    
    
    /**
     * 服务端异常：按其异常码与参数取符合语言的信息
     */
    public static String getI18nString(PLException exp, String FileName, Locale locale)
    {
        // Null messages become an empty array, so the text is returned unformatted; for example,
        // code 12 looks up key "12".
        return getI18nString(new VCIException(String.valueOf(exp.code), exp.messages == null ? new Object[0] : exp.messages), FileName, locale);
    }
    
    
    /**
     * 通过资源文件获取对应的string得到中文、英文等方式；找不到时返回key
     * @param resStrings
     * @param key
     * @return
     */
    public static String getLocaleString(ResourceBundle resStrings,String key)
    {
    	String value = null;
    	try
    	{
	        // A null bundle or a missing key throws, and the catch then returns the key itself.
	        value = resStrings.getString(key);
	        if(value==null)
	        {
	        	value = key;
	        }
    	}
    	catch (Exception e)
    	{
    		value = key;
    	}
        return value;
    }
    
    
    /**
     * 通过资源文件获取异常对应的string(符合语言)
     * @param resStrings
     * @param exp
     * @return
     */
    public static String getLocaleString(ResourceBundle resStrings,VCIException exp)
    {
    	if(exp==null)
    	{
    		return "";
    	}
    	else
    	{
			String msg = LocaleDisplay.getLocaleString(resStrings, String.valueOf(exp
        					.getException_code()));
			if(exp.getException_objArray().length==0)
			{
				return msg;
			}
			else
			{
		        // Placeholders are filled in: text "File {0} missing" with arguments {"a.txt"}
		        // gives "File a.txt missing".
		        msg = MessageFormat.format(msg, exp.getException_objArray());
		        return msg;
			}
    	}
    }
}
