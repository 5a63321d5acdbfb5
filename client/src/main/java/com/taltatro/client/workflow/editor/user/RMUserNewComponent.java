/*
 * Swing panel for choosing workflow task candidates: a row of radio buttons switches one scroll
 * pane between five candidate lists (department, role, group, relation, department-user) and a
 * custom editor panel, while an add/delete button column edits whichever list is active. Each list
 * has a display model and a parallel object list kept at the same indexes. selectUser fills both
 * from a picker dialog, delete trims both, the get methods turn the object lists into prefixed
 * strings such as "dept:<oid>", and the set methods rebuild both from a comma-joined string. The
 * workflow.UserDialog property switches between a reflectively loaded CustomUserDialog and
 * TaskUserDialog, and hides every radio button but the department one. radioChoseFlag records the
 * active list and drives both delete and the button state.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.resource.CommonProperties;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
 * Raw JList and DefaultListModel types are used throughout, hence the suppression; the models hold
 * names, strings or fetched objects depending on which method filled them.
 */
@SuppressWarnings("rawtypes")
public class RMUserNewComponent extends UserPanel {

	private static final long serialVersionUID = -990618910839831914L;

	/**
	 * Component handed out by both getUserComponent overloads; the constructor builds the whole
	 * layout inside it.
	 */
	private JPanel userComponent;
	private JList list;
	private DefaultListModel listModel;

	private JList userDepartmentList;
	private JList userRoleList;
	private JList userDeptList;
	private JList userLineList;
	
	private JList deptAndUserList;
	
	/**
	 * Display models, one per tab; row i of each model belongs with entry i of the matching object
	 * list below.
	 */
	private DefaultListModel userDepartmentListModel;
	private DefaultListModel userRoleListModel;
	private DefaultListModel userDeptListModel;
	private DefaultListModel userLineListModel;

	private DefaultListModel deptAndUserListModel;
	
	
	/**
	 * Objects behind each list, index-aligned with its model: business objects (or user, role and
	 * department objects from setSelectedUsers, setSelectedRoles and setSelectedDepts) for the
	 * first three, value strings for userLineObjs, and for deptAndUserObjs a four-slot array of
	 * department oid, post id and two further fields.
	 */
	private List<Object> userDepartmentObjs = new ArrayList<Object>();
	private List<Object> userRoleObjs = new ArrayList<Object>();
	private List<Object> userDeptObjs = new ArrayList<Object>();
	private List<Object> userLineObjs = new ArrayList<Object> ();
	private List<String[]> deptAndUserObjs = new ArrayList<String[]> ();
	
	private JButton btnNewButton;
	private JButton btnNewButton_1;
	/**
	 * Text returned trimmed by getSelectedCust and replaced by setSelectedCust.
	 */
	private JTextArea custText = new JTextArea();
	/**
	 * Single viewport shared by all modes; each radio listener swaps what it shows, so only one
	 * list is visible and editable at a time.
	 */
	JScrollPane scrollPane = new JScrollPane();
	/**
	 * Key of the active mode, which must stay in step with the selected radio button because
	 * delete and controlBtn read only this value; it starts at userDepartment to match the
	 * preselected button.
	 */
	private String radioChoseFlag = "userDepartment";
	/**
	 * Set only by getUserComponent(CustomEditPanel); the custom radio button shows whatever this
	 * holds at click time.
	 */
	private CustomEditPanel customUserPanel;

