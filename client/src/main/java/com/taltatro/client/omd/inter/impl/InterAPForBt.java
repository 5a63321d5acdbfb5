/*
 * Extends InterAP with getBtTable, which returns a table of business types for a filter string.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.attribpool.toOutside.InterAP;

import org.jdesktop.swingx.JXTable;

/**
 * 属性池中实现接口类，提供抽象了BusinessType中的方法
 */
public interface InterAPForBt extends InterAP
{
	public JXTable getBtTable(String filter);
}
