package com.taltatro.common.log;

/**
 * 日志类型
 */
public enum LogType {
	/** 一般操作 */
	GeneralOperation,
	/** 授权 */
	GrantPrivileges,
	/** 集成应用 */
	Integration,
	/** 登录 */
	Login,
	/** 登出 */
	Logout
}
