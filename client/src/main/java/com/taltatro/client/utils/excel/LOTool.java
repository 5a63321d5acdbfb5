/*
 * Offers the same three helpers for link objects: a case-insensitive lookup in the history
 * attribute list, array-to-list wrapping, and a clone that copies creator, times, link name, both
 * endpoints and timestamp, keeping or renewing only the oid. Attribute names are carried over with
 * empty values.
 */
package com.taltatro.client.utils.excel;

import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.LinkObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接对象工具类
 */
public class LOTool {

	/**
	 * 获取连接对象属性值
	 * @param lo
	 * @param attName
	 * @return
	 */
	public static String getLOAttVal(LinkObject lo, String attName) {
		// Walks from the end, so a repeated name returns its last value; null when none matches.
		AttributeValue[] attrValList = lo.hisAttrValList;
		for(int i = attrValList.length - 1; i >= 0; i--) {
			AttributeValue attVal = attrValList[i];
			if(attVal.attrName.equalsIgnoreCase(attName)) {
				return attVal.attrVal;
			}
		}
		return null;
	}
	/**
	 * 连接对象数组转集合
	 * @param los
	 * @return
	 */
	public static List<LinkObject> ArrayTOList(LinkObject[] los)
	{
	    // Same references in array order; a null array throws NullPointerException.
	    List<LinkObject> list = new ArrayList<LinkObject>();
	 	
	    for (LinkObject lo : los)
	    {
	        list.add(lo);
        }
		return list;
	    
	}
	/**
	 * 在原有的连接对象上复制生成一个连接对象
	 * @param source 用于复制的原连接对象
	 * @param isNew  新旧对象  true则为重新生成新的对象
	 * @return
	 */
	public static ClientLinkObject cloneClientLinkObject(ClientLinkObject source,boolean isNew)
	{
		if(source==null)
		{
			return null;
		}
		
		ClientLinkObject newlo=new ClientLinkObject();

		// Only the link's own oid is renewed; the from and to identifiers are always copied, so
		// the clone joins the same two objects.
		if(isNew)
		{
		    newlo.setOid(ObjectUtility.getNewObjectID36());
		}
		else
		{

		   newlo.setOid(source.getLinkObject().oid);
		}		
		newlo.setCreator(source.getCreator());
		newlo.setCreateTime(source.getCreateTime());
		newlo.setLastModifier(source.getLastModifier());
		newlo.setLastModifyTime(source.getLastModifyTime());
		newlo.setLoName(source.getLoName());
		newlo.setFromBTMName(source.getLinkObject().fromBTName);
		newlo.setFromNameOid(source.getLinkObject().fromNameOid);
		newlo.setFromOid(source.getLinkObject().fromOid);
		newlo.setFromRevisionOid(source.getLinkObject().fromRevOid);
		
		newlo.setToBTMName(source.getLinkObject().toBTName);
		newlo.setToNameOid(source.getLinkObject().toNameOid);
		newlo.setToOid(source.getLinkObject().toOid);
		newlo.setToRevisionOid(source.getLinkObject().toRevOid);
		newlo.setTs(source.getLinkObject().ts);

		// Unlike the business-object clone, a null source list leaves the new link object's list
		// as constructed instead of setting it to null.
		AttributeValue[] attrs =source.getLinkObject().newAttrValList;
		if(attrs!=null)
		{
			AttributeValue[] newAttrs=new AttributeValue[attrs.length];
			for(int i=0;i<attrs.length;i++)

			{
				AttributeValue av=new AttributeValue();
				av.attrName=attrs[i].attrName;
				av.attrVal="";
				newAttrs[i]=av;
			}

			newlo.getLinkObject().newAttrValList=newAttrs;
		}

		return newlo;
		
	}
	
	
}
