/*
 * Draws each tree node with its own icon. A node whose payload equals "root" gets the icon named
 * by the SpecialRoleClientObject given to the constructor. A node whose payload is itself a
 * SpecialRoleClientObject gets that object's icon. Every other node keeps the default text and
 * icon set by the superclass.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.framework.specialrole.SpecialRoleClientObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *
 * 实现模块树图标显示
 *
 */
public class VCISpecialModuleMainTreeCellRenderer extends DefaultTreeCellRenderer {
   private static final long serialVersionUID = 8393197719527584042L;
   private SpecialRoleClientObject specialRoleClientObject;

   public VCISpecialModuleMainTreeCellRenderer(SpecialRoleClientObject specialRoleClientObject) {
      this.specialRoleClientObject = specialRoleClientObject;
   }

   public Component getTreeCellRendererComponent(JTree tree ,
         Object value ,
         boolean sel ,
         boolean expanded ,
         boolean leaf ,
         int row ,
         boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value ,
            sel ,expanded, leaf ,row, hasFocus);
      try{
         ToolTipManager.sharedInstance().registerComponent(tree);
         // A value that is not a VCIBaseTreeNode, or a node with a null payload, throws here; the
         // catch prints it and the node keeps the default icon.
         VCIBaseTreeNode node = (VCIBaseTreeNode)value;
         if(node.getObj().equals("root")){
            this.setIcon(new BundleImage().createImageIcon(specialRoleClientObject.getIconName()));
         }else if(node.getObj() instanceof SpecialRoleClientObject){
        	 SpecialRoleClientObject obj = (SpecialRoleClientObject) node.getObj();
            this.setIcon(new BundleImage().createImageIcon(obj.getIconName()));
         }
      }catch(Exception e){
         e.printStackTrace();
      }
      return this;
   }
}
