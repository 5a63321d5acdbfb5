package com.taltatro.client.uif.engine.client;

import java.util.List;

/**
 * Page-level registry of data models grouped by area, used to pass refresh notices between
 * regions.
 */
public interface IUILayoutModel {
	
	//导航面板
	public static final int NAVIGATOR_AREA = 1;
	
	//主区域面板
	public static final int MAIN_DATA_AREA = 2;
	
	//Tab页区域面板
	public static final int TAB_AREA = 3;
	

	/**
	 * 添加数据模型到页面布局管理器
	 * @param area 区域，1-导航面板，2-主区域面板，3-Tab页区域面板
	 * @param iDataModel 数据模型
	 */
	public abstract void addLayoutModes(int area,IDataModel iDataModel);

	/**
	 * 获取当前页面下所有dataModel
	 * @return
	 */
	public abstract List<IDataModel> getLayoutModes();
	
	/**
	 * 通知页面刷新某area的所有组件
	 * @param iDataModel
	 */
	public abstract void notify(IDataModel iDataModel);
	
	/**
	 * 通知页面刷新某area的所有组件
	 * @param formDataModel
	 */
	public abstract void notifyRefresh(IDataModel formDataModel);

	/**
	 * Models registered under the given area constant.
	 */
	public abstract List<IDataModel> getLayoutAreaModes(int area);

	/**
	 * 删除某个区域的模型
	 * @param area
	 */
	void removeAreaModels(int area);

}
