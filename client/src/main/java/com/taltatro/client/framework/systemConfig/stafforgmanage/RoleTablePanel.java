/*
 * Shows the roles tied to the logged-in user in a paged table and offers buttons to add, edit,
 * delete, assign members to, count and import roles. The inner data provider pulls each page and
 * the row total through the rights delegate, filtered by the user name captured when the panel is
 * created. The constructor builds the button list, then the provider and the table panel, and only
 * then calls init. init lays out the table, attaches the listeners and applies permission checks.
 * Edit, delete, member assignment and statistics act on the rows selected in that table; edit and
 * delete refresh it only through their own dialogs or after a successful delete.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.mw.ClientContextVariable;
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
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RoleTablePanel extends VCIBasePanel implements IModuleShow {

	private static final long serialVersionUID = 1L;
	/**
	 * Supplies rows to the paged table; it reads the outer userName field, so every page and total
	 * is limited to roles visible to that user.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<RoleObject>
	{
		@Override
		public RoleObject[] getDatas(int pageNo, int pageSize) {
			RoleObject[]  roleObjs = null;
			try {
				// A fresh delegate is created per call; pageNo and pageSize come from the table
				// panel's paging controls.
				roleObjs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchRoleInfoByUserName(pageNo, pageSize, userName);
				return roleObjs;
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			// Reached only after an error dialog has been shown, so a failed fetch yields null
			// rather than an empty array.
			return null;
		}
		@Override
		public VCIJTableNode<RoleObject> getNewRowNode(RoleObject dataObj) {
			VCIJTableNode<RoleObject> node = new VCIJTableNode<RoleObject>(dataObj);
	 		// The property keys are taken from getSpecialColumns, so index 0 is the name column
	 		// and index 1 the description column; reordering the header string changes which value
	 		// lands where.
	 		node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
	 		node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getDescription());
	 		return node;
		}

		@Override
		public String[] getSpecialColumns() {
			String columnsStr="名称, 描述";
			// Splitting on a bare comma keeps the leading space, giving "名称" and " 描述";
			// getNewRowNode uses the same array, so the keys still match.
			return columnsStr.split(",");
		}
		@Override
		public int getTotal() {
			try {
				// On VciException the assignment is skipped and the previously held total is
				// returned unchanged.
				total = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).getRoleTotalByUserName(userName);
			} catch (VciException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			return total;
		}
		
	}
	/********************************定义组件和类全局变量********************************************/
	//设置按钮
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString(
			"rmip.stafforg.operate.add", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString(
			"rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", LocaleDisplay.getI18nString(
			"rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);
	private VCIJButton btnDisplay = VCISwingUtil.createVCIJButton("","统计","统计","group.gif",null);
	private VCIJButton rightButton = VCISwingUtil.createVCIJButton("","分配成员","分配成员","user.gif",null);
	//设置按钮
	private VCIJButton btnImport = VCISwingUtil.createVCIJButton("","导入角色","导入角色","usertask.gif",null);   //导入角色
	//数据操作类
	private RightManagementClientDelegate rightDel = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	//现将用户锁定为当前登录用户
	private String userName = LogonApplication.getUserEntityObject().getUserName();
	private String logonUserId = "";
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
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public void setModuleShowInfo(String moduleShowInfo) {
		this.moduleShowInfo = moduleShowInfo;
	}
	/**
	 * Default null, unlike logonUserId which starts as an empty string; getRoleID returns
	 * whichever was last set.
	 */
	private String logonRoleId;
	/**
	 * Empty by default, so getModuleName skips it until setModuleName supplies a non-empty value.
	 */
	private String moduleName = "";
	private String iconName;
	private String moduleShowInfo;
	
	/**
	 * Buttons are appended in this order and the whole list is handed to the table panel as its
	 * custom buttons.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	VCIJTablePanel<RoleObject> tablePanel;
	public RoleTablePanel(FunctionObject funcObj) {
		super(funcObj);
 		//把按钮加上去
 		selfCustomButtons.add(addButton);
 		selfCustomButtons.add(editButton);
 		selfCustomButtons.add(deleteButton);
 		
 		//添加分配组成员按钮（三员时候 可见）
		UserObject user = LogonApplication.getUserObject();
		// The member-assignment button joins the list only for admin, developer or root users or
		// the security admin; it still receives a listener and a permission check either way.
		if (RightControlUtil.isAdminOrDeveloperOrRoot(user.getUserName()) || RightControlUtil.isThreeAdmin(RightControlUtil.ThreeAdminEnum.SECADMIN)) {
	 		    //添加分配人员信息
			selfCustomButtons.add(rightButton);
		}
        selfCustomButtons.add(btnDisplay);
        selfCustomButtons.add(btnImport);  //导入角色
 		//加载数据
 		dataProvider = new MyDataProvider();
		//建立表格面板
 		tablePanel = new VCIJTablePanel<RoleObject>(dataProvider);
 		// Must come after the provider and table panel exist, because tablePanel() configures and
 		// fills that table.
 		init();
	}
	
	private void init() {
		// At this point setModuleName has not run, so the name comes from the function object or
		// falls back to the class name.
		LogonApplication.getUserEntityObject().setModules(this.getModuleName());
		initComponents();
        initAction();
        // Runs after the buttons are built and wired; the codes are paired as FREEZE for member
        // assignment and DISCARD for statistics, and the import button gets no check.
        checkPermission();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		add(initTablePanel(), BorderLayout.CENTER);
	}

	private void checkPermission() {
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
		checkRight("FREEZE", rightButton);
		checkRight("DISCARD", btnDisplay);
	}

	/**
	 * Widths are keyed by column index from the provider's start index; with a start index of 1,
	 * columns 1, 2 and 3 each get width 250.
	 */
	private VCIJPanel tablePanel(){
	 	//定义列开始的宽度
	 	int startIndex = dataProvider.getDataColumnStartIndex();
	 	//定义列表的宽度
	 	LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
	 	widthMaps.put(startIndex++, 250);
	 	widthMaps.put(startIndex++, 250);
	 	widthMaps.put(startIndex++, 250);
	 	tablePanel.setColumnWidthMaps(widthMaps);
	 	tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
	 	tablePanel.setCustomButtons(selfCustomButtons);
	 	tablePanel.setShowPaging(true);
	 	tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
	 	tablePanel.setShowExport(true);
	 	// The panel must be built before its first data refresh fills it.
	 	tablePanel.buildTablePanel();
	 	tablePanel.refreshTableData();
	 	return tablePanel;
	}
	
	private JPanel initTablePanel() {
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("角色管理"));
        pal.add(tablePanel(), BorderLayout.CENTER);
        pal.setVisible(true);
        return pal;
    }

    private void initAction() {
    	//添加监听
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
                deleteButton_conform();
            }
        });
        rightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                rightButton_conform();
            }
        });
        
        //显示按钮
        btnDisplay.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent arg0) {
                btnDisplay_conform();
            }
        });
        //导入按钮
        btnImport.addActionListener(new ActionListener() {
            
            // The table is refreshed once the import dialog's setVisible call returns.
            public void actionPerformed(ActionEvent e) {
                ImportData();
                tablePanel.refreshTableData();
            }
        });
    }
    
    //导入界面
    private void ImportData() {
        // The dialog receives this panel, and init is called before sizing and showing it.
        RolesImportDialog eid = new RolesImportDialog(this);
        eid.init();
        eid.setSize(700, 500);
        eid.setLocationRelativeTo(ClientContextVariable.getFrame());
        eid.setVisible(true);
    }
	
	private void addButton_conform() {
		// The dialog gets this panel and an "addRole" mode; no refresh is triggered here.
		new RoleDialog(this, "addRole");
	}

	//编辑
	private void editButton_conform() {
		// Editing needs exactly one selected row; zero and several selections each get their own
		// message.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择角色再进行修改操作!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.deptedit2", "RMIPFramework", getLocale()));
			return;
		}
		RoleObject obj = tablePanel.getSelectedRowObjects().get(0);
		try {
			UserObject fetchUserInfoByName = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
			// Only users of type 0 may edit roles of type 1; for example a user of type 2
			// selecting a type 1 role is stopped here.
			if (fetchUserInfoByName.getUserType() != 0 && obj.getType() == 1) {
				VCIOptionPane.showMessage(this, "当前用户不可以修改三员角色");
				return;
			}
		} catch (VciException e) {
			// If the user lookup fails, the trace is printed and the edit dialog still opens
			// without the type check.
			e.printStackTrace();
		}
		new RoleDialog(this,obj,"editRole");
	}

	//删除
	private void deleteButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		// Collects the selected role ids for the delete call and maps each id to its name for the
		// "in use" message.
		String[] puids = new String[len];
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < len; i++) {
			RoleObject roleInfo = tablePanel.getSelectedRowObjects().get(i);
			try {
				UserObject fetchUserInfoByName = rightDel.fetchUserInfoByName(LogonApplication.getUserEntityObject().getUserName());
				// The first type 1 role hit by a user whose type is not 0 aborts the whole delete
				// before anything is sent.
				if (fetchUserInfoByName.getUserType() != 0 && roleInfo.getType() == 1) {
					VCIOptionPane.showMessage(this, "当前用户不可以删除三员角色");
					return;
				}
			} catch (VciException e) {
				e.printStackTrace();
			}
			puids[i] = roleInfo.getId();
			map.put(roleInfo.getId(), roleInfo.getName());
		}
		//判断下选择的角色是否被引用
		RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		// Every selected role is checked before confirmation; the first one with a reference count
		// above zero stops the delete and is named, and a lookup error also stops it.
		for (int k = 0; k < puids.length; k++) {
			int count = 0;
			try {
				count=del.checkRoleIsquotedCount(puids[k]);
				if (count <= 0) {
					continue;
				}else{
					VCIOptionPane.showMessageDialog(LogonApplication.frame,
							"角色:" + map.get(puids[k]) + "已经被引用,不能对其进行删除操作!");
					return;
				}
			} catch (VciException e) {
				e.printStackTrace();
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return;
			}
		}
		//弹出确认提示框
		int ok = VCIOptionPane.showQuestion(LogonApplication.frame, LocaleDisplay.getI18nString(
				"rmip.stafforg.operate.conformdelrole", "RMIPFramework", getLocale()));
		// Only Yes in the confirm dialog leads to deleting. Any other answer leaves
		// the roles in place.
		if (ok == JOptionPane.YES_OPTION) {
			// A false result returns without refreshing, so the table keeps showing the old rows.
			boolean rs = true;
			try {
				rs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).deleteRole(puids);
			} catch (VciException e) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return;
			}
			if ( !rs) {
				return;
			}
			tablePanel.refreshTableData();//刷一下
		} else {
			return;
		}
	}

	//分配成员
	private void rightButton_conform() {
		// Member assignment works on a single selected role only.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择角色进行成员分配!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, "一次只能对一个角色进行分配人员操作!");
			return;
		}
		RoleObject rightRoleObj = tablePanel.getSelectedRowObjects().get(0);
		RightRoleDialog dialog = new RightRoleDialog(rightRoleObj);
		dialog.setVisible(true);
	}

	//统计
	private void btnDisplay_conform() {
		// Statistics accepts exactly one selection, so the array built below always holds one
		// role.
		int len = tablePanel.getSelectedRowIndexs().length;
		DisplayDialog dialog = null;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择角色!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, "最多只能选择一个角色进行统计!");
			return;
		}
		RoleObject[] roleObjs = new RoleObject[len];
		for (int i = 0; i < len; i++) {
			roleObjs[i] =tablePanel
					.getSelectedRowObjects().get(i);
		}
		dialog = new DisplayDialog(roleObjs);

		// Modal, so the statistics dialog blocks this panel until it is closed.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	@Override
	public String getUserID() {
		// Returns whatever setLogonUserId last stored, initially an empty string.
		return this.logonUserId;
	}

	@Override
	public String getRoleID() {
		return this.logonRoleId;
	}

	@Override
	public JPanel getModuleComponent() {
		return this;
	}

	@Override
	public String getModuleName() {
		// Name priority: the function object's name, then a non-empty moduleName, then the fully
		// qualified class name.
		if(this.getFuncObj()!=null&&this.getFuncObj().getName()!=null){
			return this.getFuncObj().getName();
		}
		if(this.moduleName!=null&&!this.moduleName.isEmpty()){
			return this.moduleName;
		}
		return this.getClass().getName();
	}

	@Override
	public String getIconName() {
		// Null until setIconName is called.
		return this.iconName;
	}

	@Override
	public String getModuleShowInfo() {
		// Null until setModuleShowInfo is called.
		return this.moduleShowInfo;
	}

}
