/*
 * Builds BusinessTreeNodeObjects for the compare tree, using the DataLoader to turn raw objects
 * into keys. Node objects are cached by "relationKey##mainKey" and MainObject holders by main key,
 * so the same pair always yields the same instance, and different relations to one business object
 * share one main holder. Root nodes and ISNULL placeholders are made fresh on every call and never
 * cached. Both caches last as long as the factory.
 */
package com.taltatro.client.uif.engine.client.compare.dialog.treenode;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.uif.engine.client.compare.dataloader.DataLoader;
import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;

import java.util.HashMap;
import java.util.Map;

public class BusinessTreeNodeObjectFactory implements TreeNodeObjectFactory
{
	private Map<String, BusinessTreeNodeObject> objectMap = new HashMap<String, BusinessTreeNodeObject>();
	
	private Map<String, BusinessTreeNodeObject.MainObject> mianMap = new HashMap<String, BusinessTreeNodeObject.MainObject>();

	private DataLoader<ClientBusinessObject, ClientLinkObject> dataloader = null;
	
	public BusinessTreeNodeObjectFactory(DataLoader dataloader)
	{
		this.dataloader = dataloader;
	}

	/**
	 * A non-root child whose parent is a placeholder becomes a placeholder too, so everything
	 * under a missing side is blank. An absent main object, which leaves the key as "", also gives
	 * a placeholder. Asking again for relation "L1" and main "B7" returns the cached "L1##B7"
	 * instance.
	 */
	public TreeNodeObject getTreeNodeObject(TreeNodeObject parent, Object relationObject, Object mainObject, boolean isRoot)
	{
		String mainKey = "";
		String relationKey = "";
		
		if(mainObject != null)
			mainKey = dataloader.getKey(mainObject);

			
		if(relationObject != null)
			relationKey = dataloader.getKey(relationObject);

		// A root needs only the main object; the parent and the relation object are not used.
		if(isRoot)
		{
			 if(mainObject == null)
			throw new IllegalArgumentException("根节点主对象为空！");
			return getRoot(mainKey, (ClientBusinessObject)mainObject);
		}else{

			if(parent.getCompareState() == CompareState.ISNULL)
				return getNullNodeObject();
			
			if(mainKey.equals(""))
				return getNullNodeObject();
			
			if(objectMap.containsKey(new StringBuilder().append(relationKey).append("##").append(mainKey).toString()))
				return objectMap.get(new StringBuilder().append(relationKey).append("##").append(mainKey).toString());

			BusinessTreeNodeObject btno = new BusinessTreeNodeObject();
			
			// Only the node object that first creates a holder registers itself through
			// setOwnedNodeObject; later node objects reusing it are not added.
			if(mianMap.containsKey(mainKey)){
				
				btno.setMo(mianMap.get(mainKey));
			}else{
				
				BusinessTreeNodeObject.MainObject mo = btno.getMo();
				mo.setKey(mainKey);
				mo.setCbo((ClientBusinessObject)mainObject);
				mo.setOwnedNodeObject(btno);
				mianMap.put(mainKey, mo);
			}
			
			// Each node object keeps its own relation holder, even when its main holder is shared.
			BusinessTreeNodeObject.RelationObject ro = btno.getRo();
			ro.setKey(relationKey);
			ro.setClo((ClientLinkObject)relationObject);
			
			objectMap.put(new StringBuilder().append(relationKey).append("##").append(mainKey).toString(), btno);
			return btno;
		}
	}
	

	private TreeNodeObject getRoot(String key, ClientBusinessObject cbo)
	{
		BusinessTreeNodeObject btno = new BusinessTreeNodeObject();
		btno.setIsRoot(true);
		btno.setMainKey(key);
		btno.setMainCbo(cbo);
		return btno;
	}
	

	private TreeNodeObject getNullNodeObject()
	{
		BusinessTreeNodeObject btno = new BusinessTreeNodeObject();
		btno.setCompareState(CompareState.ISNULL);
		return btno;
	}


}
