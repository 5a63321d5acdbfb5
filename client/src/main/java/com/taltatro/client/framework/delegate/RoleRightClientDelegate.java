/*
 * Converts role rights between the client RoleRightObject and the RoleRightInfo structure used by
 * the framework service, and passes save, add, remove, query and clear requests to the service
 * obtained from ClientSession. The write methods convert each object with changeRoleRightObjToInfo
 * before the call, and the read methods convert each returned info back with
 * changeRoleRightInfoToObj. Each PLException from the service is printed and rethrown as a
 * VciException that carries its code as a string and its messages. The three-argument
 * getRoleRightByModule can skip the server by filtering rights the caller already holds by
 * function id. Write calls also pass the inherited userEntityInfo field.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.RoleRightInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 角色权限代理类
 */
public class RoleRightClientDelegate extends ClientBaseDelegate {
	//用来处理角色权限
	public RoleRightClientDelegate(UserEntityObject userEntityObject) {
		// The user object goes to the base class; the write methods below then send the inherited
		// userEntityInfo with every request.
		super(userEntityObject);
	}
	
	public RoleRightClientDelegate(){
		
	}
	
	/**
	 * Builds one info per object in input order, sends the whole array with roleId and userName in
	 * a single call, and returns the service's boolean. A null array or null element throws
	 * NullPointerException before the service is reached, because only PLException is caught.
	 */
	public boolean saveRoleRight(RoleRightObject[] roleRightObjs,
			String roleId, String userName) throws VciException {
		try {
			boolean result = false;
			// The array matches the input length, so an empty input sends an empty array rather
			// than skipping the call.
			RoleRightInfo[] roleRightInfos = new RoleRightInfo[roleRightObjs.length];
			for (int i = 0; i < roleRightObjs.length; i++) {
				roleRightInfos[i] = changeRoleRightObjToInfo(roleRightObjs[i]);
			}
			result = ClientSession.getFrameworkService().saveRoleRight(
					roleRightInfos, roleId, userName, this.userEntityInfo);
			return result;
		} catch (PLException e) {
			e.printStackTrace();
			// The numeric code is turned into text, for example code 5 becomes "5".
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}
	
	/**
	 * Same conversion as saveRoleRight, but the converted array goes to the service's
	 * removeRoleRight.
	 */
	public boolean removeRoleRight(RoleRightObject[] roleRightObjs,
			String roleId, String userName) throws VciException {
		RoleRightInfo[] roleRightInfos;
		try {
			boolean result = false;
			roleRightInfos = new RoleRightInfo[roleRightObjs.length];
			for (int i = 0; i < roleRightObjs.length; i++) {
				roleRightInfos[i] = changeRoleRightObjToInfo(roleRightObjs[i]);
			}
			result = ClientSession.getFrameworkService().removeRoleRight(
					roleRightInfos, roleId, userName, this.userEntityInfo);
			return result;
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}
	
	/**
	 * Same conversion as saveRoleRight, but the converted array goes to the service's
	 * addRoleRight.
	 */
	public boolean addRoleRight(RoleRightObject[] roleRightObjs,
			String roleId, String userName) throws VciException {
		RoleRightInfo[] roleRightInfos;
		try {
			boolean result = false;
			roleRightInfos = new RoleRightInfo[roleRightObjs.length];
			for (int i = 0; i < roleRightObjs.length; i++) {
				roleRightInfos[i] = changeRoleRightObjToInfo(roleRightObjs[i]);
			}
			result = ClientSession.getFrameworkService().addRoleRight(roleRightInfos, roleId, userName, this.userEntityInfo);
			return result;
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}
	
	/**
	 * The result has the same length and order as the server's array, each element converted to a
	 * client object.
	 */
	public RoleRightObject[] getRoleRightList(String roleId, String userName) throws VciException {
		RoleRightInfo[] roleRightInfos;
		RoleRightObject[] roleRightObjs = null;
		try {
			roleRightInfos = ClientSession.getFrameworkService().getRoleRightList(roleId, userName);
			roleRightObjs = new RoleRightObject[roleRightInfos.length];
			for(int i = 0; i < roleRightInfos.length; i++) {
				roleRightObjs[i] = changeRoleRightInfoToObj(roleRightInfos[i]);
			}			
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return roleRightObjs;
	}
	
	public RoleRightObject[] getRoleRightListByType(
			String[] rightType) throws VciException {
		RoleRightInfo[] roleRightInfos;
		RoleRightObject[] roleRightObjs = null;
		try {
			// The rightType array is forwarded unchanged; any filtering by type happens on the
			// server.
			roleRightInfos = ClientSession.getFrameworkService().getRoleRightListByType(rightType);
			roleRightObjs = new RoleRightObject[roleRightInfos.length];
			for(int i = 0; i < roleRightInfos.length; i++) {
				roleRightObjs[i] = changeRoleRightInfoToObj(roleRightInfos[i]);
			}			
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return roleRightObjs;
	}
	
	public RoleRightObject[] getRoleRightByModule(String funcId, String userName) throws VciException {
		RoleRightInfo[] roleRightInfos;
		RoleRightObject[] roleRightObjs = null;
		try {
			// Asks the server for the rights of the function funcId as seen by userName.
			roleRightInfos = ClientSession.getFrameworkService().getRoleRightByModule(funcId, userName);
			roleRightObjs = new RoleRightObject[roleRightInfos.length];
			for(int i = 0; i < roleRightInfos.length; i++) {
				roleRightObjs[i] = changeRoleRightInfoToObj(roleRightInfos[i]);
			}			
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return roleRightObjs;
	}
	
	/**
	 * @Title: getRoleRightByModule
	 * @Description: 获取模块的权限
	 * @param funcId
	 * @param userName
	 * @param currentUserRoleRights 当前用户的权限，为空时从服务端查询
	 * @throws VciException
	 */
	public RoleRightObject[] getRoleRightByModule(String funcId, String userName, RoleRightObject[] currentUserRoleRights) throws VciException {
		RoleRightInfo[] roleRightInfos;
		RoleRightObject[] roleRightObjs = null;
		try {
			// A null array and an empty array are treated alike: for example, passing an empty
			// array still queries the server instead of returning no rights.
			if (currentUserRoleRights == null || currentUserRoleRights.length == 0) {
				roleRightInfos = ClientSession.getFrameworkService().getRoleRightByModule(funcId, userName);
				roleRightObjs = new RoleRightObject[roleRightInfos.length];
				for(int i = 0; i < roleRightInfos.length; i++) {
					roleRightObjs[i] = changeRoleRightInfoToObj(roleRightInfos[i]);
				}
			} else {
				// This branch never contacts the server, so it cannot raise PLException; it only
				// filters the supplied rights.
				roleRightObjs = getCurrentUserRoleRightsFromCache(funcId, currentUserRoleRights);
			}
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return roleRightObjs;
	}
	
	/**
	 * 从缓存中获得权限
	 * @Title: getCurrentUserRoleRightsFromCache 
	 * @Description: 从已有的当前用户权限中筛选出指定模块的权限
	 * @param funcId
	 * @param currentUserRoleRights
	 */
	private RoleRightObject[] getCurrentUserRoleRightsFromCache(String funcId, RoleRightObject[] currentUserRoleRights) {
		// The only caller already excludes null, but a null input here yields an empty array
		// rather than an exception.
		if (currentUserRoleRights == null) {
			return new RoleRightObject[0];
		}
		List<RoleRightObject> list = new ArrayList<RoleRightObject>();
		for (int i = 0; i < currentUserRoleRights.length; i++) {
			// Exact, case-sensitive match on the function id. Each element's funcId must be
			// non-null. Example: rights with funcIds A, B, A filtered by A give two rights in
			// their original order.
			if (currentUserRoleRights[i].getFuncId().equals(funcId)) {
				list.add(currentUserRoleRights[i]);
			}
		}
		// Passing a zero-length array lets toArray allocate a new array of exactly the list's
		// size.
		return list.toArray(new RoleRightObject[0]);
	}
	
	public RoleRightObject[] getRoleRightByUserName(String userName) throws VciException {
		RoleRightInfo[] roleRightInfos;
		RoleRightObject[] roleRightObjs = null;
		try {
			// Returns every right the server holds for this user, not limited to one function.
			roleRightInfos = ClientSession.getFrameworkService().getRoleRightByUserName(userName);
			roleRightObjs = new RoleRightObject[roleRightInfos.length];
			for(int i = 0; i < roleRightInfos.length; i++) {
				roleRightObjs[i] = changeRoleRightInfoToObj(roleRightInfos[i]);
			}			
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return roleRightObjs;
	}
	
	public RoleRightObject[] getFunctionRoleRightByUserName(String userName) throws VciException {
		RoleRightInfo[] roleRightInfos;
		RoleRightObject[] roleRightObjs = null;
		try {
			// Calls a separate service query for the user's function rights; conversion is the
			// same as in getRoleRightByUserName.
			roleRightInfos = ClientSession.getFrameworkService().getFunctionRoleRightByUserName(userName);
			roleRightObjs = new RoleRightObject[roleRightInfos.length];
			for(int i = 0; i < roleRightInfos.length; i++) {
				roleRightObjs[i] = changeRoleRightInfoToObj(roleRightInfos[i]);
			}			
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return roleRightObjs;
	}
	
	//Client类转为Connection类
	private RoleRightInfo changeRoleRightObjToInfo(RoleRightObject obj) {
		RoleRightInfo info = new RoleRightInfo();
		// Null strings become empty strings because CORBA string fields cannot carry null.
		info.id = obj.getId() == null ? "" : obj.getId();
		info.funcId = obj.getFuncId() == null ? "" : obj.getFuncId();
		info.roleId = obj.getRoleId() == null ? "" :  obj.getRoleId();
		// Right type and value are copied as they are, without null substitution.
		info.rightType = obj.getRightType();
		info.rightValue = obj.getRightValue();
		// Both dates are sent as epoch milliseconds, so createTime and modifyTime must be non-null
		// or getTime throws NullPointerException.
		info.createTime = obj.getCreateTime().getTime();
		info.createUser = obj.getCreateUser() == null ? "" : obj.getCreateUser();
		info.modifyTime = obj.getModifyTime().getTime();
		info.modifyUser = obj.getModifyUser() == null ? "" : obj.getModifyUser();
		info.licensor = obj.getLicensor() == null ? "" : obj.getLicensor();
		return info;
	}
	
	//Connection类转为Client类
	private RoleRightObject changeRoleRightInfoToObj(RoleRightInfo info) {
		// Strings are copied as received, so an empty string from the server stays empty and is
		// not turned back into null.
		RoleRightObject obj = new RoleRightObject();
		obj.setId(info.id);
		obj.setFuncId(info.funcId);
		obj.setRoleId(info.roleId);
		obj.setRightValue(info.rightValue);
		obj.setRightType(info.rightType);
		// The dates are rebuilt from the millisecond values; a value of 0 gives the epoch start.
		obj.setCreateTime(new java.util.Date(info.createTime));
		obj.setCreateUser(info.createUser);
		obj.setModifyTime(new java.util.Date(info.modifyTime));
		obj.setModifyUser(info.modifyUser);
		obj.setLicensor(info.licensor);
		return obj;
	}
	
	public boolean clearRight(String roleOid, String userName, short functionType) throws VciException {
		// isBlank rejects null, empty and whitespace-only ids such as "  ", so the service is
		// never asked to clear rights without a role key.
		if(StringUtils.isBlank(roleOid)) {
			throw new VciException("没有角色的主键，不能清除权限");
		}
		boolean result = false;
		try {
			// functionType is forwarded unchanged together with the user info; which rights it
			// clears is decided by the service.
			result = ClientSession.getFrameworkService().clearRoleRight(roleOid, userName, this.userEntityInfo, functionType);
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return result;
	}
}
