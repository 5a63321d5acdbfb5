/*
 * Builds a Swing navigation panel with three parts: a search bar with a refresh button, an
 * optional area of configured buttons, and a tree. The tree's children are fetched from a
 * configured query template for the parent node's oid, either as business objects or, when the
 * definition has a link type, as business-object/link pairs. The constructor wires a
 * TreePanelModel around rootNode. init() then builds the UI, which resolves the root through
 * getRootObject and loads its children through getTreeData. Selecting a node stores the selection
 * in the model and then either runs a configured selection-event button's parameters or, by
 * default, rebuilds the right-hand panel when the node's type changes. Expanding or refreshing a
 * node reloads its children. Search walks the loaded nodes and records each hit, so pressing
 * search again moves on to the next match.
 */
package com.taltatro.client.uif.engine.client.tree;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.bof.ClientLinkObjectOperation;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJSplitPane;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.uif.actions.client.BusinessOperationAction;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.client.BasePanel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.UIBaseLayoutPanel;
import com.taltatro.client.uif.engine.client.UIHelper;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.event.UIEventConstanct;
import com.taltatro.client.uif.engine.client.tableArea.TablePanelButtonAreaPanel;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.GlobalContextParam;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.omd.objects.OtherInfo;
import com.taltatro.omd.utils.ObjectTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 树面板
 */
public class TreePanel extends AbstractRegionPanel {

	private static final long serialVersionUID = -8980866528220213674L;

	private BusinessOperationAction boa = null;
	private ClientBusinessObject cbo = null;
	
	private JLabel searchLbl = new JLabel("查找：");
	private JTextField searchTxt = new JTextField();
	private KJButton searchBtn = new KJButton("","search.gif");
	/**
	 * Root of the tree; getTreePanel sets its object and label before loading children.
	 * treeExpanded_Handler compares nodes to it by identity to decide whether the root-specific
	 * oid rules apply.
	 */
	private TreeNode rootNode = new TreeNode("",null);
	/**
	 * Stays null until getTreePanel runs inside init(). refresh, refreshTreeNode,
	 * setSelectedObjects and getSelectTreeNode all dereference it, so they need init() to have run
	 * first.
	 */
	private VCIBaseTree tree = null;
	/**
	 * Created in the constructor around rootNode and later handed to the VCIBaseTree.
	 * setSelectedObjects writes the selected objects and the clicked object into it.
	 */
	private TreePanelModel treeModel = null;
	
	/**
	 * The search term that the entries in cSearMap belong to. isSearched clears the map when the
	 * term changes, so every new term starts a fresh pass over the tree.
	 */
	private String cStr = null;
	/**
	 * Maps a key for each node already reported as a hit for cStr to that node's object;
	 * isSearched both reads and fills it.
	 */
	private Map<String,Object> cSearMap = new HashMap<String,Object>();
	/**
	 * Set at the end of init() and passed as the owner of the search dialog, so it is null until
	 * init() has run.
	 */
	private TreePanel instance = null;
	
	//是否是用户点击标志
	private boolean isUserClick = true;
	//操作历史缓存，type 类型
	private String historySelectType = "";
	/**
	 * Together with historySelectType (set to the panel's own type in init), holds the last type
	 * and context the right panel was rebuilt for. A selection that yields the same values only
	 * notifies the layout model and does not rebuild.
	 */
	private String historySelectContext = "";
	
	/**
	 * The initial empty panel is replaced by tbap in getToolbarPanel, and the replacement is what
	 * gets laid out.
	 */
	private VCIJPanel palButtonArea = new VCIJPanel();
	/**
	 * Created in getToolbarPanel. init() reads its button count right afterwards to choose the
	 * layout, so getToolbarPanel must run before that check.
	 */
	private TablePanelButtonAreaPanel tbap = null;
	/**
	 * Reloads the selected node's children from the server through refresh().
	 */
	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("refresh", "", "刷新当前选择节点的数据", "refresh.png", new ActionListener(){

		@Override
		public void actionPerformed(ActionEvent e) {
			refresh();
		}
	});
	

	/**
	 * The constructor only registers the model and the component panel; the widgets and the tree
	 * data are built later in init().
	 */
	public TreePanel() {
		treeModel = new TreePanelModel(rootNode,this);
		this.setDataModel(treeModel);	
        setComponentPanel(this);
	}
	

	@Override
	public Component init() {
		// Starting the history at the panel's own type means that a first selection of a node of
		// that same type only notifies the layout model.
		this.historySelectType = this.getType();
		this.setLayout(new BorderLayout());
		
		JPanel searchPanl = getSearchPanel();
		
		JPanel toolbarPanel = getToolbarPanel();
		JScrollPane treePanel = getTreePanel();
		
		JPanel treeArePanel = new JPanel(new BorderLayout());
		// With no configured buttons, the toolbar sits above the tree. Otherwise both go into a
		// vertical split pane with the toolbar on top, and the divider starts 80 pixels down.
		if(this.tbap.getBtns().length <= 0){
			treeArePanel.add(toolbarPanel, BorderLayout.NORTH);
			treeArePanel.add(treePanel, BorderLayout.CENTER);
		}else{
			VCIJSplitPane mainSplitPane = new VCIJSplitPane(JSplitPane.VERTICAL_SPLIT);
			mainSplitPane.setDividerSize(10);
			mainSplitPane.setDividerLocation(80);
			mainSplitPane.setContinuousLayout(true);//分隔条被拖动时,连续重新绘制布局
			mainSplitPane.setOneTouchExpandable(true);//分隔条两侧的按钮用于快速折叠分隔条的一端	
			
			mainSplitPane.setLeftComponent(toolbarPanel);
			mainSplitPane.setRightComponent(treePanel);
			treeArePanel.add(mainSplitPane, BorderLayout.CENTER);
		}
		
		this.add(searchPanl,BorderLayout.NORTH);
		this.add(treeArePanel,BorderLayout.CENTER);
		
		this.setDataModel(this.dataModel);
		
		// Published here so the search dialog created later has this panel as its owner.
		instance = this;
		return this;
	}

	
	private JPanel getToolbarPanel() {
		// The button area is built from this panel's tab id, type, context and definition, with
		// this panel passed as the region it acts on.
		tbap  = new TablePanelButtonAreaPanel(this.getTabId(), this.getType(), this.getContext(), this.getDefination(), null, this);
		tbap.init();
		this.palButtonArea = tbap;
		
		VCIJPanel palTitleAndBtn = new VCIJPanel(new BorderLayout());
		String tableTitle="数据列表";
		// The title is the definition's name when a tab page exists; otherwise it stays at the
		// default list title.
		if(this.getTabPage()!=null){
			tableTitle=this.getDefination().getName();
		}	
		
		palTitleAndBtn.add(UIHelper.getTitleBar(tableTitle, "base.png"), BorderLayout.NORTH);
		
		palTitleAndBtn.add(palButtonArea, BorderLayout.CENTER);
		
		return palTitleAndBtn;
	}
	

