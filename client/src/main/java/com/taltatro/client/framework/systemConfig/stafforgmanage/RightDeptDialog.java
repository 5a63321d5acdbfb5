/*
 * Lets the user set a department's members in a modal dialog with two lists: users still available
 * on the left and the department's members on the right. Building the panel first loads the
 * current members through the delegate. Only then is the left list filled with users of the
 * logged-on user's type, minus those with status 1 and those already chosen. The arrow buttons, a
 * double-click and the name search move or filter UserObjects between the two DefaultListModels,
 * which are the only state the handlers share. Confirming sends every id in the right list to
 * saveRighForDept and closes the dialog.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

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

public class RightDeptDialog extends BaseJDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The confirm and cancel captions come from the RMIPFramework locale bundle, while the other
	 * labels are fixed strings.
	 */
	private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", getLocale()));
    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", getLocale()));

    /**
     * Left list of users that can still be added; initUser and the search replace its model whole,
     * so the handlers always fetch it through getModel().
     */
    private JList allUserList = new JList();
    /**
     * Right list holding the department's members as edited here; conformCreate saves the contents
     * of its DefaultListModel.
     */
    private JList choosedUserList = new JList();

    /**
     * Read once when the dialog is created; its user type decides which users initUser offers.
     */
    private UserObject logonUserInfo = LogonApplication.getUserObject();

    /**
     * Department being edited; its id is used both to load the current members and to save the new
     * ones.
     */
    private DeptObject rightDeptObj;

    private JTextField searceText = new JTextField();


    /**
     * Builds the whole UI at once; because the dialog is modal, showing it blocks the caller until
     * confirm or cancel disposes it.
     */
    public RightDeptDialog(DeptObject rightDeptObj) {
        super(LogonApplication.frame);
        this.rightDeptObj = rightDeptObj;
        setModal(true);
        init();
    }


    private void init() {
        this.setTitle("部门添加成员");
        try {
            // A missing icon is ignored so the dialog still opens.
            this.setIconImage(VCISwingUtil.createImage("role.png"));
        } catch (Throwable e) {
        }
        JLabel titleLabel = new JLabel();
        JPanel bottomPanel = new JPanel();

        conformBut.setPreferredSize(new java.awt.Dimension(60, 26));
        cancelBut.setPreferredSize(new java.awt.Dimension(60, 26));
        bottomPanel.add(conformBut);
        bottomPanel.add(cancelBut);

        // Order matters: initCenterContentPanel loads the current members into choosedUserList,
        // and initUser then leaves those out of the left list; reversed, the left list would also
        // show every member.
        JPanel contentPanel = initCenterContentPanel();
        initUser();

        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());

        // These empty fields only pad the content panel above and below, at a height of 2 pixels.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new java.awt.Dimension(63, 2));
        jTextField2.setPreferredSize(new java.awt.Dimension(63, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);

        setLayout(new java.awt.BorderLayout());
        add(titleLabel, BorderLayout.NORTH);
        add(midPanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        initDialogSize(600, 450);
    }

    private JPanel initCenterContentPanel() {
        JPanel contentPanel = new JPanel();
        // Null layout: every child is placed by the setBounds calls below, which fit the 600x450
        // size set in init.
        contentPanel.setLayout(null);
        JLabel searchName = new JLabel("人员");
        JButton queryBtn = new JButton("查询");
        searchName.setBounds(new java.awt.Rectangle(15, 10, 50, 26));
        searceText.setBounds(new java.awt.Rectangle(60, 10, 200, 26));
        queryBtn.setBounds(new java.awt.Rectangle(270, 10, 50, 26));
        // Each search starts from a fresh server list: it reloads through initUser, then for a
        // non-blank term keeps only users whose true name or user name contains it,
        // case-sensitively. Example: the term "wang" keeps user name "wangli" but not true name
        // "Wang Li".
        queryBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DefaultListModel allListModel = (DefaultListModel) allUserList.getModel();
                String queryStr = searceText.getText().trim();
                allListModel.removeAllElements();
                // initUser installs a new model on allUserList, so the loop below reads the
                // reloaded list rather than allListModel.
                initUser();
                // A blank or all-space term leaves the full reloaded list in place.
                if (!"".equals(queryStr)) {
                    int size = allUserList.getModel().getSize();
                    allListModel = new DefaultListModel();
                    for (int i = 0; i < size; i++) {
                        UserObject userObject = (UserObject) allUserList.getModel().getElementAt(i);
                        if (userObject.getTrueName().contains(queryStr) || userObject.getUserName().contains(queryStr)) {
                            allListModel.addElement(userObject);
                        }
                    }
                    RightDeptDialog.this.allUserList.setModel(allListModel);
                    return;
                }
            }
        });

        contentPanel.add(searchName);
        contentPanel.add(searceText);
        contentPanel.add(queryBtn);

        JScrollPane paneAllUser = new JScrollPane();
        paneAllUser.getViewport().add(allUserList);
        paneAllUser.setPreferredSize(new Dimension(250, 315));
        paneAllUser.setBounds(new java.awt.Rectangle(10, 40, 250, 315));
        paneAllUser.setBorder(new TitledBorder("待选人员"));
        allUserList.setCellRenderer(new ListLabelCellRenderForRightRole());
        // A double-click acts like the >> button on the current selection.
        allUserList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    addButton_actionPerformed();
                }
            }
        });


        JScrollPane paneChooseUser = new JScrollPane();
        paneChooseUser.getViewport().add(choosedUserList);
        paneChooseUser.setPreferredSize(new Dimension(250, 315));
        paneChooseUser.setBounds(new Rectangle(330, 40, 250, 315));
        paneChooseUser.setBorder(new TitledBorder("已选人员"));
        choosedUserList.setCellRenderer(new ListLabelCellRenderForRightRole());
        DefaultListModel selectListModel = new DefaultListModel();


        try {
            RightManagementClientDelegate delegate = new RightManagementClientDelegate();
            // The current department members seed the right list; on a server error the list stays
            // empty and the error is shown.
            UserObject[] selectUserObjs = delegate.getUserByDeptId(rightDeptObj.getId());
            if (selectUserObjs.length != 0) {
                for (int i = 0; i < selectUserObjs.length; i++) {
                    selectListModel.addElement(selectUserObjs[i]);
                }
            }
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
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
        contentPanel.add(paneChooseUser);
        contentPanel.add(paneAllUser);
        contentPanel.add(addButton);
        contentPanel.add(removeButton);
        return contentPanel;
    }

    /**
     * Rebuilds the left list from the server with users of the logged-on user's type, skipping
     * those with status 1 and those whose id is already in the right list. The check compares ids,
     * so separately fetched copies of the same user still match.
     */
    private void initUser() {
        try {
            RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
            UserObject[] userInfo = delegate.fetchUserInfoByType(logonUserInfo.getUserType());
            int length = userInfo.length;
            DefaultListModel alllistModel = new DefaultListModel();

            DefaultListModel selectlistModel = (DefaultListModel) choosedUserList.getModel();
            int selectLenth = selectlistModel.getSize();
            for (int i = 0; i < length; i++) {
            	if(userInfo[i].getStatus() != 1){
            		boolean hasSelect = false;
	                for (int j = 0; j < selectLenth; j++) {
	                    UserObject selectUserInfo = (UserObject) selectlistModel.get(j);
	                    if (selectUserInfo.getId().equals(userInfo[i].getId())) {
	                        hasSelect = true;
	                        break;
	                    }
	                }
	                if (!hasSelect)
	                    alllistModel.addElement(userInfo[i]);
            	}
            }
            allUserList.setModel(alllistModel);
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
    }


    /**
     * Moves every selected left-hand user to the right list, or shows a message and does nothing
     * if none is selected.
     */
    private void addButton_actionPerformed() {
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
        //成员不能重复
        int size = selectListModel.getSize();
        for (int i = 0; i < size; i++) {
            UserObject entity = (UserObject) selectListModel.getElementAt(i);
            for (int j = 0; j < len; j++) {
                if (entity.getId().equals(addUserInfo[j].getId())) {
                    // One clash cancels the whole move, including any selected users that were not
                    // yet members.
                    VCIOptionPane.showMessageDialog(this, "要增加的成员已经存在，请重新选择!");
                    return;
                }
            }
        }

        for (int i = 0; i < len; i++) {
            selectListModel.addElement(addUserInfo[i]);
            // removeElement drops the first left-list entry equal to the moved object.
            allListModel.removeElement(addUserInfo[i]);
        }
    }


    /**
     * Moves the selected right-hand users back to the left list, matching them by id.
     */
    private void removeButton_actionPerformed() {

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
                    // Removal shifts later entries down one place, so the index steps back to
                    // re-check the entry that moved into slot i.
                    i--;
                    break;
                }
            }
        }

    }


    /**
     * Returns the right list in display order; an empty list gives an empty array.
     */
    public UserObject[] getSelectedUserObj() {
        DefaultListModel listModel = (DefaultListModel) choosedUserList.getModel();
        int size = listModel.size();
        UserObject[] userInfo = new UserObject[size];
        for (int i = 0; i < size; i++) {
            userInfo[i] = (UserObject) listModel.get(i);
        }
        return userInfo;
    }


    /**
     * Saves the right list as the department's complete member set, sent with a new
     * UserEntityObject that carries only the logged-on user's name and the module label.
     */
    public void conformCreate() {
        System.out.println("conformCreate =============== ");
        String deptId = rightDeptObj.getId();
        UserObject[] selectedUserObj = getSelectedUserObj();
        String[] userIds = new String[selectedUserObj.length];
        for (int i = 0; i < selectedUserObj.length; i++) {
        	userIds[i] = selectedUserObj[i].getId();
        }
        UserEntityObject ueo = new UserEntityObject();
        UserEntityObject loginUeo = LogonApplication.getUserEntityObject();
        ueo.setModules("部门设置用户");
        ueo.setUserName(loginUeo.getUserName());
        try {
            RightManagementClientDelegate delegate = new RightManagementClientDelegate(ueo);
            delegate.saveRighForDept(deptId, userIds);
        } catch (VciException e) {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
        // The dialog closes even if saving failed, after the error has been shown.
        dispose();
    }


    /**
     * Closes without saving, so any edits in the two lists are discarded.
     */
    public void cancelCreate() {
        dispose();
    }
}
