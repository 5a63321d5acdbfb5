/*
 * Worker started by Xml2DBActionListener with a shared result map and a latch of seven; run stores
 * false under the ENUM key.
 */
package com.taltatro.client.omd.btm.ui;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 枚举XML迁移至数据库
 * 
 *
 */
class Xml2DBRunnableEnum implements Runnable{
	private String userName;
	private Map<String, Boolean> rs;
	private CountDownLatch  countDownLatch;
	public Xml2DBRunnableEnum(String userName,Map<String, Boolean> rs,CountDownLatch countDown) {
		this.userName = userName ;
		this.rs = rs;
		this.countDownLatch = countDown;
	}
	@Override
	public void run() {
		try {
			boolean flag = false;
			rs.put(Xml2DBActionListener.ENUM, flag);
			// The put comes first, so once the latch opens the listener finds this key.
			countDownLatch.countDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
