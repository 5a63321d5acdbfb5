/*
 * A read-only Swing table model that shows an array of PRMItem rows in three columns: a one-based
 * row number, the item's name and its type. setData replaces the whole array and fires a
 * data-changed event so that any attached table redraws. getColumnName and getColumnCount both
 * read columnIdentifiers, so replacing that array through its setter also changes the column
 * count. A null array shows as zero rows.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.portal.utility.PRMItem;

import javax.swing.table.AbstractTableModel;

public class PortalTableModel extends AbstractTableModel {
	 private static final long serialVersionUID = 7508852076471337286L;
	 protected String[] columnIdentifiers = new String[0];
	 protected PRMItem[] data;
	 public PortalTableModel(){
		 // The first header is empty because column 0 holds a row counter, not a field of the
		 // item.
		 columnIdentifiers=new String[]{"","名称","类型"};
	 }
	@Override
	public String getColumnName(int column) {
		return columnIdentifiers[column];
	}

	@Override
	public int getRowCount() {
		if (data == null) {
            return 0;
        }

        return data.length;
	}

	@Override
	public int getColumnCount() {
		return columnIdentifiers.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int column) {
		Object res = null;
        // A row index at or past the end gives null instead of an exception, and so does a null or
        // empty array.
        if (data != null && rowIndex < data.length && data.length > 0) {
            PRMItem prmInfos = data[rowIndex];
            switch (column) {
                case 0:
                    // Column 0 is a display counter, not stored data: row index 0 shows 1 and row
                    // index 4 shows 5.
                    res = rowIndex+1;
                    break;
                case 1:
                    res = prmInfos.getItemName();
                    break;
                case 2:
                	res = prmInfos.getItemType();
                    break;
                default:
                	break;
            }      
        }
        return res;
	}
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	public PRMItem getValue(int rowIndex){
		// Only the null and empty cases are guarded here, so an index outside a non-empty array
		// throws ArrayIndexOutOfBoundsException.
		if (data != null && data.length > 0) {
			return data[rowIndex];
		}
		else{
			return null;
		}
	}
	public void setData(PRMItem[] data){
		this.data = data;
		// The event tells every listening table to reread row count and cells; setting the field
		// alone would leave the view stale.
		this.fireTableDataChanged();
	}
	/**
	 * @return the columnIdentifiers
	 */
	public String[] getColumnIdentifiers() {
		return columnIdentifiers;
	}
	/**
	 * @param columnIdentifiers the columnIdentifiers to set
	 */
	public void setColumnIdentifiers(String[] columnIdentifiers) {
		this.columnIdentifiers = columnIdentifiers;
	}
	/**
	 * @return the data
	 */
	public PRMItem[] getData() {
		return data;
	}

}
