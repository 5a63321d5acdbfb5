/*
 * Forwards calls for system configuration values, special characters and special character
 * classifications to the framework service, converting client objects to Info structures and back.
 * Outgoing converters replace a null id with an empty string and copy the other fields as they
 * are, while incoming converters copy every field unchanged. Most methods turn a PLException into
 * a VciException, either directly or through the inherited convertPLExceptionToVciException.
 * deleteSpecialCharByParentId and fetchSpecialChar declare PLException, so service errors reach
 * their callers unconverted. Write calls send the inherited userEntityInfo along with the data.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.systemConfig.log.SystemCfgObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.SpecialCharClsfInfo;
import com.taltatro.corba.framework.data.SpecialCharInfo;
import com.taltatro.corba.framework.data.SystemCfgInfo;

public class SystemCfgClientDelegate extends ClientBaseDelegate {
	public SystemCfgClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}
	
	public SystemCfgClientDelegate() {
	}
	
	/**
	 * 根据key值获取配置的value值
	 */
	public String getConfigValue(String key) throws VciException {
		// Returns the server's value for the key as is.
		String res = "";
		try{
			res = ClientSession.getFrameworkService().getConfigValue(key);
		}catch (PLException e){
			// The code becomes text and the messages are kept; no stack trace is printed here.
			throw new VciException(String.valueOf(e.code), e.messages);
		}	
		return res;
	}
	
	/**
	 * 保存特殊字符
	 * @param specialCharObject
	 * @return String
	 * @throws VciException
	 */
	public String saveSpecialChar(SpecialCharObject[] specialCharObject) throws VciException {
		// Returns the id from the server; a server failure is thrown as a VciException. Elements are converted
		// in order, so a null element throws before the server call.
		String id ="";
		try {
			int length = specialCharObject.length;
			// The info array is as long as the input, so an empty input sends an empty array to
			// the server.
			SpecialCharInfo[] specialCharInfos = new SpecialCharInfo[length];
			for (int i =0; i<length; i++) {
				specialCharInfos[i] = changeSpecialCharObjectToSpecialCharInfo(specialCharObject[i]);
			}
			id = ClientSession.getFrameworkService().saveSpecialChar(specialCharInfos, userEntityInfo);
		} catch (PLException e) {
			// The helper returns the converted exception, and this line throws it.
			throw convertPLExceptionToVciException(e);
		}
		return id;
	}
	
	/**
	 * 更新特殊字符
	 * @param specialCharObject
	 * @return boolean
	 * @throws VciException
	 */
	public boolean updateSpecialChar(SpecialCharObject specialCharObject) throws VciException {
		// Converts the single object first, so a null id is sent as an empty string.
		boolean res = false;
		try {
			SpecialCharInfo specialCharInfo = changeSpecialCharObjectToSpecialCharInfo(specialCharObject);
			res = ClientSession.getFrameworkService().updateSpecialChar(specialCharInfo, userEntityInfo);
		} catch (PLException e) {
			convertPLExceptionToVciException(e);
			throw convertPLExceptionToVciException(e);
		}
		return res;
	}
	
	/**
	 * 删除特殊字符
	 * @param ids 
	 * @return boolean
	 * @throws VciException
	 */
	public boolean deletSpecialChar(String[] ids) throws VciException {
		boolean res = false;
		try {
			// The ids array is forwarded unchanged and the server's boolean is returned.
			res = ClientSession.getFrameworkService().deletSpecialChar(ids, userEntityInfo);
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return res;
	}

	/*
	 * 根据父节点的id，删除子节点的所有字符串
	 */
	public boolean deleteSpecialCharByParentId(String id) throws PLException {
		// PLException is not caught here, so callers must handle it themselves; the id is sent as
		// the parent whose characters are deleted.
		return ClientSession.getFrameworkService().deleteSpecialCharByParentId(id, userEntityInfo);
	}

	/**
	 * 加载特殊字符
	 * @throws PLException 
	 */
	public SpecialCharObject[] fetchSpecialChar(String classId) throws PLException {
		// PLException propagates unconverted; the result is converted element by element and keeps
		// the server's order.
		SpecialCharInfo[] specialCharInfo = ClientSession.getFrameworkService().fetchSpecialChar(classId);
		int length = specialCharInfo.length;
		SpecialCharObject[] specialCharObject= new SpecialCharObject[length];
		for (int i=0; i<length; i++) {
			specialCharObject[i] = changeSpecialCharInfoToSpecialCharObject(specialCharInfo[i]);
		}
		return specialCharObject;
	}
	
	/**
	 * 分页获取特殊字符分类
	 * @param pageNo 页号 
	 * @param pageSize 页大小 
	 * @return SpecialCharClsfObject[]
	 * @throws VciException
	 */
	public SpecialCharClsfObject[] getSpecialCharClsfList(int pageNo, int pageSize) throws VciException {
		// Starts as an empty array and is replaced by the converted server result; on failure the
		// exception is thrown, so this initial value is not returned.
		SpecialCharClsfObject[] specialCharClsfObject = new SpecialCharClsfObject[0];
		try {
			// pageNo and pageSize are forwarded unchanged; how pages are counted is decided by the
			// server.
			SpecialCharClsfInfo[] specialCharClsfInfo = ClientSession.getFrameworkService().getSpecialCharClsfList(pageNo, pageSize);
			int length = specialCharClsfInfo.length;
			specialCharClsfObject = new SpecialCharClsfObject[length];
			for (int i=0; i<length; i++) {
				specialCharClsfObject[i] = changeSpecialCharClsfInfoToSpecialCharClsfObject(specialCharClsfInfo[i]);
			}
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return specialCharClsfObject;
	}
	
	/**
	 * 获取所有特殊字符分类
	 * @return SpecialCharClsfObject[]
	 * @throws VciException
	 */
	public SpecialCharClsfObject[] getSpecialCharClsfList() throws VciException {
		SpecialCharClsfObject[] specialCharClsfObject = new SpecialCharClsfObject[0];
		try {
			// Uses the unpaged service call, so every classification is fetched in one request.
			SpecialCharClsfInfo[] specialCharClsfInfo = ClientSession.getFrameworkService().getAllSpecialCharClsfList();
			int length = specialCharClsfInfo.length;
			specialCharClsfObject = new SpecialCharClsfObject[length];
			for (int i=0; i<length; i++) {
				specialCharClsfObject[i] = changeSpecialCharClsfInfoToSpecialCharClsfObject(specialCharClsfInfo[i]);
			}
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return specialCharClsfObject;
	}
	
	/**
	 * 获取特殊字符分类的总数
	 * @return int 总记录数
	 * @throws VciException 
	 */
	public int getSpecialCharClsTotal() throws VciException{
		int total = 0;
		try {
			// The server's count is cast to int before it is returned.
			total = (int)ClientSession.getFrameworkService().getSpecialCharClsTotal();
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return total;
	}
	
	/**
	 * 保存特殊字符分类
	 */
	public String saveSpecialCharClsf(SpecialCharClsfObject specialCharClsfObject) throws VciException {
		String returnVal = "";
		try {
			// A classification without an id is sent with an empty id; the server's string reply
			// is returned as is.
			SpecialCharClsfInfo specialCharClsfInfo = changeSpecialCharClsfObjectToSpecialCharClsfInfo(specialCharClsfObject);
			returnVal = ClientSession.getFrameworkService().saveSpecialCharClsf(specialCharClsfInfo, userEntityInfo);
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return returnVal;
	}
	
	/**
	 * 更新特殊字符分类
	 */
	public boolean updateSpecialCharClsf(SpecialCharClsfObject specialCharClsfObject) throws VciException {
		boolean res = false;
		try {
			// Uses the same conversion as the save path, then returns the server's boolean.
			SpecialCharClsfInfo specialCharClsfInfo = changeSpecialCharClsfObjectToSpecialCharClsfInfo(specialCharClsfObject);
			res = ClientSession.getFrameworkService().updateSpecialCharClsf(specialCharClsfInfo, userEntityInfo);
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return res;
	}
	
	/**
	 * 根据特殊字符分类id查询特殊字符
	 * @param plscsfoId 特殊字符分类id
	 */
	public SpecialCharObject[] getBychar(String plscsfoId) {
		SpecialCharObject[] specialCharObject = null;
		try {
			// The classification id is forwarded unchanged, and each returned info is converted in
			// order.
			SpecialCharInfo[] info = ClientSession.getFrameworkService().getBychar(plscsfoId);
			specialCharObject = new SpecialCharObject[info.length];
			for (int i=0;i<info.length;i++){
				specialCharObject[i] = changeSpecialCharInfoToSpecialCharObject(info[i]);
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return specialCharObject;
	}
	/**
	 * 删除特殊字符分类
	 * @param ids 
	 * @return boolean
	 * @throws VciException
	 */
	public boolean deletSpecialCharClsf(String[] ids) throws VciException {
		boolean res = false;
		try {
			// The ids are forwarded unchanged; the server's boolean reports the outcome.
			res = ClientSession.getFrameworkService().deletSpecialCharClsf(ids, userEntityInfo);
		} catch (PLException e) {
			throw convertPLExceptionToVciException(e);
		}
		return res;
	}
	
	/**
	 * SpecialCharClsfObject 转为 SpecialCharClsfInfo
	 */
	private SpecialCharClsfInfo changeSpecialCharClsfObjectToSpecialCharClsfInfo(SpecialCharClsfObject specialCharClsfObject){
		SpecialCharClsfInfo specialCharClsfInfo = new SpecialCharClsfInfo();
		// Only the id gets an empty-string default; name and desc may be sent as null.
		specialCharClsfInfo.id = specialCharClsfObject.getId() == null ? "" :specialCharClsfObject.getId();
		specialCharClsfInfo.name = specialCharClsfObject.getName();
		specialCharClsfInfo.desc = specialCharClsfObject.getDesc();
		return specialCharClsfInfo;
	}
	
	/**
	 * SpecialCharClsfInfo 转为 SpecialCharClsfObject
	 * @param specialCharClsfInfo
	 * @return SpecialCharClsfObject
	 */
	private SpecialCharClsfObject changeSpecialCharClsfInfoToSpecialCharClsfObject(
			SpecialCharClsfInfo specialCharClsfInfo) {
		// Copies id, desc and name without substitution, so null stays null.
		SpecialCharClsfObject specialCharClsfObject = new SpecialCharClsfObject();
		specialCharClsfObject.setId(specialCharClsfInfo.id);
		specialCharClsfObject.setDesc(specialCharClsfInfo.desc);
		specialCharClsfObject.setName(specialCharClsfInfo.name);
		return specialCharClsfObject;
	}
	
	/**
	 * SpecialCharInfo 转为 SpecialCharObject
	 */
	private SpecialCharObject changeSpecialCharInfoToSpecialCharObject(SpecialCharInfo specialCharInfo){
		// Copies id, value and parentId exactly as the server sent them.
		SpecialCharObject specialChar = new SpecialCharObject();
		specialChar.setId(specialCharInfo.id);
		specialChar.setValue(specialCharInfo.value);
		specialChar.setParentId(specialCharInfo.parentId);
		return specialChar;
	}
	
	/**
	 * SpecialCharObject 转为 SpecialCharInfo
	 * @param specialCharObject
	 * @return SpecialCharInfo
	 */
	private SpecialCharInfo changeSpecialCharObjectToSpecialCharInfo(SpecialCharObject specialCharObject) {
		SpecialCharInfo specialCharInfo = new SpecialCharInfo();
		// A null id becomes an empty string; value and parentId are copied unchanged.
		specialCharInfo.id = specialCharObject.getId() == null ? "" :specialCharObject.getId();
		specialCharInfo.value = specialCharObject.getValue();
		specialCharInfo.parentId = specialCharObject.getParentId();
		return specialCharInfo;
	}


	//SystemCfgInfo 与 SystemCfgObject 之间的转换
	public SystemCfgObject changeSystemCfgInfoToSystemCfgObject(SystemCfgInfo systemCfgInfo){
		// Copies id, name and value unchanged from the info structure.
		SystemCfgObject systemCfg = new SystemCfgObject();
		systemCfg.setId(systemCfgInfo.id);
		systemCfg.setName(systemCfgInfo.name);
		systemCfg.setValue(systemCfgInfo.value);
		return systemCfg;
	}
	
	public SystemCfgInfo changeSystemCfgObjectToSystemCfgInfo(SystemCfgObject systemCfgObject){
		SystemCfgInfo systemCfgInfo = new SystemCfgInfo();
		// As with the other outgoing converters, only a null id is replaced by an empty string.
		systemCfgInfo.id = systemCfgObject.getId() == null ? "" : systemCfgObject.getId();
		systemCfgInfo.name = systemCfgObject.getName();
		systemCfgInfo.value = systemCfgObject.getValue();
		return systemCfgInfo;
	}
}
