package com.taltatro.client.uif.actions.client;

/**
 * 权限校验信息
 */
public class RightCheckConstants {

	//不校验权限
	public static final String RIGHT_CHECK_TYPE_NONE = "none";
	
	//权限属性和映射属性
	public static final String RIGHT_CHECK_TYPE = "rightCheckType";
	
	//权限逻辑
	public static final String RIGHT_CHECK_LOGICAL = "rightCheckLogical";
	
	//TABLE 和 BOTABLE 映射属性
	public static final String BO_OP_REFLECT = "tmapping";
	
	/**
	 * 权限校验类型：B,代表当前选择行对象权限
	 */
	public static final String RIGHT_CHECK_TYPE_B = "B";
	
	/**
	 * 权限校验类型：L,校验连接权限
	 */
	public static final String RIGHT_CHECK_TYPE_L = "L";
	
	/**
	 * 权限校验类型：FB,from对象 
	 */
	public static final String RIGHT_CHECK_TYPE_FB = "FB";
	/**
	 * 权限校验类型：TB,to对象 
	 */
	public static final String RIGHT_CHECK_TYPE_TB = "TB";
	/**
	 * 权限校验类型：LFB,校验连接权限，并且校验from对象的 
	 */
	public static final String RIGHT_CHECK_TYPE_LFB = "LFB";
	/**
	 * 权限校验类型：LTB,校验连接权限，并且校验to对象 
	 */
	public static final String RIGHT_CHECK_TYPE_LTB = "LTB";
	
	
	/**
	 * 校验单一权限
	 */
	public static final String RIGHT_CHECK_LOGICAL_S = "single";
	
	/**
	 * 同时校验两者权限
	 */
	public static final String RIGHT_CHECK_LOGICAL_B = "both";
	
	
}
