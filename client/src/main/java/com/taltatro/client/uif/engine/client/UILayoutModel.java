/*
 * Keeps the models of a layout grouped by numbered area and routes selection changes between them.
 * Models are registered per area with addLayoutModes, and notify uses the area of the notifying
 * model to choose the target: navigator changes go to the main data area, main data changes go to
 * the tab area, and any other area only reaches the extra listeners added with
 * addAreaInnerNotifyModel. Each notification passes on the model's click object as source data and
 * calls refreshUI on each target, recording the source of the target area in areaSourceDataMap.
 * notifyRefresh is a separate path, driven by setReloadEffectArea links, that forces a refresh of
 * the linked areas without changing their source data.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * UI布局关联Model
 * 
 */
public class UILayoutModel implements IUILayoutModel{
	
	/**
	 * 布局区域和model Map
	 */
	private Map<Integer, List<IDataModel>> layoutAreaModel = new HashMap<Integer, List<IDataModel>>();
	/**
	 * 布局区域和model Map
	 */
	private Map<IDataModel,Integer> modelAreaMap = new HashMap<IDataModel, Integer>();
	
	/**
	 * model 的集合
	 */
	private List<IDataModel> layoutModes = new ArrayList<IDataModel>();
	
	/**
	 * 记录区域联动Map
	 */
	private Map<Integer, List<Integer> > reloadEffectAreaMap = new HashMap<Integer, List<Integer>>();


    /**
     * 各区域model与IDataModel映射关系
     * @param area
     * @param cDataModel
     */
	@Override
	public void addLayoutModes(int area, IDataModel cDataModel) {
		List<IDataModel> areaModels = null;
		// The list for an area is created on first use and kept in the map, so later calls for the
		// same area append to it.
		if(layoutAreaModel.get(area)==null){
			 areaModels = new ArrayList<IDataModel>();
			 layoutAreaModel.put(area, areaModels);
		}else{
			areaModels = layoutAreaModel.get(area);
		}
		areaModels.add(cDataModel);
		layoutModes.add(cDataModel);
		// A model registered in two areas keeps only the last area here, and notify routes it by
		// that area.
		modelAreaMap.put(cDataModel, area);
	}

	/**
	 * Links are appended without a duplicate check: calling (1, 2) twice gives [2, 2], and
	 * notifyRefresh from area 1 then refreshes each area 2 model twice.
	 */
	public void setReloadEffectArea(int fromArea, int effectArea){
		List<Integer>effectAreaList  = null;
		if(reloadEffectAreaMap.get(fromArea)==null){
			effectAreaList  = new ArrayList<Integer>();
		}else{
			effectAreaList = reloadEffectAreaMap.get(fromArea);
		}
		effectAreaList.add(effectArea);
		// Needed for the first link of an area, whose new list is not yet in the map.
		reloadEffectAreaMap.put(fromArea, effectAreaList);
	}
	
	public void cleanReloadEffectArea(){
		reloadEffectAreaMap.clear();
	}
	
	@Override
	public List<IDataModel> getLayoutAreaModes(int area) {
		// Returns the live list, or null for an area with no registered models.
		return layoutAreaModel.get(area);
	}

	/**
	 * 删除区域model
	 */
	@Override
	public void removeAreaModels(int area){
		List<IDataModel> cAreaModel = layoutAreaModel.get(area);
		if(cAreaModel!=null){
			for (IDataModel dataModel : cAreaModel) {
				// List.remove drops the first entry equal to the model, so a model added twice to
				// one area leaves one copy in layoutModes.
				layoutModes.remove(dataModel);
			}
		}
		layoutAreaModel.remove(area);
	}

	/**
	 * 获取布局Model
	 */
	@Override
	public List<IDataModel> getLayoutModes() {
		// Returns the internal list itself, so changes made by callers change this model's state.
		return layoutModes;
	}


    /**
     * 各区域范围内源数据
     */
    private Map<Integer,IDataNode> areaSourceDataMap = new HashMap<Integer, IDataNode>();
	/**
	 * 收对包括【新建】area对应源数据
	 * @param dataModel
	 */
	@Override
	public void notify(IDataModel dataModel) {
		// Models that were never registered in an area are ignored.
		if(modelAreaMap.get(dataModel)==null){
			return;
		}
		
		int cArea = modelAreaMap.get(dataModel);
		
		if(cArea==NAVIGATOR_AREA){
			notifyArea(dataModel, MAIN_DATA_AREA);
		}else if(cArea==MAIN_DATA_AREA){
			notifyArea(dataModel, TAB_AREA);
		}else{
            //FIXME 需要注意的是， 这里4区域只是通知自己内层的区域，自己区域的是不通知的，这里的原因是因为明细表的范围都是根据右侧页面联动的。
            IDataNode sourceData = getDataModelClickObject(dataModel);
            notifyAreaInnerModel(dataModel, sourceData);
        }
	}

