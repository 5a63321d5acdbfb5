/*
 * Asks the BOFactory service for the next version of an object and copies the returned versionVal
 * and versionSeq into a VersionValueObject.
 */
package com.taltatro.client.bof;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.VersionDataInfo;

public class VersionValueDelegate {

	public VersionValueObject getNextVersionValue(String btName, String nameOid,String revisionOid, int versionType) throws PLException {
		// The service receives revisionOid before nameOid, the reverse of this method's parameter
		// order.
		VersionDataInfo info = BOFactoryClient.getBOFactoryService().getNextVersionValue(btName,revisionOid, nameOid, versionType);
		return changeRevisionValueInfoToObject(info);
	}

	private VersionValueObject changeRevisionValueInfoToObject(VersionDataInfo info) {
		VersionValueObject object = new VersionValueObject();
		object.setVersionVal(info.versionVal);
		object.setVersionSeq(info.versionSeq);
		return object;
	}
}
