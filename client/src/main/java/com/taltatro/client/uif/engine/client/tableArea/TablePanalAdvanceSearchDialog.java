/*
 * Builds and runs a modal advanced-search dialog for a table panel: the columns of the table's
 * first query item become condition rows, and the values entered become one filter string per
 * field. init() builds the form: getCenterAreaPanel() loads the table and form definitions,
 * loadAttrToPanel() lays out one label, operator combo and value control per field, and add() adds
 * the extra rows that carry an and/or combo. Every row's controls are stored in singleFilterMap
 * and dupFilterMap, and getSearchConditionMap() later reads them back from there. When Search is
 * clicked, search() encodes those rows, hands the map to the table panel's data provider,
 * refreshes the table and closes the dialog.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.actions.client.UIFCache;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

/**
 * 查询界面
 */
public class TablePanalAdvanceSearchDialog extends VCIJDialog implements ActionListener {
	private static final long serialVersionUID = 4547945867911768830L;

	/**
	 * 业务类型
	 */
	private String btmType = "";

	/**
	 * 上下文
	 */
	private String context = "";

	/**
	 * PLDefination
	 */
	private PLDefination defination = null;

	/**
	 * 数据工厂
	 */
	private DataModelFactory factory = null;
	
	/**
	 * 表格类
	 */
	private TablePanel tablePanel = null;
	
	/**
	 * 查询按钮
	 */
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search", "查询", "查询", "search.png", this);

	/**
	 * 取消按钮
	 */
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png", this);
	
	/**
	 * 显示Label集合
	 */
	private HashMap<String, VCIJLabel> ctlLblMap = new HashMap<String, VCIJLabel>();
	
	/**
	 * 过滤值录用Component集合
	 */
	private HashMap<String, VCIJTextField> ctlComptMap = new HashMap<String, VCIJTextField>();
	
	/**
	 * 并且
	 */
	private final String AND_NAME = "并且";
	
	/**
	 * Token put in front of an extra row whose and/or combo shows AND_NAME; each operator below
	 * likewise pairs a display name in the combo with the token written into the filter string.
	 */
	private final String AND_VALUE = "\\AND";
	
	/**
	 * 或者
	 */
	private final String OR_NAME = "或者";
	
	private final String OR_VALUE = "\\OR";
	
	/**
	 * 等于
	 */
	private final String EQUAL_NAME = "等于";

	/**
	 * 不等于
	 */
	private final String EQUAL_NOT_NAME = "不等于";
	
	/**
	 * The equal operator has no token: for EQUAL_NAME the raw value is used with nothing in front
	 * of it.
	 */
	private final String EQUAL_NOT_VALUE = "!=";
	
	/**
	 * 包含
	 */
	private final String CONTAIN_NAME = "包含";
	
	/**
	 * 包含
	 */
	private final String CONTAIN_VALUE = "*";
	
	/**
	 * 模糊
	 */
	private final String FUZZY = "模糊";
	
	/**
	 * 大于
	 */
	private final String GREAT_NAME = "大于";
	
	private final String GREAT_VALUE = ">";

	/**
	 * 大于等于
	 */
	private final String GREAT_EQUAL_NAME = "大于等于";
	
	private final String GREAT_EQUAL_VALUE = ">=";
	
	/**
	 * 小于
	 */
	private final String LESS_NAME = "小于";
	
	private final String LESS_VALUE = "<";

	/**
	 * 小于等于
	 */
	private final String LESS_EQUAL_NAME = "小于等于";
	
