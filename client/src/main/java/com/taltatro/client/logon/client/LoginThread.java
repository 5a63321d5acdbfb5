/*
 * Runs one login attempt on its own thread: an optional evaluation-mode gate, the credential
 * check, handling of the returned login state, then opening the main application and disposing the
 * login window. The evaluation gate requires the user name to be in a configured comma list, and
 * one of the local host's addresses to be in that user's configured IP list. After a check that is
 * not Error, Locked or Freeze, it starts a background extension-service loader. If configured, it
 * also starts a timer that forces a new login once the last client request is older than the
 * allowed session age. The finally block clears the loading icon and re-enables the logon button
 * on every path out of run.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.logon.base.ChangePasswordDialog;
import com.taltatro.client.logon.base.LogonHandler;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 登陆线程检查类
 */
public class LoginThread extends Thread {
	/**
	 * 登录窗口
	 */
	private Frame loginFrame = null;

	/**
	 * 登录用户名、密码
	 */
	private String userName = null;

	/**
	 * The password is held as plain text from construction and passed to checkLogin; the psText
	 * argument is not stored.
	 */
	private String password = null;

	/**
	 * 画面控制面板
	 */
	private LogonPanel logonPanel;

	/**
	 * 登录失败达到最大次数时记录被锁定的userObj对象
	 */
	private UserObject lockedUserObj = null;

	/**
	 * 角色权限客户端代理
	 */

	RightManagementClientDelegate rmcd = new RightManagementClientDelegate();

	/**
	 * 构造函数设置登录窗口、用户名、密码及登录面板
	 */
	public LoginThread(Frame frame, String userName, String password, KPasswordField psText, LogonPanel logonPanel) {
		this.loginFrame = frame;
		this.userName = userName;
		this.password = password;
		this.logonPanel = logonPanel;
	}

