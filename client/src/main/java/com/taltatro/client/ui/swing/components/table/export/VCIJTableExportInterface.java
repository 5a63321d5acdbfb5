/*
 * Contract for table exporters; export returns whether the export succeeded.
 */
package com.taltatro.client.ui.swing.components.table.export;

public interface VCIJTableExportInterface {
	
	/**
	 * 返回导出操作是否成功
	 * @return
	 */
	boolean export();

}
