package com.taltatro.client.ui.swing.components.table.test;

/**
 * TestDataProvider的行数据
 */
public class TestPO {
	/**
	 * Fields start non-null, with the strings empty and id at 0. A getter returns null only after
	 * a setter has passed null.
	 */
	private int id;
	private String name = "";
	private String desc = "";
	private String other = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
