/*
 * Holds the lifecycle and revision-rule name arrays in one shared instance, which getInstance
 * creates on first use. The arrays are stored and returned as the same references, and they are
 * null until set.
 */
package com.taltatro.client.omd.btm.toOutside;

public class Datacenter {

	/**
	 * 单例模式<br>
	 */
	private static Datacenter dataInjected = null;
	/**
	 * 存储当前的生命周期名称列表<br>
	 */
	private String[] lCyleNames = null;
	/**
	 * 存储当前的版本规则名称列表<br>
	 */
	private String[] revNames = null;
	
	/**
	 * 该方法设计为私有的，用于保证Datacenter的单实例<br>
	 */
	private Datacenter(){

	}
	
	/**
	 * @return 返回当前类的对象<br>
	 */
	public static Datacenter getInstance() {
		if (dataInjected == null) {
			dataInjected = new Datacenter();
		}
		return dataInjected;
	}
	
	public void setLCyleNames(String[] names){
		this.lCyleNames = names;
	}
	
	public String[] getLCyleNames(){
		return lCyleNames;
	}
	
	public void setRevNames(String[] names){
		this.revNames = names;
	}
	
	public String[] getRevNames(){
		return revNames;
	}
}
