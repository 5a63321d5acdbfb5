/*
 * Adapts a TablePanel to the data-model interface: selection queries read the panel's data table,
 * and the root object is the panel's source data. refresh reacts at once to another model by
 * taking a tree click or table source as new source data, reloading the table and then notifying
 * the layout model. refreshUI instead records the source model and a pending flag, and applies it
 * only while the region is active. refreshUI() without arguments consumes that flag.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.uif.engine.client.AbstractDataModel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.tree.TreePanelModel;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.List;

/**
 * 表格组件数据模型
 */
public class TablePanelDataModel extends AbstractDataModel {
    private TablePanel tablePanel = null;
    private Object[] selectObjs = null;

    public TablePanelDataModel(TablePanel tablePanel) {
        this.tablePanel = tablePanel;
        this.setRegionPanel(tablePanel);
    }

    @Override
    public int[] getSelectObjectRowIndexs() {
        return tablePanel.getDataTablePanel().getSelectedRowIndexs();
    }

    @Override
    public Object[] getSelectObjects() {
        List<IDataNode> list = tablePanel.getDataTablePanel().getSelectedRowObjectsList();
        int size = list.size();
        // An empty selection returns null rather than an empty array and leaves selectObjs holding
        // the previous selection.
        if (size <= 0) {
            return null;
        }
        // Copies the list into a new array in the same order and caches it in selectObjs.
        Object res[] = new Object[size];
        for (int i = 0; i < res.length; i++) {
            res[i] = list.get(i);
        }
        selectObjs = res;
        return res;
    }

    @Override
    public Object getRootObject() {
        return tablePanel.getSourceData();
    }

    @Override
    public synchronized void refresh(IDataModel fromDataModel) {
        if (fromDataModel instanceof TreePanelModel) {
            TreePanelModel treePanelModel = (TreePanelModel) fromDataModel;
            Object treeSelectObj = treePanelModel.getClickObject();
            // A null tree click returns before the page reset, reload and layout notification.
            if (treeSelectObj == null) {
                return;
            }

            //点击时重置为第一页
            tablePanel.getDataTablePanel().setPageIndex(1);

            if (treeSelectObj instanceof IDataNode) {
                IDataNode sourceData = (IDataNode) treeSelectObj;
                setSourceData(sourceData);
            }
        } else if (fromDataModel instanceof TablePanelDataModel) {
            TablePanelDataModel tablePanelDataModel = (TablePanelDataModel) fromDataModel;
            Object tableSelectObj = tablePanelDataModel.getClickObject();
            // The other model's click object is overwritten here by this panel's own source data,
            // so it is used only when that source data is null. If both are null, the table
            // reloads and the method returns without notifying the layout model.
            tableSelectObj = tablePanel.getSourceData();
            if (tableSelectObj == null) {
                tableSelectObj = tablePanelDataModel.getClickObject();
                if (tableSelectObj == null) {
                    tablePanel.getDataTablePanel().refreshTableData();
                    return;
                }
            }

            if (tableSelectObj instanceof IDataNode) {
                IDataNode sourceData = (IDataNode) tableSelectObj;
                setSourceData(sourceData);
            }
        }
        // Models of any other type change no source data but still reload the table and notify the
        // layout.
        tablePanel.getDataTablePanel().refreshTableData();

        //通知布局模型刷新
        getUILayoutModel().notifyRefresh(this);
    }

    @Override
    public void refreshUI(IDataModel fromDataModel) {
        this.sourceModel = fromDataModel;
        // When the region is inactive, the request waits until a later refreshUI() call finds it
        // pending.
        needRefreshUI = true;
        if (regionUIIsActive && regionPanel != null) {
            refreshUI();
        }
    }

    @Override
    public void refreshUI() {
        this.setActive(true);
        if (needRefreshUI && regionPanel != null) {
            // The flag is cleared before the checks, so a null click still consumes the request.
            // Unlike refresh, the table case uses the other model's click object directly, and the
            // page is not reset.
            needRefreshUI = false;
            if (sourceModel instanceof TreePanelModel) {
                TreePanelModel treePanelModel = (TreePanelModel) sourceModel;
                Object treeSelectObj = treePanelModel.getClickObject();
                if (treeSelectObj == null) {
                    return;
                }
                if (treeSelectObj instanceof IDataNode) {
                    IDataNode sourceData = (IDataNode) treeSelectObj;
                    setSourceData(sourceData);
                }
            } else if (sourceModel instanceof TablePanelDataModel) {
                TablePanelDataModel tablePanelDataModel = (TablePanelDataModel) sourceModel;
                Object tableSelectObj = tablePanelDataModel.getClickObject();
                if (tableSelectObj == null) {
                    return;
                }
                if (tableSelectObj instanceof IDataNode) {
                    IDataNode sourceData = (IDataNode) tableSelectObj;
                    setSourceData(sourceData);
                }
            }
            if (regionUIIsActive && regionPanel != null) {
                tablePanel.getDataTablePanel().refreshTableData();
            }
        }
    }
}
