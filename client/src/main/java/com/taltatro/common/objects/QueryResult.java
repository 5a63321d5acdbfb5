/*
 * Pairs a total match count with one page of rows. The total is set separately and is not derived
 * from the array length.
 */
package com.taltatro.common.objects;

import java.io.Serializable;

/**
 * 分页查询结果：总条数和当前页的数据
 */
public class QueryResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private int total;
	private T[] datas;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public T[] getDatas() {
		return datas;
	}

	public void setDatas(T[] datas) {
		this.datas = datas;
	}
}
