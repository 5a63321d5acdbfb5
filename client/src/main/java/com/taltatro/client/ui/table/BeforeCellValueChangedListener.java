/*
 * Listener kind that VCIBaseTableModel stores and calls from fireBeforeCellValueChanged with a
 * CellValueChanagedEvent.
 */
package com.taltatro.client.ui.table;

import java.util.EventListener;

public interface BeforeCellValueChangedListener extends EventListener {
    public void beforeCellValueChanged(CellValueChanagedEvent e);
}
