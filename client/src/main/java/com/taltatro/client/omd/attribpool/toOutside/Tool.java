/*
 * Static helpers for the attribute pool: copying a string array into a list, reading one key from
 * a semicolon-separated "key = value" string, and copying the nine shared fields between
 * AttributeDef and AttribItem in either direction.
 */
package com.taltatro.client.omd.attribpool.toOutside;

import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.util.ArrayList;

/**
 * 属性池的静态工具方法
 */
public class Tool {

	/**
	 * Private so the class, which holds only static methods, is never instantiated.
	 */
	private Tool() {
	}

	/**
	 * 字符串数组转list
	 * @param array
	 * @return
	 */
	public static ArrayList<String> convertArrayToList(String[] array) {
		ArrayList<String> list = new ArrayList<String>();
		// A null array yields an empty list, not null.
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}

	/**
	 * 根据指定参数获取OTHER里面的参数值, OTHER形如 "key = value;key = value"
	 * @param other
	 * @param type
	 * @return 没有该参数时返回null
	 */
	public static String getOtherValueByType(String other, String type) {
		if (other == null) {
			return null;
		}
		// Example: other "len = 10;min=1" with type "min" skips "len", then returns "1". Pieces
		// without "=" are skipped, the first matching key wins, and keys are compared exactly
		// after trimming. The split happens at the first "=", so "a=b=c" with type "a" gives
		// "b=c".
		String[] otherArray = other.split(";");
		for (int i = 0; i < otherArray.length; i++) {
			String otherValue = otherArray[i];
			int index = otherValue.indexOf("=");
			if (index < 0) {
				continue;
			}
			if (otherValue.substring(0, index).trim().equals(type)) {
				return otherValue.substring(index + 1).trim();
			}
		}
		return null;
	}

	/**
	 * 属性定义转为属性项(属性池界面使用)
	 * @param ab
	 * @return ab为null时返回null
	 */
	public static AttribItem toAttribItem(AttributeDef ab) {
		if (ab == null) {
			return null;
		}
		// Fields are assigned, not cloned, and toAttributeDef mirrors the same nine fields, so a
		// round trip keeps exactly these fields.
		AttribItem item = new AttribItem();
		item.name = ab.name;
		item.label = ab.label;
		item.description = ab.description;
		item.vtDataType = ab.vtDataType;
		item.defValue = ab.defValue;
		item.rage = ab.rage;
		item.other = ab.other;
		item.creator = ab.creator;
		item.modifier = ab.modifier;
		return item;
	}

	/**
	 * 属性项转为属性定义(属性类型面板使用)
	 * @param item
	 * @return item为null时返回null
	 */
	public static AttributeDef toAttributeDef(AttribItem item) {
		if (item == null) {
			return null;
		}
		AttributeDef ab = new AttributeDef();
		ab.name = item.name;
		ab.label = item.label;
		ab.description = item.description;
		ab.vtDataType = item.vtDataType;
		ab.defValue = item.defValue;
		ab.rage = item.rage;
		ab.other = item.other;
		ab.creator = item.creator;
		ab.modifier = item.modifier;
		return ab;
	}
}