	private JScrollPane getTreePanel() {
		// The root gets its data object and label before any children are loaded, because
		// getTreeData reads the parent's object to fill the query template.
		rootNode.setObj(this.getRootObject());
		rootNode.setUserObject(this.getRootDisplayValue());
		
		// By default, the root's children are those of the source object's oid; the block below
		// may override this.
		String rootOid = getBusinessObjectOid(this.getSourceData());
		String linkType = this.getDefination().getLinkType();
		String showType = this.getDefination().getShowType();
		String showLinkAbs = this.getDefination().getShowLinkAbs();
		// With no link type but a show type and showLinkAbs set, a source object of another
		// business type is not the tree's parent: the second separator-delimited element of
		// showLinkAbs is used as the root oid instead. For example, "x,123" gives "123".
		if(linkType.equals("")&&!showType.equals("")&&!showLinkAbs.equals("")){	
			// This local cbo hides the field of the same name. A null client object is handled
			// like one of a different type.
			ClientBusinessObject cbo = this.sourceData.getClientBusinessObject();
			if(cbo==null||(!cbo.getBusinessObject().btName.trim().equals(showType.trim()))){
				
				String separator = this.getDefination().getSeparator();
				// A missing or blank separator falls back to a comma.
				if((separator==null)||(separator.trim().equals(""))){
					separator = ",";
				}
				// Both the check and the split use the configured separator.
				if(showLinkAbs.indexOf(separator)>0){
					rootOid=showLinkAbs.split(Pattern.quote(separator))[1];
				}
			}
		}
		// Loads the root's children: only one level, or the whole subtree when the expand mode is
		// "0". This happens before the tree is created, so the tree opens with this data.
		getTreeData(rootNode, rootOid, this.getDefination().getExpandMode(), this.isLink());
		// The renderer keeps ModuleTreeCellRenderer's output but swaps in a house icon for the
		// root node.
		tree = new VCIBaseTree(treeModel ,new ModuleTreeCellRenderer(){
			private static final long serialVersionUID = 6253740682089786968L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				Component compt = super.getTreeCellRendererComponent(tree, value, sel,
						expanded, leaf, row, hasFocus);
				VCIBaseTreeNode node = null;
				if(value instanceof VCIBaseTreeNode){
					node = (VCIBaseTreeNode)value;
				}
				if(node!=null&&node.isRoot()){
					this.setIcon(VCISwingUtil.createImageIcon("house.png"));
				}
				return compt;
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				//当选择左右时，底部信息框不要重新跳动 ,获取上下分隔条的参数，在选择后，再次赋值进去覆盖上去
				int divSize = -1;
				JSplitPane mainSplitPane = null;
				UIBaseLayoutPanel uiBaseLayoutPanel = getBaseLayoutPanel();
				if(uiBaseLayoutPanel!=null&&uiBaseLayoutPanel instanceof UILayoutPanel){
					mainSplitPane = ((UILayoutPanel)uiBaseLayoutPanel).getMainSplitPane();
					if(mainSplitPane!=null){
						divSize = mainSplitPane.getDividerLocation();
					}
				}
				
				// A deselection leaves no last component. The listener then returns before
				// touching the model, and the divider is not reset because nothing has been
				// rebuilt.
				if(tree.getLastSelectedPathComponent()==null)	return;
				
				// The model must hold the new selection before either the event action or the
				// notify below runs.
				setSelectedObjects();
				
				// A configured selection-event button takes precedence; the default handling only
				// runs when no selection key is configured.
				String selectEventValue = getSelectionEventValue();
				if(selectEventValue!=null){
					executeEventAction(e, selectEventValue);
				}else{
					moduleConfigTree_valueChanged(e);
				}
				
				if(mainSplitPane!=null&&divSize!=-1){
					mainSplitPane.setDividerLocation(divSize);
				}
			}
		});
		


