/*
 * Table whose constructors all end in one that calls the parent constructor and then applies the
 * shared default font; it also stores one arbitrary object that callers attach and read back.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VCIJTable extends JTable {

	private static final long serialVersionUID = 2964206540281490766L;

	/**
	 * Passing null models lets JTable create its own default data, column and selection models.
	 */
	public VCIJTable() {
		this(null, null, null);
	}

	public VCIJTable(TableModel dm) {
		this(dm, null, null);
	}

	public VCIJTable(TableModel dm, TableColumnModel cm) {
		this(dm, cm, null);
	}

	/**
	 * The delegated constructor already sets the font, so this second call sets the same font
	 * again and changes nothing visible.
	 */
	public VCIJTable(int numRows, int numColumns) {
		this(new DefaultTableModel(numRows, numColumns));
		customConstructor();
	}

	/**
	 * The raw Vectors become a DefaultTableModel, which is passed on with null column and
	 * selection models.
	 */
	public VCIJTable(Vector rowData, Vector columnNames) {
		this(new DefaultTableModel(rowData, columnNames));
	}

	/**
	 * JTable builds its own model from the arrays here, so this constructor applies the font
	 * itself instead of delegating.
	 */
	public VCIJTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		customConstructor();
	}

	public VCIJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
	}

	/**
	 * 设置自定义组件的相关数据信息
	 */
	private Object obj = null;

	/**
	 * 获取自定义组件的相关数据信息
	 * 
	 * @return obj
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
