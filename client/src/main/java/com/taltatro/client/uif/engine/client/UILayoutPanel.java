/*
 * Builds a Swing panel from a server-side layout definition for a business type and context: a
 * navigator on the left, and a main data form above a tab area on the right. prep reads type,
 * context and an optional query template from the url and can load a source object. initMainPanel
 * resolves the layout, falling back to parent types, and builds each area through initTabPage.
 * initTabPage caches the tab and definition lists per layout and area, creates one region panel
 * per definition and registers it in the shared layout model and in regionPanelMap; most panels
 * are only initialized when their tab is first clicked. reinitRightPanel rebuilds the right side
 * for a newly selected node, and getValue resolves "u.*" keys and ${...} templates against input
 * data, source data and the data of the registered panels.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.framework.rightdistribution.object.RoleRightObject;
import com.taltatro.client.framework.util.RightControlUtil;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.DataModelProcessor;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.TreeTable.TreeTablePanel;
import com.taltatro.client.uif.engine.client.mainDataArea.MainDataFormPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.TreePanel;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.GlobalContextParam;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.exception.VciExceptionTool;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class UILayoutPanel extends UIBaseLayoutPanel
{
  private static final long serialVersionUID = -889811444944434818L;
  /**
   * Set by initMainPanel; its plDesc also supplies the navigator width and the reload-effect area
   * pairs.
   */
  private PLUILayout curMainPageContext;
  /**
   * Used only by reinitRightPanel and keyed "type/context". Null results are stored too, so a type
   * with no layout is looked up only once.
   */
  private Map<String, PLUILayout> contextDefMap = new HashMap<String, PLUILayout>();
  /**
   * Shared by every region panel created here: panels are registered under their area number,
   * master-to-inner notification links are added to it, and reinitRightPanel clears areas 2 and 3
   * from it.
   */
  private UILayoutModel layoutModel = new UILayoutModel();
  /**
   * The three area components may each be null when the area's flag is off or the area has no
   * usable tab; getValueSingle checks them before resolving the matching prefix.
   */
  private Component navigatorPanel = null;
  private Component rightTopPanel = null;
  private Component rightBottomPanel = null;
 
  /**
   * Keyed by layout oid followed by the area number as text, e.g. oid "L1" in area 3 gives "L13".
   * contextCachePD holds the page definitions under the same key, in lists parallel to the
   * definition lists here.
   */
  private Map<String, Map<PLTabPage, List<PLDefination>>> contextCache = new HashMap<String, Map<PLTabPage, List<PLDefination>>>();
  private Map<String, Map<PLTabPage, List<PLPageDefination>>> contextCachePD = new HashMap<String, Map<PLTabPage, List<PLPageDefination>>>();
  /**
   * Horizontal split with the navigator on the left and the right-side split on the right;
   * reinitRightPanel replaces only the right component.
   */
  private JSplitPane mainSplitPane = null;
  public UILayoutPanel(String url, Map<String, String> parameters)
  {
    super(url, parameters);
  }

  public UILayoutPanel(Map<String, String> parameters)
  {
    super(parameters);
  }

  @Override
  public boolean prep()
  {
    // rs is never changed, so reaching the end means success; every failure returns false early.
    boolean rs=true;
    if (url != null)
    {
      // When the url has no "?", indexOf gives -1 and the whole url is parsed as parameters.
      String cparameter = url.substring(url.indexOf("?") + 1);
      String[] cparameters = cparameter.split("&");
      //查询模板，查询类型“0-businessobject,1-linkobject”
      String queryTemplate="",queryType="";
      for (int i = 0; i < cparameters.length; i++)
      {
        // indexOf(...)==0 is a prefix test, so any parameter name starting with "type" lands here.
        // The value is the text after the first "=", or the whole parameter when it has none.
        if (cparameters[i].indexOf("type") == 0)
        {
          this.type=cparameters[i].substring(cparameters[i].indexOf("=") + 1);
        }
        else if (cparameters[i].indexOf("context") == 0)
        {
          this.context=cparameters[i].substring(cparameters[i].indexOf("=") + 1);
        }
        //查询模板、查询类型。针对来源为查询的ui
        else if (cparameters[i].indexOf("querytemplate") ==0)
        {
          queryTemplate=cparameters[i].substring(cparameters[i].indexOf("=")+1);
        }
        else if (cparameters[i].indexOf("querytype")==0)
        {
          queryType=cparameters[i].substring(cparameters[i].indexOf("=")+1);
        }
      }
      // A source object is looked up only when both a query template and a query type are given.
      if(queryTemplate!=null&&!queryTemplate.equals("")&&queryType!=null&&!queryType.equals(""))
      {
      	try
         {
           sourceDataNode=new DefaultTableNode();
           DataModelProcessor processor=new DataModelProcessor();
           // The query runs with the global default conditions, and only the first result is used.
           Map<String, String> conditionMap=GlobalContextParam.getInstance().getDefaultConditionMap();
           // Only "0" selects business objects; any other query type is treated as a link object
           // query.
           if(queryType.equals("0"))	//0-BusinessObject
           {
             BusinessObject[] bos=processor.getBusinessObjectByQueryTemplate(queryTemplate, conditionMap);
             if(bos!=null&&bos.length>0)
             {
               // The first object's oid is put into the parameter map under "oid", and the object
               // becomes the master of a new source node whose value map holds its attribute
               // values.
               paramters.put("oid",bos[0].oid);
          	   ClientBusinessObject cbo=new ClientBusinessObject();
          	   cbo.setBusinessObject(bos[0]);
               sourceDataNode.setMasterObject(cbo);
               //设置BO的变量值
               sourceDataNode.setValueMap(CBOHelper.getBOValueMap(cbo.getBusinessObject()));
             }
             else
             {
             	// An empty result is shown to the user and prep reports failure.
             	VciException exp=new VciException("uifmodel.plm.uif.engine.querytemplate.novalue");
               showMessage(ClientContextVariable.getFrame(), exp);
               return false;
             }
           }
           else	//1-LinkObject
           {
           	 LinkObject[] los=processor.getLinkObjectByQueryTemplate(queryTemplate, conditionMap);
             if(los!=null&&los.length>0)
             {
               paramters.put("oid",los[0].oid);
          	   ClientLinkObject clo=new ClientLinkObject();
          	   clo.setLinkObject(los[0]);
               sourceDataNode.setMasterObject(clo);
               //设置LO的变量值
               sourceDataNode.setValueMap(CBOHelper.getLOValueMap(clo.getLinkObject()));
             }
             else
             {
               VciException exp=new VciException("uifmodel.plm.uif.engine.querytemplate.novalue");
               showMessage(ClientContextVariable.getFrame(), exp);
               return false;
             }
           }
         }
      	catch (Exception e1)
         {
           // Any error in the query path is shown with its message and detail, and prep returns
           // false.
           e1.printStackTrace();
           VciException exp=new VciException("uifmodel.plm.uif.engine.querytemplate.queryError",new String[]{VciExceptionTool.getExceptionStr(e1),VciExceptionTool.getExceptionDetail(e1)});
           showMessage(ClientContextVariable.getFrame(), exp);
           return false;
         }
      }
    }
    else
    {
      // Without a url, type and context come straight from the parameter map.
      this.type = paramters.get("type");
      this.context = paramters.get("context");
    }
    return rs;
  }

  @Override
  public void initMainPanel()
  {
    try
    {
      // Null means no layout exists for this type or any parent type; the panel is then left
      // without children.
      curMainPageContext = getContext(type, context);
      if (curMainPageContext == null)
      {
        return;
      }
      // Reload-effect pairs must be in the layout model before the area panels are built and
      // registered.
      setReflectArea(curMainPageContext);
      // 创建导航区域
      if (curMainPageContext.plIsShowNavigator == 1)
      {
        // Each area is built only when its flag equals 1. All three get the same source node,
        // type, context and value map, and the layout oid keys the tab cache.
        navigatorPanel = initNavigator(getSourceDataNode(), type, context, getDataValueMap(), curMainPageContext.plOId);
      }

      // 创建主数据区
      if (curMainPageContext.plIsShowForm == 1)
      {
        rightTopPanel = initMainDataArea(getSourceDataNode(), type, context, getDataValueMap(), curMainPageContext.plOId);
      }
      // 创建操作区
      if (curMainPageContext.plIsShowTab == 1)
      {
        rightBottomPanel = initTabArea(getSourceDataNode(), type, context, getDataValueMap(), curMainPageContext.plOId);
      }
      mainSplitPane = new JSplitPane(
          JSplitPane.HORIZONTAL_SPLIT);

      // Without a navigator, the split pane gets no left component and keeps its default divider.
      if (curMainPageContext.plIsShowNavigator == 1)
      {
        mainSplitPane.setDividerSize(10);
        // Width comes from a "width_n" entry in plDesc, 248 by default.
        mainSplitPane.setDividerLocation(this.getNavigatorWidth());
        mainSplitPane.setContinuousLayout(true);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setLeftComponent(navigatorPanel);
        // When the navigator is a tree whose root has children, row 0, the first visible row, is
        // selected.
        if(navigatorPanel instanceof TreePanel){
          //如果导向有子节点，让第一个子节点处于选中状态
          TreePanel tp=(TreePanel)navigatorPanel;
          TreeModel tm=tp.getTree().getModel();
          TreeNode root=(TreeNode)tm.getRoot();
          if(root.getChildCount()>0){
            tp.getTree().setSelectionRow(0);
          }
        }
      }
      // The right split is built from rightTopPanel and rightBottomPanel, so both must be assigned
      // before this call.
      JSplitPane rightMainSplitPane = initRightPanel(curMainPageContext);
      mainSplitPane.setRightComponent(rightMainSplitPane);
      this.setLayout(new BorderLayout());
      this.add(mainSplitPane, BorderLayout.CENTER);

    }
    catch (PLException e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  /**
   * plDesc is read as ";"-separated "name=value" entries, with the name compared ignoring case.
   * E.g. "width_n=300;2:3" gives 300, and the "2:3" entry, which has no "=", is ignored. A value
   * that is not an integer throws before width is assigned, so 248 stays.
   */
  private int getNavigatorWidth(){
    int width=248;
    try
    {
      String conf=curMainPageContext.plDesc;
      if(conf==null||conf.trim().equals(""))
        return width;
      String[] confs=conf.split(";");
      for(String c:confs){
        String[] ca=c.split("=");
        if(ca.length==2&&ca[0].equalsIgnoreCase("width_n")){
          width=Integer.valueOf(ca[1]);
          break;
        }
      }
      
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return width;
  }

  private JSplitPane initRightPanel(PLUILayout pageContext)
  {
    JSplitPane rightMainSplitPane = new JSplitPane(
        JSplitPane.VERTICAL_SPLIT);
    // With both areas shown, the form sits on top of the tabs and the divider starts at 300
    // pixels.
    if (pageContext.plIsShowForm == 1 && pageContext.plIsShowTab == 1)
    {
      rightMainSplitPane.setDividerSize(10);
      rightMainSplitPane.setDividerLocation(300);
      rightMainSplitPane.setContinuousLayout(true);
      rightMainSplitPane.setOneTouchExpandable(true);

      rightMainSplitPane.setTopComponent(rightTopPanel);
      rightMainSplitPane.setBottomComponent(rightBottomPanel);
    }
    else if (pageContext.plIsShowForm == 1)
    {

      rightMainSplitPane.setDividerSize(0);
      // Form only: the proportional location 1.0 gives the whole height to the top, and divider
      // size 0 hides the bar.
      rightMainSplitPane.setDividerLocation((double)1);
      rightMainSplitPane.setTopComponent(rightTopPanel);
    }
    else
    {
      // Tab area only, with the divider at 0. This branch is also taken when neither flag is 1.
      rightMainSplitPane.setDividerSize(0);
      rightMainSplitPane.setDividerLocation(0);
      rightMainSplitPane.setBottomComponent(rightBottomPanel);
    }
    return rightMainSplitPane;
  }

  /**
   * Handed to every region panel through setFromDataMap and to main data forms; reinitRightPanel
   * passes null in its place when the type was derived from the node.
   */
  private Map<String, String> dataValueMap =new HashMap<String, String>();
  public Map<String, String> getDataValueMap()
  {
    return dataValueMap;
  }

  public void setDataValueMap(Map<String, String> dataValueMap)
  {
    this.dataValueMap = dataValueMap;
  }
  /**
   * The three init wrappers differ only in the area number they pass to initTabPage.
   */
  private Component initNavigator(IDataNode dataNode, String type, String context, Map<String, String> dataMap, String contextId) throws Throwable
  {

    return initTabPage(dataNode, type, context, dataMap, contextId, (short) IUILayoutModel.NAVIGATOR_AREA);

  }

  private Component initMainDataArea(IDataNode dataNode, String type, String context, Map<String, String> dataMap, String contextId) throws Throwable
  {
    return initTabPage(dataNode, type, context, dataMap, contextId, (short) IUILayoutModel.MAIN_DATA_AREA);
  }

  private Component initTabArea(IDataNode dataNode, String type, String context, Map<String, String> dataMap, String contextId) throws Throwable
  {
    return initTabPage(dataNode, type, context, dataMap, contextId, (short) IUILayoutModel.TAB_AREA);
  }

  /**
   * Returns null when the area has no open tab with page definitions, and a single component when
   * initTabPageDetail returns one.
   */
  private Component initTabPage(IDataNode dataNode, String type, String context, Map<String, String> dataMap, String contextId, short areaType) throws Throwable
  {
    Map<PLTabPage, List<PLDefination>> defMap = new LinkedHashMap<PLTabPage, List<PLDefination>>();
    Map<PLTabPage, List<PLPageDefination>> pageDefMap = new LinkedHashMap<PLTabPage, List<PLPageDefination>>();
    // Only the definition lists are cached; the region panels themselves are rebuilt on every
    // call.
    if (contextCache.get(contextId +areaType) != null)
    {
      defMap = contextCache.get(contextId +areaType);
      pageDefMap = contextCachePD.get(contextId +areaType);
    }
    else
    {
      // getTabPage fills both passed maps in place and returns defMap, so both caches get their
      // entries together.
      defMap = getTabPage(contextId, areaType, defMap, pageDefMap);
      contextCache.put(contextId +areaType, defMap);
      contextCachePD.put(contextId +areaType, pageDefMap);

    }
    if (defMap.size() < 1)
    {
      return null;
    }
    else
    {
      return initTabPageDetail(dataNode, type, context, dataMap, areaType, defMap, pageDefMap);
    }

  }

  /**
   * These maps are keyed by a tab's seq position and shared by all calls, so each call overwrites
   * entries left by an earlier call with the same seq.
   */
  private Map<Integer, PLTabPage> tabPageMap=new LinkedHashMap<Integer, PLTabPage>();
  private Map<Integer, List<PLPageDefination>> tabPageDefsMap=new LinkedHashMap<Integer, List<PLPageDefination>>();
  private Map<Integer, List<PLDefination>> tabDefsMap=new LinkedHashMap<Integer, List<PLDefination>>();
  private Map<Integer, TabPagePanel> componentTabMap=new LinkedHashMap<Integer, TabPagePanel>();
  /**
   * Set to true once any tab-area panel is created; no code in this class sets it back.
   */
  private boolean operationAreaNeedShow=false;
  private Component initTabPageDetail(IDataNode dataNode, String type, String context, Map<String, String> dataMap, int areaType, Map<PLTabPage, List<PLDefination>> defMap,
      Map<PLTabPage, List<PLPageDefination>> pageDefMap)
  {
    // Tabs come in getTabPage order, because the maps are LinkedHashMaps.
    Iterator<PLTabPage> itor = defMap.keySet().iterator();
    TabPagePanel tabPanel = new TabPagePanel();
    List<IDataModel> dataModelsInTabPanel=new ArrayList<IDataModel>();
    // seq grows only for tabs actually added, so it equals the tab's index in tabPanel;
    // loadTabPanel reads childPanelMap and componentTabMap with the selected index.
    int seq = 0;
    while (itor.hasNext())
    {
      PLTabPage cPage = itor.next();
      // Tabs are checked by tab oid, and their definitions below by page-definition oid.
      if(!verifyComponentHasRight(cPage.plOId))
      {
        continue;
      }
      if(tabPanel.checkIsLoad(cPage.plOId))
      {
        continue;
      }
      
      List<Component> compts = new LinkedList<Component>();
      List<IRegionPanel> regionPanelList = new LinkedList<IRegionPanel>();
      List<IDataModel> innerDataModelsInTabPanel=new ArrayList<IDataModel>();
      Map<String,IDataModel> innerIndexDataModels=new HashMap<String, IDataModel>();
      // Page definitions and definitions are parallel lists read by the same index i.
      List<PLPageDefination> pageDefinitions = pageDefMap.get(cPage);
      List<PLDefination> definitions = defMap.get(cPage);
      IDataModel firstDataModel=null;
      IDataModel masterDataModel=null;
      for (int i = 0; i < definitions.size(); i++)
      {

        PLDefination definition = definitions.get(i);
        if(!verifyComponentHasRight(pageDefinitions.get(i).plOId))
        {
          continue;
        }
        IRegionPanel cTabPanel = getDefinationPanel(dataNode, type, context, dataMap, cPage, definition, areaType, pageDefinitions.get(i));
        if (cTabPanel == null)
        {
          continue;
        }
        // The first panel built on each tab is collected so that those panels can be linked across
        // tabs after the loop.
        if(firstDataModel==null){
          firstDataModel=cTabPanel.getDataModel();
          dataModelsInTabPanel.add(firstDataModel);
        }
        // Models from definition index 1 upward count as inner models and are also indexed by
        // definition name.
        if(i>0){
          innerDataModelsInTabPanel.add(cTabPanel.getDataModel());
          innerIndexDataModels.put(definition.getName(), cTabPanel.getDataModel());
        }
        if(areaType==IUILayoutModel.TAB_AREA){
        	operationAreaNeedShow=true;
        }
        regionPanelList.add(cTabPanel);
        // Each panel is registered under three lower-cased keys: area, area.tabcode and
        // area.tabcode.definitionId. E.g. area 3, tab code "Parts", definition seq 2 gives "3",
        // "3.parts" and "3.parts.2". Every panel overwrites the bare area key, so after the loop
        // it holds the last panel registered.
        regionPanelMap.put(String.valueOf(areaType).toLowerCase(), cTabPanel); 
        //1.继承UIBaseLayoutPanel可以把页签的区域和页签一起映射到Map(支持这个主要是兼容现在模板机制)
        regionPanelMap.put((areaType+"."+cPage.plCode).toLowerCase(),cTabPanel);
      	//2.UIBaseLayoutPanel可以将内部定义和页签一起映射到Map
        regionPanelMap.put((areaType+"."+cPage.plCode+"."+definition.getId()).toLowerCase(), cTabPanel); 
        
        Component compt = cTabPanel.getComponentPanel();
        // Only definitions 0 and 1 of the first added tab are initialized now; everything else
        // waits for a click. Because i also counts skipped definitions, a skipped definition 0
        // leaves only definition 1 eligible.
        if (seq==0&&i < 2)
        {
          cTabPanel.init();
          cTabPanel.getDataModel().setUILayoutModel(layoutModel);
          cTabPanel.getDataModel().setActive(true);
          layoutModel.addLayoutModes(areaType, cTabPanel.getDataModel());
          // With more than one definition, the panel is sized from the frame: a 1600x900 frame
          // gives 1250x450.
          if (compt != null && definitions.size()>1)
          {
            int widht = ClientContextVariable.getFrame().getWidth() - 350;
            int height = ClientContextVariable.getFrame().getHeight() / 2;
            compt.setPreferredSize(new Dimension(widht, height));
          }
          // Marks tab "0" as loaded, so a later click on it refreshes the panels and does not
          // initialize them again.
          tabPanel.setLoadList(String.valueOf(seq));
          // Definition 0 becomes the master, and definition 1 is registered to be notified by it.
          // masterDataModel is set only when definition 0 itself produced a panel.
          if (i == 0)
          {
            masterDataModel=cTabPanel.getDataModel();
            regionPanelMap.put(String.valueOf(areaType).toLowerCase(), cTabPanel);
          }
          else
          {
            layoutModel.addAreaInnerNotifyModel(masterDataModel, cTabPanel.getDataModel());
          }
        }

        compts.add(compt);
        // A single tab with a single definition returns the region component itself, with no tab
        // panel, click listener or seq entries.
        if (defMap.size() == 1 && definitions.size() == 1 && cTabPanel != null)
        {
          return cTabPanel.getComponentPanel();
        }
      }

      if (compts.isEmpty())
      {
        continue;
      }
      // One component fills the tab, two are stacked in a vertical split, and three or more put
      // the first on top of a nested tab panel.
      if (compts.size() == 1)
      {
        tabPanel.add(cPage.plName, compts.get(0));
      }
      else
      {
        if (compts.size() == 2)
        {
          JSplitPane jsp = new JSplitPane(
              JSplitPane.VERTICAL_SPLIT);
          jsp.setDividerSize(10);
          jsp.setDividerLocation(300);
          jsp.setContinuousLayout(true);
          jsp.setOneTouchExpandable(true);
          jsp.setTopComponent(compts.get(0));
          // On a vertical split, setRightComponent sets the bottom component.
          jsp.setRightComponent(compts.get(1));
          tabPanel.add(cPage.plName, jsp);
        }
        else
        {

          JSplitPane jsp = new JSplitPane(
              JSplitPane.VERTICAL_SPLIT);
          jsp.setDividerSize(10);
          jsp.setDividerLocation(300);
          jsp.setContinuousLayout(true);
          jsp.setOneTouchExpandable(true);
          jsp.setTopComponent(compts.get(0));
          TabPagePanel tpp = new TabPagePanel();
          for (int j=1;j<compts.size();j++)
          {
            // Nested tabs are titled by the definition at the same index as the component.
            tpp.addTab(definitions.get(j).getName(), compts.get(j));
          }
          // Only the first tab's nested panel gets its click listener now, because its master
          // model is known. Other tabs get theirs from loadTabPanel on their first load.
          if(seq==0){
          	addTabPanelActionListener(tpp, areaType, masterDataModel);
          }
          jsp.setRightComponent(tpp);
          // Inner models are linked as brothers only when there are at least two, and the tab's
          // first model then receives the same list.
          if(innerDataModelsInTabPanel!=null&&innerDataModelsInTabPanel.size()>1){
            for (IDataModel item : innerDataModelsInTabPanel)
            {
              item.setBrotherModels(innerDataModelsInTabPanel);
            }
            if(firstDataModel!=null){
              firstDataModel.setInnerTabModels(innerDataModelsInTabPanel);
            }
          }
          tabPanel.add(cPage.plName, jsp);
          componentTabMap.put(seq, tpp);
        }
        
      }
      tabPageMap.put(seq, cPage);
      tabPageDefsMap.put(seq, pageDefinitions);
      tabDefsMap.put(seq, definitions);
      tabPanel.getChildPanelMap().put(seq, regionPanelList);
    	// Also marks the tab oid as loaded, which is what checkIsLoad tests at the top of this
    	// loop.
    	tabPanel.setLoadList(cPage.plOId);
      seq++;
    }
    // Every tab's first model gets the full list, itself included, as its brothers.
    for(IDataModel iDataModel : dataModelsInTabPanel)
    {
    	iDataModel.setBrotherModels(dataModelsInTabPanel);
    }
    // A click away from any tab header is ignored; otherwise the selected index, not the index
    // under the pointer, is loaded.
    tabPanel.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent event)
      {
        Point p = event.getPoint();
        int r = tabPanel.indexAtLocation(p.x, p.y);
        if(r<0)
        {
          return;
        }
        int n = tabPanel.getSelectedIndex();
        loadTabPanel(tabPanel, n, areaType);
      }
    });
    return tabPanel;
  }
  /**
   * plDesc entries shaped "source:target,target" register reload-effect pairs; e.g. "2:3,4"
   * registers (2,3) and (2,4). Entries without exactly one ":" and numbers that fail to parse are
   * skipped, and Integer.valueOf does not trim, so " 3" is skipped.
   */
  private void setReflectArea(PLUILayout context)
  {
    String reflectSet=context.plDesc;
    if(reflectSet==null||reflectSet.trim().equals(""))
      return;
    String[] rss=reflectSet.split(";");
    for(String rs:rss)
    {
      String[] rsArea=rs.split(":");
      if(rsArea.length!=2)
      {
        continue;
      }
      int isArea=0;
      try
      {
        String sArea=rsArea[0];
        isArea=Integer.valueOf(sArea);
      }
      catch (Exception e)
      {
        continue;
      }
      String[] dAreas=rsArea[1].split(",");
      for(String dArea :dAreas)
      {
        int idArea=0;
        try
        {
          idArea=Integer.valueOf(dArea);
        }
        catch (Exception e)
        {
         continue;
        }
        layoutModel.setReloadEffectArea(isArea, idArea);
      }
    }
  }
  /**
   * Developers and admins pass every check. Other users need a role right whose function id equals
   * the component id exactly; with no matching right the result is false.
   */
  private boolean verifyComponentHasRight(String compoentId){
    String userName=LogonApplication.getUserEntityObject().getUserName();
    if(RightControlUtil.isDeveloper(userName)||RightControlUtil.isAdmin(userName)){
      return true;
    }
    RoleRightObject[] roleRightObjects=RightControlUtil.getRoleRightByUserName(userName,LogonApplication.currentUserRoleRights);
    for(RoleRightObject roleRight :roleRightObjects){
      if(roleRight.getFuncId().equals(compoentId))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The listener passes the master model captured when it is registered, not one looked up at
   * click time.
   */
  private void addTabPanelActionListener(TabPagePanel tpp,int areaType,IDataModel cMasterDataModel){
    tpp.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent event)
      {
        Point p = event.getPoint();
        int r = tpp.indexAtLocation(p.x, p.y);
        if(r<0)
        {
          return;
        }
        int n = tpp.getSelectedIndex();
        loadComponentPanel(tpp, n, areaType,cMasterDataModel);
      }
    });
  }
  /**
   * Only the first two region panels of the tab are handled, matching the panels built eagerly for
   * the first tab.
   */
  private void loadTabPanel(TabPagePanel tabPanel,int index,int areaType){
    List<IRegionPanel> regionPanelList=tabPanel.getChildPanelMap().get(index);
    IDataModel masterDataModel=null;
  outer:for(int i=0;i<regionPanelList.size();i++){
      if(i==2){
        break outer;
      }
      IRegionPanel cTabPanel=regionPanelList.get(i);
      IDataNode sourceData=null;
      // Source data stored for this area in the layout model is applied before the panel is
      // activated.
      if(layoutModel.getAreaSourceDataMap().containsKey(areaType))
      {
        sourceData=layoutModel.getAreaSourceDataMap().get(areaType);
      }
      if (sourceData != null)
      {
          cTabPanel.getDataModel().setSourceData(sourceData);
      }
      cTabPanel.getDataModel().setActive(true);
      // An already-loaded tab only refreshes. Otherwise the panel is initialized and registered,
      // with index 0 as master and index 1 notified by it.
      if(tabPanel.checkIsLoad(String.valueOf(index)))
      {
        cTabPanel.getDataModel().refreshUI();
      }else{
      cTabPanel.init();
      cTabPanel.getDataModel().setUILayoutModel(layoutModel);
      layoutModel.addLayoutModes(areaType, cTabPanel.getDataModel());
      if(i==0)
      {
        masterDataModel=cTabPanel.getDataModel();
      }
      else
      {
        layoutModel.addAreaInnerNotifyModel(masterDataModel, cTabPanel.getDataModel());
      }}
    }
    // The load mark is keyed by the tab index as text, the same form initTabPageDetail used for
    // tab "0".
    boolean firstLoad=!tabPanel.checkIsLoad(String.valueOf(index));
    if(firstLoad)
    {
      tabPanel.setLoadList(String.valueOf(String.valueOf(index)));
    }
    // Only the first load adds a mouse listener to the nested tab panel, with the master model
    // set during that load.
    if(!firstLoad||componentTabMap.get(index)==null)
    {
    	return;
    }
    addTabPanelActionListener(componentTabMap.get(index), areaType, masterDataModel);
  }
  /**
   * The selected nested component must be an IRegionPanel. The master's first selected object
   * becomes its source data; with no selection it keeps its current source.
   */
  private void loadComponentPanel(TabPagePanel tabPanel,int index,int areaType,IDataModel masterDataModel){
    IRegionPanel cPanel=(IRegionPanel)tabPanel.getSelectedComponent();
    if(masterDataModel.getSelectObjects()!=null&&masterDataModel.getSelectObjects().length>0)
    {
      IDataNode sourceData=(IDataNode)masterDataModel.getSelectObjects()[0];
      cPanel.getDataModel().setSourceData(sourceData);
     }
     // A panel that is already built is only refreshed, so the registrations below happen once per
     // panel.
     if(cPanel.isBuilt()){
      cPanel.getDataModel().refreshUI();
      return;
     }
     cPanel.getDataModel().setActive(true);
     cPanel.init();
     cPanel.getDataModel().setUILayoutModel(layoutModel);
     layoutModel.addLayoutModes(areaType, cPanel.getDataModel());
     layoutModel.addAreaInnerNotifyModel(masterDataModel, cPanel.getDataModel());
     PLTabPage cPage=cPanel.getTabPage();
     PLDefination cDefination=cPanel.getDefination();
     // Registered only under area.tabcode.definitionId; the unary plus leaves areaType unchanged,
     // giving keys such as "3.parts.2".
     regionPanelMap.put((+areaType+"."+cPage.plCode+"."+cDefination.getId()).toLowerCase(), cPanel);
  }
  
  
  /**
   * Template type selects the panel kind: "1" editable table, "2" custom class, "3" tree table,
   * "4" main data form, "5" tree. Null or any other value yields null, and the definition is
   * skipped.
   */
  private IRegionPanel getDefinationPanel(IDataNode dataNode, String type, String context, Map<String, String> dataMap, PLTabPage cPage, PLDefination cDefination, int areaType,PLPageDefination pageDefinition)
  {
    IRegionPanel cTabPanel = null;
    if(cDefination.getTemplateType()==null)
    {
      return null;
    }
    if (cDefination.getTemplateType().equals("1"))
    {
      String className = "";
      className = "com.taltatro.client.uif.engine.client.tableArea.editable.EditableTablePanel";
      // The class is created by name, with a plain TablePanel as the fallback.
      cTabPanel = createTablePanelInstanceObject(className);
    }
    else if (cDefination.getTemplateType().equals("2"))
    {
      cTabPanel = initCustomPanel(cDefination);

    }
    else if (cDefination.getTemplateType().equals("3"))
    {
      cTabPanel = new TreeTablePanel(dataNode, type, context, cDefination);

    }
    else if (cDefination.getTemplateType().equals("4"))
    {
      MainDataFormPanel mdfm = new MainDataFormPanel();
      mdfm.setFromDataMap(this.getDataValueMap());
      cTabPanel = mdfm;
    }
    else if (cDefination.getTemplateType().equals("5"))
    {
      cTabPanel =new TreePanel();
      // For a tree with no data node, a root node is built from the definition; that can still be
      // null. The replacement is local to this call.
      if(dataNode==null)//树形导航构建虚拟根节点(带查询条件的树形导航只做查询，不做虚拟)
      {
        dataNode=construstRootFolder(cDefination);
      }
    }
    else
    {
      return null;
    }
    if (cTabPanel == null)
    {
      return null;
    }
    // preInit runs before the definition, tab and data map are set, and the data model is read
    // only after all of them.
    cTabPanel.preInit(type, context);
    cTabPanel.setDefination(cDefination);
    cTabPanel.setTabId(cPage.plOId);
    cTabPanel.setTab(cPage);
    cTabPanel.setPageDefinition(pageDefinition);
    cTabPanel.setFromDataMap(dataMap);
    cTabPanel.setBaseLayoutPanel(this);
    // A panel without a data model shows a red, read-only error text in its place when its
    // component is a VCIJPanel, and no source data is set.
    if(cTabPanel.getDataModel()==null){
      Component tabPanel=cTabPanel.getComponentPanel();
      if(tabPanel instanceof VCIJPanel) {
        ((VCIJPanel)tabPanel).removeAll();
        JTextArea errortxt = new JTextArea();
        ((VCIJPanel)tabPanel).setLayout(new BorderLayout(0, 0));
        ((VCIJPanel)tabPanel).add(errortxt, BorderLayout.CENTER);
        errortxt.setLineWrap(true);
        errortxt.setForeground(Color.RED);
        errortxt.setEditable(false);
        Class cls = cTabPanel.getClass();
        String errorContent="UI组件["+cls.getName()+"]实例化化异常,在组件实例化过程中没有有效实例化其[IDataModel]对象,请将该问题提交开发人员!";
        errortxt.setText(errorContent);
        errortxt.setToolTipText(errorContent);
      }
    }
    else
    if (dataNode != null)
    {
      // Otherwise the data node, when present, becomes the panel's source data.
      cTabPanel.getDataModel().setSourceData(dataNode);
    }
    return cTabPanel;
  }

  private IRegionPanel createTablePanelInstanceObject(String className)
  {
    IRegionPanel cTabPanel=null;
    boolean isSingleCheckManager=false;
    if(paramters!=null)
    {
      // The "singleSelect" value of tableRowSelectType switches the table to single-row selection.
      if(paramters.containsKey("tableRowSelectType")&&paramters.get("tableRowSelectType").equals("singleSelect"))
      {
        isSingleCheckManager=true;
      }
    }
    if(UIFUtils.isNullOrEmpty(className))
    {
      cTabPanel = new TablePanel(isSingleCheckManager);
    }
    else
    {
      Object obj=createObjectInstance(className);
      // A failed reflection (null) or an object that is not an IRegionPanel falls back to
      // TablePanel.
      if(obj!=null&&obj instanceof IRegionPanel)
      {
        cTabPanel=(IRegionPanel)obj;
      }
      else
      {
        cTabPanel = new TablePanel(isSingleCheckManager);
      }
    }
    return cTabPanel;
  }
  private  IDataNode construstRootFolder(PLDefination cDefination)
  {
    String linkType=cDefination.getLinkType();
    // A definition with a link type gets no virtual root.
    if(linkType!=null&&!linkType.equals(""))
    {
      return null;
    }
    String linkStr=cDefination.getShowLinkAbs();
    String separator=cDefination.getSeparator();
    // String.split treats the separator as a regular expression, and at least two parts are
    // needed.
    String[] linkArray=linkStr.split(separator);
    if(linkArray.length<2)
    {
      return null;
    }
    IDataNode dataNode=new DefaultTableNode();
    // The second part of the split string, itself a String, becomes the root's master object.
    dataNode.setMasterObject(linkArray[1]);
    return dataNode;
  }
  /**
   * A class that cannot be created, or is not an IRegionPanel, causes the cast to fail; the
   * exception is printed and null is returned.
   */
  private IRegionPanel initCustomPanel(PLDefination cDefination)
  {
    try
    {
      String className = cDefination.getControlPath();
      return (IRegionPanel) createObjectInstance(className);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;

  }
  private Object createObjectInstance(String className)
  {
    Object res = null;
    Class cls;
    try
    {
      cls = Class.forName(className);
      // newInstance needs an accessible no-argument constructor. Any failure is printed and null
      // is returned.
      res = cls.newInstance();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return res;
  }

  /**
   * When no layout exists for type and context, the search is retried with the parent type's fName
   * and the same context. It ends with null at a type whose fName is empty.
   */
  private PLUILayout getContext(String type, String context) throws Exception, Throwable
  {
    DataModelFactory factory = new DataModelFactory();
    PLUILayout contextDef = factory.getContextDefination(type, context);
    // A layout with an empty oid counts as not found.
    if (contextDef == null || contextDef.plOId.equals(""))
    {
      //在上下文找不到type和context对应的ui时，使用继承类型的ui
      BizType item = BtmProvider.getBtmItemByName(type);
      if (item.fName != null && !item.fName.equals(""))
      {
        return getContext(item.fName, context);
      }
      else
      {
        return null;
      }
    }
    else
    {
      return contextDef;
    }
  }

  /**
   * Tabs come from the portal service for this layout and area.
   */
  private Map<PLTabPage, List<PLDefination>> getTabPage(String contextOid, short areaType, Map<PLTabPage, List<PLDefination>> defMap, Map<PLTabPage, List<PLPageDefination>> pageDefMap) throws Throwable
  {
    PLTabPage[] tabs = UITools.getService().getTabPagesByContextIdAndType(contextOid, areaType);
    for (int i = 0; i < tabs.length; i++)
    {
      // Closed tabs and tabs without page definitions are skipped, so every key in both maps has a
      // non-empty list.
      if (tabs[i].plIsOpen == 0)
      {
        continue;
      }
      else
      {
        PLPageDefination[] pageDefinitions = UITools.getService().getPLPageDefinationsByPageContextOId(tabs[i].plOId);
        if (pageDefinitions == null || pageDefinitions.length < 1)
        {
          continue;
        }
        else
        {
          List<PLPageDefination> list = new LinkedList<PLPageDefination>();
          List<PLDefination> definitions = new LinkedList<PLDefination>();
          for (PLPageDefination pageDefinition : pageDefinitions)
          {
            list.add(pageDefinition);
            // The definition takes its name, description and id from the page definition; the id
            // is the page definition's seq as text and forms the last part of regionPanelMap keys.
            PLDefination defination = UITools.getPLDefination(pageDefinition.plDefination);
            defination.setName(pageDefinition.name);
            defination.setDescription(pageDefinition.desc);
            defination.setId(String.valueOf(pageDefinition.seq));
            definitions.add(defination);
          }
          pageDefMap.put(tabs[i], list);
          defMap.put(tabs[i], definitions);
        }
      }
    }
    return defMap;
  }
  /**
   * Uses the context this panel was opened with.
   */
  @Override
  public void reinitRightPanel(IDataNode dataNode)
  {
    reinitRightPanel(dataNode, this.context);
  }

  /**
   * The type is derived from the node and passed on, so the three-argument form sees it as
   * caller-given and keeps the data value map.
   */
  @Override
  public void reinitRightPanel(IDataNode dataNode, String context)
  {

    String cType =this.getBusinessObjectType(dataNode);
    reinitRightPanel(dataNode, cType, context);
  }

  @Override
  public void reinitRightPanel(IDataNode dataNode, String type, String context)
  {
    //清理dataModel注册表
    //针对第一主区域设计为不刷新(该对象为导航对象，不建议删除模型和重新初始化)
    if(navigatorPanel!=null)
    {
      // With a navigator, keys starting "1." survive; the bare "1" key has no dot and is removed
      // with the rest. Without a navigator everything is cleared.
      Iterator<String> its=regionPanelMap.keySet().iterator();
      while(its.hasNext())
      {
        String key=its.next();
        if(key.startsWith("1."))
        {
          continue;
        }
        its.remove();
      }
    }
    else
    {
      regionPanelMap.clear();
    }
    //记录产生换行的对象
    setSelectDataNode(dataNode);
    String cType = type;
    // A missing type is derived from the node; cType then differs from type, so the rebuilt areas
    // get a null value map.
    if (type == null || "".equals(type))
    {
      cType =this.getBusinessObjectType(dataNode);
    }
    try
    {
      PLUILayout cContext = null;
      // Layouts are cached by type and context. A cached layout may be null.
      String contextKey = cType + "/" + context;
      // containsKey is used so that a cached null still counts as a hit.
      if (contextDefMap.containsKey(contextKey))
      {
        cContext = contextDefMap.get(contextKey);
      }
      else
      {
        cContext = getContext(cType, context);
        contextDefMap.put(contextKey, cContext);
      }
      // The divider size is kept and restored after the right component is swapped.
      int divSize = mainSplitPane.getDividerSize();
      //移除右边区域
      Component rightComponent = mainSplitPane.getRightComponent();
      if (rightComponent != null)
      {
        mainSplitPane.remove(rightComponent);
      }
      //删除掉area=2和area=3的mdodel注册表
      layoutModel.removeAreaModels(IUILayoutModel.MAIN_DATA_AREA);
      // Only areas 2 and 3 lose their models and source data; the navigator's area stays
      // registered.
      layoutModel.removeAreaModels(IUILayoutModel.TAB_AREA);
      layoutModel.getAreaSourceDataMap().remove(Integer.valueOf(IUILayoutModel.MAIN_DATA_AREA));
      layoutModel.getAreaSourceDataMap().remove(Integer.valueOf(IUILayoutModel.TAB_AREA));
      //重新设定ui映射地区
      layoutModel.cleanReloadEffectArea();
      if (cContext != null)
      {
        setReflectArea(cContext);
        // True only when the caller passed a non-empty type.
        if (cType.equals(type))
        {

          if (cContext.plIsShowForm == 1)
          {
            rightTopPanel = initMainDataArea(dataNode, cType, context, this.getDataValueMap(), cContext.plOId);
          }
          else
          {
            rightTopPanel = null;
          }
          if (cContext.plIsShowTab == 1)
          {
            rightBottomPanel = initTabArea(dataNode, cType, context, this.getDataValueMap(), cContext.plOId);
          }
          else
          {
            rightBottomPanel = null;
          }
        }
        else
        {
          if (cContext.plIsShowForm == 1)
          {
            rightTopPanel = initMainDataArea(dataNode, cType, context, null, cContext.plOId);
          }
          else
          {
            rightTopPanel = null;
          }
          if (cContext.plIsShowTab == 1)
          {
            rightBottomPanel = initTabArea(dataNode, cType, context, null, cContext.plOId);
          }
          else
          {
            rightBottomPanel = null;
          }
        }
        rightComponent = initRightPanel(cContext);
        mainSplitPane.setRightComponent(rightComponent);
      }
      else
      {
        // With no layout, an empty panel fills the right side.
        mainSplitPane.setRightComponent(new JPanel());
      }
      mainSplitPane.setDividerSize(divSize);
      // updateUI re-lays out the split pane after its right component has changed.
      mainSplitPane.updateUI();
    }
    catch (PLException e)
    {
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  public JSplitPane getMainSplitPane()
  {
    return mainSplitPane;
  }

  public Component getNavigatorPanel()
  {
    return navigatorPanel;
  }

  public Component getMainDataPanel()
  {
    return rightTopPanel;
  }

  public Component getTabPanel()
  {
    return rightBottomPanel;
  }

  public Map<String, IRegionPanel> getRegionPanelMap()
  {
    return regionPanelMap;
  }

  public void setRegionPanelMap(Map<String, IRegionPanel> regionPanelMap)
  {
    this.regionPanelMap = regionPanelMap;
  }
  @Override
  public Object getObject(String key)
  {
		// Returns null for every key.
		Object res=null;
    return res;
  }
  @Override
	public String getValue(String key)
	{
		// Text with a "${" before its first "}" is rendered as a template; anything else is looked
		// up as a single key and comes back unchanged when it does not resolve.
		String res=key;
		//是否是freemarket模版形式
		if(isFreemarkTemplateContent(key))
		{
			//将${id}或${id.id.id} 等格式的变量名，全部增加到key的Map集合中，用来进一步的判断是否为有效的key
			Map<String,String> valueMap=new HashMap<String, String>();
			// E.g. "Name: ${u.inputdata.name}" collects "u.inputdata.name", resolves it under
			// "u_inputdata_name", and renders "Name: ${u_inputdata_name}". The dots are replaced
			// in both the names and the text so the template engine reads each name as one
			// variable.
			appendToValueMap(key,valueMap);
			//转换为存放FreemarkerParamObject对象的Map
			Map<String, FreemarkerParamObject> rootMap=convertValueMapToFPOMap(valueMap);
			//如果存在返回帅选后的结果
			if(this.isExistInMap(key,valueMap))
			{
				//进入Freemarket模版处理方法,变量名中的“.”替换为“_”
				res=FreeMarkerCommon.getValueByTempRule(rootMap,key.replace(".", "_"));
			}
			else
			{
				//无该格式数据
				res=key;
			}
		}
		else
		{
			res=this.getValueSingle(key);
		}
		return res;
	}
  //循环查找判断，替换部分所有内容在key的集合中是否存在
	private boolean isExistInMap(String replaceField,Map<String,String> valueMap)
	{
		boolean res=true;
		String field=replaceField;
		//获取${key}内容格式的开头和结尾的下标位置
		int begin=field.indexOf("${");
		int end=field.indexOf("}");
		int len=field.length();
		//校验是否改模式内容
		String key="";
		// Scans left to right between each "${" and the next "}", so "${a}-${b.c}" yields "a",
		// then "b.c". indexOf never returns len, so the loop stops when no further "${" is found.
		while((!"".equals(field))&&(begin>=0)&&(end<len))
		{
				//获取中间key内容
				key=field.substring(begin+2,end);
				//如果key不存在集合中，返回false
				if(!valueMap.containsKey(key))
				{
					// The first missing name is printed and ends the check with false.
					System.out.println("变量："+key+" 在 sourceData.getValueMap() 中不存在。");
					return false;
				}
				field=field.substring(end+1);
				begin=field.indexOf("${");
				end=field.indexOf("}");
				len=field.length();
				res=true;
		}
		return res;
	}
	//将${id}或${id.id.id} 等格式的变量名，全部增加到key的Map集合中，用来进一步的判断是否为有效的key
	private Map<String, String> appendToValueMap(String replaceField, Map<String, String> valueMap)
	{
		String field=replaceField;
		int begin=field.indexOf("${");
		int end=field.indexOf("}");
		int len=field.length();
		String key="";
		// The same scan as isExistInMap, mapping each name to itself so that duplicates are kept
		// once.
		while((!"".equals(field))&&(begin>=0)&&(end<len))
		{
				key=field.substring(begin+2,end);
				if(!valueMap.containsKey(key))
				{
					//存放Key 和Value
					valueMap.put(key, key);
				}
				field=field.substring(end+1);
				begin=field.indexOf("${");
				end=field.indexOf("}");
				len=field.length();
		}
		return valueMap;
	}
	//将存放key和value的Map集合，转换为存放FreemarkerParamObject对象的Map
	private Map<String, FreemarkerParamObject> convertValueMapToFPOMap(Map<String,String> map)
	{
		Map<String, FreemarkerParamObject> rootMap=new LinkedHashMap<String, FreemarkerParamObject>();
		Iterator<String> it=map.keySet().iterator();
		while(it.hasNext())
		{
			String key=it.next();
			String value=map.get(key);
			// getValueSingle returns the key itself when nothing matches, so an unresolved name
			// renders as its own text, e.g. "u.c.x" stays "u.c.x".
			String valueFromUILayout=this.getValueSingle(key);
			if(!valueFromUILayout.equals(key))
			{
				value=valueFromUILayout;
			}
			// A null value is turned into "" so the template always receives text.
			if(value==null) value="";
				String newKey=key.replace(".", "_");
				FreemarkerParamObject fpo = new FreemarkerParamObject(newKey,value);
				rootMap.put(newKey, fpo);
		}
		return rootMap;
	}
	//判断所给内容，是否是freemarket模版形式,只需要有${}情况，就视为freemarket模版形式
	private boolean isFreemarkTemplateContent(String itemValue)
	{
		// E.g. "}${" is not a template, because its first "}" comes before its "${".
		int startPos=itemValue.indexOf("${");
		int endPos=itemValue.indexOf("}");
		if(startPos>=0&&endPos>=0&&startPos<endPos)
		{
			return true;
		}
		return false;
	}
  private String getValueSingle(String key)
	{
		// Prefixes are matched case-sensitively. The navigator, control and operation prefixes
		// resolve only when that area exists; otherwise the key comes back unchanged.
		String res=key;
		if(key.startsWith(UILAYOUT_INPUTDATA_PREFIX))
		{
			res=this.getValueByContextInputData(key);
		}
		else if(key.startsWith(UILAYOUT_SOURCEDATA_PREFIX))
		{
      res=this.getValueByContextSourceData(key);
		}
		else if((key.startsWith(UILAYOUT_NAVIGATOR_PREFIX))&&(navigatorPanel!=null))
		{
			res=this.getValueByContextNavigator(key);
		}
		else if((key.startsWith(UILAYOUT_CONTROL_PREFIX))&&(rightTopPanel!=null))
		{
			res=this.getValueByContextControl(key);
		}
		else if((key.startsWith(UILAYOUT_OPEATION_PREFIX))&&(rightBottomPanel!=null))
		{
			res=this.getValueByContextOperation(key);
		}
		return res;
	}
  private String getValueByContextInputData(String originKey)
  {
    String key=originKey;
    String res=key;
    // replace removes every occurrence of the prefix, not only the leading one.
    key=key.replace(UILAYOUT_INPUTDATA_PREFIX, "");
    res=this.getValueFromIDataNode(this.getInputData(), key,originKey);
    return res;
  }
  private String getValueByContextSourceData(String originKey)
  {
    String key=originKey;
    String res=key;
    key=key.replace(UILAYOUT_SOURCEDATA_PREFIX, "");
    res=this.getValueFromIDataNode(this.getSourceDataNode(), key,originKey);
    return res;
  }
	/**
	 * E.g. "u.n.tree.0.selectdata.name" becomes "1.tree.0.selectdata.name". The panel is found
	 * under "1.tree.0", and "selectdata.name" reads the first selected object's "name".
	 */
	private String getValueByContextNavigator(String originKey)
	{
		String key=originKey;
		String res=key;
		key=key.replace(UILAYOUT_NAVIGATOR_PREFIX, "");
		IRegionPanel regionPanel=null;
			regionPanel=(IRegionPanel)navigatorPanel;
	  if(regionPanel==null)
    {
	    return res;
    }
    // sourcedata or selectdata right after the prefix reads from the navigator panel itself.
    if(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
    {     
      res=this.getValueFromRegionPanel(regionPanel, key, originKey);
    }
    else
    {
      // Otherwise the first part is a tab code; a sourcedata or selectdata part after it reads
      // from the panel registered under "1.tabcode".
      key="1."+key;
      String[] keys=key.split("\\.");
      String keyInMap=keys[0]+"."+keys[1];
      key="";
      for(int i=2;i<keys.length;i++)
      {
        key+=keys[i];
        if(i!=keys.length-1)
        {
          key+=".";
        }
      }
      if(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
      {
        regionPanel=regionPanelMap.get(keyInMap.toLowerCase());
        res=this.getValueFromRegionPanel(regionPanel, key, originKey);
      }
      else
      {
        // Otherwise the next part is the definition id, so the panel is looked up under
        // "1.tabcode.id" and the text after it is read from that panel.
        keys=key.split("\\.");
        keyInMap+="."+keys[0];
  		  regionPanel=regionPanelMap.get(keyInMap.toLowerCase());
  		  key=key.substring(key.toLowerCase().indexOf(DOT)+1);
  		  res=this.getValueFromRegionPanel(regionPanel, key, originKey);
      }
    }
    // A null or blank result falls back to the original key.
    if(res==null||"".equals(res.trim()))
    {
      res=originKey;
    }
		return res;
	}
  /**
   * matches() requires the whole string to be one or more digits, so "" and "2a" fail.
   */
  private Pattern ptnNum=Pattern.compile("[0-9]+");
  private boolean isNnmber(String str){
    return ptnNum.matcher(str).matches();
  }
	private String getValueByContextControl(String originKey)
	{
		String key=originKey;
		String res=key;
		key=key.replace(UILAYOUT_CONTROL_PREFIX, "");
		IRegionPanel regionPanel=null;
		if(rightTopPanel instanceof IRegionPanel)
		{
			regionPanel=(IRegionPanel)rightTopPanel;
		}
		else if(rightTopPanel instanceof TabPagePanel)
		{
		}
		// Keys not starting with sourcedata or selectdata look up "2.code", or "2.code.id" when
		// there are at least three parts.
		if(!(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA)))
    {
      key="2."+key;
      String[] keys=key.split("\\.");
      String keyInMap=keys[0]+"."+keys[1];
      if(keys.length>=3)
      {
        keyInMap=keys[0]+"."+keys[1]+"."+keys[2];
      }
      regionPanel=regionPanelMap.get(keyInMap.toLowerCase());
    }
    else
    {
      // sourcedata and selectdata keys look up the bare area key "2".
      String[] keys=("2."+key).split("\\.");
      String keyInMap=keys[0];
      regionPanel=regionPanelMap.get(keyInMap);
    }
		// No registered panel means the original key is returned.
		if(regionPanel==null)
		{
			return res;
		}
    if(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
    {      
      res=this.getValueFromRegionPanel(regionPanel, key, originKey);
    }
    else
    {
      // Parts from the fourth onward are rejoined, so "a.b.c.d.e" leaves "d.e", which is then read
      // from the panel.
      String[] keys=key.split("\\.");
      key="";
      for(int i=3;i<keys.length;i++)
      {
        key+=keys[i];
        if(i!=keys.length-1)
        {
          key+=".";
        }
      }
      if(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
      {
        res=this.getValueFromRegionPanel(regionPanel, key, originKey);
      }
      else
      {
        keys=key.split("\\.");
        key=key.substring(key.toLowerCase().indexOf(DOT)+1);
        res=this.getValueFromRegionPanel(regionPanel, key, originKey);
      }
    }
		return res;
	}
	private String getValueByContextOperation(String originKey)
	{
		String key=originKey;
		String res=key;
		key=key.replace(UILAYOUT_OPEATION_PREFIX, "");
		IRegionPanel regionPanel=null;
		// sourcedata and selectdata keys read from the bare "3" panel; when it is missing, the
		// original key is returned.
		if(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
    {
      if(regionPanelMap.containsKey("3"))
      {
        regionPanel=regionPanelMap.get("3");
        //操作区
        res=this.getValueFromRegionPanel(regionPanel, key, originKey);
      }
		}
		else
		{
			res=this.getValueFromRegionPanelTabpage(3, key,originKey);
		}
		return res;
	}
	/**
	 * E.g. "parts.2.selectdata.name" becomes "3.parts.2.selectdata.name": keyInMap is first
	 * "3.parts", then "3.parts.2", and "selectdata.name" is read from that panel.
	 * "parts.sourcedata.code" reads from "3.parts" directly.
	 */
	private String getValueFromRegionPanelTabpage(int areaType,String key,String originKey)
	{
		String res=originKey;
    key=areaType+"."+key;
    String[] keys=key.split("\\.");
    String keyInMap=keys[0]+"."+keys[1];
    //排查region.区域.tabcode.tabid的情况
    key="";
    for(int i=2;i<keys.length;i++)
    {
      key+=keys[i];
      if(i!=keys.length-1)
      {
        key+=".";
      }
    }
    IRegionPanel regionPanel=null;
    if(key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA)||key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
    {
      regionPanel=regionPanelMap.get(keyInMap.toLowerCase());
      res=this.getValueFromRegionPanel(regionPanel, key, originKey);
    }
    else
    {
      keys=key.split("\\.");
      keyInMap+="."+keys[0];
			regionPanel=regionPanelMap.get(keyInMap.toLowerCase());
			key=key.substring(key.toLowerCase().indexOf(DOT)+1);
			res=this.getValueFromRegionPanel(regionPanel, key, originKey);
    }
		return res;
	}
	/**
	 * Three forms are accepted: "sourcedata.f" reads the panel's source node, "selectdata.f" reads
	 * the first selected object, and "selectdataN.f" reads the selected object at index N.
	 * Anything else returns originKey.
	 */
	private String getValueFromRegionPanel(IRegionPanel regionPanel,String key,String originKey)
	{
		String res=originKey;
    if (regionPanel == null)
    {
      return res;
    }
    if (key.toLowerCase().startsWith(UILAYOUT_SOURCEDATA + DOT))
    {
      key = key.substring(key.toLowerCase().indexOf(DOT)+1);
      res = this.getValueFromIDataNode(regionPanel.getSourceData(), key,originKey);
    }
    else if (key.toLowerCase().startsWith(UILAYOUT_SELECTDATA + DOT))
    {
      key = key.substring(key.toLowerCase().indexOf(DOT)+1);
      Object[] secObjs = regionPanel.getDataModel().getSelectObjects();
      if(secObjs==null||secObjs.length==0){
        return res;
      }
      if(secObjs[0] instanceof IDataNode)
        res = this.getValueFromIDataNode((IDataNode)secObjs[0], key, originKey);
    }
    else if (key.toLowerCase().startsWith(UILAYOUT_SELECTDATA))
    {
      // E.g. "selectdata2.code" gives index 2, the third selected object, and field "code".
      key = key.replace(UILAYOUT_SELECTDATA, "");
      String indexString=key.split("\\.")[0];
      if(!this.isNnmber(indexString))
      {
        return res;
      }
      Object[] secObjs = regionPanel.getDataModel().getSelectObjects();
      int index=Integer.valueOf(indexString);
      // A non-digit index, an index past the selection, or a selected object that is not an
      // IDataNode returns the original key.
      if(secObjs==null||index>=secObjs.length)
      {
        return res;
      }
      key = key.substring(key.toLowerCase().indexOf(DOT)+1);
      if(secObjs==null||secObjs.length==0){
        return res;
      }
      if(secObjs[index] instanceof IDataNode)
        res = this.getValueFromIDataNode((IDataNode)secObjs[index], key, originKey);
    }
		return res;
	}
	/**
	 * A null node returns the stripped key; a missing or blank value returns originKey.
	 */
	private String getValueFromIDataNode(IDataNode dataNode,String key,String originKey)
	{
		String res=key;
    if (dataNode == null)
    {
      return res;
    }
    Map<String, String> valueMap = dataNode.getValueMap();
    res = valueMap.get(key);
    if(res==null||res.trim().equals(""))
    {
      res=originKey;
    }
		return res;
	}
  
  /**
   * Keys are stored lower-cased by initTabPageDetail and loadComponentPanel, and lookups
   * lower-case the key.
   */
  private Map<String, IRegionPanel> regionPanelMap =new LinkedHashMap<String, IRegionPanel>();
  /**
   * "u.n.", "u.c." and "u.o." select areas 1, 2 and 3. sourcedata and selectdata are compared
   * against lower-cased keys, while the prefixes are compared as written.
   */
  private final String DOT = ".";
  private final String UILAYOUT="u";
  private final String UILAYOUT_INPUTDATA_PREFIX = "u.inputdata.";
  private final String UILAYOUT_NAVIGATOR_PREFIX = "u.n.";
  private final String UILAYOUT_CONTROL_PREFIX = "u.c.";
  private final String UILAYOUT_OPEATION_PREFIX = "u.o.";
  private final String UILAYOUT_SOURCEDATA = "sourcedata";
  private final String UILAYOUT_SOURCEDATA_PREFIX = "sourcedata.";
  private final String UILAYOUT_SELECTDATA = "selectdata";
  private final String UILAYOUT_SELECTDATA_PREFIX = "selectdata.";

	
}
