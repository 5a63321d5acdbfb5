/*
 * Wraps one data object as a table row and stores named display values beside it in insertion
 * order; IndexColumnTableCellRender stores the row number here. Setting an existing name replaces
 * its value, and getting an unknown name returns null.
 */
package com.taltatro.client.ui.swing.components.table;

import java.util.LinkedHashMap;

public class VCIJTableNode<T>
{
	public VCIJTableNode(T object)
	{
		this.object=object;
	}
	private T object=null;
	
	public T getObject()
	{
		return object;
	}
	public void setObject(T object)
	{
		this.object = object;
	}

	private LinkedHashMap<String,Object> values=new LinkedHashMap<String,Object>();
	public void setPropertyValue(String name,Object value)
	{
		values.put(name, value);
	}
	public Object getPropertyValue(String name)
	{
		return values.get(name);
	}
 
}
