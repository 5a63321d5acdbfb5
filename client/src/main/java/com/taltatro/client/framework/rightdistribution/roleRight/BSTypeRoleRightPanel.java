/*
 * Shows a Swing panel that grants a role rights on UI elements: a searchable role list on the left
 * and, on the right, a check-box tree built from every business type down through its UI layouts,
 * tab pages, page definitions and visible buttons. Picking a role clears the checks and reloads
 * that role's rights from the server, checking each button whose bit is set in the stored right
 * value. The add button turns the checked paths into RoleRightObject entries, merges them with
 * loaded rights whose function ids lie outside the tree, and saves them for the current role.
 * funMap, allRightRoleMap and mapFuncRight carry function ids between tree building, loading and
 * saving, while in-memory templates let one role's checks be stored and later applied to the tree.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.portal.utility.UIDataFetcher;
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

public class BSTypeRoleRightPanel extends VCIBasePanel implements IModuleShow {
	private JLabel roleListLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList",
			"RMIPFramework", getLocale()));
	private JLabel titleLab = new JLabel(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.name",
			"RMIPFramework", getLocale()));
	/**
	 * Replaced by a new JList on every setRoleList call, so the renderer, selection mode and
	 * listener are set again in roleList(String) on each new instance.
	 */
	JList roleList = new JList();
	/**
	 * Last fallback name for getModuleName before the class name.
	 */
	private String moduleName = "UI授权";
	private JButton addButton = new JButton();
	private JButton delButton = new JButton();

	/** 保存权限模板 */
	private VCIJButton btnSaveToTemp = VCISwingUtil.createVCIJButton("saveToTemp", "保存权限模板", "保存权限模板", "wand.png",
			new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					saveToTemp();
				}
			});
	/** 应用权限模板 */
	private VCIJButton btnApplyFromTemp = VCISwingUtil.createVCIJButton("saveToTemp", "应用权限模板", "应用权限模板", "tick.png",
			new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					applyFromTemp();
				}
			});

	/**
	 * Created in contentItem and filled with the tree in initTreeNode, so contentItem has to run
	 * first.
	 */
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;
	private JScrollPane leftPanel = new JScrollPane();
	VCIBaseTree tree;
	VCIBaseTreeModel treeModel;
	/**
	 * Root node whose object is the string "root"; getRightValue and getSelectedRoleRightObjs
	 * treat that value as the top of the tree.
	 */
	VCIBaseTreeNode rootNode;
	/**
	 * Owns the check state; all reads and writes of checked paths go through its selection model
	 * rather than the tree's own selection.
	 */
	CheckBoxTreeManager treeManager;
	/**
	 * Follows the role list selection through the listener in roleList(String); refreshRole and
	 * searchRoleList do not reset it.
	 */
	private RoleObject curRole = null;
	/**
	 * Together with bottom, a text field 2 pixels high that sits above and below the tree as a
	 * thin spacer.
	 */
	private JTextField top = new JTextField();
	private JTextField bottom = new JTextField();
	/** 功能条目对应属存放map key: btmName的OId或者上下文的OID value: name */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>();
	/** 本次操作功能条目的映射 */
	private Map<String, RoleRightObject> mapFuncRight = new HashMap<String, RoleRightObject>();
	private JPopupMenu popupMenu;
	private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
	private JLabel searchLbl = new JLabel("查询：");
	private JTextField searchTxt = new JTextField(20);
	private KJButton searchBtn = new KJButton("", "search.gif");
	/**
	 * Read once at construction and written as create and modify user on every RoleRightObject
	 * built here.
	 */
	private String currentUserName;

	/**
	 * init runs before the module name is registered with the logged-in user entity, and
	 * getModuleName needs only the function object passed to super.
	 */
	public BSTypeRoleRightPanel(FunctionObject funcObj) {
		super(funcObj);
		this.currentUserName = LogonApplication.getUserEntityObject().getUserName();
		init();
		LogonApplication.getUserEntityObject().setModules(this.getModuleName());
	}

	public void init() {
		JPanel palMain = new JPanel();

		JPanel contentPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		roleList("");
		// contentItem creates scrollTree, which initTreeNode fills a few lines later; swapping
		// these calls would leave scrollTree null.
		contentItem(contentPanel);
		jButtonPanl(buttonPanel);
		this.initTreeNode();
		refMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				refreshRole();
			}
		});

		searchBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				searchRoleList();
			}
		});

		midPanel.setLayout(new BorderLayout());
		midPanel.add(this.top, BorderLayout.NORTH);
		midPanel.add(this.bottom, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);

		palMain.add(titleLab, BorderLayout.NORTH);
		palMain.add(midPanel, BorderLayout.CENTER);
		palMain.add(buttonPanel, BorderLayout.SOUTH);

		JPanel leftMainPanel = new JPanel(new BorderLayout());
		leftMainPanel.add(leftPanel, BorderLayout.CENTER);
		leftMainPanel.add(getSearchPanel(), BorderLayout.NORTH);

		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		// The left list starts 220 pixels wide; the divider can be dragged or collapsed with one
		// touch.
		jspConfigPanel.setDividerLocation(220);
		setLayout(new BorderLayout());
		add(jspConfigPanel, BorderLayout.CENTER);
	}

	/**
	 * Rebuilds the role list for the given filter text (empty means no filter), wires it and puts
	 * it into the left scroll pane.
	 */
	public void roleList(String searchText) {
		setRoleList(searchText);
		roleList.setCellRenderer(new ListLabelCellRender());
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		roleList.getSelectedValue();
		RoleListLoader.add(roleList, new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A mouse selection is handled once, when it stops adjusting.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// The selected value is null when the selection is cleared, which also sets
				// curRole to null and skips the reload.
				RoleObject roleObj = (RoleObject) BSTypeRoleRightPanel.this.roleList.getSelectedValue();
				curRole = roleObj;
				// Any change of role resets the checks, so the tree is blank until initRoleRight
				// reloads the rights.
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				if (roleObj != null) {
					initRoleRight(roleObj.getId());
				}
			}
		});
		// Adding to the viewport replaces its current view, so a refresh or search swaps the new
		// list in for the old one.
		leftPanel.getViewport().add(roleList);
	}

	/**
	 * Function id to right object for the role last loaded; visitAllTreeNode fills it, and
	 * getSelectedRoleRightObjs replaces its tree entries with the entries built from the checks.
	 */
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();

	/**
	 * Fetches the role's rights for the logged-in user name and checks the matching button nodes;
	 * on failure it prints the trace and shows a localized error, leaving the map empty.
	 */
	public void initRoleRight(String roleId) {
		try {
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightClientDelegate clientDelegate = new RoleRightClientDelegate();
			RoleRightObject[] roleRightObjs = clientDelegate.getRoleRightList(roleId, LogonApplication.getUserEntityObject()
					.getUserName());
			visitAllTreeNode(rootNode, roleRightObjs);
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * 遍历所有树节点且对已拥有权限的节点添加到已选择的选项框中
	 * 
	 * @param root
	 */
	private void visitAllTreeNode(VCIBaseTreeNode root, RoleRightObject[] roleRightObjs) {
		// With duplicate function ids in the array, the later object wins in both maps.
		Map<String, Long> rightMap = new HashMap<String, Long>();
		for (RoleRightObject obj : roleRightObjs) {
			this.allRightRoleMap.put(obj.getFuncId(), obj);
			rightMap.put(obj.getFuncId(), obj.getRightValue());
		}
		visitAllTreeNode(root, rightMap);
	}

	private void visitAllTreeNode(VCIBaseTreeNode root, Map<String, Long> rightMap) {
		// Walks one level of children and recurses; only button nodes are ever checked, and
		// parents show as checked through the check-box manager.
		for (int i = 0; i < root.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) root.getChildAt(i);
			Object obj = childNode.getObj();
			// A business type subtree is searched only when the type's name has an entry in the
			// rights; layouts, tabs and page definitions are always searched.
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
				// Buttons are looked up by plTableOId, the same key setChildNode puts in funMap
				// for each button.
				String id = ((PLTabButton) obj).plTableOId;
				if (rightMap.containsKey(id)) {
					long rightValue = rightMap.get(id);
					int nodeValue = ((PLTabButton) obj).plSeq;
					// Bit plSeq of the right value decides the check; for a value of 5 (binary
					// 101), plSeq 0 and 2 are checked and plSeq 1 is not. Java uses only the low 6
					// bits of a long shift count, so values outside 0 to 63 are left unchecked
					// here instead of wrapping.
					if (nodeValue >= 0 && nodeValue <= 63) {
						long temp = (((rightValue) >> nodeValue) & 1);
						if (temp == 1) {
							treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
						}
					}
				}
			}
		}
	}

	private static final long serialVersionUID = 120493240584388454L;

	/**
	 * Loads the roles available to the logged-in user; on an error the old list instance stays in
	 * the field.
	 */
	@SuppressWarnings("unchecked")
	private void setRoleList(String searchText) {
		try {
			RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject());
			RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject()
					.getUserName());
			// Filtering is a case-sensitive substring match on the role name; "ab" keeps "lab" but
			// not "AB".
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

	public void contentItem(JPanel contentPanel) {
		// Width 60 with height 2 keeps the spacer fields thin above and below the tree.
		top.setPreferredSize(new Dimension(60, 2));
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(roleListLab);

		contentPanel.add(scrollTree);
	}

	/**
	 * Adds the save and delete buttons to the given panel with localized text and icons.
	 */
	public void jButtonPanl(JPanel p) {
		addButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				add_actionPerform();
			}
		});
		delButton.setText(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file",
				"RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Delete only clears mapFuncRight and the checks on screen; nothing reaches the
				// server until the add button saves the empty selection.
				mapFuncRight.clear();
				BSTypeRoleRightPanel.this.treeManager.getSelectionModel().clearSelection();
			}
		});

		p.add(addButton);
		p.add(delButton);
	}

	/**
	 * Builds the whole check-box tree up front, one root child per business type, then wraps it in
	 * a CheckBoxTreeManager and shows it in scrollTree.
	 */
	public void initTreeNode() {

		rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree",
				"RMIPFramework", getLocale()), "root");

		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		BizType[] btmItems = new BizType[0];

		try {
			btmItems = ServiceProvider.getOMDService().getBTMService().getBizTypes("");
		} catch (PLException e) {
			e.printStackTrace();
			// On a service error the method returns before treeManager is created and before the
			// tree is placed in scrollTree.
			return;
		}
		// Clearing first drops ids from any earlier build; the business type names are put first,
		// and setChildNode adds the ids below them.
		funMap.clear();
		for (int k = 0; k < btmItems.length; k++) {
			funMap.put(btmItems[k].name, btmItems[k].name);
		}

		UIDataFetcher uiDataFechter = new UIDataFetcher();
		for (int i = 0; i < btmItems.length; i++) {
			VCIBaseTreeNode node = new VCIBaseTreeNode(btmItems[i].label + "(" + btmItems[i].name + ")", btmItems[i]);
			treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());

			// Each business type's subtree load time is logged at debug level in milliseconds.
			long startTime = System.currentTimeMillis();
			setChildNode(node, btmItems[i], uiDataFechter);
			long endTime = System.currentTimeMillis();
			long d = endTime - startTime;
			ClientLog4j.logger.debug("加载时间：" + btmItems[i].name + " - " + d + " ms");
		}

		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
	}

	/**
	 * Reloads the full role list and clears the checks; the search text field keeps its text.
	 */
	private void refreshRole() {
		roleList("");
		this.treeManager.getSelectionModel().clearSelection();
	}

	private void searchRoleList() {
		// Surrounding spaces are trimmed, so a text of only spaces loads the full list like an
		// empty one.
		String search = searchTxt.getText().trim();
		roleList(search);
		this.treeManager.getSelectionModel().clearSelection();
	}

	private JPanel getSearchPanel() {
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}

	/**
	 * Saves the checked tree for the selected role, then reloads that role's rights so the tree
	 * shows what the server now holds.
	 */
	private void add_actionPerform() {

		if (!checkItem()) {
			return;
		}
		try {
			mapFuncRight.clear();
			boolean refresh = true;
			// Null when nothing is checked; the empty save still runs, but the reload is skipped
			// and the tree stays blank.
			TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
			if (treePath == null) {
				refresh = false;
			}
			RoleRightObject[] roleRightObjs = getSelectedRoleRightObjs(treePath);
			RoleRightClientDelegate roleRightClient = new RoleRightClientDelegate(LogonApplication.getUserEntityObject());
			// curRole follows the list selection, which checkItem has checked.
			boolean res = roleRightClient.saveRoleRight(roleRightObjs, curRole.getId(), currentUserName);
			if (res) {
				VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
			}
			if (refresh) {
				treeManager.getSelectionModel().clearSelection();
				this.initRoleRight(curRole.getId());
			}
		} catch (VciException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
			return;
		}
	}

	/**
	 * 获得操作树节点赋值给roleRightObjs
	 * 
	 * @param treePath
	 */
	@SuppressWarnings("unchecked")
	private RoleRightObject[] getSelectedRoleRightObjs(TreePath[] treePath) {
		// Turns the checked paths into the full set of rights to store for curRole, and updates
		// allRightRoleMap and mapFuncRight on the way.
		mapFuncRight.clear();
		RoleRightObject[] roleRightObjs = new RoleRightObject[0];
		// 未选择任何节点时移除所有功能条目的权限
		if (treePath == null) {
			Set<Entry<String, String>> funSet = funMap.entrySet();
			Iterator<Entry<String, String>> funIt = funSet.iterator();
			while (funIt.hasNext()) {
				Entry<String, String> next = funIt.next();
				String key = next.getKey();
				this.allRightRoleMap.remove(key);
			}
			Set<Entry<String, RoleRightObject>> entrySet = mapFuncRight.entrySet();
			Iterator<Entry<String, RoleRightObject>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Entry<String, RoleRightObject> next = iterator.next();
				RoleRightObject rightObj = next.getValue();
				allRightRoleMap.put(rightObj.getFuncId(), rightObj);
			}
			// mapFuncRight becomes a copy of allRightRoleMap, so later clear() calls on mapFuncRight
			// leave allRightRoleMap as it is.
			mapFuncRight = new HashMap<String, RoleRightObject>(allRightRoleMap);

			// 将mapFuncRight转为数组
			roleRightObjs = new RoleRightObject[mapFuncRight.size()];
			Set<String> objSet = mapFuncRight.keySet();
			Iterator<String> it = objSet.iterator();
			int i = 0;
			while (it.hasNext()) {
				roleRightObjs[i++] = mapFuncRight.get(it.next());
			}
			return roleRightObjs;
		}
		// Each checked path ends at the highest fully checked node or at a single checked button,
		// and the node's type picks how its entries are built.
		for (int i = 0; i < treePath.length; i++) {
			VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
			Object obj = node.getObj();
			// Only the root node holds a String, so a checked root yields full rights for the
			// whole tree.
			if (obj instanceof String) {
				getRightValue(node, false); // 全选
			} else if (node.getObj() instanceof PLTabButton) {
				// 按钮节点在下面单独处理
			} else {
				// Ancestors are written first with value 1, then the node and its subtree; since
				// the first entry for an id is kept, this order decides which value wins.
				getRightValue(node, true); // 部分选
				getRightValue(node, false); // 全选

			}

			if (node.getObj() instanceof PLTabButton) {

				// 对每个组件选择部分按钮的权限设值
				VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
				// The parent of a button is taken to be a page definition; its entry gets the sum
				// of the checked sibling buttons' bits.
				String funcId = ((PLPageDefination) parentNode.getObj()).plOId;
				getRightValue(parentNode, true);

				if (!mapFuncRight.containsKey(funcId)) {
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
					mapFuncRight.put(funcId, roleRightObj);
				}
			}
		}
		// Drops every tree id from the loaded rights, then adds the entries built from the checks,
		// so rights for ids outside the tree pass through unchanged.
		Set<Entry<String, String>> funSet = funMap.entrySet();
		Iterator<Entry<String, String>> funIt = funSet.iterator();

		while (funIt.hasNext()) {
			Entry<String, String> next = funIt.next();
			String key = next.getKey();
			this.allRightRoleMap.remove(key);
		}
		Set<Entry<String, RoleRightObject>> entrySet = mapFuncRight.entrySet();
		Iterator<Entry<String, RoleRightObject>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, RoleRightObject> next = iterator.next();
			RoleRightObject rightObj = next.getValue();
			allRightRoleMap.put(rightObj.getFuncId(), rightObj);
		}
		// A fresh copy, so clearing mapFuncRight later does not touch allRightRoleMap.
		mapFuncRight = new HashMap<String, RoleRightObject>(allRightRoleMap);
		// 将mapFuncRight转为数组
		roleRightObjs = new RoleRightObject[mapFuncRight.size()];
		Set<String> objSet = mapFuncRight.keySet();
		Iterator<String> it = objSet.iterator();
		int i = 0;
		while (it.hasNext()) {
			roleRightObjs[i++] = mapFuncRight.get(it.next());
		}
		return roleRightObjs;
	}

	/**
	 * 获取对应权限
	 * 
	 * @param node
	 * @param isUp
	 */
	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
		// With isUp true it adds an entry with value 1 for each ancestor of node up to the root;
		// with isUp false it adds entries for node and, unless node is a page definition, for its
		// whole subtree.
		if (isUp) {
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			// The walk stops at the root node, so the root itself never gets an entry.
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
					PLPageDefination pageDef = (PLPageDefination) parentNode.getObj();
					funcId = pageDef.plOId;
				} else if (parentNode.getObj() instanceof PLTabButton) {
					PLTabButton but = (PLTabButton) parentNode.getObj();
					funcId = but.plOId;
				} // else doNoting

				RoleRightObject obj = new RoleRightObject();
				obj.setFuncId(funcId);
				obj.setRightType((short) 2);
				obj.setRightValue(1);
				obj.setRoleId(curRole.getId());
				obj.setCreateUser(currentUserName);
				obj.setCreateTime(new Date());
				obj.setModifyUser(currentUserName);
				obj.setModifyTime(new Date());
				obj.setLicensor("");
				// An id already in the map keeps its existing entry, even one with another value.
				if (!mapFuncRight.containsKey(funcId)) {
					mapFuncRight.put(funcId, obj);
				}
				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
		} else {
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

			// A page definition gets every child button's bit; with buttons at plSeq 0, 1 and 3
			// its value is 1 + 2 + 8 = 11, and its buttons get no entries of their own.
			if (node.getObj() instanceof PLPageDefination) {
				if (!mapFuncRight.containsKey(funcId)) {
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
					mapFuncRight.put(funcId, roleRightObj);
				}
			} else {
				// Other nodes get value 0, and the root's "root" id is skipped before the
				// recursion into children.
				if (!mapFuncRight.containsKey(funcId) && !funcId.equals("root")) {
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
					mapFuncRight.put(funcId, roleRightObj);
				}

				for (int i = 0; i < node.getChildCount(); i++) {
					getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
				}
			}
		}
	}

	/**
	 * 计算子按钮的有效权限
	 * 
	 * @param node
	 * @param isAll
	 *            是否是全部选择的节点
	 * @return
	 */
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		// Sums 2 to the power plSeq over the children, over all of them when isAll is true and
		// over the checked ones otherwise; with checked buttons at plSeq 0 and 3 it returns 1 + 8
		// = 9, the same bit positions that visitAllTreeNode tests.
		long value = 0;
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
	 * 递归构建功能对象的子节点
	 * 
	 * @param node
	 */
	private void setChildNode(VCIBaseTreeNode node, Object funcObj, UIDataFetcher uiDataFechter) {
		// Recurses from business type to layouts, layouts to tabs, tabs to page definitions and
		// page definitions to buttons, inserting nodes in fetch order and registering each id in
		// funMap; a null list ends that branch with no children.
		if (funcObj instanceof BizType) {
			BizType bizType = (BizType) funcObj;
			List<PLUILayout> contexts = uiDataFechter.getContext(bizType.name);

			if (contexts == null)
				return;

			for (PLUILayout context : contexts) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(context.plName + "(" + context.plCode + ")", context);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(context.plOId, context.plCode);
				setChildNode(curNode, context, uiDataFechter);
			}
		} else if (funcObj instanceof PLUILayout) {
			PLUILayout context = (PLUILayout) funcObj;
			List<PLTabPage> tabs = uiDataFechter.getTabs(context.plOId);

			if (tabs == null)
				return;

			for (PLTabPage tab : tabs) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(tab.plName, tab);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(tab.plOId, tab.plName);
				setChildNode(curNode, tab, uiDataFechter);
			}
		} else if (funcObj instanceof PLTabPage) {
			PLTabPage tab = (PLTabPage) funcObj;
			List<PLPageDefination> pageDefinations = uiDataFechter.getComopnent(tab.plOId);

			if (pageDefinations == null)
				return;

			for (PLPageDefination pageDefination : pageDefinations) {
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(pageDefination.name, pageDefination);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				funMap.put(pageDefination.plOId, pageDefination.name);
				setChildNode(curNode, pageDefination, uiDataFechter);
			}
		} else if (funcObj instanceof PLPageDefination) {
			PLPageDefination pageDef = (PLPageDefination) funcObj;
			List<PLTabButton> buttons = uiDataFechter.getButtons(pageDef.plOId);

			if (buttons == null)
				return;

			for (PLTabButton button : buttons) {
				// Only buttons whose show field is "0" get a node, so other buttons can never be
				// checked or counted.
				if (!button.show.equals("0"))
					continue;
				VCIBaseTreeNode curNode = new VCIBaseTreeNode(button.plLabel, button);
				treeModel.insertNodeInto(curNode, node, node.getChildCount());
				// Buttons go into funMap under plTableOId, not plOId.
				funMap.put(button.plTableOId, button.plLabel);
				curNode.setLeaf(true);
			}
		} else if (funcObj instanceof PLTabButton) {
			node.setLeaf(true);
		}

	}

	/**
	 * Returns false and shows a localized message when no role is selected or the selected value
	 * equals the string "null".
	 */
	public boolean checkItem() {
		if (roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue())) {
			message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
			return false;
		}
		return true;
	}

	private void message(String proValue, String fileName) {
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay.getI18nString(proValue, fileName, getLocale()));
	}

	/**
	 * getUserID, getRoleID, getModuleComponent, getIconName and getModuleShowInfo all return null
	 * here.
	 */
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

	/**
	 * Prefers the function object's name, then the moduleName field when it is non-empty, then the
	 * class name.
	 */
	@Override
	public String getModuleName() {
		if (this.getFuncObj() != null && this.getFuncObj().getName() != null)
			return this.getFuncObj().getName();
		else if (this.moduleName != null && !this.moduleName.isEmpty())
			return this.moduleName;
		else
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
	 * 角色与权限集合的Map, RoleRightObject[]包含所有的权限项
	 */
	private LinkedHashMap<RoleObject, RoleRightObject[]> roleRightObjsMap = new LinkedHashMap<RoleObject, RoleRightObject[]>();

	/**
	 * 保存权限模板：将当前角色选中的权限存入roleRightObjsMap
	 */
	private void saveToTemp() {
		if (!isSelectedRole())
			return;

		// Builds the template with the same method the save uses, so it holds the checked rights
		// plus any loaded rights for ids outside the tree.
		TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
		RoleRightObject[] lastRoleRightObjs = getSelectedRoleRightObjs(treePath);
		// Removing first moves the role to the end of the LinkedHashMap order, because put on an
		// existing key keeps its old place; the chooser then lists the latest template last.
		if (this.roleRightObjsMap.containsKey(this.curRole)) {
			this.roleRightObjsMap.remove(this.curRole);
		}
		roleRightObjsMap.put(this.curRole, lastRoleRightObjs);
		VCIJOptionPane.showMessage(this, "存储成功！");
	}

	/**
	 * 应用模板：将已选模板中的权限勾选到当前的权限树上
	 * 
	 */
	private void applyFromTemp() {
		if (!isSelectedRole())
			return;
		if (roleRightObjsMap.size() == 0) {
			VCIJOptionPane.showMessage(this, "请先存储模板！");
			return;
		}
		// After this loop roles holds the template roles in save order and lastRoleRightObjs holds
		// the last one, which is used only when there is a single template.
		int index = 0;
		int size = roleRightObjsMap.size();
		RoleObject[] roles = new RoleObject[size];
		RoleRightObject[] lastRoleRightObjs = new RoleRightObject[0];
		Iterator<RoleObject> it = roleRightObjsMap.keySet().iterator();

		while (it.hasNext()) {
			RoleObject roleObj = it.next();
			roles[index] = roleObj;
			lastRoleRightObjs = roleRightObjsMap.get(roleObj);
			index++;
		}

		// With one template it is applied at once and no success message is shown; applying
		// changes only the checks and allRightRoleMap until the add button saves them.
		if (size == 1) { // 不弹选择框，直接应用该权限
			tree.clearSelection();
			treeManager.getSelectionModel().clearSelection();
			visitAllTreeNode(rootNode, lastRoleRightObjs);
		} else {
			Object[] messages = new Object[2];
			messages[0] = new VCIJLabel("请选择：");
			VCIJPanel pal = new VCIJPanel(new BorderLayout());
			VCIJList list = new VCIJList(roles);
			list.setSelectedIndex(0);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pal.add(new VCIJScrollPane(list), BorderLayout.CENTER);
			pal.setPreferredSize(new Dimension(200, 100)); // 选择框大小
			messages[1] = pal;

			Object[] options = {"确定", "取消"};
			int res = VCIJOptionPane.showOptionDialog(LogonApplication.frame, messages, "选择模板",
					JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			// With custom options the dialog returns the chosen option's index, so 0 (YES_OPTION)
			// is "确定"; cancel gives 1 and closing the dialog gives -1, and both leave the tree as
			// it was.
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
	 * Shows a prompt and returns false when no role has been picked in the list.
	 */
	private boolean isSelectedRole() {
		boolean flag = true;
		if (curRole == null) {
			VCIJOptionPane.showMessage(this, "请先选择角色！");
			flag = false;
		}
		return flag;
	}

}
