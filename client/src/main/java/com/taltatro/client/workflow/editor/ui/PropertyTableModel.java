/*
 * Table model of PropertyInfo rows: column 0 shows and edits property, and column 1 shows and
 * edits value. Every cell is editable and reported as String. The panel reads and replaces the
 * live list directly through getData and setData.
 */
package com.taltatro.client.workflow.editor.ui;

import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.corba.workflow.data.PropertyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel{
	private static final long serialVersionUID = -655431475234368469L;
	private  String[] columns ={"参数名称", "参数值"} ;
	private List<PropertyInfo> data = new ArrayList<PropertyInfo>();

	
    public void  setData(List<PropertyInfo> data){
    	// Keeps the caller's list itself, not a copy; a null list shows as zero rows.
    	this.data=data;
    	this.fireTableDataChanged();
    }
    
    public void  addRow(){
    	// An empty list is swapped for a fresh ArrayList before adding, so a fixed-size empty list
    	// passed to setData still accepts new rows.
    	if(data.size() == 0){
    		data = new ArrayList<PropertyInfo>();
    	}
    	data.add(new PropertyInfo());
    	this.fireTableDataChanged();
    }
    
    public void  addRow(PropertyInfo info){
    	data.add(info);
    	this.fireTableDataChanged();
    }
    
    //依选中的行序删
    public void  deleteRow(int [] selectedRows){
    	// Removes from the last index down so each removal leaves the earlier indexes unchanged.
    	// This relies on ascending indexes, as JTable.getSelectedRows returns them: for rows
    	// {1,3}, row 3 goes first, then row 1.
    	for (int i = selectedRows.length-1; i >=0 ; i--) {
    		data.remove(selectedRows[i]);
		}
    	this.fireTableDataChanged();
    }
    
    public int getRowCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (data == null) return null;
        PropertyInfo propertyInfo = data.get(rowIndex);
        if(columnIndex == 0){
        	return propertyInfo.property;
        }else{
        	// Every column index other than 0 maps to value.
        	return propertyInfo.value;
        }
    }
    
     public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	// Writes straight into the shared PropertyInfo; no change event is fired here.
    	PropertyInfo propertyInfo = data.get(rowIndex);
   		switch(columnIndex){
    		case 0:
    			propertyInfo.property = (String) aValue;
    			break;
    		default:
    			propertyInfo.value = (String) aValue;
    			break;
    	}
    }
     
	public Class<?> getColumnClass(int columnIndex) { 
    	return String.class; 
    }
    
    public  String getColumnName(int column) { 
    	return columns[column]; 
	}

    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	return true;
    }
    
    public  List<PropertyInfo> getData(){
    	return data;
    }
    
    private String getI18nString(String code) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName()+"."+code, Locale.getDefault());
    }

}
