/*
 * Turns the code inside a server error object into localized text. The code and its message
 * arguments are wrapped in a VciException and looked up in the named resource file through
 * LocaleCommonDisplay. The resulting text overwrites the object's code field in place. The lookup
 * locale comes from the current invocation's language and country, with the JVM default filling
 * any gaps.
 */
package com.taltatro.client.ui.exception;

import com.taltatro.common.exception.LocaleCommonDisplay;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.mw.InvocationUtility;

import java.util.Locale;

public class ClientExceptionHandler {
	
	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls build
	 * only one instance.
	 */
	private static ClientExceptionHandler instance = null;
	private ClientExceptionHandler() {
	}

	/**
	 * 获取类的实例
	 * 
	 * @return
	 */
	public static synchronized ClientExceptionHandler getInstance() {
		if (instance == null) {
			instance = new ClientExceptionHandler();
		}
		return instance;
	}

	/**
	 * 将VCIError中的异常原码转换成当前用户本地的信息
	 * @param vciError VCIError
	 * @param fileName 国际化资源文件
	 * @return VCIError
	 */
	public <T extends VCIError> T getClientString(T vciError, String fileName) {
		VciException exp = new VciException(vciError.code, vciError.messages);
		String str = LocaleCommonDisplay.getI18nString(exp, fileName, getClientLocale());
		// The object passed in is changed and returned, so after this call its code field holds
		// display text instead of the error code.
		vciError.code = str;
		return vciError;
	}

	/**
	 * 将VCIError中的异常原码转换成本地的信息
	 * @param vciError VCIError
	 * @param fileName 国际化资源文件
	 * @return VCIError
	 */
	public VCIError getLocalString(VCIError vciError, String fileName) {
		// These are the same steps as getClientString and use the same client locale; only the
		// declared parameter and return types differ.
		VciException exp = new VciException(vciError.code, vciError.messages);
		String str = LocaleCommonDisplay.getI18nString(exp, fileName, getClientLocale());
		vciError.code = str;
		return vciError;
	}

	/**
	 * 获得客户端的区域设置
	 * 
	 * @return Locale
	 */
	private Locale getClientLocale() {
		Locale locale = null;
		try {
			// When there is no invocation, the JVM default locale is returned unchanged.
			if (InvocationUtility.getInvocation() == null) {
				return Locale.getDefault();
			}
			String language = InvocationUtility.getInvocation().language; // 获取语言
			// A blank language or country is filled in separately from the default, so language
			// "en" with a blank country on a zh_CN default gives en_CN.
			if (language == null || language.trim().equals("")) {
				language = Locale.getDefault().getLanguage();
			}
			String country = InvocationUtility.getInvocation().country; // 获取国家地区
			if (country == null || country.trim().equals("")) {
				country = Locale.getDefault().getCountry();
			}
			locale = new Locale(language, country);
		} catch (Exception e) {
			// Any failure while reading the invocation prints the trace and falls back to the
			// default locale.
			e.printStackTrace();
			locale = Locale.getDefault();
		}
		return locale;
	}
}
