/*
 * Holds a form's parameter settings (column-count text, a form query-template name and a list of
 * PRMItem) and turns the items into a display map. getColAndNameMap maps each item's field path to
 * its display name. For select and checkbox items it also adds an entry with a leading underscore
 * that lists enum options fetched from the OMD attribute and enum services, while date-like items
 * get a marker instead.
 */
package com.taltatro.client.portal.utility;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.omd.objects.OtherInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PRM {
	/**
	 * Column count is kept as text, starting at "3".
	 */
	private String showCols = "3";
	private String formQtName = "";
	/**
	 * Stays null until setPrmItemList is called, and getColAndNameMap treats null and empty the
	 * same way.
	 */
	private List<PRMItem> prmItemList;
	
	public String getShowCols() {
		return showCols;
	}
	public void setShowCols(String showCols) {
		this.showCols = showCols;
	}
	public String getFormQtName() {
		return formQtName;
	}
	public void setFormQtName(String formQtName) {
		this.formQtName = formQtName;
	}
	public List<PRMItem> getPrmItemList() {
		return prmItemList;
	}
	public void setPrmItemList(List<PRMItem> prmItemList) {
		this.prmItemList = prmItemList;
	}
	public PRM() {
	}
	
	public Map<String, String> getColAndNameMap() {
		if(prmItemList==null || (prmItemList!=null&&prmItemList.size()<=0) ) 
			return null;
		
		Map<String, String> map = new LinkedHashMap<String, String>(); 
		for(int i=0; i<prmItemList.size(); i++)
		{
			PRMItem p = prmItemList.get(i);
			String itemField = p.getItemField();
			if(itemField==null || itemField.equals(""))
				continue;
			// Only the last dot-separated segment names the attribute: for "part.code" the lookup
			// uses "code", while both map keys keep "part.code".
			String[] fields = itemField.split("\\.");
			String field = fields[fields.length-1];
			
			String name = p.getItemName();
			map.put(itemField, name);
			
			String itemType = p.getItemType();
			String _field = "_" + itemField;
			// itemType is compared directly, so it must be non-null for every item that has a
			// field.
			if(itemType.equals("select") || itemType.equals("checkbox"))
			{
				try {
					AttributeDef attr = ServiceProvider.getOMDService()
							.getAttributeService().getAttributeDefByName(field);
					OtherInfo otherInfo = OtherInfo.getOtherInfoByText(attr.other);
					String enumName = otherInfo.getEnumName();
					// An attribute without an enum name keeps only its display-name entry.
					if(enumName==null || enumName.equals(""))
						continue;
					EnumType enumType = ServiceProvider.getOMDService()
							.getEnumService().getEnumTypeByName(enumName);
					
					// The option list starts with a fixed leading label, then appends each enum
					// item's name after a comma, e.g. label,Low,High.
					StringBuilder stb = new StringBuilder("全部");
					for(EnumItem child : enumType.items)
					{
						stb.append(",");
						stb.append(child.name);
					}
					map.put(_field, stb.toString());
				} catch (PLException e) {
					e.printStackTrace();
				}
			}
			else if(itemType.equals("date") || itemType.equals("time")
					|| itemType.equals("datetime"))
			{
				// Date, time and datetime items all get the same "_DATE" marker under their
				// underscore-prefixed key.
				map.put(_field, "_DATE");
			}
		}
		// Returns null rather than an empty map, including when every item had an empty field.
		if(map.size()==0)
			return null;
		else
			return map;
	}

}
