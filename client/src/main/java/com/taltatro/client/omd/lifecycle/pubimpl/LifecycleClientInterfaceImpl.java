/*
 * Answers LifecycleClientInterface queries by fetching lifecycle definitions from the service
 * proxy through LifeCycleStart.getService, then scanning each lifecycle's routes by source,
 * destination or connect name. Nothing is cached; each call asks the service again. A PLException
 * is printed and a fallback is returned: a null start state, an empty next-state list, or null
 * events.
 */
package com.taltatro.client.omd.lifecycle.pubimpl;

import com.taltatro.client.omd.lifecycle.LifeCycleStart;
import com.taltatro.client.omd.lifecycle.itf.LifecycleClientInterface;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供生命周期相关接口
 */
public class LifecycleClientInterfaceImpl implements LifecycleClientInterface{
	/**
	 * 根据生命周期名称获取当前生命周期起始状态
	 */
	@Override
	public String getFirstLifeCycleStateByName(String name){
		
		LifeCycle lifeCycle = null;
		String startState = null;
		
		// 通过生命周期名字获取生命周期对象
		try {
			// If the service returns no lifecycle for this name, reading startState below throws,
			// and only PLException is caught.
			lifeCycle = LifeCycleStart.getService().getLifeCycle(name);
			// 获取起始状态
			startState = lifeCycle.startState;
		} catch (PLException e) {
			e.printStackTrace();
		}
		return startState;
		
	}
	
	/**
	 * 根据生命周期名称和当前所处状态获取下一状态
	 */
	@Override
	public List<String> getNextStateByLifeCycleNameAndCurrentState(String lifecycleName, String currentState){
		
		List<String> list = null;
		TransitionVO route = null;
		try {
			list = new ArrayList<String>();
			// Every lifecycle with a matching name contributes routes. For example, routes A→B,
			// A→C and B→C with current state A give [B, C] in route order.
			LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
			for (LifeCycle lc : lifeCyles) {
				// 如果生命周期名称相等则继续判断
				if (lc.name.equals(lifecycleName)) {
					// 遍历连接
					for (int i=0; i < lc.routes.length; i++) {
						route = lc.routes[i];
						if (route.source.equals(currentState)) {
							list.add(route.destination);
						}
					}
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 通过生命周期和起始状态名字查询对应的转换路由
	 */
	public List<TransitionVO> getTransitionVOsBySouce(LifeCycle lc, String souce){
		// A new list is built on each call, holding only the routes found by this call.
		List<TransitionVO> tVos = new ArrayList<TransitionVO>();
		// Exact string match on source; the result keeps the order of lc.routes.
		for (TransitionVO tv : lc.routes) {
			if (tv.source.equals(souce)) { 
				tVos.add(tv);
			}
		}
		return tVos;
	}

	/**
	 * 获取TransitionVOEvent
	 */
	@Override
	public TransitionVOEvent[] getTransitionVOEventsByLifeCycleNameAndTransition(String lifecycleName, String transition){
		try {
			// Returns the events of the first route whose connect equals the transition, scanning
			// lifecycles in service order; null when nothing matches or the call fails.
			LifeCycle[] lifeCyles = LifeCycleStart.getService().getLifeCycles();
			for(LifeCycle lc : lifeCyles){
				if(lc.name.equals(lifecycleName)){
					for(TransitionVO tVo : lc.routes){
						if(tVo.connect.equals(transition)){
							return tVo.transitionVOEvents;
						}
					}
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
