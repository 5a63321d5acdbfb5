package com.taltatro.client.omd.attribpool.toOutside;

import java.util.ArrayList;

/**
 * 属性池对外接口, 由使用属性池属性的模块(业务类型、链接类型)实现
 * Implementations are loaded by class name from the interAPImpl property in APClient.
 */
public interface InterAP {

	/**
	 * 获取使用了该属性的名称列表
	 * @param abItemName 属性名
	 * @return 使用者名称列表, 没有时可为null
	 */
	ArrayList<String> getUsedNameList(String abItemName);

	/**
	 * 属性被修改后, 更新使用了该属性的对象
	 * @param apName 属性名
	 * @return true, 没有需要更新的对象; false, 已更新使用者
	 */
	boolean alterAp(String apName);

	/**
	 * 使用了该属性的对象是否已经产生数据
	 * @param apName 属性名
	 * @return true, 已有数据; false, 没有数据
	 */
	boolean hasInstance(String apName);
}
