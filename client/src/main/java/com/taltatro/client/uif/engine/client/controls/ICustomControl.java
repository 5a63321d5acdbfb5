package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.awt.Component;

/**
 * 
 * 自定义组件接口，当需要使用自定义组件的时候，需要实现此接口
 */
public interface ICustomControl {
	/**
	 * 获取这个组件对应的属性信息。
	 * @return 此组件对应的属性信息
	 */
	public abstract PRMItem getPRMItem();

	public abstract void setPRMItem(PRMItem pRMItem);

	/**
	 * 获取组件值
	 * @return
	 */
	public abstract String getValue();

	/**
	 * 设置组件值，可以为保存值和显示值的集合，格式为：保存值##VCI##显示值
	 * @param s
	 */
	public abstract void setValue(String s);

	/**
	 * 是否可以编辑
	 * @param editable
	 */
	public abstract void setEditable(boolean editable);

	/**
	 * 设置父窗体
	 * @param parent
	 */
	public  void setParentComponent(Component parent);
	/**
	 * 获取父窗体
	 * @return 
	 */
	public abstract Component getParentComponent();
	
	/**
	 * @return the dataNode
	 */
	IDataNode getDataNode();
	/**
	 * @param dataNode the dataNode to set
	 */
	void setDataNode(IDataNode dataNode);
}
