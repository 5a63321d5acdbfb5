/*
 * Contract for a display node: a master object, its attribute value map, a direction flag choosing
 * which end of a link is meant, the resolved business object, and a free custom object.
 */
package com.taltatro.client.uif.engine.common;

import com.taltatro.client.bof.ClientBusinessObject;

import java.util.Map;

public interface IDataNode {
    public Object getMaterObject();
    public void setMasterObject(Object obj);
    
	public Map<String, String> getValueMap();
    public void setValueMap(Map<String,String> valueObj);
    
    public boolean isForward();
    public void setForward(boolean flag);
    
    public ClientBusinessObject getClientBusinessObject();

    /**
     * 得到存放其它类型对象数据
     *
     * @return Object
     */
	public Object getCustomObject();
	public void setCustomObject(Object obj);

}
