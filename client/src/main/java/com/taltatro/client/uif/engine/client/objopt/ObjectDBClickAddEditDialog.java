/*
 * Shows a modal dialog that edits or views the object behind one row of a table panel, with
 * buttons that step to the previous or next row. After construction, init() builds an
 * ObjectDBClickAddEditPanel in the center and then the button bar in the south; the bar is built
 * second because it reads the table's selected row and loads tab definitions into the panel built
 * first. The layout comes from getContext, which walks up the type's parents, and the tabs of area
 * type 2 come from getTabPage. An inner region panel and data model expose the panel's current
 * object to the triggering BusinessOperationAction and pass refresh calls back to it.
 */
package com.taltatro.client.uif.engine.client.objopt;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.actions.client.BusinessOperationAction;
import com.taltatro.client.uif.engine.client.AbstractDataModel;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.client.BasePanel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelDataModel;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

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
 * 双击表格数据时弹出的对象编辑对话框，可通过上一条/下一条切换查看的数据
 */
public class ObjectDBClickAddEditDialog extends VCIJDialog{
	private static final long serialVersionUID = 6400165410571370254L;
	public enum OperateType{
		ADD,
		EDIT,
		BROWSER,
		SELECT
	}
	private String btmType = "";
	private String context = "";
	private PLDefination defination = null;
	private PortalVI portalVI = null;
	private DataModelFactory factory = new DataModelFactory();
	private Map<String,String> paramsMap = new HashMap<String,String>();
	private OperateType operateType = OperateType.ADD;
	/**
	 * 要修改或查看的表格数据处理对象。
	 */
	private VCIJTablePanel<IDataNode> dataTablePanel = null;
	/**
	 * 当前针对表格行数据操作时选中的多个表格行数据
	 */
	private Object[] selectedDatas = null;
	
	/**
	 * Copied into the center panel only when getCenterPanel runs, so setTypeFlag has to be called
	 * before init() to take effect.
	 */
	private int typeFlag = 0;
	/**
	 * 当前操作源，从哪个表格或树或图对象等操作对象的触发溯源到当前UI界面的数据源。
	 */
	private IDataNode sourceDataNode = null;
	/**
	 * 需要新增对象数据时，指定的输入关联数据。此数据节点可能存在多个数据，在进行新增数据节点时，需要处理好。
	 */
	private IDataNode inputDataNode = null;
	/**
	 * 指定的选择对象
	 */
	private Object [] selectObjects = null;
	/**
	 * 属性是否按照正向显示（从前向后显示），不然就是从后向前显示。
	 */
	private boolean direction = true;
	/**
	 * 触发当前操作的BusinessOperationAction
	 */
	private BusinessOperationAction boa = null;
	/**
	 * 是否是tablePanel所属的BusinessOperationAction
	 * @return
	 */
	private boolean thisBOAOwnedIsTablePanel() {
		// Reads boa without a null check, so a BusinessOperationAction must already be set.
		if( boa.getRegionPanel() instanceof TablePanel)
			return true;
		return false;
	}
	
