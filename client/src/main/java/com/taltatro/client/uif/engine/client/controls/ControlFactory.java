/*
 * Builds Swing input controls for form fields described by PRMItem records, and a read-only table
 * panel over a fixed array of business objects. createControl is the central dispatcher. It
 * lowercases and parses the item type, and a boolean attribute always takes priority as a yes/no
 * combo box. Items without both a list table and a list value go to one builder per ControlType.
 * Items with both become an object-reference chooser, built either by reflection from the
 * engin.refObjectChoose property or as a RefObjChooseControl. Select boxes get their options from
 * the item's own value list, enum definitions, or objects of a referenced type, in that order of
 * preference. The attribute lookup cache is lazily initialised static state shared by all calls.
 */
package com.taltatro.client.uif.engine.client.controls;

import com.taltatro.client.bof.AttributeChecker;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPasswordField;
import com.taltatro.client.ui.swing.components.VCIJRadioButton;
import com.taltatro.client.ui.swing.components.VCIJRealTextField;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.ui.swing.event.VciKeyListener;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.combobox.IComboBoxDataProvider;
import com.taltatro.common.portal.enums.ControlType;
import com.taltatro.common.resource.CommonProperties;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * 
 *  创建客户端控件的工厂
 *
 */
public class ControlFactory {
	
	/**
	 * Wraps the given objects in a table whose columns are the display names from fieldToNameMap,
	 * in the map's iteration order. Each cell is the object's value for the matching field key.
	 * The whole array is returned for every page request, so paging arguments have no effect on
	 * the rows shown.
	 */
	public VCIJTablePanel<ClientBusinessObject> getClientBusinessObjectDataPanel(HashMap<String,String> fieldToNameMap,ClientBusinessObject[] cbos){
		final HashMap<String,String> map = fieldToNameMap;
		final ClientBusinessObject[] objs = cbos;
		VCIJTableDataProvider<ClientBusinessObject> dataProvider = new AbstractVCIJTableDataProvider<ClientBusinessObject>() {
			// Column headers handed to the table; replaced by the initializer below with the map's
			// display names.
			String[] specialColumns = new String[0];
			
			// nameList and fieldList are parallel: position i holds a display name and the
			// attribute field it is read from.
			LinkedList<String> nameList = new LinkedList<String>();
			
			LinkedList<String> fieldList = new LinkedList<String>();
			

			{
				// 生成最终需要显示的字段列表
				String field;
				String name;
				// A single pass over the keys fills both lists at the same positions, so a name
				// always stays paired with its field even though HashMap order is unspecified.
				Iterator<String> its = map.keySet().iterator();
				while (its.hasNext()){
					field = its.next();
					name = map.get(field);

					fieldList.add(field);
					nameList.add(name);
				}

				// 最后设定需要显示的字段
				specialColumns = nameList.toArray(new String[0]);
			}

			
			@Override
			public String[] getSpecialColumns() {
				// Headers are the display names, not the field keys, so getNewRowNode must store
				// cell values under those same names.
				return specialColumns;
			}

			
			@Override
			public int getTotal() {
				return objs.length;
			}
			
			
			@Override
			public VCIJTableNode<ClientBusinessObject> getNewRowNode(ClientBusinessObject dataObj) {
				VCIJTableNode<ClientBusinessObject> node = new VCIJTableNode<ClientBusinessObject>(
						dataObj);
				// For a map of {"code" -> "Code"}, the node gets property "Code" set to
				// dataObj.getAttributeValue("code").
				for (int i = 0; i < nameList.size(); i++) {
						String field = fieldList.get(i);
						String name = nameList.get(i);

						node.setPropertyValue(name, dataObj
								.getAttributeValue(field));
				}
				
				return node;
			}


			@Override
			public ClientBusinessObject[] getDatas(int pageIndex,int pageSize) {
				// pageIndex and pageSize are ignored; every object is returned at once, matching
				// getTotal.
				return objs;
			}
			
		};
		
		// The panel is built first and then refreshed, which pulls the rows from the provider
		// above.
		VCIJTablePanel<ClientBusinessObject> pal = new VCIJTablePanel<ClientBusinessObject>(dataProvider);
		pal.buildTablePanel();
		pal.refreshTableData();
		return pal;
	}
		
