/*
 * Custom attribute handler for choosing a user. The picker dialog is opened for the current user's
 * department. Cancelling keeps the field's earlier value, and a confirmed choice is saved as
 * "userName##VCI##trueName(userName)". For display, the stored value is looked up as an account
 * name and that user's true name is shown. Both paths share getUserObjectByName.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.SelectorUserDialog;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.custom.AbstractCustomAttributeInteceptor;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.UserInfo;

import java.awt.Component;

/**
 * 选择用户的自定义属性处理
 */
public class SelectorUserAction extends AbstractCustomAttributeInteceptor {
	private static final long serialVersionUID = 1001463110330445893L;

	public SelectorUserAction() {
		super();

	}

	public SelectorUserAction(PRMItem item) {
		super(item);
	}

	/**
	 * 获取自定义控件上所对应的属性值
	 * 
	 * @param prm
	 * @param parentComponent
	 * @return
	 * @throws PLException
	 */
	@Override
	public String getCustomAttributeSaveValue(PRMItem prm, Component parentComponent) throws PLException {
		String oldValue = "";
		
		// The earlier value is read only when the parent is an ObjectAddEditPanel whose control
		// for this field is a BaseCustomControl; otherwise oldValue stays "".
		if(parentComponent instanceof ObjectAddEditPanel) {
			ObjectAddEditPanel oaep = (ObjectAddEditPanel) parentComponent;
			Object ctrl = oaep.getCtrlComptMap().get(prm.getItemField());
			if(ctrl != null && ctrl instanceof BaseCustomControl) {
				BaseCustomControl bcc = (BaseCustomControl) ctrl;
				oldValue = bcc.getValue();
			}
		}

		String groupID = getCurUserDeptID();
		SelectorUserDialog dlg = new SelectorUserDialog(parentComponent, groupID);
		UserObject serObject = dlg.getUserObject();
		//判断对话框的退出方式：按钮取消时，取原先的值
		if (dlg.getDialogResult() == VCIJDialog.DialogResult.CANCEL && !oldValue.equals("")) {
			serObject = getUserObjectByName(oldValue);
		}
		// When no user was chosen and none was found again, the earlier value (possibly "") is
		// returned unchanged.
		if (serObject == null) {
			return oldValue;
		}

		// Example: account "zhang" with true name "Zhang San" is saved as "zhang##VCI##Zhang
		// San(zhang)".
		return serObject.getUserName()+"##VCI##"+serObject.getTrueName() + "(" + serObject.getUserName() + ")";
	}
	
	/**
	 * Returns the department id of the logged-in user, or "" when the session has no user or the
	 * lookup fails.
	 */
	public String getCurUserDeptID(){
		UserInfo user = ClientSessionUtility.getCurSession().getUser();
		if(user != null) {
			try {
				DeptInfo dept = ClientSession.getFrameworkService().fetchDeptByUserId(user.id);
				return dept.id;
			} catch (PLException e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	@Override
	public String getCustomAttributeDisplayValue(String attrVal, PRMItem prm) throws PLException {

		// The stored value is taken as the account name; an unknown user displays as "".
		UserObject userObj = getUserObjectByName(attrVal);
		if (userObj == null) {
			return "";
		}
		return userObj.getTrueName();
	}

	/**
	 * 根据用户账号 查询用户对象
	 * 
	 * @param userName
	 * @return
	 */
	private UserObject getUserObjectByName(String userName) {
		// A lookup error is printed and shown to the user, and null is returned.
		UserObject userObj = null;
		try {
			userObj = new RightManagementClientDelegate().getUserObjectByUserName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), "查询责任人显示值发生错误" + e.toString());
		}
		return userObj;
	}
}
