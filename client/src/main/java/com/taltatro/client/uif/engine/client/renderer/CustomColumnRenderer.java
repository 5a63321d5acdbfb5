package com.taltatro.client.uif.engine.client.renderer;

import com.taltatro.client.portal.custom.ICustomDefine;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.corba.common.PLException;

import java.util.List;
import java.util.Map;

/**
 * 列自定义值
 * <p>类名称：CustomColumnRenderer </p>
 */
public class CustomColumnRenderer implements ICustomDefine
{

	/* (non-Javadoc)
	 * @see com.taltatro.client.portal.custom.ICustomDefine#getCustomValue(java.lang.String, java.util.Map, java.util.List)
	 */
	public void getCustomValue(String columnName, Map<String, PRMItem> prmMap,
			List<Map<String, String>> cols) throws PLException
    {
        
    }

}
