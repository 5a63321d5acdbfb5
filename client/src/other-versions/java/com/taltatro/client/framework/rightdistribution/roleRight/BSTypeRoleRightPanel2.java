package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.BizTypeEx;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.rightdistribution.object.UILayoutEx;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.UIDataFetcher;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.process.QANProcessBar;
import com.taltatro.client.ui.process.QANProcessBarFrame;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJList;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

/**
 * < p> Title: 功能模块界面类</p>
 * < p> Description: 功能模块界面主要功能，完成角色界面对功能模块的增、删与确认保存 </p>
 */
public class BSTypeRoleRightPanel2 extends VCIBasePanel
		implements IModuleShow
{
	/**
	 * 模块名
	 */
	private String moduleName = "UI授权";
	// 模块的名称
	private JLabel roleListLab = new JLabel(
			LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework", getLocale()));
	private JLabel titleLab = new JLabel(
			LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework", getLocale()));
	// 角色列表
	JList roleList = new JList();
	// 权限增加按钮
	private JButton addButton = new JButton();
	// 重新授权按钮
	private JButton reAddButton = new JButton();
	// 删除某一权限按钮
	private JButton delButton = new JButton();
	// 清除该页面下权限
	private JButton clearButton = new JButton();
	// 清除该角色下所有权限
	private JButton removeButton = new JButton();
	// 模块树
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private JScrollPane leftPanel = new JScrollPane();
	// 模块树
	VCIBaseTree tree;
	VCIBaseTreeModel treeModel;
	VCIBaseTreeNode rootNode;

	/**
	 * 工具类
	 */
	CheckBoxTreeManager treeManager;
	/**
	 * 当前角色
	 */
	private RoleObject curRole = null;

	private JTextField top = new JTextField();
	private JTextField bottom = new JTextField();
	/**
	 * 角色的权限集合
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>();
	/**
	 * 用来存放权限信息
	 */
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();
	/**
	 * 刷新菜单
	 */
	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
	/**
	 * 搜索栏
	 */
	private JLabel searchLbl = new JLabel("查询：");
	/**
	 * 搜索字符框
	 */
	private JTextField searchTxt = new JTextField(20);
	/**
	 * 搜索按钮
	 */
	private KJButton searchBtn = new KJButton("", "search.gif");

	private String currentUserName = LogonApplication.getUserEntityObject().getUserName();
	// 业务类型
	private JLabel typeLbl = new JLabel("业务类型：");
	private JTextField typeText = new JTextField(20);
	private JComboBox<BizTypeEx> comboType = new JComboBox<BizTypeEx>();
	// 布局类型
	private JLabel contextLbl = new JLabel("上下文：");
	private JTextField contextText = new JTextField(20);
	private JComboBox<UILayoutEx> comboUIContext = new JComboBox<UILayoutEx>();

	private KJButton sBtn = new KJButton("", "search.gif");
	private UIDataFetcher uiDataFechter = new UIDataFetcher();

	/**
	 * 功能：构造函数
	 */
	public BSTypeRoleRightPanel2(FunctionObject funcObj)
	{
		// The function object must reach the base class before init(), because getModuleName() and
		// checkItem() read it through getFuncObj().
		super(funcObj);
		init();
		//
		// 当UI授权面板显示的时候，将当前业务模块设置到userEntityObject中(解决授权面板中标签显示多语言问题)
		//
		LogonApplication.getUserEntityObject().setModules(getModuleName());
	}

	/**
	 * 功能：初始化权限配置界面框架。
	 */
	public void init()
	{
		// 定义界面主要面板
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		// 角色列表初始化
		roleList("");
		// 界面内容初始化
		contentItem(contentPanel);
		// 按钮面板初始化
		jButtonPanl(buttonPanel);
		// 初始化模块树
		initTreeNode();

		refMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				refreshRole();
			}
		});
		searchBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				searchRoleList();
			}
		});
		midPanel.setLayout(new BorderLayout());
		midPanel.add(top, BorderLayout.NORTH);
		midPanel.add(bottom, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);
		
		// 标题
		JPanel panelTitle = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		panelTitle.setLayout(fl);
		panelTitle.add(titleLab);
		
		JLabel labelSpace = new JLabel();
		labelSpace.setPreferredSize(new Dimension(50, 20));
		panelTitle.add(labelSpace);		
		
		// 业务类型
		panelTitle.add(typeLbl);		
		comboType.setPreferredSize(new Dimension(250, 25));
		comboType.addItemListener(new ItemListener() 
		{
		    @Override
		    public void itemStateChanged(ItemEvent e) 
		    {
		        // 当选择项发生变化时
		        if (e.getStateChange() == ItemEvent.SELECTED) 
		        {
		        	BizTypeItemSelectChanged(e);
		        }
		    }
		});
		panelTitle.add(comboType);
		
		// 上下文界面
		panelTitle.add(contextLbl);
		comboUIContext.setPreferredSize(new Dimension(250, 25));
		comboUIContext.addItemListener(new ItemListener() 
		{
		    @Override
		    public void itemStateChanged(ItemEvent e) 
		    {
		        // 当选择项发生变化时
		        if (e.getStateChange() == ItemEvent.SELECTED) 
		        {
		        	UIContextSelectChanged(e);
		        }
		    }
		});
		panelTitle.add(comboUIContext);
		
		panelTitle.add(sBtn);
		

		palMain.add(panelTitle, BorderLayout.NORTH);

		palMain.add(midPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);

		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add(leftPanel, BorderLayout.CENTER);
		leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);
		// The left side holds the search row and the role list. The right side holds the filters,
		// the rights tree and the action buttons. The divider starts 220 pixels from the left.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true); // 让分割线显示出箭头
		jspConfigPanel.setDividerLocation(220);

		// 界面框架
		setLayout(new BorderLayout());
		add(jspConfigPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Rebuilds the context combo for the chosen business type. It is cleared first so that
	 * contexts from an earlier type never stay listed. It stops early when the blank first entry
	 * is chosen, since that entry wraps null.
	 */
	private void BizTypeItemSelectChanged(ItemEvent e)
	{
		comboUIContext.removeAllItems();
		BizTypeEx btEx = (BizTypeEx)this.comboType.getSelectedItem();
		if(btEx == null)
		{
			return;
		}
		BtmItem bt = btEx.getBizType();
		if(bt == null)
		{
			return;
		}
		
		try
		{// 业务类型就是PLType的业务类型
			PLUILayout[] contexts = UITools.getService().getPLUILayoutsByRelatedType(bt.name);
			// The first entry wraps null, so the user can choose "no context" again. The real
			// layouts for the type follow it, in the order the service returns them.
			comboUIContext.addItem(new UILayoutEx(null));
			for(PLUILayout ui : contexts)
			{
				comboUIContext.addItem(new UILayoutEx(ui));
			}
		}
		catch (VCIError e1)
		{
			e1.printStackTrace();
		}
		
		
	}
	
	private void UIContextSelectChanged(ItemEvent e)
	{
		
	}

	/**
	 * 功能：角色列表
	 * 参数：角色名称的查询条件
	 */
	public void roleList(String searchText)
	{
		setRoleList(searchText);
		roleList.setCellRenderer(new ListLabelCellRender());
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		roleList.getSelectedValue();
		RoleListLoader.add(roleList, new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{ // 获取选定的角色
				// A role picked with the mouse or the keys becomes the current role. Its tree and
				// check marks are then rebuilt from the rights stored on the server.
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();// 得到选定值
				if (e.getValueIsAdjusting() || roleObj == null)
					return;
				curRole = roleObj;
				tree.clearSelection();
				// 将权限树中原有的权限路径全部清空
				treeManager.getSelectionModel().clearSelection();
				// 初始化树中此角色的权限
				initRoleRight(roleObj.getId());
			}
		});
		leftPanel.getViewport().add(roleList);
	}

	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();
	private static final long serialVersionUID = 120493240584388454L;

	/**
	 * Rebuilds the whole tree for one role. The steps are: fetch the role's rights, then expand
	 * only the business types that have a right, then check every button whose bit is set. funMap
	 * is reset here, so it ends up holding only the ids shown for this role.
	 */
	public void initRoleRight(String roleId)
	{
		try
		{
			// 初始化之前先将原来的树刷出来
			initTreeNode();
			funMap.clear();
			long s = System.currentTimeMillis();
			RoleRightObject[] roleRightObjs =
					new RoleRightClientDelegate().getRoleRightList(roleId, LogonApplication.getUserEntityObject()
							.getUserName());
			long t = System.currentTimeMillis();
			System.out.println("1: " + (t - s));
			s = System.currentTimeMillis();
			// 权限下的下级业务类型
			BtmItem[] btmItems = BtmProvider.getInstance().getAllBtmItems();
			t = System.currentTimeMillis();
			System.out.println("2: " + (t - s));
			s = System.currentTimeMillis();
			Map<String, Long> rightMap = new HashMap<String, Long>();
			allRightRoleMap.clear();
			for (RoleRightObject obj : roleRightObjs)
			{
				allRightRoleMap.put(obj.getFuncId(), obj);
				rightMap.put(obj.getFuncId(), obj.getRightValue());
			}
			t = System.currentTimeMillis();
			System.out.println("3: " + (t - s));
			UIDataFetcher uiDataFechter = new UIDataFetcher();
			s = System.currentTimeMillis();
			// ii must stay equal to the child index under rootNode. initTreeNode inserts exactly
			// one child per BtmItem, in the order getAllBtmItems returns them. So ii is
			// incremented for both skipped and expanded types, and the two lists must keep the
			// same order and length.
			int ii = 0;
			for (BtmItem btmItem : btmItems)
			{
				// 如果有权限，就显示
				if(!rightMap.containsKey(btmItem.name))
				{
					ii++;
					continue;
				}					
				
				// 先获取子目录，不设置权限
				VCIBaseTreeNode node = (VCIBaseTreeNode)rootNode.getChildAt(ii);
				
				funMap.put(btmItem.name, btmItem.name);
				setChildNode(node, btmItem, uiDataFechter);
				ii++;
			}
			t = System.currentTimeMillis();
			System.out.println("4: " + (t - s));
			s = System.currentTimeMillis();
			visitAllTreeNode(rootNode, roleRightObjs);
			t = System.currentTimeMillis();
			System.out.println("5: " + (t - s));
		}
		catch(VCIException e)
		{
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}
	
	
	/**
	 * Builds the full subtree below node for every level: type, context, tab page, page
	 * definition, button. It registers each id in funMap and uses the given fetcher rather than
	 * the field. Only buttons whose show value is "0" become nodes, and button nodes are always
	 * leaves.
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, UIDataFetcher uiDataFechter)
	{
		if(funcObj instanceof BtmItem)
		{
			BtmItem btmItem = (BtmItem)funcObj;
			List<PLUILayout> contexts = uiDataFechter.getContext(btmItem.name);
			if(contexts == null)
			{
				return;
			}
			for(PLUILayout context : contexts)
			{	
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(context.plOId, context.plCode);
				setChildNode(curNode, context, uiDataFechter);
			}
			return;
		}
		
		if(funcObj instanceof PLUILayout)
		{
			PLUILayout context = (PLUILayout)funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);
			if(tabs == null)
			{
				return;
			}
			for(PLTabPage tab : tabs)
			{
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(tab.plName, tab);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(tab.plOId, tab.plName);
				setChildNode(curNode, tab, uiDataFechter);
			}
			return;
		}
		
		if(funcObj instanceof PLTabPage)
		{
			PLTabPage tab = (PLTabPage)funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);
			if(pageDefinations == null)
			{
				return;
			}
			for(PLPageDefination pageDefination : pageDefinations)
			{
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefination.name, pageDefination);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(pageDefination.plOId, pageDefination.name);
				setChildNode(curNode, pageDefination, uiDataFechter);
			}
			return;
		}
		
		if(funcObj instanceof PLPageDefination)
		{
			PLPageDefination pageDef = (PLPageDefination)funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if(buttons == null)
			{
				return;
			}
			for(PLTabButton button : buttons)
			{
				// Buttons are keyed in funMap by plTableOId, not by their own plOId. That is the
				// same key under which their right value is looked up.
				if(!button.show.equals("0"))
				{// 不显示的，不赋予权限
					continue;
				}
				
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(button.plTableOId, button.plLabel);
				setChildNode(curNode, button, uiDataFechter);
				curNode.setLeaf(true);
			}
			return;
		}
		
		if(funcObj instanceof PLTabButton)
		{
			node.setLeaf(true);
			return;
		}
	}

	/**
	 * 角色权限的功能树信息设置
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, Map<String, Long> rightMap)
	{
		if(funcObj instanceof BtmItem)
		{
			BtmItem btmItem = (BtmItem)funcObj;
			List<PLUILayout> context = uiDataFechter.getContext(btmItem.name);
			if(context == null)
			{
				return;
			}
			for(PLUILayout obj : context)
			{
				if(rightMap.containsKey(obj.plOId))
				{
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(obj.plName + "(" + obj.plCode + ")", obj);
					curNode.setExpand(true);
					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					funMap.put(obj.plOId, obj.plCode);
					setChildNode(curNode, obj, rightMap);
				}
			}
			return;
		}
		
		if(funcObj instanceof PLUILayout)
		{
			PLUILayout context = (PLUILayout)funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);
			if(tabs == null)
			{
				return;
			}
			for(PLTabPage tab : tabs)
			{
				if(rightMap.containsKey(tab.plOId))
				{
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(tab.plName, tab);
					curNode.setExpand(true);
					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					funMap.put(tab.plOId, tab.plName);
					setChildNode(curNode, tab, rightMap);
				}
			}
			return;
		}
		
		if(funcObj instanceof PLTabPage)
		{
			PLTabPage tab = (PLTabPage)funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);
			if(pageDefinations == null)
			{
				return;
			}
			for(PLPageDefination pageDefination : pageDefinations)
			{
				if(rightMap.containsKey(pageDefination.plOId))
				{
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefination.name, pageDefination);
					curNode.setExpand(true);
					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					funMap.put(pageDefination.plOId, pageDefination.name);
					setChildNode(curNode, pageDefination, rightMap);
				}
			}
			return;
		}
		
		if(funcObj instanceof PLPageDefination)
		{
			PLPageDefination pageDef = (PLPageDefination)funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if(buttons == null)
			{
				return;
			}
			for(PLTabButton button : buttons)
			{
				if(rightMap.containsKey(button.plTableOId))
				{
					Long rightValue = rightMap.get(button.plTableOId);
					int nodeValue = button.plSeq;
					// Java masks a long shift distance to its low six bits, so a plSeq outside
					// 0..63 would test the wrong bit. Such buttons are skipped instead.
					if((nodeValue < 0) || (nodeValue > 63))
					{
						continue;
					}
					// This tests bit plSeq of the stored value. For example, with a value of 5
					// (binary 101), buttons with plSeq 0 and 2 are granted, and the button with
					// plSeq 1 is not.
					long preValue = ((rightValue >> nodeValue) & 1);
					if(preValue == 1)
					{
						VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
						curNode.setExpand(true);
						treeModel.insertNodeInto(curNode, node, node.getChildCount());
						funMap.put(button.plTableOId, button.plLabel);
						setChildNode(curNode, button, rightMap);
						curNode.setLeaf(true);
					}
				}
			}
			return;
		}
		
		if(funcObj instanceof PLTabButton)
		{
			node.setLeaf(true);
			return;
		}
	}

	/**
	 * Rebuilds a funcId-to-rightValue map from the role's rights and also refreshes
	 * allRightRoleMap. Later saves then start from what the role already holds.
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, RoleRightObject[] roleRightObjs)
	{
		Map<String, Long> rightMap = new HashMap<String, Long>();
		for (RoleRightObject obj : roleRightObjs)
		{
			allRightRoleMap.put(obj.getFuncId(), obj);
			rightMap.put(obj.getFuncId(), obj.getRightValue());
		}
		visitAllTreeNode(node, rightMap);
	}

	/**
	 * Walks the tree and adds a check mark to each button whose bit is set in its page
	 * definition's value. Below a business type it descends only when that type has a right.
	 * Layers below a type are always descended.
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap)
	{
		for (int i = 0; i < node.getChildCount(); i++)
		{
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();
			if(obj instanceof BtmItem)
			{
				String id = ((BtmItem)obj).name;
				if(rightMap.containsKey(id))
				{
					visitAllTreeNode(childNode, rightMap);
				}
			}
			else if(obj instanceof PLUILayout)
			{
				visitAllTreeNode(childNode, rightMap);

			}
			else if(obj instanceof PLTabPage)
			{
				visitAllTreeNode(childNode, rightMap);
			}
			else if(obj instanceof PLPageDefination)
			{
				visitAllTreeNode(childNode, rightMap);
			}
			else if(obj instanceof PLTabButton)
			{
				// 获取增加的角色权限位数
				String id = ((PLTabButton)obj).plTableOId;
				if(rightMap.containsKey(id))
				{
					Long rightValue = rightMap.get(id);
					int nodeValue = ((PLTabButton)obj).plSeq;
					// This uses the same 0..63 bit range as setChildNode, so the tree and the
					// check marks agree.
					if((nodeValue < 0) || (nodeValue > 63))
					{
						continue;
					}
					long preValue = ((rightValue >> nodeValue) & 1);
					if(preValue == 1)
					{
						treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
					}
				}
			}
		}
	}

	/**
	 * 功能：设置rolelist
	 */
	private void setRoleList(String searchText)
	{
		try
		{
			RightManagementClientDelegate rightManagementClient =
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			RoleObject[] roleObjs =
					rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());
			if(!("").equals(searchText))
			{
				List<RoleObject> list = new LinkedList<RoleObject>();
				for (RoleObject roleObj : roleObjs)
				{
					if(roleObj.getName().indexOf(searchText) != -1)
					{
						list.add(roleObj);
					}
				}
				this.roleList = new JList(list.toArray(new RoleObject[0]));
			}
			else
			{
				this.roleList = new JList(roleObjs);
			}
		}
		catch(VCIException e)
		{
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * 功能：设置内容。
	 */
	public void contentItem(JPanel contentPanel)
	{
		// top and bottom are two-pixel text fields that act only as spacers above and below the
		// tree.
		top.setPreferredSize(new Dimension(60, 2));
		// 设置树的panle面板
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(roleListLab);
		contentPanel.add(scrollTree);
	}

	/**
	 * 功能：设置按钮信息。
	 */
	public void jButtonPanl(JPanel p)
	{
		addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				add_actionPerform();
			}
		});

		reAddButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.reAddButton.file",
				"RMIPFramework", getLocale()));

		reAddButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		reAddButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reAdd_actionPerform();
			}
		});

		delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file",
				"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				rightMap.clear();
				// 将权限树中原有的权限路径全部清空
				treeManager.getSelectionModel().clearSelection();
			}
		});

		removeButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.removeButton.file",
				"RMIPFramework", getLocale()));
		removeButton.setIcon(new BundleImage().createImageIcon("remove.gif"));
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				remove_actionPerform();
			}
		});

		clearButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.clearButton.file",
				"RMIPFramework", getLocale()));
		clearButton.setIcon(new BundleImage().createImageIcon("clear.gif"));
		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clear_actionPerform();
			}
		});	
		
		// Rebuilds the top level of the tree from the two filter combos, as the chosen type's name
		// and the chosen context's code. With no context, it lists the business types whose label
		// or name contains the type name; no type lists them all. With a context, it lists only
		// the contexts returned for that code whose related type also passes the type filter,
		// grouped under one node per type.
		sBtn.addActionListener(new ActionListener() 
		{
	        @Override
	        public void actionPerformed(ActionEvent e) 
	        {	
	        	// 清理一下，重新构造
	        	BizTypeEx btEx = (BizTypeEx) comboType.getSelectedItem();
	        	UILayoutEx uiEx = (UILayoutEx) comboUIContext.getSelectedItem();
	        	String typeStr = btEx == null || btEx.getBizType() == null ? "" : btEx.getBizType().name;
	        	String contextStr = uiEx == null || uiEx.getUIContext() == null ? "" : uiEx.getUIContext().plCode;
	        	VCIBaseTreeNode childNode = null;	        	      	
        		
	        	// Children are removed from last to first, so the indices of the nodes still to be
	        	// removed do not shift.
	        	for(int i = rootNode.getChildCount(); i > 0; i--)
	        	{
	        		childNode = (VCIBaseTreeNode) rootNode.getChildAt(i - 1);
	        		treeModel.removeNodeFromParent(childNode);
	        	}
	        	
	        	funMap.clear();
	        	BtmItem[] btmItems = BtmProvider.getInstance().getAllBtmItems();
	        	if(contextStr.trim().length() <= 0)
	        	{// 只看前面的筛选
	        		if(typeStr.trim().length() > 0)
	        		{
	        			// 先筛选显示出来
	    				for (int i = 0; i < btmItems.length; i++) 
	    				{
	    					if(!(btmItems[i].label.contains(typeStr) || btmItems[i].name.contains(typeStr)))
	    					{
	    						continue;
	    					}
	    					
	    					VCIBaseTreeNode typeNode = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
	    					funMap.put(btmItems[i].name, btmItems[i].name);
	    					treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());	    					
	    				}
	        		}
	        		else
	        		{// 全部显示出来
	    				for (int i = 0; i < btmItems.length; i++) 
	    				{
	    					VCIBaseTreeNode typeNode = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
	    					funMap.put(btmItems[i].name, btmItems[i].name);
	    					treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
	    				}
	        		}	    			
	        	}
	        	else
	        	{// 两个都看
	        		PLUILayout[] contexts;
					try 
					{
						contexts = UITools.getService().getPLUILayoutEntity(contextStr);
						Map<String, VCIBaseTreeNode> showNodes = new HashMap<String, VCIBaseTreeNode>();
						for (PLUILayout context : contexts) 
						{
							for (int i = 0; i < btmItems.length; i++) 
		    				{
								if(!context.plRelatedType.equals(btmItems[i].name))
								{// 不是这给业务类型下的，再看
									continue;
								}
								
								if(!(btmItems[i].label.contains(typeStr) || btmItems[i].name.contains(typeStr)))
		    					{
		    						continue;
		    					}
								// showNodes keeps one type node per business type name, so several
								// matching contexts share a parent instead of creating duplicate
								// type nodes.
								VCIBaseTreeNode typeNode = showNodes.get(btmItems[i].name);
								
								if(typeNode == null)
		    					{// 没有展示过
		    						typeNode = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
		    						funMap.put(btmItems[i].name, btmItems[i].name);
		    						showNodes.put(btmItems[i].name, typeNode);
		    						treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
		    					}
								
								VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
								treeModel.insertNodeInto(curNode, typeNode, typeNode.getChildCount());
								funMap.put(context.plOId, context.plCode);
								setChildNode(curNode, context);
		    				}
						}

					} 
					catch (VCIError e1)
					{
						e1.printStackTrace();
					}
	        		
	        	}
	        	
	        
	        	// 将权限树中原有的权限路径全部清空
				treeManager.getSelectionModel().clearSelection();
	        }		
		});
		
		p.add(addButton);
		p.add(reAddButton);
		p.add(delButton);
		p.add(removeButton);
		p.add(clearButton);
	}

	/**
	 * Revokes the checked rights of the current role. Only the selected entries are sent; see
	 * getRemoveedSelectedRoleRightObjs. The server call runs on a worker thread behind a progress
	 * frame. After it succeeds, the tree is rebuilt from the server.
	 */
	private void remove_actionPerform()
	{
		// 检查界面修改信息合法性
		if(!checkItem())
		{
			return;
		}
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if(treePath == null || treePath.length == 0)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择要删除的权限");
			return;
		}
		
		QANProcessBar bar = null;
		Thread t = new Thread() 
				{
					public void run()
					{
						// 进度条激活
						frame.setContent("正在授权,请稍等......");
						try
						{
							rightMap.clear();
							boolean refresh = true;
							TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
							if(!(treePath == null && treePath.length == 0))
							{
								// 将角色对应的权限封装成角色对象
								RoleRightObject[] roleRightObjs = getRemoveedSelectedRoleRightObjs(treePath);
								// 配置权限
								boolean res =
										new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).removeRoleRight(
												roleRightObjs, curRole.getId(), currentUserName);
								frame.setProcessBarCancel(true);
								// 提示信息
								if(res)
								{
									VCIOptionPane.showMessage(LogonApplication.frame, "移除UI操作权限成功！");
								}
							}
							else
							{
								refresh = false;
							}
							if(refresh)
							{
								treeManager.getSelectionModel().clearSelection();
								// 重新初始化权限树
								initRoleRight(curRole.getId());
							}
						}
						catch(VCIException e1)
						{
							e1.printStackTrace();
							VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
						}
						finally
						{
							frame.setProcessBarCancel(true);
						}
					}
				};
		bar = new QANProcessBar(t, frame, frame, "UI操作授权", false);
		bar.setVisible(true);
	}

	/**
	 * Clears every UI right of the current role, whatever is checked. With nothing checked, the
	 * user must confirm first. The 2 passed to clearRight is the same right type that this panel
	 * writes on every RoleRightObject.
	 */
	private void clear_actionPerform()
	{
		// 检查界面修改信息合法性
		if(!checkItem())
		{
			return;
		}
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if(treePath == null || treePath.length == 0)
		{
			int result =
					VCIOptionPane.showConfirmDialog(LogonApplication.frame, this,
							"您确定要清除所有的UI操作权限吗？", "注意，您确定要清除所有的UI权限吗?", 
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// YES_OPTION is 0. Any other answer, including closing the dialog, cancels the clear.
			if(result != 0)
			{
				return;
			}
		}
		// 进度条JLabel
		QANProcessBar bar = null;
		Thread t = new Thread() 
		{
					public void run()
					{
						// 进度条激活
						frame.setContent("正在清除授权,请稍等......");
						try
						{
							rightMap.clear();
							boolean refresh = true;
							TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
							RoleRightObject[] roleRightObjs = new RoleRightObject[0];
							// 配置权限
							boolean res =
									new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).clearRight(
											curRole.getId(), currentUserName, (short) 2);
							frame.setProcessBarCancel(true);
							// 提示信息
							if(res)
							{
								VCIOptionPane.showMessage(LogonApplication.frame, "UI操作权限清空成功！");
							}
							if(refresh)
							{
								treeManager.getSelectionModel().clearSelection();
								// 重新初始化权限树
								initRoleRight(curRole.getId());
							}
						}
						catch(VCIException e1)
						{
							e1.printStackTrace();
							VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
						}
						finally
						{
							frame.setProcessBarCancel(true);
						}
					}
				};
				bar = new QANProcessBar(t, frame, frame, "UI操作授权", false);
				bar.setVisible(true);
	}

	/**
	 * 功能：初始化模块树。
	 */
	public void initTreeNode()
	{
		// 添加根节点
		rootNode =
				new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree",
						"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		// 权限下的下级业务类型
		BtmItem[] btmItems = BtmProvider.getInstance().getAllBtmItems();
		funMap.clear();
		
		boolean fillCombo = comboType.getItemCount() == 0;
		if(fillCombo)
		{
			comboType.addItem(new BizTypeEx(null));
		}
		for(int k = 0; k < btmItems.length; k++)
		{
			funMap.put(btmItems[k].name, btmItems[k].name);
			if(fillCombo)
			{
				comboType.addItem(new BizTypeEx(btmItems[k]));
			}
		}
		
		for(int i = 0; i < btmItems.length; i++)
		{
			VCIBaseTreeNode node = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
		}
		// 为树加上复选框
		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
		
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{

			@Override
			public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath path = event.getPath();
				VCIBaseTreeNode selNode =  (VCIBaseTreeNode)path.getLastPathComponent();
				// Children load lazily on the first expansion. Nodes that are leaves, that already
				// have children, or that were marked expanded when built from a role's rights are
				// not loaded again.
				if(!selNode.isLeaf()
					&& selNode.getChildCount() == 0)
				{
					if(!selNode.isExpand())
					{
						// 展开时生成子节点
						setChildNode(selNode,selNode.getObj());
					}
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event)
			{
				
			}
			
		});
	}

	/**
	 * 刷新角色菜单
	 */
	private void refreshRole()
	{
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}

	/**
	 * 查询角色列表
	 */
	private void searchRoleList()
	{
		String search = searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();
	}

	private JPanel getSearchPanel()
	{
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}

	/**
	 * 权限增加功能
	 */
	private void add_actionPerform()
	{
		// 检查界面修改信息合法性
		if(!checkItem())
		{
			return;
		}
		final QANProcessBarFrame frame = new QANProcessBarFrame();
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if(treePath == null || treePath.length == 0)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "您没有选择当前页面上的任何权限，如果需要去除当前页面下的所有权限请选择权限后点击【清除本界面中权限】");
			return;
		}
		// 进度条JLabel
		QANProcessBar bar = null;
		Thread t = new Thread() {
			public void run()
			{
				// 进度条激活
				frame.setContent("正在授权,请稍等......");
				try
				{
					rightMap.clear();
					boolean refresh = true;
					TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
					if(!(treePath == null && treePath.length == 0))
					{
						// 将角色对应的权限封装成角色对象
						RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);
						// 配置权限
						boolean res =
								new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).saveRoleRight(
										roleRightObjs, curRole.getId(), currentUserName);
						frame.setProcessBarCancel(true);
						// 提示信息
						if(res)
						{
							VCIOptionPane.showMessage(LogonApplication.frame, "UI授权成功！");
						}
					}
					else
					{
						refresh = false;
					}
					if(refresh)
					{
						treeManager.getSelectionModel().clearSelection();
						// 重新初始化权限树
						initRoleRight(curRole.getId());
					}
				}
				catch(VCIException e1)
				{
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
				}
				finally
				{
					frame.setProcessBarCancel(true);
				}

			}
		};
		bar = new QANProcessBar(t, frame, frame, "功能模块授权", false);
		bar.setVisible(true);
	}

	/**
	 * 追加授权的功能
	 */
	private void reAdd_actionPerform()
	{
		// 检查界面修改信息合法性
		if(!checkItem())
		{
			return;
		}
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if(treePath == null || treePath.length == 0)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "您没有在当前页面选择任何的权限，所以将不执行追加权限");
			return;
		}

		final QANProcessBarFrame frame = new QANProcessBarFrame();
		Thread t = new Thread() {
			public void run()
			{
				// 进度条激活
				frame.setContent("正在授权,请稍等......");
				try
				{
					rightMap.clear();
					boolean refresh = true;
					TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
					if(treePath == null)
					{
						refresh = false;
					}
					// 将角色对应的权限封装成角色对象
					RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);
					// 配置权限
					boolean res =
							new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).addRoleRight(roleRightObjs,
									curRole.getId(), currentUserName);
					frame.setProcessBarCancel(true);
					// 提示信息
					if(res)
					{
						VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
					}
					if(refresh)
					{
						treeManager.getSelectionModel().clearSelection();
						// 重新初始化权限树
						initRoleRight(curRole.getId());
					}
				}
				catch(VCIException e1)
				{
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
				}
				finally
				{
					if(frame.isActive())
					{
						frame.setProcessBarCancel(true);
					}
				}
			}
		};
		QANProcessBar bar = new QANProcessBar(t, frame, frame, "功能模块授权", false);
		bar.setVisible(true);
	}

	/**
	 * 将角色对应的权限封装成角色对象
	 */
	@SuppressWarnings("unchecked")
	private RoleRightObject[] getSelectedRoleRightObjs(TreePath[] treePath)
	{
		// 先将rightmap清空
		rightMap.clear();
		// 定义角色数组
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		// 如果为空，去掉当前页面中的所有权限，只保留其余的权限
		if(treePath == null)
		{
			// With no selection, the shown ids are just dropped. rightMap was cleared above, so
			// the loop that follows adds nothing.
			Set<Map.Entry<String, String>> funSet = funMap.entrySet();
			Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
			while(funIt.hasNext())
			{
				Map.Entry<String, String> next = funIt.next();
				String key = next.getKey();
				allRightRoleMap.remove(key);
			}
			Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
			Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
			while(iterator.hasNext())
			{
				Map.Entry<String, RoleRightObject> next = iterator.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				allRightRoleMap.put(value.getFuncId(), value);
			}
			cloneMap(allRightRoleMap, rightMap);
			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			Iterator<String> it = objSet.iterator();
			int i = 0;
			while(it.hasNext())
			{
				roleRightObjs[i++] = rightMap.get(it.next());
			}
			return roleRightObjs;
		}
		for(int i = 0; i < treePath.length; i++)
		{
			VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
			Object obj = node.getObj();
			if(obj instanceof String)
			{// 如果是String就只向rightmap里面加节点。
				getRightValue(node, false);
			}
			else if(!(node.getObj() instanceof PLTabButton))
			{
				getRightValue(node, true);
				getRightValue(node, false);
			}
			else if(node.getObj() instanceof PLTabButton)
			{
				// 按钮的权限记在所属页面定义上，按选中的按钮计算权限值
				VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
				String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
				getRightValue(parentNode, true);
				if(!rightMap.containsKey(funcId))
				{
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(countRightValue(parentNode, false));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					// 其他即授权商值不进行考虑，但是这里需要进行一次非空处理。
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
			}
		}
		// 在进行一次循环将原始的funMap中的权限去掉。
		Set<Map.Entry<String, String>> funSet = funMap.entrySet();
		Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
		while(funIt.hasNext())
		{
			Map.Entry<String, String> next = funIt.next();
			String key = next.getKey();
			allRightRoleMap.remove(key);
		}
		Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
		Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, RoleRightObject> next = iterator.next();
			String key = next.getKey();
			RoleRightObject value = next.getValue();
			// An entry already in allRightRoleMap is kept, so the first entry written for a funcId
			// wins.
			if(!(allRightRoleMap.containsKey(value.getFuncId().trim())))
			{
				allRightRoleMap.put(value.getFuncId(), value);
			}
		}
		cloneMap(allRightRoleMap, rightMap);
		// 将map转换为roleRightObjs数组
		roleRightObjs = new RoleRightObject[rightMap.size()];
		Set<String> objSet = rightMap.keySet();
		Iterator<String> it = objSet.iterator();
		int i = 0;
		while(it.hasNext())
		{
			roleRightObjs[i++] = rightMap.get(it.next());
		}
		return roleRightObjs;
	}

	/**
	 * 将角色对应的权限封装成角色对象
	 */
	@SuppressWarnings("unchecked")
	private RoleRightObject[] getRemoveedSelectedRoleRightObjs(TreePath[] treePath)
	{
		// 先将rightmap清空
		rightMap.clear();
		// 定义角色数组
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		// 如果为空，返回空数组
		if(treePath == null)
		{
			return roleRightObjs;
		}
		for(int i = 0; i < treePath.length; i++)
		{
			VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
			Object obj = node.getObj();
			if(obj instanceof String)
			{// 如果是String就只向rightmap里面加节点。
				getRightValue(node, false);
			}
			else if(!(node.getObj() instanceof PLTabButton))
			{
				getRightValue(node, true);
				getRightValue(node, false);
			}
			else if(node.getObj() instanceof PLTabButton)
			{
				// 按钮的权限记在所属页面定义上，按选中的按钮计算权限值
				VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
				String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
				getRightValue(parentNode, true);
				if(!rightMap.containsKey(funcId))
				{
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(countRightValue(parentNode, false));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					// 其他即授权商值不进行考虑，但是这里需要进行一次非空处理。
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
			}
		}
		// 将map转换为roleRightObjs数组
		roleRightObjs = new RoleRightObject[rightMap.size()];
		Set<String> objSet = rightMap.keySet();
		Iterator<String> it = objSet.iterator();
		int i = 0;
		while(it.hasNext())
		{
			roleRightObjs[i++] = rightMap.get(it.next());
		}
		return roleRightObjs;
	}

	/**
	 * Makes target an exact copy of source. The clear comes first so that no stale keys are left.
	 */
	private void cloneMap(Map source, Map target)
	{
		target.clear();
		for (Object key : source.keySet())
		{
			target.put(key, source.get(key));
		}
	}

	/**
	 * 功能：将选择的权限封装到rightmap中
	 */
	@SuppressWarnings("unchecked")
	private void getRightValue(VCIBaseTreeNode node, boolean isUp)
	{
		if(isUp)
		{
			// 递归处理父目录
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			// The walk stops at the node holding the string "root", which is the object
			// initTreeNode gives the root. A node whose parent chain does not reach it would fail
			// here.
			while(!"root".equals(parentNode.getObj()))
			{
				String funcId = "";// 先生成空，再赋值
				if(parentNode.getObj() instanceof BtmItem)
				{
					BtmItem btmItem = (BtmItem)parentNode.getObj();
					funcId = btmItem.name;
				}
				else if(parentNode.getObj() instanceof PLUILayout)
				{
					PLUILayout context = (PLUILayout)parentNode.getObj();
					funcId = context.plOId;
				}
				else if(parentNode.getObj() instanceof PLTabPage)
				{
					PLTabPage tab = (PLTabPage)parentNode.getObj();
					funcId = tab.plOId;
				}
				else if(parentNode.getObj() instanceof PLPageDefination)
				{
					PLPageDefination pageDef = (PLPageDefination)parentNode.getObj();
					funcId = pageDef.plOId;
				}
				else if(parentNode.getObj() instanceof PLTabButton)
				{
					PLTabButton but = (PLTabButton)parentNode.getObj();
					funcId = but.plOId;
				}

				RoleRightObject obj = new RoleRightObject();
				obj.setFuncId(funcId);
				obj.setRightType((short) 2);
				obj.setRightValue(1L);
				obj.setRoleId(curRole.getId());
				obj.setCreateUser(currentUserName);
				obj.setCreateTime(new Date());
				obj.setModifyUser(currentUserName);
				obj.setModifyTime(new Date());
				obj.setLicensor("");
				// 如果之前没有加过主键就给重新赋值。
				if(!rightMap.containsKey(funcId))
				{
					rightMap.put(funcId, obj);
				}
				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
		}
		else
		{
			String funcId = "";
			if(node.getObj() instanceof String)
			{
				funcId = (String)node.getObj();
			}
			else if(node.getObj() instanceof BtmItem)
			{
				BtmItem btmItem = (BtmItem)node.getObj();
				funcId = btmItem.name;
			}
			else if(node.getObj() instanceof PLUILayout)
			{
				PLUILayout context = (PLUILayout)node.getObj();
				funcId = context.plOId;
			}
			else if(node.getObj() instanceof PLTabPage)
			{
				PLTabPage tab = (PLTabPage)node.getObj();
				funcId = tab.plOId;
			}
			else if(node.getObj() instanceof PLPageDefination)
			{
				PLPageDefination pageDef = (PLPageDefination)node.getObj();
				funcId = pageDef.plOId;
			}
			else if(node.getObj() instanceof PLTabButton)
			{
				PLTabButton but = (PLTabButton)node.getObj();
				funcId = but.plOId;
			}
			
			// Children that have not been loaded are built first. This way, checking an unexpanded
			// node still grants everything below it.
			if(!node.isLeaf()
				&& node.getChildCount() == 0)
			{
				setChildNode(node,node.getObj());
			}
			if(node.getObj() instanceof PLPageDefination)
			{
				if(!rightMap.containsKey(funcId))
				{
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					// A page definition's value is the bitmask of all its buttons, because
					// selecting the page selects every button under it.
					roleRightObj.setRightValue(countRightValue(node, true));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
			}
			else
			{
				if(!rightMap.containsKey(funcId)
					&& !funcId.equals("root"))
				{
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(0L);
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
				for(int i = 0; i < node.getChildCount(); i++)
				{
					getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
				}
			}
		}
	}

	/**
	 * 功能：计算当前节点的权限值（界面上）
	 */
	private long countRightValue(VCIBaseTreeNode node, boolean isAll)
	{
		long value = 0;
		for(int i = 0; i < node.getChildCount(); i++)
		{
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			if(isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath())))
			{
				PLTabButton obj = (PLTabButton) childNode.getObj();
				
				value = value + (long) Math.pow(2, obj.plSeq);
			}
		}
		return value;
	}

	/**
	 * 功能：生成子节点
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj)
	{
		if(funcObj instanceof BtmItem)
		{
			BtmItem btmItem = (BtmItem)funcObj;
			List<PLUILayout> contexts = uiDataFechter.getContext(btmItem.name);
			if(contexts == null)
			{
				return;
			}
			for(PLUILayout context : contexts)
			{	
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(context.plOId, context.plCode);
				setChildNode(curNode, context);
			}
			return;
		}
		
		if(funcObj instanceof PLUILayout)
		{
			PLUILayout context = (PLUILayout)funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);
			if(tabs == null)
			{
				return;
			}
			for(PLTabPage tab : tabs)
			{
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(tab.plName, tab);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(tab.plOId, tab.plName);
				setChildNode(curNode, tab);
			}
			return;
		}
		
		if(funcObj instanceof PLTabPage)
		{
			PLTabPage tab = (PLTabPage)funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);
			if(pageDefinations == null)
			{
				return;
			}
			for(PLPageDefination pageDefination : pageDefinations)
			{
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefination.name, pageDefination);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(pageDefination.plOId, pageDefination.name);
				setChildNode(curNode, pageDefination);
			}
			return;
		}
		
		if(funcObj instanceof PLPageDefination)
		{
			PLPageDefination pageDef = (PLPageDefination)funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if(buttons == null)
			{
				return;
			}
			for(PLTabButton button : buttons)
			{
				if(!button.show.equals("0"))
				{// 不显示的，不赋予权限
					continue;
				}
				
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(button.plTableOId, button.plLabel);
				setChildNode(curNode, button);
				curNode.setLeaf(true);
			}
			return;
		}
		
		if(funcObj instanceof PLTabButton)
		{
			node.setLeaf(true);
			return;
		}
	}

	/**
	 * 检查界面修改信息合法性
	 */
	public boolean checkItem()
	{
		UserEntityObject ueo = LogonApplication.getUserEntityObject();
		if(getFuncObj() != null && StringUtils.isNotBlank(getFuncObj().getName()))
		{
			ueo.setModules(getFuncObj().getName());
		}
		else
		{
			ueo.setModules("授权");
		}
		LogonApplication.userEntityObject = ueo;
		if(roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue()))
		{
			message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
			return false;
		}
		return true;
	}

	/**
	 * 功能：信息提示。
	 */
	private void message(String proValue, String fileName)
	{
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay.getI18nString(proValue, fileName, getLocale()));
	}

	public String getUserID()
	{
		return null;
	}

	public String getRoleID()
	{
		return null;
	}

	public JPanel getModuleComponent()
	{
		return null;
	}

	/**
	 * Falls back from the function name, to moduleName, to the class name, so the result is never
	 * null.
	 */
	public String getModuleName()
	{
		if(getFuncObj() != null && getFuncObj().getName() != null)
		{
			return getFuncObj().getName();
		}
		else if((moduleName != null) && !moduleName.isEmpty())
		{
			return moduleName;
		}
		else
		{
			return getClass().getName();
		}
	}

	public String getIconName()
	{
		return null;
	}

	public String getModuleShowInfo()
	{
		return null;
	}

	private LinkedHashMap<RoleObject, RoleRightObject[]> roleRightObjsMap = new LinkedHashMap<RoleObject, RoleRightObject[]>();

	/**
	 * Keeps the current selection of the current role as a template. remove followed by put moves
	 * the role to the end of the LinkedHashMap's insertion order.
	 */
	private void saveToTemp()
	{
		if(!isSelectedRole())
		{
			return;
		}
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		// 将角色对应的权限封装成角色对象
		RoleRightObject[] lastRoleRightObjs = getSelectedRoleRightObjs(treePath);
		if(roleRightObjsMap.containsKey(curRole))
		{
			roleRightObjsMap.remove(curRole);
		}
		roleRightObjsMap.put(curRole, lastRoleRightObjs);
		VCIJOptionPane.showMessage(this, "存储成功！");
	}

	private void applyFromTemp()
	{
		if(!isSelectedRole())
		{
			return;
		}
		if(roleRightObjsMap.size() == 0)
		{
			VCIJOptionPane.showMessage(this, "请先存储模板！");
			return;
		}
		// After this loop, lastRoleRightObjs holds the most recently stored template. That
		// template is the one used when only one exists.
		int index = 0;
		int size = roleRightObjsMap.size();
		RoleObject[] roles = new RoleObject[size];
		// 将角色对应的权限封装成角色对象
		RoleRightObject[] lastRoleRightObjs = new RoleRightObject[0];
		Iterator<RoleObject> it = roleRightObjsMap.keySet().iterator();
		while(it.hasNext())
		{
			RoleObject roleObj = it.next();
			roles[index] = roleObj;
			lastRoleRightObjs = roleRightObjsMap.get(roleObj);
			index++;
		}
		if(size == 1)
		{
			// 将权限树中原有的权限路径全部清空
			tree.clearSelection();
			treeManager.getSelectionModel().clearSelection();
			// 初始化树中此角色的权限
			visitAllTreeNode(rootNode, lastRoleRightObjs);
		}
		else
		{
			Object[] messages = new Object[2];
			messages[0] = new VCIJLabel("请选择：");
			VCIJPanel pal = new VCIJPanel(new BorderLayout());
			final VCIJList list = new VCIJList(roles);
			list.setSelectedIndex(0);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pal.add(new VCIJScrollPane(list), BorderLayout.CENTER);
			pal.setPreferredSize(new Dimension(200, 100));
			messages[1] = pal;
			Object[] options = new Object[] { "确定", "取消" };

			int res =
					VCIJOptionPane.showOptionDialog(LogonApplication.frame, // 父窗口的引用
							messages, // 信息内容
							"选择模板", // Dialog的标题
							JOptionPane.DEFAULT_OPTION,// 选项类型
							JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			// Option 0 is "确定". Closing the dialog or choosing "取消" applies nothing.
			if(res == 0)
			{
				RoleObject roleObj = (RoleObject) list.getSelectedValue();
				lastRoleRightObjs = roleRightObjsMap.get(roleObj);
				// 将权限树中原有的权限路径全部清空
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				// 初始化树中此角色的权限
				visitAllTreeNode(rootNode, lastRoleRightObjs);
				VCIJOptionPane.showMessage(this, "应用成功！");
			}
		}
	}

	private boolean isSelectedRole()
	{
		if(curRole == null)
		{
			VCIJOptionPane.showMessage(this, "请先选择角色！");
			return false;
		}
		return true;
	}
}
