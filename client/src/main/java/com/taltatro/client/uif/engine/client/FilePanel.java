/*
 * Builds a Swing region panel that lists the file records attached to one business object. init
 * stacks a titled button area above a paged table, and the table gets its rows from a
 * FileTableDataProvider created with this panel's type, context, definition and source-object oid.
 * An anonymous data model, registered with the base panel in the constructor, answers selection
 * and refresh requests by delegating to that table. The table exists only after init has run, so
 * selection, refresh and refreshUI calls rely on init coming first.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelButtonAreaPanel;
import com.taltatro.common.utility.ObjectUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Map;

public class FilePanel extends AbstractRegionPanel {
	private static final long serialVersionUID = -1614419631152531040L;
	private DataModelFactory factory = new DataModelFactory();
	private FileTableDataProvider dataProvider = null;
	/**
	 * Instance field initializers run before this body, so the anonymous model is already built
	 * and bound to this panel when it is handed to setDataModel.
	 */
	public FilePanel() {
		super();
		setDataModel(this.FilePanelModel);
	}
	@Override
	public void preInit(String type, String context){
		super.preInit(type,context);
	}

	@Override
	public Component init() {
		setLayout(new BorderLayout(3, 3));
		//第一行按钮操作区域
		VCIJPanel palTableListArea = new VCIJPanel();
		palTableListArea.setLayout(new BorderLayout(3, 3));
		
		VCIJPanel palTitleAndBtn = new VCIJPanel(new BorderLayout());
		// The button area is built first and is given this panel, its type, context, definition
		// and factory; the table it sits above is created just after, in initJTablePanel.
		VCIJPanel palButtonArea = initButtonArea(); //初始化按钮功能区
		
		palTitleAndBtn.add(UIHelper.getTitleBar("数据列表", "base.png"),BorderLayout.NORTH);
		palTitleAndBtn.add(palButtonArea,BorderLayout.CENTER);
		VCIJPanel jtablePanel = initJTablePanel(); //核心数据刷新区域

		palTableListArea.add(palTitleAndBtn, BorderLayout.NORTH);
		palTableListArea.add(jtablePanel, BorderLayout.CENTER);

		add(palTableListArea, BorderLayout.CENTER);

		// The panel registers itself as the component to show and is marked built before init
		// returns this same instance.
		setComponentPanel(this);
		setBuilt(true);

		return this;
	}

	private TablePanelButtonAreaPanel initButtonArea() {
		TablePanelButtonAreaPanel palButtonArea = new TablePanelButtonAreaPanel(this.getTabId(),getType(),getContext(),getDefination(),getFactory(), this);
		palButtonArea.init();
		return palButtonArea;
	}

	//核心内容区域
	private VCIJTablePanel<Map<String,String>> dataTablePanel = null;
	private IUILayoutModel uiLayoutModel = null;
	/**
	 * Each model instance gets a new id from ObjectUtility.getNewObjectID36 as its key, and its
	 * region panel is set to the enclosing FilePanel as it is created.
	 */
	private IDataModel FilePanelModel = new AbstractDataModel() {
		private String key = "";
		private Object clickObject = null;
		private IRegionPanel regionPanel = null;
		{
			this.key = ObjectUtility.getNewObjectID36();
			this.setRegionPanel(FilePanel.this);
		}

		public Object[] getSelectObjects() {
			
			// Returns null rather than an empty array when no row is selected; otherwise the
			// selected row maps are copied into a new array in list order.
			List<Map<String,String>> list = getDataTablePanel().getSelectedRowObjects();
			int size = list.size();
			if(size<=0){
				return null;
			}
			Object[] res = new Object[size];
			for(int i = 0;i<res.length;i++){
				res[i] = list.get(i);
			}
			return res;
		}

		@Override
		public int[] getSelectObjectRowIndexs() {
			return getDataTablePanel().getSelectedRowIndexs();
		}

		@Override
		public void refresh(IDataModel fromDataModel) {
			// The source model is ignored; the table simply reloads through its data provider.
			getDataTablePanel().refreshTableData();
		}

		@Override
		public Object getRootObject() {
			return null;
		}

		@Override
		public void setClickObject(Object selectObjs) {
			this.clickObject = selectObjs;
		}

		public Object getClickObject() {
			return this.clickObject;
		}

		@Override
		public String getKey() {
			return this.key;
		}

		@Override
		public void setUILayoutModel(IUILayoutModel uiLayoutModel) {
			// The layout model is kept in the outer panel's field rather than in this model, so
			// getUILayoutModel reads it back from there.
			FilePanel.this.uiLayoutModel = uiLayoutModel;
		}

		@Override
		public IUILayoutModel getUILayoutModel() {
			return FilePanel.this.uiLayoutModel;
		}

		@Override
		public void refreshCache(Object clientObject) {
			
		}

		@Override
		public IRegionPanel getRegionPanel() {
			return regionPanel;
		}

		@Override
		public void setRegionPanel(IRegionPanel regionPanel) {
			this.regionPanel= regionPanel;
		}
	};
	/**
	 * 初始化文件列表主内容区域
	 * @return
	 */
	private VCIJPanel initJTablePanel() {
		// The last argument is true only when type and context are equal, and the oid comes from
		// the panel's source data node; the provider keeps both in fields with no setters, so a
		// changed source needs a new provider.
		dataProvider = new FileTableDataProvider(this,factory,getType(),getContext(),getDefination(),getBusinessObjectOid(getSourceData()),getType().equals(getContext()));
		dataTablePanel = new VCIJTablePanel<Map<String,String>>(dataProvider);
		// Columns default to a width of 250 with a cap of 1500; the table is built and filled at
		// once, so the first server query happens during init.
		dataTablePanel.setColumnDefaultWidth(250);
		dataTablePanel.setColumnDefaultWidthMax(1500);
		dataTablePanel.buildTablePanel();
		dataTablePanel.refreshTableData();
		
		return dataTablePanel;
	}
	public FileTableDataProvider getDataProvider() {
		return dataProvider;
	}
	public void setDataProvider(FileTableDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	public IDataModel getTablePanelModel() {
		return FilePanelModel;
	}

	/**
	 * Only this field changes; the model passed to setDataModel in the constructor is not
	 * re-registered here.
	 */
	public void setTablePanelModel(IDataModel tablePanelModel) {
		FilePanelModel = tablePanelModel;
	}

	public VCIJTablePanel<Map<String,String>> getDataTablePanel() {
		return dataTablePanel;
	}

	public void setDataTablePanel(VCIJTablePanel<Map<String,String>> dataTablePanel) {
		this.dataTablePanel = dataTablePanel;
	}

	public DataModelFactory getFactory() {
		return factory;
	}

	public void setFactory(DataModelFactory factory) {
		this.factory = factory;
	}
	@Override
	public void refreshUI() {
		// Reloads the whole table through the provider, which queries the server again.
		getDataTablePanel().refreshTableData();
	}
}
