/*
 * Turns attribute definitions into Oracle column-definition fragments and reads key/value
 * parameters from their "other" text. getAbSql picks a column type from the value type and reads
 * optional length and accuracy settings through getOtherValueByType. It formats numeric defaults
 * through getNumberDefault. The class also gives access to the business-type service and converts
 * arrays to lists. getInstance creates one shared instance on its first call and returns it on
 * every later call.
 */
package com.taltatro.client.omd.btm.resource;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BTMServicePrx;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 业务对象管理器的工具类，实现基本功能
 */
public class BtmTool {

	private static BtmTool btmTool = null;

	/**
	 * 该构造方法设计为私有的，用于保证BtmTool的单实例<br>
	 */
	private BtmTool() {

	}

	/**
	 * @return 返回当前类的对象<br>
	 */
	public static BtmTool getInstance() {
		if (btmTool == null) {
			btmTool = new BtmTool();
		}
		return btmTool;
	}

	/**
	 * 得到业务对象服务
	 * @return 业务对象服务
	 */
	public static BTMServicePrx getService(){
		BTMServicePrx btmServices = null;
		try {
			btmServices = ServiceProvider.getOMDService().getBTMService();
		} catch (PLException e) {
			e.printStackTrace();
		}
		return btmServices;
	}


	/**
	 * 将 String[] 转换成 List<String><br>
	 * @param array 待转化的数组<br>
	 * @return	转化后的列表<br>
	 */
	public ArrayList<String> convertArrayToList(String[] array){
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}


	/**
	 * 获取 AttributeDef 的SQL字符串<br>
	 * @param abItem 属性<br>
	 * @return SQL字符串<br>
	 */
	public String getAbSql(AttributeDef abItem) {
		if (abItem == null)
			return "";
		
		String sqlStr = "";

		String abName = abItem.name;
		String vtType = abItem.vtDataType;
		String other = abItem.other;
		String defValue = abItem.defValue;
		if (vtType.equals("VTString")) { // 字符串
			// 默认长度 50
			int length = 50;
			String lengthStr = getOtherValueByType(other, "length");
			if (lengthStr != null && !lengthStr.equals("")) {
				length = Integer.valueOf(lengthStr);
			}
			sqlStr += abName.toUpperCase() + " VARCHAR2" + "(" + length + ")";

			if (!defValue.equals(""))
				sqlStr += " default '" + defValue + "'";
			sqlStr += ",\n\t";

		} else if (vtType.equals("VTInteger")
				|| vtType.equals("VTLong")) {
			sqlStr += abName.toUpperCase() + " NUMBER";
			// Numeric defaults are written without quotes, unlike string and boolean defaults.
			if (!defValue.equals(""))
				sqlStr += getNumberDefault(defValue);
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTDouble")) {
			// double (20, 2)
			int length = 20;
			String lengthStr = getOtherValueByType(other, "length");
			if (lengthStr != null && !lengthStr.equals("")) {
				length = Integer.valueOf(lengthStr);
			}
			int accuracy = 2;
			String accuracyStr = getOtherValueByType(other, "accuracy");
			if (accuracyStr != null && !accuracyStr.equals("")) {
				accuracy = Integer.valueOf(accuracyStr);
			}
			sqlStr += abName.toUpperCase() + " NUMBER" + "(" + length + ", "
					+ accuracy + ")";

			if (!defValue.equals(""))
				sqlStr += getNumberDefault(defValue);
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTBoolean")) {
			sqlStr += abName.toUpperCase() + " VARCHAR2(8)";

			if (!defValue.equals(""))
				sqlStr += " default '" + defValue + "'";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTImage")) {
			sqlStr += abName.toUpperCase() + " VARCHAR2(255)";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTDate")) {
			sqlStr += abName.toUpperCase() + " DATE";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTTime")) {
			sqlStr += abName.toUpperCase() + " TIMESTAMP";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTDateTime")) {
			sqlStr += abName.toUpperCase() + " TIMESTAMP";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTNote")) {
			sqlStr += abName.toUpperCase() + " VARCHAR2(255)";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTFilePath")) {
			sqlStr += abName.toUpperCase() + " VARCHAR2(255)";
			sqlStr += ",\n\t";
		} else if (vtType.equals("VTClob")) {
			sqlStr += abName.toUpperCase() + " CLOB";
			sqlStr += ",\n\t";
		}

		return sqlStr;
	}

	/**
	 * Returns " default n" for a plain number, or "" when the text is not one, so the default is
	 * left out.
	 */
	private String getNumberDefault(String defValue) {
		try {
			return " default " + new BigDecimal(defValue.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 抽取 other 属性中的参数<br>
	 * @param typeStr 以 ; 分隔的参数串
	 * @param type 参数名
	 * @return 参数值，未找到时返回 null
	 */
	public String getOtherValueByType(String typeStr, String type) {
		String[] other = typeStr.split(";");
		for (int i = 0; i < other.length; i++) {
			String otherTemp = other[i];
			if (otherTemp.contains(type)) {
				return otherTemp.substring(otherTemp.indexOf("=") + 2, otherTemp
						.length());
			}
		}
		return null;
	}
}
