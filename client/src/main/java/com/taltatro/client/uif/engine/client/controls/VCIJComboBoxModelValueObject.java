/*
 * Holds one combo box entry, a display name paired with a value; the combo box shows toString,
 * which is the name, while callers read the value.
 */
package com.taltatro.client.uif.engine.client.controls;

/**
 * 下拉框中的一项：显示名称及其对应的值，下拉框中显示名称。
 */
public class VCIJComboBoxModelValueObject {

	// 显示名称
	private String name = "";
	// 值
	private String value = "";

	public VCIJComboBoxModelValueObject(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
