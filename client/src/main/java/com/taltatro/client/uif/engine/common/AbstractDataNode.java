/*
 * Holds a node's master object, its attribute value map and a direction flag, and works out the
 * business object the node stands for. toString does the resolving and caches the result in cbo. A
 * business-object master is used directly. A link-object master is read once, using the oid and
 * type that CBOHelper picks from the link's end chosen by isForward. The label is the ID followed
 * by the NAME, or followed by the DESCRIPTION when NAME equals ID.
 */
package com.taltatro.client.uif.engine.common;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.corba.common.PLException;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDataNode implements IDataNode{
    protected Object masterObject = null;
    protected Map<String,String> valueMap = new HashMap<String,String>();
    protected boolean isForward = true;
    
    /**
     * 自定义对象
     */
    private  Object customObject = null;
    
    public Object getMaterObject() {
        return masterObject;
    }

    public Map<String, String> getValueMap() {
        return valueMap;
    }
    

    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }
  

    public void setMasterObject(Object masterObject) {
        this.masterObject = masterObject;
    }

    public void setValueMap(Map<String, String> valueMap) {
        this.valueMap = valueMap;
    }
    public boolean isForward() {
        return isForward;
    }
    public void setForward(boolean isForward) {
        this.isForward = isForward;
    }
    
    public  ClientBusinessObject getClientBusinessObject(){
        // toString is called only to fill cbo as a side effect. Its label is discarded.
        if(cbo==null)toString();
        return cbo;
    }
    
    /**
     * This stays true after the first link-object read, even if that read returned null. It is not
     * reset by setMasterObject.
     */
    private boolean cboIsLoaded = false;
    private ClientBusinessObject cbo = null;
    
    public String toString(){
        String res = "";
        if(getMaterObject() instanceof ClientBusinessObject){
            cbo = (ClientBusinessObject)getMaterObject() ;
        }else if (getMaterObject() instanceof ClientLinkObject){
            ClientLinkObject clo = (ClientLinkObject)getMaterObject();
            //链接对象只加载一次对应的业务对象
            if(cboIsLoaded==false){
                cbo = getBOByLO(clo);
                cboIsLoaded = true;
            }
            
        }
        if(cbo!=null){
            
            String id = getBOAttrVal(cbo,"ID");
            res = id;
            String name = getBOAttrVal(cbo,"NAME");
            // Example: ID "P1" and NAME "Bolt" give "P1 Bolt". ID and NAME both "P1" give "P1 "
            // plus the description.
            if(!id.equals(name)){
                res += " " + name;
            }else{
               String desc = getBOAttrVal(cbo,"DESCRIPTION") ;
               res += " " + desc;
            }
        }
        
        return res;
    }
    private ClientBusinessObject getBOByLO(ClientLinkObject clo) {
        ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
        String oid = CBOHelper.getBusinessObjectOid(this);
        String type = CBOHelper.getBusinessObjectType(this);
       
        try {
            // On PLException the trace is printed and cbo keeps its previous value, which is null
            // on the first load.
            cbo = operation.readBusinessObjectById(oid, type);
        } catch (PLException e) {
           e.printStackTrace();
        }
        
        return cbo;
    }
    private String getBOAttrVal(ClientBusinessObject cbo1,String attrName){
        return cbo1.getAttributeValue(attrName);
    }
}
