/*
 * Runs a button-triggered business operation on the rows selected in an IDataModel, wrapping the
 * subclass hooks in configurable checks and refreshes. The caller sets the button parameters, data
 * model, definition and action through the setters, then calls doAction. doAction requires a
 * non-empty selection and checks data rights when the right.switch config value is "on". It then
 * runs beforePost, the configured pre-event listeners, doPost, the configured post-event listeners
 * and afterPost in that order, stopping at the first false. Listeners are classes named in button
 * parameters and created by reflection, and on success the data model is refreshed, along with the
 * open layout tables when the button asks for it.
 */
package com.taltatro.client.uif.actions.client;

import com.taltatro.client.auth2.utils.RightManagerHelper;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.controls.FileChooseControlPanel;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.common.GlobalContextParam;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.corba.framework.data.CheckValue;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.client.mw.ClientContextVariable;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 批量操作业务应用程序操作抽像类
 */


public abstract  class AbstractBatchBusionessOperationAction implements BusinessOperationAction{

	/**
	 * Button configuration read by getParameterValue for every ButtonConfig key, such as preevent,
	 * refresh and ignoredr; it starts as an empty map, so lookups return null until the caller
	 * replaces it.
	 */
	private Map<String,String> buttonParams = new HashMap<String,String>();
	private Component parentComponent = null;
	/**
	 * Source of the selection; doAction, the rights check and the refresh all read it, so it must
	 * be set before doAction.
	 */
	private IDataModel dataModel = null;
	/**
	 * Page definition whose type, show type and link type decide how a selected row maps to the
	 * ids sent for a rights check.
	 */
	private PLDefination defination = null;
	private PLTabButton button = null;
	private VCIJDialog ownerDialog = null;
	private IRegionPanel regionPanel = null;
	/**
	 * Action whose plTypeType, when "business", makes getCheckObject read business-object ids
	 * instead of link ids.
	 */
	private PLAction action = null;
	private Component buttonComponent = null;


	public void setButtonParams(Map<String, String> buttonParams) {
		this.buttonParams = buttonParams;
	}
	public Map<String, String> getButtonParams() {
		return buttonParams;
	}
	
