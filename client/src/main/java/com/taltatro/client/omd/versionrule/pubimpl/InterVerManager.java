/*
 * Keeps one lazily created registry of InterVer implementations in the order they were registered;
 * duplicates are kept.
 */
package com.taltatro.client.omd.versionrule.pubimpl;

import com.taltatro.client.omd.versionrule.itf.InterVer;

import java.util.ArrayList;

public class InterVerManager {
	
	private static InterVerManager interManager = null;
	private ArrayList<InterVer> interVerList = new ArrayList<InterVer>();
	
	private InterVerManager(){
		
	}
	
	public static InterVerManager getInstance(){
		if(interManager == null){
			interManager = new InterVerManager();
		}
		return interManager;
	}
	
	public void registerInter(InterVer interVer){
		interVerList.add(interVer);
	}
	
	public ArrayList<InterVer> getInterVerList(){
		// Returns the live list, so callers holding it also see entries registered later.
		return interVerList;
	}

}
