/*
 * Tree whose constructors each call the matching JTree constructor and then apply the shared
 * default font; it also stores one arbitrary object for callers through getObj and setObj.
 */
package com.taltatro.client.ui.swing.components;

import com.taltatro.client.ui.swing.VCISwingUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class VCIJTree extends JTree {
	private static final long serialVersionUID = 3104435811170118227L;

	/**
	 * The JTree no-argument constructor supplies its built-in sample model, and only the font is
	 * changed here.
	 */
	public VCIJTree() {
		customConstructor();
	}

	public VCIJTree(Object[] value) {
		super(value);
		customConstructor();
	}

	public VCIJTree(Vector<?> value) {
		super(value);
		customConstructor();
	}

	public VCIJTree(Hashtable<?, ?> value) {
		super(value);
		customConstructor();
	}

	public VCIJTree(TreeNode root) {
		super(root);
		customConstructor();
	}

	public VCIJTree(TreeModel newModel) {
		super(newModel);
		customConstructor();
	}

	/**
	 * The renderer is set after the delegated constructor has applied the font, replacing the
	 * default renderer.
	 */
	public VCIJTree(TreeModel newModel, TreeCellRenderer treeCellRenderer) {
		this(newModel);
		setCellRenderer(treeCellRenderer);
	}

	/**
	 * When asksAllowsChildren is true, the tree treats a node as a leaf only when the node itself
	 * reports that it allows no children.
	 */
	public VCIJTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
		customConstructor();
	}

	private void customConstructor() {
		setFont(VCISwingUtil.FONT_DEFAULT);
	}

	/**
	 * 设置自定义组件的相关数据信息
	 */
	private Object obj = null;

	/**
	 * 获取自定义组件的相关数据信息
	 * 
	 * @return obj
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
