package com.taltatro.client.uif.engine.client.compare.dialog.treenode;

import com.taltatro.client.uif.engine.client.compare.enumeration.CompareState;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Common view of a compare tree entry, whichever kind of data it wraps.
 */
public interface TreeNodeObject
{
	/**
	 * Values for the type argument of attributes and getAttribute.
	 */
	public static final int MAINOBJECT = 0;

	public static final int RELATIONOBJECT = 1;

	/**
	 * 返回此节点的所有属性
	 * 
	 * @param type
	 * @return Map<String, String>
	 */
	public Map<String, String> attributes(int type);

	/**
	 * 通过属性名称，获取对应属性的值
	 * @param key
	 * @param type
	 * @return String
	 */
	public String getAttribute(String key, int type);
	/**
	 * 是否根节点
	 * 
	 * @return boolean
	 */
	public boolean isRoot();

	/**
	 * 返回此节点在缓存中的key值
	 * @return String
	 */
	public String getKey();

	/**
	 * 获取此节点的主对象（主对象）
	 * @return Object
	 */
	public Object getMainObject();

	/**
	 * 获取此节点的主对象（主对象）在缓存中的key值
	 * @return String
	 */
	public String getMainObjectKey();

	/**
	 * 获取此节点的与主对象相关联的对象
	 * @return Object
	 */
	public Object getRelationObject();

	/**
	 * 获取此节点的与主对象相关联的对象在缓存中的key值
	 * @return String
	 */
	public String getRelationObjectKey();

	/**
	 * 获取对象比较后的差异状态
	 * 
	 * @return CompareState
	 */
	public CompareState getCompareState();

	/**
	 * 设置对象比较后的差异状态
	 * @param cs
	 */
	public void setCompareState(CompareState cs);
	
	/**
	 * 设置节点的所属节点
	 * @param dmtn
	 */
	public void setOwnedTreeNode(DefaultMutableTreeNode dmtn);
	

	/**
	 * 删除节点的所属节点
	 * @param dmtn
	 */
	public void removeOwnedTreeNode(DefaultMutableTreeNode dmtn);

	/**
	 * 获取这个TreeNodeObject所属的_所有节点
	 * @return Set<DefaultMutableTreeNode>
	 */
	public Set<DefaultMutableTreeNode> getOwnedTreeNode();
	
	/**
	 * 设置相对TreeNode对象
	 * @param relativeNode
	 */
	public void setRelativeTreeNodeObject(TreeNodeObject relativeNode);
	

	/**
	 * 设置子节点
	 * @param tno
	 */
	public void setChildNodeList(TreeNodeObject tno);
	

	/**
	 * 删除子节点
	 * @param tno
	 */
	public void removeChildNode(TreeNodeObject tno);
	

	/**
	 * 获取子节点列表
	 * @return List<TreeNodeObject>
	 */
	public List<TreeNodeObject> getChildNodeList();
}
