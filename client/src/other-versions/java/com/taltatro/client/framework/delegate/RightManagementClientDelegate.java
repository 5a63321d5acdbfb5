/*
 * Client-side delegate that forwards department, user, role, password-strategy, combination, login
 * and logging requests to the framework service returned by ClientSession.getFrameworkService().
 * Nearly every method follows one pattern: client objects are turned into transport Info structs
 * by the change*ObjectTo*Info helpers, the remote method is called, and results are turned back
 * into client objects by the change*InfoTo*Object helpers. Write calls also send the inherited
 * userEntityInfo so the server receives the acting user entity. Login runs through checkLogin or
 * checkLoginForBS into initContextInfo, which builds a VCIInvocationInfo in
 * getLogonedUserInvocationInfo and stores it in ClientContextVariable.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.ClientInfo;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserLogonObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.CombinationValueObject;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.mw.ClientContextVariable;
import com.taltatro.mw.InvocationUtility;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Inherits userEntityInfo and convertVCIErrorToVCIException from ClientBaseDelegate. The only
 * field declared here is the serialization id, so all per-call state lives in local variables and
 * in that inherited field.
 */
public class RightManagementClientDelegate extends ClientBaseDelegate
{

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2416956441616227002L;

	/**
	 *
	 * @param userEntityInfo 用户信息实体
	 */
	public RightManagementClientDelegate(UserEntityObject userEntityInfo)
	{
		// Stores the acting user entity in the base class, where every save, update, delete and
		// log call below reads it as userEntityInfo.
		super(userEntityInfo);
	}
	
	/**
	 * 无参的构造方法。
	 */
	public RightManagementClientDelegate(){
		
	}

