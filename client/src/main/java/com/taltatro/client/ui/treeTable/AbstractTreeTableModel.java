package com.taltatro.client.ui.treeTable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 树表模型的基类：保存根节点与监听，提供树模型事件的发送；
 * 列类型为InterfaceTreeTableModel.class的列显示为树，且可编辑(用于展开、收起)
 */
public abstract class AbstractTreeTableModel implements InterfaceTreeTableModel {

	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		// Tree nodes say themselves whether they are leaves, so children not loaded yet still show a handle
		if (node instanceof TreeNode) {
			return ((TreeNode) node).isLeaf();
		}
		return getChildCount(node) == 0;
	}

	/**
	 * Edits made through a tree path are ignored.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * A linear scan using equals. Gives -1 when the child is not found.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child)) {
				return i;
			}
		}
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
			l.treeNodesChanged(e);
		}
	}

	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
			l.treeNodesInserted(e);
		}
	}

	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
			l.treeNodesRemoved(e);
		}
	}

	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(e);
		}
	}

	/**
	 * Every column is Object unless a subclass overrides this, so by default no column is
	 * editable.
	 */
	public Class getColumnClass(int column) {
		return Object.class;
	}

	public boolean isCellEditable(Object node, int column) {
		// Only the tree column is editable, so clicks on it reach the tree and can expand or
		// collapse nodes.
		return getColumnClass(column) == InterfaceTreeTableModel.class;
	}

	public void setValueAt(Object aValue, Object node, int column) {
	}
}
