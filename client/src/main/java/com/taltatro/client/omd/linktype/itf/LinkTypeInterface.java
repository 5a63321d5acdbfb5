package com.taltatro.client.omd.linktype.itf;

import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.ltm.LinkType;

/**
 * Lookups are by exact link type name; the shown implementation returns null or an empty array
 * when no type matches.
 */
public interface LinkTypeInterface{
	/**
	 * 根据链接类型名称获取所有属性
	 * @param linkTypeName
	 */
	public String[] getDetailAttributesByLinkTypeName(String linkTypeName);
	/**
	 * 获取系统属性
	 * @return
	 */
	public String[] getSystemAttributes();
	/**
	 * 根据链接类型名称获得非系统属性
	 * @param linkTypeName
	 * @return
	 */
	public AttributeDef[] getNonSystemAttributesByLinkTypeName(String linkTypeName);
	
	/**
	 * [根据链接类型名称获取相应链接类型]
	 * @param linkTypeName
	 * @return
	 */
	public LinkType getLinkTypeByName(String linkTypeName);
	
	/**
	 * [根据链接类型名称获取关系属性]
	 * @param linkTypeName
	 * @return
	 */
	public String getRelationByLtName(String linkTypeName);

}
