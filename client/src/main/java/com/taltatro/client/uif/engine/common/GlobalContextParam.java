/*
 * Single shared instance that exposes the client's global key/value context and a comma-joined
 * "key=value" string built from it.
 */
package com.taltatro.client.uif.engine.common;

import com.taltatro.client.mw.ClientContextVariable;

import java.util.Iterator;
import java.util.Map;

/**
 * 客户端全局通用参数<br>
 * 通过{@link com.taltatro.client.mw.ClientContextVariable}获取。
 */
public class GlobalContextParam {
    
    private static String conditionString="";
    private GlobalContextParam(){
        
    }
    private static GlobalContextParam gcp = new GlobalContextParam();
    
    public Map<String,String> getDefaultConditionMap() {
		return ClientContextVariable.getGlobalKeyValues();
    }
    public String getDefaultConditionString() {
    	// After the first non-empty build, the string is cached in a static field, so later
    	// changes to the global values are not reflected. An empty map yields "", which causes a
    	// rebuild on every call.
    	if(conditionString!=null && !conditionString.equals("")){
    		return conditionString;
    	}
        StringBuffer sb = new StringBuffer();
        Map<String,String> map = getDefaultConditionMap();

        Iterator<String> its = map.keySet().iterator();
        while(its.hasNext()){
            String key = its.next();
            String value = map.get(key);
            // Example: {a=1, b=2} builds "a=1,b=2,", and the trailing comma is then cut to give
            // "a=1,b=2". Pair order follows the map's iteration order.
            sb.append(key).append("=").append(value).append(",");
        }
        conditionString = sb.toString();
        if(conditionString.endsWith(",")){
        	conditionString = conditionString.substring(0,conditionString.length()-1);
        }
        return conditionString;
    }
    public static GlobalContextParam getInstance(){
        return gcp;
    }

}
