/*
 * Parses a ";"-separated "key = value" string into a reference kind, a referenced type name and an
 * enum name, which the getters then expose. Keys match without regard to case. An item with no "="
 * is skipped. When both btm and linkTypeName appear, the later item wins.
 */
package com.taltatro.omd.objects;

/**
 * 属性定义other串中的引用与枚举信息，other为";"分隔的"键 = 值"串，
 * 如"btm = part;allowNull = yes;length = 50"
 */
public class OtherInfo {
	/** -1：无引用，0：引用业务类型(btm)，1：引用链接类型(linkTypeName) */
	private int refFlag = -1;
	private String refTypeName = "";
	private String enumName = "";

	public static OtherInfo getOtherInfoByText(String text) {
		OtherInfo info = new OtherInfo();
		// A null text yields the defaults: refFlag -1 and empty names.
		if (text == null) {
			return info;
		}
		String[] items = text.split(";");
		for (int i = 0; i < items.length; i++) {
			int index = items[i].indexOf("=");
			if (index < 0) {
				continue;
			}
			String key = items[i].substring(0, index).trim();
			String value = items[i].substring(index + 1).trim();
			// An empty btm value leaves refFlag unchanged, since none of the other branches accept
			// the key btm.
			if (key.equalsIgnoreCase("btm") && !value.equals("")) {
				info.refFlag = 0;
				info.refTypeName = value;
			} else if (key.equalsIgnoreCase("linkTypeName") && !value.equals("")) {
				info.refFlag = 1;
				info.refTypeName = value;
			} else if (key.equalsIgnoreCase("enumName")) {
				info.enumName = value;
			}
		}
		return info;
	}

	public int getRefFlag() {
		return refFlag;
	}

	public String getRefTypeName() {
		return refTypeName;
	}

	public String getEnumName() {
		return enumName;
	}
}
