/*
 * Modal dialog that assigns one department to a single user. On construction it fills a combo box
 * with a blank entry plus the departments fetched from the right-management delegate, preselects
 * the user's current department and shows itself, so the constructor blocks until the dialog
 * closes. Confirming saves the chosen department id for the user, refreshes the owning user table
 * and closes. A server error is shown and leaves the dialog open.
 */
package com.taltatro.client.framework.specialrole;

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

public class DeptingDialog extends BaseJDialog{

	private static final long serialVersionUID = 1L;

    private JLabel deptLabel = new JLabel();
	private JComboBox departmentComBox = new JComboBox();
	
	private JButton conformBut = new JButton(
			LocaleDisplay.getI18nString("rmip.stafforg.operate.conform","RMIPFramework",getLocale()));
	private JButton cancelBut = new JButton(
			LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel" ,"RMIPFramework",getLocale()));
	
	private UserTablePanel userPanel;
	private UserObject userObj;
	
 


	public DeptingDialog(UserTablePanel userPanel,UserObject userObj) {
		super(LogonApplication.frame);
		this.userObj = userObj;
		this.userPanel = userPanel;
		// Modality is set before init because init ends with setVisible(true); a modal dialog then
		// blocks the constructor until it is disposed.
		setModal(true);
		init();
	}
	
	/**
	 * 初始化窗口
	 */
	private void init() {
		JLabel titleLabel = new JLabel();
		titleLabel.setText("分配部门");
		titleLabel.setIcon(new BundleImage().createImageIcon("book.png"));
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformBut);
		bottomPanel.add(cancelBut);
		JPanel contentPanel= initCenterContentPanel();
		
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		midPanel.add(contentPanel, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(midPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(610,550);
        setVisible(true);

	}
	/**
	 * 初始化中间内容面板
	 * @return
	 */
	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		// With a null layout, the label and combo box appear only at the absolute bounds set
		// below.
		contentPanel.setLayout(null);
		deptLabel.setText("所属部门:");
		deptLabel.setBounds(60, 30, 60, 25);
		departmentComBox.setBounds(130, 30, 150, 25);
		
		initDepartment();

		conformBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				addButton_actionPerformed();
			}
		});
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				cancelCreate();
			}
		});
		
		contentPanel.add(deptLabel);
		contentPanel.add(departmentComBox);
		return contentPanel;
		
	}


	/**
	 * ConformBut事件
	 */
	private void addButton_actionPerformed() {
		// The blank entry, or a department whose id is null, is saved as the empty string.
		String deptId = "";
		if(this.departmentComBox.getSelectedItem() instanceof DeptObject){
		    deptId = ((DeptObject)this.departmentComBox.getSelectedItem()).getId() == null?"":((DeptObject)this.departmentComBox.getSelectedItem()).getId();
		}
		
		try {
			// A one-element array is passed because the delegate saves a batch of user ids against
			// one department.
			new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).saveUserDept(new String[]{userObj.getId()}, deptId);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		// This runs only after a successful save; on error the return above keeps the dialog open
		// with the selection intact.
		userPanel.tablePanel.refreshTableData();
        dispose();

	}

	/**
	 * cancelBut事件
	 */
	public void cancelCreate() {
		this.dispose();
	}
	/**
	 * 初始部门显示
	 */
	private void initDepartment() {
		try {
			// The blank DeptObject goes first, so it stays selected when the user has no
			// department or the department is not found, and the user can also pick it.
			this.departmentComBox.addItem(new DeptObject());
			DeptObject[] departmentInfo = new RightManagementClientDelegate(LogonApplication.getUserEntityObject())
					.fetchDepartmentInfo();
			int size = departmentInfo.length;
			for (int i = 0; i < size; i++) {
				this.departmentComBox.addItem(departmentInfo[i]);
			}
			DeptObject userDeptObj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDeptByUserId(this.userObj.getId());
			if(userDeptObj!=null){
				int count=departmentComBox.getItemCount();
				for(int i=0;i<count;i++){
					DeptObject deptObj=(DeptObject)departmentComBox.getItemAt(i);
					// The first entry whose id matches is selected and the method returns; the
					// blank entry's null id never matches because equals is called on the fetched
					// id.
					if(userDeptObj.getId().equals(deptObj.getId())){
						departmentComBox.setSelectedIndex(i);
						return;
					}
				}
			}
		} catch (VciException e) {
			// A failure here leaves whatever entries were already added, and the dialog still
			// opens.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}
}
