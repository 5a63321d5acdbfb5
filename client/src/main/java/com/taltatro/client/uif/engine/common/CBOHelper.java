/*
 * Static helpers for data nodes and query results. They read business-object oids and type names
 * from a node, turn returned objects into attribute maps, and format the server's clock. For a
 * link-object node the direction flag chooses the end: forward reads the "to" side (t_oid and the
 * to type), otherwise the "from" side (f_oid and the from type). Date and time strings come from
 * RightManagementClientDelegate's system time, not the local clock, and are empty when that call
 * fails.
 */
package com.taltatro.client.uif.engine.common;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CBOHelper {
    public static String getBusinessObjectOid(IDataNode dataNode){
        String boOid = "";
        if(dataNode.getMaterObject() instanceof ClientBusinessObject){
            boOid = ((ClientBusinessObject)dataNode.getMaterObject()).getOid();
        }else if(dataNode.getMaterObject() instanceof  ClientLinkObject){
            
            if(dataNode.isForward()){
                // The "t_oid" and "f_oid" keys match the lower-cased keys that getLOValueMap
                // produces.
                boOid = dataNode.getValueMap().get("t_oid");
            }else{
                boOid = dataNode.getValueMap().get("f_oid");
            }
        }else if (dataNode.getMaterObject() instanceof String){
            // A String master is taken as the oid itself. Any other master type yields "".
            return (String) dataNode.getMaterObject() ;
        }
        return boOid;
        
    }
    public static String getLinkObjectOid(IDataNode dataNode){
        String loOid = "";
        if(dataNode.getMaterObject() instanceof ClientLinkObject){
            // This is the link's own oid, not the oid of either end.
            loOid = dataNode.getValueMap().get("oid");
        }
    	return loOid;
    }

    public static String getBusinessObjectType(IDataNode dataNode){
        String boType = "";
        
        if(dataNode.getMaterObject() instanceof ClientBusinessObject){
            boType = ((ClientBusinessObject)dataNode.getMaterObject()).getBtmName();
        }else if(dataNode.getMaterObject() instanceof  ClientLinkObject){
            if(dataNode.isForward()){
            	 boType = ((ClientLinkObject)dataNode.getMaterObject()).getToBTMName();
            }else{
            	 boType = ((ClientLinkObject)dataNode.getMaterObject()).getFromBTMName();
            }
        }

        return boType;
    }
	public static Map<String, String>[] getLOValueMap(LinkObject[] los) {
		// A raw LinkedHashMap array is used because Java cannot create generic arrays. Entry i
		// holds the map for los[i].
		Map[] res = new LinkedHashMap[los.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = getLOValueMap(los[i]);
		}
		return res;
	}
	
	public static Map<String, String> getLOValueMap(LinkObject lo) {
		Map<String, String> res = new LinkedHashMap<String, String>();
		for (AttributeValue av : lo.hisAttrValList) {
			// Names are lower-cased, so two attributes that differ only in case share a key. The
			// later value wins and stays at the first one's position.
			res.put(av.attrName.toLowerCase(), av.attrVal);
		}
		return res;
	}
	
	
	public static Map<String, String>[] getBOValueMap(BusinessObject[] bos) {
		Map[] res = new LinkedHashMap[bos.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = getBOValueMap(bos[i]);
		}
		return res;
	}
	
	public static Map<String, String> getBOValueMap(BusinessObject bo) {
		Map<String, String> res = new LinkedHashMap<String, String>();
		for (AttributeValue av : bo.hisAttrValList) {
			res.put(av.attrName.toLowerCase(), av.attrVal);
		}
		return res;
	}
    public static String getDBDateString(){
    	return getDBDateTimeString("yyyy-MM-dd");
    }
    public static String getDBTimeString(String format){
    	// A null format falls back to "HH:mm:ss".
    	return getDBDateTimeString(format != null ? format : "HH:mm:ss");
    }
    private static String getDBDateTimeString(String format){
    	String res = "";
    	try {
			// The returned value is treated as epoch milliseconds by new Date(long). If it throws
			// VciException the method returns "".
			long time = new RightManagementClientDelegate().getSystemTime();
			
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			res = sdf.format(new Date(time));
			
		} catch (VciException e) {
			e.printStackTrace();
		}
    	return res;
    }
}
