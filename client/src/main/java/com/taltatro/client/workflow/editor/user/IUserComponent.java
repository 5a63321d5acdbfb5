/*
 * Contract for a participant-picker component. Callers embed the component it returns, optionally
 * built around a given CustomEditPanel. They then write and read each selection category, such as
 * users, roles, departments and combinations, as lists of names through the setters and getters.
 */
package com.taltatro.client.workflow.editor.user;

import java.util.List;

import javax.swing.JComponent;

/**
 * 任务参与者选择组件：选择用户、角色、部门、自定义类等，并以名称列表取回或设置选择结果
 */
public interface IUserComponent {

	/**
	 * 选择组件本身
	 */
	public JComponent getUserComponent();

	/**
	 * 选择组件本身，自定义部分使用给定的自定义面板
	 */
	public JComponent getUserComponent(CustomEditPanel customUserPanel);

	public List<String> getSelectedUsers();

	public void setSelectedUsers(List<String> users);

	public List<String> getSelectedRoles();

	public void setSelectedRoles(List<String> roles);

	public List<String> getSelectedDepts();

	public void setSelectedDepts(List<String> depts);

	/**
	 * Unlike the other categories, the custom selection is a single string rather than a list.
	 */
	public String getSelectedCust();

	public void setSelectedCust(String cust);

	public List<String> getSelectedUserDepartment();

	public void setSelectedUserDepartment(List<String> users);

	public List<String> getSelectedUserRole();

	public void setSelectedUserRole(List<String> users);

	public List<String> getSelectedUserOrg();

	public void setSelectedUserDept(List<String> users);

	public List<String> getSelectedUserLine();

	public void setSelectedUserLine(List<String> users);

	public List<String> getSelectedDeptAddUser();

	public void setSelectedDeptAndUser(List<String> users);
}
