/*
 * Lets a user pick a role from a filterable list and edit which UI elements that role may use, by
 * ticking nodes in a check-box tree of business types, their UI contexts, tab pages, page
 * definitions and buttons. The tree is built by initTreeNode or by the type/context filter through
 * the setChildNode overloads, which also record every loaded function id in the shared funMap.
 * Choosing a role makes initRoleRight fetch its stored rights into allRightRoleMap and tick each
 * button whose bit is set. Saving runs on a progress-bar thread: getRightValue and countRightValue
 * turn the ticked paths into RoleRightObject entries in rightMap, packing a page's buttons into
 * one bit mask by plSeq, and getSelectedRoleRightObjs swaps the stored rights of loaded ids for
 * these before the delegate call. The save paths read curRole, tree and treeManager directly, so a
 * role must be selected and the tree built first.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.operate.ObjectListCellRenderer;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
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
 * Role-to-UI-rights panel shown as a module. Of its module-interface getters, only getModuleName
 * returns a value; getUserID, getRoleID, getModuleComponent, getIconName and getModuleShowInfo all
 * return null.
 */
public class BSTypeRoleRightPanelV3 extends VCIBasePanel implements IModuleShow {
	/**
	 * 本程序的功能：显示一个角色列表；给定一个权限列表，供Role进行空间功能权限的配置。
	 */

	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList",
			"RMIPFramework", getLocale()));
	private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name",
			"RMIPFramework", getLocale()));
	/**
	 * Replaced by a new JList every time setRoleList runs. Code that must reach the list on screen
	 * should go through this field after roleList(String) has finished, not through a reference
	 * kept from earlier.
	 */
	JList roleList = new JList();
	private JButton addButton = new JButton();
	private JButton reAddButton = new JButton();
	private JButton delButton = new JButton();
	private JButton searchButton = new JButton();
	/**
	 * Fallback for getModuleName, consulted only when the function object has no name; an empty
	 * string counts as unset.
	 */
	private String moduleName = "";
	/**
	 * True while the type or context filter text is non-blank. It disables the add button and
	 * makes the save threads reload the role's ticks after a successful call.
	 */
	private boolean isSearch = false;

	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private JScrollPane leftPanel = new JScrollPane();
	/**
	 * tree, treeModel, rootNode and treeManager are all replaced together by initTreeNode. The
	 * filter branches reuse the current ones and only swap the root's children.
	 */
	VCIBaseTree tree; // 树
	VCIBaseTreeModel treeModel;
	VCIBaseTreeNode rootNode;
	/**
	 * Owns the check-box selection model that every save, clear and tick method reads and writes;
	 * the plain JTree selection is separate from it.
	 */
	CheckBoxTreeManager treeManager;

	/**
	 * Set by the role-list selection listener and left unchanged by refreshRole and
	 * searchRoleList. It is null until the first click, and the save threads call getId on it.
	 */
	private RoleObject curRole = null;

	/**
	 * top and bottom get a 2-pixel preferred height in contentItem and sit north and south of the
	 * tree area as thin bands.
	 */
	private JTextField top = new JTextField();
	private JTextField bottom = new JTextField();
	/**
	 * Static, so every instance of this panel shares it. It maps each function id loaded into the
	 * tree to a display text: a type name to itself, a context/tab/page plOId to its code or name,
	 * and a button plTableOId to its label. getSelectedRoleRightObjs uses its key set to decide
	 * which stored rights the current ticks replace.
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>();
	/**
	 * Scratch map of function id to right entry. Each gather method clears it first, getRightValue
	 * fills it, and cloneMap finally overwrites it with the merged result.
	 */
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();
	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));

	private JLabel searchLbl = new JLabel("查询：");
	private JTextField searchTxt = new JTextField(20);

	/**
	 * Filters the role list by the text in searchTxt (see searchRoleList).
	 */
	private KJButton searchRoleBtn = new KJButton("", "search.gif");

	/**
	 * Captured once when the panel is created; written as create and modify user on every
	 * RoleRightObject built here and passed to the delegate save calls.
	 */
	private String currentUserName = LogonApplication.getUserEntityObject().getUserName();
	private JLabel typeLbl = new JLabel("业务类型：");
	private JTextField typeText = new JTextField(20);
	private JLabel contextLbl = new JLabel("上下文：");
	private JTextField contextText = new JTextField(20);
	/**
	 * Shared fetcher used by the two-argument setChildNode, which serves both the filter rebuild
	 * and lazy loading in getRightValue; initTreeNode uses a local fetcher of its own.
	 */
	private UIDataFetcher uiDataFechter = new UIDataFetcher();

	public BSTypeRoleRightPanelV3(FunctionObject funcObj) {
		super(funcObj);
		// The module name is registered with the logged-on user entity after init, and again in
		// checkItem before each save.
		init();
		LogonApplication.getUserEntityObject().setModules(getModuleName());
	}

	public void init() {
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		// Must run before contentItem and initTreeNode only for the left side. contentItem must
		// precede initTreeNode because it creates scrollTree, which initTreeNode fills.
		roleList("");
		contentItem(contentPanel);
		jButtonPanl(buttonPanel);
		initTreeNode();
		refMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				refreshRole();
			}
		});

		// 查询角色
		searchRoleBtn.addActionListener(new ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				searchRoleList();
			}
		});

		searchButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.lookButton.file",
				"RMIPFramework", getLocale()));
		searchButton.setIcon(new BundleImage().createImageIcon("search.gif"));

		searchButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {

			}
		});

		midPanel.setLayout(new BorderLayout());
		midPanel.add(top, BorderLayout.NORTH);
		midPanel.add(bottom, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);

		palMain.add(titleLab, BorderLayout.NORTH);
		palMain.add(midPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);
		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add(leftPanel, BorderLayout.CENTER);
		leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);
		// The left side holds the role search bar and list, and the right side holds the title,
		// the tree and the button row; the divider starts 220 pixels from the left.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		jspConfigPanel.setDividerLocation(220);
		this.setLayout(new BorderLayout());
		this.add(jspConfigPanel, BorderLayout.CENTER);
	}

	/**
	 * 返回左边，角色列表显示panel
	 */
	public void roleList(String searchText) {
		setRoleList(searchText);
		// Replaces the ObjectListCellRenderer that setRoleList set on the same new list.
		roleList.setCellRenderer(new ListLabelCellRender());// 设置列表的显示格式
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		roleList.getSelectedValue();
		// Registered on the list instance that setRoleList has just created, so each rebuild wires
		// its own listener.
		RoleListLoader.add(roleList, new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				// Skips intermediate drag events and cleared selections, so rights load once per
				// settled choice of a role.
				if (e.getValueIsAdjusting() || roleObj == null) {
					return;
				}
				curRole = roleObj;
				// Ticks are cleared before loading so the previous role's buttons do not stay
				// ticked under the new role.
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(roleObj.getId());
			}
		});
		// Puts the newly built list into the left scroll pane's viewport.
		leftPanel.getViewport().add(roleList);
	}

	/**
	 * Every stored right of curRole keyed by function id. initRoleRight resets it,
	 * visitAllTreeNode(array) adds to it without clearing, and getSelectedRoleRightObjs edits it
	 * in place, so after one save it already holds the merged set.
	 */
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();
	private static final long serialVersionUID = 120493240584388454L;

	/**
	 * Fetches the role's rights for the logged-on user and ticks matching buttons. On a
	 * VCIException the stack trace is printed, a localized error is shown and no ticks are added.
	 */
	public void initRoleRight(String roleId) {
		try {
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightList(roleId,
					LogonApplication.getUserEntityObject().getUserName());

			visitAllTreeNode(rootNode, roleRightObjs);
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * Eager recursive loader: a type's contexts are fetched by type name, a context's tabs by its
	 * plOId, a tab's page definitions by its plOId, and a page's buttons by its plOId. Each child
	 * is inserted through treeModel so the view is notified, and its id goes into funMap. A null
	 * list from the fetcher ends that branch silently.
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, UIDataFetcher uiDataFechter) {
		if (funcObj instanceof BtmItem) {
			BtmItem btmItem = (BtmItem) funcObj;

			List<PLUILayout> contexts = uiDataFechter.getContext(btmItem.name);
			if (contexts == null) {
				return;
			}

			for (PLUILayout context : contexts) {
				// Context nodes are labelled "name(code)", matching the type-node labels built in
				// initTreeNode.
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);

				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(context.plOId, context.plCode);
				setChildNode(curNode, context, uiDataFechter);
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
				setChildNode(curNode, tab, uiDataFechter);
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
				setChildNode(curNode, pageDefination, uiDataFechter);
			}
		} else if (funcObj instanceof PLPageDefination) {
			PLPageDefination pageDef = (PLPageDefination) funcObj;

			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);
			if (buttons == null) {
				return;
			}

			for (PLTabButton button : buttons) {
				// Only buttons whose show field equals "0" are put in the tree. Others never
				// appear, are never ticked and are left out of funMap, so their stored rights
				// survive a save.
				if (!button.show.equals("0"))
					continue;
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				// Buttons are keyed by plTableOId, the same key visitAllTreeNode uses to find a
				// button's stored right value.
				funMap.put(button.plTableOId, button.plLabel);
				setChildNode(curNode, button, uiDataFechter);
				// Marking the node a leaf stops getRightValue from trying to lazy-load children
				// under a button.
				curNode.setLeaf(true);
			}

		} else if (funcObj instanceof PLTabButton) {

			node.setLeaf(true);
		}
	}

	/**
	 * Builds only the branches whose ids appear in the given rights map, expanding each added
	 * node. A button is added only when bit plSeq of the value stored under its plTableOId is 1.
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, Map<String, Long> rightMap) {
		if (funcObj instanceof BtmItem) {
			BtmItem btmItem = (BtmItem) funcObj;

			List<PLUILayout> contexts = uiDataFechter.getContext(btmItem.name);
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
					// A long shift uses only the low six bits of its distance, so a plSeq outside
					// 0..63 would read the wrong bit; those buttons are skipped.
					if (nodeValue < 0 || nodeValue > 63)
						continue;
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
	 * Adds each fetched right to allRightRoleMap and to a function id to value map; if an id
	 * repeats, the later entry wins in both. It then ticks the tree from the map.
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, RoleRightObject[] roleRightObjs) {
		Map<String, Long> rightMap = new HashMap<String, Long>();

		for (RoleRightObject obj : roleRightObjs) {
			allRightRoleMap.put(obj.getFuncId(), obj);
			rightMap.put(obj.getFuncId(), obj.getRightValue());
		}
		visitAllTreeNode(node, rightMap);
	}

	/**
	 * Walks only nodes already loaded. A type node is entered only if its name has a stored right;
	 * context, tab and page nodes are always entered; button nodes are ticked from bits. Nothing
	 * is unticked here, so callers clear the selection first.
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();
			if (obj instanceof BtmItem) {
				String id = ((BtmItem) obj).name;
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
					// Same six-bit shift limit as the tree builder above: plSeq must be 0..63.
					if (nodeValue < 0 || nodeValue > 63)
						continue;
					// Example: a stored value of 5 (binary 101) ticks the buttons with plSeq 0 and
					// 2, while plSeq 1 gives (5 >> 1) & 1 = 0 and stays unticked.
					long preValue = (rightValue >> nodeValue) & 1;
					if (preValue == 1) {
						// Ticks go to the check-box selection model, the one that countRightValue
						// and the save methods read.
						treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
					}
				}
			}
		}
	}

	/**
	 * 设置角色列表显示柜中的内容 获取数据库中的所有角色的名字及所有角色的类型都实现在这里
	 */
	private void setRoleList(String searchText) {
		try {
			RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject());

			RoleObject roleObjs[] = rightManagementClient
					.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());

			if (!"".equals(searchText)) {
				List<RoleObject> list = new LinkedList<RoleObject>();
				for (RoleObject roleObj : roleObjs) {
					if (roleObj.getName().indexOf(searchText) != -1) {
						list.add(roleObj);
					}
				}
				// The filtered and unfiltered branches both assign a fresh JList to the field;
				// roleList(String) then configures and displays that instance.
				roleList = new JList(list.toArray(new RoleObject[] {}));
				roleList.setCellRenderer(new ObjectListCellRenderer());
				return;
			}
			roleList = new JList(roleObjs);
			roleList.setCellRenderer(new ObjectListCellRenderer());
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * 层次列表注册滚动条
	 */
	public void contentItem(JPanel contentPanel) {
		// A 2-pixel preferred height makes top and bottom thin bands around the content panel.
		top.setPreferredSize(new Dimension(60, 2));
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(roleListLab);
		contentPanel.add(scrollTree);

	}

	/**
	 * 按钮面板：查询、授权、追加授权、清除选择按钮
	 */
	public void jButtonPanl(JPanel p) {
		addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Replace-style save; see add_actionPerform.
				add_actionPerform();
			}
		});

		reAddButton
				.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.reAddButton.file",
						"RMIPFramework", getLocale()));
		reAddButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		reAddButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Append-style save; see reAdd_actionPerform.
				reAdd_actionPerform();
			}
		});

		delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file",
				"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Clears only the local ticks and the scratch map; nothing is sent to the server.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});
		// Filter action. Context text takes priority over type text; with both blank, the full
		// tree is rebuilt.
		searchButton.addActionListener(new java.awt.event.ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				String typeStr = typeText.getText();
				String contextStr = contextText.getText();
				// Both fields blank means no filter, so the add button is enabled again and saves
				// no longer trigger a reload.
				if(!StringUtils.isNotBlank(typeStr ) && !StringUtils.isNotBlank(contextStr)) {
					isSearch = false;
					addButton.setEnabled(true);
				}else {
					isSearch = true;
					addButton.setEnabled(false);
				}
				// The tree and funMap are emptied before rebuilding, so funMap holds only ids
				// shown in the filtered tree. A save then replaces stored rights only for those
				// ids and keeps the rest.
				rootNode.removeAllChildren();
				treeModel.reload();
				funMap.clear();
				BtmItem[] btmItems = BtmProvider.getInstance().getAllBtmItems();
				if (contextStr.trim().length() > 0 ) {
					try {
						// Fetches layouts by the context text. Each layout is kept when its
						// plRelatedType equals a type whose label or name contains typeStr; an
						// empty typeStr matches every type because contains("") is true.
						PLUILayout[] contexts = UITools.getService().getPLUILayoutEntity(contextStr);
						
						// Ensures one type node per type name, even when several matching contexts
						// belong to the same type.
						Map<String, VCIBaseTreeNode> showNodes = new HashMap<String, VCIBaseTreeNode>();
						for (PLUILayout context : contexts) {
							for (int i = 0; i < btmItems.length; i++) {
								if (context.plRelatedType.equals(btmItems[i].name)) {
									if(btmItems[i].label.contains(typeStr) || btmItems[i].name.contains(typeStr)) {
										VCIBaseTreeNode typeNode = showNodes.get(btmItems[i].name);
										if(typeNode==null) {
											typeNode = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
											funMap.put(btmItems[i].name, btmItems[i].name);
											showNodes.put(btmItems[i].name, typeNode);
											treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
										}
										
										VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);

										treeModel.insertNodeInto(curNode, typeNode, typeNode.getChildCount());
										funMap.put(context.plOId, context.plCode);
										// Loads the context's tabs, pages and buttons through the
										// shared field fetcher.
										setChildNode(curNode, context);
									}
								}
							}
						}
					} catch (VCIError e1) {
						e1.printStackTrace();
					}
				
				}else if(typeStr.trim().length() >0 ) {
					// Type-only filter: each type whose label or name contains the text gets a
					// node with all of its contexts. A type with no contexts still gets an empty
					// node.
					for (int i = 0; i < btmItems.length; i++) {
						if(btmItems[i].label.contains(typeStr) || btmItems[i].name.contains(typeStr)) {
							VCIBaseTreeNode typeNode = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
							funMap.put(btmItems[i].name, btmItems[i].name);
							treeModel.insertNodeInto(typeNode, rootNode, rootNode.getChildCount());
							
							List<PLUILayout> contexts = uiDataFechter.getContext(btmItems[i].name);
							if (contexts == null) {
								continue;
							}
							for (PLUILayout context : contexts) {
								VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);

								treeModel.insertNodeInto(curNode, typeNode, typeNode.getChildCount());
								funMap.put(context.plOId, context.plCode);
								setChildNode(curNode, context, uiDataFechter);
							}
						}
					}
				
				}else {
					// Rebuilds the whole tree with fresh model, tree and check-box manager; the
					// current role's ticks are not re-applied here.
					initTreeNode();
				}
				
			}
		});
		
		p.add(typeLbl);
		p.add(typeText);
		p.add(contextLbl);
		p.add(contextText);
		p.add(searchButton);
		p.add(addButton);
		p.add(reAddButton);
		p.add(delButton);
	}

	public void initTreeNode() {
		// The root's user object is the string "root", which getRightValue uses to stop its upward
		// walk and to skip an entry for the root.
		rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree",
				"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		
		BtmItem[] btmItems = BtmProvider.getInstance().getAllBtmItems();
		// Every type name is put into funMap before any node is built, so types whose context list
		// comes back null are still covered when stored rights are replaced.
		funMap.clear();

		for (int k = 0; k < btmItems.length; k++) {
			funMap.put(btmItems[k].name, btmItems[k].name);
		}
		UIDataFetcher uiDataFechter = new UIDataFetcher();
		for (int i = 0; i < btmItems.length; i++) {
			VCIBaseTreeNode node = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());

			// The load time of each type's subtree is logged at debug level.
			long startTime = System.currentTimeMillis();
			setChildNode(node, btmItems[i], uiDataFechter);
			long endTime = System.currentTimeMillis();
			long d = endTime - startTime;
			ClientLog4j.logger.debug("加载时间：" + btmItems[i].name + " - " + d + " ms");
		}

		// The check-box manager is created only after the tree is filled and replaces the old one,
		// so any earlier ticks are dropped.
		treeManager = new CheckBoxTreeManager(tree);
		// The new tree replaces the old one in the scroll pane built by contentItem.
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
	}

	private void refreshRole() {

		// Reloads the full role list and clears ticks; curRole keeps the last clicked role until
		// another is chosen.
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}

	private void searchRoleList() {

		// Surrounding whitespace is trimmed, so a blank entry lists every role.
		String search = searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();
	}

	private JPanel getSearchPanel() {

		JPanel searchPanel = new JPanel();
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchRoleBtn);

		// The label and button keep their natural width (weightx 0), while the text field takes
		// all spare width (weightx 1).
		GridBagLayout layout = new GridBagLayout();
		searchPanel.setLayout(layout);

		GridBagConstraints s = new GridBagConstraints();
		s.fill = GridBagConstraints.HORIZONTAL;

		s.gridwidth = 1;
		s.weightx = 0;
		s.weighty = 0;
		layout.setConstraints(searchLbl, s);

		s.gridwidth = 1;
		s.weightx = 1;
		s.weighty = 0;
		layout.setConstraints(searchTxt, s);

		s.gridwidth = 1;
		s.weightx = 0;
		s.weighty = 0;
		layout.setConstraints(searchRoleBtn, s);
		return searchPanel;
	}

	/**
	 * 添加权限操作
	 */
	private void add_actionPerform() {
		if (!checkItem())
			return;

		QANProcessBarFrame frame = new QANProcessBarFrame();

		final TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath == null || treePath.length == 0) {
			// With nothing ticked the method stops, and the message points to the clear button
			// instead.
			VCIOptionPane.showMessage(LogonApplication.frame, "您没有选择当前页面上的任何权限，如果需要去除当前页面下的所有权限请选择权限后点击【清除本界面中权限】");
			return;
		}

		QANProcessBar bar = null;
		Thread t = new Thread() {
			public void run() {
				frame.setContent("正在授权,请稍等......");
				try {

					rightMap.clear();

					boolean refresh = true;
					// The selection is read again inside the thread, so it reflects the ticks when
					// the thread runs.
					TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
					if (treePath == null && treePath.length == 0) {
						refresh = false;
					} else {
						// The set holds the current ticks for ids loaded in the tree plus the
						// stored rights of all ids outside it.
						RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);
						boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
								.saveRoleRight(roleRightObjs, curRole.getId(), currentUserName);
						frame.setProcessBarCancel(true);

						if (res) {
							VCIOptionPane.showMessage(LogonApplication.frame, "UI授权成功！");
						}
					}
					// Only a filtered view reloads after saving: the full tree is rebuilt and the
					// role's rights are ticked again.
					if (refresh && isSearch) {
						initTreeNode();
						initRoleRight(curRole.getId());
					}
				} catch (VCIException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);

				} finally {
					// Closes the progress bar even when the delegate throws.
					frame.setProcessBarCancel(true);
				}

			}
		};
		bar = new QANProcessBar(t, frame, frame, "功能模块授权", false);
		bar.setVisible(true);
	}

	/**
	 * 移除权限操作
	 */
	private void remove_actionPerform() {
		if (!checkItem())
			return;
		// 进度条
		QANProcessBarFrame frame = new QANProcessBarFrame();

		final TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath == null || treePath.length == 0) {
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择要删除的权限");
			return;
		}

		QANProcessBar bar = null;
		Thread t = new Thread() {
			public void run() {
				frame.setContent("正在授权,请稍等......");
				try {

					rightMap.clear();

					boolean refresh = true;
					TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
					if (treePath == null && treePath.length == 0) {
						refresh = false;
					} else {
						RoleRightObject[] roleRightObjs = getRemoveedSelectedRoleRightObjs(treePath);
						boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
								.removeRoleRight(roleRightObjs, curRole.getId(), currentUserName);
						frame.setProcessBarCancel(true);

						if (res) {
							VCIOptionPane.showMessage(LogonApplication.frame, "移除UI操作权限成功！");
						}
					}
					// As in the add flow, only a filtered view clears and reloads the role's ticks
					// afterwards.
					if (refresh && isSearch) {
						treeManager.getSelectionModel().clearSelection();
						initRoleRight(curRole.getId());
					}
				} catch (VCIException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);

				} finally {
					frame.setProcessBarCancel(true);
				}

			}
		};
		bar = new QANProcessBar(t, frame, frame, "UI操作授权", false);
		bar.setVisible(true);

	}

	/**
	 * 移除所有权限操作
	 */
	private void clear_actionPerform() {
		if (!checkItem())
			return;
		// 进度条
		QANProcessBarFrame frame = new QANProcessBarFrame();

		final TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths(); // 判断是否删除本界面所有功能模块权限
		if (treePath == null || treePath.length == 0) {
			int result = VCIOptionPane.showConfirmDialog(LogonApplication.frame, this, "您确定要清除所有的UI操作权限吗？",
					"注意，您确定要清除所有的UI权限吗?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Any answer other than OK, including closing the dialog, cancels the clear.
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
		}

		QANProcessBar bar = null;
		Thread t = new Thread() {
			public void run() {
				frame.setContent("正在清除授权,请稍等......");
				try {
					rightMap.clear();

					boolean refresh = true;
					treeManager.getSelectionModel().getSelectionPaths();
					RoleRightObject[] roleRightObjs = new RoleRightObject[] {};
					boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).clearRight(
							curRole.getId(), currentUserName, (short) 1);
					frame.setProcessBarCancel(true);

					if (res) {
						VCIOptionPane.showMessage(LogonApplication.frame, "UI操作权限清空成功！");
					}
					if (refresh && isSearch) {
						treeManager.getSelectionModel().clearSelection();
						initRoleRight(curRole.getId());
					}
				} catch (VCIException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);

				} finally {
					frame.setProcessBarCancel(true);
				}

			}
		};
		bar = new QANProcessBar(t, frame, frame, "UI操作授权", false);
		bar.setVisible(true);

	}

	/**
	 * 追加权限操作
	 */
	private void reAdd_actionPerform() {
		if (!checkItem())
			return;

		final TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		if (treePath == null || treePath.length == 0) {
			VCIOptionPane.showMessage(LogonApplication.frame, "您没有在当前页面选择任何的权限，所以将不执行追加权限");
			return;
		}

		final QANProcessBarFrame frame = new QANProcessBarFrame();

		java.lang.Thread t = new java.lang.Thread() {

			public void run() {
				frame.setContent("正在授权,请稍等......");
				try {
					rightMap.clear();
					boolean refresh = true;
					TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
					if (treePath == null) {
						refresh = false;
					}
					RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);
					boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject()).addRoleRight(
							roleRightObjs, curRole.getId(), currentUserName);
					frame.setProcessBarCancel(true);

					if (res) {
						VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
					}
					if (refresh && isSearch) {
						treeManager.getSelectionModel().clearSelection();
						initRoleRight(curRole.getId());
					}
				} catch (VCIException e1) {
					e1.printStackTrace();
					VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
				} finally {
					// The progress bar is cancelled in the finally block only if its frame is
					// still active.
					if (frame.isActive()) {
						frame.setProcessBarCancel(true);
					}
				}
			}
		};

		QANProcessBar bar = new QANProcessBar(t, frame, frame, "功能模块授权", false);
		bar.setVisible(true);
	}

	/**
	 * 选择模块，保存角色权限
	 */
	private RoleRightObject[] getSelectedRoleRightObjs(TreePath[] treePath) {
		rightMap.clear();
		RoleRightObject[] roleRightObjs = new RoleRightObject[] {};

		// No ticks: rightMap was just cleared, so its merge loop adds nothing and only rights for
		// ids outside the loaded tree are returned.
		if (treePath == null) {
			Set<Map.Entry<String, String>> funSet = funMap.entrySet();
			Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
			while (funIt.hasNext()) {
				Map.Entry<String, String> next = funIt.next();
				String key = next.getKey();
				String value = next.getValue();
				allRightRoleMap.remove(key);
			}

			Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
			Iterator<Map.Entry<String, RoleRightObject>> it = entrySet.iterator();
			while (it.hasNext()) {
				Map.Entry<String, RoleRightObject> next = it.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				allRightRoleMap.put(value.getFuncId(), value);
			}

			cloneMap(allRightRoleMap, rightMap);
			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			Iterator<String> itk = objSet.iterator();

			for (int i = 0; itk.hasNext(); i++) {
				roleRightObjs[i] = rightMap.get(itk.next());
			}
			return roleRightObjs;
		} else {

			for (int i = 0; i < treePath.length; i++) {
				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
				Object obj = node.getObj();
				// A String object means the root node was ticked, so everything below it is
				// collected with its own values.
				if (obj instanceof String) {
					getRightValue(node, false);
				} else {
					if (!(node.getObj() instanceof PLTabButton)) {
						// Ancestors are recorded with value 1 first, then the node itself and its
						// subtree. The first entry put for an id wins in every later step.
						getRightValue(node, true);
						getRightValue(node, false);
					} else if (node.getObj() instanceof PLTabButton) {
						VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
						// A button's parent is always a page definition in trees built by
						// setChildNode, so this cast relies on that structure.
						String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
						getRightValue(parentNode, true);
						if (!rightMap.containsKey(funcId)) {
							RoleRightObject roleRightObj = new RoleRightObject();
							roleRightObj.setFuncId(funcId);
							roleRightObj.setRightType((short) 2);
							// The page's mask counts only its ticked buttons. Example: ticked
							// buttons with plSeq 0 and 2 give 1 + 4 = 5; another ticked button
							// under the same page adds nothing, because the page id is already
							// present.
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
			}

			// 去掉当前树中已加载节点的原有权限，再合并本次选择的权限
			Set<Map.Entry<String, String>> funSet = funMap.entrySet();
			Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
			while (funIt.hasNext()) {
				Map.Entry<String, String> next = funIt.next();
				String key = next.getKey();
				String value = next.getValue();
				allRightRoleMap.remove(key);
			}

			Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
			Iterator<Map.Entry<String, RoleRightObject>> it = entrySet.iterator();
			while (it.hasNext()) {
				Map.Entry<String, RoleRightObject> next = it.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				if (!allRightRoleMap.containsKey(value.getFuncId().trim())) {
					allRightRoleMap.put(value.getFuncId(), value);
				}
			}
			// After this, rightMap and allRightRoleMap hold the same entries, so a second save
			// without reloading starts from the merged set.
			cloneMap(allRightRoleMap, rightMap);
			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			Iterator<String> itk = objSet.iterator();

			for (int i = 0; itk.hasNext(); i++) {
				roleRightObjs[i] = rightMap.get(itk.next());
			}

		}
		return roleRightObjs;
	}
	/**
	 * 选择模块，获取要移除的角色权限
	 */
	private RoleRightObject[] getRemoveedSelectedRoleRightObjs(TreePath[] treePath) {
		rightMap.clear();
		RoleRightObject[] roleRightObjs = new RoleRightObject[] {};

		if (treePath != null) {
			for (int i = 0; i < treePath.length; i++) {
				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
				Object obj = node.getObj();
				if (obj instanceof String) {
					getRightValue(node, false);
				} else {
					if (!(node.getObj() instanceof PLTabButton)) {
						getRightValue(node, true);
						getRightValue(node, false);
					} else if (node.getObj() instanceof PLTabButton) {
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
			}

			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			Iterator<String> itk = objSet.iterator();

			for (int i = 0; itk.hasNext(); i++) {
				roleRightObjs[i] = rightMap.get(itk.next());
			}

		}
		return roleRightObjs;
	}

	/**
	 * Empties target, then copies every entry of source into it. Both maps end up pointing to the
	 * same RoleRightObject instances.
	 */
	private void cloneMap(Map source, Map target) {
		target.clear();
		for (Object key : source.keySet()) {
			target.put(key, source.get(key));
		}
	}

	/**
	 * 将选中的节点及父节点保存到rightMap中
	 * 
	 * @param node
	 * @param isUp（true-获取父节点
	 *            ；false-获取子节点）
	 */

	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
		if (isUp) {
			// 获取父节点，修改对应权限的值为1
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			// The walk stops at the node whose object is "root", or at null when the node is
			// detached.
			while (parentNode != null && !"root".equals(parentNode.getObj())) {
				String funcId = "";

				if (parentNode.getObj() instanceof BtmItem) {
					BtmItem btmItem = (BtmItem) parentNode.getObj();
					funcId = btmItem.name;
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
				// An id already present keeps its earlier value, so a page mask recorded before is
				// not reset to 1 when walking up from a later path.
				if (!rightMap.containsKey(funcId)) {
					rightMap.put(funcId, obj);
				}

				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
		} else {
			// 获取子节点；页面定义节点按其按钮计算权限值，其余节点权限值为0
			String funcId = "";
			if (node.getObj() instanceof String) {
				funcId = (String) node.getObj();
			} else if (node.getObj() instanceof BtmItem) {
				BtmItem btmItem = (BtmItem) node.getObj();
				funcId = btmItem.name;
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
			// A non-leaf node with no children is loaded now, and its ids are added to funMap.
			// Button nodes are marked leaves, so they never trigger a load.
			if (!node.isLeaf() && node.getChildCount() == 0) {
				setChildNode(node, node.getObj());
			}

			// A page records the mask of all its buttons and does not recurse, so its buttons get
			// no entries of their own. Example: ticking a context whose single tab holds one page
			// with buttons of plSeq 0 and 3 yields context 0, tab 0 and page 9, plus value 1 for
			// the type from the upward walk.
			if (node.getObj() instanceof PLPageDefination) {
				if (!rightMap.containsKey(funcId)) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(countRightValue(node, true));
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}

			} else {
				// Other nodes get value 0. The check on "root" keeps the root's string object from
				// becoming an entry.
				if (!rightMap.containsKey(funcId) && !funcId.equals("root")) {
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

				for (int i = 0; i < node.getChildCount(); i++) {
					VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
					getRightValue(childNode, false);
				}
			}
		}
	}

	/**
	 * 获取权限控制值，规则：每个按钮 2的plSeq次方之和
	 * 
	 * @param node 页面定义节点
	 * @param isAll 是否计入全部按钮（否则只计入选中的按钮）
	 * @return
	 */
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		long value = 0;

		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			// 是否全选
			if (isAll
					|| treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath()))) {
				PLTabButton obj = (PLTabButton) childNode.getObj();
				value = value +  (long) Math.pow(2, obj.plSeq);
			}
		}
		return value;
	}

	/**
	 * Same eager loader as the fetcher overload but using the field fetcher; used by the filter
	 * rebuild and by lazy loading in getRightValue.
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj) {
		if (funcObj instanceof BtmItem) {
			BtmItem btmItem = (BtmItem) funcObj;

			List<PLUILayout> contexts = uiDataFechter.getContext(btmItem.name);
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
				// As in the other loader, buttons whose show field is not "0" are left out of the
				// tree and out of funMap.
				if (!button.show.equals("0"))
					continue;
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
	 * 执行对话框的时候,判断arg值是否选择(是否为空)
	 */
	public boolean checkItem() {
		LogonApplication.getUserEntityObject().setModules(getModuleName());
		if (!(roleList.getSelectedValue() == null) && !("null".equals(roleList.getSelectedValue())) == true)
			return true;
		message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
		return false;
	}

	/**
	 * 显示对话框
	 */
	private void message(String proValue, String fileName) {
		VCIOptionPane.showMessage(LogonApplication.frame,
				LocaleDisplay.getI18nString(proValue, fileName, getLocale()));
	}

	public String getUserID() {
		return null;
	}

	public String getRoleID() {
		return null;
	}

	public JPanel getModuleComponent() {
		return null;
	}

	/**
	 * Name priority: the function object's name, then a non-empty moduleName, then the fully
	 * qualified class name.
	 */
	public String getModuleName() {
		if (null != getFuncObj() && null != getFuncObj().getName()) {
			return getFuncObj().getName();
		}
		if (null != moduleName && !moduleName.isEmpty()) {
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
	
	/**
	 * Per-role snapshots of right sets, kept in insertion order. saveToTemp removes a role before
	 * putting it again, so a re-saved role moves to the end; a plain put would keep its old
	 * position.
	 */
	private LinkedHashMap<RoleObject,RoleRightObject[]> roleRightObjsMap = new LinkedHashMap<RoleObject,RoleRightObject[]>();
	
	/**
	 * Stores the merged set for curRole as a snapshot. Computing it has the same side effects as a
	 * save: rightMap and allRightRoleMap are rewritten, but nothing is sent to the server.
	 */
	private void saveToTemp() {
		if(!isSelectedRole()) {
			return;
		}
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		RoleRightObject[] lastRoleRightObjs = getSelectedRoleRightObjs(treePath);
		if(roleRightObjsMap.containsKey(curRole)) {
			roleRightObjsMap.remove(curRole);
		}
		
		roleRightObjsMap.put(curRole, lastRoleRightObjs);
		VCIJOptionPane.showMessage(this, "存储成功！");
	}

	/**
	 * Ticks the tree from a stored snapshot without saving anything. With one snapshot it is
	 * applied directly; with several, a dialog lists their roles with the first preselected.
	 * visitAllTreeNode also adds the snapshot's entries into allRightRoleMap.
	 */
	private void applyFromTemp() {
		if(!isSelectedRole()) {
			return;
		}
		
		if(roleRightObjsMap.size() == 0) {
			VCIJOptionPane.showMessage(this, "请先存储模板！");
			return;
		}
		
		int index = 0;
		int size = roleRightObjsMap.size();
		RoleObject[] roles = new RoleObject[size];
		RoleRightObject[] lastRoleRightObjs = new RoleRightObject[] {};
		Iterator<RoleObject> it = roleRightObjsMap.keySet().iterator();
		// After this loop, lastRoleRightObjs holds the last snapshot, which is the one used when
		// there is exactly one.
		while(it.hasNext()) {
			RoleObject roleObj = it.next();
			roles[index] = roleObj;
			lastRoleRightObjs = roleRightObjsMap.get(roleObj);
			
			index++;
		}
		
		
		if(size == 1) {
			tree.clearSelection();
			treeManager.getSelectionModel().clearSelection();
			visitAllTreeNode(rootNode, lastRoleRightObjs);
		}else {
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
			
			// OK_OPTION is 0, the index of the first option "确定", so only that button applies the
			// chosen snapshot.
			if(res == JOptionPane.OK_OPTION) {
				RoleObject roleObj = (RoleObject)list.getSelectedValue();
				lastRoleRightObjs = roleRightObjsMap.get(roleObj);
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				visitAllTreeNode(rootNode, lastRoleRightObjs);
				VCIJOptionPane.showMessage(this, "应用成功！");
			}
		}
	}
	
	/**
	 * Shows a prompt and returns false while no role has been clicked yet.
	 */
	private boolean isSelectedRole() {
		if(curRole == null) {
			VCIJOptionPane.showMessage(this, "请先选择角色！");
			return false;
		}
		return true;
	}
}
