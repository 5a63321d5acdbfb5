/*
 * Swing panel where a workflow editor picks candidates: users, roles and departments, each kept in
 * its own list model and shown in one scroll pane. Pressing add either builds the dialog class
 * named by the property workflow.UserDialog by reflection, or opens the default
 * UserSelectionDialog. The chosen entries go into the models and the parallel userObjs, roleObjs
 * and deptObjs lists, and delete keeps those lists in step. The getters turn model contents into
 * strings: user names, role ids and department ids. The setters rebuild the models from stored
 * strings, resolving each one through rmgrDel.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.resource.CommonProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * 添加人员面板（固定格式）；
 * 可通过配置 "workflow.UserDialog" 使用自定义窗口；
 * This class is used to add user or role
 */
public class ConstituentComponent extends UserPanel{

	private static final long serialVersionUID = -990618910839831914L;
	
	private JPanel constituentComponent;
	private JList list;
	private DefaultListModel listModel;
	
	private JList userList;
	private JList roleList;
	private JList deptList;
	
    private DefaultListModel userListModel;
	private DefaultListModel roleListModel;
	private DefaultListModel deptListModel;
	
	//保存有每个用户的更详细的信息，在删除时可以改变显示内容的同时也修改这个保存有详细信息的列表
	private List<UserObject> userObjs = new ArrayList<UserObject>();
	/**
	 * Role and department objects kept in step with their models; add hands them to the default
	 * dialog so it opens with the current choice.
	 */
	private List<RoleObject> roleObjs = new ArrayList<RoleObject>();
	private List<DeptObject> deptObjs = new ArrayList<DeptObject>();
	
	private JButton btnNewButton;
	private JButton btnNewButton_1;
	private JTextArea custText=new JTextArea();
	
	JScrollPane scrollPane = new JScrollPane();
	
	/**
	 * Chooses which list delete acts on; the code checks the values "user", "role", "depart" and
	 * "cust", and controlBtn disables both buttons for "cust".
	 */
	private String radioChoseFlag = "user";
	private CustomEditPanel customUserPanel;//自定义面板对象
	

