/*
 * Manual login check run from main. It builds a user entity from a fixed user name and the
 * loopback address, wraps it in the rights-management delegate, and calls checkLogin with the same
 * name and password; any Throwable propagates out of main.
 */
package com.taltatro.test;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;

/**
 * 
 * @Description 权限测试工具类
 */
public class TestClient {
	public static void main(String[] args) throws Throwable {
		String userName = "1";
		String password = "1";
		String ip      = "127.0.0.1";
		
		UserEntityObject userEntityObject = new UserEntityObject(userName, ip);
		RightManagementClientDelegate rmcd =new RightManagementClientDelegate(userEntityObject);
		rmcd.checkLogin(userName, password);
	}
}
