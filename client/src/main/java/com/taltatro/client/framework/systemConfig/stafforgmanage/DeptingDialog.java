/*
 * Modal dialog that assigns one user to a department, or to none. Building the dialog loads a
 * blank entry and every department into a combo box, then preselects the user's current department
 * by id. Confirm saves the choice for that single user, refreshes the owning UserTablePanel's
 * table and closes. A failed save shows the error and keeps the dialog open, and cancel closes
 * without saving.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 为用户分配部门的界面
 */
public class DeptingDialog extends BaseJDialog
{
    private static final long serialVersionUID = 1L;

    private JLabel deptLabel = new JLabel();

    private JComboBox departmentComBox = new JComboBox();

    private JButton conformBut = new JButton(
            LocaleDisplay.getI18nString("rmip.stafforg.operate.conform", "RMIPFramework",
                    this.getLocale()));

    private JButton cancelBut = new JButton(
            LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel", "RMIPFramework",
                    this.getLocale()));

    private UserTablePanel userPanel;

    /**
     * User being assigned; it must be set before init, because initDepartment reads its id.
     */
    private UserObject userObj;

    public DeptingDialog(UserTablePanel userPanel, UserObject userObj)
    {
        super(LogonApplication.frame);
        this.userObj = userObj;
        this.userPanel = userPanel;
        this.setModal(true);
        // Since the dialog is modal, the setVisible at the end of init blocks until the dialog is
        // disposed.
        this.init();
    }

    private void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("分配部门");
        titleLabel.setIcon(new BundleImage().createImageIcon("book.png"));
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformBut);
        bottomPanel.add(cancelBut);
        JPanel contentPanel = this.initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        midPanel.add(contentPanel, BorderLayout.CENTER);
        this.setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        this.initDialogSize(610, 550);
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(null);
        this.deptLabel.setText("所属部门:");
        this.deptLabel.setBounds(60, 30, 60, 25);
        this.departmentComBox.setBounds(130, 30, 150, 25);
        // Fills the combo box and preselects an entry before the buttons are wired.
        this.initDepartment();
        conformBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addButton_actionPerformed();
            }
        });
        cancelBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelCreate();
            }
        });
        contentPanel.add(deptLabel);
        contentPanel.add(this.departmentComBox);
        return contentPanel;
    }

    /**
     * 添加用户到部门
     */
    private void addButton_actionPerformed()
    {
        String deptId = "";
        // If the selection is not a DeptObject, the id stays empty; a DeptObject whose id is null
        // also sends "".
        if (this.departmentComBox.getSelectedItem() instanceof DeptObject)
        {
            deptId = ((DeptObject) departmentComBox.getSelectedItem()).getId() == null ? ""
                    : ((DeptObject) departmentComBox.getSelectedItem()).getId();
        }

        try
        {
            // The user id is sent as a one-element array along with the chosen department id.
            new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(
                    new String[] { userObj.getId() },
                    deptId);
        }
        catch (VciException e)
        {
            VCIOptionPane.showError(LogonApplication.frame,
                    "RMIPFramework", e);
            // Returning here skips the refresh and leaves the dialog open for another try or a
            // cancel.
            return;
        }

        // The user table is refreshed only after a successful save.
        userPanel.tablePanel.refreshTableData();
        this.dispose();
    }

    /**
     * 不分配部门关闭界面
     */
    public void cancelCreate()
    {
        this.dispose();
    }

    private void initDepartment()
    {
        try
        {
            // A blank DeptObject at index 0 offers the choice of no department; as the first item
            // added, it becomes the initial selection.
            this.departmentComBox.addItem(new DeptObject());

            DeptObject[] departmentInfo = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject()).fetchDepartmentInfo();
            int size = departmentInfo.length;
            for (int i = 0; i < size; i++)
            {
                this.departmentComBox.addItem(departmentInfo[i]);
            }

            // The user's current department, if any, is found by comparing its id with every item,
            // the blank one included. The first match is selected and the method returns; with no
            // match, index 0 stays selected.
            DeptObject userDeptObj = new RightManagementClientDelegate(
                    LogonApplication.getUserEntityObject()).fetchDeptByUserId(this.userObj.getId());
            if (userDeptObj != null)
            {
                int count = departmentComBox.getItemCount();
                for (int i = 0; i < count; i++)
                {
                    DeptObject deptObj = (DeptObject) departmentComBox.getItemAt(i);
                    if (userDeptObj.getId().equals(deptObj.getId()))
                    {
                        departmentComBox.setSelectedIndex(i);
                        return;
                    }
                }
            }
        }
        catch (VciException e)
        {
            // If a call fails, any departments already added stay in the combo box.
            VCIOptionPane.showError(LogonApplication.frame,
                    "RMIPFramework", e);
        }
    }
}
