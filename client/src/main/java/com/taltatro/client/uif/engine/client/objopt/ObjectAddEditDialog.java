/*
 * Builds a modal dialog that adds, edits, browses or selects one business object, with an
 * ObjectAddEditPanel as the form and a button bar below it. init must run after the constructor
 * and after any setTypeFlag or setDirection calls. It creates the form, fills it from the
 * triggering action's selection or source data, then loads the button definitions from the type's
 * UI layout and points each button's listener back at this dialog. An inner region panel and data
 * model give those buttons the object currently in the form. In browse mode over a table, previous
 * and next buttons step through the table's rows.
 */
package com.taltatro.client.uif.engine.client.objopt;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.actions.client.BusinessOperationAction;
import com.taltatro.client.uif.engine.client.AbstractDataModel;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.client.BasePanel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.tableArea.ButtonActionListener;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelDataModel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端类：弹出增加编辑对象窗口
 */
public class ObjectAddEditDialog extends VCIJDialog {

    private static final long serialVersionUID = 6400165410571370254L;

    public enum OperateType{
        ADD,//新增
        EDIT,//编辑
        BROWSER,//浏览
        SELECT	//选择
    }

    /**
     * 构造函数所需参数
     */
    private String btmType = "";
    private String context = "";
    private PLDefination defination = null;
    private DataModelFactory factory = new DataModelFactory();
    private Map<String, String> paramsMap = new HashMap<String, String>();

    private OperateType operateType = OperateType.ADD;//默认新增

    /**
     * Copied here and also passed to the form by setSelectedDatas, so that setter needs init to
     * have run first.
     */
    private Object[] selectedDatas = null;//通知到OAEP，处理编辑状态下，父子两表，父表选中行是一个，重要标识
    private int typeFlag = 0;//0:普通  1:树型 2:两表

    private IDataNode sourceDataNode = null;
    private IDataNode inputDataNode = null;

    private Object[] selectObjects = null;


    private BusinessOperationAction boa = null;

