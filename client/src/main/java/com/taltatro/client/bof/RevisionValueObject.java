package com.taltatro.client.bof;

/**
 * Revision value of a business object on the client: the shown value and its sequence number.
 */
public class RevisionValueObject {

	/**
	 * Starts as "" and revisionSeq as 0, so a fresh object never returns null.
	 */
	private String revisionVal = "";
	private short revisionSeq;

	public String getRevisionVal() {
		return revisionVal;
	}

	public void setRevisionVal(String revisionVal) {
		this.revisionVal = revisionVal;
	}

	public short getRevisionSeq() {
		return revisionSeq;
	}

	public void setRevisionSeq(short revisionSeq) {
		this.revisionSeq = revisionSeq;
	}
}
