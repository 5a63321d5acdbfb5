/*
 * Answers attribute-pool questions about link types through LinkTypeStart's service. It finds
 * which link types use an attribute, checks whether any holds data, lists all link type names, and
 * updates link types after an attribute changes. Service failures are printed, not rethrown.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.linktype.util.Tool;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.ltm.LinkType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 属性池中实现接口实现类
 */
public class InterAPForLTImpl implements InterAPForLinkType
{
	
	public ArrayList<String> getUsedNameList(String abItemName) 
	{
		String[] ltNameArray = null;
		try {
			ltNameArray = LinkTypeStart.getService().getLTNamesByAPName(abItemName);
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		// If the service threw, ltNameArray is still null and the result is null, not an empty
		// list.
		return convertArrayToList(ltNameArray);
	}
	
	/**
	 * 字符串数组转list
	 * @param objArray
	 * @return
	 */
	private ArrayList<String> convertArrayToList(String[] objArray){
		// Null in gives null out, so callers can tell a failed lookup from an empty one.
		if(objArray == null)
			return null;
		ArrayList<String> objList = new ArrayList<String>();
		for (int i = 0; i < objArray.length; i++) {
			String obj = objArray[i];
			objList.add(obj);
		}	
		return objList;
	}

	/**
	 * Returns true when there is nothing to update; otherwise the result depends on each link
	 * type's update.
	 */
	public boolean alterAp(String apName) 
	{
		String[] ltNames = null;
		ArrayList<String> ltNameList = new ArrayList<String>();
		AttributeDef abItem = null;
				try {
					abItem = APClient.getService().getAttributeDefByName(apName);
				} catch (PLException e1) {
					// A failed attribute lookup is only printed; abItem stays null, so the next
					// check returns true.
					e1.printStackTrace();
				}
				if(abItem ==null ||abItem.equals("")){
					return true; // 可以修改属性池属性
				}
				try {
					ltNames = LinkTypeStart.getService().getLTNamesByAPName(apName);
				} catch (PLException e) {
					e.printStackTrace();
				}
				// No link types, including after a failed name lookup, means the change can go
				// ahead.
				if(ltNames ==null ||ltNames.length<=0){
					return true; // 可以修改属性池属性
				}
				 // 根据属性池属性获取其SQL定义
				String  abSql = Tool.getInstance().getAbSql(abItem);
				abSql = abSql.substring(0, abSql.lastIndexOf(","));/*去掉队尾的逗号*/
				//将字符串的数组转成list
				ltNameList = Tool.getInstance().convertArrayToList(ltNames);
				//循环更新使用该属性的链接类型
				Iterator i = ltNameList.iterator();
				// Stops at the first link type whose update reports false. A thrown PLException is
				// printed and the loop continues, but false is returned at the end.
				boolean allUpdated = true;
				while(i.hasNext()){
					String  linkName =(String) i.next();
					boolean success;
					try {
						success = LinkTypeStart.getService().modifyLTAttribute(linkName, apName);
						
					if(success == false){
						return false;
					}} catch (PLException e) {
						e.printStackTrace();
						allUpdated = false;
					}
				}
		return allUpdated;
	}

	public boolean hasInstance(String apName) 
	{
		String[] ltNames = null;
		try {
			ltNames = LinkTypeStart.getService().getLTNamesByAPName(apName);
		} catch (PLException e) {
			e.printStackTrace();
		}
		// Returns true at the first link type whose hasData is true; a failing check is printed
		// and skipped.
		if(ltNames==null || ltNames.length == 0 )
				return false;
		for (int i = 0; i < ltNames.length; i++) { //循环某个属性池名下的所有链接类型
			String ltName = ltNames[i];
			boolean	flag;
			try {
				flag = LinkTypeStart.getService().hasData(ltName);
				if(flag){
					return flag;
				}
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public List<String> getAllLtName() {
		try {
			LinkType[] linkTypes = LinkTypeStart.getService().getLinkTypes();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < linkTypes.length; i++) {
				LinkType linkType = linkTypes[i];
				list.add(linkType.name);
			}
			return list;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
