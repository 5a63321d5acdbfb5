/*
 * Chooses the icon for each workflow task tree cell from the type of the object its
 * VCIBaseTreeNode carries. Strings get the user task icon, IdName entries get one of two icons by
 * their id, process categories use the icon name stored on the category, and process definitions
 * get a fixed process icon. The base renderer sets text and colours first, and any failure while
 * picking the icon is printed, leaving the base look.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProcessTaskTreeCellRender extends DefaultTreeCellRenderer{


    /**
     * One image loader, reused for every cell this renderer paints.
     */
    private BundleImage bundleImage = new BundleImage();
    
    
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        try {
            ToolTipManager.sharedInstance().registerComponent(tree);
            // Assumes every node is a VCIBaseTreeNode; any other value throws here and is caught
            // below, so the cell keeps the icon the base renderer set.
            Object obj = ((VCIBaseTreeNode)value).getObj();

            if (obj instanceof String) {
                setIcon(bundleImage.createImageIcon("usertask.gif"));
            } else if (obj instanceof IdName) {
                if(((IdName)obj).getId().equals("todotask")) {
                    setIcon(bundleImage.createImageIcon("todotask.gif"));
                }else if(((IdName)obj).getId().equals("donetask")) {
                    setIcon(bundleImage.createImageIcon("donetask.gif"));
                }
            } else if (obj instanceof ProcessCategoryObject) {
                // The category's own icon name is passed straight to the loader, so each category
                // can show a different image.
                String icon = ((ProcessCategoryObject)obj).getIcon();
                setIcon(bundleImage.createImageIcon(icon));
            } else if(obj instanceof ProcessDefinitionObject) {
                setIcon(bundleImage.createImageIcon("process.png"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
