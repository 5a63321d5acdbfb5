/*
 * Builds a Swing panel where the user searches users, departments or roles fetched through
 * RightManagementClientDelegate and picks one from a result list. Each init*Model method fetches
 * one kind, sets flag to that mode, shows a fresh DefaultListModel in jResultList, and appends the
 * raw objects to the shared model. The user and group loads also refill userModel and groupModel
 * with id/name pairs, which the name lookup methods search. The search handlers clear the list,
 * reload, then filter the shown list by the trimmed search text. getSelectedUser and the refresh
 * handler read flag to learn which kind the list holds.
 */
package com.taltatro.client.framework.common;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.PLDeptInfoDataTreeModel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.treeTable.InterfaceTreeTableModel;
import com.taltatro.client.ui.treeTable.JTreeTable;
import com.taltatro.client.ui.treeTable.TreeTableModel;
import com.taltatro.common.exception.VciException;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class JTIOrganizationMemberBean extends JPanel {
    JLabel jSearchLabel = new JLabel();
    JTextField jSearchTextField = new JTextField();
    JButton jSearchMemberButton = new JButton();
    JButton jSearchOraganizationButton = new JButton();
    JButton jSearchRoleListButton = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    JList jResultList = new JList();
    JButton jMailListButton = new JButton();

    /**
     * userModel and groupModel hold UserObjectInfo entries with the id and name of each user or
     * department. initUserModel and initGroupModel rebuild them, and getUserPUID, getUserNamePuid
     * and returnUserOfGroup search them.
     */
    DefaultListModel userModel = new DefaultListModel();
    DefaultListModel groupModel = new DefaultListModel();
    DefaultListModel mailListModel = new DefaultListModel();
    /**
     * Collects the raw UserObject, DeptObject or RoleObject entries of every load. The init
     * methods append to it, while the search handlers and initComponent clear it; the constructor
     * shows it as the first list.
     */
    DefaultListModel model = new DefaultListModel();
    /**
     * Current list mode: 用户 for users, 组 for departments, 角色列表 for roles. Each init and search
     * method sets it, and getSelectedUser and the refresh handler read it.
     */
    String flag = "";

    JButton jRefreshButton = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private PLDeptInfoDataTreeModel treeTableModel = null;
    private Object transObject = "";
    private JTreeTable treeTable = null;
    private TreeTableModel.TreeTableNode rootNode = null;
    private String[] columns = {"名称","编号","描述"};
    DeptObject rootObj;
    private Class<?>[] classes = {InterfaceTreeTableModel.class, String.class,
            String.class};
    private boolean fromManualExpand = false;
    /**
     * Builds the layout and loads users, then shows model instead of the list initUserModel just
     * installed, so the first view is the users held in model. A failure is printed and leaves a
     * partly built panel.
     */
    public JTIOrganizationMemberBean() {
        try {
            jbInit();
            initUserModel();
            jResultList.setModel(model);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jSearchLabel.setText("搜索：");
        this.setLayout(gridBagLayout1);
        jSearchTextField.setText("");
        jSearchMemberButton.setToolTipText("成员查询");
        jSearchMemberButton.setBorderPainted(true);
        jSearchMemberButton.setText("成员");
        jSearchMemberButton
                .addActionListener(new JTIOrganizationMemberBean_jSearchMemberButton_actionAdapter(this));
        jSearchOraganizationButton.setToolTipText("组织查询");
        jSearchOraganizationButton.setText("组织");
        jSearchOraganizationButton
                .addActionListener(new JTIOrganizationMemberBean_jSearchOraganizationButton_actionAdapter(this));
        jSearchRoleListButton.setToolTipText("角色查询");
        jSearchRoleListButton.setText("角色");
        // The role button gets the adapter with MailList in its name, and that adapter calls
        // jSearchRoleListButton_actionPerformed.
        jSearchRoleListButton
                .addActionListener(new JTIOrganizationMemberBean_jSearchMailListButton_actionAdapter(this));
        jMailListButton.setMaximumSize(new Dimension(25, 25));
        jMailListButton.setMinimumSize(new Dimension(25, 25));
        jMailListButton.setPreferredSize(new Dimension(25, 25));
        jMailListButton.setToolTipText("定制邮件列表内容");
        jMailListButton.setSelected(false);
        jMailListButton.setText("");
        jMailListButton
                .addActionListener(new JTIOrganizationMemberBean_jMailListButton_actionAdapter(this));
        jResultList.setToolTipText("单击选中的人员");

        jRefreshButton.setToolTipText("刷新");
        jRefreshButton.setText("刷新");
        jRefreshButton.addActionListener(new JTIOrganizationMemberBean_jRefreshButton_actionAdapter(this));
        this.setDebugGraphicsOptions(0);
        // Row 0 holds the label (column 0), the text field (column 1, stretching sideways) and the
        // member, organization and role buttons (columns 2 to 4). Row 1 is the result list, which
        // spans all five columns and takes all extra space. Row 2 holds the refresh button under
        // column 3.
        this.add(jSearchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8,
                        1, 0, 0), 0, 0));
        this.add(jScrollPane1, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                        1, 0, 2), 137, 108));
        this.add(jSearchRoleListButton, new GridBagConstraints(4, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(8, 0, 0, 2), 0, 0));
        this.add(jSearchOraganizationButton, new GridBagConstraints(3, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(8, 0, 0, 0), 0, 0));
        this.add(jSearchMemberButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(8, 0, 0, 0), 0, 0));
        this.add(jSearchTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(8, 0, 0, 0), 277, 0));
        this.add(jRefreshButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 1, 5), 0, 0));
        jScrollPane1.getViewport().add(jResultList, null);
    }

    /**
     * Clears the search text and the shared model. The list empties on screen only when model is
     * the one shown, as it is right after construction.
     */
    public void initComponent() {
        this.jSearchTextField.setText("");
        this.model.removeAllElements();
        this.jResultList.updateUI();
    }

    /**
     * If the fetch fails, the error is printed and an empty list is shown.
     * The same applies to initGroupModel.
     */
    private void initUserModel() {
        this.flag = "用户";
        UserObject[] userInfo = null;
        try {
            // Users are requested by the logged-on user's type, not all users at once.
            userInfo = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject())
                    .fetchUserInfoByType(LogonApplication.getUserObject()
                            .getUserType());
        } catch (Exception e) {
            // 获取用户信息时发生异常
            e.printStackTrace();
            userInfo = new UserObject[0];
        }

        // userModel is cleared first so it mirrors this fetch, but model is not, so repeated loads
        // append again until a caller clears it.
        int length = userInfo.length;
        DefaultListModel alllistModel = new DefaultListModel();
        userModel.removeAllElements();
        for (int i = 0; i < length; i++) {
            alllistModel.addElement(userInfo[i]);
            model.addElement(userInfo[i]);
            UserObjectInfo info = new UserObjectInfo();
            info.puid = userInfo[i].getId();
            info.text = userInfo[i].getUserName();
            userModel.addElement(info);
        }
        // The shown list is a fresh model holding the UserObjects themselves, which the member
        // search later casts back to UserObject.
        this.jResultList.setModel(alllistModel);
    }

    public void initGroupModel() {
        this.flag = "组";

        DeptObject[] deptInfo = null;
        try {
            deptInfo = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject())
                    .fetchDepartmentInfo();
        } catch (Exception e) {
            // 获取组织信息时出错
            e.printStackTrace();
            deptInfo = new DeptObject[0];
        }
        int length = deptInfo.length;
        DefaultListModel alllistModel = new DefaultListModel();
        groupModel.removeAllElements();
        for (int i = 0; i < length; i++) {
            // The list shows a built string: the department's toString followed by its number in
            // parentheses. For example, X with number 12 shows as X(12), while model keeps the
            // DeptObject itself.
            alllistModel.addElement(deptInfo[i] + "(" + deptInfo[i].getNum()
                    + ")");
            model.addElement(deptInfo[i]);
            UserObjectInfo info = new UserObjectInfo();
            info.puid = deptInfo[i].getId();
            info.text = deptInfo[i].getName();
            groupModel.addElement(info);
        }
        this.jResultList.setModel(alllistModel);
    }

    /**
     * Looks up the logged-on user by name to get its user type, then fetches the roles for that
     * type. flag is set before the fetch, so it reads 角色列表 even when the fetch fails.
     */
    public void initRoleModel() {
        this.flag = "角色列表";
        String roleUserName = LogonApplication.getUserEntityObject()
                .getUserName();
        try {
            UserObject roleLogonUserInfo = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject())
                    .fetchUserInfoByName(roleUserName);
            RoleObject[] roleInfo = (new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject()))
                    .fetchRoleInfoByType(roleLogonUserInfo.getUserType());
            int length = roleInfo.length;
            DefaultListModel alllistModel = new DefaultListModel();
            for (int i = 0; i < length; i++) {
                alllistModel.addElement(roleInfo[i]);
                model.addElement(roleInfo[i]);
            }
            this.jResultList.setModel(alllistModel);
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework");
        }
    }

    /**
     * Clears the shown list and model and reloads users. For non-empty text it keeps users whose
     * true name or user name contains the text, case-sensitively: "li" keeps user name "lisi" but
     * not "Lisi". Empty text leaves the full reloaded list.
     */
    void jSearchMemberButton_actionPerformed(ActionEvent e) {
        this. flag = "用户";
        String searchtext = jSearchTextField.getText().trim();
        this.model.removeAllElements();
        // The cast holds because every model this class installs in jResultList is a
        // DefaultListModel.
        DefaultListModel allListModel = (DefaultListModel) this.jResultList
                .getModel();
        allListModel.removeAllElements();
        this.initUserModel();
        if (!"".equals(searchtext)) {
            // Reading the size after initUserModel uses the new list it installed, not the one
            // cleared above.
            int size = this.jResultList.getModel().getSize();
            allListModel = new DefaultListModel();
            for (int i = 0; i < size; i++) {
                UserObject userObject = (UserObject) this.jResultList
                        .getModel().getElementAt(i);

                if (userObject.getTrueName().contains(searchtext) || userObject.getUserName().contains(searchtext)) {
                    allListModel.addElement(userObject);
                }
            }
            this.jResultList.setModel(allListModel);
        }
    }

    /**
     * Same flow as the member search, for roles, keeping those whose RoleObject.getName contains
     * the text. If initRoleModel fails, the list still holds the cleared model, so the loop runs
     * zero times and an empty list is shown.
     */
    void jSearchRoleListButton_actionPerformed(ActionEvent e) {
        this.flag = "角色列表";
        String searchtext = jSearchTextField.getText().trim();
        this.model.removeAllElements();
        DefaultListModel allListModel = (DefaultListModel) this.jResultList
                .getModel();
        allListModel.removeAllElements();
        this.initRoleModel();
        if (!"".equals(searchtext)) {
            int size = this.jResultList.getModel().getSize();
            allListModel = new DefaultListModel();
            for (int i = 0; i < size; i++) {
                RoleObject roleObject = (RoleObject) this.jResultList
                        .getModel().getElementAt(i);
                if (roleObject.getName().contains(searchtext)) {
                    allListModel.addElement(roleObject);
                }
            }
            this.jResultList.setModel(allListModel);
        }
    }

    /**
     * Looks only in userModel, which initUserModel fills with each user's id and user name, and
     * returns "" when no user has that name. Matching uses the user name and ignores case.
     */
    public String getUserPUID(String userName) {
        boolean isExistInModel = false;
        // userModel is loaded on first use, which also switches flag to 用户 and replaces the shown
        // list. If the fetch yields no users, the loop never runs and "" is returned.
        if (this.userModel.size() < 1) {
            this.initUserModel();
        }

        Enumeration enUsers = userModel.elements();
        UserObjectInfo obj = new UserObjectInfo();
        while (enUsers.hasMoreElements()) {
            obj = (UserObjectInfo) enUsers.nextElement();
            // obj keeps the matching entry after the break. A null userName throws
            // NullPointerException as soon as any entry is compared.
            if (userName.equalsIgnoreCase(obj.text)) {
                isExistInModel = true;
                break;
            }
        }

        if (isExistInModel) {
            return obj.topuid();
        } else {
            return "";
        }
    }

    /**
     * Same case-insensitive lookup in userModel as getUserPUID, but returns the matching entry's
     * topuid() and toString() as a two-element array. When no user matches it returns null, not
     * the array of "" defaults.
     */
    public Object[] getUserNamePuid(String userName) {
        boolean isExistInModel = false;
        Object[] object = new Object[2];
        object[0] = "";
        object[1] = "";
        if (this.userModel.size() < 1) {
            this.initUserModel();
        }

        Enumeration enUsers = userModel.elements();
        UserObjectInfo obj = new UserObjectInfo();
        while (enUsers.hasMoreElements()) {
            obj = (UserObjectInfo) enUsers.nextElement();
            if (userName.equalsIgnoreCase(obj.text)) {
                isExistInModel = true;
                break;
            }
        }

        if (isExistInModel) {

            object[0] = obj.topuid();

            object[1] = obj.toString();

            return object;
        } else {
            return null;
        }
    }

    public Object[] getPuidbyUserName(String sUserName) {
        boolean exist = false;
        Object[] object = new Object[2];
        String userName = "";
        String puid = "";
        if (sUserName.indexOf("(") > -1) {
            userName = sUserName.substring(0, sUserName.indexOf("("));
        }
        if (exist) {
            object[0] = puid;
            object[1] = sUserName;
            return object;
        } else {
            return null;
        }

    }

    /**
     * Same flow as the member search, for departments. The shown entries are the strings built by
     * initGroupModel, so the text matches name and number together: "12" keeps X(12). Kept entries
     * stay strings, not DeptObjects.
     */
    void jSearchOraganizationButton_actionPerformed(ActionEvent e) {
        this.flag = "组";
        String searchtext = jSearchTextField.getText().trim();
        this.model.removeAllElements();
        DefaultListModel allListModel = (DefaultListModel) this.jResultList
                .getModel();
        allListModel.removeAllElements();
        this.initGroupModel();
        if (!"".equals(searchtext)) {
            int size = this.jResultList.getModel().getSize();
            allListModel = new DefaultListModel();
            for (int i = 0; i < size; i++) {
                String deptObject = (String) this.jResultList
                        .getModel().getElementAt(i);
                if (deptObject.contains(searchtext)) {
                    allListModel.addElement(deptObject);
                }
            }
            this.jResultList.setModel(allListModel);
        }

    }

    /**
     * Finds the department whose groupModel entry's toString equals groupName, ignoring case, then
     * passes its id and the vector to getUsersOfGroup and returns the vector. An unknown name
     * throws NullPointerException carrying the name, not an empty vector. Loading an empty
     * groupModel also switches flag to 组 and replaces the shown list.
     */
    public Vector returnUserOfGroup(String groupName)
            throws NullPointerException {
        Vector vec = new Vector();
        boolean isInGroups = false;
        // 组织PUID
        String puid = "";
        UserObjectInfo obj = new UserObjectInfo();
        // 首先查看是不是在groupModel中
        if (this.groupModel.size() < 1) {
            this.initGroupModel();
        }

        Enumeration enGroup = groupModel.elements();
        while (enGroup.hasMoreElements()) {
            obj = (UserObjectInfo) enGroup.nextElement();
            if (groupName.equalsIgnoreCase(obj.toString())) {
                isInGroups = true;
                puid = obj.topuid();
                break;
            }
        }

        if (isInGroups) {
            this.getUsersOfGroup(puid, vec);
            return vec;
        } else {
            throw new NullPointerException("系统中没有指定的组信息,请确定组: " + groupName
                    + " 存在");

        }

    }

    public void getUsersOfGroup(String groupID, Vector usersOfGroup) {
    }

    void jMailListButton_actionPerformed(ActionEvent e) {
    }

    /**
     * Walks up the container chain to the nearest JFrame ancestor. If there is none, getParent
     * eventually returns null and the next call throws NullPointerException.
     */
    public JFrame getParentFrame() {
        Container con = this.getParent();
        while (!(con instanceof JFrame)) {
            con = con.getParent();
        }
        return (JFrame) con;
    }

    /**
     * Registers the caller's mouse listener on the result list itself, so only clicks inside the
     * list reach it.
     */
    public void addJListMouseClickedActionListener(MouseAdapter e) {
        this.jResultList.addMouseListener(e);
    }

    /**
     * Uses only the first selected entry and prefixes it by flag: 用户: for users, 组织: for
     * departments, 角色: for roles. For example, flag 组 with X(12) selected gives 组织:X(12). Returns
     * "" when nothing is selected or flag holds another value.
     */
    public String getSelectedUser() {
        String str = "";
        Object[] user = this.jResultList.getSelectedValues();
        if (user.length > 0) {
            if (this.flag.equalsIgnoreCase("用户")) {
                str = "";
                str = "用户:" + str + user[0].toString();
            } else if (this.flag.equalsIgnoreCase("组")) {
                str = "";
                str = "组织:" + str + user[0].toString();
            } else if (this.flag.equalsIgnoreCase("角色列表")) {
                str = "";
                str = "角色:" + str + user[0].toString();
            }
        }
        return str;
    }

    /**
     * Each init call refetches its kind, sets flag to its own mode, replaces the shown list and
     * appends to model. The branch below then reruns the search for the mode in flag, which
     * reapplies the current search text.
     */
    void jRefreshButton_actionPerformed(ActionEvent e) {
        this.initUserModel();
        this.initGroupModel();
        this.initRoleModel();
        if (this.flag.equals("用户")) {
            this.jSearchMemberButton_actionPerformed(e);
        } else if (this.flag.equals("组")) {
            this.jSearchOraganizationButton_actionPerformed(e);
        } else if (this.flag.equals("角色列表")) {
            this.jSearchRoleListButton_actionPerformed(e);
        }

    }


}
