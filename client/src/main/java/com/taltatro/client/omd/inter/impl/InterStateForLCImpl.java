/*
 * Lists the lifecycles that use a state by scanning each lifecycle's bounds for a name equal to
 * the given one. No match gives an empty list, and a PLException gives null.
 */
package com.taltatro.client.omd.inter.impl;

import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.statepool.itf.InterState;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;

import java.util.ArrayList;

/**
 * 状态池中实现接口实现类
 */
public class InterStateForLCImpl implements InterState
{
	public ArrayList<String> getUsedNameList(String verName) 
	{
		try {
			ArrayList<String> usedLifecycleNames =null;
			usedLifecycleNames =new ArrayList<String>();
		 	LifeCycle[] lifeCycles = LifeCycleStart.getService().getLifeCycles();
		 	for (int i = 0; i < lifeCycles.length; i++) {
				LifeCycle lc =  lifeCycles[i];
				Bound[] bounds = lc.bounds;
				for (int j = 0; j < bounds.length; j++) {
					Bound b = bounds[j];
					// A lifecycle is added once per matching bound, so two matching bounds list it
					// twice.
					if(b.name.equals(verName)){
						usedLifecycleNames.add(lc.name);
					}
				}
			}
			return usedLifecycleNames;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
