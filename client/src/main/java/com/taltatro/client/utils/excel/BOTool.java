/*
 * Reads and copies business objects for the Excel utilities. getBOAttVal looks up one attribute in
 * an object's history value list, ArrayTOList wraps an array in a new list, and
 * cloneClientBusinessObject builds a new client object from a source, either keeping its
 * identifiers or issuing fresh ones. The clone takes over the header fields but only the names of
 * the new-attribute values, each with an empty value.
 */
package com.taltatro.client.utils.excel;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象工具类
 */
public class BOTool
{
	/**
	 * 获取业务对象属性值
	 * @param bo
	 * @param attName
	 * @return
	 */
	public static String getBOAttVal(BusinessObject bo, String attName) {
		// Scans from the last entry back, so when a name occurs twice the later entry wins: with
		// entries name=A then NAME=B, asking for "name" returns "B", since the match ignores case.
		AttributeValue[] attrValList = bo.hisAttrValList;
		for(int i = attrValList.length - 1; i >= 0; i--) {
			AttributeValue attVal = attrValList[i];
			if(attVal.attrName.equalsIgnoreCase(attName)) {
				return attVal.attrVal;
			}
		}
		// Null means no entry matched, which includes an empty list.
		return null;
	}
	/**
	 * ArrayTOList 业务对象数组转集合
	 * @param bos
	 * @return
	 */
	public static List<BusinessObject> ArrayTOList(BusinessObject[] bos)
	{
	    // The list holds the same object references in array order; a null array throws
	    // NullPointerException in the loop.
	    List<BusinessObject> list = new ArrayList<BusinessObject>();
	    for (BusinessObject bo : bos)
	    {
	        list.add(bo);
        }
	    return list;
	}
	/**
	 * 在原有的业务上复制生成一个业务
	 * @param source 用于复制的原业务
	 * @param isNew  新旧对象  true则为重新生成新的对象
	 * @return
	 */
	public static ClientBusinessObject cloneClientBusinessObject(ClientBusinessObject source,boolean isNew)
	{
		if(source==null)
		{
			return null;
		}
		
		ClientBusinessObject bo=new ClientBusinessObject();
		// true takes a fresh oid, revision id and name id from ObjectUtility so the copy is a
		// distinct object; false keeps the source's three identifiers.
		if(isNew)
		{
		    bo.setOid(ObjectUtility.getNewObjectID36());
			bo.setRevisionid(ObjectUtility.getNewObjectID36());
			bo.setNameoid(ObjectUtility.getNewObjectID36());
		}
		else
		{

			bo.setOid(source.getOid());
			bo.setRevisionid(source.getRevisionid());
			bo.setNameoid(source.getNameoid());
		}		
		bo.setBtmName(source.getBtmName());
		bo.setIsLastR(source.getIsLastR());
		bo.setIsFirstR(source.getIsFirstR());
		bo.setIsFirstV(source.getIsFirstV());
		bo.setIsLastV(source.getIsLastV());
		bo.setCreator(source.getCreator());
		bo.setCreateTime(source.getCreateTime());
		bo.setLastModifier(source.getLastModifier());
		bo.setLastModifyTime(source.getLastModifyTime());
		bo.setRevisionRule(source.getRevisionRule());
		bo.setVersionRule(source.getVersionRule());
		bo.setRevisionSeq(source.getRevisionSeq());
		bo.setRevisionValue(source.getRevisionValue());
		bo.setVersionSeq(source.getVersionSeq());
		bo.setVersionValue(source.getVersionValue());
		bo.setLctId(source.getLctId());
		bo.setLcStatus(source.getLcStatus());
		bo.setId(source.getId());
		bo.setName(source.getName());
		bo.setDescription(source.getDescription());
		bo.setOwner(source.getOwner());
		
		bo.setCopyFromVersion(source.getCopyFromVersion());
		

		// Only attribute names are copied, each value set to "", so a source with attributes a and
		// b gives a clone with a="" and b=""; a null source list sets the clone's list to null.
		AttributeValue[] attrs =null;
		if(source.getBusinessObject().newAttrValList!=null)
		{
			int size=source.getBusinessObject().newAttrValList.length;
			attrs=new AttributeValue[size];
			AttributeValue[] sourceAttrs=source.getBusinessObject().newAttrValList;
			for (int i = 0; i < sourceAttrs.length;i++)
			{ 
				AttributeValue av=new AttributeValue();
				av.attrName=sourceAttrs[i].attrName;
				av.attrVal="";
				attrs[i]= av;
				
			}
						
		}
		bo.getBusinessObject().newAttrValList=attrs;	
	    	
		return bo;
		
	}
	
	
}
