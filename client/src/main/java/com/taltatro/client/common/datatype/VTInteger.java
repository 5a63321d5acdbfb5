/*
 * Wraps an int and checks it against the range rule of an attribute definition looked up by name;
 * a failed or empty lookup gives false. A rule holds semicolon-separated items with =, !=, >, >=,
 * < or <= and an integer limit.
 */
package com.taltatro.client.common.datatype;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.common.log.ServerWithLog4j;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.omd.dataType.VTDataType;

public class VTInteger extends VTDataType {
	
	

	/**
	 * 数值。
	 */
	private int value = 0;
	
	public int getValue() {
		return value;
	}

	public VTInteger( int value ){
		super();
		this.value = value ;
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
		if( rage != null && !rage.equals("")) {
			String[] rages = rage.split(";");
			boolean rageFlag = false;
			boolean hasOtherRule = false;
			// 第一次循环首先判断全部规则中是否包含“!=”的规则判断是否超出限制
			for(int i = 0;i<rages.length;i++) {
				String rageItem = rages[i];
				if( rageItem.contains("!=")) {
					// Integer.valueOf throws NumberFormatException on spaces, decimals or limits
					// outside int range, as in "!= 5" or "!=1.5".
					int rageLimit = Integer.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( rageLimit == value) {
						return false;
					}
				} else {
					hasOtherRule = true;
				}
			}
			if( !hasOtherRule ) {
				return true;
			}
			// 第二次循环判断其他规则
			for(int i = 0;i<rages.length;i++) {
				String rageItem = rages[i];
				// 规则内容包含等于号时
				if( rageItem.contains("=")) {
					int rageLimit = Integer.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( rageLimit == value) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容大于号时
				if( rageItem.contains(">") && !rageItem.contains(">=")) {
					int rageLimit = Integer.valueOf(rageItem.substring(rageItem.indexOf(">")+1));
					if( value > rageLimit) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容大于等于号时
				if( rageItem.contains(">=")) {
					int rageLimit = Integer.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( value >= rageLimit) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容小于号时
				if( rageItem.contains("<") && !rageItem.contains("<=")) {
					int rageLimit = Integer.valueOf(rageItem.substring(rageItem.indexOf("<")+1));
					if( value < rageLimit) {
						rageFlag = true;
						break;
					}
				}
				// 规则内容小于等于号时
				if( rageItem.contains("<=")) {
					int rageLimit = Integer.valueOf(rageItem.substring(rageItem.indexOf("=")+1));
					if( value <= rageLimit) {
						rageFlag = true;
						break;
					}
				}				
			}
			
			// One satisfied rule is enough: "=0;>=10" accepts 0 and 12 but rejects 5.
			return rageFlag;			
		} else {
			return true;
		}
	}

}
