/*
 * Base data provider that builds the table's column list by putting the fixed checkbox and
 * row-number columns ahead of the subclass's special columns, and caches the result in columns.
 * getClasses derives each column's type from that list, and dataColumnStartIndex marks where the
 * subclass's data columns begin.
 */
package com.taltatro.client.ui.swing.components.table;

/**
 * 
 * 表格数据提供
 */
public abstract class AbstractVCIJTableDataProvider<T> implements VCIJTableDataProvider<T>
{
	protected String[] columns =null;
	protected Class<?>[] classes =null;
	protected int total = 0;
	protected String fixedColumn = "ChcekBox,序号";
	/**
	 * Set once during field initialisation from the initial fixedColumn, giving 2; a later change
	 * to fixedColumn does not update it.
	 */
	protected int dataColumnStartIndex=fixedColumn.split(",").length;

	@Override
	public String[] getColumns()
	{
		// Once built, the cached array is returned, so later results of getSpecialColumns are
		// ignored. A null special list throws NullPointerException.
		if(columns!=null)
		{
			return columns;
		}
		String[] fixColumns = fixedColumn.split(",");
		String[] specColumns = getSpecialColumns();
		int len=fixColumns.length+specColumns.length;
		columns=new String[len];
		// Example: fixed columns of 2 plus special {"Name","Age"} gives 4 slots, with "Name"
		// landing at index 2.
		for(int i=0;i<len;i++)
		{
			if(i<fixColumns.length)
			{
				columns[i]=fixColumns[i];
			}
			else
			{
				columns[i]= specColumns[i-fixColumns.length];
			}
		}
		return columns;
	}

	@Override
	public Class<?>[] getClasses()
	{
		classes = new Class[getColumns().length];
		classes[0] = Boolean.class;
		for(int i=1;i<classes.length;i++){
			// Column names are Strings, so every column after the first reports String.class.
			classes[i]= getColumns()[i].getClass();
		}
		return classes;
	}

	public int getDataColumnStartIndex() {
		return dataColumnStartIndex;
	}
}
