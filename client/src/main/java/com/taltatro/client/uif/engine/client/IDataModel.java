/*
 * Contract for the data model behind one page region: it identifies itself by key, reports the
 * current selection and clicked object, refreshes on request, and links to the page layout model,
 * its region panel and the model it takes source data from. FilePanel's model answers selection by
 * delegating to its table and stores the layout model on the panel.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.List;

public interface IDataModel {

	/**
	 * 模型唯一标识
	 * 
	 * @return
	 */
	public abstract String getKey();

	/**
	 * Row positions of the current selection; FilePanel's model returns its table's selected
	 * indexes directly.
	 */
	public abstract int[] getSelectObjectRowIndexs();

	/**
	 * 获取选中的对象
	 * 
	 * @return
	 */
	public abstract Object[] getSelectObjects();

	/**
	 * 设置击的对象
	 * 
	 * @param selectObjects
	 */
	public abstract void setClickObject(Object selectObjects);
	/**
	 * 获取击的对象
	 * 
	 * @return
	 */
	public abstract Object getClickObject();

	/**
	 * 刷新模型
	 */
	public abstract void refresh(IDataModel fromDataModel);
	/**
	 * 刷新模型
	 */
	public abstract void refreshUI(IDataModel fromDataModel);
	/**
	 * 矫正缓存模型
	 * @param clientObject
	 */
	public abstract void refreshCache(Object clientObject);

	/**
	 * 根节点对象
	 * 
	 * @return
	 */
	public abstract Object getRootObject();

	/**
	 * 注入页面资源模型
	 * 
	 * @param uiLayoutModel
	 */
	public abstract void setUILayoutModel(IUILayoutModel uiLayoutModel);
	
	/**
	 * 获取页面资源模型
	 * 
	 * @return
	 */
	public abstract IUILayoutModel getUILayoutModel();

	/**
	 * 设置对应的主面板
	 * 
	 * @param regionPanel
	 */
	public abstract void setRegionPanel(IRegionPanel regionPanel) ;

	/**
	 * 获取页面主面板
	 * 
	 * @return
	 */
	public abstract IRegionPanel getRegionPanel() ;

	/**
	 * Root-related queries sit beside getRootObject; FilePanel's model has no root and returns
	 * null from getRootObject.
	 */
	public abstract boolean lastSelectedIsRoot();
	public abstract boolean selectedHasRoot();
	public abstract void setSourceData(IDataNode sourceData);
	public abstract IDataNode getSourceData();
	
	/**
	 * 设置来源模型
	 * @param sourceModel
	 */
	public abstract void setSourceModel(IDataModel sourceModel);
	public abstract IDataModel getSourceModel() ;

	/**
	 * 设置是否为使用者
	 * @param active
	 */
	public abstract void setActive(boolean active);
	/**
	 * 获取是否为使用者
	 * @return
	 */
	public abstract boolean isActive();
	/**
	 * 是否需要刷新ui布局
	 * @return
	 */
	public abstract boolean isNeedRefreshUI();

	public abstract void setNeedRefreshUI(boolean needRefreshUI);

	public abstract void setBrotherModels(List <IDataModel> iDataModels);

	/**
	 * 刷新展示
	 */
	public abstract void refreshUI();

	public abstract void setInnerTabModels(List<IDataModel> innerTabModels);

}