    /**
     * Passed to the form before its init, together with typeFlag.
     */
    private boolean direction = true;
    //上一条数据，仅在浏览的时候用
    private VCIJButton btnPrev = VCISwingUtil.createVCIJButton("viewPrevData", "上一条","上一条", "pagination_previous.png", new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            changeViewDataPrev();
        }
    });

    //下一条数据
    private VCIJButton btnNext = VCISwingUtil.createVCIJButton("viewNextData", "下一条","下一条", "pagination_next.png", new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            changeViewDataNext();
        }
    });

    /**
     * 是否基于TablePanel的
     * @return
     */
    private boolean thisBOAOwnedIsTablePanel(){
        if(boa.getRegionPanel() instanceof TablePanel){
            return true;
        }
        return false;
    }

    /**
     * Seeds the row cursor from the first selected table row, only while it is still -1, so later
     * prev/next steps are not reset. It needs at least one selected row.
     */
    private void resetRowIndex(){
        TablePanel tablePanel = (TablePanel)boa.getRegionPanel();
        if(rowIndex == -1) {
            rowIndex = tablePanel.getDataTablePanel().getSelectedRowIndexs()[0];
        }
    }

    /**
     * Row cursor for browse mode; -1 means not yet seeded from the table selection.
     */
    private int rowIndex = -1;

    /**
     * Steps back one row and stops at 0, so pressing previous on the first row shows that row
     * again.
     */
    private void changeViewDataPrev(){
        rowIndex -= 1;
        if(rowIndex < 0) rowIndex = 0;
        changeViewData(rowIndex);
    }

    /**
     * Steps forward one row and stops at the last row: with 5 rows and the cursor at 4, the next
     * index 5 is not below 5, so it falls back to 4.
     */
    private void changeViewDataNext(){
        TablePanel tablePanel = (TablePanel)boa.getRegionPanel();
        rowIndex += 1;
        int maxIndex =  tablePanel.getDataTablePanel().getTable().getRowCount();
        if(rowIndex >= maxIndex){
            rowIndex = maxIndex - 1;
        }
        changeViewData(rowIndex);
    }

    /**
     * Loads the row's object into the form only when its master object is a ClientBusinessObject;
     * any other row leaves the form as it was.
     */
    private void changeViewData(int rowIndex){
        TablePanel tablePanel = (TablePanel)boa.getRegionPanel();
        IDataNode dataNode = tablePanel.getDataTablePanel().getSpecialObjectByRowIndex(rowIndex);
        if (dataNode.getMaterObject() instanceof ClientBusinessObject) {
            oaep.setValueToUIControl(dataNode.getMaterObject());
        }
    }

    /**
     * @param type 主体类型
     * @param context 当前上下文名称
     */
    public ObjectAddEditDialog(String type, String context, PLDefination defination, Map<String, String> paramsMap, OperateType operateType, ObjectAddEditDialogExecute actionExecute,BusinessOperationAction boa) {
        super(ClientContextVariable.getFrame(), true);
        this.btmType= type;
        this.context = context;
        this.defination = defination;
        this.paramsMap = paramsMap;
        this.operateType = operateType;
        this.boa = boa;
    }

    /**
     * The form must be built before the button bar, because addFormButtonsToUI calls setDefination
     * on the form.
     */
    public void init(){
        setTitle(getBoa().getButton().plDesc);//根据不同的请求修改对话框标题
        setLayout(new BorderLayout());

        //中央面板添加
        this.add(getCenterPanel(), BorderLayout.CENTER);
        //南面板添加
        this.add(getSouthButtonPanel(), BorderLayout.SOUTH);

        String widthStr = paramsMap.get("width");
        String heightStr = paramsMap.get("height");
        // Both values must be non-empty and contain only digits. For example, "800" and "600" give
        // setSizeAndLocation(800, 600), while "80px" keeps the default size. A digit string beyond
        // int range makes parseInt throw.
        if(widthStr != null && widthStr.length() > 0 && widthStr.matches("[0-9]*")
                && heightStr != null && heightStr.length() > 0 && heightStr.matches("[0-9]*")){ //是数字
            int width = Integer.parseInt(widthStr);
            int height = Integer.parseInt(heightStr);
            this.setSizeAndLocation(width, height);
        }

    }

    /**
     * 确定对话框的触发源BOA
     * 批量运算的触发源有可能是TableArea的
     * 或者是其他Embed Form
     * @return
     */
    private AbstractBatchBusionessOperationAction getSourceBtm(){
        // Returns the action only when it is a batch operation. Otherwise the form gets null as
        // the batch source.
        if(getBoa() != null && getBoa() instanceof AbstractBatchBusionessOperationAction){
            return (AbstractBatchBusionessOperationAction)getBoa();
        }
        return null;
    }
    /**中央面板（控件面板）实例*/
    private ObjectAddEditPanel oaep = null;
    /**
     * @Description 封装一系列控件匹配以及样式
     * @return
     */
    private ObjectAddEditPanel getCenterPanel(){
        // typeFlag and direction must be set before oaep.init, because the form builds its
        // parent/child layout from them.
        oaep = new ObjectAddEditPanel(btmType, context, defination, factory, paramsMap, operateType,getBoa().getRegionPanel());
        oaep.setTypeFlag(typeFlag);
        oaep.setDirection(direction);
        oaep.init();//得先设置type和 direction ，父子体面板与此设置有关

        if(operateType == OperateType.ADD  || operateType == OperateType.SELECT || operateType == OperateType.EDIT){//表格区域点击新增弹出的填充回显数据
            String needselect = paramsMap.get("needselect");
            Object[] objs = null;
            // With needselect "true" in any letter case, the first selected object of the action's
            // data model is the source. Otherwise the region panel's source data is used.
            if(needselect != null && needselect.equalsIgnoreCase("true") ){
                objs = boa.getDataModel().getSelectObjects();//从默认表格中获取到ui上选中行元素
            } else {
                objs = new Object[]{boa.getRegionPanel().getSourceData() };
            }
            // The source is used only if it is an IDataNode. Otherwise null still lets the form
            // set defaults for empty reference fields.
            if(objs != null && objs.length>0 && objs[0] instanceof IDataNode){
                oaep.setUIFormFieldDefaultValue(getSourceBtm(), (IDataNode)objs[0]); //从列表中获取到数据源
            } else{
                oaep.setUIFormFieldDefaultValue(getSourceBtm(), null); //表单有引用控件时，为空字段设置默认值
            }
        }
        return oaep;
    }

    /**
     * Description 获取底部按钮面板
     * 单独提取是为了在浏览区添加按钮便捷
     * @return
     */
    private VCIJPanel getSouthButtonPanel(){
        VCIJPanel pal = new VCIJPanel();
        //浏览
        if(thisBOAOwnedIsTablePanel() && operateType == OperateType.BROWSER) {
            resetRowIndex();
            pal.add(btnPrev);
            pal.add(btnNext);
        }
        addFormButtonsToUI(pal);
        pal.setLayout(new FlowLayout());
        return pal;
    }

    /**
     * Region panel的初始化设计
     */
    private IRegionPanel regionPanel = null;
    /**
     * One region panel is reused for every tab and overwritten on each pass. After the loop it,
     * and the form's definition, hold the last tab's values. Any exception, including one caused
     * by a null layout, is printed, and the bar keeps whatever buttons were added before it.
     */
    private void addFormButtonsToUI(VCIJPanel pal){
        String tabId = "";
        regionPanel = new ObjectAddEditRegionPanel();
        try {
            PLUILayout plDef = getContext(this.getBtmType(), this.getContext());
            BasePanel basePal = new BasePanel();
            Map<PLTabPage,PLPageDefination> pageDefinition = new HashMap<PLTabPage,PLPageDefination>();
            // Fills pageDefinition in parallel with the returned map, keyed by the same tab
            // objects.
            Map<PLTabPage, PLDefination> tabPageMap = getTabPage(plDef.plOId,(short)2,pageDefinition);
            Iterator<PLTabPage> it = tabPageMap.keySet().iterator();
            while(it.hasNext()){
                PLTabPage tabPage = it.next();
                PLDefination btnOwnDefinatio =  tabPageMap.get(tabPage);
                tabId = tabPage.plOId;
                regionPanel.setTab(tabPage);
                regionPanel.setTabId(tabId);
                regionPanel.setDefination(tabPageMap.get(tabPage));
                regionPanel.setPageDefinition(pageDefinition.get(tabPage));
                oaep.setDefination(btnOwnDefinatio);//一定要set上
                for(VCIJButton btn : basePal.getButtonsByTabPageId(tabId, regionPanel)){
                    pal.add(btn);
                    {
                        // Gives every ButtonActionListener this dialog as its owner, so the
                        // button's action can reach the form.
                        for(ActionListener al : btn.getActionListeners()){
                            if(al instanceof ButtonActionListener){
                                ButtonActionListener bal = (ButtonActionListener)al;
                                bal.setOwnerDialog(this);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up the layout for the type and context. If none is found, it looks up the business
     * type and retries with its fName, repeating until a layout is found or fName is empty, in
     * which case it returns null.
     */
    private PLUILayout getContext(String type, String context) throws Exception, Throwable {
        DataModelFactory factory = new DataModelFactory();
        PLUILayout contextDef = factory.getContextDefination(type, context);
        if (contextDef != null && !contextDef.plOId.equals(""))
            return contextDef;
        else {
            BtmProvider.getInstance();
            BizType item = BtmProvider.getBtmItemByName(type);
            if (item.fName != null && !item.fName.equals(""))
                return getContext(item.fName, context);
            else
                return null;
        }
    }

    /**
     * Keeps tabs in the order the service returns them. Tabs without any page definition are
     * skipped, and only the first page definition of each tab is used.
     */
    private Map<PLTabPage, PLDefination> getTabPage(java.lang.String contextOid,short areaType, Map<PLTabPage,PLPageDefination> pageDefinition) throws Throwable
    {
        PLTabPage[] tabs = UITools.getService().getTabPagesByContextIdAndType(contextOid, areaType);
        Map<PLTabPage, PLDefination> defMap = new LinkedHashMap<PLTabPage, PLDefination>();

        for (int i = 0; i < tabs.length; i++) {
            PLPageDefination[] definations = UITools.getService().getPLPageDefinationsByPageContextOId(tabs[i].plOId);
            if (definations == null || definations.length < 1)
                continue;
            pageDefinition.put(tabs[i], definations[0]);
            PLDefination defination = UITools.getPLDefination(definations[0].plDefination);

            defMap.put(tabs[i], defination);
        }
        return defMap;
    }

    /**
     * Gives the buttons a region panel whose data model reads from the dialog's form. It builds no
     * UI of its own, and refreshUI does nothing.
     */
    private class ObjectAddEditRegionPanel extends AbstractRegionPanel{

        private static final long serialVersionUID = 3800158389231268060L;
        /**
         * 构造器:初始化数据模型
         */
        public ObjectAddEditRegionPanel() {
            IDataModel dataModel = new ObjectAddEditDataModel();
            setDataModel(dataModel);
        }
        @Override
        public Component init() {
            setComponentPanel(this);
            setBuilt(true);
            return this;
        }
        @Override
        public void refreshUI() {
        }
    }

    /**
     * Needs init to have run, because regionPanel is created while the button bar is built.
     */
    public Object getRootObject(boolean isCheck){
        return ((ObjectAddEditDataModel)regionPanel.getDataModel()).getRootObject(isCheck);
    }

    private class ObjectAddEditDataModel extends AbstractDataModel{
        public ObjectAddEditDataModel() {}
        @Override
        public int[] getSelectObjectRowIndexs() {
            return new int[1];
        }
        @Override
        public Object[] getSelectObjects() {
            // Reads the form's object with checking turned on (true) and returns it as the only
            // selection.
            Object[] selectObjects = new Object[1];
            selectObjects[0] = oaep.getDataNodeObject(true);
            return selectObjects;
        }

        @Override
        public void refresh(IDataModel fromDataModel) {
            // A null source passes the refresh on to the triggering action's own data model.
            if(fromDataModel == null){
                if(getBoa() != null)
                    getBoa().getDataModel().refresh(fromDataModel);
            }
            // 更新BOA的DataModel 的clickObject
            if(fromDataModel instanceof ObjectAddEditDataModel){
                // When the refresh comes from a dialog model, the table model's click object is
                // set back to the region panel's source data.
                if(ObjectAddEditDialog.this.getBoa().getDataModel() instanceof  TablePanelDataModel)
                    ((TablePanelDataModel)ObjectAddEditDialog.this.getBoa().getDataModel()).
                            setClickObject(ObjectAddEditDialog.this.getBoa().getRegionPanel().getSourceData());
            }

        }
        @Override
        public Object getRootObject() {
            // Defaults to reading the form with checking turned on.
            return getRootObject(true);
        }

        public Object getRootObject(boolean isCheck){
            return oaep.getDataNodeObject(isCheck);
        }

        @Override
        public void refreshCache(Object clientObject) {
            // Passes the changed object's attribute values back into the form's controls.
            getOaep().setValueToUIControlByAttrValChange(clientObject);
        }
    }
    public String getBtmType() {
        return btmType;
    }
    public void setBtmType(String type) {
        this.btmType = type;
    }
    public String getContext() {
        return context;
    }
    public void setContext(String context) {
        this.context = context;
    }
    public PLDefination getDefination() {
        return defination;
    }
    public void setDefination(PLDefination defination) {
        this.defination = defination;
    }
    public DataModelFactory getFactory() {
        return factory;
    }
    public void setFactory(DataModelFactory factory) {
        this.factory = factory;
    }
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }
    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public HashMap<String, Component> getCtrlComptMap() {
        return oaep.getCtrlComptMap();
    }

    public void setCtrlComptMap(HashMap<String, Component> ctrlComptMap) {
        oaep.setCtrlComptMap(ctrlComptMap);
    }

    public Map<String, String> getValueMapNew() {
        return oaep.getValueMapNew();
    }

    public void setValueMapNew(Map<String, String> valueMapNew) {
        oaep.setValueMapNew(valueMapNew);
    }

    public Map<String, String> getValueMapOriginal() {
        return oaep.getValueMapOriginal();
    }

    public void setValueMapOriginal(HashMap<String, String> valueMapOriginal) {
        oaep.setValueMapOriginal(valueMapOriginal);
    }

    /**
     * Returns the form's operate type, not the field, so it needs init to have run.
     */
    public OperateType getOperateType() {
        return oaep.getOperateType();
    }


    public ObjectAddEditPanel getOaep() {
        return oaep;
    }

    public void setOaep(ObjectAddEditPanel oaep) {
        this.oaep = oaep;
    }

    public Object[] getSelectedDatas() {
        return selectedDatas;
    }

    public void setSelectedDatas(Object[] selectedDatas) {
        this.selectedDatas = selectedDatas;
        oaep.setSelectedDatas(selectedDatas);//代理
    }

    public int getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public BusinessOperationAction getBoa() {
        return boa;
    }

    public void setBoa(BusinessOperationAction boa) {
        this.boa = boa;
    }

    public IDataNode getSourceDataNode() {
        return sourceDataNode;
    }

    public void setSourceDataNode(IDataNode sourceDataNode) {
        this.sourceDataNode = sourceDataNode;
    }

    public IDataNode getInputDataNode() {
        return inputDataNode;
    }

    public void setInputDataNode(IDataNode inputDataNode) {
        this.inputDataNode = inputDataNode;
    }

    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    public Object[] getSelectObjects() {
        return selectObjects;
    }

    public void setSelectObjects(Object[] selectObjects) {
        this.selectObjects = selectObjects;
    }

    @Override
    public void setSize(int width,int height){
        super.setSize(width, height);
        String widthStr = paramsMap.get("width");
        String heightStr = paramsMap.get("height");
        if(widthStr != null && widthStr.length() > 0 && widthStr.matches("[0-9]*")
                && heightStr != null && heightStr.length() > 0 && heightStr.matches("[0-9]*")){ //是数字
            width = Integer.parseInt(widthStr);
            height = Integer.parseInt(heightStr);
            this.setSizeAndLocation(width, height);
        }else{
            super.setSize(width, height);
        }
    }
}
