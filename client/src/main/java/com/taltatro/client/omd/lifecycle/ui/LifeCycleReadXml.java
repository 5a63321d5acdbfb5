/*
 * Reads state and life cycle data from the remote services. lifecycle maps each state pool name to
 * its image path, getStateNames lists the state names, and parserXML lists the life cycle names.
 */
package com.taltatro.client.omd.lifecycle.ui;

import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.stm.StatePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeCycleReadXml {

	private String imagePath = null;
	/**
	 * Instance field, so repeated lifecycle calls keep adding entries to the same map.
	 */
	Map<String, String> map = new HashMap<>();

	/**
	 * Returns null if the service call throws.
	 */
	public Map<String, String> lifecycle() {
		try {
			StatePool[] statePools = StatePoolStart.getService().getStatePools();
			for (int i = 0; i < statePools.length; i++) {
				String name = statePools[i].name;
				if (!statePools[i].imagePath.startsWith("http://")) {
					imagePath = statePools[i].imagePath;
				} else {
					imagePath = statePools[i].imagePath;
				}
				// A repeated state name overwrites the earlier path.
				map.put(name, imagePath);
			}
			return map;

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取所有状态名称
	 */
	public static String[] getStateNames() {
		// On a PLException the names gathered so far are returned, which can be an empty array.
		List<String> stateNames = new ArrayList<String>();
		try {
			StatePool[] statePools = StatePoolStart.getService().getStatePools();
			for (int i = 0; i < statePools.length; i++) {
				stateNames.add(statePools[i].name);
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return stateNames.toArray(new String[]{});
	}

	/**
	 * Returns the life cycle names, or null after printing the exception.
	 */
	public List<String> parserXML() {

		List<String> list = new ArrayList<>();
		try {
			LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
			for (int i = 0; i < lifeCyles.length; i++) {
				String name = lifeCyles[i].name;
				list.add(name);
			}
			return list;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

}
