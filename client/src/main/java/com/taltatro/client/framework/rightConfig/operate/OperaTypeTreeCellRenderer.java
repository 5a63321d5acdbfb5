/*
 * Renders the operation type tree, giving three marker nodes their own bundled icons. Every other
 * node keeps the default look set by DefaultTreeCellRenderer.
 */
package com.taltatro.client.framework.rightConfig.operate;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 安全体系的操作类型树的渲染器
 */
public class OperaTypeTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 8393197719527584042L;
	
	/**
	 * 构造函数
	 */
	public OperaTypeTreeCellRenderer() {
		
	}

	//按节点对象设置根节点、数据回收站和查询节点的图标
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		/** 父类方法 **/
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try {
			// Runs on every render call, enrolling the tree with the shared tooltip manager so
			// tooltips can appear.
			ToolTipManager.sharedInstance().registerComponent(tree);
			// A value that is not a VCIBaseTreeNode, or a node whose getObj() is null, throws here
			// or in equals. The catch prints it and the row keeps the default icon.
			VCIBaseTreeNode node = (VCIBaseTreeNode)value;
			//如果是根节点
			if(node.getObj().equals("root")){
				this.setIcon(new BundleImage().createImageIcon("root.gif"));  //设置树的节点图标
			}else if(node.getObj().equals("dataBackNode")){  //数据回收站
				this.setIcon(new BundleImage().createImageIcon("dataBack.gif"));  //设置树的节点图标
			}else if(node.getObj().equals("blogNode")){  //查询
				this.setIcon(new BundleImage().createImageIcon("codesearch.gif"));  //设置树的节点图标
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

}
