/*
 * Builds a Swing logon form with user-name and password fields, a save-password check box, a
 * status label and logon and cancel buttons on a GridBagLayout. The constructor first reads the
 * logon.saveBut setting to decide whether the check box is offered, then prefills the fields from
 * vcicode.properties in the user's home directory. Enter in either field, or the logon button,
 * validates the input and starts a LoginThread with the credentials and this panel. saveUserName
 * writes the name, and the password only when the box is ticked, back to the same file. Cancel
 * exits the JVM or disposes the frame, depending on iTag.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJCheckBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class LogonPanel extends JPanel
{
	private static final long serialVersionUID = 4361687524661657762L;

	private VCIJLabel userNameLabel = new VCIJLabel();

	private VCIJLabel passwordLabel = new VCIJLabel();

	private KTextField userNameText = new KTextField();

	protected KPasswordField psText = new KPasswordField();

	private VCIJCheckBox isSave = new VCIJCheckBox();

	protected VCIJLabel loginLabel = new VCIJLabel();

	public VCIJButton logonButton = new VCIJButton();

	private VCIJButton cancelButton = new VCIJButton();

	protected Frame frame = null;

	//表示是在登录界面或是弹出窗口登录界面启动,0表示在登录界面,非0表示在弹出窗口界面
	private int iTag = 0;

	/**
	 * Starts as true and is replaced from configuration. It also decides whether a saved password
	 * is put back into the password field.
	 */
	private Boolean isSaveShow = true; //是否显示保存按钮

	public LogonPanel(Frame frame, int iTag)
	{
		try
		{
			// Any Throwable lands in the catch, including the one thrown when getConfigValue
			// returns null and equalsIgnoreCase is called on it. In that case the box stays shown.
			try
			{
				//设置保存按钮的是否显示
				isSaveShow = new SystemCfgClientDelegate(new UserEntityObject("", "")).getConfigValue("logon.saveBut").equalsIgnoreCase("on");
			}
			catch (Throwable e)
			{
				isSaveShow = true;
				e.printStackTrace();
				System.out.println("从配置Server端配置文件中读取 logon.saveBut 的配置值时发生错误，此时按默认值 true进行处理！\n" + e.toString());
			}
			this.frame = frame;
			this.iTag = iTag;
			// Must come after isSaveShow is settled, because init calls setUserName, which reads
			// that flag.
			init();
			setOpaque(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets localized texts, icons and fixed sizes, then prefills from the properties file. It then
	 * places the widgets in a five-row grid and wires each text field and button to its handler.
	 */
	private void init() throws Exception
	{
		String nameText = LocaleDisplay.getI18nString("rmip.framework.logon.name", "RMIPFramework", getLocale());
		userNameLabel.setText(nameText);
		userNameLabel.setIcon(new BundleImage().createImageIcon("group.png"));
		userNameLabel.setMinimumSize(new Dimension(80, 30));
		userNameLabel.setPreferredSize(new Dimension(80, 30));
		userNameText.setMinimumSize(new Dimension(200, 30));
		userNameText.setPreferredSize(new Dimension(200, 30));

		String passwordText = LocaleDisplay.getI18nString("rmip.framework.logon.password", "RMIPFramework", getLocale());
		passwordLabel.setText(passwordText);
		passwordLabel.setIcon(new BundleImage().createImageIcon("password.gif"));
		passwordLabel.setMinimumSize(new Dimension(80, 30));
		passwordLabel.setPreferredSize(new Dimension(80, 30));
		psText.setMinimumSize(new Dimension(200, 30));
		psText.setPreferredSize(new Dimension(200, 30));

		String isSaveText = LocaleDisplay.getI18nString("rmip.framework.logon.isSave.password", "RMIPFramework", getLocale());
		isSave.setText(isSaveText);

		String saveText = LocaleDisplay.getI18nString("rmip.framework.logon.button.logon", "RMIPFramework", getLocale());
		String cancelText = LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale());

		logonButton.setText(saveText);
		cancelButton.setText(cancelText);
		logonButton.setIcon(new BundleImage().createImageIcon("ok.gif"));
		logonButton.setPreferredSize(new Dimension(100, 30));
		cancelButton.setIcon(new BundleImage().createImageIcon("cancel.gif"));
		cancelButton.setPreferredSize(new Dimension(100, 30));

		loginLabel.setMinimumSize(new Dimension(280, 30));
		loginLabel.setPreferredSize(new Dimension(280, 30));

		// Runs before the visibility block below. When saving is off, the block then clears any
		// selection that setUserName made.
		setUserName();

		Border border = BorderFactory.createEmptyBorder(20, 40, 10, 40);
		GridBagLayout gridBagLayout = new GridBagLayout();

		this.setLayout(gridBagLayout);
		this.setBorder(border);
		this.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(userNameText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(psText, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		this.add(isSave, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		// Row 3 spans both columns and holds the status label, whose icon is switched between the
		// loading and blank images.
		this.add(loginLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		Panel btnPanel = new Panel();
		// Only this cell has non-zero weights, so all extra space in the panel goes to the button
		// row.
		this.add(btnPanel, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 0));
		btnPanel.add(logonButton);
		btnPanel.add(cancelButton);
		//配置项 logon.saveBut 的值不为 on 时隐藏保存密码选项并取消勾选
		if (isSaveShow)
		{
			isSave.setVisible(true);
		}
		else
		{
			isSave.setVisible(false);
			// Keeping the box unticked also makes saveUserName write an empty password.
			isSave.setSelected(false);
		}
		userNameText.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				userNameText_actionPerformed(e);
			}
		});
		psText.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				passwordText_actionPerformed(e);
			}
		});
		logonButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				logonButton_actionPerformed(e);
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_actionPerformed(e);
			}
		});
		this.requestFocus();
	}

	/**
	 * 返回当前操作系统使用的路径分隔符
	 */
	public static String hanlderOS()
	{
		// Starts from a backslash and swaps it to a forward slash unless os.name begins with
		// "Win". For example, "Linux" gives "/".
		String strNewFileName = "\\";
		String osStr = System.getProperty("os.name");
		if (!osStr.startsWith("Win"))
		{
			strNewFileName = strNewFileName.replace('\\', '/');
		}
		return strNewFileName;
	}

	/**
	 * Reads currentUserName and currentUserPassword from vcicode.properties in the home directory,
	 * creating an empty file first if none exists. The result is indexed as name then password.
	 */
	private void setUserName()
	{
		/**
		 * 获取路径，此处目的每次登陆操作要将用户名密码写入到 这个目录下面的配置文件中
		 */

		String path = System.getProperty("user.home");
		// Falls back to user.homepath only when user.home is unset.
		if (path == null)
		{
			path = System.getProperty("user.homepath");
		}
		File file = new File(path, "vcicode.properties");
		if (!file.exists())
		{
			try
			{
				// A failure here is only printed, and reading still goes ahead with the same path.
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		String filePath = file.getAbsolutePath();

		String[] userNames = GetOrSetProperty.readValues(filePath, new String[] { "currentUserName", "currentUserPassword" });
		if (userNames != null)
		{
			userNameText.setText(userNames[0]);
			// The password is restored only when saving is allowed. The box is ticked only when a
			// non-empty password was stored.
			if (userNames[1] != null && isSaveShow)
			{
				psText.setText(userNames[1]);
				isSave.setSelected(!userNames[1].equals(""));
			}
			else
			{
				psText.setText("");
			}
		}
	}

	/**
	 * Writes the current name to the same file that setUserName reads. The password is written
	 * only when the box is ticked; otherwise an empty string overwrites any stored one.
	 */
	public void saveUserName()
	{
		String path = System.getProperty("user.home");
		if (path == null)
		{
			path = System.getProperty("user.homepath");
		}
		File file = new File(path, "vcicode.properties");
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		String filePath = file.getAbsolutePath();

		Hashtable<String, String> ht = new Hashtable<String, String>();
		// Holds the check box state, so a true value keeps the typed password.
		boolean empty = isSave.isSelected();
		String userName = userNameText.getText();
		String pwd = String.valueOf(psText.getPassword());
		pwd = empty ? pwd : "";
		ht.put("currentUserName", userName);
		ht.put("currentUserPassword", pwd);
		GetOrSetProperty.writeProperties(filePath, ht);
		// First removes read permission for everyone, then grants it back to the owner only.
		file.setReadable(false, false);
		file.setReadable(true, true);
	}

	/**
	 * Runs checkInput; only when that passes does it disable the button, show the loading icon and
	 * start the login thread.
	 */
	public void logonButton_actionPerformed(ActionEvent e)
	{
		try
		{
			if (checkInput())
			{
				// Disabled before the thread starts. While it stays disabled, doClick from the
				// Enter handlers cannot fire a second attempt.
				this.logonButton.setEnabled(false);
				String userName = getUserName();
				String password = getPassword();
				loginLabel.setIcon(new BundleImage().createImageIcon("login.gif"));
				// 在后台线程中执行登录
				LoginThread loginThread = new LoginThread(frame, userName, password, psText, this);
				loginThread.start();
			}
			else
			{
				//输入校验不通过时恢复登录按钮并清除加载图标
				this.logonButton.setEnabled(true);
				clearLoadingIcon();

			}
		}
		catch (Exception exp)
		{
			// Any exception raised while starting the attempt is shown as an error dialog instead
			// of being rethrown.
			VCIOptionPane.showError(this, exp.getMessage());
		}
	}

	/**
	 * Replaces the loading icon with the blank image and repaints.
	 */
	public void clearLoadingIcon()
	{
		loginLabel.setIcon(new BundleImage().createImageIcon("blank.gif"));
		repaint();
	}

	/**
	 * Checks the name first, then the password, and reports only the first problem, moving focus
	 * to that field. Only exactly empty strings fail, so a name of spaces passes.
	 */
	protected boolean checkInput()
	{
		boolean res = false;
		String msg = "";
		String userName = getUserName();
		String password = getPassword();
		if (userName.equals(""))
		{
			msg = LocaleDisplay.getI18nString("rmip.framework.logon.name.isNotNull", "RMIPFramework", getLocale());
			VCIOptionPane.showError(this, msg);
			userNameText.requestFocus();
		}
		else if (password.equals(""))
		{
			psText.requestFocus();
			msg = LocaleDisplay.getI18nString("rmip.framework.logon.password.isNotNull", "RMIPFramework", getLocale());
			VCIOptionPane.showError(this, msg);
		}
		else
		{
			res = true;
		}
		return res;
	}

	protected String getUserName()
	{
		return userNameText.getText();
	}

	protected String getPassword()
	{
		return String.valueOf(psText.getPassword());
	}

	/**
	 * With iTag 0 the whole JVM exits. Any other value only disposes the owning frame, which must
	 * then be non-null.
	 */
	private void cancelButton_actionPerformed(ActionEvent e)
	{
		if (iTag == 0)
		{
			System.exit(0);
		}
		else
		{
			frame.dispose();
		}

	}

	/**
	 * Enter in the name field acts as a click on the logon button, so validation and login follow
	 * the same path.
	 */
	private void userNameText_actionPerformed(ActionEvent e)
	{
		logonButton.requestFocus();
		logonButton.doClick();
	}

	private void passwordText_actionPerformed(ActionEvent e)
	{
		logonButton.requestFocus();
		logonButton.doClick();
	}

	/**
	 * Focus goes to the password field when a name is already filled in, for example one restored
	 * from the file.
	 */
	public void setDefaultFocus()
	{
		//设置默认的焦点,如果用户名文本框不为空,则将默认焦点设在密码框中
		if (userNameText.getText().equals(""))
		{
			userNameText.requestFocus();
		}
		else
		{
			psText.requestFocus();
		}
	}
}
