/*
 * Backs a two-column editable table of variables: column 0 is each PropertyInfo's property (the
 * name) and column 1 its value, both as Strings. The model works on the list it is given, not a
 * copy, so edits change the caller's list, and a null list shows as zero rows.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class VariableTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -655431475234368469L;

	private String[] columns = { "变量名称", "变量值" };

	private List<PropertyInfo> data = new ArrayList<PropertyInfo>();

	public void setData(List<PropertyInfo> data) {
		this.data = data;
		this.fireTableDataChanged();
	}

	/**
	 * A null or empty list is replaced by a new one, so an empty list passed to setData is no
	 * longer the one being edited.
	 */
	public void addRow() {
		if(data == null || data.size()==0){
			data = new ArrayList<PropertyInfo>();
		}
		data.add(new PropertyInfo());
		this.fireTableDataChanged();

	}

	public void addRow(PropertyInfo info) {
		data.add(info);
		this.fireTableDataChanged();
	}

	/**
	 * Removes from the last index back so earlier removals don't shift later ones; with ascending
	 * selection [1, 3], row 3 goes first, then row 1.
	 */
	public void deleteRow(int[] selectedRows) {
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			data.remove(selectedRows[i]);
		}
		this.fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (data == null) {
			return null;
		}
		PropertyInfo propertyInfo = data.get(rowIndex);
		if (columnIndex == 0) {
			return propertyInfo.property;
		}
		return propertyInfo.value;

	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		PropertyInfo propertyInfo = data.get(rowIndex);
		switch (columnIndex) {
		case 0:
			propertyInfo.property = (String) aValue;
			break;
		// Any column other than 0 writes the value.
		default :
			propertyInfo.value = (String) aValue;
			break;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		return String.class;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public List<PropertyInfo> getData() {
		return data;
	}
	private String getI18nString(String code) {
		return ClientHelper.getI18nStringForWorkflow(getClass().getName()+"."+code, Locale.getDefault());
	}

}
