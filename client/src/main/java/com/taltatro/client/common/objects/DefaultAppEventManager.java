/*
 * Expiry is read from ClientSession on each call; relogin does nothing, so callers get no new
 * session from it.
 */
package com.taltatro.client.common.objects;

import com.taltatro.client.ClientSession;
import com.taltatro.client.common.interfaces.IAppEventManager;

/**
 * 默认的应用事件管理器：按客户端会话的超时判断是否过期，没有登录界面可供重新登陆。
 */
public class DefaultAppEventManager implements IAppEventManager {

	public boolean checkExpired() {
		return ClientSession.isExpired();
	}

	public void relogin() {
	}
}
