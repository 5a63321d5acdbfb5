/*
 * Lists the business types that use a version rule by asking BtmClient's service for their names
 * and converting the array with BtmTool; on a PLException the error is printed and a null array is
 * passed on.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.btm.resource.BtmTool;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.versionrule.itf.InterVer;
import com.taltatro.corba.common.PLException;

import java.util.ArrayList;

/**
 * 版本规则中实现接口实现类
 */
public class InterVerImpl implements InterVer
{
	public ArrayList<String> getUsedNameList(String verName) 
	{
		String[] btNameArray = null;
		try {
			btNameArray = BtmClient.getService().getBTNamesByVerName(verName);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return BtmTool.getInstance().convertArrayToList(btNameArray);
	}
}
