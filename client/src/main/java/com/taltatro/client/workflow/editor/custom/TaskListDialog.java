/*
 * Dialog that assigns handling users to each task of a process definition. The task combo holds
 * the task names of the first definition in the first root category. The left list shows all users
 * from RightManagementClientDelegate, and the right list shows the users chosen for the current
 * task. The >> and << buttons move users between the lists. After each move, tempMap stores a
 * snapshot of the right list under the selected task, and switching tasks restores that snapshot.
 */
package com.taltatro.client.workflow.editor.custom;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * 修改流程各个任务的处理人的对话框
 */
public class TaskListDialog extends javax.swing.JDialog {
	private JPanel taskListPanel;
	private JPanel userListPanel;
	private JComboBox taskComb;
	private JList userList;
	private JButton addBtn;
	private JButton removeBtn;
	private JList choiceUserList;
	private JScrollPane choceUserListPanel;
	private JButton cancel;
	private JButton ok;
	private JScrollPane jScrollPane;
	private JPanel btnPanel;
	
	/**
	 * Maps a combo item (a task name) to a UserObject[] snapshot of that task's chosen users; each
	 * add or remove overwrites the entry with the full current list.
	 */
	private Map tempMap = new HashMap();

	/**
	 * @return the tempMap
	 */
	public Map getTempMap() {
		return tempMap;
	}

	/**
	 * @param tempMap the tempMap to set
	 */
	public void setTempMap(Map tempMap) {
		// Replaces the map outright; the listeners read this field, so later moves are saved into
		// the new map.
		this.tempMap = tempMap;
	}

