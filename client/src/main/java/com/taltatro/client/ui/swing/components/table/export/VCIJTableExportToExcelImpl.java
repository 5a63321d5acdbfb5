/*
 * Excel exporter whose export returns false on every call, reporting failure.
 */
package com.taltatro.client.ui.swing.components.table.export;

public class VCIJTableExportToExcelImpl implements VCIJTableExportInterface {

	@Override
	public boolean export() {
		return false;
	}

}
