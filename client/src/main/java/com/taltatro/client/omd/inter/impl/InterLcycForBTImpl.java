/*
 * Lists the business types that use a lifecycle by asking BtmClient's service for their names and
 * converting the array with BtmTool; on a PLException the error is printed and a null array is
 * passed on.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.btm.resource.BtmTool;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.lifecycle.itf.InterLCy;
import com.taltatro.corba.common.PLException;

import java.util.ArrayList;

/**
 * 生命周期中实现接口实现类
 */
public class InterLcycForBTImpl implements InterLCy{

	@Override
	public ArrayList<String> getUsedNameList(String lCyName) {
		String[] btNameArray = null;
		try {
			btNameArray = BtmClient.getService().getBTNamesByLCName(lCyName);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return BtmTool.getInstance().convertArrayToList(btNameArray);
	}
}
