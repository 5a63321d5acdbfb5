/*
 * Base data model that a region panel works with: it holds the layout model, the clicked object,
 * the source data and source model, and whether its region is active. Activation is coordinated
 * across sibling models and inner tab models. Activating a model deactivates each sibling.
 * Deactivating it remembers which inner tab model was active, so the next activation can restore
 * that one. UI refresh is deferred: refreshUI(from) only marks the model dirty unless the region
 * is active and has a panel, and refreshUI() activates the model and then runs any pending
 * refresh.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.utility.ObjectUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据模型的抽象
 * 
 */
public abstract class AbstractDataModel implements IDataModel {
	/** 唯一标识 */
    private String key = ObjectUtility.getNewObjectID36();
    public String getKey() {
    	return this.key;
    }
    /**
     * 布局模型
     */ 
    protected IUILayoutModel uiLayoutModel = null;
    public void setUILayoutModel(IUILayoutModel uiLayoutModel) {
    	this.uiLayoutModel = uiLayoutModel;
    }
    public IUILayoutModel getUILayoutModel() {
    	return this.uiLayoutModel;
    }
 /**
  * 要操作的对象
  */
    protected Object clickObject = null;
    public void setClickObject(Object selectObjs) {
    	this.clickObject = selectObjs;
    }
    public Object getClickObject() {
    	return this.clickObject;
    }
 /**
  * 刷新数据模型的缓存，默认不做处理
  */
    public void refreshCache(Object clientObject) {
    }
 /**
  * 区域面板
  */
    protected IRegionPanel regionPanel = null;
    public IRegionPanel getRegionPanel() {
		return this.regionPanel;
	}
	public void setRegionPanel(IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
		
	}
	
	public boolean lastSelectedIsRoot() {
		return true;
	}
	
	public boolean selectedHasRoot() {
		return false;
	}
	
	protected IDataNode sourceData = null;
    public IDataNode getSourceData(){
    	return sourceData;
    }
    
    public void setSourceData(IDataNode sourceData) {
    	this.sourceData = sourceData;
    }
    
    protected IDataModel sourceModel;
    
	@Override
	public void setSourceModel(IDataModel sourceModel) {
		this.sourceModel = sourceModel;
	}
	@Override
	public IDataModel getSourceModel() {
		return sourceModel;
	}
	
	/**
	 * 当前区域面板是否处于激活状态
	 */
    protected boolean regionUIIsActive = false;
	/**
	 * 区域面板里的标签页面板时，记录当前处于激活状态的数据模型
	 */
    protected IDataModel innerActiveDataModel = null;
    public void setActive(boolean isActive) {
    	this.regionUIIsActive = isActive;
    	// Each sibling's setActive(false) runs the else branch on that sibling, so it records its
    	// own active inner tab model for later restore.
    	if(isActive) {
    		//兄弟数据模型都应该被置为false
    		if(brotherModels != null && brotherModels.size() > 0) {
    			for (IDataModel item : brotherModels) {
    				//自身除外
					if(item != this)
						item.setActive(false);
				}
    		}
    		
    		//如果有记录的内部激活数据模型,重新激活它
    		if(innerActiveDataModel != null) {
    			// Restores the inner tab model that was active at the last deactivation, which in
    			// turn deactivates that model's own siblings.
    			innerActiveDataModel.setActive(true);
    		}
    	} else {
    		//如果有内部数据模型,所有内部的数据模型都应该被置为false
    		if(innerDataModelsInTabPanel != null) {
    			// Cleared before the scan so that nothing is restored if no inner model was
    			// active; if several were active, the last one in list order is kept.
    			innerActiveDataModel = null;
    			for (IDataModel item : innerDataModelsInTabPanel) {
					if(item.isActive()) {
						innerActiveDataModel = item;
						innerActiveDataModel.setActive(false);
					}
				}
    		}
    	}
    }
    public boolean isActive() {
    	return this.regionUIIsActive;
    }
    
    /**
     * 是否需要刷新UI
     */
    protected boolean needRefreshUI = false;
    public boolean isNeedRefreshUI() {
		return needRefreshUI;
	}
    public void setNeedRefreshUI(boolean needRefreshUI) {
		this.needRefreshUI = needRefreshUI;
	}

    
	@Override
	public void refreshUI(IDataModel fromDataModel) {
		// The caller is recorded as source model even when the repaint itself is deferred.
		this.sourceModel = fromDataModel;
		setNeedRefreshUI(true);
		// When inactive or without a panel the dirty flag stays true, and the next refreshUI()
		// call flushes it.
		if(regionUIIsActive && regionPanel != null) {
			setNeedRefreshUI(false);
			regionPanel.refreshUI();
		}
	}
	
	protected List<IDataModel> brotherModels = null;
	@Override
	public void setBrotherModels(List<IDataModel> models) {
		// Builds a new list without this instance, so later changes to the caller's list do not
		// affect the siblings seen here.
		brotherModels = new ArrayList<IDataModel>();
		for (IDataModel iDataModel : models) {
			if(iDataModel != this)
				brotherModels.add(iDataModel);
		}
	}
	
	/**
	 * 区域面板中标签页面板中数据模型
	 */
	protected List<IDataModel> innerDataModelsInTabPanel = null;
	@Override
	public void setInnerTabModels(List<IDataModel> innerDataModelsInTabPanel) {
		this.innerDataModelsInTabPanel = innerDataModelsInTabPanel;
	}
	
	@Override
	public void refreshUI() {
		// Activation comes first so siblings are deactivated before the repaint; the flag is
		// cleared before refreshing so a pending refresh runs once.
		setActive(true);
		if (isNeedRefreshUI() && regionPanel != null) {
			setNeedRefreshUI(false);
			regionPanel.refreshUI();
		}
	}
	
}
