/*
 * Listener kind that VCIBaseTableModel stores and calls from fireCellValueChanged with a
 * CellValueChanagedEvent.
 */
package com.taltatro.client.ui.table;

import java.util.EventListener;

public interface CellValueChangedListener extends EventListener {
    public void cellValueChanged(CellValueChanagedEvent e);
}
