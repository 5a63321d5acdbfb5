/*
 * Renders tree nodes with the default look, swapping in a special icon for nodes that carry one of
 * three marker values.
 */
package com.taltatro.client.framework.rightConfig.operate;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * 提供操作的树渲染组件。
 *
 */
public class OperaTypeTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 8393197719527584042L;
	   
	 public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, 
	            boolean expanded, boolean leaf, int row, boolean hasFocus) {
		 // The super call sets the text, colors and default icon first; only nodes whose object
		 // equals root, dataBackNode or blogNode get a replacement icon, and every other node
		 // keeps the default.
		 super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	        try {
	            // Registering the tree with the shared ToolTipManager enables its tooltips;
	            // registering it again on each repaint has the same effect as once.
	            ToolTipManager.sharedInstance().registerComponent(tree);
	            VCIBaseTreeNode node = (VCIBaseTreeNode)value;  
	            if(node.getObj().equals("root")){      
	            	setIcon( (new BundleImage()).createImageIcon("root.gif"));
	            }else if(node.getObj().equals("dataBackNode")){            	
	            	setIcon( (new BundleImage()).createImageIcon("dataBack.gif"));
	            }else if(node.getObj().equals("blogNode")){            	
	            	setIcon( (new BundleImage()).createImageIcon("codesearch.gif"));
	            }  
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return this;
	    }
}
