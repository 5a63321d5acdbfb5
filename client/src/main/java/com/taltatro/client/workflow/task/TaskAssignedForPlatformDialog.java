/*
 * A modal dialog that lets the current user pick one or more users from a tree and then either
 * hands workflow tasks over to them or just returns the choice. The constructor builds the tree
 * and buttons, wires the listeners, sizes and centres the window, and then calls setVisible(true).
 * Because the dialog is modal, that call blocks until close() runs, so callers read isOk() and
 * getProcessDefinitionObject() after the constructor returns. Tree branches fetch their children
 * from RightManagementClientDelegate only when first expanded. The OK button either only stores
 * the selected users or also resolves task ids and transfers the tasks, depending on type.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.client.workflow.template.object.RMTypeObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TaskAssignedForPlatformDialog extends VCIJDialog {

	private static final long serialVersionUID = 4257732186259993713L;
	private VCIBaseTree leftTree = null;
	private VCIBaseTreeModel treeModel = null;
	private VCIBaseTreeNode rootNode = null;
	VCIJButton okBtn = VCISwingUtil.createVCIJButton("", "确定", "确定",
			"ok.gif");
	VCIJButton cancelBtn = VCISwingUtil.createVCIJButton("", "取消", "取消",
			"cancel.gif");

	/**
	 * Only read and written through its accessors; no other method here uses it.
	 */
	String selectUser = "";
	String userDept = "";
	private UserObject userInfo;// 用户对象
	private VCIBaseTreeNode selectNode;// 选择节点
	/**
	 * Optional comma-separated filters for the expanded Users, Roles and Departments branches.
	 * When a filter is null or empty, every fetched item is added; otherwise only items matching
	 * one of its entries are added.
	 */
	private String userValue;// 可显示的用户对象,
	private String roleValue;
	private String departmentValue;
	/**
	 * Tracks the node most recently selected or expanded; both tree listeners overwrite it.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	private String type = "";
	/**
	 * Filled from the tree selection when OK is pressed and returned by
	 * getProcessDefinitionObject(); it stays null if the dialog is cancelled before any OK
	 * attempt.
	 */
	private UserObject[] userObjects;

	public String getSelectUser() {
		return selectUser;
	}

	public void setSelectUser(String selectUser) {
		this.selectUser = selectUser;
	}
	
	
	

	/**
	 * Becomes true only after an OK path finishes, so a cancelled dialog or a failed transfer
	 * reports false.
	 */
	private boolean isOk = false;
	private String[] taskNames;
	private String[] executionIds;

	/**
	 * Task names and execution ids are paired by index for ok(). Type stays empty, so the OK
	 * button always takes the transfer path.
	 */
	public TaskAssignedForPlatformDialog(Frame parent,String[] taskName,String[] executionId) {
		super(parent, true);
		this.taskNames=taskName;
		this.executionIds=executionId;
		setTitle("选择代办人");
		initUI();
		addListener();
		setSize(280, 320);
		// The dialog is centred at 280x320 and then grown to 350 tall, so the extra 30 pixels
		// extend below the centred position. On a 1920x1080 screen it is placed at (820, 380), and
		// its bottom edge ends at 730.
		centerToScreen();
		setSize(280, 350);
		setVisible(true);
	}
	
	/**
	 * With type "AutoSetTaskAssign", OK only stores the selection. The task arrays are left null,
	 * so any other type sends OK into ok() without task data.
	 */
	public TaskAssignedForPlatformDialog(Frame parent,String type) {
		super(parent, true);
		this.type=type;
		setTitle("选择代办人");
		initUI();
		addListener();
		setSize(280, 320);
		centerToScreen();
		setSize(280, 350);
		setVisible(true);
	}

	/**
	 * Places the tree in the centre, the buttons at the bottom and an empty panel at the top.
	 */
	private void initUI() {
		JPanel assignPanel = new JPanel(new BorderLayout());

		JScrollPane leftScrPane = new JScrollPane();
		initLeftPanel(leftScrPane);
		assignPanel.add(leftScrPane);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(assignPanel);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);

	}

	private void initLeftPanel(JScrollPane leftJsp) {

		String rootObj = "root";
		LogonApplication.getUserObject();

		new RightManagementClientDelegate(
				LogonApplication.getUserEntityObject());
		// The root holds three placeholder branches (users, roles, departments). Each carries an
		// object whose id is "root", which the expansion listener uses to tell a top-level branch
		// from a real item.
		rootNode = new VCIBaseTreeNode("人员", rootObj);
		initUserTree(rootNode, "root");
		initRoleTree(rootNode, "root");
		initDepartTree(rootNode, "root");

		treeModel = new VCIBaseTreeModel(rootNode);
		leftTree = new VCIBaseTree(treeModel,
				new RightManagementTreeCellRenderer());
		// Discontiguous selection lets several users be chosen at once, even across branches.
		leftTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		leftTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath treePath = e.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath
						.getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);
			}
		});

		// Children are loaded lazily here instead of when the tree is built, so each branch costs
		// a server call only when it is opened.
		leftTree.addTreeExpansionListener(new TreeExpansionListener() {
			
			@SuppressWarnings("unused")
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				selectNode = (VCIBaseTreeNode) treePath
						.getLastPathComponent();
				transmitTreeObject.setCurrentTreeNode(selectNode);
				Object object = selectNode.getObj();
				// Loads only into a node with no children yet, so a branch fetches once. If a
				// fetch returns nothing, the node stays empty and is fetched again on the next
				// expansion.
				if (selectNode.getChildCount() == 0) {
					selectNode.setExpand(true);
					transmitTreeObject.getCurrentTreeNode().removeAllChildren();
					// The Users placeholder lists every user returned by fetchUserInfo, filtered
					// by user name when userValue is set.
					if (object instanceof UserObject
							&& ((UserObject) object).getId().equals("root")) {
						try {
							UserObject[] userInfos = (new RightManagementClientDelegate(
									LogonApplication.getUserEntityObject()))
									.fetchUserInfo();
							for (UserObject userObject : userInfos) {
								if (userValue == null || "".equals(userValue)) {
									treeModel
										.insertNodeInto(
												new VCIBaseTreeNode(userObject
														.toString(), userObject),
										selectNode,
										selectNode
												.getChildCount());
									continue;
								}
								String[] split = userValue.split(",");
								for (String userSplit : split) {
									if (userSplit
											.equals(userObject
													.getUserName())) {
										treeModel
												.insertNodeInto(
														new VCIBaseTreeNode(userObject
																.toString(), userObject),
														selectNode,
														selectNode
																.getChildCount());
									}
								}

							}
						} catch (VciException e1) {
							e1.printStackTrace();
						}
					}
					// This is a separate if, not an else-if, so a RoleObject is checked here even
					// after the user test. The Roles placeholder lists all roles filtered by role
					// id, while a real role node lists that role's users by its id and type.
					if (object instanceof RoleObject
							&& ((RoleObject) object).getId().equals("root")) {
						try {
							RoleObject[] roleInfos = (new RightManagementClientDelegate(
									LogonApplication.getUserEntityObject()))
									.fetchRoleInfo();
							for (RoleObject roleObject : roleInfos) {
								if (roleValue == null || "".equals(roleValue)) {
									treeModel.insertNodeInto(new VCIBaseTreeNode(
											roleObject.getName(),
											roleObject), selectNode,
											selectNode.getChildCount());
									continue;
								}
								String[] split = roleValue.split(",");
								for (String roleSplit : split) {
									if (roleSplit.equals(roleObject
											.getId())) {
										treeModel
												.insertNodeInto(
														new VCIBaseTreeNode(roleObject
																.getName(),
																roleObject),
														selectNode, selectNode
																.getChildCount());
									}
								}
							}
						} catch (VciException e1) {
							e1.printStackTrace();
						}
					} else if (object instanceof RoleObject) {// 角色选择用户
						try {
							UserObject[] userInfos = (new RightManagementClientDelegate(
									LogonApplication.getUserEntityObject())).fetchUserInfoByRoleId((((RoleObject) object)
									.getId()),
									(((RoleObject) object).getType()));
							for (UserObject userObject : userInfos) {
								treeModel.insertNodeInto(new VCIBaseTreeNode(userObject.toString(), userObject), selectNode, selectNode.getChildCount());
							}
						} catch (VciException e2) {
							e2.printStackTrace();
						}
					}
					// The Departments placeholder lists top-level departments, and a real
					// department lists its sub-departments. Only a null result makes a real
					// department list its users instead; an empty array adds nothing. For the
					// placeholder, a null result returns early and leaves the branch empty.
					if (object instanceof DeptObject) {
						RightManagementClientDelegate del = new RightManagementClientDelegate(
								LogonApplication.getUserEntityObject());
						DeptObject[] DeptInfos = null;
						try {
							DeptObject deptObject = (DeptObject) object;
							if (deptObject.getId().equals("root")) {
								DeptInfos = (new RightManagementClientDelegate(
										LogonApplication.getUserEntityObject()))
										.fetchDepartmentInfo();
							} else {
								DeptInfos = (new RightManagementClientDelegate(
										LogonApplication.getUserEntityObject()))
										.fetchDepartmentInfoByParentId(((DeptObject) object)
												.getId());
							}
							if (DeptInfos == null) {// 没有下级部门，显示该部门下的用户信息
								if (((DeptObject) object).getId().equals("root")) {
									return;
								}
								UserObject[] objs = del
										.getUserByDeptId(((DeptObject) object)
												.getId());
								for (int i = 0; i < objs.length; i++) {
									treeModel
											.insertNodeInto(
													new VCIBaseTreeNode(objs[i]
															.toString(),
															objs[i]),
													selectNode,
													selectNode.getChildCount());
								}
							}

							if (DeptInfos != null) {
								for (int i = 0, len = DeptInfos.length; i < len; i++) {
									if (departmentValue == null
											|| departmentValue.equals("")) {
										treeModel.insertNodeInto(
												new VCIBaseTreeNode(
														DeptInfos[i].getName(),
														DeptInfos[i]),
												selectNode,
												selectNode.getChildCount());
										continue;
									}
									// The department filter matches on department id; the user
									// filter above matches on user name.
									String[] split = departmentValue.split(",");
									for (String deptmentSplit : split) {
										if (deptmentSplit.equals(DeptInfos[i]
												.getId())) {
											treeModel
													.insertNodeInto(
															new VCIBaseTreeNode(DeptInfos[i]
																	.getName(),
																	DeptInfos[i]),
															selectNode,
															selectNode
																	.getChildCount());
										}
									}

								}
							}
						} catch (VciException e) {

							e.printStackTrace();
						}

					}

				}
			}

			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		leftJsp.getViewport().add(leftTree);
	}

	/**
	 * Loads children for a process-category tree. A definition node becomes a leaf, and a String
	 * "root" node loads nothing. A category node or an RMTypeObject node fetches subcategories.
	 */
	private void getExpandTreeData(VCIBaseTreeNode treeNode) {
		try {
			String processCategoryId = "";
			Object nodeObject = treeNode.getObj();
			if (nodeObject instanceof ProcessDefinitionObject) {
				treeNode.setLeaf(true);
				return;
			} else if (nodeObject instanceof String
					&& nodeObject.toString().equals("root")) {
				// the root node loads nothing
			} else {
				if (nodeObject instanceof ProcessCategoryObject) {
					processCategoryId = ((ProcessCategoryObject) nodeObject)
							.getId();
				} else if (nodeObject instanceof RMTypeObject) {
					// For an RMTypeObject, the category id is taken from path index 1, the node
					// just below the root. That node must hold a ProcessCategoryObject, or the
					// cast fails.
					TreeNode[] treeNodes = treeNode.getPath();
					processCategoryId = ((ProcessCategoryObject) ((VCIBaseTreeNode) treeNodes[1])
							.getObj()).getId();
				}
				ProcessCategoryObject[] processCategories = new ProcessCustomClientDelegate(
						LogonApplication.getUserEntityObject())
						.getProcessCategories(processCategoryId);
				for (ProcessCategoryObject obj : processCategories) {
					VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(),
							obj);
					treeModel.insertNodeInto(node, treeNode,
							treeNode.getChildCount());
					// The expand flag is set only when at least one subcategory was inserted.
					treeNode.setExpand(true);
				}
			}
		} catch (VciException ex) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
		}
	}

	/**
	 * Fetches the logged-in user's info into userInfo; the role and department builders below
	 * fetch and overwrite it again. If the fetch fails, the branch is not added at all, so the
	 * tree can lack a top-level branch.
	 */
	private void initUserTree(VCIBaseTreeNode rootNode, String puid) {
		
		String userName =  LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo=(new RightManagementClientDelegate(LogonApplication.getUserEntityObject())).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}

		UserObject userObject = new UserObject();
		userObject.setId("root");

		VCIBaseTreeNode userNode = new VCIBaseTreeNode("用户", userObject);
		rootNode.add(userNode);
	}

	private void initRoleTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = (new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()))
					.fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}

		RoleObject roleObject = new RoleObject();
		roleObject.setId("root");
		VCIBaseTreeNode roleNode = new VCIBaseTreeNode(
				LocaleDisplay
						.getI18nString("rmip.stafforg.menu.role",
								"RMIPFramework",getLocale()), roleObject);
		rootNode.add(roleNode);
	}

	private void initDepartTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = (new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()))
					.fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}

		DeptObject rootDepartment = new DeptObject();
		rootDepartment.setId("root");
		VCIBaseTreeNode departmentNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.stafforg.menu.department",
						"RMIPFramework",getLocale()), rootDepartment);
		rootNode.add(departmentNode);

	}

	private void addListener() {
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Chooses between only storing the selection and transferring tasks, based on the
				// type passed to the two-argument constructor.
				if("AutoSetTaskAssign".equals(type)){
					autoSetTaskAssignOk();
				}else{
					ok();	
				}
				
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
	}

	/**
	 * 自动分配(指定)
	 */
	private void autoSetTaskAssignOk(){
		// Unlike ok(), this path makes no server call. The caller is expected to read the users
		// through getProcessDefinitionObject() once isOk() is true.
		userObjects = getSelectProcessDefinition();
		if (userObjects == null || userObjects.length==0) {
			JOptionPane.showMessageDialog(this, "请选择代办人");
			return;
		}
		isOk = true;
		close();
		
		
	}
	
	/**
	 * Collects the selected nodes that hold a UserObject with a non-null user name, in the order
	 * getSelectionPaths returns them. Role, department and other nodes are skipped. With no
	 * selection, the result is an empty array, never null.
	 */
	private UserObject[] getSelectProcessDefinition() {
		UserObject result = null;
		List<UserObject> list = new LinkedList<UserObject>();

		int count = leftTree.getSelectionCount();
		Object[] nodes = new Object[count];
		if (count == 0) {
		} else {
			for (int i = 0; i < count; i++) {
				// getSelectionPaths() is called again on every pass. This is fine because the
				// selection cannot change while the loop runs on the event thread.
				nodes[i] = leftTree.getSelectionPaths()[i]
						.getLastPathComponent();
			}
		}

		if (nodes != null) {
			Object obj;
			for (int i = 0; i < nodes.length; i++) {
				obj = ((VCIBaseTreeNode) nodes[i]).getObj();
				if (obj instanceof UserObject && (((UserObject) obj).getUserName() != null)) {
					list.add(((UserObject) obj));
				}
			}
		}
		return list.toArray(new UserObject[0]);
	}
	
	
	/**
	 * Reassigns each task to the selected users. taskNames and executionIds are paired by index,
	 * so both must be non-null and taskNames must be at least as long as executionIds. This holds
	 * only for the three-argument constructor. If the lookup or the transfer fails, the error is
	 * shown, isOk stays false and the dialog remains open.
	 */
	private void ok() {
		userObjects = getSelectProcessDefinition();
		if (userObjects == null || userObjects.length==0) {
			JOptionPane.showMessageDialog(this, "请选择代办人");
			return;
		}
		// The users are sent as one string in the "user:" form built by getAssignName.
		String userName = getAssignName(userObjects);
		System.out.println(userName);
		try {
			// taskIds keeps the same index order as executionIds; each entry is looked up with the
			// task name at the same position.
			String[] taskIds=new String[executionIds.length];
			for (int i=0;i<executionIds.length;i++) {
				String taskId = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).getTaskId(taskNames[i], executionIds[i]);
				taskIds[i]=taskId;
			}
			// All tasks go to the same set of users in a single transfer call, after every id has
			// been resolved. A failed lookup therefore transfers nothing.
			new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject()).transmitTaskByPlatform(taskIds,userName);
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e);
			return;
		}
		isOk = true;
		close();
	}

	/**
	 * Disposing releases the window and ends the modal block in the constructor, so control
	 * returns to the caller.
	 */
	private void close() {
		dispose();
		setVisible(false);
	}

	public UserObject[] getProcessDefinitionObject() {
		return userObjects;
	}

	/**
	 * The size is clamped to the screen first, so an oversized dialog is placed at (0, 0) rather
	 * than at a negative position.
	 */
	private void centerToScreen() {

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension componentSize = getSize();

		if (componentSize.height > screenSize.height)
			componentSize.height = screenSize.height;

		if (componentSize.width > screenSize.width)
			componentSize.width = screenSize.width;

		setLocation((screenSize.width - componentSize.width) / 2,
				(screenSize.height - componentSize.height) / 2);
	}

	public boolean isOk() {
		return isOk;
	}

	/**
	 * Builds the lookup key as the fully qualified class name, a dot, and the given code.
	 */
	private String getI18nString(String code) {
		return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "."
				+ code, getLocale());
	}

	private void select() {
		// The branches are removed from the node directly rather than through treeModel.
		rootNode.removeAllChildren();

	}

	/**
	 * Prefixes each user name with "user:" and separates entries with commas, with no trailing
	 * comma. For users a and b, the result is "user:a,user:b"; for one user it is "user:a"; for an
	 * empty array it is "".
	 */
	private String getAssignName(UserObject[] object) {
		String userName = "";
		for (int i = 0; i < object.length; i++) {
			userName += "user:";

			if ((i + 1) == object.length) {
				userName += object[i].getUserName();
				break;
			}

			userName += object[i].getUserName() + ",";
		}
		return userName;

	}
}
