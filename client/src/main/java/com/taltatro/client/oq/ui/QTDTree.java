/*
 * Builds a two-level tree from a query template definition. The root shows the template name, and
 * each entry of abNames becomes a child. Dragging a child exports its attribute path as a string,
 * which getSelectedPath builds by adding the parentPath prefix when one is set. Dragging the root,
 * or dragging with nothing selected, exports nothing.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.corba.omd.qtm.QTD;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 查询模板定义的属性树: 根为模板定义, 叶子为其属性; 拖动叶子时以字符串传出属性路径,
 * 供条件面板生成条件
 */
public class QTDTree extends JTree {

	private static final long serialVersionUID = -1840213972466512690L;
	/**
	 * Joined to the attribute name with "." in getSelectedPath; null and "" both mean no prefix.
	 */
	private String parentPath;

	/**
	 * @param qtd 查询模板定义
	 * @param parentPath 属性路径前缀(参照属性), 为null时属性路径即属性名
	 */
	public QTDTree(QTD qtd, String parentPath) {
		this.parentPath = parentPath;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(qtd.name);
		// When abNames is null the tree holds only the root.
		if (qtd.abNames != null) {
			for (String abName : qtd.abNames) {
				root.add(new DefaultMutableTreeNode(abName));
			}
		}
		setModel(new DefaultTreeModel(root));
		// Row 0 is the root, so expanding it shows all attribute leaves at once.
		expandRow(0);
		setDragEnabled(true);
		setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				String path = getSelectedPath();
				// Returning null gives no transfer data, so dragging the root or with no selection
				// carries nothing.
				return path == null ? null : new StringSelection(path);
			}
		});
	}

	/**
	 * 选中属性的路径, 选中根或未选中时为null
	 */
	public String getSelectedPath() {
		TreePath path = getSelectionPath();
		if (path == null) {
			return null;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node.isRoot()) {
			return null;
		}
		String name = node.getUserObject().toString();
		// For example, parentPath "a" and leaf "b" give "a.b", while a null or "" parentPath gives
		// just "b".
		return parentPath == null || parentPath.equals("") ? name : parentPath + "." + name;
	}
}
