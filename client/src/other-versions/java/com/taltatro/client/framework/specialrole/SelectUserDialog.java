/*
 * A modal dialog for choosing the members of one role, with users outside the role in a left list
 * and current members in a right list. Building the panel loads the role's current members from
 * the server first, so that initUser can then load every eligible user and leave those members
 * out. The ">>" and "<<" buttons move users between the two list models, and the query button
 * reloads and filters the left list. Confirming sends the ids in the right list, with the role id,
 * to saveRight, and the dialog closes only if that call succeeds.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRenderForRightRole;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 描述：为角色选择成员的对话框
 * 
 */
public class SelectUserDialog extends BaseJDialog {

	/**
	 * version infomation.
	 */
	private static final long serialVersionUID = 1L;
	/** 初始化确定和取消按钮 */
	private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework",
			this.getLocale()));
	private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework",
			this.getLocale()));
	/**
	 * Left list of candidates; its model is replaced on every reload or query, so code reads it
	 * through getModel each time.
	 */
	private JList allUserList = new JList();
	/**
	 * Right list of members; its model holds exactly what conformCreate will send.
	 */
	private JList choosedUserList = new JList();
	/**
	 * Session user; this user is never offered as a candidate and cannot be moved out of the
	 * member list.
	 */
	private UserObject logonUserInfo = (UserObject) LogonApplication.getUserObject();
	private RoleObject rightRoleObj;
	/**
	 * Server access shared by the loading, lookup and filtering methods.
	 */
	private RightManagementClientDelegate _RMCDelegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	/**
	 * Filter text read by the query button; it is a field because the query listener needs it.
	 */
	private JTextField searceText = new JTextField();

	/**
	 * Expects a role with a usable id, because building the panel fetches that role's members
	 * right away.
	 */
	public SelectUserDialog(RoleObject roleObj) {
		super(LogonApplication.frame);
		this.rightRoleObj = roleObj;
		this.setModal(true);
		init();
	}


	private void init() {

		JLabel titleLabel = new JLabel();
		titleLabel.setText("角色添加成员");
		titleLabel.setIcon(new BundleImage().createImageIcon("role.png"));
		
		// create bottom componet
		JPanel bottomPanel = new JPanel();
		conformBut.setPreferredSize(new Dimension(50, 25));
		bottomPanel.add(conformBut);
		cancelBut.setPreferredSize(new Dimension(50, 25));
		bottomPanel.add(cancelBut);

		// create center componet
		JPanel contentPanel = this.initCenterContentPanel();

		// Must follow initCenterContentPanel, which loads the member list that initUser uses to
		// leave current members out of the candidates.
		initUser();

		// The two empty text fields only pad the content panel above and below; their preferred
		// height is 2 pixels.
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		jTextField1.setPreferredSize(new Dimension(63, 2));
		jTextField2.setPreferredSize(new Dimension(63, 2));
		midPanel.add(jTextField1, BorderLayout.NORTH);
		midPanel.add(jTextField2, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);
	
		this.setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
	
		initDialogSize(600,450);
	}

	/**
	 * Builds the two lists, the search row and the move buttons, loads the role's current members,
	 * and wires every button including confirm and cancel.
	 */
	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		// With no layout manager, every child must be given its bounds explicitly or it will not
		// be shown.
		contentPanel.setLayout(null);
		JScrollPane jspAllRole = new JScrollPane();
		jspAllRole.getViewport().add(allUserList);
		JLabel searchName = new JLabel("角色人员");
		JButton queryBtn = new JButton("查询");
		searchName.setBounds(new Rectangle(100, 10, 90, 26));
		searceText.setBounds(new Rectangle(160, 10, 180, 26));
		queryBtn.setBounds(new Rectangle(370, 10, 60,26));
		queryBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
				String queryStr = searceText.getText().trim();
				// The old model is emptied, then initUser installs a fresh unfiltered model; an
				// empty query stops there and shows the full list.
				allListModel.removeAllElements();
				initUser();
				if (!"".equals(queryStr)) {
					int size = allUserList.getModel().getSize();
					allListModel = new DefaultListModel();
					for (int i = 0; i < size; i++) {
						UserObject rol = (UserObject) allUserList.getModel().getElementAt(i);
						// Keeps users whose true name or user name contains the text. For example,
						// "li" matches a user name "lihua" but not "Lee", because contains is
						// case-sensitive.
						if (rol.getTrueName().contains(queryStr) || rol.getUserName().contains(queryStr)) {
							allListModel.addElement(rol);
						}
					}
					allUserList.setModel(allListModel);
				}
				
			}
		});
		contentPanel.add(searchName);
		contentPanel.add(searceText);
		contentPanel.add(queryBtn);
		jspAllRole.setPreferredSize(new Dimension(250, 300));
		jspAllRole.setBounds(new Rectangle(10, 50, 250, 300));
		jspAllRole.setBorder(new TitledBorder("角色外成员"));
		allUserList.setCellRenderer(new ListLabelCellRenderForRightRole());

		JScrollPane jspChooseRole = new JScrollPane();
		jspChooseRole.getViewport().add(choosedUserList);
		jspChooseRole.setPreferredSize(new Dimension(250, 300));
		jspChooseRole.setBounds(new Rectangle(330, 50, 250,300));
		jspChooseRole.setBorder(new TitledBorder("角色内成员"));
		choosedUserList.setCellRenderer(new ListLabelCellRenderForRightRole());

		DefaultListModel selectListModel = new DefaultListModel();

		String roleId = rightRoleObj.getId();
		int userType = this.logonUserInfo.getUserType();
		UserObject[] selectUserObjs = null;
		try {
			// Loads the role's current members, filtered by the session user's type, into the
			// right-hand model.
			selectUserObjs = this._RMCDelegate.fetchUserInfoByRoleId(roleId, userType);
			if (selectUserObjs.length != 0) {
				for (int i = 0; i < selectUserObjs.length; i++) {
					selectListModel.addElement(selectUserObjs[i]);
				}
			}
		} catch (VCIException e1) {
			// On failure the error is shown and the right list stays empty, so confirming would
			// send an empty id list.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
		}
		choosedUserList.setModel(selectListModel);

		JButton addButton = new JButton(">>");
		addButton.setBounds(270, 100, 50, 25);
		JButton removeButton = new JButton("<<");
		removeButton.setBounds(270, 250, 50, 25);
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addButton_actionPerformed();
			}
		});

		removeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeButton_actionPerformed();
			}
		});

		conformBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				conformCreate();
			}
		});

		cancelBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancelCreate();
			}
		});
		contentPanel.add(jspChooseRole);
		contentPanel.add(jspAllRole);
		contentPanel.add(addButton);
		contentPanel.add(removeButton);
		return contentPanel;
	}

	/**
	 * Rebuilds the candidate list from all users fetched from the server and installs it as a new
	 * model, so earlier moves into the left list are replaced by the server's view.
	 */
	private void initUser() {
		UserObject[] userInfo = null;
		try {
			userInfo = this._RMCDelegate.fetchUserInfo();
			List<String> lstThreeRoleUserID = new ArrayList<String>();
			// For the three administrator roles (system, security, audit), users who already hold
			// any one of them are also excluded.
			Boolean isThreeRole = isThreeRole(this.rightRoleObj.getId());
			if (isThreeRole) {
				getRoleUserIDs("系统管理员", lstThreeRoleUserID);
				getRoleUserIDs("安全管理员", lstThreeRoleUserID);
				getRoleUserIDs("审计管理员", lstThreeRoleUserID);
			}
			
			int length = userInfo.length;
			DefaultListModel alllistModel = new DefaultListModel();
			DefaultListModel selectlistModel = (DefaultListModel) this.choosedUserList.getModel();
			int selectLenth = selectlistModel.getSize();
			// A user is skipped when their type is below 2, their status is 1, they are the
			// session user, or the administrator-role exclusion applies.
			for (int i = 0; i < length; i++) {
				// 不能选择三个角色
				if (userInfo[i].getUserType() < 2 || userInfo[i].getStatus()==1|| userInfo[i].getId().equalsIgnoreCase(logonUserInfo.getId()) 
						|| (isThreeRole && lstThreeRoleUserID.contains(userInfo[i].getId()))){
					continue;
				}
				// Users already in the member list are not offered again; this is a linear scan of
				// the right model for each user.
				boolean hasSelect = false;
				for (int j = 0; j < selectLenth; j++) {
					UserObject selectUserInfo = (UserObject) selectlistModel.get(j);
					if (selectUserInfo.getId().equals(userInfo[i].getId())) {
						hasSelect = true;
						break;
					}
				}
				if (!hasSelect) {
					alllistModel.addElement(userInfo[i]);
				}
			}
			this.allUserList.setModel(alllistModel);
		} catch (VCIException e) {
			// On failure the previous candidate model is kept, apart from the contents the query
			// listener has already cleared.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	/**
	 * Appends to the given list the ids of every user in the role with that name; duplicates
	 * across roles are kept.
	 */
	private void getRoleUserIDs(String roleName, List<String> lstId) {
		try {
			RoleObject role = this._RMCDelegate.fetchRoleByName(roleName);
			UserObject[] users = this._RMCDelegate.fetchUsersByRoleId(role.getId());
			for (UserObject user : users) {
				lstId.add(user.getId());
			}
		} catch (VCIException e) {

			// Failures are only printed, so the exclusion list may be partial without the user
			// being told.
			e.printStackTrace();
		}

	}

	/**
	 * True only when the role's name is one of the three administrator names, compared ignoring
	 * case; a lookup failure shows an error and yields false.
	 */
	private Boolean isThreeRole(String roleId) {
		RoleObject role;
		try {
			role = this._RMCDelegate.fetchRoleInfoById(roleId);
			String sRole = role.getName();
			if (sRole.equalsIgnoreCase("系统管理员") || sRole.equalsIgnoreCase("安全管理员") || sRole.equalsIgnoreCase("审计管理员")) {
				return true;
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		return false;
	}

	/**
	 * True when any of the user's roles has one of the three administrator names; a lookup failure
	 * shows an error and yields false.
	 */
	private Boolean hasThreeRole(UserObject user) {
		try {
			RoleObject[] roles = this._RMCDelegate.fetchRoleInfoByUserId(user.getId());
			for (RoleObject role : roles) {
				String sRole = role.getName();
				if (sRole.equalsIgnoreCase("系统管理员") || sRole.equalsIgnoreCase("安全管理员") 
						|| sRole.equalsIgnoreCase("审计管理员") ) {
					return true;
				}
			}
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return false;
		}
		return false;
	}

	/**
	 * Moves the selected candidates to the member list, but refuses the whole move if any of them
	 * is already a member.
	 */
	private void addButton_actionPerformed() {
		Object[] objs = (Object[]) this.allUserList.getSelectedValues();
		if (objs != null && objs.length != 0) {
			int len = objs.length;
			UserObject addUserInfo[] = new UserObject[len];
			for (int i = 0; i < len; i++) {
				addUserInfo[i] = (UserObject) objs[i];
			}
			DefaultListModel selectListModel = (DefaultListModel) this.choosedUserList.getModel();
			DefaultListModel allListModel = (DefaultListModel) this.allUserList.getModel();
			int size = selectListModel.getSize();
			for (int i = 0; i < size; i++) {
				UserObject entity = (UserObject) selectListModel.getElementAt(i);
				for (int j = 0; j < len; j++) {
					if (entity.getId().equals(addUserInfo[j].getId())) {
						VCIOptionPane.showMessageDialog(this, "要增加的成员已经存在，请重新选择!");
						return;
					}
				}
			}
			// Each user is added on the right and removed from the left by equals, so the two
			// models stay disjoint.
			for (int i = 0; i < len; i++) {
				selectListModel.addElement(addUserInfo[i]);
				allListModel.removeElement(addUserInfo[i]);
			}
		} else {
			VCIOptionPane.showMessageDialog(this, "请选择要增加的成员!");
		}
	}

	/**
	 * Moves the selected members back to the candidate list, silently leaving the session user in
	 * place. For example, selecting A and the session user moves only A.
	 */
	private void removeButton_actionPerformed() {
		Object[] objs = (Object[]) this.choosedUserList.getSelectedValues();
		if (objs != null && objs.length != 0) {
			int len = objs.length;
			List<UserObject> deleteUser = new ArrayList<UserObject>();
			for (int i = 0; i < len; i++) {
				UserObject user = (UserObject) objs[i];
				// 当前登录用户不能被移除
				if (!user.getId().equals(logonUserInfo.getId())) {
					deleteUser.add(user);
				}
			}
			// If only the session user was selected, len is 0 and nothing moves, with no message.
			len = deleteUser.size();
			DefaultListModel listModel = (DefaultListModel) this.choosedUserList
					.getModel();
			DefaultListModel allListModel = (DefaultListModel) this.allUserList
					.getModel();
			for (int i = 0; i < listModel.size(); i++) {
				
				UserObject entity = (UserObject) listModel.getElementAt(i);
				for (int j = 0; j < len; j++) {
					if (entity.getId().equals(deleteUser.get(j).getId())) {
						listModel.removeElement(entity);
						allListModel.addElement(entity);
					    // Removing an element shifts the later ones down, so the index steps back
					    // to look again at the same position.
					    i = i - 1;
						break;						
					}
				}

			}
		} else {
			VCIOptionPane.showMessageDialog(this, "请选择要移除的成员!");
		}
	}


	/**
	 * Snapshot of the member list in display order, as an array of the same size.
	 */
	public UserObject[] getSelectedUserObj() {
		DefaultListModel listModel = (DefaultListModel) choosedUserList
				.getModel();
		int size = listModel.size();
		UserObject[] userInfo = new UserObject[size];
		for (int i = 0; i < size; i++) {
			userInfo[i] = (UserObject) listModel.get(i);
		}
		return userInfo;
	}

	/**
	 * Sends every member currently listed, not only the changes, together with the role id.
	 */
	public void conformCreate() {
		String roleId = this.rightRoleObj.getId();
		UserObject[] selectedUserObj = this.getSelectedUserObj();
		String[] userIds = new String[selectedUserObj.length];
		for (int i = 0; i < selectedUserObj.length; i++) {
			userIds[i] = selectedUserObj[i].getId();
		}
		try {
			RightManagementClientDelegate _delegate = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject());
			_delegate.saveRight(roleId, userIds);
		} catch (VCIException e1) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
			// On failure the dialog stays open so the user can retry or cancel.
			return;
		}

		this.dispose();
	}

	public void cancelCreate() {
		this.dispose();
	}
}
