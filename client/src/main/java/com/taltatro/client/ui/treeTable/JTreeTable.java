package com.taltatro.client.ui.treeTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * 树表：第一列(列类型为InterfaceTreeTableModel.class的列)显示为树，其余列为各节点的属性；
 * 表格的行即树的可见行，表格与树共用行选择
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = -3582017318719489127L;

	protected TreeTableCellRenderer tree;

	public JTreeTable(InterfaceTreeTableModel treeTableModel) {
		// The tree must exist before the adapter is made, because table rows are read from it.
		super();
		tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		// The tree and the table share one selection: the table uses the list selection model held
		// inside the tree selection model.
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(InterfaceTreeTableModel.class, tree);
		setDefaultEditor(InterfaceTreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		// A tree row height below 1 leaves the table without a fixed height, so 18 is used.
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
	}

	/** 树列 */
	public JTree getTree() {
		return tree;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The tree is still null while the JTable constructor runs updateUI, before this class's
		// fields are set.
		if (tree != null) {
			tree.updateUI();
		}
	}

	@Override
	public int getEditingRow() {
		// Reports no editing row while the tree column is the editing column, so callers never see
		// the tree cell as being edited.
		return getColumnClass(editingColumn) == InterfaceTreeTableModel.class ? -1 : editingRow;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// The inequality checks in both setRowHeight overrides stop the table and the tree from
		// calling each other without end.
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/** 画树的渲染：整棵树按当前行偏移后画出该行 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 5219366287413924045L;

		protected int visibleRow;

		public TreeTableCellRenderer(javax.swing.tree.TreeModel model) {
			super(model);
		}

		@Override
		public void setRowHeight(int rowHeight) {
			// Heights of zero or less are ignored and not passed on to the table.
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			// The y position and height are forced to 0 and the table height so the whole tree is
			// laid out, whatever cell bounds the table passes in; paint then picks out the row.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			// The renderer is one JTree as tall as the whole table, so shifting it up by
			// visibleRow row heights brings that row into the cell's clip; for example, row 3 at
			// height 18 is drawn 54 pixels higher.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			// paint reads this row, so it must be set before the table paints the returned
			// component.
			visibleRow = row;
			return this;
		}
	}

	/** 树列的编辑：把鼠标事件转给树，用于展开、收起 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = -1339372924006396049L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				// Counts down from the last column and stops at the first tree-class column, so
				// only one column forwards events.
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == InterfaceTreeTableModel.class) {
						MouseEvent me = (MouseEvent) e;
						// X is shifted by the tree column's left edge so the tree gets coordinates
						// relative to its own origin; Y stays as is because the tree starts at y
						// 0.
						MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger(), me.getButton());
						tree.dispatchEvent(newME);
						// After a press, a matching release is also sent, so the tree sees a full
						// press and release pair and can toggle expansion.
						if ((me.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 || me.getID() == MouseEvent.MOUSE_PRESSED) {
							newME = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiersEx(),
									me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
									me.isPopupTrigger(), me.getButton());
							tree.dispatchEvent(newME);
						}
						break;
					}
				}
			}
			// Always false, so the table never opens an editor for the tree column; the mouse
			// event has only been passed on to the tree above.
			return false;
		}
	}

	/** 树的选择与表格的行选择同步 */
	class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1437880563758924412L;

		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
			super();
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		@Override
		public void resetRowSelection() {
			// The flag stops this reset and the list listener from updating each other back and
			// forth.
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		protected void updateSelectedPathsFromSelectedRows() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					// The tree selection is rebuilt from scratch; selected rows that have no tree
					// path are skipped.
					clearSelection();
					if (min != -1 && max != -1) {
						for (int counter = min; counter <= max; counter++) {
							if (listSelectionModel.isSelectedIndex(counter)) {
								TreePath selPath = tree.getPathForRow(counter);
								if (selPath != null) {
									addSelectionPath(selPath);
								}
							}
						}
					}
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}
	}

	/** 把树表模型包装为表格模型：表格的行为树的可见行 */
	static class TreeTableModelAdapter extends AbstractTableModel {

		private static final long serialVersionUID = 3361924958117209062L;

		private JTree tree;
		private InterfaceTreeTableModel treeTableModel;

		TreeTableModelAdapter(InterfaceTreeTableModel treeTableModel, JTree tree) {
			this.tree = tree;
			this.treeTableModel = treeTableModel;
			tree.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent event) {
					// Expanding or collapsing changes the number of visible rows, so the whole
					// table is reloaded right away.
					fireTableDataChanged();
				}

				public void treeCollapsed(TreeExpansionEvent event) {
					fireTableDataChanged();
				}
			});
			treeTableModel.addTreeModelListener(new TreeModelListener() {
				public void treeNodesChanged(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}

				public void treeNodesInserted(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}

				public void treeNodesRemoved(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}

				public void treeStructureChanged(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}
			});
		}

		public int getColumnCount() {
			return treeTableModel.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return treeTableModel.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return treeTableModel.getColumnClass(column);
		}

		public int getRowCount() {
			// One table row per visible tree row; collapsed descendants have no row.
			return tree.getRowCount();
		}

		protected Object nodeForRow(int row) {
			TreePath treePath = tree.getPathForRow(row);
			return treePath == null ? null : treePath.getLastPathComponent();
		}

		public Object getValueAt(int row, int column) {
			Object node = nodeForRow(row);
			return node == null ? null : treeTableModel.getValueAt(node, column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			Object node = nodeForRow(row);
			return node != null && treeTableModel.isCellEditable(node, column);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Object node = nodeForRow(row);
			if (node != null) {
				treeTableModel.setValueAt(value, node, column);
			}
		}

		protected void delayedFireTableDataChanged() {
			// The tree listens to the same model, so the table reload is deferred until the tree
			// has updated its rows.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTableDataChanged();
				}
			});
		}
	}
}
