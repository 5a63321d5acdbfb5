/*
 * Builds a Swing form for adding, editing, browsing or selecting either a business object or a
 * link object, laid out from a form definition (PortalVI with its PRM items). The constructor only
 * stores collaborators; init() then creates an empty client object, loads the form by template id
 * and lays out one label and control per PRM item, while filling the shared maps for controls,
 * combo-box SQL, cascades and show/hide rules. setValueToUIControl reads the object's data through
 * a query template plus a second reference query and pushes the values into those controls.
 * getDataNodeObject reads the controls back, checks required fields and attribute rules, and
 * writes the values into the business or link object. Call setTypeFlag before init(), and call
 * init() before loading or reading values, because every later step walks the maps that init()
 * fills.
 */
package com.taltatro.client.uif.engine.client.objopt;

import com.taltatro.client.bof.AttributeChecker;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.common.FreemarkerParamObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.portal.constants.QueryConditionConstants;
import com.taltatro.client.portal.form.defaultvalue.DefaultValueController;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.DataModelProcessor;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.actions.client.AbstractBatchBusionessOperationAction;
import com.taltatro.client.uif.actions.client.BusinessObjectAttributeChecker;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.DateTimeControl;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.client.uif.engine.client.controls.RefObjChooseControl;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.client.uif.engine.common.CBOHelper;
import com.taltatro.client.uif.engine.common.ClientLOAndBOData;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.GlobalContextParam;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.portal.enums.ControlType;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.corba.query.data.RefPath;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import org.dom4j.DocumentException;

/**  
 * @Title: ObjectAddEditPanel.java 
 * @Package com.taltatro.client.uif.engine.client.objopt 
 * @Description: 添加编辑面板
 */ 
public class ObjectAddEditPanel extends VCIJPanel {


	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 6400165410571370254L;

	/**
	 * 类型对应的名称 (业务对象名称或关系名称)
	 */
	private String type="";
	
	/**
	 * 上下文对象类型
	 */
	private String context="";
	
	/**
	 * 对应操作表单的配置对象
	 */
	private PLDefination defination=null;
	
	/** 数据模型工厂 */
	private DataModelFactory factory = null;
	/**
	 * 自定义参数名
	 */
	private Map<String,String> paramsMap = new LinkedHashMap<String, String>();
	/**
	 * 创建类型
	 */
	private ObjectAddEditDialog.OperateType operateType = ObjectAddEditDialog.OperateType.ADD;
	
	/**
	 * 属性检测对象
	 */
	private AttributeChecker curAttrChecher=null;
	/**
	 * RegionPanel
	 */
	private IRegionPanel regionPanel = null;
	
	/**
	 * 新值集合
	 */
	private Map<String, String> valueMapNew = new LinkedHashMap<String, String>();
	
	/**
	 * 原始值集合
	 */
	private Map<String, String> valueMapOriginal = new LinkedHashMap<String, String>();
	
	
	/**
	 * Nothing visual is built here; typeFlag and direction keep their defaults (0 and true) unless
	 * their setters run before init(), and init() must run before any value is set or read.
	 */
	public ObjectAddEditPanel(String type,String context,PLDefination defination,DataModelFactory factory,
			Map<String,String> paramsMap,ObjectAddEditDialog.OperateType operateType,IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
		this.type = type;
		this.context = context;
		this.defination = defination;
		this.factory = factory;
		this.paramsMap = paramsMap;
		this.operateType = operateType;
		curAttrChecher=new AttributeChecker();
		// The checker is created once per panel; getAllAttribute is called eagerly, before any
		// control exists.
		curAttrChecher.getAllAttribute();
		
	}
	/**
	 * @Title: isAdd
	 * @Description: 验证是否是添加(Is add?)
	 * @return boolean true:添加 false:其他
	 */
	private boolean isAdd() {
		if (operateType == ObjectAddEditDialog.OperateType.ADD) {
			return true;
		}
		return false;
	}
	
	/**
	 * @Title: isEdit
	 * @Description: 验证是否是编辑(is Edit?)
	 * @return boolean true:编辑 false:其他
	 */
	private boolean isEdit() {
		if (operateType == ObjectAddEditDialog.OperateType.EDIT) {
			return true;
		}
		return false;
	}
	/**
	 * @Title: isSelect
	 * @Description: 是否是“选择”(is Select?)
	 * @return boolean
	 */
	private boolean isSelect() {
		if (operateType == ObjectAddEditDialog.OperateType.SELECT) {
			return true;
		}
		return false;
	}
	
	/**
	 * @Title: isOperateBusinessObject
	 * @Description: 是否操作的是业务对象(is Operate BusinessObject?)
	 * @return boolean 是返回true,否则返回false
	 */
	private boolean isOperateBusinessObject() {
		// A typeFlag of 0 means the form edits a business object; initEmptyObject treats any other
		// value as a link form.
		if (getTypeFlag() == 0) {
			return true;
		}
		return false;
	}
	/**
	 * @Title: initEmptyObject
	 * @Description: 初始化一个空对象(init an empty object)
	 */
	private void initEmptyObject() {
		//业务对象
		if (isOperateBusinessObject()) {
			//客户端业务对象创建
			cbo = operation.createEmptyClientBusinessObject(ClientContextVariable.getFrame(), getDefination().getShowType());
			//对数据节点中的对象进行赋值
			dataNodeObject.setMasterObject(cbo);
		}//关系对象
		else {
			//客户端连接对象创建
			clo = operation.createEmptyClientLinkObject(ClientContextVariable.getFrame(), getDefination().getLinkType());
			//对数据节点中的对象进行赋值
			dataNodeObject.setMasterObject(clo);
		}
	}
	/**
	 * @Title: init
	 * @Description: 初始化
	 */
	public void init() {
		//初始化空的对象
		initEmptyObject();
		// initEmptyObject has just placed an empty client object in dataNodeObject; in ADD mode
		// setUIValueToMasterObject later casts that master object back, so the type flag must
		// already be right.
		setLayout(new BorderLayout());
		//统一将内容放入滚动面板
		VCIJScrollPane scroll=new VCIJScrollPane(getCenterPanel());
		// The whole form sits in a scroll pane, so long forms scroll rather than being clipped;
		// when no form is found the pane holds an empty panel.
		add(scroll,BorderLayout.CENTER);
	}
	
	/** 操作表单 */
	private PortalVI sheet = null;
	
