/*
 * Collects data models in insertion order. getTabPageModel returns the backing list itself, so a
 * caller's changes to that list alter this model.
 */
package com.taltatro.client.uif.engine.client;

import java.util.ArrayList;
import java.util.List;

public class TabPageModel  {

    /**
     * 视图模型列表
     */
    private List<IDataModel>      tabPageModes    = new ArrayList<IDataModel>();

    /**
     * 添加业务视图模型
     * @param cDataModel
     */
    public void addTabPageModel(IDataModel cDataModel) {

        tabPageModes.add(cDataModel);
    }

    /**
     * 获取业务视图模型
     * 
     * @return
     */
    public List<IDataModel> getTabPageModel() {

        return tabPageModes;
    }
}
