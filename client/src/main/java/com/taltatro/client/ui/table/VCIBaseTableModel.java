/*
 * Table model whose rows are VCIBaseTableNode objects and whose columns are property names: each
 * cell reads or writes the property of that row's node named by its column. It also keeps its own
 * set of editable column indices, plus two listener kinds for cell-change notification that
 * callers fire through the fire methods. A cancel flag is stored for callers to read. Adding and
 * removing rows changes only the list and fires no table model event.
 */
package com.taltatro.client.ui.table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

/**
 * @说明 表格的Model
 */
public class VCIBaseTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -3143694192308233038L;
	/**
	 * Public row storage; the list index is the model row index, and SeclectNodeTableModel writes
	 * through it directly.
	 */
	public ArrayList<VCIBaseTableNode> list = null;
    private String[] columns = null;
    /**
     * Value class per column; when null, every column reports String.
     */
    private Class[] classes = null;

    /**
     * 构造器
     * 
     * @param columns
     * @param classes
     */
    public VCIBaseTableModel(String[] columns, Class[] classes) {
	this.columns = columns;
	this.classes = classes;
	initList();
    }

    /**
     * 初始化列表
     */
    private void initList() {
	list = new ArrayList<VCIBaseTableNode>();
    }

    /**
     * 取得列名
     */
    @Override
    public String getColumnName(int c) {
	return columns[c];
    }

    /**
     * 取得数据类型
     */
    @Override
    public Class getColumnClass(int c) {
	return classes == null ? String.class : classes[c];
    }

    /**
     * 取得列数
     */
    @Override
    public int getColumnCount() {
	return columns.length;
    }

    /**
     * 取得行数
     */
    @Override
    public int getRowCount() {
	return list.size();
    }

    /**
     * 取得值
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
	Object obj = null;

	// Any failure, such as a row or column index out of range, is printed and the cell reads as
	// null instead of throwing to the view.
	try {
	    VCIBaseTableNode tableNode = list.get(rowIndex);
			obj = tableNode.getPropertyValueByName(columns[columnIndex]);
	} catch (Exception e) {
	    e.printStackTrace();
		obj = null;
	}

	return obj;
    }

    /**
     * 设置值
     */
	@Override
	public void setValueAt(Object obj, int row, int columnIndex) {

		// Unlike getValueAt, a bad row or column index throws here.
		VCIBaseTableNode tableNode = list.get(row);
		tableNode.setPropertyValueByName(columns[columnIndex], obj);

	}

    /**
     * 表格添加行
     * 
     * @param row
     * @return
     */
	public boolean addRow(int row, VCIBaseTableNode tableNode) {
	boolean rs = false;

	try {
		// row only picks the end: 0 or an empty list inserts at the top, and any other value
		// appends; e.g. addRow(3, n) on five rows makes n the sixth row.
		if (list.size() == 0 || row == 0) {
		    list.add(0, tableNode);
		} else {
		    list.add(list.size(), tableNode);
		}
		rs = true;
	} catch (Exception e) {
	    e.printStackTrace();
	    rs = false;
	}

	return rs;
    }

    /**
     * 表格删除行
     */
    public boolean removeRow(int row) {
	boolean rs = false;

	try {
	    // A bad index throws inside remove, which is caught and reported as false.
	    list.remove(row);
	    rs = true;
	} catch (Exception e) {
	    e.printStackTrace();
	    rs = false;
	}

	return rs;
    }

    /**
     * 根据表格的某一行来获取持有该行数据的node对象
     * 
     * @param row
     * @return
     */
    public VCIBaseTableNode getValueAt(int row) {
	// Returns the stored node itself, so changes made through it show in the table; an
	// out-of-range row throws.
	return list.get(row);
    }

    // 是否取消CellValueChange事件
    private boolean cancelCellValueChange = false;

    public boolean isCancelCellValueChange() {
	return cancelCellValueChange;
    }

    public void setCancelCellValueChange(boolean isCancel) {
	this.cancelCellValueChange = isCancel;
    }

    /**
     * One list holds both listener kinds keyed by class, so each fire method sees only its own
     * kind.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * 
     * 将监听器添加到表格Model上
     * 
     * @param l
     */
    public void addCellValueChangedListener(CellValueChangedListener l) {
	listenerList.add(CellValueChangedListener.class, l);
    }

    /**
     * 
     * 移去表格Model上的监听器
     * 
     * @param l
     */
    public void removeCellValueChangedListener(CellValueChangedListener l) {
	if (l != null) {
	    listenerList.remove(CellValueChangedListener.class, l);
	}
    }

    public CellValueChangedListener[] getCellValueChangedListeners() {
	return listenerList.getListeners(CellValueChangedListener.class);
    }

    public void fireCellValueChanged(CellValueChanagedEvent e) {
	CellValueChangedListener[] listeners = getCellValueChangedListeners();
	// Listeners run last-added first; a listener that throws stops the ones after it.
	for (int i = listeners.length - 1; i >= 0; i--) {
	    listeners[i].cellValueChanged(e);
	}
    }

    public void addBeforeCellValueChangedListener(BeforeCellValueChangedListener l) {
	listenerList.add(BeforeCellValueChangedListener.class, l);
    }

    public void removeBeforeCellValueChangedListener(BeforeCellValueChangedListener l) {
	if (l != null) {
	    listenerList.remove(BeforeCellValueChangedListener.class, l);
	}
    }

    public BeforeCellValueChangedListener[] getBeforeCellValueChangedListeners() {
	return listenerList.getListeners(BeforeCellValueChangedListener.class);
    }

    public void fireBeforeCellValueChanged(CellValueChanagedEvent e) {
	BeforeCellValueChangedListener[] listeners = getBeforeCellValueChangedListeners();
	// Same last-added-first order as fireCellValueChanged.
	for (int i = listeners.length - 1; i >= 0; i--) {
	    listeners[i].beforeCellValueChanged(e);
	}
    }

    /**
     * 定义设定为可编辑的列
     */
	private Map<Integer, Integer> editableColumns = new LinkedHashMap<Integer, Integer>();

    /**
     * 
     * 设置可编辑列数
     * 
     * @param columnIndexs
     */
    public void addEditableColumn(int... columnIndexs) {
	// Adding an index twice is harmless because the map keys on the index.
	for (int col : columnIndexs) {
	    addEditableColumn(col);
	}
    }

    /**
     * 
     * 设置可编辑列数
     * 
     * @param columnIndex
     */
    public void addEditableColumn(int columnIndex) {
	editableColumns.put(columnIndex, columnIndex);
    }

    /**
     * 
     * 取消可编辑列数
     * 
     * @param columnIndexs
     */
    public void removeEditableColumn(int... columnIndexs) {
	for (int col : columnIndexs) {
	    removeEditableColumn(col);
	}
    }

    /**
     * 
     * 取消可编辑列数
     * 
     * @param columnIndex
     */
    public void removeEditableColumn(int columnIndex) {
	// Removing a column that was never added does nothing.
	if (editableColumns.containsKey(columnIndex)) {
	    editableColumns.remove(columnIndex);
	}
    }

    @Override
    public boolean isCellEditable(int row, int col) {
	// The row is ignored, so a column is editable in every row or in none; with nothing added, no
	// cell is editable.
	return editableColumns.containsKey(col);
    }

}
