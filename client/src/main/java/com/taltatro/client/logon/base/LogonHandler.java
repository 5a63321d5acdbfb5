/*
 * Checks a user's credentials and fetches the user record through RightManagementClientDelegate,
 * building a fresh UserEntityObject for each call that carries the user name and a localized
 * module label. The public checkLogin and checkLoginForBS overloads all end in the protected
 * four-argument checkLogin, which a subclass can override. The two-argument form passes true for
 * pwdStagVerify, and checkLoginForBS passes true for forBS. Localized text comes from the
 * RMIPFramework bundle under the default locale.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.DataSourceInfo;
import com.taltatro.corba.framework.data.LoginResult;

import java.util.Locale;

public class LogonHandler { 
	
	private String getI18n(String key) {
		return LocaleDisplay.getI18nString(key, "RMIPFramework", Locale
				.getDefault());
	}

	/**
	 * Prefixes the key with the runtime class's simple name, so here "logonModule" becomes
	 * "LogonHandler.logonModule"; a subclass would look its keys up under its own name.
	 */
	private String getThisI18n(String key) {
		return getI18n(this.getClass().getSimpleName() + "." + key);
	}
 
	/*
	 * 判断用户是否可登录
	 */
	public LoginResult checkLogin(String userName, String passWord) throws PLException, VciException {
		return checkLogin(userName, passWord, true);
	}
	
	public LoginResult checkLogin(String userName, String passWord, boolean pwdStagVerify) throws PLException , VciException {
		return checkLogin(userName, passWord, pwdStagVerify, false);
	}
	
	public	LoginResult checkLoginForBS(String userName, String passWord,
			boolean pwdStagVerify) throws PLException, VciException {
		return checkLogin(userName, passWord, pwdStagVerify, true);
	}

	/**
	 * Builds a new delegate per call, scoped to an entity for the same user name, and returns
	 * whatever the delegate finds for that name.
	 */
	public UserObject getUserObject(String userName) throws VciException {
		RightManagementClientDelegate rmcd = new RightManagementClientDelegate(getUserEntityObject( userName));
		return rmcd.getUserObjectByUserName(userName);
	}
	/*
	 * 判断用户是否可登录
	 */
	protected LoginResult checkLogin(String userName, String passWord,
			boolean pwdStagVerify, boolean forBS) throws PLException,
			VciException {
		RightManagementClientDelegate rmcd = new RightManagementClientDelegate(getUserEntityObject( userName));
		return	rmcd.checkLogin(userName, passWord);
	}
	
	/**
	 * Each delegate is constructed with this entity; the module label is looked up again on every
	 * call rather than cached.
	 */
	private	UserEntityObject getUserEntityObject(String userName){
		UserEntityObject obj=new UserEntityObject();
		obj.setUserName(userName);
		obj.setModules(getThisI18n("logonModule"));
		return obj;
	}

	private boolean checkLogSpaced() throws PLException, VciException {
		final DataSourceInfo dsInfo = ClientSession.getFrameworkService()
				.getDataSourceInfo();

		AppConfigDetailClientDelegate acdc = new AppConfigDetailClientDelegate(
				null);
		final AppConfigDetailObject logMaxCount = acdc
				.getAppConfigDetailByKey("LogMaxCount");
		String logMaxCountValue = logMaxCount.getValue();
		if (logMaxCountValue.equals("") || logMaxCountValue.length() < 1) {
			logMaxCountValue = "100000";
		}
		String logCount = dsInfo.pllogCount;
		float logRate = Float.parseFloat(logCount)
				/ Float.parseFloat(logMaxCountValue);
		if (logRate >= 0.9) {
			return true;
		}
		return false;
	}
}
