/*
 * Static converters between UserEntityObject and the UserEntityInfo structure, copying only the
 * user name and modules in each direction.
 */
package com.taltatro.client.framework.delegate;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.corba.common.data.UserEntityInfo;

/**
 * 用于用户身份信息和corba结构的转换
 * @ClassName: UserEntityClientDelegate
 */
public class UserEntityClientDelegate {
	//将info转化为模型
	public static UserEntityObject changeUserEntityInfoToEntity(UserEntityInfo info) {
		UserEntityObject obj = new UserEntityObject();
		obj.setUserName(info.userName);
		obj.setModules(info.modules);
		return obj;
	}
	
	//将模型转化为info
	public static UserEntityInfo changeUserEntityToInfo(UserEntityObject obj) {
		UserEntityInfo info = new UserEntityInfo();
		// A null object yields the newly constructed info untouched; otherwise null fields become
		// empty strings.
		if (obj != null) {
			info.userName = obj.getUserName() == null ? "" : obj.getUserName();
			info.modules = obj.getModules() == null ? "" : obj.getModules();
		}
		return info;
	}
}
