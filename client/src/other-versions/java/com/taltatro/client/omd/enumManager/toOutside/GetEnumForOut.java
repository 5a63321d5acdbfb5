/*
 * Maps each enum name to the list of its item values, in item order, for the enums that
 * EnumClient's service returns for the given type. Returns null when the service call throws
 * VCIError or finds no enums.
 */
package com.taltatro.client.omd.enumManager.toOutside;

import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GetEnumForOut {

    public HashMap<String, ArrayList<String>> getEnumMap(String enumType) {
        HashMap<String, ArrayList<String>> enumMap = new HashMap<String, ArrayList<String>>();

        EnumItem[] emArray = null;
        try {
            emArray = EnumClient.getService().getEmItemsByType(enumType);
        } catch (VCIError e) {
            e.printStackTrace();
        }
        if(emArray==null||emArray.length==0)
            return null;
        else {
            for (int i = 0; i < emArray.length; i++) {
                EnumItem emItem = emArray[i];

                EnumChild[] emChildren = emItem.children;

                ArrayList<String> valueList = new ArrayList<String>();
                for (int k = 0; k < emChildren.length; k++) {
                    EnumChild emChild = emChildren[k];
                    String value = emChild.value;

                    valueList.add(value);
                }

                // Enums with the same name replace one another in the map, so the last one in the
                // array wins.
                enumMap.put(emItem.name, valueList);
            }
            return enumMap;
        }
    }
}
