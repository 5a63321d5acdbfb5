/*
 * Builds the candidate panel of a workflow editor, where chosen members, roles and departments sit
 * in three lists and radio buttons pick which one the shared scroll pane shows. The
 * "workflow.UserDialog" property sets the mode: when it is null or empty, the built-in
 * UserSelectionDialog edits object lists; otherwise the class it names is built by reflection and
 * its string result, read from the inherited interFaceResult, becomes member entries tracked in
 * the inherited userNameList. The setSelected methods load comma-joined names or ids and fetch
 * objects through the rights delegate, and the getSelected methods read names and ids back out of
 * the models. radioChoseFlag is shared by the radio listeners, controlBtn and delete, so deletion
 * always acts on the list being shown.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.resource.CommonProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * 用户组件类，人员选择区域
 */
public class RMUserComponent extends UserPanel {

	private static final long serialVersionUID = -990618910839831914L;

	private JPanel userComponent; // 用户组件JPanel

	private JList list; // 设置让用户选择的JList

	private DefaultListModel listModel; // 设置被使用的JList的model

	private JList userList; // 用户列表的JList

	private JList roleList; // 角色列表的JList

	private JList deptList; // 部门列表的JList

	private DefaultListModel userListModel; // 人员列表model

	private DefaultListModel roleListModel; // 角色列表model

	private DefaultListModel deptListModel; // 部门列表model

	/**
	 * Kept in step with the member model: handed to the built-in dialog as its opening selection
	 * and rebuilt after each add or delete.
	 */
	private List<UserObject> userObjs = new ArrayList<>(); // 用户对象

	private List<RoleObject> roleObjs = new ArrayList<>(); // 角色对象

	private List<DeptObject> deptObjs = new ArrayList<>(); // 部门对象

	private JButton btnNewButton; // 添加按钮

	private JButton btnNewButton_1; // 删除按钮

	private JTextArea custText = new JTextArea(); // 自定义列表

	JScrollPane scrollPane = new JScrollPane(); // 滚动条

	/**
	 * One of "user", "role", "depart" or "cust"; the radio listeners write it, and delete and
	 * controlBtn read it.
	 */
	private String radioChoseFlag = "user";

	/**
	 * Set by getUserComponent(CustomEditPanel) and placed in the scroll pane when the custom-rule
	 * radio is picked.
	 */
	private CustomEditPanel customUserPanel; // 自定义组件

