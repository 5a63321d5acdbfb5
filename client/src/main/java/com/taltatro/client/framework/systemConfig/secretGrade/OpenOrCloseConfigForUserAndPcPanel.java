/*
 * Swing panel with two checkboxes that switch the user secret-grade check and the machine
 * secret-grade check on or off. Building the panel reads both stored switches by key and ticks
 * each box whose value is "on". The save button calls saveSecretGrade, which finds or creates the
 * configuration category and then updates or creates each switch record. Turning the user switch
 * on also fills empty user grades through updateUserSecretGrade. The configLoadFailed flag set
 * during loading decides whether saving is allowed later.
 */
package com.taltatro.client.framework.systemConfig.secretGrade;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.appConfig.object.AppConfigCategoryObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * 用户表的密级配置界面，此处主要用于开启和关闭用户密级和机器密级的配置
 */
public class OpenOrCloseConfigForUserAndPcPanel extends VCIBasePanel implements IModuleShow
{
	private static final long serialVersionUID = 1L;
	private String logonUserId = "";
	private String logonRoleId = null;
	private String moduleName = "";
	private String iconName;
	private String moduleShowInfo;
	/**
	 * Each field name matches the config key it is loaded from and saved to: "userSecuritySwith"
	 * and "ipSecuritySwitch".
	 */
	JCheckBox userSecuritySwith = new JCheckBox();
	JCheckBox ipSecuritySwitch = new JCheckBox();
	/**
	 * Set only in the catch of initContentPanel, and read by saveSecretGrade.
	 */
	private boolean configLoadFailed = false;

