/*
 * A JList subclass whose getVersionRules returns the names of all rules held by the remote
 * service, in the order received.
 */
package com.taltatro.client.omd.versionrule.ui;

import com.taltatro.client.omd.versionrule.VRClientStart;
import com.taltatro.corba.omd.vrm.VersionRule;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

public class VersionRuleList extends JList{

	private static final long serialVersionUID = 1L;

	String versionrulename = null;   	
	/**
	 * Holds the names collected by the most recent call to getVersionRules.
	 */
	List<String> list = new ArrayList<String>();
	public String[] getVersionRules() {
		try { 
			VersionRule[] versionRules = VRClientStart.getService().getVersionRules();
			// Cleared first so that each call reflects only the current rules; any exception
			// yields null instead of an array.
			list.clear();
			for (VersionRule vr : versionRules) {
				versionrulename = vr.name;
				list.add(versionrulename);				
			}
			return list.toArray(new String[0]);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
