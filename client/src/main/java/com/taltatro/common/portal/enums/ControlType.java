/*
 * Lists the kinds of form control and parses a control type name into one of them.
 */
package com.taltatro.common.portal.enums;

/**
 * 表单控件的类型
 */
public enum ControlType {
	Text, Password, Hidden, TextBtn, Customform, Custom, UserChoose, TextArea, RichText, WebEditor,
	Radio, Checkbox, Select, Number, Date, Time, Datetime, File, MultiFile;

	/**
	 * 按名称(不区分大小写)取控件类型，没有时返回null
	 * @param type
	 * @return
	 */
	public static ControlType Parse(String type) {
		if (type == null) {
			return null;
		}
		for (ControlType ct : values()) {
			// The input is trimmed and compared ignoring case, so " datetime " matches Datetime.
			// Null input or no match gives null.
			if (ct.name().equalsIgnoreCase(type.trim())) {
				return ct;
			}
		}
		return null;
	}
}
