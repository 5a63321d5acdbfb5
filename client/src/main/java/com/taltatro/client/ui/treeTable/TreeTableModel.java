/*
 * Adapts a hierarchy of TreeTableNode objects to a tree-table, reading each cell by looking up the
 * column's name in the node's property table. Children come from each node's vector, copied into a
 * fresh array on every getChildCount or getChild call. Nodes are inner instances tied to one
 * model, so addChild and setPropertyValues fire structure and node-changed events on that model.
 */
package com.taltatro.client.ui.treeTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class TreeTableModel extends AbstractTreeTableModel
{

	private String[] columnNames = null;
	private Class[] columnClasses = null;

	public TreeTableModel(Object root, String[] columnNames,
			Class[] columnClasses)
	{

		super(root);
		// If either array is missing or their lengths differ, both become empty arrays, so the
		// model shows no columns rather than mismatched ones.
		if ((columnNames == null) || (columnClasses == null)
				|| (columnNames.length != columnClasses.length))
		{

			columnNames = new String[0];
			columnClasses = new Class[0];
		}
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
	}

	@Override
	public int getColumnCount()
	{

		return columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{

		return columnNames[column];
	}

	@Override
	public Class getColumnClass(int column)
	{
		return columnClasses[column];
	}

	/**
	 * 按列名从节点的属性表中取出该列的值
	 */
	@Override
	public Object getValueAt(Object node, int column)
	{
		// Any exception, such as a non-TreeTableNode argument or an out-of-range column, is
		// printed and yields null. A missing property yields an empty string from the node
		// instead.
		TreeTableNode treeNode = (TreeTableNode) node;
		try
		{
			return treeNode.getPropertyValueByName(columnNames[column]);
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public Object[] getChildren(Object parent)
	{
		TreeTableNode baseNode = (TreeTableNode) parent;
		return baseNode.getChildren();
	}

	@Override
	public int getChildCount(Object parent)
	{
		Object[] children = getChildren(parent);
		return (children == null) ? 0 : children.length;
	}

	@Override
	public Object getChild(Object node, int i)
	{
		return getChildren(node)[i];
	}

	public class TreeTableNode implements TreeNode
	{
		protected Hashtable htTable = null;
		private Object obj = null;
		protected TreeTableNode parent;
		protected Vector children;
		private boolean isExpand = false;
		private boolean isLeaf = false;

		public TreeTableNode(TreeTableNode parent, Object obj)
		{
			this.parent = parent;
			this.obj = obj;
		}

		public TreeTableNode(Object obj)
		{
			this(null, obj);
		}

		// 设定一个属性,以关联到相关的数据模型中
		public void setPropertyValueByName(String strName, Object obj)
		{
			if (htTable == null)
				htTable = new Hashtable();
			htTable.put(strName, obj);
		}

		/**
		 * A missing table and a missing key both give an empty string, never null, so an unset
		 * property reads the same as one set to "".
		 */
		public Object getPropertyValueByName(String strPropertyName)
		{
			if (htTable == null)
			{
				return "";
			}
			if (htTable.containsKey(strPropertyName))
			{
				return htTable.get(strPropertyName);
			}
			return "";
		}

		public void setPropertyValues(Hashtable ht)
		{
			// Stores a shallow copy, so later changes to the caller's Hashtable do not reach the
			// node, then reports this node as changed.
			htTable = (Hashtable) ht.clone();
			nodeChanged();
		}

		public void addChild(TreeTableNode pnChild)
		{
			if (children == null)
			{
				children = new Vector();
			}
			children.add(pnChild);

			// 通知从根节点到本节点这条路径上的结构变化
			TreeTableNode[] path = getPath();
			fireTreeStructureChanged(TreeTableModel.this, path, null, null);
		}

		/**
		 * Recurses up through getParent, counting depth on the way up. At the null above the root
		 * it allocates an array of that depth, and each frame writes its node at length minus
		 * depth. Example: for root R, child C and grandchild G, starting at G with 0, the length
		 * is 3, G lands at 2, C at 1 and R at 0.
		 */
		protected TreeTableNode[] getPathToRoot(TreeNode aNode, int depth)
		{
			TreeTableNode[] retNodes;
			if (aNode == null)
			{
				if (depth == 0)
					return null;
				else
					retNodes = new TreeTableNode[depth];
			} else
			{
				depth++;
				retNodes = getPathToRoot(aNode.getParent(), depth);
				retNodes[retNodes.length - depth] = (TreeTableNode) aNode;
			}
			return retNodes;
		}

		public boolean loadedChildren()
		{
			if (children != null)
				return true;
			return false;
		}

		public void setChildren(Vector newNode)
		{
			children = newNode;
		}

		public TreeTableNode[] getChildren()
		{
			if (children == null)
			{
				return null;
			}
			TreeTableNode pns[] = new TreeTableNode[children.size()];
			for (int i = 0; i < pns.length; i++)
			{
				pns[i] = (TreeTableNode) children.get(i);
			}
			return pns;
		}

		protected void nodeChanged()
		{
			TreeTableNode parent = (TreeTableNode) getParent();
			if (parent != null)
			{
				TreeTableNode[] path = parent.getPath();
				// Only a node with a parent fires. The change is reported against the parent's
				// path with this node's index, so changing the root's properties fires nothing.
				int[] index = { getIndexOfChild(parent, this) };
				Object[] children = { this };
				fireTreeNodesChanged(TreeTableModel.this, path, index,
						children);
			}
		}

		public void removeChild(TreeTableNode pnChild)
		{
			if (children == null)
			{
				return;
			} else
			{
				try
				{
					children.remove(pnChild);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// 递归
		public void removeAll()
		{
			if (children != null)
			{
				// Walks backwards so that removing the current element does not shift the indexes
				// still to be visited. Each child's subtree is emptied before the child itself is
				// detached.
				for (int i = children.size() - 1; i >= 0; i--)
				{
					TreeTableNode pn = (TreeTableNode) children.get(i);
					pn.removeAll();
					removeChild(pn);
				}
				return;
			} else
			{
				return;
			}
		}

		// getPath,返回根节点到本节点的链
		public TreeTableNode[] getPath()
		{
			return getPathToRoot(this, 0);
		}

		/**
		 * 仅仅清空本节点的Children
		 */
		public void refreshChildren()
		{
			// Leaves an empty vector rather than null, so loadedChildren reports true afterwards.
			if (children == null)
				children = new Vector();
			children.clear();
		}

		@Override
		public String toString()
		{
			return obj.toString();
		}

		public Object getObj()
		{
			return obj;
		}

		public void setObj(Object obj)
		{
			this.obj = obj;
		}

		@Override
		public Enumeration children()
		{
			return null;
		}

		@Override
		public boolean getAllowsChildren()
		{
			return false;
		}

		@Override
		public TreeNode getChildAt(int childIndex)
		{
			if (children == null)
			{
				return null;
			}
			int size = children.size();
			if (size == 0)
				return null;
			if (childIndex < size)
			{
				return (TreeTableNode) children.get(childIndex);
			}
			return null;
		}

		@Override
		public int getChildCount()
		{
			return 0;
		}

		@Override
		public int getIndex(TreeNode node)
		{
			return 0;
		}

		@Override
		public TreeNode getParent()
		{
			return parent;
		}

		public void setLeaf(boolean isLeaf)
		{
			this.isLeaf = isLeaf;
		}

		@Override
		public boolean isLeaf()
		{
			return isLeaf;
		}

		public boolean isExpand()
		{
			return isExpand;
		}

		public void setExpand(boolean isExpand)
		{
			this.isExpand = isExpand;
		}
	}

	public TreeTableNode getRootNode()
	{
		return (TreeTableNode) root;
	}

}