	private final String LESS_EQUAL_VALUE = "<=";
	
	
	/**
	 * 构造函数
	 * @param type
	 * @param context
	 */
	public TablePanalAdvanceSearchDialog(String type, String context, PLDefination defination, DataModelFactory factory, TablePanel tablePanel) {
		// Modal over the main client frame. The constructor only stores state and builds no
		// widgets, so init() must be called before the dialog is shown.
		super(ClientContextVariable.getFrame(), true);
		this.btmType = type;
		this.context = context;
		this.defination = defination;
		this.factory = factory;
		this.tablePanel = tablePanel;
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		this.setIconImage(VCISwingUtil.createImageIcon("search.png").getImage());
		this.setTitle("高级查询");
		this.setLayout(new BorderLayout());

		// The center panel is wrapped in a scroll pane because it grows by one grid row per
		// condition line, and a table can have many of them.
		this.add(new VCIJScrollPane(getCenterAreaPanel()), BorderLayout.CENTER);
		this.add(getSouthButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * 得到内容界面
	 * @return
	 */
	private VCIJPanel getCenterAreaPanel() {
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		PortalVI tableDef = null;
		try {
			// The link type is used when it is non-empty; otherwise the show type is used. Either
			// way the table definition is looked up together with the template id.
			if (!"".equals(this.getDefination().getLinkType())) {
				tableDef = this.factory.getTableDefinationByTypeAndTableName(this.getDefination().getLinkType(), this.getDefination().getTemplateId());
			}
			else {
				tableDef = this.factory.getTableDefinationByTypeAndTableName(this.getDefination().getShowType(), this.getDefination().getTemplateId());
			}

			// If any step finds no PRM or no columns, or throws a VCIError, the empty grid panel
			// created above is returned, so the dialog still opens with just its buttons.
			PRM tablePrm = UITools.getPRM(tableDef.prm);
			if (tablePrm == null) {
				return pal;
			}
			String[] queryCols = tablePrm.getPrmItemList().get(0).getItemKeyFields().split(",");
			if (queryCols == null) {
				return pal;
			}
			if (queryCols.length == 0) {
				return pal;
			}
			// Maps each query column to how many condition rows it gets; only the first PRM item
			// of the table is used.
			Map<String, Integer> colAndUseCountMap = tablePrm.getPrmItemList().get(0).getColAndUseCountMap();
			if (colAndUseCountMap == null || colAndUseCountMap.size() == 0) {
				return pal;
			}
			// The first item's input object names a form view, and the form's PRM items supply
			// each field's label and value control.
			PortalVI formView = factory.getFormViewById(tablePrm.getPrmItemList().get(0).getItemInObj());
			PRM formPrm = UITools.getPRM(formView.prm);
			Map<String, PRMItem> prmItemMap = UIFUtils.getColAndPRMItemMap(formPrm);
			pal = loadAttrToPanel(colAndUseCountMap, prmItemMap);
		}
		catch (VCIError e) {
			e.printStackTrace();
		}

		return pal;
	}

	/**
	 * 把所有属性添加到界面
	 * @param mapNums
	 * @param prmItemMap
	 */
	private VCIJPanel loadAttrToPanel(Map<String, Integer> mapNums, Map<String, PRMItem> prmItemMap) {
		// Rows are placed in a three-column grid: label or and/or combo, operator combo, value
		// control. gridy starts at -1 so the first field's row is 0.
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		Iterator<String> keyNums = mapNums.keySet().iterator();
		int gridx = -1;
		int gridy = -1;
		String field = "";
		String type = "";
		while(keyNums.hasNext()) {
			gridx = 0;
			gridy ++;
			field = keyNums.next();
			Integer count = mapNums.get(field);
			PRMItem item = prmItemMap.get(field);
			// Columns with no form item are skipped, but gridy has already moved on; GridBagLayout
			// gives an empty row no height, so no gap shows.
			if (item == null) {
				continue;
			}
			// The form item is changed to not editable and not required before the control is
			// built, so the search control is built from those settings.
			item.setItemIsEditable("0");
			item.setItemIsRequired("0");
			
			// The data type is worked out from the last dotted segment. For example, "a.b.code"
			// becomes "code", which is then replaced by its default type from UIFUtils or by the
			// attribute cache's vtDataType. If neither matches, the name stays as it is and the
			// operator list falls back to equal only.
			type = field;
			if (type.indexOf(".") != -1) {
				type = type.substring(type.lastIndexOf(".") + 1);
			}
			if (UIFUtils.getDefaultAttributeDataType(type) != null) {
				type = UIFUtils.getDefaultAttributeDataType(type);
			}
			else {
				AttributeDef ai = UIFCache.getInstance().getAllAttributeMap().get(type);
				if (ai != null) {
					type = ai.vtDataType;
				}
			}
			VCIJLabel lbl = new VCIJLabel(item.getItemName());
			VCIJComboBox cbx = new VCIJComboBox(getNewComboBoxModel(type));
			Component txt = ControlFactory.createControl(item);
			
			pal.add(lbl, getGBC(gridx, gridy, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.NONE));
			gridx += 1;
			pal.add(cbx, getGBC(gridx, gridy, 1, 1, 0d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE));
			gridx += 1;
			GridBagConstraints gbc = getGBC(gridx, gridy, 1, 1, 1d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH);
			// The last row of each field's group gets a 10-pixel bottom inset to set groups apart;
			// here the first row is the last one only when count is 1.
			if (count == 1) {
				Insets insets = gbc.insets;
				gbc.insets = new Insets(insets.top, insets.left, 10, insets.right);
			}
			pal.add(txt, gbc);

			LinkedList<InnerStruct> list = new LinkedList<InnerStruct>();
			InnerStruct is = new InnerStruct(field, null, cbx, txt);
			list.add(is);
			// The first row is stored with a null and/or combo, because it has nothing before it
			// to join to.
			this.singleFilterMap.put(field, list);
			
			if (count <= 1) {
				continue;
			}
			
			// add() returns the last grid row it used, so the next loop pass continues below this
			// field's extra rows.
			gridy = add(count, gridy, pal, field, item);
		}//end outer while
		
		gridy += 1;
		// An empty filler spanning all three columns takes the vertical weight, which keeps the
		// rows packed at the top when the dialog is taller than its content.
		VCIJLabel lblFill = new VCIJLabel("");
		pal.add(lblFill, getGBC(0, gridy, 3, 1, 1d, 1d, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH));
		
		return pal;
	}

	/**
	 * 添加多余的行数
	 * @param count
	 * @param gridyCurrent
	 */
	private int add(int count, int gridyCurrent, VCIJPanel pal, String field, PRMItem item) {
		// Adds rows 2 to count for one field. For example, count 3 adds two rows at gridyCurrent+1
		// and +2 and returns gridyCurrent+2. All extra rows of the field are stored together in
		// dupFilterMap, in display order.
		int gridx = 0;
		int gridy = gridyCurrent;

		String type = "";
		
		LinkedList<InnerStruct> dupFilterList = new LinkedList<InnerStruct>();
		for (int i = 2; i <= count; i++) {
			type = field;
			if (type.indexOf(".") != -1) {
				type = type.substring(type.lastIndexOf(".") + 1);
			}
			if (UIFUtils.getDefaultAttributeDataType(type) != null) {
				type = UIFUtils.getDefaultAttributeDataType(type);
			}
			else {
				AttributeDef ai = UIFCache.getInstance().getAllAttributeMap().get(type);
				if (ai != null) {
					type = ai.vtDataType;
				}
			}
			
			VCIJComboBox cbxAndOr = new VCIJComboBox(getNewAndOrComboBoxModel());
			VCIJComboBox cbxFilter = new VCIJComboBox(getNewComboBoxModel(type));
			Component txtFilter = ControlFactory.createControl(item);
			gridx = 0;
			gridy += 1;
			pal.add(cbxAndOr, getGBC(gridx, gridy, 1, 1, 0d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE));
			gridx += 1;
			pal.add(cbxFilter, getGBC(gridx, gridy, 1, 1, 0d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE));
			gridx += 1;
			GridBagConstraints gbc = getGBC(gridx, gridy, 1, 1, 1d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH);
			if (i == count) {
				Insets insets = gbc.insets;
				gbc.insets = new Insets(insets.top, insets.left, 10, insets.right);
			}
			pal.add(txtFilter, gbc);

			InnerStruct is = new InnerStruct(field, cbxAndOr, cbxFilter, txtFilter);
			dupFilterList.add(is);
		}//end inner for
		this.dupFilterMap.put(field, dupFilterList);
		
		return gridy;
	}
	
	/**
	 * Field name to a one-element list holding that field's first row. getSearchConditionMap()
	 * iterates over these keys, so each placed field appears here.
	 */
	private HashMap<String, LinkedList<InnerStruct>> singleFilterMap = new HashMap<String, LinkedList<InnerStruct>>();
	/**
	 * Field name to the field's extra rows. There is an entry only for fields whose count is above
	 * 1.
	 */
	private HashMap<String, LinkedList<InnerStruct>> dupFilterMap = new HashMap<String, LinkedList<InnerStruct>>();
	
	
	/**
	 * 辅助类
	 */
	class InnerStruct {
		/**
		 * 字段
		 */
		private String field = "";
		
		/**
		 * 且或者逻辑运算符
		 */
		private VCIJComboBox cbxAndOr = null;
		
		/**
		 * 过滤条件运算符
		 */
		private VCIJComboBox cbxFilter = null;
		
		/**
		 * 值内容
		 */
		private Component vlaueCompt = null;

		/**
		 * 构造函数
		 * @param field
		 * @param cbxAndOr
		 * @param cbxFilter
		 * @param txtValue
		 */
		public InnerStruct(String field, VCIJComboBox cbxAndOr, VCIJComboBox cbxFilter, Component txtValue) {
			this.cbxAndOr = cbxAndOr;
			this.cbxFilter = cbxFilter;
			this.vlaueCompt = txtValue;
		}

		public String getField() {
			return field;
		}

		public void setField(String field) {
			this.field = field;
		}

		public VCIJComboBox getCbxAndOr() {
			return cbxAndOr;
		}

		public void setCbxAndOr(VCIJComboBox cbxAndOr) {
			this.cbxAndOr = cbxAndOr;
		}

		public VCIJComboBox getCbxFilter() {
			return cbxFilter;
		}

		public void setCbxFilter(VCIJComboBox cbxFilter) {
			this.cbxFilter = cbxFilter;
		}

		public Component getVlaueCompt() {
			return vlaueCompt;
		}

		public void setVlaueCompt(Component txtValue) {
			this.vlaueCompt = txtValue;
		}
	}
	
	/**
	 * 得到且或者的ComboBoxModel
	 * @return
	 */
	private DefaultComboBoxModel getNewAndOrComboBoxModel() {
		// The first element added becomes the selected one, so new extra rows default to AND.
		DefaultComboBoxModel model = new DefaultComboBoxModel<String>();
		
		model.addElement(AND_NAME);
		model.addElement(OR_NAME);
		
		return model;
	}

	/**
	 * 得到新的ComboBoxModel
	 * @param type
	 * @return
	 */
	private DefaultComboBoxModel getNewComboBoxModel(String type) {
		// Operators offered depend on the resolved data type: strings get equal, not equal,
		// contain and fuzzy; numbers and dates get equal, not equal and the four comparisons;
		// booleans get equal and not equal; unknown types get equal only. Equal is added first, so
		// it is always the default choice.
		DefaultComboBoxModel model = new DefaultComboBoxModel<String>();
		
		if (type.equals("VTString")){
			model.addElement(EQUAL_NAME);
			model.addElement(EQUAL_NOT_NAME);
			model.addElement(CONTAIN_NAME);
			model.addElement(FUZZY);
		}
		else if (type.equals("VTInteger") || type.equals("VTLong") || type.equals("VTDouble")){
			model.addElement(EQUAL_NAME);
			model.addElement(EQUAL_NOT_NAME);
			model.addElement(GREAT_NAME);
			model.addElement(GREAT_EQUAL_NAME);
			model.addElement(LESS_NAME);
			model.addElement(LESS_EQUAL_NAME);
		}
		else if (type.equals("VTBoolean")){
			model.addElement(EQUAL_NAME);
			model.addElement(EQUAL_NOT_NAME);
		}
		else if (type.equals("VTDateTime") || type.equals("VTDate") || type.equals("VTTime")) {
			model.addElement(EQUAL_NAME);
			model.addElement(EQUAL_NOT_NAME);
			model.addElement(GREAT_NAME);
			model.addElement(GREAT_EQUAL_NAME);
			model.addElement(LESS_NAME);
			model.addElement(LESS_EQUAL_NAME);
		}
		else {
			model.addElement(EQUAL_NAME);
		}
		
		return model;
	}

	/**
	 * 生成GridBagConstraints
	 * @param gridx
	 * @param gridy
	 * @param gridwidth
	 * @param gridheight
	 * @param weightx
	 * @param weighty
	 * @param anchor
	 * @param fill
	 * @return
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill) {
		int padxy = 2;
		// The same 2-pixel value is used both as the inset on every side and as the internal
		// padding in x and y.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	/**
	 * 得到按钮
	 * @return
	 */
	private VCIJPanel getSouthButtonPanel() {
		VCIJPanel pal = new VCIJPanel();
		pal.add(this.btnSearch);
		pal.add(this.btnCancel);
		
		return pal;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		// 点击查询按钮
		if (actionCommand.equals(this.btnSearch.getActionCommand())) {
			search();
		}
		// 点击取消按钮
		else if (actionCommand.equals(this.btnCancel.getActionCommand())) {
			cancel();
		}
	}

	/**
	 * 查询
	 */
	private void search() {
		//查询条件
		HashMap<String, String> conditionMap = getSearchConditionMap();
		// The page index is reset to 1 and condition loading is switched on before the refresh, so
		// the filtered results start on the first page.
		this.tablePanel.getDataTablePanel().setPageIndex(1);
		this.tablePanel.getDataProvider().setLoadByCondition(true);
		this.tablePanel.getDataProvider().setNormalSearchFilterMap(conditionMap);
		this.tablePanel.getDataTablePanel().refreshTableData();
		// The dialog closes through cancel(), so its result is CANCEL after a search too.
		cancel();
	}

	/**
	 * 得到查询条件集合
	 * @return
	 */
	private HashMap<String, String> getSearchConditionMap(){
		HashMap<String, String> conditionMap = new HashMap<String, String>();
		Iterator<String> keys = this.singleFilterMap.keySet().iterator();
		String field = "";
		while(keys.hasNext()) {
			field = keys.next();
			// The encoded string for a field is the first row's operator token plus its value,
			// followed by each extra row's and/or token, operator token and value.
			InnerStruct singleStruct = this.singleFilterMap.get(field).get(0);
			VCIJComboBox cbxFilterSignle = singleStruct.getCbxFilter();
			Component txtValueSingle = singleStruct.getVlaueCompt();
			
			//单个值
			String filter = cbxFilterSignle.getSelectedItem().toString();
			// Unlike the extra rows, the first row is encoded even when its value is empty. With a
			// non-equal operator the token alone is kept; for example, not equal with no value
			// gives "!=".
			String value = getComponentValue(txtValueSingle);
			String valueToAdd = "";
			if (EQUAL_NAME.equals(filter)) {
				valueToAdd = value;
			}
			else if (EQUAL_NOT_NAME.equals(filter)) {
				valueToAdd = EQUAL_NOT_VALUE + value;
			}
			else if (CONTAIN_NAME.equals(filter)) {
				// The contain operator wraps the value in the contain token on both sides; for
				// example, "abc" becomes "*abc*".
				valueToAdd = CONTAIN_VALUE + value + CONTAIN_VALUE;
			}
			else if (FUZZY.equals(filter)) {
				// Fuzzy keeps the user's own pattern and only turns each % into *; for example,
				// "ab%c%" becomes "ab*c*".
				if (value.contains("%")) {
					value = value.replace("%", "*");
				}
				valueToAdd = value;
			}
			else if (GREAT_NAME.equals(filter)) {
				valueToAdd = GREAT_VALUE + value;
			}
			else if (GREAT_EQUAL_NAME.equals(filter)) {
				valueToAdd = GREAT_EQUAL_VALUE + value;
			}
			else if (LESS_NAME.equals(filter)) {
				valueToAdd = LESS_VALUE + value;
			}
			else if (LESS_EQUAL_NAME.equals(filter)) {
				valueToAdd = LESS_EQUAL_VALUE + value;
			}
			//把单值和组合值拼装到一起
			String dupFilterValue = getDupFilterConditonString(field);
			// For example, a first row of greater than 10 and an extra row of AND, less than 20
			// give ">10\AND<20". The field is left out only when both parts are empty, as with
			// equal and no values.
			String mergeFilterValue = valueToAdd + dupFilterValue;
			if (!"".equals(mergeFilterValue)) {
				conditionMap.put(field, mergeFilterValue);
			}
		}
		
		return conditionMap;
	}
	
	/**
	 * 根据字段得到 且或者拼装的String
	 * @param field
	 * @return
	 */
	private String getDupFilterConditonString(String field) {
		String res = "";
		
		LinkedList<InnerStruct> dupFliterList = this.dupFilterMap.get(field);
		if (dupFliterList == null) {
			return res;
		}
		if (dupFliterList.size() == 0) {
			return res;
		}
		for (InnerStruct is : dupFliterList) {
			VCIJComboBox cbxAndOr = is.getCbxAndOr();
			VCIJComboBox cbxFilter = is.getCbxFilter();
			Component cbxValue = is.getVlaueCompt();
			
			String value = getComponentValue(cbxValue);
			// Extra rows with an empty value are dropped entirely, and-or token included, so
			// leaving a row blank does not add a dangling AND or OR.
			if (value == null || "".equals(value)) {
				continue;
			}
			
			String filter = cbxFilter.getSelectedItem().toString();
			String valueToAdd = "";
			if (EQUAL_NAME.equals(filter)) {
				valueToAdd = value;
			}
			else if (EQUAL_NOT_NAME.equals(filter)) {
				valueToAdd = EQUAL_NOT_VALUE + value;
			}
			else if (CONTAIN_NAME.equals(filter)) {
				valueToAdd = CONTAIN_VALUE + value + CONTAIN_VALUE;
			}
			else if (FUZZY.equals(filter)) {
				valueToAdd = value.replace("%", "*");
			}
			else if (GREAT_NAME.equals(filter)) {
				valueToAdd = GREAT_VALUE + value;
			}
			else if (GREAT_EQUAL_NAME.equals(filter)) {
				valueToAdd = GREAT_EQUAL_VALUE + value;
			}
			else if (LESS_NAME.equals(filter)) {
				valueToAdd = LESS_VALUE + value;
			}
			else if (LESS_EQUAL_NAME.equals(filter)) {
				valueToAdd = LESS_EQUAL_VALUE + value;
			}
			
			// The and/or token goes in front of the row's own condition, which joins it to
			// everything built before it for this field.
			String andOr = cbxAndOr.getSelectedItem().toString();
			if (AND_NAME.equals(andOr)) {
				valueToAdd = AND_VALUE + valueToAdd;
			}
			else if (OR_NAME.equals(andOr)) {
				valueToAdd = OR_VALUE + valueToAdd;
			}
			res += valueToAdd;
		}//end for
		
		return res;
	}

	/**
	 * 取消
	 */
	private void cancel() {
		// setVisible(false) returns control to whoever showed the modal dialog, and dispose() then
		// frees its native resources.
		this.setDialogResult(DialogResult.CANCEL);
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * 得到Component里面的值
	 * @param compt
	 * @return
	 */
	private String getComponentValue(Component compt) {
		String value = "";
		
		// Reads a value by control kind: the text of any JTextField subclass; for a VCIJComboBox,
		// the value of the selected item, or "" when that item is not a
		// VCIJComboBoxModelValueObject; or getValue() of an ICustomControl. Any other component
		// gives "".
		if (JTextField.class.isAssignableFrom(compt.getClass())) {
			JTextField txtCompt = (JTextField)compt;
			String text = txtCompt.getText();
			value = text;
		}
		else if (compt instanceof VCIJComboBox) {
			VCIJComboBox cbx = (VCIJComboBox) compt;
			ComboBoxModel model = cbx.getModel();
			Object selectObj = model.getSelectedItem();
			if (selectObj instanceof VCIJComboBoxModelValueObject) {
				VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject)selectObj;
				value = vo.getValue();
			}
		}
		else if (compt instanceof ICustomControl) {
			ICustomControl ctrl = (ICustomControl)compt;
			value = ctrl.getValue();
		}
		return value;
	}

	// get&set方法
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
}
