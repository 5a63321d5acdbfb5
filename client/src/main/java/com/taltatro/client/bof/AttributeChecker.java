/*
 * Checks an attribute value given as text against its definition in the attribute pool and returns
 * a code: 0 for valid or unchecked, 1 for too long, 2 for unparsable or out of range, and 3 for
 * both length and range failing. Definitions are loaded from ApProvider into static fields on the
 * first check that needs them and then reused by every instance.
 */
package com.taltatro.client.bof;

import com.taltatro.client.common.datatype.VTDouble;
import com.taltatro.client.common.datatype.VTInteger;
import com.taltatro.client.common.datatype.VTLong;
import com.taltatro.client.omd.attribpool.toOutside.Tool;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.omd.constants.BusinessConstants;
import com.taltatro.omd.constants.LinkConstants;

import java.util.HashMap;

/**
 * 该类负责校验属性配置池的值是否合法。
 * */
public class AttributeChecker {
	
	/**
	 * 所有属性的属性值配置列表Map。
	 * */
	public static HashMap<String,AttributeDef> attrItemMap = new HashMap<>();
	
	/**
	 * 所有属性的属性值配置列表。
	 * */
	public static AttributeDef[] attrItems = null;
	
	/**
	 * 获取所有属性的属性值配置列表。
	 * */
	public void getAllAttribute(){
		
		// A non-null attrItems marks the cache as filled, so the provider is asked only while it
		// is still null.
		if(attrItems == null){
			ApProvider ap = ApProvider.getInstance();
			attrItems = ap.getAllAbItems();
			for(AttributeDef attrItem:attrItems){
				attrItemMap.put(attrItem.name, attrItem);
			}
		}else{
			return;
		}
	}
	
	public int isAttrValValid(String attrName,String attrVal){
		
		// Names in the business or link constant maps pass unchecked; this test upper-cases the
		// name, but the pool lookup below uses it as given.
		if(BusinessConstants.BO_CONSTANTS.containsKey(attrName.toUpperCase())){
			return 0;
		}
		
		if(LinkConstants.LO_CONSTANTS.containsKey(attrName.toUpperCase())){
			return 0;
		}
		
		//属性值为 ""、null 时不做校验。
		if(attrVal==null||attrVal.trim().equals("")){
			return 0;
		}
		//获取属性的配置池所有的属性数据。
		getAllAttribute();
		
		int rs = 0;
		AttributeDef attrItem = attrItemMap.get(attrName);
		
		// A name with no definition in the pool is accepted.
		if(attrItem == null){
			return 0;
		}
		
		String attrType = attrItem.vtDataType;
		
		// Only string, integer, long and double types get a real check; every other type returns
		// 0.
		if(attrType.equals("VTString")){
			rs = this.checkVTStringValValid(attrItem, attrName, attrVal);
			
		}else if(attrType.equals("VTInteger")){
			rs = this.checkVTIntegerValValid(attrItem, attrName, attrVal);
			
		}else if(attrType.equals("VTLong")){
			rs = this.checkVTLongValValid(attrItem, attrName, attrVal);
			
		}else if(attrType.equals("VTDouble")){
			
			rs = this.checkVTDoubleValValid(attrItem, attrName, attrVal);
			
		}else if(attrType.equals("VTBoolean")){
	
			//TODO: 1,true/false; 2,yes/true
			rs = 0;
			
		}else if(attrType.equals("VTImage")){

			rs = 0;
			
		}else if(attrType.equals("VTDate")){

			rs = 0;
			
		}else if(attrType.equals("VTTime")){

			rs = 0;
			
		}else if(attrType.equals("VTDateTime")){

			rs = 0;
			
		}else if(attrType.equals("VTNote")){

			rs = 0;
		}
		else if(attrType.equals("VTFilePath")){

			rs = 0;
		}else{
			rs = 0;
		}
		return rs;
	}
	private int checkVTStringValValid(AttributeDef attrItem,String attrName,String attrVal){
		
		String other = attrItem.other;
		// The limit is the "length" entry of the definition's other text; with length 10, "hello
		// world" has 11 characters and gives 1.
		int maxLength = Integer.valueOf(Tool.getOtherValueByType(other, "length"));
		int length = attrVal.length();
		if(length>maxLength){
			return 1;
		}
		return 0;
		
	}
	private int checkVTIntegerValValid(AttributeDef attrItem,String attrName,String attrVal){
		// Text that is not an integer is reported as out of range.
		VTInteger obj;
		try {
			// The value is not trimmed, so "12 " fails to parse and gives 2.
			obj = new VTInteger(Integer.valueOf(attrVal));
		} catch (NumberFormatException e) {
			return 2;
		}
		if(!obj.checkRageValueByRage(attrItem.rage)){
			return 2;
		}else{
			return 0;
		}
	}
	private int checkVTLongValValid(AttributeDef attrItem,String attrName,String attrVal){
		VTLong obj;
		try {
			obj = new VTLong(Long.valueOf(attrVal));
		} catch (NumberFormatException e) {
			return 2;
		}
		if(!obj.checkRageValueByRage(attrItem.rage)){
			return 2;
		}else{
			return 0;
		}
	}
	private int checkVTDoubleValValid(AttributeDef attrItem,String attrName,String attrVal){
		VTDouble obj;
		try {
			obj = new VTDouble(new Double(attrVal));
		} catch (NumberFormatException e) {
			return 2;
		}
		String other = attrItem.other;
		int maxLength = Integer.valueOf(Tool.getOtherValueByType(other, "length"));
		// One is taken off the text length, so with length 5, "12.34" counts as 4 and passes,
		// while "123.45" counts as 5 and gives 1 if it is in range.
		int length = (String.valueOf(attrVal).length() -1);
		// When both the length test and the range test fail, the result is 3.
		if(length>=maxLength&&!obj.checkRageValueByRage(attrItem.rage)){
			return 3;
		}
		else if(!obj.checkRageValueByRage(attrItem.rage)){
			return 2;
		}else if(length>=maxLength){
			return 1;	
		}
		else{
			return 0;
		}
		
	}


}
