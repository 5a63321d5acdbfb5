/*
 * A modal Swing dialog that assigns one set of roles to every user in a given list. Construction
 * builds the layout and shows the dialog. The right-hand list is filled with the current roles
 * when exactly one user is given. The left-hand list holds the roles fetched for the logged-on
 * user's user type, minus any already on the right. Buttons and double-clicks move roles between
 * the two list models. Confirm sends every role id on the right together with every user id in one
 * save call, refreshes whichever table the dialog was opened from, and closes.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * 赋角色面板
 * 用以赋角色
 */
public class RolingDialog extends BaseJDialog
{

    private static final long serialVersionUID = 1L;
    
    private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", this.getLocale()));
    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", this.getLocale()));
    
    private JList allRoleList = new JList();
    private JList choosedRoleList = new JList();
    
    /**
     * Only one of userPanel and tablePanel is set, depending on the constructor used; the other
     * stays null, and conformCreate picks its refresh target by testing userPanel.
     */
    private UserTablePanel userPanel;
    /** 没有userPanel时，保存后刷新的表格 */
    private VCIJTablePanel<UserObject> tablePanel;
    /**
     * Read once when the dialog is created; initRole looks this name up each time it runs to find
     * the user type that decides which roles are offered.
     */
    private String userName = LogonApplication.getUserEntityObject().getUserName();

    private UserObject logonUserInfo;
    
    /**
     * The users being edited; each of them receives the same role set on confirm, whatever roles
     * they held before the dialog opened.
     */
    private List<UserObject> userList;
    
    private JTextField searceText = new JTextField();
    
    
    public RolingDialog(UserTablePanel userPanel,List<UserObject> userList)
    {
        super(LogonApplication.frame);
        this.userList = userList;
        this.userPanel = userPanel;
        this.setModal(true);
        // init ends with setVisible(true), and the dialog is modal, so this constructor returns
        // only after the dialog has been disposed.
        init();
    }

    /**
     * 为其他用户列表打开角色分配对话框，保存成功后刷新tablePanel
     */
    protected RolingDialog(VCIJTablePanel<UserObject> tablePanel, List<UserObject> userList)
    {
        super(LogonApplication.frame);
        this.userList = userList;
        this.tablePanel = tablePanel;
        this.setModal(true);
        init();
    }
    
 
    
    private void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText(LocaleDisplay.getI18nString("rmip.stafforg.logal.roling", "RMIPFramework", this.getLocale()));
        titleLabel.setIcon(new BundleImage().createImageIcon("role.png"));
        JPanel bottomPanel = new JPanel();
        
        bottomPanel.add(conformBut);
        bottomPanel.add(cancelBut);
        
        // This must run before initRole: initRole casts the chosen list's model to
        // DefaultListModel, and that cast only holds once initCenterContentPanel has installed
        // one.
        JPanel contentPanel = initCenterContentPanel();
        
        initRole();
        
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        
        // Two empty text fields, 2 pixels tall, are placed above and below the content panel
        // purely to pad it inside the BorderLayout.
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
        