	/**
	 * init runs inside the constructor, so the stored configuration is read, and a failure dialog
	 * may appear, while the panel is still being constructed.
	 */
	public OpenOrCloseConfigForUserAndPcPanel(FunctionObject funcObj)
	{
		super(funcObj);
		init();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		setLayout(new BorderLayout());
		// The doubled backslash in the Java literal appears as a single backslash in the border
		// title.
		setBorder(new TitledBorder("用户\\机器密级停启用配置"));
		JPanel mainPanel = new JPanel();
		JPanel contentPanel = initContentPanel();
		JPanel buttonPanel = initButtonPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * 中间主要内容界面
	 * 
	 * @return
	 */
	private JPanel initContentPanel()
	{
		JPanel contentPanel = new JPanel();
		// Reads both switches once when the panel is built. A read failure leaves both
		// boxes unchecked, so saving is refused because they do not show the stored state.
		AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
		try
		{
			AppConfigDetailObject userConfigDetail = delegate.getAppConfigDetailByKey("userSecuritySwith");
			AppConfigDetailObject ipConfigDetail = delegate.getAppConfigDetailByKey("ipSecuritySwitch");
			// Only the exact string "on" ticks a box; "off", an empty string or any other value
			// leaves it unticked. Calling equals on the literal keeps a null value from throwing.
			if ("on".equals(userConfigDetail.getValue()))
			{
				userSecuritySwith.setSelected(true);
			}
			if ("on".equals(ipConfigDetail.getValue()))
			{
				ipSecuritySwitch.setSelected(true);
			}
		} catch (VciException e1)
		{
			configLoadFailed = true;
			JOptionPane.showMessageDialog(this, "读取配置失败", "读取失败", JOptionPane.INFORMATION_MESSAGE);
			e1.printStackTrace();
		}
		// setLabel is the older AbstractButton method and sets the same text as setText.
		userSecuritySwith.setLabel("用户密级");
		ipSecuritySwitch.setLabel("机器密级");
		contentPanel.add(userSecuritySwith);
		contentPanel.add(ipSecuritySwitch);
		return contentPanel;
	}

	/**
	 * 初始化点击按钮
	 * 
	 * @return
	 */
	private JPanel initButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		JButton saveBtn = new JButton("保存");
		buttonPanel.add(saveBtn);
		saveBtn.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Swing runs this listener on the event dispatch thread, so every server call
					// in saveSecretGrade holds up the UI until it returns.
					saveSecretGrade();
				}
			});
		return buttonPanel;
	}

	/**
	 * 保存配置
	 */
	private void saveSecretGrade()
	{
		if (configLoadFailed)
		{
			JOptionPane.showMessageDialog(this, "读取配置失败，无法保存", "保存失败", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		boolean userSwich = userSecuritySwith.isSelected();
		boolean ipSwich = ipSecuritySwitch.isSelected();
		AppConfigDetailClientDelegate delegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
		AppConfigCategoryClientDelegate category = new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
		try
		{
			// The category is matched by its display name and the first match wins. If nothing
			// matches, the id stays "" and a new category is created below, whose returned id is
			// then used.
			AppConfigCategoryObject[] categories = category.getAppConfigCategorys();
			// 获取系统密级配置分类ID
			String secretGradeCategoryId = "";
			for (int i = 0; i < categories.length; i++)
			{
				if ("系统密级配置".equals(categories[i].getName()))
				{
					secretGradeCategoryId = categories[i].getId();
					break;
				}
			}
			// 如果系统密级配置分类ID为空，则创建该分类
			if ("".equals(secretGradeCategoryId))
			{
				AppConfigCategoryObject categoryObj = new AppConfigCategoryObject();
				categoryObj.setName("系统密级配置");
				categoryObj.setDesc("系统密级配置");
				secretGradeCategoryId = category.saveAppConfigCategory(categoryObj);
			}

			// The details are read again at save time instead of reusing the objects from loading,
			// so the id checks below reflect what is stored now.
			AppConfigDetailObject userConfigDetail = delegate.getAppConfigDetailByKey("userSecuritySwith");
			AppConfigDetailObject ipConfigDetail = delegate.getAppConfigDetailByKey("ipSecuritySwitch");
			// Starts true and is ANDed with each update result, so a single false result turns it
			// false.
			boolean updated = true;
			if (ipSwich)
			{
				// A null or empty id means no record is stored yet, so a new detail is built and
				// saved in this switch's category.
				if (ipConfigDetail.getId() != null && !"".equals(ipConfigDetail.getId()))
				{
					ipConfigDetail.setValue("on");
					boolean res = delegate.updateAppConfigDetail(ipConfigDetail);
					System.out.println("ip配置修改结果-------" + res);
					updated &= res;
				} else
				{
					ipConfigDetail = new AppConfigDetailObject();
					ipConfigDetail.setKey("ipSecuritySwitch");
					ipConfigDetail.setValue("on");
					ipConfigDetail.setName("机器密级停启");
					ipConfigDetail.setDesc("value值为on时代表机器密级开启，值为其他或者不配置时代表不开启。");
					ipConfigDetail.setCategoryId(secretGradeCategoryId);
					String res = delegate.saveAppConfigDetail(ipConfigDetail);
					System.out.println("ip配置保存结果-------" + res);
				}
			} else
			{
				// When the switch is off and no record exists, nothing is written; the saved
				// description already treats a missing record as off.
				if (ipConfigDetail.getId() != null && !"".equals(ipConfigDetail.getId()))
				{
					ipConfigDetail.setValue("off");
					updated &= delegate.updateAppConfigDetail(ipConfigDetail);
				}
			}

			// The machine switch is written before this branch, so an exception raised here comes
			// after the machine switch has already been sent.
			if (userSwich)
			{
				if (userConfigDetail.getId() != null && !"".equals(userConfigDetail.getId()))
				{
					userConfigDetail.setValue("on");
					boolean res = delegate.updateAppConfigDetail(userConfigDetail);
					System.out.println("user配置修改结果-------" + res);
					updated &= res;
				} else
				{
					userConfigDetail = new AppConfigDetailObject();
					userConfigDetail.setKey("userSecuritySwith");
					userConfigDetail.setValue("on");
					userConfigDetail.setName("用户密级停启");
					userConfigDetail.setCategoryId(secretGradeCategoryId);
					userConfigDetail.setDesc("value值为on时代表用户密级开启，值为其他或者不配置时代表不开启。");
					String res = delegate.saveAppConfigDetail(userConfigDetail);
					System.out.println("user配置保存结果-------" + res);
				}
				// 开启用户密级时，将用户表中密级为空的用户设置为枚举最小值
				updateUserSecretGrade();
			} else
			{
				// Switching the user grade off only stores "off". It does not touch grades already
				// filled in by updateUserSecretGrade.
				if (userConfigDetail.getId() != null && !"".equals(userConfigDetail.getId()))
				{
					userConfigDetail.setValue("off");
					boolean res = delegate.updateAppConfigDetail(userConfigDetail);
					System.out.println("user配置修改结果-------" + res);
					updated &= res;
				}
			}
			// The success dialog appears only if every update returned true.
			if (!updated)
			{
				JOptionPane.showMessageDialog(this, "保存配置失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			JOptionPane.showMessageDialog(this, "保存配置成功", "保存成功", JOptionPane.INFORMATION_MESSAGE);
		} catch (VciException e1)
		{
			JOptionPane.showMessageDialog(this, "保存配置失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
			e1.printStackTrace();
		} catch (PLException e)
		{
			JOptionPane.showMessageDialog(this, "保存配置失败", "保存失败", JOptionPane.INFORMATION_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户表排密级为空的用户为最小密级
	 */
	private void updateUserSecretGrade() throws PLException
	{
		// 1.获取用户枚举的最小值
		EnumType enumType = ServiceProvider.getOMDService().getEnumService().getEnumTypeByName("usersecurityenum");
		// A non-numeric item value makes Integer.parseInt throw NumberFormatException, which
		// neither catch in saveSecretGrade handles.
		EnumItem[] children = enumType.items;
		// This value is kept only when the enum has no items.
		int grade = 10;// 用户密级的默认值
		if (children.length > 0)
		{
			// The search starts from the first item and keeps the smallest value seen. For
			// example, items "3", "1", "2" give grade 1. Comparing with >= lets an equal value
			// replace grade, which changes nothing.
			grade = Integer.parseInt(children[0].value);
			// 判断所有枚举里面最小的枚举数字
			for (int i = 0; i < children.length; i++)
			{
				EnumItem child = children[i];
				if (grade >= Integer.parseInt(child.value))
				{
					// 如果当前数字不大于grade，则将grade替换为当前数字
					grade = Integer.parseInt(child.value);
				}
			}
		}
		// 2.更新为空密级的用户。
		String updateSql = "update pluser set plsecretgrade = '" + grade + "' where plsecretgrade is null";
		// Only rows whose plsecretgrade is null are changed; users who already have a grade keep
		// it. Because grade is an int, the quoted literal in the SQL contains only digits.
		ClientBusinessObjectOperation cboo = new ClientBusinessObjectOperation();
		cboo.executeUpdateSql(updateSql);
	}

	/**
	 * The IModuleShow getters return the fields as they were initialized in this class, and
	 * getModuleComponent returns the panel itself.
	 */
	@Override
	public String getUserID()
	{
		return logonUserId;
	}
	@Override
	public String getRoleID()
	{
		return logonRoleId;
	}
	@Override
	public JPanel getModuleComponent()
	{
		return this;
	}
	@Override
	public String getModuleName()
	{
		return moduleName;
	}
	@Override
	public String getIconName()
	{
		return iconName;
	}
	@Override
	public String getModuleShowInfo()
	{
		return moduleShowInfo;
	}
}