	public Component getParentComponent() {
		return parentComponent;
	}
	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}
	
	public void setDataModel(IDataModel dataModel) {
		this.dataModel = dataModel;
	}
	
	public IDataModel getDataModel() {
		return dataModel;
	}
	
	public void setDefination(PLDefination defination) {
		this.defination = defination;
	}
	
	public PLDefination getDefination() {
		return defination;
	}
	
	public void setButton(PLTabButton button) {
		this.button = button;
	}
	
	public PLTabButton getButton() {
		return button;
	}
	
	/**
	 * 事件执行前的编号事件数量
	 * @return
	 */
	protected int getPreeventCount(){
		// Reads the preeventCount button parameter; an absent, empty or non-numeric value gives
		// 10, so getAllPreEventResult tries preevent0 through preevent10. A value of "3" limits it
		// to preevent0 through preevent3.
		int def = 10;
		int res = def;
		String preeventCountValue = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "preeventCount",1);
		if((preeventCountValue == null) || "".equals(preeventCountValue)){
			return def;
		}
		try{
			res = Integer.valueOf(preeventCountValue);
		}catch(Exception ex){
			res = def;
		}
		return res;
	}
	
	/**
	 * 事件执行后的编号事件数量
	 * @return
	 */
	protected int getPostEventCount(){
		// Same rule as getPreeventCount but for the posteventCount key, bounding the postevent0 to
		// postevent<N> keys read by rawAfterPost; the default is again 10.
		int def = 10;
		int res = def;
		String preeventCountValue = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "posteventCount",1);
		if((preeventCountValue == null) || "".equals(preeventCountValue)){
			return def;
		}
		try{
			res = Integer.valueOf(preeventCountValue);
		}catch(Exception ex){
			res = def;
		}
		return res;
	}
	
	/**
	 *  获得类名定义的前缀（net_cs、java_cs、mobile_cs等）
	 */
	private String getClassNameDefPreFix(String classNameDef){
		// Only the returned prefix matters: the trimmed classNameDef is reassigned locally, so
		// callers strip the prefix themselves by cutting the prefix length plus one separator
		// character. Matching ignores case and the cs and bs forms come back lower-cased, e.g.
		// "JAVA_CS:com.a.B" gives "java_cs". A value starting with net_, java_ or mobile_ that is
		// not a cs or bs form returns its first 6, 7 or 9 characters unchanged, and a plain class
		// name returns an empty string.
		String prefix = "";
		
		if(classNameDef==null)
			return "";
		
		classNameDef = classNameDef.trim();
		if("".equals(classNameDef))
			return "";
		
		// The length guard needs at least one character after the prefix and its separator, so
		// "net_cs" alone (length 6) is treated as having no prefix.
		if (classNameDef.length() > 7 && classNameDef.toLowerCase().indexOf("net_")==0)
		{
			prefix = classNameDef.substring(0,6);
			if(prefix.toLowerCase().equals("net_cs"))
			{
				prefix="net_cs";
				classNameDef = classNameDef.substring(7);
			}
			else if(prefix.toLowerCase().equals("net_bs"))
			{
				prefix = "net_bs";
				classNameDef = classNameDef.substring(7);
			}
		}
		else if(classNameDef.length() > 8 && classNameDef.toLowerCase().indexOf("java_")==0)
		{
			prefix = classNameDef.substring(0,7);
			if(prefix.toLowerCase().equals("java_cs"))
			{
				prefix="java_cs";
				classNameDef = classNameDef.substring(8);
			}
			else if(prefix.toLowerCase().equals("java_bs"))
			{
				prefix = "java_bs";
				classNameDef = classNameDef.substring(8);
			}
		}else if(classNameDef.length() > 10 && classNameDef.toLowerCase().indexOf("mobile_")==0)
		{
			prefix = classNameDef.substring(0,9);
			if(prefix.toLowerCase().equals("mobile_cs"))
			{
				prefix="mobile_cs";
				classNameDef = classNameDef.substring(10);
			}
			else if(prefix.toLowerCase().equals("mobile_bs"))
			{
				prefix = "mobile_bs";
				classNameDef = classNameDef.substring(10);
			}
		}
		
		return prefix;
	}
	
	/**
	 * 获得事件执行前的返回结果
	 * @return
	 */
	protected boolean getPreeventResult(String className){
		// Treats the value as a semicolon-separated list of listener class names and runs them in
		// order. A name with any prefix other than java_cs, or one whose class cannot be created
		// as a PostActionListener, ends the scan with true and skips later names. A failure with a
		// non-empty message is shown and returned at once; a failure with an empty message, or an
		// exception (whose message is shown), only sets the result to false, so a later listener
		// can overwrite it.
		if(className==null)
			return true;
		
		className = className.trim();
		if("".equals(className))
			return true;
		
		String[] classNames = className.split(";");
		boolean res = true;
		for(String name : classNames){
			String prefix = this.getClassNameDefPreFix(name);
			if(!prefix.equals("") && !prefix.equals("java_cs"))
				return true;
			if(prefix.equals("java_cs")){
				// Cuts the prefix plus one separator, so "java_cs:com.a.B" becomes "com.a.B".
				name = name.substring(prefix.length() + 1);
			}
			PostActionListener pal = this.createPostActionListenerInstance(name);
			if(pal == null)
				return true;
			
			
			// Each listener gets a fresh event pointing back at this action, through which it can
			// reach the button parameters, data model and selection.
			PostActionEvent pae = new PostActionEvent();
			pae.setBusinessOperationAction(this);
			try{
				PostActionResult par = pal.actionPerformed(pae);
				res = par.isSuccess();
				String message = par.getLastErrorMessage();
				
				if(!par.isSuccess() && !"".equals(message)){
					UIFUtils.showMessage(ClientContextVariable.getFrame(), message);
					return res;
				}
			}catch(Exception e){
				e.printStackTrace();
				res = false;
				UIFUtils.showMessage(ClientContextVariable.getFrame(), e.getMessage());
			}
		}
		
		return res;
	}
	
	/**
	 * 根据class名称创建PostActionListener对象实例
	 * @param className
	 * @return
	 */
	private PostActionListener createPostActionListenerInstance(String className){
		// Needs a public no-argument constructor; any reflection failure is printed and yields
		// null, as does a class that is not a PostActionListener, and both callers treat null as
		// success.
		Object obj = null;
		PostActionListener pal = null;
		try {
			if((className != null) && !className.equals("")){
				obj = Class.forName(className).getConstructor().newInstance();
				if(obj instanceof PostActionListener){
					pal = (PostActionListener)obj;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
        }
		return pal;
	}
	
	/**
	 * 检测是否选择对象
	 * @return
	 */
	protected boolean isSelectedObject(){
		// Shows a prompt and returns false when there is no data model, when the model reports a
		// null selection or when the selection is empty; only a non-empty selection returns true.
		IDataModel dataModel = this.getDataModel();
		if (this.getDataModel() == null){
			VCIJOptionPane.showMessageDialog(ClientContextVariable.getFrame(), " dataModel is null", "提示", JOptionPane.WARNING_MESSAGE);
			System.out.println(this.getClassName() + ".doAction() execute, getDataModel() result is null");
			return false;
		}
		Object[] objs = dataModel.getSelectObjects();
		if (objs == null){
			VCIJOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择数据再进行此操作！", "提示", JOptionPane.INFORMATION_MESSAGE);
			System.out.println(this.getClassName() + ".doAction() execute, getDataModel().getSelectObjects() result is null");
			return false;
		}
		if (objs.length == 0){
			VCIJOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "请选择数据再进行此操作！", "提示", JOptionPane.INFORMATION_MESSAGE);
			System.out.println(this.getClassName() + ".doAction() execute, getDataModel().getSelectObjects().length = 0 ");
			return false;
		}
		if((objs != null) && (objs.length == 0)){
			return false;
		}
		return true;
	}

	/**
	 * 执行当前方法的业务操作
	 * @return
	 */
	public boolean doAction(){
		// Selection check, then the optional rights check, then the operation; the rights check
		// runs only when right.switch is exactly "on", and the message shown on failure is the one
		// checkHasRight left in sbBatchCheckHasRightMessage.
		boolean res = false;
		
		if(!this.isSelectedObject()){
			return false;
		}
		
		//下面开始检测各行上的权限
		String rightSwitch = ConfigUtils.getConfigValue("right.switch");//从配置文件中获取
		if ((rightSwitch != null) && rightSwitch.equals("on")){
			if (!this.checkHasRight()){
				VCIJOptionPane.showMessageDialog(ClientContextVariable.getFrame(), sbBatchCheckHasRightMessage.toString(), "提示", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}		
		
		res = doActionDetailBySelectedObject();
		
		return res;
	}
	
	/**
	 * 事件前检测，返回false将不执行事件，true执行事件
	 */
	public boolean beforePost(){
		// Default hook that lets every operation proceed; a subclass override returning false
		// stops the action before any configured pre-event runs.
		return true;
	}
	
	/**
	 * 获得全部事件前的执行结果
	 * @return
	 */
	protected boolean getAllPreEventResult(){
		// Runs the unnumbered preevent key first, then preevent0 up to preevent<count> inclusive,
		// stopping at the first false; with the default count of 10 that is 12 keys, and missing
		// keys count as success.
		boolean res = true;
		String className = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "preevent",1);

		res &= this.getPreeventResult(className);
		if(!res)
			return false;
		
		int preEventCount = this.getPreeventCount();
		
		for(int i=0;i<=preEventCount;i++){
			className = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "preevent" + String.valueOf(i),1);
			res &= this.getPreeventResult(className);
			if(!res)
				return false;
		}
		
		return res;
	}
	
	/**
	 * 在父类中额外添加的事件前方法，子类不需要重载
	 */
	private boolean rawBeforePost(){
		// The subclass hook runs before the configured listeners, so a veto from beforePost means
		// no pre-event listener is created.
		boolean res = false;
		
		res = this.beforePost();
		if(!res){
			return false;
		}
		
		//处理配置文件中的类对象，做相应的操作
		res = getAllPreEventResult();
		
		return res;
	}
	
	
	/**
	 * 根据对象执行业务操作
	 * @return
	 */
	protected boolean doActionDetailBySelectedObject(){
		// Each stage runs only when the previous one returned true; the refresh is skipped if any
		// post step fails, even though doPost has already completed.
		boolean res = false;
		
		//执行doPost之前调用模型前事件
		res = rawBeforePost();
		if(!res)
			return false;
		
		//执行模型的相应事件
		res = doPost();
		if(!res)
			return false;
		
		//事件后处理，成功后刷新
		res = rawAfterPost();
		if(res){
			afterPostAfterRefresh();
		}
		
		return res;
	}
	
	/**
	 * 在父类中额外添加的事件后方法，子类不需要重载
	 */
	private boolean rawAfterPost(){
		// Runs the postevent key, then postevent0 to postevent<count> inclusive, stopping at the
		// first false; afterPost is called only if every configured listener succeeded, and its
		// result becomes the result.
		boolean res = true;
		String className = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "postevent",1);
		res &= this.getPostEventResult(className);

		int preEventCount = this.getPostEventCount();
		for(int i=0;i<=preEventCount;i++){
			if(res){
				className = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "postevent" + String.valueOf(i),1);
				res &= this.getPostEventResult(className);
			}else
				break;
		}
		
		if(res){
			boolean above = afterPost();
			if(above){
				return true;
			}else
				return false;
		}else
			return false;
	}
	
	/**
	 * 获得事件后的执行结果
	 * @return
	 */
	protected boolean getPostEventResult(String className){
		// Unlike the pre-event version, the prefix is checked and stripped on the whole value
		// before splitting on semicolons, so a prefix on a later name stays part of that class
		// name. A failing listener's message is shown but the scan goes on, an exception counts as
		// success, and the last listener run decides the result; a null listener still ends the
		// scan with true.
		boolean res = true;
		if((className == null) || className.trim().equals("")){
			return true;
		}
		String prefix = this.getClassNameDefPreFix(className);
		if(!prefix.equals("") && !prefix.equals("java_cs"))
			return true;
		if(prefix.equals("java_cs")){
			className = className.substring(prefix.length() + 1);
		}
		String[] classNames = className.split(";");
		for(String name : classNames){
			PostActionListener pal = this.createPostActionListenerInstance(name);
			if(pal == null)
				return true;

			PostActionEvent pae = new PostActionEvent();
			pae.setBusinessOperationAction(this);
			try{
				PostActionResult par = pal.actionPerformed(pae);
				res = par.isSuccess();
				String message = par.getLastErrorMessage();
				if(!par.isSuccess() && !"".equals(message)){
					UIFUtils.showMessage(ClientContextVariable.getFrame(), message);
				}
			}catch(Exception e){
				e.printStackTrace();
				res = true;
				UIFUtils.showMessage(ClientContextVariable.getFrame(), e.getMessage());
			}
		}
		return res;
	}
	
	/**
	 * 事件后的扩展数据
	 */
	private Object afterPostDataExt = null;
	
	public Object getAfterPostDataExt() {
		return afterPostDataExt;
	}
	
	public void setAfterPostDataExt(Object afterPostDataExt) {
		this.afterPostDataExt = afterPostDataExt;
	}

	
	/**
	 * Default hook returning true; its result decides whether rawAfterPost succeeds and therefore
	 * whether the refresh runs.
	 */
	@Override
	public boolean afterPost(){ 
		return true;	
	}
	
	/**
	 * 刷新datamodel
	 */
	protected void afterPostAfterRefresh(){
		// The data model is always refreshed here; the wider UI refresh also needs the refresh
		// parameter to parse as true through Boolean.valueOf, so "TRUE" works but "yes", an empty
		// value or a missing key does not.
		this.getDataModel().refresh(this.getDataModel());
		//判断是否刷新页面
		String refreshValue = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "refresh",-1 );
		if((refreshValue!=null) && (Boolean.valueOf(refreshValue))){//如果配置文件配置了刷新,但为空也不执行刷新
			//刷新操作
			refreshUI();
		}
	}
	
	/**
	 * 刷新UI操作
	 */
	private void refreshUI() {
		// Walks every tab of the shared tab pane and refreshes the tables of each tab that is a
		// UILayoutPanel, not only the tab holding this button.
		JClosableTabbedPane tab = TabPanelManage.getInstance().getTabPanel();
		for(int i=0;i<tab.getTabCount();i++){
			Component compt = tab.getComponent(i);
			if(compt instanceof UILayoutPanel){//匹配是否布局模式
				UILayoutPanel uilayout = (UILayoutPanel)compt;
				refreshUILayoutModel(uilayout);
			}
		}
	}
	
	/**
	 * 刷新布局中的表格数据
	 */
	private void refreshUILayoutModel(UILayoutPanel uilayoutPanel) {
		// Only TablePanel regions reload their data; other region kinds in the layout are left as
		// they are.
		Map<String,IRegionPanel> map = uilayoutPanel.getRegionPanelMap();
		Iterator<String> its = map.keySet().iterator();
		while(its.hasNext()){
			String key = its.next();
			IRegionPanel regionPanel = map.get(key);
			if(regionPanel instanceof TablePanel){
				TablePanel tablePanel = (TablePanel)regionPanel;
				tablePanel.getDataTablePanel().refreshTableData();
			}
		}	
	}
	
	/**
	 * Rights failure message from the last checkHasRight call, rebuilt on each call and shown by
	 * doAction.
	 */
	private StringBuffer sbBatchCheckHasRightMessage = new StringBuffer();
	
	/**
	 * One-shot override for the rights check: when set, checkHasRight checks only this object and
	 * then clears it, so the next call goes back to the model selection.
	 */
	private Object checkObj = null;
	
	private Object[] getCheckObjects(){
		if(checkObj == null){
			return this.getDataModel().getSelectObjects();
		}else{
			return new Object[]{checkObj};
		}
	}
	
	/**
	 * Returns an index array the same length as getCheckObjects so checkHasRight can index both in
	 * step; with an override object it is the single index 1.
	 */
	private int[] getCheckRowIndexs(){
		if(checkObj == null){
			return this.getDataModel().getSelectObjectRowIndexs();
		}else{
			return new int[]{1};
		}
	}
	
	public void setCheckObject(Object checkObj){
		this.checkObj = checkObj;
	}
	
	/**
	 * 检测是否有权限
	 * @return
	 */
	public boolean checkHasRight(){
		// Checks each object through DataRightUtil with the current check type and getKey, and
		// fails if any object fails; ignoredr set to true in any letter case skips the check
		// entirely.
		boolean res = false;
		//------------根据配置信息来判断是否校验权限
		String ignoredr = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "ignoredr", -1);
		if("true".equalsIgnoreCase(ignoredr)){
			return true;
		}
		
		StringBuffer sbNotRightRowIndex = new StringBuffer();
		
		int[] rows = this.getCheckRowIndexs();
		Object[] objs = this.getCheckObjects();
		
		Boolean[] hasRights = new Boolean[objs.length];
		
		//判断有没有权限的标志量
		boolean allTrue = true;
		
		// DataRightUtil receives the same button parameters this action was configured with.
		DataRightUtil dRU = new DataRightUtil(this.buttonParams);
		for(int i=0;i<objs.length;i++){
			boolean checkRes = false;
			
			String dataRightCheckType = this.getDataRightCheckType();
			Object seledObj = objs[i];
			String key = getKey();
			try {
				// A VCIError leaves checkRes false, so an object whose check throws counts as
				// having no right.
				checkRes = dRU.getCheckRes(dataRightCheckType, seledObj, key);
			} catch (VCIError e) {
				e.printStackTrace();
			}
			
			if(!checkRes){
				// Row numbers are shown 1-based: failed indexes 0 and 3 give "1、4、", whose
				// trailing separator is cut below.
				sbNotRightRowIndex.append(String.valueOf(rows[i]+1)).append("、");
			}
			hasRights[i] = checkRes;
			allTrue &= checkRes; 
		}
		
		// Cleared whatever the outcome, so an override from setCheckObject applies to one check
		// only.
		checkObj = null;
		res = allTrue; 
		
		// Reset before filling, so a passing check leaves an empty message instead of the previous
		// one.
		sbBatchCheckHasRightMessage = new StringBuffer("");
		if((!allTrue) && (sbNotRightRowIndex.length() > 0)){
			String rowIndexStr = sbNotRightRowIndex.toString();
			//首先去掉最后一个“、”
			if(rowIndexStr.endsWith("、"))
				rowIndexStr = rowIndexStr.substring(0, rowIndexStr.length() - 1);
			sbBatchCheckHasRightMessage.append("您没有权限对第\n").append(rowIndexStr).append("\n条数据进行此操作！");
		}
		
		return res;
	}
	
	
	/**
	 * 获得链接类型
	 * @return
	 */
	private String getButtonParamLinkType(){
		// Tries the linktype, linkType and LinkType keys in that order and returns the first
		// non-null value, or an empty string.
		String res = "";
		
		res = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "linktype", -1);
		if(res == null){
			res = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "linkType", -1);
			if(res == null){
				res = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "LinkType", -1);
				if(res == null){
					res = "";
				}
			}
		}
		
		return res;
	}
	
	
	/**
	 * 检取有无数据权限, 默认判断当前对象实例，即执行doAction方法的实例化
	 * @param selectedObject
	 * @return
	 */
	protected boolean checkHasRight(Object selectedObject, Map<String,String> buttonParam){
		// Reads rightCheckType, rightCheckLogical and tmapping from the given map and picks which
		// ids to check: a missing or empty type uses getCheckObject, B the business object, L the
		// link, FB or TB the link's from or to side, and LFB or LTB both the link and that side.
		// An unrecognised type leaves both results null and returns false; ignoredr set to true
		// skips everything.
		boolean res = false;
		
		//------------根据配置信息来判断是否校验权限
		String ignoredr = this.getParameterValue(BusinessOperationAction.ValueType.ButtonConfig, "ignoredr", -1);
		if("true".equalsIgnoreCase(ignoredr)){
			return true;
		}
		
		try {
			String rightCheckType = null;
			String rightCheckLogical = null;
			String boOpReflect = null;

			Iterator<String> itor = buttonParam.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				if (key == null) {
					continue;
				}
				if (key.equals("rightCheckType"))
					rightCheckType = buttonParam.get(key);
				else if (key.equals("rightCheckLogical"))
					rightCheckLogical = buttonParam.get(key);
				else if (key.equals("tmapping"))
					boOpReflect = buttonParam.get(key);
			}
			
			String[] boResult = null;
			String[] loResult = null;
			String[][] tempResult = new String[2][];

			if (rightCheckType == null || rightCheckType.equals("")) {
				boResult = this.getCheckObject(selectedObject);
			} else if (rightCheckType.equalsIgnoreCase("B")) {
				boResult = this.getBOcheckObject(selectedObject);
			} else if (rightCheckType.equalsIgnoreCase("L")) {
				loResult = this.getLOcheckObject(selectedObject);
			} else if (rightCheckType.equalsIgnoreCase("FB")) {
				boResult = this.getFromBOCheckObject(selectedObject);
			} else if (rightCheckType.equalsIgnoreCase("TB")) {
				boResult = this.getToBOCheckObject(selectedObject);
			} else if (rightCheckType.equalsIgnoreCase("LFB")) {
				tempResult = this.getLoFromBOCheckObject(selectedObject);
				boResult = tempResult[0];
				loResult = tempResult[1];
			} else if (rightCheckType.equalsIgnoreCase("LTB")) {
				tempResult = this.getLoToBOCheckObject(selectedObject);
				boResult = tempResult[0];
				loResult = tempResult[1];
			}

			boolean[] checkRes = new boolean[2];
			checkRes[0] = false; // 如果相应的对象不存在，则默认值false
			checkRes[1] = false; // 如果相应的对象不存在，则默认值false
			// The business side uses getKey as the operation name unless tmapping overrides it.
			String opname = this.getKey();

			if (boResult != null && boResult.length != 0) {
				if (boOpReflect != null) {
					opname = boOpReflect;
				}
				checkRes[0] = this.getCheckResult(boResult, opname);
			}
			
			// The link side checks an operation named after the link type from element 4 of the
			// link array, so link type T with key K gives "T.K".
			if (loResult != null && loResult.length != 0) {
				//操作名前加上链接类型
				opname = loResult[4] + "." + this.getKey();
				checkRes[1] = this.getCheckResult(loResult, opname);
			}

			// With "both", a type that fills only one side, such as B or L, cannot pass because
			// the other side stays false; otherwise either side passing is enough. Any exception,
			// including a null pair from LFB or LTB for a row that is not a link, returns false.
			if (rightCheckLogical != null
					&& rightCheckLogical.equalsIgnoreCase("both")) {
				res = checkRes[0] && checkRes[1];
			} else {
				res = checkRes[0] || checkRes[1];
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * Sends the user, comma-joined roles and groups, the default context condition string, the
	 * operation name and the object ids to the framework rights service.
	 */
	private boolean getCheckResult(String[] result, String opname)
			throws VCIError {
		VCIInvocationInfo invocationInfo = ClientContextVariable
				.getInvocationInfo(); // 当前用户的信息
		String oid = result[0];
		String btmName = result[1]; // 如果为引用按钮，此处传关系定义名称
		String revisionOid = result[2];
		String nameOid = result[3];

		CheckValue params = new CheckValue();
		params.users = invocationInfo.userName;
		params.roles = this.getArrayString(invocationInfo.roleNames);
		params.userGroups = this.getArrayString(invocationInfo.groupNames);
		params.paramValues = GlobalContextParam.getInstance()
				.getDefaultConditionString();
		params.opname = opname;
		params.objectmoid = nameOid;
		params.objectroid = revisionOid;
		params.businesstype = btmName;
		params.objectoid = oid;

		String where = RightManagerHelper.getFrameworkService().checkRight(
				params);

		// Only the first non-empty colon-separated segment of the reply is used, and its second
		// comma field is the flag: "a,1:b,0" gives "1" and so true. An empty reply keeps the
		// default "0" and gives false.
		String[] ops = where.split(":");
		String msg = "0";

		for (String s : ops) {
			if (s == null || s.equals("")) {
				continue;
			} else {
				String[] op = s.split(",");
				msg = op[1];
				break;
			}
		}

		boolean res = ("1".equals(msg)) ? true : false;

		return res;
	}

	/**
	 * 数组转字符串
	 * @param values
	 * @return
	 */
	protected String getArrayString(String[] values){
		// Joins with commas and no spaces: {"r1","r2"} gives "r1,r2"; null gives an empty string.
		String res = "";
		if(values == null){
			return res;
		}
		for(int i=0;i<values.length;i++){
			if(i != 0){
				res += ",";
			}
			res += values[i];
		}
		return res;
	}
	
	/**
	 * 取当前选择的数据对象ID等信息
	 * @return
	 */
	protected String[] getSelectedObjectIds(){
		// Default for subclasses: an empty array.
		return new String[0];
	}
	
	/**
	 * 取当前选择的数据对象ID
	 * @param index
	 * @return
	 */
	protected String getSelectedObjectId(int index){
		// Unwraps an IDataNode to its master object and returns the oid of a business or link
		// object; any other type, a missing model or an empty selection gives an empty string. The
		// index must lie within the selection.
		String res = "";
		IDataModel dataModel = this.getDataModel();
		if (dataModel == null){
			System.out.println(this.getClassName() + ".getDataModel() result is null");
			return "";
		}
		Object[] objs = dataModel.getSelectObjects();
		if (objs.length == 0){
			return "";
		}
		Object obj = objs[index];
		if (IDataNode.class.isAssignableFrom(obj.getClass())){
			IDataNode dataNode = (IDataNode)obj;
			obj = dataNode.getMaterObject();
		}
		
		if (ClientBusinessObject.class.isAssignableFrom(obj.getClass())){
			ClientBusinessObject bo = (ClientBusinessObject)obj;
			res = bo.getBusinessObject().oid;
		}else if (ClientLinkObject.class.isAssignableFrom(obj.getClass())){
			ClientLinkObject lo = (ClientLinkObject)obj;
			res = lo.getLinkObject().oid;
		}
		
		return res;
	}
	
	/**
	 * True when an instance of instanceClass can be assigned to superClass.
	 */
	public boolean isAssignableFrom(Class<?> superClass,Class<?> instanceClass){
		return superClass.isAssignableFrom(instanceClass);
	}
	
	/**
	 * Runtime class name, so log lines name the concrete subclass.
	 */
	protected String getClassName(){
		return this.getClass().getName();	
	}
	
	/**
	 * 获取弹出确认对话框的结果：VCIJOptionPane.YES_OPTION/VCIJOptionPane.NO_OPTION
	 * @param message
	 * @return
	 */
	protected int getQuestionDialogResult(String message){
		// Returns the option chosen in a yes/no dialog on the main frame, such as
		// JOptionPane.YES_OPTION.
		return VCIJOptionPane.showConfirmDialog(
				ClientContextVariable.getFrame(),
				message,
				"询问",
				JOptionPane.YES_NO_OPTION);
	}
	
	/**
	 * 根据窗体ID获得portalVI对象
	 * @param formId
	 * @return
	 */
	protected PortalVI getFormPortalVIByFormId(String formId){
		// A VCIError is printed and gives null, so callers must handle a missing form.
		PortalVI res = null;
		DataModelFactory factory = new DataModelFactory();
		try {
			res = factory.getFormViewById(formId);
		} catch (VCIError e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * For ButtonConfig the dataIndex is ignored, which is why callers here pass 1 or -1; for
	 * RuntimeData it picks the row in the current selection, whose value map is read only if the
	 * row is an IDataNode.
	 */
	public String getParameterValue(ValueType valueType,String key, int dataIndex){
		//待实现入参合法性检测，用try.TODO
		String res = null;
		
		Map<String,String> map = null;
		if(valueType == ValueType.ButtonConfig){
			map = this.getButtonParams();
		}else if(valueType == ValueType.RuntimeData){
			IDataModel dataModel = this.getDataModel();
			Object rowData = dataModel.getSelectObjects()[dataIndex];
			if(rowData instanceof IDataNode){
				IDataNode dataNode = (IDataNode)rowData;
				map = dataNode.getValueMap();
			}
		}
		res = map.get(key);
		return res;
	}

	
	public void setOwnerDialog(VCIJDialog ownerDialog) {
		this.ownerDialog = ownerDialog;
	}
	
	public VCIJDialog getOwnerDialog() {
		return ownerDialog;
	}
	
	/**
	 * 关闭指定的并设置结果
	 * @param ownerDialog 要关闭的对话框
	 * @param dialogResult 对话框结果
	 */
	public void closeOwnerDailog(VCIJDialog ownerDialog,VCIJDialog.DialogResult dialogResult){
		// The result is set before the dialog is disposed and hidden, so it is in place once the
		// dialog closes; a null dialog is ignored.
		if(ownerDialog != null){
			ownerDialog.setDialogResult(dialogResult);
			ownerDialog.dispose();
			ownerDialog.setVisible(false);
		}
	}
	
	/**
	 * 设置当前的区域面板对象
	 */
	public void setRegionPanel(IRegionPanel regionPanel){
		this.regionPanel = regionPanel;
	}
	public IRegionPanel getRegionPanel(){
		return this.regionPanel;
	}
	
	/**
	 * 根据业务对象类型得到对应的业务定义
	 * @return
	 * @throws Throwable 
	 */
	public PLDefination getDefination(String type,String context) throws Throwable{
		// Resolves the layout for the type and context, collects its tab pages of area type 2 and
		// returns the definition of the last one in service order; with no such pages the result
		// is null.
		PLDefination btnOwnDefinatio = null;
		PLUILayout plDef = this.getContext(type,context);
		// A null layout from getContext makes plDef.plOId throw, and the exception propagates to
		// the caller.
		Map<PLTabPage,PLDefination> tabPageMap = getTabPage(plDef.plOId, (short) 2);
        Iterator<PLTabPage> it = tabPageMap.keySet().iterator();
        while(it.hasNext()){
        	PLTabPage tabPage = it.next();
        	btnOwnDefinatio = tabPageMap.get(tabPage);
        }
		return btnOwnDefinatio;
	}
	
	/**
	 * If no layout is defined for the type, it retries with the type's fName and the same
	 * context. This repeats up the chain until a layout is found or fName is empty, in
	 * which case it returns null.
	 */
	private PLUILayout getContext(String type,String context) throws Exception, Throwable{
        DataModelFactory factory = new DataModelFactory();
        PLUILayout contextDef = factory.getContextDefination(type,context);
        // A layout counts as found only when it is non-null and has a non-empty plOId.
        if ((contextDef != null) && !contextDef.plOId.equals("")) {
            return contextDef;
        } else {
        	BtmProvider.getInstance();
            BtmItem item = BtmProvider.getBtmItemByName(type);
            if ((item.fName != null) && !item.fName.equals("")) {
                return this.getContext(item.fName,context);
            }else{
            	return null;
            }
        }
    }
	
	/**
	 * Keeps only the first page definition of each tab and leaves out tabs without one; the
	 * LinkedHashMap keeps tabs in the order the service returned them.
	 */
	private Map<PLTabPage,PLDefination> getTabPage(String contextOid,short areaType) throws Throwable{
        PLTabPage[] tabs = UITools.getService().getTabPagesByContextIdAndType(contextOid, areaType);
        Map<PLTabPage,PLDefination> defMap = new LinkedHashMap<PLTabPage,PLDefination>();
        for (int i = 0; i < tabs.length; i++) {
            PLPageDefination[] definations = UITools.getService().getPLPageDefinationsByPageContextOId(tabs[i].plOId);
            if ((definations != null) && (definations.length >= 1)) {
                PLDefination defination = UITools.getPLDefination(definations[0].plDefination);
                defMap.put(tabs[i], defination);
            }
        }
        return defMap;
    }
	
	/**
	 * 上传文件控件处理方法
	 * @param oaed
	 * @param cbo
	 * @return
	 */
	public boolean UploadFile(ObjectAddEditDialog oaed,ClientBusinessObject cbo){
		// Starts the upload of each FileChooseControlPanel in the dialog for the given object; the
		// first exception is shown and returns false, leaving later panels unprocessed. A null
		// dialog counts as success.
		try {
			if(oaed == null){
				return true;
			}
			HashMap<String,Component> ctrlComptMap = oaed.getOaep().getCtrlComptMap();
			Iterator<String> it = ctrlComptMap.keySet().iterator();
			while(it.hasNext()){
				Object obj = ctrlComptMap.get(it.next());
				if(obj != null && obj instanceof FileChooseControlPanel){
					FileChooseControlPanel comp = (FileChooseControlPanel)obj;
					comp.executeUpload(cbo);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return false;
		}
		return true;
	}

	
	/**
	 *  @return
	 * [0]-->对象的oid ,[1]-->对象的类型,[2]-->对象的版本Oid,[3]-->对象的型号Oid
	 * 根据工具按钮的所选对象不同返回不同的值
	 * 1)数据模型选择的是对象取其对象的数据值。
	 * 2)引用时选择模型的引用关系，此时dataNode数据对应表格的引用数据
	 */
	
	public String[] getCheckObject(Object selectedObject){
        // Always returns four entries defaulting to empty strings, so a row type that matches no
        // branch, or an exception part way through, yields empty ids rather than a null array.
        String [] result  =  new String [4];
        String oid = "";
        String btmName = "";
        String revisionOid = "";
        String nameOid = "";
        try {
        	PLAction action = this.getAction();
        	PLDefination pldef = this.getDefination();
        	
            // For business actions a plain String is the oid paired with the definition's show
            // type; a Map is read by the oid and btmName keys when the definition type is 0, or
            // t_oid and t_btmName when it is 1; a data node supplies all four ids from its
            // business object.
            if(action.plTypeType.equals("business")){//获得当前数据的oid和type
           		if(selectedObject instanceof String)	
           		{
           			oid = (String)selectedObject;
           			btmName = pldef.getShowType();
           		}
           		else if(selectedObject instanceof Map)
           		{
           			if (pldef.getType() == 0) {
           				oid = (String)((Map<?, ?>)selectedObject).get("oid");
           				btmName = (String)((Map<?, ?>)selectedObject).get("btmName");
           			} else if (pldef.getType() == 1) {
           				oid = (String)((Map<?, ?>)selectedObject).get("t_oid");
           				btmName = (String)((Map<?, ?>)selectedObject).get("t_btmName");
           			}
           		}
           		else  if ( selectedObject instanceof IDataNode)
                {
           			ClientBusinessObject cbo = new UIFUtils().getBusinessObject(selectedObject, true);
           			if(cbo != null && cbo.getBusinessObject()!=null){
                		oid = cbo.getBusinessObject().oid;
                		btmName = cbo.getBusinessObject().btName;
                		revisionOid = cbo.getBusinessObject().revisionid;
                		nameOid = cbo.getBusinessObject().nameoid;
                	}
                }
            }else{
            	// For other actions the String or map oid goes with the definition's link type,
            	// except a type 0 map, which supplies its own btmName; a data node over a link
            	// gives the link's oid with the show type.
            	if(selectedObject instanceof String)
            	{
            		oid = (String)selectedObject;
            		btmName = pldef.getLinkType();
            	}
            	else if(selectedObject instanceof Map)
            	{
            		if(pldef.getType() == 0){
            			oid = (String)((Map<?, ?>)selectedObject).get("oid");
           				btmName = (String)((Map<?, ?>)selectedObject).get("btmName");
            		}else if(pldef.getType() == 1){
            			oid = (String)((Map<?, ?>)selectedObject).get("oid");
           				btmName = pldef.getLinkType();
            		}
            	}
            	else if ( selectedObject instanceof IDataNode)
            	{
            		IDataNode dataNode = (IDataNode) selectedObject;
                    Object matrObj = dataNode.getMaterObject();
                    if (matrObj instanceof ClientLinkObject)
                    {
                    	oid = ((ClientLinkObject)(((IDataNode) selectedObject).getMaterObject())).getLinkObject().oid;
                		btmName = pldef.getShowType();
                    }
            	}
            }
           
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        result[0] = oid;
        result[1] = btmName;
        result[2] = revisionOid;
        result[3] = nameOid;
        return result;
    }
	
	/**
	 * Returns the four business-object ids only for a data node whose master object is a
	 * ClientBusinessObject; anything else gives null, which checkHasRight treats as nothing to
	 * check.
	 */
	private String[] getBOcheckObject(Object selectedObject)
	{
		String [] result = null; 
		if (selectedObject instanceof IDataNode)
		{
			IDataNode dataNode = (IDataNode) selectedObject;
            Object masterObj = dataNode.getMaterObject();
            if (masterObj instanceof ClientBusinessObject)
            {
            	ClientBusinessObject cbo = (ClientBusinessObject)masterObj;
            	result = new String[4];
            	result[0] = cbo.getBusinessObject().oid;
            	result[1] = cbo.getBusinessObject().btName;
            	result[2] = cbo.getBusinessObject().revisionid;
        		result[3] = cbo.getBusinessObject().nameoid;
            }
		}
		return result;
	}

	/**
	 * Builds the five-entry link form: entry 0 joins the from oid and link oid with a semicolon,
	 * entry 1 is the from type, and entry 4 is the definition's link type, which checkHasRight
	 * puts in front of the operation name. Rows that are not links give null.
	 */
	private String[] getLOcheckObject(Object selectedObject)
	{	
		String [] result = null;	
		if(selectedObject instanceof IDataNode)
		{
			IDataNode dataNode = (IDataNode) selectedObject;
            Object masterObj = dataNode.getMaterObject();
            if (masterObj instanceof ClientLinkObject)
            {
            	ClientLinkObject clo = (ClientLinkObject)masterObj;
            	result = new String[5];
            	PLDefination pldef = this.getDefination();
            	result[0] = clo.getFromOid() + ";" + clo.getOid();
            	result[1] = clo.getFromBTMName();
            	result[2] = "";
            	result[3] = "";
            	result[4] = pldef.getLinkType();
            }
		}
		return result;
	}
	
	/**
	 * Returns the four ids of the link's from side, or null when the row is not a data node over a
	 * link.
	 */
	private String[] getFromBOCheckObject(Object selectedObject)
	{
		String [] result = null; 
		if (selectedObject instanceof IDataNode)
		{
			IDataNode dataNode = (IDataNode) selectedObject;
            Object masterObj = dataNode.getMaterObject();
            if (masterObj instanceof ClientLinkObject)
            {
            	ClientLinkObject clo = (ClientLinkObject)masterObj;
            	result = new String[4];
            	result[0] = clo.getFromOid();
            	result[1] = clo.getFromBTMName();
            	result[2] = clo.getFromRevisionOid();
        		result[3] = clo.getFromNameOid();
            }
		}
		return result;
	}
	
	/**
	 * Same as the from-side version but reads the link's to side.
	 */
	private String[] getToBOCheckObject(Object selectedObject)
	{
		String [] result = null; 
		if (selectedObject instanceof IDataNode)
		{
			IDataNode dataNode = (IDataNode) selectedObject;
            Object masterObj = dataNode.getMaterObject();
            if (masterObj instanceof ClientLinkObject)
            {
            	ClientLinkObject clo = (ClientLinkObject)masterObj;
            	result = new String[4];
            	result[0] = clo.getToOid();
            	result[1] = clo.getToBTMName();
            	result[2] = clo.getToRevisionOid();
        		result[3] = clo.getToNameOid();
            }
		}
		return result;
	}
	
	/**
	 * Pairs the from-side ids at index 0 with the same five-entry link form as getLOcheckObject at
	 * index 1, so checkHasRight can check both and combine them; rows that are not links give
	 * null.
	 */
	private String[][] getLoFromBOCheckObject(Object selectedObject)
	{
		String [][] result = null; 
		if (selectedObject instanceof IDataNode)
		{
			IDataNode dataNode = (IDataNode) selectedObject;
            Object masterObj = dataNode.getMaterObject();
            if (masterObj instanceof ClientLinkObject)
            {
            	result = new String[2][];
            	ClientLinkObject clo = (ClientLinkObject)masterObj;
            	result[0] = new String[4];
            	result[0][0] = clo.getFromOid();
            	result[0][1] = clo.getFromBTMName();
            	result[0][2] = clo.getFromRevisionOid();
        		result[0][3] = clo.getFromNameOid();
        		
        		PLDefination pldef = this.getDefination();
        		result[1] = new String[5];
        		result[1][0] = clo.getFromOid() + ";" + clo.getOid();
            	result[1][1] = clo.getFromBTMName();
            	result[1][2] = "";
        		result[1][3] = "";
        		result[1][4] = pldef.getLinkType();
            }
		}
		return result;
	}
	
	/**
	 * Like getLoFromBOCheckObject but with the to-side ids at index 0; the link entry at index 1
	 * is built the same way.
	 */
	private String[][] getLoToBOCheckObject(Object selectedObject)
	{
		String [][] result = null; 
		if (selectedObject instanceof IDataNode)
		{
			IDataNode dataNode = (IDataNode) selectedObject;
            Object masterObj = dataNode.getMaterObject();
            if (masterObj instanceof ClientLinkObject)
            {
            	result = new String[2][];
            	ClientLinkObject clo = (ClientLinkObject)masterObj;
            	result[0] = new String[4];
            	result[0][0] = clo.getToOid();
            	result[0][1] = clo.getToBTMName();
            	result[0][2] = clo.getToRevisionOid();
        		result[0][3] = clo.getToNameOid();
        		
        		PLDefination pldef = this.getDefination();
        		result[1] = new String[5];
        		result[1][0] = clo.getFromOid() + ";" + clo.getOid();
            	result[1][1] = clo.getFromBTMName();
            	result[1][2] = "";
        		result[1][3] = "";
        		result[1][4] = pldef.getLinkType();
            }
		}
		return result;
	}

	public Component getButtonComponent() {
		return this.buttonComponent;
	}

	public void setButtonComponent(Component buttonComponent) {
		this.buttonComponent = buttonComponent;
	}
	
	public void setAction(PLAction action){
		this.action = action;
	}
	public PLAction getAction(){
		return this.action;
	}
	
	/**
	 * 检测按钮参数是否有效
	 * @param paramValue 检测的参数值
	 * @param message 不合法所更的弹出消息
	 * @return
	 */
	protected boolean checkButtonParamIsValid(String paramValue,String message){
		// Always shows the error dialog when the value is invalid.
		return checkButtonParamIsValid(paramValue,message,true);
	}
	
	/**
	 * 检测按钮参数是否有效
	 * @param paramValue 检测的参数值
	 * @param errorMessage 不合法所更的弹出消息
	 * @param showErrorMessage 是否弹出消息
	 * @return
	 */
	protected boolean checkButtonParamIsValid(String paramValue,String errorMessage,boolean showErrorMessage){
		// A value that UIFUtils.isNullOrEmpty rejects is invalid; the error dialog is optional so
		// callers can check quietly.
		boolean res = true;
		if (UIFUtils.isNullOrEmpty(paramValue)){
			res = false;
			if (showErrorMessage){
				UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), new VCIException(errorMessage));
			}
		}
		return res;
	}
	
	/**
	 * Check type passed to DataRightUtil for each object in checkHasRight; it starts as "none".
	 */
	private String dataRightCheckType = "none";
	
	@Override
	public void setDataRightCheckType(String dataRightCheckType) {
		this.dataRightCheckType = dataRightCheckType;
	}
	@Override
	public String getDataRightCheckType() {
		return this.dataRightCheckType;
	}
	
	/**
	 * 调用对话框的回调，如果有的话
	 */
	public void invokeOwnedDialogCallback(){
		// Schedules the owner dialog's callback through VCISwingUtil.invokeLater instead of
		// running it inside this call; without a dialog or a callback nothing happens.
		VCIJDialog dialog = this.getOwnerDialog();
		if (dialog != null){
			Runnable runnable = dialog.getDialogCallback();
			if (runnable != null){
				VCISwingUtil.invokeLater(runnable, 0);
			}
		}
	}
	
}