    /**
     * A null click object or one that is not an IDataNode yields null, and that null is then
     * passed on as the source data.
     */
    protected IDataNode getDataModelClickObject(IDataModel dataModel) {
        IDataNode sourceData = null;
        Object clickObject = dataModel.getClickObject();
        if(clickObject!=null&&clickObject instanceof IDataNode){
        	sourceData = (IDataNode) clickObject;
        }
        return sourceData;
    }

    private void notifyArea(IDataModel dataModel,int area){
        IDataNode sourceData = getDataModelClickObject(dataModel);
		
		// Recorded even when null, so the map holds the last source sent to each target area.
		areaSourceDataMap.put(area, sourceData);
		
		//写缓存实现机制，同步映射到最后的全子类集合中。
        this.notifyAreaInnerModel(dataModel, sourceData);


		
		List<IDataModel> areaList=layoutAreaModel.get(area);
		// An area with no registered models still gets its source recorded and the inner listeners
		// notified above.
		if(areaList==null){
			return;
		}
		Iterator<IDataModel>itor = areaList.iterator();
		while(itor.hasNext()){
			IDataModel subDataModel=itor.next();
			//如果DataModel和RegionPanel相互对应，则进行联动刷新
			if (subDataModel.getRegionPanel() != null) {
				// Source data goes only to models bound to a region panel, but every model in the
				// area gets refreshUI; TreeTableDataModel defers that refresh while inactive.
				subDataModel.setSourceData(sourceData);
			}
			
			//TODO 进行外部对象通知，由于明细表如果每个选择项目对应数据有区别，这部分数据需要动态来回刷新，这对布局有影响，最后需要改善
			//如果UI激活才进行刷新
			 subDataModel.refreshUI(dataModel);
		}
	}

    /**
     * 对内部子集类处理处理，将指定model子内layout选中对象通知对子类
     * @param dataModel
     * @param sourceData
     */
    private void notifyAreaInnerModel(IDataModel dataModel, IDataNode sourceData) {
        // Only models registered as a master through addAreaInnerNotifyModel have listeners; for
        // others nothing happens.
        List<IDataModel> slaveDataModels = areaInnerNotifyModelMap.get(dataModel);
        if(slaveDataModels!=null){
            for(IDataModel slaveDataModel :slaveDataModels){
                if (slaveDataModel.getRegionPanel() != null) {
                    slaveDataModel.setSourceData(sourceData);
                }

                //TODO 进行外部对象通知，由于明细表如果每个选择项目对应数据有区别，这部分数据需要动态来回刷新，这对布局有影响，最后需要改善
                //如果UI激活才进行刷新
                //由于选择内部对象之间，根据标签联动的UI由UI模型进行限制，新建区域根据
                //由于源数据是根据标签内部左侧树那几个为选择范围联动，所以需要把事件传递下去
                slaveDataModel.refreshUI(dataModel);
            }
            return ;
        }
    }

    /**
     * Exposes the live map; the setter replaces it, and later notifications write into the
     * replacement.
     */
    public Map<Integer, IDataNode> getAreaSourceDataMap() {
		return areaSourceDataMap;
	}


	public void setAreaSourceDataMap(Map<Integer, IDataNode> areaSourceDataMap) {
		this.areaSourceDataMap = areaSourceDataMap;
	}
    //TODO  这个map的内容需要优化，考虑使用缓存来实现
    private Map<IDataModel,List<IDataModel>>  areaInnerNotifyModelMap = new HashMap<IDataModel, List<IDataModel>>() ;


    /**
     * 添加其他非相邻模型之间的事件联动关系
     * @param master
     * @param slaveDataModel
     */
    public void addAreaInnerNotifyModel(IDataModel master,IDataModel slaveDataModel){
        // Listeners are kept in the order added, and duplicates are kept, so a listener added
        // twice is refreshed twice.
        List<IDataModel> models = areaInnerNotifyModelMap.get(master);
        if(models==null){
            models = new LinkedList<IDataModel>() ;
        }
        models.add(slaveDataModel);
        areaInnerNotifyModelMap.put(master,models);
    }
	

	/**
	 * 刷新区域
	 * @param dataModel
	 */
	@Override
	public void notifyRefresh(IDataModel dataModel) {
		// Unregistered models are ignored, as in notify.
		if(modelAreaMap.get(dataModel)==null){
			return;
		}
		int cArea = modelAreaMap.get(dataModel);
		
		//根据源数据，刷新中间区域
		List<Integer> creloadArea = reloadEffectAreaMap.get(cArea);
		// Nothing is refreshed unless setReloadEffectArea linked this model's area to at least one
		// other area.
		if(creloadArea==null||creloadArea.size()==0){
			return ;
		}
		for (Integer integer : creloadArea) {
			int area = integer.intValue();
			List<IDataModel>areaList=layoutAreaModel.get(area);
			if(areaList==null){
				continue;
			}
			Iterator<IDataModel>itor = areaList.iterator();
			while(itor.hasNext()){
				IDataModel subDataModel = itor.next();
			//TODO 暂时使用这种方式进行额外联动，看后面情况再做修改
				subDataModel.setNeedRefreshUI(true);
				subDataModel.refreshUI();
			}
			
		}
		
	}

}
