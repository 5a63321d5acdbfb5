/*
 * A JTree that shows the attributes of a business type or link type, named by btName, and acts as
 * a drag source for them. The constructor picks the tree model from the runtime type of the
 * selected object. addNode then expands reference attributes recursively into dotted child
 * attributes, down to a fixed depth. A drag gesture paints the lead-selected node into a
 * translucent image and starts a drag that carries that node's object. dragOver draws the image by
 * hand where native drag images are not supported, and dragDropEnd clears the drag state.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.portal.Formdesign.object.MTransferable;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.omd.constants.SystemAttribute;
import com.taltatro.omd.objects.OtherInfo;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class DragTree extends javax.swing.JTree implements java.awt.dnd.DragGestureListener, DragSourceListener, java.awt.dnd.DropTargetListener {
    private String btName;
	private static final long serialVersionUID = 1L;
	/**
	 * Set when a drag gesture is recognized and cleared in dragDropEnd. dragOver paints it only
	 * while it is non-null.
	 */
	BufferedImage ghostImage;
	
	/**
	 * Area where the ghost image was last drawn by hand, which is repainted to erase it.
	 */
	private Rectangle2D ghostRect = new Rectangle2D.Float();
	/**
	 * Offset of the cursor inside the dragged node's bounds, which keeps the ghost at the same
	 * place relative to the cursor.
	 */
	private Point ptOffset = new Point();
	private Point lastPoint = new Point();
	/**
	 * Closest tree path under the cursor during the latest dragOver.
	 */
	private TreePath lastPath;

	VCIBaseTreeNode sourceNode;
	
	private Object selectTreeNodeobject;
	/**
	 * Registers the tree itself as the gesture listener for copy-or-move drags. A BTWrapper gets
	 * the business-type model and a LinkTypeWrapper gets the link-type model. Any other object
	 * leaves the default JTree model, as does a PLException, which is printed.
	 */
	public DragTree(final Object object, String btName) {
		this.btName = btName;
		this.selectTreeNodeobject=object;
		
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		
		try {
			if(selectTreeNodeobject instanceof BTWrapper ){
				setModel(createTreeModel());
			}else if(selectTreeNodeobject instanceof LinkTypeWrapper ){
				setModel(createLinktypeTreeModel());
			}
		} catch(PLException e){ e.printStackTrace();}

		addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent e) {
			}

			public void treeExpanded(TreeExpansionEvent e) {
				TreePath path = e.getPath();
				if(path != null) {
					VCIBaseTreeNode lastPathComponent = (VCIBaseTreeNode) path.getLastPathComponent();
				}
			}
		});
		// Leaf rows get the system-attribute icon when their AttributeNode is flagged as system,
		// and the plain attribute icon otherwise. Non-leaf rows keep the default renderer icon.
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				 
				TreePath tp = tree.getPathForRow(row);
				if(tp != null) {
					VCIBaseTreeNode node = (VCIBaseTreeNode) tp.getLastPathComponent();
					if(node.isLeaf()) {
						Object obj = node.getObj();
						if(obj != null && obj instanceof AttributeNode) {
							AttributeNode anode = (AttributeNode)obj;
							if(anode.isSys()) {
								super.setIcon(VCISwingUtil.createImageIcon("sysattribute.png"));
							} else {
								super.setIcon(VCISwingUtil.createImageIcon("attribute.png"));
							}
						} else {
							super.setIcon(VCISwingUtil.createImageIcon("attribute.png"));
						}
					}
				}
				return this;
			}
		});		
		
		super.setScrollsOnExpand(true);
	}

	/**
	 * The drag uses the lead selection, not the node under the press point. Without a selection,
	 * no drag starts.
	 */
	public void dragGestureRecognized(DragGestureEvent e) {
		TreePath path = getLeadSelectionPath();
		if (path == null){
			return;
		}

		VCIBaseTreeNode node = (VCIBaseTreeNode) path.getLastPathComponent();
		sourceNode = node;
		Rectangle raPath = getPathBounds(path);
		Point ptDragOrigin = e.getDragOrigin();
		// Example: with a drag origin of (40,25) and path bounds starting at (20,18), the offset
		// is (20,7).
		ptOffset.setLocation(ptDragOrigin.x - raPath.x, ptDragOrigin.y - raPath.y);

		int row = getRowForLocation(ptDragOrigin.x, ptDragOrigin.y);
		// Renders the node as unselected and unfocused, so the ghost looks like a plain label.
		JLabel lbl = (JLabel)getCellRenderer().getTreeCellRendererComponent(this,
				path.getLastPathComponent(), false, isExpanded(path), getModel().isLeaf(
						path.getLastPathComponent()), row, false);
		
		lbl.setSize((int)raPath.getWidth(), (int)raPath.getHeight());
		
		ghostImage = new BufferedImage((int)raPath.getWidth(), (int)raPath.getHeight(),
				BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g2 = ghostImage.createGraphics();
		// A SRC composite at alpha 0.5 makes the painted label half transparent in the ARGB image.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
		lbl.paint(g2);
		g2.dispose();
		
		e.startDrag(DragSource.DefaultMoveDrop, getAttrItem(), this);
	}

	public void dragDropEnd(DragSourceDropEvent e) {
		ghostImage = null;
		sourceNode = null;
	}

	public void dragEnter(DragSourceDragEvent e) {
	}

	/**
	 * When the platform cannot show drag images, repainting the last ghost area erases the ghost
	 * that dragOver drew by hand.
	 */
	public void dragExit(DragSourceEvent e) {
		if(!DragSource.isDragImageSupported()){
			repaint(ghostRect.getBounds());
		}
	}

	public void dragOver(DragSourceDragEvent e) {
	}

	public void dropActionChanged(DragSourceDragEvent e) {

	}

	/**
	 * Wraps the object of the lead-selected node for transfer, so a selection must exist.
	 * dragGestureRecognized calls this only after it has checked for one.
	 */
	public MTransferable getAttrItem() {
		TreePath path = getLeadSelectionPath();
		VCIBaseTreeNode node = (VCIBaseTreeNode)path.getLastPathComponent();
		Object obj = node.getObj();
		return new MTransferable(obj);
	}

	//创建业务对象的树形模型
	private DefaultTreeModel createTreeModel() throws PLException {
		AttributeDef[] btAbItems = BtmProvider.getInstance().getBtAbItems(btName);
		AttributeDef[] sysAbItems = BtmProvider.getInstance().getSysAttribItems();
		
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode((new StringBuilder("【").append(btName)).append("】属性信息").toString(),"root");
		VCIBaseTreeModel btm = new VCIBaseTreeModel(rootNode);
		
		for(int i=0; i<btAbItems.length; i++) {
			AttributeDef item = btAbItems[i];
			String nodeName = item.name.toLowerCase();

			addNode(rootNode, new VCIBaseTreeNode(nodeName, new AttributeNode(nodeName,item,false)));
		}
		
		for(int i=0; i<sysAbItems.length; i++) {
			AttributeDef item = sysAbItems[i];
			String nodeName = item.name.toLowerCase();

			addNode(rootNode, new VCIBaseTreeNode(nodeName, new AttributeNode(nodeName, item,true)));
		}
		rootNode.setExpand(true);
		return new DefaultTreeModel(rootNode);
	}
	
	/**
	 * Path lengths count the root as 1. No child is added under a parent at depth 4 or more, and a
	 * child that lands at depth 4 is marked as a leaf. So root (1), then "owner" (2), then
	 * "owner.name" (3), then one more level (4), which stops the recursion. Checks use only the
	 * part after the last dot, so "owner.creator" is checked as "creator".
	 */
	private void addNode(VCIBaseTreeNode pNode, VCIBaseTreeNode node) {
		if(pNode.getPath().length >= 4) return;
		
		pNode.add(node);
		if(node.getPath().length >= 4) {
			node.setLeaf(true);
			return;
		}
		Object obj = node.getObj();
		AttributeDef abItem = null;
		String abName = "";
		if(obj instanceof AttributeNode) {
			abItem = ((AttributeNode)obj).getAttrItem();
			abName = ((AttributeNode)obj).getName();
		} else if(obj instanceof AttributeDef) {
			abItem = (AttributeDef)obj;
			abName = abItem.name;
		} else if (obj instanceof String) {
			abName = (String)obj;
		}
		// Nodes without an AttributeDef stay in the tree but are neither expanded nor marked as
		// leaves.
		if(abItem == null) return;
		if (abName.contains(".")) {
			abName = abName.substring(abName.lastIndexOf(".") + 1);
		}
		// f_oid and t_oid stay as added, with no children and no leaf flag.
		if (abName.equals("f_oid") || abName.equals("t_oid")) {
			return;
		} else if(SystemAttribute.sysAttList().contains(abName.toUpperCase())){
			node.setLeaf(true);
		} else {
			String other = abItem.other;
			OtherInfo otherInfo = OtherInfo.getOtherInfoByText(other);
			// A refFlag of -1 makes a leaf. 0 expands the referenced business type, and 1 expands
			// the referenced link type. Any other value leaves the node with no children.
			int refFlag = otherInfo.getRefFlag();
			String refTypeName = otherInfo.getRefTypeName();
			if (refFlag == -1) {
				node.setLeaf(true);
			} else if (refFlag == 0) {
				// Children are named with the parent's user object plus a dot as prefix, for
				// example "owner." followed by "name".
				String pName = node.getUserObject() + ".";
				String[] abNames = BtmProvider.getAbNames(refTypeName);
				for (int i = 0; i < abNames.length; i++) {
					String abName1 = abNames[i];
					AttributeDef aitem = ApProvider.getAbItemByName(abName1);
					String nodeName = pName + abName1;
					addNode(node, new VCIBaseTreeNode(nodeName, new AttributeNode(nodeName,aitem,false)));
				}
				AttributeDef[] sysAbItems = BtmProvider.getInstance().getSysAttribItems();
				for(int i=0; i<sysAbItems.length; i++) {
					AttributeDef item = sysAbItems[i];
					String nodeName = pName + item.name;
					addNode(node, new VCIBaseTreeNode(nodeName, new AttributeNode(nodeName,item,true)));
				}
			} else if (refFlag == 1) {
				String pName = node.getUserObject() + ".";
				LinkType link = null;
				// A failed link-type lookup is printed and leaves link null, so that reference is
				// not expanded.
				try{
					link = LinkTypeProvider.getInstance().getLinkTypeByName(refTypeName);
				} catch(Exception e) {
					e.printStackTrace();
				} catch(Throwable e) {
					e.printStackTrace();
				}
				if(link != null) {
					String[] abNames = LinkTypeProvider.getInstance().getAbNames(link);
					for (int i = 0; i < abNames.length; i++) {
						String abName1 = abNames[i];
						AttributeDef item = ApProvider.getAbItemByName(abName1);
						String nodeName = pName + item.name;
						addNode(node, new VCIBaseTreeNode(pName + abName1, new AttributeNode(nodeName,item,false)));
					}
					AttributeDef[] sysAbItems = LinkTypeProvider.getInstance().getSysAttribItems();
					for(int i=0; i<SystemAttribute.losysAttList().size(); i++) {
						AttributeDef item = sysAbItems[i];
						String nodeName = pName + item.name;
						addNode(node, new VCIBaseTreeNode(nodeName, new AttributeNode(nodeName,item,true)));
					}
				}
			}
		}
	}
	
	/**
	 * Builds the tree for the link type named btName from its attributes and then its system
	 * attributes, which keep their original case. Any exception or error is printed, and the root
	 * is returned with whatever nodes were added before the failure.
	 */
	private DefaultTreeModel createLinktypeTreeModel() {
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode("属性信息","root");
		LinkType linkType;
		try {
			linkType = LinkTypeProvider.getInstance().getLinkTypeByName(btName );//获取联接关系元对象
			AttributeDef[] abItems = ApProvider.getAttribItemsByNames(LinkTypeProvider
					.getInstance().getAbNames(linkType));//获取属性集合
			VCIBaseTreeModel btm = new VCIBaseTreeModel(rootNode);
			for (int i = 0; i < abItems.length; i++) {
				String nodeName = abItems[i].name.toLowerCase();
				addNode(rootNode, new VCIBaseTreeNode(nodeName, new AttributeNode(nodeName,abItems[i],false)));
			}
			
			AttributeDef[] sysAbItems = LinkTypeProvider.getInstance().getSysAttribItems();
			for(int i=0; i<sysAbItems.length; i++) {
				AttributeDef item = sysAbItems[i];
				addNode(rootNode, new VCIBaseTreeNode(item.name, new AttributeNode(item.name,item,true)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		rootNode.setExpand(true);
		return new DefaultTreeModel(rootNode);
	}
	
	
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	/**
	 * Events at the same point as lastPoint are ignored. Otherwise, when native drag images are
	 * missing, the old ghost area is repainted at once and the ghost is drawn at the cursor minus
	 * ptOffset. For example, pt (100,60) with offset (20,7) draws it at (80,53).
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		Point pt = dtde.getLocation();
		if(pt.equals(lastPoint))
			return;

		if(ghostImage != null) {
			Graphics2D g2 = (Graphics2D)getGraphics();
			if(!DragSource.isDragImageSupported()){
				paintImmediately(ghostRect.getBounds());
				ghostRect.setRect(pt.x - ptOffset.x, pt.y - ptOffset.y, ghostImage.getWidth(), ghostImage.getHeight());
				g2.drawImage(ghostImage, AffineTransform.getTranslateInstance(ghostRect.getX(), ghostRect.getY()), null);
			}
		}

		TreePath path = getClosestPathForLocation(pt.x, pt.y);
		if(path != lastPath) {
			lastPath = path;
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent e) {
	}
	
	@SuppressWarnings("unused")
	private void cp(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			if (!dest.exists()) {
				boolean ret = dest.mkdir();
				if (!ret)
					return;
			}

			File[] fs = src.listFiles();
			for (int i = 0; i < fs.length; i++) {
				cp(fs[i], new File(dest, fs[i].getName()));
			}
		} else {
			byte[] buf = new byte[1024];
			FileInputStream in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dest);

			int len = -1;
			try {
				// read returns -1 at end of stream, which ends the loop. Both streams are closed
				// in the finally block even if a write fails.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

	public void dragExit(DropTargetEvent dte) {

	}
}
