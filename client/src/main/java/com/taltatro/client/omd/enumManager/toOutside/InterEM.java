package com.taltatro.client.omd.enumManager.toOutside;

import com.taltatro.corba.omd.etm.EnumType;

import java.util.ArrayList;

/**
 * Implementations are loaded by class name from the interEMImpl property in EnumClient and
 * consulted before an enum type is deleted.
 */
public interface InterEM {

	/**
	 * 获取被使用的名称列表
	 * @param enumName 枚举类型名称
	 * @return 被使用的名称列表
	 */
	ArrayList<String> getUsedNameList(String enumName);

	/**
	 * <p> 提供枚举类型name, 查询 name 是否被使用
	 *
	 * @param name 枚举类型name
	 * @return true, 被使用; false, 未被使用
	 */
	public boolean isEnumTypeUsed(String name);

	/**
	 * <p> 提供枚举类型name和枚举项name, 查询枚举项是否被使用
	 *
	 * @param typeName 枚举类型name
	 * @param name 枚举项name
	 * @return true, 被使用; false, 未被使用
	 */
	boolean isEnumChildUsed(String typeName, String name);

	/**
	 * 提供枚举类型实体,更新被修改的枚举类型的名称
	 * @param enumType 枚举类型实体
	 */
	void updateAtt(EnumType enumType);
}
