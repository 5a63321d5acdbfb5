/*
 * Loads usedNames.properties from this class's package once, on first use of the class, and
 * answers lookups from it by key.
 */
package com.taltatro.client.omd.attribpool.toOutside;

import com.taltatro.client.common.ClientLog4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * 属性名不能使用的名称(系统属性名、数据库关键字), 读取usedNames.properties
 */
public class UsedNames
{
    private static PropertyResourceBundle resourceBundle = null;
    static
    {
        try
        {
            InputStream ins = UsedNames.class.getResourceAsStream("usedNames.properties");
            // Without the file, the bundle stays null and nothing is logged at load time; the
            // failure only shows in later lookups.
            if(ins != null)
            {
                resourceBundle = new PropertyResourceBundle(ins);
                ins.close();
            }
        }
        catch (IOException e)
        {
            ClientLog4j.logger.error(e);
        }
    }

    /**
     * A missing key, or a missing properties file, is logged and returns "".
     */
    public static String getProperty(String strKey)
    {
        try
        {
            return resourceBundle.getString(strKey);
        }
        catch (Exception e)
        {
            ClientLog4j.logger.error(e);
            return "";
        }
    }
}
