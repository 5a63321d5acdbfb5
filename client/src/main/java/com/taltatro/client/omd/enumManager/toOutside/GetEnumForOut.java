/*
 * Fetches the enumeration types of a given type through the OMD enum service and flattens each
 * into a map from the type's name to its item values. It returns null when the service call fails
 * or finds no types. Otherwise every returned type gets one map entry.
 */
package com.taltatro.client.omd.enumManager.toOutside;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对外提供枚举数据获取功能
 */
public class GetEnumForOut {

    /**
     * 本方法提供枚举数据获取功能
     *
     * @param enumType 枚举的类型
     * @return 一个枚举名称和其对应值的集合
     */
    public HashMap<String, ArrayList<String>> getEnumMap(String enumType) {
        HashMap<String, ArrayList<String>> enumMap = new HashMap<String, ArrayList<String>>();
        // 枚举types
        EnumType[] emArray = null;
        try {
            emArray = ServiceProvider.getOMDService()
                    .getEnumService()
                    .getEnumTypesByType(enumType);
        } catch (PLException e) {
            e.printStackTrace();
        }
        // A PLException is only printed, leaving emArray null, so service failure and an empty
        // result both end here as null rather than as an empty map.
        if (emArray == null || emArray.length == 0) {
            return null;
        }
        // 遍历types
        for (int i = 0; i < emArray.length; i++) {
            EnumType emItem = emArray[i];
            // 枚举childs
            EnumItem[] emChildren = emItem.items;
            ArrayList<String> valueList = new ArrayList<String>();
            // 遍历childs
            for (int k = 0; k < emChildren.length; k++) {
                EnumItem emChild = emChildren[k];
                String value = emChild.value;
                valueList.add(value);
            }
            // Two types with the same name share one key, and the later type's list replaces the
            // earlier one.
            enumMap.put(emItem.name, valueList);
        }

        return enumMap;
    }


}
