/*
 * Loads classpath.properties once, in a static initializer, and serves its values by key through
 * getProperty. Load errors are logged, and if the resource is absent the bundle stays null.
 */
package com.taltatro.client.omd.inter;

import com.taltatro.client.common.ClientLog4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * properties文件读取
 */
public class ClasspathConfig
{
    private static PropertyResourceBundle resourceBundle = null;
    static
    {
        try
        {
            if (resourceBundle == null)
            {
                // The name is relative, so the file is looked up in this class's own package on
                // the classpath.
                InputStream ins = ClasspathConfig.class.getResourceAsStream("classpath.properties");
                if(ins != null)
                {
                    resourceBundle = new PropertyResourceBundle(ins);
                }
            }
        }
        catch (IOException e)
        {
            ClientLog4j.logger.error(e);
        }
        catch (Exception e)
        {
            ClientLog4j.logger.error(e);
        }
    }
    /**
     * Any failure, such as a missing key or no loaded bundle, is logged and yields an empty
     * string.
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
