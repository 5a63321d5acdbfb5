/*
 * Lets a user pick a role from a searchable list on the left and edit that role's client-side
 * module and operation rights in a checkbox tree on the right. Picking a role loads its stored
 * records into allRightRoleMap and checks each operation whose bit is set in its module's mask.
 * Add turns the checked nodes into RoleRightObject records in rightMap and replaces the stored
 * records of every module shown in the tree with them, keeping records for modules outside the
 * tree. It then saves the merged set and reloads it. A module's right value is a bit mask: bit n
 * stands for its operation numbered n.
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
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
 * Also serves as an IModuleShow module: the getters at the end return the panel itself, the
 * sub-system user and role ids, the icon name and the display text set through the setters.
 */
public class CSRoleRightPanel extends VCIBasePanel implements IModuleShow {

	private static final long serialVersionUID = -2672216434571403222L;
	private final JLabel roleListLab = new JLabel(
			LocaleDisplay.getI18nString(
					"rmip.framework.rightdistribution.moduleRight.RoleList",
					"RMIPFramework", getLocale()));

	/**
	 * Replaced by a new JList each time setRoleList fetches roles successfully, so roleList
	 * attaches the renderer, listener and popup again on every reload.
	 */
	JList roleList = new JList();
	private final JLabel titleLab = new JLabel(
			LocaleDisplay.getI18nString(
					"rmip.framework.rightdistribution.moduleRight.name",
					"RMIPFramework", getLocale()));
	private final JButton addButton = new JButton();
	private final JButton delButton = new JButton();
	/**
	 * Stays null until contentItem creates it; initTreeNode puts the tree into its viewport, so
	 * contentItem has to run first.
	 */
	JScrollPane scrollTree = null;
	JSplitPane jspConfigPanel;// 左树，右内容分割面板
	private final JScrollPane leftPanel = new JScrollPane();// 角色列表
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
	 * Holds the checkbox selection that stands for the checked rights; every return path of
	 * initTreeNode creates it, because the role listener and both buttons call getSelectionModel
	 * on it.
	 */
	CheckBoxTreeManager treeManager;
	private final String currentUserName = LogonApplication
			.getUserEntityObject().getUserName();
	/**
	 * The role whose rights are shown; set by the role list listener and used as the role id of
	 * every record built on Add.
	 */
	private RoleObject curRole = null;
	/**
	 * Records built during one Add, keyed by module id; cleared at the start of each Add and by
	 * Delete, then replaced by the merged map that is saved.
	 */
	private Map<String, RoleRightObject> rightMap = new HashMap<String, RoleRightObject>();
	/**
	 * Created lazily by getPopupMenu and shared by every role list; its only item, the refresh
	 * item, is re-added on each right-click.
	 */
	private JPopupMenu popupMenu;
	private final JMenuItem refMenuItem = new JMenuItem("刷新",VCISwingUtil.createImageIcon("arrow_refresh.png"));
	// 搜索功能
	private final JLabel searchLbl = new JLabel("查询：");
	private final JTextField searchTxt = new JTextField(20);
	private final KJButton searchBtn = new KJButton("", "search.gif");

	// for子系统
	private String logonUserId = "";

