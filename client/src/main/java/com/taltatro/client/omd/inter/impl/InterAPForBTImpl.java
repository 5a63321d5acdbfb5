/*
 * Answers attribute-pool questions about business types through the BtmClient service. It finds
 * which business types use an attribute, checks whether any of them holds data, and updates them
 * after an attribute changes. Service failures are printed, not rethrown, and getBtTable builds a
 * BtmTableForOut for a filter.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.btm.resource.BtmTool;
import com.taltatro.client.omd.btm.toOutside.BtmTableForOut;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdesktop.swingx.JXTable;

/**
 * 属性池中实现接口实现类
 */
public class InterAPForBTImpl implements InterAPForBt
{
	
	public ArrayList<String> getUsedNameList(String abItemName) 
	{
		String[] btNameArray = null;
		try {
			btNameArray=BtmClient.getService().getBTNamesByAPName(abItemName);
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		// When the service throws, btNameArray is still null when it is handed to BtmTool for
		// conversion.
		return BtmTool.getInstance().convertArrayToList(btNameArray);
	}

	public boolean alterAp(String apName) 
	{
		String[] btmNames = null;
		ArrayList<String> btmNameList = new ArrayList<String>();
		AttributeDef abItem = null;
				try {
					abItem = APClient.getService().getAttributeDefByName(apName);
				} catch (PLException e1) {
					e1.printStackTrace();
					// A failed attribute lookup returns false before any business type is touched.
					return false;
				}
				if(abItem ==null ||abItem.equals("")){
					return true; // 可以修改属性池属性
				}
				try {
					btmNames = BtmClient.getService().getBTNamesByAPName(apName);
				} catch (PLException e) {
					e.printStackTrace();
				}
				// An unknown attribute, or one used by no business type (including after a failed
				// name lookup), returns true straight away.
				if(btmNames ==null ||btmNames.length<=0){
					return true; // 可以修改属性池属性
				}
				 // 根据属性池属性获取其SQL定义
				String  abSql = BtmTool.getInstance().getAbSql(abItem);
				abSql = abSql.substring(0, abSql.lastIndexOf(","));/*去掉队尾的逗号*/
				//将字符串的数组转成list
				btmNameList = BtmTool.getInstance().convertArrayToList(btmNames);
				//循环更新使用该属性的业务类型
				Iterator<String> i = btmNameList.iterator();
				while(i.hasNext()){
					String  btmName =i.next();
					try {
						// Each business type is updated in turn; a PLException for one is printed
						// and the rest are still tried.
						BtmClient.getService().modifyBTAttribute(btmName, apName);						 
					} catch (PLException e) {
						e.printStackTrace();
					}
				}
		return false;
	}

	public boolean hasInstance(String apName) 
	{
		String[] btmNames = null;
		try {
			btmNames = BtmClient.getService().getBTNamesByAPName(apName);
		} catch (PLException e) {
			e.printStackTrace();
		}
		if(btmNames==null || btmNames.length == 0 )
				return false;
		// Returns true at the first business type whose hasData is true; a failing check is
		// printed and the scan moves on.
		for (int i = 0; i < btmNames.length; i++) { //循环某个属性池名下的所有业务类型
			String btName = btmNames[i];
			boolean	flag;
			try {
				flag = BtmClient.getService().hasData(btName);
				if(flag){
					return flag;
				}
			} catch (PLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	public JXTable getBtTable(String filter) 
	{
		return new BtmTableForOut(null,filter);
	}

}
