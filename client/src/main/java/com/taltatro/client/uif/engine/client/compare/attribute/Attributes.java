/*
 * Supplies attribute definitions for the compare panel and for node expansion, plus a conversion
 * hook per attribute and node object.
 */
package com.taltatro.client.uif.engine.client.compare.attribute;

import java.util.List;

public interface Attributes {
	/**
	 * 获取比较面板控件上显示的属性
	 * @return
	 */
	public List<Attdef> getDisplayAttributes();
	/**
	 * 获取节点展开要用到的对象属性
	 * @return
	 */
	public List<Attdef> getNodeDisplayAttrs();
	
	public Object convert(Attdef attr,Object nodeObj);
}
