package com.taltatro.client.uif.engine.client.event;

/**
 * UI事件的常量
 *
 */
public class UIEventConstanct {
	
	/**
	 * 选择事件
	 */
	public static String SELECTION_EVENT_KEY = "SelectionEvent";
	
	/**
	 * 单击事件
	 */
	public static String SINGLE_CLICK_EVENT_KEY = "ClickEvent";
	
	/**
	 * 双击事件
	 */
	public static String DBCLICK_EVENT_KEY = "DBClickEvent";
}
