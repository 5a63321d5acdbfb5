/*
 * Shows a paged Swing table of users that can be filtered by true name, account and department,
 * with buttons to create, edit, delete and unlock users. MyDataProvider fetches each page and the
 * total count through RightManagementClientDelegate. It combines the provider's current
 * searchInfos with the panel's roleId and the logged-on account. Each row then makes further
 * remote lookups for password strategy, lock state, department path and roles. The search and
 * clear handlers replace the provider's searchInfos and refresh the table, and the add/edit/delete
 * buttons appear only when RightControlUtil.isRoot accepts the logged-on account.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserLogonObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * 人员列表界面
 */
public class UserTablePanel extends VCIBasePanel implements IModuleShow {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies table rows and the page total, reading the enclosing panel's roleId, userName,
	 * userEntityObj and hashTable, so those fields must be set before the first refresh.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<UserObject> {

		/**
		 * The filter currently applied; the search and clear handlers swap in a new instance
		 * rather than editing this one.
		 */
		private searchInfoClass searchInfos;

		MyDataProvider() {
			super();
			searchInfos = new searchInfoClass();
		}

		public searchInfoClass getSearchInfos() {
			return searchInfos;
		}

		public void setSearchInfos(searchInfoClass searchInfos) {
			this.searchInfos = searchInfos;
		}

		@Override
		public UserObject[] getDatas(int pageNo, int pageSize) {
			UserObject[] userObj = null;
			try {
				// The name, account and department come from searchInfos, while roleId and the
				// logon account come from the panel, so the form cannot change those two
				// conditions.
				userObj = new RightManagementClientDelegate(userEntityObj).fetchUserInfoByCondition(searchInfos.getName(), searchInfos.getUserName(), searchInfos.getDeptId(), roleId,
						userName, pageNo, pageSize);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				// After showing the error the page comes back as null rather than as an empty
				// array.
				return null;
			}
			return userObj;
		}

		@Override
		public VCIJTableNode<UserObject> getNewRowNode(UserObject dataObj) {
			VCIJTableNode<UserObject> node = new VCIJTableNode<UserObject>(dataObj);
			// Cells are keyed by position in getSpecialColumns, so the indices 0 to 9 used here
			// must stay in step with that header order.
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getTrueName());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getUserName());
			// A status of exactly 1 shows 停用; any other value shows 启用.
			node.setPropertyValue(getSpecialColumns()[2], dataObj.getStatus() == 1 ? "停用" : "启用");
			try {
				// Each lookup below has its own try block, so a failed call shows an error and
				// leaves only that column unset while the row is still returned.
				PasswordStrategyObject userPasswordStrategyObj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchPasswordStrategyByUserId(dataObj.getId());
				// A missing strategy becomes an empty string; otherwise the strategy object itself
				// is stored in the cell.
				node.setPropertyValue(getSpecialColumns()[3], userPasswordStrategyObj == null ? "" : userPasswordStrategyObj);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			try {
				UserLogonObject lockObj = new RightManagementClientDelegate().getUserLogonObj(dataObj.getId());
				// A logon record with a user oid counts as locked when its wrong-login count is
				// non-zero (count 0 gives 未锁定, count 3 gives 锁定); a record without that oid always
				// shows 未锁定.
				if (!StringUtils.isEmpty(lockObj.getPluserOid())) {
					node.setPropertyValue(getSpecialColumns()[4], lockObj.getPlWrongNum() == 0 ? "未锁定" : "锁定");
				} else {
					node.setPropertyValue(getSpecialColumns()[4], "未锁定");
				}
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}

			DeptObject obj = null;
			RoleObject[] roles = null;
			String deptName = "";
			try {
				obj = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDeptByUserId(dataObj.getId());
				if (obj != null) {
					// Department paths are cached by department id in hashTable for the life of
					// the panel. Many users in one department cost a single path lookup, but a
					// renamed department keeps its old path here until the panel is recreated.
					if (!hashTable.containsKey(obj.getId())) {
						deptName = getDeptObjectAllByDeptId(obj);
						hashTable.put(obj.getId(), deptName);
					} else {
						deptName = hashTable.get(obj.getId());
					}
				}
				// Roles are fetched inside the same try as the department, so a department failure
				// also leaves roleNames empty.
				roles = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfoByUserId(dataObj.getId());
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			node.setPropertyValue(getSpecialColumns()[5], deptName);
			String roleNames = "";
			// Names are joined with commas and no trailing separator; roles A, B, C give "A,B,C",
			// and a null or empty array gives "".
			if (roles != null && roles.length != 0) {
				for (int j = 0; j < roles.length; j++) {
					if (j < roles.length - 1) {
						roleNames = roleNames + roles[j].getName() + ",";
					} else {
						roleNames = roleNames + roles[j].getName();
					}
				}
			}
			node.setPropertyValue(getSpecialColumns()[6], roleNames);
			node.setPropertyValue(getSpecialColumns()[7], dataObj.getEmail());
			node.setPropertyValue(getSpecialColumns()[8], dataObj.getDesc());
			// Only the string "1" shows 是; every other value shows 否.
			node.setPropertyValue(getSpecialColumns()[9], dataObj.getIsDeptLeader().equals("1") ? "是" : "否");
			return node;
		}

		@Override
		public String[] getSpecialColumns() {

			// Ten headers, split on commas with any surrounding spaces kept as part of each name;
			// their order defines the column indices that getNewRowNode fills.
			return "姓名, 账号, 状态,密码策略,锁定状态,  所属部门, 拥有角色, 电子邮件, 描述,是否是部门领导".split(",");
		}

		/**
		 * Walks the returned department array from last element to first, joining names with "/"
		 * and dropping the final slash. For example, [C, B, A] becomes "A/B/C". An empty array or
		 * a failed call yields "".
		 */
		public String getDeptObjectAllByDeptId(DeptObject obj) {
			String fetchDepName = "";
			try {
				DeptObject[] depObjectAll = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDepartmentInfosBySonId(obj.getId());
				for (int i = depObjectAll.length - 1; i >= 0; i--) {
					fetchDepName = fetchDepName + depObjectAll[i].getName() + "/";
				}
				if (fetchDepName.length() != 0) {
					fetchDepName = fetchDepName.substring(0, fetchDepName.length() - 1);
				}

				return fetchDepName;
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}

			return fetchDepName;
		}

		@Override
		public int getTotal() {
			try {
				// Uses the same conditions as getDatas so the paging total matches the rows; if
				// the call fails, total keeps its previous value and that is returned.
				total = new RightManagementClientDelegate(userEntityObj).getUserTotalByCondition(searchInfos.getName(), searchInfos.getUserName(), searchInfos.getDeptId(), roleId, userName);
			} catch (VciException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			return total;
		}

	}

	/**
	 * Both values are captured once when the panel is built; userName drives the root check in
	 * setButtons and is sent as the logon-account condition of every query.
	 */
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	private UserEntityObject userEntityObj = LogonApplication.getUserEntityObject();

	/*
	 * 部门TreeObject
	 */
	private TransmitTreeObject transmitTreeObject = null;

	/**
	 * Cache from department id to the full slash-separated path built by getDeptObjectAllByDeptId.
	 */
	Hashtable<String, String> hashTable = new Hashtable<String, String>();

	/*
	 * 搜索部分
	 */
	private int x = 10;
	/**
	 * These layout cursors are all reassigned in initTablePanel before use, so only hspan's
	 * initial 5 affects the layout.
	 */
	private int y = 20;
	private int width = 50;
	private int height = 25;
	private int hspan = 5;

	private JLabel trueNameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.firstname", "RMIPFramework", getLocale()));
	private JTextField trueNameText = new JTextField();
	private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.username", "RMIPFramework", getLocale()));
	private JTextField userNameText = new JTextField();
	/**
	 * Read by getDeptId; initDepartment puts one empty DeptObject in it, and
	 * clearButton_actionPerformed resets it to index 0.
	 */
	private JComboBox departmentComBox = new JComboBox();
	private KJButton searchButton = new KJButton("查询", "search.png");// 查询
	private KJButton clearButton = new KJButton("清空", "clear.gif");// 清空

	/*
	 * 表格以及表格的按钮
	 */
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	// 创建
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);// 修改
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);// 删除
	/**
	 * Wired to rightButton_conform in initAction.
	 */
	private VCIJButton rightButton = VCISwingUtil.createVCIJButton("", "分配成员", "分配成员", "user.gif", null);
	// 分配成员

	/*
	 * 当前登录用户ID,及当前登录用户角色ID
	 */
	private String roleId = "";
	/**
	 * Returned by getUserID; it stays "" unless setLogonUserId is called.
	 */
	private String logonUserId = "";
	private String logonRoleId;
	private String moduleName = "成员管理";
	private String iconName;
	private String moduleShowInfo;

	private SpecialRoleClientObject specialRoleObject = new SpecialRoleClientObject();

	public SpecialRoleClientObject getSpecialRoleObject() {
		return specialRoleObject;
	}

	public void setSpecialRoleObject(SpecialRoleClientObject specialRoleObject) {
		this.specialRoleObject = specialRoleObject;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getLogonUserId() {
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId() {
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId) {
		this.logonRoleId = logonRoleId;
	}

	/**
	 * Prefers the function object's name, then a non-empty moduleName, and finally the class name,
	 * so the result is never null.
	 */
	public String getModuleName() {
		if (getFuncObj() != null && getFuncObj().getName() != null)
			return getFuncObj().getName();
		if (moduleName != null && !moduleName.isEmpty()) {
			return moduleName;
		}
		return this.getClass().getName();
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getIconName() {
		return iconName;

	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getModuleShowInfo() {
		return moduleShowInfo;
	}

	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}

	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();

	/**
	 * Clears the list first so repeated calls never duplicate buttons; for any non-root account
	 * the list stays empty, so no add, edit or delete buttons are shown.
	 */
	private void setButtons() {
		selfCustomButtons.clear();
		if (RightControlUtil.isRoot(userName)) {
			selfCustomButtons.add(addButton);
			selfCustomButtons.add(editButton);
			selfCustomButtons.add(deleteButton);
		}
	}

	/**
	 * Constructor
	 *
	 * @param roleID
	 *            角色ID
	 */
	public UserTablePanel(FunctionObject funcObj, String roleID) {
		super(funcObj);
		// roleId must be assigned before init, because building the table already runs a refresh
		// that sends roleId to the server.
		roleId = roleID;
		init();
	}

	private void init() {
		// Components are built before actions are attached, because initAction needs tablePanel's
		// table and the buttons to exist.
		LogonApplication.getUserEntityObject().setModules(this.getModuleName());
		initComponents();
		initAction();
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		initDepartment();
		this.add(initTablePanel(), BorderLayout.CENTER);
	}

	private void checkPermission() {
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}

	/**
	 * Field initialisers run before the constructor body, so dataProvider exists before it is
	 * handed to tablePanel and before init uses either.
	 */
	MyDataProvider dataProvider = new MyDataProvider();
	VCIJTablePanel<UserObject> tablePanel = new VCIJTablePanel<>(dataProvider);

	private VCIJPanel tablePanel() {
		// setButtons refills selfCustomButtons each time it runs, so getModuleComponent calling it
		// again after construction leaves each of the add, edit and delete buttons listed once.
		setButtons();
		// The five widths apply to consecutive keys starting five past the provider's first data
		// column, which are positions 5 to 9 of getSpecialColumns (department through leader
		// flag); a start index of 1 gives keys 6 to 10.
		int startIndex = dataProvider.getDataColumnStartIndex() + 5;
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		// The panel is built before refreshTableData, which calls getTotal and getDatas and so
		// fires every per-row remote lookup.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	private JPanel initTablePanel() {

		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("成员管理"));
		JPanel searchPal = new JPanel();
		// With a null layout each component is placed by hand, and each x is the previous
		// component's right edge plus a gap. The sequence is: label at 20 (width 40), text at 60,
		// nameLabel at 60+120+23=203, userNameText at 243, search at 243+120+15=378, and clear at
		// 378+80+5=463.
		searchPal.setLayout(null);
		searchPal.setPreferredSize(new Dimension(600, 40));
		x = 20;
		y = 7;
		width = 40;
		height = 23;
		trueNameLabel.setBounds(x, y, width, height);
		x = trueNameLabel.getX() + trueNameLabel.getWidth();
		width = 120;
		trueNameText.setBounds(x, y, width, height);
		// The 23-pixel gap here reuses height rather than hspan.
		x = trueNameText.getX() + trueNameText.getWidth() + height;
		width = 40;
		nameLabel.setBounds(x, y, width, height);
		x = nameLabel.getX() + nameLabel.getWidth();
		width = 120;
		userNameText.setBounds(x, y, width, height);
		width = 80;
		x = x + userNameText.getWidth() + hspan * 3;
		searchButton.setBounds(x, y, width, height);
		x = x + searchButton.getBounds().width + hspan;
		clearButton.setBounds(x, y, width, height);

		searchPal.add(trueNameLabel);
		searchPal.add(trueNameText);
		searchPal.add(nameLabel);
		searchPal.add(userNameText);
		searchPal.add(searchButton);
		searchPal.add(clearButton);
		pal.add(searchPal, BorderLayout.NORTH);
		pal.add(tablePanel(), BorderLayout.CENTER);

		pal.setVisible(true);
		return pal;
	}

	/**
	 * 部门列表框内容显示初始化
	 */
	private void initDepartment() {
		departmentComBox.addItem(new DeptObject());
	}

	/**
	 * 事件初始化
	 */
	private void initAction() {
		// Release is forwarded to the press handler, which only works out the clicked row and
		// takes no action on it.
		tablePanel.getTable().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				this.mousePressed(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				Point p = e.getPoint();
				int row = tablePanel.getTable().rowAtPoint(p);

				if (row < 0) {
					return;
				}
			}

		});
		searchButton.addActionListener(new ActionListener() {
			// 搜索
			public void actionPerformed(ActionEvent e) {
				searchButton_actionPerformed();
			}
		});
		clearButton.addActionListener(new ActionListener() {
			// 清除
			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed();
			}
		});
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_conform();
			}
		});
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_conform();
			}
		});
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_actionPerformed();
			}
		});

		rightButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rightButton_conform();
			}
		});
	}

	/*
	 * 分配成员按钮
	 */

	private void rightButton_conform() {
		RoleObject rightRoleObj = new RoleObject();
		rightRoleObj.setId(roleId);
		rightRoleObj.setType((short) 1);
		// The table is refreshed once setVisible returns, picking up any membership change made in
		// the dialog.
		SelectUserDialog dialog = new SelectUserDialog(rightRoleObj);
		dialog.setVisible(true);
		// 刷新表格
		tablePanel.refreshTableData();
	}

	/**
	 * 查询按钮事件响应，查询符合条件的人员信息
	 */
	private void searchButton_actionPerformed() {
		// Builds a fresh filter so earlier conditions are not carried over; its roleId stays "",
		// and the provider does not read it anyway.
		searchInfoClass searchInfo = new searchInfoClass();
		searchInfo.setName(gettrueNameText().trim());
		searchInfo.setUserName(getUserNameText().trim());
		searchInfo.setDeptId(getDeptId());
		dataProvider.setSearchInfos(searchInfo);
		tablePanel.refreshTableData();
	}

	/**
	 * 清空按钮事件响应，清空数据
	 *
	 */
	private void clearButton_actionPerformed() {
		userNameText.setText("");
		trueNameText.setText("");
		// Depends on the combo holding at least one item, which initDepartment guarantees; on an
		// empty combo setSelectedIndex(0) would throw IllegalArgumentException.
		departmentComBox.setSelectedIndex(0);
		departmentComBox.setToolTipText("");
		searchInfoClass info = new searchInfoClass();
		dataProvider.setSearchInfos(info);
		tablePanel.refreshTableData();

	}

	/**
	 * 创建人员按钮相应方法，创建人员对象 （创建新用户时，新用户的头像按钮为空 ） 表格增加新用户信息
	 *
	 */
	private void addButton_conform() {
		new UserDialog(this, transmitTreeObject, "add");
	}

	/**
	 * 修改人员按钮响应方法， 根据鼠标选择的人员打开修改对话框
	 *
	 */
	private void editButton_conform() {
		// Editing needs exactly one selected row: none or several show a message and return.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择人员再进行操作!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.useredit2", "RMIPFramework", getLocale()));
			return;
		}

		UserObject obj = tablePanel.getSelectedRowObjects().get(0);
		new UserDialog(this, transmitTreeObject, obj, "edit");
	}

	/**
	 * 删除按钮响应方法， 根据鼠标选择的人员删除其对象
	 *
	 */
	private void deleteButton_actionPerformed() {
		int len = tablePanel.getSelectedRowIndexs().length;
		// 用户选择的人员数
		if (len == 0) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.userdelete1", "RMIPFramework", getLocale()));
			return;
		}

		List<UserObject> objList = tablePanel.getSelectedRowObjects();
		// If any selected row is the logged-on account, the whole deletion stops before the
		// question is asked. The local userName shadows the field of the same name.
		for (int i = 0; i < objList.size(); i++) {
			String name = LogonApplication.getUserEntityObject().getUserName();
			String userName = objList.get(i).getUserName();
			if (name.equals(userName)) {
				VCIOptionPane.showMessage(this, "不可以删除自己!");
				return;
			}
		}

		int ask = VCIOptionPane.showQuestion(this, LocaleDisplay.getI18nString("rmip.stafforg.operate.userdelete2", "RMIPFramework", getLocale()));

		// A reply of No cancels; any other reply goes on to delete.
		if (ask == JOptionPane.NO_OPTION)
			return;

		// len comes from the selected indices, and the objects are fetched again from
		// getSelectedRowObjects on each pass, so the two selections must agree.
		String[] puids = new String[len];
		for (int i = 0; i < len; i++) {
			UserObject obj = tablePanel.getSelectedRowObjects().get(i);
			puids[i] = obj.getId();
		}
		boolean rs = true;
		try {
			// A false result returns with no message and no refresh, while an exception shows the
			// error.
			rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteUser(puids);
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		if (!rs) {
			return;
		}

		tablePanel.refreshTableData();

	}

	/**
	 * 用户解锁按钮相应方法<br>
	 * 解除登录错误达到最大次数而被锁定的用户的登录资格
	 */
	public void deblockButton_actionPerformed() {
		// Unlocking asks for no confirmation. It reports success and refreshes only when deblock
		// throws no VciException.
		int len = tablePanel.getSelectedRowIndexs().length;
		// 用户选择的人员数
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要进行解锁操作的人员!");
			return;
		} else {
			String[] puids = new String[len];
			for (int i = 0; i < len; i++) {
				UserObject obj = tablePanel.getSelectedRowObjects().get(i);
				puids[i] = obj.getId();
			}
			try {
				new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deblock(puids);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return;
			}
			VCIOptionPane.showMessageDialog(LogonApplication.frame, "解锁成功!");
			tablePanel.refreshTableData();

		}
	}

	/**
	 * Return the trueNameText
	 *
	 * @return Returns the trueNameText.
	 */
	public String gettrueNameText() {
		// Both text getters trim their value, so the search handler's extra trim changes nothing.
		return trueNameText.getText().trim();
	}

	/**
	 * Return the UserNameText
	 *
	 * @return Returns the UserNameText.
	 */
	public String getUserNameText() {
		return userNameText.getText().trim();
	}

	/**
	 * Return the deptCombox
	 *
	 *
	 */
	public String getDeptId() {
		// Returns the selected department's id, or "" when nothing is selected or the id is null;
		// the casts assume every combo item is a DeptObject.
		String deptId = "";
		if ((DeptObject) departmentComBox.getSelectedItem() != null) {
			if (((DeptObject) departmentComBox.getSelectedItem()).getId() != null) {
				deptId = ((DeptObject) departmentComBox.getSelectedItem()).getId();
				return deptId;
			} else {
				return deptId;
			}
		}

		return deptId;
	}

	/**
	 * Every condition defaults to "", so a fresh instance, which is what clear installs, sends
	 * empty strings for all conditions.
	 */
	public class searchInfoClass {
		private String name = "";
		private String userName = "";
		private String roleId = "";
		private String deptId = "";

		/**
		 * Return the name
		 *
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Set the name
		 *
		 *
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Return the userName
		 *
		 *
		 */
		public String getUserName() {
			return userName;
		}

		/**
		 * Set the userName
		 *
		 * @param userName
		 *            The userName to set.
		 */
		public void setUserName(String userName) {
			this.userName = userName;
		}

		/**
		 * Return the roleId
		 *
		 * @return Returns the roleId.
		 */
		public String getRoleId() {
			return roleId;
		}

		/**
		 * Set the roleId
		 *
		 * @param roleId
		 *            The roleId to set.
		 */
		public void setRoleId(String roleId) {
			this.roleId = roleId;
		}

		/**
		 * Return the deptId
		 *
		 * @return Returns the deptId.
		 */
		public String getDeptId() {
			return deptId;
		}

		/**
		 * Set the deptId
		 *
		 * @param deptId
		 *            The deptId to set.
		 */
		public void setDeptId(String deptId) {
			this.deptId = deptId;
		}

	}

	public static void main(String[] args) {
	}

	/**
	 * Ignores its argument and asks for the roles of the user from LogonApplication.getUserObject;
	 * on a VciException it prints the trace and returns an empty array.
	 */
	private RoleObject[] getUserRoleObjects(String userName) {
		RoleObject[] roles = new RoleObject[0];
		try {
			UserObject userObject = LogonApplication.getUserObject();
			String userId = userObject.getId();
			roles = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfoByUserId(userId);
		} catch (VciException e) {
			e.printStackTrace();
		}
		return roles;

	}

	@Override
	public String getUserID() {
		return logonUserId;
	}

	@Override
	public String getRoleID() {
		return logonRoleId;
	}

	@Override
	public JPanel getModuleComponent() {
		// Each call rebuilds the button bar and reloads data from the server, so opening the
		// module again shows current rows and never duplicates buttons.
		setButtons();
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return this;
	}
}