	/**
	 * 用户登录验证过程 执行过程如下： 1、评估模式下验证用户是否为允许的用户及本机IP是否在允许范围内
	 * 2、验证用户名、密码 3、提示登录状态信息，必要时修改密码 4、打开主程序并关闭此登录页面
	 */
	public void run() {
		try {

			// 是否启用了员工用户临时评估模式
			SystemCfgClientDelegate conf = new SystemCfgClientDelegate();
			// Only the exact string "true" enables the gate; null or any other value goes straight
			// to the credential check.
			String enable = conf.getConfigValue("evaluation.enable");

			if ("true".equals(enable)) {
				// 允许登录的三员用户
				String loginName = conf.getConfigValue("evaluation.loginUserName");

				// 如果三员用户有多个，则从配置中取出多个三员用户信息，用逗号分隔
				if (StringUtils.isBlank(loginName)) {
					VCIOptionPane.showError(loginFrame, "配置文件错误，没有配置evaluation.loginUserName");
					return;
				}

				// Entries are split on commas with no trimming, so names must be listed exactly,
				// e.g. "a,b" rather than "a, b".
				String[] loginNameArr = loginName.split(",");
				ArrayList<String> loginNameList = new ArrayList<String>(loginNameArr.length);
				Collections.addAll(loginNameList, loginNameArr);

				// 客户端的IP地址
				List<String> clientIpList = new ArrayList<String>();
				try {
					// Every address resolved for the local host name is collected, so a machine
					// with several interfaces passes if any one of its addresses is listed.
					String hostName = InetAddress.getLocalHost().getHostName();
					InetAddress[] addressArr = InetAddress.getAllByName(hostName);
					for (InetAddress inetAddress : addressArr) {
						clientIpList.add(inetAddress.getHostAddress());
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					VCIOptionPane.showError(loginFrame, "未能获取到主机名");
					return;
				}

				// 当前登录的用户名是否为三员中的一个
				if (!loginNameList.contains(userName)) {
					VCIOptionPane.showError(loginFrame, "当前登录用户非三员用户");

					// Only this rejection is written to the login log as a failed login; the other
					// gate failures just show a dialog.
					UserEntityInfo uei = new UserEntityInfo();
					uei.modules = "登录";
					uei.userName = userName;
					ServiceProvider.getLogService().saveLoginLog(false, "登入失败:当前登录用户非三员用户", uei);
					return;
				}

				// 从配置信息中取出该三员用户允许登录的IP
				String ipKey = new StringBuilder("evaluation.").append(userName).append(".ip").toString();
				String ip = conf.getConfigValue(ipKey);
				if (StringUtils.isBlank(ip)) {
					VCIOptionPane.showError(loginFrame, new StringBuilder("配置文件错误，没有配置").append(ipKey).toString());
					return;
				}

				// 多个IP用逗号分隔
				String[] ipArr = ip.split(",");
				ArrayList<String> ipList = new ArrayList<String>(ipArr.length);
				Collections.addAll(ipList, ipArr);

				// 当前机器的IP为配置的IP中的一个
				boolean ipMatch = false;
				// Matching is exact string equality on the textual address form.
				for (String clientIp : clientIpList) {
					if (ipList.contains(clientIp)) {
						ipMatch = true;
						break;
					}
				}

				if (!ipMatch) {
					VCIOptionPane.showError(loginFrame, "当前机器密级不符合密级要求");
					return;
				}
			}

			LogonHandler handler = new LogonHandler();
			LoginResult chkRes = handler.checkLogin(userName, password);

			// These three states stop the login with a message, and every other state counts as
			// authenticated and continues.
			if (chkRes.state == LoginState.Error || chkRes.state == LoginState.Locked
					|| chkRes.state == LoginState.Freeze) {
				logonPanel.clearLoadingIcon();
				logonPanel.logonButton.setEnabled(true);
				VCIOptionPane.showMessageDialog(loginFrame, getErrorMessage(chkRes));

				return;
			} else {
				// The extension loader runs on its own thread, so it does not hold up the rest of
				// this login flow.
				checkMessage();// 系统扩展
				// 会话超时自动退出检查
				startTimeoutCheckThread();
				// An expired or initial password must be changed through ChangePasswordDialog. If
				// isChanged is false afterwards, the session is logged off and run returns,
				// leaving the login window open.
				if (chkRes.state == LoginState.PWExpired || chkRes.state == LoginState.InitialPW) {
					ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(LogonApplication.frame, true,
							LogonApplication.getUserEntityObject());
					changePasswordDialog.setVisible(true);
					// 未修改密码时注销会话，留在登录窗口
					if (!changePasswordDialog.isChanged()) {
						new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).logoff();
						return;
					}
				} else if (chkRes.state != LoginState.Normal) {
					// Warning states such as PWWillExpire or PWPolicyUpdated are shown but do not
					// stop the login.
					String otherMessage = getErrorMessage(chkRes);
					if (!"".equals(otherMessage))
						VCIOptionPane.showMessageDialog(loginFrame, otherMessage);
				}

				// 获得当前用户的信息
				if (!StringUtils.isBlank(chkRes.token)) {

					// The main application opens only when checkLogin returned a non-blank token;
					// without one, the login window is still disposed below.
					UserObject userObj = handler.getUserObject(userName);

					logonPanel.saveUserName();
					// 设置当前登录用户名
					LogonFrame.userName = userObj.getUserName();
					new LogonApplication(userObj);
				}
				loginFrame.dispose();
				return;
			}

		} catch (Exception ex) {
			ex.printStackTrace();

			// 没有记录被锁定用户时才显示详细的排查提示
			if (lockedUserObj == null && ex instanceof PLException) {
				PLException verror = (PLException) ex;
				String key = String.valueOf(verror.code);
				String message = LocaleDisplay.getI18nString(key, "RMIPFramework", loginFrame.getLocale());
				message += "\n请从以下几个方面进行排查：\n1、检查数据库服务器是否正常启动、运行"
						+ "\n2、检查服务器端系统是否正常启动、运行\n3、检查服务器端数据库连接、配置是否正确"
						+ "\n4、检查服务器端数据库连接池、会话（Session）连接是否正常";

				VCIOptionPane.showError(loginFrame, message);

				return;
			}
			// Exceptions that are neither PLException nor VciException only reach the stack trace
			// output, with no dialog.
			if (ex instanceof VciException) {
				VCIOptionPane.showError(loginFrame, "RMIPFramework", (VciException) ex);
			}
		} finally {

			// 取消等待登录的徽标。

			logonPanel.clearLoadingIcon();
			logonPanel.logonButton.setEnabled(true);

		}

	}

	private String getErrorMessage(LoginResult chkRes) {
		String message = "";
		// Maps each state to a display string. auxInfo carries the remaining retries for Error and
		// the lock minutes for Locked, and is left out when negative. For example, Error with
		// auxInfo 2 appends a retry count of 2, while -1 leaves only the base text.
		switch (chkRes.state) {
		case Normal:
			message = "登录成功";
			break;
		case Error:
			message = "输入信息错误，";
			if (chkRes.auxInfo > -1) {
				message += "还能重试【" + chkRes.auxInfo + "】次。";
			}
			break;
		case Freeze:
			message = "账号被冻结，禁止登录";
			break;
		case Locked:
			message = "登录错误次数过多，账号被锁定，";
			if (chkRes.auxInfo > -1) {
				message += "锁定【" + chkRes.auxInfo + "】分钟。";
			}
			break;
		case InitialPW:
			message = "账号密码为初始密码，需要修改后才能登录";
			break;
		case PWWillExpire:
			message = "密码将过期";
			break;
		case PWExpired:
			message = "密码已过期";
			break;
		case PWPolicyUpdated:
			message = "密码策略已经修改，需修改账号密码";
			break;
		case Other:
			message = "未知错误信息";
			break;
		default:
			message = "未知错误信息";
			break;
		}
		return message;
	}

