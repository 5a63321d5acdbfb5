/*
 * Fetches the next revision value from the BOFactory service, either from the object's type, name
 * OID and rule or from a current value, sequence and rule, and repacks the returned
 * RevisionDataInfo as a RevisionValueObject.
 */
package com.taltatro.client.bof;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.RevisionDataInfo;

public class RevisionValueDelegate {

	public RevisionValueObject getNextRevisionValueObject(String btName, String nameOid, String revisionRule, boolean revInput, String revisionVal) throws PLException
	{
		RevisionDataInfo info = BOFactoryClient.getBOFactoryService().getNextRevisionValueObject(btName, nameOid, revisionRule, revInput, revisionVal);
		return changeRevisionValueInfoToObject(info);
	}

	public RevisionValueObject getNextRevisionValue(String revisionVal, short revisionSeq, String revisionRule) throws PLException {
		RevisionDataInfo info = BOFactoryClient.getBOFactoryService().getNextRevisionValue(revisionVal, revisionSeq, revisionRule);
		return changeRevisionValueInfoToObject(info);
	}

	/**
	 * Copies only revisionVal and revisionSeq; other fields of the info are dropped.
	 */
	private RevisionValueObject changeRevisionValueInfoToObject(RevisionDataInfo info) {
		RevisionValueObject object = new RevisionValueObject();
		object.setRevisionVal(info.revisionVal);
		object.setRevisionSeq(info.revisionSeq);
		return object;
	}
	
	
}
