/*
 * A tabbed pane that also holds a data-model list, a loaded flag for each tab name, and a map from
 * integer keys to lists of region panels. setLoadList marks a tab name as loaded and checkIsLoad
 * reads that flag back.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.ui.swing.components.VCIJTabbedPane;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagePanel extends VCIJTabbedPane {

    private static final long         serialVersionUID = -8858282683016355856L;

    private List<IDataModel>          tabPageModes;

    /**
     * Entries are only ever added with the value true, so a present key always means the tab is
     * loaded.
     */
    private HashMap<String, Boolean>  isLoadList       = new HashMap<String, Boolean>();

    private Map<Integer, List<IRegionPanel>>      childPanelMap    = new HashMap<Integer, List<IRegionPanel>>();

    public void setTabPageModel(List<IDataModel> modelList) {

        this.tabPageModes = modelList;
    }

    public List<IDataModel> getTabPageModel() {

        return tabPageModes;
    }

    /**
     * 设置页签是否已经加载
     * @param tabName
     */
    public void setLoadList(String tabName) {
        this.isLoadList.put(tabName, true);
    }

    /**
     * 检查页签是否已经加载
     * @param tabName
     * @return
     */
    public boolean checkIsLoad(String tabName) {
        Boolean rs = isLoadList.get(tabName);
        // A tab name never passed to setLoadList has no entry, so get returns null and the method
        // answers false.
        if (rs == null) {
            return false;
        }
        return rs;

    }
	public Map<Integer, List<IRegionPanel>> getChildPanelMap() {
		return childPanelMap;
	}
	public void setChildPanelMap(Map<Integer, List<IRegionPanel>> childPanelMap) {
		// Replaces the map reference, dropping the previous map rather than merging into it.
		this.childPanelMap = childPanelMap;
	}
  
}
