package com.taltatro.client.common.interfaces;

/**
 * 应用事件管理器接口：会话过期检查及重新登录，由各应用自行实现。
 */
public interface IAppEventManager {

	/**
	 * 是否已经过期，即需要重新登陆。
	 * @return true 需要重新登陆，false 不需要重新登陆。
	 */
	public boolean checkExpired();

	/**
	 * 重新登陆。
	 */
	public void relogin();
}
