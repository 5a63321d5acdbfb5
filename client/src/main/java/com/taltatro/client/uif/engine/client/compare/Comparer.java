/*
 * Holds the settings for a side-by-side comparison of two data sets and opens the compare dialog
 * with them. showDialog calls loading on the left and then the right DataLoader, builds a
 * NodeCompareDialog over the main frame and passes itself so the dialog can read these settings.
 * Tree node factories are built lazily from the matching loader and cleared whenever that loader
 * is replaced, so a factory never outlives its loader.
 */
package com.taltatro.client.uif.engine.client.compare;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.client.compare.attribute.Attributes;
import com.taltatro.client.uif.engine.client.compare.comparer.DefaultTreeNodeObjectComparer;
import com.taltatro.client.uif.engine.client.compare.comparer.TreeNodeObjectComparer;
import com.taltatro.client.uif.engine.client.compare.dataloader.DataLoader;
import com.taltatro.client.uif.engine.client.compare.dialog.NodeCompareDialog;
import com.taltatro.client.uif.engine.client.compare.dialog.renderer.CompareTreeCellRenderer;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObjectFactory;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObjectFactoryFactory;

import javax.swing.tree.DefaultTreeCellRenderer;

public class Comparer {
	private String title = "比较器";
	private boolean modal = true;// 是否模态
	private DataLoader lDataLoader = null;
	private DataLoader rDataLoader = null;
	private TreeNodeObjectFactory lTof = null;
	private TreeNodeObjectFactory rTof = null;
	private DefaultTreeCellRenderer treeRenderer = new CompareTreeCellRenderer();// 树节点显示处理器
	/**
	 * Two separate default comparers are held, so objectComparer and comparer can be replaced
	 * independently.
	 */
	private TreeNodeObjectComparer objectComparer = new DefaultTreeNodeObjectComparer();
	private TreeNodeObjectComparer comparer = new DefaultTreeNodeObjectComparer();
	private Attributes attributes = null;
	private boolean editable = false;

	public Comparer() {
	}

	public Comparer(DataLoader lDataLoader, DataLoader rDataLoader) {
		super();
		this.lDataLoader = lDataLoader;
		this.rDataLoader = rDataLoader;
	}

	/**
	 * Both loaders must be set first; a null one throws NullPointerException before any dialog is
	 * created.
	 */
	public void showDialog() {
		lDataLoader.loading();
		rDataLoader.loading();
		NodeCompareDialog ed = new NodeCompareDialog(
				ClientContextVariable.getFrame(), title, this);
		// If the dialog is modal, setVisible blocks until the user closes it, so dispose runs only
		// afterward.
		ed.setVisible(true);
		ed.dispose();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public DataLoader getlDataLoader() {
		return lDataLoader;
	}

	public void setlDataLoader(DataLoader lDataLoader) {
		// Clearing the cached factory makes the next getLTreeNodeObjectFactory call build one for
		// the new loader.
		this.lTof = null;
		this.lDataLoader = lDataLoader;
	}

	public DataLoader getrDataLoader() {
		return rDataLoader;
	}

	public void setrDataLoader(DataLoader rDataLoader) {
		// Same reset as the left side, for the right factory.
		this.rTof = null;
		this.rDataLoader = rDataLoader;
	}

	/**
	 * The factory is made from whatever lDataLoader holds at the first call, so set the loader
	 * before asking for it.
	 */
	public TreeNodeObjectFactory getLTreeNodeObjectFactory() {
		if (lTof == null) {
			lTof = TreeNodeObjectFactoryFactory
					.getTreeNodeObjectFactory(lDataLoader);
		}
		return lTof;
	}

	public TreeNodeObjectFactory getRTreeNodeObjectFactory() {
		if (rTof == null) {
			rTof = TreeNodeObjectFactoryFactory
					.getTreeNodeObjectFactory(rDataLoader);
		}
		return rTof;
	}

	public DefaultTreeCellRenderer getTreeRenderer() {
		return treeRenderer;
	}

	public void setTreeRenderer(DefaultTreeCellRenderer treeRenderer) {
		this.treeRenderer = treeRenderer;
	}

	public TreeNodeObjectComparer getObjectComparer() {
		return objectComparer;
	}

	public void setObjectComparer(TreeNodeObjectComparer objectComparer) {
		this.objectComparer = objectComparer;
	}

	public TreeNodeObjectComparer getComparer() {
		return comparer;
	}

	public void setComparer(TreeNodeObjectComparer comparer) {
		this.comparer = comparer;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}
}
