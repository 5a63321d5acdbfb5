/*
 * Rewrites table rows in place. For each field in prmMap that has a non-blank show expression, the
 * expression is evaluated as a Freemarker template against every row, and the result replaces that
 * field's value in the row. Fields are processed in prmMap's key order, so a later expression sees
 * the values already written by an earlier one.
 */
package com.taltatro.client.portal.custom;

import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.corba.common.PLException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 按字段的显示表达式（Freemarker）替换列表中各行该字段的值
 */
public class CustomChangeDataByExprission implements ICustomDefine {

	/**
	 * @param columnName 未使用，处理prmMap中所有带显示表达式的字段
	 * @param prmMap
	 * @param cols
	 * @return void
	 * @desc 表达式列显示
	 */
	@Override
	public void getCustomValue(String columnName, Map<String, PRMItem> prmMap, List<Map<String, String>> cols)
			throws PLException {
		Iterator<String> keyItor = prmMap.keySet().iterator();
		while (keyItor.hasNext()) {
			String key = keyItor.next();
			String express = prmMap.get(key).getItemShowExpression();
			if (express == null || "".equals(express.trim())) {
				continue;
			}
			// 引用属性a.b在表达式和参数中都写成a_b，否则freemarker会当成属性访问
			String rule = express.replace(".", "_");
			// Each row gets its own parameter map, built from all of its current fields.
			for (Map<String, String> row : cols) {
				Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap<String, FreemarkerParamObject>();
				for (Map.Entry<String, String> entry : row.entrySet()) {
					// Keys are renamed the same way as the expression, so a column a.b with value
					// x is passed as parameter a_b with value x.
					String name = entry.getKey().replace(".", "_");
					// Null cell values become empty strings, so the template has a value for every
					// field present in the row.
					String value = entry.getValue() == null ? "" : entry.getValue();
					rootMap.put(name, new FreemarkerParamObject(name, value));
				}
				// The result is stored under the original field key, which adds the field to the
				// row if it was absent.
				row.put(key, FreeMarkerCommon.getValueByTempRule(rootMap, rule));
			}
		}
	}
}
