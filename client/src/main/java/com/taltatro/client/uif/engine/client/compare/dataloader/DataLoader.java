/*
 * Generic contract for loading a tree of main objects of type M joined by links of type R and
 * addressed by string keys. loading fills the data, and the other methods then answer queries for
 * roots, children, links and key lookups.
 */
package com.taltatro.client.uif.engine.client.compare.dataloader;

import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;

import java.util.List;
import java.util.Map;

/**
 * 数据加载类接口。
 * @see com.taltatro.client.uif.engine.client.compare.dataloader.BusinessObjectDataLoader
 */
public interface DataLoader<M, R> {	
	
	void loading();

	Map<String, M> getRoots();

	String getKey(Object object);

	List<R> getLinksByParent(String parentKey, TreeNodeObject parent);

	String getChildKeyByLink(R link);
	
	M getObject(String key);
	
	Map<String, M> getChildren(String parentKey, TreeNodeObject parent);

	R getChildLink(String parentKey, TreeNodeObject parent, M object);
}
