/*
 * Carries a source object and the BusinessOperationAction that produced it to a
 * PostActionListener. Both fields start null and are filled by the two-argument constructor or the
 * setters.
 */
package com.taltatro.client.uif.actions.client;

public class PostActionEvent {
	private Object source = null;

	private BusinessOperationAction businessOperationAction = null;

	public PostActionEvent() {
		super();
	}

	public PostActionEvent(Object source, BusinessOperationAction businessOperationAction) {
		super();
		this.source = source;
		this.businessOperationAction = businessOperationAction;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public BusinessOperationAction getBusinessOperationAction() {
		return businessOperationAction;
	}

	public void setBusinessOperationAction(BusinessOperationAction businessOperationAction) {
		this.businessOperationAction = businessOperationAction;
	}

}
