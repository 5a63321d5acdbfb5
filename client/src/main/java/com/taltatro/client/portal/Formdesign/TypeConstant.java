/*
 * Maps each value type name, such as VTString or VTDate, to the list of form control types allowed
 * for it. getTypeMap rebuilds every entry into the shared static typeMap on each call and returns
 * that same map, so all callers share one mutable instance.
 */
package com.taltatro.client.portal.Formdesign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeConstant {

	/**
	 * Holds entries only after getTypeMap has been called at least once.
	 */
	public static  Map<String, List<String>> typeMap= new HashMap<String, List<String>>();
	public static Map<String,List<String>> getTypeMap() {
		List<String> typeList=new ArrayList<String>();
		typeList.add("text");
		typeList.add("textbtn");
		typeList.add("password");
		typeList.add("radio");
		typeList.add("checkbox");
	    typeList.add("select"); 
		typeList.add("custom");
		typeList.add("richtext"); 
		typeList.add("textarea"); 
		typeMap.put("VTString", typeList);
		
		typeList=new ArrayList<String>();
	    typeList.add("radio");
		typeList.add("checkbox");
		typeList.add("number");
		typeList.add("select");
		
		// VTInteger, VTLong and VTDouble share one list object, so a change made through any of
		// them shows in all three.
		typeMap.put("VTInteger", typeList);
		typeMap.put("VTLong", typeList);
		typeMap.put("VTDouble", typeList);
		
		typeList=new ArrayList<String>();
		typeList.add("select");
		typeMap.put("VTBoolean", typeList);
		
		typeList=new ArrayList<String>();
		typeList.add("date");
		typeMap.put("VTDate", typeList);
		
		typeList=new ArrayList<String>();
		typeList.add("time");
		typeMap.put("VTTime", typeList);
		
		typeList=new ArrayList<String>();
		typeList.add("datetime");
		typeMap.put("VTDateTime", typeList);
		
		typeList=new ArrayList<String>();
		typeList.add("text");
		typeList.add("textbtn");
		typeList.add("textarea");
		typeList.add("richtext");
		
		typeMap.put("VTNote", typeList);
		
		typeList=new ArrayList<String>();
		typeList.add("file");
		typeMap.put("VTFilePath", typeList);
		return typeMap;
	}
	
}
