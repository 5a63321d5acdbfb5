/*
 * Contract for panels that show configuration items: each reports the id of the current
 * configuration category and exposes its table of AppConfigDetailObject rows.
 */
package com.taltatro.client.framework.appConfig;

import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;

/**
 * 配置项面板接口：提供当前配置分类及配置项表格
 */
public interface IConfigDetailPanel
{
	/**
	 * 获取对象分类ID
	 */
	public String getConfigCategory();

	public VCIJTablePanel<AppConfigDetailObject> getTablePanel();
}
