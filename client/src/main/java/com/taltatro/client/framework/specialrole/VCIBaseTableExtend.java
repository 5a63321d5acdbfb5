/*
 * A table model that makes a cell editable in two cases. The first is a cell in column 0 whose
 * current text is "true" or "false". The second is a cell in any column whose index was registered
 * through setEditableColumn. Every other cell is read-only.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.ui.table.VCIBaseTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCIBaseTableExtend extends VCIBaseTableModel {

    private static final long serialVersionUID = 1L;

    protected Map<String, String> secTypes = new HashMap<String, String>();

    protected List<String> editableColumns = new ArrayList<String>();

    public VCIBaseTableExtend(String[] columnNames, Class[] classes) {
        super(columnNames, classes);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean edit = false;
        Object obj = this.getValueAt(rowIndex, columnIndex);
        // A null cell is treated as empty text, so it never meets the column-0 true/false rule.
        String text = obj == null ? "" : obj.toString();
        if (columnIndex == 0 && (text.equals("true") || text.equals("false"))) {
            edit = true;
        }

        // Column indices are stored as decimal strings, so the lookup converts the int the same
        // way. For example, setEditableColumn(2) stores "2", and every cell in column 2 becomes
        // editable.
        String col = String.valueOf(columnIndex);
        if (this.editableColumns.contains(col)) {
            edit = true;
        }

        return edit;
    }

    public void setEditableColumn(int... columns) {
        for (int col : columns) {
            this.editableColumns.add(String.valueOf(col));
        }
    }
}