	/**
	 * 加载配置的扩展服务并调用其showMessage方法
	 */
	private void checkMessage() {
		// With extendservicecount N, the thread reads class names from keys extendservice0 through
		// extendservice(N-1). It creates each one with its no-argument constructor and calls its
		// declared showMessage method. A failing entry is printed and the loop moves on to the
		// next.
		Thread t2 = new Thread() {
			public void run() {
				String timeCountstr = "";
				try {
					timeCountstr = ClientSession.getFrameworkService().getConfigValue("extendservicecount");
				} catch (PLException e1) {
					e1.printStackTrace();
				}

				// A missing count, or a lookup that threw, leaves the string null or empty, and
				// nothing is loaded.
				if (timeCountstr == null || timeCountstr.length() == 0)
					return;
				int timeCount = Integer.parseInt(timeCountstr);
				if (timeCount < 1)
					return;

				String service = null;
				Class<?> cl;

				for (int i = 0; i < timeCount; i++) {
					try {
						service = ConfigUtils.getConfigValue("extendservice" + i);
						cl = Class.forName(service);
						Object obj = cl.newInstance();
						cl.getDeclaredMethod("showMessage").invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		t2.start();
	}

	/**
	 * 进行检查进行超时退出
	 */
	private void startTimeoutCheckThread() {
		try {
			// Session checking is on only when sessionTimeOutCheck is exactly "true", and each
			// missing key falls back to the default passed in.
			String isSessionTimeOutCheck = getAppConfigDetVal("sessionTimeOutCheck", "false");
			if ("true".equals(isSessionTimeOutCheck)) {// 进行超时退出检查
				long timeOutInterval = Long.valueOf(getAppConfigDetVal("TimeOutInterval", "10"));
				// With the defaults, an interval of 10 seconds gives 10000 ms between checks, and
				// a maximum age of 10 minutes gives 600000 ms.
				long timeOutIntervalMillis = timeOutInterval * 1000L;// 每次检查的时间间隔转换为毫秒
				long sessionAliveMax = Long.valueOf(getAppConfigDetVal("sessionAliveMax", "10"));// 最大生存时长，单位为分钟
				final long sessionAliveMaxMillis = sessionAliveMax * 60 * 1000;// 最大存活时长转换为毫秒

				Timer tm = new Timer();
				// The first check runs at once (delay 0) and then every interval. With the 600000
				// ms default, a last request 601000 ms ago makes span exceed the limit and
				// triggers a new login.
				tm.schedule(new TimerTask() {
					// Once set, any later run of this task returns immediately.
					boolean running = false;// 已触发重新登录后不再重复处理

					public void run() {
						if (running) {
							return;
						}

						long clientLastRequestTS = Long.valueOf(ClientContextVariable.getClientLastRequestTS());
						// 获取当前时间
						long now = System.currentTimeMillis();
						long span = now - clientLastRequestTS;
						if (span > sessionAliveMaxMillis) {
							running = true;
							// Cancelling the timer stops further checks before the re-login
							// message is shown.
							tm.cancel();
							relogin(ClientContextVariable.getFrame());

						}

						return;
					}

				}, 0, timeOutIntervalMillis);

			}

		} catch (Throwable e) {
			// Any failure while reading the config or parsing a value leaves the timeout check off
			// for this session, instead of failing the login.
			e.printStackTrace();
		}
	}

	/*
	 * 会话超时，重新登录
	 */
	private void relogin(Frame frame) {
		// Tells the user, hides the frame, logs the session off, clears the cached user and role
		// rights, then reopens the login UI through LogonApplication.show. A VciException from
		// logoff is only printed, so the reset still completes.
		VCIJOptionPane.showMessage(frame, "会话已过期，请重新登录！");
		frame.setVisible(false);
		frame = null;
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).logoff();
		} catch (VciException e) {
			e.printStackTrace();
		}
		LogonApplication.userEntityObject = null;
		LogonApplication.currentUserRoleRights = null;
		String[] args = new String[0];
		LogonApplication.show(args);
	}

	/*
	 * 获取关键字的值，若参数表在数据库中找不到此关键字的值，就返回默认值
	 */
	private String getAppConfigDetVal(String key, String defVal) throws VciException {
		String res = "";

		AppConfigDetailClientDelegate acdDel = new AppConfigDetailClientDelegate(
				LogonApplication.getUserEntityObject());
		AppConfigDetailObject acdObj = acdDel.getAppConfigDetailByKey(key);

		// 如果参数表配置中没有此关键字记录,就取默认值
		if (acdObj == null || "".equals(acdObj.getId())) {
			res = defVal;
		} else {
			res = acdObj.getValue();
		}

		return res;
	}

}
