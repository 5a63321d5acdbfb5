/*
 * Assigns one password strategy to a list of users through a modal dialog. The constructor stores
 * the user table panel and the user list, builds the form and blocks in setVisible until the
 * dialog closes. initStrategy fills the combo box from RightManagementClientDelegate and picks a
 * preselection. The confirm button's conformCreate sends every listed user's id with the chosen
 * strategy id in a single save call. Only after that call succeeds does it refresh the user table
 * and dispose the dialog.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 设置密码策略
 * 为选中的人员指定同一个密码策略
 */
public class PasswordStrategySetingDialog extends BaseJDialog
{

    private static final long serialVersionUID = 1L;
    
    private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework", this.getLocale()));
    private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework", this.getLocale()));
    
    private JComboBox strategyCombo = new JComboBox();
    
    private UserTablePanel userPanel;
    
    private List<UserObject> userList;
    
    /**
     * Opens the modal dialog for the given users. userPanel's table is refreshed after a
     * successful save.
     */
    public PasswordStrategySetingDialog(UserTablePanel userPanel,List<UserObject> userList)
    {
        super(LogonApplication.frame);
        this.userPanel = userPanel;
        this.userList = userList;
        this.setModal(true);
        init();
    }
    
    private void init()
    {
        this.setTitle("设置密码策略");
        
        JPanel contentPanel = new JPanel();
        // With a null layout each component appears only through its explicit bounds; the label
        // spans x 30 to 100, where the combo box starts.
        contentPanel.setLayout(null);
        JLabel strategyLabel = new JLabel("密码策略");
        strategyLabel.setBounds(new Rectangle(30, 30, 70, 25));
        strategyCombo.setBounds(new Rectangle(100, 30, 220, 25));
        contentPanel.add(strategyLabel);
        contentPanel.add(strategyCombo);
        
        // Runs before the blocking setVisible in init, so the combo box is already filled when the
        // dialog appears.
        initStrategy();
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformBut);
        bottomPanel.add(cancelBut);
        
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
                dispose();
            }
        });
        
        this.setLayout(new BorderLayout());
        this.add(contentPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        
        initDialogSize(380, 170);
        
        // The dialog is modal, so the constructor only returns after the dialog closes.
        this.setVisible(true);
    }
    
    /**
     * 初始化密码策略下拉框
     * With one user the user's current strategy is preselected, otherwise the default strategy.
     */
    private void initStrategy()
    {
        try
        {
            RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
            PasswordStrategyObject[] strategys = delegate.fetchAllPasswordStrategy();
            PasswordStrategyObject current = null;
            // A current strategy is looked up only for exactly one user; with several users, or an
            // empty list, current stays null and the default strategy is preselected.
            if(userList.size() == 1)
            {
                current = delegate.fetchPasswordStrategyByUserId(userList.get(0).getId());
            }
            // If no item matches, the combo box model keeps its first added item selected; if
            // several strategies are marked default, the last one wins because setSelectedItem
            // runs again.
            for(int i = 0; i < strategys.length; i++)
            {
                strategyCombo.addItem(strategys[i]);
                // Strategies are matched by id, as the fetched objects are distinct instances.
                if(current != null && strategys[i].getId().equals(current.getId()))
                {
                    strategyCombo.setSelectedItem(strategys[i]);
                }
                else if(current == null && strategys[i].getIsDefault())
                {
                    strategyCombo.setSelectedItem(strategys[i]);
                }
            }
        }
        catch (VciException e)
        {
            // The user lookup runs before the loop, so a failure in either fetch leaves the combo
            // box empty, and confirming then only shows the select-a-strategy message.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
        }
    }
    
    /**
     * 点击"确定"事件
     */
    private void conformCreate()
    {
        // Null only when the combo box has no items, for example after a failed fetch.
        PasswordStrategyObject strategy = (PasswordStrategyObject)strategyCombo.getSelectedItem();
        if(strategy == null)
        {
            VCIOptionPane.showMessage(this, "请选择密码策略!");
            return;
        }
        // Ids keep the order of userList, and one save call covers all of them.
        String[] userIds = new String[userList.size()];
        for(int i = 0;i<userList.size();i++){
            userIds[i] = userList.get(i).getId();
        }
        try
        {
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserPasswordStrateg(userIds, strategy.getId());
        }
        catch (VciException e)
        {
            // On failure the dialog stays open so the choice can be retried.
            VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
            return;
        }
        // Reached only after a successful save, and before dispose.
        userPanel.tablePanel.refreshTableData();
        this.dispose();
    }
}
