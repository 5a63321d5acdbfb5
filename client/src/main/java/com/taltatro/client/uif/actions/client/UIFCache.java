/*
 * Holds one shared set of client-side cached lookups: state pools and attribute definitions loaded
 * lazily from their services, plus an enum map that callers fill themselves.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.statepool.StatePoolStart;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.stm.StatePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户化界面需要的缓存对象
 *
 */
public class UIFCache {
    
    /**
     * Created when the class loads, and the private constructor leaves getInstance as the only
     * access.
     */
    private static UIFCache cache = new UIFCache();
    
    private StatePool[] statePools = null;
    private Map<String, String> sysEnumMap = new HashMap<String, String>();
	private HashMap<String, AttributeDef> attrItemMap=null;
    
    private UIFCache(){
        
    }
    
    public static UIFCache getInstance(){
        return cache;
    }
    
    public StatePool[] getStatePools() throws Exception{
        // Loaded on the first call only; if the service throws, the field stays null and the next
        // call tries again.
        if(this.statePools == null){
            this.statePools = StatePoolStart.getService().getStatePools();
        }
        return this.statePools;
    }
    
    /**
     * 获取系统的枚举表
     * @return
     */
	public Map<String, String> getSysEnumMap() {
		// Returns the cached map itself, so changes made by one caller are seen by all.
		return sysEnumMap;
	}    
    /**
     * 缓存全量的属性信息（以属性名为主键）
     * @return
     */
	public Map<String, AttributeDef> getAllAttributeMap() {
		if (attrItemMap == null) { // 首次赋值
			attrItemMap = new HashMap<String, AttributeDef>();
		}
		// Reloads whenever the map is empty, so an empty provider result means a new fetch on each
		// call; for equal names the later definition replaces the earlier one.
		if (attrItemMap.isEmpty()) {
			AttributeDef[] attrItems = ApProvider.getAllAbItems();
			for (AttributeDef attrItem : attrItems) {
				attrItemMap.put(attrItem.name, attrItem);
			}
		}
		return attrItemMap;
	}    
}
