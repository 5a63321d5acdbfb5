/*
 * Enumerates UI component kinds, each with a stored integer code and a display label; getByVal
 * maps a stored code back to its constant.
 */
package com.taltatro.common.portal.enums;

/**
 * UI组件的类型(PLDefination.templateType)
 */
public enum ComponentType {
	Table(1, "表格"),
	Custom(2, "自定义模板"),
	TreeTable(3, "树表"),
	Form(4, "表单"),
	Tree(5, "树"),
	UILayout(6, "UI定义");

	private int intVal;
	private String label;

	private ComponentType(int intVal, String label) {
		this.intVal = intVal;
		this.label = label;
	}

	public int getIntVal() {
		return intVal;
	}

	public String getLabel() {
		return label;
	}

	/** 按整数值取类型，没有时返回null */
	public static ComponentType getByVal(int intVal) {
		// Scans every constant in turn. An unknown code such as 7 returns null, so callers must
		// handle null.
		for (ComponentType type : values()) {
			if (type.intVal == intVal) {
				return type;
			}
		}
		return null;
	}
}
