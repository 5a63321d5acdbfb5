/*
 * Table panel that lists users with their department, user name, real name and roles.
 * reloadUserCompList queries the delegate by department or by role and skips administrator,
 * developer and root accounts. It builds one UserCompInfoObject per row and hands them to
 * fillTable, which replaces the model's rows. The method returns the number of rows it built.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.systemConfig.object.UserCompInfoObject;
import com.taltatro.client.framework.util.ClientHelper;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.ChoiceColumnTable;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DisplayTablePanel extends JPanel {
	private static final long serialVersionUID = -2763155025351308165L;

	private String[] columns = new String[0];
	private Class[] classes = new Class[0];

	private VCIBaseTableModel tableModel = null;
	private ChoiceColumnTable choiseTable = null;

	private JTable table = null;

	public DisplayTablePanel() {
		init();
	}

	private void init() {
		initControl();
	}

	private void initControl() {
		initTable();
	}

	private void initTable() {

		// Five columns; their names also serve as property keys when rows are filled, and column 0
		// has an empty header and is not filled by fillTable.
		columns = new String[5];
		classes = new Class[5];

		columns[0] = "";
		classes[0] = String.class;
		columns[1] = "部门";
		classes[1] = String.class;
		columns[2] = "用户名";
		classes[2] = String.class;
		columns[3] = "真实姓名";
		classes[3] = String.class;
		columns[4] = "角色";
		classes[4] = String.class;
		
		tableModel = new VCIBaseTableModel(columns, classes);
		choiseTable = new ChoiceColumnTable(tableModel);
		JScrollPane jspTable = choiseTable.createChoiceColumnTable();

		setLayout(new BorderLayout());
		add(jspTable, BorderLayout.CENTER);
		// The inner property table of the ChoiceColumnTable, exposed through getJTable.
		table = choiseTable.getPropertyTable();

	}

	private void fillTable(UserCompInfoObject[] objs) {

		// Old rows are cleared first, so each call replaces the table rather than appending; the
		// single fireTableDataChanged at the end redraws the view once for the whole batch.
		tableModel.list.clear();
		for (UserCompInfoObject obj : objs) {
			VCIBaseTableNode tableNode = new VCIBaseTableNode(obj);
			// A row without a department shows an empty department cell; the role column gets the
			// comma-joined role names stored as the row's role object.
			String deptName = (obj.getDeptObj()==null ? "" : obj.getDeptObj().getName());
			tableNode.setPropertyValueByName(columns[1], deptName);
			tableNode.setPropertyValueByName(columns[2], obj.getUserObj().getUserName());
			tableNode.setPropertyValueByName(columns[3], obj.getUserObj().getTrueName());
			tableNode.setPropertyValueByName(columns[4], obj.getRoleObj());

			tableModel.addRow(tableModel.getRowCount(), tableNode);
		}
		tableModel.fireTableDataChanged();
		
	}

	public String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForFramework(this.getClass().getName() + "." + spCode, getLocale());
	}

	public JTable getJTable() {
		return table;
	}

	public VCIBaseTableModel getTableModel() {
		return tableModel;
	}

	public int[] getSelectedRowIndexs() {
		return choiseTable.getPropertyTableSelectedRows();
	}

	/**
	 * For type "dept", id is a department id or "root" for every department. For type "role", id
	 * is a role id or "root" for every user, and name is the role name shown when a single role is
	 * given.
	 */
	public int reloadUserCompList(String id, String type,String name) {
		List<UserCompInfoObject> list = new ArrayList<UserCompInfoObject>();
		try {
			RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			if ("dept".equals(type)) {
				DeptObject[] deptObjs = null;
				if ("root".equals(id)) {
					deptObjs = del.fetchDepartmentInfo();
				} else {
					deptObjs = del.fetchDepartmentInfosById(id);
				}
				// A user is listed once for each returned department that contains them, and each
				// of those rows gets its own role lookup.
				for (DeptObject dept : deptObjs) {
					// 查询部门的人员信息
					UserObject[] objs = del.getUserByDeptId(dept.getId());
					for (int i = 0; i < objs.length; i++) {
						String userName = objs[i].getUserName();
						// 判断是否是超级管理员或开发人员
						if (!new RightControlUtil().isAdminOrDeveloperOrRoot(userName)) {
							UserCompInfoObject compObj = new UserCompInfoObject();
							compObj.setUserObj(objs[i]);
							compObj.setDeptObj(dept);
							// 查询用户的角色信息
							RoleObject[] roles = del.fetchRoleInfoByUserId(objs[i].getId());
							// Role names are joined with a trailing comma that is then cut off:
							// roles A and B give "A,B," and then "A,B", and no roles give an empty
							// string.
							String roleName = "";
							for (RoleObject role : roles) {
								roleName += role.getName() + ",";
							}
							if (!"".equals(roleName)) {
								compObj.setRoleObj(roleName.substring(0, roleName.length() - 1));
							} else {
								compObj.setRoleObj("");
							}
							list.add(compObj);
						}
					}
				}
			} else if ("role".equals(type)) {
				list.clear();
				UserObject[] userObjs = null;
				if ("root".equals(id)) {
					userObjs = del.fetchUserInfo();
				} else {
					userObjs = del.selectUserByRoleId(id);
				}
				for (UserObject user : userObjs) {
					// 判断是否是超级管理员或开发人员
					if (!new RightControlUtil().isAdminOrDeveloperOrRoot(user.getUserName())) {
						UserCompInfoObject compObj = new UserCompInfoObject();
						// With "root", each user's own roles are joined by commas with no trailing
						// comma. For a single role, the given name is used for every row, saving
						// one role query per user.
						if("root".equals(id)){
							RoleObject[] objs =del.fetchRoleInfoByUserId(user.getId());
							String roleName="";				
							for (int i = 0; i < objs.length; i++) {
								if(i == objs.length-1){
							    	roleName +=objs[i].getName();
								}else{
									roleName +=objs[i].getName()+",";
								}
							}
							compObj.setRoleObj(roleName);
						}else{
							compObj.setRoleObj(name);
						}					
						compObj.setUserObj(user);
						// One department per user is looked up here, whereas dept mode can list a
						// user under several departments.
						DeptObject obj = del.fetchDeptByUserId(user.getId());
						compObj.setDeptObj(obj);
						list.add(compObj);
					}
				}
			}
			fillTable(list.toArray(new UserCompInfoObject[0]));
		} catch (VciException e) {
			// On failure fillTable is skipped, so the previous rows stay in the table, and the
			// returned size counts only the rows built before the exception.
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		return list.size();
	}
}
