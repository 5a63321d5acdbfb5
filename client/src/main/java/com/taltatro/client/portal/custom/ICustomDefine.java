package com.taltatro.client.portal.custom;

import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.corba.common.PLException;

import java.util.List;
import java.util.Map;

/**
 * 
 * 列表的自定义处理接口
 */
public interface ICustomDefine {
	
	/**
	 * @param columnName
	 * @param prmMap
	 * @param cols
	 * @return void
	 * @desc 自定义列显示
	 */
	void getCustomValue(String columnName, Map<String, PRMItem> prmMap, List<Map<String, String>> cols) throws PLException;
}
