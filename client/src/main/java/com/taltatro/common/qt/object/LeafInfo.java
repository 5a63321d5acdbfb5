/*
 * Leaf condition with a field clause, an operator and a value. The value may be plain text or a
 * nested query template, so a condition can contain a subquery.
 */
package com.taltatro.common.qt.object;

/**
 * 叶子条件：字段、操作符与值
 */
public class LeafInfo {
	private String clause = "";
	private String operator = "";
	private LeafValue value = null;

	public String getClause() {
		return clause;
	}

	public void setClause(String clause) {
		this.clause = clause;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public LeafValue getValue() {
		return value;
	}

	public void setValue(LeafValue value) {
		this.value = value;
	}
}
