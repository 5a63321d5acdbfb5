/*
 * Table model for UsedToDialog with three fixed column headers; the dialog fills only the first
 * two columns, leaving the third empty.
 */
package com.taltatro.client.omd.statepool.ui;

import javax.swing.table.DefaultTableModel;

/**
 * 名称:	    UtTableModel.java
 * 描述:	    应用范围表格模型
 */
public class UtTableModel extends DefaultTableModel
{
    private static final long serialVersionUID = 6065800677461278768L;
    // 定义表格头
    private static final String[] tableHeader = new String[] { "名称", "来源", "说明" };

    public UtTableModel()
    {
        this.setColumnCount(tableHeader.length);
        this.setColumnIdentifiers(tableHeader);
    }

}
