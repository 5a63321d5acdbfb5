/*
 * Holds one worksheet's data: its name and its rows of cell values as string arrays, starting as
 * an empty name and an empty list.
 */
package com.taltatro.client.utils.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * excel中一个工作表的数据：表名及各行的单元格值
 */
public class SheetDataSet {

	private String sheet = "";

	private List<String[]> dataSet = new ArrayList<String[]>();

	public String getSheet() {
		return sheet;
	}

	public void setSheet(String sheet) {
		this.sheet = sheet;
	}

	public List<String[]> getDataSet() {
		// The getter returns this list itself, so callers can add rows to it directly.
		return dataSet;
	}

	public void setDataSet(List<String[]> dataSet) {
		this.dataSet = dataSet;
	}
}
