/*
 * Renders each cell of a JTree in the compare dialog, choosing its text color and icon from the
 * CompareState held by the node's TreeNodeObject. Colors are set before the standard Swing
 * renderer runs so that it applies them, and the icon is set afterwards so that it replaces the
 * default leaf or folder icon. Icons come from the shared CompareTreeNodeIcons instance.
 */
package com.taltatro.client.uif.engine.client.compare.dialog.renderer;

import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;
import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 树型渲染器通用类
 * 
 */
public class CompareTreeCellRenderer extends DefaultTreeCellRenderer{
	private static final long serialVersionUID = 8393197719527584042L;
	/**
	 * 构造方法
	 */
	public CompareTreeCellRenderer(){
		super();
	}
	
	/**
	 * The tree calls this for every visible cell and reuses one renderer component, so each
	 * TreeNodeObject branch sets both the selected and the unselected text color rather than
	 * relying on the previous cell's values.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		//设置树型节点字体颜色
		try{
			// The cast assumes the tree model holds DefaultMutableTreeNode values; any other value
			// throws here, the catch prints it, and rendering continues with the superclass's
			// default look.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();
			if (userObject instanceof TreeNodeObject) {
				TreeNodeObject dtn = (TreeNodeObject) userObject;
				// The root is drawn black whatever its compare state.
				if (dtn.isRoot()) {
					this.setTextNonSelectionColor(Color.BLACK);
					this.setTextSelectionColor(Color.BLACK);
				} else {
					if(dtn.getCompareState()==CompareState.SAME){
						this.setTextNonSelectionColor(Color.black);
						this.setTextSelectionColor(Color.black);
					}else if(dtn.getCompareState()==CompareState.ISNULL){
						this.setTextNonSelectionColor(Color.LIGHT_GRAY);
						this.setTextSelectionColor(Color.LIGHT_GRAY);
					}else if(dtn.getCompareState()==CompareState.DIFFERENT){
						this.setTextNonSelectionColor(Color.RED);
						this.setTextSelectionColor(Color.RED);
					}else if(dtn.getCompareState()==CompareState.DIFFERENT_NORELATION){
						this.setTextNonSelectionColor(Color.BLUE);
						this.setTextSelectionColor(Color.BLUE);
					}else if(dtn.getCompareState()==CompareState.DIFFERENT_INFO){
						this.setTextNonSelectionColor(Color.RED);
						this.setTextSelectionColor(Color.RED);
					}else{
						this.setTextNonSelectionColor(Color.BLACK);
						this.setTextSelectionColor(Color.BLACK);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The superclass picks the foreground from the two colors set above according to sel, and
		// it also installs its own default icon, so the icon must be replaced after this call.
		Component c= super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();
			if (userObject instanceof TreeNodeObject) {
				TreeNodeObject dtn = (TreeNodeObject) userObject;
				if (dtn.isRoot()) {
					// The root icon ignores the leaf and expanded flags.
					this.setIcon(CompareTreeNodeIcons.getInstance().ROOT);
				} else {
					if(dtn.getCompareState()==CompareState.SAME){
						// For each state, leaf is checked first, so a leaf never gets a folder
						// icon; otherwise expanded picks the open folder and anything else the
						// closed one.
						if(leaf){
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_SAME_ISLEAF);
						}else if (expanded) { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_SAME_FOLDER_EXPANDED);
						}else { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_SAME_FOLDER_COLLAPSED);
						} 
					}else if(dtn.getCompareState()==CompareState.ISNULL){
						if(leaf){
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_ISNULL_ISLEAF);
						}else if (expanded) { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_ISNULL_FOLDER_EXPANDED);
						}else { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_ISNULL_FOLDER_COLLAPSED);
						} 
					}else if(dtn.getCompareState()==CompareState.DIFFERENT){
						if(leaf){
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_ISLEAF);
						}else if (expanded) { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_FOLDER_EXPANDED);
						}else { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_FOLDER_COLLAPSED);
						}
					}else if(dtn.getCompareState()==CompareState.DIFFERENT_NORELATION){
						if(leaf){
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_NORELATION_ISLEAF);
						}else if (expanded) { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_NORELATION_FOLDER_EXPANDED);
						}else { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_NORELATION_FOLDER_COLLAPSED);
						}
					}else if(dtn.getCompareState()==CompareState.DIFFERENT_INFO){
						if(leaf){
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_INFO_ISLEAF);
						}else if (expanded) { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_INFO_FOLDER_EXPANDED);
						}else { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_DIFFERENT_INFO_FOLDER_COLLAPSED);
						} 
					}else{
						// Unknown states reuse the SAME icon set, which matches the black text
						// chosen for them above.
						if(leaf){
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_SAME_ISLEAF);
						}else if (expanded) { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_SAME_FOLDER_EXPANDED);
						}else { 
							setIcon(CompareTreeNodeIcons.getInstance().COMPARE_SAME_FOLDER_COLLAPSED);
						} 
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// DefaultTreeCellRenderer returns itself, so c is this renderer with the icon just set.
		return c;
	}
}
