/*
 * Finds the items whose field appears in every given view. find sorts the views by item count.
 * findDetail then turns each view into wrappers through getPortalVIPRMItemWrapperExs, which keys
 * the view's items by field with convertToMap and flattens them with convertToArrays. Finally it
 * keeps the first view's wrappers whose field also appears in every other view. The class holds no
 * state, so one instance can serve any number of calls.
 */
package com.taltatro.client.tool.panel;

import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.tool.wrapper.PRMItemWrapper;
import com.taltatro.corba.portal.data.PortalVI;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PRMItemFinder {


    public PRMItemFinder() {

    }

    public PRMItemWrapper[] find(List<PortalVI> viList) {
        PortalVI[] vis = viList.toArray(new PortalVI[0]);
        // views with the fewest items come first
        Arrays.sort(vis, new Comparator<PortalVI>() {
            @Override
            public int compare(PortalVI o1, PortalVI o2) {
                // Each comparison reads both views' item lists through UITools.getPRM. Equal
                // counts compare as 0, and Arrays.sort on objects is stable, so views of the same
                // size keep their input order.
                PRM p1 = UITools.getPRM(o1.prm);
                PRM p2 = UITools.getPRM(o2.prm);
                PRMItem[] items1 = p1.getPrmItemList().toArray(new PRMItem[0]);
                PRMItem[] items2 = p2.getPrmItemList().toArray(new PRMItem[0]);

                int len1 = items1.length;
                int len2 = items2.length;
                int res = 0;
                if (len1 < len2) {
                    res = -1;
                }
                else if (len1 == len2) {
                    res = 0;
                }
                else if (len1 > len2) {
                    res = 1;
                }
                return res;
            }
        });

        return findDetail(vis);
    }

    /**
     * Returns an empty array for no views, the single view's wrappers for one view, and otherwise
     * the intersection by field. For example, fields {a, b} and {a, b, c} give the wrappers for a
     * and b, taken from the first, smaller view. Because the smallest view comes first, the fewest
     * candidates are checked.
     */
    private PRMItemWrapper[] findDetail(PortalVI[] vis) {
        PRMItemWrapper[] res = new PRMItemWrapper[0];
        PRMItemWrapper[][] prmItems = new PRMItemWrapper[vis.length][];


        for (int i = 0; i < prmItems.length; i ++) {
            prmItems[i] = getPortalVIPRMItemWrapperExs(vis[i]);
        }

        if (prmItems.length == 0) {
            return res;
        }

        if (prmItems.length == 1) {
            return prmItems[0];
        }

        // keep only the items whose field is present in every view
        List<PRMItemWrapper> list = new LinkedList<>();
        for (PRMItemWrapper wrapper : prmItems[0]) {
            boolean existInAllOther = true;
            for (int i = 1; i < prmItems.length; i ++) {
                existInAllOther = existInOtherPortalVIPRMItes(prmItems[i], wrapper);
                if (!existInAllOther) {
                    break;
                }
            }
            if (existInAllOther) {
                list.add(wrapper);
            }

        }

        res = list.toArray(new PRMItemWrapper[0]);
        return res;
    }

    /**
     * Scans until it finds a wrapper with an equal field. An empty array never enters the loop, so
     * exist keeps its initial true.
     */
    private boolean existInOtherPortalVIPRMItes(PRMItemWrapper[] itemWrappers, PRMItemWrapper wrapper) {
        boolean exist = true;
        for (PRMItemWrapper piw : itemWrappers) {
            exist = piw.getPrmItem().getItemField().equals(wrapper.getPrmItem().getItemField());
            if (exist) {
                break;
            }
        }

        return exist;
    }

    /**
     * Sorts by the pinyin of the item name, then keys by field. When two items share a field, the
     * one later in pinyin order replaces the earlier one. The returned order follows the HashMap's
     * key iteration.
     */
    private PRMItemWrapper[] getPortalVIPRMItemWrapperExs(PortalVI vi) {
        PRMItemWrapper[] res = new PRMItemWrapper[0];
        PRM prm = UITools.getPRM(vi.prm);
        PRMItem[] items = prm.getPrmItemList().toArray(new PRMItem[0]);
        Arrays.sort(items, new Comparator<PRMItem>() {
            @Override
            public int compare(PRMItem o1, PRMItem o2) {
                return PinyinCommon.getPingYin(o1.getItemName()).compareTo(PinyinCommon.getPingYin(o2.getItemName()));
            }
        });


        Map<String, PRMItemWrapper> prmItemMap = convertToMap(items);
        PRMItemWrapper[] prmItems = convertToArrays(prmItemMap);
        res = prmItems;

        return res;
    }

    private PRMItemWrapper[] convertToArrays(Map<String, PRMItemWrapper> map) {
        PRMItemWrapper[] res = new PRMItemWrapper[map.size()];
        Iterator<String> its = map.keySet().iterator();
        int i = 0;
        while (its.hasNext()) {
            String key = its.next();
            PRMItemWrapper value = map.get(key);
            res[i ++] = value;
        }
        return res;
    }

    private Map<String, PRMItemWrapper> convertToMap(PRMItem[] items) {
        Map<String, PRMItemWrapper> map = new HashMap<>();
        for (int i = 0; i < items.length; i ++) {
            map.put(items[i].getItemField(), new PRMItemWrapper(items[i]));
        }
        return map;
    }
}
