/*
 * Lazily created singleton holding the InterLCy implementations registered by
 * LifeCycleStart.inject, kept in registration order with duplicates allowed.
 */
package com.taltatro.client.omd.lifecycle.pubimpl;

import com.taltatro.client.omd.lifecycle.itf.InterLCy;

import java.util.ArrayList;

public class InterLCyManager {
	
	private static InterLCyManager interManager=null;
	private ArrayList<InterLCy> interLCyList=new ArrayList<InterLCy>();
	
	private InterLCyManager(){}
	
	public static InterLCyManager getInstance(){
		if(interManager==null){
			interManager=new InterLCyManager();
		}
		return interManager;
	}

	public void registerInter(InterLCy interLCy){
		interLCyList.add(interLCy);
	}
	
	/**
	 * 获取到外界对生命周期中接口的实现类
	 */
	public ArrayList<InterLCy> getInterLCyList() {
		// Returns the live list itself, so additions made by callers are seen by every later
		// reader.
		return interLCyList;
	}
	
}
