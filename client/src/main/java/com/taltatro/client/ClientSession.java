/*
 * Holds process-wide static state for the client's link to the platform: cached proxies for the
 * framework and workflow services, the time of the last reconnect, and a UI inactivity timestamp.
 * Callers get proxies through getFrameworkService or getWorkflowService. Each of these first runs
 * checkConnect, which rebuilds the connection once the configured idle span has passed. It then
 * fetches the proxy lazily and runs checkTimeOut. When the inactivity check is on and the gap
 * since the last recorded activity exceeds logon.loginovertime minutes, the getters return null;
 * otherwise each call refreshes the activity time. Expiry and relogin decisions go to a
 * replaceable IAppEventManager.
 */
package com.taltatro.client;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.interfaces.IAppEventManager;
import com.taltatro.client.common.objects.DefaultAppEventManager;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.common.resource.CommonProperties;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.workflow.WorkflowServicePrx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class ClientSession {
	
	/**
	 * 应用事件管理器接口。
	 */
	private static IAppEventManager _appEventMng = new DefaultAppEventManager();
	
	/**
	 * CORBA格式的平台服务接口。
	 */
	private static FrameworkServicePrx frameworkService = null;
	
	/**
	 * CORBA格式的工作流程服务接口。
	 */
	private static WorkflowServicePrx workflowService = null;
	
	private static Date loginTime = null;
	
	private static long min = 0;
	
	/**
	 * Whole minutes since loginTime from the latest isExpired, reset to 0 on expiry and on every
	 * refresh, so a call made while loginTime is null compares 0 and never expires.
	 */
	private static int betweenTime = 0;
	
	/**
	 * Inactivity limit in minutes; the property must hold an integer, or parseInt throws while the
	 * class is initialised.
	 */
	private static int loginovertime = Integer.parseInt(CommonProperties.getStringProperty("logon.loginovertime"));;
	
	private static boolean timeOutFlag = false;
	
	private static ThreadLocal<SimpleDateFormat> sdfTheradLocal = new ThreadLocal<SimpleDateFormat>();
	
	private static SimpleDateFormat getSimpleDateFormate() {
		SimpleDateFormat sdf = sdfTheradLocal.get();
		if( sdf == null ) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return sdf;
	}
	
	public static boolean isTimeOutFlag() {
		return timeOutFlag;
	}



	public static void setTimeOutFlag(boolean timeOutFlag) {
		ClientSession.timeOutFlag = timeOutFlag;
	}
	
	private static boolean checkClientUITimeout = false;

	public static boolean isCheckClientUITimeout() {
		return checkClientUITimeout;
	}



	public static void setCheckClientUITimeout(boolean checkClientUITimeout) {
		ClientSession.checkClientUITimeout = checkClientUITimeout;
	}



	/**
	 * Epoch millis of the last successful reInit attempt; starting at 0 makes the first
	 * checkConnect always reconnect.
	 */
	private static long latestConnectToCorbaServerTime = 0l;
	
	private static Pattern numPtn = Pattern.compile("[0-9]+");
	
	/**
	 * Idle time in milliseconds before checkConnect reconnects, read from corbaClientMaxIdle only
	 * when the trimmed value is all digits, else 72000000 ms (20 hours); a digit string too long
	 * for a long still throws here.
	 */
	private static long corbaClientIdle = ( CommonProperties.getStringProperty("corbaClientMaxIdle") != null && CommonProperties.getStringProperty("corbaClientMaxIdle").trim().length() != 0 && numPtn.matcher(CommonProperties.getStringProperty("corbaClientMaxIdle").trim()).matches() ) ? Long.parseLong(CommonProperties.getStringProperty("corbaClientMaxIdle").trim()) : 72000000l;
	
	/**
	 * Same all-digits rule with a default of 5; a value of 0 makes reInit try nothing and leave
	 * the proxies as they are.
	 */
	private static int maxTryNum = ( CommonProperties.getStringProperty("corbaConnectMaxTryNum") != null && CommonProperties.getStringProperty("corbaConnectMaxTryNum").trim().length() != 0 && numPtn.matcher(CommonProperties.getStringProperty("corbaConnectMaxTryNum").trim()).matches() ) ? Integer.parseInt(CommonProperties.getStringProperty("corbaConnectMaxTryNum").trim()) : 5;
	
	public static void reInit() {
		// Each attempt that returns drops the cached workflow proxy so it is fetched again over
		// the new connection, and the loop stops at the first non-null framework proxy; a failed
		// attempt clears both proxies and tries again.
		for(int i=0;i<maxTryNum;i++) {
			try {
				frameworkService = ServiceProvider.getFrameService();
				ClientSession.setAllToNull(false);
				ClientSession.latestConnectToCorbaServerTime = System.currentTimeMillis();
				ClientLog4j.logger.info("执行第" + (i+1) + "次与平台服务之间的连接成功！");
				if( frameworkService != null ) {
					break;
				}
			} catch (Exception e) {
				ClientLog4j.logger.error("执行第" + (i+1) + "次与平台服务之间的连接时发生错误！",e);
				e.printStackTrace();
				setAllToNull(true);
			}
		}
	}
	
	private static void setAllToNull(boolean hasRMIP) {
		if( hasRMIP ) {
			frameworkService = null;
		}
		workflowService = null;
	}
	
	private static void checkConnect() throws PLException {
		long latestConnectToCorbaServerTmpTime = System.currentTimeMillis();
		// With the default idle of 72000000 ms, a call 20 hours or more after the last reconnect
		// rebuilds the connection first.
		if(latestConnectToCorbaServerTmpTime - ClientSession.latestConnectToCorbaServerTime >= ClientSession.corbaClientIdle) {
			ClientSession.reInit();
		}		
		if( frameworkService == null ) {
			// Reached when every reInit attempt failed or returned null, so callers get an error
			// rather than a null proxy.
			throw new PLException("-10000", new String[0]);
		}
	}
	
	
/**
 * 设置应用事件管理器。
 * @param eventMng 应用事件管理器接口指针。
 */
	public static void setAppEventManager( IAppEventManager eventMng ){
		_appEventMng = eventMng;
	}
	
/**
 * 是否已经过期，即需要重新登陆。
 * @return true 需要重新登陆，返回false 不需要重新登陆。
 */
	public static boolean checkExpired(){
		if( _appEventMng != null )
			return _appEventMng.checkExpired();
		else
			return false;
	}
	
/**
 * 重新登陆，按照不同应用自行实现处理。
 */
	public static void relogin(){
		if( _appEventMng != null )
			_appEventMng.relogin();
	}
	
	
/**
 * 获取CORBA格式的平台服务接口。
 * @return CORBA格式的平台服务接口。
 */
	public static FrameworkServicePrx getFrameworkService() throws PLException{
		try{
			checkConnect();
			if( frameworkService == null ) {
				frameworkService = ServiceProvider.getFrameService();
			}
			checkTimeOut();
			return frameworkService;
		}catch( PLException ve ){
			throw ve ;
		} catch (TimeoutException e) {
			// A UI inactivity timeout is reported as a null proxy, not an exception, so callers
			// must handle null.
			return null;
		}
	}
	
/**
 * 获取CORBA格式的功能流程服务接口。
 * @return CORBA格式的功能流程服务接口。
 */
	public static WorkflowServicePrx getWorkflowService() throws PLException{
		try{
			checkConnect();
			if( workflowService == null ) {
				workflowService = ServiceProvider.getWFService();
			}
			checkTimeOut();
			return workflowService;
		}catch( PLException ve ){
			throw ve ;
		} catch (TimeoutException e) {
			return null;
		}
	}
	
	/**
	 * 判断客户端是否已超时未操作。
	 */
	public static boolean isExpired() {
		boolean res = false;
		// With the check off, nothing is timed and timeOutFlag keeps its old value.
		if( !isCheckClientUITimeout() ) {
			return false;
		}
		if( loginTime != null ) {
			// Integer division truncates: 30 minutes 59 seconds gives 30, which is not expired
			// with loginovertime 30, while 31 minutes is.
			min = (System.currentTimeMillis() - loginTime.getTime())/(60*1000);
			betweenTime = (int)min;
		}
		// 判断两个时间差，大于配置数值则返回true直接踢出登录状态
		if( betweenTime > loginovertime) {
			betweenTime = 0;
			loginTime = null;
			res = true;
		} else{
			setLoginTime();
			res = false;
		}
		setTimeOutFlag(res);
		return res;
	}
	
	private static void setLoginTime(){
		SimpleDateFormat sdf = getSimpleDateFormate();
		betweenTime = 0;
		try {
			// Formatting and reparsing with a seconds pattern drops the milliseconds from the
			// current time.
			loginTime = sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private static void checkTimeOut() throws TimeoutException {
		boolean expired = ClientSession.isExpired();
		if( expired ) {
			throw new TimeoutException("超时未操作！");
		}else {
			// isExpired already refreshed the time when the check is on; this call makes every
			// successful lookup count as activity even when the check is off.
			setLoginTime();
		}
	}

}
