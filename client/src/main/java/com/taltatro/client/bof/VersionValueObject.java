package com.taltatro.client.bof;

/**
 * Version value of a business object on the client: the shown value and its sequence number.
 */
public class VersionValueObject {

	/**
	 * Starts as "" and versionSeq as 0, so a fresh object never returns null.
	 */
	private String versionVal = "";
	private short versionSeq;

	public String getVersionVal() {
		return versionVal;
	}

	public void setVersionVal(String versionVal) {
		this.versionVal = versionVal;
	}

	public short getVersionSeq() {
		return versionSeq;
	}

	public void setVersionSeq(short versionSeq) {
		this.versionSeq = versionSeq;
	}
}
