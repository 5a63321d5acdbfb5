/*
 * Holds the key strings used to create and parse reference-attachment attributes; CONTANTS lists
 * the three keys in the order context, data region, data field.
 */
package com.taltatro.client.uif.engine.client.controls;

/**
 * 找到创建和解析“引用附件”的属性中需要用到的相关key值。
 */
public class RefAttachAttrContants {
	/**
	 * 上下文区域（情景区域），包含标题节点（包括标题节点下面的子节点），属性区域定制，表格区等。
	 */
	public static final String CONTEXT = "context";
	/**
	 * 数据区域。
	 */
	public static final String DATA_REGION = "dataregion";
	/**
	 * 数据区域里面的具体属性或字段信息。如果是lov层次结构框集，则还需要去表区域里面去找。
	 */
	public static final String DATA_FIELD = "datafield";
	public static final String[] CONTANTS = { CONTEXT, DATA_REGION, DATA_FIELD };
}
