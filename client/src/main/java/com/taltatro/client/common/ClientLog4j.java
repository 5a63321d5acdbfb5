/*
 * One shared log4j logger that client classes write their errors to.
 */
package com.taltatro.client.common;

import org.apache.log4j.Logger;

/**
 * 客户端日志
 */
public class ClientLog4j {
	public static Logger logger = Logger.getLogger(ClientLog4j.class);
}
