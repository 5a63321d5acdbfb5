/*
 * Contract for comparing a left and a right tree node object against a set of attribute
 * definitions. Since compare returns nothing, implementations report the outcome by changing the
 * nodes' compare states.
 */
package com.taltatro.client.uif.engine.client.compare.comparer;

import com.taltatro.client.uif.engine.client.compare.attribute.Attributes;
import com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject;

/**
 * 比较器类，提供树节点的比较方法。
 * @see com.taltatro.client.uif.engine.client.compare.attribute.Attributes
 * @see com.taltatro.client.uif.engine.client.compare.dialog.treenode.TreeNodeObject
 * @see com.taltatro.client.uif.engine.client.compare.tools.CompareTools
 * @see com.taltatro.client.uif.engine.client.compare.comparer.DefaultTreeNodeObjectComparer
 */
public interface TreeNodeObjectComparer {

	void compare(Attributes attributes, TreeNodeObject lTno, TreeNodeObject rTno);
}
