/*
 * Links enum types to the attribute pool. It reports which attributes use an enum and treats any
 * such use, or a failed lookup, as used. After an enum changes, it rewrites the value range of
 * each attribute that uses it. Service errors are logged through ClientLog4j, not rethrown.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.common.ClientLog4j;
import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.util.ArrayList;

public class InterEMForAPImpl implements InterEM
{
	/**
	 * A null list from a failed lookup counts as used.
	 */
	public boolean isEnumTypeUsed(String enumItemName) 
	{
		ArrayList<String> list=this.getUsedNameList(enumItemName);
		if(list==null||list.size()>0)
			return true;
		else
			return false;
	}

	/**
	 * Enum items are never reported as used by attributes.
	 */
	public boolean isEnumChildUsed(String enumItemName,String enumChildName) 
	{
		return false;
	}
	@Override
	public ArrayList<String> getUsedNameList(String emName) 
	{
		String[] apNameArray = null;
		try {
			apNameArray=APClient.getService().getAttrubyteNamesByEMName(emName);
		} catch (PLException e) {
			ClientLog4j.logger.error(e);
		}
		// A failed lookup yields null here, which isEnumTypeUsed counts as used.
		return convertArrayToList(apNameArray);
	}
	
	private ArrayList<String> convertArrayToList(String[] objArray){
		if(objArray == null)
			return null;
		ArrayList<String> objList = new ArrayList<String>();
		for (int i = 0; i < objArray.length; i++) {
			String obj = objArray[i];
			objList.add(obj);
		}	
		return objList;
	}

	@Override
	public void updateAtt(EnumType ei) {
		// The range lists item values separated by semicolons, and INTEGER types prefix each value
		// with '='. Items 1 and 2 give =1;=2, or 1;2 for other types.
		String rage = "";
		if(ei.type.equalsIgnoreCase("INTEGER")){
		for(int i=0;i<ei.items.length;i++){
			EnumItem ec=ei.items[i];
			rage +="="+ec.value;	
			rage +=";";
			}
		}else{
			for(int i=0;i<ei.items.length;i++){
				EnumItem ec=ei.items[i];
				rage +=ec.value;	
				rage +=";";
				}
		}
		// Removes the final ";". With no items, the range stays empty.
		if(rage.lastIndexOf(";")>=0)
			rage = rage.substring(0, rage.lastIndexOf(";"));
		try {	
			String[] attNames=APClient.getService().getAttrubyteNamesByEMName(ei.name);
			if(attNames.length>0){
				AttributeDef[] atts=APClient.getService().getAttributeDefsByNames(attNames);
				for(int i=0;i<atts.length;i++){
					AttributeDef att=atts[i];
					// Every attribute bound to the enum gets the same range and is saved one by
					// one; a PLException ends the loop and is logged.
					att.rage = rage;
					APClient.getService().modifyAttributeDef(att);
				}
			}
		} catch (PLException e) {
			ClientLog4j.logger.error(e);
		}
	}

}
