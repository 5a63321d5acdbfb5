/*
 * Clones portal buttons and command parameters through one lazily created singleton. Each copy
 * keeps the source's data but gets a fresh 36-character id.
 */
package com.taltatro.common.portal.utils;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLTabButton;

/**
 * 门户配置工具
 */
public class PortalUtil {
	private static PortalUtil instance = null;

	private PortalUtil() {
	}

	/**
	 * Synchronized so that two threads calling for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized PortalUtil getInstance() {
		if (instance == null) {
			instance = new PortalUtil();
		}
		return instance;
	}

	/**
	 * 复制按钮：属性相同，主键为新生成的
	 * @param src
	 * @return
	 */
	public PLTabButton clonePLTabButton(PLTabButton src) {
		PLTabButton res = src.clone();
		// Replacing the key keeps the copy from colliding with the source's primary key when both
		// are stored.
		res.plOId = ObjectUtility.getNewObjectID36();
		return res;
	}

	/**
	 * 复制按钮的命令参数：属性相同，主键为新生成的
	 * @param src
	 * @return
	 */
	public PLCommandParameter clonePLCommandParameter(PLCommandParameter src) {
		PLCommandParameter res = src.clone();
		res.plOId = ObjectUtility.getNewObjectID36();
		return res;
	}
}
