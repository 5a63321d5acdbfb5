/*
 * Custom attribute handler for picking a role. The value to save is built from the role chosen in
 * a dialog as "id##VCI##name". The display value is found by looking up the stored value as a role
 * id and showing that role's name.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.SelectRoleDialog;
import com.taltatro.client.uif.engine.client.custom.AbstractCustomAttributeInteceptor;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;

import java.awt.Component;

/**
 * 角色选择
 */
public class SelectRoleAction extends AbstractCustomAttributeInteceptor {
	private static final long serialVersionUID = 3408321168989363609L;

	public SelectRoleAction() {
		super();

	}
	public SelectRoleAction(PRMItem item) {
		super(item);
	}

	@Override
	public String getCustomAttributeSaveValue(PRMItem prm, Component parentComponent)
			throws PLException {

		SelectRoleDialog eid = new SelectRoleDialog(parentComponent);
		RoleObject role = eid.getRoleObject();
		//存储编号和名称
		return role.getId() + "##VCI##" + role.getName();
	}
	
	@Override
	public String getCustomAttributeDisplayValue(String attrVal, PRMItem prm)
			throws PLException {
		RoleObject role = null;
		try {
			// The whole stored value is passed as the role id.
			role = new RightManagementClientDelegate().fetchRoleInfoById(attrVal);
		} catch (VciException e) {
			e.printStackTrace();
			// Unlike the department handler, a lookup error is also shown to the user; role stays
			// null, so "" is returned.
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), "查询角色显示值发生错误"+e.toString());
		}
		if (role == null) {
			return "";
		}
		return role.getName();
	}

}
