/*
 * Swing panel where a user picks a role from a searchable list, sees that role's granted function
 * rights as checks on a tree of modules and operations, changes the checks and saves them as the
 * role's new rights. The panel can also copy one role's loaded rights and paste them as checks for
 * another role. The constructor loads the type-based rights first, then init builds the role list,
 * the tree and the buttons. Selecting a role sets curRole, caches that role's rights and checks
 * the matching tree nodes. Rights are stored per module as a long: an operation numbered n is
 * granted when bit n of its owning module's value is set, and the ancestor modules of a granted
 * node get the value 1. Granting rebuilds the rights for every module on the tree from the current
 * checks, keeps the role's rights on modules that are not on the tree, and sends the whole set in
 * one save call.
 */
package com.taltatro.client.framework.rightdistribution.roleRight;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.operate.ObjectListCellRenderer;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRender;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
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

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 该面板添加了可以复制粘贴权限的功能
 */
public class CSRoleRightPanelV2 extends VCIBasePanel implements IModuleShow {

	private static final long serialVersionUID = -2672216434571403222L;

	private final JLabel roleListLab = new JLabel(
			LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.RoleList", "RMIPFramework",
					getLocale()));

	/**
	 * 角色列表
	 */
	JList roleList = new JList();

	private final JLabel titleLab = new JLabel(LocaleDisplay
			.getI18nString("rmip.framework.rightdistribution.moduleRight.name", "RMIPFramework", getLocale()));

	/**
	 * 定义一个添加按钮
	 */
	private final JButton addButton = new JButton();

	/**
	 * 定义一个删除按钮
	 */
	private final JButton delButton = new JButton();
	
    /**
     * 功能角色关系复制
     */
    private final VCIJButton btnSaveToTemp = VCISwingUtil.createVCIJButton("saveToTemp", "复制", "复制", "copy.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			saveToTemp();
		}
    	
    });

    /**
     * 功能角色关系粘贴
     */
    private final VCIJButton btnApplyFromTemp = VCISwingUtil.createVCIJButton("saveToTemp", "粘贴", "粘贴", "paste.gif", new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			applyFromTemp();
		}
    	
    });
    
	/**
	 * Created by contentItem; initTreeNode places the finished tree in this pane's viewport, so
	 * contentItem must run first.
	 */
	JScrollPane scrollTree = null;

	JSplitPane jspConfigPanel;

	/*
	 * 左边role列表面板
	 */
	private final JScrollPane leftPanel = new JScrollPane();

	/**
	 * Module tree: the root node's object is the string "root", module nodes hold FunctionObject
	 * and operation leaves hold FuncOperationObject; the grant, decode and count code casts by
	 * these types.
	 */
	VCIBaseTree tree;

	VCIBaseTreeModel treeModel;

	VCIBaseTreeNode rootNode;

	private final JTextField top = new JTextField();

	private final JTextField bottom = new JTextField();
	RightManagementClientDelegate rightManagementClient = new RightManagementClientDelegate(
			LogonApplication.getUserEntityObject());

	RoleRightClientDelegate moduleRightClientDelegate = new RoleRightClientDelegate(
			LogonApplication.getUserEntityObject());
	/**
	 * The checked paths in this manager's selection model are the single source for granting,
	 * pasting, clearing and showing a role's rights.
	 */
	CheckBoxTreeManager treeManager;

	private final String currentUserName = LogonApplication.getUserEntityObject().getUserName();
	/**
	 * Role that grants, copies and pastes act on; null until a role is picked in the list, and
	 * isSelectedRole guards copy and paste on it.
	 */
	private RoleObject curRole = null;
	/**
	 * Module id to the right record built from the checks during a grant; it is replaced by the
	 * full merged set just before saving.
	 */
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();

	private JPopupMenu popupMenu;
	private final JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));

	private final JLabel searchLbl = new JLabel("查询：");
	private final JTextField searchTxt = new JTextField(20);
	private final KJButton searchBtn = new KJButton("", "search.gif");

	/**
	 * 用户id
	 */
	private String logonUserId = "";

	/**
	 * 角色Id
	 */
	private String logonRoleId;

	private String moduleName = "";

	private String iconName;

	private String moduleShowInfo;

	public String getLogonUserId() {
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId() {
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId) {
		this.logonRoleId = logonRoleId;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * rightRoleMap must be filled before init; after the UI is built, the module name resolved by
	 * getModuleName is passed to the logged-on user entity.
	 */
	public CSRoleRightPanelV2(FunctionObject funcObj) {
		super(funcObj);
		rightRoleMap();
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
		// contentItem creates scrollTree, which initTreeNode dereferences once the tree is built,
		// so this call has to come before initTreeNode.
		contentItem(contentPanel);
		jButtonPanl(buttonPanel);
		// 构造Tree
		this.initTreeNode();
		refMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				refreshRole();
			}
		});
		searchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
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

		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMainPanel, palMain);
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		jspConfigPanel.setDividerLocation(220);

		setLayout(new BorderLayout());
		add(jspConfigPanel, BorderLayout.CENTER);
	}

	/**
	 * GridBag row: the label and the button keep their natural width, the text field takes all
	 * extra width (weightx 1), and the button ends the row through REMAINDER.
	 */
	private JPanel getSearchPanel() {
		JPanel searchPanel = new JPanel();
		searchPanel.add(this.searchLbl);
		searchPanel.add(this.searchTxt);
		searchPanel.add(this.searchBtn);
		GridBagLayout layout = new GridBagLayout();
		searchPanel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(this.searchLbl, constraints);
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		layout.setConstraints(this.searchTxt, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(this.searchBtn, constraints);
		return searchPanel;
	};

	/**
	 * 获取指定父节点下的功能模块
	 */
	private FunctionObject[] getModuleListByParentIdForCS(String parentId) throws VCIException {
		// Fetches a fresh delegate on each call; the false flag is passed through unchanged to the
		// delegate's query.
		FunctionClientDelegate funcDel = new FunctionClientDelegate();
		return funcDel.getModuleListByParentId(parentId, false);
	}

	/**
	 * 将功能模块复制到一个新数组中
	 */
	private FunctionObject[] getFinalCSModules(FunctionObject[] funcs) {
		// Returns a new array with the same elements in the same order; a null input throws on the
		// loop.
		List<FunctionObject> list = new LinkedList<FunctionObject>();
		for (FunctionObject func : funcs) {
			list.add(func);
		}
		return list.toArray(new FunctionObject[0]);
	}

	/**
	 * Builds a new root, model and tree on each call, fills the tree from the server and then
	 * creates treeManager, which every path, the error path included, must reach before the
	 * selection model is used.
	 */
	public void initTreeNode() {
		rootNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.rightdistribution.moduleRight.moduleTree",
						"RMIPFramework", getLocale()),
				"root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());

		FunctionObject[] funcObjs = null;
		try {
			// 1 获取普通功能类别的系统管理
			String rootModel = "modelManagmentNode";
			UserObject curUser = LogonApplication.getUserObject();
			// Admin, developer and root users see the system management subtree; other three-admin
			// users see the model management subtree. All other users get an empty tree, and
			// treeManager is created for it.
			if (RightControlUtil.isAdminOrDeveloperOrRoot(curUser.getUserName())) {
				rootModel = "systemManagmentNode";
			} else if (RightControlUtil.isThreeAdminCurUser()) {
				rootModel = "modelManagmentNode";
			} else {
				treeManager = new CheckBoxTreeManager(tree);
				return;
			}

			// funMap is static, so it is shared by every instance of this panel; it is cleared
			// here and refilled from this tree, and grants later read it to know which modules the
			// tree covers.
			funcObjs = getModuleListByParentIdForCS(rootModel);
			// clear所有的模块数据
			funMap.clear();
			// put所有的模块数据
			for (int k = 0; k < funcObjs.length; k++) {
				funMap.put(funcObjs[k].getId(), funcObjs[k].getId());
			}

			for (int i = 0; i < funcObjs.length; i++) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);
				// Only results whose parent id equals rootModel are attached under the root;
				// setChildNode still runs for every result, so subtrees are built below each one
				// either way.
				if (rootModel.equals(funcObjs[i].getParentId())) {
					treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
				}
				setChildNode(node, funcObjs[i]);
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
			treeManager = new CheckBoxTreeManager(tree);
			return;
		}
		// Reached only when loading succeeded; the new tree replaces whatever the scroll pane
		// showed before.
		treeManager = new CheckBoxTreeManager(tree);
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();

	}

	/**
	 * Recursively expands a module node, with errors shown to the user and the remaining nodes
	 * left unexpanded.
	 */
	private void setChildNode(VCIBaseTreeNode node, FunctionObject funcObj) {
		FunctionClientDelegate funcDel = new FunctionClientDelegate();
		try {
			// The server reports what lies below a module: 1 means child modules, which are
			// inserted and recursed into; 2 means operations, which become leaves; any other value
			// makes the module a leaf.
			int childType = funcDel.checkChildObject(funcObj.getId());
			if (childType == 1) {
				FunctionObject[] funcObjs = getModuleListByParentIdForCS(funcObj.getId());
				for (int i = 0; i < funcObjs.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i].getName(), funcObjs[i]);

					treeModel.insertNodeInto(curNode, node, node.getChildCount());
					// put 值到Map中
					funMap.put(funcObjs[i].getId(), funcObjs[i].getId());
					setChildNode(curNode, funcObjs[i]);
				}
			} else if (childType == 2) {
				// Operation leaves carry FuncOperationObject, whose getFuncId names the owning
				// module and whose getNumber is its bit position in that module's right value.
				FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate()
						.getFuncOperationByModuleId(funcObj.getId(), "", true);

				for (int j = 0; j < funcOperateObjs.length; j++) {
					VCIBaseTreeNode childNode = new VCIBaseTreeNode(funcOperateObjs[j].getOperAlias(),
							funcOperateObjs[j]);
					rightManagementClient
							.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
					treeModel.insertNodeInto(childNode, node, node.getChildCount());
					childNode.setLeaf(true);
				}

			} else {
				node.setLeaf(true);
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}

	}

	Map<String, Long> rightRoleMap = new HashMap<String, Long>();

	/**
	 * Loads rights of types "0" and "1" into rightRoleMap keyed by module id; when two records
	 * share a module id, the later one wins. On a server error the map stays as it was and the
	 * error is shown.
	 */
	public void rightRoleMap() {
		RoleRightObject[] roleRightObjs = null;
		try {
			roleRightObjs = new RoleRightClientDelegate().getRoleRightListByType(new String[] { "0", "1" });
			for (RoleRightObject obj : roleRightObjs) {
				String key = obj.getFuncId();
				rightRoleMap.put(key, obj.getRightValue());
			}

		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}

	}

	/**
	 * Answers for an operation leaf using the type-based rights loaded at construction.
	 */
	public boolean initRoleRightByType(VCIBaseTreeNode childNode) {
		boolean res = true;
		res = isShowChildNode(childNode, rightRoleMap);

		return res;
	}

	/**
	 * Returns false when the operation's bit is set in its module's stored value, and true when
	 * the bit is clear or the module has no entry. Example: for value 5 (binary 101), operation
	 * number 2 gives (5 >> 2) & 1 = 1, so false; number 1 gives 0, so true.
	 */
	private boolean isShowChildNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
		boolean res = true;
		Object obj = node.getObj();
		String id = ((FuncOperationObject) obj).getFuncId();
		if (rightMap.containsKey(id)) {
			Object value = rightMap.get(id);
			// For a HashSet value, every element is cast to Integer and tested; any element with
			// the bit set makes the result false.
			if (value instanceof HashSet) {
				HashSet set = (HashSet) value;
				Iterator it = set.iterator();
				while (it.hasNext()) {
					long rightValue = (Integer) it.next();
					long nodeValue = ((FuncOperationObject) obj).getNumber();
					long preValue = (rightValue >> (int) nodeValue) & 0x0001;
					if (preValue == 1) {
						res = false;
					}
				}

			} else {
				long rightValue = (Long) value;
				long nodeValue = ((FuncOperationObject) obj).getNumber();
				long preValue = (rightValue >> (int) nodeValue) & 0x0001;
				if (preValue == 1) {
					res = false;
				}
			}

		}

		return res;
	}

	/**
	 * Lays out the four action buttons in order: grant, clear, copy and paste.
	 */
	public void jButtonPanl(JPanel p) {
		// 添加按钮
		addButton.setText(LocaleDisplay
				.getI18nString("rmip.framework.rightdistribution.moduleRight.addButton.file", "RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				add_actionPerform();
			}
		});
		// 删除按钮
		delButton.setText(LocaleDisplay
				.getI18nString("rmip.framework.rightdistribution.moduleRight.delButton.file", "RMIPFramework", getLocale()));
		delButton.setIcon(new BundleImage().createImageIcon("delete.gif"));
		delButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clears only the local checks and the pending map; nothing is sent to the server
				// until grant is pressed.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});

		p.add(addButton);
		p.add(delButton);
		p.add(btnSaveToTemp);
		p.add(btnApplyFromTemp);
		
	}

	/**
	 * Turns the current checks into right records, merges them with the role's stored rights and
	 * saves the merged set for curRole, then reloads that role's rights into the tree.
	 */
	private void add_actionPerform() {

		if (!checkItem()) {
			return;
		}
		try {
			this.rightMap.clear();
			TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
			// With no checked nodes the empty selection is merged like any other, so the role's
			// rights on modules outside the tree are kept.
			if (treePath == null) {
				treePath = new TreePath[0];
			}
			// Handles each checked path by the type of its last node, so rightMap collects one
			// record per module, and the first record made for a module wins.
			for (int i = 0; i < treePath.length; i++) {
				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i].getLastPathComponent();
				Object obj = node.getObj();
				// The root is checked, so every module on the tree is walked downward.
				if (obj instanceof String) {
					getRightValue(node, false);
				} else if (obj instanceof FunctionObject) {
					// A checked module grants value 1 to its ancestors and full rights beneath it.
					getRightValue(node, true);
					getRightValue(node, false);

				} else if (obj instanceof FuncOperationObject) {
					// A checked operation: the parent module's ancestors get 1, and the parent
					// itself gets only the bits of its checked operations unless an earlier path
					// already created its record.
					VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
					String funcId = ((FunctionObject) parentNode.getObj()).getId();
					getRightValue(parentNode, true);
					if (!rightMap.containsKey(funcId)) {
						RoleRightObject roleRightObj = new RoleRightObject();
						roleRightObj.setFuncId(funcId);
						roleRightObj.setRightType((short) 1);
						// Example: with checked operations numbered 0 and 3 under the parent, the
						// value is 1 + 8 = 9.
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
			// 将所有的权限分配相关信息，保存到Haspmap中，最后统一进行批量的功能权限的保存。
			// 首先将树上所有模块已有的权限移除
			Set<Map.Entry<String, String>> funSet = funMap.entrySet();
			// Removes every tree module from the role's stored rights, so unchecked tree modules
			// lose their rights, while modules missing from funMap keep theirs.
			Iterator<Map.Entry<String, String>> funIt = funSet.iterator();
			while (funIt.hasNext()) {
				Map.Entry<String, String> next = funIt.next();
				String key = next.getKey();
				String value = next.getValue();
				allRightRoleMap.remove(value);
			}

			Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap.entrySet();
			Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, RoleRightObject> next = iterator.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				// After the removal above, every module in rightMap is absent from
				// allRightRoleMap, so every new record is added.
				if (!allRightRoleMap.containsKey(value.getFuncId())) {
					allRightRoleMap.put(value.getFuncId(), value);
				}
			}

			// 将当前页面的所有的权限存入到数据库中
			rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);

			// The save call receives the complete right set for the role, not just the changes.
			RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap.size()];
			Set<String> objSet = rightMap.keySet();
			Iterator<String> it = objSet.iterator();
			int i = 0;
			while (it.hasNext()) {
				roleRightObjs[i++] = rightMap.get(it.next());
			}
			boolean res = new RoleRightClientDelegate(LogonApplication.getUserEntityObject())
					.saveRoleRight(roleRightObjs, curRole.getId(), currentUserName);
			if (res) {
				VCIOptionPane.showMessage(LogonApplication.frame, "功能模块授权成功！");
				// 清空树的选择状态
				treeManager.getSelectionModel().clearSelection();
				// Reloads from the server so the checks show the rights as they were saved.
				initRoleRight(curRole.getId());
			}

		} catch (VCIException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
		}

	}

	/**
	 * Fills rightMap for one node. Upward (isUp true), each ancestor module up to the root gets
	 * the value 1. Downward, the node and its descendant modules get 0, except that modules with
	 * operation children get the bits of all their operations.
	 */
	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
		if (isUp) {// 向上找
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			// The walk starts at the node's parent and stops at the root, whose object is the
			// string "root"; the node itself is not recorded here.
			while (!"root".equals(parentNode.getObj())) {
				String funcId = ((FunctionObject) parentNode.getObj()).getId();
				RoleRightObject obj = null;
				if (!rightMap.containsKey(funcId)) {
					obj = new RoleRightObject();
					obj.setFuncId(funcId);
					obj.setRightType((short) 1);
					obj.setRightValue(1);
					obj.setRoleId(curRole.getId());
					obj.setCreateUser(currentUserName);
					obj.setCreateTime(new Date());
					obj.setModifyUser(currentUserName);
					obj.setModifyTime(new Date());
					obj.setLicensor("");
					rightMap.put(funcId, obj);
				} else {
					// An existing record is forced to 1, overwriting any value set earlier in this
					// grant.
					obj = rightMap.get(funcId);
					if (obj == null) {
						obj = new RoleRightObject();
						obj.setFuncId(funcId);
						obj.setRightType((short) 1);
						obj.setRightValue(1);
						obj.setRoleId(curRole.getId());
						obj.setCreateUser(currentUserName);
						obj.setCreateTime(new Date());
						obj.setModifyUser(currentUserName);
						obj.setModifyTime(new Date());
						obj.setLicensor("");

					} else {
						obj.setRightValue(1);
					}
				}
				parentNode = (VCIBaseTreeNode) parentNode.getParent();

			}
		} else {
			// 1.根据节点的类型，获得其ID。
			// 2.经过一系列的判断以后，将该节点的权限放入到rightMap之中。
			// 3 对其子节点递归。
			String funcId = "";
			// The root gives "root" and a module gives its id; other node types leave funcId
			// empty.
			if (node.getObj() instanceof String) {
				funcId = (String) node.getObj();
			} else if (node.getObj() instanceof FunctionObject) {
				funcId = ((FunctionObject) node.getObj()).getId();
			}
			// isChildOperate looks only at the first child to decide whether the children are
			// operations.
			if (!isChildOperate(node)) {
				// The root gets no record, but it is still recursed into below.
				if (!rightMap.containsKey(funcId) && !funcId.equals("root")) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 1);
					roleRightObj.setRightValue(0);
					roleRightObj.setRoleId(curRole.getId());
					roleRightObj.setCreateUser(currentUserName);
					roleRightObj.setCreateTime(new Date());
					roleRightObj.setModifyUser(currentUserName);
					roleRightObj.setModifyTime(new Date());
					roleRightObj.setLicensor("");
					rightMap.put(funcId, roleRightObj);
				}
				for (int i = 0; i < node.getChildCount(); i++) {
					getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
				}

			} else {// 对于子节点是有叶子节点的节点而言
				// Checking a module grants every one of its operations, e.g. operations numbered
				// 0, 1 and 3 give 1 + 2 + 8 = 11.
				if (!rightMap.containsKey(funcId)) {
					RoleRightObject roleRightObj = new RoleRightObject();
					roleRightObj.setFuncId(funcId);
					roleRightObj.setRightType((short) 1);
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
		}
	}

	/**
	 * 求所有选中子节点的右值总和
	 */
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		// Sums 2^number for each child, either for all children or only the checked ones; every
		// child must hold a FuncOperationObject or the cast fails.
		long value = 0;
		// 遍历node节点上的所有子节点，将其值进行累加。
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			if (isAll || treeManager.getSelectionModel().isPathSelected(new TreePath(childNode.getPath()))) {
				FuncOperationObject obj = (FuncOperationObject) childNode.getObj();
				// Each operation adds its own bit, e.g. number 4 adds 16; distinct numbers
				// therefore never overlap.
				value += (long) Math.pow(2, obj.getNumber());
			}
		}
		return value;
	}

	/**
	 * 判断该节点的直接子节点是否为功能操作节点。
	 */
	private boolean isChildOperate(VCIBaseTreeNode node) {
		// A node with no children counts as having no operation children.
		if (node.getChildCount() > 0) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(0);
			if (childNode.getObj() instanceof FuncOperationObject) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Both the label and scrollTree are added at BorderLayout's default center position.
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
	 * 设置权限显示界面左侧的角色列表
	 * 
	 * @param searchText
	 *            列表中显示哪些角色
	 */
	public void roleList(String searchText) {
		// setRoleList assigns a new JList to the roleList field, so the renderer, the listener and
		// the popup below are applied to that fresh list.
		setRoleList(searchText);
		// This renderer replaces the one setRoleList sets for an empty search.
		roleList.setCellRenderer(new ListLabelCellRender());
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		roleList.getSelectedValue();
		// The selection listener is registered on each newly built list through RoleListLoader.
		RoleListLoader.add(roleList, new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Picking a role loads its rights into the tree and clears any previous checks.
				// curRole is the role that grants, copies and pastes act on.
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				if (e.getValueIsAdjusting() || roleObj == null) {
					return;
				}
				curRole = roleObj;
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				initRoleRight(roleObj.getId());
			}
		});

		// getPopupMenu is evaluated first and creates popupMenu, which the mouse handler later
		// uses directly.
		setComponentPopupMenu(roleList, getPopupMenu());
		// JViewport holds one view, so adding the new list replaces the previous one.
		leftPanel.getViewport().add(roleList);
	}

	/**
	 * 重新加载角色列表
	 */
	private void refreshRole() {
		// Rebuilds the list unfiltered and clears the checks; curRole still keeps the last picked
		// role.
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}

	private void searchRoleList() {
		// Leading and trailing spaces are ignored; an empty result reloads the full list.
		String search = this.searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();

	}

	private void setComponentPopupMenu(final Component parent, final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int i = e.getButton();
				// Only a release of the third mouse button opens the menu; its contents are
				// rebuilt each time, with the refresh item as the only entry.
				if (i == MouseEvent.BUTTON3) {
					popupMenu.removeAll();
					popupMenu.add(refMenuItem);
					// 为指定组件弹出菜单
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}

	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();
	Map<String, Map<String, Long>> roleRightMap = new HashMap<String, Map<String, Long>>();

	/**
	 * Replaces allRightRoleMap with the role's stored rights, caches the id-to-value map for
	 * copying, and checks the matching operation leaves. On a server error the error is shown and
	 * the tree checks are left untouched.
	 */
	public void initRoleRight(String roleId) {

		try {
			// 从数据库中读取所有的已经分配的权限的数据。
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			// The local map declared below shadows the rightMap field; it holds only module id to
			// right value.
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightList(roleId,
					LogonApplication.getUserEntityObject().getUserName());
			Map<String, Long> rightMap = new HashMap<String, Long>();
			for (RoleRightObject obj : roleRightObjs) {
				allRightRoleMap.put(obj.getFuncId(), obj);
				rightMap.put(obj.getFuncId(), obj.getRightValue());
			}
			// Removing before putting gives the same result as a plain put: the newest load
			// replaces the cached map.
			if (roleRightMap.containsKey(roleId)) {
				roleRightMap.remove(roleId);
			}
			roleRightMap.put(roleId, rightMap);
			// Adds checks without clearing any; callers clear the selection before calling when a
			// clean tree is needed.
			visitAllTreeNode(rootNode, rightMap);

		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * Checks every operation leaf whose bit is set in its module's value, walking only into
	 * modules that have an entry in the map.
	 */
	private void visitAllTreeNode(VCIBaseTreeNode node, Map<String, Long> rightMap) {
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();
			// A module without an entry is skipped together with its whole subtree.
			if (obj instanceof FunctionObject) {
				String id = ((FunctionObject) obj).getId();
				if (rightMap.containsKey(id)) {
					visitAllTreeNode(childNode, rightMap);
				}
			} else if (obj instanceof FuncOperationObject) {
				// An operation's key is its owning module's id, not an id of its own.
				String id = ((FuncOperationObject) obj).getFuncId();
				if (rightMap.containsKey(id)) {
					long rightValue = rightMap.get(id);
					long nodeValue = ((FuncOperationObject) obj).getNumber();
					// Example: value 5 (binary 101) checks the operations numbered 0 and 2 and
					// leaves number 1 unchecked.
					long preValue = (rightValue >> (int) nodeValue) & 0x0001;
					if (preValue == 1) {
						treeManager.getSelectionModel().addSelectionPath(new TreePath(childNode.getPath()));
					}
				}
			}
		}
	}

	/**
	 * Creates the menu lazily, once, and returns the same instance afterwards.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
		}
		return popupMenu;
	}

	/**
	 * Loads the roles offered to the logged-on user; on a server error roleList keeps its previous
	 * instance.
	 */
	private void setRoleList(String searchText) {
		try {
			RoleObject[] roleObjs = rightManagementClient
					.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());
			// The filter is a case-sensitive substring match on the role name.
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
				roleList.setCellRenderer(new ObjectListCellRenderer());
			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
		}
	}

	/**
	 * Shows the localized text for the given key and resource file.
	 */
	private void message(String proValue, String fileName) {
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay.getI18nString(proValue, fileName, getLocale()));
	}

	/**
	 * 点击批量保存按钮之后角色权限的合法性判断。
	 */
	public boolean checkItem() {
		// Fails when no role is selected in the list; the check also rejects a selected value
		// equal to the string "null".
		if ((roleList.getSelectedValue() == null || "null".equals(roleList.getSelectedValue()))) {
			message("rmip.framework.rightdistribution.moduleRight.roleListNotNull.message", "RMIPFramework");
			return false;
		}
		return true;
	}

	/**
	 * 树上模块的ID（键和值均为模块ID）
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>();

	@Override
	public String getUserID() {
		return this.logonUserId;
	}

	@Override
	public String getRoleID() {
		return this.logonRoleId;
	}

	@Override
	public JPanel getModuleComponent() {
		return this;
	}

	@Override
	public String getModuleName() {
		// Falls back from the function object's name to the set module name and then to the class
		// name, so the result is never null.
		if (this.getFuncObj() != null && this.getFuncObj().getName() != null) {
			return this.getFuncObj().getName();
		} else if (moduleName != null && !moduleName.isEmpty()) {
			return moduleName;
		} else {
			return this.getClass().getName();
		}
	}

	@Override
	public String getIconName() {
		return this.iconName;
	}

	@Override
	public String getModuleShowInfo() {
		return this.moduleShowInfo;
	}

	private final LinkedHashMap<RoleObject, Map<String, Long>> roleRightObjsMap = new LinkedHashMap<RoleObject, Map<String, Long>>();

	/**
	 * Copies the rights last loaded from the server for curRole, not unsaved checks; the copied
	 * map is held in memory under that role object.
	 */
	private void saveToTemp() {
		if (!isSelectedRole()) {
			return;
		}

		String ruleId = curRole.getId();
		// roleRightMap is filled by initRoleRight when the role is selected.
		Map<String, Long> rightMap = roleRightMap.get(ruleId);
		// 存入临时数据，用作 粘贴
		roleRightObjsMap.put(curRole, rightMap);
		VCIJOptionPane.showMessage(this, "复制 成功！");
	}

	/**
	 * Checks the tree with a copied role's rights; nothing is saved until grant is pressed for
	 * curRole.
	 */
	private void applyFromTemp() {
		if (!isSelectedRole()) {
			return;
		}

		if (roleRightObjsMap.size() == 0) {
			VCIJOptionPane.showMessage(this, "请先复制权限！");
			return;
		}

		// 从当前复制过的角色中选择要粘贴的角色
		int index = 0;
		int size = roleRightObjsMap.size();
		Map<String, Long> rightMap = new HashMap<String, Long>();

		Object[] roles = new Object[size];
		// Collects the copied roles in copy order; after the loop rightMap holds the last role's
		// map, which is the one used when only one role was copied.
		Iterator<RoleObject> its = roleRightObjsMap.keySet().iterator();
		while (its.hasNext()) {
			RoleObject roleObj = its.next();
			roles[index++] = roleObj;
			rightMap = roleRightObjsMap.get(roleObj);
		}

		// With one copied role there is nothing to choose, so its rights are applied directly.
		if (size == 1) {
			tree.clearSelection();
			treeManager.getSelectionModel().clearSelection();
			// The old checks are cleared first, so the tree shows only the copied rights.
			visitAllTreeNode(rootNode, rightMap);
			VCIJOptionPane.showMessage(this, "粘贴 成功！\n（点击‘授权’后才生效）");
		} else {
			Object[] messages = new Object[2];

			messages[0] = new VCIJLabel("<html><p>请选择角色：</p><p>（将该角色权限应用到当前选择的角色）</p><p>&nbsp;</p></html>");
			VCIJPanel pal = new VCIJPanel(new BorderLayout());

			VCIJList list = new VCIJList(roles);
			list.setSelectedIndex(0);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pal.add(new VCIJScrollPane(list), BorderLayout.CENTER);
			pal.setPreferredSize(new Dimension(200, 100));

			messages[1] = pal;

			Object[] options = { "确定", "取消" };
			// showOptionDialog returns the index of the chosen option, so 0, which equals
			// YES_OPTION, means the first button, 确定.
			int res = VCIJOptionPane.showOptionDialog(LogonApplication.frame, messages, "粘贴权限",
					JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			if (res == JOptionPane.YES_OPTION) {
				RoleObject roleObj = (RoleObject) list.getSelectedValue();
				// The first role is preselected, so the selection is not empty unless the user
				// clears it.
				rightMap = roleRightObjsMap.get(roleObj);
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				visitAllTreeNode(rootNode, rightMap);
				VCIJOptionPane.showMessage(this, "粘贴 成功！\n（点击‘授权’后才生效）");

			}
		}

	}

	/**
	 * Shows a prompt and returns false when no role has been picked yet.
	 */
	private boolean isSelectedRole() {
		if (curRole == null) {
			VCIJOptionPane.showMessage(this, "请先选择角色！");
			return false;
		}
		return true;
	}

}