	/** 
	 * @Title: getPortalVIByFormOrTypeAndDef
	 * @Description: 根据配置的表单名称获取PortalVI
	 * @return
	 * @throws PLException
	 */
	private PortalVI getPortalVIByFormOrTypeAndDef() throws PLException {
		// The template id is read defensively: any Throwable is printed and the id is treated as
		// absent, which leaves the sheet field as it was (null on first use).
		String formName = null;
		try {
			formName = (this.defination.getTemplateId());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Only a non-empty id triggers the service lookup; the result is stored in the sheet field
		// as well as returned.
		if(formName!=null && !"".equals(formName)){
			sheet = UITools.getService().getPortalVIBySymbol(formName);
		}
		return sheet;
	}
	
	private VCIJPanel getCenterPanel()
	{
		// The empty grid-bag panel is the fallback, so a missing form or a PLException still gives
		// init() a panel to show.
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		try {
			// This local sheet shadows the field of the same name; both hold the same object after
			// the call.
			PortalVI sheet = getPortalVIByFormOrTypeAndDef();//sheet 表单对象
			if (sheet == null) {
				return pal;
			}
			pal = createControlsPanel(sheet);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return pal;
	}
	/**
	 * 缓存控件的显示名称，用于面板控件的显示
	 */
	private final HashMap<String,VCIJLabel> ctrlLabelMap = new LinkedHashMap<String,VCIJLabel>();//控件标签集合
	/**
	 * 缓存控件，用于后期对已选择的数据进行显示操作
	 */
	private HashMap<String,Component> ctrlComptMap = new LinkedHashMap<String,Component>();//控件集合
	/**
	 * 缓存表单中定义的PRM元素
	 */
	private final HashMap<String,PRMItem> itemMap = new LinkedHashMap<String,PRMItem>();//prm元素集合
	/**
	 * 缓存Combobox对象,针对SQL语句类型的，可以进行动态刷新方式，动态关联控件内容也是通过这个map也处理的
	 */
	private final HashMap<String,VCIJComboBox> ctrlComboBoxMap = new LinkedHashMap<String,VCIJComboBox>();
	/**
	 * 缓存具有级联关系的控件Map，在ComboBox选择列表框内容的时候，除了刷新本身的内容，还有根据prm中得ItemQueryRefFields进行数据刷新
	 */
	private final HashMap<String,List<String>> cascadeControlsMap = new LinkedHashMap<String,List<String>>();
	/**
	 * 隐藏显示处理的Map
	 */
	private final HashMap<String,List<String>> hiddenControlsMap = new LinkedHashMap<String,List<String>>();
	/**
	 * 具有级联关系的控件的主控件
	 */
	private final HashMap<String,String> fieldToMasterFieldMap = new LinkedHashMap<String,String>();
	/**
	 * 字段对应的下拉框数据过滤SQL
	 */
	private final HashMap<String,String> SELECT_ATTRIBUTE = new LinkedHashMap<String,String>();
	/**
	 * 具有级联关系的字段的对应提交字段值
	 */
	private final HashMap<String,String> SELECT_ATTRIBUTE_VALUE = new LinkedHashMap<String,String>();
	/**
	 * 业务对象和连接对象标识
	 */
	private int typeFlag = 0;
	/** 
	 * The field <code>selectedDatas</code> value: 选择业务对象的时候初始传入用于赋值的参数
	 */ 
	private Object[] selectedDatas=null;
	/**
	 * 客户端业务对象
	 */
	private ClientBusinessObject cbo = null;
	/**
	 * 客户端连接对象
	 */
	private ClientLinkObject clo = null;
	
	/**
	 * 数据节点对象
	 */
	private IDataNode dataNodeObject=new DefaultTableNode();
	
	/**
	 * 区分选择对象的方向
	 */
	private boolean direction =true;
	
	/** 
	 * The field <code>operation</code> value: 工具 
	 */ 
	private final UIFUtils operation = new UIFUtils();
	
	/**
	 * @Title: addItemToMap
	 * @Description: 缓存PRM元素
	 * @param items
	 */
	private void addItemToMap(List<PRMItem> items) {
		// Items are keyed by field name, so when two items share a field, the later one replaces
		// the earlier in itemMap.
		for (PRMItem item : items) {
			itemMap.put(item.getItemField(), item);
		}
	}
	
	/**
	 * @Title: createControlsPanel
	 * @Description: 根据表单定义创建控件面板
	 * @param sheet 表单对象
	 * @return VCIJPanel
	 */
	private VCIJPanel createControlsPanel(PortalVI sheet) {
		// Builds the grid of labels and controls and, as a side effect, fills ctrlComptMap,
		// ctrlLabelMap, ctrlComboBoxMap, SELECT_ATTRIBUTE and the cascade and hidden-control maps
		// that the rest of the class reads.
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		PRM sheetPrm = UITools.getPRM(sheet.prm);
		List<PRMItem> itemList = sheetPrm.getPrmItemList();
		// Every item, shown or not, is cached before layout starts, so later lookups by field
		// (refresh of referenced fields, required checks) also find items that get no visible
		// control.
		addItemToMap(itemList);
		// Each logical column holds two grid cells, a label and a control, so a row spans
		// showColumns * 2 cells; with the default of 2 the grid has four cells per row.
		int showColumns = 2;
		if (!"".equals(sheetPrm.getShowCols())) {
			showColumns = Integer.valueOf(sheetPrm.getShowCols());
		}
		// gridx and gridy track the current cell, latestGridx counts the items already placed in
		// the current row, and latestIsTextArea records whether the previous item was a text area,
		// which changes where the next one goes.
		int gridx = 0;
		int gridy = 0;
		int gridwidth = 1;
		int gridheight = 1;
		double weightx = 1.0;
		double weighty = 0.0;
		int padxy = 2;
		int latestGridx = 0;
		boolean latestIsTextArea = false;
		VCIJLabel lbl = null;
		Component compt = null;
		Component comptToAdd = null;
		for (int i = 0; i < itemList.size(); i++) {
			PRMItem item = itemList.get(i);
			String field = item.getItemField();
			String itemCols = item.getItemCols();
			lbl = new VCIJLabel(item.getItemName() + ":");
			// When the factory returns no control, the item is skipped entirely and appears in
			// neither the control map nor the layout.
			compt = ControlFactory.createControl(item);
			if (compt == null) {
				continue;
			}
			// The control is cached before the column check, so an item with empty or "0" columns
			// still lives in ctrlComptMap; getNewValueMapFromUI and setValueToUIControl handle it,
			// though it has no label and is never added to the panel.
			ctrlComptMap.put(field, compt);
			// 列数为空或0的元素不显示
			if (itemCols == null || itemCols.trim().equals("") || itemCols.equals("0")) {
				continue;
			}
			// A lifecycle-status field shown as a combo box gets its options from the definition's
			// show type rather than from the item's own list.
			if (ControlFactory.isLCStatusAttr(field) && compt instanceof VCIJComboBox) {
				String btmType = defination.getShowType();
				((VCIJComboBox) compt).setModel(ControlFactory.getLCStatusComboboxModel(item, btmType));
			}
			comptToAdd = compt;
			// Custom controls receive this panel as their parent before layout, so they can reach
			// the form while in use.
			if (comptToAdd instanceof ICustomControl) {
				((ICustomControl) comptToAdd).setParentComponent(this);
			}
			// The text area is wrapped for scrolling, but ctrlComptMap keeps the bare area so
			// reads and writes go to the text component. A preferred size of 1x1 lets the grid-bag
			// weights, not the text length, decide how big it is.
			if (compt instanceof JTextArea) {
				comptToAdd = new VCIJScrollPane(compt);
				comptToAdd.setPreferredSize(new Dimension(1, 1));
			}
			ctrlLabelMap.put(field, lbl);
			ctrlComptMap.put(field, compt);
			// A text area always starts a new row: its label goes in column 0 and the area spans
			// showColumns * 2 - 1 cells and 30 rows, with weighty 5 so it takes the spare height.
			// With 2 columns it covers cells 1 to 3; afterwards gridy jumps by 30 and the row
			// counters reset.
			if (item.getItemType().toLowerCase().equals(ControlType.TextArea.name().toLowerCase())) {
				// 文本域独占一行
				gridx = 0;
				gridy++;
				gridwidth = showColumns * 2 - 1;
				gridheight = 30;
				weightx = 1.0;
				weighty = 5.0;
				pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, padxy));
				gridx++;
				pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.EAST, GridBagConstraints.BOTH, padxy));
				latestIsTextArea = true;
				gridx = 0;
				gridy += gridheight;
				gridwidth = 1;
				gridheight = 1;
				weightx = 1.0;
				weighty = 0.0;
				latestGridx = 0;
			} else {
				// Right after a text area the layout already stands at column 0 of a fresh row, so
				// the item is placed there directly without the row-full test.
				if (latestIsTextArea) {
					pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, padxy));
					gridx++;
					pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.EAST, GridBagConstraints.BOTH, padxy));
					latestIsTextArea = false;
				} else {
					// The row wraps once showColumns items are in it. Trace with 2 columns: the
					// first item puts its label at 0 and control at 1; the second sees gridx 1,
					// steps to 2, and uses cells 2 and 3; the third finds latestGridx 2 and wraps
					// to a new row at 0.
					if (latestGridx == showColumns) {
						// 换行
						gridx = 0;
						gridy++;
						gridwidth = 1;
						gridheight = 1;
						weightx = 1.0;
						weighty = 0.0;
						latestGridx = 0;
					} else if (gridx != 0) {
						gridx++;
					}
					pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, padxy));
					gridx++;
					pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.EAST, GridBagConstraints.BOTH, padxy));
				}
				latestGridx++;
				latestIsTextArea = false;
				// An add filter becomes this field's option SQL only when the item has no custom
				// class; a custom control handles its own data.
				String itemAndFilter = item.getItemAddFilter();
				String itemCustomClass = item.getItemCustomClass();
				if (itemAndFilter != null && !"".equals(itemAndFilter)
						&& (itemCustomClass == null || "".equals(itemCustomClass))) {
					SELECT_ATTRIBUTE.put(field, itemAndFilter);
				}
				// Cascade and show/hide rules are recorded only for items that are not text areas.
				// The show/hide map must be filled before the next test, which decides whether the
				// combo gets the listener.
				cascadeControlsMapConfig(item);
				parseFieldRefHideAndShowData(item);
				if (compt instanceof VCIJComboBox) {
					VCIJComboBox cbx = (VCIJComboBox) compt;
					// Only a combo that controls other fields gets the listener that enables or
					// disables them; every combo is registered in ctrlComboBoxMap so cascades and
					// reloads can find it by field.
					if (hiddenControlsMap.containsKey(field)) {
						cbx.addActionListener(new HiddenOrShowComboBoxActionListener(item));
					}
					ctrlComboBoxMap.put(field, cbx);
				} else if (compt instanceof RefObjChooseControl) {
					RefObjChooseControl roc = (RefObjChooseControl) compt;
					// A reference chooser drives other fields only when both its list table and
					// its display field are configured.
					if (!"".equals(item.getItemListTable()) && !"".equals(item.getItemListVal())) {
						registeRefObjChooseListener(roc);
					}
				}
				if (compt instanceof VCIJComboBox) {
					// Options load once at build time; loadComboBoxData returns at once when the
					// field has no SQL.
					loadComboBoxData(field);
				}
			}
			// In browse mode text components stay enabled but read-only, so their text can still
			// be selected and copied; every other control is disabled.
			if (operateType.equals(ObjectAddEditDialog.OperateType.BROWSER)) {
				// 浏览模式下文本可选中但不可编辑
				if (JTextComponent.class.isAssignableFrom(compt.getClass())) {
					compt.setEnabled(true);
					((JTextComponent) compt).setEditable(false);
				} else {
					compt.setEnabled(false);
				}
			} else if (operateType.equals(ObjectAddEditDialog.OperateType.SELECT)) {
				// In select mode a business form locks every shown control. A link form locks only
				// the fields of the chosen end object, the t_oid prefix when direction is true and
				// f_oid otherwise, so the link's own attributes stay editable.
				if (typeFlag == 0) {
					compt.setEnabled(false);
				} else {
					String head = "";
					if (direction) {
						head = "t_oid";
					} else {
						head = "f_oid";
					}
					if (field.toLowerCase().startsWith(head)) {
						compt.setEnabled(false);
					}
				}
			}
			// A blank filler label spanning the full width is placed ten rows below the current
			// row.
			VCIJLabel lblFill = new VCIJLabel("");
			pal.add(lblFill, getGBC(0, gridy + 10, showColumns * 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, padxy));
			// Combos with an add filter reload their options each time the list is opened, so
			// values that depend on other fields are current when the user looks.
			if (compt instanceof VCIJComboBox && !item.getItemAddFilter().equals("")) {
				VCIJComboBox cbx = (VCIJComboBox) compt;
				cbx.addPopupMenuListener(new ComboBoxDataLoaderListener(field));
			}
		}
		// 受控显示的控件初始为不可用
		Iterator<String> it = hiddenControlsMap.keySet().iterator();
		// Every field listed as controlled by another starts disabled, label and control alike, in
		// every mode; only HiddenOrShowComboBoxActionListener enables them, after a matching
		// choice.
		while (it.hasNext()) {
			String masterField = it.next();
			List<String> list = hiddenControlsMap.get(masterField);
			for (String fieldToControl : list) {
				if (ctrlLabelMap.containsKey(fieldToControl)) {
					ctrlLabelMap.get(fieldToControl).setEnabled(false);
				}
				if (ctrlComptMap.containsKey(fieldToControl)) {
					ctrlComptMap.get(fieldToControl).setEnabled(false);
				}
			}
		}
		return pal;
	}
	
	/**
	 * @ClassName: ComboBoxDataLoaderListener
	 * @Description: 点击下拉框后进行选项数据过滤
	 */
	class ComboBoxDataLoaderListener implements PopupMenuListener {
		/**
		 * 上次选中的值
		 */ 
		private String lastChangedName = "";
		/**
		 * Set just before the listener reopens the popup itself, so the extra visible event that
		 * reopening causes is ignored instead of reloading again.
		 */
		private boolean manual = false;
		private String field = "";
		/**
		 * One listener per combo; field names the combo it loads and whose cascade children it
		 * clears.
		 */
		public ComboBoxDataLoaderListener(String field) {
			this.field = field;
		}
		/**
		 * On the first close the last value is seeded from the data node's stored value for this
		 * field, so the first comparison is against the loaded object rather than an empty string.
		 */
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			// 关联
			if ("".equals(lastChangedName) && dataNodeObject != null) {
				lastChangedName = dataNodeObject.getValueMap().get(field);
			}
			VCIJComboBox cbx=(VCIJComboBox)e.getSource();
			String changeName = cbx.getSelectedItem() == null ? "" : cbx.getSelectedItem().toString();
			// Compares the selected item's text with the previous one; only a real change clears
			// the dependent combos. For example, switching a parent from "A" to "B" resets every
			// child, and the children's children, to a single blank option.
			if (!changeName.equals(lastChangedName)) {
				// 当值发生改变的时候才进行联动
				if (cascadeControlsMap.containsKey(field)) {
					List<String> list = cascadeControlsMap.get(field);
					for (String field : list) {
						clearCascadeComboBoxData(field);
					}
				}
			}
			lastChangedName = changeName;
		}
		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			
		}
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// A user opening the list triggers a reload and then showPopup so the new model is
			// displayed; showPopup fires this event again, and the manual flag makes that second
			// pass do nothing.
			if (manual) {
				// 为了区别手动产生的展开事件还是人为操作产生的展开事件
				manual = false;
			} else {
				if (e.getSource() instanceof VCIJComboBox) {
					VCIJComboBox cbx = (VCIJComboBox) e.getSource();
					loadComboBoxData(field);
					manual = true;
					cbx.showPopup();
				}
			}
		}
	}
	
	/**
	 * @Title: clearCascadeComboBoxData
	 * @Description: 清空级联关系的ComboBox内容
	 * @param cascadeField 级联字段
	 */
	private void clearCascadeComboBoxData(String cascadeField) {
		//当前ComboBox信息
		Object compt = ctrlComboBoxMap.get(cascadeField);
		// The cleared combo gets a model holding only a blank entry, and the method then recurses
		// into that field's own cascade children.
		if (compt != null && compt instanceof VCIJComboBox) {
			VCIJComboBox cbx = (VCIJComboBox) compt;
			cbx.setModel(getDefaultEmptyModel());
		}
		//判断级联关系，进行子级联数据清空
		if (cascadeControlsMap.containsKey(cascadeField)) {
			//找到定义的子控件进行子级联数据清空
			List<String> list = cascadeControlsMap.get(cascadeField);
			for (String field : list) {
				clearCascadeComboBoxData(field);
			}
		}
	}
	
	/**
	 * @Title: getDefaultEmptyModel
	 * @Description: 默认空内容
	 * @return DefaultComboBoxModel
	 */
	private DefaultComboBoxModel getDefaultEmptyModel() {
		// The single blank entry has empty value and name, so getValueFromUIControl reads it as ""
		// and no real option appears selected.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		VCIJComboBoxModelValueObject vo = new VCIJComboBoxModelValueObject("","");
		model.addElement(vo);
		return model;
	}

	/**
	 * @param roc
	 */
	private void registeRefObjChooseListener(RefObjChooseControl roc) {
		//缓存主对象联动处理
		roc.addPropertyChangeListener("REF_OBJECT_CHANGED", new PropertyChangeListener() {
			/** 
			 * <b>Summary: </b> 
			 * 重写 propertyChange
			 * @param evt 
			 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent) 
			 */
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The event's new value is a map of the chosen object's attributes;
				// setRocDefaultValue fires the same event with such a map, so defaults and user
				// choices take the same path.
				Map<String, String> newValMap = (Map<String, String>) evt.getNewValue();
				RefObjChooseControl source = (RefObjChooseControl) evt.getSource();
				//处理子联动
				refreshOtherRefObjChooseControlData(source, newValMap); 
			}
		});
	}
	
	/**
	 * Does nothing unless the chosen object's map has a non-empty "oid". It then refreshes two
	 * kinds of dependent controls: combos named in itemQueryRefFields and text fields that show
	 * attributes of the referenced object.
	 */
	private void refreshOtherRefObjChooseControlData(RefObjChooseControl roc, Map<String, String> newVal) {
		//获取关联对象数据控件
		PRMItem item = roc.getPRMItem();
		String itemField = item.getItemField();
		String oid=newVal.get("oid");
		if(oid!=null && !"".equals(oid)){
			//处理其他改变值的控件内容刷新
			//1.处理combobox
			if (item.getItemQueryRefFields() != null && !"".equals(item.getItemQueryRefFields())) {
				// For each dependent field that has both a combo and an add filter, the filter is
				// stored as its SQL and the chosen oid is stored under this chooser's field name;
				// loadComboBoxData then binds that oid into the ":field" parameter of the SQL.
				String[] toFields = item.getItemQueryRefFields().split(",");
				for (String toField : toFields) {
					PRMItem toItem = itemMap.get(toField);
					if (toItem != null) {
						//重新根据filter刷新combobox的数据，只在有重新筛选项的时候触发
						String toFilter = toItem.getItemAddFilter();
						if (toFilter != null && !"".equals(toFilter) && ctrlComboBoxMap.containsKey(toField)) {
							SELECT_ATTRIBUTE.put(toField, toFilter);
							SELECT_ATTRIBUTE_VALUE.put(itemField, oid);
							loadComboBoxData(toField);
						}
					}
				}
			}
			//2.处理引用对象属性的文本框
			Iterator<String> it = ctrlComptMap.keySet().iterator();
			// Walks every cached text field and uses the PRMItem it carries in getObj to find
			// fields named "<chooser field>.<attribute>".
			while (it.hasNext()) {
				String key = it.next();
				Component compt = ctrlComptMap.get(key);
				if (compt instanceof VCIJTextField) {
					VCIJTextField txt = (VCIJTextField) compt;
					PRMItem itemOther = (PRMItem) txt.getObj();
					String fieldOther = itemOther.getItemField();
					// The chooser's prefix is stripped to get the attribute name. For example,
					// with chooser field "owner", the text field "owner.name" receives
					// newVal.get("name"); fields whose attribute is absent from the map keep their
					// text.
					if (fieldOther.startsWith(itemField + ".")) {
						fieldOther = fieldOther.substring(itemField.length() + 1);
						if (newVal.containsKey(fieldOther)) {
							String valueOther = newVal.get(fieldOther);
							txt.setText(valueOther);
						}
					}
				} 
			}
		}
	}
	
	/**
	 * @Title: loadComboBoxData
	 * @Description: 获取ComboBox内容
	 * @param field 字段
	 * @void
	 */
	private void loadComboBoxData(String field) {
		// Rebuilds the options of one combo from its recorded SQL, chooses the value to keep
		// selected, and applies it according to the operate type. A field with no SQL is left
		// untouched.
		VCIJComboBox cbx = ctrlComboBoxMap.get(field);
		String sql = SELECT_ATTRIBUTE.get(field);
		if (sql == null) {
			return;
		}
		//通过结果集（可以是单列或多列）的方式
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		String manualSelectedValue = "";
		//SQL中含有模板变量
		if (isFreemarkTemplateContent(sql)) {
			// Template path: ${...} placeholders are filled from the layout or form values with
			// quotes escaped, then the query runs as single or multi column depending on its
			// select list.
			sql = getReplacedSql(sql);
			if (isSingleCol(sql)) {
				model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[]{}));
			} else {
				model = convertSQLDataToDataModel(getMulColSQLData(sql, new AttributeValue[]{}));
			}
			// 当刷新的时候，刷新后的数据为1条，设置为默认值
			if (model.getSize() == 1) {
				// When the query returns exactly one row, that row's value becomes the selection,
				// so a filter that narrows to one choice fills the field automatically.
				manualSelectedValue = ((VCIJComboBoxModelValueObject) model.getElementAt(0)).getValue();
			}
			model.insertElementAt(new VCIJComboBoxModelValueObject("",""), 0);
		}
		// 下拉框具有级联关系
		else if (sql.indexOf(":") >= 0) {
			// Cascade path: a colon marks a named parameter. Each stored key is cut to its last
			// "-" segment and then to the part before the first ".", so "x-owner.oid" becomes
			// "owner"; the first key whose ":owner" appears in the SQL supplies the bound value.
			// This path adds no leading blank entry, and when no key matches the combo ends up
			// empty.
			Iterator<String> it = SELECT_ATTRIBUTE_VALUE.keySet().iterator();
			while (it.hasNext()) {
				String akey = it.next();
				// Keys come from SELECT_ATTRIBUTE_VALUE, which refreshOtherRefObjChooseControlData
				// fills with the chooser field name and the oid just chosen.
				String[] ckeys = akey.split("-");
				String ckey = ckeys[ckeys.length - 1];
				if (ckey.indexOf(".") >= 0) {
					ckey = ckey.split("\\.")[0];
				}
				if (sql.indexOf(":" + ckey) >= 0) {
					//构建取值条件AttributeValue
					AttributeValue attrVal = new AttributeValue();
					attrVal.attrName = ckey;
					attrVal.attrVal = SELECT_ATTRIBUTE_VALUE.get(akey);
					//模型刷新
					model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[]{attrVal}));
					break;
				}
			}
		}
		//下拉框没有级联关系
		else {
			// Plain path: the query runs directly, a single-row result is preselected, and a blank
			// entry is placed first so the user can leave the field empty.
			if (isFreemarkTemplateContent(sql)) {
				sql = getReplacedSql(sql);
			}
			if (isSingleCol(sql)) {
				model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[]{}));
			} else {
				model = convertSQLDataToDataModel(getMulColSQLData(sql, new AttributeValue[]{}));
			}
			if(model.getSize()==1){
				manualSelectedValue = ((VCIJComboBoxModelValueObject)model.getElementAt(0)).getValue();
			}
			model.insertElementAt(new VCIJComboBoxModelValueObject("", ""), 0);
		}
		// The value to keep is the single-row value when there is one, otherwise the value of
		// whatever the combo showed before the model was replaced.
		String currentSelectedItemValue = "";
		//当前下拉框选中信息， 刷新后的数据（只有一条）则自动选中该条
		if (manualSelectedValue != null && !"".equals(manualSelectedValue)) {
			currentSelectedItemValue = manualSelectedValue;
		} else if (cbx.getSelectedItem() != null) {
			currentSelectedItemValue = ((VCIJComboBoxModelValueObject)cbx.getSelectedItem()).getValue();
		}
		// 刷新本身
		cbx.setModel(model);
		if (operateType == ObjectAddEditDialog.OperateType.BROWSER) {
			cbx.setEnabled(false);
		} else if (operateType == ObjectAddEditDialog.OperateType.ADD) {
			setComboBoxAddModeSelectItem(cbx, field,currentSelectedItemValue);
		} else if (operateType == ObjectAddEditDialog.OperateType.EDIT) {
			setComboBoxEditSelectItem(cbx, field,currentSelectedItemValue);
		}
	}
	/**
	 * @Title: isSingleCol
	 * @Description: 是否是单列
	 * @param sql
	 * @return boolean 是则返回true, 否则返回false
	 */
	private boolean isSingleCol(String sql) {
		//select oid,name,(select oid as aa, name as bb from btm) as cc from btm 
		while(sql.indexOf("(")>=0) {
			// Bracketed parts are removed one group at a time until none are left, so commas
			// inside subqueries or function calls are not counted as column separators.
			sql=transferSqlToSimple(sql);
		}
		// Assumes the SQL starts with the six letters of select plus one separator, and that the
		// column list ends at " from " in any case. A single column gives a plain String[] query;
		// several columns give [value, name] pairs.
		sql = sql.substring("select".length()+1);
		int pos = sql.toLowerCase().indexOf(" from ");
		sql = sql.substring(0, pos);
		// Counts the remaining columns. In the example above, removing the subquery leaves
		// "oid,name, as cc", which splits into three parts, so the multi-column [value, name]
		// query is used; "select name from t" leaves "name", which is single.
		if(sql.split(",").length==1) {
			return true;
		}
		return false;
	}
	/**
	 * @Title: transferSqlToSimple
	 * @Description: 由于sql存在嵌套括号的情况，这里去掉一组括号及其中的内容
	 * @param str
	 * @return String
	 */
	private String transferSqlToSimple(String str) {
		// Records the positions of every "(" and ")" so the group to cut can be chosen by
		// comparing indexes.
		Matcher lmatcher = Pattern.compile("\\(").matcher(str);
		Matcher rmatcher = Pattern.compile("\\)").matcher(str);
		List<Integer> lList=new ArrayList<Integer>();
		List<Integer> rList=new ArrayList<Integer>();
		while(lmatcher.find()) {
			lList.add(lmatcher.start());
		}
		while(rmatcher.find()) {
			rList.add(rmatcher.start());
		}
		//缺省值为-1
		int c=-1;
		for(int i=0;i<lList.size();i++) {
			// Looks for the first '(' whose following '(' opens after the i-th ')', the end of a
			// top-level group. When none is found it falls back to the last '('. For example,
			// "a(b(c)d)e" has '(' at 1,3 and ')' at 5,7. c becomes 1, so everything from 1 to 7 is
			// cut and "ae" is left.
			if(i+1<lList.size() && lList.get(i+1)>rList.get(i)) {
				c=i;
				break;
			}
		}
		//未找到时取最后一个右括号
		if(c==-1) {
			c=lList.size()-1;
		}
		// The text is cut from the first "(" to the chosen ")". For "a(b)c(d)e" the positions are
		// "(" at 1,4 and ")" at 3,6; c becomes 0, so "a" + "c(d)e" gives "ac(d)e", and the next
		// call removes the second group.
		int pos = rList.get(c);
		String rstr = str.substring(pos+1);
		String lstr = str.substring(0,lList.get(0));
		return lstr+rstr;
	}
	/**
	 * @Title: setComboBoxAddModeSelectItem
	 * @Description: 界面下拉框赋值
	 * @param cbx
	 * @param field
	 * @param currentSelectedItemValue
	 * @void
	 */
	private void setComboBoxAddModeSelectItem(VCIJComboBox cbx, String field,String currentSelectedItemValue) {
		//处理内容
		ComboBoxModel model = cbx.getModel();
		// 赋值
		int i = -1;
		// The index starts at -1 and is incremented before each read, so the first element
		// examined is index 0.
		Object selectedItem = null;
		// The first option whose name or value equals the kept value is selected; when none
		// matches, the selection is set to null and the combo shows nothing.
		while (i++ <= model.getSize()) {
			Object obj = model.getElementAt(i);
			if (!(obj instanceof VCIJComboBoxModelValueObject)) {
				continue;
			}
			VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;
			if (vo.getName().equals(currentSelectedItemValue) || vo.getValue().equals(currentSelectedItemValue)) {
				selectedItem = vo;
				break;
			}
		}
		model.setSelectedItem(selectedItem);
	}

	/**
	 * @Title: setComboBoxEditSelectItem
	 * @Description: DataModel赋值
	 * @param cbx
	 * @param field
	 * @param currentSelectedItemValue
	 * @void
	 */
	private void setComboBoxEditSelectItem(VCIJComboBox cbx, String field,String currentSelectedItemValue) {
		//处理内容
		ComboBoxModel model = cbx.getModel();
		
		// Without a data node, or with an empty value map (a fresh object), the selection made by
		// the model is left as it is.
		if(dataNodeObject == null) {
			return;
		}
		Map<String, String> objValMap = dataNodeObject.getValueMap();
		if (objValMap.size() == 0) {
			return;
		}

		// 赋值
		int i = -1;
		Object selectedItem = null;
		while (i++ <= model.getSize()) {
			Object obj = model.getElementAt(i);
			if (!(obj instanceof VCIJComboBoxModelValueObject)) {
				continue;
			}
			VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;
			String valueInMap = objValMap.get(field);
			// For each option the kept value is tested first and the stored field value second, so
			// the earliest matching option wins. An empty stored value matches the first option
			// reached, which after loadComboBoxData is normally the blank entry.
			if(currentSelectedItemValue.equals(vo.getValue()) || currentSelectedItemValue.equals(vo.getName())) {
				selectedItem = obj;
				break;
			}
			if (valueInMap != null) {
				if (("").equalsIgnoreCase(valueInMap) || valueInMap.equals(vo.getValue()) || valueInMap.equals(vo.getName())) {
					selectedItem = obj;
					break;
				}
			}
		}
		model.setSelectedItem(selectedItem);
	}

	/**
	 * @Title: getReplacedSql
	 * @Description: 替换SQL中的模板变量
	 * @param sql
	 * @return String
	 */
	private String getReplacedSql(String sql) {
		// Gathers every ${key} into a fresh map as key to key, rewrites the dotted names in the
		// SQL with underscores, then renders the template with values resolved from the layout or
		// the form controls.
		String res = sql;
		Map<String, String> valueMap = new HashMap<String, String>();
		appendToValueMap(sql,valueMap);
		Iterator<String> its = valueMap.keySet().iterator();
		while(its.hasNext()) {
			String key = its.next();
			// Dots become underscores because convertValueMapToFPOMap stores keys the same way;
			// ${owner.name} must turn into ${owner_name} to find its value.
			sql = sql.replaceAll(key, key.replace(".", "_"));
		}
		// The true flag doubles single quotes in every value, so a value such as O'Hara reaches
		// the SQL text as O''Hara.
		Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap, true);
		res = FreeMarkerCommon.getValueByTempRule(rootMap, sql);
		return res;
	}

	/**
	 * @Title: getSQLData
	 * @Description: ComboBox数据获取
	 * @param sql
	 * @param attrVals AttributeValue[]
	 * @return String[] 
	 */
	private String[] getSQLData(String sql,AttributeValue[] attrVals) {
		// A failed query is printed and yields an empty array, so the combo ends up with only the
		// blank entry the caller adds.
		String[] clsfVals = new String[0];
		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();
		try {
			clsfVals = bofactory.getClassficationValue(sql, attrVals);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return clsfVals;
	}

	/**
	 * @Title: getMulColSQLData
	 * @Description: 获取 ComboBox 数据
	 * @param sql
	 * @param attrVals AttributeValue[]
	 * @return String[][] 
	 */
	private String[][] getMulColSQLData(String sql,AttributeValue[] attrVals) {
		// Each row of the result is expected as [value, name]; errors are printed and give an
		// empty result.
		String[][] vals = new String[0][0];
		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();
		try {
			vals = bofactory.getSqlQueryResult(sql, attrVals);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return vals;
	}

	/**
	 * @Title: convertSQLDataToDataModel
	 * @Description: 数据模型
	 * @param results
	 * @return DefaultComboBoxModel
	 */
	private DefaultComboBoxModel convertSQLDataToDataModel(String[] results) {
		// Single-column results use the same string as both value and displayed name.
		DefaultComboBoxModel model=new DefaultComboBoxModel();
		for(String res:results) {
			VCIJComboBoxModelValueObject obj = new VCIJComboBoxModelValueObject(res, res);
			model.addElement(obj);
		}
		return model;
	}

	/**
	 * @Title: convertSQLDataToDataModel
	 * @Description: 根据二级数组数据获取数据模型
	 * @param results
	 * @return DefaultComboBoxModel
	 */
	private DefaultComboBoxModel convertSQLDataToDataModel(String[][] results) {
		DefaultComboBoxModel model=new DefaultComboBoxModel();
		for(String[] res:results) {
			// Column 0 becomes the stored value and column 1 the displayed name.
			VCIJComboBoxModelValueObject obj = new VCIJComboBoxModelValueObject(res[0], res[1]);
			model.addElement(obj);
		}
		return model;
	}

	/**
	 * Combobox值改变时候触发相应的事件
	 */
	private class HiddenOrShowComboBoxActionListener implements ActionListener {
		private PRMItem fromItem = null;

		public HiddenOrShowComboBoxActionListener(PRMItem fromItem) {
			this.fromItem = fromItem;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reacts to every selection change on a controlling combo and enables or disables the
			// fields it controls.
			VCIJComboBox cbx = (VCIJComboBox) e.getSource();
			VCIJComboBoxModelValueObject valObj = (VCIJComboBoxModelValueObject) cbx.getSelectedItem();
			// Conditions pair up with the controlled fields by position: the i-th ";" part lists
			// the option names that enable the i-th field. For fields "a,b" and conditions
			// "X,Y;Z", choosing "Y" enables a and disables b.
			String[] displayConditions = fromItem.getItemCtrlDisplyCondition().split(";");
			List<String> controlToFiels = hiddenControlsMap.get(fromItem.getItemField());
			for (int i = 0; i < controlToFiels.size(); i++) {
				String toField = controlToFiels.get(i);
				// Matching uses the option's displayed name, not its stored value.
				String condition = displayConditions[i];
				String[] diplayShows = condition.split(",");
				boolean enable = false;
				for (String display : diplayShows) {
					enable |= (valObj.getName().equals(display));
				}
				Component compt = ctrlLabelMap.get(toField);
				if (compt != null) {
					// Browse mode never enables a controlled field, whatever is chosen; label and
					// control are switched together.
					compt.setEnabled(enable && (operateType != ObjectAddEditDialog.OperateType.BROWSER));
				}
				compt = ctrlComptMap.get(toField);
				if (compt != null) {
					compt.setEnabled(enable && (operateType != ObjectAddEditDialog.OperateType.BROWSER));
				}
			}
		}
	}

	
	/**
	 * @Title: cascadeControlsMapConfig
	 * @Description: 功能描述: 添加级联控件缓存
	 * @param item
	 * @void
	 */
	private void cascadeControlsMapConfig(PRMItem item) {
		// Appends every comma-separated dependent field to this field's cascade list and records
		// each dependent's master in fieldToMasterFieldMap; when two masters name the same child,
		// the later master is kept.
		String field = item.getItemField();
		String itemQueryRefFields = item.getItemQueryRefFields();
		if (itemQueryRefFields != null && !"".equals(itemQueryRefFields)) {
			String[] itemQueryRefFieldsArray = itemQueryRefFields.split(",");
			List<String> list = new ArrayList<String>();
			if (cascadeControlsMap.containsKey(field)) {
				list = cascadeControlsMap.get(field);
			}
			for (String refField : itemQueryRefFieldsArray) {
				list.add(refField);
				fieldToMasterFieldMap.put(refField, field);
			}
			// Removing and re-adding the key moves it to the end of the linked map's iteration
			// order; repeated fields are appended again, not merged.
			cascadeControlsMap.remove(field);
			cascadeControlsMap.put(field, list);
		}
	}

	/**
	 * @Title: parseFieldRefHideAndShowData
	 * @Description: 解析元素的受控显示字段配置
	 * @param item
	 * @void
	 */
	private void parseFieldRefHideAndShowData(PRMItem item) {

		// Builds hiddenControlsMap the same way: each controlled field is appended in
		// configuration order, and that order is what the listener's positional conditions rely
		// on.
		String field = item.getItemField();
		String itemCtrlDisplayCol = item.getItemCtrlDisplyCol();
		if (itemCtrlDisplayCol != null && !"".equals(itemCtrlDisplayCol)) {
			String[] itemCtrlDisplayCols = itemCtrlDisplayCol.split(",");
			List<String> list = new ArrayList<String>();
			if (hiddenControlsMap.containsKey(field)) {
				list = hiddenControlsMap.get(field);
			}
			for (String refField : itemCtrlDisplayCols) {
				list.add(refField);
			}
			hiddenControlsMap.remove(field);
			hiddenControlsMap.put(field, list);
		}
	}
	
	/**
	 * @Title: getGBC
	 * @Description: GridBagConstraints
	 * @param gridx GridBagConstraints.gridx
	 * @param gridy GridBagConstraints.gridy
	 * @param gridwidth GridBagConstraints.gridwidth
	 * @param gridheight GridBagConstraints.gridheight
	 * @param weightx GridBagConstraints.weightx
	 * @param weighty GridBagConstraints.weighty
	 * @param anchor GridBagConstraints.anchor
	 * @param fill GridBagConstraints.fill
	 * @return GridBagConstraints
	 */
	private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,
			double weightx,double weighty,int anchor,int fill,int padxy)
	{
		// The same padding value serves as the inset on all four sides and as the internal x and y
		// padding.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}
	
	/**
	 * @Title: setValueToUIControlByAttrValChange
	 * @Description: 属性值变化后再次设置到UI上
	 * @param clientObject void
	 */
	public void setValueToUIControlByAttrValChange(Object clientObject) {
		// Values are pushed without going back to the server: the given object becomes the master
		// object and the existing value map is kept; other argument types are ignored.
		if (clientObject instanceof ClientBusinessObject) {
			ClientBusinessObject cbo = (ClientBusinessObject) clientObject;
			setValueToUIControl(cbo,false);
		} else if (clientObject instanceof ClientLinkObject) {
			ClientLinkObject clo = (ClientLinkObject) clientObject;
			setValueToUIControl(clo,false);
		}
	}
	
	/**
	 * @Title: setValueToUIControl
	 * @Description: setValueToUIControl
	 * @param clientObject void
	 */
	public void setValueToUIControl(Object clientObject) {
		// The object is only used for its oid; its data is reloaded through the form's query
		// template before the controls are filled.
		if (clientObject instanceof ClientBusinessObject) {
			ClientBusinessObject cbo = (ClientBusinessObject) clientObject;
			setValueToUIControl(cbo,true);
		} else if (clientObject instanceof ClientLinkObject) {
			ClientLinkObject clo = (ClientLinkObject) clientObject;
			setValueToUIControl(clo,true);
		}

	}

	/**
	 * 将节点中的数据值设置到面板上(设置IDataNode对象的值到UI上)
	 * @Title: setValueToUIControl
	 * @param idn 数据节点
	 * @param typeFlag 0:表示当前表单操作的是业务对象
	 * @void
	 */
	public void setValueToUIControl(IDataNode idn, int typeFlag) {
		// The node's master object is classified as business object ("0"), link object ("1") or
		// neither ("9"); nodes of the third kind are ignored.
		String idnType = "9";
		if (idn.getMaterObject() instanceof ClientBusinessObject) {
			idnType = "0";
		} else if (idn.getMaterObject() instanceof ClientLinkObject) {
			idnType = "1";
		}
		if (idnType.equals("9")) {// 默认返回值
			return;
		}
		// A business form only accepts a business object. A link form loads a link object
		// normally, but a business object is mapped onto the form's t_oid./f_oid. fields from the
		// node's value map instead.
		if (typeFlag == 0) {
			// 为业务对象
			if (idnType.equals("0")) {
				setValueToUIControl(idn.getMaterObject());
			}
		} else {
			// 连接对象
			if (idnType.equals("1")) {
				setValueToUIControl(idn.getMaterObject());
			} else {// 关联的业务对象设置到当前控件
				setLinkFormData(idn, idn.getValueMap());
			}
		}
	}

	/**
	 * 当设置的节点对象和显示的控件类型不一致的时候,设置 链接对象 的基础业务对象属性信息
	 * @param dataNode
	 * @param objValMap IN void
	 */
	private void setLinkFormData(IDataNode dataNode, Map<String, String> objValMap) {
		// 如果数据对象值对应的节点没有对应的表单上的控件，那么就忽略掉
		HashMap<String, Component> comptMap = getCtrlComptMap();
		// Only fields with a T_OID. or F_OID. prefix (any case) are filled; the prefix is dropped
		// to find the value, so "t_oid.name" reads "name", and other fields keep their content.
		Iterator<String> i = comptMap.keySet().iterator();

		while (i.hasNext()) {
			String field = i.next();
			String newKey = "";

			if (field.toUpperCase().startsWith("T_OID.")) {
				newKey = field.substring(field.indexOf(".") + 1, field.length());
			} else if (field.toUpperCase().startsWith("F_OID.")) {
				newKey = field.substring(field.indexOf(".") + 1, field.length());
			}
			if (!objValMap.containsKey(newKey)) {
				continue; // 该控件没有对应的数据
			}
			String value = objValMap.get(newKey);
			// Lifecycle-status fields get their stored value passed through transferLifecycle
			// before display.
			if (field.toUpperCase().endsWith(".LCSTATUS")) {
				value = operation.transferLifecycle(value);
			}
			if (value == null) {
				value = "";
			}
			Component compt = comptMap.get(field);
			PRMItem item = itemMap.get(field);
			if (compt instanceof JTextComponent) {
				((JTextComponent) compt).setText(value);
			} else if (compt instanceof VCIJComboBox) {
				VCIJComboBox cbx = (VCIJComboBox) compt;
				ComboBoxModel model = cbx.getModel();
				for (int j = 0; j < model.getSize(); j++) {
					Object modelObj = model.getElementAt(j);
					if (modelObj instanceof VCIJComboBoxModelValueObject) {
						VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) modelObj;
						if (value.equals(vo.getValue())) {
							model.setSelectedItem(vo);
							break;
						}
					}
				}
			} else if (compt instanceof ICustomControl) { 
				ICustomControl ctrl = (ICustomControl) compt;
				ctrl.setDataNode(dataNode);
				// A reference chooser is given "oid,display text"; the display text comes from
				// "<attribute>.<display field>" in the value map, and falls back to the oid
				// itself.
				if (ctrl instanceof RefObjChooseControl) {
					// 添加对关联需要显示的值
					String refObjField = item.getItemListVal();
					String refObjKey = newKey + "." + refObjField;
					String refObjVal = value;
					if (objValMap.containsKey(refObjKey)) {
						refObjVal =  objValMap.get(refObjKey);
					}
					value = value + "," + refObjVal;
				}
				ctrl.setValue(value);
			}
		}

	}
	/**
	 * @Title: getValueFromUIControl
	 * @Description: 获取控件上的值
	 * @param field  field
	 * @return String
	 */
	private String getValueFromUIControl(String field) {
		// Reads the current value of one control for template substitution. An unknown field or an
		// unsupported control type gives "", and a combo's blank entry also gives "".
		String res = "";
		String key = field;
		Component compt = ctrlComptMap.get(key);
		if (compt instanceof VCIJComboBox) {
			VCIJComboBox cbx = (VCIJComboBox) compt;
			Object obj = cbx.getModel().getSelectedItem();
			if (obj != null && (obj instanceof VCIJComboBoxModelValueObject)) {
				VCIJComboBoxModelValueObject val = ((VCIJComboBoxModelValueObject) obj);
				if (val != null) {
					// A value of only spaces counts as empty and leaves the result "".
					if (!val.getValue().trim().equalsIgnoreCase("")) {
						res = val.getValue();
					}
				}
			}
		} else if (compt instanceof JTextComponent) {
			res = ((JTextComponent) compt).getText();
		} else if (compt instanceof VCIJCalendarPanel) {
			res = ((VCIJCalendarPanel) compt).getDateString();
		}
		return res;
	}
	/**
	 * 设置关联业务对象的值到对应的控件上
	 * @Title: setValueToUIControl
	 * @param clo
	 * @param cbo void
	 */
	public void setValueToUIControl(ClientLinkObject clo, ClientBusinessObject cbo) {
		// Nothing happens unless the business object has a non-empty oid. With a saved link object
		// as well, the type flag picks which one to load; without one, the business object is
		// loaded.
		if (cbo != null && cbo.getBusinessObject().oid != null && !cbo.getBusinessObject().oid.equals("")) {
			if (clo != null && clo.getLinkObject().oid != null && !clo.getLinkObject().oid.equals("")) {
				if (getTypeFlag() == 0) {
					setValueToUIControl(cbo);
				} else {
					setValueToUIControl(clo);
				}
			} else {
				setValueToUIControl(cbo);
			}
		}
	}
	
	/**
	 * @Title: getDataNodeFromBoLoId
	 * @Description: 根据传入的业务对象的OID获取dataNode
	 * @param objOid
	 * @return IDataNode
	 */
	private IDataNode getDataNodeFromBoLoId(String objOid) {
		// Loads the form's data for one object: builds the query conditions, then runs the link
		// path or the business object path; both do a first query followed by a reference query.
		// Returns null on failure or when no query template is configured.
		DataModelProcessor processor = new DataModelProcessor();
		String showType = defination.getShowType();
		String linkType = defination.getLinkType();
		IDataNode dataNode = null;
		
		try {
			//根据表单获取表单对象
			PortalVI formDef = UITools.getService().getPortalVIBySymbol(getDefination().getTemplateId());
			//判断当前表单展示的是业务对象还是连接对象
			boolean isShowLinkType = (formDef.typeFlag == 1);
			//PRM配置内容
			PRM prm = UITools.getPRM(formDef.prm);
			// The column map lists the fields the form needs; the processor derives the reference
			// columns for the second query from it.
			Map<String, String> columnsMap = processor.getFormColumnMap(formDef);
			//获取查询替换变量
			Map<String, String> conditionMap = getQueryTemplateReplaceMap(prm, objOid,regionPanel.getSourceData(), isShowLinkType);
			conditionMap.put("type", showType);

			// 自定义添加的参数
			if (objOid != null && !"".equals(objOid)) {
				// With an oid, the transition oid and the object's nameoid are added; reading the
				// object with the show type fails into the catch below if it cannot be read.
				ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
				conditionMap.put(QueryConditionConstants.TRAINSITIONOID, objOid);
				ClientBusinessObject ccbo = operation.readBusinessObjectById(objOid, showType);
				conditionMap.put(QueryConditionConstants.NAME_OID, ccbo.getNameoid());
			}
			// With no query template configured, a message is shown and null is returned;
			// setValueToUIControl then carries on with an empty node.
			String queryTemplate = prm.getFormQtName();
			if(queryTemplate==null||queryTemplate.equals(""))
			{
				//请先添加查询模板
				UIFUtils.showMessage(this, "uifmodel.plm.uif.engine.querytemplate.notexits");
				return null; 
			}
			// The form's own type flag, not this panel's typeFlag, chooses between the link and
			// business object query paths.
			if (isShowLinkType) {
				dataNode = getLinkObjectDataNode(objOid, conditionMap, processor, queryTemplate, columnsMap, linkType);
				
			} else {
				dataNode = getBusinessObjectDataNode(objOid, conditionMap, processor, queryTemplate, columnsMap, showType);
			}
		} catch (Throwable e) {
			// Any failure is printed and shown in an error dialog; the method then returns
			// whatever node, possibly null, was set before the failure.
			e.printStackTrace();
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), e.toString());
		}
		
		return dataNode;
	}
	/**
	 * @Title: getQueryTemplateReplaceMap
	 * @Description: 获取查询条件中参数的值
	 * @param prm
	 * @param objOid  对应的业务对象ID
	 * @param sourceData 来源数据节点
	 * @param isShowLinkType 表单是否展示连接对象
	 * @return Map<String,String>
	 */
	private Map<String, String> getQueryTemplateReplaceMap(PRM prm, String objOid,IDataNode sourceData,boolean isShowLinkType) {
		// Maps each condition placeholder of the form's query template to a value; an absent
		// template or condition gives an empty map.
		Map<String, String> replaceMap = new HashMap<String, String>();
		//查询模板名称
		String queryTemplateName = prm.getFormQtName();
		//根据名称获取查询模板QueryTemplate对象
		QueryTemplate qt = UIFUtils.getQueryTemplateByName(queryTemplateName);
		if (qt != null) {
			Condition cond = qt.getCondition();
			if (cond != null) {
				//${xxxxxxx} 的处理需要
				Map<String, FreemarkerParamObject> rootMap = new HashMap<String, FreemarkerParamObject>();
				//全局条件变量设置
				Map<String, String> globalConditionMap = GlobalContextParam.getInstance().getDefaultConditionMap();

				// Items without a leaf (group nodes) are skipped; only leaves carry a value to
				// replace.
				Map<String, ConditionItem> ciMap = cond.getCIMap();
				Iterator<String> it = ciMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					ConditionItem ci = ciMap.get(key);
					if (ci == null) {
						continue;
					}
					LeafInfo li = ci.getLeafInfo();
					if (li == null) {
						continue;
					}
					// The placeholder is chosen by its text: the from-oid constant takes the
					// object oid; "oid" takes the source node's oid on link forms and the object
					// oid otherwise; a global key takes its global value; "#key#" takes the global
					// value or ""; a ${...} template is resolved from node data; anything else
					// stays literal.
					String replaceField = li.getValue().getOrdinaryValue();
					String replacedValue = "";
					if (replaceField.equals(QueryConditionConstants.FROM_OID)) {
						replacedValue = objOid;
					} else if (replaceField.equals("oid")) {
						// On link forms the oid comes from the source node through the region
						// panel, using the business or the link object oid depending on what the
						// node holds.
						if(isShowLinkType){
							if (sourceData.getMaterObject() instanceof ClientBusinessObject) {
								replacedValue = regionPanel.getBusinessObjectOid(sourceData);
							} else if (sourceData.getMaterObject() instanceof ClientLinkObject) {
								replacedValue = regionPanel.getLinkObjectOid(sourceData);
							}
						}else{
							replacedValue = objOid;
						}
					} else if (globalConditionMap.containsKey(replaceField)) {
						replacedValue =  globalConditionMap.get(replaceField);
					} else if (replaceField.startsWith("#") && replaceField.endsWith("#")) {
						// The surrounding # marks are stripped, and the stripped name is the key
						// later stored in replaceMap; with no matching global value the
						// replacement is "".
						replaceField = replaceField.substring(1, replaceField.length() - 1);
						if (globalConditionMap.containsKey(replaceField)) {
							replacedValue = globalConditionMap.get(replaceField);
						} 
					} else if (isFreemarkTemplateContent(replaceField)) {
						// 处理变量的替换
						Map<String, String> valueMap = null;
						// Every missing placeholder is added as key to key into the map that the
						// source node's getValueMap returns.
						if (sourceData != null) {
							valueMap = appendToValueMap(replaceField,sourceData.getValueMap());
						}
						// When the region has a selected node, the first selected node's map is
						// used instead of the source node's map.
						if (regionPanel != null) {
							Object[] secObjs = regionPanel.getDataModel().getSelectObjects();
							if (secObjs != null && secObjs.length > 0) {
								if (secObjs[0] instanceof IDataNode) {
									valueMap = appendToValueMap(replaceField,((IDataNode) secObjs[0]).getValueMap());
								}
							}
						}
						if (valueMap == null) {
							valueMap = new HashMap<String, String>();
						}
						// The root map is built only for the first template placeholder and reused
						// for the later ones.
						if (rootMap.size() == 0) {
							rootMap = convertValueMapToFPOMap(valueMap);//Key中的.号处理为_ ,每个值都转化为FPO值
						}
						// appendToValueMap has already added every missing key, so this test fails
						// only when neither a source node nor a selected node supplied a map; the
						// placeholder then stays literal.
						if (this.isExistInMap(replaceField, valueMap)) {
							replacedValue = FreeMarkerCommon.getValueByTempRule(rootMap, replaceFreemarkerField(replaceField));
						} else {
							replacedValue = replaceField;// 直接赋值
						}
					} else {
						// 其他条件直接赋值
						replacedValue = replaceField;
					}
					// Stored under the placeholder text (with # marks removed for global keys),
					// which is how the query processor finds the replacement.
					replaceMap.put(replaceField, replacedValue);
				}
				
				return replaceMap;
			}
		}
		return replaceMap;
	}

	
	/**
	 * @Title: replaceFreemarkerField
	 * @Description: 替换Freemarker字段
	 * @param replaceValue
	 * @return String
	 */
	private String replaceFreemarkerField(String replaceValue) {
		// Rewrites the dotted names inside each ${...} with underscores so they match the keys
		// made by convertValueMapToFPOMap; "${a.b}-${c}" becomes "${a_b}-${c}".
		String src = replaceValue;
		String field = replaceValue;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		String key = "";
		// Each pass handles the first placeholder of the text not yet scanned; the replace covers
		// every occurrence of that name in the whole string.
		while (!"".equals(field)&& begin >= 0 &&(end<len)) {
			key = field.substring(begin + 2, end);
			src = src.replace(key, key.replace(".", "_"));
			field = field.substring(end + 1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}
		return src;
	}
	/**
	 * @Title: appendToValueMap
	 * @Description: 将模板中不存在的变量以 key=key 的形式补充到 valueMap
	 * @param replaceField 模板内容
	 * @param valueMap 值集合
	 * @return Map<String,String>
	 */
	private Map<String, String> appendToValueMap(String replaceField,
			Map<String, String> valueMap) {
		// Scans the placeholders from left to right; existing entries are kept and only missing
		// names are added as key to key. For "${a}x${b}" with {a:1} the map becomes {a:1, b:b}.
		// The same map is returned.
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		String key = "";
		// The loop ends when no "${" is left in the part not yet scanned.
		while (!"".equals(field) && begin >= 0 &&(end<len)) {
			key = field.substring(begin + 2, end);
			if(!valueMap.containsKey(key)) {
				valueMap.put(key, key);
			}
			field = field.substring(end + 1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
		}
		return valueMap;
	}
	
	/**
	* @Title: isExistInMap
	* @Description: 替换的字段是否都存在于map中
	* @return true 存在 false 不存在
	*/
	private boolean isExistInMap(String replaceField, Map<String, String> valueMap) {
		// Returns false at the first placeholder missing from the map, after printing its name; a
		// text without placeholders gives true.
		boolean res = true;
		String field = replaceField;
		int begin = field.indexOf("${");
		int end = field.indexOf("}");
		int len = field.length();
		String key = "";
		while (!"".equals(field)&& begin >= 0 &&(end<len)) {
			key = field.substring(begin + 2, end);
			if (!valueMap.containsKey(key)) {
				System.out.println("变量：" + key + " 在 sourceData.getValueMap() 中不存在。");
				res = false;
				return false;
			}
			field = field.substring(end + 1);
			begin = field.indexOf("${");
			end = field.indexOf("}");
			len = field.length();
			res = true;
		}
		return res;
	}

	/**
	 * @Title: getLinkObjectDataNode
	 * @Description: 获取链接对象的节点信息
	 * @param objOid
	 * @param conditionMap Map<String,String>
	 * @param processor
	 * @param queryTemplate
	 * @param columnsMap Map<String,String>
	 * @param linkType
	 * @return IDataNode
	 * @throws PLException
	 * @throws DocumentException
	 */
	private IDataNode getLinkObjectDataNode(String objOid, Map<String, String> conditionMap, DataModelProcessor processor,
			String queryTemplate, Map<String, String> columnsMap, String linkType) throws VCIError, DocumentException {
		// 一级查询结果集，原始数据集合
		LinkedList<IDataNode> dataNodeList = new LinkedList<IDataNode>();
		// Runs the query template for link objects, groups the results by their t_btwname
		// attribute, then fills each group's reference columns with a second query per group.
		Map<String, String>[] valueMaps = new LinkedHashMap[0];
		LinkObject[] los = processor.getLinkObjectByQueryTemplate(queryTemplate, conditionMap);
		
		//按类型分组的关系数据
		Map<String,List<LinkObject>> multiTypeLink = new LinkedHashMap<String,List<LinkObject>>(); //多种类型的关系
		// Groups keep first-seen order because the map is linked, and links within a group keep
		// query order.
		for(LinkObject lo:los) {
			if(multiTypeLink.get(ObjectTool.getLOAttributeValue(lo, "t_btwname"))==null) {
				List<LinkObject> cLink = new LinkedList<LinkObject>();
				cLink.add(lo);
				multiTypeLink.put(ObjectTool.getLOAttributeValue(lo, "t_btwname"), cLink);
			} else {
				multiTypeLink.get(ObjectTool.getLOAttributeValue(lo, "t_btwname")).add(lo); //多种类型
			}
			// The attribute array is copied one slot longer and a linktypename attribute carrying
			// the configured link type is stored in the new last slot.
			AttributeValue[] avs = Arrays.copyOfRange(lo.hisAttrValList, 0, lo.hisAttrValList.length + 1);
			AttributeValue av = new AttributeValue("linkTypeName".toLowerCase(), linkType);
			avs[avs.length - 1] = av;
			lo.hisAttrValList = avs;
			
			IDataNode dataNode = new DefaultTableNode();
			ClientLinkObject clo = new ClientLinkObject();
			clo.setLinkObject(lo);
			dataNode.setMasterObject(clo);
			dataNodeList.add(dataNode);
		}
		// 下一级查询参考列集合
		Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(columnsMap);
		// 对那些是其他列的数据进行处理，找到需要查询的列
		Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
		// Only the first reference column is used below to pick each link's key value.
		List<String> referenceList = new LinkedList<String>(); //获取含有参照外键的列
		while (referenceKey.hasNext()) {
			referenceList.add(referenceKey.next());
		}
		List<Map<String, String>> listRes = new LinkedList<Map<String,String>>();
		Iterator<String> itor = multiTypeLink.keySet().iterator();
		while(itor.hasNext()) {
			String cType = itor.next();
			//处理一级查询结果集合,根据获取的数据结果集合，进行下一级参照键数据的查询
			List<LinkObject> cLinkList = multiTypeLink.get(cType); //获取当前类型的
			valueMaps = CBOHelper.getLOValueMap(cLinkList.toArray(new LinkObject[0]));
			Map<String, String> rowRefMap = new LinkedHashMap<String, String>();
			Map<String, String> rowKeyMap = new LinkedHashMap<String, String>();
			for(LinkObject lo:cLinkList.toArray(new LinkObject[0])) { //当前类型的每一个关系
				// A link's key is its own oid unless reference columns exist; then it is the value
				// of the first reference column on that link.
				String oid = lo.oid;
				String refKey = "";
				// 参照列
				if (referenceList.size() > 0) {
					refKey = referenceList.get(0);
					oid = ObjectTool.getLOAttributeValue(lo, refKey);// 获取对应的属性信息
				}
				rowRefMap.put(oid, refKey);
				// Each row gets a freshly generated 36-character id as key, so rows with equal
				// reference values are not merged.
				rowKeyMap.put(ObjectUtility.getNewObjectID36(), oid);
			}
			// The second query is built and run separately for each link type, and its values are
			// merged into that group's value maps.
			Map<String, String> secQueryMap = processor.getQueryLinkObjectCondition(linkType, rowKeyMap, rowRefMap, referenceKeyMap);
			RefPath[] refPaths = processor.queryReference(secQueryMap, cType);
			connectSecondQueryResult(valueMaps, refPaths, secQueryMap, referenceKeyMap);
			for(Map<String, String> resMap:valueMaps) {
				listRes.add(resMap);
			}
		}
		
		// Result maps are given to the data nodes by position, and only the first node is returned
		// (null when the query found nothing).
		for (int i = 0; i < listRes.size(); i++) {
			IDataNode dataNode = dataNodeList.get(i);
			dataNode.setValueMap(listRes.get(i));
		}
		IDataNode dataNode = null;
		if (dataNodeList.size() != 0) {
			dataNode = dataNodeList.get(0);
		}
		return dataNode;
	}

	/**
	 * @Title: getBusinessObjectDataNode
	 * @Description: 获取业务对象数据节点
	 * @param objOid
	 * @param conditionMap Map<String,String>
	 * @param processor
	 * @param queryTemplate
	 * @param columnsMap Map<String,String>
	 * @param showType
	 * @return IDataNode
	 * @throws PLException
	 * @throws DocumentException
	 */
	private IDataNode getBusinessObjectDataNode(String objOid, Map<String, String> conditionMap, DataModelProcessor processor,
			String queryTemplate, Map<String, String> columnsMap,String showType) throws VCIError, DocumentException {
		// 一级查询结果集，原始数据集合
		LinkedList<IDataNode> dataNodeList = new LinkedList<IDataNode>();
		// Runs the query template for business objects, fills their reference columns with one
		// second query, and returns the first resulting node or null.
		Map<String, String>[] valueMaps = new LinkedHashMap[0];
		// 根据动态查询语句和动态条件查询数据
		BusinessObject[] objs = processor.getBusinessObjectByQueryTemplate(queryTemplate, conditionMap); //获取符合条件的一级对象数据
		// 下一级查询参考列集合
		Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(columnsMap);
		// 对那些是其他列的数据进行处理，找到需要查询的列
		Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
		// The reference columns come from the form's column map; each one needs a lookup in the
		// second query.
		List<String> referenceList = new LinkedList<String>(); //获取含有参照外键的列
		while (referenceKey.hasNext()) {
			referenceList.add(referenceKey.next());
		}

		// 处理一级查询结果集合,根据获取的数据结果集合，进行下一级参照键数据的查询
		Map<String, Map<String, String>> rowRefMap = new LinkedHashMap<String, Map<String, String>>();
		// For each object the reference values are keyed by the object's oid, next to a new data
		// node for that object in query order.
		for (BusinessObject obj : objs) {
			String oid = obj.oid;
			Map<String, String> refMap = new LinkedHashMap<String, String>();
			for (int j = 0; j < referenceList.size(); j++) {
				String refKey = referenceList.get(j);
				// 参照列
				String refVal = ObjectTool.getBOAttributeValue(obj, refKey);// 获取对应的属性信息
				refMap.put(refKey, refVal);
			}
			rowRefMap.put(oid, refMap);

			IDataNode dataNode = new DefaultTableNode();
			ClientBusinessObject cbo = new ClientBusinessObject();
			cbo.setBusinessObject(obj);
			dataNode.setMasterObject(cbo);
			dataNodeList.add(dataNode);
		}

		Map<String, String> emptypMap = new HashMap<String, String>();
		// When exactly one object was found, reference columns with a blank value are dropped from
		// the second query, and they and their dependent columns are set to "" instead. For
		// example, an empty "owner" with dependent "owner.name" sets both to "".
		if (rowRefMap.size() == 1) { //只有一行时,特殊处理参照列的值为空的情况
			Iterator<String> itor = rowRefMap.keySet().iterator();
			while (itor.hasNext()) {
				Map<String, String> crowMap = rowRefMap.get(itor.next());
				Iterator<String> rowMap = crowMap.keySet().iterator();
				//需要删除的参照列
				List<String> removeList = new ArrayList<String>();
				while (rowMap.hasNext()) {
					String ckey = rowMap.next();
					String value = crowMap.get(ckey);
					if (value == null || value.trim().equals("")) {
						removeList.add(ckey);
					}
				}
				for (int i = 0, len = removeList.size(); i < len; i++) {
					// The dependent list is read before the column is removed from
					// referenceKeyMap, so the removal does not lose it.
					List<String> list = referenceKeyMap.get(removeList.get(i));
					emptypMap.put(removeList.get(i), "");

					for (int j = 0; j < list.size(); j++) {
						emptypMap.put(list.get(j), "");
					}
					crowMap.remove(removeList.get(i));
					referenceKeyMap.remove(removeList.get(i));
				}
			}
		}
		// The second query covers every remaining reference column of all rows, and its results
		// are merged into the first-level value maps.
		Map<String, String> secQueryMap = processor.getQueryBusinessObjectCondition(showType, rowRefMap, referenceKeyMap);
		RefPath[] refPaths = processor.queryReference(secQueryMap, showType);

		valueMaps = CBOHelper.getBOValueMap(objs);
		connectSecondQueryResult(valueMaps, refPaths, secQueryMap, referenceKeyMap);

		// The blank values are merged last so they overwrite anything the second query put in
		// those columns.
		for (int i = 0; i < valueMaps.length; i++) {
			IDataNode dataNode = dataNodeList.get(i);
			// 处理特殊参照数据库字段为空时
			valueMaps[i].putAll(emptypMap);
			dataNode.setValueMap(valueMaps[i]);
		}
		IDataNode dataNode = null;
		if (dataNodeList.size() != 0) {
			dataNode = dataNodeList.get(0);
		}
		return dataNode;
	}

	/**
	 * @Title: connectSecondQueryResult
	 * @Description: 数据二次查询数据结果处理
	 * @param res
	 * @param refPaths
	 * @param secQueryMap
	 * @param referenceKeyMap void
	 */
	private void connectSecondQueryResult(Map<String, String>[] res, RefPath[] refPaths, Map<String, String> secQueryMap,
			Map<String, List<String>> referenceKeyMap) {
		// Column j of the second query's keys pairs with refPaths[j], and row i takes
		// refPaths[j].values[i] when that many values exist. Reference columns themselves are
		// skipped, and a null result leaves every row unchanged.
		if (refPaths != null) {
			int colNum = secQueryMap.size();
			// 将二次查询的结果连接到一级结果集合中
			for (int i = 0; i < res.length; i++) {
				Map<String, String> rowVal = res[i];
				for (int j = 0; j < colNum; j++) {
					// The key array is rebuilt for each column, relying on the map's iteration
					// order matching the order of refPaths.
					String key = secQueryMap.keySet().toArray(new String[colNum])[j];
					if (!referenceKeyMap.containsKey(key)) {//不是参照列才进行填值
						if (refPaths[j].values.length > i) {
							String cVal = refPaths[j].values[i].value;
							rowVal.put(secQueryMap.keySet().toArray(new String[colNum])[j], cVal);
						}
					} // 参照列不作特别处理
				}
			}
		}
	}
	/**
	 * @Title: setValueToUIControl
	 * @Description: 将已有的业务对象或连接对象属性设置到UI控件上
	 * @param cboObj
	 * @param reloadFromDB 是否重新从数据库读取
	 * @void
	 */
	private void setValueToUIControl(Object cboObj,boolean reloadFromDB) {
		// Fills every cached control from the object's data. Reloading replaces dataNodeObject
		// with a freshly queried node; otherwise only the master object is swapped and the old
		// value map is kept.
		String oid="";
		if (cboObj instanceof ClientBusinessObject) {
			oid = ((ClientBusinessObject) cboObj).getBusinessObject().oid;
		}
		else if (cboObj instanceof ClientLinkObject) {
			oid = ((ClientLinkObject) cboObj).getLinkObject().oid;
		}
		// 数据获取
		if(reloadFromDB) {
			// If loading fails or finds nothing, an empty node stands in, so the controls are
			// cleared, or filled from defaults, instead of failing.
			dataNodeObject = getDataNodeFromBoLoId(oid);
			if(dataNodeObject == null) {
				dataNodeObject = new DefaultTableNode();
			}
		} else {
			// Without reload the value map is not refreshed, so the controls show the values
			// already held by the node.
			dataNodeObject.setMasterObject(cboObj);
		}
		
		// 获取业务对象或者连接对象
		if (dataNodeObject.getMaterObject() instanceof ClientBusinessObject) {
			// Only the field that matches the master object's kind is updated; the other keeps its
			// earlier value.
			cbo = (ClientBusinessObject) dataNodeObject.getMaterObject();
		} else if (dataNodeObject.getMaterObject() instanceof ClientLinkObject) {
			clo = (ClientLinkObject)dataNodeObject.getMaterObject();
		}
		Map<String, String> objValMap = dataNodeObject.getValueMap();
		
		HashMap<String, Component> comptMap = getCtrlComptMap();
		Iterator<String> i = comptMap.keySet().iterator();
		while (i.hasNext()) {
			// 需要先将comboBox数据加载出来再去给下拉框赋值
			String field = i.next();
			// Options are reloaded before each value is applied, so the stored value can be
			// matched against fresh options.
			loadComboBoxData(field);
			String value = objValMap.get(field);
			// 生命周期状态转换
			if (field.equalsIgnoreCase("lcstatus")) {
				value = operation.transferLifecycle(value);
			}
			if (value == null) {
				value = "";
			}
			
			// A default from comptDefValMap applies only when the loaded value is empty.
			if (value.equals("") && this.getComptDefValMap().containsKey(field)) {
				value = this.getComptDefValMap().get(field);
			}
			
				Component compt = comptMap.get(field);
				PRMItem item = itemMap.get(field);
				if (compt instanceof JTextComponent) {
					((JTextComponent) compt).setText(value);
				} else if (compt instanceof VCIJComboBox) {
					VCIJComboBox cbx = (VCIJComboBox) compt;
					AttributeDef fieldDef = AttributeChecker.attrItemMap.get(field);
					ComboBoxModel model = cbx.getModel();
					// Boolean and enum attributes select only an existing option with the same
					// value. Other combos do the same, but an empty model is replaced by a blank
					// entry plus the stored value, so the value is still shown and read back.
					if ((fieldDef != null && fieldDef.vtDataType.equals("VTBoolean")) || isEnumAttr(field)) {
						for (int j = 0; j < model.getSize(); j++) {
							Object modelObj = model.getElementAt(j);
							if (modelObj instanceof VCIJComboBoxModelValueObject) {
								VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) modelObj;
								if (value.equals(vo.getValue())) {
									model.setSelectedItem(vo);
									break;
								}
							}
							if (item.getItemCustomClass() != null) {
								item.getItemCustomClass().equals("");
							}
						}
					} else {
					   if (model != null && model.getSize() > 0) {
						for (int j = 0; j < model.getSize(); j++) {
							Object modelObj = model.getElementAt(j);
							if (modelObj instanceof VCIJComboBoxModelValueObject) {
								VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) modelObj;
								if (value.equals(vo.getValue())) {
									model.setSelectedItem(vo);
									break;
								}
							}
							if (item.getItemCustomClass() != null) {
								item.getItemCustomClass().equals("");
							}
						}
					  }else {
							 // The stored value becomes both value and name of the new option, and
							 // it is selected.
							 DefaultComboBoxModel cmodel=new DefaultComboBoxModel();
							 VCIJComboBoxModelValueObject voe = new VCIJComboBoxModelValueObject("","");
						 	 VCIJComboBoxModelValueObject vo = new VCIJComboBoxModelValueObject(value, value);
							 cmodel.addElement(voe);
							 cmodel.addElement(vo);
							 cmodel.setSelectedItem(vo);
							 cbx.setModel(cmodel);
						}
						  
					} 
				} else if (compt instanceof ICustomControl) {
					ICustomControl ctrl = (ICustomControl) compt;
					ctrl.setDataNode(dataNodeObject);
					if (ctrl instanceof RefObjChooseControl) {
						// 添加对关联需要显示的值
						String refObjField = item.getItemListVal();
						// A reference chooser shows "oid,display". The display text comes from
						// "<field>.<display field>" in the value map; otherwise the referenced
						// object is read using the reference type from the attribute definition.
						String refObjKey = item.getItemField() + "." + refObjField;
						String refObjVal = value;
						if (objValMap.containsKey(refObjKey)) {
							refObjVal =  objValMap.get(refObjKey);
						} else {
							/**
							 * 值中只有引用对象ID时，根据属性定义的参照类型读取引用对象，获取需要显示的值
							 */
							try{
								String itemField = item.getItemField();
								// Only the last segment of a dotted field names the attribute, so
								// "t_oid.owner" is looked up as "owner".
								if(itemField.indexOf(".")>0){
									String[] strs = itemField.split("\\.");
									itemField = strs[strs.length-1];
								}
								AttributeDef attributeDef = ApProvider.getAbItemByName(itemField);
								OtherInfo otherInfo = OtherInfo.getOtherInfoByText(attributeDef.other);
								String btmName =otherInfo.getRefTypeName();
								ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
								ClientBusinessObject tempbo = operation.readBusinessObjectById(value,btmName);
								if(tempbo!=null){
									refObjVal = ObjectTool.getBOAttributeValue(tempbo.getBusinessObject(), refObjField);
								}
								// A missing or empty display value becomes a single space, so the
								// chooser still gets two parts after the comma.
								if(refObjVal ==null||refObjVal.equals("")){
									refObjVal = " ";
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						value = value + "," + refObjVal;
					}
					ctrl.setValue(value);
				}
		}
	}
	
	/**
	 * @Title: isEnumAttr
	 * @Description: 是否是枚举属性
	 * @param field
	 * @return boolean
	 */
	private boolean isEnumAttr(String field) {
		// True only when the attribute named by the field's last segment exists, declares an
		// enumName and that enum type can be found; any missing step gives false.
		boolean res = false;
		String[] fields = field.split("\\.");
		AttributeDef attr = null;
		attr=ApProvider.getAbItemByName(fields[fields.length - 1]);
		if (attr == null) {
			return false;
		}
		String enumName = ApProvider.getOtherValueByType(attr.other,"enumName");
		if (enumName == null || "".equals(enumName)) {
			return false;
		}
		EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);
		if (enumType == null) {
			return false;
		}
		res = true;
		return res;
	}

	/**
	 * @Title: getNewValueMapFromUI
	 * @Description: 根据界面信息获取最新的数据
	 * @return Map<String,String>
	 */
	public Map<String, String> getNewValueMapFromUI() {
		// Reads every cached control, including those not placed on the panel: text from text
		// components, the value of the selected combo option, and getValue from custom controls;
		// other types give "".
		HashMap<String, String> valueMap = new HashMap<String, String>();
		HashMap<String, Component> comptMap = getCtrlComptMap();
		Iterator<String> i = comptMap.keySet().iterator();
		while (i.hasNext()) {
			String field = i.next();
			Component compt = comptMap.get(field);
			String value = "";
			if (compt instanceof JTextComponent) {
				value = ((JTextComponent) compt).getText();
			} else if (compt instanceof VCIJComboBox) {
				VCIJComboBox cbx = (VCIJComboBox) compt;
				ComboBoxModel model = cbx.getModel();
				Object selectObj = model.getSelectedItem();
				if (selectObj instanceof VCIJComboBoxModelValueObject) {
					VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) selectObj;
					value = vo.getValue();
				}
			} else if (compt instanceof ICustomControl) {
				ICustomControl ctrl = (ICustomControl) compt;
				value = ctrl.getValue();
			}
			// Non-null values are trimmed; a null from a custom control stays null, since
			// instanceof is false for null.
			if (value instanceof String) {
				value = value.trim();
			}
			valueMap.put(field, value);
		}
		return valueMap;
	}

	/**
	 * 获取界面信息
	* @Title: getNewValueMap 
	* @return Map<String,String>
	 */
	@Deprecated
	public Map<String, String> getNewValueMap() {
		// Kept as an alias that only forwards to getNewValueMapFromUI.
		return getNewValueMapFromUI();
	}

	/**
	 * @Title: getType
	 * @Description: getType
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * Type Setter.
	 * @Title: setType
	 * @Description: setType
	 * @param type type
	 * @void
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @Title: getContext
	 * @Description: getContext
	 * @return String
	 */
	public String getContext() {
		return context;
	}

	/**
	 * Context Setter.
	 * @Title: setContext
	 * @Description: setContext
	 * @param context context
	 * @void
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * @Title: getDefination
	 * @Description: getDefination
	 * @return PLDefination
	 */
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

	public HashMap<String, Component> getCtrlComptMap() {
		return ctrlComptMap;
	}

	public void setCtrlComptMap(HashMap<String, Component> ctrlComptMap) {
		this.ctrlComptMap = ctrlComptMap;
	}

	public Map<String, String> getValueMapNew() {
		return valueMapNew;
	}

	public void setValueMapNew(Map<String, String> valueMapNew) {
		this.valueMapNew = valueMapNew;
	}

	public Map<String, String> getValueMapOriginal() {
		return valueMapOriginal;
	}

	public void setValueMapOriginal(Map<String, String> valueMapOriginal) {
		this.valueMapOriginal = valueMapOriginal;
	}

	public ObjectAddEditDialog.OperateType getOperateType() {
		return operateType;
	}

	public void setOperateType(ObjectAddEditDialog.OperateType operateType) {
		this.operateType = operateType;
	}

	public int getTypeFlag() {
		return typeFlag;
	}

	/**
	 * Must be set before init() so initEmptyObject creates the right kind of empty object.
	 */
	public void setTypeFlag(int typeFlag) {
		this.typeFlag = typeFlag;
	}
	
	/**
	 * @Title: getDataNodeObject
	 * @Description: 获取到操作数据对象 
	 *  操作类型是添加、编辑或者是选择,需要重新根据view上的值对数据对象进行更新
	 * @param isCheck
	 * @return IDataNode
	 */
	public IDataNode getDataNodeObject(boolean isCheck) {
		// Returns null when a required field is empty or validation fails; callers treat null as a
		// refused submit.
		if(!setUIValueToMasterObject(dataNodeObject,isCheck)) {//将界面数据重新赋值到dataNode的数据对象中
			return null;
		}
		return dataNodeObject;
	}
	
	/**
	 * @Title: setUIValueToMasterObject
	 * @Description: 将UI界面数据重新赋值到dataNode的数据对象中
	 * @param dataNodeObject
	 * @param isCheck
	 * @return boolean
	 */
	private boolean setUIValueToMasterObject(IDataNode dataNodeObject,boolean isCheck) {	
		try {
			// Modes other than add, edit and select (for example browse) change nothing and report
			// success.
			if (!(isAdd() || isEdit() || isSelect())) {
				return true;
			}
			// The checker uses the application frame as owner of its messages, or a new JLabel
			// when no frame exists.
			BusinessObjectAttributeChecker boacer = new BusinessObjectAttributeChecker(ClientContextVariable.getFrame()==null?new JLabel():ClientContextVariable.getFrame());
			//获取界面数据
			Map<String, String> valueMapNew = getNewValueMapFromUI();
			//isCheck 是否需要对PRM中配置的采用非空验证
			if ((itemMap.size()!=0) && isCheck) {
				// When checking is on, only items shown on the form (columns non-empty and not
				// "0") and marked required "1" are checked; the first empty one shows a message
				// with its name and stops the save.
				Iterator<String> it = itemMap.keySet().iterator();
				while (it.hasNext()) {
					PRMItem item = itemMap.get(it.next());
					if (item.getItemCols() != null && !item.getItemCols().trim().equals("") && !item.getItemCols().equals("0")) {
						if (item.getItemIsRequired() != null && item.getItemIsRequired().equals("1")) {
							// 判断是否为不能为空
							String tempStr = valueMapNew.get(item.getItemField());
							if (tempStr == null || tempStr.equals("")) {
								UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.validate.999", item.getItemName());
								return false;
							}
						}
					}
				}
			}
			// Business form: the object to fill depends on the mode. Add fills the empty master
			// object, edit fills this.cbo loaded earlier, and select fills the first selected
			// node's object; the empty object of the same type supplies the attribute names.
			if (typeFlag == 0) {
				Map<String, String> boAttrMap = new HashMap<String, String>();//用于校验验证
				ClientBusinessObject cbo = null;
				ClientBusinessObject emptyBO = null;
				if (isAdd()) {
					// 添加情况下是空对象
					cbo = (ClientBusinessObject) dataNodeObject.getMaterObject();
					emptyBO = cbo;
				} else if (isEdit()) {//编辑时使用当前对象
					cbo = this.cbo;
					emptyBO = operation.createEmptyClientBusinessObject(this, cbo.getBusinessObject().btName);
				} else if (isSelect()) {//选择时使用选中的对象
					cbo = (ClientBusinessObject) ((IDataNode) selectedDatas[0]).getMaterObject();
					emptyBO = operation.createEmptyClientBusinessObject(this, cbo.getBusinessObject().btName);
				}
				// The empty object's new attribute list is the set of attribute names that may be
				// copied from the form.
				AttributeValue[] avs = emptyBO.getBusinessObject().newAttrValList;

				// id, name and description are always validated, as "" when the form lacks them.
				boAttrMap.put("id", valueMapNew.get("id") == null ? "" : valueMapNew.get("id"));
				boAttrMap.put("name", valueMapNew.get("name") == null ? "" : valueMapNew.get("name"));
				boAttrMap.put("description", valueMapNew.get("description") == null ? "" : valueMapNew.get("description"));
				if (avs != null && avs.length > 0) {
					for (AttributeValue av : avs) {
						String attrName = av.attrName.toLowerCase(); //全部统一小写处理
						// Form keys are matched by lower-case attribute name; attributes absent
						// from the form are left out, so an edit keeps their current values.
						if (valueMapNew.containsKey(attrName)) {
							//编辑时可能没有赋值会存在为空的数据
							if (isEdit()) {
								if (valueMapNew.containsKey(attrName)) {
									boAttrMap.put(attrName, valueMapNew.get(attrName)==null?"":valueMapNew.get(attrName));
								}
							} else {
								boAttrMap.put(attrName, valueMapNew.get(attrName)==null?"":valueMapNew.get(attrName));
							}
						}
					}
				}
				// Select mode neither validates nor writes attributes; it only merges the form
				// values into the node.
				if (!isSelect()) {
					boolean result = boacer.validateAttr(boAttrMap);
					if (!result) {
						return false;
					}
					serUIValueObject(boAttrMap, cbo, valueMapNew,"");
				}
				// valueMap赋值
				Map<String, String> valueMap = dataNodeObject.getValueMap();
				// Form values are merged only into a value map that already holds data; an empty
				// or null map is set back unchanged.
				if(valueMap!=null && valueMap.size()>0) {
					valueMap.putAll(valueMapNew);
				}
				dataNodeObject.setValueMap(valueMap);
				return true;
			} else if (typeFlag == 1) {
				// 链接对象处理
				Map<String, String> loAttrMap = new HashMap<String, String>();
				// Link form: link attributes and end-object attributes are collected separately
				// and validated separately.
				Map<String, String> boAttrMap = new HashMap<String, String>();
				ClientLinkObject clo = this.clo;
				// The link type name is forced to the configured link type before attributes are
				// written.
				clo.getLinkObject().ltName = defination.getLinkType();
				//根据配置中得关系类型来创建空的linkObject
				ClientLinkObject emptyLO = operation.createEmptyClientLinkObject(this,defination.getLinkType());
				// The empty link object of the configured type supplies the link attribute names;
				// if it cannot be created the save is refused.
				if (emptyLO == null) {
					return false;
				}
				AttributeValue[] loav = emptyLO.getLinkObject().newAttrValList;//从空记录中获取属性集合
				if (loav != null && loav.length > 0) {
					for (AttributeValue av : loav) {
						String attrVal = "";
						String attrName = av.attrName.toLowerCase(); //一律小写处理
						if (valueMapNew.containsKey(attrName) && valueMapNew.get(attrName) != null) {
							attrVal = valueMapNew.get(attrName);
							loAttrMap.put(attrName, attrVal);
						}
					}
				}
				// 验证页面输入的字段的合理性
				boolean result = boacer.validateAttr(loAttrMap);//校验
				// Link attributes are validated first; a failure stops the save before the end
				// object is touched.
				if (!result) {
					return false;
				}
				// 获取界面设置的数据内容
				ClientBusinessObject to = null;
				ClientBusinessObject emptyBO = null;
				// The end object is a new empty object in add mode, reloaded from its stored oid
				// and type in edit mode, and the first selected node's object in select mode.
				if (isAdd()) {//如果是添加,关联的业务对象是空的
					to = operation.createEmptyClientBusinessObject(this,defination.getShowType());
					emptyBO = to;
				} else if (isEdit()) {//如果是编辑,关联的业务对象是存在的
					emptyBO = operation.createEmptyClientBusinessObject(this, clo.getLinkObject().toBTName);
					to = operation.reloadClientBusinessObject(this, clo.getLinkObject().toOid, clo.getLinkObject().toBTName);
				} else if (isSelect()) {//如果是选择,关联的业务对象是选中的对象
					IDataNode selectNode = (IDataNode) selectedDatas[0];
					to = (ClientBusinessObject) selectNode.getMaterObject();
					if ((clo.getLinkObject().toBTName == null) || clo.getLinkObject().toBTName.equals("")) {
						emptyBO = to;
					} else {
						emptyBO = operation.createEmptyClientBusinessObject(this, clo.getLinkObject().toBTName);
					}
				}
				// Without an end object or a template object nothing can be written, so the save
				// is refused.
				if (to == null || emptyBO == null) {
					return false;
				}

				AttributeValue[] avs = emptyBO.getBusinessObject().newAttrValList;
				String idVal = "";

				// End-object fields are found under the t_oid prefix when direction is true and
				// f_oid otherwise.
				String heard = "t_oid";
				if (direction) {
					heard = "t_oid";
				} else {
					heard = "f_oid";
				}
				// Both "t_oid.id" and "t_oidid" forms are accepted, with the dotted form tried
				// first; a missing field gives "".
				if (valueMapNew.containsKey(heard + ".id")) {
					idVal = valueMapNew.get(heard + ".id");
				} else if (valueMapNew.containsKey(heard + "id")) {
					idVal = valueMapNew.get(heard + "id");
				}
				boAttrMap.put("id", idVal);
				String nameVal = "";
				if (valueMapNew.containsKey(heard + ".name")) {
					nameVal = valueMapNew.get(heard + ".name");
				} else if (valueMapNew.containsKey(heard + "name")) {
					nameVal = valueMapNew.get(heard + "name");
				}
				boAttrMap.put("name", nameVal);

				String descriptionVal = "";
				if (valueMapNew.containsKey(heard + ".description")) {
					descriptionVal = valueMapNew.get(heard + ".description");
				} else if (valueMapNew.containsKey(heard + "description")) {
					descriptionVal = valueMapNew.get(heard + "description");
				}
				boAttrMap.put("description", descriptionVal);

				// The remaining end-object attributes are copied the same way, dotted form first,
				// with null read as "".
				if (avs != null && avs.length > 0) {
					for (AttributeValue av : avs) {
						String attrVal = "";
						String attrName = av.attrName.toLowerCase();
						if (valueMapNew.containsKey(heard + "." + attrName)) {
							attrVal = valueMapNew.get(heard + "." + attrName);
							boAttrMap.put(attrName, (attrVal == null ? "" : attrVal));
						} else if (valueMapNew.containsKey(heard + attrName)) {
							attrVal = valueMapNew.get(heard + attrName);
							boAttrMap.put(attrName, (attrVal == null ? "" : attrVal));
						}
					}
				}
				// 非选择动作对对象中的属性进行赋值(edit,add)
				if (!isSelect()) {
					// The end object is validated and written only in add and edit; in select mode
					// the chosen object keeps its values.
					result = boacer.validateAttr(boAttrMap);
					if (!result) {
						return false;
					}
					serUIValueObject(boAttrMap, to, valueMapNew, heard + ".");
				}
				// Link attributes are written in every mode, select included.
				serUIValueObject(loAttrMap, clo);
				// The node's master becomes the link and end object pair, and its value map is
				// replaced by the raw form values.
				ClientLOAndBOData clbo = new ClientLOAndBOData();
				clbo.setData(clo, to);
				dataNodeObject.setMasterObject(clbo);
				dataNodeObject.setValueMap(valueMapNew); //  重新赋值 valueMap
				return true;
			}
		} catch (Exception e) {
			// Any exception during the transfer is shown to the user and the save is refused.
			UIFUtils.showErrorMessage(this, e);
			return false;
		}
		// A type flag other than 0 or 1 leaves the node unchanged and reports success.
		return true;
	}
	
	/**
	 * @Title: serUIValueObject
	 * @Description: 设置UI值到数据对象(业务对象)
	 * @param valueMap
	 * @param cbo
	 * @param valueMapNew
	 * @param heard
	 * @throws PLException void
	 */
	private void serUIValueObject(Map<String, String> valueMap, ClientBusinessObject cbo,Map<String, String> valueMapNew,String heard)
		throws PLException {
		// Writes the collected values into the business object. Add and select write every entry
		// with the extra true argument; edit always writes other attributes but writes id, name
		// and description only when the form has a field for them.
		Iterator<String> it = valueMap.keySet().iterator();
		while (it.hasNext()) {
			String field = it.next();
			String value = valueMap.get(field);
			if (isAdd() || isSelect()) {//如果是添加或选择是固定赋值
				cbo.setAttributeValue(field, value, true);
			} else if (isEdit()) {//如果是编辑则来自界面控件的attr与固定的attr进行判断赋值
				// The prefix turns an attribute into its form key: on a link form with prefix
				// "t_oid." the check for "name" is on "t_oid.name"; on a business form the prefix
				// is "" and the key is "name".
				if ((!field.equalsIgnoreCase("id") && !field.equalsIgnoreCase("name")&& !field.equalsIgnoreCase("description"))
						|| valueMapNew.containsKey(heard + field)) {
					cbo.setAttributeValue(field, value);
				}
			}
		}
	}

	/**
	 * @Title: serUIValueObject
	 * @Description: 设置UI值到数据对象(连接对象)
	 * @param valueMap
	 * @param clo
	 * @throws PLException void
	 */
	private void serUIValueObject(Map<String, String> valueMap, ClientLinkObject clo) throws PLException {
		// Every collected link attribute is written, whatever the mode.
		Iterator<String> it = valueMap.keySet().iterator();
		while (it.hasNext()) {
			String field = it.next();
			String value = valueMap.get(field);
			clo.setAttributeValue(field, value);
		}
	}
	
	public void setDataNodeObject(IDataNode dataNodeObject) {
		this.dataNodeObject = dataNodeObject;
	}
	
	/**
	 * @Title: isFreemarkTemplateContent
	 * @Description: 判断是否是Freemarker模板内容
	 * @param itemValue
	 * @return boolean
	 */
	private boolean isFreemarkTemplateContent(String itemValue) {
		// Decides whether a value holds template placeholders; the template paths above all depend
		// on this test.
		return UIFUtils.isFreemarkTemplateContent(itemValue);
	}
	
	/**
	 * @Title: setUIControlDefaultValue
	 * @Description: 根据表单元素定义的默认值设置UI控件的默认值
	 * @param dataNode
	 * @void
	 */
	@Deprecated
	public void setUIControlDefaultValue(IDataNode dataNode) {
		// Fills each item's configured default into its control: a template is rendered from the
		// node's data, a "#...#" name reads a client global variable, and any other text is looked
		// up in the node map or used as it is.
		Iterator<String> it = itemMap.keySet().iterator();
		Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(dataNode.getValueMap());
		while (it.hasNext()) {
			String field = it.next();
			PRMItem item = itemMap.get(field);
			Component compt = ctrlComptMap.get(field);
			if (item != null && compt != null) {
				String itemValue = item.getItemValue();
				if (itemValue != null && !"".equals(itemValue)) {
					String defaultValue = itemValue;
					// A template is rendered only when all its placeholders exist in the node's
					// map; otherwise the first missing name is resolved through the layout panel
					// alone.
					if (isFreemarkTemplateContent(itemValue)) {
						// 所有占位符都存在于数据中时才按模板解释
						boolean allFieldExistInMap = true;
						String rule = itemValue;
						int start = rule.indexOf("${");
						int end = rule.indexOf("}");
						// Placeholders are consumed left to right; the scan stops at the first one
						// not found in the node's map.
						while (start >= 0 && end >= 0 && start < end && end < rule.length()) {
							String fieldRule = rule.substring(start + 2, end);
							rule = rule.substring(end + 1);
							if (dataNode.getValueMap().containsKey(fieldRule)) {
								start = rule.indexOf("${");
								end = rule.indexOf("}");
								continue;
							}
							else {
								// The layout panel returns the name itself when it cannot resolve
								// it; that case gives an empty default.
								String tempValue = regionPanel.getBaseLayoutPanel().getValue(fieldRule);
								if(tempValue.equals(fieldRule))
								{
									defaultValue = "";
								}
								else
								{
									defaultValue = tempValue;
								}
								allFieldExistInMap = false;
								break;
							}
						}
						if (allFieldExistInMap) {
							// Every dot in the whole text becomes an underscore so placeholder
							// names match the root map's keys; the result is then passed through
							// the layout panel's getValue.
							defaultValue = FreeMarkerCommon.getValueByTempRule(rootMap, itemValue.replace(".","_"));//点"."要转为"_"
							defaultValue = regionPanel.getBaseLayoutPanel().getValue(defaultValue);
						}
					}
					// #CURRENTUSER.GROUPNUM#
					else if(itemValue.indexOf("#")==0){
						// Only a value starting with "#" is treated as a global variable; unknown
						// names give "".
						defaultValue = getGloableVariableDefaultValue(itemValue);
					}else {
						// A plain value is taken as a field name when the node has it and used
						// literally otherwise.
						if (dataNode.getValueMap().containsKey(itemValue)) {
							defaultValue = dataNode.getValueMap().get(itemValue);
						}
					}
					// 处理当前控件默认值的映射
					if (compt instanceof JTextComponent) {
						// The default is applied by control type, and RefObjChooseControl and
						// DateTimeControl are tested before the general BaseCustomControl branch.
						JTextComponent txt = (JTextComponent) compt;
						txt.setText(defaultValue);
					} else if (compt instanceof VCIJComboBox) {
						VCIJComboBox cbx = (VCIJComboBox) compt;
						setComboxDefaultValue(item, cbx, defaultValue);
					} else if (compt instanceof RefObjChooseControl) {
						RefObjChooseControl roc = (RefObjChooseControl) compt;
						setRocDefaultValue(item, roc, defaultValue);
					} else if (compt instanceof DateTimeControl) {
						DateTimeControl dtc = (DateTimeControl) compt;
						dtc.setValue(defaultValue);
					}else if(compt instanceof BaseCustomControl){
						BaseCustomControl bcc = (BaseCustomControl) compt;
						UserObject userObj= getUserObjectByName(defaultValue);
						if(userObj!=null){
							// User controls get the user name, the fixed "##VCI##" separator, then
							// the true name followed by the user name in brackets, for example
							// "u1##VCI##User One(u1)"; an unknown user leaves the control
							// unchanged.
							String value = userObj.getUserName()+"##VCI##"+userObj.getTrueName()+"("+userObj.getUserName()+")";
							bcc.setValue(value);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 处理客户端的全局变量映射
	 */
	@Deprecated
	public void setUIGloableDefaultValue() {
		// Applies only layout-panel and global-variable defaults; unlike setUIControlDefaultValue
		// it never reads the data node and skips empty defaults.
		Iterator<String> it = itemMap.keySet().iterator();
		while (it.hasNext()) {
			String field = it.next();
			PRMItem item = itemMap.get(field);
			Component compt = ctrlComptMap.get(field);
			if (item != null && compt != null) {
				String itemValue = item.getItemValue();
				if (itemValue != null && !"".equals(itemValue)) {
					String defaultValue = itemValue;
					// The whole template text is handed to the layout panel; if it comes back
					// unchanged it could not be resolved and the default is empty.
					if (isFreemarkTemplateContent(itemValue)) {
						defaultValue = "";
						String key = itemValue;
						String valueFromUILayout = regionPanel.getBaseLayoutPanel().getValue(key);
						if (!valueFromUILayout.equals(key)) {
							defaultValue = valueFromUILayout;
						}
					}
					//#CURRENTUSER.GROUPNUM#
					else if(itemValue.indexOf("#")==0){
						defaultValue = getGloableVariableDefaultValue(itemValue);
					}
					// Blank defaults are not applied, so controls keep their current content.
					if (defaultValue != null && !defaultValue.trim().equals("") ) {
						// 处理当前控件默认值的映射
							if (compt instanceof JTextComponent) {
								JTextComponent txt = (JTextComponent) compt;
								txt.setText(defaultValue);
							} else if (compt instanceof VCIJComboBox) {
								VCIJComboBox cbx = (VCIJComboBox) compt;
								setComboxDefaultValue(item, cbx, defaultValue);
							} else if (compt instanceof RefObjChooseControl) {
								RefObjChooseControl roc = (RefObjChooseControl) compt;
								setRocDefaultValue(item, roc, defaultValue);
							} else if (compt instanceof DateTimeControl) {
								DateTimeControl dtc = (DateTimeControl) compt;
								dtc.setValue(defaultValue);
							}else if(compt instanceof BaseCustomControl){
								BaseCustomControl bcc = (BaseCustomControl) compt;
								UserObject userObj= getUserObjectByName(defaultValue);
								if(userObj!=null){
									String value = userObj.getUserName()+"##VCI##"+userObj.getTrueName()+"("+userObj.getUserName()+")";
									bcc.setValue(value);
								}
							}
					}
				}
			}
		}
	}
	/**
	 * 根据用户名获取用户对象
	 * @param userName
	 * @return
	 */
	public UserObject getUserObjectByName(String userName){
		// On failure the error is shown and null is returned; callers then leave the control
		// unchanged.
		UserObject userObj = null;
		try {
			userObj = new RightManagementClientDelegate().getUserObjectByUserName(userName);
		} catch (VciException e) {
			e.printStackTrace();
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), "查询责任人显示值发生错误"+e.toString());
		}
		return userObj;
	}
	/**
	 * 获取全局变量值
	 * @param key
	 * @return
	 */
	private String getGloableVariableDefaultValue(String key){
		// Keys are matched without regard to case; any unknown key gives "".
		if(key.equalsIgnoreCase("#CURRENTUSER.ID#")){
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.ID");
		}else if(key.equalsIgnoreCase("#CURRENTTIME#")){
			return getDataTime();
		}else if(key.equalsIgnoreCase("#CURRENTUSER.EMAIL#")){
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.EMAIL");
		}else if(key.equalsIgnoreCase("#CURRENTUSER.NAME#")){
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.NAME");
		}else if(key.equalsIgnoreCase("#CURRENTUSER.SECRETGRADE#")){
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.SECRETGRADE");
		}else if(key.equalsIgnoreCase("#CURRENTUSER.GROUPNUM#")){
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.GROUPNUM");
		}else{
			return "";
		}		
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	private String getDataTime() {
		// The current local time is written as year-month-day and 24-hour time with seconds, the
		// format a date field is expected to accept.
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 判断下拉框值是否存在,存在则直接选中,不存在则设置
	 * @Title: setComboxDefaultValue
	 * @param item
	 * @param cbx
	 * @param defaultValue void
	 */
	public void setComboxDefaultValue(PRMItem item,VCIJComboBox cbx,String defaultValue) {
		// Selects the option whose value equals the default. When none does, a new option with the
		// default as both value and name is added and selected; the model must be a
		// DefaultComboBoxModel.
		DefaultComboBoxModel cbxModel = (DefaultComboBoxModel) cbx.getModel();
		int existIndex = getComboBoxValueIndex(cbxModel, defaultValue);
		if(existIndex>=0) {
			cbx.setSelectedItem(cbxModel.getElementAt(existIndex));
		}else{
			VCIJComboBoxModelValueObject cbxVo = new VCIJComboBoxModelValueObject(defaultValue, defaultValue);
			cbxModel.addElement(cbxVo);
			cbx.setModel(cbxModel);
			cbx.setSelectedItem(cbxVo);
		}
	}
	/**
	 * 判断下拉框值是否存在
	 * @Title: getComboBoxValueIndex
	 * @param cbxModel
	 * @param newValue
	 * @return int 下标值,-1 未找到
	 */
	private int getComboBoxValueIndex(DefaultComboBoxModel cbxModel,String newValue) {
		// Only the stored value is compared, never the displayed name; the first match wins and -1
		// means none.
		int res = -1;
		for(int i=0;i<cbxModel.getSize();i++) {
			Object obj = cbxModel.getElementAt(i);
			if(obj instanceof VCIJComboBoxModelValueObject) {
				VCIJComboBoxModelValueObject cbxVO = (VCIJComboBoxModelValueObject)obj;
				if(cbxVO.getValue().equals(newValue)) {
					res = i;
					return res;
				}
			}
		}
		return res;
	}
	/**
	 * @Title: setRocDefaultValue
	 * @Description: 设置引用对象选择控件的默认值
	 * @param item
	 * @param roc
	 * @param defaultValue void
	 */
	public void setRocDefaultValue(PRMItem item,RefObjChooseControl roc,String defaultValue) {
		// Empty defaults are ignored; otherwise the default is taken as an oid of the item's list
		// table.
		if("".equals(defaultValue)) {
			return;
		}
		String type = item.getItemListTable();
		String oid = defaultValue;
		String showColumn = item.getItemListVal();
		
		//数据库查询
		ClientBusinessObject refCbo = getClientBusinessObjectbyByRefTypeAndOid(type,oid);
		// If the referenced object cannot be found, the chooser stays empty and no change event is
		// fired.
		if(refCbo==null) {
			return;
		}
		String showValue = "";
		if(refCbo!=null) {
			showValue = refCbo.getAttributeValue(showColumn);
		}
		String newValue = defaultValue+","+showValue;//oid,name
		roc.setValue(newValue);
		
		// Firing REF_OBJECT_CHANGED by hand runs the same refresh of dependent combos and text
		// fields as a user's choice would.
		roc.firePropertyChangeManual("REF_OBJECT_CHANGED","",CBOHelper.getBOValueMap(refCbo.getBusinessObject()));
	}
	/**
	 * 根据对象类型和OID获取ClientBusinessObject
	 * @Title: getClientBusinessObjectbyByRefTypeAndOid
	 * @param type
	 * @param oid
	 * @return ClientBusinessObject
	 */
	private ClientBusinessObject getClientBusinessObjectbyByRefTypeAndOid(String type,String oid){
		// Builds a one-off query template for the given type, selecting every column with rights
		// checks off and child types included, filtered on this oid; only the first match is used.
		ClientBusinessObject cbo=null;
		try {
			// The template exists only in memory and is sent to the query service as XML with its
			// id.
			QueryTemplate qt=new QueryTemplate();
			qt.setId("btmQuery");
			qt.setBtmType(type);
			qt.setRightFlag(false);
			qt.setType("btm");
			qt.setQueryChildrenFlag(true);
			List<String> clauseList=new ArrayList<String>();
			clauseList.add("*");
			qt.setClauseList(clauseList);
			Map<String,String> conditions=new HashMap<String, String>();
			conditions.put("oid", oid);
			Condition cond=OQTool.getCondition(conditions);
			qt.setCondition(cond);
			BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
			if(bos!=null && bos.length>0) {
				cbo = new ClientBusinessObject();
				cbo.setBusinessObject(bos[0]);
			}
		} catch (PLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Query errors are printed and end here as null; an object with an empty oid also counts
		// as not found.
		if(cbo==null || cbo.getOid().equals("")) {
			return null;
		}
		return cbo;
	}
	
	/**
	 * @Title: convertValueMapToFPOMap
	 * @Description: 将设置的数据转换成 rootmap,
	 * @param map 
	 * @return Map<String,FreemarkerParamObject> 
	 */
	public Map<String,FreemarkerParamObject> convertValueMapToFPOMap(Map<String,String> map){
		// Values are left as they are here; only the SQL path doubles quotes.
		return convertValueMapToFPOMap(map, false);
	}

	/**
	 * @Title: convertValueMapToFPOMap
	 * @Description: 将设置的数据转换成 rootmap, 用于SQL文本时对值中的单引号进行转义
	 * @param map
	 * @param sqlLiteral 值是否作为SQL字符串文本使用
	 * @return Map<String,FreemarkerParamObject>
	 */
	private Map<String,FreemarkerParamObject> convertValueMapToFPOMap(Map<String,String> map, boolean sqlLiteral){
		// Turns a value map into template parameters: a value the layout panel can resolve wins; a
		// value still equal to its own key is read from the form control of that field; null
		// becomes "".
		Map<String,FreemarkerParamObject> rootMap = new LinkedHashMap<String, FreemarkerParamObject>();
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			String value = map.get(key);
			// The layout panel returns the key unchanged when it has no value, so a differing
			// result means it supplied one.
			String valueFromUILayout = regionPanel.getBaseLayoutPanel().getValue(key);
			if (!valueFromUILayout.equals(key)) {
				value = valueFromUILayout;
			} else if (value.equals(key)) {// 值未被设置过时从表单控件取值
				value = getValueFromUIControl(key);
			}
			if (value == null) {
				value = "";
			}
			// In SQL mode single quotes are doubled, so the value stays inside its string literal.
			if (sqlLiteral) {
				value = value.replace("'", "''");
			}
			// Keys are stored with underscores instead of dots, matching the rewritten placeholder
			// names, so "owner.name" is stored as "owner_name".
			String newKey = key.replace(".", "_");
			FreemarkerParamObject fpo = new FreemarkerParamObject(newKey,value);
			rootMap.put(newKey, fpo);
		}
		return rootMap;
	}

	/**
	 * 打开添加编辑页面的时候获取所选定的对象
	 * @return the selectedDatas
	 */
	public Object[] getSelectedDatas() {
		return selectedDatas;
	}

	/**
	 * 打开添加编辑页面的时候设置传入所选定的对象
	 * @param selectedDatas the selectedDatas to set
	 */
	public void setSelectedDatas(Object[] selectedDatas) {
		this.selectedDatas = selectedDatas;
	}

	/**
	 * True means the end object's fields use the t_oid prefix; false means f_oid.
	 */
	public boolean isDirection() {
		return direction;
	}

	public void setDirection( boolean direction) {
		this.direction = direction;
	}

	public HashMap<String, PRMItem> getItemMap() {
		return itemMap;
	}

	public IRegionPanel getRegionPanel() {
		return regionPanel;
	}

	public void setRegionPanel(IRegionPanel regionPanel) {
		this.regionPanel = regionPanel;
	}
	
	/**
	* @fieldName: comptDefValMap
	* @fieldType: Map<String,String>
	* @Description: 存储控件的默认值，key为控件对应的field,value为默认值，此数据在setValueToUIControl方法中使用
	*/
	
	private Map<String, String> comptDefValMap = new HashMap<String, String>();

	/**
	* <p>Title:getComptDefValMap</p>
	* <p>Description: comptDefValMap属性的get方法</p>
	* @return comptDefValMap 返回 comptDefValMap 属性
	*/
	
	public Map<String, String> getComptDefValMap() {
		return comptDefValMap;
	}

	/**
	* <p>Title:setComptDefValMap</p>
	* <p>Description: 给comptDefValMap属性赋值</p>
	* @param comptDefValMap 要赋值给的 comptDefValMap。
	*/
	

	public void setComptDefValMap(Map<String, String> comptDefValMap) {
		this.comptDefValMap = comptDefValMap;
	}

	/**
	* @fieldName: defaultValueController
	* @fieldType: DefaultValueController
	* @Description: 默认值定义控制器
	*/
	
	private DefaultValueController defaultValueController = null;
	
	/**
	 * @Title: setUIFormFieldDefaultValue
	 * @Description: 通过默认值控制器计算表单字段的默认值，并缓存到comptDefValMap中
	* @param sourceBtm 事件所对应的源对象
	* @param iDataNode 数据节点
	* @return void
	 */
	public void setUIFormFieldDefaultValue(AbstractBatchBusionessOperationAction sourceBtm, IDataNode iDataNode)
	{
		// The controller is created once and bound to this panel; each call replaces the whole
		// default map, which setValueToUIControl uses only for fields whose loaded value is empty.
		if(this.defaultValueController == null)
		{
			this.defaultValueController = new DefaultValueController();
			this.defaultValueController.setFormPanel(this);
		}
		setComptDefValMap(this.defaultValueController.setUIFormFieldDefaultValue(sourceBtm,iDataNode));
	}
}