	//测试的main方法 
	public static void main(String[] args) {
		// Opens the dialog on the event thread with a fresh frame as owner; loading the lists
		// still needs the delegates to answer.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				TaskListDialog inst = new TaskListDialog(frame);
				inst.setVisible(true);
			}
		});
	}	
	public TaskListDialog(JFrame frame) {
		super(frame);
		// initGUI prints any exception and returns, so a failure part way leaves the rest of the
		// dialog unbuilt.
		initGUI();
	}

	private void initGUI(){
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);//BorderLayout管理器

			{
				//流程任务列表的panel
				taskListPanel = new JPanel();
				taskListPanel.setBorder(new TitledBorder("任务列表"));
				getContentPane().add(taskListPanel, BorderLayout.NORTH);
				taskListPanel.setPreferredSize(new java.awt.Dimension(515, 88));
				
				//为TaskList对话框加载数据
				ProcessCustomClientDelegate pcd = new ProcessCustomClientDelegate();
				// Index 0 is taken from each result, so an empty array throws
				// ArrayIndexOutOfBoundsException, which the outer catch prints before any user
				// lists are built.
				ProcessCategoryObject[] processCategories = pcd.getProcessCategories("root");
				ProcessDefinitionObject[] processDefinitions = pcd.getProcessDefinitions(processCategories[0].getId());
				String[] allTaskNames = pcd.getAllTaskNames(processDefinitions[0].getJbpmDeploymentId());				
				ComboBoxModel taskCombModel = new DefaultComboBoxModel(allTaskNames);
				taskComb = new JComboBox();
				
				taskListPanel.add(taskComb);
				taskComb.setModel(taskCombModel);
				taskComb.setPreferredSize(new java.awt.Dimension(359, 24));
				// Switching task restores its saved selection, if any, and reloads the full user list.
				taskComb.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						Object selectedItem = taskComb.getSelectedItem();
						UserObject[] userList = (UserObject[])tempMap.get(selectedItem);
						DefaultListModel selectListModel = (DefaultListModel)choiceUserList.getModel();
						// Cleared first so the previous task's users do not remain in the right
						// list.
						selectListModel.removeAllElements();
						if(userList!=null){
							for(int i=0; i<userList.length; i++){
								selectListModel.addElement(userList[i]);
							}
						}
						try {
							// Replaces the left list with a freshly fetched full user list.
							initUser();
						} catch (VciException e1) {
							e1.printStackTrace();
						}	
					}
					
				});	
			}
			{
				//整个用户列表的panel
				userListPanel = new JPanel();
				userListPanel.setBorder(new TitledBorder("处理人列表"));
				getContentPane().add(userListPanel, BorderLayout.CENTER);
				userListPanel.setPreferredSize(new java.awt.Dimension(515, 210));
				// Null layout, so every child is placed by its own setBounds.
				userListPanel.setLayout(null);
				{
					//用户列表  
					jScrollPane = new JScrollPane();
					userListPanel.add(jScrollPane);
					jScrollPane.setBounds(66, 27, 155, 216);
					// Must run after jScrollPane exists, because initUser installs its new list as
					// that pane's viewport.
					initUser();
				}
				{
					//包含已选择用户的列表的panel
					choceUserListPanel = new JScrollPane();
					userListPanel.add(choceUserListPanel);
					choceUserListPanel.setBounds(313, 30, 149, 210);
					DefaultListModel choiceUserListModel = new DefaultListModel();
					choiceUserList = new JList();
					choceUserListPanel.setViewportView(choiceUserList);
					choiceUserList.setModel(choiceUserListModel);
				}
				{
					//添加按钮 
					addBtn = new JButton();
					userListPanel.add(addBtn);
					addBtn.setText(">>");
					addBtn.setBounds(232, 74, 62, 24);
					addBtn.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							// userList is whichever JList initUser created last, since each call
							// replaces it.
							Object[] objs = userList.getSelectedValues();
							if(objs==null||objs.length==0){
								VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString(
								"rmip.stafforg.operate.toselectrole", "RMIPFramework", getLocale()));							
								return;
							}
							int len = objs.length;
							UserObject addUserInfo [] = new UserObject[len] ;
							for(int i=0; i<len; i++)
							{
								addUserInfo[i] = (UserObject)objs[i];
							}
							DefaultListModel selectListModel = (DefaultListModel)choiceUserList.getModel();
							DefaultListModel allListModel = (DefaultListModel)userList.getModel();
							int size = selectListModel.getSize();
							// Compared by id; if any selected user is already chosen the whole add
							// is refused with a message. For example, with A in the right list,
							// selecting A and B adds neither.
							for(int i=0; i < size; i++){
								UserObject entity=(UserObject)(selectListModel.getElementAt(i));
								for(int j=0; j<len; j++){
									if(entity.getId().equals(addUserInfo[j].getId()))
									{
										VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString(
												"rmip.stafforg.operate.toreselectrole", "RMIPFramework", getLocale()));
										return ;
									}
								}
							}
							for(int i=0; i<len; i++)
							{
								selectListModel.addElement(addUserInfo[i]);
								// Users are moved, not copied, so they leave the left list.
								allListModel.removeElement(addUserInfo[i]);
							}
							Object selectedItem = taskComb.getSelectedItem();
							//保存该任务当前全部已选择的处理人
							UserObject[] chosenUserInfo = new UserObject[selectListModel.size()];
							selectListModel.copyInto(chosenUserInfo);
							// The whole right list is stored again, so the entry always matches
							// what is shown for that task.
							tempMap.put(selectedItem, chosenUserInfo);
						}
					});
				}
				{
					//删除按钮
					removeBtn = new JButton();
					userListPanel.add(removeBtn);
					removeBtn.setText("<<");
					removeBtn.setBounds(232, 144, 62, 24);
					removeBtn.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							Object[] objs = choiceUserList.getSelectedValues();
							if(objs==null||objs.length==0)
							{
								VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString(
										"rmip.stafforg.operate.toremoverole", "RMIPFramework", getLocale()));		
								return;
							}
							int len = objs.length;
							UserObject deleteUserInfo [] = new UserObject[len];
							for(int i=0; i<len; i++){
								deleteUserInfo[i] = (UserObject)objs[i];
							}
							DefaultListModel listModel = (DefaultListModel)choiceUserList.getModel();
							DefaultListModel allListModel = (DefaultListModel)userList.getModel();
							// Removing an element shifts later ones down, so i-- re-checks the
							// same index. For example, removing A and B from [A,B,C] checks index
							// 0 three times and leaves [C].
							for(int i=0; i<listModel.size(); i++){
							    UserObject entity=(UserObject)(listModel.getElementAt(i));
								for(int j=0; j<len; j++){
									if(entity.getId().equals(deleteUserInfo[j].getId()))
									{
										listModel.removeElement(entity);
										// Returned users are appended to the end of the left list,
										// not placed back at their former positions.
										allListModel.addElement(entity);
										i--;
										break;
									}
								}
							}
							Object selectedItem = taskComb.getSelectedItem();
							//保存该任务剩余的已选择处理人
							UserObject[] remainUserInfo = new UserObject[listModel.size()];
							listModel.copyInto(remainUserInfo);
							// If every user was removed an empty array is stored, so switching
							// back to the task restores no users.
							tempMap.put(selectedItem, remainUserInfo);
						}
					});					
				}
				
			}
			{
				//确定、取消按钮的panel
				btnPanel = new JPanel();
				getContentPane().add(btnPanel, BorderLayout.SOUTH);
				btnPanel.setPreferredSize(new java.awt.Dimension(515, 53));
				{
					//确定按钮
					ok = new JButton();
					btnPanel.add(ok);
					ok.setText("确定");
					ok.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) 
						{
						}
					});
					
				}
				{
					//取消按钮
					cancel = new JButton();
					btnPanel.add(cancel);
					cancel.setText("取消");
					cancel.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							// Only closes the dialog; tempMap still holds the selections and
							// remains readable through getTempMap.
							TaskListDialog.this.dispose();
						}
					});
				}
			}
			// An explicit size overrides the panels' preferred sizes for the dialog as a whole.
			this.setSize(531, 431);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//处理人列表的初始化方法
	private void initUser() throws VciException{
		// Called at startup and on every task switch, each time fetching the full user list anew.
		RightManagementClientDelegate rmc = new RightManagementClientDelegate();
		UserObject[] fetchUserInfo = rmc.fetchUserInfo();	
		DefaultListModel userListModel = new DefaultListModel();
		for(UserObject uo: fetchUserInfo){
			userListModel.addElement(uo);
			
		}
		// A new JList and model are made on each call, so any left-list selection is lost and the
		// userList field points at the new list.
		userList = new JList();
		jScrollPane.setViewportView(userList);
		userList.setModel(userListModel);


	}

}