	public ConstituentComponent() {
		setLayout(new BorderLayout(0, 0));
		
		constituentComponent = new JPanel();
		add(constituentComponent);
		
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		constituentComponent.setLayout(gbl_panel_3);

		//候选人边框设置
		constituentComponent.setBorder(new TitledBorder(
				"候选人"));

		// 用户列表组装 
		JPanel userListPanel = new JPanel();
		
		//选项界面
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));   //流式
		
		userListPanel.setLayout(new BorderLayout());
		JRadioButton userRadioBtn = new JRadioButton("成员");
		
		//默认用户列表
		listModel = new DefaultListModel();
		list = new JList(listModel);
		
		//滚动面板
		scrollPane.setViewportView(list);

		//按钮面板
		JPanel panel = new JPanel();
		// The button column sits in grid column 1 with no weight, so it keeps its preferred width
		// while the list panel in column 0 takes the extra space.
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		constituentComponent.add(panel, gbc_panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.WEST);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
		
		btnNewButton = new JButton("添加");
		btnNewButton.addActionListener(new ActionListener() {
		
			public void actionPerformed(ActionEvent actionevent) {
				add();
			}
		});
		
		panel_1.add(btnNewButton);
		
		btnNewButton_1 = new JButton("删除");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		});
		panel_1.add(btnNewButton_1);
		
		//设置按钮组
		ButtonGroup bg = new ButtonGroup();
		bg.add(userRadioBtn);
		userRadioBtn.setSelected(true);
		radioPanel.add(userRadioBtn);
		
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");	
		if(userDialogControl != null){
			if(!"".equals(userDialogControl)){
				
			}
		}
		
		// Switching back to users puts userList in the viewport and re-enables add and delete
		// through controlBtn.
		userRadioBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				radioChoseFlag="user";
				scrollPane.setViewportView(userList);
				controlBtn(radioChoseFlag);
			}
		});
		
		userListPanel.add(radioPanel,BorderLayout.NORTH);
		userListPanel.add(scrollPane, BorderLayout.CENTER);
		
		// Weights of 1.0 on both axes let the list panel absorb all resizing of the bordered
		// panel.
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.anchor = GridBagConstraints.CENTER;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		constituentComponent.add(userListPanel, gbc_scrollPane);

		
		listModel = new DefaultListModel();
		list = new JList(listModel);

		userListModel = new DefaultListModel();
		roleListModel = new DefaultListModel();
		deptListModel = new DefaultListModel();
		
		userList = new JList(userListModel);
		roleList = new JList(roleListModel);
		deptList = new JList(deptListModel);
		
		// The viewport ends up showing userList, so the user model is what the panel displays when
		// it opens.
		scrollPane.setViewportView(userList);
	}
	
	/**
	 * 不同选项，控制按钮状态
	 */
	private void controlBtn(String flag){
		if("cust".equals(flag)){
			btnNewButton.setEnabled(false);  
			btnNewButton_1.setEnabled(false); 
		}else {
			btnNewButton.setEnabled(true);  
			btnNewButton_1.setEnabled(true); 
		}
		
	}
	
	/**
	 * 向某个容器添加成员或角色
	 */
	private void add(){
		
		//如果配置了 "workflow.UserDialog = 类名"，则调用自定义人员选择窗口, 窗口的显示与数据赋值由这个类可以自由操作
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		// A non-empty property selects the custom dialog path; its results are plain strings,
		// while the default path stores UserObject instances.
		if(userDialogControl != null && !"".equals(userDialogControl)){		
			try {
				Class<?> cls = Class.forName(userDialogControl);//这个类一定要继承CustomUserDialog这个类
				 Constructor<?> con= cls.getConstructor(UserPanel.class);//构造方法的参数为UserPanel类型
				 // The class must have a public constructor taking UserPanel and must extend
				 // CustomUserDialog, or a reflection exception or ClassCastException is raised.
				 CustomUserDialog res = (CustomUserDialog) con.newInstance(this);
				 res.setLocationRelativeTo(null);
				 // CustomUserDialog is modal, so this call blocks until the dialog closes; only
				 // then is the inherited interFaceResult read.
				 res.setVisible(true);
						
				 // Duplicates are checked only against userNameList by exact text. Plain names and
				 // "name:expression" entries are both stored there.
				 if (interFaceResult!=null && !"".equals(interFaceResult)) {   //判断返回结果
					//第一步 判断数据是否重复
					for(int i=0;i<userNameList.size();i++){
						String name=userNameList.get(i);
						if(interFaceResult.equals(name)){
							VCIOptionPane.showMessage(LogonApplication.frame,"名称重复，请重新选择！");
							return;
						}
					}
					
					// For "Manager:expr" the full string goes into userNameList, which
					// getSelectedUsers returns, while the list shows only "Manager".
					if(interFaceResult.contains(":")){  //是否包含：  :前面名称，后面表达式
						userNameList.add(interFaceResult);  //添加userList对象
						userListModel.addElement(interFaceResult.split(":")[0]);  //添加name到列表  给页面展示，后台执行表达式
					}else{
						userNameList.add(interFaceResult);
						userListModel.addElement(interFaceResult);  //添加
					}
					
				}
			} catch (ClassNotFoundException e) {
				// Every reflection failure is only printed, so nothing is added and the panel
				// stays as it was.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}	 	 
		}else{	
			//默认的窗口
			UserSelectionDialog userSelectionDialog = new UserSelectionDialog();
			userSelectionDialog.setLocationRelativeTo(null);
			// The current choices are passed in so the dialog can show them; the dialog's lists
			// then replace them completely.
			userSelectionDialog.setUserObjectlist(userObjs);
			userSelectionDialog.setRoleObjectlist(roleObjs);
			userSelectionDialog.setDeptObjectlist(deptObjs);
			userSelectionDialog.setVisible(true);			
			
			//如果窗口点击的操作是取消则不做任何操作直接返回
			if(userSelectionDialog.getDialogResult() == VCIJDialog.DialogResult.CANCEL){
				return ;
			}
			
			//从窗口中得到用户和角色对象
			List<UserObject> userObjectlist = userSelectionDialog.getUserObjectlist();
			List<RoleObject> roleObjectlist = userSelectionDialog.getRoleObjectlist();
			List<DeptObject> deptObjectlist = userSelectionDialog.getDeptObjectlist();
			//先清空选择生成的list
			userListModel.removeAllElements();
			roleListModel.removeAllElements();
			deptListModel.removeAllElements();
			//重新赋值给用户和角色
			userObjs = userObjectlist;
			roleObjs = roleObjectlist;
			deptObjs = deptObjectlist;
			
			//更新这个外层界面的展示数据，如果有重复的就不添加
			if(userObjectlist != null){
				for(UserObject userObject : userObjectlist){
					// contains compares by equals, so a user the dialog lists twice appears once;
					// if the dialog returns null for a list, that model stays empty.
					if(!userListModel.contains(userObject)){
						userListModel.addElement(userObject);
					}
				}
			}
			if(roleObjectlist != null){
				for(RoleObject roleObject : roleObjectlist){
					if(!roleListModel.contains(roleObject)){
						roleListModel.addElement(roleObject);
					}
				}
			}
			if(deptObjectlist != null){
				for(DeptObject deptObject : deptObjectlist){
					if(!deptListModel.contains(deptObject)){
						deptListModel.addElement(deptObject);
					}
				}
			}
		}
		
	}

	/**
	 * 从当前列表中删除选中的成员、角色或部门
	 */
	private void delete(){
		// All three selections are read up front; getSelectedIndex gives -1 when nothing is
		// selected, which triggers the "select a record" message.
		int userIndex = userList.getSelectedIndex();
		int roleIndex = roleList.getSelectedIndex();
		int deptIndex = deptList.getSelectedIndex();
		if(radioChoseFlag.equals("user")){
			if (userIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			}
			// userNameList is removed by the same index as the model, which assumes both hold the
			// same entries in the same order, as add and setSelectedUsers build them in custom
			// mode.
			if(userNameList!=null&&userNameList.size()>0){	
				//先移除指定记录，相对应匹配
				userNameList.remove(userIndex);
			}
			    //从指定的容器移除指定的记录
				userListModel.remove(userIndex);
				//设置选择
				userList.setSelectedIndex(userIndex - 1);
				userList.setModel(userListModel);
				userList.updateUI();
				
				//新建同去掉取值，保持一致
				List list=new ArrayList();  //展示用户
				
				
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				if(userDialogControl != null && !"".equals(userDialogControl)){	
					for(int i=0;i<userListModel.getSize();i++){
						list.add(userListModel.getElementAt(i));
					}
					
				}else{
					//此处从容器中读取出来的数据是Object类型可直接转为UserObject类型
					for(int i=0;i<userListModel.getSize();i++){
						// This cast holds because in default mode the model is filled only with
						// UserObject instances.
						list.add((UserObject)userListModel.getElementAt(i));
					}
				}
				//赋值给成员变量，保存为最新的用户列表
				userObjs=list;
			
			
		}
		
		 // Same steps as the user branch for roles: remove, reselect the row above, and rebuild
		 // roleObjs from the model.
		 if(radioChoseFlag.equals("role")){	
			if (roleIndex == -1) { 
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			}
			roleListModel.remove(roleIndex);
			roleList.setSelectedIndex(roleIndex - 1);
			roleList.updateUI();
			
			List<RoleObject>list=new ArrayList<RoleObject>();
			
			for(int i=0;i<roleListModel.getSize();i++){
				list.add((RoleObject)roleListModel.getElementAt(i));
			}
			roleObjs=list;
		}
		
		// Department branch, keyed on the flag value "depart", mirrors the role branch for
		// deptObjs.
		if(radioChoseFlag.equals("depart")){
			if (deptIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			}
			deptListModel.remove(deptIndex);
			deptList.setSelectedIndex(deptIndex - 1);
			deptList.updateUI();
			
			List<DeptObject>list=new ArrayList<DeptObject>();
			
			for(int i=0;i<deptListModel.getSize();i++){
				list.add((DeptObject)deptListModel.getElementAt(i));
			}
			deptObjs=list;
		}
		
	}

	/**
	 * Same dialog dispatch as add, but it appends to listModel, and the custom class needs a
	 * constructor taking ConstituentComponent instead of UserPanel. In custom mode a non-empty
	 * result is appended with no duplicate check; in default mode it appends each returned user
	 * not already present.
	 */
	private void selectUser() {
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		
		if(userDialogControl != null && !"".equals(userDialogControl)){
				try {
					Class<?> cls = Class.forName(userDialogControl);
					 Constructor<?>con= cls.getConstructor(ConstituentComponent.class);//构造方法的参数为ConstituentComponent类型
					 CustomUserDialog res = (CustomUserDialog) con.newInstance(this);
					 res.setLocationRelativeTo(null);
					 res.setVisible(true);
					
					 //判断结果
					 if(interFaceResult!=null&&!"".equals(interFaceResult)){
						 listModel.addElement(interFaceResult);
					 }
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
		}else{	
			//默认的窗口
			UserSelectionDialog userSelectionDialog = new UserSelectionDialog();
			userSelectionDialog.setLocationRelativeTo(null);
			userSelectionDialog.setVisible(true);
			List<UserObject> userObjectlist = userSelectionDialog.getUserObjectlist();
			if(userObjectlist != null){
				for(UserObject userObject : userObjectlist){
					if(!listModel.contains(userObject)){
						listModel.addElement(userObject);
					}
				}
			}
		}
	}

	/**
	 * Returns the bordered candidate panel, not this outer panel.
	 */
	public JComponent getUserComponent() {
		
		return this.constituentComponent;
	}
	
	/**
	 * 返回选中的用户名
	 * 
	 * @return
	 */
	@Override
	public List<String> getSelectedUsers() {
		// A non-empty userNameList wins and is returned as is, so callers get full
		// "name:expression" entries instead of the display text.
		if(userNameList!=null&&userNameList.size()>0){	
			return userNameList;
		}
		List<String> list = new ArrayList<String>();
		
		Object elementAt;
		int size = userListModel.size();
		for(int i = 0; i < size; i++){
			elementAt = userListModel.getElementAt(i);
			// Without userNameList, Strings are taken as is, UserObjects give their user name, and
			// any other element type is skipped.
			if(elementAt instanceof String){
				list.add((String) elementAt);
			}else if(elementAt instanceof UserObject){
				UserObject userObject = (UserObject) elementAt;
				list.add(userObject.getUserName());
			}
		}
		return list;
	}
	
	
	@Override
	public JComponent getUserComponent(CustomEditPanel customUserPanel) {
		this.customUserPanel=customUserPanel;
		return this.constituentComponent;
	}

	@Override
	public List<String> getSelectedRoles() {
		List<String> list = new ArrayList<String>();
		
		// Each element must be a RoleObject, as add and setSelectedRoles put there; the role id,
		// not its name, is collected.
		int rolesize = roleListModel.size();
		for(int k = 0; k < rolesize; k++){
			RoleObject roleObject = (RoleObject) roleListModel.getElementAt(k);
			list.add(roleObject.getId());
		}
		
		return list;
	}
	
	@Override
	public List<String> getSelectedDepts() {
		// Collects department ids the same way, casting each element to DeptObject.
		List<String> list = new ArrayList<String>();
		int deptsize = deptListModel.size();
		for(int k = 0; k < deptsize; k++){
			DeptObject deptObject = (DeptObject) deptListModel.getElementAt(k);
			list.add(deptObject.getId());
		}
		return list;
	}
	/**
	 * Created when the instance is built, using the logged-on user's entity; the three setters
	 * resolve stored names and ids through it.
	 */
	RightManagementClientDelegate rmgrDel = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
	/**
	 * 重新从右侧菜单选择执行时设置用户列表
	 */
	@Override
	public void setSelectedUsers(List<String> users) {
		// The model, userNameList and userObjs are reset.
		userListModel.removeAllElements();
		// userNameList is cleared as well so getSelectedUsers does not return entries left from an
		// earlier selection.
		if(userNameList!=null){
			userNameList.clear();
		}
		userObjs.clear();
		try {
			String userNames[] = users.toArray(new String[0]);
			for (int k = 0; k < userNames.length; k++) {
				// The property is read on every iteration, so each name is handled in the same
				// custom or default way as add would store it.
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				
				if(userDialogControl != null && !"".equals(userDialogControl)){		
					if(userNames[k].contains(":")){  //是否包含：  :前面名称，后面表达式
						userNameList.add(userNames[k]);  //添加userList对象
						userListModel.addElement(userNames[k].split(":")[0]);  //添加name到列表  给页面展示，后台执行表达式
					}else{
						userNameList.add(userNames[k]);
						userListModel.addElement(userNames[k]);  //添加
					}
				}else{
					// In default mode blank names are skipped, and every other name is looked up
					// on the server and stored both in the model and in userObjs.
					if ("".equals(userNames[k].trim())) {
						continue;
					}
					UserObject userObj = rmgrDel.fetchUserInfoByName(userNames[k]);
					userListModel.addElement(userObj);
					userObjs.add(userObj);
				}
			}
		} catch (VciException e) {
			// A VciException ends the loop; the users added before the failure stay in the list.
			e.printStackTrace();
		}
	}

	@Override
	public void setSelectedRoles(List<String> roles) {
		roleListModel.removeAllElements();
		roleObjs.clear();
		// Only the first list element is read, as one comma-separated string, so the list must not
		// be empty; for example "r1,,r2" yields r1 and r2 and the empty part is skipped.
		String []roleNames = roles.get(0).split(",");
		try {
			for (int k = 0; k < roleNames.length; k++) {
				if("".equals(roleNames[k]))
					continue;
				RoleObject roleObj = rmgrDel.fetchRoleInfoById(roleNames[k]);
				roleListModel.addElement(roleObj);
				roleObjs.add(roleObj);
			}
		} catch (VciException e) {
			// A lookup failure is shown to the user in an error dialog, and the roles fetched
			// before it remain.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}

	@Override
	public void setSelectedDepts(List<String> depts) {
		deptListModel.removeAllElements();
		deptObjs.clear();
		// Departments use the same single comma-separated first element as roles, but a lookup
		// failure is only printed.
		String []deptNames = depts.get(0).split(",");
		try {
			for (int k = 0; k < deptNames.length; k++) {
				if("".equals(deptNames[k]))
					continue;
				DeptObject deptObj = rmgrDel.fetchDepartmentInfoById(deptNames[k]);
				deptListModel.addElement(deptObj);
				deptObjs.add(deptObj);
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public String getSelectedCust() {
		// The text is trimmed, so surrounding whitespace is never returned.
		return custText.getText().trim();
	}

	@Override
	public void setSelectedCust(String cust) {
		this.custText.setText(cust);
	}

	@Override
	public List<String> getSelectedUserDepartment() {
		// These getters return null rather than an empty list, so callers must handle null.
		return null;
	}

	@Override
	public List<String> getSelectedUserRole() {
		return null;
	}

	@Override
	public List<String> getSelectedUserOrg() {
		return null;
	}

	@Override
	public List<String> getSelectedUserLine() {
		return null;
	}

	@Override
	public List<String> getSelectedDeptAddUser() {
		return null;
	}

	/**
	 * These setters do nothing, so any values passed to them are dropped.
	 */
	@Override
	public void setSelectedUserDepartment(List<String> users) {
		 
	}

	@Override
	public void setSelectedUserRole(List<String> users) {
		 
	}

	@Override
	public void setSelectedUserDept(List<String> users) {
		 
	}

	@Override
	public void setSelectedUserLine(List<String> users) {
		 		
	}

	@Override
	public void setSelectedDeptAndUser(List<String> users) {
		 		
	}

	

}
