/*
 * Wraps a string and checks it against an attribute definition found by name. The value must equal
 * one of the semicolon-separated items of its rage text, and beyondMaxLength compares its length
 * with the "length" entry of its other text.
 */
package com.taltatro.client.common.datatype;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.common.log.ServerWithLog4j;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.omd.constants.AttributeConstants;
import com.taltatro.omd.dataType.VTDataType;

public class VTString extends VTDataType {
	
	

	/**
	 * 字符串长度。
	 */
	private int length;
	/**
	 * 字符长度查询条件
	 */
	public static int lenInMode;
	/**
	 * 默认字符长度。
	 */
	public static int lenDefault;
	/**
	 * 允许的最大字符长度。
	 */
	public static int lenMax;
	
	private String value = "";
	
	public String getValue() {
		return value;
	}

	public VTString( String value ){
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
	 * 判断是否在所设置的范围内：
	 * 例如：a;b;c，值须与其中之一完全相同
	 */
	public boolean checkRageValueByRage(String rage) {
		if( rage != null && !rage.equals("")) {
			String[] rages = rage.split(";");
			boolean rageFlag = false;
			// 循环判断是否存在指定的值
			for(int i = 0;i<rages.length;i++) {
				// The match is exact and case-sensitive: with "a;b;c", "B" and " a" are rejected,
				// and a null value matches nothing.
				if( rages[i].equals(value) ) {
					rageFlag = true;
					break;
				}
			}
			return rageFlag;			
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
		// Counts UTF-16 chars; only a length strictly above the limit is beyond, so with limit 10
		// a ten-char value passes.
		int length = value.length();
		if(length > maxLength) {
			return true;
		} else {
			return false;
		}
	}

}
