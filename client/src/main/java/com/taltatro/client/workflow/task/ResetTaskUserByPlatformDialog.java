/*
 * A task-assignment dialog for a running workflow instance, where the user picks users, roles or
 * departments for the instance's other tasks. The constructor builds the widgets, then wires the
 * listeners, then fills the task list and the tree's three category nodes. Clicking a task loads
 * that task's candidate strings, which filter what later tree expansions show. Tree double-clicks
 * and the ">>" button append picks to the shared resultList and list models, which are stored in
 * two maps keyed by task name. "<<" removes picks, and "提交" sets saveFlag so the caller can read
 * getTaskAndUserMap.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.stafforgmanage.RightManagementTreeCellRenderer;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Modal selection dialog; after it closes, callers read isSaveFlag and getTaskAndUserMap to get
 * the chosen assignees per task.
 */
public class ResetTaskUserByPlatformDialog extends VCIJDialog {

	private static final long serialVersionUID = 1461586100225135416L;

	private JTable historyTable;
	private HistoryTableModel historyTableModel;
	private boolean view = false; // 是否是查看流程

	// 上级文件夹
	FunctionObject funcObject = new FunctionObject();
	// 流程实例
	private String executionId;
	/**
	 * 提交
	 */
	private JButton commit;
	/**
	 * 关闭
	 */
	private JButton cancel;

	// 任务迁出的路由
	private String outCome;

	// 审批意见
	private String desc;

	private String taskId;

	private String taskName;

	// 是否提交
	private boolean saveFlag = false;

	private String status;

	/**
	 * @return the saveFlag
	 */
	public boolean isSaveFlag() {
		return saveFlag;
	}

	/**
	 * @param saveFlag
	 *            the saveFlag to set
	 */
	public void setSaveFlag(boolean saveFlag) {
		this.saveFlag = saveFlag;
	}

	/**
	 * @return the outCome
	 */
	public String getOutCome() {
		return outCome;
	}

