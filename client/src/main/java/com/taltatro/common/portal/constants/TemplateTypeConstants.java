package com.taltatro.common.portal.constants;

/**
 * 页面定义(plpagedefination.plType)的模板类型
 */
public class TemplateTypeConstants {
	/** 树 */
	public static final Integer TREE = 1;
	/** 树表 */
	public static final Integer TREETABLE = 1;
	/** 表单 */
	public static final Integer FORM = 2;
}
