/*
 * Builds a read-only Swing tree over a DefaultTreeModel that keeps model changes in view. The
 * constructor registers a listener whose four callbacks each scroll to the event's path, printing
 * and swallowing any exception. expandAllTreeNode walks a subtree depth-first and expands or
 * collapses every path beneath the given one.
 */
package com.taltatro.client.ui.tree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class VCIBaseTree extends JTree
{
	private static final long serialVersionUID = -3374434957495661429L;

	public VCIBaseTree(DefaultTreeModel treeModel)
	{
		this(treeModel, null);
	}

	public VCIBaseTree(DefaultTreeModel treeModel, DefaultTreeCellRenderer treeCellRenderer)
	{
		super(treeModel);
		this.putClientProperty("JTree.lineStyle", "Angled");
		this.setCellRenderer(treeCellRenderer);
		this.setEditable(false);
		// Every kind of model event, including removals and structure changes, scrolls to the
		// event's path. For insertions, removals and changes that path is the parent of the
		// affected nodes.
		treeModel.addTreeModelListener(new TreeModelListener()
		{

			@Override
			public void treeNodesInserted(TreeModelEvent e)
			{
				try
				{
					VCIBaseTree.this.scrollPathToVisible(
							new TreePath(e.getPath()));
				} catch (Exception ae)
				{
					ae.printStackTrace();
				}
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e)
			{
				try
				{
					VCIBaseTree.this.scrollPathToVisible(
							new TreePath(e.getPath()));
				} catch (Exception ae)
				{
					ae.printStackTrace();
				}
			}

			@Override
			public void treeNodesChanged(TreeModelEvent e)
			{
				try
				{
					VCIBaseTree.this.scrollPathToVisible(
							new TreePath(e.getPath()));
				} catch (Exception ae)
				{
					ae.printStackTrace();
				}
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e)
			{
				try
				{
					VCIBaseTree.this.scrollPathToVisible(
							new TreePath(e.getPath()));
				} catch (Exception ae)
				{
					ae.printStackTrace();
				}
			}
		});
	}

	/**
	 * 递归展开所有子节点或折叠所有子节点
	 * 
	 * @param parent
	 * @param expand - true 展开、false 折叠
	 */
	public void expandAllTreeNode(TreePath parent, boolean expand)
	{
		// Recursion handles all children before the node itself. On collapse, deeper paths are
		// therefore closed before the ones above them, so nested nodes end up collapsed as well.
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0)
		{
			for (Enumeration e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAllTreeNode(path, expand);
			}
		}
		if (expand)
		{
			this.expandPath(parent);
		} else
		{
			this.collapsePath(parent);
		}
	}
}
