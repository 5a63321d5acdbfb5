/*
 * Abstract base for the component-design panels: a subclass builds its widgets in buildPanel,
 * receives a stored page definition once through setDataToUI, validates input with the shared
 * check helpers and writes values back in getNewPLDefination. initActionListener runs the two
 * subclass listener hooks and then makes every listener in actions an observer of every other one.
 * The panel keeps per-instance caches of business-type names, query-template names per type and
 * portal-view names per type and view kind, so each is read from the database once. Lookups go
 * through QTClient with SQL text whose quoted values pass through escapeSql, and failed checks
 * show a message on the owning dialog and focus the offending field.
 */
package com.taltatro.client.portal.UI.v3.comptdesign.compt;

import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.compt.al.BaseActionListener;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.portal.data.PLPageDefination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.text.JTextComponent;

/** 
 * 基础控件设计Panel
 * <p>
 * 所有控件设计Panel基础类,实现ComptPanelInterface接口,在此基类中抽象出"设置数据到界面"和"判断输入是否有效"两个抽象方法
 * </p> 
 */
public abstract class BaseComptPanel extends VCIJPanel implements ComptPanelInterface {

	private static final long serialVersionUID = 968715722185037438L;

	/**
	 * Set by setDataToUI even when the argument is null; getPageDefination returns whatever was
	 * last stored.
	 */
	private PLPageDefination pageDefination=null;
	/**
	 * Parsed from pageDefination.plDefination by setDataToUI; becomes null when the parser returns
	 * null, and keeps its old value when parsing throws.
	 */
	private PLDefination defination=null;
	/**
	 * Set to true at the end of setDataToUI whether or not loading succeeded, so later calls to
	 * setDataToUI return at once.
	 */
	protected boolean isCompleted=false;
	
	/**
	 * The dialog is kept as the parent for every validation message shown by the check helpers.
	 */
	public BaseComptPanel(UIComptDesignDialog ownedUIComptDesignDialog) {
		super();
		this.ownedUIComptDesignDialog=ownedUIComptDesignDialog;
	}
	
	/** 
	* @method checkInputIsOk
	* @description 判断输入的信息是否符合要求(是否可以保存)
	* @return 
	*/
	abstract public boolean checkInputIsOk();
	
	/** 
	* @method buildPanel 
	* @description 构造Panel 
	* @return 
	*/
	abstract public void buildPanel();
	
	/**
	 * Listeners gathered by subclasses; initActionListenerObservers links whichever listeners are
	 * in this list when it runs.
	 */
	private List<BaseActionListener<?>> actions=new LinkedList<BaseActionListener<?>>();
	
	/** 
	* @method initActionListener
	* @description  初始化事件响应监听器
	* @return 
	*/
	public void initActionListener() {
		// Order matters: both subclass hooks run first, so listeners they add to actions are
		// present when the observer links are made.
		initBtmTypeActionListener();
		initLinkTypeActionListener();
		initActionListenerObservers();
	}
	
	/** 
	* @method initBtmTypeActionListener 
	* @description  初始化btm type的事件监听器
	* @return 
	*/
	protected abstract void initBtmTypeActionListener() ;
	
	/** 
	* @method initLinkTypeActionListener 
	* @description 初始化 link type事件监听器
	* @return 
	*/
	protected abstract void initLinkTypeActionListener() ;
	
	/** 
	* @method initActionListenerObservers 
	* @description  初始化监听器的观察者模型内容
	* @return 
	*/
	protected void initActionListenerObservers(){
		// Links each pair in both directions, skipping a listener paired with itself; with three
		// listeners this makes six addObserver calls and each listener gets two observers.
		for (BaseActionListener<?> ba : actions) {
			for (BaseActionListener<?> baa : actions) {
				if(!ba.equals(baa)) {
					ba.addObserver(baa);
				}
			}
		}
	}

	public List<BaseActionListener<?>> getActions() {
		return actions;
	}

	/**
	 * Replaces the list outright, so listeners are linked only if the new list is set before
	 * initActionListener runs.
	 */
	public void setActions(List<BaseActionListener<?>> actions) {
		this.actions = actions;
	}
	
