/*
 * Row object holding a payload object plus a name-to-value property table that VCIBaseTableModel
 * reads and writes per column. The table is created on the first write. Reading a missing name, or
 * reading before any write, returns an empty string rather than null.
 */
package com.taltatro.client.ui.table;

import java.util.Hashtable;

/**
 * @说明 表格的Node
 */
public class VCIBaseTableNode {
    /**
     * Keyed by column name; null until the first write or setPropertyValues.
     */
    public Hashtable<String, Object> htTable = null;
    private Object obj = null;

    /**
     * 构造器
     * 
     * @param obj
     */
    public VCIBaseTableNode(Object obj) {
	this.obj = obj;
    }

    /**
     * 通过字段名称和字段值设置具体的字段，字段值可为空
     * 
     * @param strName
     * @param obj
     * 
     */
    public void setPropertyValueByName(String strName, Object obj) {
	if (htTable == null)
	    htTable = new Hashtable<String, Object>();

	// Hashtable rejects null keys and values, so passing null for either throws
	// NullPointerException.
	htTable.put(strName, obj);
    }

    /**
     * 通过字段名称取得附加进去的字段值，字段值可为空
     * 
     * @param strPropertyName
     * @return
     * 
     */
    public Object getPropertyValueByName(String strPropertyName) {
	if (htTable == null)
	    return "";

	if (htTable.containsKey(strPropertyName))
	    return htTable.get(strPropertyName);
	else
	    return "";
    }

    /**
     * 把Hashtable的字段值附加进去，创建Node的属性，这里是创建动态属性
     */
    public void setPropertyValues(Hashtable<String, Object> ht) {
	// Stores a shallow copy, so later puts into ht do not reach the node, though shared value
	// objects do; a null ht throws.
	htTable = (Hashtable<String, Object>) ht.clone();
    }

    /**
     * 获取当前所有属性字段的属性值
     * 
     * @return
     */
    public Hashtable getPropertyHashtable() {
	// Returns the live table rather than a copy, and it is null until the first write.
	return htTable;
    }

    /**
     * 获取当前属性字段obj
     * 
     * @return
     */
    public Object getObj() {
	return obj;
    }

    /**
     * 设置当前属性字段obj
     */
    public void setObj(Object obj) {
	this.obj = obj;
    }

}
