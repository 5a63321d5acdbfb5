/*
 * Adapts the tree-table model to the IDataModel contract, so the layout model can link this tree
 * panel with other region models. Selection and root queries read the tree of the bound
 * TreeTablePanel, while source data, source model, click object and layout model are plain fields
 * set by the layout code. Activating this model deactivates its brother models, and deactivating
 * it remembers which inner tab model was active so that model can be reactivated later. UI
 * refreshes are deferred through the needRefreshUI flag until the region is active and has a
 * region panel, and refresh and refreshUI forward tree-table sources to the layout model's notify.
 */
package com.taltatro.client.uif.engine.client.TreeTable;

import com.taltatro.client.ui.treeTable.TreeTableModel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.IUILayoutModel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.utility.ObjectUtility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * 树型表格数据模型模型
 *
 */
public class TreeTableDataModel extends TreeTableModel implements IDataModel{

	private TreeTablePanel tablePanel = null;
	
	public TreeTableDataModel(Object root, String[] columnNames,
			Class<?>[] columnClasses,TreeTablePanel tablePanel) {
		super(root, columnNames, columnClasses);
		//设置root节点属性，不然视图无法正确读到值
		TreeTableNode rootNode = new TreeTableNode(root);
		rootNode.setPropertyValueByName(columnNames[0],root);
		// Replaces the root the superclass stored with the wrapped node, so the root seen by the
		// tree is a TreeTableNode with no parent, which is what treePathIsRoot and the cell
		// renderer test for.
		this.root=rootNode;
		
		this.tablePanel = tablePanel;
		// The region panel is the same tablePanel, so the regionPanel != null checks in refreshUI
		// pass until setRegionPanel(null) is called.
		setRegionPanel(tablePanel);
	}

	@Override
	public boolean selectedHasRoot() {
		boolean res = false;
		TreePath[] treePaths = tablePanel.getTreeTable().getTree().getSelectionPaths();
		//没有选中节点时不含根节点
		if (treePaths == null) {
			return res;
		}
        // Stops at the first selected path whose last node has no parent; a selection without the
        // root returns false.
        for (TreePath treePath : treePaths) {
            boolean pathIsRoot = treePathIsRoot(treePath);
            if (pathIsRoot) {
                res = true;
                break;
            }
        }
        return res;

	}

	@Override
	public boolean lastSelectedIsRoot() {
		// Uses only the lead selection path, so with several rows selected the answer can differ
		// from selectedHasRoot.
		return treePathIsRoot(tablePanel.getTreeTable().getTree().getSelectionPath());
	}
	
	/**
	 * The check is made on the last node of the given treePath; a null path is not the root.
	 */
	private boolean treePathIsRoot(TreePath treePath){
		boolean res = false;
		Object lastObject = treePath == null ? null : treePath.getLastPathComponent();
		if(lastObject instanceof TreeTableNode){
			TreeTableNode treeNode = (TreeTableNode) lastObject;
			res = treeNode.getParent()==null;
		}
		return res;
	}

	@Override
	public boolean isLeaf(Object node) {
		// Casts without a check, so each node passed here must be a TreeTableNode.
		return ((TreeTableNode) node).isLeaf();
	}
	
	//设置、获取唯一表示 ，以及和父model、子model之间的关系
	private String key= ObjectUtility.getNewObjectID36();
	/**
	 * 多区域修改形式使用
	 */
	private IUILayoutModel uiLayoutModel = null;

	/**
	 * Returns the identifier generated by ObjectUtility when the instance was created; nothing
	 * here reassigns it.
	 */
	@Override
	public String getKey() {
		return key;
	}
	@Override
	public void setUILayoutModel(IUILayoutModel uiLayoutModel) {
		this.uiLayoutModel = uiLayoutModel;
	}

	@Override
	public IUILayoutModel getUILayoutModel() {
		return uiLayoutModel;
	}

	@Override
	public int[] getSelectObjectRowIndexs() {
		return tablePanel.getTreeTable().getSelectedRows();
	}

	@Override
	public Object[] getSelectObjects() {
		return tablePanel.getSelectTreeNodeObjects();
	}

	@Override
	public Object getRootObject() {
		return tablePanel.getRootBusinessObject();
	}

	@Override
	public void refreshCache(Object clientObject) {
		
	}
	
	/**
	 * 点击对象
	 */
	private Object clickObject = null;

	@Override
	public void setClickObject(Object selectObjs) {
		this.clickObject =selectObjs;
	}

	@Override
	public Object getClickObject() {
		return clickObject;
	}

	
	/**
	 * regionPanel指向自己所在的tabpanel
	 */
	private IRegionPanel regionPanel =null;


	@Override
	public IRegionPanel getRegionPanel() {
		return regionPanel;
	}

