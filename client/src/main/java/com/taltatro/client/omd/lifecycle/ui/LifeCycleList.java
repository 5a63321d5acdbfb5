/*
 * Fetches all life cycles from the LifeCycleStart service and returns their names as an array, or
 * prints the exception and returns null if the call fails.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.corba.omd.lcm.LifeCycle;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleList {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept across calls, so each call appends to names from earlier calls.
	 */
	List<String> list=new ArrayList<>();
	
	public String[] getLifeCycles() {
		try {
			
			LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
			for (int i = 0; i < lifeCyles.length; i++) {
				String name = lifeCyles[i].name;
				list.add(name);
			}
			return list.toArray(new String[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static void main(String[] args) {
	}

}
