/*
 * Wraps a LifeCycle so a tree node shows its name through toString.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.corba.omd.lcm.LifeCycle;

public class LifeCycleWrapper {
	private LifeCycle lc;

	public LifeCycleWrapper(LifeCycle lc) {
		this.lc = lc;
	}
	public LifeCycle getLC() {
		return lc;
	}

	@Override
	public String toString() {
		return lc.name;
	}
	

}
