/*
 * Exposes one shared Log4j logger, named after this class, for platform code.
 */
package com.taltatro.common.log;

import org.apache.log4j.Logger;

/**
 * 平台公共日志
 */
public class ServerWithLog4j {
    public static Logger logger = Logger.getLogger(ServerWithLog4j.class);
}
