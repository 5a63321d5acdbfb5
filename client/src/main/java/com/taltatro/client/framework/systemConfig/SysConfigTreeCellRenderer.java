/*
 * A tree cell renderer that lets DefaultTreeCellRenderer set the text, colours and default icon,
 * then replaces the icon according to the object the node carries. String keys set in
 * SysConfigPanel.initTree each map to one image, while SpecialCharClsfObject, AttributeObject and
 * PvolumeObject are matched by type. A node that matches none of these keeps the default icon.
 */
package com.taltatro.client.framework.systemConfig;

import com.taltatro.client.framework.systemConfig.object.AttributeObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * SysConfigTreeCellRenderer
 *
 */

public class SysConfigTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 8393197719527584042L;


	public SysConfigTreeCellRenderer() {
	}

	/**
	 * 按节点所带的对象设置系统设置树节点的图标。
	 */
	@SuppressWarnings("rawtypes")
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass call comes first so the label text and selection state are set; after it,
		// only the icon is changed.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		try {
			ToolTipManager.sharedInstance().registerComponent(tree);// 为树注册提示信息
			// The cast and the equals calls below assume a VCIBaseTreeNode with a non-null object.
			// Otherwise an exception is thrown, printed in the catch, and the cell keeps its
			// default icon.
			VCIBaseTreeNode node = (VCIBaseTreeNode) value;

			// The string keys are compared before the type checks. The "charset" and "nocharset"
			// keys use the same image.
			if (node.getObj().equals("root")) {
				this.setIcon((new BundleImage()).createImageIcon("root.gif"));
			} else if (node.getObj().equals("separator")) {
				this.setIcon((new BundleImage()).createImageIcon("sepCharacter.gif"));
			} else if (node.getObj().equals("charset")) {
				this.setIcon((new BundleImage()).createImageIcon("characterSet.gif"));
			} else if (node.getObj().equals("nocharset")) {
				this.setIcon((new BundleImage()).createImageIcon("characterSet.gif"));
			} else if (node.getObj().equals("flowType")) {
				this.setIcon((new BundleImage()).createImageIcon("folwWay.gif"));
			} else if (node.getObj().equals("dateFormat")) {
				this.setIcon((new BundleImage()).createImageIcon("date.gif"));
			} else if (node.getObj().equals("fillerChar")) {
				this.setIcon((new BundleImage()).createImageIcon("coverCharacter.gif"));
			} else if (node.getObj() instanceof SpecialCharClsfObject) {
				this.setIcon((new BundleImage()).createImageIcon("specialCharacter.gif"));
			} else if (node.getObj().equals("attributeNode") || node.getObj() instanceof AttributeObject) {
				this.setIcon((new BundleImage()).createImageIcon("attribute.gif"));
			} else if (node.getObj() instanceof PvolumeObject) {
				// Volume nodes loaded from the server also carry PvolumeObject, so they share the
				// top volume node's icon.
				this.setIcon((new BundleImage()).createImageIcon("rightclass.gif"));
			} else if (node.getObj().equals("unit")){
				this.setIcon((new BundleImage()).createImageIcon("unit.gif"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;

	}
}
