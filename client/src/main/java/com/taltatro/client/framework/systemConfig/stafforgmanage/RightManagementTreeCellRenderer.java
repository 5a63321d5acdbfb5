/*
 * Gives each cell of the rights-management tree an icon chosen by the type of object held in its
 * VCIBaseTreeNode, keeping the text, colours and selection look from DefaultTreeCellRenderer. The
 * same renderer instance is returned for every row.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.systemConfig.object.PasswordStrategyObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.template.object.TasksAssignedObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RightManagementTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 8393197719527584042L;

	public RightManagementTreeCellRenderer() {
        super();
    }


    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        try {
            // Registers the tree with the shared tooltip manager on each render so cell tooltips
            // can show.
            ToolTipManager.sharedInstance().registerComponent(tree);
            VCIBaseTreeNode node = (VCIBaseTreeNode) value;
            // The root node is marked by the string "root"; an object of any type not listed keeps
            // the default icon set by the superclass call.
            if (node.getObj().equals("root"))
                this.setIcon(new BundleImage().createImageIcon("grouplist.gif"));
            else if (node.getObj() instanceof DeptObject)
                this.setIcon(new BundleImage().createImageIcon("book.png"));
            else if (node.getObj() instanceof RoleObject)
                this.setIcon(new BundleImage().createImageIcon("star.png"));
            else if (node.getObj() instanceof UserObject)
                this.setIcon(new BundleImage().createImageIcon("user_suit.png"));
            else if (node.getObj() instanceof PasswordStrategyObject)
                this.setIcon(new BundleImage().createImageIcon("folder_wrench.png"));
            else if (node.getObj() instanceof TasksAssignedObject)
                this.setIcon(new BundleImage().createImageIcon("group_go.png"));
        } catch (Exception e) {
            // A value that is not a VCIBaseTreeNode, or a node holding a null object, ends up here
            // and the cell keeps its default look.
            e.printStackTrace();
        }
        return this;
    }
}
