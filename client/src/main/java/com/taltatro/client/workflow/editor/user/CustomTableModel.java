/*
 * Table model with two editable String columns mapped to each CustomInfo's className and value. It
 * keeps the list it is given by reference, so cell edits write straight into those objects. Row
 * add and delete fire a full data-changed event so the table redraws.
 */
package com.taltatro.client.workflow.editor.user;

import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.corba.workflow.data.CustomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class CustomTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -655431475234368469L;
    private String[] columns = new String[]{"类名称","参数值"};    //参数表格中列头

    private List<CustomInfo> data = new ArrayList<CustomInfo>();

    public void setData(List<CustomInfo> data) {
        this.data = data;
        fireTableDataChanged();
    }

    /**
     * An empty list is replaced by a new ArrayList before the add, so a zero-length list passed to
     * setData is not itself appended to.
     */
    public void addRow() {
        if (data.size() == 0) {
            data = new ArrayList<CustomInfo>();
        }
        data.add(new CustomInfo());
        fireTableDataChanged();
    }
    
    public void addRow(CustomInfo info) {
        data.add(info);
        fireTableDataChanged();
    }

    public void deleteRow(int[] selectedRows) {
        // Removing from the highest index down keeps the lower indices valid; for [1, 3], row 3
        // goes first and then row 1.
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            data.remove(selectedRows[i]);
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        // A null list reads as zero rows.
        if (this.data == null) return 0;
        return data.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        if (this.data == null) return null;
        CustomInfo customInfo = data.get(rowIndex);
        // Column 0 maps to className, and every other column to value.
        if (columnIndex == 0) {
            return customInfo.className;
        } else {
            return customInfo.value;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        CustomInfo customInfo = data.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // The cast holds because getColumnClass reports String, so the table's editor
                // supplies Strings.
                customInfo.className = (String) aValue;
                break;
            default:
                customInfo.value = (String) aValue;
                break;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    public List<CustomInfo> getData() {
        return data;
    }

    private String getI18nString(String code) {
        return ClientHelper.getI18nStringForWorkflow(getClass().getName() + "."
                + code, Locale.getDefault());
    }

}
