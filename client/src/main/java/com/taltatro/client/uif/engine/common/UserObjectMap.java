/*
 * Lazily created single instance that caches user objects by user name. On a cache miss the user
 * is read through RightManagementClientDelegate.
 */
package com.taltatro.client.uif.engine.common;

import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.common.exception.VciException;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class UserObjectMap {
	
	private static UserObjectMap _instance = null;

	public static UserObjectMap getInstance() {
		if (_instance == null) {

			synchronized (UserObjectMap.class) {
				if (_instance == null) {
					_instance = new UserObjectMap();
				}
			}
		}
		return _instance;
	}

	private Map<String,UserObject> userMap = new HashMap<String,UserObject>();

	public UserObject getUserObjectByName(String userName){
		UserObject userObject = null;
		if(userMap.containsKey(userName)){
			userObject = userMap.get(userName);
		}else{
			 userObject = this.getUserObjectFromDB(userName);
			 // A null result, whether the user was not found or the read failed, is not cached, so
			 // the next call for that name reads again.
			 if(userObject != null){
			     userMap.put(userName, userObject);
			 }
		}
		return userObject;
	}


	private UserObject getUserObjectFromDB(String userName){
		UserObject userObj = null;
		try {
			userObj = new RightManagementClientDelegate().getUserObjectByUserName(userName);
		} catch (VciException e) {
			// On VciException the trace is printed and null is returned.
			e.printStackTrace();
		}
		return userObj;
	}
	
	

}
