package com.taltatro.omd.constants;

/**
 * 属性定义的常量与工具
 */
public class AttributeConstants {

	/**
	 * 取属性定义other中某一项的值。other为";"分隔的"键 = 值"串，如"length = 50;allowNull = yes"
	 * @param other other串
	 * @param type 键
	 * @return 值(去掉首尾空格)，没有该键时返回null
	 */
	public static String getOtherValueByType(String other, String type) {
		if (other == null || type == null) {
			return null;
		}
		String[] items = other.split(";");
		for (int i = 0; i < items.length; i++) {
			// The split is at the first "=", so a value may itself contain "=". Items without "="
			// are skipped, and the first key that matches, ignoring case, wins: type "LENGTH"
			// returns "50".
			int index = items[i].indexOf("=");
			if (index < 0) {
				continue;
			}
			if (items[i].substring(0, index).trim().equalsIgnoreCase(type)) {
				return items[i].substring(index + 1).trim();
			}
		}
		return null;
	}
}