	/**
	 * 返回一个控件
	 * 
	 * @param item
	 * @return
	 */
	public static Component createControlForSearch(PRMItem item) {
		// Search-area variant: a TextArea item is rendered as a single-line text field instead.
		return createControl(item, true);
	}

	/**
	 * 返回一个控件
	 * 
	 * @param item
	 * @return
	 */
	public static Component createControl(PRMItem item) {
		return createControl(item, false);
	}

	/**
	 * 返回一个控件
	 * 
	 * @param item
	 *            PRMItem 控件的prmitem 信息，如果是页面上的控件，就是page item
	 *            的信息，如果是table 的 column ，就是节点信息；
	 * @param isUseToSearchArea
	 *            是否用在搜索区域
	 * @return Component
	 */
	@SuppressWarnings("unchecked")
	public static Component createControl(PRMItem item, boolean isUseToSearchArea) {
		Component compt = null;
		// The type is lowercased before parsing; an unrecognised type yields null and no control
		// is built.
		String itemType = item.getItemType().toLowerCase();
		System.out.println("====itemType = " + itemType);
		ControlType ctrlType = ControlType.Parse(itemType);
		if (ctrlType == null){
			return null;
		}
		
		System.out.println("====ctrlType = " + ctrlType.name());
		// list 
		String itemListTable = item.getItemListTable();
		String itemListValue = item.getItemListVal();

		// Both flags are read once here and passed to every per-type builder; each builder decides
		// whether to apply them.
		boolean required = isRequired(item);
		boolean editable = isEditable(item);
		
		//boolean here
		compt = createBooleanTypeControl(item);
		if(compt != null){
			return compt;
		}
		
		// The typed builders are used only when the list table or the list value is missing. When
		// both are present, any control type becomes an object-reference chooser in the else
		// branch.
		if (itemListTable == null || "".equals(itemListTable) || itemListValue == null || "".equals(itemListValue)){
			if (ctrlType == ControlType.Checkbox){
				//复选框
				compt = createCheckBoxControl(item, required, editable);
			}
			else if (ctrlType == ControlType.Text){
				//文本输入框
				compt = createText(item, required, editable);
			}
			else if (ctrlType == ControlType.TextBtn) {
				//新模型：文本按钮
				compt = createTextBtn(item, required, editable);
			} 
			else if (ctrlType == ControlType.TextArea){
				//搜索区中使用文本框
				if (isUseToSearchArea){
					// In the search area a text area would take too much room, so a plain text
					// field with the same flags is used.
					compt = createText(item, required, editable);
				}
				else{
					//文本域
					compt = createTextArea(item, required, editable);
				}
			}
			else if (ctrlType == ControlType.Number){
				//带数字提示的文本域
				compt = createNumber(item, required, editable);
			}
			else if (ctrlType == ControlType.Password){
				//密码框
				compt = createPassword(item, required, editable);
			}
			else if (ctrlType == ControlType.Radio){
				//单选框
				compt = createRadion(item, required, editable);
			}
			else if (ctrlType == ControlType.Select){
				//下拉框
				compt = createSelect(item, required, editable);
			}
			else if (ctrlType == ControlType.WebEditor){
				//富文本
				compt = createNotimplement(item, required, editable, ControlType.WebEditor.name());
			}
			else if (ctrlType == ControlType.Date){
				// 日期输入框
				compt = createDate(item, required, editable);
			}
			else if (ctrlType == ControlType.Time) {
				// 时间输入框
				compt = createTime(item, required, editable);
			}
			else if (ctrlType == ControlType.Datetime) {
				// 日期时间输入框
				compt = createDateTime(item, required, editable);
			}
			else if (ctrlType == ControlType.Customform) {
				//自定义表单
				compt = createNotimplement(item, required, editable, ControlType.Customform.name());
			}
			else if (ctrlType == ControlType.File) {
				//文件选择
				compt = createFile(item, required, editable);
			}
			else if (ctrlType == ControlType.MultiFile) { 
				//多个文件选择
				compt = createMultiFile(item, required, editable);
			}
			else if(ctrlType== ControlType.Custom){
				//自定义控件
				compt=getCustomControl(item);
			}
			else if (ctrlType == ControlType.UserChoose){
				// A control type with no matching branch leaves compt null, and null is returned.
				compt=createUserChooseControl(item, required, editable);
			}
		}
		else{
			//这里是有list 表和值的，就一概的创建ref/object choose 控件
			//若配置了 engin.refObjectChoose，则通过反射以该类名创建控件
			String refClass =CommonProperties.getStringProperty("engin.refObjectChoose");
			// The configured class must have a public constructor taking PRMItem. Any reflection
			// failure is printed and leaves compt null, with no fallback to the default chooser.
			if(refClass!=null && !"".equals(refClass)){
				try {
					Class c = Class.forName(refClass);
					compt = (Component) c.getConstructor(PRMItem.class).newInstance(item);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			else{
				//客户端用默认的方式，创建对象选择控件
				compt = createRefObjChooseControl(item);
			}
		}
		
		return compt;
	}

	/**
	 * 通过类名来创建自定义的控件
	 * 
	 * @param item
	 * @return
	 */
	private static Component getCustomControl(PRMItem item) {
		Component res = null;
		try {
			String className = item.getItemCustomClass();
			if (className == null || "".equals(className)) {
				return null;
			}
			// Instantiation tries a PRMItem constructor first and falls back to a no-argument one.
			// Any failure, including a missing class, is printed and yields null.
			Class<?> c1 = Class.forName(className);
			ICustomControl ctrl = null;
			Object obj = null;
			try {
				Constructor<?> con = c1.getConstructor(PRMItem.class);
				if (con != null) {
					// 如果有一个带着 PRMItem 的构造函数，创建控件
					obj = con.newInstance(item);
				}
			} catch (Exception ex) {
				// 如果没有带着 PRMItem参数的构造函数，调用无参数的构造函数
				Constructor<?> con = c1.getConstructor();
				obj = con.newInstance();
			}

			// An ICustomControl also receives the item through setPRMItem, so a no-argument
			// instance still gets its configuration.
			if (obj instanceof ICustomControl) {
				ctrl = (ICustomControl) obj;
				ctrl.setPRMItem(item);
			}
			// An object that is not a Component is discarded and null is returned, even if it was
			// created successfully.
			if (obj instanceof Component) {
				res = (Component) obj;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public static boolean isRequired(PRMItem item) {
		// Only the exact string "1" marks the item as required.
		return item.getItemIsRequired().equals("1");
	}
	public static boolean isEditable(PRMItem item) {
		// The flag works inversely: "1" means read-only. Any other value, including "0" or an
		// empty string, gives an editable control.
		return !item.getItemIsEditable().equals("1");
	}
	/**
	 * Lazily created on first use and shared by all calls. Its getAllAttribute call runs once, and
	 * later lookups read the static AttributeChecker.attrItemMap.
	 */
	private static AttributeChecker curAttrChecker = null;
	private static Component createBooleanTypeControl(PRMItem item) {
		Component compt = null;
		String field = item.getItemField();
		// Only the last path segment is used as the attribute name, e.g. "part.owner.isValid"
		// becomes "isValid". With a leading dot (index 0), the field is left as is.
		int index = field.lastIndexOf(".");
		if (index > 0){
			field = field.substring(index + 1);
		}
		
		if (curAttrChecker == null){
			curAttrChecker = new AttributeChecker();
			curAttrChecker.getAllAttribute();
		}
		AttributeDef ai = AttributeChecker.attrItemMap.get(field);
		
		// A non-null result is a combo box that returns before any type-specific builder runs. For
		// all other attributes null is returned and createControl carries on.
		if (ai != null && ai.vtDataType.equals("VTBoolean")){
			VCIJComboBox cbx = new VCIJComboBox();
			DefaultComboBoxModel aModel = new DefaultComboBoxModel();
			// Index 0 is "false" and index 1 is "true"; the selection logic below depends on this
			// order.
			aModel.addElement(new VCIJComboBoxModelValueObject("false", "否"));
			aModel.addElement(new VCIJComboBoxModelValueObject("true", "是"));

			cbx.setModel(aModel);
			
			int selectedIndex = 0;
			// Any non-null value other than exactly "false" selects "true", e.g. "TRUE" or "1". A
			// null value leaves the model's default selection.
			if(item.getItemValue() != null)
			{
				if (item.getItemValue().equals("false")){
					selectedIndex = 0;
				}
				else{
					selectedIndex = 1;
				}
				cbx.setSelectedIndex(selectedIndex);
			}
			compt = cbx;
		}
		
		return compt;
	}
	/**
	 * 创建一个 关联对象选择 控件
	 * 
	 * @param item
	 *            PRMItem
	 * @return RefObjChooseControl
	 */
	private static RefObjChooseControl createRefObjChooseControl(PRMItem item) {
		RefObjChooseControl res = new RefObjChooseControl(item);
		// The item is attached both through the constructor and through setObj, so code that reads
		// the item back by either path sees it.
		res.setObj(item);

		return res;
	}

	/**
	 * 创建一个 未实现提示标签
	 * 
	 * @param item
	 *            PRMItem
	 * @param required
	 *            boolean
	 * @return VCIJLabel
	 */
	private static VCIJLabel createNotimplement(PRMItem item, boolean required, boolean editable, String text) {
		// Placeholder for types without a real control; the red text makes the gap visible on the
		// form.
		VCIJLabel res = new VCIJLabel( text + " not implement ");
		res.setObj(item);
		res.setForeground(Color.red);

		return res;
	}

	/**
	 * 创建复选框
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static CheckBoxControl createCheckBoxControl(PRMItem item, boolean required, boolean editable) {
		CheckBoxControl res = new CheckBoxControl(item, required, editable);
		res.setObj(item);
		
		return res;
	}
	
	/**
	 * 创建一个文本框
	 * 
	 * @param item
	 *            PRMItem
	 * @param required
	 *            boolean
	 * @param editable
	 *            boolean
	 * @return VCIJTextField
	 */
	private static VCIJTextField createText(PRMItem item, boolean required, boolean editable) {
		String extParameterStr = item.getItemStyle();
		// The style string holds ";"-separated key=value pairs, e.g.
		// "keyListener=com.x.MyListener;rightClickEvent=false". Only pairs that split into exactly
		// two parts are considered, and keys match case-insensitively.
		String[] extParameterArray = extParameterStr.split(";");
		String key = "keyListener";
		String value = "";
		String rightClickKey = "rightClickEvent";
		String rightClickVal = "";
		for(int i = 0; i < extParameterArray.length; i ++)
		{
			String extParameter = extParameterArray[i];
			if(extParameter != null)
			{
				String[] parameters = extParameter.split("=");
				if(parameters!=null&&parameters.length==2)
				{
					if(parameters[0].equalsIgnoreCase(key))
					{
						// If a key appears more than once, the last occurrence wins.
						value = parameters[1];
					}
					else if(parameters[0].equalsIgnoreCase(rightClickKey)){
						rightClickVal=parameters[1];
					}
				}	
			}
		}

		boolean isSupportRightClick=true;
		// Right-click support is on by default and is turned off only by the value "false", in any
		// case.
		if(rightClickVal!=null&&rightClickVal.equalsIgnoreCase("false"))
			isSupportRightClick = false;
		VCIJTextField res = new VCIJTextField("",isSupportRightClick);
		res.setRequired(required);
		res.setEditable(editable);
		res.setObj(item);
		// The listener class needs a public constructor taking Object, which receives the item.
		// Any error, including a class cast failure, is printed and the field is returned without
		// a listener.
		if(value != null && (!value.trim().equals("")))
		{
			try {
				Class<?> cls = Class.forName(value);
				VciKeyListener keyListener = (VciKeyListener)cls.getConstructor(Object.class).newInstance(item);
				res.addKeyListener(keyListener);
			} catch (Throwable e) 
			{
				e.printStackTrace();
			}
		}
		return res;
	}
	/**
	 * 创建一个文本按钮控件
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static VCIJTextField createTextBtn(PRMItem item, boolean required, boolean editable) {
		// Same style parsing, right-click rule and key-listener loading as createText, producing
		// the same VCIJTextField type.
		String extParameterStr = item.getItemStyle();
		String[] extParameterArray = extParameterStr.split(";");
		String key = "keyListener";
		String value = "";
		String rightClickKey = "rightClickEvent";
		String rightClickVal = "";
		for(int i = 0; i < extParameterArray.length; i ++)
		{
			String extParameter = extParameterArray[i];
			if(extParameter != null)
			{
				String[] parameters = extParameter.split("=");
				if(parameters!=null&&parameters.length==2)
				{
					if(parameters[0].equalsIgnoreCase(key))
					{
						value = parameters[1];
					}
					else if(parameters[0].equalsIgnoreCase(rightClickKey)){
						rightClickVal=parameters[1];
					}
				}	
			}
		}

		boolean isSupportRightClick = true;
		if (rightClickVal != null && rightClickVal.equalsIgnoreCase("false")) {
			isSupportRightClick = false;
		}
		
		VCIJTextField res = new VCIJTextField("", isSupportRightClick);
		res.setRequired(required);
		res.setEditable(editable);
		res.setObj(item);
		if (value != null && (!value.trim().equals(""))) {
			try {
				Class<?> cls = Class.forName(value);
				VciKeyListener keyListener = (VciKeyListener) cls
						.getConstructor(Object.class).newInstance(item);
				res.addKeyListener(keyListener);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * 创建一个 textarea
	 * 
	 * @param item
	 *            PRMItem
	 * @param required
	 *            boolean
	 * @param editable
	 *            boolean
	 * @return VCIJTextArea
	 */
	private static VCIJTextArea createTextArea(PRMItem item, boolean required, boolean editable) {
		VCIJTextArea res = new VCIJTextArea("");
		// The border is removed and lines wrap, so long text stays inside the width of the
		// surrounding layout.
		res.setBorder(null);
		res.setRequired(required);
		res.setEditable(editable);
		res.setObj(item);
		res.setLineWrap(true);
		return res;
	}

	/**
	 * 创建一个 RealTextField
	 * 
	 * @param item
	 *            PRMItem
	 * @param required
	 *            boolean
	 * @param editable
	 *            boolean
	 * @return VCIJRealTextField
	 */
	private static VCIJRealTextField createNumber(PRMItem item, boolean required, boolean editable) {
		// Numeric input; flags and item are applied the same way as for a plain text field.
		VCIJRealTextField res = new VCIJRealTextField("");
		res.setRequired(required);
		res.setEditable(editable);
		res.setObj(item);
		
		return res;
	}

	/**
	 * 创建一个密码框
	 * 
	 * @param item
	 *            PRMItem
	 * @param required
	 *            boolean
	 * @param editable
	 *            boolean
	 * @return VCIJPasswordField
	 */
	private static VCIJPasswordField createPassword(PRMItem item, boolean required, boolean editable) {
		VCIJPasswordField res = new VCIJPasswordField();
		res.setRequired(required);
		res.setEditable(editable);
		res.setObj(item);

		return res;
	}

	/**
	 * 创建一个Radio 按钮控件
	 * 
	 * @param item
	 *            PRMItem
	 * @param required
	 *            boolean
	 * @param editable
	 *            boolean
	 * @return VCIJRadioButton
	 */
	private static VCIJRadioButton createRadion(PRMItem item, boolean required, boolean editable) {
		// Only required is applied here; editable is not passed on to the radio button.
		VCIJRadioButton res = new VCIJRadioButton();
		res.setRequired(required);
		res.setObj(item);

		return res;
	}

	/**
	 * 创建下拉选择框
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static VCIJComboBox createSelect(PRMItem item, boolean required, boolean editable) {
		VCIJComboBox res = new VCIJComboBox();
		res.setRequired(required);
		// The standard model from getSelectDataModel is set first. If a custom data provider below
		// returns data, it replaces that model.
		res.setModel(getSelectDataModel(item, required));
		res.setObj(item);
		// Read-only selects are disabled rather than made non-editable. Editable ones get a white
		// background.
		res.setEnabled(editable);
		if(editable)
		{
			res.setBackground(Color.WHITE);
		}
		String itemClass = item.getItemCustomClass();
		if(itemClass != null && !"".equals(itemClass))
		{
			// The custom class name is resolved through UIFUtils. A null provider or null data
			// keeps the standard model. An empty array replaces it with an empty model.
			IComboBoxDataProvider dataProvider = UIFUtils.getComboBoxDataProvider(itemClass);
			if(dataProvider != null)
			{
				VCIJComboBoxModelValueObject[] datas = dataProvider.getDatas();
				if(datas != null)
				{
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					for(VCIJComboBoxModelValueObject bmvo : datas)
					{
						model.addElement(bmvo);
					}
					res.setModel(model);
					return res;
				}
			}
		}
		
		return res;
	}

	/**
	 * 从不同的地方获取下拉框的模型
	 * 
	 * @param item
	 * @param required
	 * @return
	 */
	private static ComboBoxModel getSelectDataModel(PRMItem item, boolean required) {
		ComboBoxModel model = new DefaultComboBoxModel();

		// Entries use the format name{value}. The returned list is modified in place by the
		// filtering below.
		List<String> list = item.getItemValueList();
		boolean isEnumAttr = isEnumAttr(item.getItemField());
		//list中存储了已有的值，去掉其中不属于当前枚举的值
		if(!isEnumAttr){
			list.clear();
		}else if(list.size() > 0){
			String[] fields = item.getItemField().split("\\.");//字段分割，分割成面向对象的字段最后都是属性名
			ApProvider.getInstance();
			AttributeDef attr = ApProvider.getAbItemByName(fields[fields.length - 1]);
			ApProvider.getInstance();
			String enumName = ApProvider.getOtherValueByType(attr.other, "enumName");
			// Without an enum name, the list is emptied. Filtering still runs below with a null
			// enum name.
			if(enumName == null || enumName.equals("")){
				list.clear();
			}
			
			Map<String, String> listMap = new HashMap<String, String>();
			String key = "";
			// The first entry per key wins. For example, "Red{1}" and "Crimson{1}" both map to key
			// "1", and only "Red{1}" is recorded.
			for(int i=0; i<list.size(); i++){
				String valueStr = list.get(i);
				//值的格式为 name{value}，取花括号中的value作为key
				key = valueStr.substring(valueStr.indexOf("{") + 1,valueStr.indexOf("}"));
				if(!listMap.containsKey(key)){
					listMap.put(key, valueStr);
				}
			}
			
			Map<String, String> enumChildMap = new HashMap<String, String>();
			EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);
			for(EnumItem child: enumType.items){
				key = child.value;
				if(!enumChildMap.containsKey(key)){
					enumChildMap.put(key, child.name);
				}
			}
			
			// Entries whose value is not in the enum are dropped. With entries "Red{1}" and
			// "Blue{9}" and enum values {1, 2}, only "Red{1}" stays. list.remove removes only the
			// first equal string.
			for(Map.Entry<String, String> Listitem: listMap.entrySet()){
				if(!enumChildMap.containsKey(Listitem.getKey())){
					list.remove(Listitem.getValue());
				}
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		// Source priority: the remaining predefined list, then the enum when no list source is
		// configured, then referenced objects.
		if (list.size() > 0) {
			model = getSelectListDataModel(item, list, "", map);
		}
		else if(item.getItemListTable().equals("") && item.getItemListTxt().equals("") || item.getItemListVal().equals("")) {
			// When an additional filter is set, none of the branches below run and the model stays
			// empty.
			if(item.getItemAddFilter().equals("")){//无附加过滤条件时，读取枚举值
				if(isEnumAttr==true){
					model = getSelectEnumDataModel(item, "", map, required);
				}
				else if(isLCStatusAttr(item.getItemField())){
					//状态属性的下拉框暂只输出当前item
					System.out.println(item);
				}
			}
		}
		else {
			model = getSelectRefDataModel(item, map);
		}
		return model;
	}
	//判断是否为生命周期状态属性
	public static boolean isLCStatusAttr(String field){
		// The whole-name match ignores case, but the ".lcstatus" suffix check is case-sensitive,
		// so "part.LCStatus" does not match.
		if(field.equalsIgnoreCase("lcstatus") || field.contains(".lcstatus")){
			return true;
		}
		return false;
	}
	/**
	 * Options are the distinct source states of the lifecycle routes for the business type
	 * btmName. An empty model is returned if btmName is empty or the field is not a status field.
	 */
	public static ComboBoxModel getLCStatusComboboxModel(PRMItem prmItem,String btmName){
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		if(btmName==null||"".equals(btmName)||!isLCStatusAttr(prmItem.getItemField())){
			return model;
		}
		int insertIndex =0;
		// Optional fields get a blank first entry, and insertIndex moves to 1 so the start state
		// lands just after it.
		if(prmItem!=null&&!prmItem.getItemField().equals("")&&!isRequired(prmItem)){
			VCIJComboBoxModelValueObject mvo = new VCIJComboBoxModelValueObject("","");
			model.addElement(mvo);
			insertIndex =1;
		}
		
		try {
			BizType bi = BtmClient.getService().getBizTypeByName(btmName);
			
			// An unknown business type or missing lifecycle returns the model built so far, which
			// may hold only the blank entry.
			if(bi==null||"".equals(bi.name)){
				return model;
			}
			UIFUtils uif = new UIFUtils();
			LifeCycle lc = UIFUtils.getLifeCycle(bi.lifeCycle);
			if(lc==null){
				return model;
			}
			TransitionVO[] routes = lc.routes;
			String startStatus = lc.startState;
			Map<String,TransitionVO> map = new HashMap<>();
			// Only route sources are collected, so a state reached only as a target does not
			// appear. Each state is added once, keyed by its value, with its display name from
			// transferLifecycle.
			for(TransitionVO tvo:routes){
				String value = tvo.source;
				if(value==null||"".equals(value)){
					continue;
				}
				String name = uif.transferLifecycle(tvo.source);
				
				if(value!=null&&!"".equals(value)&&!map.containsKey(value)){
					map.put(value, tvo);
					VCIJComboBoxModelValueObject mvo = new VCIJComboBoxModelValueObject(value,name);
					// For example, with routes draft->review and review->released, start state
					// draft and an optional field, the result is ["", draft, review].
					if(startStatus.equals(value)){
						model.insertElementAt(mvo, insertIndex);
					}else{
						model.addElement(mvo);
					}
				}
			}
		} catch (PLException e) {
			// On a service failure the partially filled model is returned rather than an error.
			e.printStackTrace();
		}
		
		return model;
	}
	/**
	 * 判断当前属性是否为枚举类型
	 * @param field
	 * @return
	 */
	public  static boolean isEnumAttr(String field) {
		// An attribute counts as an enum only when all three lookups succeed: the attribute by its
		// last path segment, an enumName entry in its extra properties, and an enum type of that
		// name.
		boolean res = false;
		String[] fields = field.split("\\.");//字段分割，分割成面向对象的字段最后都是属性名
		ApProvider.getInstance();
		AttributeDef attr = ApProvider.getAbItemByName(fields[fields.length - 1]);
		if(attr == null){
			return false;
		}
		
		ApProvider.getInstance();
		String enumName = ApProvider.getOtherValueByType(attr.other, "enumName");
		if(enumName == null || "".equals(enumName))
		{
			return false;
		}
		
		EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);
		if(enumType == null)
		{
			return false;
		}
		
		res=true;
		
		return res;
	}
	/**
	 * 根据list 中的值创建下拉框模型对象
	 * 
	 * @param item
	 *            PRMItem 当前节点
	 * @param list
	 *            List<String> 值列表，格式为 name{value}
	 * @param operation
	 *            String
	 * @param map
	 *            Map<String,String>
	 * @return ComboBoxModel
	 */
	private static ComboBoxModel getSelectListDataModel(PRMItem item, List<String> list, String operation, Map<String, String> map) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		String key ="";		
		String value ="";
		VCIJComboBoxModelValueObject data = null;
		for (int i = 0; i < list.size(); i++) {
			String valueStr = list.get(i);
			// Text before "{" is the label and text inside the braces is the stored value. For
			// example, "Red{1}" gives value "1" shown as "Red".
			key = valueStr.substring(0,valueStr.indexOf("{"));
			value = valueStr.substring(valueStr.indexOf("{") + 1,valueStr.indexOf("}"));
			data = new VCIJComboBoxModelValueObject(value, key);
			model.addElement(data);
		}
		return model;
	}

	/**
	 * 根据引用关系获取初始化的下拉框内容
	 * 
	 * @param item
	 * @param map
	 * @return
	 */
	private static ComboBoxModel getSelectRefDataModel(PRMItem item, Map<String, String> map)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		String type = item.getItemListTable();
		//如果ListTxt有值，则以ListTxt为主
		if(!item.getItemListTxt().equals("")) {
			type = item.getItemListTxt();
		}
		String column = item.getItemListVal();
		String affectCol = item.getItemQueryRefFields();
		if (affectCol == null)
		{
			affectCol = "";
		}
		
		DataModelFactory factory = new DataModelFactory();
		BusinessObject[] bos = new BusinessObject[0];
		try {
			// All objects of that type are loaded. On VCIError the empty array stays in place and
			// an empty model is returned.
			bos = factory.getAllTypeInfo(type);
		} catch (VCIError e) {
			e.printStackTrace();
		}

		for (int i = 0; i < bos.length; i++) {
			// Each option stores the object's oid as its value and shows the configured column.
			String oidVal = getBOValueByAttr("oid", bos[i]);
			String displayVal = getBOValueByAttr(column, bos[i]);
			VCIJComboBoxModelValueObject vo = new VCIJComboBoxModelValueObject(oidVal,displayVal);					
			model.addElement(vo);
		}
		return model;
	}
	protected static String getBOValueByAttr(String attrName,BusinessObject bo){
		// Returns the first attribute whose name matches ignoring case, or "" when no attribute
		// matches.
		for (int i = 0; i < bo.hisAttrValList.length; i++) {
			if(bo.hisAttrValList[i].attrName.equalsIgnoreCase(attrName)){
				return bo.hisAttrValList[i].attrVal;
			}
		}
		return "";		
	}

	/**
	 * 根据枚举名称来获取枚举值
	 * 
	 * @param item
	 * @param operation
	 * @param map
	 * @param required
	 * @return
	 */
	private static ComboBoxModel getSelectEnumDataModel(PRMItem item, String operation, Map<String, String> map, boolean required){
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		VCIJComboBoxModelValueObject data = null;

		//根据属性名获取枚举名称。
		String[] fields = item.getItemField().split("\\.");//字段分割，分割成面向对象的字段最后都是属性名
		ApProvider.getInstance();
		AttributeDef attr = ApProvider.getAbItemByName(fields[fields.length - 1]);
		ApProvider.getInstance();
		String enumName = ApProvider.getOtherValueByType(attr.other, "enumName");
		if(enumName == null || enumName.equals("")){
			return model;
		}
		
		EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);
		
		// Optional fields get a blank entry first so the user can clear the choice.
		if(!required){
			data = new VCIJComboBoxModelValueObject("", "");
			model.addElement(data);
		}
		
		// Enum items are added in the order the enum type lists them, as value and display name.
		for (EnumItem child: enumType.items) {
			data = new VCIJComboBoxModelValueObject(child.value, child.name);
			model.addElement(data);
		}
		return model;
	}

	
	/**
	 * 创建日期时间输入框
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static DateTimeControl createDateTime(PRMItem item, boolean required, boolean editable) {
		// Only editable is applied, through setEnabled; the required flag is not passed on. The
		// date and time builders below follow the same pattern.
		DateTimeControl res = new DateTimeControl(item);
		
		res.setObj(item);
		res.setEnabled(editable);
		
		return res;

	}

	/**
	 * 创建日期输入框
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static DateControl createDate(PRMItem item, boolean required, boolean editable) {
		DateControl res = new DateControl(item);
		
		res.setObj(item);
		res.setEnabled(editable);
		
		return res;

	}

	/**
	 * 创建时间输入框
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static TimeControl createTime(PRMItem item, boolean required, boolean editable) {
		TimeControl res = new TimeControl(item);
		
		res.setObj(item);
		res.setEnabled(editable);
		
		return res;

	}

	/**
	 * 创建文件选择控件
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static Component createFile(PRMItem item, boolean required, boolean editable) {
		// Any exception while building the panel is printed and null is returned, so the field is
		// left without a control.
		AbstractCustomControl panel = null;
		try {
			panel = new FileChooseControlPanel(item);
			panel.setObj(item);
			return panel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建多个文件选择控件
	 * 
	 * @param item
	 * @param required
	 * @param editable
	 * @return
	 */
	private static FileChooseControlPanel createMultiFile(PRMItem item, boolean required, boolean editable) {
		// The same panel class as the single-file control, built without exception handling, so a
		// failure propagates to the caller.
		FileChooseControlPanel res = new FileChooseControlPanel(item);
		res.setObj(item);
		return res;
	}
	
	private static UserChooseControl createUserChooseControl(PRMItem item, boolean required, boolean editable) {
		// Only the enabled state is set here; the item is passed through the constructor and
		// setObj is not called.
		UserChooseControl res = new UserChooseControl(item);
		res.setEnabled(editable);
		return res;
	}
	

}
