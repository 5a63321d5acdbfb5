/*
 * Base Swing panel for one region of a configured page, holding what subclasses need to build it:
 * the type and context from preInit, the data model, the interface and page definitions, the tab
 * id and tab page, the incoming key/value map and the layout panel. The built flag is set by
 * subclasses through setBuilt, and the cancel and finish flags are volatile, so a write on one
 * thread is seen by reads on others. Business-object lookups go through the data model's source
 * data and CBOHelper, and getComponentPanel lets a subclass hand out another component in place of
 * itself.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.engine.client.event.UIBaseEventContainer;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * 区域面板的基类
 *
 */
public abstract class AbstractRegionPanel extends VCIJPanel implements
		IRegionPanel{

	private static final long serialVersionUID = -4386384547114079714L;
	/**
	 * 类型，部门树、人员树或文档表格....
	 */
	private String type = "";
	/**
	 * 场景，查询、选择或校审、查看等
	 */
	private String context = "";
	/**
	 * 所有相关要用到的数据，供外部传入
	 */
	public IDataModel dataModel  = null;

	/**
	 * 具体的界面定义
	 */
	private PLDefination defination = null;
	
	/**
	 * 页面（区域）定义
	 */
	private PLPageDefination pageDefinition = null;

	/**  是否已经建立 */
	private boolean built = false;
	
	/** 标签页ID */
	private String tabId="";
	
	/** 标签页 */
	private PLTabPage tabPage=null;
	/**
	 * 初始数据Map<key, value>
	 */
	private Map<String, String> fromDataMap=new HashMap<String, String>();
	
	private UIBaseLayoutPanel baseLayoutPanel = null;
	
	/** 事件处理器 */
	private UIBaseEventContainer eventContainer;
	
	@Override
	public void preInit(String type, String context){
		this.setType(type);
		this.setContext(context);
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public String getContext() {
		return context;
	}

	@Override
	public void setDataModel(IDataModel dataModel) {
		this.dataModel = dataModel;
	}

	@Override
	public IDataModel getDataModel() {
		return dataModel;
	}

	@Override
	public void setDefination(PLDefination defination) {
		this.defination = defination;
	}

	@Override
	public PLDefination getDefination() {
		return defination;
	}
	
	@Override
	public void setPageDefinition(PLPageDefination pageDefinition) {
		this.pageDefinition = pageDefinition;
	}

	@Override
	public PLPageDefination getPageDefinition() {
		return pageDefinition;
	}
	
	@Override
	public boolean isBuilt() {
		return built;
	}
	
	protected void setBuilt(boolean built) {
		this.built = built;
	}
	
	private Component componentPanel;
	@Override
	public Component getComponentPanel() {
		// A subclass can register a wrapping component; otherwise callers get this panel itself,
		// so the result is never null.
		if(componentPanel!=null){
			return componentPanel;
		}
		return this;
	}
	
	protected void setComponentPanel(Component componentPanel){
		this.componentPanel=componentPanel;
	}
	@Override
	public void setTabId(String tabId) {
		this.tabId=tabId;
	}

	@Override
	public String getTabId() {
		return tabId;
	}

	@Override
	public void setTab(PLTabPage tabPage) {
		this.tabPage=tabPage;
	}

	@Override
	public PLTabPage getTabPage() {
		return tabPage;
	}

	@Override
	public void setFromDataMap(Map<String, String> fromDataMap) {
		this.fromDataMap=fromDataMap;
	}

	@Override
	public Map<String, String> getFromDataMap() {
		return fromDataMap;
	}

	@Override
	public UIBaseLayoutPanel getBaseLayoutPanel() {
		return baseLayoutPanel;
	}

	@Override
	public void setBaseLayoutPanel(UIBaseLayoutPanel baseLayoutPanel) {
		this.baseLayoutPanel=baseLayoutPanel;
	}

	public UIBaseEventContainer getEventContainer() {
		
		return eventContainer;
	}
	
	/**
	 * Read and written without synchronization; volatile makes a write from one thread visible to
	 * readers on another.
	 */
	private volatile boolean isCancel = false;

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
	
	private volatile boolean isFinish = false;  // 是否已经结束

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	/**
	 * Empty default hook for subclasses to load event handling.
	 */
	public void loadEvent(){
		
	}
	
	/*
	 * 取数据模型中的源数据
	 */
	@Override
	public IDataNode getSourceData() {
		// Throws NullPointerException if no data model has been set yet.
		return this.getDataModel().getSourceData();
	}

	@Override
	public String getBusinessObjectOid(IDataNode dataNode) {
		// Only this lookup maps a null node to an empty string; the type and link lookups pass a
		// null node straight to CBOHelper.
		if(dataNode == null)
			return "";
		return CBOHelper.getBusinessObjectOid(dataNode);
	}

	@Override
	public String getBusinessObjectType(IDataNode dataNode) {
		return CBOHelper.getBusinessObjectType(dataNode);
	}
	
	@Override
	public String getLinkObjectOid(IDataNode dataNode) {
		return CBOHelper.getLinkObjectOid(dataNode);
	}
}
