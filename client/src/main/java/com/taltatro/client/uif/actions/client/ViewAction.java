/*
 * Opens a user-defined layout panel for the selected row as a new tab in the main window. doPost
 * reads the button parameters and calls getBusinessObject to turn the first selected row into a
 * business object. getValueMap then turns that object's attributes into a map keyed by lowercase
 * names. That map, extended with type, context and oid, drives a UILayoutPanel and, through
 * getFreemarkerParamMap, the tab title. getBusinessObject leaves its result in the shared cbo
 * field, which doPost reads right after the call, and a null master object on the returned node
 * signals a failed lookup whose message has already been shown.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.omd.data.AttributeValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 打开用户自定义界面
 * 
 *
 */
public class ViewAction extends AbstractBusionessOperationAction
{
    protected UIFUtils operation = new UIFUtils();

    /**
     * Button parameters read at the start of each doPost; the keys used are type, context, oid and
     * showname.
     */
    private Map<String, String> paramsMap = null;
    
    /**
     * Written by getBusinessObject and read by doPost for the oid it stores in the panel's value
     * map.
     */
    protected ClientBusinessObject cbo = null;

    @Override
    public String getKey()
    {
        return "view";
    }

    @Override
    public boolean checkHasRight()
    {
        // Data right check type B is set before the inherited check runs, so the superclass
        // evaluates rights with that type.
        this.setDataRightCheckType("B");
        return super.checkHasRight();
    }

    public boolean doPost()
    {
        // Every path returns false, whether the tab opened, input was rejected or an error was
        // shown; failures surface only as messages.
        try
        {
            //首先获取按钮定义的参数信息
            this.paramsMap = this.getButtonParams();
            String type = this.paramsMap.get("type");//获取参数中的BO类型
            String context = this.paramsMap.get("context");//获取参数中的上下文信息
            String oidKey=paramsMap.get("oid");//获取用于获取oid的属性key
            String showName = paramsMap.get("showname");
            // Both type and context are required; a missing or empty one stops the action with a
            // parameter error before any lookup.
            if (type == null || type.equals("") || context == null || context.equals(""))
            {
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror", "");
                return false;
            }
            // A null oid parameter becomes the empty string, which getBusinessObject reads as "use
            // the selected object itself" instead of querying by an attribute value.
            if(oidKey==null) {
            	oidKey="";
            }
          //获取前台选中的对象
            IDataNode idn = getBusinessObject(type,oidKey );
            // getBusinessObject has already shown a message when it returns a node without a
            // master object, so this only stops.
            if(idn.getMaterObject()==null) {
            	return false;
            }
            // The map holds the object's attributes under lowercase names; type, context and oid
            // are written on top and replace any attribute of the same name, e.g. an attribute OID
            // is overwritten by the object's own oid.
            Map<String, String> map = idn.getValueMap();
            map.put("type", type);
            map.put("context", context);
            map.put("oid", cbo.getBusinessObject().oid);//保存对象的oid
            Object[] objs = this.getDataModel().getSelectObjects();
            // The panel input is the last selected row while the business object came from the
            // first; with a single selection both are the same row.
            IDataNode inputData = (IDataNode) objs[objs.length - 1];
            UILayoutPanel uipl = new com.taltatro.client.uif.engine.client.UILayoutPanel(map);
            uipl.setInputData(inputData);
            uipl.setSourceDataNode(idn);
            uipl.setDataValueMap(map);
            // Input node, source node and values are all set before prep and initMainPanel run.
            uipl.prep();
            uipl.initMainPanel();
            String tabName = "";
                    
            	// A showname containing ${ is rendered by FreeMarkerCommon over the value map, any
            	// other non-empty showname is used as is, and an empty or missing one falls back
            	// to the name attribute, e.g. no showname and name Bolt gives the tab title Bolt.
            	if(showName != null && !showName.equals("")){
            		if(showName.indexOf("${") != -1){
                		Map<String, FreemarkerParamObject> freeMap = this.getFreemarkerParamMap(map);
                		tabName =FreeMarkerCommon.getValueByTempRule(freeMap, showName);
                	}else{
                		tabName = showName;
                	}
            	}else{
            		tabName =map.get("name");
            	}

            TabPanelManage.getInstance().addTabPanel(uipl, tabName,true);
        }
        catch (Throwable e)
        {
            // Throwable is caught so errors as well as exceptions from the lookup or panel
            // building end in an error dialog.
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
        }
        return false;
    }//end doPost