	private void resetRowIndex() {
		// Only the first call seeds the index, from the first selected table row. Later calls keep
		// the position reached with the buttons, and at least one row must be selected at that
		// point.
		if( rowIndex == -1) {
			rowIndex = dataTablePanel.getSelectedRowIndexs()[0];
		}
	}
	/**
	 * 单击按钮后，点击的哪一行数据的索引
	 */
	private int rowIndex = -1;
	/**
	 * 切换数据时，触发上一条事件
	 */
	private void changeViewDataPrev() {
		// Clamps at the first row: at index 0, the button stays on 0 and reloads that same row.
		rowIndex--;
		if( rowIndex < 0) {
			rowIndex = 0;
		}
		changeViewData(rowIndex);
	}
	/**
	 * 切换数据时，触发下一条事件
	 */
	private void changeViewDataNext() {
		rowIndex ++;
		// Clamps at the last row: with 5 rows and the index at 4, the increment gives 5, which is
		// reset to 4.
		int maxIndex= dataTablePanel.getTable().getRowCount();
		if( rowIndex >= maxIndex )
			rowIndex = maxIndex-1;
		changeViewData(rowIndex);
	}
	/**
	 * 切换数据至当前数据的索引
	 * @param rowIndex
	 */
	private void changeViewData(int rowIndex) {
		// Only a ClientBusinessObject or a ClientLinkObject master object is pushed into the edit
		// panel; for any other type the panel keeps showing the previous row.
		IDataNode dataNode= dataTablePanel.getSpecialObjectByRowIndex(rowIndex);
		if( dataNode.getMaterObject() instanceof ClientBusinessObject){
			oaep.setValueToUIControl(dataNode.getMaterObject());
		}else if( dataNode.getMaterObject() instanceof ClientLinkObject){
			oaep.setValueToUIControl(dataNode.getMaterObject());
		}
		
	}
	/**
	 * 按钮上一条
	 */
	private VCIJButton btnPrev = VCISwingUtil.createVCIJButton("viewPrevData", "上一条", "上一条", "pagination_previous.png", new ActionListener() {			@Override			public void actionPerformed(ActionEvent e) {				changeViewDataPrev();			}		});
	/**
	 * 按钮下一条
	 */
	private VCIJButton btnNext = VCISwingUtil.createVCIJButton("viewNextData", "下一条", "下一条", "pagination_next.png", new ActionListener() {			@Override			public void actionPerformed(ActionEvent e) {				changeViewDataNext();			}		});		

	/**
	 * Stores the arguments only; no components exist until init() is called. A non-null boa and a
	 * table panel with a selected row are needed later, when init() runs.
	 */
	public ObjectDBClickAddEditDialog(String type,String context,
			PLDefination defination,PortalVI portalVI,Map<String,String> paramsMap,OperateType operateType,
			ObjectAddEditDialogExecute actionExecute,BusinessOperationAction boa,VCIJTablePanel<IDataNode> dataTablePanel){
		super(ClientContextVariable.getFrame(),true);
		this.btmType = type;
		this.context = context;
		this.defination = defination;
		this.portalVI = portalVI;
		this.paramsMap = paramsMap;
		this.operateType = operateType;
		this.dataTablePanel = dataTablePanel;
		this.boa = boa;
	}
	
	/**
	 * Must run before any method that delegates to oaep. The center panel is added first because
	 * the south bar's form loading writes its definition into oaep.
	 */
	public void init() {
		setLayout(new BorderLayout());
		add(getCenterPanel(),BorderLayout.CENTER);
		add(getSouthButtonPanel(),BorderLayout.SOUTH);
	}

	/**
	 * Returns the action as a batch action when it is one, and null when boa is null or of another
	 * type.
	 */
	private AbstractBatchBusionessOperationAction getSourceBtm(){
		if( this.getBoa() == null )
			return null;
		if(this.getBoa() instanceof AbstractBatchBusionessOperationAction)
			return (AbstractBatchBusionessOperationAction)this.getBoa();
		return null;
	}
	
	private ObjectDBClickAddEditPanel oaep = null;
	/**
	 * 中间对象编辑展示的面板。
	 * @return
	 */
	private ObjectDBClickAddEditPanel getCenterPanel(){
		// Needs boa to be set, because the region panel of the triggering action is handed to the
		// edit panel.
		oaep = new ObjectDBClickAddEditPanel(btmType,context,defination,portalVI,factory,paramsMap,operateType,this.getBoa().getRegionPanel());
		// typeFlag and direction are copied here before oaep.init(), so their current values shape
		// the panel being built.
		oaep.setTypeFlag(typeFlag);
		oaep.setDirection(direction);
		oaep.init();
		return oaep;
	}
	
	private VCIJPanel getSouthButtonPanel(){
		VCIJPanel pal = new VCIJPanel();
		
		
		// Seeds rowIndex before the buttons can be pressed, so the first click moves relative to
		// the row that was double-clicked.
		resetRowIndex();
		pal.add(this.btnPrev);
		pal.add(this.btnNext);
		addFormButtonsToUI(pal);
		pal.setLayout(new FlowLayout());
		return pal;
	}
	
