/*
 * Handles the user dialog's confirm button and does one of three jobs, picked by the type string
 * given at construction: add a user and put it into the table panel's role, update the edited
 * user, or delete the users selected in the dialog's tree. Add and edit follow the same path. They
 * fetch the logged-on user's record into logonUserInfo, run check() on the dialog fields, which
 * ends with a server-side name uniqueness test, build a UserObject with getUserInfo(), and send it
 * through RightManagementClientDelegate. They then close the dialog and reload the table. Each
 * failure shows a message and returns with the dialog still open.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.TransmitMethod;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class UserActionListener extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Dialog whose fields are read and which is disposed after a successful add or edit; the
	 * delete path reads its tree instead.
	 */
	private UserDialog panel = null;

	private UserTablePanel userTablePanel = null;

	/**
	 * Picks the branch in actionPerformed by exact match on "add", "edit" or "delete"; any other
	 * value makes a click do nothing. checkName and getUserInfo compare it to "edit" ignoring
	 * case.
	 */
	private String type = null;

	/**
	 * Name of the logged-on user, read once when the listener is built. It is used to fetch
	 * logonUserInfo and is stamped as creator and updater. It is not the local userName in
	 * check(), which is the name typed in the dialog.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();

	/**
	 * Fetched by each action before check(); getUserInfo() reads its user type, so that fetch must
	 * come first.
	 */
	private UserObject logonUserInfo;

	/**
	 * User being edited; read only in edit mode, where it supplies the id, old password,
	 * timestamps, grantor and status.
	 */
	private UserObject userObj;

	/**
	 * @param panel
	 * @param userTablePanel
	 * @param type
	 * @param userObj
	 */
	public UserActionListener(UserDialog panel, UserTablePanel userTablePanel, String type, UserObject userObj) {
		this.panel = panel;
		this.userTablePanel = userTablePanel;
		this.userObj = userObj;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		if (type.equals("add")) {
			add_actionPerformed();
		} else if (type.equals("edit")) {
			edit_actionPerformed();
		} else if (type.equals("delete")) {
			delete_actionPerformed();
		}
	}

	/**
	 * Tests the fields in a fixed order and stops at the first failure, showing its localized
	 * message. Reserved admin, developer or root names are rejected even before the empty test.
	 * Size limits count bytes from String.getBytes() in the platform default charset, not
	 * characters, so multibyte text reaches them sooner.
	 */
	private boolean check() {
		String userName = panel.getUserNameText();
		String pwd = panel.getPasswordText();
		String configPwd = panel.getConformPwdText();
		String trueName = panel.gettrueNameText();
		String email = panel.getEmailText();
		String desc = panel.getDescriptionArea();
		new RightControlUtil();
		if (RightControlUtil.isAdminOrDeveloperOrRoot(userName)) {
			VCIOptionPane.showMessageDialog(panel, LocaleDisplay
				.getI18nString("rmip.stafforg.operate.usernameerror1", "RMIPFramework", getLocale()));
			return false;
		}
		if ("".equals(userName)) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror2", "RMIPFramework", getLocale()));
			return false;
		}
		if ("".equals(pwd)) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.pwderror1", "RMIPFramework", getLocale()));
			return false;
		}
		if ("".equals(configPwd)) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.conformpwderror", "RMIPFramework", getLocale()));
			return false;
		}
		// Reached only when both fields are non-empty; any difference, including letter case,
		// fails.
		if (!configPwd.equals(pwd)) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.pwderror2", "RMIPFramework", getLocale()));
			return false;
		}
		if (userName.getBytes().length > 128) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror3", "RMIPFramework", getLocale()));
			return false;
		}
		if (pwd.getBytes().length > 128) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.pwderror3", "RMIPFramework", getLocale()));
			return false;
		}
		if (trueName.getBytes().length > 64) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.firstnameerror", "RMIPFramework", getLocale()));
			return false;
		}
		if (email.getBytes().length > 128) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.emailerror", "RMIPFramework", getLocale()));
			return false;
		}
		if (desc.getBytes().length > 255) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.descerror", "RMIPFramework", getLocale()));
			return false;
		}
		// One or more ASCII letters, digits or underscores: "user_01" passes, "user-01" fails.
		String regEx = "^[A-Za-z0-9_]+$";
		if (!TransmitMethod.checkCharacter(userName, regEx)) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.usernameerror4", "RMIPFramework", getLocale()));
			return false;
		}
		if (trueName.equals("")) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.firstnameerror1", "RMIPFramework", getLocale()));
			return false;
		}
		// Email is optional: an empty value skips the pattern. Otherwise it needs a local part, an
		// @, dot-ended domain labels and a last label of two or more letters.
		if (!email.equals("")) {
			regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			if (!TransmitMethod.checkCharacter(email, regEx)) {
				VCIOptionPane.showMessageDialog(panel,
					LocaleDisplay.getI18nString("rmip.stafforg.operate.emailerror1", "RMIPFramework", getLocale()));
				return false;
			}
		}
		// 判断用户名在系统中是否已经存在
		boolean rs = checkName(userName);
		// The server lookup comes after all local checks, so input that fails locally never
		// triggers the fetch.
		if (!rs)
			return rs;

		return true;
	}

	/**
	 * Fetches every user and looks for an exactly equal name. In edit mode a match carrying the
	 * edited user's own id is skipped, so saving an unchanged name passes. Any other match, or a
	 * fetch error, shows a message and returns false.
	 */
	private boolean checkName(String name) {
		UserObject[] userInfo = null;
		try {
			userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfo();
			int size = userInfo.length;
			for (int i = 0; i < size; i++) {
				if (name.equals(userInfo[i].getUserName())) {
					if ("edit".equalsIgnoreCase(type) && userObj.getId().equals(userInfo[i].getId())) {
						continue;
					} else {
						VCIOptionPane.showMessageDialog(panel, "该用户名在所系统中已经存在,请修改!");
						return false;
					}
				}
			}
			return true;
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return false;
		}

	}

	/**
	 * Builds the object sent to the server from the trimmed dialog fields. In edit mode the id,
	 * grantor, creation time and creator come from userObj; in add mode creation is stamped now,
	 * by the logged-on user. The password update time is kept only when the text equals the stored
	 * password: with "abc" stored, leaving "abc" keeps the old time, while typing "abd" resets it
	 * to 0, as every add does.
	 */
	private UserObject getUserInfo() {
		UserObject userInfo = new UserObject();
		userInfo.setUserName(panel.getUserNameText());
		userInfo.setPwd(panel.getPasswordText());
		userInfo.setEmail(panel.getEmailText());
		userInfo.setTrueName(panel.gettrueNameText());
		userInfo.setDesc(panel.getDescriptionArea());
		userInfo.setPwdUpdateTime(0L);
		if ("edit".equalsIgnoreCase(this.type)) {
			userInfo.setId(userObj.getId());
			if (panel.getPasswordText().equals(userObj.getPwd())) {
				userInfo.setPwdUpdateTime(userObj.getPwdUpdateTime());
			} else {
				userInfo.setPwdUpdateTime(0L);
			}
			userInfo.setGrantor(userObj.getGrantor());
		}
		// Relies on logonUserInfo set by the calling action; the new or edited user gets the
		// logged-on user's type.
		userInfo.setUserType(logonUserInfo.getUserType());
		userInfo.setCreateTime("edit".equalsIgnoreCase(this.type) ? userObj.getCreateTime() : System.currentTimeMillis());
		userInfo.setCreateUser("edit".equalsIgnoreCase(this.type) ? userObj.getCreateUser() : userName);
		userInfo.setUpdateTime(System.currentTimeMillis());
		userInfo.setUpdateUser(userName);
		return userInfo;
	}

	/**
	 * After saveUser returns the new id, a second call assigns that id to the role shown by the
	 * table panel. An error from either call is shown and leaves the dialog open.
	 */
	private void add_actionPerformed() {
		// 取当前用户的信息
		try {
			logonUserInfo =
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		// 还要判断名称是否在系统内唯一
		boolean rs = check();
		if (!rs)
			return;

		UserObject userInfo = getUserInfo();
		userInfo.setStatus((short) 0);// 为可用状态

		// 向数据库中添加数据
		try {
			String id =
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUser(userInfo);
			// 设置主键,然后将用户添加到这个角色下面
			userInfo.setId(id);
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
				.saveSpecialRole(userTablePanel.getRoleId(), new String[] { id });
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		VCIOptionPane.showMessageDialog(LogonApplication.frame,
			LocaleDisplay.getI18nString("rmip.stafforg.operate.usercreateok", "RMIPFramework", getLocale()));

		// Closing first and then reloading the table makes the new row show in the list.
		panel.dispose();
		this.userTablePanel.tablePanel.refreshTableData();
	}

	/**
	 * Same checks as adding, but the stored status is carried over rather than set, and role
	 * membership is not touched.
	 */
	private void edit_actionPerformed() {
		// 取当前用户的信息
		try {
			logonUserInfo =
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
		} catch (VciException e) {
			// Unlike the other error branches, this one turns the exception into a localized
			// string before showing it.
			VCIOptionPane.showError(LogonApplication.frame,
				LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
			return;
		}
		// 检查用户信息的合法性
		boolean rs = check();
		if (!rs)
			return;
		UserObject userInfo = getUserInfo();
		userInfo.setStatus(userObj.getStatus());
		// 将用户信息更新到数据库
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateUser(userInfo);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}

		panel.dispose();
		this.userTablePanel.tablePanel.refreshTableData();
	}

	/**
	 * Deletes the users selected in the dialog's tree. Every selected node must hold a UserObject
	 * whose id is not "root"; one bad node stops the whole request before anything is sent. After
	 * the user confirms, the ids go to the server in one call, and the nodes leave the tree model
	 * only if the server returns true.
	 */
	@SuppressWarnings("unused")
	private void delete_actionPerformed() {
		TreePath[] deleteTreePaths = panel.getTransmitTreeObject().getTree().getSelectionPaths();
		if (deleteTreePaths == null || deleteTreePaths.length < 1) {
			VCIOptionPane.showMessageDialog(panel,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.toselectdel", "RMIPFramework", getLocale()));
			return;
		}
		int count = 0;
		try {
			logonUserInfo =
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
			count =
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchUserInfoByType(logonUserInfo.getUserType()).length;
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame,
				LocaleDisplay.getI18nString(e, "RMIPFramework", getLocale()));
			return;
		}
		int len = deleteTreePaths.length;
		String[] puids = new String[len];
		// 获取要删除的数据的信息
		VCIBaseTreeNode[] removeNodes = new VCIBaseTreeNode[len];
		// removeNodes and puids stay index-aligned with the selection, so entry i of each belongs
		// to the same node.
		for (int i = 0; i < len; i++) {
			VCIBaseTreeNode treeNode = (VCIBaseTreeNode)deleteTreePaths[i].getLastPathComponent();
			// 非用户节点或root用户不能删除
			boolean canDelete = true;
			UserObject userInfo = null;
			if (!(treeNode.getObj() instanceof UserObject)) {
				canDelete = false;
			} else {
				userInfo = (UserObject)treeNode.getObj();
				if ("root".equals(userInfo.getId())) {
					canDelete = false;
				}
			}
			if (!canDelete) {
				VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay
					.getI18nString("rmip.stafforg.operate.toshowdelusererror", "RMIPFramework", getLocale()));
				return;
			}
			removeNodes[i] = treeNode;
			puids[i] = userInfo.getId();
		}
		int ok =
			VCIOptionPane.showQuestion(LogonApplication.frame,
				LocaleDisplay.getI18nString("rmip.stafforg.operate.conformdeluser", "RMIPFramework", getLocale()));
		if (ok == JOptionPane.YES_OPTION) {
			boolean rs = true;
			try {
				// 删除相应的数据
				rs =
					new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteUser(puids);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return;
			}
			if (!rs)
				return;
			// 将数据从树结构中删除
			VCIBaseTreeNode parentNode =
				(VCIBaseTreeNode)(panel.getTransmitTreeObject().getCurrentTreeNode().getParent());
			// The parent of the current tree node was read before these removals; selection then
			// moves to it, so the tree no longer points at a removed node.
			for (int i = 0; i < len; i++) {
				panel.getTransmitTreeObject().getTreeModel().removeNodeFromParent(removeNodes[i]);
			}

			panel.getTransmitTreeObject().getTree().setSelectionPath(new TreePath(parentNode.getPath()));
			panel.getTransmitTreeObject().getTree().updateUI();
		} else {
			return;
		}
	}

}
