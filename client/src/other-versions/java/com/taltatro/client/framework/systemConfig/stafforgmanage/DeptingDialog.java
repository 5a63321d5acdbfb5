/*
 * Modal dialog that assigns one user to a department. The constructor keeps the owning user panel
 * and the user, then init builds the layout and shows the window. Building the center panel fills
 * the department combo through the rights-management delegate and preselects the user's current
 * department. Confirm saves the chosen department id for the user and refreshes the owning table
 * before closing; cancel only closes.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeptingDialog extends BaseJDialog {
	private static final long serialVersionUID = 1L;

	private JLabel deptLabel = new JLabel();
	private JComboBox departmentComBox = new JComboBox();

	private JButton conformBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.conform","RMIPFramework",getLocale()));
	private JButton cancelBut = new JButton(LocaleDisplay.getI18nString("rmip.stafforg.operate.cancel","RMIPFramework",getLocale()));

	/**
	 * Owning panel whose table is refreshed after a successful assignment.
	 */
	private UserTablePanel userPanel;
	private UserObject userObj;

	/**
	 * ==============分配用户所属部门==============
	 * 
	 * @param userPanel
	 * @param userObj
	 */
	public DeptingDialog(UserTablePanel userPanel, UserObject userObj) {
		super(LogonApplication.frame);
		this.userObj = userObj;
		this.userPanel = userPanel;
		// Set before init, which ends with setVisible(true) and so blocks here until the dialog
		// closes.
		this.setModal(true);
		init();
	}

	private void init() {
		JLabel titleLabel = new JLabel();
		titleLabel.setText("分配部门");
		titleLabel.setIcon(new BundleImage().createImageIcon("book.png"));

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformBut);// add confirm button
		bottomPanel.add(cancelBut);// add cancel button

		JPanel contentPanel = this.initCenterContentPanel();
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		midPanel.add(contentPanel, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		this.initDialogSize(610, 550);
		this.setVisible(true);
	}

	/**
	 * center panel,display some contents
	 * 
	 * @return
	 */
	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();

		// Null layout, so the label and combo are placed by the explicit bounds below.
		contentPanel.setLayout(null);

		// department
		deptLabel.setText("所属部门:");
		deptLabel.setBounds(60, 30, 60, 25);

		departmentComBox.setBounds(130, 30, 150, 25);
		// Departments load while the panel is built, before the dialog is shown; on failure an
		// error is displayed and the combo keeps only what was added so far.
		this.initDepartment();

		// add listener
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


	private void addButton_actionPerformed() {
		String deptId = "";
		// The blank first entry is also a DeptObject; a null id becomes an empty string, which is
		// sent as the department id, so picking the blank saves an empty id.
		if (this.departmentComBox.getSelectedItem() instanceof DeptObject) {
			deptId = ((DeptObject) this.departmentComBox.getSelectedItem())
					.getId();
			deptId = deptId == null ? "" : ((DeptObject) this.departmentComBox
					.getSelectedItem()).getId();
		}

		try {
			// A single-element array is passed, so only this user is assigned.
			new RightManagementClientDelegate(LogonApplication
					.getUserEntityObject()).saveUserDept(
							new String[] { this.userObj.getId() }, deptId);
		} catch (VCIException e) {
			// On failure the dialog stays open and the table is not refreshed.
			VCIOptionPane.showError(LogonApplication.frame,"RMIPFramework",e);
			return;
		}

		this.userPanel.tablePanel.refreshTableData();
		this.dispose();
	}

	/**
	 * ==============取消按钮==============
	 * 
	 * @return void
	 */
	public void cancelCreate() {
		this.dispose();
	}

	/**
	 * 初始化部门下拉框，并选中用户当前所属部门
	 */
	private void initDepartment() {
		try {
			// A blank DeptObject goes first so the combo can show no department; it stays selected
			// when no entry matches the user's department.
			departmentComBox.addItem(new DeptObject());
			DeptObject[] departmentInfo = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchDepartmentInfo();
			int size = departmentInfo.length;
			for (int i = 0; i < size; i++) {
				departmentComBox.addItem(departmentInfo[i]);
			}
			DeptObject userDeptObj = new RightManagementClientDelegate(
					LogonApplication.getUserEntityObject())
					.fetchDeptByUserId(this.userObj.getId());
			// Items are matched by id rather than by object identity, since the user's department
			// comes from a separate fetch; the first matching index is selected.
			if (userDeptObj != null) {
				int count = departmentComBox.getItemCount();
				for (int i = 0; i < count; i++) {
					DeptObject deptObj = (DeptObject) this.departmentComBox
							.getItemAt(i);
					if (userDeptObj.getId().equals(deptObj.getId())) {
						departmentComBox.setSelectedIndex(i);
						break;
					}
				}
			}

		} catch (VCIException e) {
			
			VCIOptionPane.showError(LogonApplication.frame,"RMIPFramework",e);
			return;
		}
	}
}
