/*
 * Builds the main client window after login. init sets the title, menu bar, optional banner,
 * first-level tab pane and status bar. initTabbedPane adds one VCIModuleMainPanel tab for each
 * function the user may use under the model management node, after a module configuration tab for
 * developers. loadTab1 rebuilds the single shared second-level tab pane for a first-level tab, and
 * loadSecondTab then initializes the selected module panel. setTaskMessage must be called before
 * init so that the first load opens the task's tab pair and seeds its to-do data once. Closing the
 * window asks for confirmation, logs off and exits.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.logon.base.SysCofigMenuBar;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.VCIJFrame;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * 客户端主窗口：菜单条、一级页签（模型管理节点下当前用户有权限的功能）、二级页签（每个为一个模块面板）及状态栏
 */
public class VciFrame extends VCIJFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * 当前登录用户
	 */
	private UserObject userObj = null;
	private String userName = "";

	/**
	 * 一级页签，菜单打开的功能也以可关闭的页签加在这里
	 */
	private JClosableTabbedPane tabbedPane = null;
	private VCIJTabbedPane secondTabbedPane = null;
	/**
	 * Keys are first-level tab indices shared with moduleListMap; when the developer tab takes
	 * index 0, module keys start at 1.
	 */
	private Map<Integer, FunctionObject> funcMap = new LinkedHashMap<Integer, FunctionObject>();
	private HashMap<Integer, VCIModuleMainPanel> moduleListMap = new LinkedHashMap<Integer, VCIModuleMainPanel>();
	/**
	 * Keys are second-level tab indices, cleared and refilled on each loadTab1.
	 */
	private HashMap<Integer, VCIModuleMainPanel> secondModuleListMap = new LinkedHashMap<Integer, VCIModuleMainPanel>();

	/**
	 * 默认加载页签的配置
	 * taskMessage[0]：默认加载的一级页签的名称
	 * taskMessage[1]：默认加载的二级页签的名称
	 * taskMessage[2]--taskMessage[3]：该二级页签的待办数据配置
	 */
	private String[] taskMessage = null;
	/**
	 * Stays -1 unless a first-level function name equals taskMessage[0].
	 */
	private int taskTopTab = -1;
	/**
	 * True until the first loadTab1 or loadSecondTab finishes, so the task tab and its to-do data
	 * apply to the first load only.
	 */
	private boolean isLoadFlagData = true;

	private BundleImage bundleImage = new BundleImage();

	/**
	 * 构造主窗口
	 * @param userObj 当前登录用户
	 */
	public VciFrame(UserObject userObj)
	{
		this.userObj = userObj;
		this.userName = userObj.getUserName();
	}

	/**
	 * 设置启动时默认打开的任务页签
	 * @param taskMessage 一级页签名称、二级页签名称及待办数据
	 */
	public void setTaskMessage(String[] taskMessage)
	{
		this.taskMessage = taskMessage;
	}

	/**
	 * 初始化主窗口
	 * @throws Exception
	 */
	public void init() throws Exception
	{
		String trueName = userObj.getTrueName();
		// For example, true name "T" and user name "u" give "[T(u)]"; a null or empty true name
		// gives "[u]".
		this.setTitle("VCI-Platform Client V2024 [" + ((trueName == null || trueName.equals("")) ? userName : trueName + "(" + userName + ")") + "]");
		this.setIconImage(bundleImage.createImageIcon("logo.png").getImage());
		this.setJMenuBar(new SysCofigMenuBar(this));

		initTabbedPane();

		this.getContentPane().setLayout(new BorderLayout());
		//如果配置了顶部显示logo则显示
		if (ConfigUtils.getBooleanConfigValue("top.logon.image.show"))
		{
			this.getContentPane().add(new TopBannerPanel(), BorderLayout.NORTH);
		}
		this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		this.getContentPane().add(StatusBar.getInstance(), BorderLayout.SOUTH);

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});
	}

	/**
	 * 初始化一级页签
	 */
	private void initTabbedPane()
	{
		tabbedPane = new JClosableTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		TabPanelManage.getInstance().setTabPanel(tabbedPane);
		// index follows the tab position, so each map key equals the tab index it describes.
		int index = 0;
		if (RightControlUtil.isDeveloper(userName))
		{
			ModuleConfigMainPanel modulePanel = new ModuleConfigMainPanel();
			tabbedPane.addTab("系统功能模块配置", modulePanel, VCISwingUtil.createImageIcon("product.gif"), "系统功能模块配置", false);
			index++;
		}
		FunctionObject[] funcObjs = RightControlUtil.getFunctionsByRight("modelManagmentNode", userName);
		for (int i = 0; i < funcObjs.length; i++)
		{
			VCIModuleMainPanel mainPanel = new VCIModuleMainPanel(funcObjs[i]);
			moduleListMap.put(index, mainPanel);
			//记录需默认加载的一级页签
			if (taskMessage != null && taskTopTab < 0 && funcObjs[i].getName().equals(taskMessage[0]))
			{
				taskTopTab = index;
			}
			tabbedPane.addTab(funcObjs[i].getName(), mainPanel, getImageIcon(funcObjs[i].getImage()), funcObjs[i].getName(), false);
			funcMap.put(index, funcObjs[i]);
			index++;
		}
		secondTabbedPane = new VCIJTabbedPane();
		secondTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		tabbedPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent arg0)
			{
				Point p = arg0.getPoint();
				// Clicks outside any tab give -1 and are ignored; otherwise the currently selected
				// tab is loaded.
				int r = tabbedPane.indexAtLocation(p.x, p.y);
				if (r >= 0)
				{
					loadTab1(tabbedPane.getSelectedIndex());
				}
			}
		});

		secondTabbedPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent arg0)
			{
				Point p = arg0.getPoint();
				int r = secondTabbedPane.indexAtLocation(p.x, p.y);
				if (r >= 0)
				{
					loadSecondTab(secondTabbedPane.getSelectedIndex());
				}
			}
		});
	}

	/**
	 * 加载一级页签：在其中建立二级页签并加载默认的二级页签。启动时如设置了任务页签，则加载任务所在的一级页签
	 * @param n 一级页签的序号
	 */
	public void loadTab1(int n)
	{
		// During the first load with a matched task tab, the requested index is replaced, so the
		// task tab opens whichever tab triggered the load.
		if (isLoadFlagData && taskTopTab >= 0)
		{
			n = taskTopTab;
		}
		// Indices with no module entry, such as the developer configuration tab, are only
		// selected, and the first-load flag is cleared.
		if (!moduleListMap.containsKey(n))
		{
			if (n >= 0 && n < tabbedPane.getTabCount())
			{
				tabbedPane.setSelectedIndex(n);
			}
			this.isLoadFlagData = false;
			return;
		}
		VCIModuleMainPanel modulePanel = moduleListMap.get(n);
		FunctionObject selectFuncObj = funcMap.get(n);
		LogonApplication.getUserEntityObject().setModules(selectFuncObj.getName());
		int loadSecondPanelIndex = 0;
		// There is only one second-level pane; adding it to this tab's panel removes it from any
		// panel it was in before.
		secondTabbedPane.removeAll();
		secondModuleListMap.clear();
		FunctionObject[] funcObjs = RightControlUtil.getFunctionsByRight(selectFuncObj.getId(), userName);
		boolean flag = true;
		for (int i = 0; i < funcObjs.length; i++)
		{
			//默认选中指定的二级页签，并设置其待办数据
			if (isLoadFlagData && flag && taskMessage != null && taskMessage.length > 3 && funcObjs[i].getName().equals(taskMessage[1]))
			{
				loadSecondPanelIndex = i;
				funcObjs[i].setShowTodoData(true);
				LinkedHashMap<String, String[]> dataMap = new LinkedHashMap<String, String[]>();
				dataMap.put("1", new String[]{taskMessage[2]});
				dataMap.put("2", new String[]{taskMessage[3]});
				funcObjs[i].setMap(dataMap);
				flag = false;
			}
			VCIModuleMainPanel secondMainPanel = new VCIModuleMainPanel(funcObjs[i]);
			secondModuleListMap.put(i, secondMainPanel);
			secondTabbedPane.addTab(funcObjs[i].getName(), getImageIcon(funcObjs[i].getImage()), secondMainPanel, funcObjs[i].getName());
		}

		// Clearing and resetting the layout on each load keeps repeated loads from stacking
		// content.
		modulePanel.removeAll();
		modulePanel.setLayout(new BorderLayout());
		if (funcObjs.length > 0)
		{
			modulePanel.add(this.secondTabbedPane, BorderLayout.CENTER);
		}
		else
		{
			VCIJPanel pal = new VCIJPanel();
			VCIJLabel lbl = new VCIJLabel("当前用户在此模块下没有可用的功能！");
			lbl.setForeground(Color.red);
			pal.add(lbl);
			modulePanel.add(pal, BorderLayout.CENTER);
		}
		tabbedPane.setComponentAt(n, modulePanel);
		tabbedPane.setSelectedIndex(n);
		modulePanel.revalidate();

		// The index defaults to 0, so the first sub-tab loads unless the task matched. With no
		// sub-functions the map is empty and loadSecondTab only clears the flag.
		loadSecondTab(loadSecondPanelIndex);
	}

	/**
	 * 加载二级页签中的模块面板
	 * @param n 二级页签的序号
	 */
	private void loadSecondTab(int n)
	{
		if (secondModuleListMap.containsKey(n))
		{
			VCIModuleMainPanel secondMainPanel = secondModuleListMap.get(n);
			//加载第二页签时更新当前模块
			LogonApplication.getUserEntityObject().setModules(secondMainPanel.getFunobj().getName());
			// Every visit rebuilds the panel through removeAll and init, so revisiting a
			// second-level tab initializes it again.
			secondMainPanel.removeAll();
			secondMainPanel.init();
			secondTabbedPane.setComponentAt(n, secondMainPanel);
			secondTabbedPane.setSelectedIndex(n);
			secondMainPanel.revalidate();
		}
		// Cleared even when n has no entry, which ends the first-load behavior.
		this.isLoadFlagData = false;
	}

	private ImageIcon getImageIcon(String icon)
	{
		return bundleImage.createImageIcon(icon);
	}

	/**
	 * 确认后注销当前用户并退出客户端
	 */
	private void exit()
	{
		int res = VCIOptionPane.showConfirmDialog(this, this, "确定退出系统吗？", "退出", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		// Any answer but Yes, including closing the confirmation box, cancels the exit.
		if (res != JOptionPane.YES_OPTION)
		{
			return;
		}
		try
		{
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).logoff();
		}
		catch (Exception e)
		{
			// A logoff failure is only printed; the window is still disposed and the process
			// exits.
			e.printStackTrace();
		}
		this.dispose();
		System.exit(0);
	}
}
