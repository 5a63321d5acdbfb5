/*
 * Client-side access to the framework service for users, departments, roles, password strategies
 * and combination strategies, plus login, logoff and session setup. Nearly every public method
 * gets the framework service from ClientSession and converts client objects into service Info
 * records before a write. After a read it converts the Info records back, and it turns a
 * PLException into a VciException that keeps the same code and messages. The conversion helpers
 * near the end are where all the field mapping happens, so a new field has to be added there in
 * both directions. Login runs checkLogin or checkLoginForBS and then initContextInfo, which stores
 * the session and registers invocation attributes built by createInvocationInfo. logoff later
 * reads the token of that stored session.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.ClientSessionInfo;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserLogonObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.framework.systemConfig.object.CombinationValueObject;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.framework.data.CombinationInfo;
import com.taltatro.corba.framework.data.CombinationValueInfo;
import com.taltatro.corba.framework.data.DeptInfo;
import com.taltatro.corba.framework.data.LoginResult;
import com.taltatro.corba.framework.data.MachineInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.framework.data.UserLogonInfo;
import com.taltatro.corba.log.data.LogType;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Write methods send the inherited userEntityInfo along with their arguments, while read methods
 * send only their own arguments. Inside the class, createInvocationInfo builds a second instance
 * with the no-argument constructor for a read-only department lookup.
 */
public class RightManagementClientDelegate extends ClientBaseDelegate {

	private static final long serialVersionUID = 2416956441616227002L;

