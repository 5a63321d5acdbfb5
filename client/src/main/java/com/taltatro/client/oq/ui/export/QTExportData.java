/*
 * Holds what is picked for export as four maps keyed by name: chosen business types, their
 * attribute names, chosen query templates, and each type's template definitions. The plain setters
 * swap a whole map and the getters hand back the live maps. setAllQTs stores the templates and
 * then fills the other three. It matches each template's btmName against every type fetched from
 * the service. Each type found with a non-empty oid is recorded along with its attribute names and
 * its template definitions.
 */
package com.taltatro.client.oq.ui.export;

import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ExportData
 */
public class QTExportData implements Serializable{
	private static final long serialVersionUID = 1L;
	private Map<String,BizType> selectedBtmItems= new HashMap<String,BizType>(); // 被选择要导出的分类节点对象
	private Map<String,String[]> selectedBtmAttrs = new HashMap<String,String[]>(); // 被选择要导出的分类节点对象对应的属性
	private Map<String,QTInfo> allSelectedQTs= new HashMap<String,QTInfo>(); // 被选择要导出的查询模板
	private Map<String,QTD[]> allQTDs= new HashMap<String,QTD[]>(); // 分类对象所对应的所有查询模板定义
	
	public Map<String, BizType> getSelectedBtmItems() {
		return selectedBtmItems;
	}
	public void setSelectedBtmItems(Map<String, BizType> selectedBtmItems) {
		this.selectedBtmItems = selectedBtmItems;
	}
	public Map<String, String[]> getSelectedBtmAttrs() {
		return selectedBtmAttrs;
	}
	public void setSelectedBtmAttrs(Map<String, String[]> selectedBtmAttrs) {
		this.selectedBtmAttrs = selectedBtmAttrs;
	}
	
	public Map<String, QTD[]> getAllQTDs() {
		return allQTDs;
	}
	public void setAllQTDs(Map<String, QTD[]> allQTDs) {
		this.allQTDs = allQTDs;
	}
	public Map<String, QTInfo> getAllQTs() {
		return allSelectedQTs;
	}
	public void setAllQTs(Map<String, QTInfo> allQTs) {
		this.allSelectedQTs = allQTs;
		// Rebuilt on each call from the types returned by getBizTypes, keyed by name, so each
		// template's btmName can be matched to a BizType.
		Map<String,BizType> allbtms = new HashMap<String,BizType>();
		BizType[] alllbtms;
		// If fetching types throws PLException, allbtms stays empty, so no template matches and
		// only allSelectedQTs is replaced.
		try {
			alllbtms = BtmClient.getService().getBizTypes("");
			for(int i=0;i<alllbtms.length;i++)
			{
				allbtms.put(alllbtms[i].name, alllbtms[i]);
			}
		} catch (PLException e) {
		}
		
		for(Map.Entry<String, QTInfo> ui:allQTs.entrySet()){
            // 根据查询模板所归属的类型构建被选择的分类内容值;
            // 同时将分类对应的所有属性同样放入内容中
			BizType btmitems = allbtms.get(
            		ui.getValue().btmName);
            if (btmitems != null) {
            	if(!btmitems.oid.equals(""))
            	{
            		// These maps are added to, not cleared, so entries from earlier calls remain;
            		// several templates of one type rewrite the same key.
            		this.selectedBtmItems.put(btmitems.name, btmitems);
                	// 构建分类对应的所有属性
            		this.selectedBtmAttrs.put(btmitems.name, BtmProvider.getInstance().getAbNames(btmitems.name));
                    // 构建查询模板定义的集合
                    try {
                        // If this call throws, the type and its attributes are still recorded but
                        // allQTDs gets no entry for that type.
                        this.allQTDs.put(btmitems.name, QTDClient.getService().getBizTypeQTDs(btmitems.name));
                    } catch (PLException e) {
                        e.printStackTrace();
                    }
            	}
            }
        }
	}

    /**
     * 读取导出树上被选择的路径；始终返回true
     */
    public boolean initData(Map<String,Object> commonMap) throws Throwable {
        if (commonMap != null && commonMap.get("exportTree") != null)
        {
        	QTExportTree exportTree = (QTExportTree) commonMap.get("exportTree"); 
        	exportTree.getSelectionPaths();
        }
    	
        return true;
    }

}
