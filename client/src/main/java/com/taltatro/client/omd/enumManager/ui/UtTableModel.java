/*
 * Table model for the usage dialog: a DefaultTableModel preset with three columns whose headers
 * come from tableHeader, so the column count follows that array.
 */
package com.taltatro.client.omd.enumManager.ui;

import javax.swing.table.DefaultTableModel;

/**
 * 应用范围对话框中表对应的模型
 */
public class UtTableModel extends DefaultTableModel
{
    private static final long serialVersionUID = 6065800677461278768L;

    private final static String[] tableHeader = 
            {"名称", "来源", "说明"};// 表头显示

    public UtTableModel(){
        super();
        this.setColumnCount(tableHeader.length);
        this.setColumnIdentifiers(tableHeader);
    }
}
