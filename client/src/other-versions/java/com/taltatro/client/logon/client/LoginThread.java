/*
 * Runs one logon attempt off the event thread. In evaluation mode it first checks the user name
 * and this machine's addresses against system configuration. It then authenticates through
 * LogonHandler.checkLogin with the local IP. On success it builds the LogonApplication, closes the
 * logon frame, starts a thread for extension-service messages and an optional session-timeout
 * timer, and then shows any extra message or a password-change dialog. Every early return and
 * exception falls through the finally block, which clears the panel's loading icon and re-enables
 * its logon button.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.logon.base.ChangePasswordDialog;
import com.taltatro.client.logon.base.LogonHandler;
import com.taltatro.client.logon.base.LogonResult;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.mw.ClientContextVariable;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class LoginThread extends Thread {

	private Frame loginFrame = null;

	private String userName = null;

	private String password = null;

	private LogonPanel logonPanel;

	private UserObject lockedUserObj = null;
	public LoginThread(Frame frame, String userName, String password, KPasswordField psText, LogonPanel logonPanel) {
		this.loginFrame = frame;
		this.userName = userName;
		this.password = password;
		this.logonPanel = logonPanel;
	}

	// Returns the local host address, or 127.0.0.1 if the host cannot be resolved
	private String getIPAddress() {
		// This fallback is returned when InetAddress.getLocalHost cannot resolve the machine.
		String ip = "127.0.0.1";
		InetAddress ad;
		try {
			ad = InetAddress.getLocalHost();
			ip = ad.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}

	RightManagementClientDelegate rmcd = new RightManagementClientDelegate();

	public void run() {
		try {
			// Evaluation mode: only configured users may log in, and only from configured IPs
			SystemCfgClientDelegate conf = new SystemCfgClientDelegate();
			// Only the exact string "true" turns the gate on; any other value, including null,
			// goes straight to normal authentication.
			String enable = conf.getConfigValue("evaluation.enable");
			if("true".equals(enable)) {
				String loginName = conf.getConfigValue("evaluation.loginUserName");
				if(StringUtils.isBlank(loginName)) {
					VCIOptionPane.showError(loginFrame, "\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\uff0c\u6ca1\u6709\u914d\u7f6eevaluation.loginUserName");
					return ;
				} else {
					// The allowed names are a comma-separated list compared exactly, so a space
					// after a comma becomes part of the next name.
					String[] loginNameArr = loginName.split(",");
					ArrayList<String> loginNameList = new ArrayList<>(loginNameArr.length);
					Collections.addAll(loginNameList, loginNameArr);

					List<String> clientIpList = new ArrayList<>() ;
					try {
						// Every address bound to the host name is collected, because the IP check
						// below accepts a match on any of them; failing to resolve the host aborts
						// the attempt.
						String hostName = InetAddress.getLocalHost().getHostName();
						InetAddress[] addressArr = InetAddress.getAllByName(hostName);
						for (InetAddress inetAddress : addressArr) {
							clientIpList.add(inetAddress.getHostAddress()) ;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
						VCIOptionPane.showError(loginFrame, "\u672a\u80fd\u83b7\u53d6\u5230\u4e3b\u673a\u540d");
						return;
					}

					// A rejected user is recorded through savelogfail, using the first collected
					// address or the loopback default when none was found.
					if(!loginNameList.contains(userName)) {
						VCIOptionPane.showError(loginFrame, "\u5f53\u524d\u767b\u5f55\u7528\u6237\u975e\u4e09\u5458\u7528\u6237");

						UserEntityInfo uei = new UserEntityInfo();
						uei.ip = (clientIpList.size() > 0) ?clientIpList.get(0) : "127.0.0.1";// one address is enough here
						uei.modules = "\u767b\u5f55";
						uei.userName = userName ;
						ClientSession.getFrameworkService().savelogfail("\u767b\u5165\u5931\u8d25:\u5f53\u524d\u767b\u5f55\u7528\u6237\u975e\u4e09\u5458\u7528\u6237", uei);
						return;
					}

					// The allowed addresses are looked up per user: user name admin reads the key
					// evaluation.admin.ip.
					String ipKey = "evaluation."+userName+".ip" ;
					String ip = conf.getConfigValue(ipKey);
					if(StringUtils.isBlank(ip)) {
						VCIOptionPane.showError(loginFrame, "\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\uff0c\u6ca1\u6709\u914d\u7f6e"+ipKey);
						return ;
					} else {
						String[] ipArr = ip.split(",");
						ArrayList<String> ipList = new ArrayList<>(ipArr.length);
						Collections.addAll(ipList, ipArr);

						// If the client has several addresses, one match is enough
						boolean ipMatch = false ;
						for (String clientIp : clientIpList) {
							if(ipList.contains(clientIp)) {
								ipMatch = true ;
								break ;
							}
						}
						if(!ipMatch) {
							VCIOptionPane.showError(loginFrame, "\u5f53\u524d\u673a\u5668\u5bc6\u7ea7\u4e0d\u7b26\u5408\u5bc6\u7ea7\u8981\u6c42");
							return ;
						}
					}
				}
			}
			// This single local address is what checkLogin receives, separate from the address
			// list used by the evaluation gate.
			String clientIP = getIPAddress();
			LogonHandler logonHandler= new LogonHandler();
			LogonResult chkRes = logonHandler.checkLogin(this.userName, this.password, clientIP);
			// A failed check only shows the handler's message; the finally block also resets the
			// icon and button.
			if(!chkRes.isSuccess()){

					logonPanel.clearLoadingIcon();
					logonPanel.logonButton.setEnabled(true);
					VCIOptionPane.showMessageDialog(loginFrame, chkRes.getMessage());

				return;
			}
			UserObject userObj = chkRes.getLogonedUserObject();
			// Construction of LogonApplication must come before startTimeoutCheckThread, whose
			// config lookups go through LogonApplication.getUserEntityObject().
			logonPanel.saveUserName();
			LogonFrame.userName = userObj.getUserName();
			new LogonApplication(userObj);
			loginFrame.dispose();
			checkMessage();
			startTimeoutCheckThread();
			String otherMessage = chkRes.getOtherMessage();
			if (!"".equals(otherMessage)) {
				VCIOptionPane.showMessageDialog(loginFrame, otherMessage);
			}
			if (chkRes.isNeedChangePassword()) {
				ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(LogonApplication.frame, true, LogonApplication.getUserEntityObject());
				changePasswordDialog.setVisible(true);
			}

		} catch (Exception vex) {
			vex.printStackTrace();

			// For a VCIError, the numeric code is the key into the RMIPFramework bundle, and four
			// fixed hint lines are appended to that text.
			if(lockedUserObj == null && vex instanceof VCIError) {
				VCIError verror = (VCIError) vex ;
				String key = String.valueOf(verror.code);
				String message = LocaleDisplay.getI18nString(key, "RMIPFramework", loginFrame.getLocale());
				message += "\n\u8bf7\u4ece\u4ee5\u4e0b\u51e0\u4e2a\u65b9\u9762\u8fdb\u884c\u6392\u67e5\uff1a" ;
				message += "\n1\u3001\u68c0\u67e5\u6570\u636e\u5e93\u670d\u52a1\u5668\u662f\u5426\u6b63\u5e38\u542f\u52a8\u3001\u8fd0\u884c" ;
				message += "\n2\u3001\u68c0\u67e5\u670d\u52a1\u5668\u7aef\u7cfb\u7edf\u662f\u5426\u6b63\u5e38\u542f\u52a8\u3001\u8fd0\u884c" ;
				message += "\n3\u3001\u68c0\u67e5\u670d\u52a1\u5668\u7aef\u6570\u636e\u5e93\u8fde\u63a5\u3001\u914d\u7f6e\u662f\u5426\u6b63\u786e" ;
				message += "\n4\u3001\u68c0\u67e5\u670d\u52a1\u5668\u7aef\u6570\u636e\u5e93\u8fde\u63a5\u6c60\u3001\u4f1a\u8bdd\uff08Session\uff09\u8fde\u63a5\u662f\u5426\u6b63\u5e38";
				VCIOptionPane.showError(loginFrame, message);
				return ;
			}
			// A VCIException is shown with the RMIPFramework bundle; any other exception is only
			// printed.
			if (vex instanceof VCIException) {
				VCIOptionPane.showError(loginFrame, "RMIPFramework", (VCIException) vex);
			}

		}finally{
			// Because this runs after every return path, including the evaluation-gate rejections,
			// the user can always press logon again.
			logonPanel.clearLoadingIcon();
			logonPanel.logonButton.setEnabled(true);
		}
	}

	private void checkMessage() {
		// Extension services run on their own thread so that loading them does not hold up this
		// one. With a count of 2, the classes named by extendservice0 and extendservice1 are
		// instantiated through their no-argument constructors, and their showMessage method is
		// called. A failing service is printed and the loop moves on to the next one.
		Thread t2 = new Thread(){
			public void run(){
				String timeCountstr="";
				try {
					timeCountstr = ClientSession.getFrameworkService().getConfigValue("extendservicecount");
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				if (timeCountstr == null || timeCountstr.length() == 0) {
					return;
				}
				// A non-numeric count throws NumberFormatException here, which ends this helper
				// thread without loading any service.
				int timeCount=Integer.parseInt(timeCountstr);
				if (timeCount < 1) {
					return;
				}
				String service = null;
				for (int i = 0; i < timeCount; i++) {
					try {
						service = ConfigUtils.getConfigValue("extendservice" + i);
						@SuppressWarnings("rawtypes")
						Class cl = Class.forName(service);
						Object obj = (Object)cl.newInstance();
						// getDeclaredMethod finds only a showMessage declared on the class itself,
						// not one inherited from a superclass.
						Method met = cl.getDeclaredMethod("showMessage");
						met.invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		t2.start();
	}

	/**
	 * Starts a timer that checks whether the session has timed out.
	 */
	private void startTimeoutCheckThread() {

		try {
			String isSessionTimeOutCheck = getAppConfigDetVal("sessionTimeOutCheck", "false");
			// Timeout check is off unless configured
			if ("true".equals(isSessionTimeOutCheck)) {
				// The interval is configured in seconds, so the default of 10 gives a 10000 ms
				// check period.
				long timeOutInterval = Long.valueOf(getAppConfigDetVal("TimeOutInterval", "10"));
				long timeOutIntervalMillis = timeOutInterval * 1000;
				// Session lifetime in minutes
				long sessionAliveMax = Long.valueOf(getAppConfigDetVal("sessionAliveMax", "10"));
				// The lifetime is configured in minutes, so the default of 10 allows 600000 ms of
				// inactivity.
				long sessionAliveMaxMillis = sessionAliveMax * 60 * 1000;

				Timer tm = new Timer();
				// A delay of 0 makes the first check run immediately, and later checks repeat
				// every timeOutIntervalMillis.
				tm.schedule(new TimerTask() {
					boolean running = false;

					public void run() {
						// The running flag and tm.cancel together make relogin happen at most once
						// per timer.
						if (running) {
							return;
						}

						long clientLastRequestTS = Long.valueOf(ClientContextVariable.getClientLastRequestTS());
						long now = System.currentTimeMillis();
						// Example: a last request 700000 ms ago exceeds a 600000 ms limit, so the
						// session is treated as expired.
						long span = now - clientLastRequestTS;
						if (span > sessionAliveMaxMillis) {
							running = true;
							tm.cancel();
							relogin(ClientContextVariable.getFrame());
						}

					}
				}, 0, timeOutIntervalMillis);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles an expired session: hides the frame and shows the logon again.
	 *
	 * @param frame
	 */
	private void relogin(Frame frame) {
		// This runs on the Timer thread. The logout log is written before userEntityObject is
		// cleared, because writeLogouLog reads that object.
		VCIJOptionPane.showMessage(frame, "\u4f1a\u8bdd\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01");
		frame.setVisible(false);
		frame = null;
		writeLogouLog();
		LogonApplication.userEntityObject = null;
		LogonApplication.currentUserRoleRights = null;
		LogonApplication.show(new String[0]);
	}

	/**
	 * Writes the logout log entry.
	 */
	private void writeLogouLog() {
		String message = "\u767b\u51fa";
		// The log entry is attributed to LogonPanel by setting its class name as the module before
		// saving.
		LogonApplication.getUserEntityObject().setModules(LogonPanel.class.getName());
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).savelog(message);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * Returns the application config value for a key, or the default if it is not set.
	 *
	 * @param key
	 * @param defVal
	 * @return
	 */
	private String getAppConfigDetVal(String key, String defVal) throws VCIException {
		String res = "";
		AppConfigDetailClientDelegate acdDel = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
		AppConfigDetailObject acdObj = acdDel.getAppConfigDetailByKey(key);
		// A missing object or an empty id falls back to defVal, so an unset sessionTimeOutCheck
		// reads as "false".
		if (acdObj == null || "".equals(acdObj.getId())) {
			res = defVal;
		} else {
			res = acdObj.getValue();
		}
		return res;
	}
}
