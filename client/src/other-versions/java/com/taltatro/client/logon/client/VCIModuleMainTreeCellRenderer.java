/*
 * Draws each tree node with its own icon. A node whose payload equals "root" gets the image of the
 * FunctionObject given to the constructor. A node whose payload is a FunctionObject gets that
 * object's image. Every other node keeps the default text and icon set by the superclass.
 */
package com.taltatro.client.logon.client;

import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *
 * 实现模块树图标显示
 */
public class VCIModuleMainTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 8393197719527584042L;
/**
 * Supplies the icon for the "root" node only.
 */
private FunctionObject curObj = null;

   public VCIModuleMainTreeCellRenderer(FunctionObject funcObj) {
      curObj = funcObj;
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
         // catch prints it and the default icon stays.
         VCIBaseTreeNode node = (VCIBaseTreeNode)value;
         if(node.getObj().equals("root")){
            this.setIcon(new BundleImage().createImageIcon(curObj.getImage()));
         }else if(node.getObj() instanceof FunctionObject){
            FunctionObject obj = (FunctionObject) node.getObj();
            this.setIcon(new BundleImage().createImageIcon(obj.getImage()));
         }
      }catch(Exception e){
         e.printStackTrace();
      }
      return this;
   }
}
