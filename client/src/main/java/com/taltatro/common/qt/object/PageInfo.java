/*
 * Holds a page number, 1 by default, and a count of rows per page, 0 by default; neither value is
 * checked.
 */
package com.taltatro.common.qt.object;

/**
 * 分页信息：页号与每页行数
 */
public class PageInfo {
	private int pageNO = 1;
	private int rowCount = 0;

	public int getPageNO() {
		return pageNO;
	}

	public void setPageNO(int pageNO) {
		this.pageNO = pageNO;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
