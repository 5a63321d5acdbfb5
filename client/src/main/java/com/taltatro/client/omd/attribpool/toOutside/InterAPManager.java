package com.taltatro.client.omd.attribpool.toOutside;

import java.util.ArrayList;

/**
 * @ClassName: InterAPManager.java
 * @Description: 对象管理器, 提供对象注册, 对象的获取
 */
public class InterAPManager {

	private static InterAPManager interAPManager = null;
	private ArrayList<InterAP> interAPList = null;

	/**
	 * @Title: 私有构造函数, 单例模式
	 */
	private InterAPManager() {
		interAPList = new ArrayList<InterAP>();
	}

	/**
	 * <p> 获取单例
	 *
	 * @return InterAPManager
	 */
	public static InterAPManager getInstance() {
		// Created on the first call; later calls return the same instance.
		if (interAPManager == null) {
			interAPManager = new InterAPManager();
		}
		return interAPManager;
	}

	/**
	 * <p> 注册对象
	 *
	 * @param interAP 对象
	 */
	public void registerInter(InterAP interAP) {
		// There is no duplicate check: registering an object twice lists it twice, in registration
		// order.
		this.interAPList.add(interAP);
	}

	/**
	 * <p> 获取interAP 对象
	 *
	 * @return ArrayList<InterAP>
	 */
	public ArrayList<InterAP> getInterAPList() {
		// Returns the live list, so changes made by callers alter the registry.
		return this.interAPList;
	}

}
