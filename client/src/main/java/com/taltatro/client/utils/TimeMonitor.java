/*
 * Times named operations: begin stores the current time in milliseconds under a key, and end
 * removes it and logs the elapsed time at debug level.
 */
package com.taltatro.client.utils;

import java.util.HashMap;
import java.util.Map;

import com.taltatro.common.log.ServerWithLog4j;

/**
 * 耗时监测：按键记录开始时间，结束时把耗时写入调试日志
 */
public class TimeMonitor {
	private Map<String, Long> beginTimes = new HashMap<String, Long>();

	public void begin(String key) {
		// Calling begin again with the same key restarts that timer.
		beginTimes.put(key, System.currentTimeMillis());
	}

	/**
	 * 结束计时并记录日志
	 * @param key
	 * @return 耗时(毫秒)，没有对应的开始时返回-1
	 */
	public long end(String key) {
		// The entry is removed here, so a second end for the same key returns -1.
		Long begin = beginTimes.remove(key);
		if (begin == null) {
			return -1;
		}
		long cost = System.currentTimeMillis() - begin.longValue();
		ServerWithLog4j.logger.debug(key + " 耗时：" + cost + " ms");
		return cost;
	}
}
