/*
 * Value of a leaf condition: either a plain string or a nested QueryTemplate for a subquery. Both
 * start as null, and setting one does not clear the other.
 */
package com.taltatro.common.qt.object;

/**
 * 叶子条件的值：普通值，或引用的查询模板(子查询)
 */
public class LeafValue {
	private String ordinaryValue = null;
	private QueryTemplate queryTemplate = null;

	public String getOrdinaryValue() {
		return ordinaryValue;
	}

	public void setOrdinaryValue(String ordinaryValue) {
		this.ordinaryValue = ordinaryValue;
	}

	public QueryTemplate getQueryTemplate() {
		return queryTemplate;
	}

	public void setQueryTemplate(QueryTemplate queryTemplate) {
		this.queryTemplate = queryTemplate;
	}
}