	public String getLogonUserId() {
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	// for子系统
	private String logonRoleId;

	public String getLogonRoleId() {
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId) {
		this.logonRoleId = logonRoleId;
	}

	private String moduleName = "";

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	// for icon
	private String iconName;

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	// 提示信息
	private String moduleShowInfo;

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	/**
	 * Loads the type 0 and 1 rights before building the panel, then registers the name from
	 * getModuleName with the logged-on user entity.
	 */
	public CSRoleRightPanel(FunctionObject funcObj) {
		super(funcObj);
		rightRoleMap();
		init();
		LogonApplication.getUserEntityObject().setModules(getModuleName());
	}

	/**
	 * The call order matters: contentItem must create scrollTree before initTreeNode fills it, and
	 * the role listener uses tree and treeManager, which initTreeNode sets before the user can
	 * pick a role.
	 */
	public void init() {
		JPanel palMain = new JPanel();
		JPanel contentPanel = new JPanel();// 内容面板
		JPanel buttonPanel = new JPanel();
		JPanel midPanel = new JPanel();
		palMain.setLayout(new BorderLayout());
		// 获取全部角色
		roleList("");
		// 內容
		contentItem(contentPanel);
		// 按鈕
		jButtonPanl(buttonPanel);
		// 構建樹節點
		initTreeNode();
		// 右键刷新
		refMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshRole();
			}
		});
		// 搜索
		searchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchRoleList();
			}
		});
		// top and bottom are text fields that contentItem sizes to 2 pixels high, used as spacers
		// above and below the content.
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
		// The role list and search box sit on the left, the title, tree and buttons on the right,
		// with the divider 220 pixels from the left edge.
		jspConfigPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftMainPanel, palMain);
		// 分隔线常显示
		jspConfigPanel.setDividerSize(7);
		jspConfigPanel.setContinuousLayout(true);
		jspConfigPanel.setOneTouchExpandable(true);
		jspConfigPanel.setDividerLocation(220);

		setLayout(new BorderLayout());
		add(jspConfigPanel, BorderLayout.CENTER);
	}

	private JPanel getSearchPanel() {
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(searchLbl);
		searchPanel.add(searchTxt);
		searchPanel.add(searchBtn);
		return searchPanel;
	}

	///////////////////////////// 构建树节点//////////////////////////////
	private FunctionObject[] getModuleListByParentIdForCS(String parentId)
			throws VCIException {
		// Fetches the child modules of parentId, passing false as the second argument, then drops
		// those without a C resource through getFinalCSModules.
		FunctionClientDelegate funcDel = new FunctionClientDelegate();
		FunctionObject[] funcObjs = funcDel.getModuleListByParentId(parentId,
				false);
		return getFinalCSModules(funcObjs);
	}
	/**
	 * 得到构建的CS模块，只保留配置了CS资源的模块
	 * @param funcs
	 * @return
	 */	
	private FunctionObject[] getFinalCSModules(FunctionObject[] funcs){
		// Keeps the input order; a module whose getResourceC is null or empty is dropped, so an
		// empty input or one with no C resources gives an empty array.
		List<FunctionObject> list=new LinkedList<FunctionObject>();
		for(FunctionObject func:funcs){
			String cs=func.getResourceC();
			if(cs!=null && !"".equals(cs)){
				list.add(func);
			}
		}
		return list.toArray(new FunctionObject[0]);
		
	}
	
	/**
	 * Rebuilds the whole tree from the server under a fresh root whose object is the string
	 * "root"; getRightValue uses that string to stop its upward walk and to skip making a record
	 * for the root.
	 */
	public void initTreeNode() {
		// 根节点
		rootNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.moduleTree",
				"RMIPFramework", getLocale()), "root");
		treeModel = new VCIBaseTreeModel(rootNode);// 树面板
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());

		FunctionObject[] funcObjs = null;
		try {
			// Users who pass isAdminOrDeveloperOrRoot get the system management subtree, users for
			// whom isThreeAdminCurUser is true get the model management subtree, and anyone else
			// gets an empty tree.
			String rootModel = "modelManagmentNode";// 为模型管理模块、
			UserObject curUser = LogonApplication.getUserObject();
			// 判断是否为管理员、超级管理员、开发者
			if (RightControlUtil.isAdminOrDeveloperOrRoot(curUser.getUserName())) {
				rootModel = "systemManagmentNode";// 系统管理模块
			}
			// 判断是否为三员用户
			else if (RightControlUtil.isThreeAdminCurUser()) {
				rootModel = "modelManagmentNode";// 为模型管理模块、
			} else {
				// Users who are neither admin, developer or root, nor a three-admin user, get an
				// empty tree. In that case treeManager is created for the empty tree.
				treeManager = new CheckBoxTreeManager(tree);
				return;
			}
			funcObjs = getModuleListByParentIdForCS(rootModel);			
			
			// 清空map，避免上次读取的影响
			this.funMap.clear();
			// 记录模块id
			for (int k = 0; k < funcObjs.length; k++) {
				// funMap collects every module id fetched for the tree, here and in setChildNode;
				// add_actionPerform later removes exactly these ids from the role's stored records
				// before merging the new ones.
				funMap.put(funcObjs[k].getId(), funcObjs[k].getId());
			}
			for (int i = 0; i < funcObjs.length; i++) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(funcObjs[i]
						.getName(), funcObjs[i]);
				// 当parentId为模型管理模块的时候，将对应的模块插入模型管理的Node节点
				if (rootModel.equals(funcObjs[i].getParentId())) {
					// Only modules whose parent is the chosen root are attached to the root; any
					// other returned module still gets its subtree built by setChildNode, but that
					// subtree stays detached from the tree.
					treeModel.insertNodeInto(node, rootNode, rootNode
							.getChildCount());
				}

				// 查找当前节点下的子节点,是否为功能模块
				setChildNode(node, funcObjs[i]);
			}
			
		} catch (VCIException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e1, "RMIPFramework",
							getLocale()));
			// On a fetch failure the tree is not put into scrollTree, but treeManager is still
			// created so that later selection calls have a model.
			treeManager = new CheckBoxTreeManager(tree);
			return;
		}

		treeManager = new CheckBoxTreeManager(tree);
		// Emptying the viewport before adding the tree makes a rebuilt tree replace the previous
		// one.
		scrollTree.getViewport().removeAll();
		scrollTree.getViewport().add(tree);
		scrollTree.repaint();
	}

	// 循环递归构造树节点
	// 查询当前节点下，模块还是操作
	private void setChildNode(VCIBaseTreeNode node, FunctionObject funcObj) {
		// Recursively grows the subtree under node: checkChildObject returning 1 means child
		// modules, 2 means operations, and any other value makes node a leaf. A failure shows an
		// error and stops only this branch, since the exception is caught here and the caller goes
		// on with its siblings.
		FunctionClientDelegate funcDel = new FunctionClientDelegate();
		try {
			int childType = funcDel.checkChildObject(funcObj.getId());
			// 若为模块
			if (childType == 1) {
				// 重新更新节点，使用新读取的模块去查询相关操作
				FunctionObject[] funcObjs = getModuleListByParentIdForCS(funcObj
						.getId());
				for (int i = 0; i < funcObjs.length; i++) {
					VCIBaseTreeNode curNode = new VCIBaseTreeNode(funcObjs[i]
							.getName(), funcObjs[i]);
					treeModel.insertNodeInto(curNode, node, node
							.getChildCount());
					this.funMap.put(funcObjs[i].getId(), funcObjs[i].getId());
					setChildNode(curNode, funcObjs[i]);
				}
			}
			// 若为操作
			else if (childType == 2) {

				// Operations are fetched with an empty second argument and true; each becomes a
				// leaf labelled with its alias and holding the FuncOperationObject.
				FuncOperationObject[] funcOperateObjs = new FuncOperationClientDelegate()
						.getFuncOperationByModuleId(funcObj.getId(), "", true);
				for (int j = 0; j < funcOperateObjs.length; j++) {

					VCIBaseTreeNode childNode = new VCIBaseTreeNode(
							funcOperateObjs[j].getOperAlias(),
							funcOperateObjs[j]);

					rightManagementClient
							.fetchUserInfoByName(LogonApplication
									.getUserEntityObject().getUserName());
					// 初始树节点赋值
					treeModel.insertNodeInto(childNode, node, node
							.getChildCount());
					childNode.setLeaf(true);
				}

			} else {
				node.setLeaf(true);
			}
		} catch (VCIException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e1, "RMIPFramework",
							getLocale()));
		}
	}

	// 模块权限
	Map<String, Long> rightRoleMap = new HashMap<String, Long>();
	/**
	 * Fills rightRoleMap with the right value of each type 0 or 1 record, keyed by module id; when
	 * several records share a module id, the last one read wins.
	 */
	public void rightRoleMap() {
		try {
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightListByType(new String[] { "0", "1" });
			for (RoleRightObject obj : roleRightObjs) {
				String key = obj.getFuncId();
				rightRoleMap.put(key, obj.getRightValue());

			}
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework",
							getLocale()));
		}
	}
	

	/**
	 * Returns false when rightRoleMap has the operation's bit set; childNode must hold a
	 * FuncOperationObject, or the cast in isShowChildNode fails.
	 */
	public boolean initRoleRightByType(VCIBaseTreeNode childNode) {
		boolean res = true;
		res = this.isShowChildNode(childNode, rightRoleMap);
		return res;
	}

	/**
	 * 实现是否展示child节点的方法
	 * 
	 * @return
	 */
	private boolean isShowChildNode(VCIBaseTreeNode node,
			Map<String, Long> rightMap) {
		boolean res = true;// 判断是否展示子节点。
		Object obj = node.getObj();
		// The node object is cast to FuncOperationObject and its getFuncId is the lookup key, so
		// module and root nodes cannot be passed here.
		String id = ((FuncOperationObject) obj).getFuncId();
		// 如果该操作在列表中
		if (rightMap.containsKey(id)) {
			Object rightObj = rightMap.get(id);
			// 如果是权限列表
			if (rightObj instanceof HashSet) {
				// A HashSet value holds several masks; the result is false if any one of them has
				// the operation's bit set.
				HashSet set = (HashSet) rightObj;
				Iterator it = set.iterator();
				while (it.hasNext()) {
					long rightValue = (Long) it.next();
					long nodeValue = ((FuncOperationObject) obj).getNumber();
					// >> binds tighter than &, so this reads bit n of the mask: for rightValue 5
					// (binary 101) and number 2, 5 >> 2 is 1 and 1 & 1 is 1, so res becomes false;
					// for number 1, 5 >> 1 is 2 and 2 & 1 is 0.
					long preValue = rightValue >> (int) nodeValue & 1L;
					if (preValue == 1L) {
						res = false;
					}
				}
				return res;
			} else {
				long rightValue = (Long) rightObj;
				long nodeValue = ((FuncOperationObject) obj).getNumber();
				long preValue = rightValue >> (int) nodeValue & 1L;
				if (preValue == 1L) {
					res = false;
				}
			}
		}// end if
		return res;

	}

	/********************************************************************************/

	// /////////////////////////// 按钮面板///////////////////////////
	public void jButtonPanl(JPanel buttonPanel) {
		// Sets the localized labels and icons of the Add and Delete buttons and wires their
		// actions.
		addButton.setText(LocaleDisplay.getI18nString(
				"rmip.framework.rightdistribution.moduleRight.addButton.file",
				"RMIPFramework", getLocale()));
		addButton.setIcon(new BundleImage().createImageIcon("create.gif"));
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
				// Delete only clears the in-memory records and unchecks every node; Delete itself
				// saves nothing.
				rightMap.clear();
				treeManager.getSelectionModel().clearSelection();
			}
		});
		buttonPanel.add(addButton);
		buttonPanel.add(delButton);
	}

	// 按钮事件，点击“添加”时进行添加权限处理
	private void add_actionPerform() {
		// Stops with a message when no role is selected in the list.
		if (!checkItem()) {
			return;
		}
		try {

			// rightMap starts empty so records from an earlier Add cannot leak into this one.
			rightMap.clear();
			TreePath[] treePath = treeManager.getSelectionModel()
					.getSelectionPaths();
			// 没有勾选节点时按空选择合并，树外模块的权限照常保留
			if (treePath == null) {
				treePath = new TreePath[0];
			}
			// Each checked path adds records by the kind of its last node: the root records its
			// whole tree downward; a module records its ancestors and its own subtree; an
			// operation records its module's ancestors and the module with the mask of its checked
			// operations.
			for (int i = 0; i < treePath.length; i++) {
				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath[i]
						.getLastPathComponent();
				// 当前节点
				Object obj = node.getObj();
				if (obj instanceof String) {
					getRightValue(node, false);
				} else if (obj instanceof FunctionObject) {
					// Upward first so that the ancestors get value 1, then downward so that the
					// module and its descendants get their records.
					getRightValue(node, true);// 向上
					getRightValue(node, false);// 向下

				} else if (obj instanceof FuncOperationObject) {
					// An operation's parent is a module, so its object is cast to FunctionObject.
					VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node
							.getParent();
					String funcId = ((FunctionObject) parentNode.getObj())
							.getId();
					getRightValue(parentNode, true);
					// The first checked operation of a module builds the record, and
					// countRightValue already sums every checked sibling, e.g. checked operations
					// 0 and 3 give 1 + 8 = 9. A record already made for the module, for example
					// from its own checked path, is kept.
					if (!rightMap.containsKey(funcId)) {
						RoleRightObject roleRightObj = new RoleRightObject();
						roleRightObj.setFuncId(funcId);
						roleRightObj
								.setRightType((short) 1);
						roleRightObj.setRightValue(countRightValue(
								parentNode, false));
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
			// Drops the role's stored records for every module in the tree and keeps those for
			// modules the tree does not show; with nothing checked, every tree module loses its
			// record.
			Set<Map.Entry<String, String>> funSet = this.funMap.entrySet();
			for (Iterator<Map.Entry<String, String>> funIt = funSet
					.iterator(); funIt.hasNext();) {
				Map.Entry<String, String> next = funIt.next();
				String key = next.getKey();
				String value = next.getValue();
				allRightRoleMap.remove(value);
			}
			// After the removal no tree module is left in allRightRoleMap, so each new record goes
			// in; the containsKey check leaves stored records of modules outside the tree
			// untouched.
			Set<Map.Entry<String, RoleRightObject>> entrySet = rightMap
					.entrySet();
			for (Iterator<Map.Entry<String, RoleRightObject>> iterator = entrySet
					.iterator(); iterator.hasNext();) {
				Map.Entry<String, RoleRightObject> next = iterator.next();
				String key = next.getKey();
				RoleRightObject value = next.getValue();
				if (!allRightRoleMap.containsKey(value.getFuncId())) {
					allRightRoleMap.put(value.getFuncId(), value);
				}
			}
			// 以合并后的全部权限作为保存内容
			rightMap = new HashMap<String, RoleRightObject>(allRightRoleMap);
			// The array has one slot per module id and is filled in the merged map's key order.
			RoleRightObject[] roleRightObjs = new RoleRightObject[rightMap
					.size()];
			Set<String> objSet = rightMap.keySet();
			int i = 0;
			for (Iterator<String> it = objSet.iterator(); it.hasNext();) {
				roleRightObjs[i++] = rightMap.get(it
						.next());
			}
			// Sends the full record set for the role in one call; a false result shows nothing and
			// leaves the current checks as they are.
			boolean res = new RoleRightClientDelegate(LogonApplication
					.getUserEntityObject()).saveRoleRight(roleRightObjs,
					curRole.getId(), currentUserName);
			if (res) {

				VCIOptionPane.showMessage(LogonApplication.frame,
						"功能模块授权成功！");
				// After a successful save the checks are cleared and then rebuilt from what the
				// server now returns.
				treeManager.getSelectionModel().clearSelection();

				// 重新查询当前已有权限
				initRoleRight(curRole.getId());
			}
		} catch (VCIException e1) {
			e1.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
		}
	}

	// 递归向下查询并赋予权限
	private void getRightValue(VCIBaseTreeNode node, boolean isUp) {
		// 判断该功能是否已经存在，存在则不添加，否则将其添加
		if (isUp) {
			// Upward mode skips node itself and walks its ancestors until the node whose object is
			// "root", giving each ancestor module the value 1; a record already in rightMap is
			// reused and its value set to 1.
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode) node.getParent();
			while (!"root".equals(parentNode.getObj())) {
				String funcId = ((FunctionObject) parentNode.getObj()).getId();
				// rightMap为了防多次赋值
				RoleRightObject obj = null;
				if (!rightMap.containsKey(funcId)) {
					obj = new RoleRightObject();
					obj.setFuncId(funcId);
					obj.setRightType((short) 1);
					obj.setRightValue(1L);
					obj.setRoleId(curRole.getId());
					obj.setCreateUser(currentUserName);
					obj.setCreateTime(new Date());
					obj.setModifyUser(currentUserName);
					obj.setModifyTime(new Date());
					obj.setLicensor("");
				}
				// 从rightMap中读取
				else {
					obj = rightMap.get(funcId);
					// 为空创建
					if (obj == null) {
						obj = new RoleRightObject();
						obj.setFuncId(funcId);
						obj.setRightType((short) 1);
						obj.setRightValue(1L);
						obj.setRoleId(curRole.getId());
						obj.setCreateUser(currentUserName);
						obj.setCreateTime(new Date());
						obj.setModifyUser(currentUserName);
						obj.setModifyTime(new Date());
						obj.setLicensor("");
					}
					// 赋功能权限值
					else {
						obj.setRightValue(1L);
					}
				}
				rightMap.put(funcId, obj);
				parentNode = (VCIBaseTreeNode) parentNode.getParent();
			}
			return;
		}
		String funcId = "";// 节点id

		// Downward mode: funcId is "root" for the root and the module id for a module; it stays
		// empty for any other object.
		if (node.getObj() instanceof String) {
			funcId = (String) node.getObj();
		} else if (node.getObj() instanceof FunctionObject) {
			funcId = ((FunctionObject) node.getObj()).getId();
		}
		// 判断该节点是否为操作
		if (!isChildOperate(node)) {
			// rightMap为了防多次赋值
			if (!rightMap.containsKey(funcId) && !funcId.equals("root")) {
				// A node whose first child is not an operation, including a module with no
				// children, gets value 0 unless it already has a record; the root gets no record.
				RoleRightObject roleRightObj = new RoleRightObject();
				roleRightObj.setFuncId(funcId);
				roleRightObj.setRightType((short) 1);
				roleRightObj.setRightValue(0L);
				roleRightObj.setRoleId(curRole.getId());
				roleRightObj.setCreateUser(currentUserName);
				roleRightObj.setCreateTime(new Date());
				roleRightObj.setModifyUser(currentUserName);
				roleRightObj.setModifyTime(new Date());
				roleRightObj.setLicensor("");
				rightMap.put(funcId, roleRightObj);
			}

			// 向树的后综序依次加入各子节点
			for (int i = 0; i < node.getChildCount(); i++) {
				// Recursion goes into every child, so all modules below a checked module or below
				// the root get records.
				getRightValue((VCIBaseTreeNode) node.getChildAt(i), false);
			}
			return;
		}
		// 为操作逻辑
		if (!rightMap.containsKey(funcId)) {
			// A module whose children are operations is recorded with every operation bit set,
			// e.g. operations 0, 1 and 4 give 1 + 2 + 16 = 19; an existing record is kept.
			RoleRightObject roleRightObj = new RoleRightObject();
			roleRightObj.setFuncId(funcId);
			roleRightObj.setRightType((short) 1);
			long rightValue = countRightValue(node, true);
			roleRightObj.setRightValue(rightValue);
			roleRightObj.setRoleId(curRole.getId());
			roleRightObj.setCreateUser(currentUserName);
			roleRightObj.setCreateTime(new Date());
			roleRightObj.setModifyUser(currentUserName);
			roleRightObj.setModifyTime(new Date());
			roleRightObj.setLicensor("");
			rightMap.put(funcId, roleRightObj);
		}
	}

	// 根据子节点中权限选中与否，重新計算該模塊權限
	private long countRightValue(VCIBaseTreeNode node, boolean isAll) {
		// Sums 2 to the power of each counted operation's number, which sets bit n for operation
		// n; isAll counts every child, otherwise only children whose path is checked. Every child
		// must hold a FuncOperationObject.
		long value = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			if (isAll
					|| treeManager.getSelectionModel().isPathSelected(
							new TreePath(childNode.getPath()))) {
				FuncOperationObject obj = (FuncOperationObject) childNode
						.getObj();
				value += (long) Math.pow(2, obj.getNumber());
			}
		}
		return value;
	}

	// 查询当前节点是否为操作
	private boolean isChildOperate(VCIBaseTreeNode node) {
		// Looks only at the first child: the node counts as holding operations when that child's
		// object is a FuncOperationObject; a node without children returns false.
		if (node.getChildCount() > 0) {
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(0);
			if (childNode.getObj() instanceof FuncOperationObject) {
				return true;
			}
		}
		return false;
	}

	/*********************************************************************/

	// /////////////////////////// 角色列表///////////////////////////

	public void contentItem(JPanel contentPanel) {
		// Creates scrollTree, which initTreeNode fills later, and sizes the top and bottom spacer
		// fields.
		top.setPreferredSize(new Dimension(60, 2));
		scrollTree = new JScrollPane();
		bottom.setPreferredSize(new Dimension(60, 2));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(this.roleListLab);
		contentPanel.add(scrollTree);

	}

	// 角色列表内容()
	public void roleList(String searchText) {
		// 获取角色并添加到列表框中
		setRoleList(searchText);
		// Works on the JList just created by setRoleList, so the renderer, single selection,
		// listener and popup are attached to each new list.
		roleList.setCellRenderer(new ListLabelCellRender());

		// 角色单选
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		roleList.getSelectedValue();
		// On each final selection change the chosen role becomes curRole, all checks are cleared,
		// and the role's stored rights are checked again; adjusting events and an empty selection
		// are ignored.
		RoleListLoader.add(roleList, new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// 根据该角色读取已有的权限赋予子树节点
				RoleObject roleObj = (RoleObject) roleList.getSelectedValue();
				if (e.getValueIsAdjusting() || roleObj == null) {
					return;
				}
				// 赋值给当前角色,用户后面的权限授予
				curRole = roleObj;
				tree.clearSelection();
				treeManager.getSelectionModel().clearSelection();
				
				initRoleRight(roleObj.getId());
			}
		});
		// 右键刷新
		setComponentPopupMenu(roleList, getPopupMenu());
		// A JViewport holds one view, so adding the new list replaces the old one on screen.
		leftPanel.getViewport().add(roleList);
	}
	
	/**
	 * Reloads all roles and unchecks the tree; curRole keeps its previous value until a role is
	 * picked again.
	 */
	private void refreshRole() {
		roleList("");
		treeManager.getSelectionModel().clearSelection();
	}

	private void searchRoleList() {
		// The search text is trimmed; empty text lists every role, otherwise setRoleList keeps the
		// names that contain it, case-sensitively.
		String search = searchTxt.getText().trim();
		roleList(search);
		treeManager.getSelectionModel().clearSelection();
	}

	private void setComponentPopupMenu(final Component parent,
			final JPopupMenu menu) {
		// Only a release of the right button (BUTTON3) opens the menu at the mouse position; the
		// shared popup is emptied and given the refresh item each time, so repeated clicks never
		// stack duplicate items.
		parent.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int i = e.getButton();
				if (i == MouseEvent.BUTTON3) {
					popupMenu.removeAll();
					popupMenu.add(refMenuItem);
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}

	// 根据访问该角色的完全权限
	Map<String, RoleRightObject> allRightRoleMap = new HashMap<String, RoleRightObject>();

	/**
	 * 通过选中角色进行对应的树节点勾选。
	 * 
	 * @param roleId
	 */
	public void initRoleRight(String roleId) {
		try {
			// Replaced before the fetch, so records of a previously selected role are not carried
			// over; if the fetch fails, the map stays empty.
			allRightRoleMap = new HashMap<String, RoleRightObject>();
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate()
					.getRoleRightList(roleId,
							LogonApplication.getUserEntityObject()
									.getUserName());
			// This local map of module id to stored mask hides the rightMap field and is used only
			// to set the checks.
			Map<String, Long> rightMap = new HashMap<String, Long>();
			for (RoleRightObject obj : roleRightObjs) {
				allRightRoleMap.put(obj.getFuncId(), obj);
				rightMap.put(obj.getFuncId(), obj.getRightValue());
			}
			// 递归设置菜单
			visitAllTreeNode(rootNode, rightMap);
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework",
							getLocale()));
		}
	}

	// 递归遍历子节点，勾选已有权限的操作
	private void visitAllTreeNode(VCIBaseTreeNode node,
			Map<String, Long> rightMap) {
		// A module child is entered only when the role has a record for it; an operation is
		// checked when bit n of the mask found under its getFuncId is 1, e.g. mask 6 (binary 110)
		// checks operations 1 and 2 but not 0. Checks are only added here, so callers clear the
		// selection first.
		for (int i = 0; i < node.getChildCount(); i++) {
			// 当前子节点
			VCIBaseTreeNode childNode = (VCIBaseTreeNode) node.getChildAt(i);
			Object obj = childNode.getObj();

			if (obj instanceof FunctionObject) {
				// 获取该功能的id
				String id = ((FunctionObject) obj).getId();
				// 该功能有权限记录时，继续遍历其子节点
				if (rightMap.containsKey(id)) {
					visitAllTreeNode(childNode, rightMap);
				}
			} else if (obj instanceof FuncOperationObject) {
				String id = ((FuncOperationObject) obj).getFuncId();
				if (rightMap.containsKey(id)) {
					long rightValue = rightMap.get(id);
					long nodeValue = ((FuncOperationObject) obj).getNumber();
					long preValue = rightValue >> (int) nodeValue & 1L;
					// 该操作对应的权限位为1时选中该操作
					if (preValue == 1L) {
						treeManager.getSelectionModel().addSelectionPath(
								new TreePath(childNode.getPath()));
					}
				}
			}
		}
	}

	// 弹出式recordMenu
	public JPopupMenu getPopupMenu() {
		// Creates one popup for the panel on first use and returns the same instance afterwards;
		// setComponentPopupMenu uses the popupMenu field directly, so this runs before it.
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
		}
		return popupMenu;
	}

	// 根据当前用户获取角色列表，并按名称过滤
	private void setRoleList(String searchText) {
		try {
			// Fetches the roles for the logged-on user's type; the filter keeps roles whose name
			// contains searchText anywhere, e.g. "adm" matches "sysadmin".
			RoleObject[] roleObjs = rightManagementClient.fetchRoleInfoByUserType(LogonApplication.getUserEntityObject().getUserName());		
			if (!"".equals(searchText)) {
				List<RoleObject> list = new LinkedList<RoleObject>();
					for(RoleObject objs:roleObjs){
					 if(objs.getName().indexOf(searchText) != -1) {
						list.add(objs); 
					 }
				}
				// On success roleList points to a new JList; on failure an error is shown and
				// roleList is left as it was.
				roleList = new JList(list.toArray(new RoleObject[0]));
				}else{
					roleList = new JList(roleObjs);					
				}
			
		} catch (VCIException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework",
							getLocale()));
		}
	}

	private void message(String proValue, String fileName) {
		VCIOptionPane.showMessage(LogonApplication.frame, LocaleDisplay
				.getI18nString(proValue, fileName, getLocale()));
	}

	// 判断是否已选中角色，没有则不进行操作
	public boolean checkItem() {
		// Treats both an empty selection and a selected value equal to the string "null" as no
		// role chosen.
		if (roleList.getSelectedValue() == null
				|| "null".equals(roleList.getSelectedValue())) {
			message(
							"rmip.framework.rightdistribution.moduleRight.roleListNotNull.message",
							"RMIPFramework");
			return false;
		}
		return true;
	}

	/**
	 * Static, so it is shared by every instance of this panel; initTreeNode clears it before each
	 * rebuild. Key and value are both the module id, and insertion order is kept.
	 */
	private static Map<String, String> funMap = new LinkedHashMap<String, String>();

	public String getUserID() {
		return this.logonUserId;
	}

	public String getRoleID() {
		return this.logonRoleId;
	}

	public JPanel getModuleComponent() {
		return this;
	}

	public String getModuleName() {
		// Uses the function object's name if it is set, else a non-empty moduleName, else this
		// class's name.
		if ((getFuncObj() != null) && (getFuncObj().getName() != null))
			return getFuncObj().getName();
		if ((this.moduleName != null) && (!this.moduleName.isEmpty()))
			return this.moduleName;
		return getClass().getName();
	}

	public String getIconName() {
		return this.iconName;
	}

	public String getModuleShowInfo() {
		return this.moduleShowInfo;
	}

}
