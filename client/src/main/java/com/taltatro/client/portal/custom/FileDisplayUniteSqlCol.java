/*
 * Fills a custom list column row by row: the column's add-filter SQL gets each row's quoted oid in
 * place of :oid and is run through getClassficationValue. The comma-joined results go into that
 * row's map under the column name, so the caller's list changes in place.
 */
package com.taltatro.client.portal.custom;

import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 按对象oid执行SQL的自定义列，多个结果以逗号连接显示
 *
 */
public class FileDisplayUniteSqlCol implements ICustomDefine {

	/**
	 * @param columnName
	 * @param prmMap
	 * @param cols
	 * @return void
	 * @desc 自定义列显示
	 */
	@Override
	public void getCustomValue(String columnName, Map<String, PRMItem> prmMap, List<Map<String, String>> cols)
			throws PLException {
		Iterator<Map<String, String>> itor = cols.iterator();
		// prmMap must hold an item for columnName, or reading its add-filter fails.
		PRMItem prm = prmMap.get(columnName);
		String sql = prm.getItemAddFilter();
		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();
		while (itor.hasNext()) {
			Map<String, String> map = itor.next();
			String oid = map.get("oid");
			// 单引号转义，避免值破坏SQL字符串字面量
			oid = "'" + String.valueOf(oid).replace("'", "''") + "'";
			String csql = sql.replace(":oid", oid);
			String[] sqlVals = bofactory.getClassficationValue(csql, new AttributeValue[] {});
			String sqlVal = "";
			// For results {a, b} this yields a,b; no results give an empty string.
			for (int i=0; i<sqlVals.length; i++) {
				if (i != 0) {
					sqlVal += ",";
				}
				sqlVal += sqlVals[i];
			}
			map.put(columnName, sqlVal);
		}
	}
}
