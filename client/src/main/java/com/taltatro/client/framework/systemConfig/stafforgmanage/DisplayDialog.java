/*
 * Modal dialog that lists the users of departments or of roles in a DisplayTablePanel, with a
 * close button and a label showing the user count. Either constructor stores its array and runs
 * init, which sizes the dialog, builds the layout and fills the table at once. Department input
 * takes priority over role input.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.framework.util.ClientHelper;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.swing.KJButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DisplayDialog extends BaseJDialog {
	private static final long serialVersionUID = -5065519451170218837L;

	private KJButton btnCancel = new KJButton("关闭", "cancel.gif", null, "btnCancel");
	private DisplayTablePanel templateExpTablePanel = null;
	private DeptObject[] departObjects;
	private RoleObject[] roleObjs;
	private JLabel numLable = new JLabel();

	public DisplayDialog(DeptObject[] departObjects) {
		super(LogonApplication.frame, true);
		this.departObjects = departObjects;
		init();
	}

	public DisplayDialog(RoleObject[] roleObjs) {
		super(LogonApplication.frame, true);
		this.roleObjs = roleObjs;
		init();
	}

	private void init() {
		initSizeAndLocation();
		initControl();
	}

	private void initSizeAndLocation() {
		initDialogSize(600, 400);
		setTitle("人员信息");
	}

	private void initControl() {
		setLayout(new BorderLayout());
		// 人员表格部分
		templateExpTablePanel = new DisplayTablePanel();
		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);

		// 表格部分
		add(templateExpTablePanel, BorderLayout.CENTER);
		JPanel palBtn = new JPanel();
		palBtn.add(btnCancel);
		palBtn.add(numLable);
		// 关闭按钮及人数部分
		add(palBtn, BorderLayout.SOUTH);
		initActionListener();
		loadUserInfo();
	}

	/**
	 * Each array entry reloads the whole table and rewrites the count label, so with several
	 * entries only the last one's users and total stay visible.
	 */
	public void loadUserInfo() {
		if (departObjects != null) {
			for (int i = 0; i < departObjects.length; i++) {
				// A department with a null id is passed as "root", which makes the panel list the
				// users of every department.
				String id = departObjects[i].getId() == null ? "root" : departObjects[i].getId();
				String type = "dept";
				String info = "该部门下人员总数：";
				String roleName ="";
				int count = templateExpTablePanel.reloadUserCompList(id, type,roleName);
				numLable.setText(info+count);
			}
		} else {
			if (roleObjs != null) {
				for (int i = 0; i < roleObjs.length; i++) {
					String id = roleObjs[i].getId();
					String type = "role";
					String info = "该角色下人员总数：";
					// The role's name is passed along so the panel can fill the role column
					// without looking roles up per user.
					String roleName = roleObjs[i].getName();
					int count = templateExpTablePanel.reloadUserCompList(id, type,roleName);
					numLable.setText(info+count);
				}
			}
		}
	}

	private void initActionListener() {
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	public String getI18nString(String spCode) {
		// The resource key is this class's fully qualified name, then ".", then spCode.
		return ClientHelper.getI18nStringForFramework(this.getClass().getName() + "." + spCode, getLocale());
	}

}