	/**
	 * 构造器,添加页面组件
	 *
	 */
	public RMUserComponent() {
		this.setLayout(new BorderLayout(0, 0));
		userComponent = new JPanel();
		add(userComponent);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		userComponent.setLayout(gbl_panel_3);
		userComponent.setBorder(new TitledBorder("候选人"));

		// 单选按钮
		JPanel userListPanel = new JPanel();
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		userListPanel.setLayout(new BorderLayout());
		JRadioButton userRadioBtn = new JRadioButton("成员");
		JRadioButton roleRadioBtn = new JRadioButton("角色");
		JRadioButton depRadioBtn = new JRadioButton("部门");
		JRadioButton custRadioBtn = new JRadioButton("自定义用户规则");
		listModel = new DefaultListModel();
		list = new JList(listModel);
		scrollPane.setViewportView(list);
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		userComponent.add(panel, gbc_panel);
		panel.setLayout(new BorderLayout(0, 0));

		// Holds the add and delete buttons in a vertical box at the west edge of the column-1
		// cell, beside the list panel.
		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.WEST);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));

		btnNewButton = new JButton("添加");
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				add();
			}
		});
		panel_1.add(btnNewButton);
		btnNewButton_1 = new JButton("删除");
		btnNewButton_1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				delete();
			}
		});
		panel_1.add(btnNewButton_1);

		ButtonGroup bg = new ButtonGroup();
		bg.add(userRadioBtn);
		bg.add(roleRadioBtn);
		bg.add(depRadioBtn);
		bg.add(custRadioBtn);
		userRadioBtn.setSelected(true);
		radioPanel.add(userRadioBtn);

		// Role, department and custom-rule radios appear only when no custom dialog class is
		// configured; otherwise only members can be picked.
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		if (userDialogControl == null || "".equals(userDialogControl)) {
			radioPanel.add(roleRadioBtn);
			radioPanel.add(depRadioBtn);
			radioPanel.add(custRadioBtn);
		}
		// Each list radio swaps the scroll pane's view to its own list and records the flag, so a
		// later delete removes from the list the user is looking at.
		userRadioBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				radioChoseFlag = "user";
				scrollPane.setViewportView(userList);
				controlBtn(radioChoseFlag);
			}
		});
		roleRadioBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				radioChoseFlag = "role";
				scrollPane.setViewportView(roleList);
				controlBtn(radioChoseFlag);
			}
		});
		depRadioBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				radioChoseFlag = "depart";
				scrollPane.setViewportView(deptList);
				controlBtn(radioChoseFlag);
			}
		});
		custRadioBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				radioChoseFlag = "cust";
				// Unlike the other radios this adds the panel to the viewport instead of setting
				// the view, and controlBtn then disables add and delete.
				scrollPane.getViewport().add(customUserPanel);
				controlBtn(radioChoseFlag);
			}
		});
		userListPanel.add(radioPanel, BorderLayout.NORTH);
		userListPanel.add(scrollPane, BorderLayout.CENTER);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();

		// With both weights at 1.0 the list panel in column 0 takes all spare space, while the
		// button column gets none.
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.anchor = GridBagConstraints.CENTER;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		userComponent.add(userListPanel, gbc_scrollPane);

		// These models and lists are the ones every later method reads and writes.
		listModel = new DefaultListModel();
		list = new JList(listModel);
		userListModel = new DefaultListModel();
		roleListModel = new DefaultListModel();
		deptListModel = new DefaultListModel();
		userList = new JList(userListModel);
		roleList = new JList(roleListModel);
		deptList = new JList(deptListModel);
		// The member list is shown first, matching the radio selected by default.
		scrollPane.setViewportView(userList);

	}

	/**
	 * 根据单选按钮选择状态控制"添加"和"删除"按钮可用不可用
	 */
	private void controlBtn(String choseFlag) {
		// Add and delete only act on the three lists, so they are off while the custom-rule panel
		// is shown.
		if ("cust".equals(choseFlag)) {
			btnNewButton.setEnabled(false);
			btnNewButton_1.setEnabled(false);
		} else {
			btnNewButton.setEnabled(true);
			btnNewButton_1.setEnabled(true);
		}
	}

	/**
	 * 触发事件，用户添加
	 */
	private void add() {

		// The mode is read from the property on every call, so a change to it takes effect on the
		// next click.
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		VCIJDialog userSelectionDialog;
		if (userDialogControl == null || "".equals(userDialogControl)) {
			userSelectionDialog = new UserSelectionDialog();
			userSelectionDialog.setLocationRelativeTo(null);
			((UserSelectionDialog) userSelectionDialog).setUserObjectlist(userObjs);
			((UserSelectionDialog) userSelectionDialog).setRoleObjectlist(roleObjs);
			((UserSelectionDialog) userSelectionDialog).setDeptObjectlist(deptObjs);
			userSelectionDialog.setVisible(true);
			// Cancel leaves all three models and object lists as they were.
			if (userSelectionDialog.getDialogResult() == VCIJDialog.DialogResult.CANCEL) {
				return;
			}
			List<UserObject> userObjectlist = ((UserSelectionDialog) userSelectionDialog).getUserObjectlist();
			List<RoleObject> roleObjectlist = ((UserSelectionDialog) userSelectionDialog).getRoleObjectlist();
			List<DeptObject> deptObjectlist = ((UserSelectionDialog) userSelectionDialog).getDeptObjectlist();
			// On OK the dialog's lists replace the panel's contents rather than adding to them;
			// the contains check drops repeats by equals, so a result [A, B, A] shows A and B.
			userListModel.removeAllElements();
			roleListModel.removeAllElements();
			deptListModel.removeAllElements();
			userObjs = userObjectlist;
			roleObjs = roleObjectlist;
			deptObjs = deptObjectlist;
			if (userObjectlist != null) {
				for (UserObject userObject : userObjectlist) {
					if (!userListModel.contains(userObject)) {
						userListModel.addElement(userObject);
					}
				}
			}
			if (roleObjectlist != null) {
				for (RoleObject roleObject : roleObjectlist) {
					if (!roleListModel.contains(roleObject)) {
						roleListModel.addElement(roleObject);
					}
				}
			}
			if (deptObjectlist != null) {
				for (DeptObject deptObject : deptObjectlist) {
					if (!deptListModel.contains(deptObject)) {
						deptListModel.addElement(deptObject);
					}
				}
			}
		} else {
			try {
				Class<?> cls = Class.forName(userDialogControl);
				// The configured class must be a CustomUserDialog with a public constructor taking
				// a UserPanel; interFaceResult is read as soon as setVisible returns.
				CustomUserDialog res = (CustomUserDialog) cls.getConstructor(UserPanel.class).newInstance(this);
				res.setLocationRelativeTo(null);
				res.setVisible(true);

				// A result equal to any full string already in userNameList is refused with a
				// message and nothing is added.
				if (interFaceResult != null && !"".equals(interFaceResult)) {
					for (int i = 0; i < userNameList.size(); i++) {
						String name = userNameList.get(i);
						if (interFaceResult.equals(name)) {
							VCIOptionPane.showMessage(LogonApplication.frame, "名称重复，请重新选择！");
							return;
						}
					}
					// The full string goes into userNameList but the list shows only the part
					// before the first colon, so "u1:42" is displayed as "u1" and returned whole
					// by getSelectedUsers.
					if (interFaceResult.contains(":")) {
						userNameList.add(interFaceResult);
						userListModel.addElement(interFaceResult.split(":")[0]);
					} else {
						userNameList.add(interFaceResult);
						userListModel.addElement(interFaceResult);
					}
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 触发事件，表格删除事件
	 */
	private void delete() {
		// All three selections are read, but only the one matching radioChoseFlag is used.
		int userIndex = userList.getSelectedIndex();
		int roleIndex = roleList.getSelectedIndex();
		int deptIndex = deptList.getSelectedIndex();
		if (radioChoseFlag.equals("user")) {
			if (userIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
			} else {
				// userNameList rows line up with the member model rows, so the same index is
				// removed from both.
				if (userNameList != null && userNameList.size() > 0) {
					userNameList.remove(userIndex);
				}
				userListModel.remove(userIndex);
				// Selection moves to the row above; removing row 0 gives index -1, which clears
				// the selection.
				userList.setSelectedIndex(userIndex - 1);
				userList.setModel(userListModel);
				userList.updateUI();
				// userObjs is rebuilt from what remains: in built-in mode each element is cast to
				// UserObject, in custom mode the display strings are copied into a raw list.
				List list = new ArrayList();
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				if (userDialogControl == null || "".equals(userDialogControl)) {
					for (int i = 0; i < userListModel.getSize(); i++) {
						list.add((UserObject) userListModel.getElementAt(i));
					}

				} else {
					for (int i = 0; i < userListModel.getSize(); i++) {
						list.add(userListModel.getElementAt(i));
					}
				}
				userObjs = list;
			}

		}

		if (radioChoseFlag.equals("role")) {
			if (roleIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
			} else {
				// Same steps as for members: remove, move selection up, rebuild roleObjs from the
				// model.
				roleListModel.remove(roleIndex);
				roleList.setSelectedIndex(roleIndex - 1);
				roleList.updateUI();
				List<RoleObject> list = new ArrayList<>();
				for (int i = 0; i < roleListModel.getSize(); i++) {

					list.add((RoleObject) roleListModel.getElementAt(i));
				}
				roleObjs = list;
			}

		}
		if (radioChoseFlag.equals("depart")) {
			if (deptIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
			} else {
				// Same steps again for departments, rebuilding deptObjs.
				deptListModel.remove(deptIndex);
				deptList.setSelectedIndex(deptIndex - 1);
				deptList.updateUI();
				List<DeptObject> list = new ArrayList<>();
				for (int i = 0; i < deptListModel.getSize(); i++) {
					list.add((DeptObject) deptListModel.getElementAt(i));
				}
				deptObjs = list;
			}

		}
	}

	/**
	 * 添加人员
	 */
	@SuppressWarnings("unchecked")
	private void selectUser() {
		
		// Results are appended to listModel without clearing it, skipping objects already there;
		// in custom mode the reflected class is built with a RMUserComponent constructor argument
		// instead of UserPanel.
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		VCIJDialog userSelectionDialog;
		if (userDialogControl == null || "".equals(userDialogControl)) {
			userSelectionDialog = new UserSelectionDialog();
			userSelectionDialog.setLocationRelativeTo(null);
			userSelectionDialog.setVisible(true);
			List<UserObject> userObjectlist = ((UserSelectionDialog) userSelectionDialog).getUserObjectlist();
			if (userObjectlist != null) {
				for (UserObject userObject : userObjectlist) {
					if (!listModel.contains(userObject)) {
						listModel.addElement(userObject);
					}
				}
			}
		} else {
			try {
				Class<?> cls = Class.forName(userDialogControl);
				CustomUserDialog res = (CustomUserDialog) cls.getConstructor(RMUserComponent.class).newInstance(this);
				res.setLocationRelativeTo(null);
				res.setVisible(true);

				if (interFaceResult != null && !"".equals(interFaceResult)) {
					listModel.addElement(interFaceResult);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	public JComponent getUserComponent() {
		return userComponent;
	}

	@Override
	public List<String> getSelectedUsers() {
		// In custom-dialog mode userNameList holds every entry, "name:extra" entries kept whole,
		// and is returned in place of the displayed names.
		if (userNameList != null && userNameList.size() > 0) {
			return userNameList;
		}

		// Otherwise names come from the model: String entries as they are, UserObject entries by
		// user name, anything else skipped.
		List<String> list = new ArrayList<>();
		int size = userListModel.size();
		for (int i = 0; i < size; i++) {
			Object elementAt = userListModel.getElementAt(i);
			if (elementAt instanceof String) {
				list.add((String) elementAt);
			} else if (elementAt instanceof UserObject) {
				UserObject userObject = (UserObject) elementAt;
				list.add(userObject.getUserName());
			}
		}
		return list;
	}

	/**
	 * 
	 * @param customUserPanel
	 * @return UserComponent
	 */
	@Override
	public JComponent getUserComponent(CustomEditPanel customUserPanel) {
		// The custom-rule radio shows whatever panel was stored here.
		this.customUserPanel = customUserPanel;
		return userComponent;
	}

	@Override
	public List<String> getSelectedRoles() {
		List<String> list = new ArrayList<>();
		int rolesize = roleListModel.size();
		for (int i = 0; i < rolesize; i++) {

			// Each element is cast to RoleObject, and the role id, not its name, is returned.
			RoleObject roleObject = (RoleObject) roleListModel.getElementAt(i);

			list.add(roleObject.getId());
		}
		return list;
	}

	@Override
	public List<String> getSelectedDepts() {
		List<String> list = new ArrayList<>();
		int deptsize = deptListModel.size();
		for (int i = 0; i < deptsize; i++) {
			// Like roles, department ids are returned, so setSelectedDepts can feed them back to
			// the lookup.
			DeptObject deptObject = (DeptObject) deptListModel.getElementAt(i);
			list.add(deptObject.getId());
		}
		return list;
	}

	/**
	 * Created with the logged-on user's entity when the panel is built; the setSelected methods
	 * use it to fetch users, roles and departments.
	 */
	RightManagementClientDelegate rmgrDel = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());

	/**
	 * 给候选人框增加人员
	 *
	 * @param users
	 */
	@Override
	public void setSelectedUsers(List<String> users) {
		// Member model, userNameList and userObjs are all cleared first, so the call replaces the
		// current members.
		userListModel.removeAllElements();
		userNameList.clear();
		userObjs.clear();
		try {
			// Only the first element is read, as a comma-joined string: "u1,#CURRENTUSER#" yields
			// a looked-up u1 and the current-user placeholder; an empty list throws
			// IndexOutOfBoundsException, which this catch does not cover, after the lists are
			// already cleared.
			String[] userNames = (users.get(0)).split(",");
			for (int k = 0; k < userNames.length; k++) {
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				if (userDialogControl == null || "".equals(userDialogControl)) {
					// In built-in mode blank tokens are skipped and each other token becomes a
					// UserObject.
					if (!"".equals(userNames[k].trim())) {
						UserObject userObj = new UserObject();
						// This token becomes a placeholder object with id "currentUser" and is not
						// looked up.
						if ("#CURRENTUSER#".equals(userNames[k])) {
							userObj.setId("currentUser");
							userObj.setTrueName("当前登录用户");
							userObj.setUserName("#CURRENTUSER#");
						} else {
							userObj = rmgrDel.fetchUserInfoByName(userNames[k]);
						}

						userListModel.addElement(userObj);
						userObjs.add(userObj);
					}

				} else {
					// In custom mode every token is kept whole in userNameList and shown up to its
					// first colon, matching what add does.
					if (userNames[k].contains(":")) {
						userNameList.add(userNames[k]);
						userListModel.addElement(userNames[k].split(":")[0]);
					} else {
						userNameList.add(userNames[k]);
						userListModel.addElement(userNames[k]);
					}
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给角色框添加角色
	 *
	 * @param roles
	 */
	@Override
	public void setSelectedRoles(List<String> roles) {
		roleListModel.removeAllElements();
		roleObjs.clear();
		try {
			// Tokens are role ids, looked up one by one; empty tokens such as the one between ",,"
			// are skipped.
			String[] roleNames = (roles.get(0)).split(",");
			for (int k = 0; k < roleNames.length; k++) {
				if (!"".equals(roleNames[k])) {
					RoleObject roleObj = rmgrDel.fetchRoleInfoById(roleNames[k]);
					roleListModel.addElement(roleObj);
					roleObjs.add(roleObj);
				}
			}
		} catch (VciException e) {
			// Unlike users and departments, a role lookup failure is shown to the user as an error
			// dialog.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		
	}

	/**
	 * 给部门框添加部门
	 *
	 * @param depts
	 */
	@Override
	public void setSelectedDepts(List<String> depts) {
		deptListModel.removeAllElements();
		deptObjs.clear();
		try {
			// Tokens are department ids, with empty ones skipped and failures printed.
			String[] deptNames = (depts.get(0)).split(",");
			for (int k = 0; k < deptNames.length; k++) {
				if (!"".equals(deptNames[k])) {
					DeptObject deptObj = rmgrDel.fetchDepartmentInfoById(deptNames[k]);
					deptListModel.addElement(deptObj);
					deptObjs.add(deptObj);
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getSelectedCust() {
		// The text is trimmed, so a value that is only spaces comes back as an empty string.
		return custText.getText().trim();
	}

	@Override
	public void setSelectedCust(String cust) {
		custText.setText(cust);
	}

	/**
	 * These five getters return null and the five setters below ignore their argument; this panel
	 * handles only members, roles, departments and the custom text.
	 */
	@Override
	public List<String> getSelectedUserDepartment() {

		return null;
	}

	@Override
	public List<String> getSelectedUserRole() {

		return null;
	}

	@Override
	public List<String> getSelectedUserOrg() {

		return null;
	}

	@Override
	public List<String> getSelectedUserLine() {

		return null;
	}

	@Override
	public List<String> getSelectedDeptAddUser() {

		return null;
	}

	@Override
	public void setSelectedUserDepartment(List<String> users) {

	}

	@Override
	public void setSelectedUserRole(List<String> users) {

	}

	@Override
	public void setSelectedUserDept(List<String> users) {

	}

	@Override
	public void setSelectedUserLine(List<String> users) {

	}

	@Override
	public void setSelectedDeptAndUser(List<String> users) {

	}
}