	/**
	 * Passes the given user entity up to the base delegate.
	 */
	public RightManagementClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}

	/**
	 * createInvocationInfo uses this form, because its department lookup sends no userEntityInfo.
	 */
	public RightManagementClientDelegate() {
	}
	
	/**
	 * 验证用户登录的用户名和密码
	 * 
	 * @param String
	 *            userName 用户名
	 * @param String
	 *            password 密码
	 * @return 登录结果，token非空表示登录成功
	 */
	public LoginResult checkLogin(String userName, String password) throws VciException {
		// The machine info is collected once and used twice: for the service login check and again
		// for the session built below. So the session records the same machine the login was
		// checked from.
		try {
	        MachineInfo machine = getMachineInfo();		
			LoginResult result = ClientSession.getFrameworkService().checkLogin(userName, password, machine);
			
            // A null or blank token means the login was rejected. The LoginResult is still
            // returned so the caller can read it, and no client state is touched in that case.
            if(!StringUtils.isBlank(result.token)) {
                // On success the user record is loaded by name before any state changes, because
                // initContextInfo needs its id, name, email and secret grade to build the
                // invocation attributes.
                UserInfo user = ClientSession.getFrameworkService().getUserObjectByUserName(userName);
                UserEntityObject entityObj = new UserEntityObject(userName,"");
                // Replaces the static LogonApplication.userEntityObject with a new entity for this
                // user name, with an empty second argument. This happens only on the desktop login
                // path; checkLoginForBS leaves it alone.
                LogonApplication.userEntityObject = entityObj;
                // forBS is false here, so the invocation info starts from
                // ClientSessionUtility.initInvocationInfo rather than from a blank InvocationInfo.
                initContextInfo(result.token, user, machine, false);
            }
            return result;
		} catch (PLException e) {
			// Service failures become a VciException with the numeric code turned into a string
			// and the original messages kept. The same mapping is repeated in most methods below.
			throw new VciException(e.code + "", e.messages);
		}

	}
	
	/**
	 * 注销当前会话的用户
	 */
	public void logoff() throws VciException {
		try {
			// Needs a current session stored earlier by initContextInfo; that session's token
			// tells the service which login to end.
			ClientSession.getFrameworkService().logoff(ClientSessionUtility.getCurSession().getToken());
		} catch (PLException e) {
			// The stack trace is printed before the exception is mapped, so the failure appears on
			// the console and also reaches the caller.
			e.printStackTrace();
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 获取当前程序运行计算机信息
	 */
	public MachineInfo getMachineInfo() {
        // All values come from the running JVM and need no service call.
        MachineInfo machine = new MachineInfo();	    
        Locale loc = Locale.getDefault();
        machine.country = loc.getCountry();
        // toLanguageTag gives a full tag such as en-US, while country holds only the region part,
        // such as US.
        machine.language = loc.toLanguageTag();
        
        Map<String,String> map = System.getenv();                
        // Environment variables are looked up by exact name. Map.get returns null when
        // COMPUTERNAME or USERNAME is not set, so machine and osUser may be null.
        machine.machine = map.get("COMPUTERNAME");
        machine.osUser = map.get("USERNAME");
        
        return machine;
	}
	
	/**
	 * 获得所要的部门数据
	 * @return
	 * @throws VciException
	 */
	public DeptObject[] fetchDepartmentInfo() throws VciException {
		// Returns null, not an empty array, when the service sends null or no departments, so
		// callers have to check for null.
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfo();
			if (departmentInfo != null && departmentInfo.length > 0)
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	public UserObject[] getUserByDeptId(String deptId)throws VciException{
		UserObject[] objs = null;
		try {
			// Unlike the department list methods, an empty result here gives an empty array, and
			// the array always has as many entries as the service returned.
			UserInfo[] infos = ClientSession.getFrameworkService().getUserByDeptId(deptId);
			objs = new UserObject[infos.length];
			for (int i = 0; i < infos.length; i++) {
				objs[i] = changeUserInfoToUserObject(infos[i]);
			}
			return objs;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据Id获得部门
	 */
	public DeptObject fetchDepartmentInfoById(String id) throws VciException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoById(id);
			// Only a null reply becomes null. Any non-null record is converted, even one whose
			// fields are blank.
			if (departmentInfo != null)
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);

			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据用户ID获得部门
	 */
	public DeptObject fetchDeptByUserId(String userId) throws VciException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDeptByUserId(userId);
			// Here "not found" is a record whose id is the empty string, and it becomes null. The
			// record is read directly, so this relies on the service returning an object rather
			// than null.
			if (!"".equals(departmentInfo.id))
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);

			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据部门名称获得部门
	 */
	public DeptObject fetchDeptByDeptName(String deptName) throws VciException {
		DeptObject deptObj = null;
		try {
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDeptByDeptName(deptName);
			// Uses the same not-found rule as fetchDeptByUserId: an empty id gives null.
			if (!"".equals(departmentInfo.id))
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);

			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 获得组织机构树(Tree)中的顶层节点
	 */
	public DeptObject[] fetchDepartmentInfoRoot() throws VciException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoRoot();
			// Root departments follow the usual list rule: null or empty gives null, anything else
			// is converted in service order.
			if (departmentInfo != null && departmentInfo.length > 0)
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);

			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 根据部门父ID获得子部门列表
	 */
	public DeptObject[] fetchDepartmentInfoByParentId(String prtoid) throws VciException {
		DeptObject[] deptObj = null;
		try {
			// The parent id is forwarded unchanged. No children gives null rather than an empty
			// array.
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoByParentId(prtoid);
			if (departmentInfo != null && departmentInfo.length > 0)
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);

			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据ID和其对应组织机构的ID查询组织机构列表数据
	 * @param id 数据ID
	 * @return 组织机构数据
	 * @throws VciException
	 */
	public DeptObject[] fetchDepartmentInfosById(String id) throws VciException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfosById(id);
			// Same null-or-empty-to-null rule as the other department lists.
			if(departmentInfo != null && departmentInfo.length > 0){
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据ID和其对应其父组织机构的ID查询部门列表数据
	 * @param id 数据ID
	 * @return 组织机构数据
	 * @throws VciException
	 */
	public DeptObject[] fetchDepartmentInfosBySonId(String id) throws VciException {
		DeptObject[] deptObj = null;
		try {
			DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfosBySonId(id);
			// The service does the parent lookup from the given id; the client only converts the
			// result.
			if(departmentInfo != null && departmentInfo.length > 0){
				deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
			}
			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据userName查询所属部门
	 * @param userNames
	 * @return
	 */
	public DeptObject[] fetchDeptByUserNames(String[] userNames) throws VciException {
		DeptInfo[] departmentInfo = null;
		try {
			departmentInfo = ClientSession.getFrameworkService().fetchDeptByUserNames(userNames);
			// This converts the reply without the null-or-empty check the other department list
			// methods use, so an empty reply gives an empty array rather than null.
			return changeDepartmentInfoToDeptObjects(departmentInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 通过ID获得角色对象
	 * @param roleId 角色ID
	 * @return RoleObject	角色对象
	 * @throws VciException
	 */
	public RoleObject fetchRoleInfoById(String roleId) throws VciException {
		try {
			RoleInfo roleInfo = ClientSession.getFrameworkService().fetchRoleInfoById(roleId);
			// The record is converted as it comes back, with no not-found check, so a missing role
			// turns into a RoleObject holding whatever fields the service sent.
			return changeRoleInfoToRoleObject(roleInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 通过名称获得角色对象
	 * @param name 角色名称
	 * @return RoleObject	角色对象
	 * @throws VciException
	 */
	public RoleObject fetchRoleByName(String name) throws VciException {
		try {
			RoleInfo roleInfo = ClientSession.getFrameworkService().fetchRoleByName(name);
			// Same handling as fetchRoleInfoById. getUsersByDetpAndRole relies on this and then
			// checks the returned id for emptiness.
			return changeRoleInfoToRoleObject(roleInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 获得角色列表
	 * @return roleObject 角色列表对象
	 * @throws VciException
	 */
	public RoleObject[] fetchRoleInfo() throws VciException {
		try {
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfo();
			// Converts each role in service order; an empty reply gives an empty array.
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	public RoleObject[] fetchRoleInfoByUserName(String userName) throws VciException {
		try {
			// Unpaged overload. Roles come back in service order; only the paged overload sorts
			// them.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserName(userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	public RoleObject[] fetchRoleInfoByUserType(String userName) throws VciException {
		try {
			// The single argument goes straight to fetchRoleInfoByUserType; nothing is filtered or
			// sorted on the client.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserType(userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 通过userName分页显示role列表（按名称排序）
	 * @param pageNo
	 * @param pageSize
	 * @param userName
	 * @return
	 * @throws VciException
	 */
	public RoleObject[] fetchRoleInfoByUserName(int pageNo, int pageSize, String userName) throws VciException {
		try {
			// The service applies paging first.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserNameAndPage(pageNo, pageSize, userName);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			// Sorting happens after paging, so only the roles in this page are ordered by name.
			// Arrays.asList is backed by roleObject, so the sort reorders that array, and toArray
			// then copies it out. Example: a page holding C, A, B comes back as A, B, C, and the
			// next page is sorted on its own.
			List<RoleObject> roleList = Arrays.asList(roleObject);
			Collections.sort(roleList, new NameComparator());
			return roleList.toArray(new RoleObject[0]);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 获取指定用户的roles个数
	 * @param userName
	 * @return
	 * @throws VciException
	 */
	public int getRoleTotalByUserName(String userName) throws VciException {
		int total = 0;
		try {
			// The service count is a long narrowed to int with a plain cast.
			total = (int)ClientSession.getFrameworkService().getRoleTotalByUserName(userName);
		} catch (PLException e) {
			// If convertPLExceptionToVciException returns instead of throwing, execution continues
			// and the method reports the starting value 0.
			convertPLExceptionToVciException(e);
		}
		return total;
	}
	
	/**
	 * 获取角色被引用的次数
	 * 
	 * @param id
	 * @return
	 * @throws VciException
	 */
	public int checkRoleIsquotedCount(String id) throws VciException {
		try {
			// The reference count comes back as a long and is narrowed to int with a plain cast.
			return (int) ClientSession.getFrameworkService().checkRoleIsquotedCount(id);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * fetchNormalRoles:获取常规角色. <br/>
	 * @return
	 * @throws VciException
	 */
	public RoleObject[] fetchNormalRoles() throws VciException {
		try {
			// Loads every role, not a filtered set, and filters on the client.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfo();
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			List<RoleObject> roleList = new LinkedList<>();
			for(RoleObject role : roleObject) {
				// Keeps only roles whose type is exactly 2. For types 1, 2, 2, 3 the result holds
				// the two type-2 roles, in their original order, because the LinkedList keeps
				// insertion order.
				if(role.getType() == 2)
					roleList.add(role);
			}
			return roleList.toArray(new RoleObject[0]);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 通过type获得角色列表
	 * @return roleObject 角色列表对象
	 * @throws VciException
	 */
	public RoleObject[] fetchRoleInfoByType(int type) throws VciException {
		try {
			// type is narrowed to short with a cast, so values outside the short range wrap: 65538
			// becomes 2.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByType((short) type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 通过角色类型获得角色列表
	 * @param type 角色类型
	 * @return 角色列表 
	 * @throws VciException
	 */
	public RoleObject[] fetchRoleInfoByRoleType(int type) throws VciException {
		try {
			// Same short narrowing as fetchRoleInfoByType, sent to the service's
			// fetchRoleInfoByRoleType query instead.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByRoleType((short) type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 通过type获得角色列表
	 * @return roleObject 角色列表对象
	 * @throws VciException
	 * 用于度量审核
	 */
	public RoleObject[] getRoleListByTypeForMeasure(int type) throws VciException {
		try {
			// The short narrowing matches fetchRoleInfoByType; only the service query differs.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().getRoleListByTypeForMeasure((short)type);
			int length = roleInfo.length;
			RoleObject[] roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	public RoleObject[] fetchRoleInfoByUserId(String userId) throws VciException {
		RoleObject[] roleObject = null;
		try {
			// roleObject starts as null but is always replaced before return, because every
			// failure leaves through the catch block.
			RoleInfo[] roleInfo = ClientSession.getFrameworkService().fetchRoleInfoByUserId(userId);
			int length = roleInfo.length;
			roleObject = new RoleObject[length];
			for (int i = 0; i < length; i++) {
				roleObject[i] = changeRoleInfoToRoleObject(roleInfo[i]);
			}
			return roleObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据模型ID获得用户列表
	 * 
	 * @param modelId
	 * @return UserObject[]:用户集合
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByModelId(String modelId) throws VciException {

		try {
			// Each user is converted in service order; there is no client-side sort for model
			// lookups.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByModelId(modelId);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据模型获得用户列表
	 * 
	 * @param model
	 * @return UserObject[]:用户集合
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByModel(String model) throws VciException {
		try {
			// Same conversion as fetchUserInfoByModelId, with the model value forwarded as it is.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByModel(model);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 获得所有用户
	 * @return UserObject:用户对象
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfo() throws VciException {
			try {
				// Returns every user the service sends, unsorted.
				UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfo();
				int length = userInfo.length;
				UserObject[] userObject = new UserObject[length];
				for (int i = 0; i < length; i++) {
					userObject[i] = changeUserInfoToUserObject(userInfo[i]);
				}
				return userObject;
			} catch (PLException e) {
				throw new VciException(e.code + "", e.messages);
			}
	}
	
	/**
	 * 获得三员之外的用户；
	 * @return UserObject:用户对象
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoWithOutSanYuan() throws VciException {
		try {
			// The exclusion is done by the service; the client only converts.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoWithOutSanYuan();
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据条件查询用户
	 * @param searchName 用户名称
	 * @param searchUserName 用户登录名称
	 * @param deptId 部门Id
	 * @param roleId 角色Id
	 * @param userName 要用来过滤的用户编号
	 * @param pageNo 页码
	 * @param pageSize 每页条数
	 * @return UserObject[]:按姓名排序的用户数组
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName,
			int pageNo, int pageSize) throws VciException {
		try {
			// pageNo and pageSize go to the service, which does the paging.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByCondition(searchName, 
					searchUserName, deptId, roleId, userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			//排序
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			return userList.toArray(new UserObject[0]);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 查询普通用户，不包含子管理员
	 * @param searchName
	 * @param searchUserName
	 * @param deptId
	 * @param roleId
	 * @param userName
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws VciException
	 */
	public UserObject[] fetchNormalUserInfoByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName,
			int pageNo, int pageSize) throws VciException {
		try {
			// Same conversion and per-page true-name sort as fetchUserInfoByCondition; only the
			// service query differs.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchNormalUserInfoByCondition(searchName, 
					searchUserName, deptId, roleId, userName, pageNo, pageSize);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			//排序
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			return userList.toArray(new UserObject[0]);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据用户名称，用户真实名称，部门，和角色名称查询用户
	 * @param searchName 用户名称
	 * @param searchUserName 用户登录名称
	 * @param deptId 部门Id
	 * @param roleId 角色Id
	 * @param userName 要用来过滤的用户编号
	 * @param pageNo 页码
	 * @param pageSize 每页条数
	 * @return UserObject[]:按姓名排序的用户数组
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId,
			String userName, int pageNo, int pageSize) throws VciException {
		try {
			// Same per-page sort by true name as the other condition queries.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByConditionUnited(searchName, 
					searchUserName, deptId, roleId, userName, pageNo, pageSize);			
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			// 排序
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			return userList.toArray(new UserObject[0]);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 根据条件获取用户总数
	 * 
	 * @param searchName
	 * @param searchUserName
	 * @param deptId
	 * @param roleId
	 * @param userName
	 * @return 满足条件的用户数
	 * @throws VciException
	 */
	public int getUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName)
			throws VciException {
		int total = 0;
		try {
			// Takes the same five filters as fetchUserInfoByCondition but no paging arguments, so
			// it can size the pages of that query. The long count is cast to int.
			total = (int) ClientSession.getFrameworkService().getUserTotalByCondition(searchName, searchUserName, deptId,roleId,userName);
		} catch (PLException e) {
			// As in getRoleTotalByUserName, the method falls back to 0 if the conversion helper
			// returns rather than throws.
			convertPLExceptionToVciException(e);
		}
		return total;
	}
	
	/**
	 * 根据用户名称，用户真实名称，部门，和角色名称查询普通用户
	 * @param searchName 用户名称
	 * @param searchUserName 用户登录名称
	 * @param deptId 部门Id
	 * @param roleId 角色Id
	 * @param userName 要用来过滤的用户编号
	 * @param pageNo 页码
	 * @param pageSize 每页条数
	 * @return UserObject[]:按姓名排序的用户数组
	 * @throws VciException
	 */
	public UserObject[] fetchNormalUserInfoByConditionUnited(String searchName, String searchUserName, String deptId, String roleId,
			String userName, int pageNo, int pageSize) throws VciException {
		try {
			// Sends the query to the service method fetchNoramlUserInfoByConditionUnited, spelled
			// that way, and then applies the same per-page sort.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchNoramlUserInfoByConditionUnited(searchName, 
					searchUserName, deptId, roleId, userName, pageNo, pageSize);			
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			// 排序
			List<UserObject> userList = Arrays.asList(userObject);
			Collections.sort(userList, new UserNameComparator());
			return userList.toArray(new UserObject[0]);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据条件获取普遍用户总数
	 * 
	 * @param searchName
	 * @param searchUserName
	 * @param deptId
	 * @param roleId
	 * @param userName
	 * @return 满足条件的用户数
	 * @throws VciException
	 */
	public int getNormalUserTotalByCondition(String searchName, String searchUserName, String deptId, String roleId, String userName)
			throws VciException {
		int total = 0;
		try {
			// Counts with the same filters as the normal-user queries; the fallback is 0 as in
			// getUserTotalByCondition.
			total = (int) ClientSession.getFrameworkService().getNormalUserTotalByCondition(searchName, searchUserName, deptId, roleId, userName);
		} catch (PLException e) {
			convertPLExceptionToVciException(e);
		}
		return total;
	}
	
	/**
	 * 通过用户类型获得用户
	 * @param type 用户类型
	 * @return userObject 用户对象列表
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByType(int type) throws VciException {
		try {
			// type is narrowed to short, as in fetchRoleInfoByType.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByType((short) type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);

			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据角色ID查询角色用户
	 * @param roleId
	 * @return
	 * @throws VciException
	 */
	public UserObject[] fetchUsersByRoleId(String roleId) throws VciException {
		try {
			// Users come back in service order with no sort.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUsersByRoleId(roleId);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++)
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据用户名获取待锁定的用户Obj
	 * @param userName
	 * @return
	 * @throws VciException
	 */
	public UserObject getUserObjToLock(String userName) throws VciException {
		// Delegates straight to fetchUserInfoByName; nothing specific to locking happens on the
		// client.
		return fetchUserInfoByName(userName);
	}
	
	/**
	 * 根据用户名获取用户Obj
	 * @param userName
	 * @return
	 * @throws VciException
	 */
	public UserObject fetchUserInfoByName(String userName) throws VciException {
		try {
			// Unlike getUserObjectByUserName, there is no empty-id check and no admin check here.
			// The placeholder UserObject is replaced at once by the converted record.
			UserInfo userInfo = ClientSession.getFrameworkService().fetchUserInfoByName(userName);
			UserObject userObject = new UserObject();
			userObject = changeUserInfoToUserObject(userInfo);
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据用户ID查询用户登录日志对象
	 * @param userId
	 * @return
	 * @throws VciException
	 */
	public UserLogonObject getUserLogonObj(String userId) throws VciException {				
		try {
			// If the reply has an empty pluserOid, the result is a UserLogonObject with no fields
			// set; see transferCorbaObjToUserLogonObj.
			UserLogonInfo info = ClientSession.getFrameworkService().fetchUserLogonObj(userId);
			return transferCorbaObjToUserLogonObj( info);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}		
	}

	/**
	 * 获得User-Role的一一对应关系，查询用户角色列表
	 * 
	 * @param roleId 角色ID
	 * @param type 用户类型
	 * @return 用户列表对象
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByRoleId(String roleId, int type) throws VciException {
		try {
			// type is narrowed to short before sending, as in fetchRoleInfoByType.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByRoleId(roleId, (short) type);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 根据部门ID和角色ID查询用户列表
	 * 
	 * @param deptIds 部门ID列表
	 * @param roleIds 角色ID列表
	 * @return 用户列表对象
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByDeptAndRole(String[] deptIds, String[] roleIds) throws VciException {
		try {
			// Both id arrays go to the service unchanged. getUsersByDetpAndRole calls this with
			// one department id and one role id, and either of them may be the empty string.
			UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByDeptAndRole(deptIds, roleIds);
			int length = userInfo.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfo[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 保存角色分配给组织用户
	 * @param roleId 角色ID
	 * @param userIds 用户ID列表
	 * @return "true":保存成功、"false":保存失败
	 * @throws VciException
	 */
	public boolean saveRight(String roleId, String[] userIds) throws VciException {
		try {
			// The boolean is the service's own success flag; the inherited userEntityInfo is sent
			// with the write.
			return ClientSession.getFrameworkService().saveRight(roleId, userIds, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 保存特权角色分配给组织用户
	 * @param roleId 角色ID
	 * @param userIds 用户ID列表
	 * @return "true":保存成功、"false":保存失败
	 * @throws VciException
	 */
	public boolean saveSpecialRole(String roleId, String[] userIds) throws VciException {
		try {
			// Same shape as saveRight, sent to the service's saveSpecialRole.
			return ClientSession.getFrameworkService().saveSpecialRole(roleId, userIds, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 保存部门数据
	 * @param deptId 部门ID
	 * @param userIds 用户ID列表
	 * @return "true":保存成功、"false":保存失败
	 * @throws VciException
	 */
	public boolean saveRighForDept(String deptId, String[] userIds) throws VciException {
		try {
			// Passes the department id, the user ids and the userEntityInfo to saveRighForDept
			// unchanged.
			return ClientSession.getFrameworkService().saveRighForDept(deptId, userIds, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 保存将角色列表赋予给用户，返回"true"代表赋权限成功，否则代表失败
	 * @param roleIds String[] 角色ID
	 * @param userIds String[] 用户ID
	 * @return boolean true:保存成功，false保存失败
	 * @throws VciException
	 */
	public boolean saveRights(String[] roleIds, String[] userIds) throws VciException {
		try {
			// All role ids and user ids go in one service call; the client does not loop over the
			// pairs.
			return ClientSession.getFrameworkService().saveRights(roleIds, userIds, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 将用户分配给部门
	 * @param userIds String[] 多个用户
	 * @param deptId String 用户所在的部门
	 * @return boolean true:保存成功，false保存失败
	 * @throws VciException
	 */
	public boolean saveUserDept(String[] userIds, String deptId) throws VciException {
		try {
			// The argument order differs from saveRighForDept: user ids come first, then the
			// department id.
			return ClientSession.getFrameworkService().saveUserDept(userIds, deptId, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 保存部门信息
	 * @param deptObject 部门信息
	 * @return 部门PUID
	 * @throws VciException
	 */
	public String saveDepartment(DeptObject deptObject) throws VciException {		
		try {
			// The object is converted first. Conversion replaces null strings with empty ones and
			// stamps updateTime with the current client time. The returned string is whatever id
			// the service reports.
			DeptInfo departmentInfo = changeDeptObjectToDepartmentInfo(deptObject);
			return ClientSession.getFrameworkService().saveDepartment(departmentInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 批量新增部门
	 * @param deptObjects
	 * @return
	 * @throws VciException
	 */
	public boolean batchsaveDepartment(DeptObject[] deptObjects) throws VciException {
		boolean rs = false;
		try {
			// depts keeps the length and order of deptObjects. A null array throws at the length
			// read before any service call.
			DeptInfo[] depts = new DeptInfo[deptObjects.length];
			for(int i=0;i<depts.length;i++){			
				depts[i] = changeDeptObjectToDepartmentInfo(deptObjects[i]);
			}
			// All departments are sent in one batch call, and its boolean is returned.
			rs = ClientSession.getFrameworkService().batchSaveDepart(depts, userEntityInfo);			
			return rs;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 批量保存角色
	 * @param roleObjects 角色
	 * @return boolean
	 * @throws PLException 
	 */
	public boolean batchSaveRoles(RoleObject[] roleObjects) throws PLException {
		try {
			// The roles are converted in order into an array of the same length, then sent in one
			// call.
			int len = roleObjects.length;
			RoleInfo[] roleInfos = new RoleInfo[len];
			for(int i=0; i<len; i++) {
				RoleObject obj = roleObjects[i];
				RoleInfo roleInfo = changeRoleObjectToRoleInfo(obj);
				roleInfos[i] = roleInfo;
			}
			return ClientSession.getFrameworkService().batchSaveRoles(roleInfos, userEntityInfo);
		} catch (PLException e) {
			// Unlike most methods here, failures stay as PLException. The caught exception is
			// rebuilt with its code turned into a string and the same messages, so callers must
			// handle PLException rather than VciException.
			throw new PLException(e.code + "", e.messages);
		}

	}
	
	/**
	 * 保存角色信息
	 * @param roleObject 角色
	 * @return 角色PUID
	 * @throws VciException
	 */
	public String saveRole(RoleObject roleObject) throws VciException {
		try {
			// Conversion keeps the role name as it is and replaces the other null strings with
			// empty ones before saving.
			RoleInfo roleInfo = changeRoleObjectToRoleInfo(roleObject);
			return ClientSession.getFrameworkService().saveRole(roleInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据角色ID查询用户
	 * 
	 * @param String
	 *            角色ID
	 * @return UserObject[] 用户列表
	 * @throws VciException
	 */
	public UserObject[] selectUserByRoleId(String id) throws VciException {
		try {
			// The reply is converted by the UserInfo[] overload of changeRoleInfoToRoleObject,
			// which returns UserObject entries.
			UserInfo[] user = ClientSession.getFrameworkService().selectUserByRoleId(id);
			return changeRoleInfoToRoleObject(user);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 通过角色ID查询用户
	 * @param id String 角色ID
	 * @return UserObject[] 用户列表
	 * @throws VciException
	 */
	public UserObject[] selectRole(String id) throws VciException {
		try {
			// Makes the same service call as selectUserByRoleId and returns the same result.
			UserInfo[] user = ClientSession.getFrameworkService().selectUserByRoleId(id);
			return changeRoleInfoToRoleObject(user);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * Chosen over the RoleInfo overload by parameter type. It turns each UserInfo into a
	 * UserObject through changeUserInfoToUserObject and keeps the order.
	 */
	private UserObject[] changeRoleInfoToRoleObject(UserInfo[] user) {
		int length = user.length;
		UserObject[] userObject = new UserObject[length];
		for (int i = 0; i < length; i++) {
			userObject[i] = changeUserInfoToUserObject(user[i]);
		}
		return userObject;
	}

	
	/**
	 * 新增保存用户
	 * @param userObject 用户信息
	 * @return 用户PUID
	 * @throws VciException
	 */
	public String saveUser(UserObject userObject) throws VciException {
		try {
			// Conversion replaces null strings with empty ones and isDeptLeader with "0" before
			// the save; the service's id for the new user is returned.
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			return ClientSession.getFrameworkService().saveUser(userInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 批量保存用户
	 * @param userObjects 用户信息
	 * @param deptAndUserRelation 用户的部门关系
	 * @return boolean true:保存成功，false:保存失败
	 * @throws PLException
	 */
	public boolean batchSaveUsers(UserObject[] userObjects, String[][] deptAndUserRelation) throws PLException {
		try {
			// Only the users are converted; deptAndUserRelation is passed through as it is.
			int len = userObjects.length;
			UserInfo[] userInfos = new UserInfo[len];
			for(int i=0; i<len; i++) {
				UserObject obj = userObjects[i];
				UserInfo userInfo = changeUserObjectToUserInfo(obj);
				userInfos[i] = userInfo;
			}			
			return ClientSession.getFrameworkService().batchSaveUsers(userInfos, deptAndUserRelation, userEntityInfo);
		} catch (PLException e) {
			// Rethrows as PLException with a string code, like batchSaveRoles, so this method does
			// not report VciException.
			throw new PLException(e.code + "", e.messages);
		}
	}

	/**
	 * 修改部门信息
	 * @param deptObject 部门信息
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean updateDepartment(DeptObject deptObject) throws VciException {
		try {
			// The converted record carries the current client time as updateTime, whatever the
			// object held.
			DeptInfo departmentInfo = changeDeptObjectToDepartmentInfo(deptObject);
			return ClientSession.getFrameworkService().updateDepartment(departmentInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 更新部门的父ID
	 * @param id 需要更改的部门的ID
	 * @param parentId 部门的父ID
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean updateDepartmentParentId(String id, String parentId) throws VciException {
		try {
			// Only the two ids and the acting user are sent; no department object is built.
			return ClientSession.getFrameworkService().updateDeptParentId(id, parentId, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 修改角色信息
	 * @param roleObject 角色信息
	 * @return boolean  true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean updateRole(RoleObject roleObject) throws VciException {
		try {
			// Unlike departments, a role update sends the object's own updateTime rather than the
			// current time.
			RoleInfo roleInfo = changeRoleObjectToRoleInfo(roleObject);
			return ClientSession.getFrameworkService().updateRole(roleInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 保存或更新用户
	 */
	public boolean saveOrUpdateUser(UserObject userObject) throws VciException {
		try {
			// The service decides between insert and update; the client converts and forwards.
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			return ClientSession.getFrameworkService().saveOrUpdateUser(userInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 修改用户信息
	 * @param userObject 用户信息
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean updateUser(UserObject userObject) throws VciException {
		try {
			// Uses the same conversion as saveUser, so an unset isDeptLeader is sent as "0".
			UserInfo userInfo = changeUserObjectToUserInfo(userObject);
			return ClientSession.getFrameworkService().updateUser(userInfo, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 删除部门信息
	 * @param id 部门的ID,可多个同时删除
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean deleteDepartment(String[] id) throws VciException {
		try {
			// All ids go in one call, and the service's single boolean covers the whole batch.
			return ClientSession.getFrameworkService().deleteDepartment(id, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 删除角色信息
	 * @param id 角色的ID多个可以同时删除
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean deleteRole(String[] id) throws VciException {
		try {
			// Several role ids can be removed in one call, and one boolean covers them all.
			return ClientSession.getFrameworkService().deleteRole(id, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 删除用户信息，多个用户可同时删除
	 * @param id 用户ID
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean deleteUser(String[] id) throws VciException {
		try {
			// The whole id array goes in one call.
			return ClientSession.getFrameworkService().deleteUser(id, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 停用或启用用户
	 * @param id 用户的PUID
	 * @param flag 停用标记
	 * @return boolean true:保存成功，false:保存失败
	 * @throws VciException
	 */
	public boolean stopUsers(String[] id, boolean flag) throws VciException {
		try {
			// flag is forwarded unchanged and applies to every id in the array in one call.
			return ClientSession.getFrameworkService().stopUsers(id, flag, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 查询密码策略
	 * @return PasswordStrategyObject[] 密码策略对象列表
	 * @throws VciException
	 */
	public PasswordStrategyObject[] fetchAllPasswordStrategy() throws VciException {
		try {
			// Each strategy is converted in service order; empty descriptions become null on the
			// client objects.
			PasswordStrategyInfo[] psdStgIndo = ClientSession.getFrameworkService().fetchAllPasswordStrategy();
			return changePasswordStrategyInfoToObjs(psdStgIndo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	/**
	 * 分页查询密码策略
	 * @return PasswordStrategyObject[] 密码策略对象列表
	 * @throws VciException
	 */
	public PasswordStrategyObject[] fetchAllPasswordStrategy(int pageNo, int pageSize) throws VciException {
		try {
			// The paged service query is fetchAllPasswordStrategyByPage; the result is converted
			// like the unpaged version.
			PasswordStrategyInfo[] psdStgIndo = ClientSession.getFrameworkService().fetchAllPasswordStrategyByPage(pageNo, pageSize);
			return changePasswordStrategyInfoToObjs(psdStgIndo);
		} catch (PLException e) {
			// If convertPLExceptionToVciException returns instead of throwing, the caller gets
			// null rather than an empty array.
			convertPLExceptionToVciException(e);
			return null;
		}
	}
	/**
	 * 获取密码策略总数
	 * @return
	 * @throws VciException
	 */
	public int getPasswordStrategyTotal( )
			throws VciException {
		int total = 0;
		try {
			// The long total is cast to int, with 0 as the fallback after a handled failure.
			total = (int)ClientSession.getFrameworkService().getPasswordStrategyTotal();
		} catch (PLException e) {
			convertPLExceptionToVciException(e);
		}
		return total;
	}


	/**
	 * 保存密码策略
	 * @param obj 密码策略对象
	 * @return 保存结果
	 * @throws VciException
	 */
	public boolean savePasswordStrategy(PasswordStrategyObject obj) throws VciException {
		try {
			// The fresh PasswordStrategyInfo is replaced by the converted one. Conversion turns a
			// null description or audit string into an empty string.
			PasswordStrategyInfo info = new PasswordStrategyInfo();
			info = changePasswordStrategyObjToInfo(obj);
			return ClientSession.getFrameworkService().savePasswordStrategy(info, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	public boolean editPasswordStrategy(PasswordStrategyObject obj) throws VciException {
		try {
			// Converts the same way as savePasswordStrategy and sends the record to the service's
			// editPasswordStrategy.
			PasswordStrategyInfo info = new PasswordStrategyInfo();
			info = changePasswordStrategyObjToInfo(obj);
			return ClientSession.getFrameworkService().editPasswordStrategy(info, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 删除密码策略
	 * @param ids : 需要删除密码策略的Ids
	 * @return 删除结果
	 * @throws VciException
	 */
	public boolean deletePasswordStrategy(String[] ids) throws VciException {
		try {
			// All ids go in one call along with the acting user.
			return ClientSession.getFrameworkService().deletePasswordStrategy(ids, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 获取密码策略被引用的次数
	 * @param id
	 * @return
	 * @throws VciException
	 */
	public int checkPasswordStrategyIsquotedCount(String id) throws VciException {
		try {
			// The long count is narrowed to int.
			return (int) ClientSession.getFrameworkService().checkPasswordStrategyIsquotedCount(id);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 根据用户查询密码策略
	 * @param userId : 用户Id
	 * @return
	 * @throws VciException
	 */
	public PasswordStrategyObject fetchPasswordStrategyByUserId(String userId) throws VciException {
		try {			
			// The reply is converted directly, with no not-found check, so an empty description
			// becomes null on the result.
			return changePasswordStrategyInfoToObj(ClientSession.getFrameworkService().fetchPasswordStrategyByUserId(userId));
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 保存指定用户的密码策略
	 * @param userIds
	 * @param passwordStrategId
	 * @return
	 * @throws VciException
	 */
	public boolean saveUserPasswordStrateg(String[] userIds, String passwordStrategId) throws VciException {
		try {
			// Assigns the single strategy id to every user id in one service call.
			return ClientSession.getFrameworkService().saveUserPasswordStrateg(userIds, passwordStrategId, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 验证输入的密码的有效性
	 * @param userId : 用户Id
	 * @param password : 密码
	 * @return 验证结果
	 * @throws VciException
	 */
	public String checkPasswordStrategyByUserId(String userId, String password) throws VciException {
		try {
			// The service's verdict string is returned as it is; the client does not interpret it.
			return ClientSession.getFrameworkService().checkPasswordStrategyByUserId(userId, password, userEntityInfo);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	/**
	 * 更新登录信息
	 * 
	 * @param userId
	 * @param flag
	 *            : 是否登录成功
	 * @throws VciException
	 */
	public void updateLogonInfo(String userId, boolean flag) throws VciException {
		try {
			// Forwards whether the logon succeeded, together with the user id; the service call
			// returns nothing.
			ClientSession.getFrameworkService().updateLogonInfo(userId, flag);
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}

	public UserObject getUserObjectByUserName(String userName) throws VciException {        
        
		UserObject userObj = null;
		try {
            // A record with an empty id counts as unknown and gives null, and no admin check is
            // made in that case.
            UserInfo info = ClientSession.getFrameworkService().getUserObjectByUserName(userName);
            if (!"".equals(info.id)) {
				userObj = changeUserInfoToUserObject(info);
            }
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
		// The admin check runs after the try block. So the VciException with code 120414 reaches
		// the caller directly instead of passing through the PLException mapping, and a null
		// result is never refused.
		if (userObj != null) {
            if (!checkAdminLogin(userObj)) {
            	throw new VciException("120414");    //不是管理员登录
            }
		}
		return userObj;
	}
	
	/**
	 * 创建InvocationInfo数据
	 * <li>forBS：是否是B/S客户端
	 * @return 返回创建的InvocationInfo
	 * @throws VciException
	 * @throws PLException
	 */
	public InvocationInfo createInvocationInfo(UserInfo user, boolean forBS) throws VciException, PLException {
	    //获取用户部门
	    DeptObject groupInfo = new RightManagementClientDelegate().fetchDeptByUserId(user.id);
	    //创建vcii
        InvocationInfo vcii = null;
	    // B/S clients start from a new InvocationInfo; desktop clients start from
	    // ClientSessionUtility.initInvocationInfo. In both cases extAttribs is replaced wholesale
	    // further down, so the empty map set here does not survive.
	    if (forBS) {
	        vcii = new InvocationInfo();
	        vcii.extAttribs = new HashMap<>();
	    }
	    else {
            vcii = ClientSessionUtility.initInvocationInfo();
	    }
        // Department number and name default to empty strings when there is no department. That
        // covers fetchDeptByUserId reporting null for a record whose id is empty.
        String groupNum = "";
        String groupName = "";
        if (groupInfo != null) {
            groupNum = groupInfo.getNum();
            groupName = groupInfo.getName();
        }

        // The lowest IP security enum value becomes the machine level; both switches are read from
        // the service as booleans.
        String ipDefSrcet = getIPSecurityEnumMinValue(); // 取枚举值的最小值
        boolean ipSecSwitch = ClientSession.getFrameworkService().ipSecuritySwitch(); // 取IP安全开关
        boolean userSecSwitch = ClientSession.getFrameworkService().userSecuritySwith(); // 取用户安全开关

        // Each switch is stored as the string on or off because the attribute map holds only
        // strings; secretGrade is turned into text by string concatenation.
        String ipSecSwitchVal = ipSecSwitch ? "on" : "off";
        String userSecSwitchVal = userSecSwitch ? "on" : "off";
        Map<String, String> mapExtAttrs = new HashMap<>();
        mapExtAttrs.put("CURRENTUSER.ID", user.id);
        mapExtAttrs.put("CURRENTUSER.NAME", user.userName);
        mapExtAttrs.put("CURRENTUSER.SECRETGRADE", user.secretGrade+"");
        mapExtAttrs.put("CURRENTUSER.EMAIL", user.email);
        mapExtAttrs.put("CURRENTUSER.GROUPNUM", groupNum);
        mapExtAttrs.put("CURRENTUSER.GROUPNAME", groupName);
        mapExtAttrs.put("CURRENTMACHINE.SECRET", ipDefSrcet);
        mapExtAttrs.put("IPSECRETSWITCH", ipSecSwitchVal);
        mapExtAttrs.put("USERSECRETSWITCH", userSecSwitchVal);
        // Both timestamps come from separate System.currentTimeMillis calls, so they can differ by
        // a millisecond. Each is written as epoch milliseconds in decimal text.
        mapExtAttrs.put("CURRENTTIME", String.valueOf(System.currentTimeMillis()));
        mapExtAttrs.put("LASTREQUEST.TS", String.valueOf(System.currentTimeMillis()));
        // The assignment drops every attribute the starting InvocationInfo had, including any set
        // by initInvocationInfo on the desktop path.
        vcii.extAttribs = mapExtAttrs;
        
        return vcii;
	}

	public void initContextInfo(String token, UserInfo user, MachineInfo machine, boolean forBS) throws VciException {
		// A null machine is filled in from this JVM, so a B/S caller may pass null.
		if (machine == null) {
			machine = getMachineInfo();
		}
		try {
			// The session is stored first, then the invocation info is built and registered under
			// the same token; logoff later reads this session's token.
			ClientSessionInfo session = new ClientSessionInfo(token, user, machine);
			ClientSessionUtility.setCurSession(session);
			
            InvocationInfo vcii = createInvocationInfo(user, forBS);
            // Registration is keyed by the login token, which links the attributes built above to
            // this session.
            ClientSessionUtility.registerInvocation(token, vcii);
            
            //将主界面frame绑定到ClientContextVariable
            ClientContextVariable.setFrame(LogonApplication.frame);
		} catch (PLException e) {
			// After a PLException the stack trace is printed and the exception is mapped to
			// VciException. The session stored above stays in place.
			e.printStackTrace();
			throw new VciException(e.code + "", e.messages);
		} catch (VciException e) {
			// A VciException from createInvocationInfo is printed and rethrown unchanged.
			e.printStackTrace();
			throw e;
		}
		
	}

    /**
     * 检查用户是否允许登录
     * 
     * @param user
     *            用户对象
     */
    private boolean checkAdminLogin(UserObject user) {
        try {
        	// The logon.Admin setting is read through a new SystemCfgClientDelegate built with
        	// empty entity values. Only a value equal to true, ignoring case, turns the
        	// restriction on; a missing or other value lets every user type in.
        	boolean bAdminLogon = "true".equalsIgnoreCase(
        			new SystemCfgClientDelegate(new UserEntityObject("", "")).getConfigValue("logon.Admin"));
            if (!bAdminLogon) {
                return true;
            }
            else {
                // With the restriction on, user types 2 and above are refused: type 1 returns
                // true, and types 2 or 3 return false.
                if (user.getUserType() >= 2) {// 用户类型大于等于2时不允许登录
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // If reading the setting fails, the restriction is applied anyway, so the result
            // matches the switched-on case.
            return user.getUserType() < 2;
        }
    }
    
    private String getIPSecurityEnumMinValue() {
        try {
            //ipsecurityenum为IP密级所使用的枚举名称
            EnumType enumType = ServiceProvider.getOMDService().getEnumService().getEnumTypeByName("ipsecurityenum");
            List<EnumItem> childs = new LinkedList<>();
            // A missing enum, or one with no items, falls back to the fixed string 10, the same
            // value returned after a PLException.
            if ((enumType == null) || (enumType.items.length == 0)) {
                return "10";
            }
            // The items are copied into a list so they can be sorted without touching
            // enumType.items.
            for (EnumItem child : enumType.items) {
                childs.add(child);
            }
            // 用value从小到大排序
            Collections.sort(childs, new Comparator<EnumItem>() {
                @Override
                public int compare(EnumItem o1, EnumItem o2) {
                    // Values are compared as integers, not as text, so 9 sorts before 10. A
                    // non-numeric value throws NumberFormatException, which the PLException catch
                    // does not cover.
                    return (Integer.valueOf(o1.value)).compareTo(Integer.valueOf(o2.value));
                }

            });
            // After the ascending sort the first item holds the minimum. Example: 30, 10, 20 sort
            // to 10, 20, 30, so 10 is returned.
            return childs.get(0).value;
        }
        catch (PLException e) {
            e.printStackTrace();
        }
        return "10";
    }

    private String getIpSecret(String ip, String ipDefSrcet) {
        // A null or empty ip skips the service call and returns the given default.
        if ((ip == null) || ip.equals("")) {
            return ipDefSrcet;
        }
        else {
            try {
                int srcet = (int) ClientSession.getFrameworkService().getMachineSecret(ip);
                // A service answer of 0 also means the default is used. Any other level is
                // formatted as plain decimal, so 3 becomes the string 3.
                if (srcet == 0) {
                    return ipDefSrcet;
                }
                else {
                    return String.format("%d", srcet);
                }
            }
            catch (Exception e) {
                // Any exception, not only PLException, falls back to the default.
                e.printStackTrace();
                return ipDefSrcet;
            }
        }
    }
    
    //B/S客户端登录验证并初始化上下文
    public UserObject checkLoginForBS(String userName, String password, MachineInfo machine) throws VciException {
        // Differs from checkLogin in several ways: the caller supplies the machine, the user is
        // loaded with fetchUserInfoByName, LogonApplication.userEntityObject is left alone, and
        // the context is built for a B/S client.
        UserObject userObj = null;
        try {
            LoginResult result = ClientSession.getFrameworkService().checkLogin(userName, password, machine);
            if(!StringUtils.isBlank(result.token)) {
                UserInfo user = ClientSession.getFrameworkService().fetchUserInfoByName(userName);
                initContextInfo(result.token, user, machine, true);
                userObj = changeUserInfoToUserObject(user);
            }
            // A rejected login returns null rather than the LoginResult, so B/S callers only learn
            // about success through a non-null user.
            return userObj;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }          
    }
    
    /**
     * 解锁选中用户
     * @param ids 用户ID
     * @throws VciException
     */
    public void deblock(String[] ids) throws VciException {
        try {
            // All selected ids are unlocked in one call with the acting user.
            ClientSession.getFrameworkService().deblock(ids, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 获取系统时间
     * @return long  返回系统时间
     * @throws VciException
     */
    public long getSystemTime() throws VciException {
        try {
            // The time comes from the service, not from the local clock.
            return ClientSession.getFrameworkService().getSystemTime();
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    public void savelog(String content) throws VciException {
        try {
            // Writes a login log entry with the success flag set to true; savelogFail writes the
            // same kind of entry with false.
            ServiceProvider.getLogService().saveLoginLog(true, content, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 写日志，可指定写入日志的类型
     * 
     * @param result
     *            日志结果
     * @param content
     *            日志内容
     * @param type
     *            日志类型：登录、安全...
     * @param logTypeIntVal
     *            LogType的整数值
     * @param dataObjOid
     *            操作对象的oid
     * @throws VciException
     */
    public void saveLogV2(String result, String content, String type, int logTypeIntVal, String dataObjOid) throws VciException {
        try {
            // The integer is turned into a LogType with LogType.valueOf before the call; the other
            // arguments are forwarded unchanged.
            ServiceProvider.getLogService().saveLog(result, content, type, LogType.valueOf(logTypeIntVal), dataObjOid, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    
    //记录锁定日志
    public void blocklog(String userId) throws VciException {
        try {
            // Records the lock for the given user id together with the acting user.
            ServiceProvider.getLogService().saveLockLog(userId, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }

    public void savelogFail(String message) throws VciException {
        try {
            // Same log call as savelog, with false as the result flag.
            ServiceProvider.getLogService().saveLoginLog(false, message, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
	
    /* ******************************组合策略操作方法****************************************/
    /**
     * 分页查询组合策略
     * @return
     * @throws VciException
     */
    public CombinationObject[] fetchCombinationsToPage(int pageIndex, int pageSize) throws VciException {
        try {
            // The service does the paging with pageIndex and pageSize; the page is converted in
            // order with no sort.
            CombinationInfo[] info = ClientSession.getFrameworkService().fetchCombinationsToPage(pageIndex, pageSize);
            int length = info.length;
            CombinationObject[] combinationObject = new CombinationObject[length];
            for (int i = 0; i < length; i++)
                combinationObject[i] = changeCombinationInfoToObject(info[i]);
            return combinationObject;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 返回组合策略对象数组
     * @return 组合策略对象数组
     * @throws VciException
     */
    public CombinationObject[] fetchAllCombinations() throws VciException {
        try {
            // Each combination is converted in service order; its values are loaded separately
            // through fetchCombinationValuesByParentId.
            CombinationInfo[] info = ClientSession.getFrameworkService().fetchAllCombinations();
            int length = info.length;
            CombinationObject[] combinationObject = new CombinationObject[length];
            for (int i = 0; i < length; i++)
                combinationObject[i] = changeCombinationInfoToObject(info[i]);
            return combinationObject;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 保存新增的组合策略
     * @param obj 组合策略对象
     * @return 保存结果
     * @throws VciException
     */
    public String saveCombination(CombinationObject obj) throws VciException {
        try {
            // Conversion keeps name as it is and replaces the other null strings with empty ones;
            // the service's reply string is returned.
            CombinationInfo info = changeCombinationObjectToInfo(obj);
            return ClientSession.getFrameworkService().saveCombination(info, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }        
    }
    
    /**
     * 更新修改组合策略
     * @param obj
     * @return 更新结果
     * @throws VciException
     */
    public boolean updateCombination(CombinationObject obj) throws VciException {
        try {
            // Uses the same conversion as saveCombination, so both timestamps are sent exactly as
            // the object holds them.
            CombinationInfo info = changeCombinationObjectToInfo(obj);
            return ClientSession.getFrameworkService().updateCombination(info, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }        
    }
    
    /**
     * 删除组合策略
     * @param id
     * @return
     * @throws VciException
     */
    public boolean deleteCombination(String[] id) throws VciException {
        try {
            // One call removes all the listed combinations.
            return ClientSession.getFrameworkService().deleteCombination(id, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 根据父星或策略Id获取组合值
     * @param parentId
     * @return
     * @throws VciException
     */
    public CombinationValueObject[] fetchCombinationValuesByParentId(String parentId) throws VciException {
        try {
            // Values keep service order; each carries its own id, parent id and value.
            CombinationValueInfo[] info = ClientSession.getFrameworkService().fetchCombinationValuesByParentId(parentId);
            int length = info.length;
            CombinationValueObject[] combValObject = new CombinationValueObject[length];
            for (int i = 0; i < length; i++) {
                combValObject[i] = changeCombinationValueInfoToObject(info[i]);
            }
            return combValObject;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 保存组合值
     * @param valueObj 组合值对象数组
     * @return
     * @throws VciException
     */
    public String saveCombinationValue(CombinationValueObject[] valueObj) throws VciException {
        try {
            // All values are converted first and sent in a single call; the returned string is the
            // service's reply.
            int length = valueObj.length;
            CombinationValueInfo[] infos = new CombinationValueInfo[length];
            for(int i=0;i<length;i++){
                infos[i] = changeCombinationValueObjectToInfo(valueObj[i]);
            }
            return ClientSession.getFrameworkService().saveCombinationValue(infos, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 更新组合值
     * @param valueObj
     * @return
     * @throws VciException
     */
    public boolean updateCombinationValue(CombinationValueObject valueObj) throws VciException {
        try {
            // A single value is converted with null strings replaced by empty ones.
            CombinationValueInfo info = changeCombinationValueObjectToInfo(valueObj);
            return ClientSession.getFrameworkService().updateCombinationValue(info, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 根据组合值Id删除单个或多个组合值
     * @param puids
     * @return
     * @throws VciException
     */
    public boolean deletCombinationValues(String[] puids) throws VciException {
        try {
            // Calls the service method deletCombinationValues, spelled that way, with all the ids
            // at once.
            return ClientSession.getFrameworkService().deletCombinationValues(puids, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 根据密码策略获取组合策略
     * @param pstId
     * @return
     * @throws VciException
     */
    public CombinationObject[] fetchCombinationsByPstId(String pstId) throws VciException {
        try {
            // Combinations linked to the given strategy id are converted in service order.
            CombinationInfo[] info = ClientSession.getFrameworkService().fetchCombinationsByPstId(pstId);
            int length = info.length;
            CombinationObject[] combinationObject = new CombinationObject[length];
            for (int i = 0; i < length; i++) {
                combinationObject[i] = changeCombinationInfoToObject(info[i]);
            }
            return combinationObject;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 判断组合策略是否已被“密码策略”引用
     * @param combinationd
     * @return
     * @throws VciException
     */
    public int checkCombinationIsquotedCount(String combinationd) throws VciException {
        try {
            // The long count is narrowed to int.
            return (int) ClientSession.getFrameworkService().checkCombinationIsquotedCount(combinationd);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 根据部门名称、角色获取用户列表（未做范围过滤）
     * @param deptRole
     * @return
     * @throws VciException
     */
    public String[] getUsersByDetpAndRole(String deptRole) throws VciException {
    	
    	String[] userNames = null;
    	// Empty input returns null at once. A null input is not caught here and fails at the first
    	// indexOf call.
    	if("".equals(deptRole)) {
    		return userNames;
    	}
    	//取部门名称
    	String deptNames = deptRole.substring(deptRole.indexOf("'")+1, deptRole.indexOf("&")-1);
    	//取角色名称
    	String roleName = deptRole.substring(deptRole.lastIndexOf("=")+2, deptRole.length()-1);
    	
    	// The department path is the text between the first quote and the character before the
    	// ampersand. The role name runs from two characters past the last equals sign up to the
    	// final character. For dept='A.B'&role='R' that gives A.B and R, and the path splits on
    	// dots into A and B. Input without an ampersand makes the end index negative, so substring
    	// throws StringIndexOutOfBoundsException.
    	String[] depts = deptNames.split("\\.");
    	String deptId = "";
    	DeptObject toopObj = null;
    	DeptObject deptObj = null;
    	for (int i = 0; i < depts.length; i++) {
    		// The first segment is looked up under the empty parent id as a top-level department.
    		// When the path has only one segment, that result is also the final department.
    		if(i == 0) {
    			toopObj = fetchDeptByParentIdAndName("",depts[i]);
    			if(depts.length == 1)
    				deptObj = toopObj;
    		}
    		else if(i == 1) {
    			// A missing top department ends the walk and returns null without querying users.
    			if(toopObj == null)
    				return userNames;
    			// The second segment is looked up under the top department. For A.B this finds B
    			// under A.
    			deptObj = fetchDeptByParentIdAndName(toopObj.getId(), depts[i]);
    		}
    		else {
    			if(deptObj == null)
    				return userNames;
    			// Each later segment is looked up under the previous result, and a missing
    			// ancestor again returns null.
    			deptObj = fetchDeptByParentIdAndName(deptObj.getId(), depts[i]);
    		}
    		// Only the last segment sets deptId. A missing department, or one with an empty id,
    		// leaves deptId empty, and that empty id is still sent to the user query.
    		if(i == depts.length-1){
    			if(deptObj != null && !"".equals(deptObj.getId()))
    				deptId = deptObj.getId();
    			else
    				deptId = "";
    		}
    	}
    	String roleId = "";
    	// An unknown role leaves roleId empty; fetchRoleByName does no not-found check itself.
    	RoleObject roleObj = fetchRoleByName(roleName);
    	if(roleObj != null && !"".equals(roleObj.getId()))
    		roleId = roleObj.getId();
    	
    	UserObject[] userObjs = fetchUserInfoByDeptAndRole(new String[] { deptId }, new String[] { roleId });
    	// A null or empty user list returns null rather than an empty array; otherwise the login
    	// names are collected in service order.
    	if (userObjs != null && userObjs.length >0){
    		userNames = new String[userObjs.length];
    		for (int i = 0; i < userObjs.length; i++){
    			userNames[i] = userObjs[i].getUserName();
    		}
    		return userNames;
    	}
    	return userNames;
    }
    
    
    private DeptObject fetchDeptByParentIdAndName(String parentId, String deptName) throws VciException {
		DeptObject deptObj = null;
		try {
			// Returns null only when the service returns null. getUsersByDetpAndRole passes the
			// empty parent id to look up top-level departments.
			DeptInfo departmentInfo = ClientSession.getFrameworkService().fetchDeptByParentIdAndName(parentId,deptName);
			if (departmentInfo != null)
				deptObj = changeDepartmentInfoToDeptObject(departmentInfo);
			return deptObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
    }

    /***********************************Info与Object的转换方法****************************************************/
    
    public DeptInfo changeDeptObjectToDepartmentInfo(DeptObject deptObject) {
        // Every string field gets an empty string in place of null before it goes to the service.
        DeptInfo departmentInfo = new DeptInfo();
        departmentInfo.id = deptObject.getId() == null ? "" : deptObject.getId();
        departmentInfo.name = deptObject.getName() == null ? "" : deptObject.getName();
        departmentInfo.num = deptObject.getNum() == null ? "" : deptObject.getNum();
        departmentInfo.code = deptObject.getCode() == null ? "" : deptObject.getCode();
        departmentInfo.specialties = deptObject.getSpecialties() == null ? "" : deptObject.getSpecialties();
        // The expression yields the object's own status in every case, 0 included.
        departmentInfo.status = deptObject.getStatus() == 0 ? (short) 0 : deptObject.getStatus();
        departmentInfo.description = deptObject.getDescription() == null ? "" : deptObject.getDescription();
        departmentInfo.parentId = deptObject.getParentId() == null ? "" : deptObject.getParentId();
        departmentInfo.createUser = deptObject.getCreateUser() == null ? "" : deptObject.getCreateUser();
        // createTime is copied from the object, while updateTime is always set to the current
        // client time in milliseconds.
        departmentInfo.createTime = deptObject.getCreateTime();
        departmentInfo.updateTime = System.currentTimeMillis();
        departmentInfo.updateUser = deptObject.getUpdateUser() == null ? "" : deptObject.getUpdateUser();
        departmentInfo.grantor = deptObject.getGrantor() == null ? "" : deptObject.getGrantor();
        return departmentInfo;
    }
    
    
    public DeptObject[] changeDepartmentInfoToDeptObjects(DeptInfo[] departmentInfos){
    	// Converts element by element in order, and a null array throws at the length read. Most
    	// callers check for null first; fetchDeptByUserNames and gridDeptDataGrids do not.
    	int length = departmentInfos.length;
    	
    	DeptObject[] deptObjects = new DeptObject[length];
    	for(int i = 0; i < length; i++){
    		deptObjects[i] = changeDepartmentInfoToDeptObject(departmentInfos[i]);
    	}
    	
    	return deptObjects;
    }
    
    public DeptObject changeDepartmentInfoToDeptObject(DeptInfo departmentInfo) {
 
    	// Fields are copied as they are, with no null-to-empty substitution in this direction, so
    	// blanks from the service stay empty strings.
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
    
    public RoleInfo changeRoleObjectToRoleInfo(RoleObject role) {
        // Null strings become empty, except name, which is copied as it is. type and both
        // timestamps are copied unchanged, so unlike departments the object's own updateTime is
        // sent.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.id = role.getId() == null ? "" : role.getId();
        roleInfo.name = role.getName();
        roleInfo.description = role.getDescription() == null ? "" : role.getDescription();
        roleInfo.type = role.getType();
        roleInfo.createTime = role.getCreateTime();
        roleInfo.createUser = role.getCreateUser() == null ? "" : role.getCreateUser();
        roleInfo.updateTime = role.getUpdateTime();
        roleInfo.updateUser = role.getUpdateUser() == null ? "" : role.getUpdateUser();
        roleInfo.grantor = role.getGrantor() == null ? "" : role.getGrantor();
        return roleInfo;
    }
    
    public RoleObject changeRoleInfoToRoleObject(RoleInfo roleInfo) {
        // This is the reverse of changeRoleObjectToRoleInfo, with every field copied directly.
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
    
    public CombinationObject changeCombinationInfoToObject(CombinationInfo info) {
        // Copies only identity, text and audit fields; combination values are fetched separately.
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
    
    public CombinationValueObject changeCombinationValueInfoToObject(CombinationValueInfo info) {
        // Copies the three fields directly, with no substitution.
        CombinationValueObject obj = new CombinationValueObject();
        obj.setId(info.id);
        obj.setParentId(info.parentId);
        obj.setValue(info.value);
        return obj;
    }
    
 public CombinationInfo changeCombinationObjectToInfo(CombinationObject obj) {
        // As with roles, name has no empty-string substitute, the other strings fall back to
        // empty, and timestamps pass through.
        CombinationInfo info = new CombinationInfo();
        info.id = obj.getId() == null ? "" : obj.getId();
        info.name = obj.getName();
        info.description = obj.getDescription() == null ? "" : obj.getDescription();
        info.createTime = obj.getCreateTime();
        info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
        info.updateTime = obj.getUpdateTime();
        info.updateUser = obj.getUpdateUser()==null?"":obj.getUpdateUser();
        info.grantor = obj.getGrantor() == null ? "" : obj.getGrantor();
        return info;
    }
    
    public CombinationValueInfo changeCombinationValueObjectToInfo(CombinationValueObject obj) {
        CombinationValueInfo info = new CombinationValueInfo();
        // All three strings are guarded, so a value object never sends null text.
        info.id = obj.getId() == null ? "" : obj.getId();
        info.parentId = obj.getParentId() == null ? "" : obj.getParentId();
        info.value = obj.getValue() == null ? "" : obj.getValue();
        return info;
    }
    
    public UserObject changeUserInfoToUserObject(UserInfo userInfo) {
        
        // Every field is copied directly, pwd included, with no blank-to-null conversion.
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
    
    public UserInfo changeUserObjectToUserInfo(UserObject user) {
        UserInfo userInfo = new UserInfo();

        // Null strings become empty; numeric fields and timestamps are copied unchanged.
        userInfo.id = user.getId() == null ? "" : user.getId();
        userInfo.userName = user.getUserName() == null ? "" : user.getUserName();        
        userInfo.pwd = user.getPwd() == null ? "" : user.getPwd();        
        userInfo.trueName = user.getTrueName() == null ? "" : user.getTrueName();
        userInfo.specialties = user.getSpecialties() == null ? "" : user.getSpecialties();
        userInfo.email = user.getEmail() == null ? "" : user.getEmail();
        userInfo.desc = user.getDesc() == null ? "" : user.getDesc();
        userInfo.userType = user.getUserType();
        userInfo.status = user.getStatus();
        userInfo.createTime = user.getCreateTime();
        userInfo.createUser = user.getCreateUser() == null ? "" : user.getCreateUser();
        userInfo.updateTime = user.getUpdateTime();
        userInfo.updateUser = user.getUpdateUser() == null ? "" : user.getUpdateUser();
        userInfo.pwdUpdateTime = user.getPwdUpdateTime();
        userInfo.grantor = user.getGrantor() == null ? "" : user.getGrantor();
        userInfo.secretGrade = user.getSecretGrade();
        // isDeptLeader defaults to the string 0 rather than to empty when it is null.
        userInfo.isDeptLeader = user.getIsDeptLeader() == null ? "0" : user.getIsDeptLeader();
        
        return userInfo;
    }
 
    public PasswordStrategyObject[] changePasswordStrategyInfoToObjs(PasswordStrategyInfo[] pwdStgInfos) {
		// The result has one entry per record, in the same order.
		PasswordStrategyObject[] objs = new PasswordStrategyObject[pwdStgInfos.length];
    	for (int i = 0; i < pwdStgInfos.length; i++) {
			objs[i] = changePasswordStrategyInfoToObj(pwdStgInfos[i]);
		}
		return objs;
	}
	
    public PasswordStrategyObject changePasswordStrategyInfoToObj(PasswordStrategyInfo info) {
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
        // An empty description becomes null on the client, and changePasswordStrategyObjToInfo
        // turns null back into an empty string. So a blank description comes back as empty after a
        // round trip, and a null grantor becomes empty.
        obj.setDesc("".equals(info.desc) ? null : info.desc);
        obj.setCreateTime(info.createTime);
        obj.setCreateUser(info.createUser);
        obj.setUpdateTime(info.updateTime);
        obj.setUpdateUser(info.updateUser);
        obj.setGrantor(info.grantor == null ? "" : info.grantor);
        return obj;
	}
    
    private PasswordStrategyInfo changePasswordStrategyObjToInfo(PasswordStrategyObject obj){
    	PasswordStrategyInfo info = new PasswordStrategyInfo();
    	// id and name go across without a null substitute; description and the audit strings fall
    	// back to empty.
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
    	info.desc = obj.getDesc() == null ? "" : obj.getDesc();
    	info.createTime = obj.getCreateTime();
    	info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
    	info.updateTime = obj.getUpdateTime();
    	info.updateUser = obj.getUpdateUser() == null ? "" : obj.getUpdateUser();
    	info.grantor = obj.getGrantor() == null ? "" : obj.getGrantor();
    	return info;
    }

    /**
     * 转换UserLogonInfo为UserLogonObject
     * @param info
     * @return
     */
    private UserLogonObject transferCorbaObjToUserLogonObj(UserLogonInfo info) {
        UserLogonObject obj = new UserLogonObject();
        // The fields are copied only when pluserOid is non-empty; otherwise the caller gets an
        // object holding only its default values.
        if (!StringUtils.isEmpty(info.pluserOid)) {
            obj.setPluserOid(info.pluserOid);
            obj.setPlWrongNum(info.plWrongNum);
            obj.setPlLogonTime(info.plLogonTime);
        }       
        return obj;
    }
    
    /**
     * 根据文档获得用户的信息
     * @param pvolumeId 文档PUID
     * @param type 
     * @return 用户列表
     * @throws VciException
     */
    public UserObject[] fetchUserInfoByPvolumeId(String pvolumeId, short type) throws VciException {
        try {
            // type is already a short and is passed straight through; the users are converted in
            // service order.
            UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByPvolumeId(pvolumeId, type);
            int length = userInfo.length;
            UserObject[] userObject = new UserObject[length];
            for (int i = 0; i < length; i++) {
                userObject[i] = changeUserInfoToUserObject(userInfo[i]);
            }
            return userObject;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    /**
     * 保存文档与用户之间的关系
     * @param pvolumId 文档PUID
     * @param userIds 用户PUIDs
     * @return
     * @throws VciException
     */
    public boolean savePvolume(String pvolumId, String[] userIds) throws VciException {
        try {
            // Calls the service method savePvolumeUser with the document id, all user ids and the
            // acting user.
            return ClientSession.getFrameworkService().savePvolumeUser(pvolumId, userIds, userEntityInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
	
	///用于角色排序
	static class NameComparator implements Comparator<Object> {
	    /**
	     * Collator.getInstance uses the JVM default locale, so the order of role names depends on
	     * that locale. The casts mean this comparator only accepts RoleObject values.
	     */
	    private final Collator collator = Collator.getInstance();   
	    
	    public int compare(Object arg0, Object arg1) {   
	    	RoleObject ro1 = (RoleObject)arg0;   
	    	RoleObject ro2 = (RoleObject)arg1;   
	        return collator.compare(ro1.getName(), ro2.getName());   
	    }
	}
	
	///用于用户排序
	static class UserNameComparator implements Comparator<Object> {
	    /**
	     * Orders users by true name, not login name, using the default-locale Collator. The casts
	     * limit it to UserObject values.
	     */
	    private final Collator collator = Collator.getInstance();   
	    
	    public int compare(Object arg0, Object arg1) {   
	    	UserObject uo1 = (UserObject)arg0;   
	    	UserObject uo2 = (UserObject)arg1;   
	        return collator.compare(uo1.getTrueName(), uo2.getTrueName());   
	    }
	}

	/**
     * 记录通用日志
     * 
     * @param result
     *            日志结果
     * @param content
     *            日志内容
     * @param dataId
     *            数据id
     * @param plType
     *            操作类型
     */
    public void savelogGeneralOperation(String result, String content, String dataId, String plType) throws VciException {
        
        try {
            // The service takes the arguments in a different order from this method:
            // userEntityInfo comes third, before dataId and plType.
            ClientSession.getFrameworkService().savelogGeneralOperation(result, content, userEntityInfo, dataId, plType);
        }
        catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    } 
    
	
	
	/**
	 * 根据过滤条件查询组织机构列表数据.
	 * @param otherFiterString
	 *            其他过滤条件
	 * @return DeptObject[] 多个组织机构信息
	 * @throws VciException
	 */
	public DeptObject[] fetchDepartmentInfoByIds(String otherFiterString) throws VciException{
        DeptObject[] deptObj = null;
        try {
            // The filter string is forwarded as it is; null or no results give null.
            DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchDepartmentInfoByIds(otherFiterString);
            if(departmentInfo != null && departmentInfo.length > 0){
                deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
            }
            return deptObj;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
	}
	/**
	 * 根据组织机构父ID获得组织机构列表
	 * @param prtoid 父组织机构ID
	 * @return DeptObject 部门数组
	 * @throws VciException
	 */
	@SuppressWarnings("deprecation")
    public DeptObject[] fetchDepartmentInfoByParentId(String prtoid, boolean iscontains, String otherFiterString) throws VciException {
        DeptObject[] deptObj = null;
        try {
            // iscontains and otherFiterString are forwarded unchanged to
            // fetchChildrenDeptByParentOid; null or no results give null.
            DeptInfo[] departmentInfo = ClientSession.getFrameworkService().fetchChildrenDeptByParentOid(prtoid, iscontains, otherFiterString);
            if (departmentInfo != null && departmentInfo.length > 0) {
                deptObj = changeDepartmentInfoToDeptObjects(departmentInfo);
            }
            return deptObj;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
	}

	
	/**
	 * 查询并分页用户根据过滤条件
	 * 
	 * @param filterString 查询用户的条件
	 * @return UserObject 用户信息  
	 * @throws VciException
	 */
    public UserObject[] fetchUserInfoByFilterString(String filterString, int pageNo, int pageSize) throws VciException {
        try {
            // Paging is done by the service; the sort below orders only this page by true name.
            UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfoByFilterString(filterString, pageNo, pageSize);
            int length = userInfo.length;
            UserObject[] userObject = new UserObject[length];
            for (int i = 0; i < length; i++) {
                userObject[i] = changeUserInfoToUserObject(userInfo[i]);
            }
            // 排序
            List<UserObject> userList = Arrays.asList(userObject);
            Collections.sort(userList, new UserNameComparator());
            return userList.toArray(new UserObject[0]);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
	
	/**
	 * 根据条件查询用户个数
	 * @param filterString 过滤条件
	 * @return 用户个数
	 * @throws VciException
	 */
	public int fetchUserInfoByFilterStringCount(String filterString) throws VciException {
		int count = 0;
		try {
			// The long count is narrowed to int, and the local count is only a holder for the
			// return value.
			count = (int) ClientSession.getFrameworkService().fetchUserInfoByFilterStringCount(filterString);
			return count;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 通过名称集合获得用户列表
	 * 
	 * @param userNames 用户名称集合
	 * @return UserObject 用户对象 
	 * @throws VciException
	 */
	public UserObject[] fetchUserInfoByNames(String[] userNames) throws VciException {
		try {
			// Users are converted in service order, which need not follow the order of userNames.
			UserInfo[] userInfos = ClientSession.getFrameworkService().fetchUserInfoByNames(userNames);
			int length = userInfos.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfos[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
	 * 根据过滤条件查询用户
	 * @param filterString 过滤条件
	 * @return UserObject 用户信息
	 * @throws VciException
	 */
    public UserObject[] fetchUserInfosByFilterStringsql(String filterString) throws VciException {
        try {
            // No paging arguments are sent here, so the sort orders the whole filtered result by
            // true name.
            UserInfo[] userInfo = ClientSession.getFrameworkService().fetchUserInfosByFilterStringsql(filterString);
            int length = userInfo.length;
            UserObject[] userObject = new UserObject[length];
            for (int i = 0; i < length; i++) {
                userObject[i] = changeUserInfoToUserObject(userInfo[i]);
            }
            // 排序
            List<UserObject> userList = Arrays.asList(userObject);
            Collections.sort(userList, new UserNameComparator());
            return userList.toArray(new UserObject[0]);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
	
	/**
     * 批量获取用户对象
     * @param userOid 用户Id
     * @return UserObject 用户对象
     * @throws VciException
     */
    public UserObject[] getUserObjectByoid(String[] userOid) throws VciException {
        try {
            // Each record is converted in the order the service returns it, with no blank-id
            // check.
            UserInfo[] userInfos = ClientSession.getFrameworkService().getUserObjectByoids(userOid);
            int length = userInfos.length;
            UserObject[] userObject = new UserObject[length];
            for (int i = 0; i < length; i++) {
                userObject[i] = changeUserInfoToUserObject(userInfos[i]);
            }
            return userObject;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    	
    }
	
    /**
     * 单个获取用户对象
     * 
     * @param oid
     *            用户Id
     * @return UserObject 用户对象
     * @throws VciException
     */
	public UserObject getUserObjectByoid(String oid) throws VciException {
		UserObject userObj = null;
		try {
			UserInfo info = ClientSession.getFrameworkService().getUserObjectByoid(oid);
			// A record with an empty id gives null, as in getUserObjectByUserName, but with no
			// admin check.
			if (!"".equals(info.id)) {
				userObj = changeUserInfoToUserObject(info);
			}
			return userObj;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
	}
	
	/**
     * 根据用户Id获取用户信息
     * @param userOid 用户Id
     * @return UserObject 用户对象
     * @throws VciException 
     */
    public UserObject getUserObjectsByOid(String userOid) throws VciException{
    	
    	try {
			// Same service call as getUserObjectByoid, but with no empty-id check: the converted
			// object is always returned.
			UserInfo userInfo = ClientSession.getFrameworkService().getUserObjectByoid(userOid);
			UserObject userObject = new UserObject();
            userObject = changeUserInfoToUserObject(userInfo);
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
    }
    
    /**
     * 批量获取用户对象
     * @param userOids 用户Id
     * @return UserObject 用户对象
     * @throws VciException
     */
    public UserObject[] getUserObjectsByOids(String[] userOids) throws VciException {
    	
    	try {
			// Makes the same service call and conversion as the array form of getUserObjectByoid.
			UserInfo[] userInfos = ClientSession.getFrameworkService().getUserObjectByoids(userOids);
			int length = userInfos.length;
			UserObject[] userObject = new UserObject[length];
			for (int i = 0; i < length; i++) {
				userObject[i] = changeUserInfoToUserObject(userInfos[i]);
			}
			return userObject;
		} catch (PLException e) {
			throw new VciException(e.code + "", e.messages);
		}
    	
    }
    
    
    /**
	 * 分页查询组织机构.
	 * @param filter 过滤条件
	 * @return DeptObject[] 多个部门信息
	 * @throws VciException
	 */
	public DeptObject[] gridDeptDataGrids(String filter, int pageNo, int pageSize) throws VciException {
		DeptInfo[] departmentInfo = null;
        try {
            // The converter runs without a null check, so an empty page gives an empty array.
            departmentInfo = ClientSession.getFrameworkService().gridDeptDataGrids(filter, pageNo, pageSize);
            return changeDepartmentInfoToDeptObjects(departmentInfo);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
	}

	/**
	 * 对查询后的部门个数进行统计
	 * @param filter 过滤条件
	 * @return 部门个数
	 * @throws VciException
	 */
    public int gridDeptDataGridsCount(String filter) throws VciException {
        try {
            // The department count for the same filter is narrowed to int.
            return (int) ClientSession.getFrameworkService().gridDeptDataGridsCount(filter);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    public RoleObject[] queryRoleInfos(String filterString, int pageNo, int pageSize) throws VciException{
        try {
            // The service applies filtering and paging, and roles come back unsorted.
            RoleInfo[] roleInfos = ClientSession.getFrameworkService().queryRoleInfos(filterString, pageNo, pageSize);
            int length = roleInfos.length;
            RoleObject[] roleObjects = new RoleObject[length];
            for (int i = 0; i < length; i++) {
                roleObjects[i] = changeRoleInfoToRoleObject(roleInfos[i]);
            }
            return roleObjects;
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
    
    public int queryRoleInfosCount(String filterString) throws VciException {
        try {
            // The long role count for the same filter is narrowed to int.
            return (int)ClientSession.getFrameworkService().queryRoleInfosCount(filterString);
        } catch (PLException e) {
            throw new VciException(e.code + "", e.messages);
        }
    }
}
