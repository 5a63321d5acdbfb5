/*
 * Draws the button tree's nodes with custom icons: a root icon for nodes holding a String, and
 * leaf, expanded or collapsed icons for nodes holding a ClientPLTabButton. Any other node keeps
 * the icon the default renderer picked.
 */
package com.taltatro.client.portal.NewNewUI.buttonmng;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.taltatro.client.ui.swing.VCISwingUtil;

/**
 * 
 * <p>Title: TabButtonTreeRenderer</p>
 *
 * <p>Description: TabButt树形结构展示时的icon渲染</p>
 *
 */
public class TabButtonTreeRenderer extends DefaultTreeCellRenderer {  
	private static final long serialVersionUID = 7402228913205233469L;
	
	/**
	 * Loaded from the classpath once per renderer instance and reused for every row painted.
	 */
	private ImageIcon root = VCISwingUtil.createImageIcon(getClass().getResource("/com/taltatro/client/portal/NewNewUI/buttonmng/images/root.gif"));
	private ImageIcon buttonLeaf = VCISwingUtil.createImageIcon(getClass().getResource("/com/taltatro/client/portal/NewNewUI/buttonmng/images/leaf.gif"));
	private ImageIcon buttonExpanded = VCISwingUtil.createImageIcon(getClass().getResource("/com/taltatro/client/portal/NewNewUI/buttonmng/images/expanded.gif"));
	private ImageIcon buttonCollapsed = VCISwingUtil.createImageIcon(getClass().getResource("/com/taltatro/client/portal/NewNewUI/buttonmng/images/collapsed.gif"));
	

	@Override  
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,  boolean expanded, boolean leaf, int row, boolean hasFocus) {  
        // The super call sets text and a default icon on this same component, which the code below
        // then overrides.
        Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);  
        try{
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;  
            Object userObject = node.getUserObject();
            if (userObject instanceof String) {
            	this.setIcon(root);
			}else if(userObject instanceof ClientPLTabButton){
				if (leaf) {
					this.setIcon(buttonLeaf);
				} else if (expanded) {
					this.setIcon(buttonExpanded);
				} else {
					this.setIcon(buttonCollapsed);
				}
			}
        }
        catch(Exception e){
        	// A value that is not a DefaultMutableTreeNode fails the cast and is logged here, and
        	// the row still renders with the default icon.
        	e.printStackTrace();
        }
        return c;  
    }  
}
