/*
 * Holds the display labels, in Chinese, for the form field properties that can be changed, one
 * string constant per property; all members are static final strings.
 */
package com.taltatro.client.tool.enums;

/**
 * In the POSTYPE label the doubled backslash yields a single backslash in the text, which
 * separates 1 for shown from 0 for not shown.
 */
public final class ChangeableProperty {
	/**使用字段*/
	public static final String FIELD = "使用字段";
	/**显示名称*/
	public static final String NAME = "显示名称";

	/**只读*/
	public static final String READONLY = "只读";
	/**是否必填*/
	public static final String REQUIRED = "必填";
	/**显示类型*/
	public static final String SHOWTYPE = "显示类型";
	/** 默认值*/
	public static final String DEFVAL = "默认值";
	/** 占位方式*/
	public static final String POSTYPE = "占位方式(显示1\\不显示0)";
	/**字段表达式*/
	public static final String FIELD_EXPRESS = "字段表达式";

	/** 只读条件*/
	public static final String READONLY_CONDITION = "只读选择条件";
	
	/**控制列*/
	public static final String CONTROL_FIELD = "控制列";
	/**控制列显示条件*/
	public static final String CONTROL_FIELD_CONDITION = "控制列的显示条件";
	
	
	/**脚本验证*/
	public static final String SCRIPT_VALIDATE = "脚本验证";
	/**提示文字*/
	public static final String TIPTEXT = "提示文字";
	/**查询关联列*/
	public static final String CASCAE_FIELD = "查询关联列";
	/**自定义类*/
	public static final String CUSTOM_CLASS = "自定义类";
	/**HTTP存储路径*/
	public static final String HTTP_PATH = "HTTP存储路径";
	/**HTTP存储字段*/
	public static final String HTTP_FIELD = "HTTP存储字段";
	/**一级参照*/
	public static final String REFERENCE_FIRST = "一级参照";
	/**二级参照*/
	public static final String REFERENCE_SECOND = "二级参照";
	/**参照值*/
	public static final String REFENENCE_FIELD = "参照值";
	/**附加属性**/
	public static final String OTHER = "附加属性";
	
}
