/*
 * Abstract node payload for the export and import trees. It carries a kind code (leaf, non-leaf,
 * expandable leaf or message), a wrapped bean, and an optional message with a font colour, which
 * the tree renderer uses to pick the icon and text colour.
 */
package com.taltatro.client.portal.NewNewUI.Export;

import java.awt.Color;
import java.io.Serializable;

/**
 * 导出导出基础类
 *
 */
public abstract class BaseExportNode implements Serializable {

	private static final long serialVersionUID = 1L;
	public final static int IS_LEAF = 1;// 叶子节点
	public final static int IS_NOT_LEAF = 2;// 非叶子节点
	public final static int IS_Expanded_LEAF=3;	//可扩展的叶子节点，也就是说虽然它们是叶子节点，但是是和其他非叶子节点一样的，都作为一级来，只是它们下面没有节点了。
	/**临时给定的用户显示为一个错误信息或者提示信息。
	 * 这种节点表示需要给用户的提示信息*/
	public final static int IS_A_Message =4;// 用户显示一种信息的类型
	/**
	 * Defaults to IS_LEAF, so a node is drawn as a leaf until setLeaf changes it.
	 */
	protected int leaf = 1;
	protected Object bean;
	protected Color fontColor = Color.BLACK;
	protected String message = null;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		// Setting a message always switches the font to red, even when the message is null.
		this.fontColor = Color.red;
		this.message = message;
	}
	public void setMessage(String message, Color color) {
		// Order matters: the one-argument setMessage first forces red, then the given colour
		// replaces it; reversing the calls would always leave the text red.
		this.setMessage(message);
		this.setFontColor(color);
	}
	
	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	public abstract Object getBean();

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public int getLeaf() {
		return leaf;
	}

	public void setLeaf(int leaf) {
		this.leaf = leaf;
	}

	public abstract String toString();
}
