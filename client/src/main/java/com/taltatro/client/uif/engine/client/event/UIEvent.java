/*
 * Event object whose source is the region panel of the container that fires it.
 */
package com.taltatro.client.uif.engine.client.event;

import com.taltatro.client.uif.engine.client.IRegionPanel;

import java.util.EventObject;

public class UIEvent extends EventObject {

	private static final long serialVersionUID = -4279420497469523556L;

	public UIEvent(IRegionPanel source) {
		super(source);
	}
}
