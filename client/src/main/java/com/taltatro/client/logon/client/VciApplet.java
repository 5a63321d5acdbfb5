/*
 * Builds an applet with two levels of tabs, showing the function modules that the user named by
 * the "userName" applet parameter has rights to. init looks up that user, stores the user and the
 * local IP in static LogonApplication fields, and builds the top tabs from the functions under
 * "modelManagmentNode". Clicking a top tab calls loadTab. It refills the single shared
 * secondTabbedPane with that function's child functions and places the pane inside the clicked
 * module panel. loadSecondTab then initializes the chosen child panel, and appletMessage names the
 * tabs opened first.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleConfigMainPanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJMenuBar;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class VciApplet extends JApplet
{
	private static final long serialVersionUID = 3126730670301568638L;
	private VCIJTabbedPane tabbedPane = null;
	private String userName = "demo_user";
	/**
	 * There is only one second-level pane for all top tabs, so each loadTab call empties and
	 * refills it, and only the most recently loaded top tab shows it.
	 */
	private VCIJTabbedPane secondTabbedPane = null;
	/**
	 * Keys are top-level tab indexes. When the developer configuration tab takes index 0, function
	 * keys start at 1, so they still match tab positions.
	 */
	private Map<Integer, FunctionObject> funcMap = new LinkedHashMap<Integer, FunctionObject>();
	private HashMap<Integer, VCIModuleMainPanel> moduleListMap = new LinkedHashMap<Integer, VCIModuleMainPanel>();
	private HashMap<Integer, VCIModuleMainPanel> secondModuleListMap = new LinkedHashMap<Integer, VCIModuleMainPanel>();
	private HashMap<Integer, VCIModuleMainPanel> alreadLoadedPanles = new LinkedHashMap<Integer, VCIModuleMainPanel>();
	private HashMap<Integer, VCIModuleMainPanel> secondeAlreadLoadedPanles = new LinkedHashMap<Integer, VCIModuleMainPanel>();
	private TopBannerPanel topBannerPanel = new TopBannerPanel();
	/**
	 * Stays true until the first loadSecondTab call ends; after that, loadTab no longer applies
	 * the appletMessage to-do preset.
	 */
	private boolean isLoadFlagData = true;

	/**
	 * 默认加载页签的配置
	 * appletMessage[0]：默认加载的一级页签的名称
	 * appletMessage[1]：默认加载的二级页签的名称
	 * appletMessage[2]--appletMessage[3]：该二级页签的待办数据配置
	 */
	private String[] appletMessage = {"任务箱", "申请任务", "待办任务", "440064"};

	/**
	 * LogonApplication fields must be set before initTabbedPane runs, because loadTab reads
	 * LogonApplication.getUserEntityObject(). Any exception is printed and the applet gets no
	 * content pane.
	 */
	@Override
	public void init()
	{
		try
		{
			ClientSession.reInit();
			VCISwingUtil.setLookAndFeel();
			this.userName = getParameter("userName");
			System.out.println(userName);
			//组装LogonApplication
			UserObject userObject = null;
			RightManagementClientDelegate delegate = new RightManagementClientDelegate();
			userObject = delegate.getUserObjToLock(userName);
			String ip = this.getLocalIP();
			// This local shadows the field. The field keeps the parameter value used for right
			// lookups, while the entity object receives the name returned by the delegate.
			String userName;

			userName = userObject.getUserName();

			UserEntityObject entityObj = new UserEntityObject(userName, ip);
			LogonApplication.userEntityObject = entityObj;
			System.out.println(LogonApplication.getUserEntityObject().getUserName());
			System.out.println(LogonApplication.getUserEntityObject().getIp());
			LogonApplication.userObject = userObject;
			LogonApplication.frame = getFrame();
			initTabbedPane();
			VCIJPanel palCont = new VCIJPanel(new BorderLayout());
			this.setLayout(new BorderLayout());
			palCont.add(this.tabbedPane, BorderLayout.CENTER);
			this.setContentPane(palCont);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every applet start, including the one right after init, and re-initializes the
	 * client session each time.
	 */
	@Override
	public void start()
	{
		ClientSession.reInit();
	}

	/**
	 * 获取本机IP
	 */
	private String getLocalIP()
	{
		// Returned unchanged when the local host name cannot be resolved.
		String ip = "127.0.0.1";
		try
		{
			ip = InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * 初始化页签
	 *
	 * @throws Exception
	 */
	private void initTabbedPane() throws Exception
	{
		// Scrolling tab layout keeps every module reachable on one row however many functions the
		// user has.
		tabbedPane = new VCIJTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		int index = 0;
		int loadTopTab = 0;
		// The developer tab takes index 0 but is not put into moduleListMap, so loadTab does
		// nothing when it is clicked.
		if (RightControlUtil.isDeveloper(userName))
		{
			ModuleConfigMainPanel modulePanel = new ModuleConfigMainPanel();
			index++;
			tabbedPane.addTab("系统功能模块配置", VCISwingUtil.createImageIcon("product.gif"), modulePanel, "系统功能模块配置");
		}
		FunctionObject[] funcObjs = RightControlUtil.getFunctionsByRight("modelManagmentNode", userName);
		for (int i = 0; i < funcObjs.length; i++)
		{
			VCIModuleMainPanel mailPanel = new VCIModuleMainPanel(funcObjs[i]);
			moduleListMap.put(index, mailPanel);

			//记录需默认加载的一级页签
			boolean flag = true;
			// If no function has this name, loadTopTab stays 0; with a developer tab present,
			// loadTab(0) then loads nothing.
			if (flag && funcObjs[i].getName().equals(appletMessage[0]))
			{
				loadTopTab = index;
				flag = false;
			}

			tabbedPane.addTab(funcObjs[i].getName(),getImageIcon(funcObjs[i].getImage()), mailPanel, funcObjs[i].getName());
			funcMap.put(index, funcObjs[i]);
			index++;
		}
		secondTabbedPane = new VCIJTabbedPane();
		secondTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		loadTab(loadTopTab);
		//如果配置了顶部显示logo则显示
		if (ConfigUtils.getBooleanConfigValue("top.logon.image.show"))
		{
			this.getContentPane().add(new TopBannerPanel(), BorderLayout.NORTH);
		}
		this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		tabbedPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent arg0)
			{
				Point p = arg0.getPoint();
				// indexAtLocation filters out clicks that miss a tab header. A hit reloads the
				// selected tab even if it was loaded before, rebuilding its second-level tabs.
				int r = tabbedPane.indexAtLocation(p.x, p.y);
				if (r >= 0)
				{
					int n = tabbedPane.getSelectedIndex();
					loadTab(n);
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
					int n = secondTabbedPane.getSelectedIndex();
					loadSecondTab(n);
				}
			}
		});
	}

	public void addTabbedPane(String name, ImageIcon imageIcon, VCIJPanel panel, String description)
	{
		tabbedPane.addTab(name, imageIcon, panel, description);
	}

	/**
	 * 加载模块
	 *
	 * @param n
	 */
	private void loadTab(int n)
	{
		// Indexes without an entry, such as the developer tab, are ignored.
		if (moduleListMap.containsKey(n))
		{
			VCIModuleMainPanel modulePanel = moduleListMap.get(n);
			if (modulePanel != null)
			{

				int loadSecondPanelIndex = 0;
				// This module name is replaced again by loadSecondTab once a child panel is
				// loaded.
				LogonApplication.getUserEntityObject().setModules(modulePanel.getSelectModuleName());
				FunctionObject selectFuncObj = funcMap.get(n);
				// Clearing is required because child indexes restart at 0 for each top tab; stale
				// entries would otherwise map to another module's panels.
				secondTabbedPane.removeAll();
				secondModuleListMap.clear();
				FunctionObject[] funcObjs = RightControlUtil.getFunctionsByRight(selectFuncObj.getId(), userName);
				VCIModuleMainPanel secondMainPanel = null;
				int index = 0;

				// 创建界面后,应该要加载一个界面
				boolean flag = true;
				for (int i = 0; i < funcObjs.length; i++)
				{
					//默认选中指定的二级页签，并设置其待办数据
					if (isLoadFlagData && flag && funcObjs[i].getName().equals(appletMessage[1]))
					{
						loadSecondPanelIndex = index;
						funcObjs[i].setShowTodoData(true);
						LinkedHashMap<String, String[]> dataMap = new LinkedHashMap<String, String[]>();
						dataMap.put("1", new String[]{appletMessage[2]});
						dataMap.put("2", new String[]{appletMessage[3]});
						funcObjs[i].setMap(dataMap);
						flag = false;
					}

					secondMainPanel = new VCIModuleMainPanel(funcObjs[i]);
					secondModuleListMap.put(index++, secondMainPanel);
					secondTabbedPane.addTab(funcObjs[i].getName(), getImageIcon(funcObjs[i].getImage()), secondMainPanel, funcObjs[i].getName());
				}


				// Drops whatever the module panel showed before and puts the shared second-level
				// pane in its place.
				modulePanel.removeAll();
				modulePanel.setLayout(new BorderLayout());
				modulePanel.add(this.secondTabbedPane, BorderLayout.CENTER);

				tabbedPane.setComponentAt(n, modulePanel);
				tabbedPane.setSelectedIndex(n);

				alreadLoadedPanles.put(n, modulePanel);

				loadSecondTab(loadSecondPanelIndex);
				return;
			}
			// Reached when the index is mapped to null: the tab shows a red error label instead,
			// and the applet gets a fresh menu bar.
			this.setJMenuBar(new VCIJMenuBar());
			VCIJPanel pal = new VCIJPanel();
			VCIJLabel lbl = new VCIJLabel("加载模块面板出错！");
			lbl.setForeground(Color.red);
			pal.add(lbl);
			tabbedPane.setComponentAt(n, pal);
		}
	}

	private void loadSecondTab(int n)
	{
		// Out-of-range indexes, for example 0 when the module has no children, load nothing, but
		// isLoadFlagData is still cleared below.
		if (secondModuleListMap.containsKey(n))
		{
			VCIModuleMainPanel secondMainPanel = secondModuleListMap.get(n);
			//加载第二页签时更新当前模块
			LogonApplication.getUserEntityObject().setModules(secondMainPanel.getSelectModuleName());
			if (secondMainPanel != null)
			{
				// Clearing and re-running init on each selection rebuilds the panel from scratch
				// every time its tab is clicked.
				secondMainPanel.removeAll();
				secondMainPanel.init();
				secondTabbedPane.setComponentAt(n, secondMainPanel);
				secondTabbedPane.setSelectedIndex(n);
				secondeAlreadLoadedPanles.put(n, secondMainPanel);
			}
		}
		this.isLoadFlagData = false;
	}

	private BundleImage bundleImage=new BundleImage();

	private ImageIcon getImageIcon(String icon)
	{
		// bundleImage is declared below, but as an instance field it is already set when the
		// constructor finishes, before init runs.
		return bundleImage.createImageIcon(icon);
	}
	public Frame getFrame() {
		// Climbs the container hierarchy to the enclosing Frame. It returns null when there is
		// none, and that null is then stored in LogonApplication.frame.
		Container c = getParent();
		while(c != null) {
			if (c instanceof Frame)
				return (Frame)c;
			c = c.getParent();
		}
		return null;
	}
	/*设置字体*/
	private static void setUIFont (FontUIResource f){
		// Replaces every UIManager default whose value is a FontUIResource with f. Only components
		// created afterwards pick up the new font.
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get (key);
			if (value != null && value instanceof javax.swing.plaf.FontUIResource)
				UIManager.put (key, f);
		}
	}
	/*设置界面大小为指定大小*/
	public void setAllSize(){
		// Fixed size of 1024 by 768 pixels, whatever size the host page gives the applet.
		Dimension dimension	= new Dimension(1024,768);
		this.setSize(dimension);
	}

}
