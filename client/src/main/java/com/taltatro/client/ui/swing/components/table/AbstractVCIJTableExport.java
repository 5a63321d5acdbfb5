/*
 * Base for table exporters that holds string cell data and an output path; the default export
 * writes nothing and returns false.
 */
package com.taltatro.client.ui.swing.components.table;

import com.taltatro.client.ui.swing.components.table.export.VCIJTableExportInterface;

public abstract class AbstractVCIJTableExport implements VCIJTableExportInterface
{
	protected String[][] datas = null;
	protected String outFile = null;
	@Override
	public boolean export()
	{
		return false;
	}
}