	private IRegionPanel regionPanel = null;
	/**
	 * @param pal
	 */
	@SuppressWarnings("unused")
	private void addFormButtonsToUI(VCIJPanel pal){
		String tabId = "";
		
		// A fresh region panel replaces any earlier one; getRootObject reads its data model, so it
		// only works after this method has run.
		regionPanel = new ObjectAddEditRegionPanel();
		try {
			PLUILayout plDef = this.getContext(getBtmType(),getContext());
			BasePanel basePanl = new BasePanel();
			Map<PLTabPage,PLPageDefination> pageDefinition = new HashMap<PLTabPage,PLPageDefination>();
			// The page definitions map is filled as a side result of getTabPage, keyed by the same
			// tabs as the returned map.
			Map<PLTabPage,PLDefination> tabPageMap = getTabPage(plDef.plOId,(short)2,pageDefinition);
			Iterator<PLTabPage> it = tabPageMap.keySet().iterator();
			// Each tab overwrites the region panel's tab settings and the edit panel's definition,
			// so after the loop the last tab, in service order, is the one that remains. With no
			// tabs, nothing changes.
			while (it.hasNext()) {
				PLTabPage tabPage = it.next();
				PLDefination btnOwnDefinatio = tabPageMap.get(tabPage);
				tabId = tabPage.plOId;
				regionPanel.setTab(tabPage);
				regionPanel.setTabId(tabId);
				regionPanel.setDefination(tabPageMap.get(tabPage));
				regionPanel.setPageDefinition(pageDefinition.get(tabPage));
				oaep.setDefination(btnOwnDefinatio);
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the layout for the type and context; when none exists or its id is empty, retries
	 * with the parent type name and the same context, walking up the type hierarchy until a
	 * layout is found or a type has no parent.
	 */
	private PLUILayout getContext(String type,String context) throws Exception, Throwable{
		DataModelFactory factory = new DataModelFactory();
		PLUILayout contextDef =  factory.getContextDefination(type,context);
		// A layout with an empty id counts as missing, which sends the lookup up to the parent
		// type.
		if( contextDef != null && !contextDef.plOId.equals("")){
			return contextDef;
		}else{
			BizType item =null;
			BtmProvider.getInstance();
			item = BtmProvider.getBtmItemByName(type);
			// The recursion stops at a type whose parent name is null or empty, and the method
			// then returns null.
			if( item.fName != null && !item.fName.equals("")){
				return getContext(item.fName,context);
			}
		}
		return null;
	}
	private Map<PLTabPage,PLDefination> getTabPage(String contextOid,
			short areaType,Map<PLTabPage,PLPageDefination> pageDefinition) throws Throwable{
		// LinkedHashMap keeps the tabs in the order the service returned them, and that order
		// decides which tab is applied last.
		PLTabPage[] tabs = UITools.getService().getTabPagesByContextIdAndType(contextOid, areaType);
		//加载各页签的页面定义
		Map<PLTabPage,PLDefination> defMap = new LinkedHashMap<PLTabPage,PLDefination>();
		for(int i = 0 ; i < tabs.length;i++){
			PLPageDefination[] definations = UITools.getService().getPLPageDefinationsByPageContextOId(tabs[i].plOId);
			// Only the first page definition of each tab is used. Tabs with no definitions are
			// left out of both maps.
			if(definations != null && definations.length>=1){
				pageDefinition.put(tabs[i], definations[0]);
				PLDefination defination = UITools.getPLDefination(definations[0].plDefination);
				defMap.put(tabs[i], defination);
			}
		}
		return defMap;
	}
	
	/**
	 * 内部区域面板，持有本对话框的数据模型
	 */
	private class ObjectAddEditRegionPanel extends AbstractRegionPanel{


		private static final long serialVersionUID = 3800158389231268060L;
		
		public ObjectAddEditRegionPanel(){
			IDataModel dataModel= new ObjectAddEditDataModel();
			this.setDataModel(dataModel);
		}
		
		@Override
		public void refreshUI() {
		}

		@Override
		public Component init() {
			// The panel is its own component and is marked built, so no further construction is
			// done later.
			this.setComponentPanel(this);
			this.setBuilt(true);
			return this;
		}
		
	}
	
	public Object getRootObject(boolean isCheck){
		// Goes through the region panel's model to the edit panel. isCheck is passed on to
		// getDataNodeObject unchanged.
		return ((ObjectAddEditDataModel)this.regionPanel.getDataModel()).getRootObject(isCheck);
	}
	/**
	 * Bridges the data model interface to the edit panel: root and selected objects are read from
	 * oaep, and cache refreshes are written back into its controls.
	 */
	private class ObjectAddEditDataModel extends AbstractDataModel{
		
		@Override
		public Object getRootObject() {
			return getRootObject(true);
		}
		
		public Object getRootObject(boolean isCheck){
			return ObjectDBClickAddEditDialog.this.oaep.getDataNodeObject(isCheck);
		}

		@Override
		public void refresh(IDataModel fromDataModel) {
			// A null source passes the refresh on to the triggering action's own model, when an
			// action is present.
			if( fromDataModel == null&&ObjectDBClickAddEditDialog.this.getBoa() != null){
				ObjectDBClickAddEditDialog.this.getBoa().getDataModel().refresh(fromDataModel);
			}
			if(fromDataModel instanceof ObjectAddEditDataModel){
				// When the refresh comes from this dialog's model and the action owns a table
				// model, the table's clicked object is reset to the action region panel's source
				// data. boa must be non-null on this path.
				if( ObjectDBClickAddEditDialog.this.getBoa().getDataModel() instanceof TablePanelDataModel){
					((TablePanelDataModel)ObjectDBClickAddEditDialog.this.getBoa().getDataModel()).
								setClickObject(ObjectDBClickAddEditDialog.this.getBoa().getRegionPanel().getSourceData());
				}
			}
		}

		@Override
		public int[] getSelectObjectRowIndexs() {
			// Always reports a single selected row with index 0, because the dialog edits exactly
			// one object.
			return new int[1];
		}

		@Override
		public Object[] getSelectObjects() {
			// Wraps the edit panel's current object, read with checking enabled, as the only
			// selection.
			return new Object[]{
				ObjectDBClickAddEditDialog.this.oaep.getDataNodeObject(true)
			};
		}

		@Override
		public void refreshCache(Object clientObject) {
			// Writes the given object's attribute values back into the edit panel's UI controls.
			ObjectDBClickAddEditDialog.this.getOaep().setValueToUIControlByAttrValChange(clientObject);
		}
		
	}

	public VCIJTablePanel<IDataNode> getDataTablePanel() {
		return dataTablePanel;
	}

	public void setDataTablePanel(VCIJTablePanel<IDataNode> dataTablePanel) {
		this.dataTablePanel = dataTablePanel;
	}

	public PortalVI getPortalVI() {
		return portalVI;
	}

	public void setPortalVI(PortalVI portalVI) {
		this.portalVI = portalVI;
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

	public Map<String,String> getParamsMap() {
		return paramsMap;
	}

	public void setParamsMap(Map<String,String> paramsMap) {
		this.paramsMap = paramsMap;
	}


	/**
	 * This getter and the value-map accessors below delegate to oaep, so they require init() to
	 * have run.
	 */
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

	public OperateType getOperateType() {
		// Returns the edit panel's operate type rather than the field set in the constructor.
		return oaep.getOperateType();
	}

	public ObjectDBClickAddEditPanel getOaep() {
		return oaep;
	}

	public void setOaep(ObjectDBClickAddEditPanel oaep) {
		this.oaep = oaep;
	}

	public Object[] getSelectedDatas() {
		return selectedDatas;
	}

	public void setSelectedDatas(Object[] selectedDatas) {
		// Also forwards the rows to the edit panel, so oaep has to exist before this is called.
		this.selectedDatas = selectedDatas;
		oaep.setSelectedDatas(selectedDatas);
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

	/**
	 * Like typeFlag, this only affects the center panel if it is set before init().
	 */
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
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
	}
}
