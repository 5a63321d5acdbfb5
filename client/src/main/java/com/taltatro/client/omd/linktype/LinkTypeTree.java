/*
 * Shows all link types, sorted, as a single-selection tree under a fixed root label, with each
 * node wrapping one link type. The root node is static, so every instance of this tree shares it,
 * and initOrUpdate rebuilds its children from the service and can be called again to refresh.
 */
package com.taltatro.client.omd.linktype;

import com.taltatro.client.omd.ui.OmdTreeCellRenderer;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.omd.utils.LinkTypeComparator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LinkTypeTree extends JTree {

	private static final long serialVersionUID = 403940569006997460L;
	private LinkType[] linkTypes;
	private static DefaultMutableTreeNode linkTypeRootNode = new DefaultMutableTreeNode("\u94fe\u63a5\u7c7b\u578b");

	public LinkTypeTree() {
		super(linkTypeRootNode, false);
		setAutoscrolls(true);
		// 只能单选, one item at a time
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Creates a new tree populated with nodes builds nodes
		initOrUpdate();
		// Add Tree customer render
		this.setCellRenderer(new OmdTreeCellRenderer());
	}

	@SuppressWarnings("unchecked")
	public void initOrUpdate() {
		try {
			//将链接类型信息放到Tree中
			linkTypes = LinkTypeStart.getService().getLinkTypes();
			// Arrays.asList is backed by the array, so the sort below also reorders the linkTypes
			// field.
			List<LinkType> ltList = Arrays.asList(linkTypes);
			//对链接类型进行排序
			Collections.sort(ltList, new LinkTypeComparator());
			
			// Reads the root back from the model so the rebuild works on the node this tree
			// displays.
			linkTypeRootNode = (DefaultMutableTreeNode) this.getModel().getRoot();
			if(!linkTypeRootNode.isLeaf()){
				linkTypeRootNode.removeAllChildren();
			}
			for (LinkType lt : ltList) {
				LinkTypeWrapper wrapper = new LinkTypeWrapper(lt);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(wrapper);
				linkTypeRootNode.add(node);
			}
			// Redraws after the children change, then expands the root so the link types show.
			updateUI();
			expandPath(new TreePath(linkTypeRootNode));
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
