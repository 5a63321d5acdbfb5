/*
 * Adapts the user-management panel to the shared role-assignment dialog by handing its tablePanel
 * and the selected users to the superclass constructor.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.common.objects.UserObject;

import java.util.List;

/**
 * 用户管理中的角色分配对话框：保存后刷新本用户列表
 */
public class RolingDialog extends com.taltatro.client.framework.specialrole.RolingDialog
{
    public RolingDialog(UserTablePanel userPanel, List<UserObject> userList)
    {
        super(userPanel.tablePanel, userList);
    }
}
