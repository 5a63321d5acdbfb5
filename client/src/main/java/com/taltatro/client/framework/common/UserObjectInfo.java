/*
 * One entry of a member list, with a PUID and display text in public fields; toString shows the
 * text and topuid returns the PUID.
 */
package com.taltatro.client.framework.common;

/**
 * 组织成员列表中的一项：用户或组的PUID及显示文本
 */
public class UserObjectInfo {
	public String puid = "";
	public String text = "";

	public UserObjectInfo() {
	}

	/**
	 * 返回该项的PUID
	 */
	public String topuid() {
		return puid;
	}

	public String toString() {
		return text;
	}
}
