/*
 * Portal view kinds, table or form, each tied to the short code stored for it and to a display
 * label.
 */
package com.taltatro.common.portal.enums;

/**
 * 门户视图(plportalvi.vitype)的类型
 */
public enum PortalVIType {
	Table((short) 0, "表格"),
	Form((short) 1, "表单");

	private short intVal;
	private String label;

	private PortalVIType(short intVal, String label) {
		this.intVal = intVal;
		this.label = label;
	}

	public short getIntVal() {
		return intVal;
	}

	public String getLabel() {
		return label;
	}

	/** 按整数值取类型，没有时返回null */
	public static PortalVIType getByIntVal(int intVal) {
		// Takes an int and compares it with the widened short code: 0 gives Table, 1 gives Form
		// and any other value gives null.
		for (PortalVIType type : values()) {
			if (type.intVal == intVal) {
				return type;
			}
		}
		return null;
	}
}
