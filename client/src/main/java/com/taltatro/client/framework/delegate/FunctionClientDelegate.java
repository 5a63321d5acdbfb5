/*
 * Client-side wrapper over the framework service from ClientSession for module (function) records:
 * it saves, updates, deletes and imports modules, runs level checks, and queries module lists and
 * single modules. Outgoing FunctionObjects pass through changeFunObjectToInfo, which turns null
 * strings into empty ones. Returned FunctionInfos pass through changeFunInfoToObject, which copies
 * fields as they are. Write calls send the inherited userEntityInfo along with the data. Most
 * methods rethrow a PLException as a VciException carrying the code as a string and the messages;
 * importModules, changeFirstLevel and changeSecondLevel instead print it and return a default
 * value.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OperateInfo;

import java.util.ArrayList;

public class FunctionClientDelegate extends ClientBaseDelegate
{
	/**
	 * Hands the user to the base constructor; the save, update, delete and import calls below send
	 * the inherited userEntityInfo field.
	 */
	public FunctionClientDelegate(UserEntityObject userEntityObject)
	{
		super(userEntityObject);
	}

	/**
	 * Runs only the base class's no-argument constructor, so methods that send userEntityInfo get
	 * whatever value that constructor leaves in it.
	 */
	public FunctionClientDelegate()
	{

	}

	public String saveModule(FunctionObject object) throws VciException
	{
		String res = "";
		try
		{
			// The argument is converted first, so any null string field reaches the service as an
			// empty string; the service's string reply is returned unchanged.
			res = ClientSession.getFrameworkService().saveModule(changeFunObjectToInfo(object), userEntityInfo);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return res;
	}

	public boolean firstLevel(String plName) throws VciException{
		try {
			// Returns the service's boolean for plName as is; a failure becomes a VciException
			// rather than a false result.
			return ClientSession.getFrameworkService().firstLevel(plName);
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * Unlike firstLevel, a PLException here is printed and swallowed, so the caller gets the
	 * initial empty string and cannot tell a failure from an empty reply; the reply is held as
	 * fParentId, the same name as the parameter that secondLevel and changeSecondLevel take.
	 */
	public String changeFirstLevel(FunctionObject functionObject, String plName) throws VciException
	{
		String fParentId = "";
		try
		{
			fParentId = ClientSession.getFrameworkService().changeFirstLevel(changeFunObjectToInfo(functionObject),
					plName);
		}
		catch(PLException e){
			e.printStackTrace();
		}
		return fParentId;
	}

	public boolean secondLevel(String plName, String fParentId) throws VciException{
		try {
			// Passes plName and fParentId straight through and returns the service's boolean
			// unchanged.
			return ClientSession.getFrameworkService().secondLevel(plName,fParentId);
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
	}

	/**
	 * Same swallow-and-default handling as changeFirstLevel: on PLException the trace is printed
	 * and the empty string is returned as sParentId.
	 */
	public String changeSecondLevel(FunctionObject functionObject, String plName, String fParentId) throws VciException
	{
		String sParentId = "";
		try
		{
			sParentId = ClientSession.getFrameworkService().changeSecondLevel(changeFunObjectToInfo(functionObject),
					plName, fParentId);
		}
		catch(PLException e){
			e.printStackTrace();
		}
		return sParentId;
	}

	/**
	 * 导入平台模块
	 *
	 * @param funObject
	 *            对象
	 * @param count
	 *            开始导入的下标，之前的对象不导入
	 * @return boolean
	 */
	public boolean importModules(FunctionObject[] funObject, int count) throws VciException
	{
		// Starts false, and a failed service call is only printed, so a service error shows up to
		// the caller as false rather than an exception.
		boolean b = false;
		int len = funObject.length;
		ArrayList<FunctionInfo> funInfoList = new ArrayList<FunctionInfo>();
		// Only entries from index count onward that have a non-null parentId are sent: with five
		// objects, count 2 and a null parentId at index 3, indices 2 and 4 go out. A count at or
		// past the length sends an empty array, and a negative count fails on funObject[-1] with
		// ArrayIndexOutOfBoundsException.
		for(int i = count; i < len; i++)
		{
			if(funObject[i].getParentId() != null)
			{
				FunctionObject object = funObject[i];
				FunctionInfo funInfo = changeFunObjectToInfo(object);
				funInfoList.add(funInfo);
			}
		}
		// Copies the kept entries into an array of exactly their number, since the service call
		// takes FunctionInfo[].
		FunctionInfo[] funInfos = new FunctionInfo[funInfoList.size()];
		for(int j = 0; j < funInfoList.size(); j++)
		{
			funInfos[j] = funInfoList.get(j);
		}
		try
		{
			b = ClientSession.getFrameworkService().importModules(funInfos, userEntityInfo);
		}
		catch(PLException e){
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 获取所有平台模块数据
	 *
	 * @return String[][]
	 */
	public String[][] getAllDatas(int size) throws VciException
	{
		String[][] res = new String[size][23];
		try
		{
			// Returns the table exactly as the service builds it for size; rows are not turned
			// into FunctionObjects.
			res = ClientSession.getFrameworkService().getAllDatas(size);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return res;
	}

	// 获取所有平台模块的数量
	public int getAllModelManagementNum() throws VciException
	{
		long res = 0;
		try
		{
			// The service returns a long count.
			res = ClientSession.getFrameworkService().getAllModelManagementNum();
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		// The cast keeps only the low 32 bits, so a count of 2147483648 would come back as
		// -2147483648.
		return (int)res;
	}

	/**
	 * 检查系统配置菜单缺少等级
	 *
	 * @return
	 */
	public String[][] checkLevel() throws VciException
	{
		String[][] res = new String[3000][23];
		try
		{
			// Returns the service's table of level findings as is, without conversion.
			res = ClientSession.getFrameworkService().checkLevel();
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return res;
	}

	/**
	 * 根据name获取操作类型信息
	 *
	 * @return OperateInfo类型对象
	 */
	public OperateInfo fetchOperateTypeByName(String name) throws VciException
	{
		OperateInfo res = null;
		try
		{
			// Returns the raw OperateInfo; OperateClientDelegate.fetchOperateTypeByName calls the
			// same service method but converts the result to an OperateObject.
			res = ClientSession.getFrameworkService().fetchOperateTypeByName(name);
		}
		catch(PLException e){
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return res;
	}

	/**
	 * 修改平台模块数据
	 *
	 * @param object
	 *            FunctionObject对象
	 * @return String
	 */
	public String updateModule(FunctionObject object) throws VciException
	{
		String res = "";
		try
		{
			// Every field is sent, null strings as empty strings, together with userEntityInfo;
			// the string reply is returned unchanged.
			res = ClientSession.getFrameworkService().updateModule(changeFunObjectToInfo(object), userEntityInfo);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return res;
	}

	/**
	 * 根据模块id删除模块定义
	 *
	 * @param puid
	 * @return String
	 */
	public String deleteModule(String puid) throws VciException
	{
		String res = "";
		try
		{
			// Only the id and the user are sent; checkChildObject reports child count for a module
			// id separately.
			res = ClientSession.getFrameworkService().deleteModule(puid, userEntityInfo);
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return res;
	}



	/**
	 * 根据模块ID获取平台模块信息
	 *
	 * @param parentId
	 * @return FunctionObject[] 平台配置模块对象
	 */
	public FunctionObject[] getModuleListByParentId(String parentId, boolean isAll) throws VciException
	{
		FunctionObject[] funcObjs = null;
		try
		{
			// Each FunctionInfo is converted one to one, so the result keeps the service's order
			// and length; an empty service array yields an empty result.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByParentId(parentId, isAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for(int i = 0; i < funcInfos.length; i++)
			{
				funcObjs[i] = changeFunInfoToObject(funcInfos[i]);
			}
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return funcObjs;
	}

	
	/**
	 * 根据父结点ID获取所有功能节点信息
	 *
	 * @param parentId
	 * @return FunctionObject[] 平台配置模块对象
	 */
	public FunctionObject[] getChildrenFunctionsByParentId(String parentId, boolean isAll) throws VciException
	{
		FunctionObject[] funcObjs = null;
		try
		{
			// Same one-to-one conversion, but from the children-functions query.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getChildrenFunctionsByParentId(parentId, isAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++) {
				funcObjs[i] = changeFunInfoToObject(funcInfos[i]);
			}
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return funcObjs;
	}

	/**
	 * 根据模块ID获取平台模块信息
	 *
	 * @param parentId
	 * @return FunctionObject[] 平台配置模块对象
	 */
	public FunctionObject[] getModuleListByParentIdForBS(String parentId, boolean isAll) throws VciException
	{
		FunctionObject[] funcObjs = null;
		try
		{
			// Same conversion applied to the BS variant of the parent-id query.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByParentIdForBS(parentId, isAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for(int i = 0; i < funcInfos.length; i++)
			{
				funcObjs[i] = changeFunInfoToObject(funcInfos[i]);
			}
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return funcObjs;
	}

	/**
	 * 根据模块ID获取平台模块信息
	 *
	 * @param parentId
	 * @return FunctionObject[] 平台配置模块对象【CS】
	 */
	public FunctionObject[] getModuleListByParentIdForCS(String parentId, boolean isAll) throws VciException
	{
		FunctionObject[] funcObjs = null;
		try
		{
			// Same conversion applied to the CS variant of the parent-id query.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByParentIdForCS(parentId, isAll);
			funcObjs = new FunctionObject[funcInfos.length];
			for(int i = 0; i < funcInfos.length; i++)
			{
				funcObjs[i] = changeFunInfoToObject(funcInfos[i]);
			}
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return funcObjs;
	}

	/**
	 * 根据模块ID查询平台模块下可操作的权限模块
	 */
	public FunctionObject[] getModuleListByRoleRight(String parentId, String userName) throws VciException
	{
		FunctionObject[] funcObjs = null;
		try
		{
			// The list comes from a query filtered by userName as well as parentId, converted in
			// the same order.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByRoleRight(parentId, userName);
			funcObjs = new FunctionObject[funcInfos.length];
			for(int i = 0; i < funcInfos.length; i++)
			{
				funcObjs[i] = changeFunInfoToObject(funcInfos[i]);
			}
		}
		catch(PLException e)
		{
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return funcObjs;
	}

	/**
	 * 根据模块ID查询平台模块
	 */
	public FunctionObject[] getModuleListByRoleRightForBS(String parentId, String userName) throws VciException
	{
		FunctionObject[] funcObjs = null;
		try
		{
			// BS variant of the role-right query; conversion and error handling match
			// getModuleListByRoleRight.
			FunctionInfo[] funcInfos = ClientSession.getFrameworkService().getModuleListByRoleRightForBS(parentId, userName);
			funcObjs = new FunctionObject[funcInfos.length];
			for (int i = 0; i < funcInfos.length; i++) {
				funcObjs[i] = changeFunInfoToObject(funcInfos[i]);
			}
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code), e.messages);
		}
		return funcObjs;
	}

	/**
	 * 根据模块名称获取平台模块信息
	 *
	 * @param moduleName
	 * @return FunctionObject 平台配置模块对象
	 */
	public FunctionObject getModuleByName(String moduleName) throws VciException
	{
		FunctionObject obj = null;
		try
		{
			// No stack trace is printed here, unlike the list queries; the PLException is only
			// rethrown as a VciException.
			FunctionInfo info = ClientSession.getFrameworkService().getModuleByName(moduleName);
			obj = changeFunInfoToObject(info);
		}
		catch(PLException e)
		{
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return obj;
	}

	/**
	 * 验证删除节点是否含有子节点
	 *
	 * @param moduleId
	 * @return int
	 */
	public int checkChildObject(String moduleId) throws VciException
	{
		long res = 0;
		try
		{
			// The service returns a long.
			res = ClientSession.getFrameworkService().checkChildObject(moduleId);
		}
		catch(PLException e){
			e.printStackTrace();
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		// Narrowed to int by cast, keeping only the low 32 bits of the service's value.
		return (int)res;
	}

	/**
	 * 根据路径获取平台模块信息
	 *
	 * @param classPath
	 * @return FunctionObject 平台配置模块对象
	 */
	public FunctionObject getModuleByClass(String classPath) throws VciException
	{
		FunctionObject obj = null;
		try
		{
			// Looks the module up by classPath and converts the single result; errors are rethrown
			// without printing.
			FunctionInfo info = ClientSession.getFrameworkService().getModuleByClass(classPath);
			obj = changeFunInfoToObject(info);
		}
		catch(PLException e)
		{
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return obj;
	}

	/**
	 *通过id获取功能信息
	 * @param funcOid
	 * @return
	 * @throws VciException
	 */
	public FunctionObject getFunctionObjectById(String funcOid) throws VciException {
		FunctionObject obj = null;
		try
		{
			// Same single-record lookup and conversion, keyed by funcOid.
			FunctionInfo info = ClientSession.getFrameworkService().getFunctionObjectById(funcOid);
			obj = changeFunInfoToObject(info);
		}
		catch(PLException e)
		{
			throw new VciException(String.valueOf(e.code),e.messages);
		}
		return obj;
	}

	/**
	 * Copies all fourteen fields as they are, with no null handling, so it is not an exact inverse
	 * of changeFunObjectToInfo: a null name sent out as an empty string comes back as an empty
	 * string, not null.
	 */
	public FunctionObject changeFunInfoToObject(FunctionInfo info)
	{
		FunctionObject object = new FunctionObject();
		object.setId(info.id);
		object.setName(info.name);
		object.setParentId(info.parentId);
		object.setResourceC(info.resourceC);
		object.setSuffixC(info.suffixC);
		object.setResourceB(info.resourceB);
		object.setSuffixB(info.suffixB);
		object.setDesc(info.desc);
		object.setSequence(info.seq);
		object.setImage(info.image);
		object.setIsValid(info.isValid);
		object.setAliasName(info.aliasName);
		object.setResourceDotNet(info.resourceDotNet);
		object.setResourceMobile(info.resourceMobile);
		return object;
	}

	/**
	 * Replaces each null string field with an empty string so the FunctionInfo sent to the service
	 * holds no null strings; seq and isValid are copied without a check. Example: an object with
	 * only name set produces id, parentId and every resource and suffix field equal to the empty
	 * string.
	 */
	public FunctionInfo changeFunObjectToInfo(FunctionObject object)
	{
		FunctionInfo info = new FunctionInfo();
		info.id = object.getId() == null ? "" : object.getId();
		info.name = object.getName() == null ? "" : object.getName();
		info.parentId = object.getParentId() == null ? "" : object.getParentId();
		info.resourceC = object.getResourceC() == null ? "" : object.getResourceC();
		info.suffixC = object.getSuffixC() == null ? "" : object.getSuffixC();
		info.resourceB = object.getResourceB() == null ? "" : object.getResourceB();
		info.suffixB = object.getSuffixB() == null ? "" : object.getSuffixB();
		info.desc = object.getDesc() == null ? "" : object.getDesc();
		info.seq = object.getSequence();
		info.image = object.getImage() == null ? "" : object.getImage();
		info.isValid = object.getIsValid();
		info.aliasName = object.getAliasName() == null ? "" : object.getAliasName();
		info.resourceDotNet = object.getResourceDotNet() == null ? "" : object.getResourceDotNet();
		info.resourceMobile = object.getResourceMobile() == null ? "" : object.getResourceMobile();
		return info;
	}
}
