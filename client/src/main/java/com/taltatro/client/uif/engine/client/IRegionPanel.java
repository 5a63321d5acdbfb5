/*
 * Contract for a page region panel: it receives type, context, definitions and tab details, builds
 * its Swing component in init, and exposes the source data node from which a business object's
 * oid, type and link oid are read. FilePanel reads getType, getContext and
 * getBusinessObjectOid(getSourceData()) when creating its file table.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;

import java.awt.Component;
import java.util.Map;

public interface IRegionPanel {
	//初始定义

	void preInit(String type, String context);

	void setType(String property);

	String getType();

	void setContext(String property);

	String getContext();

	void setDataModel(IDataModel dataModel);

	IDataModel getDataModel();

	void setDefination(PLDefination defination);

	PLDefination getDefination();

	void setPageDefinition(PLPageDefination pageDefinition);

	PLPageDefination getPageDefinition();

	/**
	 * FilePanel calls setBuilt(true) at the end of init.
	 */
	boolean isBuilt();

	/**
	 * Builds and returns the region's component; FilePanel lays out its button area and table,
	 * then returns itself.
	 */
	Component init();

	Component getComponentPanel();

	IDataNode getSourceData();
	public abstract void setTabId(String tabId);
	public abstract String getTabId();

	void setTab(PLTabPage node);

	PLTabPage getTabPage();

	void setFromDataMap(Map<String, String> fromDataMap);
	Map<String, String> getFromDataMap();

	UIBaseLayoutPanel getBaseLayoutPanel();
	public abstract void setBaseLayoutPanel(UIBaseLayoutPanel baseLayoutPanel);

	String getBusinessObjectOid(IDataNode iDataNode);

	String getBusinessObjectType(IDataNode iDataNode);

	String getLinkObjectOid(IDataNode iDataNode);

	void refreshUI();

}
