/*
 * Collects InterBtm implementations and merges the names they report as already used for a
 * business type. getInstance creates one shared registry on first use.
 */
package com.taltatro.client.omd.btm.toOutside;

import java.util.ArrayList;
import java.util.List;

public class InterBtmManager {

	/**
	 * 单例模式<br>
	 */
	private static InterBtmManager interBtmManager = null;
	/**
	 * 存储实现BTM外联的对象<br>
	 */
	private List<InterBtm> interBtmList = new ArrayList<InterBtm>();
	
	/**
	 * 该方法设计为私有的，用于保证InterBtmManager的单实例<br>
	 */
	private InterBtmManager(){

	}
	
	/**
	 * @return 返回当前类的对象<br>
	 */
	public static InterBtmManager getInstance() {
		if (interBtmManager == null) {
			interBtmManager = new InterBtmManager();
		}
		return interBtmManager;
	}
	
	public void registerInter(InterBtm interBtm){
		interBtmList.add(interBtm);
	}
	
	/**
	 * Returns the live list, so changes made to it affect later lookups.
	 */
	public List<InterBtm> getInterAPList(){
		return interBtmList;
	}
	
	/**
	 * 获取已经使用的列表<br>
	 * @param btName	BT的名称
	 * @return			使用的列表<br>
	 * 					如果没有注册的实现，则返回null<br>
	 */
	public List<String> getUsedNameList(String btName){
		if(interBtmList == null || interBtmList.size() < 1){
			return null;
		}
		List<String> nameList = new ArrayList<String>();
		for (int i = 0; i < interBtmList.size(); i++) {
			InterBtm interBtms = interBtmList.get(i);
			List<String> usedNameList = interBtms.getUsedNameList(btName);
			if(usedNameList != null && usedNameList.size() > 0){
				nameList.addAll(usedNameList);
			}
		}
		return nameList;
	}
}
