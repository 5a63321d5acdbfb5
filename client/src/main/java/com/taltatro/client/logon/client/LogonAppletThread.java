/*
 * Runs one login attempt on its own thread. LogonHandler.checkLogin validates the credentials, and
 * a rejected state or missing token ends with a message. An initial or expired password opens the
 * modal ChangePasswordDialog. Only after a successful check, plus a successful change when one was
 * required, does it save the user name, set LogonFrame.userName and construct LogonApplication.
 * The finally block clears the loading icon and re-enables the logon button on every path,
 * including early returns.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.ChangePasswordDialog;
import com.taltatro.client.logon.base.LogonHandler;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.LoginState;

import netscape.javascript.JSObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 浏览器中登录面板的登录线程：验证用户名、密码，成功后打开客户端主窗口
 */
public class LogonAppletThread extends Thread
{
	/**
	 * 登录面板所在的浏览器窗口
	 */
	private JSObject win = null;
	private String userName = null;
	private String password = null;
	private LogonAppletPanel logonPanel = null;

	public LogonAppletThread(JSObject win, String userName, String password, KPasswordField psText, LogonAppletPanel logonPanel)
	{
		this.win = win;
		this.userName = userName;
		this.password = password;
		this.logonPanel = logonPanel;
	}

	public void run()
	{
		try
		{
			LogonHandler handler = new LogonHandler();
			LoginResult chkRes = handler.checkLogin(userName, password);
			// A blank token counts as failure even when the state is not one of the error states.
			if (chkRes.state == LoginState.Error || chkRes.state == LoginState.Locked
					|| chkRes.state == LoginState.Freeze || StringUtils.isBlank(chkRes.token))
			{
				String message = "用户名或密码错误！";
				// Locked and Freeze get their own messages; every other failure shows the
				// wrong-credentials text.
				if (chkRes.state == LoginState.Locked)
				{
					message = "登录错误次数过多，账号被锁定！";
				}
				else if (chkRes.state == LoginState.Freeze)
				{
					message = "账号被冻结，禁止登录！";
				}
				VCIOptionPane.showMessage(logonPanel, message);
				return;
			}
			if (chkRes.state == LoginState.PWExpired || chkRes.state == LoginState.InitialPW)
			{
				ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(logonPanel.frame, true,
						LogonApplication.getUserEntityObject());
				// The dialog is modal, so setVisible blocks this thread until it closes, after
				// which isChanged reports the outcome.
				changePasswordDialog.setVisible(true);
				// 未修改密码时注销会话，留在登录面板
				if (!changePasswordDialog.isChanged())
				{
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).logoff();
					return;
				}
			}
			// The user record is fetched by name here, after any password change has been saved.
			UserObject userObj = handler.getUserObject(userName);
			logonPanel.saveUserName();
			LogonFrame.userName = userObj.getUserName();
			new LogonApplication(userObj);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any exception, including a failed application start, is reported with its message,
			// and the user stays on the logon panel.
			VCIOptionPane.showError(logonPanel, "登录失败：" + ex.getMessage());
		}
		finally
		{
			logonPanel.clearLoadingIcon();
			logonPanel.logonButton.setEnabled(true);
		}
	}
}
