/*
 * Builds a Swing panel for choosing the users a task is copied to: a titled list beside a column
 * of add and delete buttons. Adding either opens the built-in UserSelectionDialog or, when the
 * workflow.UserDialog property names a class, creates that class by reflection with this panel as
 * its argument. The list model is the shared state: it holds UserObject entries in the default
 * mode and plain name strings in the custom mode. getSelectedUsers and setSelectedUsers convert
 * that model to and from names.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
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
import javax.swing.border.TitledBorder;

/**
 * 任务抄送页面
 * @className TaskCCComponent
 */
public class TaskCCComponent extends UserPanel
{
	private static final long serialVersionUID = -990618910839831914L;

	private JPanel userComponent;

	private JList list;
	/**
	 * Backing model for list; its entries are UserObject or String depending on which dialog mode
	 * added them.
	 */
	private DefaultListModel listModel;

	/**
	 * Create the panel.
	 */
	public TaskCCComponent()
	{
		this.setLayout(new BorderLayout(0, 0));

		userComponent = new JPanel();
		this.add(userComponent);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		userComponent.setLayout(gbl_panel_3);
		userComponent.setBorder(new TitledBorder("抄送人"));

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		// Weights of 1.0 give the scroll pane all extra space, so the button column keeps its
		// preferred width.
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.anchor = GridBagConstraints.CENTER;
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		userComponent.add(scrollPane, gbc_scrollPane);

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

		JButton btnNewButton = new JButton("添加");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0)
			{
				selectUser();
			}
		});
		panel_1.add(btnNewButton);

		JButton btnNewButton_1 = new JButton("删除");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0)
			{
				// getSelectedIndex returns -1 when nothing is selected, so the check keeps remove
				// from receiving an invalid index.
				int selectedIndex = list.getSelectedIndex();
				if (selectedIndex == -1)
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择记录");
					return;
				}
				listModel.getElementAt(selectedIndex);
				listModel.remove(selectedIndex);
				// Moves the selection to the entry above the removed one, e.g. removing index 3
				// selects index 2.
				list.setSelectedIndex(selectedIndex - 1);
				list.updateUI();
			}
		});
		panel_1.add(btnNewButton_1);
	}

	@SuppressWarnings("unchecked")
	public void selectUser()
	{
		// A missing or empty property selects the built-in dialog; any other value is used as a
		// fully qualified class name.
		String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
		if (userDialogControl == null || "".equals(userDialogControl))
		{
			UserSelectionDialog userSelectionDialog = new UserSelectionDialog();
			userSelectionDialog.setLocationRelativeTo(null);
			userSelectionDialog.setVisible(true);
			// A null list changes nothing; users the model already contains, as judged by
			// contains, are skipped.
			List<UserObject> userObjectlist = userSelectionDialog.getUserObjectlist();
			if (userObjectlist != null)
			{
				for (UserObject userObject : userObjectlist)
				{
					if (!listModel.contains(userObject))
					{
						listModel.addElement(userObject);
					}
				}
			}
		}
		else
		{
			try
			{
				Class<?> cls = Class.forName(userDialogControl);
				// The named class must be a CustomUserDialog with a public constructor taking
				// UserPanel; it receives this panel, whose setInterFaceResult it can use to pass a
				// value back.
				CustomUserDialog res = (CustomUserDialog) cls.getConstructor(UserPanel.class).newInstance(this);

				res.setLocationRelativeTo(null);
				res.setVisible(true);
				// Once the dialog has been shown, a non-empty interFaceResult is added as a plain
				// string entry.
				if (interFaceResult != null && !"".equals(interFaceResult))
				{
					listModel.addElement(interFaceResult);
				}
			}
			catch (ClassNotFoundException e1)
			{
				// Each reflection failure is only printed, and the list is left unchanged.
				e1.printStackTrace();
			}
			catch (IllegalArgumentException e1)
			{
				e1.printStackTrace();
			}
			catch (SecurityException e1)
			{
				e1.printStackTrace();
			}
			catch (InstantiationException e1)
			{
				e1.printStackTrace();
			}
			catch (IllegalAccessException e1)
			{
				e1.printStackTrace();
			}
			catch (InvocationTargetException e1)
			{
				e1.printStackTrace();
			}
			catch (NoSuchMethodException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	public JComponent getUserComponent()
	{
		return userComponent;
	}

	/**
	 * Returns names in list order, taking strings as they stand and UserObject entries through
	 * getUserName. Entries of any other type are skipped, and an empty model yields an empty list.
	 */
	public List<String> getSelectedUsers()
	{
		List<String> list = new ArrayList<String>();
		int size = listModel.size();
		for (int i = 0; i < size; i++)
		{
			Object elementAt = listModel.getElementAt(i);
			if (elementAt instanceof String)
			{
				list.add((String) elementAt);
			}
			else if (elementAt instanceof UserObject)
			{
				UserObject userObject = (UserObject) elementAt;
				list.add(userObject.getUserName());
			}

		}
		return list;
	}

	/**
	 * Replaces the whole list. In default mode each name is looked up through
	 * RightManagementClientDelegate and kept only if the returned user name is non-empty; in
	 * custom mode the names are added as strings.
	 */
	public void setSelectedUsers(List<String> users)
	{
		listModel.removeAllElements();
		try
		{
			for (String userName : users)
			{
				String userDialogControl = CommonProperties.getStringProperty("workflow.UserDialog");
				if (userDialogControl == null || "".equals(userDialogControl))
				{
					UserObject utils = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchUserInfoByName(userName);
					if (!"".equals(utils.getUserName()))
					{
						listModel.addElement(utils);
					}
				}
				else
				{
					listModel.addElement(userName);
				}
			}
		}
		catch (VciException e)
		{
			// A VciException ends the loop, so names before the failing one stay in the list and
			// later ones are dropped.
			e.printStackTrace();
		}
	}

	/**
	 * This panel handles only users: the role, department and custom getters here and below return
	 * null, and the setters do nothing.
	 */
	@Override
	public List<String> getSelectedRoles()
	{
		return null;
	}

	@Override
	public List<String> getSelectedDepts()
	{
		return null;
	}

	@Override
	public String getSelectedCust()
	{
		return null;
	}

	@Override
	public void setSelectedRoles(List<String> roles)
	{

	}

	@Override
	public void setSelectedDepts(List<String> depts)
	{

	}

	@Override
	public void setSelectedCust(String cust)
	{

	}

	/**
	 * Ignores the given CustomEditPanel and returns the same titled panel as getUserComponent().
	 */
	@Override
	public JComponent getUserComponent(CustomEditPanel customUserPanel)
	{
		return this.getUserComponent();
	}

	public List<String> getSelectedUserDepartment()
	{

		return null;
	}

	public List<String> getSelectedUserRole()
	{

		return null;
	}

	public List<String> getSelectedUserOrg()
	{

		return null;
	}

    public List<String> getSelectedUserLine()
    {
        return null;
    }

	@Override
	public List<String> getSelectedDeptAddUser() {
		
		return null;
	}

	public void setSelectedUserDepartment(List<String> users)
	{

	}

	public void setSelectedUserRole(List<String> users)
	{

	}

	public void setSelectedUserDept(List<String> users)
	{

	}

    public void setSelectedUserLine(List<String> users)
    {

    }

	@Override
	public void setSelectedDeptAndUser(List<String> users)
	{
		
	}

}
