/*
 * Client-side queries over lifecycle definitions: a lifecycle's start state, the states reachable
 * from a given state, and the events attached to a named transition.
 */
package com.taltatro.client.omd.lifecycle.itf;

import com.taltatro.corba.omd.lcm.TransitionVOEvent;

import java.util.List;

public interface LifecycleClientInterface {
	
	/**
	 * 根据生命周期名称获取当前生命周期起始状态
	 */
	public String getFirstLifeCycleStateByName(String lifecycleName);

	/**
	 * 根据生命周期名称和当前所处状态获取下一状态
	 */
	public List<String> getNextStateByLifeCycleNameAndCurrentState(String lifecycleName, String currentState);
	
	/**
	 * 获取TransitionVOEvent
	 */
	public TransitionVOEvent[] getTransitionVOEventsByLifeCycleNameAndTransition(String lifecycleName, String transition);
}