	/**
	 *
	 * 获取根部门
	 * @return
	 */
	public DeptObject[] fetchDepartmentInfo() throws VCIException
	{
		// Stays null, not an empty array, when the service returns null or a zero-length array, so
		// callers must test for null before iterating.
		DeptObject[] deptObj = null;
		try
		{
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfo();
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			// Most catch blocks in this class follow this shape: the remote VCIError becomes a
			// VCIException, with e.code turned into a string by String.valueOf and the message
			// array passed on unchanged.
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据部门ID查询部门所拥有的用户
	 * @param deptId 部门ID
	 * @return
	 */
	public UserObject[] getUserByDeptId(String deptId) throws VCIException
	{
		UserObject[] objs = null;
		try
		{
			UserInfo[] infos = ClientSession.getFrameworkService().getUserByDeptId(deptId);
			// Output array matches the service result one for one and keeps its order; unlike the
			// condition searches further down, no sorting is applied.
			objs = new UserObject[infos.length];
			for (int i = 0; i < infos.length; i++)
			{
				objs[i] = changeUserInfoToUserObject(infos[i]);
			}

			return objs;

		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据部门id获取部门信息
	 * @param id
	 * @return
	 */
	public DeptObject fetchDepartmentInfoById(String id) throws VCIException
	{
		DeptObject deptObj = null;
		try
		{
			// A null DeptInfo maps to a null return; any other value is copied field by field by
			// changeDepartmentInfoToDeptObject.
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoById(id);
			if (departmentInfo != null)
			{
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户id获取其所属部门
	 * @param userId 用户id
	 * @return
	 */
	public DeptObject fetchDeptByUserId(String userId) throws VCIException
	{
		DeptObject deptObj = null;
		try
		{
			// This lookup does not test for null. It treats a DeptInfo whose id is the empty
			// string as "no department" and then returns null, which getLogonedUserInvocationInfo
			// relies on to send empty group arrays.
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDeptByUserId(userId);
			if (!"".equals(departmentInfo.id))
			{
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户所属部门名称获取部门实体
	 * @param deptName
	 * @return
	 */
	public DeptObject fetchDeptByDeptName(String deptName) throws VCIException
	{
		DeptObject deptObj = null;
		try
		{
			// Same empty-id rule as fetchDeptByUserId: a result whose id is the empty string
			// yields null instead of a DeptObject with blank fields.
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDeptByDeptName(deptName);
			if (!"".equals(departmentInfo.id))
			{
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 获取根部门的子部门
	 * @return
	 */
	public DeptObject[] fetchDepartmentInfoRoot() throws VCIException
	{
		DeptObject[] deptObj = null;
		try
		{
			// Null or zero-length service results give a null return, not an empty array, as in
			// fetchDepartmentInfo.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoRoot();
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据父节点获取部门下的子部门
	 * @param prtoid
	 * @return
	 */
	public DeptObject[] fetchDepartmentInfoByParentId(String prtoid) throws VCIException
	{
		DeptObject[] deptObj = null;
		try
		{
			// The parent id is passed unchanged; a department with no children gives null here,
			// not an empty array.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoByParentId(prtoid);
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	/**
	 *
	 * 根据id获取部门列表
	 * @return
	 */
	public DeptObject[] fetchDepartmentInfosById(String id) throws VCIException
	{
		DeptObject[] deptObj = null;
		try
		{
			// Null or empty results again map to null, so callers cannot tell "no match" from a
			// null service reply.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfosById(id);
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	/**
	 *
	 * 根据子部门id获取部门列表
	 * @return
	 */
	public DeptObject[] fetchDepartmentInfosBySonId(String id) throws VCIException
	{
		DeptObject[] deptObj = null;
		try
		{
			// Same null-on-empty rule as the other list lookups; conversion keeps the service
			// order.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfosBySonId(id);
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户名字数组 查出其所在组数组
	 * @param userNames
	 * @return
	 */
	public DeptObject[] fetchDeptByUserNames(String[] userNames) throws VCIException
	{
		DeptInfo[] departmentInfo = null;
		try
		{
			departmentInfo = ClientSession.getFrameworkService().fetchDeptByUserNames(userNames);
			// Unlike the other department list lookups, there is no null or length check before
			// conversion, so a zero-length service result gives a zero-length DeptObject array
			// rather than null.
			return changeDepartmentInfoToDeptObjects(departmentInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 获取角色详细信息
	 * @param roleId
	 * @return
	 */
	public RoleObject fetchRoleInfoById(String roleId) throws VCIException
	{
		try
		{
			RoleInfo roleInfo = ClientSession.getFrameworkService().fetchRoleInfoById(roleId);
			// No empty-id check is made here. The RoleInfo is converted as received, so a caller
			// such as getUsersByDetpAndRole has to compare getId() with the empty string itself.
			return changeRoleInfoToRoleObject(roleInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据名字获取到一个角色
	 * @param name
	 * @return
	 */
	public RoleObject fetchRoleByName(String name) throws VCIException
	{
		try
		{
			RoleInfo roleInfo = ClientSession.getFrameworkService().fetchRoleByName(name);
			// Converted without a null or empty-id check; getUsersByDetpAndRole checks the
			// returned id before using it.
			return changeRoleInfoToRoleObject(roleInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 获取当前所有角色
	 * @return
	 */
	public RoleObject[] fetchRoleInfo() throws VCIException
	{
		try
		{
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfo();
			// Role conversion keeps the service order; this unfiltered list is also the source
			// that fetchNormalRoles filters on the client.
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户名获取用户所拥有角色列表
	 * @param userName
	 * @return
	 */
	public RoleObject[] fetchRoleInfoByUserName(String userName) throws VCIException
	{
		try
		{
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserName(userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				// One RoleObject per RoleInfo, in service order, with no sorting.
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户类型获取角色列表
	 * @param userName
	 * @return
	 */
	public RoleObject[] fetchRoleInfoByUserType(String userName) throws VCIException
	{
		try
		{
			// The parameter is named userName but goes to the service's fetchRoleInfoByUserType as
			// is.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserType(userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * Paged variant: the server chooses the page, and the client then sorts only that page by role
	 * name, so the order holds within a page, not across pages.
	 */
	public RoleObject[] fetchRoleInfoByUserName(int pageNo, int pageSize, String userName) throws VCIException
	{
		try
		{
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserNameAndPage(pageNo, pageSize, userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			// Arrays.asList gives a list view backed by roleObject, so the sort reorders
			// roleObject itself; toArray then copies the sorted list into a new array.
			List<RoleObject> roleList = Arrays.asList(roleObject);
			// NameComparator compares role names with a default-locale Collator, so the order
			// follows locale rules rather than raw char codes.
			Collections.sort(roleList, new NameComparator());
			RoleObject[] sortedRoles = roleList.toArray(new RoleObject[0]);
			return sortedRoles;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	public int getRoleTotalByUserName(String userName) throws VCIException
	{
		// Starts at 0; if the service call fails and convertVCIErrorToVCIException returns instead
		// of throwing, this 0 is what the caller receives.
		int total = 0;
		try
		{
			// The service value is narrowed to int with a cast before being stored.
			total = (int) ClientSession.getFrameworkService().getRoleTotalByUserName(userName);
		}
		catch (VCIError e)
		{
			convertVCIErrorToVCIException(e);
		}
		return total;
	}

	public int checkRoleIsquotedCount(String id) throws VCIException
	{
		try
		{
			// Count of references to the role as reported by the server, cast to int; unlike the
			// total methods above, a failure here is always thrown as VCIException.
			return (int) ClientSession.getFrameworkService().checkRoleIsquotedCount(id);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 获取类型为2的角色列表
	 * @return
	 */
	public RoleObject[] fetchNormalRoles() throws VCIException
	{
		try
		{
			// Fetches every role and filters on the client rather than asking the server for type
			// 2 only.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfo();
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			List<RoleObject> roleList = new LinkedList<RoleObject>();
			for (RoleObject role : roleObject)
			{
				// Keeps only roles whose type equals 2, in their original order; for example,
				// types [1, 2, 3, 2] leave the second and fourth roles.
				if (role.getType() == 2)
					roleList.add(role);
			}
			return roleList.toArray(new RoleObject[0]);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据类型过滤角色列表
	 * @return
	 */
	public RoleObject[] fetchRoleInfoByType(int type) throws VCIException
	{
		try
		{
			// The int type is narrowed to short for the service call, so values outside the short
			// range wrap; for example, 65538 becomes 2.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByType((short) type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据类型过滤该类型角色列表
	 * @return
	 */
	public RoleObject[] fetchRoleInfoByRoleType(int type) throws VCIException
	{
		try
		{
			// Same conversion and short cast as fetchRoleInfoByType; only the remote method
			// differs.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByRoleType((short) type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据类型过滤列表
	 * @param type 类型
	 * @return 角色对象集合
	 */
	public RoleObject[] getRoleListByTypeForMeasure(int type) throws VCIException
	{
		try
		{
			// The type is narrowed to short here too; the result keeps the service order.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().getRoleListByTypeForMeasure((short) type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户id获取角色列表
	 * @param userId
	 * @return
	 */
	public RoleObject[] fetchRoleInfoByUserId(String userId) throws VCIException
	{
		RoleObject[] roleObject = null;
		try
		{
			// getLogonedUserInvocationInfo calls this to fill the role id and role name arrays of
			// the invocation info.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserId(userId);
			int length = roleInfo.length;
			roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据模块id获取用户列表
	 * @param modelId
	 * @return
	 */
	public UserObject[] fetchUserInfoByModelId(String modelId) throws VCIException
	{
		try
		{
			// The model id goes to the server unchanged; users keep the service order.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByModelId(modelId);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据模块用户列表
	 * @param model
	 * @return
	 */
	public UserObject[] fetchUserInfoByModel(String model) throws VCIException
	{
		try
		{
			// Same conversion loop as fetchUserInfoByModelId; only the remote method and its
			// argument differ.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByModel(model);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 获取当前所有用户
	 * @return
	 */
	public UserObject[] fetchUserInfo() throws VCIException
	{
		try
		{
			// Full user list, converted one to one and not sorted.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfo();
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 获取当前所有用户排除三员用户
	 * @return
	 */
	public UserObject[] fetchUserInfoWithOutSanYuan() throws VCIException
	{
		try
		{
			// Any exclusion happens in the remote fetchUserInfoWithOutSanYuan; this method only
			// converts the result.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoWithOutSanYuan();
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 * 根据条件获取当前所有用户
	 * 
	 * @param searchName 搜索用户名称
	 * @param searchUserName 搜索用户真实名称
	 * @param deptId 部门id
	 * @return
	 */
	public UserObject[] fetchUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize)
			throws VCIException
	{
		try
		{
			// All seven filter and paging arguments are passed to the server unchanged; filtering
			// and paging happen there.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByCondition(searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> userList = Arrays.asList(userObject);
			// UserNameComparator sorts by true name, not login name, and only within the returned
			// page.
			Collections.sort(userList, new UserNameComparator());
			UserObject[] sortedUsers = userList.toArray(new UserObject[0]);
			return sortedUsers;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 * 根据条件获取正常状态的用户
	 * 
	 * @param searchName 搜索用户名称
	 * @param searchUserName 搜索用户真实名称
	 * @param deptId 部门id
	 * @return
	 */
	public UserObject[] fetchNormalUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize)
			throws VCIException
	{
		try
		{
			// Same flow as fetchUserInfoByCondition, but calls the server's normal-user variant;
			// results are sorted by true name within the page.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchNormalUserInfoByCondition(searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			UserObject[] sortedUsers = userList.toArray(new UserObject[0]);
			return sortedUsers;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 * 根据条件获取当前所有用户
	 * 
	 * @param searchName 搜索用户名称
	 * @param searchUserName 搜索用户真实名称
	 * @param deptId 部门id
	 * @return
	 */
	public UserObject[] fetchUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize)
			throws VCIException
	{
		try
		{
			// Same flow again through fetchUserInfoByConditionUnited, with the same per-page
			// true-name sort.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByConditionUnited(searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			UserObject[] sortedUsers = userList.toArray(new UserObject[0]);
			return sortedUsers;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	public int getUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName) throws VCIException
	{
		// Pairs with the condition searches above for paging: it takes the same filters without
		// pageNo and pageSize, and falls back to 0 if the error helper does not throw.
		int total = 0;
		try
		{
			total = (int) ClientSession.getFrameworkService().getUserTotalByCondition(searchName, searchUserName, deptId, roleId, userName);
		}
		catch (VCIError e)
		{
			convertVCIErrorToVCIException(e);
		}
		return total;
	}

	public UserObject[] fetchNormalUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId, String userName, int pageNo, int pageSize)
			throws VCIException
	{
		try
		{
			// Calls the service method spelled fetchNoramlUserInfoByConditionUnited; the result is
			// sorted by true name within the page.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchNoramlUserInfoByConditionUnited(searchName, searchUserName, deptId, roleId, userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			UserObject[] sortedUsers = userList.toArray(new UserObject[0]);
			return sortedUsers;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	public int getNormalUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName) throws VCIException
	{
		// Returns 0 unless the service call succeeds, or unless convertVCIErrorToVCIException
		// throws on failure.
		int total = 0;
		try
		{
			total = (int) ClientSession.getFrameworkService().getNormalUserTotalByCondition(searchName, searchUserName, deptId, roleId, userName);
		}
		catch (VCIError e)
		{
			convertVCIErrorToVCIException(e);
		}
		return total;
	}

	/**
	 *
	 * 根据用户类型过滤当前所有用户
	 * @param type
	 * @return
	 */
	public UserObject[] fetchUserInfoByType(int type) throws VCIException
	{
		try
		{
			// The user type is narrowed to short for the remote call, with the same wrap-around as
			// the role type filters.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByType((short) type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据角色id获取用户列表
	 * @param roleId
	 * @return
	 */
	public UserObject[] fetchUsersByRoleId(String roleId) throws VCIException
	{
		try
		{
			// Users linked to the role, in service order, with no sorting.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUsersByRoleId(roleId);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据用户名去取用户对象
	 * @param userName
	 * @return
	 */
	public UserObject getUserObjToLock(String userName) throws VCIException
	{
		// Only delegates to fetchUserInfoByName; no lock is taken or checked in this method.
		return fetchUserInfoByName(userName);
	}

	/**
	 *
	 * 根据用户名获取用户
	 * @param userName
	 * @return
	 */
	public UserObject fetchUserInfoByName(String userName) throws VCIException
	{
		try
		{
			// No empty-id check here, unlike getUserObjectByUserName, so an unknown name gives a
			// UserObject carrying whatever the service returned.
			UserInfo userInfo = ClientSession.getFrameworkService().fetchUserInfoByName(userName);
			UserObject userObject = new UserObject();
			userObject = changeUserInfoToUserObject(userInfo);
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 * 获取用户登录对象。
	 * @param userId 用户id
	 * @return UserLogonObject
	 * @throws VCIException
	 */
	public UserLogonObject getUserLogonObj(String userId) throws VCIException
	{
		try
		{
			UserLogonInfo info = ClientSession.getFrameworkService().fetchUserLogonObj(userId);
			// The conversion copies logon fields only when the returned pluserOid is non-empty;
			// otherwise the caller gets a fresh UserLogonObject.
			return transferCorbaObjToUserLogonObj(info);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 根据角色id和类型获取用户信息
	 * @param roleId
	 * @param type
	 * @return
	 */
	public UserObject[] fetchUserInfoByRoleId(String roleId, int type) throws VCIException
	{
		try
		{
			// The type is narrowed to short, as in the other type filters.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByRoleId(roleId, (short) type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 根据部门和角色获取用户列表
	 * @param deptIds
	 * @param roleIds
	 * @return
	 */
	public UserObject[] fetchUserInfoByDeptAndRole(String[] deptIds, String[] roleIds) throws VCIException
	{
		try
		{
			// Both arrays go to the server unchanged; getUsersByDetpAndRole calls this with
			// one-element arrays holding a single dept id and a single role id.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByDeptAndRole(deptIds, roleIds);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 保存授权信息
	 * @param roleId
	 * @param userIds
	 * @return
	 */
	public boolean saveRight(String roleId, String[] userIds) throws VCIException
	{
		try
		{
			// The server decides what the boolean means; the acting user entity travels with the
			// call.
			return ClientSession.getFrameworkService().saveRight(roleId, userIds, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 保存三管员授权信息
	 * @param roleId
	 * @param userIds
	 * @return
	 */
	public boolean saveSpecialRole(String roleId, String[] userIds) throws VCIException
	{
		try
		{
			// Same call shape as saveRight, but sent to the server's saveSpecialRole.
			return ClientSession.getFrameworkService().saveSpecialRole(roleId, userIds, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 保存部门和用户的关系
	 * @param deptId
	 * @param userIds
	 * @return
	 */
	public boolean saveRighForDept(String deptId, String[] userIds) throws VCIException
	{
		try
		{
			// Sends the department id, the user ids and the acting user entity to the service's
			// saveRighForDept.
			return ClientSession.getFrameworkService().saveRighForDept(deptId, userIds, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 同时保存角色和用户
	 * @param roleIds
	 * @param userIds
	 * @return
	 */
	public boolean saveRights(String[] roleIds, String[] userIds) throws VCIException
	{
		try
		{
			// Sends both arrays whole in one remote call; any pairing of roles to users is decided
			// on the server.
			return ClientSession.getFrameworkService().saveRights(roleIds, userIds, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 保存用户跟部门的关系
	 * @param userIds
	 * @param deptId
	 * @return
	 */
	public boolean saveUserDept(String[] userIds, String deptId) throws VCIException
	{
		try
		{
			// Argument order differs from saveRighForDept: user ids come first, then the
			// department id.
			return ClientSession.getFrameworkService().saveUserDept(userIds, deptId, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 保存部门
	 * @param DeptObject
	 * @return
	 */
	public String saveDepartment(DeptObject DeptObject) throws VCIException
	{
		try
		{
			// The conversion stamps updateTime with the client clock, replacing any value on the
			// DeptObject.
			DeptInfo departmentInfo = changeDeptObjectToDepartmentInfo(DeptObject);
			// Returns the id chosen by the server for the saved department.
			String id = ClientSession.getFrameworkService().saveDepartment(departmentInfo, userEntityInfo);
			return id;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 批量保存部门
	 * @param deptObjects
	 * @return
	 */
	public boolean batchsaveDepartment(DeptObject[] deptObjects) throws VCIException
	{
		boolean rs = false;
		try
		{
			// deptObjects must be non-null; each element is converted separately, so each gets its
			// own client-clock updateTime.
			DeptInfo[] depts = new DeptInfo[deptObjects.length];
			for (int i = 0; i < depts.length; i++)
			{
				depts[i] = changeDeptObjectToDepartmentInfo(deptObjects[i]);
			}
			rs = ClientSession.getFrameworkService().batchSaveDepart(depts, userEntityInfo);
			return rs;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 批量保存角色
	 * @param roleObjects
	 * @return
	 */
	public boolean batchSaveRoles(RoleObject[] roleObjects) throws VCIError
	{

		try
		{
			// Roles are converted in input order and sent in a single batch call.
			int len = roleObjects.length;
			RoleInfo[] roleInfos = new RoleInfo[len];
			for (int i = 0; i < len; i++)
			{
				RoleObject obj = roleObjects[i];
				RoleInfo roleInfo = changeRoleObjectToRoleInfo(obj);
				roleInfos[i] = roleInfo;
			}
			boolean b = ClientSession.getFrameworkService().batchSaveRoles(roleInfos, userEntityInfo);
			return b;
		}
		catch (VCIError e)
		{
			// This method and batchSaveUsers rethrow a new VCIError instead of a VCIException, so
			// callers must catch VCIError here.
			throw new VCIError(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 保存角色信息
	 * @param roleObject
	 * @return
	 */
	public String saveRole(RoleObject roleObject) throws VCIException
	{
		try
		{
			RoleInfo roleInfo = changeRoleObjectToRoleInfo(roleObject);
			// Returns the id assigned by the server for the new role.
			String id = ClientSession.getFrameworkService().saveRole(roleInfo, userEntityInfo);
			return id;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据角色id获取用户信息
	 * @param id
	 * @return
	 */
	public UserObject[] selectUserByRoleId(String id) throws VCIException
	{
		try
		{
			UserInfo[] user = ClientSession.getFrameworkService().selectUserByRoleId(id);
			// The private array helper converts each UserInfo with changeUserInfoToUserObject.
			return changeRoleInfoToRoleObject(user);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据角色id获取用户信息
	 * @param id
	 * @return
	 */
	public UserObject[] selectRole(String id) throws VCIException
	{
		try
		{
			// Calls the same remote selectUserByRoleId as the method above, so both methods return
			// the same users for the same id.
			UserInfo[] user = ClientSession.getFrameworkService().selectUserByRoleId(id);
			return changeRoleInfoToRoleObject(user);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 把UserInfo数组转换成UserObject数组
	 * @param user
	 * @return
	 */
	private UserObject[] changeRoleInfoToRoleObject(UserInfo[] user)
	{
		// The input array must be non-null; output order matches input order.
		int length = user.length;
		UserObject[] userObject = new UserObject[length];
		for (int i = 0; i < length; i++)
		{
			userObject[i] = changeUserInfoToUserObject(user[i]);
		}
		return userObject;
	}

	/**
	 *
	 * 保存用户信息
	 * @param userObject
	 * @return
	 */
	public String saveUser(UserObject userObject) throws VCIException
	{
		try
		{
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			// Returns the id assigned by the server for the saved user.
			String id = ClientSession.getFrameworkService().saveUser(userInfo, userEntityInfo);
			return id;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 批量保存用户
	 * @param userObjects
	 * @return
	 */
	public boolean batchSaveUsers(UserObject[] userObjects, String[][] deptAndUserRelation) throws VCIError
	{
		try
		{
			int len = userObjects.length;
			UserInfo[] userInfos = new UserInfo[len];
			for (int i = 0; i < len; i++)
			{
				UserObject obj = userObjects[i];
				UserInfo userInfo = changeUserObjectToUserInfo(obj);
				userInfos[i] = userInfo;
			}
			// deptAndUserRelation is passed through unchanged; its layout is defined by the
			// server's batchSaveUsers.
			boolean b = ClientSession.getFrameworkService().batchSaveUsers(userInfos, deptAndUserRelation, userEntityInfo);
			return b;
		}
		catch (VCIError e)
		{
			// Rethrown as VCIError, matching the method's throws clause.
			throw new VCIError(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 更新部门
	 * @param DeptObject
	 * @return
	 */
	public boolean updateDepartment(DeptObject DeptObject) throws VCIException
	{
		try
		{
			// As in saveDepartment, the conversion overwrites updateTime with the current client
			// time.
			DeptInfo departmentInfo = changeDeptObjectToDepartmentInfo(DeptObject);
			return ClientSession.getFrameworkService().updateDepartment(departmentInfo, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 更新部门父节点id
	 * @param id
	 * @param parentId
	 * @return
	 */
	public boolean updateDepartmentParentId(String id, String parentId) throws VCIException
	{
		try
		{
			// Only the two ids and the acting user entity are sent; no department object is
			// converted.
			return ClientSession.getFrameworkService().updateDeptParentId(id, parentId, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 更新角色
	 * @param roleObject
	 * @return
	 */
	public boolean updateRole(RoleObject roleObject) throws VCIException
	{
		try
		{
			// Unlike the department conversion, the role's own updateTime is sent unchanged, so
			// callers must set it themselves.
			RoleInfo roleInfo = changeRoleObjectToRoleInfo(roleObject);
			return ClientSession.getFrameworkService().updateRole(roleInfo, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 保存或更新用户
	 * @param userObject
	 * @return
	 */
	public boolean saveOrUpdateUser(UserObject userObject) throws VCIException
	{
		try
		{
			// The conversion replaces null strings with empty ones and a null isDeptLeader with
			// "0" before sending.
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			return ClientSession.getFrameworkService().saveOrUpdateUser(userInfo, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 更新用户信息
	 * @param userObject
	 * @return
	 */
	public boolean updateUser(UserObject userObject) throws VCIException
	{
		try
		{
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			// Same conversion defaults as saveOrUpdateUser, then the server's updateUser.
			return ClientSession.getFrameworkService().updateUser(userInfo, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}

	/**
	 *
	 * 根据部门id删除部门
	 * @param id
	 * @return
	 */
	public boolean deleteDepartment(String[] id) throws VCIException
	{
		try
		{
			// The whole id array is sent in one remote call.
			return ClientSession.getFrameworkService().deleteDepartment(id, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 删除角色信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteRole(String[] id) throws VCIException
	{
		try
		{
			// The whole id array is sent in one remote call; checkRoleIsquotedCount is the
			// available reference check.
			return ClientSession.getFrameworkService().deleteRole(id, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 删除用户
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteUser(String[] id) throws VCIException
	{
		try
		{
			// The whole id array is sent in one remote call with the acting user entity.
			return ClientSession.getFrameworkService().deleteUser(id, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 设置用户状态
	 * @param id
	 * @param flag
	 * @return
	 */
	public boolean stopUsers(String[] id, boolean flag) throws VCIException
	{
		try
		{
			// The flag is passed unchanged; what true and false mean is decided by the server's
			// stopUsers.
			return ClientSession.getFrameworkService().stopUsers(id, flag, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 获取所有的密码策略
	 * @return
	 */
	public PasswordStrategyObject[] fetchAllPasswordStrategy() throws VCIException
	{
		try
		{
			PasswordStrategyInfo[] psdStgIndo = ClientSession.getFrameworkService().fetchAllPasswordStrategy();
			// Converted one to one; an empty description comes back as null from
			// changePasswordStrategyInfoToObj.
			return changePasswordStrategyInfoToObjs(psdStgIndo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	
	public PasswordStrategyObject[] fetchAllPasswordStrategy(int pageNo,int pageSize) throws VCIException
	{
		try
		{
			// Paged variant; the matching total comes from getPasswordStrategyTotal.
			PasswordStrategyInfo[] psdStgIndo = ClientSession.getFrameworkService().fetchAllPasswordStrategyByPage(pageNo,pageSize);
			return changePasswordStrategyInfoToObjs(psdStgIndo);
		}
		catch (VCIError e)
		{
			convertVCIErrorToVCIException(e);
		}
		// Reached only if the service failed and convertVCIErrorToVCIException did not throw, so
		// callers may receive null here.
		return null;
	}
	
	public int getPasswordStrategyTotal() throws VCIException
	{
		int total = 0;
		try
		{
			// Narrowed to int; stays 0 when the error helper returns instead of throwing.
			total =(int) ClientSession.getFrameworkService().getPasswordStrategyTotal();
		}
		catch (VCIError e)
		{
			convertVCIErrorToVCIException(e);
		}
		return total;
	}

	/**
	 * 保存密码策略
	 * @param obj 密码策略
	 */
	public boolean savePasswordStrategy(PasswordStrategyObject obj) throws VCIException
	{
		try
		{
			PasswordStrategyInfo info = new PasswordStrategyInfo();
			// The PasswordStrategyInfo created on the line above is replaced at once by the
			// converted copy.
			info = changePasswordStrategyObjToInfo(obj);
			return ClientSession.getFrameworkService().savePasswordStrategy(info, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 编辑密码策略
	 * @param obj 密码策略
	 * @return boolean
	 * @exception com.taltatro.client.ui.exception.VCIException
	 */
	public boolean editPasswordStrategy(PasswordStrategyObject obj) throws VCIException
	{
		try
		{
			PasswordStrategyInfo info = new PasswordStrategyInfo();
			// Same conversion as savePasswordStrategy; a null description is sent as the empty
			// string.
			info = changePasswordStrategyObjToInfo(obj);
			return ClientSession.getFrameworkService().editPasswordStrategy(info, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据指定的id集合删除密码策略
	 * @param ids 密码策略id集合
	 * @return boolean
	 * @exception com.taltatro.client.ui.exception.VCIException
	 */
	public boolean deletePasswordStrategy(String[] ids) throws VCIException
	{
		try
		{
			// All ids go in one call; checkPasswordStrategyIsquotedCount reports how many
			// references a strategy has.
			return ClientSession.getFrameworkService().deletePasswordStrategy(ids, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 检查当前密码策略被引用的个数
	 * @param id
	 * @return
	 */
	public int checkPasswordStrategyIsquotedCount(String id) throws VCIException
	{
		try
		{
			// Reference count from the server, cast to int.
			return (int) ClientSession.getFrameworkService().checkPasswordStrategyIsquotedCount(id);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据userid获取密码策略
	 * @param userId
	 */
	public PasswordStrategyObject fetchPasswordStrategyByUserId(String userId) throws VCIException
	{
		try
		{
			// The service result goes straight to changePasswordStrategyInfoToObj with no null
			// check.
			return changePasswordStrategyInfoToObj(ClientSession.getFrameworkService().fetchPasswordStrategyByUserId(userId));
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 保存用户和密码策略的关系
	 * @param userIds
	 * @param passwordStrategId
	 */
	public boolean saveUserPasswordStrateg(String[] userIds, String passwordStrategId) throws VCIException
	{
		try
		{
			// Links every listed user to the one strategy id in a single remote call.
			return ClientSession.getFrameworkService().saveUserPasswordStrateg(userIds, passwordStrategId, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	public String checkPasswordStrategyByUserId(String userId, String password) throws VCIException
	{
		try
		{
			// The password is sent as given; the returned string comes from the server's check,
			// and this method does not interpret it.
			return ClientSession.getFrameworkService().checkPasswordStrategyByUserId(userId, password, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 更新用户的登录信息。
	 * @param userId 用户的主键oid
	 * @param isUpdateWrongNum 传给服务端的标志
	 * @exception VCIException
	 */
	public void updateLogonInfo(String userId, boolean isUpdateWrongNum) throws VCIException
	{
		try
		{
			// isUpdateWrongNum is passed as is; any change to logon counters happens on the
			// server.
			ClientSession.getFrameworkService().updateLogonInfo(userId, isUpdateWrongNum);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据用户名获取UserObject
	 * @param userName 用户名
	 * @return UserObject
	 */
	public UserObject getUserObjectByUserName(String userName) throws VCIException
	{
		UserObject userObj = null;
		try
		{
			UserInfo info = ClientSession.getFrameworkService().getUserObjectByUserName(userName);
			// An empty id in the returned UserInfo means no such user, and the method then returns
			// null without running the admin check.
			if (!"".equals(info.id))
			{
				userObj = changeUserInfoToUserObject(info);
			}
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
		if(userObj != null && !checkAdminLogin(userObj)){
			// The admin check runs only when a user was found; a disallowed user gets a
			// VCIException with code "120414".
			throw new VCIException("120414");
		}
			
		return userObj;
	}
	
	/**
	* 校验用户名和密码并获取UserObject
	* @param userName 用户名
	* @return UserObject
	*/
	public UserObject checkLogin(String userName, String password,ClientInfo clientInfo) throws VCIException
	{
		UserObject userObj = null;
		try
		{
			// The server validates the name and password; a UserInfo with an empty id means the
			// login was not accepted, and null is returned.
			UserInfo info = ClientSession.getFrameworkService().checkLogin(userName, password);
			if (!"".equals(info.id))
			{
				userObj = changeUserInfoToUserObject(info);
				//初始化一个uei 对象  
				String ip = clientInfo.getIp(); 
				// Replaces the static LogonApplication.userEntityObject with an entity built from
				// the login name and the client IP.
				UserEntityObject entityObj = new UserEntityObject(userName, ip);  
				LogonApplication.userEntityObject = entityObj;
				
				// forBS is false, so the invocation info starts from
				// InvocationUtility.initInvocationInfo().
				initContextInfo(info, clientInfo, false);   
			}
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
		// The admin check runs after the context has been set up, and throws code "120414" when
		// checkAdminLogin returns false.
		if(userObj != null && !checkAdminLogin(userObj)){
			throw new VCIException("120414");
		}
		return userObj;
	}
	
	/**
	 * 获取已经登录的用户的VCIInvocationInfo
	 */
	@Deprecated 
	public VCIInvocationInfo getLogonedUserInvocationInfo(UserObject userObj,
														  ClientInfo clientInfo) throws VCIException{
		// Deprecated overload; same as calling the three-argument form with forBS false.
		return getLogonedUserInvocationInfo(userObj, clientInfo,false);
	}
	
	/**
	 * 获取已经登录的用户的VCIInvocationInfo
	 */
	public VCIInvocationInfo getLogonedUserInvocationInfo(UserObject userObj,
			ClientInfo clientInfo, boolean forBS) throws VCIException
	{
		// The conversion turns null strings into empty ones, so user.secretGrade and user.email
		// below are never null.
		UserInfo user = changeUserObjectToUserInfo(userObj);
		// Both lookups use fresh delegates built with the no-arg constructor, so they do not use
		// this instance's userEntityInfo.
		RoleObject[] roles = new RightManagementClientDelegate().fetchRoleInfoByUserId(user.id);
		DeptObject groupInfo = new RightManagementClientDelegate().fetchDeptByUserId(user.id);
		// 创建角色集合
		List<String> roleList = new ArrayList<String>();
		// roleIds and roleNames are parallel arrays: index i holds the id and name of the same
		// role.
		String[] roleIds = new String[roles.length];
		String[] roleNames = new String[roles.length];
		int i = 0;
		for (RoleObject role : roles)
		{
			String s = role.getName() + ":" + role.getId();
			roleList.add(s);
			roleIds[i] = role.getId();
			roleNames[i] = role.getName();
			i++;
		}
		VCIInvocationInfo vcii = null;
		// For the browser path the info is built from scratch with empty arrays; the desktop path
		// uses InvocationUtility.initInvocationInfo().
		if (forBS) 
		{
			vcii = new  VCIInvocationInfo();
			vcii.extAttribs = new String[0];
			vcii.groupIDs = new String[0];
			vcii.groupNames = new String[0];
			vcii.roleIDs = new String[0];
			vcii.roleNames = new String[0];
		} else
		{
			vcii = InvocationUtility.initInvocationInfo();
		}
		vcii.userID = user.id;
		vcii.userName = user.userName;
		vcii.trueName = user.trueName;
		vcii.roleIDs = roleIds;
		vcii.roleNames = roleNames;
		// Null-safe copies; user fields were already defaulted to the empty string by
		// changeUserObjectToUserInfo.
		vcii.secretGrade = user.secretGrade == null ? "" : user.secretGrade;
		vcii.email = user.email == null ? "" : user.email;
		// Language and country come from the JVM default locale of the machine building the info,
		// not from the user record.
		String language = Locale.getDefault().getLanguage();
		if (language == null)
		{
			language = "";
		}
		vcii.language = language;
		String country = Locale.getDefault().getCountry();
		if (country == null)
		{
			country = "";
		}
		vcii.country = country;
		String groupNum = "";
		String groupName = "";
		// fetchDeptByUserId returns null when the user has no department, giving empty group
		// arrays and empty group number and name.
		if (groupInfo == null)
		{
			vcii.groupIDs = new String[0];
			vcii.groupNames = new String[0];
		} else
		{
			vcii.groupIDs = new String[] { groupInfo.getId() };
			vcii.groupNames = new String[] { groupInfo.getName() };
			groupNum = groupInfo.getNum();
			groupName = groupInfo.getName();
		}
		// Each client field falls back to the empty string when ClientInfo holds null.
		vcii.clientIPInfo = clientInfo.getIp() == null ? "" : clientInfo.getIp();
		vcii.clientMachine = clientInfo.getMachine() == null ? "" : clientInfo
				.getMachine();
		vcii.clientOS = clientInfo.getOs() == null ? "" : clientInfo.getOs();
		vcii.clientOSUser = clientInfo.getOsUser() == null ? "" : clientInfo
				.getOsUser();

		// Default machine secret level, the lowest value in the ipsecurityenum enumeration, or
		// "10" as the fallback.
		String ipDefSrcet = getIPSecurityEnumMinValue();

		UserEntityObject userEntityObject = new UserEntityObject();
		userEntityObject.setIp(clientInfo.getIp());
		userEntityObject.setUserName(user.userName);
		// The config lookups run under a user entity built from this login's IP and user name,
		// with the module set to the "登录" string.
		userEntityObject.setModules("登录");
		AppConfigDetailClientDelegate accd = new AppConfigDetailClientDelegate(
				userEntityObject);
		AppConfigDetailObject ipSecSwitch = accd
				.getAppConfigDetailByKey("ipSecuritySwitch");
		AppConfigDetailObject userSecSwitch = accd
				.getAppConfigDetailByKey("userSecuritySwith");

		// An AppConfigDetail whose id is the empty string counts as missing, and the switch is
		// then treated as "off".
		String ipSecSwitchVal = "".equals(ipSecSwitch.getId()) ? "off" :
							ipSecSwitch.getValue();
		String userSecSwitchVal = "".equals(userSecSwitch.getId()) ? "off" :
							userSecSwitch.getValue();

		// Order matters: slot 5 is CURRENTMACHINE.SECRET, which the IP-switch branch below
		// replaces by index. Reordering this array means updating that index too. The last slot
		// holds the current time in milliseconds.
		String[] currentUserInfos = new String[] {
								"CURRENTUSER.ID=" + user.id,
								"CURRENTUSER.NAME=" + user.userName,
								"CURRENTUSER.SECRETGRADE=" + user.secretGrade,
								"CURRENTUSER.EMAIL=" + user.email,
								"CURRENTUSER.GROUPNUM=" + groupNum,
								"CURRENTMACHINE.SECRET=" + ipDefSrcet,
								"IPSECRETSWITCH=" + ipSecSwitchVal,
								"CURRENTUSER.GROUPNAME=" + groupName,
								"USERSECRETSWITCH="+ userSecSwitchVal,
								String.valueOf(System.currentTimeMillis()) };
		// The comparison ignores case, so "ON" also enables the per-IP secret lookup; any other
		// value keeps the default level.
		if ("on".equalsIgnoreCase(ipSecSwitchVal))
		{
			String ipSecret = getIpSecret(vcii.clientIPInfo, ipDefSrcet);
			// Overwrites slot 5 only, keeping the CURRENTMACHINE.SECRET= prefix with the level
			// looked up for the client IP.
			currentUserInfos[5] = "CURRENTMACHINE.SECRET=" + ipSecret;
		}
		vcii.extAttribs = currentUserInfos;
		return vcii;
	}
	
	/**
	 * 初始化VCIInvocationInfo 相关的上下文信息。
	 * @param user 这里是UserInfo，为了减少一次User到UserInfo的转换
	 * @throws VCIException 
	 */
	@Deprecated 
	public void initContextInfo(UserInfo user,ClientInfo clientInfo) throws VCIException{
		this.initContextInfo(user, clientInfo,false);
	}
	
	public void initContextInfo(UserInfo user,ClientInfo clientInfo, boolean forBS) throws VCIException
	{
		// Builds the invocation info first, since it makes several remote calls, and then
		// publishes it in three steps.
		VCIInvocationInfo vcii = this.getLogonedUserInvocationInfo(changeUserInfoToUserObject(user), clientInfo, forBS);
		ClientContextVariable.setInvocationInfo(vcii);
		// The invocation info is also stored under the user's login name, next to the current
		// invocation info.
		ClientContextVariable.setUserMap(user.userName, vcii);
		// The frame is taken from the static LogonApplication.frame at the time of login.
		ClientContextVariable.setFrame(LogonApplication.frame);
	}
	
	/**
	* 判断用户是否允许登录：开启logon.Admin时，用户类型大于等于2的返回false，其余返回true
	* @param user
	* @return boolean
	*/
	private boolean checkAdminLogin(UserObject user)
	{
		try
		{
			// Reads the logon.Admin setting with a blank user entity; only the string "true" in
			// any letter case turns the restriction on.
			boolean bAdminLogon = new SystemCfgClientDelegate(new UserEntityObject("","")).getConfigValue("logon.Admin").equalsIgnoreCase("true");
			if(!bAdminLogon){
				return true;
			}

			// With the restriction on, user type 2 or higher is refused; for example, type 1
			// passes and types 2 and 3 are refused.
			if(user.getUserType()>=2){
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			// Any exception while reading the setting is printed and the user is allowed, so a
			// failed config read never blocks login.
			e.printStackTrace();
		}
		return true;
	}

	private String getIPSecurityEnumMinValue() {
		// Fallback level returned when the enumeration is missing, has no children, or the lookup
		// throws VCIError.
		String  res = "10";

		EnumItem enumItem = null;
		try {
			enumItem = EnumClient.getService().getEmItemByName("ipsecurityenum");
			List<EnumChild> childs = new LinkedList<EnumChild>();
			if(enumItem==null || enumItem.children.length==0){
				return res;
			}
			
			for(EnumChild child:enumItem.children){
				childs.add(child);
			}

			// Children are sorted by their value parsed as an integer, not as text; for example,
			// "9" sorts before "10". A value that is not a number makes Integer.valueOf throw
			// NumberFormatException, and this method does not catch it.
			Collections.sort(childs,new Comparator<EnumChild>(){

				@Override
				public int compare(EnumChild o1, EnumChild o2) {
					return Integer.valueOf(o1.value).compareTo(Integer.valueOf(o2.value));
				}
			});

			// After the ascending sort the first child has the smallest value; for example, values
			// "30", "10", "20" yield "10".
			return childs.get(0).value;
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return res;
	}

	private String getIpSecret(String ip,String ipDefSrcet){
		// A null or empty IP skips the remote lookup and keeps the default level.
		if(ip==null || ip.equals("")){
			return ipDefSrcet;
		}

		try {
			// Asks the server for the machine security level of this IP, passing 0 as the short
			// argument; a result of 0 is treated as no specific level.
			int srcet = (int) ClientSession.getFrameworkService().getMachSecurity(ip, (short) 0, userEntityInfo);
			if(srcet==0){
				return ipDefSrcet;
			}

			// Formats the level as a plain decimal string; for example, 30 becomes "30".
			return String.format("%d", srcet);
		} catch (Exception e) {
			// Any failure is printed and the default level is used, so the IP lookup never stops a
			// login.
			e.printStackTrace();
		}

		return ipDefSrcet;
	}
	
	/**
	 * 处理bs普通用户登录
	 */
	public UserObject checkLoginForBS(String userName, String password,ClientInfo clientInfo) throws VCIException
	{
		UserObject userObj = null;
		try
		{
			// Browser login: unlike checkLogin it neither replaces
			// LogonApplication.userEntityObject nor runs checkAdminLogin.
			UserInfo info = ClientSession.getFrameworkService().checkLoginForBS(userName, password);
			if (!"".equals(info.id))
			{
				userObj = changeUserInfoToUserObject(info);
				// forBS true makes getLogonedUserInvocationInfo build the info from empty arrays
				// instead of InvocationUtility.
				initContextInfo(info, clientInfo, true);
			}
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
		return userObj;
	}

	/**
	 * 
	 * 解锁用户
	 * 
	 * @param ids 用户ID
	 */
	public void deblock(String[] ids) throws VCIException
	{
		try
		{
			// All ids go to the server in one call together with the acting user entity.
			ClientSession.getFrameworkService().deblock(ids, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 获取服务器当前时间
	 * @return
	 */
	public long getSystemTime() throws VCIException
	{
		try
		{
			// Server clock in the form the service returns, useful where client and server times
			// can differ.
			return ClientSession.getFrameworkService().getSystemTime();
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 记录用户登录日志
	 */
	public void savelog(String content) throws VCIException
	{
		try
		{
			// The text is stored by the server together with the acting user entity.
			ClientSession.getFrameworkService().savelog(content, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	
	public void saveLogV2(String result, String content, String type, int logTypeIntVal, String dataObjOid)
			throws VCIException
	{
		try
		{
			 // logTypeIntVal is narrowed to short before the call, with the same wrap-around as
			 // the type filters.
			 ClientSession.getFrameworkService().saveLogV2(result
					 , content, type, (short)logTypeIntVal, dataObjOid, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 记录禁用用户操作日志
	 */
	public void blocklog(String userId) throws VCIException
	{
		try
		{
			// Only the user id and the acting entity are sent; the log text is built on the
			// server.
			ClientSession.getFrameworkService().blocklog(userId, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	public void savelogFail(String message) throws VCIException
	{
		try
		{
			// Note the remote method is spelled savelogfail in lower case.
			ClientSession.getFrameworkService().savelogfail(message, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 分页获取组合信息
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public CombinationObject[] fetchCombinationsToPage(int pageIndex,
			int pageSize) throws VCIException
	{
		try
		{
			// Paged fetch; each CombinationInfo is converted in service order.
			CombinationInfo[] info = ClientSession.getFrameworkService()
					.fetchCombinationsToPage(pageIndex, pageSize);
			int length = info.length;
			CombinationObject[] combinationObject = new CombinationObject[length];
			for (int i = 0; i < length; i++)
			{
				combinationObject[i] = changeCombinationInfoToObject(info[i]);
			}
			return combinationObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 获取所有组合
	 * @return
	 */
	public CombinationObject[] fetchAllCombinations() throws VCIException
	{
		try
		{
			// All combinations, converted one to one with changeCombinationInfoToObject.
			CombinationInfo[] info = ClientSession.getFrameworkService()
					.fetchAllCombinations();
			int length = info.length;
			CombinationObject[] combinationObject = new CombinationObject[length];
			for (int i = 0; i < length; i++)
			{
				combinationObject[i] = changeCombinationInfoToObject(info[i]);
			}
			return combinationObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 保存组合信息
	 * @param obj
	 * @return
	 */
	public String saveCombination(CombinationObject obj) throws VCIException
	{
		try
		{
			// The conversion defaults id, description, createUser, updateUser and grantor to the
			// empty string; the name is sent as given.
			CombinationInfo info = changeCombinationObjectToInfo(obj);
			String id = ClientSession.getFrameworkService().saveCombination(
					info, userEntityInfo);
			return id;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 更新组合信息
	 * @param obj
	 * @return
	 */
	public boolean updateCombination(CombinationObject obj)
			throws VCIException
	{
		try
		{
			// Same conversion defaults as saveCombination; timestamps are taken from the object as
			// they are.
			CombinationInfo info = changeCombinationObjectToInfo(obj);
			return ClientSession.getFrameworkService().updateCombination(
					info, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据组合id数组删除组合
	 * @param id
	 * @return
	 */
	public boolean deleteCombination(String[] id) throws VCIException
	{
		try
		{
			// All ids go to the server in one call.
			return ClientSession.getFrameworkService().deleteCombination(id,
					userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据组合id获取组合附加项属性值
	 * @param parentId
	 * @return
	 */
	public CombinationValueObject[] fetchCombinationValuesByParentId(
			String parentId) throws VCIException
	{
		try
		{
			// Values belonging to the combination with this parent id, converted in service order.
			CombinationValueInfo[] info = ClientSession.getFrameworkService()
					.fetchCombinationValuesByParentId(parentId);
			int length = info.length;
			CombinationValueObject[] combValObject = new CombinationValueObject[length];
			for (int i = 0; i < length; i++)
			{
				combValObject[i] = changeCombinationValueInfoToObject(info[i]);
			}
			return combValObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 保存组合附加项属性值
	 * @param valueObj
	 * @return
	 */
	public String saveCombinationValue(CombinationValueObject[] valueObj)
			throws VCIException
	{
		try
		{
			// Each value object is converted with null strings replaced by empty ones, then all
			// are saved in one call that returns a server string.
			int length = valueObj.length;
			CombinationValueInfo[] infos = new CombinationValueInfo[length];
			for (int i = 0; i < length; i++)
			{
				infos[i] = changeCombinationValueObjectToInfo(valueObj[i]);
			}
			return ClientSession.getFrameworkService().saveCombinationValue(
					infos, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 更新组合附加项属性值
	 * @param valueObj
	 * @return
	 */
	public boolean updateCombinationValue(CombinationValueObject valueObj)
			throws VCIException
	{
		try
		{
			// Same null-to-empty defaults as saveCombinationValue, for a single value.
			CombinationValueInfo info = changeCombinationValueObjectToInfo(valueObj);
			return ClientSession.getFrameworkService().updateCombinationValue(
					info, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 批量删除组合附加项属性值
	 * @param puids
	 * @return
	 */
	public boolean deletCombinationValues(String[] puids) throws VCIException
	{
		try
		{
			// The remote method is spelled deletCombinationValues; all ids go in one call.
			return ClientSession.getFrameworkService().deletCombinationValues(
					puids, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 根据密码策略id获取组合信息
	 * @param pstId
	 * @return
	 */
	public CombinationObject[] fetchCombinationsByPstId(String pstId)
			throws VCIException
	{
		try
		{
			// Combinations linked to the password strategy id, converted in service order.
			CombinationInfo[] info = ClientSession.getFrameworkService()
					.fetchCombinationsByPstId(pstId);
			int length = info.length;
			CombinationObject[] combinationObject = new CombinationObject[length];
			for (int i = 0; i < length; i++)
			{
				combinationObject[i] = changeCombinationInfoToObject(info[i]);
			}
			return combinationObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 *
	 * 检查组合被引用的次数
	 * @param combinationd
	 * @return
	 */
	public int checkCombinationIsquotedCount(String combinationd)
			throws VCIException
	{
		try
		{
			// Reference count of the combination, cast to int.
			return (int) ClientSession.getFrameworkService()
					.checkCombinationIsquotedCount(combinationd);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * 根据部门与角色表达式获取用户名数组
	 * @param deptRole 部门与角色表达式
	 * @return 用户名数组，没有结果时返回null
	 */
	public String[] getUsersByDetpAndRole(String deptRole)
			throws VCIException
	{
		String[] userNames=null;
		// An empty expression returns null at once, without any remote call.
		if("".equals(deptRole)){
			return userNames;
		}
		// The department path lies between the first single quote and the character before "&";
		// the role name lies between two characters after the last "=" and the last character. For
		// example, dept='A.B'&role='R' gives the path A.B and the role R.
		String deptNames = deptRole
				.substring(deptRole.indexOf("'") + 1, deptRole.indexOf("&") - 1);
		String roleName = deptRole.substring(deptRole.lastIndexOf("=") + 2,
				deptRole.length() - 1);
		// Dots separate path levels, so A.B becomes ["A", "B"], walked from the top-level
		// department down.
		String[] depts = deptNames.split("\\.");
		String deptId = "";
		DeptObject toopObj = null;
		DeptObject deptObj = null;
	
		for(int i=0;i<depts.length;i++)
		{
		
			if(i==0)
			{
				// The first segment is looked up with an empty parent id; when the path has one
				// segment, that department is the target.
				toopObj = fetchDeptByParentIdAndName("",depts[i]);
				if(depts.length == 1){
					deptObj = toopObj;
				}
			}else if(i==1){
				// The second segment is looked up under the top-level department, and later
				// segments under the previous match.
				deptObj = fetchDeptByParentIdAndName(toopObj.getId(),depts[i]);
				
			}else{
				deptObj = fetchDeptByParentIdAndName(deptObj.getId(),depts[i]);
			}
			
			if(i==depts.length-1){
				// Only at the last segment is deptId set; a null match or one with an empty id
				// leaves deptId as the empty string.
				if(deptObj!=null && !"".equals(deptObj.getId())){
					deptId = deptObj.getId();
				}else{
					deptId="";
				}
			}
			
		}
		String roleId = "";
		// A role with an empty id counts as not found and leaves roleId empty; both ids are still
		// sent to the server.
		RoleObject roleObj = fetchRoleByName(roleName);
		if(roleObj!=null && !"".equals(roleObj.getId())){
			roleId = roleObj.getId();
		}
		UserObject[] userObjs = fetchUserInfoByDeptAndRole(new String[]{deptId}, new String[]{roleId});
		// Returns login names in the order the server returned the users; no users gives null, not
		// an empty array.
		if(userObjs!= null && userObjs.length>0){
			userNames = new String[userObjs.length];
			for(int i = 0;i<userObjs.length;i++){
				userNames[i] = userObjs[i].getUserName();
			}
			return userNames;
		}
		return userNames;			

		
		
	}

	/**
	 *
	 * 根据父节点id和部门名称获取部门信息
	 * @param parentId
	 * @param deptName
	 * @return
	 */
	private DeptObject fetchDeptByParentIdAndName(String parentId,String deptName) throws VCIException 
	{
		DeptObject deptObj = null;
		try
		{
			// Only null counts as "not found" here; a DeptInfo with an empty id is still
			// converted, which getUsersByDetpAndRole handles by checking the id.
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDeptByParentIdAndName(parentId, deptName);
			if (departmentInfo != null)
			{
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}

	}
	/**
	 *
	 * 将框架内部使用的DeptObject转换成用于数据传输的DeptInfo实体类
	 * @param deptObject
	 * @return
	 */
	public DeptInfo changeDeptObjectToDepartmentInfo(DeptObject deptObject)
	{
		DeptInfo departmentInfo = new DeptInfo();
		// Every string field is defaulted from null to the empty string before sending.
		departmentInfo.id = (deptObject.getId() == null) ? "" : deptObject
				.getId();
		departmentInfo.name = (deptObject.getName() == null) ? "" : deptObject
				.getName();
		departmentInfo.num = (deptObject.getNum() == null) ? "" : deptObject
				.getNum();
		departmentInfo.code = (deptObject.getCode() == null) ? "" : deptObject
				.getCode();
		departmentInfo.specialties = (deptObject.getSpecialties() == null) ? ""
				: deptObject.getSpecialties();
		// Both branches of this ternary give the object's status, so status is copied unchanged.
		departmentInfo.status = (deptObject.getStatus() == 0) ? 0 : deptObject
				.getStatus();
		departmentInfo.description = (deptObject.getDescription() == null) ? ""
				: deptObject.getDescription();
		departmentInfo.parentId = (deptObject.getParentId() == null) ? ""
				: deptObject.getParentId();
		departmentInfo.createUser = deptObject.getCreateUser() == null ? "" : deptObject.getCreateUser();
		departmentInfo.createTime = deptObject.getCreateTime();
		// updateTime is always the current client time, not the object's value, while createTime
		// is copied as is.
		departmentInfo.updateTime = System.currentTimeMillis();
		departmentInfo.updateUser = deptObject.getUpdateUser() == null ? "" : deptObject.getUpdateUser();
		departmentInfo.grantor = deptObject.getGrantor() == null ? "" : deptObject.getGrantor();
		return departmentInfo;
	}

	/**
	 *
	 * 将DeptInfo数组转换成框架内部使用的DeptObject数组
	 * @param departmentInfos
	 * @return
	 */
	public DeptObject[] changeDepartmentInfoToDeptObjects(
			DeptInfo[] departmentInfos)
	{
		// The input array must be non-null; conversion keeps the order.
		int length = departmentInfos.length;
		DeptObject[] deptObjects = new DeptObject[length];
		for (int i = 0; i < length; i++)
		{
			deptObjects[i] = changeDepartmentInfoToDeptObject(departmentInfos[i]);
		}
		return deptObjects;
	}

	/**
	 *
	 * 将单个DeptInfo转换成框架内部使用的DeptObject实体类
	 * @param departmentInfo
	 * @return
	 */
	public DeptObject changeDepartmentInfoToDeptObject(
			DeptInfo departmentInfo)
	{
		// Copies fields raw, with no null-to-empty defaults, unlike the reverse conversion.
		DeptObject department = new DeptObject();
		department.setId(departmentInfo.id);
		department.setDescription(departmentInfo.description);
		department.setName(departmentInfo.name);
		department.setNum(departmentInfo.num);
		department.setCode(departmentInfo.code);
		department.setStatus(departmentInfo.status);
		department.setSpecialties(departmentInfo.specialties);
		department.setParentId(departmentInfo.parentId);
		department.setCreateTime(departmentInfo.createTime);
		department.setCreateUser(departmentInfo.createUser);
		department.setUpdateTime(departmentInfo.updateTime);
		department.setUpdateUser(departmentInfo.updateUser);
		department.setGrantor(departmentInfo.grantor);
		return department;
	}

	/**
	 *
	 * 将角色对象转换成用于数据传输的RoleInfo实体类
	 * @param role
	 * @return
	 */
	public RoleInfo changeRoleObjectToRoleInfo(RoleObject role)
	{
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.id = (role.getId() == null) ? "" : role.getId();
		// The name is copied without a null default, while id, description and the audit strings
		// are defaulted to the empty string.
		roleInfo.name = role.getName();
		roleInfo.description = (role.getDescription() == null) ? ""
				: role.getDescription();
		roleInfo.type = role.getType();
		roleInfo.createTime = role.getCreateTime();
		roleInfo.createUser = role.getCreateUser() == null ? "" : role.getCreateUser();
		// The role's own updateTime is sent unchanged, unlike the department conversion.
		roleInfo.updateTime = role.getUpdateTime();
		roleInfo.updateUser = role.getUpdateUser() == null ? "" : role.getUpdateUser();
		roleInfo.grantor = role.getGrantor() == null ? "" : role.getGrantor();
		return roleInfo;
	}

	/**
	 *
	 * 将数据传输实体类转换成框架内部使用的RoleObject对象
	 * @param roleInfo
	 * @return
	 */
	public RoleObject changeRoleInfoToRoleObject(RoleInfo roleInfo)
	{
		// Plain field copy with no defaults.
		RoleObject role = new RoleObject();
		role.setId(roleInfo.id);
		role.setDescription(roleInfo.description);
		role.setName(roleInfo.name);
		role.setType(roleInfo.type);
		role.setCreateTime(roleInfo.createTime);
		role.setCreateUser(roleInfo.createUser);
		role.setUpdateTime(roleInfo.updateTime);
		role.setUpdateUser(roleInfo.updateUser);
		role.setGrantor(roleInfo.grantor);

		return role;
	}

	public CombinationObject changeCombinationInfoToObject(CombinationInfo info)
	{
		// Plain field copy with no defaults.
		CombinationObject obj = new CombinationObject();
		obj.setId(info.id);
		obj.setDescription(info.description);
		obj.setName(info.name);
		obj.setCreateTime(info.createTime);
		obj.setCreateUser(info.createUser);
		obj.setUpdateTime(info.updateTime);
		obj.setUpdateUser(info.updateUser);
		obj.setGrantor(info.grantor);
		return obj;
	}

	public CombinationValueObject changeCombinationValueInfoToObject(
			CombinationValueInfo info)
	{
		// Copies id, parent id and value as received.
		CombinationValueObject obj = new CombinationValueObject();
		obj.setId(info.id);
		obj.setParentId(info.parentId);
		obj.setValue(info.value);
		return obj;
	}

	public CombinationInfo changeCombinationObjectToInfo(CombinationObject obj)
	{
		CombinationInfo info = new CombinationInfo();
		info.id = (obj.getId() == null) ? "" : obj.getId();
		// The name is not defaulted, while the other strings are turned from null into the empty
		// string.
		info.name = obj.getName();
		info.description = (obj.getDescription() == null) ? "" : obj.getDescription();
		info.createTime = obj.getCreateTime();
		info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
		info.updateTime = obj.getUpdateTime();
		info.updateUser = obj.getUpdateUser() == null ? "" : obj.getUpdateUser();
		info.grantor = obj.getGrantor() == null ? "" : obj.getGrantor();
		return info;
	}

	public CombinationValueInfo changeCombinationValueObjectToInfo(
			CombinationValueObject obj)
	{
		CombinationValueInfo info = new CombinationValueInfo();
		// All three string fields are defaulted from null to the empty string.
		info.id = (obj.getId() == null) ? "" : obj.getId();
		info.parentId = (obj.getParentId() == null) ? "" : obj.getParentId();
		info.value = (obj.getValue() == null) ? "" : obj.getValue();
		return info;
	}
	/**
	 *
	 * 将数据传输实体类UserInfo 转换成框架内部使用的UserObject对象
	 * @param userInfo
	 * @return
	 */
	public UserObject changeUserInfoToUserObject(UserInfo userInfo)
	{
		// Plain copy, including the password field and isDeptLeader, with no defaults.
		UserObject user = new UserObject();
		user.setId(userInfo.id);
		user.setUserName(userInfo.userName);
		user.setPwd(userInfo.pwd);
		user.setEmail(userInfo.email);
		user.setTrueName(userInfo.trueName);
		user.setSpecialties(userInfo.specialties);
		user.setDesc(userInfo.desc);
		user.setUserType(userInfo.userType);
		user.setStatus(userInfo.status);
		user.setCreateTime(userInfo.createTime);
		user.setCreateUser(userInfo.createUser);
		user.setUpdateTime(userInfo.updateTime);
		user.setUpdateUser(userInfo.updateUser);
		user.setPwdUpdateTime(userInfo.pwdUpdateTime);
		user.setGrantor(userInfo.grantor);
		user.setSecretGrade(userInfo.secretGrade);
		user.setIsDeptLeader(userInfo.isDeptLeader);
		return user;
	}

	/**
	 *
	 * 将用户对象转换成用于数据传输的UserInfo实体类
	 * @param user
	 * @return
	 */
	public UserInfo changeUserObjectToUserInfo(UserObject user)
	{
		UserInfo userInfo = new UserInfo();
		// All string fields except isDeptLeader become the empty string when null; isDeptLeader
		// becomes "0".
		userInfo.id = (user.getId() == null) ? "" : user.getId();
		userInfo.userName = (user.getUserName() == null) ? "" : user
				.getUserName();
		userInfo.pwd = (user.getPwd() == null) ? "" : user.getPwd();
		userInfo.trueName = (user.getTrueName() == null) ? "" : user
				.getTrueName();
		userInfo.specialties = (user.getSpecialties() == null) ? "" : user
				.getSpecialties();
		userInfo.email = (user.getEmail() == null) ? "" : user.getEmail();
		userInfo.desc = (user.getDesc() == null) ? "" : user.getDesc();
		userInfo.userType = user.getUserType();
		userInfo.status = user.getStatus();
		userInfo.createTime = user.getCreateTime();
		userInfo.createUser = user.getCreateUser() == null ? "" : user.getCreateUser();
		userInfo.updateTime = user.getUpdateTime();
		userInfo.updateUser = user.getUpdateUser() == null ? "" : user.getUpdateUser();
		userInfo.pwdUpdateTime = user.getPwdUpdateTime();
		userInfo.grantor = user.getGrantor() == null ? "" : user.getGrantor();
		userInfo.secretGrade = user.getSecretGrade() == null ? "" : user.getSecretGrade();
		// A null leader flag is sent as "0".
		userInfo.isDeptLeader=user.getIsDeptLeader() == null ? "0" : user.getIsDeptLeader();
		return userInfo;

	}

	/**
	 * 将需要传输的PasswordStrategyInfo数组转换成框架内部使用的PasswordStrategyObject数组
	 * @param pwdStgInfos
	 * @return PasswordStrategyObject[]
	 */
	public PasswordStrategyObject[] changePasswordStrategyInfoToObjs(
			PasswordStrategyInfo[] pwdStgInfos)
	{
		// The input array must be non-null; one object per info, in the same order.
		PasswordStrategyObject[] objs = new PasswordStrategyObject[pwdStgInfos.length];
		for (int i = 0; i < pwdStgInfos.length; i++)
		{
			objs[i] = changePasswordStrategyInfoToObj(pwdStgInfos[i]);
		}
		return objs;
	}

	/**
	 * 将需要传输的对象PasswordStrategyInfo转换成框架内部使用的PasswordStrategyObject对象
	 * @param info
	 * @return PasswordStrategyObject
	 */
	public PasswordStrategyObject changePasswordStrategyInfoToObj(
			PasswordStrategyInfo info)
	{
		PasswordStrategyObject obj = new PasswordStrategyObject();
		obj.setId(info.id);
		obj.setName(info.name);
		obj.setPasswordLen(info.passwordLen);
		obj.setPasswordMaxLen(info.passwordMaxLen);
		obj.setCharTypes(info.charTypes);
		obj.setRequiredType(info.requiredType);
		obj.setOverdueDay(info.overdueDay);
		obj.setRemideDay(info.remideDay);
		obj.setRetryTime(info.retryTime);
		obj.setLockTime(info.lockTime);
		obj.setIsDefault(info.isDefault);
		// An empty description is mapped to null, the reverse of changePasswordStrategyObjToInfo,
		// so a null description survives a round trip.
		obj.setDesc("".equals(info.desc) ? null : info.desc);
		obj.setCreateTime(info.createTime);
		obj.setCreateUser(info.createUser);
		obj.setUpdateTime(info.updateTime);
		obj.setUpdateUser(info.updateUser);
		// Grantor is the only field here given a null-to-empty default.
		obj.setGrantor(info.grantor == null ? "" : info.grantor);
		return obj;
	}

	/**
	 *
	 * 描述 将密码策略框架内部实体类传递给数据传输的PasswordStrategyInfo实体类
	 * @param obj
	 * @return PasswordStrategyInfo
	 */
	private PasswordStrategyInfo changePasswordStrategyObjToInfo(
			PasswordStrategyObject obj)
	{
		PasswordStrategyInfo info = new PasswordStrategyInfo();
		// Id and name are copied without defaults, while desc and the audit strings become the
		// empty string when null.
		info.id = obj.getId();
		info.name = obj.getName();
		info.passwordLen = obj.getPasswordLen();
		info.passwordMaxLen = obj.getPasswordMaxLen();
		info.charTypes = obj.getCharTypes();
		info.requiredType = obj.getRequiredType();
		info.overdueDay = obj.getOverdueDay();
		info.remideDay = obj.getRemideDay();
		info.retryTime = obj.getRetryTime();
		info.lockTime = obj.getLockTime();
		info.isDefault = obj.getIsDefault();
		info.desc = (obj.getDesc() == null) ? "" : obj.getDesc();
		info.createTime = obj.getCreateTime();
		info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
		info.updateTime = obj.getUpdateTime();
		info.updateUser = obj.getUpdateUser() == null ? "" : obj.getUpdateUser();
		info.grantor = obj.getGrantor() == null ? "" : obj.getGrantor();
		return info;
	}
	
	/**
	 * 将用户登录信息UserLogonInfo 转换为框架内部对象UserLogonObject对象
	 * @param info
	 * @return UserLogonObject 返回值说明
	 */
	private UserLogonObject transferCorbaObjToUserLogonObj(UserLogonInfo info)
	{
		UserLogonObject obj = new UserLogonObject();
		// StringUtils.isEmpty is true for null or "", and in that case the returned object keeps
		// its default values.
		if(!StringUtils.isEmpty(info.pluserOid))
		{
			obj.setPluserOid(info.pluserOid);
			obj.setPlWrongNum(info.plWrongNum);
			obj.setPlLogonTime(info.plLogonTime);

		}
		return obj;
	}

	
	public UserObject[] fetchUserInfoByPvolumeId(String pvolumeId, short type) throws VCIException{
		try
		{
			// The short type is passed through without a cast, unlike the int-based type filters.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByPvolumeId(pvolumeId, type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	

	public boolean savePvolume(String pvolumId, String[] userIds) throws VCIException{
		try
		{
			// Delegates to the service method savePvolumeUser with the acting user entity.
			return ClientSession.getFrameworkService().savePvolumeUser(pvolumId, userIds, userEntityInfo);
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	


	/**
	 * 根据角色名称排序。
	 */
	static class NameComparator implements Comparator<Object>
	{
		/**
		 * Collator.getInstance() uses the JVM default locale; each comparator instance holds its
		 * own collator.
		 */
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Object arg0, Object arg1)
		{
			// Raw Object arguments are cast to RoleObject, so this comparator only works on lists
			// of roles.
			RoleObject ro1 = (RoleObject) arg0;
			RoleObject ro2 = (RoleObject) arg1;
			return collator.compare(ro1.getName(), ro2.getName());
		}
	}


	/**
	 * 根据用户真实姓名排序。
	 */
	static class UserNameComparator implements Comparator<Object>
	{
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Object arg0, Object arg1)
		{
			UserObject uo1 = (UserObject) arg0;
			UserObject uo2 = (UserObject) arg1;
			// Sorts users by true name, not by login name.
			return collator.compare(uo1.getTrueName(), uo2.getTrueName());
		}
	}


    /**
     * 记录用户一般操作
     * @param result
     * @param content
     * @param dataId
     * @param plType
     */
    public void savelogGeneralOperation(String result, String content, String dataId, String plType) throws VCIException
    {
        try
        {
            // Argument order differs from the other log calls: the user entity comes third, before
            // dataId and plType.
            ClientSession.getFrameworkService().savelogGeneralOperation(result, content, userEntityInfo, dataId, plType);
        }
        catch (VCIError e)
        {
            throw new VCIException(String.valueOf(e.code), e.messages);
        }
    }

	public DeptObject[] fetchDepartmentInfoByIds(String otherFiterString) throws VCIException {
		DeptObject[] deptObj = null;
		try
		{
			// The filter string is passed unchanged; null or empty results give null.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoByIds(otherFiterString);
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	public DeptObject[] fetchDepartmentInfoByParentId(String prtoid, boolean iscontains, String otherFiterString) throws VCIException {
		DeptObject[] deptObj = null;
		try
		{
			// Overload of fetchDepartmentInfoByParentId that calls the server's
			// fetchChildrenDeptByParentOid with the contains flag and an extra filter; null or
			// empty results give null.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchChildrenDeptByParentOid(prtoid, iscontains, otherFiterString);
			if (departmentInfo != null && departmentInfo.length > 0)
			{
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	
	public UserObject[] fetchUserInfoByFilterString(String filterString,int pageNo,int pageSize) throws VCIException{
		try
		{
			
			// Filter-string search; the returned page is sorted by true name only within that
			// page.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByFilterString(filterString,pageNo,pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			UserObject[] sortedUsers = userList.toArray(new UserObject[0]);
			return sortedUsers;
			
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public int fetchUserInfoByFilterStringCount(String filterString) throws VCIException {
		int count = 0;
		try
		{
			// Row count for the same filter, cast to int, used alongside the paged search above.
			count = (int) ClientSession.getFrameworkService().fetchUserInfoByFilterStringCount(filterString);
			return count;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public UserObject[] fetchUserInfoByNames(String [] userNames) throws VCIException{
		try {
			// Users for the given login names, in service order, with no sorting.
			UserInfo[] userInfos = ClientSession.getFrameworkService().fetchUserInfoByNames(userNames);
			int length = userInfos.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfos[i]);
			}
			return userObject;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public UserObject[] fetchUserInfosByFilterStringsql(String filterString) throws VCIException {
		try
		{
			// Unpaged filter search; the full result is sorted by true name.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfosByFilterStringsql(filterString);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			UserObject[] sortedUsers = userList.toArray(new UserObject[0]);
			return sortedUsers;
			
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	/**
	 * 根据oid数组获取到用户对象
	 * @param userOids
	 * @return
	 * @throws VCIException
	 */
	public  UserObject[] getUserObjectByoid(String []userOids) throws VCIException{
		try
		{
			// Users for the given oids, in service order.
			UserInfo[] userInfos = ClientSession.getFrameworkService().getUserObjectByoids(userOids);
			int length = userInfos.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfos[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public UserObject getUserObjectByoid(String oid) throws VCIException {
		UserObject userObj = null;
		try
		{
			UserInfo info = ClientSession.getFrameworkService().getUserObjectByoid(oid);
			// An empty id in the result means no user, and the method then returns null.
			if (!"".equals(info.id))
			{
				userObj = changeUserInfoToUserObject(info);
			}
			return userObj;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public UserObject getUserObjectsByOid(String userOid) throws VCIException {
		try
		{
			UserInfo userInfo = ClientSession.getFrameworkService().getUserObjectByoid(userOid);
			UserObject userObject = new UserObject();
			// Unlike getUserObjectByoid, no empty-id check is made, so an unknown oid still yields
			// a UserObject.
			userObject = changeUserInfoToUserObject(userInfo);
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public UserObject[] getUserObjectsByOids(String[] userOids) throws VCIException {
		try
		{
			// Same remote call and conversion as getUserObjectByoid(String[]).
			UserInfo[] userInfos = ClientSession.getFrameworkService().getUserObjectByoids(userOids);
			int length = userInfos.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
			{
				userObject[i] = changeUserInfoToUserObject(userInfos[i]);
			}
			return userObject;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public DeptObject[] gridDeptDataGrids(String filter, int pageNo, int pageSize) throws VCIException {
		DeptInfo[] departmentInfo = null;
		try {
			departmentInfo = ClientSession.getFrameworkService().gridDeptDataGrids(filter, pageNo, pageSize);
			// Converted without a null check, so an empty page gives an empty array.
			return changeDepartmentInfoToDeptObjects(departmentInfo);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	public int gridDeptDataGridsCount(String filter) throws VCIException {
		try {
			// Count for the same filter, cast to int.
			return (int) ClientSession.getFrameworkService().gridDeptDataGridsCount(filter);
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}
	
	
	public RoleObject[] queryRoleInfos(String filterString, int pageNo, int pageSize) throws VCIException
	{
		try
		{
			// Filtered role page, converted in service order with no client-side sort.
			RoleInfo[] roleInfos = ClientSession.getFrameworkService().queryRoleInfos(filterString,  pageNo,  pageSize);
			int length = roleInfos.length;
			RoleObject[] roleObjects = new RoleObject[length];
			for (int i = 0; i < length; i++)
			{
				roleObjects[i] = changeRoleInfoToRoleObject(roleInfos[i]);
			}
			return roleObjects;
		}
		catch (VCIError e)
		{
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}

	public int queryRoleInfosCount(String filterString) throws VCIException {
		try {
			// Count for the same filter string, cast to int.
			int count =(int) ClientSession.getFrameworkService().queryRoleInfosCount(filterString);
			return count;
		} catch (VCIError e) {
			throw new VCIException(String.valueOf(e.code), e.messages);
		}
	}



}
