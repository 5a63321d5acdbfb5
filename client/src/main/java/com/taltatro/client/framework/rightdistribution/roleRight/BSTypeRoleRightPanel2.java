/*
 * Lets a user grant a role rights to parts of the UI. A split pane shows the login user's roles,
 * with a name filter, on the left, and a checkbox tree on the right of business types, their UI
 * layouts, tab pages, page definitions and visible buttons. Picking a role loads its stored rights
 * and checks each button whose bit is set in the right value stored under the button's plTableOId.
 * The add button turns the checked paths into RoleRightObject entries through getRightValue and
 * countRightValue, merges them with the role's rights for nodes not on screen, and saves them on a
 * worker thread. funMap records which ids the tree shows, rightMap collects the entries being
 * built, and allRightRoleMap holds the role's loaded rights; the two combos and the filter button
 * rebuild the tree.
 */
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
import com.taltatro.client.ui.image.bundle.BundleImage;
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
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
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
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

/**
 * UI 权限
 */
public class BSTypeRoleRightPanel2 extends VCIBasePanel implements IModuleShow {
	/**
	 * Fallback module name used by getModuleName when the function object has no name.
	 */
	private String moduleName = "UI授权";
	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList",
			"RMIPFramework", getLocale()));
	private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name",
			"RMIPFramework", getLocale()));

	/**
	 * Replaced by a new JList on each successful setRoleList call, so initRoleList reapplies the
	 * renderer, selection mode, listener and viewport placement each time; curRole follows its
	 * selection.
	 */
	JList roleList = new JList();
	private JButton addButton = new JButton();
	private JButton reAddButton = new JButton();

	private JButton delButton = new JButton();
	private JButton clearButton = new JButton();

	private JButton removeButton = new JButton();
	/**
	 * Created in contentItem; initTreeNode puts the tree into its viewport, so contentItem must
	 * run first.
	 */
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private JScrollPane leftPanel = new JScrollPane();
	/**
	 * tree, treeModel, rootNode and treeManager are all created in initTreeNode. rootNode carries
	 * the String "root" as its object, which getRightValue uses to stop climbing and to skip
	 * making a right for it.
	 */
	VCIBaseTree tree;
	VCIBaseTreeModel treeModel;
	VCIBaseTreeNode rootNode;
	/**
	 * The checked nodes are the selection paths of this manager's selection model. Saving reads
	 * them; visitAllTreeNode, delete, refresh and role changes add to them or clear them.
	 */
	CheckBoxTreeManager treeManager;
	/**
	 * Role whose rights are shown. It is set only by the role list listener and read when building
	 * every RoleRightObject, so it stays null until a role is picked.
	 */
	private RoleObject curRole = null;
	/**
	 * top and bottom are 2-pixel-high text fields placed above and below the tree area in init.
	 */
	private JTextField top = new JTextField();
	private JTextField bottom = new JTextField();

	/**
	 * Ids of the nodes the tree currently shows, mapped to display text. An id is a type name, a
	 * plOId, or a plTableOId for buttons. Only the keys are read, in getSelectedRoleRightObjs. The
	 * map is static, so every instance of this panel shares and clears the same one. The rightMap
	 * below is the working map of entries built from the checks, keyed by funcId and cleared at
	 * the start of each computation.
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>(); // 页面中显示的功能
																						// 节点(model表中的OBJECT_ID，name)
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>(); // 页面中该页面下所有功能节点权限
																							// (OBJECT_ID，RoleRightObject)
																							// 接口方法参数(编辑权限时用)

	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
	private JLabel searchLbl = new JLabel("查询：");
	private JTextField searchTxt = new JTextField(20);
	private KJButton searchBtn = new KJButton("", "search.gif");

	/**
	 * Captured once at construction and written as create and modify user into every right entry.
	 */
	private String currentUserName = LogonApplication.getUserEntityObject().getUserName();

	// 要查询的BizType
	private JLabel typeLbl = new JLabel("业务类型：");
	/**
	 * Filter texts read by the sBtn listener; when both are blank the tree is rebuilt from the two
	 * combos instead.
	 */
	private JTextField typeText = new JTextField(20);
	/**
	 * Its first entry wraps null and stands for all business types; initTreeNode fills it.
	 */
	private JComboBox<BizTypeEx> comboType = new JComboBox<BizTypeEx>();
	// 上下文
	private JLabel contextLbl = new JLabel("上下文：");
	private JTextField contextText = new JTextField(20);
	/**
	 * Holds a blank UILayoutEx(null) entry followed by the layouts related to the chosen type,
	 * refilled by BizTypeItemSelectChanged.
	 */
	private JComboBox<UILayoutEx> comboUIContext = new JComboBox<UILayoutEx>();
	private KJButton sBtn = new KJButton("", "search.gif");

	/**
	 * Source of layouts, tabs, page definitions and buttons for every setChildNode overload; a
	 * null list from it ends that branch of the tree.
	 */
	private UIDataFetcher uiDataFechter = new UIDataFetcher();

	/**
	 * init runs before setModules, and getModuleName falls back to moduleName or the class name
	 * when the function object has no name.
	 */
	public BSTypeRoleRightPanel2(FunctionObject funcObj) {
		super(funcObj);
		init();
		LogonApplication.getUserEntityObject().setModules(getModuleName());
	}

	/**
	 * init()方法 功能描述 ： 初始化页面
	 * 
	 * @see
	 */
	public void init() {

		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		final JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();

		palMain.setLayout(new BorderLayout());

		// Order matters: contentItem creates scrollTree before initTreeNode adds the tree to it,
		// and initTreeNode creates tree and treeManager, which the role listener and the later
		// listeners use.
		initRoleList("");
		contentItem(contentPanel);
		jButtonPanl(buttonPanel);
		initTreeNode();
		refMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshRole();
			}
		});

		searchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				searchRoleList();
			}
		});

		midPanel.setLayout(new BorderLayout());
		midPanel.add(top, BorderLayout.NORTH);
		midPanel.add(bottom, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);

		JPanel panelTitle = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		panelTitle.setLayout(fl);
		panelTitle.add(this.titleLab);
		JLabel labelSpace = new JLabel();
		labelSpace.setPreferredSize(new Dimension(50, 20));
		panelTitle.add(labelSpace);
		panelTitle.add(typeLbl);
		comboType.setPreferredSize(new Dimension(250, 25));
		// Registered only after initTreeNode has filled comboType. Added earlier, the first
		// addItem into the empty combo would select that item and fire this listener before
		// treeManager exists.
		comboType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; acting only on SELECTED rebuilds once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					BizTypeItemSelectChanged(e);
				}
			}
		});
		panelTitle.add(comboType);

		panelTitle.add(contextLbl);
		comboUIContext.setPreferredSize(new Dimension(250, 25));
		comboUIContext.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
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
		// The left side holds the role search bar and list, the right side the filters, tree and
		// buttons; the divider starts 220 pixels from the left.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true); // 当拖动JSplitPane中间的分割条以调整窗口时，其中的子窗口是否动态地重现。
		jspConfigPanel.setOneTouchExpandable(true); // 设置展开服务键是否可用
		jspConfigPanel.setDividerLocation(220);
		this.setLayout(new BorderLayout());
		this.add(jspConfigPanel, BorderLayout.CENTER);

	}

	/**
	 * 业务类型选择变化时，加载该类型下的上下文列表
	 * 
	 * @param e
	 */
	private void BizTypeItemSelectChanged(ItemEvent e) {
		// Clearing the context combo first keeps layouts of the previous type from staying
		// selectable.
		comboUIContext.removeAllItems();
		BizTypeEx btEx = (BizTypeEx) comboType.getSelectedItem();
		// The blank "all types" entry rebuilds the tree with every business type.
		if (btEx == null || btEx.getBizType() == null) {
			// 刷新其他的树结构
			initUIContextTree(null, null);
			return;
		}
		BizType bt = btEx.getBizType();
		try {
			PLUILayout[] contexts = UITools.getService().getPLUILayoutsByRelatedType(bt.name);
			// In a DefaultComboBoxModel the first item added to an empty list becomes selected.
			// This blank entry therefore fires the context listener, which rebuilds the tree with
			// every layout of the chosen type; choosing a real layout later narrows it to that
			// one. On PLException only the stack trace is printed, and the combo may hold just the
			// blank entry or part of the list.
			comboUIContext.addItem(new UILayoutEx(null));
			for (PLUILayout ui : contexts) {
				comboUIContext.addItem(new UILayoutEx(ui));
			}

		} catch (PLException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 上下文选择变化时，刷新树结构
	 * 
	 * @param e
	 */
	private void UIContextSelectChanged(ItemEvent e) {
		// Reads both combos rather than the event, which lets the sBtn listener call this with
		// null; a blank context entry yields a null layout and so the whole-type tree.
		BizType bt = null;
		PLUILayout uiContext = null;
		BizTypeEx btEx = (BizTypeEx) comboType.getSelectedItem();
		if (btEx != null) {
			bt = btEx.getBizType();
		}
		UILayoutEx uiEx = (UILayoutEx) comboUIContext.getSelectedItem();
		if (uiEx != null) {
			uiContext = uiEx.getUIContext();
		}
		initUIContextTree(bt, uiContext);
	}

	/**
	 * Label for a tree node built from its object: a type with name A and label B gives "A [B]", a
	 * layout gives "code [name]". Null gives null and an unhandled type gives an empty string.
	 */
	private String getNodeText(Object obj) {
		String text = "";
		if (obj == null) {
			return null;
		}
		// 处理类
		if (obj instanceof BizType) {
			BizType bt = (BizType) obj;
			return bt.name + " [" + bt.label + "]";
		} else if (obj instanceof PLUILayout) {
			PLUILayout ui = (PLUILayout) obj;
			return ui.plCode + " [" + ui.plName + "]";
		} else if (obj instanceof PLTabPage) {
			PLTabPage tab = (PLTabPage) obj;
			return tab.plName;
		} else if (obj instanceof PLPageDefination) {
			PLPageDefination page = (PLPageDefination) obj;
			return page.name;
		} else if (obj instanceof PLTabButton) {
			PLTabButton btn = (PLTabButton) obj;
			return btn.plLabel;
		}

		return text;
	}

	/**
	 * 
	 * initUIContextTree(根据上下文描述刷新Tree收购结构) 功能描述 ：
	 * 
	 * @param bt
	 * @param uiContext
	 * @see
	 */
	private void initUIContextTree(BizType bt, PLUILayout uiContext) {
		// Rebuilds the tree from scratch: the root's check is dropped, all children are removed,
		// the model is reloaded, and funMap is emptied so it lists only what is about to be
		// inserted. A null bt shows every type with its full subtree. A bt with a layout shows
		// that one layout under its type. A bt without a layout shows all layouts of that type.
		treeManager.getSelectionModel().removeSelectionPath(new TreePath(rootNode.getPath()));
		rootNode.removeAllChildren();
		treeModel.reload();
		funMap.clear();
		if (bt == null) {
			BizType[] btmItems = BtmProvider.getInstance().getAllBtmItems();
			for (int i = 0; i < btmItems.length; i++) {
				VCIBaseTreeNode typeNode = new VCIBaseTreeNode(getNodeText(btmItems[i]), btmItems[i]);
				treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
				funMap.put(btmItems[i].name, btmItems[i].name);

				// Each type node is filled from its own type through the UIDataFetcher overload.
				setChildNode(typeNode, btmItems[i], uiDataFechter);
			}
		} else if (uiContext != null) {
			VCIBaseTreeNode curNode = null;
			Map<String, VCIBaseTreeNode> showNodes = new HashMap<String, VCIBaseTreeNode>();
			// 存在上下文
			// 因为同一个BizType下可能存在多个上下文，所以需要先检测是否存在其父直接点，没有则添加

			VCIBaseTreeNode typeNode = showNodes.get(bt.name);
			if (typeNode == null) {
				typeNode = new VCIBaseTreeNode(getNodeText(bt), bt);
				treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
				funMap.put(bt.name, bt.name);

				showNodes.put(bt.name, typeNode);
			}

			// Only the chosen layout is added under its type, then filled down to its buttons.
			curNode = new VCIBaseTreeNode(getNodeText(uiContext), uiContext);
			treeModel.insertNodeInto(curNode, typeNode, typeNode.getChildCount());
			funMap.put(uiContext.plOId, uiContext.plCode);

			setChildNode(curNode, uiContext);
		} else {
			// 直接刷新该业务类型下所有上下文
			VCIBaseTreeNode typeNode = new VCIBaseTreeNode(getNodeText(bt), bt);
			treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
			funMap.put(bt.name, bt.name);

			setChildNode(typeNode, bt, uiDataFechter);
		}
		// Keeps the root in view after the rebuild.
		tree.scrollPathToVisible(new TreePath(rootNode.getPath()));
		// The rebuilt nodes are new objects, so without this reload they would show unchecked even
		// where the role holds rights.
		if (curRole != null) {
			initRoleRight(curRole.getId());
		}
	}

	/**
	 * Rebuilds the role list, filtered by searchText or showing all roles when it is empty, and
	 * wires it up again, since setRoleList replaces roleList with a new component.
	 */
	public void initRoleList(String searchText) {
		setRoleList(searchText);
		roleList.setCellRenderer(new ListLabelCellRender());
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Object obj = roleList.getSelectedValue();
		// Acts only on the final event of a selection change and ignores a cleared selection. It
		// records the role, clears every check, and then checks the role's stored rights.
		RoleListLoader.add(roleList, new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				if (!e.getValueIsAdjusting() && roleObj != null) {
					curRole = roleObj;
					tree.clearSelection();
					treeManager.getSelectionModel().clearSelection();
					initRoleRight(roleObj.getId());
				}
			}
		});
		// Adding to the viewport replaces the view it showed, so the new list takes the old one's
		// place.
		leftPanel.getViewport().add(roleList);
	}

	/**
	 * Rights of the current role keyed by funcId. initRoleRight replaces it, visitAllTreeNode adds
	 * to it, and getSelectedRoleRightObjs uses it to keep rights of nodes not shown on screen.
	 */
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();
	private static final long serialVersionUID = 120493240584388454L;

	/**
	 * initRoleRight(根据选择的角色加载权限) 功能描述 ：
	 * 
	 * @param roleId
	 * @see
	 */
	public void initRoleRight(String roleId) {
		// A fresh map comes first, so rights of the previously shown role cannot leak into the
		// next save. The server list is then both recorded and applied as checks by
		// visitAllTreeNode. On VciException a localized error is shown and no checks are set.
		try {
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightClientDelegate roleRightClientDelegate = new RoleRightClientDelegate();
			RoleRightObject[] roleRightObjs = roleRightClientDelegate.getRoleRightList(roleId, LogonApplication
					.getUserEntityObject().getUserName());
			visitAllTreeNode(rootNode, roleRightObjs);
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * 
	 * setChildNode(设置LayoutType下的子节点) 功能描述 ：递归添加LayoutType下的节点包括Tab Button
	 * Component
	 * 
	 * @param node
	 * @param funcObj
	 * @param uiDataFechter
	 * @see
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, UIDataFetcher uiDataFechter) {
		// 父层是业务类型，子层是业务类型下面包含的视图
		if (funcObj instanceof BizType) {
			// Three-argument overload. It builds the full subtree below node with getNodeText
			// labels and the given fetcher, one level per object type: type to layouts, layout to
			// tabs, tab to page definitions, page definition to buttons. Each inserted node's id
			// goes into funMap.
			BizType bizType = (BizType) funcObj;
			List<PLUILayout> contexts = uiDataFechter.getContext(bizType.name);
			if (contexts == null) {
				return;
			}
			for (PLUILayout context : contexts) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(getNodeText(context), context);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(context.plOId, context.plCode);

				setChildNode(curNode, context, uiDataFechter);
			}
		}
		// 父层是视图，子层是视图下面包含的Tab
		else if (funcObj instanceof PLUILayout) {
			PLUILayout context = (PLUILayout) funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);
			if (tabs == null) {
				return;
			}
			for (PLTabPage tab : tabs) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(getNodeText(tab), tab);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(tab.plOId, tab.plName);

				setChildNode(curNode, tab, uiDataFechter);
			}
		}
		// 父层是Tab，子层是Tab页面下面包含的组件
		else if (funcObj instanceof PLTabPage) {
			PLTabPage tab = (PLTabPage) funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);
			if (pageDefinations == null) {
				return;
			}
			for (PLPageDefination pageDefination : pageDefinations) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(getNodeText(pageDefination), pageDefination);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(pageDefination.plOId, pageDefination.name);

				setChildNode(curNode, pageDefination, uiDataFechter);
			}
		}
		// 父层是组件，子层是组件下面包含的按钮
		else if (funcObj instanceof PLPageDefination) {
			PLPageDefination pageDef = (PLPageDefination) funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if (buttons == null) {
				return;
			}
			for (PLTabButton button : buttons) {
				// Only buttons whose show flag is "0" get a node; others are skipped and cannot be
				// granted here.
				if (!button.show.equals("0")) {
					continue;
				}
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(getNodeText(button), button);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(button.plTableOId, button.plLabel);

				setChildNode(curNode, button, uiDataFechter);
				// Buttons end the recursion and are forced to be leaves.
				curNode.setLeaf(true);
			}
		}
		// 按钮节点，末端节点
		else if (funcObj instanceof PLTabButton) {
			node.setLeaf(true);
		}

	}

	/**
	 * 
	 * setChildNode 功能描述 ：通过拥有的权限设置树上的节点
	 * 
	 * @param node
	 * @param funcObj
	 * @param rightMap
	 * @see
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, Map<String, Long> rightMap) {
		// Map overload. Like the full builder, but it adds only children whose id is a key of
		// rightMap and marks them expanded. A button is added only when bit plSeq of its right
		// value is set.
		if (funcObj instanceof BizType) {
			BizType bizType = (BizType) funcObj;
			List<PLUILayout> contexts = uiDataFechter.getContext(bizType.name);
			if (contexts == null) {
				return;
			}
			for (PLUILayout context : contexts) {
				if (rightMap.containsKey(context.plOId)) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
					curNode.setExpand(true);
					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					funMap.put(context.plOId, context.plCode);
					setChildNode(curNode, context, rightMap);
				}
			}
		} else if (funcObj instanceof PLUILayout) {
			PLUILayout context = (PLUILayout) funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);
			if (tabs == null) {
				return;
			}
			for (PLTabPage tab : tabs) {
				if (rightMap.containsKey(tab.plOId)) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(tab.plName, tab);
					curNode.setExpand(true);
					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					funMap.put(tab.plOId, tab.plName);
					setChildNode(curNode, tab, rightMap);
				}

			}
		} else if (funcObj instanceof PLTabPage) {
			PLTabPage tab = (PLTabPage) funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);
			if (pageDefinations == null) {
				return;
			}
			for (PLPageDefination pageDefination : pageDefinations) {
				if (rightMap.containsKey(pageDefination.plOId)) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefination.name, pageDefination);
					curNode.setExpand(true);
					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					funMap.put(pageDefination.plOId, pageDefination.name);
					setChildNode(curNode, pageDefination, rightMap);
				}

			}
		} else if (funcObj instanceof PLPageDefination) {
			PLPageDefination pageDef = (PLPageDefination) funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if (buttons == null) {
				return;
			}
			for (PLTabButton button : buttons) {
				if (rightMap.containsKey(button.plTableOId)) {
					Long rightValue = rightMap.get(button.plTableOId);
					int nodeValue = button.plSeq;
					// Java shifts a long by the count modulo 64, so seq 64 would test bit 0;
					// out-of-range sequences are skipped instead.
					if (nodeValue < 0 || nodeValue > 63) {
						continue;
					}
					// Bit test: right value 5 (binary 101) gives 1 for seq 0 and 2, and 0 for seq
					// 1.
					long preValue = (rightValue >> nodeValue) & 1;
					if (preValue == 1) {
						VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
						curNode.setExpand(true);
						treeModel.insertNodeInto(curNode, node, node.getChildCount());
						funMap.put(button.plTableOId, button.plLabel);
						setChildNode(curNode, button, rightMap);
						curNode.setLeaf(true);
					}

				}
			}
		} else if (funcObj instanceof PLTabButton) {
			node.setLeaf(true);
		}
	}

	/**
	 * 
	 * visitAllTreeNode(递归树结构设置已经赋权的节点) 功能描述 ：
	 * 
	 * @param node
	 * @param roleRightObjs
	 * @see
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, RoleRightObject[] roleRightObjs) {
		// Indexes the rights by funcId twice. The full objects go into allRightRoleMap, which is
		// not cleared here, so earlier entries stay. The bare values feed the tree walk.
		Map<String, Long> rightMap = new HashMap<String, Long>();
		for (RoleRightObject obj : roleRightObjs) {
			allRightRoleMap.put(obj.getFuncId(), obj);
			rightMap.put(obj.getFuncId(), obj.getRightValue());
		}
		visitAllTreeNode(node, rightMap);
	}

	/**
	 * 
	 * visitAllTreeNode(递归树结构设置已经赋权的节点) 功能描述 ：
	 * 
	 * @param node
	 * @param rightMap
	 * @see
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
		// Checks button nodes whose right value holds their bit. A type subtree is entered only
		// when the type name is a granted id; layouts, tabs and pages are always entered. Checks
		// are added to the existing selection, so callers clear it first.
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();
			if (obj instanceof BizType) {
				String id = ((BizType) obj).name;
				if (rightMap.containsKey(id)) {
					visitAllTreeNode(childNode, rightMap);
				}
			} else if (obj instanceof PLUILayout) {
				visitAllTreeNode(childNode, rightMap);
			} else if (obj instanceof PLTabPage) {
				visitAllTreeNode(childNode, rightMap);
			} else if (obj instanceof PLPageDefination) {
				visitAllTreeNode(childNode, rightMap);
			} else if (obj instanceof PLTabButton) {
				String id = ((PLTabButton) obj).plTableOId;
				if (rightMap.containsKey(id)) {
					Long rightValue = rightMap.get(id);
					int nodeValue = ((PLTabButton) obj).plSeq;
					// Same 0 to 63 guard as the map-based builder. Example: right value 9 (binary
					// 1001) checks the buttons with seq 0 and 3.
					if (nodeValue < 0 || nodeValue > 63) {
						continue;
					}
					long preValue = (rightValue >> nodeValue) & 1;
					if (preValue == 1) {
						treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
					}

				}
			}
		}
	}

	/**
	 * 获取当前用户可用的角色列表
	 * 
	 */
	private void setRoleList(String searchText) {
		// Loads the roles available to the login user and wraps them in a new JList. On
		// VciException an error is shown and roleList keeps its previous component.
		try {
			RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject());
			RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject()
					.getUserName());
			// Case-sensitive substring match on the role name, and an empty search keeps all
			// roles; e.g. "dev" keeps "dev-lead" but not "Dev".
			if (!"".equals(searchText)) {
				List<RoleObject> list = new LinkedList<RoleObject>();
				for (RoleObject roleObj : roleObjs) {
					if (roleObj.getName().indexOf(searchText) != -1) {
						list.add(roleObj);
					}
				}
				roleList = new JList(list.toArray(new RoleObject[0]));
			} else {
				roleList = new JList(roleObjs);
			}

		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * contentItem(初始化右侧内容面板) 功能描述 ：
	 * 
	 * @param contentPanel
	 * @see
	 */
	public void contentItem(JPanel contentPanel) {
		// top and bottom get a height of 2 pixels; scrollTree is created here and filled later by
		// initTreeNode.
		top.setPreferredSize(new Dimension(60, 2));
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(roleListLab);
		contentPanel.add(scrollTree);

	}

	/**
	 * 初始化按钮面板及查询按钮事件
	 * 
	 * @param p
	 */
	public void jButtonPanl(JPanel p) {
		// Wires the add and delete buttons and the sBtn filter search; only add and delete are
		// placed on the given panel.
		addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_actionPerform();
			}
		});

		delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file",
				"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Delete only clears the working entries and the checks on screen; nothing is sent
				// to the server until add is used.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});
		sBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Filter search. With both texts blank, the tree is rebuilt from the combos.
				// Otherwise the tree is emptied and refilled either with matching types only or,
				// when a context text is given, with matching layouts grouped under their related
				// types.
				String typeStr = typeText.getText();
				String contextStr = contextText.getText();
				if (typeStr.trim().length() <= 0 && contextStr.trim().length() <= 0) {
					UIContextSelectChanged(null);
					return;
				}
				// 刷新树添加符合条件的商
				for (int i = rootNode.getChildCount(); i > 0; i--) {
					// Removing from the last child down keeps the remaining indexes valid while
					// the model fires one removal per node.
					VCIBaseTreeNode childNode = (VCIBaseTreeNode) rootNode.getChildAt(i - 1);
					treeModel.removeNodeFromParent(childNode);
				}

				// funMap is emptied so that only ids inserted below count as shown.
				funMap.clear();
				BizType[] btmItems = BtmProvider.getInstance().getAllBtmItems();
				// 没有选择上下文，只返回类型（默认显示下面的上下文信息）
				if (contextStr.trim().length() <= 0) {
					// Type nodes get no children here. getRightValue fills a childless node that
					// isLeaf does not report as a leaf before it counts rights.
					if (typeStr.trim().length() > 0) {
						for (int i = 0; i < btmItems.length; i++) {
							// A type matches when its label or name contains the text; e.g. "part"
							// matches the name "partlist".
							if (!(btmItems[i].label.contains(typeStr) || btmItems[i].name.contains(typeStr))) {
								continue;
							}
							String nodeStr = "";
							nodeStr += btmItems[i].label + "(" + btmItems[i].name + ")";
							VCIBaseTreeNode typeNode = new VCIBaseTreeNode(nodeStr, btmItems[i]);

							funMap.put(btmItems[i].name, btmItems[i].name);
							treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
						}
					}
					// 刷新所有的
					else {
						for (int i = 0; i < btmItems.length; i++) {
							String nodeStr = "";
							nodeStr += btmItems[i].label + "(" + btmItems[i].name + ")";
							VCIBaseTreeNode typeNode = new VCIBaseTreeNode(nodeStr, btmItems[i]);
							funMap.put(btmItems[i].name, btmItems[i].name);
							treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
						}
					}
				} else {
					// 查询上下文查询,即树刷到上下文层次
					try {
						// Layouts are fetched by the context text, and each is shown under the
						// type named by its plRelatedType. Since String.contains("") is true, a
						// blank type text accepts every type.
						PLUILayout[] contexts = UITools.getService().getPLUILayoutEntity(contextStr);
						VCIBaseTreeNode curNode = null;
						Map<String, VCIBaseTreeNode> showNodes = new HashMap<String, VCIBaseTreeNode>();
						for (PLUILayout context : contexts) {
							for (int i = 0; i < btmItems.length; i++) {
								if(!context.plRelatedType.equals(btmItems[i].name)){
									continue;
								}
								// 子类或者类名称需要包含查询字段
								if (!(btmItems[i].label.contains(typeStr) || btmItems[i].name.contains(typeStr))) {
									continue;
								}
								// 因为同一个BizType下可能存在多个上下文，所以需要先检测是否存在其父直接点，没有则添加

								VCIBaseTreeNode typeNode = showNodes.get(btmItems[i].name);
								// showNodes keeps one node per type, so several matching layouts
								// of the same type share a parent.
								if (typeNode == null) {
									String nodeStr = "";
									nodeStr += btmItems[i].label + "(" + btmItems[i].name + ")";
									typeNode = new VCIBaseTreeNode(nodeStr, btmItems[i]);

									funMap.put(btmItems[i].name, btmItems[i].name);
									showNodes.put(btmItems[i].name, typeNode);
									treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
								}

								curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
								treeModel.insertNodeInto(curNode, typeNode, typeNode.getChildCount());
								funMap.put(context.plOId, context.plCode);

								// Each matched layout is filled down to its buttons with the
								// two-argument builder.
								setChildNode(curNode, context);
							}

						}
					} catch (PLException e1) {
						e1.printStackTrace();
					}
				}
				// Clears any check left on the root path after the rebuild.
				treeManager.getSelectionModel().removeSelectionPath(new TreePath(rootNode.getPath()));
			}
		});
		p.add(addButton);
		p.add(delButton);

	}

	/**
	 * initTreeNode(页面树初始化) 功能描述 ：
	 * 
	 * @see
	 */
	public void initTreeNode() {
		// Builds the root and the first full tree of every business type and fills the type combo.
		// It then creates the CheckBoxTreeManager and shows the tree in scrollTree.
		rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree",
				"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		// 业务类型为第一层结构

		BizType[] btmItems = BtmProvider.getInstance().getAllBtmItems();
		funMap.clear();
		// The blank first entry means all types. It is added before any combo listener exists, so
		// filling the combo triggers no rebuild.
		comboType.addItem(new BizTypeEx(null));
		for (int k = 0; k < btmItems.length; k++) {
			comboType.addItem(new BizTypeEx(btmItems[k]));
		}
		VCIBaseTreeNode node = null;
		for (int i = 0; i < btmItems.length; i++) {
			node = new VCIBaseTreeNode(btmItems[i].label + " [" + btmItems[i].name + "]", btmItems[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
			funMap.put(btmItems[i].name, btmItems[i].name);
			// Each type is filled down to its buttons at start-up with the two-argument builder,
			// whose layout labels read plName(plCode) rather than getNodeText's form.
			setChildNode(node, btmItems[i]);
		}
		// The manager is created after all nodes are inserted and before the role listener can
		// fire, since that listener and every rebuild use its selection model.
		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
	}

	/**
	 * 刷新Role
	 * 
	 */
	private void refreshRole() {
		// Reloads every role and clears the checks; curRole keeps the last chosen role until a new
		// one is selected.
		initRoleList("");
		treeManager.getSelectionModel().clearSelection();
	}

	/**
	 * 调用Role查询方法
	 * 
	 */
	private void searchRoleList() {
		// A search that trims to empty lists all roles.
		String search = searchTxt.getText().trim();
		initRoleList(search);
		treeManager.getSelectionModel().clearSelection();
	}

	private JPanel getSearchPanel() {
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}

	/**
	 * add_actionPerform(添加事件) 功能描述 ：
	 * 
	 * @see
	 */
	private void add_actionPerform() {
		// Requires a selected role, then saves the checked rights on the thread run by
		// QANProcessBar. With nothing checked, only a message is shown and nothing is saved.
		if (!checkItem()) {
			return;
		}

		final QANProcessBarFrame frame = new QANProcessBarFrame();
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath == null || treePath.length == 0) {
			VCIOptionPane.showMessage(LogonApplication.frame, "您没有选择当前页面上的任何权限，如果需要去除当前页面下的所有权限请选择权限后点击【清除本界面中权限】");
		} else {
			QANProcessBar bar = null;
			Thread t = new Thread() {
				public void run() {
					frame.setContent("正在授权,请稍等......");
					try {
						rightMap.clear();
						boolean refresh = true;
						// The selection is read again inside the thread, since it may have changed
						// after the check above; if it is now empty, nothing is saved or
						// refreshed.
						TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
						if (treePath == null || treePath.length == 0) {
							refresh = false;
						} else {
							// The merged list holds the checked rights plus the role's stored
							// rights for nodes not shown, so saving does not drop rights outside
							// the current tree.
							RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);

							// 打包选择的权限参数
							RoleRightClientDelegate roleRightClient = new RoleRightClientDelegate(LogonApplication.getUserEntityObject());
							// Both branches of the thread assume curRole is set. checkItem tests
							// the list selection, which curRole follows.
							boolean res = roleRightClient.saveRoleRight(roleRightObjs, curRole.getId(), currentUserName);
							frame.setProcessBarCancel(true);
							if (res) {
								VCIOptionPane.showMessage(LogonApplication.frame, "UI授权成功！");
							}
						}
						// 刷新
						if (refresh) {
							// refresh stays true whenever paths were checked, so the tree is
							// reloaded from the server whether or not saveRoleRight returned true,
							// and then shows what is stored.
							treeManager.getSelectionModel().clearSelection();
							initRoleRight(curRole.getId());

						}
					} catch (VciException e1) {
						e1.printStackTrace();
						VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
					} finally {
						// Ends the progress bar on success, on failure and on the early exit
						// alike.
						frame.setProcessBarCancel(true);
					}
				}
			};
			bar = new QANProcessBar(t, frame, frame, "功能模块授权", false);
			bar.setVisible(true);
		}

	}

	/**
	 * 
	 * getSelectedRoleRightObjs(计算被选的权限) 功能描述 ：
	 * 
	 * @param treePath
	 * @return
	 * @see
	 */
	private RoleRightObject[] getSelectedRoleRightObjs(TreePath[] treePath){
		// Turns checked paths into the full right list to save. Each path adds entries to rightMap
		// through getRightValue, and for a duplicate funcId the first entry is kept. Every id on
		// screen is then removed from allRightRoleMap, the new entries are added, and the result
		// is copied back into rightMap and returned, so rights for hidden nodes survive. Both maps
		// are left holding the merged set.
		rightMap.clear();
		// 根据选择的Path获取资源
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		// 没有选中任何节点
		if (treePath == null) {
			// With no paths, rightMap is empty after the clear above, so the result is the stored
			// rights minus every id on screen.
			for (Iterator<Map.Entry<String, String>> funIt = funMap.entrySet().iterator(); funIt.hasNext();) {
				Map.Entry<String, String> next = funIt.next();
				String key = next.getKey();
				allRightRoleMap.remove(key);
			}
			for (Iterator<Map.Entry<String, RoleRightObject>> iterator = rightMap.entrySet().iterator(); iterator
					.hasNext();) {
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
			while (it.hasNext()) {
				roleRightObjs[i++] = rightMap.get(it.next());
			}
			return roleRightObjs;
		}

		for (int i = 0; i < treePath.length; i++) {
			VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
			Object obj = node.getObj();
			// The root path grants everything below it, but the root itself gets no entry.
			if (obj instanceof String) {
				// 提交了根节点
				getRightValue(node, false);
			} else if (!(node.getObj() instanceof PLTabButton)) {// 如果当前选中的不是根节点或者按钮
				// Other non-button nodes grant their ancestors with value 1, then themselves and
				// everything below.
				getRightValue(node, true);
				getRightValue(node, false);
			} else if (node.getObj() instanceof PLTabButton) {// 如果选中的是按钮,对按钮的parent赋权限
				// A button's parent is always a page definition node, so the right is stored on
				// the page. The page's ancestors get value 1 and, unless the page already has an
				// entry, its value is the sum of its checked buttons' bits; e.g. seq 0 and 3
				// checked gives 9.
				VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
				String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
				getRightValue(parentNode, true);
				if (!rightMap.containsKey(funcId)) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(countRightValue(parentNode, false));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
			}
		}

		// 当前界面是部分PBS_OID,没有选择的节点都是以前的权限
		for (Iterator<Map.Entry<String, String>> funIt = funMap.entrySet().iterator(); funIt.hasNext();) {
			// Ids on screen are dropped from the stored rights, since the checks now decide them.
			Map.Entry<String, String> next = funIt.next();
			String key = next.getKey();
			allRightRoleMap.remove(key);
		}

		// Example: stored {A, B, C}, shown {B, C}, checks give {B'}. Removal leaves {A}, adding
		// gives {A, B'}, and that is returned.
		for (Iterator<Map.Entry<String, RoleRightObject>> iterator = rightMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<String, RoleRightObject> next = iterator.next();
			String key = next.getKey();
			RoleRightObject value = next.getValue();
			// After the removal above, a new entry is skipped only when its id was not on screen
			// but already stored, which keeps the stored entry.
			if (!allRightRoleMap.containsKey(value.getFuncId().trim())) {
				allRightRoleMap.put(value.getFuncId(), value);
			}

		}
		cloneMap(allRightRoleMap, rightMap);

		// The array order follows HashMap iteration and is not defined.
		roleRightObjs = new RoleRightObject[rightMap.size()];
		Set<String> objSet = rightMap.keySet();
		Iterator<String> it = objSet.iterator();
		int i = 0;
		while (it.hasNext()) {
			roleRightObjs[i++] = rightMap.get(it.next());
		}
		return roleRightObjs;
	}

	
	/**
	 * 
	 * getRemoveedSelectedRoleRightObjs(计算被选的权限) 功能描述 ：
	 * 
	 * @param treePath
	 * @return
	 * @see
	 */
	private RoleRightObject[] getRemoveedSelectedRoleRightObjs(TreePath[] treePath) {
		// Translates checked paths the same way as getSelectedRoleRightObjs but without merging in
		// stored rights. The result holds only entries from the checks, and null paths give an
		// empty array.
		rightMap.clear();
		// 根据选择的Path获取资源
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		if (treePath != null) {
			for (int i = 0; i < treePath.length; i++) {
				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
				Object obj = node.getObj();
				if (obj instanceof String) {
					// 提交了根节点
					getRightValue(node, false);
				} else if (!(node.getObj() instanceof PLTabButton)) {// 如果当前选中的不是根节点或者按钮
					getRightValue(node, true);
					getRightValue(node, false);
				} else if (node.getObj() instanceof PLTabButton) {// 如果选中的是按钮,对按钮的parent赋权限
					VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
					String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
					getRightValue(parentNode, true);
					if (!rightMap.containsKey(funcId)) {
						RoleRightObject roleRightObj = new RoleRightObject();
						roleRightObj.setFuncId(funcId);
						roleRightObj.setRightType((short) 2);
						roleRightObj.setRightValue(countRightValue(parentNode, false));
						roleRightObj.setRoleId(curRole.getId());
						roleRightObj.setCreateUser(currentUserName);
						roleRightObj.setCreateTime(new Date());
						roleRightObj.setModifyUser(currentUserName);
						roleRightObj.setModifyTime(new Date());
						roleRightObj.setLicensor("");
						rightMap.put(funcId, roleRightObj);
					}
				}
			}

			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			Iterator<String> it = objSet.iterator();
			int i = 0;
			while (it.hasNext()) {
				roleRightObjs[i++] = rightMap.get(it.next());
			}
			return roleRightObjs;

		} else {

			return roleRightObjs;
		}

	}

	/**
	 * Clears target, then copies every key of source into it. Target and source must be different
	 * maps, since clearing one would empty both.
	 */
	private void cloneMap(Map source, Map target) {
		target.clear();
		for (Object key : source.keySet()) {
			target.put(key, source.get(key));
		}
	}

	/**
	 * 
	 * getRightValue(获取节点产生的权限) 功能描述 ： 如果是向上查找，其父节点所有都必须赋相应权限
	 * 
	 * @param node
	 * @param isUp
	 *            true:向上赋值 false:向下赋值
	 * @see
	 */
	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
		// Adds entries to rightMap for one node. With isUp, it climbs from the parent to the root
		// and gives each ancestor value 1. Otherwise it gives the node and every non-page node
		// below it value 0, and each page definition the sum of all its buttons' bits. An existing
		// entry for a funcId is never overwritten. Example: a checked tab under layout L under
		// type B yields L and B with 1, the tab with 0, and a page with buttons of seq 0 and 2
		// with 5.
		if (isUp) {
			// 向上赋值，其上级所有节点都要赋上
			for (VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node
					.getParent(); !("root".equals(parentNode.getObj())); parentNode = (VCIBaseTreeNode) parentNode
					.getParent()) {
				// The loop stops at the node whose object is "root", so the root never gets an
				// entry; a node directly under the root adds nothing upward.
				String funcId = "";
				if (parentNode.getObj() instanceof BizType) {
					BizType bizType = (BizType) parentNode.getObj();
					funcId = bizType.name;
				} else if (parentNode.getObj() instanceof PLUILayout) {
					PLUILayout context = (PLUILayout) parentNode.getObj();
					funcId = context.plOId;
				} else if (parentNode.getObj() instanceof PLTabPage) {
					PLTabPage tab = (PLTabPage) parentNode.getObj();
					funcId = tab.plOId;
				} else if (parentNode.getObj() instanceof PLPageDefination) {
					PLPageDefination pageDef = (PLPageDefination) parentNode.getObj();
					funcId = pageDef.plOId;
				} else if (parentNode.getObj() instanceof PLTabButton) {
					PLTabButton but = (PLTabButton) parentNode.getObj();
					funcId = but.plOId;
				}

				// 权限信息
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
				if (!rightMap.containsKey(funcId)) {
					rightMap.put(funcId, obj);
				}

			}
		} else {// 向下赋值（因为从上层向下迭代，下级及级数的赋值要在该节点赋值前完成）
			long rightValue = 0L;
			String funcId = "";
			if (node.getObj() instanceof String) {
				funcId = (String) node.getObj();
			} else if (node.getObj() instanceof BizType) {
				BizType bizType = (BizType) node.getObj();
				funcId = bizType.name;
			} else if (node.getObj() instanceof PLUILayout) {
				PLUILayout context = (PLUILayout) node.getObj();
				funcId = context.plOId;
			} else if (node.getObj() instanceof PLTabPage) {
				PLTabPage tab = (PLTabPage) node.getObj();
				funcId = tab.plOId;
			} else if (node.getObj() instanceof PLPageDefination) {
				PLPageDefination pageDef = (PLPageDefination) node.getObj();
				funcId = pageDef.plOId;
			} else if (node.getObj() instanceof PLTabButton) {
				PLTabButton but = (PLTabButton) node.getObj();
				funcId = but.plOId;
			}

			// 递归到Tab时，如果没有层级没有被递归(设置)，则向下递归
			if (!node.isLeaf() && node.getChildCount() == 0) {
				// Fills a node left without children, such as a type added by the type-only
				// search, so its pages and buttons can be counted.
				setChildNode(node, node.getObj());
			}

			// 不是组件（含父接口已经递归），直接迭代下级，当前节点也不必授予权限（即PLPageDefination节点为源头），树根除外
			if (!(node.getObj() instanceof PLPageDefination)) {
				// The root String "root" is never stored; other non-page nodes are stored with
				// value 0.
				if (!rightMap.containsKey(funcId) && !funcId.equals("root")) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(rightValue);
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}

				// Children are visited after the node's own entry, and the recursion stops at page
				// definitions.
				for (int i = 0; i < node.getChildCount(); i++) {
					getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
				}
			}
			// 当前节点是Page（将页面下所有被选中的按钮加入，包括该页面及其子节点）
			else {
				// A granted page gets every button bit, not just the checked ones, and its buttons
				// get no entries of their own.
				rightValue = countRightValue(node, true);
				if (!rightMap.containsKey(funcId)) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(rightValue);
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}

				return;
			}

		}
	}

	// 计算组件下按钮的权限位值（isAll为false时只计算被选中的按钮）
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		// Sums 2 to the power plSeq for each child, either all children or only the checked ones;
		// e.g. seq 1 and 4 give 2 + 16 = 18. Children of a page node are always buttons, and with
		// no children the value is 0.
		long value = 0;
		// 对所有的子节点赋权
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			if (isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath()))) {
				PLTabButton obj = (PLTabButton) childNode.getObj();
				value += (long) Math.pow(2, obj.plSeq);
			}
		}
		return value;
	}

	/**
	 * 
	 * setChildNode(设置树结构) 功能描述 ：构造树结构
	 * 
	 * @param node
	 * @param funcObj
	 * @see
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj) {
		// Two-argument overload. It uses the same recursion as the fetcher overload but with the
		// field fetcher, plName(plCode) labels for layouts and plain names below. It is used at
		// start-up, by initUIContextTree's single-layout branch, by the filter search and by
		// getRightValue's on-demand fill.
		if (funcObj instanceof BizType) {
			BizType bizType = (BizType) funcObj;
			List<PLUILayout> contexts = uiDataFechter.getContext(bizType.name);
			if (contexts == null) {
				return;
			}
			for (PLUILayout context : contexts) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(context.plOId, context.plCode);

				setChildNode(curNode, context);
			}
		} else if (funcObj instanceof PLUILayout) {
			PLUILayout context = (PLUILayout) funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);
			if (tabs == null) {
				return;
			}
			for (PLTabPage tab : tabs) {

				VCIBaseTreeNode curNode = new VCIBaseTreeNode(tab.plName, tab);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(tab.plOId, tab.plName);

				setChildNode(curNode, tab);
			}
		} else if (funcObj instanceof PLTabPage) {
			PLTabPage tab = (PLTabPage) funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);
			if (pageDefinations == null) {
				return;
			}
			for (PLPageDefination pageDefination : pageDefinations) {

				VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefination.name, pageDefination);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(pageDefination.plOId, pageDefination.name);

				setChildNode(curNode, pageDefination);
			}
		} else if (funcObj instanceof PLPageDefination) {
			PLPageDefination pageDef = (PLPageDefination) funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if (buttons == null) {
				return;
			}
			for (PLTabButton button : buttons) {
				// Only buttons with show "0" are listed, matching the other builders.
				if (!button.show.equals("0")) {
					continue;
				}
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(button.plTableOId, button.plLabel);

				setChildNode(curNode, button);
				curNode.setLeaf(true);
			}
		} else if (funcObj instanceof PLTabButton) {
			node.setLeaf(true);
		}
	}

	/**
	 * 检查是否已选择角色
	 * 
	 * @return
	 */
	public boolean checkItem() {
		// Records this module's name on the login user, falling back to "授权". It then requires a
		// role to be selected in roleList, and otherwise shows a localized message and returns
		// false.
		UserEntityObject ueo = LogonApplication.getUserEntityObject();
		if (this.getFuncObj() != null && StringUtils.isNotBlank(this.getFuncObj().getName())) {
			ueo.setModules(this.getFuncObj().getName());
		} else {
			ueo.setModules("授权");
		}
		// Writes the updated object back to the static field on LogonApplication.
		LogonApplication.userEntityObject = ueo;
		if (roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue())) {
			message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
			return false;
		}
		return true;
	}

	/**
	 * message(显示信息) 功能描述 ：
	 * 
	 * @param proValue
	 * @param fileName
	 * @see
	 */
	private void message(String proValue, String fileName) {
		// Shows the localized text for proValue from the named resource bundle over the main
		// frame.
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay.getI18nString(proValue, fileName, getLocale()));

	}

	/**
	 * The IModuleShow accessors here return null, except getModuleName.
	 */
	public String getUserID() {
		return null;
	}

	public String getRoleID() {
		return null;
	}

	public JPanel getModuleComponent() {
		return null;
	}

	public String getModuleName() {
		// Name order: the function object's name, then moduleName, then the class name.
		if (this.getFuncObj() != null && this.getFuncObj().getName() != null) {
			return this.getFuncObj().getName();
		}
		if (moduleName != null && !moduleName.isEmpty()) {
			return moduleName;
		}
		return this.getClass().getName();
	}

	public String getIconName() {
		return null;
	}

	public String getModuleShowInfo() {
		return null;
	}

	// 临时模板，用于单模板存储多角色使用
	private LinkedHashMap<RoleObject, RoleRightObject[]> roleRightObjsMap = new LinkedHashMap<>();

	/**
	 * 将当前角色选中的权限存储为临时模板
	 */
	private void saveToTemp() {
		// Stores the current role's merged rights as a template keyed by role. The call to
		// getSelectedRoleRightObjs also rewrites rightMap and allRightRoleMap.
		if (!isSelectedRole()) {
			return;
		}
		// 复制当前所有选中的节点资源
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		RoleRightObject[] lastRoleRightObjs = getSelectedRoleRightObjs(treePath);
		// Removing before put moves the role to the end of the LinkedHashMap order; a plain put on
		// an existing key would keep its old place.
		if (roleRightObjsMap.containsKey(curRole)) {
			roleRightObjsMap.remove(curRole);
		}
		roleRightObjsMap.put(curRole, lastRoleRightObjs);
		VCIJOptionPane.showMessage(this, "存储成功！");
	}

	/**
	 * 
	 * applyFromTemp(应用之前存储的模板) 功能描述 ：
	 * 
	 * @see
	 */
	private void applyFromTemp() {
		// Applies a stored template to the tree as checks only; nothing is saved until add is
		// used. With one template it is applied directly; with several, the user picks one in a
		// dialog.
		if (!isSelectedRole()) {
			return;
		}
		if (roleRightObjsMap.size() == 0) {
			VCIJOptionPane.showMessage(this, "请先存储模板！");
			return;
		}
		int index = 0;
		int size = roleRightObjsMap.size();
		RoleObject[] roles = new RoleObject[size];
		RoleRightObject[] lastRoleRightObjs = new RoleRightObject[0];
		// Collects the roles in insertion order. After the loop, lastRoleRightObjs holds the last
		// stored template, which the single-template case uses.
		for (Iterator<RoleObject> it = roleRightObjsMap.keySet().iterator(); it.hasNext();) {
			RoleObject roleObj = it.next();
			roles[index] = roleObj;
			lastRoleRightObjs = roleRightObjsMap.get(roleObj);
			index++;
		}
		if (size == 1) {
			// 清空所有节点及选择状态
			tree.clearSelection();
			treeManager.getSelectionModel().clearSelection();
			// visitAllTreeNode also adds the template's entries to allRightRoleMap, so a later
			// save merges them for nodes not shown.
			visitAllTreeNode(rootNode, lastRoleRightObjs);
		} else {
			Object[] messages = new Object[2];
			messages[0] = new VCIJLabel("请选择：");
			VCIJPanel pal = new VCIJPanel(new BorderLayout());
			VCIJList list = new VCIJList(roles);
			list.setSelectedIndex(0);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pal.add(new VCIJScrollPane(list), BorderLayout.CENTER);
			pal.setPreferredSize(new Dimension(200, 100));
			messages[1] = pal;

			Object[] options = { "确定", "取消" };
			int res = VCIJOptionPane.showOptionDialog(LogonApplication.frame, messages, "选择模板", JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			// Compared with YES_OPTION, which is 0, the index of the first option, "确定", in a
			// JOptionPane option dialog.
			if (res == JOptionPane.YES_OPTION) {
				RoleObject roleObj = (RoleObject) list.getSelectedValue();
				lastRoleRightObjs = roleRightObjsMap.get(roleObj);

				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				visitAllTreeNode(rootNode, lastRoleRightObjs);
				VCIJOptionPane.showMessage(this, "应用成功！");
			}
		}

	}

	/**
	 * 
	 * isSelectedRole(是否选择角色) 功能描述 ：
	 * 
	 * @return
	 * @see
	 */
	private boolean isSelectedRole() {
		// Guard for the template actions; shows a message when no role has been chosen yet.
		if (curRole == null) {
			VCIJOptionPane.showMessage(this, "请先选择角色！");
			return false;
		}
		return true;
	}
}
