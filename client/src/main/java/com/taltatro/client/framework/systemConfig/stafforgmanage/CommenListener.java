/*
 * Handles the confirm action of the dialogs that add or edit departments, roles,
 * password-combination entries and password strategies. Each constructor binds one dialog, its
 * table panel, an operation keyword and the record being edited, and actionPerformed routes on
 * that keyword to one add or edit handler. Every handler runs the same sequence: validate the
 * dialog input, including a uniqueness lookup through RightManagementClientDelegate; build a new
 * object from the dialog fields; save or update it; then dispose the dialog and refresh or patch
 * the panel. Any validation failure or VciException shows a message and returns early, so the
 * dialog stays open with the user's input.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.utility.ObjectUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * Extending JPanel gives checkPwdStg and getPasswordStrategyObj a component to pass as the parent
 * of their message dialogs.
 */
public class CommenListener extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private CombinationTablePanel combinationPanel;

	private CombinationDialog combinationDialog;

	private CombinationObject combinationObj;

	private RoleDialog roleDialog;

	private RoleTablePanel rolePanel;

	private DeptDialog deptDialog;

	/**
	 * Parent department whose id becomes the new record's parentId and limits the sibling
	 * duplicate check. Both add and edit read it, so it must be non-null for either department
	 * operation.
	 */
	private DeptObject parentDeptObj;

	/**
	 * Department being edited. It is read only on the edit path, for its status, id and grantor.
	 */
	private DeptObject deptObj;

	private DeptTablePanel deptPanel;

	private RoleObject roleObj;

	private PasswordSrategyDialog pwdStgDialog;

	private PasswordStrategyTablePanel pwdStgPanel;

	private PasswordStrategyObject pwdStgObj;

	/**
	 * Keyword that picks the handler. actionPerformed matches it exactly, while the build and
	 * check helpers compare it ignoring case.
	 */
	private String optType;
	
	/**
	 * Both user fields are read once, when the listener is built, so LogonApplication must already
	 * hold a logged-on user at that point. userName is stamped as both create and update user on
	 * every object built here.
	 */
	private UserObject logonUser = LogonApplication.getUserObject();

	private String userName = LogonApplication.getUserEntityObject().getUserName();
	
	/**
	 * Fills only the combination fields and leaves the other groups null. optType must therefore
	 * be addCombination or editCombination, because any other handler would dereference fields
	 * this constructor never set.
	 */
	public CommenListener(CombinationDialog combinationDialog, CombinationTablePanel combinationPanel, String optType,
			CombinationObject combinationObj) {
		this.combinationDialog = combinationDialog;
		this.combinationPanel = combinationPanel;
		this.optType = optType;
		this.combinationObj = combinationObj;
	}

	public CommenListener(RoleDialog roleDialog, RoleTablePanel rolePanel, String optType, RoleObject roleObj) {
		this.roleDialog = roleDialog;
		this.rolePanel = rolePanel;
		this.optType = optType;
		this.roleObj = roleObj;
	}

	public CommenListener(DeptDialog deptDialog, DeptTablePanel deptPanel, String optType, DeptObject parentDeptObj,
			DeptObject deptObj) {
		this.deptDialog = deptDialog;
		this.deptPanel = deptPanel;
		this.optType = optType;
		this.parentDeptObj = parentDeptObj;
		this.deptObj = deptObj;
	}

	public CommenListener(PasswordSrategyDialog pwdStgDialog, PasswordStrategyTablePanel pwdStgPanel, String optType,
			PasswordStrategyObject pwdStgObj) {
		this.pwdStgDialog = pwdStgDialog;
		this.pwdStgPanel = pwdStgPanel;
		this.optType = optType;
		this.pwdStgObj = pwdStgObj;
	}

	/**
	 * A keyword that matches no branch makes the click do nothing. The match is case-sensitive,
	 * and a null optType throws.
	 */
	public void actionPerformed(ActionEvent e) {
		if (optType.equals("addDept")) {
			addDept_actionPerformed();
		} else if (optType.equals("addRole")) {
			addRole_actionPerformed();
		} else if (optType.equals("editDept")) {
			editDept_actionPerformed();
		} else if (optType.equals("editRole")) {
			editRole_actionPerformed();
		} else if (optType.equals("addPwdStg")) {
			addPwdStg_actionPerformed();
		} else if (optType.equals("editPwdStg")) {
			editPwdStg_actionPerformed();
		} else if (optType.equals("addCombination")) {
			addCombination_actionPerformed();
		} else if (optType.equals("editCombination")) {
			editCombination_actionPerformed();
		}
	}

	/**
	 * The order check, build, save, dispose, refresh means a failed save leaves the dialog open,
	 * so the user can correct the input and try again.
	 */
	private void addCombination_actionPerformed() {
		boolean rs = checkCombination();
		if (!rs) {
			return;
		}
		CombinationObject combObj = getCombinationInfo();
		try {
			// A new delegate is created for each call from the current user entity. The returned
			// id is stored on the built object.
			String id = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveCombination(combObj);
			combObj.setId(id);
		} catch (VciException ex) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", ex);
			return;
		}
		combinationDialog.dispose();
		combinationPanel.tablePanel.refreshTableData();
	}

	private void editCombination_actionPerformed() {
		boolean rs = checkCombination();
		if (!rs) {
			return;
		}
		CombinationObject combObj = getCombinationInfo();
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateCombination(combObj);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		combinationDialog.dispose();
		combinationPanel.tablePanel.refreshTableData();
	}

	private void addDept_actionPerformed() {
		boolean rs = checkDept();
		if (!rs) {
			return;
		}
		DeptObject departmentInfo = getDepartmentInfo();
		try {
			// The server-assigned id is set before the object goes into the tree, so the inserted
			// node carries the persisted id.
			String id = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveDepartment(departmentInfo);
			departmentInfo.setId(id);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		deptDialog.dispose();
		// The new department is inserted into the tree directly instead of reloading the whole
		// table.
		deptPanel.insertNewDeptObjToTree(departmentInfo);
	}

	private void addRole_actionPerformed() {
		boolean rs = checkRole();
		if (!rs) {
			return;
		}
		RoleObject roleInfo = getRoleInfo();
		try {
			String id = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveRole(roleInfo);
			roleInfo.setId(id);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		roleDialog.dispose();
		rolePanel.tablePanel.refreshTableData();
	}

	private void editDept_actionPerformed() {
		boolean rs = checkDept();
		if (!rs) {
			return;
		}
		DeptObject departmentInfo = getDepartmentInfo();
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateDepartment(departmentInfo);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		deptDialog.dispose();
		// Patches the currently selected tree node in place with the freshly built object.
		deptPanel.updateCurrentDeptObjForTree(departmentInfo);
	}

	private void editRole_actionPerformed() {
		boolean rs = checkRole();
		if (!rs) {
			return;
		}
		RoleObject roleInfo = getRoleInfo();
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).updateRole(roleInfo);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		roleDialog.dispose();
		rolePanel.tablePanel.refreshTableData();
	}

	/**
	 * Builds a new DeptObject from the dialog text fields rather than changing deptObj, so the
	 * edited record is left untouched if the update fails.
	 */
	private DeptObject getDepartmentInfo() {
		DeptObject departmentInfo = new DeptObject();
		departmentInfo.setNum(deptDialog.getNumText());
		departmentInfo.setName(deptDialog.getNameText());
		departmentInfo.setCode(deptDialog.getCodeText());
		departmentInfo.setSpecialties(deptDialog.getSpecialtiesText());
		departmentInfo.setDescription(deptDialog.getDescriptionArea());
		String parentId = parentDeptObj.getId();
		departmentInfo.setParentId(parentId);
		// Status rule: add always gives 0. On edit, an existing 0 stays 0, and 1 or 2 both become
		// 1; for example, editing a department with status 2 saves status 1. Any other existing
		// status leaves setStatus uncalled.
		if (optType.equalsIgnoreCase("addDept")) {
			departmentInfo.setStatus((short) 0);
		} else {
			if (deptObj.getStatus() == 0) {
				departmentInfo.setStatus((short) 0);
			} else if (deptObj.getStatus() == 1 || deptObj.getStatus() == 2) {
				departmentInfo.setStatus((short) 1);
			}
		}
		// Create and update time and user are both set to now, on add and edit alike.
		departmentInfo.setCreateTime(System.currentTimeMillis());
		departmentInfo.setCreateUser(userName);
		departmentInfo.setUpdateTime(System.currentTimeMillis());
		departmentInfo.setUpdateUser(userName);
		// Only edit copies the id and grantor, neither of which the dialog supplies. On add the id
		// stays unset until saveDepartment returns one.
		if ("editDept".equalsIgnoreCase(optType)) {
			departmentInfo.setId(deptObj.getId());
			departmentInfo.setGrantor(deptObj.getGrantor());
		}
		return departmentInfo;
	}

	private boolean checkDept() {
		String name = deptDialog.getNameText();
		if ("".equals(name)) {
			VCIOptionPane.showMessageDialog(deptDialog, "部门名称不能为空,请填写!");
			return false;
		}
		// The limit is on the encoded byte length from getBytes() with the platform default
		// charset, not on characters. For example, 50 CJK characters are 150 bytes in UTF-8 and
		// exceed the 128-byte limit.
		if (name.getBytes().length > 64 * 2) {
			VCIOptionPane.showMessageDialog(deptDialog, "名称过长,不能大于" + 64 * 2 + "个字节!");
			return false;
		}
		// The number field is optional, so its 64-byte limit applies only when it is non-empty.
		// The same holds for the 255-byte specialties limit below.
		String num = deptDialog.getNumText();
		if (!"".equals(num)) {
			if (num.getBytes().length > 64) {
				VCIOptionPane.showMessageDialog(roleDialog, "编号过长,不能大于" + 64 + "个字节!");
				return false;
			}
		}
		String specialties = deptDialog.getSpecialtiesText();
		if (!"".equals(specialties)) {
			if (specialties.getBytes().length > 255) {
				VCIOptionPane.showMessageDialog(roleDialog, "编号过长,不能大于" + 255 + "个字节!");
				return false;
			}
		}
		// 判断同级部门中该部门名称或编号是否已经存在
		String parentId = parentDeptObj.getId() == null ? "" : parentDeptObj.getId();
        DeptObject[] deptObjs = null;
        try {
            deptObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfoByParentId(parentId);
            if(deptObjs != null){
                int size = deptObjs.length;
                for(int i=0;i<size;i++){
                    // The name is compared first. Only a sibling with a different name has its
                    // number compared, and only when the entered number is non-empty. On edit, a
                    // match on the record's own id is allowed; for example, keeping the name
                    // "Sales" on department A passes, but renaming A to the name of sibling B
                    // fails.
                    if(name.equals(deptObjs[i].getName())){
                        if(!"editDept".equalsIgnoreCase(optType) 
                                || !deptObj.getId().equals(deptObjs[i].getId())){
                            VCIOptionPane.showMessageDialog(roleDialog, "同级部门不能存在相同名称的部门,请修改名称!");
                            return false;
                        }
                    }
                    else{
                        if(!"".equals(num) && num.equals(deptObjs[i].getNum())){
                            if(!"editDept".equalsIgnoreCase(optType) 
                                    || !deptObj.getId().equals(deptObjs[i].getId())){
                                VCIOptionPane.showMessageDialog(roleDialog, "部门编号在已经存在,请修改!");
                                return false;
                            }
                        }
                    }
                }
                // A null sibling array falls through to the final return, so no siblings counts as
                // no conflict.
                return true;
            }
            
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return false;
        }
        return true;
	}

	private RoleObject getRoleInfo() {
		RoleObject roleInfo = new RoleObject();
		roleInfo.setName(roleDialog.getNameText());
		roleInfo.setDescription(roleDialog.getDescriptionArea());
		// The role type comes from the logged-on user's user type, not from the dialog.
		roleInfo.setType(logonUser.getUserType());
		if ("editRole".equalsIgnoreCase(optType)) {
			roleInfo.setId(roleObj.getId());
		}
		roleInfo.setCreateTime(System.currentTimeMillis());
		roleInfo.setCreateUser(userName);
		roleInfo.setUpdateTime(System.currentTimeMillis());
		roleInfo.setUpdateUser(userName);
		return roleInfo;
	}

	private boolean checkRole() {
		String name = roleDialog.getNameText();
		if ("".equalsIgnoreCase(name)) {
			VCIOptionPane.showMessageDialog(roleDialog, "角色名称不能为空,请填写!");
			return false;
		}
		if (name.getBytes().length > 64 * 2) {
			VCIOptionPane.showMessageDialog(roleDialog, "名称过长,不能大于" + 64 * 2 + "个字节!");
			return false;
		}
		if (roleDialog.getDescriptionArea().getBytes().length > 255) {
			VCIOptionPane.showMessageDialog(roleDialog, "描述过长,不能大于" + 255 + "个字节!");
			return false;
		}
		RoleObject[] roleObjs = null;
		try {
			// Role names are checked against every role the delegate returns, not within a parent
			// as departments are. On edit, the role's own id is excluded, the same way as in
			// checkDept.
			roleObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfo();
			int size = roleObjs.length;
			for (int i = 0; i < size; i++) {
				if (name.equals(roleObjs[i].getName())) {
					if (!"editRole".equalsIgnoreCase(optType)
							|| !roleObj.getId().equals(roleObjs[i].getId())) {
						VCIOptionPane.showMessageDialog(roleDialog, "该角色名称已经存在,请修改!");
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
	 * Mirrors getRoleInfo. Only the edit path copies the existing id; the id from saveCombination
	 * is applied after the save.
	 */
	private CombinationObject getCombinationInfo() {
		CombinationObject combinationInfo = new CombinationObject();
		combinationInfo.setName(combinationDialog.getNameText());
		combinationInfo.setDescription(combinationDialog.getDescriptionArea());
		if ("editCombination".equalsIgnoreCase(optType)) {
			combinationInfo.setId(combinationObj.getId());
		}
		combinationInfo.setCreateTime(System.currentTimeMillis());
		combinationInfo.setCreateUser(userName);
		combinationInfo.setUpdateTime(System.currentTimeMillis());
		combinationInfo.setUpdateUser(userName);
		return combinationInfo;
	}

	private boolean checkCombination() {
		String name = combinationDialog.getNameText();
		if ("".equalsIgnoreCase(name)) {
			VCIOptionPane.showMessageDialog(roleDialog, "密码组合方式名称不能为空,请填写!");
			return false;
		}
		if (name.getBytes().length > 64 * 2) {
			VCIOptionPane.showMessageDialog(roleDialog, "名称过长,不能大于" + 64 * 2 + "个字节!");
			return false;
		}
		if (combinationDialog.getDescriptionArea().getBytes().length > 255) {
			VCIOptionPane.showMessageDialog(roleDialog, "描述过长,不能大于" + 255 + "个字节!");
			return false;
		}
		CombinationObject[] combinationObjs = null;
		try {
			combinationObjs = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).fetchAllCombinations();
			// Combination names must be unique across all entries, with the edited entry's own id
			// excluded on edit.
			int size = combinationObjs.length;
			for (int i = 0; i < size; i++) {
				if (name.equals(combinationObjs[i].getName())) {
					if (!"editCombination".equalsIgnoreCase(optType) ||
							!combinationObj.getId().equals(combinationObjs[i].getId())) {
						VCIOptionPane.showMessageDialog(roleDialog, "该密码组合方式名称已经存在,请修改!");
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
	 * 密码策略保存.
	 */
	public void addPwdStg_actionPerformed() {
		// Passes two gates. checkPwdStg validates the fields, and getPasswordStrategyObj returns
		// null when the minimum length is below the required-type count. The id is generated on
		// the client, so the save result is not read.
		if (!checkPwdStg()) {
			return;
		}
		PasswordStrategyObject obj = getPasswordStrategyObj();
		if (obj == null) {
			return;
		}
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).savePasswordStrategy(obj);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		pwdStgDialog.dispose();
		pwdStgPanel.tablePanel.refreshTableData();
	}

	/**
	 * 密码策略编辑.
	 */
	public void editPwdStg_actionPerformed() {
		// Same two gates as the add path, then editPasswordStrategy with the id copied from
		// pwdStgObj.
		if (!checkPwdStg()) {
			return;
		}
		PasswordStrategyObject obj = getPasswordStrategyObj();
		if (obj == null) {
			return;
		}
		try {
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).editPasswordStrategy(obj);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		pwdStgDialog.dispose();
		pwdStgPanel.tablePanel.refreshTableData();
	}

	private boolean checkPwdStg() {
		String name = pwdStgDialog.getName();
		String passwordLen = pwdStgDialog.getPasswordLen();
		String passwordMaxLen = pwdStgDialog.getPasswordMaxLen();
		short containsTypes = pwdStgDialog.getContainsTypes();
		short requiredType = pwdStgDialog.getRequiredType();
		String overDay = pwdStgDialog.getOverDay();
		String remideDay = pwdStgDialog.getRemideDay();
		String lockCount = pwdStgDialog.getLockCount();
		String lockTime = pwdStgDialog.getLockTime();
		boolean isDefault = pwdStgDialog.getIsDefault();
		String desc = pwdStgDialog.getDescriptionArea();
		/// 字符类型.
		int typeCount = 0;// 字符类型的数目.
		for (int i = 0; i < 4; i++) {
			int type = (int) Math.pow(2, i);
			if ((containsTypes & type) == type) {
				typeCount++;
			}
		}
		if ("".equals(name)) {
			VCIOptionPane.showMessageDialog(this, "名称不能为空！");
			return false;
		}
		if (name.length() > 128) {
			VCIOptionPane.showMessageDialog(this, "名称长度不能超过128个字节！");
			return false;
		}
		if ("".equals(passwordLen)) {
			VCIOptionPane.showMessageDialog(this, "密码最小长度不能为空！");
			return false;
		}
		// Each numeric field is checked in the same order: empty, digits only, then nonzero. The
		// digit check runs before Integer.valueOf, so input containing letters is reported instead
		// of throwing NumberFormatException.
		if (!checkPattern(passwordLen)) {
			VCIOptionPane.showMessageDialog(this, "密码最小长度只能输入(0-9)的数字！");
			return false;
		}
		if (Integer.valueOf(passwordLen).intValue() == 0) {
			VCIOptionPane.showMessageDialog(this, "密码最小长度不能为0！");
			return false;
		}
		if ("".equals(passwordMaxLen)) {
			VCIOptionPane.showMessageDialog(this, "密码最大长度不能为空！");
			return false;
		}
		if (!checkPattern(passwordMaxLen)) {
			VCIOptionPane.showMessageDialog(this, "密码最大长度只能输入(0-9)的数字！");
			return false;
		}
		if (Integer.valueOf(passwordMaxLen).intValue() == 0) {
			VCIOptionPane.showMessageDialog(this, "密码最大长度不能为0！");
			return false;
		}
		// The minimum may equal the maximum: 8 and 8 pass, 9 and 8 are rejected.
		if (Integer.valueOf(passwordLen).intValue() > Integer.valueOf(passwordMaxLen).intValue()) {
			VCIOptionPane.showMessageDialog(this, "密码最小长度不能大于最大长度！");
			return false;
		}
		if (containsTypes == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择密码组合方式！");
			return false;
		}
		if (requiredType == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择密码必填种类！");
			return false;
		}
		// The required-type count cannot exceed the number of selected character types. For
		// example, 2 selected types with requiredType 3 fails.
		if (requiredType > typeCount) {
			VCIOptionPane.showMessageDialog(this, "密码必填种类不能大于所选择的密码组合方式的个数");
			return false;
		}
		if ("".equals(overDay)) {
			VCIOptionPane.showMessageDialog(this, "过期时间不能为空！");
			return false;
		}
		if (!checkPattern(overDay)) {
			VCIOptionPane.showMessageDialog(this, "过期时间只能输入(0-9)的数字！");
			return false;
		}
		if (Integer.valueOf(overDay).intValue() == 0) {
			VCIOptionPane.showMessageDialog(this, "过期时间不能为0！");
			return false;
		}
		if ("".equals(remideDay)) {
			VCIOptionPane.showMessageDialog(this, "提醒时间不能为空！");
			return false;
		}
		if (!checkPattern(remideDay)) {
			VCIOptionPane.showMessageDialog(this, "提醒时间只能输入(0-9)的数字！");
			return false;
		}
		if (Integer.valueOf(remideDay).intValue() == 0) {
			VCIOptionPane.showMessageDialog(this, "提醒时间不能为0！");
			return false;
		}
		// The expiry period must be at least the reminder period; equal values pass. For example,
		// 90 and 7 pass, while 7 and 90 fail.
		if (Integer.parseInt(overDay) < Integer.valueOf(remideDay).intValue()) {
			VCIOptionPane.showMessageDialog(this, "过期时间不能小于提醒时间！");
			return false;
		}
		if ("".equals(lockCount)) {
			VCIOptionPane.showMessageDialog(this, "锁定次数不能为空！");
			return false;
		}
		if (!checkPattern(lockCount)) {
			VCIOptionPane.showMessageDialog(this, "锁定次数只能输入(0-9)的数字！");
			return false;
		}
		if (Integer.valueOf(lockCount).intValue() == 0) {
			VCIOptionPane.showMessageDialog(this, "锁定次数不能为0！");
			return false;
		}
		if ("".equals(lockTime)) {
			VCIOptionPane.showMessageDialog(this, "锁定时间不能为空！");
			return false;
		}
		if (!checkPattern(lockTime)) {
			VCIOptionPane.showMessageDialog(this, "锁定时间只能输入(0-9)的数字！");
			return false;
		}
		if (Integer.valueOf(lockTime).intValue() == 0) {
			VCIOptionPane.showMessageDialog(this, "锁定时间不能为0！");
			return false;
		}
		if (desc.length() > 255) {
			VCIOptionPane.showMessageDialog(this, "描述长度不能超过255个字节！");
			return false;
		}
		// 检查策略名称是否重复,以及是否已存在其他默认策略
		PasswordStrategyObject[] psdStgObjs;
		try {
			psdStgObjs = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject()).fetchAllPasswordStrategy();
			// Compares each stored strategy's name with the dialog name. For a strategy with a
			// different name, if both it and the new one are marked default, the user is asked to
			// confirm the change of default. On edit, the strategy's own record is skipped in both
			// checks.
			for (PasswordStrategyObject info : psdStgObjs) {
				if (info.getName().equals(pwdStgDialog.getName())) {
					if (!"editPwdStg".equalsIgnoreCase(optType)
							|| !pwdStgObj.getId().equals(info.getId())) {
						VCIOptionPane.showMessageDialog(this, "策略名称已经存在，请进行修改！");
						return false;
					}
				} else {
					if (info.getIsDefault() && isDefault) {
						if (!"editPwdStg".equalsIgnoreCase(optType)
								|| !pwdStgObj.getId().equals(info.getId())) {
							int ok = VCIOptionPane.showQuestion(LogonApplication.frame,
									"系统中已经存在了默认密码策略,确定要更改默认密码策略吗?");
							// A reply of 1 cancels validation; any other reply continues the loop.
							// Because of this, several stored defaults can each trigger a prompt.
							if (ok == 1) {
								return false;
							}
						}
					}
				}
			}
		} catch (VciException re) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", re);
			return false;
		}
		return true;
	}

	/**
	 * The pattern accepts only ASCII digits but also matches the empty string. That is why every
	 * caller checks for empty input first. The pattern is compiled again on each call.
	 */
	public boolean checkPattern(String input) {
		String str = "^[0-9]*$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(input);
		return m.matches();
	}

	private PasswordStrategyObject getPasswordStrategyObj() {
		PasswordStrategyObject obj = new PasswordStrategyObject();
		String name = pwdStgDialog.getName();
		String passwordLen = pwdStgDialog.getPasswordLen();
		String passwordMaxLen = pwdStgDialog.getPasswordMaxLen();
		short containsTypes = pwdStgDialog.getContainsTypes();
		short requiredType = pwdStgDialog.getRequiredType();
		String overDay = pwdStgDialog.getOverDay();
		String remideDay = pwdStgDialog.getRemideDay();
		String lockCount = pwdStgDialog.getLockCount();
		String lockTime = pwdStgDialog.getLockTime();
		boolean isDefault = pwdStgDialog.getIsDefault();
		String desc = pwdStgDialog.getDescriptionArea();
		// The minimum password length must be at least the required-type count. For example,
		// requiredType 3 with a minimum of 2 shows a message and returns null, while a minimum of
		// 3 passes. The digit strings were validated earlier and are parsed here to Short.
		if (Integer.valueOf(passwordLen).intValue() >= requiredType) {
			obj.setName(name);
			obj.setPasswordLen(Short.valueOf(passwordLen));
			obj.setPasswordMaxLen(Short.valueOf(passwordMaxLen));
			obj.setCharTypes(containsTypes);
			obj.setRequiredType(requiredType);
			obj.setOverdueDay(Short.valueOf(overDay));
			obj.setRemideDay(Short.valueOf(remideDay));
			obj.setRetryTime(Short.valueOf(lockCount));
			obj.setLockTime(Short.valueOf(lockTime));
			obj.setIsDefault(isDefault);
			obj.setDesc(desc);

			// Add generates a new id on the client with ObjectUtility.getNewObjectID36, and edit
			// reuses pwdStgObj's id. Both matches here are exact-case, unlike the equalsIgnoreCase
			// checks elsewhere.
			if ("addPwdStg".equals(optType)) {
				String id = ObjectUtility.getNewObjectID36();
				obj.setId(id);
			} else if ("editPwdStg".equals(optType)) {
				obj.setId(pwdStgObj.getId());
			}
			obj.setCreateTime(System.currentTimeMillis());
			obj.setCreateUser(userName);
			obj.setUpdateTime(System.currentTimeMillis());
			obj.setUpdateUser(userName);
		} else {
			VCIOptionPane.showMessageDialog(this, "密码最小长度不能小于秘密策略的值！");
			return null;
		}
		return obj;
	}
}