        this.setVisible(true);
    }
    
    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        // With a null layout, every child below is placed by setBounds in absolute pixels, so
        // widgets must be repositioned by hand if the dialog size of 600 by 450 changes.
        contentPanel.setLayout(null);
        
        JScrollPane jspAllRole = new JScrollPane();
        jspAllRole.getViewport().add(allRoleList);
        
        JLabel searchName = new JLabel("角色名称");
        JButton queryBtn = new JButton("查询");
        
        searchName.setBounds(new Rectangle(100,10,90,26));
        searceText.setBounds(new Rectangle(160,10,180,26));
        queryBtn.setBounds(new Rectangle(370,10,60,26));
        
        queryBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                DefaultListModel allListModel = (DefaultListModel)allRoleList.getModel();
                String queryStr = searceText.getText().trim();
                
                // The search always rebuilds from a fresh server fetch, so earlier filters do not
                // accumulate. initRole replaces the model cleared here, and roles already moved
                // right stay excluded.
                allListModel.removeAllElements();
				initRole();
                
                // An empty or blank query leaves the full list. Otherwise only roles whose name
                // contains the text are kept, case-sensitively. Example: with roles Admin, Auditor
                // and Guest, the query "Ad" keeps only Admin, and "ad" keeps none.
                if (!"".equals(queryStr))
                {
                    int size = allRoleList.getModel().getSize();
                    allListModel = new DefaultListModel();
                    
                    for (int i = 0; i < size; i++)
                    {
                        RoleObject roleObject = (RoleObject)allRoleList.getModel().getElementAt(i);
                        if (roleObject.getName().contains(queryStr))
                        {
                            allListModel.addElement(roleObject);
                        }
                    }
                    allRoleList.setModel(allListModel);
                }
            }
        });
        
        contentPanel.add(searchName);
        contentPanel.add(searceText);
        contentPanel.add(queryBtn);
        
        jspAllRole.setPreferredSize(new Dimension(210, 300));
        jspAllRole.setBounds(new Rectangle(30, 50, 210, 300));
        jspAllRole.setBorder(new TitledBorder(LocaleDisplay.getI18nString("rmip.stafforg.logal.rolelist", "RMIPFramework", this.getLocale())));
        
        JScrollPane jspChooseRole = new JScrollPane();
        jspChooseRole.getViewport().add(choosedRoleList);
        jspChooseRole.setPreferredSize(new Dimension(210, 300));
        jspChooseRole.setBounds(new Rectangle(330, 50, 210, 300));
        jspChooseRole.setBorder(new TitledBorder(LocaleDisplay.getI18nString("rmip.stafforg.logal.choosedrolelist", "RMIPFramework", this.getLocale())));
        
        //获取已选中的角色
        DefaultListModel selectListModel = new DefaultListModel();
        // Existing roles are only loaded for a single user. With several users the right list
        // starts empty, so only roles moved across are sent on confirm. If the fetch fails, the
        // error is shown and the list stays empty.
        if(userList.size() == 1){
            try
            {
                RoleObject[] selectRoles = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfoByUserId(userList.get(0).getId());
                int length = selectRoles.length;
                for(int i = 0;i<length;i++){
                    selectListModel.addElement(selectRoles[i]);
                }
            }
            catch (VCIException e1)
            {
                VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework",e1);
            }
        }
        
        choosedRoleList.setModel(selectListModel);
        
        JButton addButton = new JButton(">>");
        addButton.setBounds(260, 100, 50, 25);
        JButton removeButton = new JButton("<<");
        removeButton.setBounds(260, 250, 50, 25);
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
        
        conformBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                conformCreate();                
            }
        });
        
        cancelBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelCreate();                
            }
        });
        
        // A double click on either list does the same as the arrow button that moves roles out of
        // that list.
        allRoleList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent mouseevent)
            {
                if (mouseevent.getClickCount() == 2)
                {
                    addButton_actionPerformed();
                }
            }
        });
        
        choosedRoleList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent mouseevent)
            {
                if (mouseevent.getClickCount() == 2)
                {
                    removeButton_actionPerformed();
                }
            }
        });
        contentPanel.add(jspChooseRole);
        contentPanel.add(jspAllRole);
        contentPanel.add(addButton);
        contentPanel.add(removeButton);
        
        return contentPanel;
    }
    
    /**
     * Rebuilds the left list from the server and drops any role whose id is already on the right,
     * so a role is never shown in both lists. On a VCIException the error is shown and the
     * previous left model is kept.
     */
    private void initRole()
    {
        try
        {
            // The user record and the role list are fetched again on every call, including each
            // search, so each query costs two server calls.
            logonUserInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchUserInfoByName(userName);
            
            RoleObject[] roleInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
                    .fetchRoleInfoByType(logonUserInfo.getUserType());
            int length = roleInfo.length;
            DefaultListModel alllistModel = new DefaultListModel();
            
            DefaultListModel selectlistModel = (DefaultListModel)choosedRoleList.getModel();
            int selectLenth = selectlistModel.getSize();
            
            // The comparison is by id, not object identity, because the right list may hold
            // RoleObject instances from a different fetch than this one.
            for(int i=0;i<length;i++){
                boolean hasSelect = false;
                for(int j=0;j<selectLenth;j++){
                    RoleObject selectRoleInfo = (RoleObject)selectlistModel.get(j);
                    //如果在已选中角色中找到，则从所有角色中删除
                    if(selectRoleInfo.getId().equals(roleInfo[i].getId())){
                        hasSelect = true;
                        break;
                    }
                }
                if(!hasSelect)
                    alllistModel.addElement(roleInfo[i]);
            }
            
            allRoleList.setModel(alllistModel);
            
        }
        catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame,"RMIPFramework",e);
        }
    }
    
    
    /**
     * 添加选中的角色
     */
    private void addButton_actionPerformed()
    {
        Object[] objs = allRoleList.getSelectedValues();
        // Nothing is moved unless at least one role is highlighted in the left list.
        if(objs == null || objs.length == 0){
            VCIOptionPane.showMessageDialog(this,
                    LocaleDisplay.getI18nString("rmip.stafforg.operate.toselectrole", "RMIPFramework", this.getLocale()));
            return;
        }
        int len = objs.length;
        RoleObject[] addRoleInfo = new RoleObject[len];
        for(int i=0;i<len;i++){
            addRoleInfo[i] = (RoleObject)objs[i];
        }
        
        DefaultListModel selectListModel = (DefaultListModel)choosedRoleList.getModel();
        DefaultListModel allListModel = (DefaultListModel)allRoleList.getModel();
        
        int size = selectListModel.getSize();
        // All-or-nothing: if any highlighted role's id is already on the right, a message is shown
        // and none of the selection is moved.
        for (int i = 0; i < size; i++)
        {
            RoleObject entity = (RoleObject) selectListModel.getElementAt(i);
            for(int j=0;j<len;j++){
                if(entity.getId().equals(addRoleInfo[j].getId())){
                    VCIOptionPane.showMessageDialog(this,
                            LocaleDisplay.getI18nString("rmip.stafforg.operate.toreselectrole", "RMIPFramework", this.getLocale()));
                    return;
                }
            }
        }
        for(int i=0;i<len;i++){
            selectListModel.addElement(addRoleInfo[i]);
            // removeElement matches by equals; the instances here came from the left model itself,
            // so the same objects are found and removed.
            allListModel.removeElement(addRoleInfo[i]);
        }
    }
    
    /**
     * 移出选中的角色
     */
    private void removeButton_actionPerformed()
    {
        // No change is made unless at least one role is highlighted in the right list.
        Object[] objs = choosedRoleList.getSelectedValues();
        if(objs == null || objs.length == 0){
            VCIOptionPane.showMessageDialog(this,
                    LocaleDisplay.getI18nString("rmip.stafforg.operate.toremoverole", "RMIPFramework", this.getLocale()));
            return;
        }
        int len = objs.length;
        RoleObject[] deleteRole = new RoleObject[len];
        for(int i=0;i<len;i++){
            deleteRole[i] = (RoleObject)objs[i];
        }
        
        
        DefaultListModel listModel = (DefaultListModel)choosedRoleList.getModel();
        DefaultListModel allListModel = (DefaultListModel)allRoleList.getModel();
        
        
        // size() is read on every pass because elements are removed inside the loop.
        for (int i = 0; i < listModel.size(); i++)
        {
            RoleObject entity = (RoleObject) listModel.getElementAt(i);
            for(int j=0;j<len;j++){
                if(entity.getId().equals(deleteRole[j].getId())){
                    listModel.removeElement(entity);
                    allListModel.addElement(entity);
                    // A removal shifts later elements down by one, so i is stepped back to look at
                    // the element that now sits at the same index. Example: the right list holds
                    // A, B, C and A and B are selected. A is removed at i=0, giving B, C; i
                    // returns to 0 and B is removed, giving C; C does not match and the loop ends.
                    // Removed roles are appended to the end of the left list.
                    i--;
                    break;
                }
            }
        }
    }
    
    /**
     * 点击"确定"事件
     */
    public void conformCreate(){
        // All roles in the right list are sent, not only the highlighted ones; an empty list sends
        // an empty role array.
        RoleObject[] selectedRole = getSelectRoleObject();
        String[] roleIds = new String[selectedRole.length];
        for(int i = 0;i<selectedRole.length;i++){
            roleIds[i] = selectedRole[i].getId();
        }
        
        String[] userIds = new String[userList.size()];
        for(int i = 0;i<userList.size();i++){
            userIds[i] = userList.get(i).getId();
        }
        
        try
        {
            // One call saves the role ids for all users together.
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveRights(roleIds, userIds);
        }
        catch (VCIException e)
        {
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            // On failure the dialog stays open with its lists unchanged, so the user can retry or
            // cancel.
            return;
        }
        (userPanel != null ? userPanel.tablePanel : tablePanel).refreshTableData();
        this.dispose();
    }
    
    /**
     * 关闭对话框
     */
    public void cancelCreate(){
        // The lists are discarded without any server call, so moves made in the dialog have no
        // effect.
        this.dispose();
    }
    
    /**
     * 获取已选中的角色信息
     */
    private RoleObject[] getSelectRoleObject(){
        // Copies the right list's elements in display order; this order becomes the order of role
        // ids passed to saveRights.
        DefaultListModel listModel = (DefaultListModel)choosedRoleList.getModel();
        int size = listModel.size();
        RoleObject[] roleInfo = new RoleObject[size];
        for(int i=0;i<size;i++){
            roleInfo[i] = (RoleObject)listModel.get(i);
        }
        return roleInfo;
    }

}
