/*
 * Extends InterAP with getAllLtName, which lists link type names.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.attribpool.toOutside.InterAP;

import java.util.List;

/**
 * 属性池中实现接口类，提供抽象了linkType中的方法
 */
public interface InterAPForLinkType extends InterAP
{
	public List<String> getAllLtName();
	
}
