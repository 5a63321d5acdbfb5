/*
 * Renders each tree node with an icon chosen from the node's user object. The inherited renderer
 * sets text, colours and selection state first, and then the icon is replaced. An empty node gets
 * a house and the root a folder. Business, link, version-rule, life-cycle and state-pool objects,
 * wrapped or raw, each get their own icon, and anything else gets a file or folder icon.
 */
package com.taltatro.client.omd.ui;

import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.lifecycle.ui.LifeCycleWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.omd.statepool.StatePoolWrapper;
import com.taltatro.client.omd.versionrule.util.VersionRuleWrapper;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.omd.vrm.VersionRule;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class OmdTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 998267915192603262L;
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
		// This must run before the icon is chosen, because the inherited call assigns its own leaf
		// or folder icon, which the code below overwrites.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
		try{
			ToolTipManager.sharedInstance().registerComponent(tree);
            // A value that is not a DefaultMutableTreeNode throws here and lands in the catch,
            // which leaves the inherited icon in place.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            String icon = "";
            if(node==null || (node != null && node.getUserObject() == null)){
            	icon = "house.png";
            }else{
	            // The root is tested before the type checks, so a root holding a business type
	            // still shows a folder.
	            if(node.isRoot()){
	            	icon = "folder.png";
	            }else{
		            if(node.getUserObject() != null){
		            	Object obj = node.getUserObject();
		            	if(obj instanceof BTWrapper || obj instanceof BizType){
		            		icon = "object.png";
		            	}else if(obj instanceof LinkTypeWrapper || obj instanceof LinkType){
		            		icon = "link.png";
		            	}else if(obj instanceof VersionRuleWrapper || obj instanceof VersionRule){
		            		icon = "verrule.png";		
		            	}else if(obj instanceof LifeCycleWrapper || obj instanceof LifeCycle){
		            		icon = "lifeCycle.png";
		            	}else if(obj instanceof StatePoolWrapper || obj instanceof StatePool){
		            		icon = "state.png";
		            	}else {
		            		// For unrecognised objects, a node with no children shows as a file
		            		// and any other node as a folder.
		            		if(node.isLeaf()){
		            			icon = "file.png";
		            		}else{
		            			icon = "folder.png";
		            		}
		            	}
		            }else{
		            	icon = "house.png";
		            }
	            }
            }
            setIcon(VCISwingUtil.createImageIcon(icon));
		}catch(Exception e){
			e.printStackTrace();
		}
		// The same renderer instance is returned for every cell and is reconfigured on each call.
		return this;
	}
}
