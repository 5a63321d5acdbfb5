/*
 * Data model behind the form region that turns events from other regions into a reload of the
 * form. refresh chooses the business object from whichever model raised the event (the form
 * itself, a tree or a table) and passes its oid and type to the owner panel, which loads and
 * displays it. The selection is read from the ObjectAddEditPanel given to setContentPanel, so that
 * must be set before getSelectObjects or getRootObject(true) is called. refreshUI defers the
 * refresh until the region is active.
 */
package com.taltatro.client.uif.engine.client.mainDataArea;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.uif.engine.client.AbstractDataModel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelDataModel;
import com.taltatro.client.uif.engine.client.tree.TreePanelModel;
import com.taltatro.client.uif.engine.common.IDataNode;

import java.util.Map;

/**
 * 表单区域的模型对象
 */
public class FormDataModel extends AbstractDataModel {
    //表单区域的上级组件区域
    private MainDataFormPanel ownerFormPanel = null;
    //表单区域控件
    private ObjectAddEditPanel oaep = null;

    //构造方法
    public FormDataModel(MainDataFormPanel ownerFormPanel) {
        this.ownerFormPanel = ownerFormPanel;
        // The owner is both the panel this model loads into and the region panel the inherited
        // refresh logic checks.
        setRegionPanel(ownerFormPanel);
    }

    /**
     * 设置数据控件，用于该模型获取数据
     */
    public void setContentPanel(ObjectAddEditPanel oaep) {
        this.oaep = oaep;
    }

    /**
     * 返回选中项的行索引
     */
    public int[] getSelectObjectRowIndexs() {

        // The form holds one object, so this always reports a single index of 0, e.g. {0}.
        return new int[1];
    }

    /**
     * 返回被选中的节点对象.
     */
    public Object[] getSelectObjects() {
        // Returns a one-element array only when the panel's current node is an IDataNode with a
        // master object; any other case yields null rather than an empty array.
        Object[] objs = new Object[1];
        objs[0] = this.getRootObject(true);
        if (objs[0] instanceof IDataNode) {
            if (((IDataNode) objs[0]).getMaterObject() == null) {
                return null;
            } else {
                return objs;
            }
        } else {
            return null;
        }
    }

    /**
     * 根据发出事件的模型刷新表单数据.
     */
    public void refresh(IDataModel fromDataModel) {
        //如果是从表单自身发出的事件，根据表单当前对象刷新数据.
        if (fromDataModel instanceof FormDataModel) {
            Object[] objs = this.getSelectObjects();
            if (objs == null) {
                return;
            }
            if (objs.length == 0) {
                return;
            }
            String oid = "";
            String type = "";
            if (objs[0] instanceof Map) {
                Map<String, String> map = (Map<String, String>) objs[0];
                oid = map.get("oid");
                type = map.get("type");
            } else if (objs[0] instanceof IDataNode) {
                IDataNode dataNode = (IDataNode) objs[0];
                ClientBusinessObject cbo = null;
                if (dataNode.getMaterObject() instanceof ClientBusinessObject) {
                    cbo = (ClientBusinessObject) dataNode.getMaterObject();
                } else if (dataNode.getMaterObject() instanceof ClientLinkObject) {
                    cbo = dataNode.getClientBusinessObject();
                }
                oid = cbo.getBusinessObject().oid;
                type = cbo.getBusinessObject().btName;
            }
            if (oid == null || "".equals(oid) || type == null || "".equals(type)) {
                return;
            }
            //根据选中的对象，刷新对应的信息.
            loadBOToUI(oid, type);
            // Only this branch notifies the layout model after loading, so a change made in the
            // form itself is passed on to the other regions.
            getUILayoutModel().notify(fromDataModel);
        } else if (fromDataModel instanceof TreePanelModel) { //如果是从树中发出的点击事件，根据选中的树节点刷新表单.
            // A tree selection uses only its first object; the owner panel derives oid and type
            // from the node, and non-IDataNode selections leave both as empty strings.
            TreePanelModel treePanelModel = (TreePanelModel) fromDataModel;
            Object[] treeSelectObj = treePanelModel.getSelectObjects();
            if (treeSelectObj == null || treeSelectObj.length < 1)
                return;
            String treeObjOid = "";
            String treeObjType = "";
            if (treeSelectObj[0] instanceof IDataNode) {
                IDataNode dataNode = (IDataNode) treeSelectObj[0];
                treeObjOid = getOwnerFormPanel().getBusinessObjectOid(dataNode);
                treeObjType = getOwnerFormPanel().getBusinessObjectType(dataNode);
            }
            this.loadBOToUI(treeObjOid, treeObjType);
        } else if (fromDataModel instanceof TablePanelDataModel) { //如果是从表格中发出的点击事件，根据点击的对象刷新表单.
            TablePanelDataModel tableModel = (TablePanelDataModel) fromDataModel;
            // Unlike the tree branch, a table contributes the single clicked object rather than
            // its selection.
            Object treeSelectObj = tableModel.getClickObject();
            if (treeSelectObj == null)
                return;
            String treeObjOid = "";
            String treeObjType = "";
            if (treeSelectObj instanceof IDataNode) {
                IDataNode dataNode = (IDataNode) treeSelectObj;
                treeObjOid = getOwnerFormPanel().getBusinessObjectOid(dataNode);
                treeObjType = getOwnerFormPanel().getBusinessObjectType(dataNode);
            }
            this.loadBOToUI(treeObjOid, treeObjType);
        }
    }

    /**
     * 加载OID对象到界面控件上
     */
    private void loadBOToUI(String oid, String type) {
        ownerFormPanel.loadDataToUIControl(oid, type);
    }

    /**
     * 得到表单区域的根对象.
     */
    public Object getRootObject() {
        return this.ownerFormPanel.getSourceData();
    }

    public MainDataFormPanel getOwnerFormPanel() {
        return ownerFormPanel;
    }

    public void setOwnerFormPanel(MainDataFormPanel ownerFormPanel) {
        this.ownerFormPanel = ownerFormPanel;
    }

    public Object getRootObject(boolean isCheck) {
        // Reads from the form control set by setContentPanel; isCheck is passed straight through
        // to the panel.
        return this.oaep.getDataNodeObject(isCheck);
    }

    /**
     * 刷新某个区域的界面
     */
    public void refreshUI(IDataModel fromDataModel) {
        // Remembers which model triggered the change and marks it pending; it runs now only if the
        // region is active and has a panel, otherwise a later refreshUI() call runs it.
        this.sourceModel = fromDataModel;
        needRefreshUI = true;
        if (this.regionUIIsActive) {
            if (this.regionPanel != null) {
                this.refreshUI();
            }
        }
    }

    /**
     * 刷新某个区域的界面
     */
    public void refreshUI() {
        this.setActive(true);
        if (needRefreshUI) {
            if (this.regionPanel != null) {
                // The flag is cleared before refreshing, so one pending change produces at most
                // one refresh.
                needRefreshUI = false;
                this.refresh(sourceModel);
            }
        }
    }
}
