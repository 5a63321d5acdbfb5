/*
 * Client-side rights checks that decide which function-tree nodes and which operations a user may
 * see or run. The developer, admin and root user names are read from server configuration when the
 * class is initialised, and the developer and admin names bypass role filtering. Function lists
 * come from FunctionClientDelegate and role rights from RoleRightClientDelegate. The tree builders
 * group the visible nodes into a LinkedHashMap keyed by parent id. An operation check tests one
 * bit of a role's right value, picked by the operation's number. Most delegate failures print a
 * stack trace and show a localized error dialog on LogonApplication.frame, after which the method
 * returns null, an empty map or false.
 */
package com.taltatro.client.framework.util;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.delegate.RoleRightClientDelegate;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RightControlUtil {

	public static final String CODE_SYSTEM_FLAG = "CodeSystem";
	public static final String RM_SYSTEM_FLAT = "RMSystem";
	public static final String Prefer_SYSTEM_FLAT = "PreferSystem";

	/***************************************** 基础业务对象操作参数及其对应数值 ************************/
	// 基础业务对象--桌面操作[新建]
	public static final String CREATE = "ADD";
	// 基础业务对象--桌面操作[修改]
	public static final String UPDATE = "EDIT";
	// 基础业务对象--桌面操作[删除]
	public static final String DELETE = "DELETE";
	// 基础业务对象--桌面操作[剪切]
	public static final String CUT = "CUT";
	// 基础业务对象--桌面操作[粘贴]
	public static final String PASTE = "PASTE";
	// 基础业务对象--桌面操作[搜索]
	public static final String SEARCH = "SEARCH";
	// 基础业务对象--桌面操作[导入ujf文件]
	public static final String IMPORT = "IMPORT";
	// 基础业务对象--桌面操作[导出成pdf文件]
	public static final String EXPORT2 = "EXPORT2";
	//基础业务对象--桌面操作[导入excel]
	public static final String IMPORT2 = "IMPORT2";
	//批量修改
	public static final String BATCHUPDATE = "BATCHUPDATE";
	// 基础业务对象--桌面操作[导出成Excel]
	public static final String EXPORT = "EXPORT";
	// 基础业务对象--桌面操作[编码值管理]
	public static final String CODEVALUEMANAGE = "CODEVALUEMANAGE";
	// 基础业务对象--桌面操作[编码集成查询配置]
	public static final String INTEGRATECONFIG = "INTEGRATECONFIG";
	// 基础业务对象--桌面操作[清除]
	public static final String CLEAR = "CLEAR";
	// 基础业务对象--桌面操作[冻结]
	public static final String FREEZE = "FREEZE";
	// 基础业务对象--桌面操作[解冻]
	public static final String UNFREZE = "UNFREZE";
	// 基础业务对象--桌面操作[回收]
	public static final String RECYCLE = "RECYCLE";
	// 基础业务对象--桌面操作[编码申请]
	public static final String CODEAPPLY = "CODEAPPLY";
	// 基础业务对象--桌面操作[权限分配]
	public static final String RIGHT = "RIGHT";
	// 基础业务对象--桌面操作[废弃]
	public static final String DISCARD = "DISCARD";
	// 基础业务对象--桌面操作[批量申请]
	public static final String BATCHAPPLY = "BATCHAPPLY";
	// 基础业务对象--桌面操作[批量分配]
	public static final String BATCHASSIGN = "BATCHASSIGN";
	// 基础业务对象--桌面操作[文件下载]
	public static final String Downloadfile = "DOWNLOADFILE";
	// 基础业务对象--桌面操作[文件查看]
	public static final String Viewfile = "VIEWFILE";
	//基础业务对象-标准对象查看
	public static final String VIEW = "VIEW";
	//基础业务对象--属性权限分配[属性权限编辑]
	public static final String attrRight = "ATTRRIGHT";
	//基础业务对象--关系权限分配[类权限编辑]
	public static final String clsRight = "CLSRIGHT";
	//基础业务对象--数据权限分配[数据权限编辑]
	public static final String DataRight = "DATARIGHT";
	//基础业务对象--数据配置
	public static final String DataConfig = "DATACONFIG";

	// 根据父ID查询节点列表,隐藏无权限的功能(不包括管理员和开发人员,他们有全部权限)
	public static FunctionObject[] getFunctionsByRight(String parentId, String userName) {
		// Stays null if the delegate throws, so callers receive null after the error dialog has
		// been shown.
		FunctionObject[] funcObjs = null;
		try {
			// The developer is tested before the admin. These two branches differ only in the
			// boolean passed to getModuleListByParentId. Every other user gets a list that the
			// server filters by role rights for parentId and userName.
			if (isDeveloper(userName)) {
				funcObjs = new FunctionClientDelegate().getModuleListByParentId(parentId, true);
			} else if (isAdmin(userName)) {
				funcObjs = new FunctionClientDelegate().getModuleListByParentId(parentId, false);
			} else {
				// 根据父ID和用户名返回功能节点列表
				funcObjs = new FunctionClientDelegate().getModuleListByRoleRight(parentId, userName);
			}
		} catch (VciException e) {
			// The exception is turned into a message for the default locale with the
			// "RMIPFramework" key, and the dialog is parented on the logon frame.
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return funcObjs;
	}

	// 根据父ID查询节点列表
	public static FunctionObject[] getFunctionsByParentId(String parentId, String userName) {
		FunctionObject[] funcObjs = null;
		try {
			// Only the developer passes true; the admin and every other user pass false here.
			if (isDeveloper(userName)) {
				funcObjs = new FunctionClientDelegate().getChildrenFunctionsByParentId(parentId, true);
			} else {
				funcObjs = new FunctionClientDelegate().getChildrenFunctionsByParentId(parentId, false);
			}
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return funcObjs;
	}

	/**
	 * <pre>
	 * 描述   筛选登录用户具有权限的直接子功能
	 * @param parentId 父节点的id
	 * @param userName 用户名
	 * @return 返回筛选后的FunctionObject[]
	 */
	public static FunctionObject[] getChildrenFunctionsByUserName(String parentId, String userName) {
		// The loops below index this array directly, so it must be non-null, which means the fetch
		// above must have succeeded.
		FunctionObject[] AllFunction = getFunctionsByParentId(parentId, userName);// 获取到所有权限树节点
		List<FunctionObject> functionObjects = new ArrayList<FunctionObject>();
		// For the developer and the admin, only the parentId.equals test filters. Entries whose
		// parent id is exactly parentId are kept, so the result holds direct children only, and
		// parentId must be non-null.
		if (isDeveloper(userName) || isAdmin(userName)) {
			for (int i = 0; i < AllFunction.length; i++) {
				if (parentId.equals(AllFunction[i].getParentId())) {
					functionObjects.add(AllFunction[i]);
				}
			}
			return functionObjects.toArray(new FunctionObject[0]);
		}
		// For other users, a child is kept when any of their role rights has a funcId equal to the
		// child's id. The break stops the child being added twice when two roles both grant it.
		RoleRightObject[] currentUserRoleRights = RightControlUtil.getRoleRightByUserName(userName);
		for (int i = 0; i < AllFunction.length; i++) {
			if (parentId.equals(AllFunction[i].getParentId())) {
				for (int j = 0; j < currentUserRoleRights.length; j++) {
					if (currentUserRoleRights[j].getFuncId().equals(AllFunction[i].getId())) {
						functionObjects.add(AllFunction[i]);
						break;
					}
				}
			}
		}
		return functionObjects.toArray(new FunctionObject[0]);
	}

	/**
	 * <pre>
	 * 描述   筛选登录用户具有权限的全部权限树
	 * @param parentId 父节点的id
	 * @param userName 用户名
	 * @return 按父节点id分组的功能列表
	 */
	public static Map<String, List<FunctionObject>> getAllChildrenFunctionsByUserName(String parentId, String userName) {
		FunctionObject[] AllFunction = getFunctionsByParentId(parentId, userName);// 获取到所有权限树节点
		Map<String, List<FunctionObject>> map = new LinkedHashMap<String, List<FunctionObject>>();
		// When this is true, role rights are never fetched and currentUserRoleRights stays null;
		// it is only read inside the !isAllShow branch.
		boolean isAllShow = isDeveloper(userName) || isAdmin(userName) || !isFunctionSwithOn();
		RoleRightObject[] currentUserRoleRights = null;
		if (!isAllShow)// 如果全部可以显示，不需要获得用户权限
		{
			currentUserRoleRights = RightControlUtil.getFunctionRoleRightByUserName(userName);
		}
		boolean isHasRight = false;
		for (int i = 0; i < AllFunction.length; i++) {
			// Reset for each node, so a grant found for one function does not carry over to the
			// next.
			isHasRight = false;
			if (!isAllShow) {
				for (int j = 0; j < currentUserRoleRights.length; j++) {
					if (isAllShow || currentUserRoleRights[j].getFuncId().equals(AllFunction[i].getId())) {
						isHasRight = true;
						break;
					}
				}
			} else {
				isHasRight = true;
			}
			// Nodes are grouped by their own parent id. Parents appear in first-seen order and
			// each list keeps the array order. Example: A (parent P), B (parent A), C (parent P)
			// gives {P:[A,C], A:[B]}.
			if (isHasRight) {
				String cparentId = AllFunction[i].getParentId();
				List<FunctionObject> clist = null;
				if (map.containsKey(cparentId)) {
					clist = map.get(cparentId);
				} else {
					clist = new ArrayList<FunctionObject>();
				}
				clist.add(AllFunction[i]);
				map.put(cparentId, clist);
			}
		}
		return (map);
	}

	/**
	 * 获取某一父节点下面指定用户具有权限的功能列表
	 * 
	 * @param parentId
	 *            父节点id
	 * @param userName
	 *            用户名称
	 * @param userRoleRights
	 *            指定用户的功能权限列表
	 * @return 获取某一父节点下面指定用户具有权限的功能列表
	 */
	public static Map<String, List<FunctionObject>> getAllChildrenFunctionsByUserName(String parentId, String userName,
			RoleRightObject[] userRoleRights) {
		// Takes the caller's rights instead of fetching them, so one fetch can serve several
		// calls. The rights are indexed by funcId so that each function needs one map lookup
		// rather than a scan. Duplicate funcIds collect in the same list.
		Map<String, List<RoleRightObject>> mapRight = new LinkedHashMap<String, List<RoleRightObject>>();
		for (int i = 0; i < userRoleRights.length; i++) {
			RoleRightObject right = userRoleRights[i];
			List<RoleRightObject> lstRight = null;
			if (mapRight.containsKey(right.getFuncId())) {
				lstRight = mapRight.get(right.getFuncId());
			} else {
				lstRight = new ArrayList<RoleRightObject>();
			}
			lstRight.add(right);
			mapRight.put(right.getFuncId(), lstRight);
		}
		// 获取到所有权限树节点
		FunctionObject[] AllFunction = getFunctionsByParentId(parentId, userName);
		Map<String, List<FunctionObject>> map = new LinkedHashMap<String, List<FunctionObject>>();
		// 管理员、开发员或没开权限控制功能时不需要权限控制
		boolean isAllShow = isDeveloper(userName) || isAdmin(userName) || !isFunctionSwithOn();
		boolean isHasRight = false;
		for (int i = 0; i < AllFunction.length; i++) {
			FunctionObject func = AllFunction[i];
			isHasRight = false;
			if (isAllShow) {
				isHasRight = true;
			} else {
				List<RoleRightObject> lstRight = null;
				if (mapRight.containsKey(func.getId())) {
					lstRight = mapRight.get(func.getId());
				}
				// Lists built above always hold at least one right, so a function counts as
				// granted exactly when its id is a key in mapRight.
				if (lstRight == null) {
					isHasRight = false;
				} else if (lstRight.size() > 0) {
					isHasRight = true;
				}
			}
			// Same parent-id grouping as the other overload, giving a map whose keys are parent
			// ids and whose values are the visible children in fetch order.
			if (isHasRight) {
				String cparentId = func.getParentId();
				List<FunctionObject> lstFunc = null;
				if (map.containsKey(cparentId)) {
					lstFunc = map.get(cparentId);
				} else {
					lstFunc = new ArrayList<FunctionObject>();
				}
				lstFunc.add(func);
				map.put(cparentId, lstFunc);
			}
		}
		return (map);
	}

	public static Map<String, List<FunctionObject>> getAllChildrenFunctionsByUserNameV2(String parentId,
			String userName, RoleRightObject[] currentUserRoleRights) {
		Map<String, List<FunctionObject>> map = new LinkedHashMap<String, List<FunctionObject>>();
		try {
			// Each returned node is added to the map without any right check, then its subtree is
			// walked before its next sibling.
			FunctionObject[] functions = new FunctionClientDelegate().getModuleListByParentId(parentId, true);
			for (int i = 0; i < functions.length; i++) {
				String cparentId = functions[i].getParentId();
				List<FunctionObject> clist = null;
				if (map.containsKey(cparentId)) {
					clist = map.get(cparentId);
				} else {
					clist = new ArrayList<FunctionObject>();
				}
				clist.add(functions[i]);
				map.put(cparentId, clist);
				// Depth-first: each node's children are fetched straight away, one delegate call
				// per node. The recursion stops at nodes whose fetch returns an empty array.
				getSubChildrenFunctions(functions[i].getId(), userName, map);
			}
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return map;
	}

	/**
	 * Adds to the caller's map in place and returns nothing. If a fetch throws at one level, the
	 * dialog is shown and the rest of that level is skipped, while the outer levels carry on with
	 * their siblings.
	 */
	public static void getSubChildrenFunctions(String parentId, String userName,
			Map<String, List<FunctionObject>> map) {
		try {
			FunctionObject[] functions = new FunctionClientDelegate().getModuleListByParentId(parentId, true);
			for (int i = 0; i < functions.length; i++) {
				String cparentId = functions[i].getParentId();
				List<FunctionObject> clist = null;
				if (map.containsKey(cparentId)) {
					clist = map.get(cparentId);
				} else {
					clist = new ArrayList<FunctionObject>();
				}
				clist.add(functions[i]);
				map.put(cparentId, clist);
				getSubChildrenFunctions(functions[i].getId(), userName, map);
			}
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
	}

	/**
	 * 获取功能配置的权限开关
	 * 
	 * @return true 开关打开，功能权限生效 false 开关关闭，功能权限不生效
	 */
	public static boolean isFunctionSwithOn() {
		// Only the value "on", in any case, enables function rights. A missing key (null) or any
		// other value means the switch is off, and the tree builders then show every node.
		String functionRightSwith = ConfigUtils.getConfigValue("function.right.swith");
		if (functionRightSwith != null && "on".equalsIgnoreCase(functionRightSwith)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取操作图标按钮配置的权限开关
	 * 
	 * @return true 开关打开，操作权限生效 false 开关关闭，操作权限不生效
	 */
	public static boolean isUIRightSwithOn() {
		// Same rule as isFunctionSwithOn but for the "ui.right.swith" key; it is not consulted by
		// any method here.
		String functionRightSwith = ConfigUtils.getConfigValue("ui.right.swith");
		if (functionRightSwith != null && "on".equalsIgnoreCase(functionRightSwith)) {
			return true;
		}
		return false;
	}

	// 通过用户名称返回该用户具有权限的功能列表
	public static RoleRightObject[] getRoleRightByUserName(String userName) {
		// Returns null when the delegate throws.
		RoleRightObject[] roleRightObjs = null;
		try {
			roleRightObjs = new RoleRightClientDelegate().getRoleRightByUserName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return roleRightObjs;
	}
	
	public static Map<String, List<RoleRightObject>> getRoleRightMapByUserName(String userName) {
		// Groups every right of the user by funcId. HashMap does not keep key order, but each list
		// keeps delegate order. A failed fetch leaves the map empty rather than null.
		Map<String, List<RoleRightObject>> mapRight = new HashMap<String, List<RoleRightObject>>();
		try {
			RoleRightObject[] rights = new RoleRightClientDelegate().getRoleRightByUserName(userName);
			for(RoleRightObject right : rights)
			{
				if(!mapRight.containsKey(right.getFuncId()))
					mapRight.put(right.getFuncId(), new ArrayList<RoleRightObject>());
				mapRight.get(right.getFuncId()).add(right);
			}
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return mapRight;
	}
	public static Map<String, List<RoleRightObject>> getFunctionRoleRightMapByUserName(String userName) {
		// Same grouping as getRoleRightMapByUserName, but built from the function-only rights
		// query.
		Map<String, List<RoleRightObject>> mapRight = new HashMap<String, List<RoleRightObject>>();
		try {
			RoleRightObject[] rights = new RoleRightClientDelegate().getFunctionRoleRightByUserName(userName);
			for(RoleRightObject right : rights)
			{
				if(!mapRight.containsKey(right.getFuncId()))
					mapRight.put(right.getFuncId(), new ArrayList<RoleRightObject>());
				mapRight.get(right.getFuncId()).add(right);
			}
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return mapRight;
	}

	/**
	 * 根据用户名查询该用户的功能角色权限信息
	 * 
	 * @param userName 用户名
	 * @return RoleRightObject[]
	 */
	public static RoleRightObject[] getFunctionRoleRightByUserName(String userName) {
		RoleRightObject[] roleRightObjs = null;
		try {
			roleRightObjs = new RoleRightClientDelegate().getFunctionRoleRightByUserName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return roleRightObjs;
	}

	// 通过用户名称返回该用户具有权限的功能列表
	public static RoleRightObject[] getRoleRightByUserName(String userName,
			RoleRightObject[] currentUserRoleRights) {
		// A non-empty array passed in is returned as-is without a server call. A null or
		// zero-length array triggers a fetch, so an empty array can never stand for "no rights".
		RoleRightObject[] roleRightObjs = null;
		try {
			if (currentUserRoleRights == null || currentUserRoleRights.length == 0) {
				roleRightObjs = new RoleRightClientDelegate().getRoleRightByUserName(userName);
			} else {
				return currentUserRoleRights;
			}
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		return roleRightObjs;
	}

	/**
	 * 判断当前登录用户具有的角色是否具有特定的操作权限
	 *
	 * @param funcId   功能ID
	 * @param identify 功能操作标识
	 * @return true有当前操作权限 false ： 没有当前操作权限
	 */
	public static boolean checkOperateRightByModule(String funcId, String identify) {
		// A logged-in user entity is required. The developer is granted at once, before any server
		// call.
		String userName = LogonApplication.getUserEntityObject().getUserName();
		if (isDeveloper(userName)) {
			return true;
		}
		try {
			// Both lookups run before any check, so even an admin pays for the role-right fetch.
			RoleRightObject[] roleRightObjs = new RoleRightClientDelegate().getRoleRightByModule(funcId, userName);
			FuncOperationObject funcOperation = new FuncOperationClientDelegate()
					.getFuncOperationByIdentify(funcId, identify);
			// An empty operation id means no operation is defined for this funcId and identify,
			// and the operation is denied. The empty-id and validity checks come before the admin
			// test, so the admin is granted only defined, valid operations.
			if ("".equals(funcOperation.getId())) {
				return false;
			}
			if (!funcOperation.getIsValid()) {
				return false;
			}
			if (isAdmin(userName)) {
				return true;
			}
			// The operation's number picks one bit of a role's right value. One role with that bit
			// set is enough to grant the operation.
			long operNum = funcOperation.getNumber();
			for (int i = 0; i < roleRightObjs.length; i++) {
				if (hasRight(roleRightObjs[i].getRightValue(), operNum)) {
					return true;
				}
			}
			return false;
		} catch (VciException e) {
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
		// Reached only when a delegate threw, so failures deny the operation.
		return false;
	}

	// 权限值中第operNum位为1表示具有该操作权限
	private static boolean hasRight(long rightValue, long operNum) {
		boolean res = false;
		// Example: rightValue 10 (binary 1010) with operNum 3 gives 10>>3 = 1, and 1&1 = 1, so the
		// right is held. With operNum 2 it gives 2&1 = 0, so it is not. A long shift uses only the
		// low six bits of the count, so meaningful numbers are 0 to 63.
		long preValue = (rightValue >> ((int) operNum)) & 1;
		if (preValue == 1) {
			res = true;
		}
		return res;
	}

	/**
	 * Filled during class initialisation by one server call each, in declaration order, the first
	 * time the class is used. A failed call leaves the value returned by getValueByKey.
	 */
	private static String userNameAdmin = RightControlUtil.getValueByKey("user.admin");
	private static String userNameDeveloper = RightControlUtil.getValueByKey("user.developer");
	private static String userNameRoot = RightControlUtil.getValueByKey("user.rooter");

	/**
	 * 获取root用户名
	 */
	public static String getUserNameRoot() {
		return userNameRoot;
	}

	/**
	 * 获取管理员用户名
	 */
	public static String getUserNameAdmin() {
		return userNameAdmin;
	}

	/**
	 * 获取开发员用户名
	 */
	public static String getUserNameDeveloper() {
		return userNameDeveloper;
	}

	/**
	 * 是否是管理员用户
	 *
	 * @see com.taltatro.client.framework.util.RightControlUtil#isDeveloper(String)
	 * @see com.taltatro.client.framework.util.RightControlUtil#isRoot(String)
	 */
	public static boolean isAdmin(String userName) {
		// userName is the receiver of equals, so it must be non-null. A null configured name
		// simply compares unequal.
		return userName.equals(getUserNameAdmin());
	}

	/**
	 * 是否是开发员用户
	 * @see com.taltatro.client.framework.util.RightControlUtil#isAdmin(String)
	 * @see com.taltatro.client.framework.util.RightControlUtil#isRoot(String)
	 */
	public static boolean isDeveloper(String userName) {
		return userName.equals(getUserNameDeveloper());
	}

	/**
	 * 是否是root用户
	 * @see com.taltatro.client.framework.util.RightControlUtil#isAdmin(String)
	 * @see com.taltatro.client.framework.util.RightControlUtil#isDeveloper(String)
	 */
	public static boolean isRoot(String userName) {
		return userName.equals(getUserNameRoot());
	}

	/**
	 * 是否是管理员、开发员或者root用户
	 */
	public static boolean isAdminOrDeveloperOrRoot(String userName)
	{
		// True when the name matches any one of the three configured names; the checks stop at the
		// first match.
		if (isAdmin(userName) || isDeveloper(userName)
				|| isRoot(userName)) {
			return true;
		}
		return false;
	}

	/**
	 * 三员角色类型
	 */
	public static enum ThreeAdminEnum
	{
		/** 系统管理员角色*/
		SYSADMIN,
		/** 安全管理员角色*/
		SECADMIN,
		/** 审计管理员角色*/
		AUDITADMIN,
	};

	/**
	 * <pre>
	 * 描述   判断当前用户是否是三员
	 * @param eType 角色类型
	 * @return true-是三员用户 false-不是三员用户
	 * @see com.taltatro.client.framework.util.RightControlUtil.ThreeAdminEnum
	 */
	public static boolean isThreeAdmin(ThreeAdminEnum eType)
	{
		// Uses the logged-in user's id. Role names are compared case-insensitively against the
		// fixed name tied to eType, and the first matching role returns true.
		RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		UserObject user = LogonApplication.getUserObject();
		try {
			RoleObject[] roles = delegate.fetchRoleInfoByUserId(user.getId());
			for(RoleObject role : roles)
			{
				if(eType == ThreeAdminEnum.SYSADMIN && role.getName().equalsIgnoreCase("系统管理员"))
				{
					return true;
				}
				if(eType == ThreeAdminEnum.SECADMIN && role.getName().equalsIgnoreCase("安全管理员"))
				{
					return true;
				}
				if(eType == ThreeAdminEnum.AUDITADMIN && role.getName().equalsIgnoreCase("审计管理员"))
				{
					return true;
				}
			}
		} catch (VciException e) {
			// Only the stack trace is printed here, with no dialog, so a failed lookup quietly
			// answers false.
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * <pre>
	 * 描述   判断指定用户是否是指定类型的三员
	 * @param userName 用户名
	 * @param eType 角色类型
	 * @return true-是三员用户 false-不是三员用户
	 * @see com.taltatro.client.framework.util.RightControlUtil.ThreeAdminEnum
	 */
	public static boolean isThreeAdmin(String userName, ThreeAdminEnum eType)
	{
		// Same matching as the eType overload above, but the roles are looked up by the given
		// userName instead of the logged-in user's id.
		RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());

		try {
			RoleObject[] roles = delegate.fetchRoleInfoByUserName(userName);
			for(RoleObject role : roles)
			{
				if(eType == ThreeAdminEnum.SYSADMIN && role.getName().equalsIgnoreCase("系统管理员"))
				{
					return true;
				}
				if(eType == ThreeAdminEnum.SECADMIN && role.getName().equalsIgnoreCase("安全管理员"))
				{
					return true;
				}
				if(eType == ThreeAdminEnum.AUDITADMIN && role.getName().equalsIgnoreCase("审计管理员"))
				{
					return true;
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * <pre>
	 * 描述   判断当前用户是否是三员
	 * @return true-是三员用户 false-不是三员用户
	 * @see com.taltatro.client.framework.util.RightControlUtil#isThreeAdmin(ThreeAdminEnum)
	 */
	public static boolean isThreeAdminCurUser()
	{
		// Like isThreeAdmin(ThreeAdminEnum) but ignores the type: any one of the three role names
		// is enough.
		RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		UserObject user = LogonApplication.getUserObject();
		try {
			RoleObject[] roles = delegate.fetchRoleInfoByUserId(user.getId());
			for(RoleObject role : roles)
			{
				if(role.getName().equalsIgnoreCase("系统管理员"))
				{
					return true;
				}
				if(role.getName().equalsIgnoreCase("安全管理员"))
				{
					return true;
				}
				if(role.getName().equalsIgnoreCase("审计管理员"))
				{
					return true;
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * <pre>
	 * 描述   判断指定用户是否是三员
	 * @return true-是三员用户 false-不是三员用户
	 * @see com.taltatro.client.framework.util.RightControlUtil#isThreeAdmin(ThreeAdminEnum)
	 */
	public static boolean isThreeAdmin(String userName)
	{
		// Matches any of the three role names for the named user. A failed lookup prints a stack
		// trace and returns false.
		RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		try {
			RoleObject[] roles = delegate.fetchRoleInfoByUserName(userName);
			for(RoleObject role : roles)
			{
				if(role.getName().equalsIgnoreCase("系统管理员"))
				{
					return true;
				}
				if(role.getName().equalsIgnoreCase("安全管理员"))
				{
					return true;
				}
				if(role.getName().equalsIgnoreCase("审计管理员"))
				{
					return true;
				}
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String getValueByKey(String key) {
		// Returned unchanged when the delegate throws; otherwise the delegate's value replaces it,
		// whatever that is.
		String res = "";
		try {
			res = new SystemCfgClientDelegate().getConfigValue(key);
		} catch (VciException ex) {
			ex.printStackTrace();
		}
		return res;
	}

}