	/**
	 * @param outCome
	 *            the outCome to set
	 */
	public void setOutCome(String outCome) {
		this.outCome = outCome;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	private JList taskList;
	private DefaultListModel taskListModel;
	private VCIBaseTreeModel treeModel;
	private Object userInfo;
	private VCIBaseTree rightManagementTree;
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	// key 任务名称 value 已选用户/角色/部门列表
	private Map<String, List<String>> taskAndUserMap = new HashMap<String, List<String>>();
	/**
	 * Holds, per task name, the list model of picked objects, so that a task's "kind:name" strings
	 * can be turned back into user, role and department objects when the task is selected again.
	 */
	private Map<String, DefaultListModel> taskAndUserMap_1 = new HashMap<String, DefaultListModel>();

	/**
	 * The single model shown in userList; each task click clears and refills it, so it only ever
	 * shows the picks of the selected task.
	 */
	private DefaultListModel resultListModel;

	/**
	 * One model instance, stored under every task key in taskAndUserMap_1; additions append to it
	 * and removals never touch it, so it collects every object added in the dialog.
	 */
	private DefaultListModel tmpListModel = new DefaultListModel();

	/**
	 * The "kind:name" list of the selected task; once put into taskAndUserMap it is the same
	 * object as the map value, so later adds and removes change the map entry directly.
	 */
	private List<String> resultList = new ArrayList<String>();

	private JList userList;

	/**
	 * Comma-separated candidate lists for the selected task, filled from the server on each task
	 * click; users are matched by user name, roles and departments by id.
	 */
	private String userValue;
	private String roleValue;
	private String departmentValue;

	/**
	 * @return the taskAndUserMap
	 */
	public Map<String, List<String>> getTaskAndUserMap() {
		// Values are strings such as "user:alice", "role:Manager" or "department:Sales".
		return taskAndUserMap;
	}

	/**
	 * @param taskAndUserMap
	 *            the taskAndUserMap to set
	 */
	public void setTaskAndUserMap(Map<String, List<String>> taskAndUserMap) {
		this.taskAndUserMap = taskAndUserMap;
	}

	private VCIBaseTreeNode rootNode;

	/**
	 * Create the dialog.
	 */
	public ResetTaskUserByPlatformDialog(String executionId, String taskId,
			String taskName, String status) {
		// initUI must run first because addListener attaches to buttons, lists and the tree that
		// it creates, and initTaskList adds nodes under rootNode, which initUI also creates.
		super(LogonApplication.frame, true);
		this.executionId = executionId;
		this.taskId = taskId;
		this.taskName = taskName;
		this.status = status;
		initUI();
		addListener();
		initTaskList();
		// A null argument centers the dialog on the screen.
		this.setLocationRelativeTo(null);

	}

	private void addListener() {
		commit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Only checks that some task has an entry; it does not check that the entry's list
				// is non-empty or that every task was given an assignee.
				if (taskAndUserMap == null || taskAndUserMap.size() == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "您还没有没有选择用户！");
				} else {
					saveFlag = true;
					dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		taskList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				super.mouseClicked(arg0);

				try {
					// Candidate lookup needs the deployment id of the process instance, then the
					// task name currently selected in the list.
					String jbpmDeploymentId = new ProcessCustomClientDelegate()
							.getDeploymentIdByExecutionId(executionId);
					String[] result = new ProcessCustomClientDelegate()
							.getAllCandidatesForTask(jbpmDeploymentId,
									(String) taskList.getSelectedValue(), "");
					// The array holds users, roles and departments in that order; a shorter array
					// clears the later kinds, while any other length leaves the previous task's
					// values in place.
					if (result.length == 1) {
						userValue = result[0];
						roleValue = null;
						departmentValue = null;
					}
					if (result.length == 2) {
						userValue = result[0];
						roleValue = result[1];
						departmentValue = null;
					}
					if (result.length == 3) {
						userValue = result[0];
						roleValue = result[1];
						departmentValue = result[2];
					}
				} catch (PLException e) {
					e.printStackTrace();
				} catch (VciException e) {
					e.printStackTrace();
				}

				// A task with no saved picks gets a fresh empty list, which is only stored in the
				// map once something is added for it.
				resultList = taskAndUserMap.get((String) taskList
						.getSelectedValue());

				if (resultList == null) {
					resultList = new ArrayList<String>();
				}

				resultListModel.clear();

				// Holds the picked objects for this task; it is non-null whenever resultList is
				// non-empty, because both maps are always written together.
				DefaultListModel tmp = taskAndUserMap_1
						.get((String) taskList.getSelectedValue());
				for (int i = 0; i < resultList.size(); i++) {
					String tmpStr = resultList.get(i);
					// Strips the kind prefix up to the first colon, e.g. "role:Manager" gives
					// "Manager", which is then matched by name against the stored objects.
					int index = tmpStr.indexOf(":");
					String tmpStr1 = tmpStr.substring(index + 1);
					for (int j = 0; j < tmp.size(); j++) {
						Object obj = tmp.get(j);
						// The first stored object is added on a name match without a duplicate
						// check; later objects are checked against resultListModel so one name is
						// not listed twice.
						if (j == 0) {
							if (obj instanceof UserObject) {
								UserObject user = (UserObject) obj;
								if (tmpStr1.equals(user.getUserName())) {

									resultListModel.addElement(user);

								}

							}

							if (obj instanceof RoleObject) {
								RoleObject role = (RoleObject) obj;
								if (tmpStr1.equals(role.getName())) {

									resultListModel.addElement(role);

								}

							}

							if (obj instanceof DeptObject) {
								DeptObject dept = (DeptObject) obj;
								if (tmpStr1.equals(dept.getName())) {

									resultListModel.addElement(dept);

								}

							}
						} else {
							if (obj instanceof UserObject) {
								UserObject user = (UserObject) obj;
								if (tmpStr1.equals(user.getUserName())) {
									boolean flag = checkUserIdAdded(user);
									if (flag) {
										// Skips only this candidate object and goes on to the next
										// one in the model.
										continue;
									}

									resultListModel.addElement(user);

								}

							}

							if (obj instanceof RoleObject) {
								RoleObject role = (RoleObject) obj;
								if (tmpStr1.equals(role.getName())) {

									boolean flag = checkRoleIdAdded(role);
									if (flag) {
										continue;
									}

									resultListModel.addElement(role);

								}

							}

							if (obj instanceof DeptObject) {
								DeptObject dept = (DeptObject) obj;
								if (tmpStr1.equals(dept.getName())) {

									boolean flag = checkDeptIdAdded(dept);
									if (flag) {
										continue;
									}

									resultListModel.addElement(dept);

								}

							}
						}

					}
				}

				// Shows the rebuilt picks for the newly selected task.
				userList.setModel(resultListModel);
				userList.updateUI();

				// Clears the children of each category node so the next expansion fetches them
				// again, filtered by the candidate values just loaded for this task.
				VCIBaseTreeNode node = (VCIBaseTreeNode) treeModel.getRoot();
				int childrenCount = node.getChildCount();

				// 移除所有下级对象
				for (int j = 0; j < childrenCount; j++) {
					VCIBaseTreeNode n = (VCIBaseTreeNode) node.getChildAt(j);
					n.removeAllChildren();
				}
				treeModel.reload();
				rightManagementTree.updateUI();

			}
		});

		// Double-clicking a tree node adds that single node to the selected task's picks.
		rightManagementTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// Single clicks only change the selection, which the selection listener records.
				if (e.getClickCount() != 2) {

					return;

				}

				TreePath selectRow = rightManagementTree.getPathForLocation(
						e.getX(), e.getY());

				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) rightManagementTree
						.getLastSelectedPathComponent();

				// A double-click outside any row gives a null path and is ignored.
				if (selectRow == null) {

					return;

				}

				// Level 0 is the "人员组织" root and level 1 the user, role and department category
				// nodes; only their descendants can be picked.
				if (selectNode.getLevel() < 2) {
					return;
				}

				transmitTreeObject.setCurrentTreeNode(selectNode);

				// false means only the current node is added, even when several rows are selected.
				addToUserListFromTreeNode(false);

				// Stores the shared resultList and tmpListModel under the task name, so the picks
				// persist when another task is selected.
				taskAndUserMap.put(
						(String) taskList.getSelectedValue(),
						resultList);
				taskAndUserMap_1.put(
						(String) taskList.getSelectedValue(),
						tmpListModel);
			}
		});
		rightManagementTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = e.getPath();

				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path
						.getLastPathComponent();

				// Keeps transmitTreeObject pointing at the last selected node;
				// addToUserListFromTreeNode falls back to it.
				transmitTreeObject.setCurrentTreeNode(selectNode);
			}
		});

		rightManagementTree
				.addTreeExpansionListener(new TreeExpansionListener() {

					@Override
					public void treeExpanded(TreeExpansionEvent event) {

						// Each expansion reloads the node's children from the server: the current
						// node is set, its old children are dropped, then new ones are inserted by
						// kind.
						TreePath path = event.getPath();
						VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path
								.getLastPathComponent();
						transmitTreeObject.setCurrentTreeNode(selectNode);

						Object obj = selectNode.getObj();

						selectNode.setExpand(true);

						transmitTreeObject.getCurrentTreeNode()
								.removeAllChildren();

						if (obj instanceof UserObject) {// 如果是用户

							UserObject user = (UserObject) obj;
							// Only the "用户" category node loads children; user leaf nodes have
							// none to load.
							if (!user.getId().equals("root")) {
								return;
							}

							// 查找所有用户，只显示任务候选用户
							try {

								// Fetches every user, then keeps only those whose user name
								// appears in the comma list, e.g. userValue "alice,bob" gives two
								// child nodes; a null or empty userValue gives none.
								UserObject[] userInfos = new RightManagementClientDelegate(
										LogonApplication.getUserEntityObject())
										.fetchUserInfo();

								for (UserObject userObject : userInfos) {
									if (userValue != null
											&& !"".equals(userValue)) {
										String[] userStr = userValue.split(",");

										for (String tmp : userStr) {
											if (tmp.equals(userObject
													.getUserName())) {
												treeModel
														.insertNodeInto(
																new VCIBaseTreeNode(
																		userObject
																				.toString(),
																		userObject),
																selectNode,
																selectNode
																		.getChildCount());
											}
										}
									}

								}

							} catch (VciException e) {

								e.printStackTrace();
								return;
							}

						}
						if (obj instanceof RoleObject) {// 如果是角色Folder

							RoleObject role = (RoleObject) obj;
							// The role category node lists candidate roles; expanding a single
							// role lists its users instead.
							if (role.getId().equals("root")) {

								try {

									// Keeps roles whose id, not name, appears in the
									// comma-separated roleValue.
									RoleObject[] roleInfos = new RightManagementClientDelegate(
											LogonApplication
													.getUserEntityObject())
											.fetchRoleInfo();

									for (RoleObject roleObject : roleInfos) {
										if (roleValue != null
												&& !"".equals(roleValue)) {
											String[] roleStr = roleValue
													.split(",");

											for (String tmp : roleStr) {
												if (tmp.equals(roleObject
														.getId())) {
													treeModel
															.insertNodeInto(
																	new VCIBaseTreeNode(
																			roleObject
																					.getName(),
																			roleObject),
																	selectNode,
																	selectNode
																			.getChildCount());
												}
											}
										}

									}

								} catch (VciException e) {

									e.printStackTrace();
									return;
								}

							} else {

								try {

									// Users of a role are all shown, with no candidate filtering.
									UserObject[] userInfos = new RightManagementClientDelegate(
											LogonApplication
													.getUserEntityObject())
											.fetchUserInfoByRoleId(
													role.getId(),
													role.getType());

									for (UserObject userObject : userInfos) {

										treeModel
												.insertNodeInto(
														new VCIBaseTreeNode(
																userObject
																		.getUserName(),
																userObject),
														selectNode,
														selectNode
																.getChildCount());

									}

								} catch (VciException e) {

									e.printStackTrace();
								}
							}

						}
						if (obj instanceof DeptObject) {// 如果是部门节点

							RightManagementClientDelegate del = new RightManagementClientDelegate(
									LogonApplication.getUserEntityObject());

							try {

								DeptObject[] DeptInfos = null;

								DeptObject deptObject = (DeptObject) obj;
								// The category node lists top-level departments; any other
								// department lists its sub-departments.
								if (deptObject.getId().equals("root")) {
									DeptInfos = new RightManagementClientDelegate(
											LogonApplication
													.getUserEntityObject())
											.fetchDepartmentInfo();
								} else {
									DeptInfos = new RightManagementClientDelegate(
											LogonApplication
													.getUserEntityObject())
											.fetchDepartmentInfoByParentId(deptObject
													.getId());
								}

								// When the server returns no sub-departments, the department's
								// users are loaded as children instead; the category node gets
								// nothing.
								if (DeptInfos == null) {
									if (deptObject.getId().equals("root")) {
										return;
									}
									UserObject[] objs = del
											.getUserByDeptId(deptObject.getId());

									for (int i = 0; i < objs.length; i++) {

										treeModel.insertNodeInto(
												new VCIBaseTreeNode(objs[i]
														.getUserName(), objs[i]),
												selectNode, selectNode
														.getChildCount());

									}

								}

								// A null department array counts as zero, so the filter loop below
								// is skipped.
								int len = (DeptInfos == null) ? 0
										: DeptInfos.length;

								for (int i = 0; i < len; i++) {

									// Both top-level and sub-departments are shown only when their
									// id appears in departmentValue.
									if (departmentValue != null
											&& !"".equals(departmentValue)) {
										String[] departmentStr = departmentValue
												.split(",");

										for (String tmp : departmentStr) {
											if (tmp.equals(DeptInfos[i].getId())) {
												treeModel
														.insertNodeInto(
																new VCIBaseTreeNode(
																		DeptInfos[i]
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
								return;
							}

						}

					}

					@Override
					public void treeCollapsed(TreeExpansionEvent arg0) {
					}
				});

		// Shares the tree and its model with transmitTreeObject, which tracks the current node for
		// the listeners.
		this.transmitTreeObject.setTreeModel(treeModel);
		this.transmitTreeObject.setTree(rightManagementTree);
	}

	/**
	 * 功能说明：初始化界面
	 * 
	 */
	private void initUI() {
		// Widgets are laid out in a GridBagLayout on row 1: task label and list, person label and
		// tree, the arrow-button panel, and the picked list, left to right.
		this.setSize(780, 600);

		JPanel contentPanel = new JPanel();
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JPanel basePanel = new JPanel();
		basePanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(basePanel, BorderLayout.CENTER);

		JPanel panel_3 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		basePanel.add(panel_3, BorderLayout.SOUTH);

		commit = new JButton("提交");
		panel_3.add(commit);
		cancel = new JButton("关闭");
		panel_3.add(cancel);
		taskListModel = new DefaultListModel();
		rootNode = new VCIBaseTreeNode("人员组织", "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		resultListModel = new DefaultListModel();

		JPanel panel_4 = new JPanel();
		basePanel.add(panel_4, BorderLayout.CENTER);
		panel_4.setBorder(new TitledBorder(null, "流程", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[8];
		gbl_panel_5.rowHeights = new int[3];
		// Weights of 1.0 on the task list, tree and picked-list columns share extra width among
		// the three scroll panes; row 1 takes all extra height.
		gbl_panel_5.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 1.0,
				0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_5.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel_4.setLayout(gbl_panel_5);

		JLabel label_5 = new JLabel("任务列表");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.insets = new Insets(0, 0, 0, 5);
		gbc_label_5.gridx = 1;
		gbc_label_5.gridy = 1;
		panel_4.add(label_5, gbc_label_5);

		JScrollPane scrollPane_4 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_4 = new GridBagConstraints();
		gbc_scrollPane_4.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane_4.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_4.gridx = 2;
		gbc_scrollPane_4.gridy = 1;
		panel_4.add(scrollPane_4, gbc_scrollPane_4);

		taskList = new JList();
		taskList.setModel(this.taskListModel);
		scrollPane_4.setViewportView(taskList);

		JLabel userListLab = new JLabel("人员列表");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 0, 5);
		gbc_label_6.gridx = 3;
		gbc_label_6.gridy = 1;
		panel_4.add(userListLab, gbc_label_6);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 4;
		gbc_scrollPane.gridy = 1;
		panel_4.add(scrollPane, gbc_scrollPane);

		rightManagementTree = new VCIBaseTree(treeModel,
				new RightManagementTreeCellRenderer());
		scrollPane.setViewportView(rightManagementTree);

		JPanel panel_5 = new JPanel();

		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 0, 5);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 5;
		gbc_panel_3.gridy = 1;
		panel_4.add(panel_5, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 45, 0 };
		gbl_panel_3.rowHeights = new int[] { 23, 0, 0, 0, 0, 0 };
		gbl_panel_3.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		panel_5.setLayout(gbl_panel_3);

		JButton btnNewButton = new JButton(">>");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Picks cannot be stored without a task name to key them by.
				int index = taskList.getSelectedIndex();
				if (index == -1) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择任务！");
					return;
				}
				// true adds every selected tree row, or the current node when nothing is selected.
				addToUserListFromTreeNode(true);

				taskAndUserMap.put((String) taskList.getSelectedValue(),
						resultList);

				taskAndUserMap_1.put(
						(String) taskList.getSelectedValue(),
						tmpListModel);

				userList.setModel(resultListModel);
				userList.updateUI();
			}
		});
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		gbc_btnNewButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton.insets = new Insets(0, 0, 5, 0);
		gbc_btnNewButton.gridx = 0;
		gbc_btnNewButton.gridy = 2;
		panel_5.add(btnNewButton, gbc_btnNewButton);

		JButton btnNewButton_1 = new JButton("<<");
		// Removes every selected entry of the picked list.
		btnNewButton_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				removeUserFromUserList(true);
			}
		});
		GridBagConstraints gbc_btnNewButton_1 = new GridBagConstraints();
		gbc_btnNewButton_1.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnNewButton_1.gridx = 0;
		gbc_btnNewButton_1.gridy = 4;
		panel_5.add(btnNewButton_1, gbc_btnNewButton_1);

		JScrollPane scrollPane_5 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_5 = new GridBagConstraints();
		gbc_scrollPane_5.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_5.gridx = 6;
		gbc_scrollPane_5.gridy = 1;
		panel_4.add(scrollPane_5, gbc_scrollPane_5);

		userList = new JList();
		userList.setModel(resultListModel);
		scrollPane_5.setViewportView(userList);

	}

	/**
	 * 功能说明：居中到屏幕
	 * 
	 */
	private void centerToScreen() {
		// Clamps the dialog size to the screen before centering; e.g. a 780x600 dialog on a
		// 1920x1080 screen lands at (570, 240).
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension ownSize = this.getSize();
		if (ownSize.height > scrSize.height) {
			ownSize.height = scrSize.height;
		}
		if (ownSize.width > scrSize.width) {
			ownSize.width = scrSize.width;
		}
		this.setLocation((scrSize.width - ownSize.width) / 2,
				(scrSize.height - ownSize.height) / 2);
	}

	/**
	 * 功能说明：根据键值获得国际化内容
	 * 
	 * @param spCode
	 * @return
	 */
	private String getI18nString(String spCode) {
		// Prefixes the key with the fully qualified class name and a dot, so "title" is looked up
		// as "com.taltatro.client.workflow.task.ResetTaskUserByPlatformDialog.title".
		return ClientHelper.getI18nStringForWorkflow(
				(getClass().getName() + "." + spCode), getLocale());
	}

	private String getI18nStringByCode(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(spCode, getLocale());
	}

	/**
	 * 方法功能：初始化用户树并显示
	 * 
	 * @param rootNode
	 * @param puid
	 *            实例ID
	 */
	private void initUserTree(VCIBaseTreeNode rootNode, String puid) {
		// Loads the logged-in user's record into userInfo; on failure the category node is not
		// added.
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}

		// A placeholder user with id "root" marks the category node; the expansion listener and
		// the add logic treat that id as "not pickable".
		UserObject userObject = new UserObject();
		userObject.setId("root");
		VCIBaseTreeNode userRootNode = new VCIBaseTreeNode("用户", userObject);

		rootNode.add(userRootNode);

	}

	/**
	 * 方法功能：初始化角色树并显示
	 * 
	 * @param rootNode
	 * @param puid
	 *            实例ID
	 */
	private void initRoleTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}

		// Role placeholder with id "root"; its label comes from the localized
		// "rmip.stafforg.menu.role" key.
		RoleObject role = new RoleObject();
		role.setId("root");
		VCIBaseTreeNode roleRootNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.stafforg.menu.role",
						"RMIPFramework", getLocale()), role);

		rootNode.add(roleRootNode);
	}

	/**
	 * 方法功能：初始化部门树并显示
	 * 
	 * @param rootNode
	 * @param puid
	 *            实例ID
	 */
	private void initDepartTree(VCIBaseTreeNode rootNode, String puid) {
		String userName = LogonApplication.getUserEntityObject().getUserName();
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			return;
		}

		DeptObject DeptObject = new DeptObject();
		DeptObject.setId("root");
		// Department placeholder with id "root", labeled from the localized
		// "rmip.stafforg.menu.department" key.
		VCIBaseTreeNode deptRootNode = new VCIBaseTreeNode(LocaleDisplay
				.getI18nString("rmip.stafforg.menu.department",
						"RMIPFramework", getLocale()), DeptObject);

		rootNode.add(deptRootNode);
	}

	/**
	 * Appends the chosen tree nodes to resultListModel, tmpListModel and resultList, encoding each
	 * pick in resultList as "user:", "role:" or "department:" followed by its name.
	 */
	private void addToUserListFromTreeNode(boolean manyFlag) {
		List<VCIBaseTreeNode> node = new LinkedList<VCIBaseTreeNode>();// 获取树选中节点
		TreePath[] path = rightManagementTree.getSelectionPaths();

		// With manyFlag false, or with no selection, only transmitTreeObject's current node is
		// used.
		if (!manyFlag || path == null) {
			node.add(transmitTreeObject.getCurrentTreeNode());
		} else {
			for (TreePath p : path) {
				VCIBaseTreeNode n = (VCIBaseTreeNode) p.getLastPathComponent();
				node.add(n);
			}

		}

		for (VCIBaseTreeNode n : node) {

			// Skips a null current node; the placeholders with id "root" are skipped below.
			if (n == null) {
				continue;
			}

			Object obj = n.getObj();
			if (obj instanceof UserObject) {
				UserObject user = (UserObject) obj;
				if ("root".equals(user.getId())) {
					continue;
				}
				// A duplicate returns from the whole method, so any later selected nodes in this
				// pass are not added either.
				boolean flag = checkUserIdAdded(user);
				if (flag) {
					return;
				}
				resultListModel.addElement(obj);
				tmpListModel.addElement(obj);

				resultList.add("user:" + user.getUserName());
			}

			if (obj instanceof RoleObject) {
				RoleObject role = (RoleObject) obj;
				if ("root".equals(role.getId())) {
					continue;
				}
				boolean flag = checkRoleIdAdded(role);
				if (flag) {
					return;
				}
				resultListModel.addElement(obj);
				tmpListModel.addElement(obj);
				resultList.add("role:" + role.getName());
			}

			if (obj instanceof DeptObject) {
				DeptObject dept = (DeptObject) obj;
				if ("root".equals(dept.getId())) {
					continue;
				}
				boolean flag = checkDeptIdAdded(dept);
				if (flag) {
					return;
				}
				resultListModel.addElement(obj);
				tmpListModel.addElement(obj);
				resultList.add("department:" + dept.getName());
			}
		}

	}

	/**
	 * Reports whether a user with the same id is already in resultListModel; only UserObject
	 * entries are compared.
	 */
	private boolean checkUserIdAdded(UserObject obj) {
		boolean res = false;
		int size = resultListModel.getSize();
		for (int i = 0; i < size; i++) {
			// 是用户对象 根据id判断
			if (resultListModel.get(i) instanceof UserObject) {
				res = obj.getId().equals(
						((UserObject) resultListModel.get(i)).getId());
				if (res) {
					return res;
				}

			}

		}
		return res;
	}

	/**
	 * Removes the selected entries from resultListModel and the matching "kind:name" string from
	 * resultList; tmpListModel keeps the objects.
	 */
	private void removeUserFromUserList(boolean manyFlag) {
		Object[] users = userList.getSelectedValues();

		// With manyFlag false only the first selected entry is removed.
		if (!manyFlag) {
			users = new Object[1];
			users[0] = userList.getSelectedValue();
		}

		for (int i = 0; i < users.length; i++) {

			// Both removals delete the first equal element only.
			resultListModel.removeElement(users[i]);

			// resultList holds "kind:name" strings, so the entry is rebuilt from the list object
			// in the same format before removal.
			if (users[i] instanceof UserObject) {
				resultList.remove("user:" + ((UserObject) users[i]).getUserName());
			} else if (users[i] instanceof RoleObject) {
				resultList.remove("role:" + ((RoleObject) users[i]).getName());
			} else if (users[i] instanceof DeptObject) {
				resultList.remove("department:" + ((DeptObject) users[i]).getName());
			}

		}

	}

	/**
	 * Lists every task of the instance's deployment except the dialog's own task, then adds the
	 * three category nodes under rootNode.
	 */
	private void initTaskList() {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate();

		try {
			taskListModel.clear();

			String jbpmDeploymentId = del
					.getDeploymentIdByExecutionId(executionId);
			String[] activityNames = del.getAllTaskNames(jbpmDeploymentId);

			for (int i = 0; i < activityNames.length; i++) {
				// The task named by the constructor is left out of the list, so picks are only
				// made for the other tasks.
				if (activityNames[i].equals(taskName)) {
					continue;
				}
				taskListModel.addElement(activityNames[i]);
			}

			// With no other tasks, the tree stays with only its root node.
			if (taskListModel.size() > 0) {
				this.initUserTree(rootNode, "root");
				this.initRoleTree(rootNode, "root");
				this.initDepartTree(rootNode, "root");
			}

		} catch (VciException e) {
			e.printStackTrace();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares ids against RoleObject entries; for every other entry it compares the role's name
	 * with the entry by String.equals, which only matches an equal String.
	 */
	private boolean checkRoleIdAdded(RoleObject obj) {
		boolean res = false;
		int size = resultListModel.getSize();
		for (int i = 0; i < size; i++) {
			// 是角色对象 根据id判断
			if (resultListModel.get(i) instanceof RoleObject) {
				res = obj.getId().equals(
						((RoleObject) resultListModel.get(i)).getId());
				if (res) {
					return res;
				}

				// 其他
			} else {
				res = obj.getName().equals(resultListModel.get(i));
				if (res) {
					return res;
				}
			}

		}
		return res;
	}

	/**
	 * Same check for departments: ids for DeptObject entries, the department name with
	 * String.equals for all others.
	 */
	private boolean checkDeptIdAdded(DeptObject obj) {
		boolean res = false;
		int size = resultListModel.getSize();
		for (int i = 0; i < size; i++) {
			// 是部门对象 根据id判断
			if (resultListModel.get(i) instanceof DeptObject) {
				res = obj.getId().equals(
						((DeptObject) resultListModel.get(i)).getId());
				if (res) {
					return res;
				}

				// 其他
			} else {
				res = obj.getName().equals(resultListModel.get(i));
				if (res) {
					return res;
				}
			}

		}
		return res;
	}
}
