/*
 * Form region panel that shows one business object in browse mode, with a button strip above it.
 * init builds the buttons and an ObjectAddEditPanel, connects that control to the FormDataModel,
 * and then loads the panel's source data. Later loads come through loadDataToUIControl(oid, type),
 * which reads the object from the server by oid and type and pushes its values into the control;
 * FormDataModel calls it when other regions change the selection.
 */
package com.taltatro.client.uif.engine.client.mainDataArea;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditPanel;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * 表单区域
 */
public class MainDataFormPanel extends AbstractRegionPanel {
    private static final long serialVersionUID = -7816429890821261287L;
    //表单按钮区域
    private FormButtonPanel palButtonArea = null;
    //数据工厂
    private DataModelFactory factory = new DataModelFactory();
    //表单区域的模型对象
    private FormDataModel dataModel = new FormDataModel(this);
    //表单区域的控件
    private ObjectAddEditPanel oaep = null;

    public MainDataFormPanel() {
        this.setDataModel(dataModel);
        this.setComponentPanel(this);
    }

    /**
     * 初始化逻辑.
     */
    public Component init() {
        //设置布局
        setLayout(new BorderLayout(3, 3));
        //添加顶部按钮
        add(initTopButtonArea(), BorderLayout.NORTH);
        //添加表单区域控件
        add(initFormDataPanel(), BorderLayout.CENTER);
        // Must follow initFormDataPanel, because that call creates oaep; without it the model's
        // selection reads would dereference null.
        dataModel.setContentPanel(oaep);
        //将该对象设置为组件对象.
        this.setComponentPanel(this);
        this.setBuilt(true);
        //根据数据区域的原始数据，为面板赋值.
        this.loadDataToUIControl();
        return this;
    }

    /**
     * 初始化顶部按钮区域.
     */
    private VCIJPanel initTopButtonArea() {
        VCIJPanel pal = new VCIJPanel();
        // The placeholder panel created just above is discarded and replaced by the configured
        // button strip.
        palButtonArea = new FormButtonPanel(this.getFactory(), this.getType(), this.getContext(), this.getDefination(),
                this);
        palButtonArea.init();
        pal = palButtonArea;
        return pal;
    }

    /**
     * 初始化表单中部分数据区域.
     */
    private VCIJPanel initFormDataPanel() {
        VCIJPanel pal = new VCIJPanel();
        pal = this.getCenterFormPanel();
        return pal;
    }

    public DataModelFactory getFactory() {
        return factory;
    }

    public void setFactory(DataModelFactory factory) {
        this.factory = factory;
    }

    /**
     * 创建表单数据区域.
     */
    private VCIJPanel getCenterFormPanel() {
        VCIJPanel pal = new VCIJPanel();
        //调用新增编辑控件
        oaep = new ObjectAddEditPanel(this.getType(), this.getContext(), this.getDefination(), this.getFactory(),
                this.getFromDataMap(), ObjectAddEditDialog.OperateType.BROWSER, this);
        oaep.init();
        pal = oaep;
        return pal;
    }

    /**
     * 根据数据区域的原始数据，为面板赋值.
     */
    private void loadDataToUIControl() {
        if (this.getSourceData() == null) {
            return;
        }
        // Source data without an oid leaves the form empty instead of querying the server.
        String oid = this.getBusinessObjectOid(this.getSourceData());
        if (oid == null || oid.equals("")) {
            return;
        }
        String type = this.getBusinessObjectType(this.getSourceData());
        this.loadDataToUIControl(oid, type);
    }

    /**
     * 根据OID从服务端查询对象.
     */
    public void loadDataToUIControl(String oid, String type) {
        if (UIFUtils.isNullOrEmpty(oid)) {
            return;
        }
        if (UIFUtils.isNullOrEmpty(type)) {
            return;
        }
        ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
        ClientBusinessObject cbo = null;
        try {
            // A PLException is printed and treated as no object found, so the form keeps its
            // previous values.
            cbo = operation.readBusinessObjectById(oid, type);
        } catch (PLException e) {
            e.printStackTrace();
        }
        // An object with an empty oid counts as not found and is not shown.
        if (cbo == null || cbo.getOid().equals("")) {
            return;
        }
        this.refreshPanelData(cbo);
    }

    /**
     * 将数据赋值到控件上.
     */
    private void refreshPanelData(ClientBusinessObject cbo) {
        // Guards calls made before init has created the control.
        if (oaep == null) {
            return;
        }
        oaep.setValueToUIControl(cbo);
        oaep.updateUI();
    }

    public ObjectAddEditPanel getOaep() {
        return oaep;
    }

    public void refreshUI() {

    }
}
