/*
 * Data model behind a tree region: it keeps the root node, a generated key, the selected and
 * clicked objects, the source model and data, and an active flag coordinated with sibling and
 * inner tab models. Activating the model deactivates every sibling and reactivates the inner tab
 * model remembered at its last deactivation. refreshUI(from) records the source and marks a
 * refresh pending, running it at once only when the model is active; refreshUI() activates the
 * model first and then runs any pending refresh. The root checks read the live selection of the
 * TreePanel's tree.
 */
package com.taltatro.client.uif.engine.client.tree;

import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.treeTable.TreeTableModel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.IUILayoutModel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.utility.ObjectUtility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

public class TreePanelModel extends VCIBaseTreeModel implements IDataModel{

  private static final long serialVersionUID = 8950763390449482192L;

  /**
   * 当前数据块的GUID
   */
  private String key = null;
  /**
   * 当前数据块的layout引擎管理类
   */
  private IUILayoutModel uiLayoutModel = null;

  private Object[] selectObjs = null;

  private TreeNode rootNode = null;

  private TreePanel mainPanel = null;

  public TreePanelModel(TreeNode treeNode,TreePanel panel) {
    super(treeNode);
    this.rootNode = treeNode;
    this.mainPanel = panel;
    // A new id is generated for each model instance.
    key = ObjectUtility.getNewObjectID36();
    // The same panel serves as mainPanel and region panel; setRegionPanel can later replace the
    // region panel, but mainPanel stays fixed.
    setRegionPanel(panel);
  }
  public String getKey() {
    return this.key;
  }

  @Override
  public int[] getSelectObjectRowIndexs() {
    // Always returns null, so callers must handle a null array.
    return null;
  }
  @Override
  public Object[] getSelectObjects() {
    return this.selectObjs;
  }

  public void setSelectObjects(Object[] objs) {
    this.selectObjs = objs;
  }
  private Object clickObject = null;

  @Override
  public void setClickObject(Object selectObjs) {
    clickObject = selectObjs;
  }

  @Override
  public Object getClickObject() {
    return this.clickObject;
  }

  @Override
  public Object getRootObject() {
    // Returns the object carried by the root node, not the node itself.
    return rootNode.getObj();
  }

  @Override
  public void setUILayoutModel(IUILayoutModel uiLayoutModel) {
    this.uiLayoutModel = uiLayoutModel;

  }

  @Override
  public IUILayoutModel getUILayoutModel() {
    return this.uiLayoutModel;
  }

  @Override
  public void refreshCache(Object clientObject) {
    // 树控件没有实现此方法
  }

  private IRegionPanel regionPanel = null;

  @Override
  public IRegionPanel getRegionPanel() {

    return this.regionPanel;
  }

  @Override
  public void setRegionPanel(IRegionPanel regionPanel) {
    this.regionPanel = regionPanel;
  }

  @Override
  public boolean selectedHasRoot() {
    boolean res = false;
    TreePath[] treePaths = this.mainPanel.getTree().getSelectionPaths();
    // No selection at all counts as not root.
    if(treePaths == null || treePaths.length == 0) return res;
    TreePath treePath = treePaths[0];
    return this.treePathIsRoot(treePath);
  }
  
  @Override
  public boolean lastSelectedIsRoot(){
    return treePathIsRoot(this.mainPanel.getTree().getSelectionPath());
  }
  
  /**
   * Decides from the tree's last selected component: true only for a TreeTableNode with no parent;
   * any other node type gives false.
   */
  private boolean treePathIsRoot(TreePath treePath){
    boolean res = false;
    Object lastObject = this.mainPanel.getTree().getLastSelectedPathComponent();
    if(lastObject instanceof TreeTableModel.TreeTableNode){
      TreeTableModel.TreeTableNode treeNode = (TreeTableModel.TreeTableNode) lastObject;
      res = treeNode.getParent() == null;
    }
    return res;
  }

  private IDataModel sourceModel;

  @Override
  public void setSourceModel(IDataModel sourceModel) {
    this.sourceModel = sourceModel;
  }

  @Override
  public IDataModel getSourceModel() {
    return this.sourceModel;
  }

  private IDataNode sourceData = null;

  @Override
  public IDataNode getSourceData() {
    return this.sourceData;
  }

  @Override
  public void setSourceData(IDataNode sourceData) {
    this.sourceData = sourceData;
  }

  protected List<IDataModel> innerDataModelsInTabPanel = null;

  @Override
  public void setInnerTabModels(List<IDataModel> iDataModels) {
    this.innerDataModelsInTabPanel = iDataModels;
  }

  private boolean regionUIIsActive = false;
  
  protected IDataModel innerActiveDataModel = null;

  @Override
  public void setActive(boolean isActive) {
    this.regionUIIsActive = isActive;
    if (isActive) {
      // 激活自身前要先取消其他model的激活状态
      if(this.brotherModels != null && brotherModels.size() > 0) {
        for(IDataModel item : this.brotherModels) {
          if(item != this) {
            item.setActive(false);
          }
        }
      }
      // Restores the inner tab model that was remembered when this model was last deactivated.
      if(this.innerActiveDataModel != null) {
        this.innerActiveDataModel.setActive(true);
      }
    }
    else {
      // Without inner tab models nothing is remembered, and innerActiveDataModel keeps its earlier
      // value.
      if(this.innerDataModelsInTabPanel == null) {
        return;
      }
      this.innerActiveDataModel = null;
      // If several inner models are active, each is deactivated and the last one found is
      // remembered; e.g. tab A active, B inactive leaves A remembered, and the next
      // setActive(true) reactivates A.
      for(IDataModel item : this.innerDataModelsInTabPanel) {
        if(item.isActive()) {
          this.innerActiveDataModel = item;
          this.innerActiveDataModel.setActive(false);
        }
      }
    }
  }

  @Override
  public boolean isActive() {
    return this.regionUIIsActive;
  }

  private boolean needRefreshUI = false;

  @Override
  public boolean isNeedRefreshUI() {
    return this.needRefreshUI;
  }

  @Override
  public void setNeedRefreshUI(boolean needRefresh) {
    this.needRefreshUI = needRefresh;
  }

  @Override
  public void refresh(IDataModel fromDataModel) {
    this.sourceModel = fromDataModel;
    // Unlike refreshUI(from), this always refreshes the main panel whether the model is active or
    // not.
    this.mainPanel.refreshUI();
  }

  private List<IDataModel> brotherModels = null;
  @Override
  public void setBrotherModels(List<IDataModel> models) {
    // Builds a fresh list without this model, so setActive never sees itself as a sibling; a null
    // list throws NullPointerException.
    brotherModels = new ArrayList<IDataModel>();
    for(IDataModel iDataModel : models) {
      if(iDataModel != this) {
        brotherModels.add(iDataModel);
      }
    }
    
  }

  @Override
  public void refreshUI(IDataModel fromDataModel) {
    this.sourceModel = fromDataModel;
    // The pending flag is cleared only when a region panel actually refreshes; otherwise
    // refreshUI() picks it up later.
    this.needRefreshUI = true;
    if(this.regionUIIsActive) {
      if(this.regionPanel != null) {
        this.needRefreshUI = false;
        this.regionPanel.refreshUI();
      }
    }
  }

  @Override
  public void refreshUI() {
    // Activating first deactivates the siblings before any pending refresh runs.
    this.setActive(true);
    if(this.needRefreshUI) {
      if(this.regionPanel != null) {
        this.needRefreshUI = false;
        this.regionPanel.refreshUI();
      }
    }
  }

}
