/*
 * Variant of the view action that chooses its parameter set per row. The expression parameter is
 * rendered as a FreeMarker template over the first selected row's values, and the result selects
 * the suffixed keys type:, context:, oid: and showname: among the button parameters. From there it
 * follows the inherited flow: getBusinessObject resolves the object into the shared cbo field, and
 * the layout panel opens in a new tab.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.Map;

public class ViewSuperAction extends ViewAction{
	
	/**
	 * A separate copy of the button parameters from the private one in ViewAction, holding the
	 * expression and the suffixed keys.
	 */
	private Map<String, String> paramsMap = null;

	@Override
    public String getKey()
    {
        // The key here is superview, separate from the plain view action.
        return "superview";
    }

    @Override
    public boolean checkHasRight()
    {
        this.setDataRightCheckType("B");
        return super.checkHasRight();
    }

    public boolean doPost()
    {
        try
        {	
            //首先获取按钮定义的参数信息
    		this.paramsMap = this.getButtonParams();
    		String expression = this.paramsMap.get("expression");
    		if(expression == null || expression.equals("")){
    			 UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror", "");
                 return false;
    		}
    		Object[] objs = this.getDataModel().getSelectObjects();
    		IDataNode idn = (IDataNode) objs[0];
    		Map<String, String> map = idn.getValueMap();
    		Map<String, FreemarkerParamObject> freeMap = this.getFreemarkerParamMap(map);
           
    		// Every dot in the expression becomes Ψ to match the keys built by
    		// getFreemarkerParamMap, e.g. ${a.b} becomes ${aΨb}; dots outside ${...} are changed
    		// too.
    		expression = expression.replaceAll("\\.", "Ψ");
    		expression = FreeMarkerCommon.getValueByTempRule(freeMap, expression);
    		
    		
            // With an expression result X, the lookups are type:X, context:X, oid:X and
            // showname:X; a missing type or context entry stops with a parameter error.
            String type = this.paramsMap.get("type:"+expression);//获取参数中的BO类型
            String context = this.paramsMap.get("context:"+expression);//获取参数中的上下文信息
            String oidKey=paramsMap.get("oid:"+expression);//获取用于获取oid的属性key
            String showName = paramsMap.get("showname:"+expression);
            if (type == null || type.equals("") || context == null || context.equals(""))
            {
                UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.syserror.parmerror", "");
                return false;
            }
            if(oidKey==null) {
            	oidKey="";
            }
          //获取前台选中的对象
             idn = getBusinessObject(type,oidKey );
            if(idn.getMaterObject()==null) {
            	return false;
            }
            map = idn.getValueMap();
            map.put("type", type);
            map.put("context", context);
            map.put("oid", cbo.getBusinessObject().oid);//保存对象的oid
            // The selection read before evaluating the expression is reused, and its last row
            // becomes the panel input.
            IDataNode inputData = (IDataNode) objs[objs.length - 1];
            UILayoutPanel uipl = new com.taltatro.client.uif.engine.client.UILayoutPanel(map);
            uipl.setInputData(inputData);
            uipl.setSourceDataNode(idn);
            uipl.setDataValueMap(map);
            uipl.prep();
            uipl.initMainPanel();
            String tabName = "";
                    
            	if(showName != null && !showName.equals("")){
            		if(showName.indexOf("${") != -1){
                		freeMap = this.getFreemarkerParamMap(map);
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
            UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
        }
        return false;
    }//end doPost

}//end class
