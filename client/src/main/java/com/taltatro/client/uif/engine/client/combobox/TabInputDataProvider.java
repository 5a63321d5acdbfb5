/*
 * Builds combo box entries from the business objects open as input data in the main tab panel.
 * getDatas reads the "btmname", "name" and "btm.*" options from the parameter string. It rereads
 * each tab's object from the server, keeps those of the requested type whose attributes match the
 * filters, and labels each by the name rule. getDataByCreateValue works the other way, turning a
 * stored oid back into its label.
 */
package com.taltatro.client.uif.engine.client.combobox;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.GlobalContextParam;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.PLException;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 标签页选中对象值数据源提供器
 */
public class TabInputDataProvider extends AbstractComboBoxDataProvider{
	
	public TabInputDataProvider(){
		this("");
	}
	
	public TabInputDataProvider(String param){
		super(param);
	}

	@Override
	public VCIJComboBoxModelValueObject[] getDatas() {
		// Returned unchanged when no business type is configured, so callers get an empty array
		// rather than null.
		VCIJComboBoxModelValueObject[] res = {};
		List<VCIJComboBoxModelValueObject> list= new LinkedList<VCIJComboBoxModelValueObject>();
		// Keys are split out only when the parameter holds "&"; a lone "btmname=part" has no "&",
		// lands under "param", leaves btmname null and yields an empty result.
		Map<String, String> paramMap = super.getParamKeyValueMap();
		String btmname = paramMap.get("btmname");
		String showForamt = paramMap.get("name");
		Map<String, String> btmFilterAttrMap = this.getBtmFilterAttrs(paramMap);
		if(btmname == null || "".equals(btmname)){
			return res;
		}
		if(showForamt == null || "".equals(showForamt)){
			// Falls back to the rule text "name" when no display rule is given.
			showForamt = "name";
		}
		// Keyed by oid so an object open in several tabs appears once, labelled from the first tab
		// in component order.
		Map<String, ClientBusinessObject> cboMap = new HashMap<String, ClientBusinessObject>();
		TabPanelManage tabPanelManage = TabPanelManage.getInstance();
		// Only direct children of the tab panel are scanned, and only UILayoutPanel ones are used.
		Component[] compts = tabPanelManage.getTabPanel().getComponents();
		for (Component compt : compts) {
			if(compt instanceof UILayoutPanel){
				UILayoutPanel uilp = (UILayoutPanel) compt;
				IDataNode inputData = uilp.getInputData();
				if(inputData != null
						&& inputData.getMaterObject() instanceof ClientBusinessObject){
					ClientBusinessObject cboInptuData = null;
					try{
						// The object is reread by oid and type so filters test current server
						// values; a PLException is printed and leaves the value null, which skips
						// this tab.
						cboInptuData =this.getReloadedCBO(inputData.getClientBusinessObject());
					}catch (PLException e) {
						//TODO 重新加载cbo出错时如何处理，是否要构造html返回凤凰至前端显示
						e.printStackTrace();
					}
					// With no btm. filters the type check alone decides; otherwise every filter
					// attribute must match.
					if(cboInptuData != null&&btmname.equals(cboInptuData.getBtmName())&&(btmFilterAttrMap.size()<=0||this.isMatched(cboInptuData, btmFilterAttrMap))){
						// The label is evaluated on the tab's own input node, not on the reloaded
						// object.
						String name = UIFUtils.getRuleValue(showForamt, inputData, null);
						String value = cboInptuData.getOid();
						if(!cboMap.containsKey(value)){
							list.add(new VCIJComboBoxModelValueObject(value, name));
							cboMap.put(value, cboInptuData);
						}
					}
				}
			}
		}
		res = list.toArray(new VCIJComboBoxModelValueObject[]{});
		return res;
	}
	
	/**
	 * Builds a fresh operation on each call; a read failure propagates as PLException to the
	 * caller.
	 */
	private ClientBusinessObject getReloadedCBO(ClientBusinessObject cbo) throws PLException {
		ClientBusinessObjectOperation cboOperation = new ClientBusinessObjectOperation();
		return cboOperation.readBusinessObjectById(cbo.getOid(), cbo.getBtmName());
	}
	
	/**
	 * Returns true only when each filter value equals the object's attribute value, and true for
	 * an empty map. Example: {status=released} matches only when getAttributeValue("status")
	 * returns "released".
	 */
	private boolean isMatched(ClientBusinessObject cbo,Map<String, String> btmFilterAttrMap){
		boolean res = true;
		Iterator<String> its = btmFilterAttrMap.keySet().iterator();
		while(its.hasNext()){
			String key = its.next();
			String value = btmFilterAttrMap.get(key);
			String attrVal = cbo.getAttributeValue(key);
			// Using &= checks all entries rather than stopping at the first mismatch; a null
			// attribute value never matches.
			res &= value.equals(attrVal);
		}
		return res;
	}
	
	/**
	 * Treats the value as an oid of type btmname and applies the same label rule as getDatas; btm.
	 * filters are not applied, and a read failure yields an empty string.
	 */
	@Override
	public String getDataByCreateValue(String value) {
		String res = "";
		Map<String, String> paramMap = super.getParamKeyValueMap();
		String btmname = paramMap.get("btmname");
		String showForamt = paramMap.get("name");
		if(btmname == null || "".equals(btmname)){
			return res;
		}
		if(showForamt == null || "".equals(showForamt)){
			showForamt = "name";
		}
		
		String oid = value;
		ClientBusinessObjectOperation cbo = new ClientBusinessObjectOperation();
		try {
			ClientBusinessObject obj = cbo.readBusinessObjectById(oid, btmname);
			// Wraps the object and its attribute value map in a node so the label rule can be
			// evaluated outside any tab.
			IDataNode inputData = new DefaultTableNode();
			inputData.setForward(true);
			inputData.setMasterObject(obj);
			Map<String,String> valueMap=CBOHelper.getBOValueMap(obj.getBusinessObject());
			inputData.setValueMap(valueMap);
			String nameValue = UIFUtils.getRuleValue(showForamt, inputData, null);
			res = nameValue;
		} catch (PLException e) {
			//TODO 重新加载cbo出错时如何处理，是否要构造html返回凤凰至前端显示
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 获取对象过滤属性MAP
	 * @param paramMap
	 * @return
	 */
	private Map<String,String> getBtmFilterAttrs(Map<String, String> paramMap){
		// Each value is first looked up in the default condition map with every "#" removed, then
		// as written, and replaced by the mapped entry if found; so "btm.status=#cur#" takes the
		// entry stored for "cur".
		Map<String, String> conditionMap = GlobalContextParam.getInstance().getDefaultConditionMap();
		Map<String, String> res = new HashMap<String, String>();
		Iterator<String> its = paramMap.keySet().iterator();
		while(its.hasNext()){
			String key = its.next();
			String value = paramMap.get(key);
			if(conditionMap.containsKey(value.replace("#", ""))){
				value = conditionMap.get(value.replace("#", ""));
			}else if(conditionMap.containsKey(value)){
				value = conditionMap.get(value);
			}
			// Keys containing "btm." anywhere are kept with each "btm." removed; "btmname" and
			// "name" have no dot and are dropped.
			if(key.contains("btm.")){
				 res.put(key.replace("btm.", ""), value);
			}
		}
		return res;
	}

}