	/** 
	* @method setDataToUI 
	* @description 将数据设置到界面上
	* @param pageDefination
	* @return 
	*/	
	public void setDataToUI(PLPageDefination pageDefination) {
		// Makes loading happen only once per panel instance.
		if(isCompleted) {
			return;
		}
		
		setPageDefination(pageDefination);
		
		if(pageDefination!=null) {
			// Any error from parsing or from the subclass fill is printed and swallowed, and the
			// panel is still marked completed.
			try {
				defination=UITools.getPLDefination(pageDefination.plDefination);
				if(defination!=null) {
					setDefination(defination);
					
					// The subclass is called only with a non-null parsed definition.
					setDataToUISpec(defination);
					
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
				
		isCompleted=true;
	}

	public  boolean isCompleted() {
		return isCompleted;
	}

	/** 
	 * @method setDataToUISpec 
	 * @description  具体不同控件定义数据设置到界面上
	 * @param defination
	 * @return 
	 */
	public abstract void setDataToUISpec(PLDefination defination);
	
	public void setPageDefination(PLPageDefination pageDefination) {
		this.pageDefination = pageDefination;
	}

	public PLPageDefination getPageDefination() {
		return pageDefination;
	}
	
	public 	PLDefination getDefination() {
		return defination;
	}

	public void setDefination(PLDefination defination) {
		this.defination = defination;
	}
	
	/**
	 * refrechQueryTemplateNamesCombox:(BTM类型Combox改变时,同步改变查询模版Combox)
	 * 
	 * @param  @param srcCombox
	 * @param  @param destQTNamesCombox
	 * @return void
	 */
	protected void refrechQueryTemplateNamesCombox(VCIJComboBox srcCombox,VCIJComboBox destQTNamesCombox){
		// Cleared first, so the target box stays empty when nothing is selected in the source box.
		destQTNamesCombox.removeAllItems();
		String selectedItem=(String)srcCombox.getSelectedItem();
		if(selectedItem==null) {
			return ;
		}
		try {
			// Served from qtNamesMap after the first lookup for this type; on a database error the
			// target keeps the empty model left by removeAllItems.
			String[] qtNames=getQTNamesFromMap(selectedItem);
			destQTNamesCombox.setModel(new DefaultComboBoxModel<String>(qtNames));
		} catch (PLException e) {
			e.printStackTrace();
		}
		destQTNamesCombox.updateUI();
	}
	
	/**
	 * Same pattern as the template refresh, but the names depend on both the selected type and the
	 * view kind, looked up through the two-level cache.
	 */
	protected void refreshChangableTablePortalVIs(VCIJComboBox srcCombox,VCIJComboBox destRefCombox,PortalVIType viType){
		destRefCombox.removeAllItems();
		String selectedItem=(String)srcCombox.getSelectedItem();
		if(selectedItem==null) {
			return ;
		}
		try {
			String[] viNames=getTypePortalVINamesFromMap(viType,selectedItem);
			destRefCombox.setModel(new DefaultComboBoxModel<String>(viNames));
		} catch (PLException e) {
			e.printStackTrace();
		}
		
		destRefCombox.updateUI();
	}
	
	
	/**
	 * refrechChangableLinkType:(BTM类型Combox改变时,同步改变Link Type Combox)
	 * 
	 * @param  @param btmCombox
	 * @param  @param destLinkTypeCombox
	 * @return void
	 */
	protected void refrechChangableLinkType(VCIJComboBox btmCombox,VCIJComboBox destLinkTypeCombox){
		// Link types are fetched from the service on every call, not cached.
		destLinkTypeCombox.removeAllItems();
		String selectedItem=(String)btmCombox.getSelectedItem();
		if(selectedItem==null) {
			return ;
		}
		try {
			
			List<String> list=new ArrayList<String>();
			// The leading empty entry lets the user choose no link type.
			list.add("");
			LinkType[] lts = LinkTypeStart.getService().getLinkTypes();
			
			// A link type qualifies when the selected type appears in its from list or its to
			// list; for selection A with L1 from A, L2 to A and L3 touching neither, the model
			// becomes "", L1, L2.
			for (LinkType lt : lts) {
				boolean exist=existInArray(selectedItem,lt.btmItemsFrom);
				if(!exist) {
					exist=existInArray(selectedItem,lt.btmItemsTo);
				}
				
				if(exist) {
					// Keeps the first occurrence of each name so a link type is listed once.
					if(!list.contains(lt.name)) {
						list.add(lt.name);
					}
				}
			}
			destLinkTypeCombox.setModel(new DefaultComboBoxModel<String>(list.toArray(new String[0])));
			
		} catch (PLException e) {
			e.printStackTrace();
	
		}
		destLinkTypeCombox.updateUI();
	}
	
	/**
	 * Linear scan with exact, case-sensitive string equality.
	 */
	private boolean existInArray(String value,String[] values) {
		boolean res=false;
		
		for (String string : values) {
			if(string.equals(value) ) {
				res=true;
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Per-panel cache from business-type name to its template names; entries are only added, so
	 * each type is queried once per panel.
	 */
	protected Map<String,String[]> qtNamesMap=new HashMap<String,String[]>();
	/**
	 * 
	 * getQTNamesMap:(从Map中获取查询模版数据)
	 *
	 * @param  @param type 如果Map中不包含该类型,就从数据库中获取对应的查询模版名称,并将该数据加入到Map中缓存
	 * @param  @return 
	 * @param  @throws PLException    设定文件 
	 * @return String[]    返回类型 
	 * @throws 
	 *
	 */
	protected String[] getQTNamesFromMap(String type ) throws PLException {
		String[] qtNames=new String[0];
		if(qtNamesMap.containsKey(type)) {
			qtNames=qtNamesMap.get(type);
		}else {
			// A type not yet cached is queried and its result stored, including a result holding
			// only the leading empty entry.
			qtNames=getTypeQTNames(type);
			qtNamesMap.put(type, qtNames);
		}
		return qtNames;
	}
	
	/**
	 * Two-level cache: type name, then view-kind value, then the view names.
	 */
	protected Map<String,Map<Short,String[]>> typePortalVINames=new HashMap<String,Map<Short,String[]>>();
	private String[] getTypePortalVINamesFromMap(PortalVIType viType,String type ) throws PLException {
		String[] viNames=new String[0];
		if(typePortalVINames.containsKey(type)) {
			if(typePortalVINames.get(type).containsKey(viType.getIntVal())) {
				return typePortalVINames.get(type).get(viType.getIntVal());
			}
			
			// Type already known but this view kind not yet: query it and add it to the existing
			// inner map.
			viNames=getTypePortalVINames(viType,type);
			Map<Short,String[]> map=typePortalVINames.get(type);
			map.put(viType.getIntVal(), viNames);
			typePortalVINames.put(type, map);
			
			return viNames;
		}else {
			// First lookup for this type: create its inner map holding this view kind's names.
			viNames=getTypePortalVINames(viType,type);
			Map<Short,String[]> map=new HashMap<>();
			map.put(viType.getIntVal(), viNames);
			typePortalVINames.put(type, map);
			return viNames;
		}
	}
	
	
	protected String[] getTypePortalVINames(PortalVIType viType,String type) throws PLException {
		// The view kind is compared as the text of its int value and the names come back sorted by
		// name.
		String sql=String.format("select vi.viname from plportalvi vi where vi.vitype='%s' and vi.typename='%s' order by vi.viname ",String.valueOf(viType.getIntVal()), escapeSql(type));

		List<String>  viNameList=new LinkedList<String>(); 
		// An empty first entry gives the combo box a blank choice ahead of the real names.
		viNameList.add("");
		String[][] kvss = QTClient.getService().queryBySqlWithoutKey(sql);
		for (String[] kvs  :kvss) {
			viNameList.add(kvs[0]);
		}		
		
		String[] viNames=viNameList.toArray(new String[0]);
		Map<Short,String[]> map=new HashMap<>();
		map.put(viType.getIntVal(), viNames);
		return viNameList.toArray(new String[0]);
	}
	
	/**
	 * 根据类型查询所有的查询模版
	 * 
	 * @param type
	 * @return
	 * @throws PLException
	 */
	private String[] getTypeQTNames(String type) throws PLException {
		// No ORDER BY here, so template names appear in the order the database returns them, after
		// a leading empty entry.
		String sql=String.format("select qt.qtname from PL_QTEMPLATE qt where qt.btmname='%s'", escapeSql(type));
		List<String>  qtNameList=new LinkedList<String>(); 
		qtNameList.add("");
		String[][] kvss = QTClient.getService().queryBySqlWithoutKey(sql);
		for (String[] kvs  :kvss) {
			qtNameList.add(kvs[0]);
		}
		return qtNameList.toArray(new String[0]);
	}
	
	/**
	 * Loaded on the first call to loadBtmTypeDataToCombox and then shared by every combo box this
	 * panel fills.
	 */
	private String[] btmNames=null;
	
	/** 
	* @method loadBtmTypeDataToCombox 
	* @description 将plbtmTyp表中的数据加入到cbox中
	* @param cbox
	* @return 
	* @throws PLException
	*/
	protected void loadBtmTypeDataToCombox(VCIJComboBox cbox) throws PLException {
		// An index of -1 leaves the new model's default selection unchanged.
		loadBtmTypeDataToCombox(cbox, -1);
	}
	
	protected void loadBtmTypeDataToCombox(VCIJComboBox cbox,int selectedIndex) throws PLException {
		if(btmNames==null) {
			String sql="select bt.name from plbtmtype bt";
			
			List<String>  list=new LinkedList<String>(); 
			list.add("");
			
			// Every row's first column is taken as a type name; the list starts with an empty
			// entry.
			String[][] kvss = QTClient.getService().queryBySqlWithoutKey(sql);
			for (String[] kvs  :kvss) {
				list.add(kvs[0]);
			}
			
			btmNames=list.toArray(new String[0]) ;
		}
		
		// Each call builds a fresh model over the same cached array.
		cbox.setModel(new DefaultComboBoxModel<String>(btmNames) );
		// The index must fall inside the array; with five names (the empty entry plus four types)
		// index 4 is selected, index 5 is ignored, and index 0 selects the empty entry.
		if(  btmNames.length>0  &&  selectedIndex>=0 && selectedIndex<=btmNames.length-1) {
			cbox.setSelectedIndex(selectedIndex);
		}
	}
	
	/**
	 * Parent window for the message dialogs raised by the check helpers.
	 */
	private UIComptDesignDialog ownedUIComptDesignDialog=null;
	public UIComptDesignDialog getOwnedUIComptDesignDialog() {
		return ownedUIComptDesignDialog;
	}
	
	public void setOwnedUIComptDesignDialog(UIComptDesignDialog ownedUIComptDesignDialog) {
		this.ownedUIComptDesignDialog=ownedUIComptDesignDialog;
	}
	
	/**
	* txtRefBtnALMap:(tab页面中包含的txt对应的link type 类型,baseComptPanel中默认为空)
	*/
	
	protected Map<Integer,BaseActionListener<?>> txtRefBtnALMap=new LinkedHashMap<Integer, BaseActionListener<?>>();
	
	public Map<Integer, BaseActionListener<?>> getTxtRefBtnALMap() {
		return txtRefBtnALMap;
	}

	public void setTxtRefBtnALMap(Map<Integer, BaseActionListener<?>> txtRefBtnALMap) {
		this.txtRefBtnALMap = txtRefBtnALMap;
	}
	
	/**
	 * @description 当切换tab页面时,如果是控件选择弹出对话框,则根据需要确定是否隐藏该弹出窗口  
	 *
	 * @return void
	 */
	public void hidePopupDialog() {
		// Guards against a null map installed through setTxtRefBtnALMap.
		if(getTxtRefBtnALMap()==null) {
			return ;
		}
			
		// Asks each mapped listener to hide its popup, in insertion order while the default
		// LinkedHashMap is in place.
		Iterator<Integer> its=getTxtRefBtnALMap().keySet().iterator();
		while(its.hasNext()) {
			Integer key=its.next();
			BaseActionListener<?> bal=getTxtRefBtnALMap().get(key);
			bal.hidePopupDialog();
		}
	}
	
	/**
	 * @description   对包含btmType的txt文本进行检查
	 * @return boolean 
	 *
	 */
	protected boolean checkBtmTypeTxtIsOk(VCIJLabel lbl,JTextComponent txtBtmName) {
		boolean res=false;
		
		// A missing label or field means there is nothing to check, so it counts as passing.
		if(lbl==null) {
			return true;
		}
		
		if(txtBtmName==null) {
			return true;
		}
		
		// The required check runs first; an empty optional field still goes on to the database
		// lookup, unlike in checkQTNameTxtIsOk.
		if(!checkRequiredIsOk(lbl,txtBtmName)) {
			res=false;
		}else if(!checkBtmNameIsExist(lbl,txtBtmName)) {
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	/**
	 * @description   对包含linkType的txt文本进行检查
	 * @return boolean 
	 *
	 */
	protected boolean checkLinkTypeTxtIsOk(VCIJLabel lbl,JTextComponent txtLinkTypeName) {
		boolean res=false;
		
		if(lbl==null) {
			return true;
		}
		
		if(txtLinkTypeName==null) {
			return true;
		}
		
		if(!checkRequiredIsOk(lbl,txtLinkTypeName)) {
			res=false;
		}else if(!checkLinkTypeIsExist(lbl,txtLinkTypeName)) {
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	/**
	 * @description   对包含视图名称的txt文本进行检查
	 * @return boolean 
	 *
	 */
	protected boolean checkPortalVITxtIsOk(VCIJLabel lbl,JTextComponent txtVIName,JTextComponent btmLinkType) {
		boolean res=false;
		
		if(lbl==null) {
			return true;
		}
		
		if(txtVIName==null) {
			return true;
		}
		
		if(!checkRequiredIsOk(lbl,txtVIName)) {
			res=false;
		}else if(!checkPortalVIIsExist(lbl,txtVIName,btmLinkType)) {
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	/**
	 * @description   对包含布局名称的txt文本进行检查
	 * @return boolean 
	 *
	 */
	protected boolean checkUILayoutTxtIsOk(VCIJLabel lbl,JTextComponent txtUIName,JTextComponent btmLinkType) {
		boolean res=false;
		
		if(lbl==null) {
			return true;
		}
		
		if(txtUIName==null) {
			return true;
		}
		
		if(!checkRequiredIsOk(lbl,txtUIName)) {
			res=false;
		}else if(!checkUILayoutIsExist(lbl,txtUIName,btmLinkType)) {
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	/**
	 * @description   对包含查询模版的txt文本进行检查
	 * @return boolean 
	 *
	 */
	protected boolean checkQTNameTxtIsOk(VCIJLabel lbl,JTextComponent txtQTName,JTextComponent btmLinkType) {
		boolean res=false;
		
		if(lbl==null) {
			return true;
		}
		
		if(txtQTName==null) {
			return true;
		}
		
		if(!checkRequiredIsOk(lbl,txtQTName)) {
			res=false;
		}else if( !"".equals(txtQTName.getText()) && !checkQTIsExist(lbl,txtQTName,btmLinkType)) {
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	/**
	 * @description   检查是否已填入数据(有些情况,需要强制要求输入的,就需要检查是否为空)
	 * @return boolean 
	 *
	 */
	protected boolean checkRequiredIsOk(VCIJLabel lbl,JTextComponent txt) {
		boolean res=false;
		
		// Trimmed, so text of only spaces counts as empty.
		String text =txt.getText().trim();
		
		//如果控件定义为必填项
		boolean isRequired=false;
		// Only these two component classes carry a required flag; any other text component is
		// never treated as required.
		if( txt instanceof VCIJTextField) {
			isRequired=((VCIJTextField)txt).isRequired();
		}else if( txt instanceof VCIJTextArea) {
			isRequired=((VCIJTextArea)txt).isRequired();
		}
		
		if( ("".equals(text) ) && isRequired) {//必填项为空时提示
			txt.requestFocus();
            // The message is the label text followed by a must-not-be-empty notice.
            VCIJOptionPane.showMessage(getOwnedUIComptDesignDialog(),lbl.getText()+" 不能为空！");
            res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	private boolean checkBtmNameIsExist(VCIJLabel lbl,JTextComponent txt) {
		boolean res=false;
		// The trimmed text is looked up, while the message below shows the text as typed.
		String sql = "select count(1) count_ from plbtmtype bt where bt.name='" + escapeSql(txt.getText().trim()) + "'";

		res=checkCountNotEqualZero(sql);
		if(!res) {
			txt.requestFocus();
			VCIJOptionPane.showMessage(getOwnedUIComptDesignDialog(), String.format("%s %s 无效！", lbl.getText(),txt.getText()));
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	private boolean checkLinkTypeIsExist(VCIJLabel lbl,JTextComponent txt) {
		boolean res=false;
		String sql = "select count(1) count_ from pllinktype lt where lt.name ='" + escapeSql(txt.getText().trim()) + "'";

		res=checkCountNotEqualZero(sql);
		if(!res) {
			txt.requestFocus();
			VCIJOptionPane.showMessage(getOwnedUIComptDesignDialog(), String.format("%s %s 无效！", lbl.getText(),txt.getText()));
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	private boolean checkPortalVIIsExist(VCIJLabel lbl,JTextComponent txtVIName,JTextComponent txtType) {
		boolean res=false;
		// A view counts only when both its type name and its view name match.
		String sql = "select count(1) count_ from plportalvi vi where vi.typename='" + escapeSql(txtType.getText().trim()) + "' "
		    +"and vi.viname='"+escapeSql(txtVIName.getText().trim())+"'";

		res=checkCountNotEqualZero(sql);
		if(!res) {
			txtVIName.requestFocus();
			VCIJOptionPane.showMessage(getOwnedUIComptDesignDialog(), String.format("%s %s 无效！", lbl.getText(),txtVIName.getText()));
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	private boolean checkUILayoutIsExist(VCIJLabel lbl,JTextComponent txtUIName,JTextComponent txtType) {
		boolean res=false;
		// A layout counts only when both its related type and its code match.
		String sql = "select count(1) count_ from PLUILAYOUT ui where ui.PLRELATEDTYPE='" + escapeSql(txtType.getText().trim()) + "' "
		    +"and ui.plcode='"+escapeSql(txtUIName.getText().trim())+"'";

		res=checkCountNotEqualZero(sql);
		if(!res) {
			txtUIName.requestFocus();
			VCIJOptionPane.showMessage(getOwnedUIComptDesignDialog(), String.format("%s %s 无效！", lbl.getText(),txtUIName.getText()));
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	private boolean checkQTIsExist(VCIJLabel lbl,JTextComponent txtQTName,JTextComponent txtType) {
		boolean res=false;
		// A template counts only when both its business type and its name match.
		String sql = "select count(1) count_ from PL_QTEMPLATE qt where qt.btmname ='" + escapeSql(txtType.getText().trim()) + "' "
		    +"and qt.qtname='"+escapeSql(txtQTName.getText().trim())+"'";

		res=checkCountNotEqualZero(sql);
		if(!res) {
			txtQTName.requestFocus();
			VCIJOptionPane.showMessage(getOwnedUIComptDesignDialog(), String.format("%s %s 无效！", lbl.getText(),txtQTName.getText()));
			res=false;
		}else {
			res=true;
		}
		
		return res;
	}
	
	/**判断指定语句执行后的结果数量是否大于0*/
	private boolean checkCountNotEqualZero(String sql) {
		boolean res=false;
		try {
			String[][] kvss = QTClient.getService().queryBySqlWithoutKey(sql);
			res=Integer.valueOf(kvss[0][0])>0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	/**将字符串中的单引号转义,以便安全地拼接到SQL字符串常量中*/
	private static String escapeSql(String value) {
		return value==null ? null : value.replace("'", "''");
	}
	
}
