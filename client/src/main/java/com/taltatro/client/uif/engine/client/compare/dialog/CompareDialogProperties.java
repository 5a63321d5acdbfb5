package com.taltatro.client.uif.engine.client.compare.dialog;

/**
 * <p>比较对话框属性类</p>
 *
 */
public final class CompareDialogProperties {
	
	
	/**
	 * 导入时生成新版本
	 */
	public static String BTN_IMPORT_RISES_VERSION = "importlv";
	/**
	 * 保存
	 */
	public static String BTN_SAVE = "savebuttion";
}
