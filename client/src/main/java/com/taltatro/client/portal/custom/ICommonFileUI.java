/*
 * Declares lookups that return business object arrays for one oid or for an array of oids; either
 * may throw PLException.
 */
package com.taltatro.client.portal.custom;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;

public interface ICommonFileUI {
	public BusinessObject[] getAllFile(String oid) throws PLException;
	
	public BusinessObject[] getMultiObjectFiles(String[] oids) throws PLException;
}