	@Override
	public void setRegionPanel(IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
	}
	
	
	/**
	 * 修改fire的可视范围，以便外面模型可以手动结构刷新
	 */
	@Override
	public void fireTreeStructureChanged(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		super.fireTreeStructureChanged(source, path, childIndices, children);
	}

	/**
	 * 获取tablePanel 绑定源数据对象。
	 */
	private IDataNode  sourceData = null;
	@Override
	public IDataNode getSourceData() {
		return sourceData;
	}


	/**
	 * 将源值data 传入
	 * @param sourceData
	 */
	 @Override
	 public void setSourceData(IDataNode sourceData) {
			this.sourceData = sourceData;
	}
	 
	/**
	 * 上级模型
	 */
	private IDataModel sourceModel ;

	@Override
	public void setSourceModel(IDataModel sourceModel) {
		this.sourceModel = sourceModel;
	}
	@Override
	public IDataModel getSourceModel() {
		return sourceModel;
	}

	/**
	 * 重新加载当前树节点数据
	 */
	@Override
	 public void refresh(IDataModel fromDataModel){
		this.sourceModel = fromDataModel;

		if(fromDataModel instanceof TreeTableDataModel){
			// Requires setUILayoutModel to have been called; only tree-table sources are forwarded
			// to the layout model, other sources just update sourceModel and trigger the reload
			// below.
			getUILayoutModel().notify(fromDataModel);
		}

		tablePanel.reloadCurrenTreeNodeData();
	 }

    protected List<IDataModel> innerDataModelsInTabPanel = null;//主要用于面板有tab的时候。

    @Override
    public void setInnerTabModels(List<IDataModel> innerDataModelsInTabPanel) {
        this.innerDataModelsInTabPanel = innerDataModelsInTabPanel;
    }

    private boolean regionUIIsActive = false;//当前区域的UI是否激活

	protected IDataModel innerActiveDataModel = null;

	/**
	 * Brothers are deactivated only on the true branch and inner tab models only on the false
	 * branch; for brothers of this class setActive(false) never walks their brother list, so
	 * activation does not bounce back to this model.
	 */
	@Override
	public void setActive(boolean isActive) {
		this.regionUIIsActive  = isActive;
		if(this.regionUIIsActive){
			if(brotherModels!=null&&brotherModels.size()>0){
				for(IDataModel item:brotherModels){
					if(item!=this) {
						item.setActive(false);
					}
				}
			}
			//兼职模型状态
			if(innerActiveDataModel!=null){
				//如果之前有选择模型，则还原选择模型状态
				innerActiveDataModel.setActive(true);
			}
		}else if(innerDataModelsInTabPanel!=null) {
				innerActiveDataModel=null;
				// Example: inner models A active, B inactive, C active leave innerActiveDataModel
				// = C with A and C deactivated; reactivating this model later calls
				// C.setActive(true) only.
				for (IDataModel item : innerDataModelsInTabPanel) {
					if (item.isActive()) {
						//如果自模型还有选择的情况，直接修改状态，只保留最后一个，以便切回tab的时候能选择原状态
						innerActiveDataModel = item;
						innerActiveDataModel.setActive(false);
					}
				}
		}
	}

	@Override
	public boolean isActive() {
		return regionUIIsActive;
	}

	private boolean needRefreshUI =false;
	
	@Override
	public boolean isNeedRefreshUI() {
		return needRefreshUI;
	}

	@Override
	public void setNeedRefreshUI(boolean needRefreshUI) {
		this.needRefreshUI = needRefreshUI;
	}

	/**
	 * 同级模型
	 */
	private List<IDataModel> brotherModels ;

	@Override
	public void setBrotherModels(List<IDataModel> models) {
		// Builds a new list without this model, so later changes to the caller's list are not
		// seen; models must be non-null.
		brotherModels = new ArrayList<>();
		for(IDataModel iDataModel : models){
			if(iDataModel!=this) {
				brotherModels.add(iDataModel);
			}
		}
	}

	@Override
	public void refreshUI(IDataModel fromDataModel) {
		this.sourceModel = fromDataModel;

		if(fromDataModel instanceof TreeTableDataModel){
			getUILayoutModel().notify(fromDataModel);
		}

		// The flag is set first and cleared only when the refresh runs now, so an inactive region
		// keeps the request until refreshUI() is called.
		needRefreshUI  =true;
		//区域激活状态或者第一次还未初始化，才进行初始化
		if(regionUIIsActive&&regionPanel!=null){
			needRefreshUI = false;
			tablePanel.refreshUI();
		}
	}

	@Override
	public void refreshUI() {
		setActive(true);//FIXME  这里这么写，主要是pane嵌套pan的时候，如果最底层需要刷新UI也需要激活的话。
		// Refreshes only when a request is pending, so repeated calls after one refresh do nothing
		// beyond activating the model.
		if(needRefreshUI&&regionPanel!=null){
			needRefreshUI = false;
			tablePanel.refreshUI();
		}
	}
}
