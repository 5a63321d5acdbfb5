/*
 * Wraps a double and checks it against an attribute definition fetched by name from the OMD
 * attribute service. It tests a semicolon-separated range rule from rage and a maximum length from
 * the "length" entry of other. Both checks return false when the definition is not found or the
 * lookup throws PLException, which is only logged.
 */
package com.taltatro.client.common.datatype;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.common.log.ServerWithLog4j;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.omd.constants.AttributeConstants;
import com.taltatro.omd.dataType.VTDataType;

public class VTDouble extends VTDataType {
	
	/**
	 * 小数的位数。
	 */
	private int accuracy;
	/**
	 * 小数位数的查询条件。
	 */
	public static int accInMode;
	/**
	 * 小数的默认位数。
	 */
	public static int accDefault;
	/**
	 * 允许的最大小数位数。
	 */
	public static int accMax;
	/**
	 * 小数的总长度，包括小数点所占的一位。
	 */
	private int length;
	/**
	 * 小数总长度的查询条件。
	 */
	public static int lenInMode;
	/**
	 * 小数的默认长度。
	 */
	public static int lenDefault;
	/**
	 * 允许的最大小数长度。
	 */
	public static int lenMax;
	/**
	 * 数值默认值。
	 */
	public static double defaultValue;
	/**
	 * 数值默认值的查询条件。
	 */
	public static int defVInMode;
	/**
	 * 数值。
	 */
	private double value = 0;
	
	public double getValue() {
		return value;
	}

	public VTDouble(double value) {
		super();
		this.value = value;
	}

	/**
	 * 根据属性的名称来判断是否是符合要求值
	 */
	public boolean checkRageValueByAbName(String abName) {
		AttributeDef ab = null;
		try {
			ab = ServiceProvider.getOMDService().getAttributeService().getAttributeDefByName(abName);
		} catch (PLException e) {
			ServerWithLog4j.logger.error(e);
		}
		if( ab == null ) {
			return false;			
		}
		String rage = ab.rage;
		return checkRageValueByRage(rage);		
	}
	
	/**
	 * 判断是否超所在的范围内：
	 * 例如：=100;>=100;<=100;>100;<100;!=100等
	 */
	public boolean checkRageValueByRage(String rage) {
		// A null or empty rule sets no limit, so any value passes.
		if( rage != null && !rage.equals("")) {
			String[] rages = rage.split(";");
			boolean rageFlag = false;
			boolean otherRule = false;
			// 第一次循环首先判断全部规则中是否包含“!=”的规则判断是否超出限制
			for(int i = 0;i<rages.length;i++) {
				String rageItem = rages[i];
				if( rageItem.contains("!=")) {
					double rageLimit = Double.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( rageLimit == value) {
						return false;
					}
				}
			}
			// 第二次循环判断其他规则
			for(int i = 0;i<rages.length;i++) {
				String rageItem = rages[i];
				if( rageItem.contains("!=")) {
					continue;
				}
				// The remaining rules combine with OR: "<0;>100" accepts 150 and -5 but rejects
				// 50; an item with no operator counts as a rule but never matches.
				otherRule = true;
				// 规则内容包含等于号时
				if( rageItem.contains("=")) {
					double rageLimit = Double.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( rageLimit == value) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容大于号时
				if( rageItem.contains(">") && !rageItem.contains(">=")) {
					double rageLimit = Double.valueOf(rageItem.substring(rageItem.indexOf(">")+1));
					if( value > rageLimit) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容大于等于号时
				if( rageItem.contains(">=")) {
					double rageLimit = Double.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( value >= rageLimit) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容小于号时
				if( rageItem.contains("<") && !rageItem.contains("<=")) {
					double rageLimit = Double.valueOf(rageItem.substring(rageItem.indexOf("<")+1));
					if( value < rageLimit) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容小于等于号时
				if( rageItem.contains("<=")) {
					double rageLimit = Double.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( value <= rageLimit) {
						rageFlag = true;
						break;
					}
				}				
			}
			
			// A rule made only of "!=" items accepts every value it does not exclude.
			return rageFlag || !otherRule;			
		} else {
			return true;
		}
	}
	
	/**
	 * 判断是否超出所设置的最大长度
	 */
	public boolean beyondMaxLength(String abName) {
		AttributeDef ab = null;
		try {
			ab = ServiceProvider.getOMDService().getAttributeService().getAttributeDefByName(abName);
		} catch (PLException e) {
			ServerWithLog4j.logger.error(e);
		}
		if( ab == null ) {
			return false;			
		}
		String other = ab.other;
		int maxLength = Integer.valueOf(AttributeConstants.getOtherValueByType(other, "length"));
		// The printed form minus one char for the point: 123.45 gives "123.45" and 5; a minus sign
		// or exponent text as in "1.0E10" also counts.
		int length = String.valueOf(value).length()-1;
		// Equality already counts as beyond, so with maxLength 5 the value 123.45 is rejected.
		if(length >= maxLength) {
			return true;
		} else {
			return false;
		}
	}
}
