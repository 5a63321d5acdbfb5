package com.taltatro.client.omd.enumManager.toOutside;

import java.util.ArrayList;

/**
 * @ClassName: InterEMManager.java
 * @Description: 对象管理器, 提供对象注册, 对象的获取
 */
public class InterEMManager {

	/**
	 * Lazily created and not synchronized, so getInstance is only consistent when called from one
	 * thread.
	 */
	private static InterEMManager interEMManager = null;
	private ArrayList<InterEM> interEMList = null;

	/**
	 * @Title: 私有构造函数, 单例模式
	 */
	private InterEMManager() {
		interEMList = new ArrayList<InterEM>();
	}

	/**
	 * <p> 获取单例
	 *
	 * @return InterEMManager
	 */
	public static InterEMManager getInstance() {
		if (interEMManager == null) {
			interEMManager = new InterEMManager();
		}
		return interEMManager;
	}

	/**
	 * <p> 注册对象
	 *
	 * @param interEM 对象
	 */
	public void registerInter(InterEM interEM) {
		// Duplicates are not filtered; registering the same implementation twice makes it be asked
		// twice.
		this.interEMList.add(interEM);
	}

	/**
	 * <p> 获取interEM 对象
	 *
	 * @return ArrayList<InterEM>
	 */
	public ArrayList<InterEM> getInterEMList() {
		// Returns the live list, so callers can modify the registrations directly.
		return this.interEMList;
	}

}
