/*
 * Abstract tree used for selecting export content. It installs the export renderer in its
 * constructor. Subclasses supply how the tree is filled, the data and log file names for a path
 * and export id, the selected beans to export while logging to a writer and table, and whether
 * anything is selected.
 */
package com.taltatro.client.portal.NewNewUI.Export;

import com.taltatro.client.ui.tree.VCIBaseTree;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;

public abstract class VCIExportTree extends VCIBaseTree {

	private static final long serialVersionUID = 1L;

	public VCIExportTree(DefaultTreeModel treeModel) {
		super(treeModel);
		// Installed here, so every subclass draws its BaseExportNode payloads with the shared icon
		// and colour rules.
		this.setCellRenderer(new ExportTreeCellRenderer());
	}

	/**
	 * 初始化实现
	 */
	public abstract void init();

	/**
	 * 返回导出数据文件名
	 */
	public abstract String getExportDataFileName(String filePath, Long exportID);

	/**
	 * 返回导出日志文件名
	 */
	public abstract String getExportLogFileName(String filePath, Long exportID);

	/**
	 * 获得要导出的内容。根据用户的选择方式拿到具体的节点，然后将具体的节点对应的Bean返回。
	 *
	 * @param param 根据传入的参数，返回对应导出需要的具体类型列表
	 * @param writer 日志流
	 * @param table 日志表格
	 */
	public abstract HashMap getExportBeans(HashMap param, PrintWriter writer, JTable table);

	/**
	 * 从树里返回是否有选中需要导出的内容
	 */
	public abstract boolean hasSelectExportContent();
}
