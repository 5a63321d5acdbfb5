/*
 * Wraps an attribute definition so that any display relying on toString shows only the attribute's
 * name.
 */
package com.taltatro.client.omd.attribpool.wrapper;

import com.taltatro.corba.omd.atm.AttributeDef;

/**
 *	属性定义的封装类
 */
public class AttribItemWrapper {
	// 属性定义
	public AttributeDef abItem = null;

	public AttribItemWrapper(AttributeDef abItem) {
		this.abItem = abItem;
	}

	/** 用于显示属性名称 **/
	public String toString() {
		return abItem.name;
	}
}