    /**
     * 跟据前台选中的对象信息获取对应的业务对象
     * @return
     */
    protected IDataNode getBusinessObject(String type,String oidKey)
    {
        // The returned node carries either the resolved object with its attribute map, or a null
        // master object after a message has been shown.
        IDataNode idn = new DefaultTableNode();
        Object[] objs = this.getDataModel().getSelectObjects();
        if (objs == null || objs.length < 1)
        {
            cbo=null;
        }
        // Only the first selected row is resolved.
        DefaultTableNode dtn = (DefaultTableNode) objs[0];
        try
        {
            if (dtn.getMaterObject() instanceof ClientBusinessObject)
            {
            	Map<String, String> valueMap = dtn.getValueMap();
            	// With an oid key, the row's value under that key supplies the oid and the type
            	// parameter the business type for a fresh query; an object returned with an empty
            	// oid counts as not found.
            	if(!oidKey.equals("")) {
            		String oid = valueMap.get(oidKey);
                    String btmName = type;
                    if (oid != null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    {
                        cbo = UIFUtils.queryBusinessObject(oid, btmName, true);
                        if (cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                        {
                            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg",
                                    "");
                            idn.setMasterObject(null);
                            return idn;
                        }
                    }
            	}else {
                    cbo = (ClientBusinessObject) dtn.getMaterObject();
            	}
                if (cbo == null)
                {
                    UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg",
                            dtn.getValueMap().get("name"));
                    idn.setMasterObject(null);
                    return idn;
                }
            }else if(dtn.getMaterObject() instanceof String) {
            	// A String master object is refused with the folder-root message.
            	UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.engine.folder.root.disabled");
            	idn.setMasterObject(null);
                return idn;
            }
            else if(dtn.getMaterObject() instanceof ClientLinkObject) {//处理关系面板
            	ClientLinkObject clo = (ClientLinkObject)dtn.getMaterObject();
            	Map<String, String> valueMap = dtn.getValueMap();
            	if(!oidKey.equals("")) {//存在key的处理方式
            		String oid = valueMap.get(oidKey);
                    String btmName = type;
                    if (oid != null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    {
                        cbo = UIFUtils.queryBusinessObject(oid, btmName, true);
                        if (cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                        {
                            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg",
                                    "");
                            idn.setMasterObject(null);
                            return idn;
                        }
                    }	
            	}else {//默认关系存到的方式
            		// Without an oid key, a link row resolves to the object at its to end, queried
            		// by the link's toOid and toBTName.
            		String oid = clo.getLinkObject().toOid;  
                    String btmName = clo.getLinkObject().toBTName;
                    
                    if(oid!=null && !oid.equals("") && btmName != null && !btmName.equals(""))
                    {
                  	  	cbo = UIFUtils.queryBusinessObject(oid,btmName,true);
                  	  	if(cbo.getBusinessObject().oid == null || cbo.getBusinessObject().oid.equals(""))
                  	  	{
                  	  		UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", "");
                  	  		idn.setMasterObject(null);
                  	  		return idn;
                  	  	}
                    }
            	}        	
            } 
            // Reached by each path that did not return early; a null cbo here yields an empty
            // value map and a null master object.
            Map<String, String> boMap = this.getValueMap(cbo);
            idn.setMasterObject(cbo);
            idn.setValueMap(boMap);
            return idn;
        }
        catch (Exception e)
        {
            // Any exception during resolution is printed and reported as a button configuration
            // error.
            e.printStackTrace();
            UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.btnconferror");
            idn.setMasterObject(null);
            return idn;
        }
    }
    
    /**
     * 获取对象的属性值
     * @param cbo
     * @return
     */
    public Map<String, String> getValueMap(ClientBusinessObject cbo)
    {
        // A fresh map is returned in every case, empty for a null object or a null attribute list.
        if (cbo == null)
        {
            return new HashMap<String, String>();
        }

        Map<String, String> valueMap = new HashMap<String, String>();
        AttributeValue[] arrts = cbo.getBusinessObject().hisAttrValList;
        if (arrts != null)
        {
            for (AttributeValue attr : arrts)
            {
                if (attr != null)
                {
                    try
                    {
                        // Lowercasing makes names that differ only in case share one key, and the
                        // later entry wins, e.g. Name=A then NAME=B gives name=B; an entry whose
                        // put throws, such as one with a null name, is printed and skipped.
                        valueMap.put(attr.attrName.toLowerCase(), attr.attrVal);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            return valueMap;
        }
        else
        {
            return valueMap;
        }
    }
    
    /**
	 * 获取freemarker中需要用到的参数值
	 * 
	 * @return
	 */
	public Map<String, FreemarkerParamObject> getFreemarkerParamMap(Map<String, String> map) {
		// Each entry becomes a FreemarkerParamObject that keeps the original key as its name,
		// while the map key has every dot replaced by Ψ; e.g. key a.b gives map key aΨb holding
		// name a.b and its value.
		Map<String, FreemarkerParamObject> freeMap = new HashMap<String, FreemarkerParamObject>();
		if (map == null) {
			return freeMap;
		}

		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			FreemarkerParamObject fpo = new FreemarkerParamObject();
			fpo.setName(key);
			fpo.setValue(map.get(key));
			key = key.replaceAll("\\.", "Ψ");
			freeMap.put(key, fpo);
		}
		return freeMap;
	}
}//end class
