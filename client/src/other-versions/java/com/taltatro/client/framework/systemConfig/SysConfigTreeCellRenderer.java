/*
 * Draws system-configuration tree nodes, choosing each icon from the object the node holds. That
 * object is either a marker string such as "root" or "separator", or an instance of
 * SpecialCharClsfObject, AttributeObject or PvolumeObject. The default renderer first sets the
 * text, colours and default icon, and a matching branch then replaces the icon. Objects that match
 * no branch keep the default icon. Any exception is printed and the renderer is still returned,
 * for example a value that is not a VCIBaseTreeNode, or a null object failing on equals.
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
 * 系统配置树对象渲染
 */
public class SysConfigTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 8393197719527584042L;
	
	// 重载getTreeCellRendererComponent方法 
	public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Must run first, because it sets the default text, colours and icon that the branches
		// below override.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,row, hasFocus);
		try {
			//支持显示鼠标到树节点上的提示信息，设置ToolTipManager.sharedInstance().setEnabled(false)可禁用提示信息
			ToolTipManager.sharedInstance().registerComponent(tree);
			//把value强制转化为树节点对象，再根据其中的对象设置图标
        	VCIBaseTreeNode node = (VCIBaseTreeNode) value;
			if (node.getObj().equals("root")) {
				setIcon(new BundleImage().createImageIcon("root.gif"));
			} else if (node.getObj().equals("separator")) {
				setIcon(new BundleImage().createImageIcon("sepCharacter.gif"));
			} else if (node.getObj().equals("charset")) {
				setIcon(new BundleImage().createImageIcon("characterSet.gif"));
			} else if (node.getObj().equals("nocharset")) {
				// "nocharset" shares the character-set icon with "charset".
				setIcon(new BundleImage().createImageIcon("characterSet.gif"));
			} else if (node.getObj().equals("flowType")) {
				setIcon(new BundleImage().createImageIcon("folwWay.gif"));
			} else if (node.getObj().equals("dateFormat")) {
				setIcon(new BundleImage().createImageIcon("date.gif"));
			} else if (node.getObj().equals("fillerChar")) {
				setIcon(new BundleImage().createImageIcon("coverCharacter.gif"));
			} else if (node.getObj() instanceof SpecialCharClsfObject) {
				setIcon(new BundleImage().createImageIcon("specialCharacter.gif"));
			} else if (node.getObj().equals("attributeNode") || node.getObj() instanceof AttributeObject) {
				setIcon(new BundleImage().createImageIcon("attribute.gif"));
			} else if (node.getObj() instanceof PvolumeObject) {
			    //资料包
				setIcon(new BundleImage().createImageIcon("rightclass.gif"));
			} else if(node.getObj().equals("unit")) {
			    //单位
			    setIcon(new BundleImage().createImageIcon("unit.gif"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the renderer itself, which the tree reuses to paint every row.
		return this;
	}
}
