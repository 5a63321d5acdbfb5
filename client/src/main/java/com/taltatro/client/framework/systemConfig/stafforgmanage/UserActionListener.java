/*
 * Handles the add, edit and delete buttons of a staff management dialog, choosing the action from
 * the type string passed to the constructor. Add and edit first fetch the logged-on user's record
 * into logonUserInfo. They then validate the form through check(), which runs local field rules, a
 * user-name uniqueness scan (checkName) and a server-side password strategy check. Next they build
 * a UserObject from the form with getUserInfo(), save or update it, and link the user to the
 * selected department through createLink(). On success they close the dialog and refresh the
 * table. Delete takes the selected tree nodes, rejects any that is not a user or has id "root",
 * asks for confirmation, deletes on the server and then removes the nodes from the tree model.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserEntityObject;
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

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends JPanel so that this.getLocale() can supply the locale for every message lookup, while
 * the real work happens in the ActionListener callback.
 */
public class UserActionListener extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;

    /**
     * Dialog that supplies the form values, the department combo box and the tree; add and edit
     * dispose it after a successful save.
     */
    private UserDialog panel = null;

    /**
     * Its tablePanel is refreshed after a successful add or edit so the new values show.
     */
    private UserTablePanel userTablePanel = null;

    /**
     * Expected to be "add", "edit" or "delete"; actionPerformed compares it exactly and does
     * nothing for other values, and a null here makes actionPerformed throw a
     * NullPointerException. checkName and getUserInfo compare it case-insensitively.
     */
    private String type = null;

    /** userName当前用户 */
    private String userName = LogonApplication.getUserEntityObject().getUserName();

    /**
     * Record of the logged-on user, reloaded at the start of every action; getUserInfo reads its
     * user type, so it must be fetched before getUserInfo runs.
     */
    private UserObject logonUserInfo;
    /**
     * User being edited; its id, password, times and grantor are only read when type is "edit", so
     * it can be null for add and delete.
     */
    private UserObject userObj;
    /** Creates a new instance of UserActionListener */
    public UserActionListener(UserDialog panel, UserTablePanel userTablePanel, String type,UserObject userObj) {
        this.panel = panel;
        this.userTablePanel = userTablePanel;
        this.userObj=userObj;
        this.type = type;
    }

    /**
     * Runs on the event thread, so the server calls made by each branch block the UI until they
     * return.
     */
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
     * 检查用户信息的正确性.
     *
     * @return boolean
     */
    private boolean check() {
        // The local userName here is the name typed in the form and hides the field holding the
        // logged-on user's name; rules run in order and the first failure shows its own message
        // and returns false.
        String userName = panel.getUserNameText();
        String pwd = panel.getPasswordText();
        String configPwd = panel.getConformPwdText();
        String trueName = panel.gettrueNameText();
        String specialties = panel.getSpecialtiesText();
        String email = panel.getEmailText();
        String desc = panel.getDescriptionArea();
        String regEx = null;
        boolean rs = true;
        RightControlUtil util = new RightControlUtil();
        // Reserved account names are refused before any other rule, even before the empty check.
        if (util.isAdminOrDeveloperOrRoot(userName)){
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.usernameerror1", "RMIPFramework", this
                            .getLocale()));
            return false;
        }
        if ("".equals(userName)) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.usernameerror2", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        if ("".equals(pwd)) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.pwderror1", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        if ("".equals(configPwd)) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.conformpwderror", "RMIPFramework", this.getLocale()));
            return false;
        }

        if (!configPwd.equals(pwd)) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.pwderror2", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        // Limits count bytes in the platform default charset, not characters; under a UTF-8
        // default, 43 Chinese characters take 129 bytes and exceed the 128 limit.
        if (userName.getBytes().length > 128) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.usernameerror3", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        if (pwd.getBytes().length > 128) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.pwderror3", "RMIPFramework", this
                            .getLocale()));
            return false;
        }
        if (trueName.getBytes().length > 64) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.firstnameerror", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        if (specialties.getBytes().length > 255) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.specialtieserror", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        if (email.getBytes().length > 128) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.emailerror", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        if (desc.getBytes().length > 255) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.descerror", "RMIPFramework", this
                            .getLocale()));
            return false;
        }

        // Only ASCII letters, digits and underscore are allowed, so "zhang_san1" passes while
        // "zhang.san" or a name with Chinese characters fails.
        regEx = "^[A-Za-z0-9_]+$";
        if (!TransmitMethod.checkCharacter(userName, regEx)) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.usernameerror4", "RMIPFramework", this
                            .getLocale()));
            return false;
        }
        if(trueName.equals("")){
        	VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
                    "rmip.stafforg.operate.firstnameerror1", "RMIPFramework", this
                            .getLocale()));
            return false;
        }
        if (!email.equals("")) {
        	regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        	if(!TransmitMethod.checkCharacter(email, regEx)){
        		VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString(
        				"rmip.stafforg.operate.emailerror1", "RMIPFramework", this
        				.getLocale()));
        		return false;
        	}
        }

        // Uniqueness runs only after all local rules pass, because it fetches every user from the
        // server.
        rs = checkName(userName);
        if(!rs){
        	return rs;
        }
        
        //增加密码策略控制
        UserEntityObject userEntityObj = LogonApplication.getUserEntityObject();
        // The password strategy is checked against the id of the logged-on user, looked up by
        // name, not the id of the user in the form.
        UserObject userObject = null;
        String error;
        try {
			RightManagementClientDelegate rcDelegate = new RightManagementClientDelegate(userEntityObj);
			userObject = rcDelegate.fetchUserInfoByName(userEntityObj.getUserName());
			error = rcDelegate.checkPasswordStrategyByUserId(userObject.getId(), pwd);
			// A blank result means the password meets the strategy; any other text is the server's
			// reason and is shown as is.
			if(StringUtils.isBlank(error)){
				return true; //符合情况
        	}
			//密码不符合策略时提示
			VCIOptionPane.showMessageDialog(panel, error);
			return false;
		} catch (VciException e1) {
			// Any VciException during the strategy check, including a failed user lookup, shows a
			// fixed message and fails validation.
			VCIOptionPane.showMessageDialog(panel, "检查密码策略符合情况失败！2");
			return false;
		}      
    }

    /**
     * 检查用户名的唯一性
     *
     * @return boolean
     */
    private boolean checkName(String name) {
    	// Scans every user for an equal name; on edit a match with the same id is the edited user
    	// itself and passes, while on add any match fails. A failed fetch is reported and counts
    	// as a failure.
    	UserObject[] userInfo = null;
    	try {
			userInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).fetchUserInfo();
			int size = userInfo.length;
			for (int i = 0; i < size; i++){
				  if (name.equals(userInfo[i].getUserName())){
					  //修改时如果Id不相同报错,相同可以通过
					  if(!"edit".equalsIgnoreCase(type)
							  ||!userObj.getId().equals(userInfo[i].getId())){
					     VCIOptionPane.showMessageDialog(panel, "该用户名在系统中已经存在,请修改!");
					     return false;
					  }
				  }
			}
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return false;
		}
		return true;
    }

    /**
     * 从表单获取用户信息.
     *
     * @return UserObject
     */
    private UserObject getUserInfo() {
        // Copies the form into a new UserObject; add and edit then set status and, on edit,
        // overwrite fields kept from the original user.
        UserObject userInfo = new UserObject();
        int security = 0;
		// A blank security field becomes grade 0; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if (!StringUtils.isBlank(panel.getSecurity())) {
			security = Integer.valueOf(panel.getSecurity());
		}
        userInfo.setSecretGrade(security);
        userInfo.setUserName(panel.getUserNameText());
        userInfo.setPwd(panel.getPasswordText());
        userInfo.setEmail(panel.getEmailText());
        userInfo.setTrueName(panel.gettrueNameText());
        userInfo.setSpecialties(panel.getSpecialtiesText());
        userInfo.setDesc(panel.getDescriptionArea());
        userInfo.setPwdUpdateTime(0);
        //当编辑时，若密码没修改，则获取原来用户密码的修改时间；否则将密码修改时间赋值0，表示要修改密码
        if("edit".equalsIgnoreCase(type)) {
        	userInfo.setId(userObj.getId());
        	// The form password is compared with the password held on the edited user object, so
        	// an untouched field keeps the original update time.
        	if(!panel.getPasswordText().equals(userObj.getPwd())) {
        		userInfo.setPwdUpdateTime(0);
        	} else {
        		userInfo.setPwdUpdateTime(userObj.getPwdUpdateTime());
        	}
        	userInfo.setGrantor(userObj.getGrantor());
        }
        // Dereferences logonUserInfo, so the calling action must have fetched it; edit later
        // replaces this type with the edited user's own type.
        userInfo.setUserType(logonUserInfo.getUserType());
        // An edit keeps the user's create time and create user; an add sets them now.
        userInfo.setCreateTime("edit".equalsIgnoreCase(type) ? userObj.getCreateTime() : System.currentTimeMillis());
        userInfo.setCreateUser("edit".equalsIgnoreCase(type) ? userObj.getCreateUser() : userName);
        // Update time and update user are always set to now and to the logged-on user, on add and
        // edit alike.
        userInfo.setUpdateTime(System.currentTimeMillis());
        userInfo.setUpdateUser(userName);
        return userInfo;
    }
    /**
     * Adds a user: fetch logged-on user, validate, build, save, then link the department, report
     * success, close the dialog and refresh the table.
     */
    private void add_actionPerformed() {
    	try {
			logonUserInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(userName);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame,
					"RMIPFramework", e);
			return ;
		}
        boolean rs = check();
        if (!rs) {
            // Shown after check() has already shown the specific reason, so a failed add gives two
            // dialogs.
            VCIOptionPane.showMessageDialog(LogonApplication.frame, "用户信息检查不通过", "用户修改", JOptionPane.ERROR_MESSAGE);
            return;
        }
        UserObject userInfo = getUserInfo();
        // New users start with status 0.
        userInfo.setStatus((short)0);
        String id = "";
    	try {
			id = new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).saveUser(userInfo);
			// The id returned by saveUser is stored before createLink, which needs it to build the
			// department link.
			userInfo.setId(id);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame,
					"RMIPFramework", e);
			return ;
		}
        //创建用户部门关系
        this.createLink(userInfo);
        VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.usercreateok", "RMIPFramework", this.getLocale()));
        panel.dispose();
        userTablePanel.tablePanel.refreshTableData();
    }
    
    /**
     * 创建用户部门关系
     * @param userInfo
     */
    private void createLink(UserObject userInfo){
    	// Links only when a department is selected whose id is not null, not empty and not the
    	// text "null"; otherwise the user is saved with no department link.
    	String userId = userInfo.getId();
    	//部门
    	JComboBox deptBox = this.panel.getDeptBox();
    	String deptId = "";
    	if((DeptObject)deptBox.getSelectedItem()!= null && ((DeptObject)deptBox.getSelectedItem()).getId() != null){
    		deptId = ((DeptObject)deptBox.getSelectedItem()).getId();
    		//部门ID为空，不关联创建
        	if("".equals(deptId) || deptId == null || "null".equals(deptId)){
        		return ;
        	}
    		try {
				new RightManagementClientDelegate(LogonApplication
			            .getUserEntityObject()).saveUserDept(new String[]{userId}, deptId);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame,
						"RMIPFramework", e);
				return ;
			}     
    	}
    }

    /**
     * 编辑用户.
     */
    private void edit_actionPerformed() {
    	// Edit shows the exception through its localized text rather than the generic error dialog
    	// used by add.
    	try {
			logonUserInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(userName);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame,LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
			return ;
		}
        boolean rs = check();
        // Unlike add, a failed check on edit shows only check()'s own message.
        if (!rs)
            return;
        UserObject userInfo = getUserInfo();
        //状态、部门领导、用户类型和授权人沿用原用户对象的值
        userInfo.setStatus(userObj.getStatus());
        userInfo.setIsDeptLeader(userObj.getIsDeptLeader());
        // The user type comes from the edited user, replacing the logged-on user's type set in
        // getUserInfo.
        userInfo.setUserType(userObj.getUserType());
        userInfo.setGrantor(userObj.getGrantor());
    	try {
			// createLink sits in the same try, but it catches its own VciException, so only an
			// update failure reaches this catch.
			new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).updateUser(userInfo);
			//增加用户部门关系
			this.createLink(userInfo);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame,
					"RMIPFramework", e);
			return ;
		}
        // The dialog is closed and the table refreshed before the success message is shown.
        panel.dispose();
        userTablePanel.tablePanel.refreshTableData();
        VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.updateok", "RMIPFramework", this.getLocale()));
    }

    /**
     * 删除用户.
     */
    private void delete_actionPerformed() {
        // Deletion works on the nodes selected in the dialog's tree, not on table rows.
        TreePath[] deleteTreePaths = panel.getTransmitTreeObject().getTree().getSelectionPaths();
        if (deleteTreePaths == null || deleteTreePaths.length < 1) {
            VCIOptionPane.showMessageDialog(panel, LocaleDisplay.getI18nString("rmip.stafforg.operate.toselectdel", "RMIPFramework", this.getLocale()));
            return;
        }
    	
    	int count = 0;
    	try {
    		// Failure to load the logged-on user aborts the delete before anything is checked or
    		// removed.
    		logonUserInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchUserInfoByName(userName);
    		count = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchUserInfoByType(logonUserInfo.getUserType()).length;
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e, "RMIPFramework", this.getLocale()));
			return ;
		}
        
        int len = deleteTreePaths.length;
        String[] puids = new String[len];
        VCIBaseTreeNode[] removeNodes = new VCIBaseTreeNode[len];
        // Validation is all or nothing: selecting two users and a department node shows the error
        // and deletes none, since the loop returns before any server call.
        for (int i=0;i<len;i++){
            VCIBaseTreeNode treeNode = (VCIBaseTreeNode) deleteTreePaths[i].getLastPathComponent();
            boolean canDelete = true;
            UserObject userInfo = null; 
            if (!(treeNode.getObj() instanceof UserObject))
                canDelete = false;
            else{
                userInfo = (UserObject) treeNode.getObj();
                if("root".equals(userInfo.getId())){
                	canDelete = false;
                }
            }
            if (!canDelete) {
                VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString("rmip.stafforg.operate.toshowdelusererror", "RMIPFramework", this.getLocale()));
                return;
            }
            removeNodes[i] = treeNode;
            puids[i] = userInfo.getId();
        }
        // Only OK continues; any other answer leaves both the server and the tree untouched.
        int ok = VCIOptionPane.showQuestion(LogonApplication.frame, LocaleDisplay
                .getI18nString("rmip.stafforg.operate.conformdeluser", "RMIPFramework", this.getLocale()));
        if (ok == JOptionPane.OK_OPTION) {
        	
        	boolean rs = true;
        	try {
				rs = new RightManagementClientDelegate(LogonApplication
				        .getUserEntityObject()).deleteUser(puids);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame,
						"RMIPFramework", e);
				return ;
			}
            // A false result from deleteUser leaves the tree as it is, with no message.
            if (!rs){
            	return;
            }
            // The parent of the current node is captured before removal so it can still be
            // reselected after the selected nodes are gone.
            VCIBaseTreeNode parentNode = (VCIBaseTreeNode) panel.getTransmitTreeObject().getCurrentTreeNode().getParent();
            for (int i=0;i<len;i++){
                panel.getTransmitTreeObject().getTreeModel().removeNodeFromParent(removeNodes[i]);
            }
            // The parent is reselected and the tree repainted so the view no longer shows the
            // removed users.
            panel.getTransmitTreeObject().getTree().setSelectionPath(new TreePath(parentNode.getPath()));
            panel.getTransmitTreeObject().getTree().updateUI();
        }
    }
}
