/*
 * Answers attribute and relation questions about a named link type by scanning the full list
 * fetched from the service on every call. Lookups compare names exactly, and the detail list puts
 * fourteen fixed system attribute names before the type's own attributes.
 */
package com.taltatro.client.omd.linktype.itf;

import com.taltatro.client.omd.attribpool.ui.APClient;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.ltm.LinkType;

import java.util.ArrayList;
import java.util.List;

public class LinkTypeInterfaceImpl implements LinkTypeInterface{

	/**
	 * Written by arraycat and returned from getDetailAttributesByLinkTypeName, so each call
	 * replaces the previous result.
	 */
	String[] allAttributes = null;


	@Override
	public String[] getDetailAttributesByLinkTypeName(String linkTypeName) {

		String[] sysAttibutes = {"OID","Creator","CreateTime","LastModifier","LASTMODIFYTIME","F_OID","F_REVISIONOID","F_NAMEOID","F_BtwName","T_OID","T_REVISIONOID","T_NAMEOID","T_BtwName","TS"};
		String[] nonAttibutes = null;
		List<String> list = new ArrayList<String>();

		LinkType[] linkTypes =getLinkTypes();

		// Every link type whose name matches adds its attributes; with one match holding A and B
		// the result has 16 entries, OID first and B last.
		for(LinkType linkType : linkTypes){
			if(linkType.name.equals(linkTypeName)){
				for(String attrbute:linkType.attributes){
					list.add(attrbute);
				}
			}
		}
		nonAttibutes = list.toArray(new String[0]);
		//拼接系统属性和非系统属性成一个字符串数组
		allAttributes = arraycat(sysAttibutes, nonAttibutes);
		return allAttributes;
	}
	
	
	public String[] arraycat(String[] first, String[] second) {
		try{
			int len1 = 0;
			int len2 = 0;
			if (first != null)
				len1 = first.length;
			if (second != null)
				len2 = second.length;
			// With both inputs empty no new array is built, and the field's current value is
			// returned.
			if ((len1 + len2) > 0)
				allAttributes = new String[len1 + len2];
			if (len1 > 0)
				System.arraycopy(first, 0, allAttributes, 0, len1);
			if (len2 > 0)
				System.arraycopy(second, 0, allAttributes, len1, len2);
			return allAttributes;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String[] getSystemAttributes() {
		String[]  sysAttibutes = {"OID","Creator","CreateTime","LastModifier","LASTMODIFYTIME","F_OID","F_REVISIONOID","F_NAMEOID","F_BtwName","T_OID","T_REVISIONOID","T_NAMEOID","T_BtwName","TS"};
		return sysAttibutes;
	}

	@Override
	public AttributeDef[] getNonSystemAttributesByLinkTypeName(String linkTypeName) {
		try {

			// Stays null when no link type matches, and a later match overwrites an earlier one's
			// definitions.
			AttributeDef[] abItems = null;
			List<String> abNames = new ArrayList<String>();

			LinkType[] linkTypes = LinkTypeStart.getService().getLinkTypes();

			for(LinkType linkType : linkTypes){
				if(linkType.name.equals(linkTypeName)){
					for(String attribute:linkType.attributes){
						abNames.add(attribute);
					}
					//根据非系统属性列表，获取所有非系统属性定义
					abItems = APClient.getService().getAttributeDefsByNames(abNames.toArray(new String[0]));
				}
			}
			return abItems;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a thrown exception yields an empty array; an unmatched name yields null.
		return new AttributeDef[0];
	}


	@Override
	public LinkType getLinkTypeByName(String linkTypeName) {
		LinkType[] linkTypes = getLinkTypes();
		for(LinkType linkType:linkTypes){
			if(linkType.name.equals(linkTypeName)){
				return linkType;
			}
		}
		return null;
	}

	@Override
	public String getRelationByLtName(String linkTypeName) {
		LinkType[] linkTypes = getLinkTypes();
		for(LinkType lt:linkTypes ){
			if(lt.name.equals(linkTypeName)){
				return lt.relation;
			}
		}
		return null;
	}

	/**
	 * Catches only PLException and returns an empty array, so the name lookups fall through to
	 * null.
	 */
	private LinkType[] getLinkTypes(){
		try {
			return LinkTypeStart.getService().getLinkTypes();
		} catch (PLException e) {
			e.printStackTrace();
		}
		return new LinkType[0];
	}


}
