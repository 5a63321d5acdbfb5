/*
 * Carries paging input for a query: a free-form query string, a page index and a page size. The
 * query string starts as empty rather than null, and both numbers start at zero. Neither number is
 * range-checked here.
 */
package com.taltatro.common.objects;

import java.io.Serializable;

/**
 * 分页查询条件：自定义查询串、页码、每页条数
 */
public class QueryParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String customQueryString = "";
	private int pageIndex;
	private int pageSize;

	public String getCustomQueryString() {
		return customQueryString;
	}

	public void setCustomQueryString(String customQueryString) {
		this.customQueryString = customQueryString;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
