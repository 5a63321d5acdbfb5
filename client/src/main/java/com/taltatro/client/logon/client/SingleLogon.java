/*
 * Offers checks for single logon: whether a user name exists on the server, decrypting an input
 * with the configured encrypt.key, and whether a supplied timestamp lies within a number of
 * minutes of now. Errors are printed and turned into false or an empty string.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.EncryptData;
import com.taltatro.common.exception.VciException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleLogon
{

	/**
	 * A user counts as existing only if the returned object has a non-null, non-empty id. A
	 * VciException yields false.
	 */
	public boolean verifyUserExist(String userName)
	{
		boolean isExist = false;
		try
		{
			UserObject userObject = new RightManagementClientDelegate().getUserObjToLock(userName);
			if (userObject != null && userObject.getId() != null && !userObject.getId().equals(""))
			{
				isExist = true;
			}
		}
		catch (VciException e)
		{
			e.printStackTrace();
		}
		return isExist;
	}

	public String getDecryptData(String input)
	{
		// Without a configured key, an empty string is returned and the input is not decrypted.
		String key = ConfigUtils.getConfigValue("encrypt.key");
		if (key != null && !key.equals(""))
		{
			EncryptData data = new EncryptData(key);
			return data.decrypt(input);
		}
		return "";
	}

	/**
	 * 判断单点登录传入的时间与当前时间的间隔是否在有效时间内
	 * @param inputTime 单点登录传入的时间串
	 * @param dateFormat 时间串格式
	 * @param spaceValue 有效时间，单位为分钟
	 * @return 是否有效
	 */
	public boolean isLogonValidByTime(String inputTime, String dateFormat, int spaceValue)
	{
		boolean isValid = false;
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
			Date itime = formatter.parse(inputTime);
			Date ctime = new Date();
			long timeSpan = ctime.getTime() - itime.getTime();
			// The window applies in both directions. With spaceValue 5 the limit is 300000 ms, so
			// a time four minutes in the past or the future is valid. A parse failure returns
			// false.
			if (timeSpan >= 0 && timeSpan <= spaceValue * 60 * 1000)
			{
				return true;
			}
			else if (timeSpan < 0 && -timeSpan <= spaceValue * 60 * 1000)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isValid;
	}

	/**
	 * Prints the check for a fixed time string with a five-minute window.
	 */
	public static void main(String[] args)
	{
		SingleLogon logon = new SingleLogon();
		boolean is = logon.isLogonValidByTime("2013-03-28 16:02:00", "yyyy-MM-dd HH:mm:ss", 5);
		System.out.println(is);
	}
}
