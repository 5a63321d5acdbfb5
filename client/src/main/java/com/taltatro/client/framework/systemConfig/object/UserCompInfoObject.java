/*
 * Mutable holder that groups a department object, a user object and a role kept as a plain string
 * so they can be passed together. All three fields start null, and the accessors do no checks.
 */
package com.taltatro.client.framework.systemConfig.object;

import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;

public class UserCompInfoObject
{
	private DeptObject deptObj;
	private UserObject userObj;
	private String roleObj;
	
	public DeptObject getDeptObj()
	{
		return deptObj;
	}
	public void setDeptObj(DeptObject deptObj)
	{
		this.deptObj = deptObj;
	}
	public UserObject getUserObj()
	{
		return userObj;
	}
	public void setUserObj(UserObject userObj)
	{
		this.userObj = userObj;
	}
	public String getRoleObj()
	{
		return roleObj;
	}
	public void setRoleObj(String roleObj)
	{
		this.roleObj = roleObj;
	}
}
