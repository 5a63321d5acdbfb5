/*
 * Serializable container written to the export data file. It holds the selected query plans and,
 * per link type those plans belong to, the link type, its attribute array and its query-plan
 * descriptions. The last three maps are keyed by link type name. setAllQTs fills them by looking
 * up each plan's type through the services.
 */
package com.taltatro.client.oq.ui.linkqtexport;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 链接类型查询方案导出时的数据封装类
 */
public class LinkQTExportData implements Serializable
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * 链接类型组件,key是链接类型名称
	 */
	private Map<String, LinkType> selectedBtmItems = new HashMap();
	/**
	 * 链接类型属性组,key是链接类型名称
	 */
	private Map<String, String[]> selectedBtmAttrs = new HashMap();
	/**
	 * 选择的查询方案集合
	 */
	private Map<String, QTInfo> allSelectedQTs = new HashMap();
	/**
	 * 所有的查询方案描述组，key是所属类型名称
	 */
	private Map<String, QTD[]> allQTDs = new HashMap();

	public Map<String, LinkType> getSelectedBtmItems()
	{
		return selectedBtmItems;
	}

	public void setSelectedBtmItems(Map<String, LinkType> selectedBtmItems)
	{
		this.selectedBtmItems = selectedBtmItems;
	}

	public Map<String, String[]> getSelectedBtmAttrs()
	{
		return selectedBtmAttrs;
	}

	public void setSelectedBtmAttrs(Map<String, String[]> selectedBtmAttrs)
	{
		this.selectedBtmAttrs = selectedBtmAttrs;
	}

	public Map<String, QTD[]> getAllQTDs()
	{
		return allQTDs;
	}

	public void setAllQTDs(Map<String, QTD[]> allQTDs)
	{
		this.allQTDs = allQTDs;
	}

	public Map<String, QTInfo> getAllQTs()
	{
		return allSelectedQTs;
	}

	/**
	 * Keeps the given map as is and adds to the three type maps without clearing them, so entries
	 * from earlier calls stay; several plans of one type write to the same key.
	 */
	public void setAllQTs(Map<String, QTInfo> allQTs)
	{
		this.allSelectedQTs = allQTs;

		Iterator ite = allQTs.entrySet().iterator();
		while (ite.hasNext())
		{
			Map.Entry item = (Map.Entry) ite.next();

			try
			{
				LinkType btm=LinkTypeStart.getService().getLinkType(((QTInfo)item.getValue()).btmName);
				// Plans whose type is not found or has an empty oid add nothing to the type maps.
				if((btm==null)||btm.oid.equals(""))
				{
					continue;
				}
				selectedBtmItems.put(btm.name, btm);
				selectedBtmAttrs.put(btm.name, btm.attributes);
				allQTDs.put(btm.name, ServiceProvider.getOMDService().getQTDService().getLinkTypeQTDs(btm.name));
			} catch (PLException e)
			{
				e.printStackTrace();
			}
		}
	}

}