	/**
	 * Create the panel.
	 */
	@SuppressWarnings({ "unchecked" })
	public RMUserNewComponent() {

		setLayout(new BorderLayout(0, 0));

		userComponent = new JPanel();
		add(userComponent);
		// The grid has two cells: the radio bar plus scroll pane at column 0, taking all extra
		// space, and the add/delete column at column 1.
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		userComponent.setLayout(gbl_panel_3);
		userComponent.setBorder(new TitledBorder("候选人"));
		JPanel userListPanel = new JPanel();
		JPanel radioPanel=  new JPanel(new FlowLayout(FlowLayout.LEFT));
		userListPanel.setLayout(new BorderLayout());

		JRadioButton userDepartmentBtn = new JRadioButton("用户部门");
		JRadioButton userRoleBtn = new JRadioButton("用户角色");
		JRadioButton userDeptBtn = new JRadioButton("用户群组");
		JRadioButton userLineBtn = new JRadioButton("用户关系");
		JRadioButton deptAndUserBtn = new JRadioButton("部门用户关系");
		JRadioButton custRadioBtn = new JRadioButton("自定义用户规则");

		listModel = new DefaultListModel();
		list = new JList(listModel);

		scrollPane.setViewportView(list);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		userComponent.add(panel, gbc_panel);
		panel.setLayout(new BorderLayout(0, 0));

		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.WEST);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));

		btnNewButton = new JButton("添加");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectUser();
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

		ButtonGroup bg = new ButtonGroup();
		bg.add(userDepartmentBtn);
		bg.add(userRoleBtn);
		bg.add(userDeptBtn);
		bg.add(userLineBtn);
		bg.add(deptAndUserBtn);
		bg.add(custRadioBtn);

		// The department button starts selected, in line with radioChoseFlag and with the list
		// installed in the viewport at the end of the constructor.
		userDepartmentBtn.setSelected(true);
		radioPanel.add(userDepartmentBtn);
		// When workflow.UserDialog names a dialog class, only the department mode is offered,
		// since selectUser then writes its result only to the department list.
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		if (userDialogControl == null || "".equals(userDialogControl)) {
			radioPanel.add(userRoleBtn);
			radioPanel.add(userDeptBtn);
			radioPanel.add(userLineBtn);
			radioPanel.add(deptAndUserBtn);
			radioPanel.add(custRadioBtn);
		}

		// Each listener sets radioChoseFlag, puts its list into the shared viewport and updates
		// the buttons; the lists are created further down, which works because the fields are read
		// only when a button is clicked.
		userDepartmentBtn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RMUserNewComponent.this.radioChoseFlag = "userDepartment";
				scrollPane.setViewportView(userDepartmentList);
				controlBtn(radioChoseFlag);
			}

		});

		userRoleBtn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RMUserNewComponent.this.radioChoseFlag = "userRole";
				scrollPane.setViewportView(userRoleList);
				controlBtn(radioChoseFlag);
			}
		});

		userDeptBtn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RMUserNewComponent.this.radioChoseFlag = "userDept";
				scrollPane.setViewportView(userDeptList);
				controlBtn(radioChoseFlag);
			}
		});

		userLineBtn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RMUserNewComponent.this.radioChoseFlag = "userLine";
				scrollPane.setViewportView(userLineList);
				controlBtn(radioChoseFlag);
			}
		});
		
		deptAndUserBtn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RMUserNewComponent.this.radioChoseFlag = "deptAndUser";
				scrollPane.setViewportView(deptAndUserList);
				controlBtn(radioChoseFlag);
			}
		});

		custRadioBtn.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RMUserNewComponent.this.radioChoseFlag = "cust";
				// Custom mode shows customUserPanel instead of a list, and controlBtn then
				// disables add and delete.
				scrollPane.getViewport().add(customUserPanel);
				controlBtn(radioChoseFlag);
			}
		});

		
		userListPanel.add(radioPanel , BorderLayout.NORTH);
		userListPanel.add(scrollPane, BorderLayout.CENTER);
		
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.anchor = GridBagConstraints.CENTER;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
			
		userComponent.add(userListPanel , gbc_scrollPane);

		// Models and lists are built here, after the listeners are attached, and the department
		// list becomes the initial view.
		listModel = new DefaultListModel();
		list = new JList(listModel);
		userDepartmentListModel = new DefaultListModel();
		userRoleListModel = new DefaultListModel();
		userDeptListModel = new DefaultListModel();
		userLineListModel = new DefaultListModel();
		deptAndUserListModel = new DefaultListModel();
		userDepartmentList = new JList(userDepartmentListModel);
		userRoleList = new JList(userRoleListModel);
		userDeptList = new JList(userDeptListModel);
		userLineList = new JList(userLineListModel);
		deptAndUserList = new JList(deptAndUserListModel);


		scrollPane.setViewportView(userDepartmentList);


	}
	
	/**
	 * Add and delete act only on the lists, so both are disabled in custom mode and re-enabled for
	 * every other mode.
	 */
	private void controlBtn(String radioFlag) {
		if ("cust".equals(radioFlag)) {
			btnNewButton.setEnabled(false);
			btnNewButton_1.setEnabled(false);
		} else {
			btnNewButton.setEnabled(true);
			btnNewButton_1.setEnabled(true);
		}

	}
	
	/**
	 * Removes the selected rows of the active list from its model and its object list; with
	 * nothing selected it shows a prompt and changes nothing. The selected index of every list is
	 * read up front, but only the one matching radioChoseFlag is used.
	 */
	private void delete() {
		
		int userDepartmentIndex = userDepartmentList.getSelectedIndex();
		int userRoleIndex = userRoleList.getSelectedIndex();
		int userDeptIndex = userDeptList.getSelectedIndex();
		int userLineIndex = userLineList.getSelectedIndex();
		int deptAndUserIndex = deptAndUserList.getSelectedIndex();
		if (radioChoseFlag.equals("userDepartment")) {
			if (userDepartmentIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			} else {
				// userNameList holds raw strings from the custom dialog path; only the lowest
				// selected index is removed from it, and only when that index is in range.
				if(userNameList != null && userDepartmentIndex < userNameList.size()) {
					userNameList.remove(userDepartmentIndex);
				}
				// getSelectedIndices is ascending and every removal shifts later rows up by one,
				// so the i-th index is reduced by i: selecting rows 1 and 3 removes row 1, then
				// row 3-1=2, which is the old row 3.
				int[] selectedNum = userDepartmentList.getSelectedIndices();
				for(int i = 0; i < selectedNum.length;i++){
					// The model and userDepartmentObjs are trimmed at the same position, which
					// keeps the display row and its business object paired. Rows loaded by the
					// custom user dialog have no business object, so only the model is trimmed.
					userDepartmentListModel.removeElementAt(selectedNum[i]-i);
					if (selectedNum[i]-i < userDepartmentObjs.size()) {
						userDepartmentObjs.remove(selectedNum[i]-i);
					}
				}
				
				userDepartmentList.updateUI();
			}
		}

		if (radioChoseFlag.equals("userRole")) {
			if (userRoleIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			} else {
				int[] selectedNum = userRoleList.getSelectedIndices();
				for(int i = 0; i < selectedNum.length;i++){
					userRoleListModel.removeElementAt(selectedNum[i]-i);
					// Same shifted-index removal; here the object list is trimmed with no size
					// check, relying on the model and userRoleObjs having equal length.
					userRoleObjs.remove(selectedNum[i]-i);
				}
				userRoleList.updateUI();
			}
		}

		if (radioChoseFlag.equals("userDept")) {
			if (userDeptIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			} else {
				int[] selectedNum = userDeptList.getSelectedIndices();
				for(int i = 0; i < selectedNum.length;i++){
					userDeptListModel.removeElementAt(selectedNum[i]-i);
					userDeptObjs.remove(selectedNum[i]-i);
				}
				userDeptList.updateUI();
			}
		}
		
		if (radioChoseFlag.equals("userLine")) {
			if (userLineIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			} else {
				int[] selectedNum = userLineList.getSelectedIndices();
				for(int i = 0; i < selectedNum.length;i++){
					userLineListModel.removeElementAt(selectedNum[i]-i);
					userLineObjs.remove(selectedNum[i]-i);
				}
				userLineList.updateUI();
			}
		}
		if (radioChoseFlag.equals("deptAndUser")) {
			if (deptAndUserIndex == -1) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
				return;
			} else {
				int[] selectedNum = deptAndUserList.getSelectedIndices();
				for(int i = 0; i < selectedNum.length;i++){
					deptAndUserListModel.removeElementAt(selectedNum[i]-i);
					deptAndUserObjs.remove(selectedNum[i]-i);
				}

				return;
			}
		}
	
	}

	/**
	 * Opens a picker and appends its results to the lists; which dialog is used depends on
	 * workflow.UserDialog, read on every call.
	 */
	@SuppressWarnings("unchecked")
	private void selectUser() {
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		if (userDialogControl != null && !"".equals(userDialogControl)) {
			try {
				// The configured class is loaded by name and must be a CustomUserDialog with a
				// public constructor taking this panel, which gives the dialog a handle back to
				// it; any reflection failure is printed and nothing is added.
				Class<?> cls = Class.forName(userDialogControl);

				CustomUserDialog dialog;

				dialog = (CustomUserDialog) cls.getConstructor(new Class[] { RMUserNewComponent.class })
						.newInstance(new Object[] { this });


				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				// interFaceResult is read right after setVisible returns; a non-empty value goes
				// into userNameList and the department model only, with no entry in
				// userDepartmentObjs, which is why delete guards that list's size.
				if (interFaceResult != null && !"".equals(interFaceResult)) {
					userNameList.add(interFaceResult);
					userDepartmentListModel.addElement(interFaceResult);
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

		} else {

			// After this dialog returns, its result lists are merged into the tabs; a null or
			// empty result list leaves its tab untouched.
			TaskUserDialog taskUserDialog = new TaskUserDialog();	
			taskUserDialog.setLocationRelativeTo(null);
			
			taskUserDialog.setVisible(true);
			
			List<Object> departobjectlist = taskUserDialog.getDepartresultList(); // 部门
			
			List<Object> roleobjectlist = taskUserDialog.getRoleresultList(); // 角色
			
			List<Object> deptobjectlist = taskUserDialog.getDeptresultList(); // 组织
			
			List<Object> lineobjectlist = taskUserDialog.getLineresultList(); // 关系值
			
			List<Object> lineShowList = taskUserDialog.getLineShowList(); // 关系显示值
			
			
			List<Object> deptUserobjectlist = taskUserDialog.getDeptUserresultList(); // 部门用户关系
			
			
			if (departobjectlist != null && departobjectlist.size() > 0) {
				for (int i = 0; i < departobjectlist.size(); i++) {
					Object obj = departobjectlist.get(i);
					// An entry is added only when it is a ClientBusinessObject whose oid is not
					// already in the object list, so picking the same department twice shows it
					// once.
					if (!judgeObjectIsExist(userDepartmentObjs,obj) && obj instanceof ClientBusinessObject) {
						userDepartmentListModel.addElement(((ClientBusinessObject)obj).getName());
						userDepartmentObjs.add(obj);
					}
				}
			}
			
			if (roleobjectlist != null && roleobjectlist.size() > 0) {
				for (int i = 0; i < roleobjectlist.size(); i++) {
					Object obj = roleobjectlist.get(i);
					if (!judgeObjectIsExist(userRoleObjs,obj) && obj instanceof ClientBusinessObject) {
						userRoleListModel.addElement(((ClientBusinessObject)obj).getName());
						userRoleObjs.add(obj);
					}
				}
			}
			
			
			if (deptobjectlist != null && deptobjectlist.size() > 0) {
				for (int i = 0; i < deptobjectlist.size(); i++) {
					Object obj = deptobjectlist.get(i);
					if (!judgeObjectIsExist(userDeptObjs,obj) && obj instanceof ClientBusinessObject) {
						userDeptListModel.addElement(((ClientBusinessObject)obj).getName());
						userDeptObjs.add(obj);
					}
				}
			}
			
			
			// Relation values and their display labels are paired by index, so both lists must be
			// non-empty and the same size or nothing is added; duplicates are judged by label
			// against the model, and the value is stored as a string.
			if (lineobjectlist != null && lineobjectlist.size() > 0 && lineShowList != null && lineShowList.size() > 0 && lineShowList.size() == lineobjectlist.size()) {
				for (int i = 0; i < lineShowList.size(); i++) {
					Object obj = lineShowList.get(i);
					Object realObj = lineobjectlist.get(i);
					if (!judgeUserLineObjectIsExist(userLineListModel,obj)) {
						userLineListModel.addElement(obj.toString());
						userLineObjs.add(realObj.toString());
					}
				}
			}
			
			if (deptUserobjectlist != null && deptUserobjectlist.size() > 0) {
				// getDeptAndUserList is read at the same index as deptUserobjectlist, so the two
				// lists must be parallel; each display entry is a pair whose slot 0 goes into the
				// stored tuple and whose slot 1 is shown and split on ':'.
				List showList =taskUserDialog.getDeptAndUserList();
				for (int i = 0; i < deptUserobjectlist.size(); i++) {
					Object obj = deptUserobjectlist.get(i);
					if (!judgeObjectIsExist(deptAndUserObjs,obj) && obj instanceof ClientBusinessObject) {
						String[] showVal = (String[]) showList.get(i);
						deptAndUserListModel.addElement(showVal[1]);
						// The stored tuple is the object's oid, showVal[0], then the third and
						// fourth ':' fields of the label; a label 'A:B:x:y' gives [oid,
						// showVal[0], x, y], the layout setSelectedDeptAndUser builds and
						// getSelectedDeptAddUser writes out.
						String [] info = showVal[1].split(":");
						String [] deptAndUserInfo = new String[4];	
						deptAndUserInfo[0] = ((ClientBusinessObject)obj).getOid();
						deptAndUserInfo[1] = showVal[0];
						deptAndUserInfo[2] = info[2];
						deptAndUserInfo[3] = info[3];
						deptAndUserObjs.add(deptAndUserInfo);
					}
				}
			}		
		}
		
	}
	
	
	/**
	 * Returns true as soon as curObj matches an element of curList, and false for an empty list or
	 * no match. Two business objects match on oid, a String element matches on toString text, and
	 * any other element is taken as a department-user tuple whose slot 0 is compared with curObj's
	 * oid.
	 */
	boolean judgeObjectIsExist(List curList,Object curObj) {
		boolean flag = false;
		int size = curList.size();
		for(int i = 0 ; i < size;i++){
			if(curList.get(i) instanceof ClientBusinessObject && curObj instanceof ClientBusinessObject){
				curObj = (ClientBusinessObject)curObj;
				flag = ((ClientBusinessObject)curObj).getOid().equals(((ClientBusinessObject)curList.get(i)).getOid());
				if(flag) {
					return flag;
				}
			}else if(curList.get(i) instanceof String){
				flag = curList.get(i).toString().equals(curObj.toString());
				if(flag) {
					return flag;
				}
			} else {
				String [] deptAndUserInfo = (String[]) curList.get(i);
				flag = deptAndUserInfo[0].equals(((ClientBusinessObject)curObj).getOid());
				if(flag) {
					return flag;
				}
			}
		}
		return flag;
	}
	
	
	
	/**
	 * Checks the relation model's display labels, not the stored values, comparing each String row
	 * with curObj.toString(); rows that are not Strings are skipped.
	 */
	boolean judgeUserLineObjectIsExist(DefaultListModel curList,Object curObj) {
		boolean flag = false;
		int size = curList.size();
		for(int i = 0 ; i < size;i++){
			if(curList.get(i) instanceof String){
				flag = curList.get(i).toString().equals(curObj.toString());
				if(flag) {
					return flag;
				}
			}
		}
		return flag;
	}

	public JComponent getUserComponent() {
		return userComponent;
	}
	
	/**
	 * Besides returning the panel, records the custom editor that the custom radio button later
	 * puts into the viewport.
	 */
	@Override
	public JComponent getUserComponent(CustomEditPanel customUserPanel) {
		this.customUserPanel = customUserPanel;
		return userComponent;
	}
	

	/**
	 * Each business object becomes 'dept:<oid>' if its type name is department and 'user:<oid>' if
	 * person; other types are left out. A department with oid D1 gives 'dept:D1', the form
	 * setSelectedUserDepartment parses.
	 */
	@Override
	public List<String> getSelectedUserDepartment() {
		List<String> list = new ArrayList<String> ();
		int rolesize = userDepartmentObjs.size();
		for (int i = 0; i < rolesize; i++) {
			ClientBusinessObject obj = (ClientBusinessObject) userDepartmentObjs.get(i);
			if("department".equals(obj.getBtmName())) {
				list.add("dept:" + obj.getOid());
			} else if("person".equals(obj.getBtmName())){
				list.add("user:" + obj.getOid());
			}
		}
		return list;
	}
	
	/**
	 * Same scheme for the role tab, with 'role:' for role objects and 'user:' for persons.
	 */
	@Override
	public List<String> getSelectedUserRole() {
		List<String> list = new ArrayList<String> ();
		int rolesize = userRoleObjs.size();
		for (int i = 0; i < rolesize; i++) {
			ClientBusinessObject obj = (ClientBusinessObject) userRoleObjs.get(i);
			if("role".equals(obj.getBtmName())) {
				list.add("role:" + obj.getOid());
			} else if("person".equals(obj.getBtmName())){
				list.add("user:" + obj.getOid());
			}
		}
		return list;
	}
	
	/**
	 * Group tab: organization objects become 'org:<oid>' and persons 'user:<oid>', matching what
	 * setSelectedUserDept reads.
	 */
	@Override
	public List<String> getSelectedUserOrg() {
		List<String> list = new ArrayList<String> ();
		int rolesize = userDeptObjs.size();
		for (int i = 0; i < rolesize; i++) {
			ClientBusinessObject obj = (ClientBusinessObject) userDeptObjs.get(i);
			if("organization".equals(obj.getBtmName())) {
				list.add("org:" + obj.getOid());
			} else if("person".equals(obj.getBtmName())){
				list.add("user:" + obj.getOid());
			}
		}
		return list;
	}
	
	/**
	 * Relation values are returned as stored, such as 'all' or a whole 'custom:...' entry, with no
	 * prefix added.
	 */
	@Override
	public List<String> getSelectedUserLine() {
		List<String> list = new ArrayList<String> ();
		int rolesize = userLineObjs.size();
		for (int i = 0; i < rolesize; i++) {
			Object obj =  userLineObjs.get(i);
			list.add(obj.toString());
		}
		return list;
	}
	
	/**
	 * Each tuple is written as 'dept1:' plus its four slots joined by ':', so [D, P, x, y] becomes
	 * 'dept1:D:P:x:y'; setSelectedDeptAndUser splits that back and reads positions 1 to 4.
	 */
	@Override
	public List<String> getSelectedDeptAddUser() {
		List<String> list = new ArrayList<String> ();
		int rolesize = deptAndUserObjs.size();
		for (int i = 0; i < rolesize; i++) {
			String [] deptAndUserInfo = deptAndUserObjs.get(i);			
			list.add("dept1:" + deptAndUserInfo[0] + ":" + deptAndUserInfo[1] + ":" + deptAndUserInfo[2] + ":" + deptAndUserInfo[3]);
		}
		return list;
	}
	
	/**
	 * Built with the logged-on user when the panel is created, and used by setSelectedUsers,
	 * setSelectedRoles and setSelectedDepts to fetch objects by name or id.
	 */
	RightManagementClientDelegate rmgrDel = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());

	/**
	 * Only the first element of users is read, as a comma-joined list whose entries start with
	 * 'user:' or 'dept:'; anything else is skipped. The id after the first ':' is read as a person
	 * or department business object whose name is shown. Both lists are cleared first, so a call
	 * replaces the tab, and a PLException stops the loop, keeping entries read before it.
	 */
	@Override
	public void setSelectedUserDepartment(List<String> users) {
		userDepartmentListModel.removeAllElements();
		userDepartmentObjs.clear();
		try {
			String[] elements = users.get(0).split(",");			
			if(elements != null && elements.length > 0) {
				for(int i = 0; i < elements.length;i++){
					String ele = elements[i];
					if(ele.indexOf("user:") == 0){
						String userName = ele.substring(ele.indexOf(":") + 1);					
						ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
						ClientBusinessObject cbo=cboo.readBusinessObjectById(userName, "person");
						userDepartmentListModel.addElement(cbo.getName());
						userDepartmentObjs.add(cbo);
					}else if(ele.indexOf("dept:") == 0){	
						String deptId = ele.substring(ele.indexOf(":") + 1);
						
						ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
						ClientBusinessObject cbo=cboo.readBusinessObjectById(deptId, "department");
						userDepartmentListModel.addElement(cbo.getName());
						userDepartmentObjs.add(cbo);
					}
				}										
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Role-tab counterpart of setSelectedUserDepartment: 'user:' reads a person, 'role:' a role,
	 * and other entries are ignored.
	 */
	@Override
	public void setSelectedUserRole(List<String> users) {
		userRoleListModel.removeAllElements();
		userRoleObjs.clear();
		try {
			String[] elements = users.get(0).split(",");			
			if(elements != null && elements.length > 0) {
				for(int i = 0; i < elements.length;i++){
					String ele = elements[i];
					if(ele.indexOf("user:") == 0){
						String userName = ele.substring(ele.indexOf(":") + 1);					
				
						ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
						ClientBusinessObject cbo=cboo.readBusinessObjectById(userName, "person");
						userRoleListModel.addElement(cbo.getName());
						userRoleObjs.add(cbo);
					}else if(ele.indexOf("role:") == 0){	
						String roleId = ele.substring(ele.indexOf(":") + 1);						
						
						ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
						ClientBusinessObject cbo=cboo.readBusinessObjectById(roleId, "role");
						userRoleListModel.addElement(cbo.getName());
						userRoleObjs.add(cbo);
					}
				}										
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Group-tab counterpart: 'user:' reads a person and 'org:' an organization business object.
	 */
	@Override
	public void setSelectedUserDept(List<String> users) {
		userDeptListModel.removeAllElements();
		userDeptObjs.clear();
		try {
			String[] elements = users.get(0).split(",");			
			if(elements != null && elements.length > 0) {
				for(int i = 0; i < elements.length;i++){
					String ele = elements[i];
					if(ele.indexOf("user:") == 0){
						String userName = ele.substring(ele.indexOf(":") + 1);					
					
						ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
						ClientBusinessObject cbo=cboo.readBusinessObjectById(userName, "person");
						userDeptListModel.addElement(cbo.getName());
						userDeptObjs.add(cbo);
					}else if(ele.indexOf("org:") == 0){	
						String deptId = ele.substring(ele.indexOf(":") + 1);						
					
						ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
						ClientBusinessObject cbo=cboo.readBusinessObjectById(deptId, "organization");
						userDeptListModel.addElement(cbo.getName());
						userDeptObjs.add(cbo);
					}
				}										
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the relation tab with no server call: each 'expression:<key>' with a known key
	 * shows its fixed label and stores the bare key, an unknown key adds nothing, and a 'custom:'
	 * entry keeps the whole entry under a fixed label.
	 */
	@Override
	public void setSelectedUserLine(List<String> users) {
		userLineListModel.removeAllElements();
		userLineObjs.clear();
		String[] elements = users.get(0).split(",");			
		if(elements != null && elements.length > 0) {
			for(int i = 0; i < elements.length;i++){
				String ele = elements[i];			
				if(ele.indexOf("expression:") == 0){
					String expression = ele.substring(ele.indexOf(":") + 1);					
					if("all".equals(expression)) {
						userLineListModel.addElement("所有人");
						userLineObjs.add("all");						
					}else if("creator".equals(expression)) {
						userLineListModel.addElement("拟稿人");
						userLineObjs.add("creator");
					}else if("creator.dept".equals(expression)) {
						userLineListModel.addElement("拟稿人所在部门");
						userLineObjs.add("creator.dept");
					}else if("owner.dept".equals(expression)) {
						userLineListModel.addElement("当前处理人所在部门");
						userLineObjs.add("owner.dept");
					}else if("allleader".equals(expression)) {
						userLineListModel.addElement("所有领导");
						userLineObjs.add("allleader");
					}else if("allsecretary".equals(expression)) {
						userLineListModel.addElement("所有秘书");	
						userLineObjs.add("allsecretary");
					}else if("creator.dept.leader".equals(expression)) {
						userLineListModel.addElement("拟稿人所在部门领导");
						userLineObjs.add("creator.dept.leader");
					}else if("owner.dept.leader".equals(expression)) {
						userLineListModel.addElement("当前处理人所在部门领导");
						userLineObjs.add("owner.dept.leader");
					}else if("owner".equals(expression)) {
						userLineListModel.addElement("当前节点处理人");	
						userLineObjs.add("owner");
					}else if("onenode.alluser".equals(expression)) {
						userLineListModel.addElement("某一级别的所有人");	
						userLineObjs.add("onenode.alluser");
					}else if("onenode.manager".equals(expression)) {
						userLineListModel.addElement("某一节点处理人");	
						userLineObjs.add("onenode.manager");
					}else if("chooseByForm".equals(expression)) {
						userLineListModel.addElement("从业务表单中选择");	
						userLineObjs.add("chooseByForm");
					}else if("owner.childdept".equals(expression)) {
						userLineListModel.addElement("当前处理人的一级部门");	
						userLineObjs.add("owner.childdept");
					}else if("owner.customorg".equals(expression)) {
						userLineListModel.addElement("当前人的自定义组");
						userLineObjs.add("owner.customorg");
					}
				} else if(ele.indexOf("custom:") == 0){
					userLineListModel.addElement("反射类名");	
					userLineObjs.add(ele);
				}
			}										
		}
	}
	
	/**
	 * Each comma entry needs at least five ':' fields, such as 'dept1:D:P:x:y'; field 1 is read as
	 * a department and field 2 as a post to build the label 'deptName:postName:x:y', while the
	 * tuple keeps the raw ids. An entry with fewer fields ends in an array index exception.
	 */
	@Override
	public void setSelectedDeptAndUser(List<String> users) {
		deptAndUserListModel.removeAllElements();
		deptAndUserObjs.clear();
		try {
			String[] elements = users.get(0).split(",");			
			if(elements != null && elements.length > 0) {
				for(int i = 0; i < elements.length;i++){
					String ele = elements[i];					
					String [] ids = ele.split(":");
					String deptId = ids[1];
					String postId = ids[2];
					String showSubDept = ids[3];	
					String showDeptPerson = ids[4];	
					
					ClientBusinessObjectOperation cboo =new ClientBusinessObjectOperation();
					ClientBusinessObject cboDept = cboo.readBusinessObjectById(deptId, "department");
					ClientBusinessObject cboPost = cboo.readBusinessObjectById(postId, "post");
					String deptName = cboDept.getName();
					String postName = cboPost.getName();
					
					deptAndUserListModel.addElement(deptName + ":" +  postName + ":" + showSubDept + ":" + showDeptPerson);
					String [] deptAndUserInfo = new String[4];	
					deptAndUserInfo[0] = ids[1];
					deptAndUserInfo[1] = ids[2];
					deptAndUserInfo[2] = ids[3];
					deptAndUserInfo[3] = ids[4];
					deptAndUserObjs.add(deptAndUserInfo);				
				}										
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * With workflow.UserDialog set, each entry is kept raw in userNameList and shown up to its
	 * first ':', so 'name:extra' displays 'name'; otherwise each non-blank name is fetched as a
	 * UserObject that fills both the model and userDepartmentObjs. The property is read once per
	 * entry.
	 */
	@Override
	public void setSelectedUsers(List<String> users) {

		userDepartmentListModel.removeAllElements();
		userNameList.clear();
		userDepartmentObjs.clear();
		try {
			String[] userNames = users.get(0).split(",");
			for (int k = 0; k < userNames.length; k++) {
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				if (userDialogControl != null && !"".equals(userDialogControl)) {
					if(userNames[k].contains(":")){
						userNameList.add(userNames[k]);
						userDepartmentListModel.addElement(userNames[k].split(":")[0]);
					} else {
						userNameList.add(userNames[k]);
						userDepartmentListModel.addElement(userNames[k]);
					}
				} else
				{
					if (!"".equals(userNames[k].trim())) {
						
						UserObject userObj = rmgrDel.fetchUserInfoByName(userNames[k]);
						userDepartmentListModel.addElement(userObj);
						userDepartmentObjs.add(userObj);
					}
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches a RoleObject for each non-empty comma entry and puts the object itself in the model;
	 * a failure is reported in an error dialog rather than printed.
	 */
	@Override
	public void setSelectedRoles(List<String> roles) {

		userRoleListModel.removeAllElements();
		userRoleObjs.clear();
		try {
			String[] roleNames = roles.get(0).split(",");
			for (int k = 0; k < roleNames.length; k++) {
				if (!"".equals(roleNames[k])) {
					RoleObject roleObj = rmgrDel.fetchRoleInfoById(roleNames[k]);
					userRoleListModel.addElement(roleObj);
					userRoleObjs.add(roleObj);
				}
			}
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
	}
	
	/**
	 * Same as setSelectedRoles for the group tab with DeptObject entries; failures are only
	 * printed.
	 */
	@Override
	public void setSelectedDepts(List<String> depts) {

		userDeptListModel.removeAllElements();
		userDeptObjs.clear();
		try {
			String[] deptNames = depts.get(0).split(",");
			for (int k = 0; k < deptNames.length; k++) {
				if (!"".equals(deptNames[k])) {
					DeptObject deptObj = rmgrDel.fetchDepartmentInfoById(deptNames[k]);
					userDeptListModel.addElement(deptObj);
					userDeptObjs.add(deptObj);
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getSelectedCust() {
		return custText.getText().trim();
	}
	
	@Override
	public void setSelectedCust(String cust) {
		custText.setText(cust);
	}
	
	/**
	 * Returns null rather than a list, so callers must not iterate the result; the same holds for
	 * the two getters below.
	 */
	@Override
	public List<String> getSelectedUsers() {
		return null;
	}

	@Override
	public List<String> getSelectedRoles() {
		return null;
	}
	
	
	
	@Override
	public List<String> getSelectedDepts() {
		return null;
	}

}
