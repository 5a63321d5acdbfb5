/*
 * Static helpers around java.util.Properties files. readValues loads a file and looks up several
 * keys. writeProperties merges a map into the file's current contents and writes it back.
 */
package com.taltatro.client.logon.client;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * 读写本地属性文件（如记住的用户名）
 */
public class GetOrSetProperty
{
	/**
	 * 读取属性文件中多个键的值，键不存在时为空串，文件读取失败时返回null
	 * @param filePath 文件路径
	 * @param keys 键
	 * @return 与键对应的值
	 */
	public static String[] readValues(String filePath, String[] keys)
	{
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(filePath))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Returns null instead of an array of blanks, so callers can tell an unreadable file
			// apart from missing keys.
			return null;
		}
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			values[i] = props.getProperty(keys[i], "");
		}
		return values;
	}

	/**
	 * 把键值写入属性文件，文件中的其他键保持不变
	 * @param filePath 文件路径
	 * @param values 键值
	 */
	public static void writeProperties(String filePath, Map<String, String> values)
	{
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(filePath))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			// 文件不存在时新建
		}
		// Keys in the map overwrite loaded values, and keys found only in the file are kept.
		props.putAll(values);
		try (OutputStream out = new FileOutputStream(filePath))
		{
			// store rewrites the whole file with a timestamp comment header. Comments from the old
			// file are lost, and key order is not kept.
			props.store(out, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
