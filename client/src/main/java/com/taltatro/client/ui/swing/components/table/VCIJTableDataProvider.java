/*
 * Contract a table uses to get its column names and classes, the row total, data objects for an
 * index range and a node wrapping each object.
 */
package com.taltatro.client.ui.swing.components.table;

/**
 * 
 * 表格数据提供
 */
public interface VCIJTableDataProvider<T>
{
	String[] getSpecialColumns();
	String[] getColumns();
	Class<?>[] getClasses();
	int getTotal();
	VCIJTableNode<T> getNewRowNode(T t);
	T[] getDatas(final int startIndex,final int endIndex);

}
