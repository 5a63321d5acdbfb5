/*
 * Table model in which only column 0 is editable, whatever the row. A written value is stored on
 * the row's node under that column's name.
 */
package com.taltatro.client.ui.table;

public class SeclectNodeTableModel extends VCIBaseTableModel{

    private static final long serialVersionUID = 1L;

    private String[] columns = null;

    /**
     * 构造器
     * 
     * @param columns，表格分类
     * @param classes，每列单元格数据类型
     */
    public SeclectNodeTableModel(String[] columns, Class[] classes) {   
	super(columns, classes);
	this.columns = columns;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
	if (col == 0) {
	    return true;
	}
	return false;
    }

    /**
     * The value goes straight into the row's node under the column name; no table or cell-change
     * event is fired.
     */
    public void setValueAt(Object obj, int row, int columnIndex) {
	VCIBaseTableNode tableNode = list.get(row);
	tableNode.setPropertyValueByName(columns[columnIndex], obj);

    }

    public String[] getColumns() {
	return columns;
    }

}
