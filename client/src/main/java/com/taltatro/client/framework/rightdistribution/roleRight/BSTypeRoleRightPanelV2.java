/*
 * Swing panel that lets a user pick a role and grant it rights over a checkbox tree of BizType,
 * PLUILayout, PLTabPage, PLPageDefination and PLTabButton nodes, saved as RoleRightObject records.
 * Picking a role sets curRole and calls initRoleRight. That call rebuilds the tree from the type
 * and context pairs named in the resource strings of the role's current functions, then checks
 * each button whose plSeq bit is set in the right value stored under its plTableOId. The add
 * button turns the checked paths into records through getSelectedRoleRightObjs and getRightValue,
 * merges them with the loaded rights in allRightRoleMap, and sends the whole set for curRole.
 * Templates keep such sets per role in memory and can re-check the tree from one of them, with
 * curRole, rightMap, allRightRoleMap and the static funMap shared by all these steps.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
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
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 分配功能模块权限
 */
public class BSTypeRoleRightPanelV2 extends VCIBasePanel implements IModuleShow {

	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString(
			"rmip.framework.rightdistribution.moduleRight.RoleList",
			"RMIPFramework", getLocale()));

	private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString(
			"rmip.framework.rightdistribution.moduleRight.name",
			"RMIPFramework", getLocale()));

	/**
	 * Replaced by a new JList each time setRoleList runs, so code must read this field and not
	 * hold on to an earlier list.
	 */
	JList roleList = new JList();// 显示角色列表
	/**
	 * Second fallback of getModuleName, used only when non-empty.
	 */
	private String moduleName = "";

	private JButton addButton = new JButton();// 增加
	private JButton delButton = new JButton();// 删除
	/**
	 * Stores the current checks as the template of curRole; see saveToTemp.
	 */
	private VCIJButton btnSaveToTemp = VCISwingUtil.createVCIJButton(
			"saveToTemp", "保存权限模板", "保存权限模板", "wand.png",
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					BSTypeRoleRightPanelV2.this.saveToTemp();
				}
			});
	/**
	 * Re-checks the tree from a stored template; see applyFromTemp.
	 */
	private VCIJButton btnApplyFromTemp = VCISwingUtil.createVCIJButton(
			"saveToTemp", "应用权限模板", "应用权限模板", "tick.png",
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					BSTypeRoleRightPanelV2.this.applyFromTemp();
				}
			});

	/**
	 * Created in contentItem; initTreeNode puts the tree into its viewport, so contentItem must
	 * run first.
	 */
	JScrollPane scrollTree = null; // 显示树的panel

	JSplitPane jspConfigPanel; // 横向分割两个面板的pane

	private JScrollPane leftPanel = new JScrollPane();// 放置角色列表的面板

	VCIBaseTree tree; // 模块树
	VCIBaseTreeModel treeModel; // 模块树模型
	VCIBaseTreeNode rootNode; // 模块树根节点
	/**
	 * Holds the check state; its selection model, not the tree's own selection, is what loading
	 * writes and saving reads.
	 */
	CheckBoxTreeManager treeManager;
	/**
	 * Set only by the role list's selection listener, and kept when refresh or search replaces the
	 * list.
	 */
	private RoleObject curRole = null; // 当前选中的角色

	// 下面两个jtextfield仅用来放在模块树上下的空余，没有实际作用
	private JTextField top = new JTextField();
	private JTextField bottom = new JTextField();

	/**
	 * Static, so every instance of this panel shares it and initTreeNode in any instance clears
	 * it; its keys are the function ids placed in a tree, and saving removes exactly these ids
	 * from allRightRoleMap.
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>(); // 模块分配map
	// right管控Map
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();

	// 以下为查询、刷新角色信息添加组件
	private JPopupMenu popupMenu;
	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil
			.createImageIcon("arrow_refresh.png"));
	private JLabel searchLbl = new JLabel("查询：");
	private JTextField searchTxt = new JTextField(20);
	private KJButton searchBtn = new KJButton("", "search.gif");

	/**
	 * 当前用户名
	 */
	private String currentUserName = LogonApplication.getUserEntityObject()
			.getUserName();

	/**
	 * Builds the whole UI in init, then passes getModuleName() to the logged-on user entity's
	 * setModules.
	 */
	public BSTypeRoleRightPanelV2(FunctionObject funcObj) {
		super(funcObj);
		init();
		LogonApplication.getUserEntityObject().setModules(getModuleName());
	}

	/**
	 * Left side is the search bar over the role list; right side is the title, the tree between
	 * two thin spacer fields, and the add and delete buttons.
	 */
	public void init() {
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();

		JPanel midPanel = new JPanel();

		palMain.setLayout(new BorderLayout());

		// The role list and contentItem come before initTreeNode because the tree is placed into
		// scrollTree, which contentItem creates.
		roleList("");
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

		palMain.add(titleLab, BorderLayout.NORTH);
		palMain.add(midPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);

		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add(leftPanel, BorderLayout.CENTER);
		leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);

		// 将模块名称Tree和右边的panel 放入到jspConfigPanel中
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true); // 一个图钉
		// A divider 220 pixels from the left sets the starting width of the role list.
		jspConfigPanel.setDividerLocation(220); // 中线位置

		this.setLayout(new BorderLayout());
		this.add(jspConfigPanel, BorderLayout.CENTER);
	}

	/**
	 * 
	 * 显示全部的角色列表
	 * 
	 */
	public void roleList(String searchText) {

		// setRoleList swaps in a fresh JList, so the renderer, single selection, listener and
		// viewport placement below are redone on the new list each call.
		setRoleList(searchText);

		// 加入自定义的cellrender来显示节点
		// 不加入的话则使用默认的cellrender，并没有图标
		roleList.setCellRenderer(new ListLabelCellRender());
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // 设置为单选模型

		Object selectedObj = roleList.getSelectedValue();

		RoleListLoader.add(roleList, new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				// Skips interim events while the selection is still changing and events where the
				// selection became empty.
				if (e.getValueIsAdjusting() || roleObj == null) {
					return;
				}
				// curRole must be set before initRoleRight, which reads it through
				// loadModuleRight.
				curRole = roleObj;
				// Both selections are cleared first so the previous role's checks do not carry
				// over into the rebuilt tree.
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();

				initRoleRight(roleObj.getId());
			}
		});

		// A JViewport holds a single view, so adding the new list replaces the previous one.
		leftPanel.getViewport().add(roleList);

	}

	/**
	 * 刷新角色列表
	 */
	private void refreshRole() {
		// Reloads all roles; the tree is not rebuilt, only its checks are cleared, and curRole
		// keeps the last picked role.
		roleList("");
		// 清空树结构
		treeManager.getSelectionModel().clearSelection();
	}

	/**
	 * 查询角色列表
	 */
	private void searchRoleList() {
		// Trimmed, so a blank query lists every role, as a refresh does.
		String search = searchTxt.getText().trim();
		roleList(search);
		// 清空树结构
		treeManager.getSelectionModel().clearSelection();
	}

	/**
	 * 查询面板
	 * 
	 * @return
	 */
	private JPanel getSearchPanel() {
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}

	/**
	 * Rights of curRole keyed by function id, filled in visitAllTreeNode. On save, the ids in
	 * funMap are replaced with the checked records and the whole map is sent, so rights for ids
	 * outside any tree are kept.
	 */
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();

	/**
	 * 通过选择的Role初始化Role的模块权限
	 * 
	 * @param roleId
	 */
	public void initRoleRight(String roleId) {

		try {
			// The tree is rebuilt first so the checks set by visitAllTreeNode land on the new
			// nodes.
			loadModuleRight();
			// A fresh map, so the rights of the previously picked role cannot enter the next save.
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			// Same fetch that loadModuleRight makes; this copy supplies both the records and their
			// bit values.
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightList(roleId,
							LogonApplication.getUserEntityObject()
									.getUserName());

			visitAllTreeNode(rootNode, roleRightObjs);
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework",
							getLocale()));
		}
	}

	/**
	 * 遍历所有的节点，判断该角色是否有权限
	 * 
	 * @param node
	 * @param roleRightObjs
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node,
			RoleRightObject[] roleRightObjs) {
		// Local map that shadows the rightMap field and holds only the numeric value per function
		// id; with duplicate funcIds, the last record wins in both maps.
		Map<String, Long> rightMap = new HashMap<String, Long>();
		for (RoleRightObject obj : roleRightObjs) {
			allRightRoleMap.put(obj.getFuncId(), obj);
			rightMap.put(obj.getFuncId(), obj.getRightValue());
		}
		visitAllTreeNode(node, rightMap);
	}

	private void visitAllTreeNode(VCIBaseTreeNode node,
			Map<String, Long> rightMap) {

		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();

			// A BizType subtree is walked only when the role has a right under the type name; the
			// other container levels are always walked.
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
				visitAllTreeNode(childNode, rightMap);
				// A button's bits come from the value stored under its plTableOId; a missing id
				// counts as 0, so none of its bits are set.
				String id = ((PLTabButton) obj).plTableOId;
				long rightValue = 0;
				if (rightMap.containsKey(id)) {
					rightValue = rightMap.get(id);
				}
				int nodeValue = ((PLTabButton) obj).plSeq;
				// Java uses only the low 6 bits of a long shift count, so without this range check
				// a plSeq of 64 would read bit 0.
				if (nodeValue < 0 || nodeValue > 63) {

				} else {
					// 按钮序号对应权限值中的位
					long preValue = (rightValue >> nodeValue) & 1;
					if (preValue == 1) {
						// Only adds paths; callers clear the selection first so the checks reflect
						// this right set alone.
						treeManager.getSelectionModel().addSelectionPath(
								new TreePath(childNode.getPath()));
					}

				}
			}

		}
	}

	private static final long serialVersionUID = 120493240584388454L;

	/**
	 * 显示全部的角色列表
	 * 
	 */
	private void setRoleList(String searchText) {
		try {
			RoleObject[] objs1 = null;
			RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject());
			// On failure the field keeps the previous list and an error dialog is shown.
			objs1 = rightManagementClient
					.fetchRoleInfoByUserType(LogonApplication
							.getUserEntityObject().getUserName()); // 不同用户查询到的角色可能是不一样的
			// Case-sensitive substring match on the role name; when nothing matches, the list is
			// empty.
			if (!"".equals(searchText)) {
				List<RoleObject> list = new LinkedList<RoleObject>();
				for (RoleObject roleObj : objs1) {
					if (roleObj.getName().indexOf(searchText) != -1) {
						list.add(roleObj);
					}
				}
				roleList = new JList<RoleObject>(
						list.toArray(new RoleObject[0]));
				return;
			}
			roleList = new JList<RoleObject>(objs1);
		} catch (VciException e1) {
			// The field keeps whatever list it held before, so the caller goes on using the old
			// roles.
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e1, "RMIPFramework",
							getLocale()));
		}
	}

	/**
	 * Creates scrollTree, which initTreeNode later fills, and gives the spacer fields a height of
	 * 2 pixels.
	 */
	public void contentItem(JPanel contentPanel) {

		top.setPreferredSize(new Dimension(60, 2));
		scrollTree = new JScrollPane();

		bottom.setPreferredSize(new Dimension(60, 2));
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(roleListLab);

		contentPanel.add(scrollTree);
	}

	/**
	 * 按钮的下面板
	 * 
	 * @param p
	 */
	public void jButtonPanl(JPanel p) {

		addButton.setText(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		// Add sends the current checks as the rights of the selected role.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add_actionPerform();
			}
		});
		delButton.setText(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.delButton.file",
				"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Delete only clears rightMap and the local checks; nothing reaches the server
				// until add is pressed.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});

		p.add(addButton);
		p.add(delButton);
	}

	/**
	 * 创建树的节点
	 */
	public void initTreeNode() {
		// The root's object is the string "root", which getRightValue uses to end its upward walk
		// and to skip recording the root itself.
		rootNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString(
						"rmip.framework.rightdistribution.moduleRight.moduleTree",
						"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		// Refilled here with every function id of the full tree, starting with the BizType names.
		funMap.clear();
		for (int k = 0; k < bizTypes.length; k++) {
			funMap.put(bizTypes[k].name, bizTypes[k].name);
		}
		// Each type's whole subtree is fetched from the UI service here, one call per PLUILayout,
		// PLTabPage and PLPageDefination.
		for (int i = 0; i < bizTypes.length; i++) {
			VCIBaseTreeNode node = new VCIBaseTreeNode(bizTypes[i].label + "("
					+ bizTypes[i].name + ")", bizTypes[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
			setChildNode(node, bizTypes[i]);
		}

		// The checkbox manager is attached once; loadModuleRight later replaces the root's
		// children but keeps this manager and its model.
		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
	}

	/**
	 * 增加
	 * 
	 */
	private void add_actionPerform() {
		// Saving needs a role selected in the list. curRole is set by the selection listener from
		// that same selection.
		if (!checkItem()) {
			return;
		}
		try {
			// Cleared here and again in getSelectedRoleRightObjs, which rebuilds it from the
			// checks.
			rightMap.clear();
			boolean refresh = true;
			TreePath[] treePath = treeManager.getSelectionModel()
					.getSelectionPaths();
			// 如果treeManager未选择 则为清空
			if (treePath == null) {
				refresh = false;
			}
			// A null array (nothing checked) still yields records: only those in allRightRoleMap
			// whose ids are not in funMap.
			RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);
			// Sent under curRole with the user name read when the panel was built.
			boolean res = new RoleRightClientDelegate(
					LogonApplication.getUserEntityObject()).saveRoleRight(
					roleRightObjs, curRole.getId(), currentUserName);
			// A false result shows no message.
			if (res) {
				VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
			}
		} catch (VciException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
		}
	}

	/**
	 * 根据选择的树的节点获取对应预新增的rolerController
	 * 
	 * @param treePath
	 * @return
	 */
	private RoleRightObject[] getSelectedRoleRightObjs(TreePath[] treePath) {

		boolean isNew = false;
		if (isNew) {
			return getSelectedRoleRightObjsV2(treePath);
		} else {

			rightMap.clear();

			RoleRightObject[] roleRightObjs = new RoleRightObject[0];
			// With nothing checked, every id in funMap is dropped from allRightRoleMap. rightMap
			// is empty, so the merge below adds nothing, and the removal also holds for later
			// saves.
			if (treePath == null) {
				// 可能存在由绑定变为未绑定的情况
				Set<Entry<String, String>> funSet = funMap.entrySet();
				for (Iterator<Entry<String, String>> funIt = funSet.iterator(); funIt
						.hasNext();) {
					Entry<String, String> next = funIt.next();
					String key = next.getKey();
					String value = next.getValue();
					allRightRoleMap.remove(key);
				}
				Set<Entry<String, RoleRightObject>> entrySet = rightMap
						.entrySet();
				for (Iterator<Entry<String, RoleRightObject>> iterator = entrySet
						.iterator(); iterator.hasNext();) {
					Entry<String, RoleRightObject> next = iterator.next();
					String key = next.getKey();
					RoleRightObject value = next.getValue();
					allRightRoleMap.put(value.getFuncId(), value);
				}
				// From here rightMap is a copy of allRightRoleMap, so a later rightMap.clear()
				// leaves allRightRoleMap as it is.
				rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
				roleRightObjs = new RoleRightObject[rightMap.size()];
				Set<String> objSet = rightMap.keySet();
				int i = 0;
				for (Iterator<String> it = objSet.iterator(); it.hasNext();) {
					roleRightObjs[i++] = rightMap.get(it.next());
				}
				return roleRightObjs;
			}
			// Each checked path adds records to rightMap; the first record put for a function id
			// is kept, so the order of the paths decides between an ancestor value of 1 and a
			// later value.
			for (int i = 0; i < treePath.length; i++) {

				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i]
						.getLastPathComponent();
				Object obj = node.getObj();
				// The root's object is a String, so a checked root records its whole subtree
				// without any upward walk.
				if (obj instanceof String) {
					getRightValue(node, false); // functionId=root的时候 为普通节点，且不需要影响到父节点
				} else if (!(node.getObj() instanceof PLTabButton)) {
					getRightValue(node, true); // 设置父节点
					getRightValue(node, false); // 设置子节点
				} else if (node.getObj() instanceof PLTabButton) {
					// 如果为button 则需要生成对应的父节点 包含子节点
					VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node
							.getParent();
					// A checked button is stored as its parent page with the bits of all its
					// checked sibling buttons. The cast assumes the parent is a PLPageDefination,
					// as both tree builders make it. Example: checked buttons with plSeq 1 and 4
					// give 2 + 16 = 18.
					String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
					getRightValue(parentNode, true);
					// Several checked buttons of one page map to a single record; the first
					// computes the value from every checked sibling, so the others are skipped.
					if (!rightMap.containsKey(funcId)) {
						RoleRightObject roleRightObj = new RoleRightObject();
						roleRightObj.setFuncId(funcId);
						roleRightObj.setRightType((short) 2);
						roleRightObj
								.setRightValue(countRightValue(parentNode,
										false));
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
			// Same merge as in the unchecked case: tree ids leave allRightRoleMap, the new records
			// go in, and a copy becomes rightMap.
			Set<Entry<String, String>> funSet = funMap.entrySet();
			for (Iterator<Entry<String, String>> funIt = funSet.iterator(); funIt
					.hasNext();) {
				Entry<String, String> next = funIt.next();
				String key = next.getKey();
				String value = next.getValue();
				allRightRoleMap.remove(key);
			}
			Set<Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
			for (Iterator<Entry<String, RoleRightObject>> iterator = entrySet
					.iterator(); iterator.hasNext();) {
				Entry<String, RoleRightObject> next = iterator.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				allRightRoleMap.put(value.getFuncId(), value);
			}
			rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
			roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			int i = 0;
			// The array follows HashMap iteration order, not tree order.
			for (Iterator<String> it = objSet.iterator(); it.hasNext();) {
				roleRightObjs[i++] = rightMap.get(it.next());
			}
			return roleRightObjs;
		}
	}

	private RoleRightObject[] getSelectedRoleRightObjsV2(TreePath[] treePath) {
		if (treeManager.getSelectionModel().isPathSelected(
				new TreePath(rootNode.getPath()), true)) {
			System.out.println("1");
		} else {
			System.out.println("2");

		}
		rightMap.clear();

		RoleRightObject[] roleRightObjs = new RoleRightObject[0];

		return roleRightObjs;
	}

	/**
	 * 设置对应预新增的rightRole
	 * 
	 * @param node
	 */
	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
		// With isUp, each ancestor from the parent up to but not including the root is recorded
		// with value 1; the node itself is left out.
		if (isUp) {
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			while (!"root".equals(parentNode.getObj())) {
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
					PLPageDefination pageDef = (PLPageDefination) parentNode
							.getObj();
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
				// Existing records are never replaced, so an id already stored keeps its earlier
				// value.
				if (!rightMap.containsKey(funcId)) {
					rightMap.put(funcId, obj);
				}
				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
			return;
		} else {
			String funcId = "";
			if (node.getObj() instanceof String) {
				funcId = (String) node.getObj();
			} else {

				if (node.getObj() instanceof BizType) {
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
			}
			// Nodes other than pages get value 0 and pass the walk on to their children.
			if (!(node.getObj() instanceof PLPageDefination)) // 不是PLPageDefination
																// 则采用普通策略
			{
				// The root id is skipped, so a checked root produces records only for its
				// descendants.
				if (!(rightMap.containsKey(funcId)) && !funcId.equals("root")) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(0);
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
				// Recursion stops at each PLPageDefination, which takes the branch below and does
				// not walk its buttons.
				for (int i = 0; i < node.getChildCount(); i++) {
					getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
				}
			} else // 是PLPageDefination 则将所有的子节点都选上
			{
				// 如果为判断是否存在了pagedefination
				if (!rightMap.containsKey(funcId)) {
					// 增加PLPageDefination
					RoleRightObject roleRightObj = new RoleRightObject();
					// Every button counts here, checked or not: buttons with plSeq 0, 1 and 3 give
					// 1 + 2 + 8 = 11.
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 2);
					roleRightObj.setRightValue(countRightValue(node, true)); // 算出所有的子节点的value为当前的roleriV.setRightValue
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

	/**
	 * 计算子节点的权限值
	 * 
	 * @param node
	 * @return
	 */
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		// Sums 2 to the power plSeq for each counted child, the same bit layout visitAllTreeNode
		// reads back. Every child is cast to PLTabButton, so node must be a page whose children
		// are all buttons.
		long value = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			// isAll counts every child; otherwise only children whose own path is selected in the
			// checkbox model count.
			if (isAll
					|| treeManager.getSelectionModel().isPathSelected(
							new TreePath(childNode.getPath()))) {
				PLTabButton obj = (PLTabButton) childNode.getObj();
				value += (long) Math.pow(2, obj.plSeq);
			}
		}
		return value;
	}

	/**
	 * 开始创建子节点树形结构
	 * 
	 * @param node
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj) {
		try {

			// Each level fetches its children from the UI service by the parent's name or plOId,
			// inserts them, records them in funMap and recurses; buttons end the recursion as
			// leaves.
			if (funcObj instanceof BizType) {
				BizType bizType = (BizType) funcObj;
				PLUILayout[] contexts = UITools.getService()
						.getPLUILayoutsByRelatedType(bizType.name);
				for (int i = 0; i < contexts.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							contexts[i].plName + "(" + contexts[i].plCode + ")",
							contexts[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(contexts[i].plOId, contexts[i].plCode);
					setChildNode(curNode, contexts[i]);
				}
				return;
			} else if (funcObj instanceof PLUILayout) {
				PLUILayout context = (PLUILayout) funcObj;
				PLTabPage[] tabs = UITools.getService()
						.getPLTabPagesByPageDefinationOId(context.plOId);
				for (int i = 0; i < tabs.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							tabs[i].plName, tabs[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(tabs[i].plOId, tabs[i].plName);
					setChildNode(curNode, tabs[i]);
				}
				return;
			} else if (funcObj instanceof PLTabPage) {
				PLTabPage tab = (PLTabPage) funcObj;
				PLPageDefination[] pageDefinations = UITools.getService()
						.getPLPageDefinationsByPageContextOId(tab.plOId);
				for (int i = 0; i < pageDefinations.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							pageDefinations[i].name, pageDefinations[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(pageDefinations[i].plOId,
							pageDefinations[i].name);
					setChildNode(curNode, pageDefinations[i]);
				}
				return;
			} else if (funcObj instanceof PLPageDefination) {

				PLPageDefination pageDef = (PLPageDefination) funcObj;

				PLTabButton[] buttons = UITools.getService()
						.getPLTabButtonsByTableOId(pageDef.plOId);
				for (int i = 0; i < buttons.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							buttons[i].plLabel, buttons[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					// Buttons go into funMap under plTableOId, the key visitAllTreeNode reads for
					// their bits.
					funMap.put(buttons[i].plTableOId, buttons[i].plLabel);
					setChildNode(curNode, buttons[i]);
					curNode.setLeaf(true);
				}
				return;
			} else if (funcObj instanceof PLTabButton) {
				node.setLeaf(true);
			}
		} catch (PLException e) {
			// A service failure ends only this subtree; nodes already inserted stay in the tree.
			e.printStackTrace();
		}
	}

	/**
	 * 校验是否选择了角色
	 * 
	 * @return
	 */
	public boolean checkItem() {
		// Tests the list's current selection, not curRole, so after a refresh or search a role
		// must be picked again before saving.
		if (roleList.getSelectedValue() == null
				|| "null".equals(roleList.getSelectedValue())) {
			message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message",
					"RMIPFramework");
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 显示提示信息
	 * 
	 * @param proValue
	 * @param fileName
	 * 
	 */
	private void message(String proValue, String fileName) {
		VCIOptionPane
				.showMessage(LogonApplication.frame, LocaleDisplay
						.getI18nString(proValue, fileName, getLocale()));
	}

	@Override
	public String getUserID() {
		return null;
	}

	@Override
	public String getRoleID() {
		return null;
	}

	@Override
	public JPanel getModuleComponent() {
		return null;
	}

	@Override
	public String getModuleName() {
		// Order of choice: the function object's name, then moduleName when non-empty, then the
		// class name.
		if (this.getFuncObj() != null && this.getFuncObj().getName() != null) {
			return this.getFuncObj().getName();
		}
		if (null != moduleName && !moduleName.isEmpty()) {
			return moduleName;
		}
		return getClass().getName();
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getModuleShowInfo() {
		return null;
	}

	/**
	 * Templates kept only in memory for this panel; insertion order sets the order of the picker
	 * in applyFromTemp, and key lookups rely on the equals and hashCode of RoleObject.
	 */
	private LinkedHashMap<RoleObject, RoleRightObject[]> roleRightObjsMap = new LinkedHashMap<RoleObject, RoleRightObject[]>();// 存储权限模板

	/**
	 * 保存权限模板
	 */
	private void saveToTemp() {
		if (!isSelectedRole()) {
			return;
		}
		TreePath[] treePath = treeManager.getSelectionModel()
				.getSelectionPaths();
		// 如果treeManager未选择 则为清空
		RoleRightObject[] lastRoleRightObjs = getSelectedRoleRightObjs(treePath);

		// Removing before the put moves the role to the end of the LinkedHashMap order; a plain
		// put would keep its old place.
		if (roleRightObjsMap.containsKey(curRole)) {
			roleRightObjsMap.remove(curRole);
		}
		roleRightObjsMap.put(curRole, lastRoleRightObjs);
		VCIJOptionPane.showMessage(this, "存储成功！");
	}

	/**
	 * 应用权限模板
	 */
	private void applyFromTemp() {
		if (!isSelectedRole()) {
			return;
		}
		if (roleRightObjsMap.size() == 0) {
			VCIJOptionPane.showMessage(this, "请先存储模板！");
			return;
		}

		// After the loop, lastRoleRightObjs holds the last stored template, which is the one
		// applied when only one exists.
		int index = 0;

		int size = roleRightObjsMap.size();

		RoleObject[] roles = new RoleObject[size];
		RoleRightObject[] lastRoleRightObjs = new RoleRightObject[0];
		for (Iterator<RoleObject> it = roleRightObjsMap.keySet().iterator(); it
				.hasNext();) {
			RoleObject roleObj = it.next();
			roles[index] = roleObj;
			lastRoleRightObjs = roleRightObjsMap.get(roleObj);
			++index;
		}
		// A single template is applied without a dialog and without a success message.
		if (size == 1) {
			this.tree.clearSelection();
			this.treeManager.getSelectionModel().clearSelection();
			// Checks only nodes present in the current role's tree and ignores bits for absent
			// ids; it also puts the template records into allRightRoleMap, and nothing is saved
			// until add is pressed.
			visitAllTreeNode(rootNode, lastRoleRightObjs);
		} else {
			Object[] messages = new Object[2];
			messages[0] = new VCIJLabel("请选择：");
			VCIJPanel pal = new VCIJPanel(new BorderLayout());
			final VCIJList list = new VCIJList(roles);
			list.setSelectedIndex(0);

			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pal.add(new VCIJScrollPane(list), BorderLayout.CENTER);
			pal.setPreferredSize(new Dimension(200, 100));
			messages[1] = pal;
			Object[] options = { "确定", "取消" };
			int res = VCIJOptionPane.showOptionDialog(
					LogonApplication.frame, messages, "选择模板", JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			// Only the first option applies the chosen template; any other result leaves the
			// checks unchanged.
			if (res == 0) {
				RoleObject roleObj = (RoleObject) list.getSelectedValue();
				lastRoleRightObjs = roleRightObjsMap.get(roleObj);
				this.tree.clearSelection();
				this.treeManager.getSelectionModel().clearSelection();
				visitAllTreeNode(rootNode, lastRoleRightObjs);
				VCIJOptionPane.showMessage(this, "应用成功！");
			}
		}
	}

	/**
	 * 校验是否选择了角色
	 * 
	 * @return
	 */
	private boolean isSelectedRole() {
		if (this.curRole == null) {
			VCIJOptionPane.showMessage(this, "请先选择角色！");
			return false;
		}
		return true;
	}

	private Map<String, BizType> btmItemsMap = new LinkedHashMap<String, BizType>();
	/**
	 * Field initializers run before the constructor body calls init, so initTreeNode can read this
	 * array.
	 */
	private BizType[] bizTypes = BtmProvider.getInstance().getAllBtmItems();

	/**
	 * Fills btmItemsMap from bizTypes on first use, keyed by type name; the class lock with a
	 * second size check keeps a second thread from filling it again.
	 */
	private Map<String, BizType> getBtmItemsMap() {
		if (btmItemsMap.size() == 0) {
			synchronized (BSTypeRoleRightPanelV2.class) {
				if (btmItemsMap.size() == 0) {
					for (BizType bizType : bizTypes) {
						btmItemsMap.put(bizType.name, bizType);
					}
				}
			}
		}
		return btmItemsMap;
	}

	/**
	 * 初始化菜单model..
	 */
	private void loadModuleRight() {

		// curRole must be set before this runs. The selection listener sets it before calling
		// initRoleRight.
		String roleId = curRole.getId();

		try {
			// Only the function ids of these records are used here, to find the resource strings
			// that shape the tree.
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightList(roleId, currentUserName);
			FunctionClientDelegate funcDel = new FunctionClientDelegate();
			btmItemsMap = getBtmItemsMap();
			// Children are removed on the node rather than through the model, so the tree.updateUI
			// call below is what shows the new structure.
			rootNode.removeAllChildren(); // 将子节点清空
			// Both dedup maps restart for each role, while funMap is not cleared and keeps ids
			// from earlier trees.
			btnNameToTreeNodeMap.clear();
			btmContextToMap.clear();
			// Only type and context pairs found in these functions' resource strings enter the
			// tree, so a role with no rights gets an empty tree.
			for (RoleRightObject rightObj : roleRightObjs) {
				FunctionObject funcObj = funcDel.getFunctionObjectById(rightObj
						.getFuncId()); // 通过FunctionId获取FunctionObject
				if (!"".equals(funcObj.getId())) {
					getParamMap(funcObj.getResourceC(), btmItemsMap);
				}
			}
			tree.updateUI();
			scrollTree.repaint();

		} catch (VciException e) {
			// A failure on one function ends the loop, so the remaining rights add no nodes and
			// the tree is not refreshed.
			e.printStackTrace();
		} catch (PLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析之前所有权限到树中
	 * 
	 * @param resourceCS
	 * @param btmItemsMap
	 * @throws PLException
	 */
	private void getParamMap(String resourceCS, Map<String, BizType> btmItemsMap)
			throws PLException {
		// Only text after the first "?" is parsed as key=value parts joined by "&"; only type and
		// context are kept, a later part overriding an earlier one. Example:
		// "x?type=A&context=B&c=1" yields type A and context B.
		String compareString = ",type,context,";
		String paramSplitChar = "?";
		if (!resourceCS.contains(paramSplitChar)) {
			return;
		}
		int indexSplit = resourceCS.indexOf(paramSplitChar);
		String paramStrings = resourceCS.substring(indexSplit + 1);
		if ("".equals(paramStrings)) {
			return;
		}
		String btmName = "";
		String contextValue = "";
		String[] paramGroups = paramStrings.split("&");
		for (String paramGroup : paramGroups) {
			String[] keyVals = paramGroup.split("=");
			// A part that does not split into exactly two pieces, such as one with no "=", is
			// skipped.
			if (keyVals.length == 2) {
				String key = keyVals[0];
				String value = keyVals[1];
				if (compareString.contains("," + key + ",")) {
					if (key.equals("type")) {
						btmName = value;
					} else if (key.equals("context")) {
						contextValue = value;
					}
				}
			}
		}
		// An unknown type name ends the parse here; an empty type or context ends it just after.
		if (!btmItemsMap.containsKey(btmName)) {
			return;
		}
		if ("".equals(btmName) || "".equals(contextValue)) {
			return;
		}

		setChildNodeV2(rootNode, btmName, contextValue);
	}

	private LinkedHashMap<String, VCIBaseTreeNode> btnNameToTreeNodeMap = new LinkedHashMap<String, VCIBaseTreeNode>();
	// 去重
	private LinkedHashMap<String, VCIBaseTreeNode> btmContextToMap = new LinkedHashMap<String, VCIBaseTreeNode>();

	private void setChildNodeV2(VCIBaseTreeNode parentNode, String btmName,
			String contextValue) throws PLException {
		// A key such as "A.B". Once a type and context pair is in the tree it is not added again
		// anywhere, and because the key is stored before recursing, button parameters that lead
		// back to a pair already in progress stop here instead of looping.
		String btmNameContext = btmName + "." + contextValue;
		if (btmContextToMap.containsKey(btmNameContext)) {
			return;
		}
		BizType bizType = btmItemsMap.get(btmName);
		// Type names missing from btmItemsMap add nothing.
		if (bizType == null) {
			return;
		}
		VCIBaseTreeNode node = new VCIBaseTreeNode(bizType.label + "("
				+ bizType.name + ")", bizType);
		treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
		btnNameToTreeNodeMap.put(btmName, node);
		btmContextToMap.put(btmNameContext, node);
		PLUILayout[] contexts = UITools.getService()
				.getPLUILayoutsByRelatedType(btmName);
		for (int i = 0; i < contexts.length; i++) {
			// Of the type's layouts, only those whose plCode equals the context are attached; with
			// no match, the type node stays empty.
			if (contextValue.equals(contexts[i].plCode)) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(contexts[i].plName
						+ "(" + contexts[i].plCode + ")", contexts[i]);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(contexts[i].plOId, contexts[i].plCode);
				setChildNodeV2(curNode, contexts[i]);
			}
		}
	}

	private void setChildNodeV2(VCIBaseTreeNode node, Object funcObj) {
		try {

			if (funcObj instanceof BizType) {
				BizType bizType = (BizType) funcObj;
				PLUILayout[] contexts = UITools.getService()
						.getPLUILayoutsByRelatedType(bizType.name);
				for (int i = 0; i < contexts.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							contexts[i].plName + "(" + contexts[i].plCode + ")",
							contexts[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(contexts[i].plOId, contexts[i].plCode);
					setChildNodeV2(curNode, contexts[i]);
				}
				return;
			} else if (funcObj instanceof PLUILayout) {
				PLUILayout context = (PLUILayout) funcObj;
				PLTabPage[] tabs = UITools.getService()
						.getPLTabPagesByPageDefinationOId(context.plOId);
				for (int i = 0; i < tabs.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							tabs[i].plName, tabs[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(tabs[i].plOId, tabs[i].plName);
					setChildNodeV2(curNode, tabs[i]);
				}
				return;
			} else if (funcObj instanceof PLTabPage) {
				PLTabPage tab = (PLTabPage) funcObj;
				PLPageDefination[] pageDefinations = UITools.getService()
						.getPLPageDefinationsByPageContextOId(tab.plOId);
				for (int i = 0; i < pageDefinations.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							pageDefinations[i].name, pageDefinations[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(pageDefinations[i].plOId,
							pageDefinations[i].name);
					setChildNodeV2(curNode, pageDefinations[i]);
				}
				return;
			} else if (funcObj instanceof PLPageDefination) {

				PLPageDefination pageDef = (PLPageDefination) funcObj;

				// Unlike setChildNode, each button's command parameters may name another type and
				// context, whose subtree is nested under the button.
				PLTabButton[] buttons = UITools.getService()
						.getPLTabButtonsByTableOId(pageDef.plOId);
				for (int i = 0; i < buttons.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(
							buttons[i].plLabel, buttons[i]);
					treeModel.insertNodeInto(curNode, node,
							node.getChildCount());
					funMap.put(buttons[i].plTableOId, buttons[i].plLabel);
					// On a button, setChildNode only marks the node as a leaf.
					setChildNode(curNode, buttons[i]);
					curNode.setLeaf(true);

					String btnParamBtmType = "";
					String btnParamContextValue = "";
					PLCommandParameter[] btnParams = UITools.getService()
							.getPLCommandParametersByCommandOId(buttons[i].plOId);
					for (PLCommandParameter cp : btnParams) {
						String key = cp.plKey;
						String value = cp.plValue;
						if (key.equals("type")) {
							btnParamBtmType = value;
						} else if (key.equals("context")) {
							btnParamContextValue = value;
						}
					}
					// A button lacking either parameter stays a leaf.
					if ("".equals(btnParamBtmType)
							|| "".equals(btnParamContextValue)) {
						continue;
					}
					// Turned back into a branch so the nested type node can be shown under the
					// button.
					curNode.setLeaf(false);
					setChildNodeV2(curNode, btnParamBtmType,
							btnParamContextValue);

				}
				return;
			} else if (funcObj instanceof PLTabButton) {
				node.setLeaf(true);
			}
		} catch (PLException e) {
			// Also catches failures from the nested three-argument call at this level, so a bad
			// button subtree ends only this page's button loop.
			e.printStackTrace();
		}
	}
}
