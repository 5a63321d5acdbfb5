/*
 * Says whether a portal view is defined on a business type or a link type, and gives the stored
 * short code and label for each.
 */
package com.taltatro.common.portal.enums;

/**
 * 门户视图(plportalvi.typeflag)所属的类型：业务类型或链接类型
 */
public enum PortalVITypeFlag {
	BtmType((short) 0, "业务类型"),
	LinkType((short) 1, "链接类型");

	private short intVal;
	private String label;

	private PortalVITypeFlag(short intVal, String label) {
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
	public static PortalVITypeFlag getByIntVal(int intVal) {
		// Code 0 maps to BtmType and code 1 to LinkType; any other value, including a negative
		// one, returns null.
		for (PortalVITypeFlag type : values()) {
			if (type.intVal == intVal) {
				return type;
			}
		}
		return null;
	}
}