		// Only a left double click acts, and only when a double-click event value is configured.
		// The first tab button whose label equals that value gets its action fetched, is built
		// into a button through BasePanel, and is clicked programmatically.
		tree.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent e) {
		    	
		    	//从table的definition中，获取隐藏的双击事件
				Map<String,String> eventMap = getDefinationEventMap();	
				String dbClickEventClass = eventMap.get(UIEventConstanct.DBCLICK_EVENT_KEY);
				
		    	if (e.getButton() == MouseEvent.BUTTON1) {
		    		if(e.getClickCount() == 2 && (dbClickEventClass != null && !"".equals(dbClickEventClass)) ){
			    		PLTabButton[] buttons = getTabButtons(getTabId());
			    		if(buttons==null)return;
			    		
			    		for(int i = 0 ; i< buttons.length; i++){
			    			if(dbClickEventClass.equals(buttons[i].plLabel)){
			    				try {
			    					PLAction action = UITools.getService().getPLActionById(buttons[i].plActionOId);
			    					VCIJButton cbtn = new BasePanel().getVCIJButton(buttons[i], (IRegionPanel)getComponentPanel(), action);
			    					cbtn.doClick();
			    					return;
			    				} catch (VCIError e1) {
			    					// If fetching the action fails, the error is printed and the
			    					// loop goes on to any later button with the same label.
			    					e1.printStackTrace();
			    				}
			    			}
			    		}
		    		}else{
		    			return;
		    		}
		    	}
		    }
		});
		// Every expansion reloads the node's children from the server, so the tree shows fresh
		// data each time. Collapsing does nothing.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				TreePath treepath = e.getPath();
				treeExpanded_Handler(treepath);
			}
			
			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				
			}
		});
		
		this.setDataModel(treeModel);
		JScrollPane jsp = new JScrollPane();
		// The tree is placed in the viewport directly, so the scroll pane follows the tree's
		// preferred size.
		jsp.getViewport().add(tree);
		return jsp;
	}


	/**
	 * 取得eventKey,value 的Map
	 * @return
	 */
	protected Map<String, String> getDefinationEventMap() {
		// Pairs the comma-separated event keys and values by position. Blank keys are skipped, and
		// a key with no value at its index is dropped. For example, keys "a,,b" with values "1,2"
		// give {a=1}: "b" sits at index 2 and has no value. Keys are stored untrimmed.
		Map<String, String> map = new HashMap<String, String>(); 

		String[] eventKeys = this.getDefination().getEventKey().split(",");
		String [] eventValues = this.getDefination().getEventValue().split(",");
		String key;
		for(int i = 0;i<eventKeys.length;i++){
			key = eventKeys[i];
			
			if(key.trim().length()==0)	continue;
			if(i<eventValues.length){
				map.put(key, eventValues[i]);
			}
		}
		
		return map;
	}
	

	/**
	 * Unlike getDefinationEventMap, this returns null whenever the key and value counts differ or
	 * either string is null or empty. Otherwise it returns the value paired with the selection
	 * event key.
	 */
	private String getSelectionEventValue() {
		String eventKeys = this.getDefination().getEventKey();
		if(eventKeys==null||eventKeys.length()==0)	return null;
		
		String eventVals = this.getDefination().getEventValue();
		if(eventVals==null||eventVals.length()==0)	return null;
		
		String[] keys = eventKeys.split(",");
		String[] values = eventVals.split(",");
		if(keys.length!=values.length){
			return null;
		}
		for(int i = 0;i<keys.length;i++){
			if(keys[i]!=null&&keys[i].equals(UIEventConstanct.SELECTION_EVENT_KEY)){
				return values[i];
			}
		}
		
		return null;
	}


	/**
	 * Finds the button whose label equals the event value and loads its command parameters. It
	 * then derives the context and then the type. For each, a literal or FreeMarker value wins,
	 * then an expression, then a custom program. Finally it rebuilds the right panel unless the
	 * pair matches the last one.
	 */
	private void executeEventAction(TreeSelectionEvent e, String eventValue) {
		PLTabButton[] buttons = getTabButtons(this.getTabId());
		if(buttons==null){
			System.out.println("executeEventAction has error: not found an buttons.");
			return;
		}
		HashMap<String, String> buttonParameters=null;
		for(int i = 0;i<buttons.length;i++){
			if(eventValue.equals(buttons[i].plLabel)){
				// buildActionParamsMap never returns null, so the null check below only fires when
				// no button label matched.
				buttonParameters = this.buildActionParamsMap(buttons[i].plOId);
				break;
			}
		}
		if(buttonParameters==null){
			System.out.println("executeEventAction has error: not found an buttons & parameters.");
			return;
		}
		
		TreePath treepath = e.getPath();
		TreeNode treeNode = (TreeNode) treepath.getLastPathComponent();
		Object[] selectObject = new Object[1];
		selectObject[0] = treeNode.getObj();
		
		Map<String, String> valueMap = null;
		IDataNode dataNode = null;
		if (treeNode.getObj() instanceof IDataNode) {
			dataNode = (IDataNode) treeNode.getObj();
			valueMap = dataNode.getValueMap();
		}
		// This default type is kept when the button defines none of the type parameters.
		String cType = getBusinessObjectType(dataNode);
		
		//第一个要处理的是界面context的问题
		String context = buttonParameters.get("context");
		// A literal context is used as is. A FreeMarker context is rendered against the selected
		// node's values. Even an empty string counts as a given context here.
		if(context!=null){
			//1.判断context 是不是Freemarker表达式
			if(isFreemarkExpression(context)){
				Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap);
				context = FreeMarkerCommon.getValueByTempRule(rootMap, context);
			}
			
			// If the rendered text still parses as an expression, the template did not resolve,
			// and the action stops.
			if(isFreemarkExpression(context)){
				System.out.println("executeEventAction has error: context is freemarker exoression.");
				return;
			}
			
		}else if(buttonParameters.get("contextExpression")!=null){
			//4.目前仅仅支持取值表达式，暂时不支持调用程序表达式
			String contextExpression =  buttonParameters.get("contextExpression");
			// Picks the context of the first ';'-separated entry whose conditions match the node's
			// value map; see getExpressionContext.
			context = getExpressionContext(contextExpression,valueMap );
			
		}else if(buttonParameters.get("contextProgram") != null||buttonParameters.get("contextMethod")!=null){
			//5.自定义程序
			context = getContextByCustomProgram(buttonParameters.get("contextProgram"),buttonParameters.get("contextMethod"), dataNode);
		}
		// Reached when no parameter produced a context, including when the expression matched
		// nothing or the custom program failed.
		if(context==null){
			System.out.println("executeEventAction has error: not found an context.");
			return;
		}
		
		
		//第二个要处理的是界面type的问题
		String typeParamVal = buttonParameters.get("type");
		// Unlike context, an empty "type" parameter falls through to the expression and program
		// options.
		if(typeParamVal != null && !"".equals(typeParamVal)){
			//1. 判断是不是Freemarker表达式
			if(isFreemarkExpression(typeParamVal)){
				Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap);
				typeParamVal = FreeMarkerCommon.getValueByTempRule(rootMap, typeParamVal);
			}
			
			if(isFreemarkExpression(typeParamVal)){
				System.out.println("executeEventAction has error: type is freemarker exoression.");
				return;
			}
			cType = typeParamVal;
			
		}else if(buttonParameters.get("typeExpression")!=null){
			//4.目前仅仅支持取值表达式，暂时不支持调用程序表达式
			String typeExpression =  buttonParameters.get("typeExpression");
			cType = getExpressionContext(typeExpression,valueMap );
		}else if(buttonParameters.get("typeProgram") != null||buttonParameters.get("typeMethod")!=null){
			//5.自定义程序
			cType = getContextByCustomProgram(buttonParameters.get("typeProgram"),buttonParameters.get("typeMethod"), dataNode);
		}
		// getBusinessObjectType, the expression or the program may have produced null; the right
		// panel is not rebuilt in that case.
		if(cType==null){
			System.out.println("executeEventAction has error: not found type.");
			return;
		}
		
		//如果选择相同类型或者相同context，将不进行数据刷新
		if(cType.equals(this.historySelectType)&&context.equals(this.historySelectContext)){
			getDataModel().getUILayoutModel().notify(getDataModel());
			return;
		}
		System.out.println("executeEventAction pre execution. type:"+cType+" context:"+context);
		// The history is written only after reinitRightPanel returns, so a failure leaves the
		// previous pair in place.
		getBaseLayoutPanel().reinitRightPanel(dataNode, cType, context);
		System.out.println("executeEventAction has been execution. type:"+cType+" context:"+context);
		historySelectType = cType;
		historySelectContext = context;
	}
	
	//刷新当前选择节点的数据
	private void refresh(){
		// Without a selection the user is asked to pick a node. Otherwise the node's children are
		// reloaded and its path is selected again.
		TreePath treePath = tree.getSelectionPath();
		if (treePath == null) {
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请先选择数据再进行此操作！");
		} else {
			treeExpanded_Handler(treePath);
			tree.setSelectionPath(treePath);
		}
		
	}
	
	
	/**
	 * Reloads one node's children. The oid comes from the node's data, except for the root, which
	 * applies the same showLinkAbs override as getTreePanel so that a refresh queries the same oid
	 * as the first load.
	 */
	private void treeExpanded_Handler(TreePath treePath){
		TreeNode treeNode = (TreeNode) treePath.getLastPathComponent();
		
		String cOid = "";
		if (rootNode == treeNode) {
			cOid = getBusinessObjectOid((IDataNode) treeNode.getObj());						
			
			String linkType = this.getDefination().getLinkType();
			String showType = this.getDefination().getShowType();
			String showLinkAbs = this.getDefination().getShowLinkAbs();
			if(linkType.equals("")&&!showType.equals("")&&!showLinkAbs.equals("")){	
				ClientBusinessObject cbo = this.sourceData.getClientBusinessObject();
				if(cbo==null||(!cbo.getBusinessObject().btName.trim().equals(showType.trim()))){
					
					String separator = this.getDefination().getSeparator();
					if((separator==null)||(separator.trim().equals(""))){
						separator = ",";
					}
					if(showLinkAbs.indexOf(separator)>0){
						cOid=showLinkAbs.split(Pattern.quote(separator))[1];
					}
				}
			}
		}else{
			if(treeNode.getObj() instanceof IDataNode){		
				cOid = getBusinessObjectOid((IDataNode) treeNode.getObj());
			}
		}
		
		// A node with no oid, such as one whose object is not an IDataNode, keeps its current
		// children.
		if (cOid != null && !cOid.equals("")) {
			getTreeData(treeNode, cOid, this.getDefination().getExpandMode(),
					this.isLink());
			DefaultTreeModel dtm = (DefaultTreeModel)tree.getModel();
			// reload tells the tree that the structure below this node changed, so the new
			// children appear.
			dtm.reload(treeNode);
		}
	}
	
	/**
	 * Copies the object of every selected node into the model, and the last selected node's object
	 * as the clicked object. Other code reads the selection from the model, not from the tree.
	 */
	private void setSelectedObjects(){
		TreeNode treeNode = (TreeNode) tree.getLastSelectedPathComponent();
		
		TreePath[] selectedTreePaths = this.tree.getSelectionPaths();
		if(selectedTreePaths==null) return;
		
		Object[] selectObject = new Object[selectedTreePaths.length];
		for(int i = 0; i<selectedTreePaths.length;i++){
			TreeNode node = (TreeNode)selectedTreePaths[i].getLastPathComponent();
			selectObject[i]= node.getObj();
		}
		treeModel.setSelectObjects(selectObject);		
		treeModel.setClickObject(treeNode.getObj());
	}	
	
	/*
	 * TREE事件
	 */
	private void moduleConfigTree_valueChanged(TreeSelectionEvent e) {
		// Handles selection when no selection event is configured.
		TreePath treepath = e.getPath();
		TreeNode treeNode = (TreeNode) treepath.getLastPathComponent();
		
		// A programmatic selection, made while refreshTreeNode has cleared the flag, consumes the
		// flag and returns without notifying anyone.
		if( !this.isUserClick){
			this.setUserClick(true);
			return;
		}
		
		//类型变化时重新初始化右侧面板
		if (treeNode.getObj() instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) treeNode.getObj();
			String cType = getBusinessObjectType(dataNode);
			
			// The same type as the last rebuild, "folder" in any letter case, or an empty type
			// only notify the layout model. Any other type rebuilds the right panel and becomes
			// the new history type.
			if(cType.equals(this.historySelectType)
					|| cType.equalsIgnoreCase("folder")
					||"".equals(cType)){
				getDataModel().getUILayoutModel().notify(getDataModel());
				return;
			}
			this.getBaseLayoutPanel().reinitRightPanel(dataNode);
			this.historySelectType=cType;
			return;
		}
		// Nodes whose object is not an IDataNode only notify the layout model.
		getDataModel().getUILayoutModel().notify(getDataModel());
		
	}
	
	
	
	/**
	 * Lays out one row: a label, a text field that takes all spare width (weightx 1), then fixed
	 * 23x23 search and refresh buttons. The listener below sends Enter through the search button
	 * only when the text is not blank.
	 */
	private JPanel getSearchPanel(){
		JPanel searchPanel = new JPanel(new GridBagLayout());
		//1.单击搜索按钮
		searchBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				searchActionPerformed(arg0);
			}
		});
		searchTxt.setPreferredSize(new Dimension(100, 23));
		searchPanel.add(searchLbl, getGBC(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,1));
		searchPanel.add(searchTxt, getGBC(1,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,1));
		searchBtn.setMinimumSize(new Dimension(23, 23));
		searchBtn.setMaximumSize(new Dimension(23, 23));
		searchBtn.setPreferredSize(new Dimension(23, 23));
		searchPanel.add(searchBtn, getGBC(2,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,1));
		
		// 刷新按钮
		btnRefresh.setMinimumSize(new Dimension(23, 23));
		btnRefresh.setMaximumSize(new Dimension(23, 23));
		btnRefresh.setPreferredSize(new Dimension(23, 23));
		searchPanel.add(btnRefresh, getGBC(3,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,1));
		
		//回车触发查找
		searchTxt.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e){
				if(!searchTxt.getText().trim().equals("")&&e.getKeyCode()==KeyEvent.VK_ENTER){
					searchBtn.doClick();
				}
			}
		});
		return searchPanel;
	}
	
	/**
	 * One padxy value sets all four insets and both internal paddings. For example, 1 gives a
	 * 1-pixel margin on every side and grows the component by 1 pixel each way.
	 */
	private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,
			int anchor,int fill,int padxy){
		return new GridBagConstraints(gridx,gridy,gridwidth,gridheight,weightx,weighty,anchor,fill,new Insets(padxy,padxy,padxy,padxy),padxy,padxy);
	}
	
	/**
	 * Text made only of spaces passes this check and is searched literally.
	 */
	private void searchActionPerformed(ActionEvent arg0){
		String searchVal = searchTxt.getText();
		if(searchVal.equals("")){
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"请填写需要查询的条件进行查找！");
			return;
		}
		
		// The root is checked first, because iteratorTree only visits children. Since isSearched
		// records the root, the next press goes on to the children.
		if(rootNode.toString().indexOf(searchVal)>=0&&(!isSearched(rootNode, searchVal))){
			this.tree.setSelectionPath(new TreePath(rootNode.getPath()));
		}else{
			if(rootNode.getChildCount()==0){
				JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"导航树查找完毕！");
			}else{
				// The finish and cancel flags are cleared before each run, because iteratorTree
				// stops as soon as either one is set.
				setFinish(false);
				setCancel(false);
				this.startSearch(searchVal);	
			}
		}
	}
	
	
	private void startSearch(final String searchVal){
		// The one-element array lets the Thread, which is built as an argument of the dialog's own
		// constructor, refer back to that dialog.
		final SearchTipDialog[] tipDialog = new SearchTipDialog[1];
		tipDialog[0] = new SearchTipDialog(ClientContextVariable.getFrame(), new Thread(){
			@Override
			public void run(){
				try{
					iteratorTree(rootNode, searchVal); 		
					// A match found by iteratorTree has already set the finish flag. Only a pass
					// with no new hit sets it here and shows the completion message.
					if(isFinish()){
						return;
					}else{
						setFinish(true);
					}
					JOptionPane.showMessageDialog(ClientContextVariable.getFrame(),"导航树查找完毕！");
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// The dialog is hidden in every case, including when the search throws.
					tipDialog[0].setVisible(false);
				}
			}
		},instance);
		tipDialog[0].setVisible(true);
	}
	
	/**
	 * Walks the children depth-first, parent before descendants, and selects the first node whose
	 * label contains the text and has not been reported yet. Only loaded nodes are visited. Unless
	 * the expand mode is "0", children of nodes never expanded are not searched.
	 */
	private void iteratorTree(TreeNode parentNode,String searchVal){
		int count = parentNode.getChildCount();
		if(count ==0){
			return;
		}else{
			for (int i = 0; i < count; i++) {
				// Cancel is checked before each child, so it stops the walk between nodes.
				if(isCancel()){
					return;
				}
				TreeNode cNode = (TreeNode) parentNode.getChildAt(i);
				// The match is a case-sensitive substring test on the node's label. isSearched
				// both tests and records the node, so each hit is reported once per search term.
				if(cNode.toString().indexOf(searchVal)>=0&&(!isSearched(cNode, searchVal))){
					this.setFinish(true);
					tree.setSelectionPath(new TreePath(cNode.getPath()));
					return;
				}else{
					iteratorTree(cNode,searchVal);
					// Set by a hit deeper in the tree; it unwinds every level of the recursion.
					if(isFinish()){
						return;
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns true when the node was already reported for this term; otherwise it records the node
	 * and returns false. The key is the String object itself, the oid of the node's business or
	 * link object, or the business oid followed by the link oid. For example, with children "Ab"
	 * and "Ac", repeated searches for "A" select the root, then "Ab", then "Ac", then report
	 * completion.
	 */
	private boolean isSearched(TreeNode cNode,String searchVal){
		if(cStr==null){
			cStr=searchVal;
			cSearMap.clear();
		}else if(!cStr.equals(searchVal)){
			cStr=searchVal;
			cSearMap.clear();
		}
		String key = "";
		Object nodeObj = cNode.getObj();
		if(nodeObj instanceof String){
			if(cSearMap.containsKey((String)nodeObj)){
				return true;
			}else{
				cSearMap.put((String)nodeObj, (String)nodeObj);
			}
		}else if(nodeObj instanceof IDataNode){
			Object masterObj = ((IDataNode)nodeObj).getMaterObject();
			if(masterObj instanceof ClientBusinessObject){
				ClientBusinessObject cbo = (ClientBusinessObject)masterObj;
				key = cbo.getBusinessObject().oid;
			}else if(masterObj instanceof ClientLinkObject){
				ClientLinkObject clo = (ClientLinkObject)masterObj;
				key = clo.getLinkObject().oid;
			}
		}else if(nodeObj instanceof BOAndLO){
			BOAndLO bolo = (BOAndLO)nodeObj;
			key = bolo.bo.oid+bolo.lo.oid;
		}
		if(cSearMap.containsKey(key)){
			return true;
		}else{
			cSearMap.put(key, nodeObj);
		}
		return false;
	}
	
	private QueryTemplate getQueryTemplate(String fromId,IDataNode sourceData) throws VCIError,
	DocumentException {
	// Fetches the configured template by id, parses its XML text, and fills in condition values
	// taken from the parent node. A bad template text surfaces to getTreeData as a
	// DocumentException.
	String templateId = this.getDefination().getTemplateId();
	QTInfo wrapper = QTDClient.getService().getQT(templateId);
	QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper
			.parseText(wrapper.qtText), templateId);
	
	// 替换条件的值
	Map<String, String> replaceMap = getQueryTemplateReplaceMap(qt,
			sourceData);
	//替换from table的值
	replaceMap.put("f_oid", fromId);
	return OQTool.replaceQTValues(qt, replaceMap);
	}	

	/**
	 * For each condition leaf, maps its placeholder to a value. "t_oid" and "f_oid" map to the
	 * node's business oid. "oid" maps to the business or link oid, depending on the master object.
	 * Global parameter names map to their values, either directly or when wrapped in '#'.
	 * FreeMarker expressions are rendered, and anything else maps to itself. A null source node,
	 * template or condition gives an empty map.
	 */
	private Map<String, String> getQueryTemplateReplaceMap(QueryTemplate qt,IDataNode sourceData) {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> valueMap = new HashMap<String,String>();
		Object masterObject = null;
		
		if(sourceData==null){
			return map;
		}else{
			masterObject = sourceData.getMaterObject();
			valueMap = sourceData.getValueMap();
		}
		if (qt == null)	return map;

		Condition cond = qt.getCondition();
		if (cond == null)	return map;
		
		//用于表达式转换的map
		Map<String, FreemarkerParamObject> rootMap = new HashMap<String, FreemarkerParamObject>();
		
		// 全局参数
		Map<String, String> globalConditionMap = GlobalContextParam
		.getInstance().getDefaultConditionMap();

		Map<String, ConditionItem> ciMap = cond.getCIMap();
		Iterator<String> it = ciMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			ConditionItem ci = ciMap.get(key);
			if (ci == null)	continue;
			
			LeafInfo li = ci.getLeafInfo();
			if (li == null)	continue;
			
			String replaceField = li.getValue().getOrdinaryValue();
			
			String replacedValue = "";
			if (replaceField.equals("t_oid")) {
				replacedValue = CBOHelper.getBusinessObjectOid(sourceData);
			} else if (replaceField.equals("f_oid")) {
				replacedValue = CBOHelper.getBusinessObjectOid(sourceData);
			} else if (replaceField.equals("oid")) {
				if (masterObject instanceof ClientBusinessObject) {
					replacedValue = CBOHelper.getBusinessObjectOid(sourceData);
				} else if (masterObject instanceof ClientLinkObject) {
					replacedValue = CBOHelper.getLinkObjectOid(sourceData);
				}
			} else if (globalConditionMap.containsKey(replaceField)) {
				replacedValue = globalConditionMap.get(replaceField);
			} else if (replaceField.startsWith("#") && replaceField.endsWith("#")) {
				// The key stored below is the stripped name. For example, "#name#" is stored under
				// "name", and maps to "" when "name" is not a global parameter.
				replaceField = replaceField.substring(1, replaceField.length() - 1);
				if (globalConditionMap.containsKey(replaceField)) {
					replacedValue = globalConditionMap.get(replaceField);
				}
			} else if (isFreemarkExpression(replaceField)) {
				
				//根据变量构造进入freemark解释器的参数
				valueMap = this.appendToValueMap(replaceField, valueMap);
				// rootMap is built once, from valueMap as it stands after the first expression's
				// variables have been added.
				if(rootMap.size()==0){
					rootMap = convertValueMapToFPOMap(valueMap);
				}
				
				if(this.isExistInMap(replaceField, valueMap)){
					//rootMap有引用其他类型属性的属性如：a.xxx，因此将参数转换下，如var.xxx转换成var_xxx的形式 
					replacedValue = FreeMarkerCommon.getValueByTempRule(rootMap, replaceField.replace(".", "_"));
				}else{
					replacedValue = replaceField;					
				}
			} else {
				replacedValue = replaceField;
			}
			
			map.put(replaceField, replacedValue);
		}
		return map;
	}
	
	
	private Map<String, String> appendToValueMap(String replaceField,
			Map<String, String> valueMap){
		// Walks each "${key}" in order and adds key→key for any key that is missing, so an unknown
		// variable renders as its own name. For example, "${a}-${b.c}", with only "a" present,
		// adds "b.c"→"b.c".
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		
		String key = "";
		
		while(!"".equals(field)&&begin>=0&& end<len){
			key = field.substring(begin+2,end);
			//先在重key里面取，如果没有取到则，放键的var.innam 赋值为var.innam
			if(!valueMap.containsKey(key)){
				valueMap.put(key,key);
			}
			field=field.substring(end+1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}
		return valueMap;
	}

	/**
	 * 解析公式字符串中的字段，将其值保存到valueMap中
	 * @param replaceField
	 * @param valueMap 例如<"var.innam","">，解析后为<"var.innam", "值">
	 * @return 空的Map
	 */
	private Map<String, String> appendToValueMapExt(String replaceField,
			Map<String, String> valueMap){
		// Fills valueMap with display text for each "${key}". A present key is replaced by its
		// enum or lifecycle display value, if it has one. A missing dotted key is resolved through
		// the object its prefix refers to. A missing key without dots becomes "". The returned map
		// is always new and empty, so callers rely on the changes made to valueMap.
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		
		String key = "";
		Map<String,String> rtnMap = new HashMap<String,String>();
		
		while(!"".equals(field)&&begin>=0&& end<len){
			key = field.substring(begin+2,end);
			// Keys are lowercased to match value-map keys; constructLinkNode, for one, lowercases
			// the attribute names it stores.
			key = key.trim().toLowerCase();
			//先在重key里面取，如果没有取到则，放键的var.innam 赋值为var.innam
			if(!key.trim().equals("")&&!valueMap.containsKey(key)){
				String[] keyStrings = key.split("\\.");
				if(keyStrings.length>1){
					// For the key "t_oid.owner.name", the last part is "name", the prefix is
					// "t_oid.owner", and the attribute whose type gives the reference is "owner".
					String lastSplitStr = keyStrings[keyStrings.length-1];
					String otherSplitStr = key.substring(0, key.length()-lastSplitStr.length()-1);
					if(valueMap.containsKey(otherSplitStr)){
						String refValue = valueMap.get(otherSplitStr);
						// Only a prefix value of exactly 36 characters is used as an id for
						// reading the referenced object. Other non-empty and empty prefix values
						// both make the key "".
						if(refValue!=null&&refValue.trim().length()==36){
							valueMap.put(key,"?");
							String refAttrName = otherSplitStr;
							if(refAttrName.split("\\.").length>1){
								refAttrName = refAttrName.split("\\.")[1];
							}else{
								refAttrName = otherSplitStr;
							}
							// The referenced type name is read from the attribute definition's
							// other info.
							AttribItem attribItem = ApProvider.getAbItemByName(refAttrName);
							
							OtherInfo otherInfo = com.taltatro.omd.objects.OtherInfo.getOtherInfoByText(attribItem.other);
							String refTypeName = otherInfo.getRefTypeName();
							String refAttrValue = "";
							try {
								ClientBusinessObject object = new ClientBusinessObjectOperation().readBusinessObjectById(refValue, refTypeName);
								refAttrValue = object.getAttributeValue(lastSplitStr);
								//枚举属性
								String enumAttrDisplayValue = TreePanelUtil.getEnumAttrDisplayValue(lastSplitStr, refAttrValue);
								if(!enumAttrDisplayValue.equals("")){
									refAttrValue = enumAttrDisplayValue;
								}else{
									//生命周期属性
									String lifeCycleStatusDisplay = TreePanelUtil.getLifeCycleStatusDisplay(lastSplitStr, refAttrValue);
									if(!lifeCycleStatusDisplay.equals("")){
										refAttrValue = lifeCycleStatusDisplay;
									}
								}
							} catch (VCIError e) {
								e.printStackTrace();
							}	
							if(refAttrValue==null){
								refAttrValue = "";
							}
							valueMap.put(key, refAttrValue);
						}else if (refValue!=null&&!refValue.trim().equals("")){
							//如果其他属性值的“引用对象不为空” ，则不取拼接属性的对应值
							valueMap.put(key,"");
						}else{
							valueMap.put(key, "");
						}						
					}else{
						// When the prefix itself is not in the map, the key renders as its own
						// name, as appendToValueMap does.
						valueMap.put(key, key);
					}
					
				}else{
					//键中不含引用属性，置为空值
					valueMap.put(key, "");
				}
			}else if(!key.equals("")&&valueMap.containsKey(key)){
				//枚举属性
				String enumAttrDisplayValue = TreePanelUtil.getEnumAttrDisplayValue(key, valueMap.get(key));
				if(!enumAttrDisplayValue.equals("")){
					valueMap.put(key, enumAttrDisplayValue);
				}else{
					//生命周期属性
					String lifeCycleStatusDisplay = TreePanelUtil.getLifeCycleStatusDisplay(key, valueMap.get(key));
					if(!lifeCycleStatusDisplay.equals("")){
						valueMap.put(key, lifeCycleStatusDisplay);
					}
				}
				
			}
			field=field.substring(end+1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}
		return rtnMap;
	}



	/**
	 * Returns true when every "${key}" in the string is a key of valueMap, and also when the
	 * string contains no placeholders at all.
	 */
	private boolean isExistInMap(String replaceField, Map<String, String> valueMap) {
		boolean res = true;
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		
		String key = "";
		
		while(!"".equals(field)&&begin>=0&& end<len){
			key = field.substring(begin+2,end);			
			if(!valueMap.containsKey(key)){
				return false;
			}
			field=field.substring(end+1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
			res = true;
		}
		return res;
	}


	/**
	 * Turns the value map into FreeMarker parameters. The layout panel's value for a key replaces
	 * the map's value unless it equals the key itself. A null value becomes "", and dots become
	 * underscores, so "t_oid.name" becomes the parameter "t_oid_name". LinkedHashMap keeps the
	 * source map's iteration order.
	 */
	private Map<String, FreemarkerParamObject> convertValueMapToFPOMap(Map<String, String> map) {
		Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap<String,FreemarkerParamObject>();
		
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			String value = map.get(key);
			String valueFromUILayout = this.getBaseLayoutPanel().getValue(key);
			if (!valueFromUILayout.equals(key)){
				value = valueFromUILayout;
			}
			if (value == null) {
				value = "";
			}
			
			String newKey = key.replace(".", "_");
			com.taltatro.client.common.FreemarkerParamObject fpo = new FreemarkerParamObject(newKey, value);
			rootMap.put(newKey,fpo);
		}
		return rootMap;
	}

	/**
	 * True when a "${" appears before the first "}". For example, "a${x}" gives true, and "}${x}"
	 * gives false because its first "}" comes at index 0.
	 */
	private boolean isFreemarkTemplateContent(String itemValue) {
		int startPos = itemValue.indexOf("${");
		int endPos = itemValue.indexOf("}");
		
		if (startPos >= 0 && endPos >= 0
				&& startPos < endPos) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 判断是否是公式表达式
	 * @param expression
	 * @return
	 */
	private boolean isFreemarkExpression(String expression) {
		// True only when at least one "${...}" pair is found and every pair read has a non-blank
		// name. For example, "${name}" gives true, while "${}", plain text and "${a" give false.
		// Any exception, including one from a null argument or an unclosed brace, also gives
		// false.
		try{
			boolean res = true;
			
			String field = expression;
			int begin = field.indexOf("${");
			int end = field.indexOf("}");
			int len = field.length();
			
			String key = null;
			
			while(!"".equals(field)&&begin>=0&& end<len){
				key = field.substring(begin+2,end);
				//如果要找的键key为空，则不属于freemarker表达式
				if(key==null||key.trim().equals("")){
					return false;
				}
				
				field=field.substring(end+1);
				begin = field.indexOf("${");
				end = field.indexOf("}");
				len = field.length();
				res = true;
			}
			
			if(key==null||key.trim().equals("")){
				return false;
			}
			return res;
		}catch(Exception e){
			return false;
		}
		
	}
	
	
	/**
	 * A non-blank link type puts the panel in link mode: getTreeData queries business/link pairs,
	 * and display text includes link attributes.
	 */
	private boolean isLink() {
		String linkType =this.getDefination().getLinkType();
		if(linkType==null||linkType.trim().equals("")){
			return false;
		}else{
			return true;
		}

	}


	/**
	 * Reads a business object by id and type and wraps it with its value map. A server error is
	 * printed and gives null.
	 */
	private IDataNode getBusinessObject(String id, String type) {
		IDataNode dataNode = new DefaultTableNode();
		ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
		try {
			ClientBusinessObject object = operation.readBusinessObjectById(id,
					type);
			dataNode.setMasterObject(object);

			dataNode.setValueMap(CBOHelper.getBOValueMap(object
					.getBusinessObject()));
			return dataNode;
		} catch (VCIError e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Any exception while reading the link is printed and gives null.
	 */
	private ClientLinkObject getLinkObject(String id, String type) {
		ClientLinkObjectOperation operation = new ClientLinkObjectOperation();
		try {
			return operation.readLinkObjectById(id, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void getTreeData(TreeNode parentNode, String boOID,
			String expandMode, boolean isLink) {
		// Children are cleared first, so a reload replaces the node's children instead of adding
		// to them.
		parentNode.removeAllChildren();
		try {

			// The parent's own data node feeds the template's expressions, and its oid is bound to
			// "f_oid".
			QueryTemplate qt = getQueryTemplate(boOID,(IDataNode) parentNode.getObj());
			if (isLink) {
				BOAndLO[] bolos = QTClient.getService().getBOAndLOS(
						qt.getId(), OQTool.qtTOXMl(qt).asXML(), "");
				for (int i = 0; i < bolos.length; i++) {
					IDataNode nodeData = constructLinkNode(bolos[i].bo,
							bolos[i].lo);
					TreeNode treeNode = new TreeNode(getDisplayValueExt(nodeData, bolos[i].bo, bolos[i].lo),
							nodeData);
					treeNode.setBusinessObject(bolos[i].bo);
					treeNode.setLinkObject(bolos[i].lo);
					// The node is marked as pointing to its business object when the link's to-end
					// name oid equals that object's name oid.
					if (bolos[i].lo.toNameOid.equals(bolos[i].bo.nameoid)) {
						treeNode.setToBO(true);
					} else {
						treeNode.setToBO(false);
					}

					parentNode.insert(treeNode, parentNode.getChildCount());
					// With expand mode "0", the whole subtree below this child is loaded at once.
					if (expandMode != null && expandMode.equals("0")) {
						getTreeData(treeNode, bolos[i].bo.oid, expandMode,
								isLink);
					} else {
						// In any other mode, each child costs one extra query, made only to decide
						// whether it is a leaf. A parent with three children therefore costs four
						// queries. Leaves are also flagged as expanded.
						QueryTemplate qtc = getQueryTemplate(bolos[i].bo.oid,(IDataNode)treeNode.getObj());
						BOAndLO[] bolosc = QTClient.getService()
								.getBOAndLOS(qtc.getId(),
										OQTool.qtTOXMl(qtc).asXML(), "");
						boolean isLeaf = bolosc.length > 0 ? false : true;
						treeNode.setLeaf(isLeaf);

						if (isLeaf) {
							treeNode.setExpand(true);
						}
					}
				}
			} else {
				BusinessObject[] bos = QTClient.getService()
						.findBTMObjects(qt.getId(),
								OQTool.qtTOXMl(qt).asXML());
				for (int i = 0; i < bos.length; i++) {
					IDataNode nodeData = constructBoNode(bos[i]);
					TreeNode treeNode = new TreeNode(getDisplayValueExt(nodeData,bos[i], null),
							nodeData);
					treeNode.setBusinessObject(bos[i]);
					parentNode.insert(treeNode, parentNode.getChildCount());

					if (expandMode != null && expandMode.equals("0")) {
						getTreeData(treeNode, bos[i].oid, expandMode, isLink);
					} else {
						QueryTemplate qtc = getQueryTemplate(bos[i].oid,(IDataNode)treeNode.getObj());
						BusinessObject[] bosc = QTClient.getService()
								.findBTMObjects(qtc.getId(),
										OQTool.qtTOXMl(qtc).asXML());
						boolean isLeaf = bosc.length > 0 ? false : true;
						treeNode.setLeaf(isLeaf);

						if (isLeaf) {
							treeNode.setExpand(true);
						}
					}
				}
			}
		} catch (VCIError e) {
			// On a server or XML error the error is printed, and the children added before the
			// failure stay in place.
			e.printStackTrace();
		} catch (DocumentException d) {
			d.printStackTrace();
		}
	}

	/**
	 * Wraps a raw business object in a new client object and a DefaultTableNode carrying its
	 * attribute value map.
	 */
	private IDataNode constructBoNode(BusinessObject bo) {
		IDataNode dataNode = new DefaultTableNode();
		ClientBusinessObject cbo = new ClientBusinessObject();
		cbo.setBusinessObject(bo);
		dataNode.setMasterObject(cbo);
		dataNode.setValueMap(CBOHelper.getBOValueMap(bo));

		return dataNode;
	}

	/**
	 * Keys the link's attributes by lowercased name. The business object's attributes get the
	 * prefix "t_oid." when it is the link's to-end (forward true) or "f_oid." when it is the
	 * from-end (forward false). For example, a to-end attribute NAME becomes "t_oid.name". When it
	 * is neither end, its attributes are left out and forward is not set. The to-end test comes
	 * first.
	 */
	private IDataNode constructLinkNode(BusinessObject bo, LinkObject lo) {
		IDataNode dataNode = new DefaultTableNode();
		ClientLinkObject lot = new ClientLinkObject();
		lot.setLinkObject(lo);
		dataNode.setMasterObject(lot);

		Map<String, String> dataMap = new HashMap<String, String>();
		for (int i = 0; i < lo.hisAttrValList.length; i++) {
			dataMap.put(lo.hisAttrValList[i].attrName.toLowerCase(),
					lo.hisAttrValList[i].attrVal);
		}
		String suffix = "";
		if (lo.toOid.equals(bo.oid)) {
			suffix = "t_oid.";
			dataNode.setForward(true);
		} else if (lo.fromOid.equals(bo.oid)) {
			suffix = "f_oid.";
			dataNode.setForward(false);
		} else {
			suffix = "";
		}
		if (!suffix.equals("")) {
			for (int i = 0; i < bo.hisAttrValList.length; i++) {
				dataMap.put(suffix + bo.hisAttrValList[i].attrName.toLowerCase(), bo.hisAttrValList[i].attrVal);
			}
		}
		dataNode.setValueMap(dataMap);

		return dataNode;
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public TreeNode getSelectTreeNode() {
		return (TreeNode) this.tree.getLastSelectedPathComponent();
	}

	/**
	 * Produces the root label. A String master (a folder) uses rootContent, then a configured
	 * folder name, then a localized name, then a generic root text. A business master uses that
	 * object. A link master uses the business object read from the link end chosen by isForward.
	 * Any other master gives null.
	 */
	public String getRootDisplayValue() {
		BusinessObject rootBO = null;
		LinkObject rootLO = null;

		if (this.getRootObject() == null) {
			return "";
		} else if (this.getRootObject().getMaterObject() == null) {
			return "";
		}

		if(this.getRootObject().getMaterObject() instanceof String){
			String rootContent = this.getDefination().getRootContent();
			if(rootContent!=null&&!"".equals(rootContent))	return rootContent;
			String name = (String) this.getRootObject().getMaterObject();
			String showName = ConfigUtils.getConfigValue("uifmodel.plm.uif.engine.folder.name."
					+ name);
			if(showName!=null&&!showName.equals("")){
				try {
					// The configured value's bytes are read as ISO-8859-1 and decoded again as
					// UTF-8.
					showName=new String(showName.getBytes("ISO-8859-1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return showName;
			}
			
			showName = LocaleDisplay.getI18nString(
					"uifmodel.plm.uif.engine.folder.name."
							+ (String) this.getRootObject().getMaterObject(),
					"UIFModelAction", this.getLocale());
			if (showName != null && !showName.equals("")) {
				name = showName;
			}
			// The localized lookup returning its own key means that no translation exists. An
			// empty lookup leaves the raw folder name instead.
			if (name.equals("uifmodel.plm.uif.engine.folder.name."
					+ (String) this.getRootObject().getMaterObject())) {
				name = UIFUtils.getI18nString("plm.uif.treePanel.rootContent");
			}
			return name;
		}else if (this.getRootObject().getMaterObject() instanceof ClientBusinessObject) {
			rootBO = ((ClientBusinessObject) this.getRootObject()
					.getMaterObject()).getBusinessObject();
		} else if (this.getRootObject().getMaterObject() instanceof ClientLinkObject) {
			rootLO = ((ClientLinkObject) this.getRootObject().getMaterObject())
					.getLinkObject();
			String suffix = "";
			if (this.getRootObject().isForward()) {
				suffix = "t_oid.";
			} else {
				suffix = "f_oid.";
			}
			// A forward link node keeps its business data under "t_oid.", a reverse one under
			// "f_oid.", as set in constructLinkNode.
			String lo_boid = this.getRootObject().getValueMap().get(suffix + "oid");
			String lo_btmname = this.getRootObject().getValueMap().get(suffix+ "btmname");
			if (lo_boid != null && !lo_boid.trim().equals("") && lo_btmname != null && !lo_btmname.trim().equals("")) {
				IDataNode dataNode = getBusinessObject(lo_boid ,lo_btmname);
				if (dataNode != null && dataNode.getMaterObject() != null && dataNode.getMaterObject() instanceof ClientBusinessObject) {
					rootBO = ((ClientBusinessObject)dataNode.getMaterObject()).getBusinessObject();
				}
			}
		}

		if (rootBO == null && rootLO == null) {
			return null;
		}

		IDataNode nodeData = this.getRootObject();

		String nodeText = "";
		String displayStr = this.getDefination().getRootContent();
		// rootContent takes precedence over showAbs for the root. A null result is safe below,
		// because isFreemarkExpression returns false for null.
		if(displayStr==null||displayStr.trim().equals("")){
			displayStr = this.getDefination().getShowAbs();
		}
		//根节点如果是freemarker表达式，则按表达式取显示名称
		if (isFreemarkExpression(displayStr)) {
			Map<String, String> valueMap = nodeData.getValueMap();
			Map<String, FreemarkerParamObject> rpoMap = new HashMap<String,FreemarkerParamObject>();
			rpoMap = convertValueMapToFPOMap(valueMap);
			nodeText = FreeMarkerCommon.getValueByTempRule(rpoMap, displayStr.replace(".", "_"));
		} else {
			String displayValue = this.getDisplayValue(rootBO, rootLO,true);
			if(displayValue!=null&&!displayValue.trim().equals("")){
				nodeText = displayValue;
			}else{
				// When no attribute produced text, the configured display string itself is shown.
				nodeText = displayStr;
			}
		}

		return nodeText;
	}
	
	/**
	 * Cache for getRootObject. Once set, later calls return it without looking at the source data
	 * again.
	 */
	private IDataNode sourceData = null;
	/**
	 * Works out the root once from the source data. Without a link type but with a show type, the
	 * root is the source's business node, a rebuilt node for a business object of the show type,
	 * or a String-mastered node. With a link type, the root is either the source link of that type
	 * or a link built around the source's business object.
	 */
	public IDataNode getRootObject() {
		if(sourceData==null){
			sourceData = super.getSourceData();
			if (sourceData == null||sourceData.getMaterObject() == null) { 
				return sourceData; 
			}
			Object masterOBJ = sourceData.getMaterObject();
			
			String linkType = this.getDefination().getLinkType();
			if (linkType == null || linkType.trim().equals("")) {
				String bizType = this.getDefination().getShowType(); // TreePanel界面对象为对应对象的模型 如类库
				if (bizType != null && !bizType.trim().equals("")) {
					if (masterOBJ instanceof ClientBusinessObject) {
						// sourceData already holds this node, so returning here also caches it.
						return sourceData;
					} else {
						BusinessObject bo = null;
						if (sourceData.getClientBusinessObject() != null
								&& sourceData.getClientBusinessObject().getBusinessObject() != null) {
							bo = sourceData.getClientBusinessObject().getBusinessObject();
							
							if (bo != null && bo.btName.equals(bizType)) {
								sourceData = this.constructBoNode(bo);
								return sourceData;
							}
						}

						bo = new BusinessObject();
						
						String emptyBoOid = "";
						
						// Here the split is always on a comma and needs exactly two elements. For
						// example, "x,123" gives "123", while "x,123,4" falls back to the panel
						// type.
						if(this.getDefination().getShowLinkAbs()!=null&&this.getDefination().getShowLinkAbs().split(",").length==2){
							emptyBoOid = this.getDefination().getShowLinkAbs().split(",")[1]; 
						}else{
							emptyBoOid = this.getType();
						}
						sourceData = new DefaultTableNode();
						sourceData.setMasterObject(emptyBoOid);  
						sourceData.setValueMap(new HashMap<String, String>());
					}
				}
			} else {
				// 用户选择的不是指定链接 则重构链接, 根据具体配置中的链接取值
				
				if (masterOBJ instanceof ClientLinkObject) {
					// The link type is compared trimmed and case-insensitively.
					ClientLinkObject lot = (ClientLinkObject) masterOBJ;
					if (lot.getLinkObject().ltName.trim().toLowerCase()
							.equals(linkType.trim().toLowerCase()))
						return sourceData;
				}
				
				// 用户选择的是业务类
				BusinessObject bo = sourceData.getClientBusinessObject()
						.getBusinessObject();
				// A link built locally with no attributes yet. The orientation decides which end
				// the business object takes.
				LinkObject lo = new LinkObject();
				lo.ltName = linkType;
				lo.hisAttrValList = new AttributeValue[0];
				lo.newAttrValList = new AttributeValue[0];

				String direction = this.getDefination().getOrientation();
				// "positive" puts the business object at the to-end, so constructLinkNode prefixes
				// its attributes with "t_oid.". "opposite" puts it at the from-end, giving
				// "f_oid.". Any other value leaves both ends unset.
				if (direction != null && direction.equals("positive")) {
					lo.toBTName = bo.btName;
					lo.toNameOid = bo.nameoid;
					lo.toOid = bo.oid;
					lo.toRevOid = bo.revisionid;

					lo.hisAttrValList = new AttributeValue[] {
							new AttributeValue("t_oid", bo.oid),
							new AttributeValue("T_REVISIONOID".toLowerCase(), bo.revisionid),
							new AttributeValue("T_NAMEOID".toLowerCase(), bo.nameoid),
							new AttributeValue("T_BTWNAME".toLowerCase(), bo.btName) };
				} else if (direction != null && direction.equals("opposite")) {
					lo.fromBTName = bo.btName;
					lo.fromNameOid = bo.nameoid;
					lo.fromOid = bo.oid;
					lo.fromRevOid = bo.revisionid;

					lo.hisAttrValList = new AttributeValue[] {
							new AttributeValue("f_oid", bo.oid),
							new AttributeValue("f_REVISIONOID".toLowerCase(),bo.revisionid),
							new AttributeValue("f_NAMEOID".toLowerCase(),bo.nameoid),
							new AttributeValue("f_BTWNAME".toLowerCase(), bo.btName) };
				}

				sourceData = constructLinkNode(bo, lo);
			}
		}
		
		return this.sourceData;
	}
	
	
	
	/**
	 * Joins the values of the attributes named in showAbs with single spaces. The separator is
	 * used as a regular expression. For example, showAbs "id,name" with separator "," gives "<id>
	 * <name>".
	 */
	private String getDisplayBOValue(BusinessObject bo){
		String displayStr = this.getDefination().getShowAbs();
		String separator = this.getDefination().getSeparator();
		String[] displayArray = displayStr.split(separator);
		String displayText = "";
		
		boolean isFirst = true;
		for (int i = 0; i < displayArray.length; i++) {
			if (isFirst) {
				isFirst = false;
			} else {
				displayText += " ";
			}
			displayText += ObjectTool.getBOAttributeValue(bo, displayArray[i]);
		}
		
		return displayText;
	}

	/**
	 * A FreeMarker showAbs first fills the node's value map with referenced, enum and lifecycle
	 * display values, then renders the template with dots turned into underscores. For example,
	 * "${id} ${t_oid.name}" becomes "${id} ${t_oid_name}". Otherwise the plain attribute join is
	 * used.
	 */
	private String getDisplayValueExt(IDataNode nodeData,BusinessObject bo, LinkObject lo) {
		String nodeText = "";
		
		String displayStr = this.getDefination().getShowAbs();
		if (isFreemarkExpression(displayStr)) {
			Map<String, String> valueMap = nodeData.getValueMap();
			
			//表达式中含有引用类型的属性值，因此需要下列的操作
			appendToValueMapExt(displayStr, valueMap);
			
			Map<String, FreemarkerParamObject> rpoMap = new HashMap<String,FreemarkerParamObject>();
			rpoMap = convertValueMapToFPOMap(valueMap);
			nodeText = FreeMarkerCommon.getValueByTempRule(rpoMap, displayStr.replace(".", "_"));
		} else {
			nodeText = this.getDisplayValue(bo, lo,false);
		}
		return nodeText;
		
	}
	
	
	/**
	 * Joins, with spaces, the business attributes named in showAbs (rootContent for the root) and,
	 * in link mode, the link attributes named in showLinkAbs. The separator is used as a regular
	 * expression.
	 */
	private String getDisplayValue(BusinessObject bo, LinkObject lo,boolean isRootNode) {
		String displayStr = this.getDefination().getShowAbs();
		if(isRootNode){
			displayStr = this.getDefination().getRootContent();
		}
		String linkStr = this.getDefination().getShowLinkAbs();
		String separator = this.getDefination().getSeparator();
		String[] displayArray = displayStr.split(separator);
		String[] linkArray = linkStr.split(separator);
		String linkType = this.getDefination().getLinkType();
		String displayText = "";

		boolean isFirst = true;
		for (int i = 0; i < displayArray.length; i++) {
			if (isFirst) {
				isFirst = false;
			} else {
				displayText += " ";
			}
			// With a null business object, only the separating spaces are added. The root check
			// below trims, so text made only of spaces counts as empty.
			if(bo!=null){
				displayText += ObjectTool.getBOAttributeValue(bo, displayArray[i]);
			}
		}

		if (linkType != null && !linkType.trim().equals("")) {
			for (int i = 0; i < linkArray.length; i++) {
				if (isFirst) {
					isFirst = false;
				} else {
					displayText += " ";
				}
				displayText += ObjectTool.getLOAttributeValue(lo, linkArray[i]);
			}
			
			//判断根节点的显示内容是否为空，如果为空，给与提示
			if(isRootNode&&displayText.trim().equals("")){
				displayText = this.getDefination().getRootContent();
			}
		}
		
		return displayText;
	}

	@Override
	public void refreshUI() {
		// An outside request to refresh the UI reloads the selected node.
		refreshTreeNode();

	}
	
	private void refreshTreeNode(){
		// Requires a selection: getSelectionPath is dereferenced directly.
		TreeNode treeNode = (TreeNode) tree.getSelectionPath().getLastPathComponent();
		String treeObjOid = "";
		String treeObjType = "";
		if (treeNode.getObj() instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) treeNode.getObj();
			if (dataNode.getMaterObject() instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) dataNode.getMaterObject();
				treeObjOid = cbo.getOid();
				treeObjType = cbo.getBtmName();
				
				// The node's business object is read again from the server. An empty oid in the
				// result means the object is gone, and the refresh then moves up to the parent
				// node.
				IDataNode cDataNode = getBusinessObject(treeObjOid, treeObjType);
				ClientBusinessObject tempCbo = (ClientBusinessObject)cDataNode.getMaterObject();
				if(tempCbo.getBusinessObject().oid.equals("")){
					treeNode = (TreeNode)treeNode.getParent();
				}else{
					BusinessObject bo = ((ClientBusinessObject)cDataNode.getMaterObject()).getBusinessObject();
					String nodeText = this.getDisplayValueExt(cDataNode, bo, null);
					treeNode.setUserObject(nodeText);
					treeNode.setObj(cDataNode);
				}
				
			} else if (dataNode.getMaterObject() instanceof ClientLinkObject) {
				ClientLinkObject clo = (ClientLinkObject) dataNode.getMaterObject();
				
				String suffix = "";
				if (dataNode.isForward()) {
					suffix = "t_oid.";
				} else {
					suffix = "f_oid.";
				}
				// The business object is read again from the link end that forward selects, and
				// the link is read again by its oid and type.
				BusinessObject bo = ((ClientBusinessObject)getBusinessObject(dataNode.getValueMap().get(suffix+ "oid"), dataNode.getValueMap().get(suffix + "btmname")).getMaterObject()).getBusinessObject();
				LinkObject lo = getLinkObject(clo.getOid(), clo.getLoName()).getLinkObject();
				// A link that is gone, on a node that has a parent, moves the refresh up to the
				// parent. Otherwise the node keeps the old link when the new read is empty.
				if((lo==null||lo.oid.equals(""))&&!(treeNode.getParent()==null)){
					treeNode = (TreeNode)treeNode.getParent();
				}else{
					if(lo==null||lo.oid.equals(""))	lo=clo.getLinkObject();
					
					treeNode.setBusinessObject(bo);
					treeNode.setLinkObject(lo);
					IDataNode nodeData = constructLinkNode(bo, lo);
					treeNode.setUserObject(this.getDisplayValueExt(nodeData, bo, lo));
					ClientLinkObject currentClo = new ClientLinkObject();
					currentClo.setLinkObject(lo);
					dataNode.setMasterObject(currentClo);
					treeNode.setObj(nodeData);
				}
			}
		}

		// Clearing the flag makes the default selection handler swallow the selection event that
		// the following calls may raise. The flag is set again at the end, in case no event
		// consumed it.
		this.setUserClick(false);
		this.treeExpanded_Handler(new TreePath(treeNode.getPath()));
		// A node that is already selected only has its selection copied into the model again; any
		// other node is selected, which raises the selection event.
		if(tree.isPathSelected(new TreePath(treeNode.getPath()))){
			this.setSelectedObjects();
		}else{
			tree.setSelectionPath(new TreePath(treeNode.getPath()));
		}
		
		tree.updateUI();
		this.setUserClick(true);
	}

	public boolean isUserClick() {
		return isUserClick;
	}

	public void setUserClick(boolean isUserClick) {
		this.isUserClick = isUserClick;
	}
	
	public VCIBaseTree getTree(){
		return this.tree;
	}
	/**
	 * 构成参数（context、type）的Map
	 * 
	 * @param buttonOid
	 * @return
	 */
	private HashMap<String, String> buildActionParamsMap(String buttonOid) {
		// Maps each command parameter key of the button to its value, with later duplicates
		// overwriting earlier ones. A server error is printed and leaves an empty map, never null.
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		try {
			PLCommandParameter[] btnParams = UITools.getService().getPLCommandParametersByCommandOId(buttonOid);
			for (PLCommandParameter cp : btnParams) {
				String key = cp.plKey;
				String value = cp.plValue;

				paramsMap.put(key, value);
			}

		} catch (VCIError e) {
			e.printStackTrace();
		}

		return paramsMap;
	}
	
	/**
	 * 处理表达式形式的context
	 * @param contextExpression
	 * @param valueMap 当前选择数据的信息
	 * @return 如果取到的context正确，则返回context，否则返回null
	 */
	private String getExpressionContext(String contextExpression,
			Map<String, String> valueMap) {
		// Each ';'-separated entry has the form "(conditions)context". The conditions are
		// comma-separated "k=v" or "k!=v". The first entry whose conditions hold against valueMap
		// gives its context; otherwise the result is null. For example,
		// "(btmname=part)a;(btmname!=part)b", with btmname "doc", gives "b".
		HashMap<String,String> equalMap = new HashMap<String,String>();
		HashMap<String,String> notequalMap = new HashMap<String,String>();
		
		String[] contextExpArray = contextExpression.split(";");
		for(int i=0;i<contextExpArray.length;i++){
			String context  = contextExpArray[i].substring(contextExpArray[i].indexOf(")") + 1);
			String singleConditionStr =contextExpArray[i].substring(contextExpArray[i].indexOf("(") + 1, contextExpArray[i].indexOf(")"));
			String[] conditionArray = singleConditionStr.split(",");
			for(int j=0;j<conditionArray.length;j++){
				// "!=" is checked before "=" because a not-equal condition also contains "=". A
				// position greater than 0 requires a non-empty key.
				if(conditionArray[j].indexOf("!=")>0){
					String[] conditions = conditionArray[j].split("!=");
					notequalMap.put(conditions[0],conditions[1]);
				}else if(conditionArray[j].indexOf("=")>0){
					String[] conditions = conditionArray[j].split("=");
					equalMap.put(conditions[0],conditions[1]);
				}
			}
			
			boolean isRight = this.isRightContext(context,valueMap,equalMap,notequalMap);
			if(isRight){
				return context;
			}
			
			equalMap.clear();
			notequalMap.clear();
			
		}
		
		return null;
	}


	/**
	 * 判断当前选择数据是否满足相等与不等条件
	 */
	private boolean isRightContext(String context, Map<String, String> valueMap,
			Map<String, String> equalMap, Map<String, String> notequalMap) {
		// Every equal condition must match, and a missing value fails. A matching not-equal
		// condition fails. A missing value on a not-equal condition ends the check with the result
		// reached so far. The result is true only when at least one condition held, so an entry
		// with no conditions never matches.
		boolean rs = false;
		for (Iterator<String> itor = equalMap.keySet().iterator(); itor.hasNext();) {
			String key = itor.next();
			String selectVal = valueMap.get(key);
			String value = equalMap.get(key);
			if(selectVal==null||value==null){
				return false;
			}
			
			if(selectVal.equals(value)){
				rs = true;
			}else{
				return false;
			}
		}
		
		for (Iterator<String> itor = notequalMap.keySet().iterator(); itor.hasNext();) {
			String key = itor.next();
			String selectVal = valueMap.get(key);
			String value = notequalMap.get(key);
			if(selectVal==null||value==null){
				return rs;
			}
			
			if(selectVal.equals(value)){
				return false;
			}else{
				rs = true;
			}
		}
		
		
		return rs;
	}

	/**
	 * Uses the first page definition of the tab and returns its buttons. A server error is printed
	 * and gives null.
	 */
	private PLTabButton[] getTabButtons(String tabId) {
		PLTabButton[] buttons = null; 
		try {
			PLPageDefination[] pageDef = UITools.getService().getPLPageDefinationsByPageContextOId(tabId);
			String pageDefId = pageDef[0].plOId ;
			buttons = UITools.getService().getPLTabButtonsByTableOId(pageDefId);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return buttons;
	}

	/**
	 * Loads the named class, creates it with its no-argument constructor, and calls its public
	 * method that takes one Object, passing the data node. The result's toString is returned. A
	 * missing class or method, null names, or any failure in the call gives null. This serves both
	 * the context and the type parameters.
	 */
	private String getContextByCustomProgram(String program, String method,IDataNode dataNode) {
		
		try {
			//加载指定的类
			Class c = Class.forName(program);
			Object obj = c.newInstance();
			Method m = c.getMethod(method, Object.class);
			Object rs = m.invoke(obj, dataNode);
			if(rs==null) return null;
			
			return rs.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		
		
	}


	
}
