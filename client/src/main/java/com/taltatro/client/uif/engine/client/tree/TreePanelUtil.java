/*
 * Static helpers that turn stored attribute values into display text for the tree, backed by
 * static caches that are filled lazily and never cleared. getEnumAttrDisplayValue normalises the
 * attribute name, finds its enum type name from attribute metadata (cached per name), then the
 * item name for the value (cached per enum type, loaded once from all enum types).
 * getLifeCycleStatusDisplay maps a lifecycle status value to its state pool tag, loading all state
 * pools on first use. Any lookup that fails or finds nothing yields an empty string.
 */
package com.taltatro.client.uif.engine.client.tree;

import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.omd.objects.OtherInfo;

import java.util.HashMap;
import java.util.Map;

public class TreePanelUtil {

  private static Map<String, String> allEnumAttrMetaNames = null;

  private static Map<String, Map<String, String>> allEnumAttrIDAndNames = null;
  /**
   * 获取枚举型属性的显示值
   * @param attrName 属性元数据名称
   * @param attrValue 属性值
   * @return 属性显示值
   */
  public static String getEnumAttrDisplayValue(String attrName, String attrValue) {
    String displayValue = "";

    // A null or blank name or value returns "" without touching the caches.
    if(attrName == null || attrValue == null || attrName.trim().equals("") || attrValue.trim().equals("")) {
      return displayValue;
    }
    try {
      // Lowercasing then stripping the link prefixes turns, e.g., "F_OID.PartType" into
      // "parttype".
      attrName=attrName.toLowerCase();
      if (attrName.indexOf("f_oid.")>-1){
        attrName = attrName.replaceAll("f_oid.", "");
      }
      if (attrName.indexOf("t_oid.")>-1){
        attrName = attrName.replaceAll("t_oid.", "");
      }
      // 1. 获取枚举型属性元数据名称
      String enumAttrMetaName = getEnumAttrMetaName(attrName);
      // An empty meta name marks the attribute as not an enum.
      if(!enumAttrMetaName.equals("")) {
        // 2. 获取枚举属性值显示值
        displayValue = getEnumAttrVauleName(enumAttrMetaName, attrValue);
      }
    }
    catch(Exception e) {
    }
    // An exception in either lookup is swallowed here, so the result stays "".
    return displayValue;
  }

  /**
   * 获取枚举型属性元数据的名称
   * @param attrName
   * @return
   */
  private static String getEnumAttrMetaName(String attrName) {
    String emunAttrMetaName = "";

    if(attrName.equalsIgnoreCase("parttype")) {
      attrName = "parttype";
    }


    if(TreePanelUtil.allEnumAttrMetaNames == null) {
      TreePanelUtil.allEnumAttrMetaNames = new HashMap<String, String>();
    }

    // If the metadata lookup throws, the finally block caches "" for the name before the exception
    // reaches the caller, so later calls return "" without looking it up again.
    if(!TreePanelUtil.allEnumAttrMetaNames.containsKey(attrName)) {

      try {
        OtherInfo otherInfo = OtherInfo
            .getOtherInfoByText(ApProvider.getAbItemByName(attrName).other);
        TreePanelUtil.allEnumAttrMetaNames.put(attrName, otherInfo.getEnumName());
      }
      finally {
        if(!TreePanelUtil.allEnumAttrMetaNames.containsKey(attrName)) {
          TreePanelUtil.allEnumAttrMetaNames.put(attrName, "");
        }
      }
    }

    emunAttrMetaName = TreePanelUtil.allEnumAttrMetaNames.get(attrName);

    return emunAttrMetaName;
  }

  /**
   * 获取枚举型属性值的名称
   * @param enumAttrMetaName 枚举型属性元数据名称
   * @param enumAttrValue 枚举值
   * @return
   */
  private static String getEnumAttrVauleName(String enumAttrMetaName, String enumAttrValue) {
    String enumAtrrValueName = "";
    if(TreePanelUtil.allEnumAttrIDAndNames == null) {
      TreePanelUtil.allEnumAttrIDAndNames = new HashMap<String, Map<String, String>>();
    }
    if(!TreePanelUtil.allEnumAttrIDAndNames.containsKey(enumAttrMetaName)) {
      Map<String, String> enumIDAndNamesMap = new HashMap<String, String>();
      // The empty map is cached before loading, so an enum type with no matching name, or a
      // failing load, leaves an empty map and every value maps to "".
      TreePanelUtil.allEnumAttrIDAndNames.put(enumAttrMetaName, enumIDAndNamesMap);

      EnumType[] ets = EnumProvider.getInstance().getAllEnumTypes();
      for(int i = 0; i < ets.length; i++) {
        EnumType item = ets[i];
        // The name match ignores case, and only the first matching enum type is read.
        if(enumAttrMetaName.equalsIgnoreCase(item.name)) {
          // now get enum items
          for(int j = 0; j < item.items.length; j++) {
            EnumItem enumItem = item.items[j];
            // For duplicate item values the first name is kept.
            if(!enumIDAndNamesMap.containsKey(enumItem.value)) {
              enumIDAndNamesMap.put(enumItem.value, enumItem.name);
            }
          }
          break;
        }
      }
    }
    Map<String, String> enumIDAndNamesMap = TreePanelUtil.allEnumAttrIDAndNames.get(enumAttrMetaName);
    // A value that isn't an item of the enum yields "".
    if(enumIDAndNamesMap != null && enumIDAndNamesMap.containsKey(enumAttrValue)) {
      enumAtrrValueName = enumIDAndNamesMap.get(enumAttrValue);
    }

    return enumAtrrValueName;
  }

  private static Map<String, StatePool> statePoolsMap = null;

  public static final String LCSTATUS = "lcstatus";

  /**
   * 获取生命周期状态的显示值
   * @param key f_oid.lcstatus或lcstatus
   * @param value 生命周期状态值
   * @return
   */
  public static String getLifeCycleStatusDisplay(String key, String value) {
    String lifeCycleStatusDisplay = "";
    try {
      if(TreePanelUtil.statePoolsMap == null) {
        // Loaded once; if the service failed, the empty map returned is cached and later calls
        // find nothing.
        TreePanelUtil.statePoolsMap = TreePanelUtil.getAllStatusInfo();
      }

      // Matches "lcstatus" or any key ending in ".lcstatus", e.g. "f_oid.LCStatus"; "lcstatus2"
      // does not match, and a null key ends in the catch with "".
      if(key.equalsIgnoreCase(TreePanelUtil.LCSTATUS) || key.toLowerCase().endsWith("." + TreePanelUtil.LCSTATUS)) {
        if(TreePanelUtil.statePoolsMap.containsKey(value)) {
          lifeCycleStatusDisplay = TreePanelUtil.statePoolsMap.get(value).tag;
        }
      }
    }
    catch(Exception e) {
    }

    return lifeCycleStatusDisplay;
  }

  private static Map<String, StatePool> getAllStatusInfo() {

    Map<String, StatePool> statePoolsMap = new HashMap<String, StatePool>();

    try {
      StatePool[] statePools = StatePoolStart.getService().getStatePools();
      for(StatePool sp : statePools) {
        // Keyed by state pool name; a duplicate name keeps the last pool.
        statePoolsMap.put(sp.name, sp);
      }
    }
    catch(PLException e) {
      e.printStackTrace();
    }

    return statePoolsMap;

  }

  
}
