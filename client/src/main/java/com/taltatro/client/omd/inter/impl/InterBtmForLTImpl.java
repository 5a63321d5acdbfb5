/*
 * Finds which link types refer to a business type. It reads every link type from the service and
 * asks LinkTypeProvider whether each one contains that business type name.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.btm.toOutside.InterBtm;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务类型中实现接口实现类
 */
public class InterBtmForLTImpl implements InterBtm {

	@Override
	public List<String> getUsedNameList(String btmName) 
	{
		// An empty list means no link type matched; null means the service threw.
		try {
			List<String> list = new ArrayList<String>();
			LinkType[] linkTypes = LinkTypeStart.getService().getLinkTypes();
			for(int i=0 ; i<linkTypes.length;i++){
				LinkType linkType = linkTypes[i];
				if(LinkTypeProvider.getInstance().containsBtm(linkType,btmName)){
					list.add(linkType.name);
				}
			}
			return list;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
