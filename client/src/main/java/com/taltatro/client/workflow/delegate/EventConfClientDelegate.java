/*
 * Asks the workflow service for an event property value on each call, with no local caching;
 * PLException passes straight to the caller.
 */
package com.taltatro.client.workflow.delegate;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;

public class EventConfClientDelegate {

	public String getStringProperty(String strKey) throws PLException {
		return ServiceProvider.getWFService().getEventPropertyValue(strKey);
	}

}
