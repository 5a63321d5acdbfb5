/*
 * Abstract tree for choosing what to import. It is filled from an export log path, reports whether
 * anything is selected, and runs the import while writing its log to a stream and a table.
 */
package com.taltatro.client.portal.NewNewUI.Export;

import com.taltatro.client.ui.tree.VCIBaseTree;

import java.io.PrintWriter;

import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;

public abstract class VCIImportTree extends VCIBaseTree {

	private static final long serialVersionUID = 1L;

	public VCIImportTree(DefaultTreeModel treeModel) {
		super(treeModel);
		// The same renderer as the export tree, so message and leaf nodes look alike in both
		// trees.
		this.setCellRenderer(new ExportTreeCellRenderer());
	}

	/**
	 * 初始化实现
	 */
	public abstract void initTree(String exportLogPath);

	/**
	 * 执行导入操作
	 *
	 * @param writer 日志流
	 */
	public abstract void exeImport(PrintWriter writer, JTable table);
	/**
	 * 从树里返回是否有选中需要导入的内容
	 */
	public abstract boolean hasSelectImportContent();
}
