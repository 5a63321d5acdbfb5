/*
 * Carries one page of a paged query: the rows of the current page as an array and the total number
 * of matching records, which is zero until set.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt.popupcompt;

/**
 * 分页查询的结果：当前页的数据及符合条件的总数
 */
public class ResData<T> {
	private T[] datas = null;
	private int total = 0;

	public T[] getDatas() {
		return datas;
	}

	public void setDatas(T[] datas) {
		this.datas = datas;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
