/*
 * Lets a user edit the membership of one role in a modal dialog with two lists. The left list
 * holds users of the logged-on user's type who are not in the role and whose status is not 1, and
 * the right list holds the role's current members fetched by role id. The >> and << buttons, and a
 * double-click on the left list, move selected users between the lists on the client only. A query
 * field reloads the left list from the server and filters it by name. Confirming sends the ids of
 * every user in the right list to saveRight for the role, and the dialog closes only if that call
 * succeeds.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class RightRoleDialog extends BaseJDialog {

    private static final long serialVersionUID = 1L;

    private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework",
            getLocale()));

    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework",
            getLocale()));

    private JList allUserList = new JList();
    private JList choosedUserList = new JList();
    /**
     * Captured once at construction; its user type decides which users are fetched for both lists.
     */
    private UserObject logonUserInfo = LogonApplication.getUserObject();
    /**
     * The role being edited; only its id is used, for the member fetch and for the save.
     */
    private RoleObject rightRoleObj;
    /**
     * Holds the text the query button filters the left list by.
     */
    private JTextField searceText = new JTextField();

    /**
     * 构造函数
     */
    public RightRoleDialog(RoleObject rightRoleObj) {

        // Modal, so while shown it blocks input to its owner frame until disposed.
        super(LogonApplication.frame);
        this.rightRoleObj = rightRoleObj;
        setModal(true);
        init();

    }

    /**
     * 加载数据
     */
    private void init() {

        JLabel titleLabel = new JLabel();
        titleLabel.setText("角色添加成员");
        titleLabel.setIcon(new BundleImage().createImageIcon("role.png"));

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformBut);
        bottomPanel.add(cancelBut);

        JPanel contentPanel = initCenterContentPanel();
        // Must follow initCenterContentPanel: initUser casts the right list's model to
        // DefaultListModel and skips its members, and only initCenterContentPanel installs that
        // model, so calling initUser first would hit JList's default model and throw
        // ClassCastException.
        initUser();

        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());

        // Two text fields with a preferred height of 2 pixels give the content a thin band above
        // and below in the BorderLayout.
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
        initDialogSize(600, 450);
    }

    private JPanel initCenterContentPanel() {

        JPanel contentPanel = new JPanel();
        // With no layout manager every child is placed by its setBounds call, so the coordinates
        // below fix the layout: the search row is at y 10, the lists are at x 30 and 330, and the
        // arrow buttons sit between them at x 260.
        contentPanel.setLayout(null);

        JScrollPane jspAllRole = new JScrollPane();
        jspAllRole.getViewport().add(allUserList);

        JLabel searchName = new JLabel("角色人员");
        JButton queryBtn = new JButton("查询");
        searchName.setBounds(new Rectangle(100, 10, 90, 26));
        searceText.setBounds(new Rectangle(160, 10, 180, 26));
        queryBtn.setBounds(new Rectangle(370, 10, 60, 26));
        queryBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // initUser replaces this model with a fresh, unfiltered one built from the server
                // and the current right list, so the model cleared here is discarded; an empty
                // query just shows that full list.
                DefaultListModel alllistModel = (DefaultListModel) allUserList.getModel();
                String queryStr = searceText.getText().trim();
                alllistModel.removeAllElements();
                initUser();
                // Filtering is a case-sensitive substring match on true name or user name: the
                // query "li" keeps a user named "lily" but not "Li Ming".
                if (!"".equals(queryStr)) {
                    int size = allUserList.getModel().getSize();
                    alllistModel = new DefaultListModel();
                    for (int i = 0; i < size; i++) {
                        UserObject userObject = (UserObject) allUserList.getModel().getElementAt(i);
                        if (userObject.getTrueName().contains(queryStr) || userObject.getUserName().contains(queryStr)) {
                            alllistModel.addElement(userObject);
                        }
                    }
                    allUserList.setModel(alllistModel);
                }
            }
        });
        contentPanel.add(searchName);
        contentPanel.add(searceText);
        contentPanel.add(queryBtn);
        jspAllRole.setPreferredSize(new Dimension(210, 300));
        jspAllRole.setBounds(new Rectangle(30, 50, 210, 300));
        jspAllRole.setBorder(new TitledBorder("角色外成员"));
        allUserList.setCellRenderer(new ListLabelCellRenderForRightRole());
        allUserList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click moves the selected users across in the same way as the >> button.
                if (e.getClickCount() == 2)
                    addButton_actionPerformed();
            }
        });
        JScrollPane jspChooseRole = new JScrollPane();
        jspChooseRole.getViewport().add(choosedUserList);
        jspChooseRole.setPreferredSize(new Dimension(210, 300));
        jspChooseRole.setBounds(new Rectangle(330, 50, 210, 300));
        jspChooseRole.setBorder(new TitledBorder("角色内成员"));
        choosedUserList.setCellRenderer(new ListLabelCellRenderForRightRole());
        DefaultListModel selectlistModel = new DefaultListModel();
        String roleId = rightRoleObj.getId();
        int userType = logonUserInfo.getUserType();
        UserObject[] selectUserObjs;
        try {
            selectUserObjs = new RightManagementClientDelegate().fetchUserInfoByRoleId(roleId, userType);
            if (selectUserObjs.length != 0) {
                for (int i = 0; i < selectUserObjs.length; i++) {
                    selectlistModel.addElement(selectUserObjs[i]);
                }
            }
        } catch (VCIException e1) {
            // On failure the right list starts empty, but the model below is still installed,
            // which every later cast to DefaultListModel relies on.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e1);
        }

        choosedUserList.setModel(selectlistModel);

        JButton addButton = new JButton(">>");
        addButton.setBounds(260, 100, 50, 25);
        JButton removeButton = new JButton("<<");
        removeButton.setBounds(260, 250, 50, 25);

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
     * 加载所有用户
     */
    private void initUser() {

        UserObject[] userInfo;
        try {
            // Rebuilds the left list from every user of the logged-on user's type, minus status-1
            // users and anyone whose id already appears in the right list. Each fetched user is
            // compared by id against the whole right list, so a role with m members costs m
            // comparisons per user.
            userInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchUserInfoByType(logonUserInfo.getUserType());
            int length = userInfo.length;

            DefaultListModel alllistModel = new DefaultListModel();
            DefaultListModel selectlistModel = (DefaultListModel) choosedUserList.getModel();
            int selectLenth = selectlistModel.getSize();
            for (int i = 0; i < length; i++) {
                // users with status 1 are left out
                if (userInfo[i].getStatus() != 1) {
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
            }
            allUserList.setModel(alllistModel);
        } catch (VCIException e) {
            // On a failed fetch the error is shown and the left list keeps whatever model it had.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }

    }

    private void addButton_actionPerformed() {
        // Moves the users selected on the left into the right list; nothing is saved until
        // confirm.
        Object[] objs = allUserList.getSelectedValues();
        if (objs == null || objs.length == 0) {
            VCIOptionPane.showMessageDialog(this, "请选择要增加的成员!");
            return;
        }
        int len = objs.length;
        UserObject[] addUserInfo = new UserObject[len];
        for (int i = 0; i < len; i++) {
            addUserInfo[i] = (UserObject) objs[i];
        }
        DefaultListModel selectListModel = (DefaultListModel) choosedUserList.getModel();
        DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
        int size = selectListModel.getSize();

        // Compares by id, not identity; a single selected user already in the role aborts the
        // whole move with a message, so no user is moved.
        for (int i = 0; i < size; i++) {
            UserObject entity = (UserObject) selectListModel.getElementAt(i);
            for (int j = 0; j < len; j++) {
                if (entity.getId().equals(addUserInfo[j].getId())) {
                    VCIOptionPane.showMessageDialog(this, "要增加的成员已经存在，请重新选择!");
                    return;
                }
            }
        }
        for (int i = 0; i < len; i++) {
            selectListModel.addElement(addUserInfo[i]);
            // removeElement drops the first left-list entry equal to the moved object, which here
            // is the same selected instance.
            allListModel.removeElement(addUserInfo[i]);
        }
    }

    private void removeButton_actionPerformed() {
        // Moves users selected on the right back to the left list, matching by id; nothing is
        // saved until confirm.
        Object[] objs = choosedUserList.getSelectedValues();
        if (objs == null || objs.length == 0) {
            VCIOptionPane.showMessageDialog(this, "请选择要移除的成员!");
            return;
        }

        int len = objs.length;
        UserObject[] deleteUser = new UserObject[len];
        for (int i = 0; i < len; i++) {
            deleteUser[i] = (UserObject) objs[i];
        }

        DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
        DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
        for (int i = 0; i < listModel.size(); i++) {
            UserObject entity = (UserObject) listModel.getElementAt(i);
            for (int j = 0; j < len; j++) {
                if (entity.getId().equals(deleteUser[j].getId())) {
                    listModel.removeElement(entity);
                    allListModel.addElement(entity);
                    // Removing at index i shifts the next entry into i, so stepping back keeps it
                    // from being skipped: with [A, B, C] and A and B selected, A goes, i returns
                    // to 0, and B is checked next.
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * 得到选择的成员对象
     */
    public UserObject[] getSelectedUserObj() {
        // Copies the right list in display order; an empty list gives a zero-length array.
        DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
        int size = listModel.size();
        UserObject[] userInfo = new UserObject[size];
        for (int i = 0; i < size; i++) {
            UserObject userObj = (UserObject) listModel.get(i);
            userInfo[i] = userObj;
        }

        return userInfo;
    }

    /**
     * 确定创建
     */
    public void conformCreate() {

        // userIds holds the right list's ids in display order and is passed with the role id to
        // saveRight.
        String roleId = rightRoleObj.getId();
        UserObject[] selectedUserObj = getSelectedUserObj();
        String[] userIds = new String[selectedUserObj.length];
        for (int i = 0; i < selectedUserObj.length; i++) {
            userIds[i] = selectedUserObj[i].getId();
        }
        try {
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveRight(roleId, userIds);

        } catch (VCIException e) {
            // On failure the dialog stays open with its lists unchanged, so the user can retry or
            // cancel.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }

        this.dispose();
    }

    /**
     * 取消
     */
    public void cancelCreate() {
        // Closes without saving; moves made in the lists are discarded.
        this.dispose();
    }

}
