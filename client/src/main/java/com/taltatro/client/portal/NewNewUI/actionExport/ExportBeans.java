/*
 * Collects the actions, action categories and action parameters chosen for export into keyed maps,
 * together with a log record of the last action added. addPLActionBean stores an action, looks up
 * its category name through the service when none is given, pulls its parameters from the service
 * into the parameter map and sets the log record. Categories are indexed by id and, through a
 * name-to-id map, by name. Actions are grouped by category id on demand, and parameters are read
 * back per action id as arrays.
 */
package com.taltatro.client.portal.NewNewUI.actionExport;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExportBeans implements Serializable{
	private static final long serialVersionUID = 10086L;
	/**
	 * Actions keyed by plOId; a second action with the same id replaces the first.
	 */
	private HashMap<String, PLAction> PLActionBeans; 
	/**
	 * Maps a category name to its category id and backs getPLActionClsBeanByName; when two
	 * categories share a name, the later one wins.
	 */
	private HashMap<String, String> PLActionClsExt; 
	private HashMap<String, PLActionCls> PLActionClsBeans;
	private HashMap<String, ArrayList<PLActionParam>> PLActionParamBeans;
	/**
	 * Actions grouped by category id, left null until getPLActionByPlActionClsId first builds it.
	 */
	private HashMap<String, ArrayList<PLAction>> PLActionListsMap;
	
	private ExportActionLogBean logBean;
	
	public ExportBeans() {
		PLActionBeans= new HashMap<>();
		PLActionClsExt= new HashMap<>();
		PLActionClsBeans= new HashMap<>();
		PLActionParamBeans= new HashMap<>();
		PLActionListsMap= null;
		
		logBean =  null;
		logBean = new ExportActionLogBean();
	}
	public HashMap<String, PLActionCls> getPLActionClsBeans() {
		return PLActionClsBeans;
	}
	public HashMap<String, PLAction> getPLActions(){
		return PLActionBeans;		
	}
	public void addPLActionClsBean(PLActionCls pLActionCls) {
		PLActionClsBeans.put(pLActionCls.id, pLActionCls);
		PLActionClsExt.put(pLActionCls.name,pLActionCls.id);
	}
	public PLActionCls getPLActionClsBeanById(String id) {
		return PLActionClsBeans.get(id);
	}
	
	public PLActionCls getPLActionClsBeanByName(String name) {
		if(PLActionClsExt.get(name) == null) {
			return null;
		}else {
			return PLActionClsBeans.get(PLActionClsExt.get(name));
		}
	}
	public void addPLActionBean(PLAction pLAction) {
		addPLActionBean(pLAction,null);
	}
	public ExportActionLogBean getLogBean() {
		return logBean;
	}
	
	public PLAction getPLActionById(String pLActionId) {
		return PLActionBeans.get(pLActionId);
	}
	public ArrayList<PLAction> getPLActionByPlActionClsId(String plActionClsId){
		// The grouping is built once, on the first call, from the actions held at that moment;
		// actions added afterwards are not in it.
		if(PLActionListsMap == null) {
			PLActionListsMap = new  HashMap<>();
			for(Map.Entry<String, PLAction> PLActionEntry : PLActionBeans.entrySet()) {
				String PLActionListsMapKey = PLActionEntry.getValue().plActionCls;
				// actions without a category are grouped under a placeholder key
				if(PLActionListsMapKey.equals("")) {
					PLActionListsMapKey = "when key is null ,change the key to this";
				}
				ArrayList<PLAction> actionList = PLActionListsMap.get(PLActionListsMapKey);
				if(actionList==null) {
					actionList = new ArrayList<PLAction>();
					actionList.add(PLActionEntry.getValue());
					PLActionListsMap.put(PLActionListsMapKey, actionList);
				}else {
					actionList.add(PLActionEntry.getValue());
				}
			}
		}	
		// An empty id maps to the same placeholder key used above, so asking for "" returns the
		// uncategorised actions; an id with no actions gives null.
		if(plActionClsId.equals("")) {
			plActionClsId = "when key is null ,change the key to this";
		}
		return PLActionListsMap.get(plActionClsId);
		
	}

	public void addPLActionParamBean(PLActionParam pLActionParam) {
		// Parameters with a null or empty action id are dropped; the rest are appended per action
		// in arrival order, duplicates included.
		if(pLActionParam.action != null && !"".equals(pLActionParam.action)) {
			if(PLActionParamBeans.get(pLActionParam.action) == null) {
				ArrayList<PLActionParam> paramList = new ArrayList<>();
				PLActionParamBeans.put(pLActionParam.action, paramList);
			}
			PLActionParamBeans.get(pLActionParam.action).add(pLActionParam);
		}
	}
	public PLActionParam[] getPLActionParamArrayByActionId(String actionId) {
		ArrayList<PLActionParam> pLActionParams = PLActionParamBeans.get(actionId);
		// Returns null, not an empty array, when the action has no parameters.
		if(pLActionParams == null || pLActionParams.size() <= 0) {
			return null;
		}else {
			PLActionParam[] actionParams =  new PLActionParam[pLActionParams.size()];
			for(int i=0; i< pLActionParams.size(); i++) {
				actionParams[i] = pLActionParams.get(i);
			}
			return actionParams;
		}

	}
	public void addPLActionBean(PLAction plAction,String category) {
		PLActionBeans.put(plAction.plOId, plAction);
		PLActionCls[] plActionCls = null ;
		try {
			// With no category given, the name of the category whose id matches the action's
			// plActionCls is looked up from the service; if several match, the last wins, and if
			// none matches, category stays null.
			if(category == null) {
				plActionCls = UITools.getService().getPLActionClsArray();
				for(PLActionCls cls : plActionCls) {
					if(cls.id.equals(plAction.plActionCls)) {
						category = cls.name;
					}
				}
			}
			PLActionParam[] params = UITools.getService().getPLActionParamArrayByActionId(plAction.plOId);
			if(params!= null && params.length > 0) {
				for(PLActionParam plActionParam:params) {
					addPLActionParamBean(plActionParam);
				}
			}
			// Each call replaces logBean, so it only describes the most recently added action.
			logBean = new ExportActionLogBean("正常",plAction.plCode,plAction.plName,
												plAction.plCSClass,
												plAction.plBSUrl,plAction.plTypeType,
												plAction.plDesc,category);
		} catch (PLException e) {
			// On a service failure the action stays stored and any parameters fetched before the
			// failure stay added; the log record carries the exception message in place of the
			// normal status.
			logBean = new ExportActionLogBean(e.getMessage(),plAction.plCode,plAction.plName,
												plAction.plCSClass,
												plAction.plBSUrl,plAction.plTypeType,
												plAction.plDesc,category);
			e.printStackTrace();
		} 
	}
	

}
