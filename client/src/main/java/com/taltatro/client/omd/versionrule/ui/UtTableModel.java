/*
 * Defines the empty three-column model, with name, source and description columns, that the usage
 * dialog fills.
 */
package com.taltatro.client.omd.versionrule.ui;

import javax.swing.table.DefaultTableModel;

/** 
 * 版本号规则应用范围表格模型
 */
public class UtTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 6065800677461278768L;
	private static final String[] tableHeader = { "名称", "来源","说明" };

	public UtTableModel() {
		super();
		setColumnCount(tableHeader.length);
		setColumnIdentifiers(tableHeader);
	}
}
