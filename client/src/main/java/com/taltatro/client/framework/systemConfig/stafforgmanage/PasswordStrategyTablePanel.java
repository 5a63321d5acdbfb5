/*
 * Shows the password strategies as a paged Swing table with add, modify and delete buttons, and
 * exposes it as a module panel. The constructor reads the application config to decide whether the
 * modify button is offered, builds the inner data provider and the table panel, then runs init,
 * which lays out the table, wires the listeners and checks rights. The data provider fetches each
 * page and the total through RightManagementClientDelegate and turns each strategy into an
 * eleven-column row. Add and modify open PasswordSrategyDialog with this panel, while delete
 * checks the selection, asks for confirmation, deletes through the delegate and reloads the table.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PasswordStrategyTablePanel extends VCIBasePanel implements IModuleShow
{
	private static final long serialVersionUID = 1L;
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif",
			null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif",
			null);
	private String logonUserId = "";

	public String getLogonUserId()
	{
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId)
	{
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId()
	{
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId)
	{
		this.logonRoleId = logonRoleId;
	}

	/**
	 * Unlike logonUserId and moduleName, which start as empty strings, this field, iconName and
	 * moduleShowInfo stay null until their setters are called.
	 */
	private String logonRoleId;
	private String moduleName = "";
	private String iconName;
	private String moduleShowInfo;

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	public void setModuleShowInfo(String moduleShowInfo)
	{
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * Buttons handed to the table panel in this order; the constructor must finish filling it
	 * before init, because tablePanel() passes the list to the table.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	VCIJTablePanel<PasswordStrategyObject>	tablePanel;

	/**
	 * 构造方法
	 */
	public PasswordStrategyTablePanel(FunctionObject funcObj) {
		super(funcObj);
		selfCustomButtons.add(addButton);
		
		// Defaults to "true", so the modify button is still offered when the config fetch throws
		// or returns no password_policy_changeable entry.
		String editAppConfigValue = "true";
		String key = "";
		
		// 修改按钮是否显示由配置项 password_policy_changeable 决定
		UserEntityObject userEntityObject = LogonApplication.getUserEntityObject();
		userEntityObject.setModules("密级策略修改控制");
		try {
			AppConfigDetailClientDelegate appConfigDelegate = new AppConfigDetailClientDelegate(userEntityObject);
			AppConfigDetailObject[] appConfigDetails = appConfigDelegate.getAppConfigDetails();
			if(appConfigDetails != null && appConfigDetails.length > 0) {
				// The loop never breaks, so if the key appears more than once the last entry's
				// value wins.
				for (AppConfigDetailObject objects : appConfigDetails) {
					key = objects.getKey();
					if("password_policy_changeable".equals(key)) {
						editAppConfigValue = objects.getValue(); 
					}
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
		
		// Compared case-insensitively: "TRUE" shows the modify button, while "false", "yes" or
		// null hides it.
		if("true".equalsIgnoreCase(editAppConfigValue)) {
			selfCustomButtons.add(editButton);
		}
		selfCustomButtons.add(deleteButton);
		// Provider and table panel must exist before init, since tablePanel() reads the provider's
		// column start index and configures this table instance.
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<PasswordStrategyObject>(dataProvider);
		init();
	}

	class MyDataProvider extends AbstractVCIJTableDataProvider<PasswordStrategyObject>
	{
		@Override
		public PasswordStrategyObject[] getDatas(int pageNo, int pageSize)
		{
			// Stays null when the fetch throws, so the table receives null after the error dialog
			// is shown.
			PasswordStrategyObject[] psdStgObjs = null;
			try
			{
				RightManagementClientDelegate clientDelegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
				psdStgObjs = clientDelegate.fetchAllPasswordStrategy(pageNo, pageSize);
			}
			catch (VciException re)
			{
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",re);
			}
			return psdStgObjs;

		}

		@Override
		public VCIJTableNode<PasswordStrategyObject> getNewRowNode(PasswordStrategyObject dataObj)
		{
			VCIJTableNode<PasswordStrategyObject> node = new VCIJTableNode<PasswordStrategyObject>(dataObj);
			// Values are set by position in getSpecialColumns, so indexes 0 to 10 here must stay
			// aligned with that column list.
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getPasswordLen());
			node.setPropertyValue(getSpecialColumns()[2], dataObj.getPasswordMaxLen());
			String charSpeics = "";
			// Bit 1 is digits, 2 lowercase, 4 uppercase and 8 symbols; for example cts = 5 yields
			// "数字;大写字母;" before trimming.
			int cts = dataObj.getCharTypes();
			if ((cts & 1) == 1)
			{
				charSpeics += "数字;";
			}
			if ((cts & 2) == 2)
			{
				charSpeics += "小写字母;";
			}
			if ((cts & 4) == 4)
			{
				charSpeics += "大写字母;";
			}
			if ((cts & 8) == 8)
			{
				charSpeics += "符号;";
			}
			// Drops the trailing semicolon, turning "数字;大写字母;" into "数字;大写字母"; with cts = 0 the
			// string stays empty.
			if (charSpeics.length()>1)
			{
				charSpeics = charSpeics.substring(0, charSpeics.length() - 1);
			}
			node.setPropertyValue(getSpecialColumns()[3], charSpeics);
			node.setPropertyValue(getSpecialColumns()[4], dataObj.getRequiredType());
			node.setPropertyValue(getSpecialColumns()[5], dataObj.getOverdueDay());
			node.setPropertyValue(getSpecialColumns()[6], dataObj.getRemideDay());
			node.setPropertyValue(getSpecialColumns()[7], dataObj.getRetryTime());
			node.setPropertyValue(getSpecialColumns()[8], dataObj.getLockTime());
			// A null description is shown as an empty cell, and the default flag is rendered as
			// "是" or "否".
			node.setPropertyValue(getSpecialColumns()[9], dataObj.getDesc() == null ? "" : dataObj.getDesc());
			node.setPropertyValue(getSpecialColumns()[10], dataObj.getIsDefault() ? "是" : "否");
			return node;
		}

		@Override
		public String[] getSpecialColumns()
		{
			// Splitting on commas gives eleven column names, matching indexes 0 to 10 used by
			// getNewRowNode.
			return "策略名称, 密码最小长度, 密码最大长度, 组合方式, 必填种类, 过期时间(天), 提醒时间(天), 重试次数(次), 锁定时间(分钟), 描述, 是否为默认策略".split(",");
		}
		
		public int getTotal()
		{
			try
			{
				// total is an inherited field, so when the call throws, the value from the
				// previous successful call is returned.
				total = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).getPasswordStrategyTotal();
			}
			catch (VciException e)
			{
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
			}
			return total;
		}



	}



	/**
	 * 程序初始化
	 */
	private void init()
	{
		// Components are built first, which also loads the first page; listeners are attached
		// next, and rights are checked last on the finished buttons.
		initComponents();
		initAction();
		checkPermission();
	}

	/**
	 * 初始化组件
	 */
	private void initComponents()
	{
		setLayout(new BorderLayout());		
		add(initTablePanel(), BorderLayout.CENTER);
	}
	

	private JPanel initTablePanel()
	{
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("密码策略"));
		pal.add(tablePanel(), BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}

	/**
	 * 权限检查
	 */
	private void checkPermission()
	{
		// checkRight is applied to all three buttons, including the modify button even when the
		// config left it out of the table.
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}

	private VCIJPanel tablePanel()
	{
		// Only the first four data columns get fixed widths; for example, a start index of 1 maps
		// columns 1 to 3 to 100 and column 4 to 250, while the rest keep the table's default.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<>();
		widthMaps.put(startIndex++, 100);
		widthMaps.put(startIndex++, 100);
		widthMaps.put(startIndex++, 100);
		widthMaps.put(startIndex++, 250);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		// The table has to be built before refreshTableData can load the first page through the
		// data provider.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	private void initAction()
	{
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addButton_conform();
			}
		});
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editButton_conform();
			}
		});
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteButton_conform();
			}
		});
	}

	private void addButton_conform()
	{
		PasswordSrategyDialog dialog = new PasswordSrategyDialog(this, "addPwdStg");
		dialog.setVisible(true);
	}

	private void editButton_conform()
	{
		// Modification requires exactly one selected row; zero or several selections show a
		// message and open no dialog.
		int len = this.tablePanel.getSelectedRowIndexs().length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择密级策略!");
			return;
		}
		if (len>1)
		{
			VCIOptionPane.showMessage(this, "一次只能对一个密级策略进行修改操作,请重新选择");
			return;
		}
	
		LinkedList<PasswordStrategyObject> objects = this.tablePanel.getSelectedRowObjects();
		PasswordSrategyDialog dialog = new PasswordSrategyDialog(this, objects.get(0), "editPwdStg");
		dialog.setVisible(true);
	}

	private void deleteButton_conform()
	{
		int len = this.tablePanel.getSelectedRowIndexs().length;

		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		// puids holds the ids of every selected row in selection order and is sent to the delegate
		// as one batch.
		String[] puids = new String[len];
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < len; i++)
		{
			LinkedList<PasswordStrategyObject> objects = this.tablePanel.getSelectedRowObjects();
			PasswordStrategyObject pwdStgObj = objects.get(i);
			// A single default strategy in the selection aborts the whole delete, even for rows
			// already checked.
			if (pwdStgObj.getIsDefault())
			{
				VCIOptionPane.showMessageDialog(this, "要删除的密码策略 " + pwdStgObj.getName() + " 是默认策略，不允许删除\n如果要删除请先把其他密码策略设置成默认的，在进行删除操作！");
			    map.clear();
			    return;
			}
			puids[i] = pwdStgObj.getId();
			try
			{
				RightManagementClientDelegate rightDelegate = new RightManagementClientDelegate();
				// A strategy referenced at least once also aborts the whole batch; if the check
				// throws, the error is shown and the loop goes on to the next row.
				int count = rightDelegate.checkPasswordStrategyIsquotedCount(puids[i]);
				if (count>0)
				{
					VCIOptionPane.showMessageDialog(this, "要删除的密码策略 " + pwdStgObj.getName() + " 已被引用，不允许删除！");
					map.clear();
					return;
				}
			}
			catch (VciException e)
			{

				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			
			map.put(pwdStgObj.getId(), pwdStgObj.getName());
		}
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除选中的对象吗?");
		// Only a return value of 0 from the question dialog is taken as confirmation; any other
		// answer deletes nothing.
		if (ok==0)
		{
		
			boolean rs = true;
			try
			{
				rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deletePasswordStrategy(puids);
			}
			catch (VciException e)
			{
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e);
				return;
			}
	
			// The table is reloaded only when the delegate reports success; a false result or an
			// exception leaves the current rows shown.
			if (!rs) { return; }
			this.tablePanel.refreshTableData();
		}
	}

	/**
	 * These IModuleShow accessors return the same fields as getLogonUserId and getLogonRoleId, so
	 * both pairs stay in step.
	 */
	public String getUserID()
	{

		return logonUserId;
	}

	public String getRoleID()
	{

		return logonRoleId;
	}

	/**
	 * The panel itself is the module component, so the host places this table panel directly.
	 */
	public JPanel getModuleComponent()
	{

		return this;
	}

	public String getModuleName()
	{

		return moduleName;
	}

	public String getIconName()
	{

		return iconName;
	}

	public String getModuleShowInfo()
	{

		return moduleShowInfo;
	}

}
