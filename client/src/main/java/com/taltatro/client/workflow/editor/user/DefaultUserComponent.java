/*
 * Offers user selection as one labelled text field that holds user IDs as a comma-separated
 * string. getUserComponent builds the field, and it must run before getSelectedUsers or
 * setSelectedUsers, since both use the field it creates. The role, department, custom and
 * mixed-selection members keep no state here: the getters return null and the setters do nothing.
 */
package com.taltatro.client.workflow.editor.user;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 默认的用户选择组件
 * 
 * 
 */
public class DefaultUserComponent implements IUserComponent, Serializable
{
	private static final long serialVersionUID = -4704319750104409864L;

	/**
	 * 用户ID片分隔符
	 */
	private static final String SPLIT_CHAR = ",";

	/**
	 * 用户选择文本框
	 */
	private JTextField userField;
	
	/**
	 * 自定义面板
	 */
	private CustomUserPanel customUserPanel;
	
	/**
	 * 构造器
	 * 
	 * @param customUserPanel 自定义面板
	 */
	public DefaultUserComponent(CustomUserPanel customUserPanel)
	{
		this.customUserPanel = customUserPanel;
	}


	/**
	 * 创建用户选择组件并返回
	 * 
	 * @return 用户选择组件
	 */
	public JComponent getUserComponent()
	{
		// Each call builds a new text field and replaces userField, so the selection methods
		// always act on the component built most recently.
		JPanel userPanel = new JPanel(new GridBagLayout());
		JLabel lblNewLabel = new JLabel("用户:");
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(0, 0, 5, 5);
		// The label sits in column 0, aligned right; the field goes in column 1, where weightx 1
		// and horizontal fill let it take all spare width.
		g.anchor = GridBagConstraints.EAST;
		g.gridx = 0;
		g.gridy = 0;
		userPanel.add(lblNewLabel, g);

		userField = new JTextField();
		g.insets = new Insets(0, 0, 5, 0);
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		g.gridx = 1;
		userPanel.add(userField, g);

		// Placing the row at NORTH of a BorderLayout keeps it at its preferred height at the top
		// instead of stretching it.
		JPanel resultPanel =  new JPanel(new BorderLayout());
		resultPanel.add(userPanel, BorderLayout.NORTH);
		return resultPanel;
	}

	/**
	 * 获取选中的用户ID列表
	 * 
	 * @return 选中的用户ID列表
	 */
	public List<String> getSelectedUsers()
	{
		// Only the outer ends are trimmed, so "u1, u2" gives ["u1", " u2"]. Empty text gives a
		// one-element list holding "", and trailing empty pieces are dropped, so "a,b,," gives
		// ["a", "b"]. The list returned by Arrays.asList cannot grow or shrink.
		String user = userField.getText().trim();
		String[] users = user.split(SPLIT_CHAR);
		return Arrays.asList(users);
	}

	/**
	 * 设置默认选中的用户列表
	 * 
	 * @param users 默认选中的用户列表
	 */
	public void setSelectedUsers(List<String> users)
	{
		StringBuilder sb = new StringBuilder();
		for (String user : users)
		{
			// A comma is added only once sb has content, so ["a", "b"] becomes "a,b". A leading
			// empty string adds no comma, so ["", "b"] becomes "b". A null list throws.
			if (sb.length() > 0)
			{
				sb.append(SPLIT_CHAR);
			}
			sb.append(user);
		}

		userField.setText(sb.toString());
	}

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
	 * The argument is ignored, and the result is the same as the no-argument version.
	 */
	@Override
	public JComponent getUserComponent(CustomEditPanel customUserPanel)
	{
		return getUserComponent();
	}

	@Override
	public List<String> getSelectedUserDepartment()
	{
		return null;
	}

	@Override
	public List<String> getSelectedUserRole()
	{
		return null;
	}

	@Override
	public List<String> getSelectedUserOrg()
	{
		return null;
	}

	@Override
	public List<String> getSelectedUserLine()
	{
		return null;
	}

	@Override
	public List<String> getSelectedDeptAddUser()
	{
		return null;
	}

	@Override
	public void setSelectedUserDepartment(List<String> users)
	{

	}

	@Override
	public void setSelectedUserRole(List<String> users)
	{

	}

	@Override
	public void setSelectedUserDept(List<String> users)
	{

	}

	@Override
	public void setSelectedUserLine(List<String> users)
	{

	}

	@Override
	public void setSelectedDeptAndUser(List<String> users)
	{

	}
}
