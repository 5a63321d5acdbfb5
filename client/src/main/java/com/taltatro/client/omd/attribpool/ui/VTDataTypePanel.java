/*
 * Base panel for editing one attribute data type. It names the map keys that subclasses use in
 * getDetailInfo and parses the semicolon-separated other string. The base getDetailInfo returns
 * null and updataUIStatus does nothing, so subclasses override both.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.corba.omd.atm.AttributeDef;

import java.util.HashMap;

import javax.swing.JPanel;

//定义每个属性条目的支持的数据类型的公共参数
public class VTDataTypePanel extends JPanel {
	  private static final long serialVersionUID = 8298822921380082062L;
	  public static final String DEFVALUE = "defValue";
	  public static final String DIMENSION = "dimension";
	  public static final String LENGTH = "length";
	  public static final String RAGE = "rage";
	  public static final String ALLOWNULL = "allowNull";
	  public static final String ISFIXLEN = "isFixLen";
	  public static final String OTHER = "other";
	  public static final String ACCURACY = "accuracy";
	  public static final String BTM = "btm";
	  public static final String ENUMNAME = "enumName";
	  public static final String LINKTYPENAME = "linkTypeName";
	  public static final String VERSION = "version";

	  // 获取详细信息，由子类实现
	  public HashMap<String, String> getDetailInfo() {
	    return null;
	  }

	  public void updataUIStatus(AttributeDef abItem, int flag) {
	  }

	  // 从形如 "key = value;key = value" 的字符串中取出指定类型的值
	  public String getOtherValueByType(String other, String type) {
	    String[] otherArray = other.split(";");
	    for (int i = 0; i < otherArray.length; i ++) {
	      String otherValue = otherArray[i];
	      // Matching uses contains, so the first pair whose text includes type anywhere wins. The
	      // value starts two characters after the first =, which expects one space there: in
	      // "allowNull = yes" the = is at index 10, so the value yes begins at 12. other must not
	      // be null, because it is split.
	      if (otherValue.contains(type)) {
	        return otherValue.substring(otherValue.indexOf("=") + 2, otherValue.length());
	      }
	    }
	    // Returned when no pair contains type, including when other is empty.
	    return null;
	  }
}
