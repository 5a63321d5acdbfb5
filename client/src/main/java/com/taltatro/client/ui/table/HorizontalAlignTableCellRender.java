/*
 * Cell renderer that draws every cell with one horizontal alignment fixed at construction, such as
 * SwingConstants.LEFT, RIGHT or CENTER.
 */
package com.taltatro.client.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class HorizontalAlignTableCellRender extends DefaultTableCellRenderer {

    private int alignType = SwingConstants.LEFT;

    private static final long serialVersionUID = -4314712809288271600L;

    public HorizontalAlignTableCellRender(int alignType) {
        this.alignType = alignType;
    }

    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {

        // The alignment is set before delegating, so the label returned for each cell already
        // carries it.
        setHorizontalAlignment(alignType);
        return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
    }

}
