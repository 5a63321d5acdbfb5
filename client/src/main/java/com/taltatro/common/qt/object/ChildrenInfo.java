/*
 * Describes a non-leaf condition item: the names of its left and right child items and the
 * connector joining them, such as and or or. All three start as empty strings.
 */
package com.taltatro.common.qt.object;

/**
 * 非叶子条件项的左右子项名称及连接符(and/or)
 */
public class ChildrenInfo {
	private String leftCIName = "";
	private String rightCIName = "";
	private String connector = "";

	public String getLeftCIName() {
		return leftCIName;
	}

	public void setLeftCIName(String leftCIName) {
		this.leftCIName = leftCIName;
	}

	public String getRightCIName() {
		return rightCIName;
	}

	public void setRightCIName(String rightCIName) {
		this.rightCIName = rightCIName;
	}

	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}
}
