/*
 * Holds whether a post action succeeded and its last error message; a new result reports failure
 * with an empty message until the fields are set.
 */
package com.taltatro.client.uif.actions.client;

public class PostActionResult {
	
	private boolean success=false;
	
	private String lastErrorMessage="";
	
	
	public PostActionResult() {
		super();
	}

	public PostActionResult(boolean success, String lastErrorMessage) {
		super();
		this.success = success;
		this.lastErrorMessage = lastErrorMessage;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}
	
	
	
	
}
