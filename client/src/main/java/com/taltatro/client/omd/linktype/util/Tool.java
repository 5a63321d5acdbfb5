/*
 * Builds column definition fragments for table creation from attribute definitions, plus an
 * array-to-list helper, behind a lazily created singleton. getAbSql picks the column type from the
 * data type, reads length and accuracy from the other text through getOtherValueByType, and
 * formats numeric defaults through getNumberDefault.
 */
package com.taltatro.client.omd.linktype.util;

import com.taltatro.corba.omd.atm.AttributeDef;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Tool {
	
	private static Tool tool = null;
	private Tool(){}
	
	public static Tool getInstance(){
		if(tool == null){
			tool = new Tool();
		}
		return tool;
	}
	public ArrayList<String> convertArrayToList(String[] array){
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<array.length;i++){
			list.add(array[i]);
		}
		return list;
	}
	/**
	 * 根据属性定义，获取建表属性字段
	 * @param abItem
	 * @return
	 */
	public String getAbSql(AttributeDef abItem){
		String sql = "";
		// A null definition yields an empty fragment; otherwise vtDataType and defValue must be
		// non-null, and other must be too for VTString and VTDouble.
		if(abItem==null){
			return sql;
		}
		String abName = abItem.name;
		String vtType = abItem.vtDataType;
		String other = abItem.other;
		String defValue = abItem.defValue;		
		// Each recognised type appends a fragment ending in a comma, newline and tab so fragments
		// can be concatenated; an unknown type yields an empty string.
		if(vtType.equals("VTString")){
			int length = 50; // 字符长度默认为50
			String lengthStr = getOtherValueByType(other,"length");
			if(lengthStr!=null&&!lengthStr.equals("")){
				// Non-integer length text throws NumberFormatException out of this method.
				length = Integer.valueOf(lengthStr);
			}
			// For name code, other length = 30 and default a'b this gives CODE VARCHAR2(30)
			// default 'a''b', with single quotes doubled.
			sql += abName.toUpperCase() + " VARCHAR2("+length+")";
			if(!defValue.equals("")){
				sql += " default '"+defValue.replace("'", "''")+"'";
			}
			sql += ",\n\t";
		}else if(vtType.equals("VTInteger")){
			sql += abName.toUpperCase() + " NUMBER";
			if(!defValue.equals("")){
				// Numeric defaults are parsed as numbers and inserted without quotes.
				sql += getNumberDefault(defValue);
			}
			sql += ",\n\t";
		}else if(vtType.equals("VTDouble")){
			int length = 20; // 字符长度默认为20
			String lengthStr = getOtherValueByType(other,"length");
			if(lengthStr!=null&&!lengthStr.equals("")){
				length = Integer.valueOf(lengthStr);
			}
			int accuracy = 2; // 精确值默认为2
			String accuracyStr = getOtherValueByType(other,"accuracy");
			if(accuracyStr!=null&&!accuracyStr.equals("")){
				accuracy = Integer.valueOf(accuracyStr);
			}
			// With no length or accuracy in other the column is NUMBER(20, 2).
			sql += abName.toUpperCase() + " NUMBER("+length+", "+accuracy+")";
			if(!defValue.equals("")){
				sql += getNumberDefault(defValue);
			}
			sql += ",\n\t";
		}else if(vtType.equals("VTBoolean")){
			sql += abName.toUpperCase() + " VARCHAR2(8)";
			if(!defValue.equals("")){
				sql += " default '"+defValue.replace("'", "''")+"'";
			}
			sql += ",\n\t";
		}else if(vtType.equals("VTImage")){
			sql += abName.toUpperCase() + " VARCHAR2(255)";
			sql += ",\n\t";
		}else if(vtType.equals("VTDate")){
			sql += abName.toUpperCase() + " DATE";
			sql += ",\n\t";
		}else if(vtType.equals("VTTime")){
			sql += abName.toUpperCase() + " TIMESTAMP";
			sql += ",\n\t";
		}else if(vtType.equals("VTDateTime")){
			sql += abName.toUpperCase() + " TIMESTAMP";
			sql += ",\n\t";
		}else if(vtType.equals("VTNote")){
			sql += abName.toUpperCase() + " VARCHAR2(255)";
			sql += ",\n\t";
		}else if(vtType.equals("VTFilePath")){
			sql += abName.toUpperCase() + " VARCHAR2(255)";
			sql += ",\n\t";
		}else if(vtType.equals("VTClob")){
			sql += abName.toUpperCase() + " CLOB";
			sql += ",\n\t";
		}
		return sql;
	}
	/**
	 * Returns " default n" for a plain number, or "" when the text is not one, so the default is
	 * left out.
	 */
	private String getNumberDefault(String defValue){
		try{
			// BigDecimal accepts exponent forms, so 1e3 becomes default 1000, while text like abc
			// leaves the default out.
			return " default "+new BigDecimal(defValue.trim()).toPlainString();
		}catch(NumberFormatException e){
			return "";
		}
	}
	/**
	 * 根据指定参数获取OTHER里面的参数值
	 * @param other
	 * @param type
	 * @return
	 */
	public String getOtherValueByType(String other,String type){
		// Takes the first semicolon-separated segment containing the type text anywhere and skips
		// the equals sign plus one following character, so length = 30 gives 30.
		String[] otherArray = other.split(";");
		for(int i=0;i<otherArray.length;i++){
			String otherValue = otherArray[i];
			if(otherValue.contains(type)){ // 包含指定参数
				return otherValue.substring(otherValue.indexOf("=")+2, otherValue.length()); // map(访问方式) = external(外部引用)	
			}
		}
		// Null when no segment contains the type text, so callers keep their defaults.
		return null;
	}	

}
