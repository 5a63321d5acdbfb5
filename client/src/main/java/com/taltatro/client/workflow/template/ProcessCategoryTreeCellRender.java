/*
 * Renders each cell of a process category tree: the default renderer first sets the text, colors
 * and standard icon, then the icon is replaced based on the type of object the node holds. String,
 * category and definition nodes each get their own bundled image, and any other object keeps the
 * default icon. The tree is registered with the shared tooltip manager every time a cell is
 * rendered.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProcessCategoryTreeCellRender extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = 442637362959025390L;
    private BundleImage bundleImage = new BundleImage();
    
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
    
        // Must come first because it resets the label's text, colors and icon for this cell;
        // calling setIcon before it would have the icon overwritten.
        super.getTreeCellRendererComponent(
                            tree, value, sel,
                            expanded, leaf, row,
                            hasFocus);
        
        try {
            // 注册ToolTip，以便显示
            ToolTipManager.sharedInstance().registerComponent(tree);

            // Assumes every node is a VCIBaseTreeNode; any other value throws a
            // ClassCastException, which the catch below swallows, so the cell keeps the default
            // icon.
            VCIBaseTreeNode node = (VCIBaseTreeNode) value;
            if (node.getObj() instanceof String) {
                setIcon(bundleImage.createImageIcon("process.gif"));
            } else if (node.getObj() instanceof ProcessCategoryObject) {
                String icon = "folder.png";
                setIcon(bundleImage.createImageIcon(icon));
            } else if (node.getObj() instanceof ProcessDefinitionObject) {
                setIcon(bundleImage.createImageIcon("process.png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // One renderer instance is reused for every cell, so the icon has to be set again on each
        // call rather than kept from a previous row.
        return this;
    }
}
