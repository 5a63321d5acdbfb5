/*
 * Modal dialog for choosing which users belong to a given role. The right-hand list is filled with
 * the role's current members. The left-hand list holds every other eligible user. The ">>" and
 * "<<" buttons move selected users between the two list models, and the query button rebuilds the
 * left list and narrows it by a substring. Confirming sends the whole right-hand list to saveRight
 * for the role and closes the dialog only if that call succeeds. The two list models are the only
 * state these handlers share.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.ListLabelCellRenderForRightRole;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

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
 * @desc RMIP的角色人员管理的人员选择对话框
 */
public class SelectUserDialog extends BaseJDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * 确认按钮
     */
    private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform",
            "RMIPFramework", getLocale()));

    /**
     * 取消按钮
     */
    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel",
            "RMIPFramework", getLocale()));

    /**
     * 角色外成员列表
     */
    private JList allUserList = new JList();

    /**
     * 角色成员列表
     */
    private JList choosedUserList = new JList();

    /**
     * Captured once when the dialog is created. Its id is kept out of the left list and cannot be
     * removed from the right list, and its user type is passed when loading the role's members.
     */
    private UserObject logonUserInfo = LogonApplication.getUserObject();

    /**
     * The role being edited; its id drives member loading, the three-role check and the final
     * save.
     */
    private RoleObject rightRoleObj;

    /**
     * Shared by every lookup in this dialog, while conformCreate builds its own delegate for the
     * save.
     */
    private RightManagementClientDelegate _RMCDelegate = new RightManagementClientDelegate(
            LogonApplication.getUserEntityObject());

    /**
     * Holds the text read by the query button; an empty or blank entry leaves the full unfiltered
     * list in place.
     */
    private JTextField searceText = new JTextField();

    /**
     * constructor
     * 
     * @param rightRoleObj
     *            RoleObject
     */
    public SelectUserDialog(RoleObject rightRoleObj)
    {
        super(LogonApplication.frame);
        this.rightRoleObj = rightRoleObj;
        // Made modal before the components are built, so once shown it blocks input to other
        // windows until it is disposed.
        setModal(true);
        init();
    }

    /**
     * 初始化对话框
     * 
     */
    private void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("角色添加成员");
        titleLabel.setIcon(new BundleImage().createImageIcon("role.png"));

        JPanel bottomPanel = new JPanel();

        conformBut.setPreferredSize(new Dimension(50, 25));
        bottomPanel.add(conformBut);

        cancelBut.setPreferredSize(new Dimension(50, 25));
        bottomPanel.add(cancelBut);

        JPanel contentPanel = initCenterContentPanel();
        // Must run after initCenterContentPanel, because initUser reads the role members already
        // placed in choosedUserList to keep them out of the left list.
        this.initUser();

        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // These two fields are not referenced again; at a preferred height of 2 they only pad the
        // content panel above and below.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();

        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));

        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);

        // The 600 width fits the absolutely placed content, whose rightmost component ends at
        // x=580.
        initDialogSize(600, 450);
    }

    /**
     * 对话框Center组件
     * 
     * @return JPanel
     */
    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        // With a null layout every child is placed by setBounds: the left list spans x 10-260, the
        // move buttons x 270-320 and the right list x 330-580. Moving one component means checking
        // the others.
        contentPanel.setLayout(null);

        // 角色外成员
        JScrollPane jspAllRole = new JScrollPane();
        jspAllRole.getViewport().add(allUserList);

        // 角色外成员查询
        JLabel searchName = new JLabel("角色人员");
        JButton queryBtn = new JButton("查询");

        searchName.setBounds(new Rectangle(100, 10, 90, 26));
        searceText.setBounds(new Rectangle(160, 10, 180, 26));
        queryBtn.setBounds(new Rectangle(370, 10, 60, 26));
        queryBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
                String queryStr = searceText.getText().trim();
                // Clearing the old model and then calling initUser installs a fresh model with the
                // full eligible list, so each query filters from scratch rather than from the
                // previous result.
                allListModel.removeAllElements();
                initUser();
                // For a query such as "li", a user is kept when the true name or user name
                // contains "li" anywhere, matched case-sensitively.
                if (!"".equals(queryStr))
                {
                    int size = allUserList.getModel().getSize();
                    // Matches go into a new model while the loop still reads the full one through
                    // allUserList.getModel(); the displayed model is swapped only after the loop.
                    allListModel = new DefaultListModel();
                    for (int i = 0; i < size; i++)
                    {
                        UserObject userObject = (UserObject) allUserList.getModel().getElementAt(i);

                        // 以用户名、姓名查询
                        if (userObject.getTrueName().contains(queryStr) || userObject.getUserName().contains(queryStr))
                        {
                            allListModel.addElement(userObject);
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
        allUserList.setCellRenderer(new ListLabelCellRenderForRightRole()); // 渲染
        // Label

        // 角色内成员
        JScrollPane jspChooseRole = new JScrollPane();
        jspChooseRole.getViewport().add(choosedUserList);
        jspChooseRole.setPreferredSize(new Dimension(250, 300));
        jspChooseRole.setBounds(new Rectangle(330, 50, 250, 300));
        jspChooseRole.setBorder(new TitledBorder("角色内成员"));
        choosedUserList.setCellRenderer(new ListLabelCellRenderForRightRole()); // 渲染
        // Label
        DefaultListModel selectListModel = new DefaultListModel();

        String roleId = rightRoleObj.getId();
        int userType = logonUserInfo.getUserType();

        try
        {
            // Current members are fetched with the logon user's type. On failure an error is shown
            // and the right list starts empty.
            UserObject[] selectUserObjs = _RMCDelegate.fetchUserInfoByRoleId(roleId, userType);
            if (selectUserObjs.length != 0)
            {
                for (int i = 0; i < selectUserObjs.length; i++)
                {
                    selectListModel.addElement(selectUserObjs[i]);
                }
            }
        }
        catch (VciException e1)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
        }

        choosedUserList.setModel(selectListModel);

        // 添加按钮
        JButton addButton = new JButton(">>");
        addButton.setBounds(270, 100, 50, 25);

        // 删除按钮
        JButton removeButton = new JButton("<<");
        removeButton.setBounds(270, 250, 50, 25);

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addButton_actionPerformed();
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeButton_actionPerformed();
            }
        });

        // The confirm and cancel listeners are attached here, so those buttons do nothing until
        // this method has run.
        this.conformBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                conformCreate();
            }
        });

        this.cancelBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelCreate();
            }
        });

        contentPanel.add(jspChooseRole);
        contentPanel.add(jspAllRole);
        contentPanel.add(addButton);
        contentPanel.add(removeButton);

        return contentPanel;
    }

    private void initUser()
    {
        try
        {
            // Builds a new left-list model from every user returned by fetchUserInfo, keeping only
            // those that pass the filters below and are not already in the right list. On failure
            // an error is shown and the left model is not replaced.
            UserObject[] userInfo = _RMCDelegate.fetchUserInfo();

            List<String> lstThreeRoleUserID = new ArrayList<String>();
            // Members of all three administrator roles are gathered only when the edited role is
            // itself one of them, so users already holding any of those roles are not offered
            // again.
            Boolean isThreeRole = isThreeRole(rightRoleObj.getId());
            if (isThreeRole)
            {
                getRoleUserIDs("系统管理员", lstThreeRoleUserID);
                getRoleUserIDs("安全管理员", lstThreeRoleUserID);
                getRoleUserIDs("审计管理员", lstThreeRoleUserID);
            }

            int length = userInfo.length;
            DefaultListModel alllistModel = new DefaultListModel();
            DefaultListModel selectlistModel = (DefaultListModel) choosedUserList.getModel();

            int selectLenth = selectlistModel.getSize();

            for (int i = 0; i < length; i++)
            {
                // 按用户类型、状态过滤，并排除当前登录用户
                if (userInfo[i].getUserType() >= 2 && userInfo[i].getStatus() != 1
                        && !userInfo[i].getId().equalsIgnoreCase(this.logonUserInfo.getId()))
                {
                    // 当前角色为三员角色时，已属于三员角色的用户不再列出
                    if (isThreeRole && lstThreeRoleUserID.contains(userInfo[i].getId()))
                    {
                        continue;
                    }

                    // Membership is compared by id rather than by object identity, since the right
                    // list holds objects from a separate fetch.
                    boolean hasSelect = false;
                    for (int j = 0; j < selectLenth; j++)
                    {
                        UserObject selectUserInfo = (UserObject) selectlistModel.get(j);
                        if (selectUserInfo.getId().equals(userInfo[i].getId()))
                        {
                            hasSelect = true;
                            break;
                        }
                    }

                    if (!hasSelect)
                    {
                        alllistModel.addElement(userInfo[i]);
                    }
                }
            }
            this.allUserList.setModel(alllistModel);
        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
    }

    // 收集指定角色下所有用户的ID
    private void getRoleUserIDs(String roleName, List<String> lstId)
    {
        // Appends the ids of all users in the role found by name, and duplicates across roles are
        // allowed. A failed lookup only prints the stack trace, so the list may end up partial and
        // fewer users are excluded in initUser.
        try
        {
            RoleObject role = _RMCDelegate.fetchRoleByName(roleName);
            UserObject[] users = _RMCDelegate.fetchUsersByRoleId(role.getId());

            for (UserObject user : users)
            {
                lstId.add(user.getId());
            }
        }
        catch (VciException e)
        {
            e.printStackTrace();
        }
    }

    private Boolean isThreeRole(String roleId)
    {
        try
        {
            // Looks up the role by id and compares its name, ignoring case, with the three
            // administrator role names. A lookup error is shown and counts as false.
            RoleObject role = _RMCDelegate.fetchRoleInfoById(roleId);
            String sRole = role.getName();
            if (sRole.equalsIgnoreCase("系统管理员") || sRole.equalsIgnoreCase("安全管理员")
                    || sRole.equalsIgnoreCase("审计管理员"))
            {
                return true;
            }

        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
        return false;
    }

    private Boolean hasThreeRole(UserObject user)
    {
        try
        {
            // Returns true as soon as any role held by the user has one of the three administrator
            // names. A lookup error is shown and counts as false.
            RoleObject[] roles = _RMCDelegate.fetchRoleInfoByUserId(user.getId());
            for (RoleObject role : roles)
            {
                String sRole = role.getName();
                if (sRole.equalsIgnoreCase("系统管理员") || sRole.equalsIgnoreCase("安全管理员")
                        || sRole.equalsIgnoreCase("审计管理员"))
                {
                    return true;
                }
            }
        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
        return false;
    }

    /**
     * 添加按钮
     * 
     */
    private void addButton_actionPerformed()
    {
        // Copies the multi-selection into an array. If any selected id is already in the right
        // list, the whole batch is refused; otherwise each user moves from the left model to the
        // right.
        Object[] objs = allUserList.getSelectedValues();

        if (objs == null || objs.length == 0)
        {
            VCIOptionPane.showMessageDialog(this, "请选择要增加的成员!");
        }
        else
        {
            int len = objs.length;
            UserObject[] addUserInfo = new UserObject[len];
            for (int i = 0; i < len; i++)
            {
                addUserInfo[i] = (UserObject) objs[i];
            }

            DefaultListModel selectListModel = (DefaultListModel) choosedUserList.getModel();
            DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();

            int size = selectListModel.getSize();

            for (int i = 0; i < size; i++)
            {
                UserObject entity = (UserObject) selectListModel.getElementAt(i);
                for (int j = 0; j < len; j++)
                {
                    // For example, selecting users A and B where B is already a member shows the
                    // message and moves neither of them.
                    if (entity.getId().equals(addUserInfo[j].getId()))
                    {
                        VCIOptionPane.showMessageDialog(this, "要增加的成员已经存在，请重新选择!");
                        return;
                    }
                }
            }

            for (int i = 0; i < len; i++)
            {
                selectListModel.addElement(addUserInfo[i]);
                // removeElement matches by equals on the same objects taken from the left model,
                // so each moved user disappears from the left list.
                allListModel.removeElement(addUserInfo[i]);
            }
        }
    }

    /**
     * 移除按钮
     * 
     */
    private void removeButton_actionPerformed()
    {
        // The removal set is the selection minus the logon user. Every right-list entry whose id
        // matches is then moved back to the left list.
        Object[] objs = choosedUserList.getSelectedValues();
        if (objs == null || objs.length == 0)
        {
            VCIOptionPane.showMessageDialog(this, "请选择要移除的成员!");
        }
        else
        {
            int len = objs.length;

            List<UserObject> deleteUser = new ArrayList<UserObject>();
            for (int i = 0; i < len; i++)
            {
                UserObject user = (UserObject) objs[i];
                // 登陆用户无法移除
                if (!user.getId().equals(this.logonUserInfo.getId()))
                {
                    deleteUser.add(user);
                }
            }

            // If only the logon user was selected, len becomes 0 and nothing moves, with no
            // message shown.
            len = deleteUser.size();

            DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
            DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
            for (int i = 0; i < listModel.size(); i++)
            {
                UserObject entity = (UserObject) listModel.getElementAt(i);
                for (int j = 0; j < len; j++)
                {
                    if (entity.getId().equals(deleteUser.get(j).getId()))
                    {
                        listModel.removeElement(entity);
                        allListModel.addElement(entity);
                        // Stepping i back compensates for the shift after removeElement, and
                        // listModel.size() is re-read each pass. For example, removing index 2 of
                        // five entries rechecks the element that slid into index 2.
                        i--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 返回选中成员集合
     * 
     * @return UserObject[]
     */
    public UserObject[] getSelectedUserObj()
    {
        // Returns the right-list members in display order as a new array; an empty list yields an
        // empty array.
        DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
        int size = listModel.size();
        UserObject[] userInfo = new UserObject[size];
        for (int i = 0; i < size; i++)
        {
            userInfo[i] = (UserObject) listModel.get(i);
        }
        return userInfo;
    }

    /**
     * 确认
     * 
     */
    public void conformCreate()
    {
        // The full member list, not just the changes made in this dialog, is sent to saveRight for
        // this role.
        String roleId = rightRoleObj.getId();
        UserObject[] selectedUserObj = this.getSelectedUserObj();

        String[] userIds = new String[selectedUserObj.length];
        for (int i = 0; i < selectedUserObj.length; i++)
        {
            userIds[i] = selectedUserObj[i].getId();
        }

        try
        {
            // On failure the error is shown and the method returns before dispose, so the dialog
            // stays open for another try or a cancel.
            RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
            del.saveRight(roleId, userIds);
        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }
        dispose();
    }

    /**
     * 取消
     * 
     */
    public void cancelCreate()
    {
        // Closes without calling saveRight, so moves made in the lists are not stored.
        dispose();
    }
}
