/*
 * A Swing panel that holds the user chosen as a forward target in a list, with an add button that
 * opens a picker dialog and a delete button that removes the selected row. The picker is either
 * the default FowardUser dialog or a class named by the workflow.UserDialog property, loaded by
 * reflection. getSelectedUsers turns the list back into user names, and setSelectedUsers fills it
 * by looking up each name through RightManagementClientDelegate. The role, department, customer
 * and other selection methods return null or do nothing, so only users are handled here.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.resource.CommonProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class FowardUserComponent extends UserPanel {

	private static final long serialVersionUID = -990618910839831914L;
	/**
	 * Inner panel returned by both getUserComponent overloads, holding the list on the left and
	 * the button column on the right.
	 */
	private JPanel userComponent;
	private JList list;
	/**
	 * Backing model of the list, holding UserObject entries from the default dialog or
	 * setSelectedUsers, and the interFaceResult value from a custom dialog.
	 */
	private DefaultListModel listModel;

	public FowardUserComponent() {
		setLayout(new BorderLayout(0, 0));
		this.userComponent = new JPanel();
		this.add(userComponent);
		GridBagLayout userLayout = new GridBagLayout();
		userComponent.setLayout(userLayout);
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints constraint = new GridBagConstraints();
		// Only the scroll pane gets weight, so it takes all extra space while the button column
		// keeps its preferred width.
		constraint.weighty = 1;
		constraint.weightx = 1;
		constraint.fill = GridBagConstraints.BOTH;
		constraint.anchor = GridBagConstraints.CENTER;
		constraint.insets = new Insets(0, 0, 0, 5);
		constraint.gridx = 0;
		constraint.gridy = 0;
		userComponent.add(scrollPane, constraint);
		listModel = new DefaultListModel();
		list = new JList(listModel);
		scrollPane.setViewportView(list);
		JPanel panel = new JPanel();
		GridBagConstraints constraint1 = new GridBagConstraints();
		constraint1.fill = GridBagConstraints.BOTH;
		constraint1.gridx = 1;
		constraint1.gridy = 0;
		userComponent.add(panel, constraint1);
		panel.setLayout(new BorderLayout(0, 0));
		JPanel panel_1 = new JPanel();
		panel.add(panel_1, BorderLayout.WEST);
		panel_1.setLayout(new BoxLayout(panel_1, BoxLayout.Y_AXIS));
		JButton addButton = new JButton("添加");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectUser();
			}
		});
		panel_1.add(addButton);
		JButton delButton = new JButton("删除");
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A selected index of -1 means no row is selected, so the user is asked to pick a
				// record before anything is removed.
				int index = list.getSelectedIndex();
				if (index == -1) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
					return;
				}
				Object object = listModel.getElementAt(index);
				listModel.remove(index);
				// Moves the selection to the row above the removed one.
				list.setSelectedIndex(index - 1);
				list.updateUI();
			}
		});
	

		panel_1.add(delButton);
	}

	/**
	 * Opens the picker and replaces the list contents with its result, so the list ends up holding
	 * at most one entry from either dialog.
	 */
	private void selectUser() {

		// a custom dialog class may be configured; otherwise the default user dialog is used
		String customC=CommonProperties.getStringProperty("workflow.UserDialog");
		// A null or empty property value selects the built-in FowardUser dialog.
		if(customC==null||"".equals(customC)){
			FowardUser usrDiaolog=new FowardUser();
			// The dialog list is limited to a single selection before it is shown.
			usrDiaolog.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			usrDiaolog.setLocationRelativeTo(null);
			usrDiaolog.setVisible(true);
			List<UserObject> userObjectlist=usrDiaolog	.getUserObjectlist();
			if(userObjectlist!=null){
				for(UserObject uo:userObjectlist){
					// The model is cleared before each add, so after the loop only the last
					// returned user remains.
					listModel.removeAllElements();
					if(!listModel.contains(uo)){
						listModel.addElement(uo);
					}
				}
			}else{
				// A null result from the dialog leaves the current list unchanged.
				return;
			}
		}else{
			Class<?> c;
			try {
				c = Class.forName(customC);
				// The configured class must be a CustomUserDialog with a public constructor taking
				// a UserPanel; it receives this panel so it can report its choice back.
				CustomUserDialog dialog=(CustomUserDialog)c.getConstructor(new Class[]{UserPanel.class}).newInstance(this);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				// interFaceResult, which is not declared in this class, is read once setVisible
				// returns; a null or empty value keeps the existing list.
				if (interFaceResult!=null&&(!"".equals(interFaceResult))) {
					listModel.removeAllElements();
					listModel.addElement(interFaceResult);
				}
			} catch (ClassNotFoundException e) {
				// Every reflection failure only prints a stack trace, leaving the list as it was.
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
		}

	}

	public JComponent getUserComponent() {
		return userComponent;
	}

	/**
	 * Strings are added as they are and UserObjects by user name; entries of any other type are
	 * skipped, and an empty model gives an empty list.
	 */
	public List<String> getSelectedUsers() {
		List<String> users = new ArrayList<String>();
		int count = listModel.size();
		for (int i = 0; i < count; i++) {
			Object object = listModel.getElementAt(i);
			if (object instanceof String) {
				users.add((String) object);
			} else if (object instanceof UserObject) {
				UserObject user = (UserObject) object;
				users.add(user.getUserName());
			}
		}

		return users;

	}

	@Override
	public void setSelectedUsers(List<String> users) {
		// Cleared first, so the list shows only the names passed in, in their given order.
		listModel.removeAllElements();
		try {
			for (String userName : users) {
				UserObject userObject = new RightManagementClientDelegate(
						LogonApplication.getUserEntityObject())
						.fetchUserInfoByName(userName);
				// A looked-up user with an empty user name is not added.
				if(!"".equals(userObject.getUserName())){
					listModel.addElement(userObject);
				}
			}

		} catch (VCIException e) {
			// On a lookup failure, users already added stay in the list and the remaining names
			// are not processed.
			e.printStackTrace();
		}

	}

	@Override
	public List<String> getSelectedRoles() {
		return null;
	}

	@Override
	public List<String> getSelectedDepts() {
		return null;
	}

	@Override
	public String getSelectedCust() {
		return null;
	}

	@Override
	public void setSelectedRoles(List<String> users) {

	}

	@Override
	public void setSelectedDepts(List<String> users) {

	}

	@Override
	public void setSelectedCust(String string) {

	}

	/**
	 * Ignores the given panel and returns the same inner panel as the no-argument overload.
	 */
	public JComponent getUserComponent(CustomEditPanel customUserPanel) {
		return this.getUserComponent();
	}

	@Override
	public List<String> getSelectedUserDepartment() {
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
	public void setSelectedUserDepartment(List<String> users) {
		
	}

	@Override
	public void setSelectedUserRole(List<String> users) {
		
	}

	@Override
	public void setSelectedUserDept(List<String> users) {
		
	}

	@Override
	public List<String> getSelectedUserLine() {
		return null;
	}

	@Override
	public void setSelectedUserLine(List<String> users) {
		
	}

	@Override
	public List<String> getSelectedDeptAddUser() {
		return null;
	}

	@Override
	public void setSelectedDeptAndUser(List<String> users) {
		
	}

}
