/*
 * Models one node of a comparison tree by pairing a business object (the main part) with the link
 * object that led to it (the relation part), along with its compare state, its child node objects
 * and the Swing tree nodes that display it. The two parts live in the inner holders MainObject and
 * RelationObject. A MainObject can be shared by several node objects, so changing its key or
 * object through one node is seen by all of them. Attribute lookups pick a part by type constant,
 * and toString builds the label shown in the tree.
 */
package com.taltatro.client.uif.engine.client.compare.dialog.treenode;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;
import com.taltatro.client.uif.engine.common.CBOHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class BusinessTreeNodeObject implements TreeNodeObject
{
	/**
	 * Swing nodes currently showing this object; CompareTreeNode adds and removes itself here, and
	 * being a set, registering one node twice keeps a single entry.
	 */
	private Set<DefaultMutableTreeNode> ownedNodes = new HashSet<DefaultMutableTreeNode>();
	
	private List<TreeNodeObject> childList = new ArrayList<TreeNodeObject>();
	
	/**
	 * Counterpart node whose label toString borrows when this node's state is ISNULL.
	 */
	private TreeNodeObject relativeNode = null;
	
	private MainObject mo = null;

	private RelationObject ro = null;
	
	private boolean isRoot = false;
	
	/**
	 * Starts as SAME; the factory sets ISNULL on placeholder nodes.
	 */
	private CompareState cs = CompareState.SAME;
	
	/**
	 * Fresh empty holders let setMainKey, setMainCbo, setRelationKey and setRelationClo be called
	 * right away.
	 */
	public BusinessTreeNodeObject()
	{
		mo = new MainObject();
		ro = new RelationObject();
	}

	public BusinessTreeNodeObject(MainObject mo, RelationObject ro)
	{
		this.mo = mo;
		this.ro = ro;
	}

	public boolean isRoot()
	{
		return isRoot;
	}

	/**
	 * MAINOBJECT selects the business object's value map; any other int, including RELATIONOBJECT,
	 * selects the link object's. Returns null when the chosen part holds no object.
	 */
	public Map<String, String> attributes(int type)
	{
		if (type == TreeNodeObject.MAINOBJECT)
		{
			if(getMo().getCbo() == null)
				return null;
			return CBOHelper.getBOValueMap(getMo().getCbo().getBusinessObject());
		}
		else
		{
			if(getRo().getClo() == null)
				return null;
			return CBOHelper.getLOValueMap(getRo().getClo().getLinkObject());
		}
	}

	/**
	 * Picks the part by the same rule as attributes and returns null when that part is empty.
	 */
	public String getAttribute(String key, int type)
	{
		if (type == TreeNodeObject.MAINOBJECT)
		{
			if(getMo().getCbo() == null)
				return null;
			return getMo().getCbo().getAttributeValue(key);
		}
		else
		{
			if(getRo().getClo() == null)
				return null;
			return getRo().getClo().getAttributeValue(key);
		}
	}

	/**
	 * Relation key "L1" and main key "B7" give "L1##B7"; a null key is appended as "null". The
	 * factory caches node objects under keys of this same form.
	 */
	public String getKey()
	{
		return new StringBuilder().append(ro.getKey()).append("##").append(mo.getKey()).toString();
	}

	public ClientBusinessObject getMainObject()
	{
		return getMo().getCbo();
	}

	public String getMainObjectKey()
	{
		return mo.getKey();
	}

	public ClientLinkObject getRelationObject()
	{
		return getRo().getClo();
	}

	public String getRelationObjectKey()
	{
		return ro.getKey();
	}
	

	public CompareState getCompareState()
	{
		return cs;
	}
	

	public void setCompareState(CompareState cs)
	{
		this.cs = cs;
	}

	public void setOwnedTreeNode(DefaultMutableTreeNode dmtn)
	{
		ownedNodes.add(dmtn);
	}
	
	public void removeOwnedTreeNode(DefaultMutableTreeNode dmtn)
	{
		ownedNodes.remove(dmtn);
	}
	

	public Set<DefaultMutableTreeNode> getOwnedTreeNode()
	{
		return ownedNodes;
	}
	
	public void setRelativeTreeNodeObject(TreeNodeObject relativeNode)
	{
		this.relativeNode = relativeNode;
	}
	
	
	/**
	 * Adds the child only if no equal entry is already in the list, so repeated calls leave no
	 * duplicates.
	 */
	public void setChildNodeList(TreeNodeObject tno)
	{
		if(!childList.contains(tno))
			childList.add(tno);
	}
	

	public void removeChildNode(TreeNodeObject tno)
	{
		childList.remove(tno);
	}
	

	public List<TreeNodeObject> getChildNodeList()
	{
		return childList;
	}

	/**
	 * Swapping the holder is how several node objects come to share one MainObject; the factory
	 * does this for objects with the same main key.
	 */
	public void setMo(MainObject mo)
	{
		this.mo = mo;
	}

	public MainObject getMo()
	{
		return mo;
	}

	public void setRo(RelationObject ro)
	{
		this.ro = ro;
	}

	public RelationObject getRo()
	{
		return ro;
	}

	public void setRelationKey(String key)
	{
		ro.setKey(key);
	}

	public void setRelationClo(ClientLinkObject clo)
	{
		ro.setClo(clo);
	}

	/**
	 * Writes into the current holder, so every node object sharing it sees the new key.
	 */
	public void setMainKey(String key)
	{
		mo.setKey(key);
	}

	public void setMainCbo(ClientBusinessObject clo)
	{
		mo.setCbo(clo);
	}

	public void setIsRoot(boolean isRoot)
	{
		this.isRoot = isRoot;
	}
	
	/**
	 * A node that is not a placeholder shows "id name revision" from its business object. A
	 * placeholder borrows its counterpart's label unless the counterpart is a placeholder too, in
	 * which case a run of spaces gives a blank label that still has width.
	 */
	public String toString()
	{
		if(cs != CompareState.ISNULL)
		{
			return new StringBuilder().append(mo.getCbo().getId()).append(" ")
			.append(mo.getCbo().getName()).append(" ").append(mo.getCbo()
					.getRevisionValue())
			.toString();
		}else if(relativeNode.getCompareState() != CompareState.ISNULL)
			return relativeNode.toString();
		else
			return "                               ";
	}


	/**
	 * Link object through which the main object was reached, plus its key.
	 */
	public class RelationObject
	{
		private String key;

		private ClientLinkObject clo;

		public RelationObject()
		{
		}

		public RelationObject(String parentKey, ClientLinkObject clo)
		{
			this.key = parentKey;
			this.clo = clo;
		}

		public String getKey()
		{
			return key;
		}

		public void setKey(String key)
		{
			this.key = key;
		}

		public ClientLinkObject getClo()
		{
			return clo;
		}

		public void setClo(ClientLinkObject clo)
		{
			this.clo = clo;
		}
	}

	public class MainObject
	{
		private String key;

		private ClientBusinessObject cbo;
		
		/**
		 * Node objects registered through setOwnedNodeObject; each call appends, and the Vector
		 * keeps duplicates.
		 */
		private Vector<BusinessTreeNodeObject> ownedNodeObject = new Vector<BusinessTreeNodeObject>();

		public MainObject()
		{
		}

		public MainObject(String key, ClientBusinessObject cbo)
		{
			this.key = key;
			this.cbo = cbo;
		}
		
		public Vector<BusinessTreeNodeObject> getOwnedNodeObject()
		{
			return ownedNodeObject;
		}

		public void setOwnedNodeObject(BusinessTreeNodeObject ownedNodeObject)
		{
			this.ownedNodeObject.add(ownedNodeObject);
		}

		public String getKey()
		{
			return key;
		}

		public void setKey(String key)
		{
			this.key = key;
		}

		public ClientBusinessObject getCbo()
		{
			return cbo;
		}

		public void setCbo(ClientBusinessObject cbo)
		{
			this.cbo = cbo;
		}
	}
	
}
