/*
 * Builds a modal preview of a portal form. The form's PRM definition is parsed into items, and
 * each visible item becomes a label and an input control. These are laid out in a GridBagLayout
 * with one or more label/control pairs per row, above a close button. While building, each item's
 * filter, cascade list and show/hide list are recorded in maps keyed by field name. Combo boxes
 * are then filled by running their filter queries, binding values chosen in master combos or
 * reference choosers as named parameters, and listeners keep dependents' contents and enabled
 * state in step with each new selection.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJScrollPane;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.client.uif.engine.client.controls.RefObjChooseControl;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.common.portal.enums.ControlType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public class PreviewDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	

	/**
	 * Item per field name, filled before layout so chooser listeners can look up dependent items;
	 * a repeated field keeps its last item.
	 */
	private Map<String, PRMItem> itemMap = new HashMap<String, PRMItem>();
	

	/**
	 * Label and bare input control per field, used to enable or disable a field as a pair; items
	 * skipped for zero columns have no entry.
	 */
	private HashMap<String, VCIJLabel> ctrlLabelMap = new HashMap<String, VCIJLabel>();
	private HashMap<String, Component> ctrlComptMap = new HashMap<String, Component>();
	/**
	 * Master field to the fields whose enabled state it controls, in the same order as its display
	 * conditions are listed.
	 */
	private HashMap<String, List<String>> hiddenControlsMap = new HashMap<String, List<String>>();
	
	/**
	 * Field to its add-filter query text; only fields with a non-empty filter have an entry, and
	 * loadComboBoxData returns early for the rest.
	 */
	private HashMap<String, String> SELECT_ATTRIBUTE = new HashMap<String, String>();
	/**
	 * Parameter name to current value, shared by all combos: masters and choosers write their
	 * selection here and dependent filters read it through ":name" placeholders.
	 */
	private HashMap<String, String> SELECT_ATTRIBUTE_VALUE = new HashMap<String, String>();
	/**
	 * Master field to the dependents named in its query-ref fields; fieldToMasterFieldMap is the
	 * reverse, so a dependent named by several masters keeps the last one.
	 */
	private HashMap<String, List<String>> cascadeControlsMap = new HashMap<String, List<String>>();
	private HashMap<String, String> fieldToMasterFieldMap = new HashMap<String, String>();
	private ObjectAddEditDialog.OperateType operateType = ObjectAddEditDialog.OperateType.ADD;
	private HashMap<String, VCIJComboBox> ctrlComboBoxMap = new HashMap<String, VCIJComboBox>();

	private PortalVITypeFlag typeFlag = PortalVITypeFlag.BtmType;
	/**
	 * Picks which key prefix is locked in SELECT mode for views other than BtmType: "t_oid" when
	 * true, "f_oid" when false.
	 */
	private boolean direction = true;
	
	

	public static void main(String[] args) {
	}
	private PortalVI pvi;
	private VCIJPanel previewPanel ;
	public PreviewDialog(PortalVI pvi,PortalVITypeFlag typeFlag) {
		super(LogonApplication.frame, true);
		this.pvi = pvi;
		this.typeFlag  = typeFlag;
		// The panel is built before init because init places it into the content panel.
		previewPanel = createControlsPanel(pvi);
		init();
		// Runs after setBounds in init, so the fixed 854 by 636 dialog is centred on the screen.
		this.setLocationRelativeTo(null);
	}
	private void init() {
		setTitle(pvi.viName);
		setBounds(100, 100, 854, 636);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			
				// The only button; it just disposes the dialog and reads nothing back from the
				// controls.
				JButton cancelButton = new JButton("关闭");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
							dispose();

					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(previewPanel);
	}
	
	private void addItemToMap(List<PRMItem> items) {
		for (PRMItem item : items) {
			itemMap.put(item.getItemField(), item);
		}
	}
	/**
	 * 通过PRM创建控件面板，用于显示添加或修改对象属性对话框
	 * 
	 * @param sheet
	 *            面板信息
	 * @return 返回控件面板
	 */
	private VCIJPanel createControlsPanel(PortalVI sheet) {
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		PRM sheetPrm = UITools.getPRM(sheet.prm);
		List<PRMItem> itemList = sheetPrm.getPrmItemList();
		// 将item可以通过field映射
		addItemToMap(itemList);
		// 设置一排显示多少列，目前是一列或两列
		int showColumns = 2;
		// An empty show-cols value keeps two label/control pairs per row; any other value must
		// parse as an integer, e.g. "1" gives one pair per row.
		if (!"".equals(sheetPrm.getShowCols())) {
			showColumns = Integer.valueOf(sheetPrm.getShowCols());
		}

		// 拼装布局
		// GridBagConstraints(gridx,gridy,gridwidth,gridheight,weightx,weighty,anchor,fill,insets,ipadx,ipady)
		int gridx = 0;// 控件布局列表示 0，0表示第一列，1表示第2列，2表示第3列，依此类推
		int gridy = 0;// 控件布局列表示 0，0表示第一行，1表示第2行，2表示第3行，依此类推
		int gridwidth = 1;// 控件在布局中占动的列单元
		int gridheight = 1;// 控件在布局中占动的行单元
		double weightx = 1;// 用于指定组件如果有多余的水平空间应该怎样分配。默认值是 0
		double weighty = 0;// 用于指定组件如果有多余的垂直空间应该怎样分配。默认值是 0
		int padxy = 3;
		// latestGridx counts pairs placed in the current row, not grid columns; latestIsTextArea
		// makes the next item start at column 0 below a text area.
		int latestGridx = 0;// 最后一个控件所在的列数，从0起算
		boolean latestIsTextArea = false;// 最后一个控件是否为TextArea

		VCIJLabel lbl = null;// 标签控件
		Component compt = null;// 对应标签的输入控件
		Component comptToAdd = null;
	

		for (int i = 0; i < itemList.size(); i++) {
			PRMItem item = itemList.get(i);
			String field = item.getItemField();
			// 排除编辑框的列大小为0的情况0,当两个编辑框同时摆在一行时，当第一个为0,则只摆一排，隐藏item
			String itemCols = item.getItemCols();
			// Items with no or zero column width get no label, no control and no map entries, so
			// later lookups by their field find nothing.
			if (itemCols == null || itemCols.trim().equals("") || itemCols.equals("0")) {
				continue;
			}
			lbl = new VCIJLabel(item.getItemName() + ":");
			compt = ControlFactory.createControl(item);
			comptToAdd = compt;
			
			if( comptToAdd instanceof ICustomControl )
			{
				((ICustomControl) comptToAdd).setParentComponent(this);
			}
			
			if (compt instanceof JTextArea) {// 判断控件是否为文本框，如果是就添加滚动条
				comptToAdd = new VCIJScrollPane(compt);
			}
			// The maps keep the bare control while the grid may get a scroll pane around it, so
			// later enabling and disabling reach the inner control.
			ctrlLabelMap.put(field, lbl);
			ctrlComptMap.put(field, compt);

			// Text areas are matched by type name ignoring case and always start a new row: label
			// in column 0, control from column 1 spanning showColumns*2-1 columns and 30 grid rows
			// with weighty 5. With two columns the control spans columns 1 to 3, and the next item
			// starts 30 rows lower at column 0.
			if (item.getItemType().toLowerCase().equals(ControlType.TextArea.name().toLowerCase())) {// 如果是文本框就摆一列
				gridx = 0;
				gridy++;
				gridwidth = showColumns * 2 - 1;
				gridheight = 30;
				weightx = 1;
				weighty = 5;

				pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, padxy));
				gridx++;
				pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, padxy));

				latestIsTextArea = true;

				gridx = 0;
				gridy += gridheight;

				gridwidth = 1;
				gridheight = 1;
				weightx = 1;
				weighty = 0;
				latestGridx = 0;
			} else {// 其他类型就看摆一列还是两列
				// Right after a text area the item goes at column 0 of the row below it, and
				// latestGridx becomes 1 further down.
				if (latestIsTextArea) {// 如果最后一个是文本框
					pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0d, 0d, GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, padxy));
					gridx++;
					pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, padxy));

					latestIsTextArea = false;// 重置最后一个控件类型
				} else {
					// When the row holds showColumns pairs a new row starts; otherwise gridx still
					// points at the last control and is stepped past it. With two columns: item 1
					// at columns 0 and 1, item 2 at 2 and 3, item 3 wraps to 0 and 1 of the next
					// row.
					if (latestGridx == showColumns) {// 如果新添了一行
						gridx = 0;
						gridy++;

						gridwidth = 1;
						gridheight = 1;
						weightx = 1;
						weighty = 0;

						latestGridx = 0;
					} else {
						if (gridx != 0) {
							gridx++;
						}
					}
					pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0d, 0d, GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, padxy));
					gridx++;
					pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, padxy));
				}

				latestGridx++;

				latestIsTextArea = false;// 重置最后一个控件类型

				// Only items that are not text areas take part in filters, cascades and show/hide
				// rules.
				String itemAndFilter = item.getItemAddFilter();// 获取控件上自定义的过滤条件
				if (itemAndFilter != null && !"".equals(itemAndFilter)) {
					/* 可以使用冒号（:英文半角）+ 字段name来获取值 */
					SELECT_ATTRIBUTE.put(field, itemAndFilter);
				}
				cascadeControlsMapConfig(item);
				parseFieldRefHideAndShowData(item);

				if (compt instanceof VCIJComboBox) {// 如果控件中有下拉列表框，添加选项
					VCIJComboBox cbx = (VCIJComboBox) compt;

					// Checked after the two config calls above, so the listeners match this item's
					// own query-ref and display settings.
					if (cascadeControlsMap.containsKey(field)) {
						cbx.addActionListener(new CascadeComboBoxActionListener(item));
					}

					if (hiddenControlsMap.containsKey(field)) {
						cbx.addActionListener(new HiddenOrShowComboBoxActionListener(item));
					}
					ctrlComboBoxMap.put(field, cbx);
				}else if(compt instanceof RefObjChooseControl){// 增加对的REF控件的支持
					RefObjChooseControl rocc = (RefObjChooseControl) compt;
					// A chooser only broadcasts changes when its list table and list value are set
					// and it is not marked editable with "1".
					if (!"".equals(item.getItemListTable()) && !"".equals(item.getItemListVal()) && !"1".equals(item.getItemIsEditable())) {
						registeRefObjChooseListener(rocc);
					}
				}
			}

			// 浏览模式下，所有的都不可编辑
			if (operateType.equals(ObjectAddEditDialog.OperateType.BROWSER)) {
				// Text components stay enabled but read-only, so their text can still be read and
				// selected; other controls are simply disabled.
				if (JTextComponent.class.isAssignableFrom(compt.getClass())) {// 如果是文本类控件
					compt.setEnabled(true);
					((JTextComponent) compt).setEditable(false);
				} else {
					compt.setEnabled(false);
				}
			}
			// 关系类型是副BOM或则Ref的情况下，当前关系所连接的上下游对象关键字端不可编辑
			else if (operateType.equals(ObjectAddEditDialog.OperateType.SELECT)) {
				// For BtmType views every control is locked; for other views only fields whose
				// lowercased name starts with the prefix chosen by direction.
				if (typeFlag==PortalVITypeFlag.BtmType) {
					compt.setEnabled(false);
				} else {
					String head = "";// 上游对象关键字端的前缀
					if(direction){
						head = "t_oid";
					}else{
						head = "f_oid";
					}
					if(field.toLowerCase().startsWith(head)){
						compt.setEnabled(false);
					}
				}
			}

			// 增加一个空标签，用于填充最下方的空间
			VCIJLabel lblFill = new VCIJLabel("");
			// Added after each placed item, ten rows below the current row with full width and
			// weighty 1, so spare vertical space goes to filler rows rather than to single-line
			// controls.
			pal.add(lblFill, getGBC(0, gridy + 10, showColumns * 2, 1, 1d, 1d, GridBagConstraints.NORTHEAST,
					GridBagConstraints.BOTH, padxy));
		}
		
			// Every field under a show/hide master starts disabled. loadComboboxDatas runs after
			// this, because selecting a combo's first entry notifies its action listeners, and the
			// show/hide listener then re-enables fields whose condition matches.
			for(String masterField : hiddenControlsMap.keySet()){
				List<String> list = hiddenControlsMap.get(masterField);
				for(String filedToControl : list){
					if(ctrlLabelMap.containsKey(filedToControl)){
						ctrlLabelMap.get(filedToControl).setEnabled(false);
					}
					if(ctrlComptMap.containsKey(filedToControl)){
						ctrlComptMap.get(filedToControl).setEnabled(false);
					}
				}
				
			}
		

		loadComboboxDatas();
		return pal;
	}
	
	
	private void loadComboboxDatas() {
		// Only masters and standalone combos load here; selecting a master's first entry fires its
		// cascade listener, which loads the dependents.
		for (String field : ctrlComboBoxMap.keySet()) {
			if (fieldToMasterFieldMap.containsKey(field)) {
				continue;// 级联控件，和主控制件的值强绑定，当主控制件值变化时，内容和值都会级联改变，因此不需要独自加载数据
			}

			loadComboBoxData(field);
		}

	}
	private void loadComboBoxData(String field) {
		VCIJComboBox cbx = ctrlComboBoxMap.get(field);
		String sql = SELECT_ATTRIBUTE.get(field);
		// Without a filter the combo keeps the model the control factory gave it.
		if (sql == null) {
			return;
		}
		ComboBoxModel model = new DefaultComboBoxModel();
		// A filter containing ":" needs one parameter. Each stored key is cut to its last "-"
		// segment, then to the part before any dot, and the first key whose ":name" appears in the
		// filter is bound alone, e.g. "x-owner.id" becomes "owner" and matches ":owner". The map's
		// iteration order decides among several matches, and with no match the combo gets an empty
		// model.
		if (sql.indexOf(":") >= 0) {
			for (String akey : SELECT_ATTRIBUTE_VALUE.keySet()) {
				String[] ckeys = akey.split("-");
				String ckey = ckeys[ckeys.length - 1];
				// A ".suffix" is cut off before matching.
				if (ckey.indexOf(".") >= 0) {
					ckey = ckey.split("\\.")[0];
				}
				if (sql.indexOf(":" + ckey) < 0) {
					continue;
				}
				AttributeValue attrVal = new AttributeValue();
				attrVal.attrName = ckey;
				attrVal.attrVal = SELECT_ATTRIBUTE_VALUE.get(akey);// 改变控件1时，重新加载控件3的值
				model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[] { attrVal }));
				break;
			}
		} else {
			model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[] {}));
		}
		cbx.setModel(model);
		// The first row is selected and its value stored under the field's last dotted segment,
		// e.g. "dept.code" gives "code", so filters of further dependents can use ":code".
		if (model.getSize() > 0) {
			VCIJComboBoxModelValueObject obj = (VCIJComboBoxModelValueObject) model.getElementAt(0);
			String key = field;
			if (field.indexOf(".") >= 0) {
				String[] keys = field.split("\\.");
				key = keys[keys.length - 1];
			}
			SELECT_ATTRIBUTE_VALUE.put(key, obj.getValue());
			cbx.setSelectedItem(obj);
		}

		// In BROWSER mode a reload leaves the combo disabled again.
		if (operateType == ObjectAddEditDialog.OperateType.BROWSER) {
			cbx.setEnabled(false);
		}
	}
	private String[] getSQLData( String sql, AttributeValue[] attrVals) {
		
		String[] clsfVals = new String[]{};
		
		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();
		try {
			clsfVals = bofactory.getClassficationValue(sql,attrVals);
		} catch (PLException e) {

			// A failed query is only printed and the empty array is returned, so the combo ends up
			// empty instead of the error reaching the caller.
			e.printStackTrace();
		}
		
		return clsfVals;
	}
	/**
	 * 将下拉框中的查询结果，转换为协议中的结构
	 * @param results
	 * @return
	 */
	private ComboBoxModel convertSQLDataToDataModel(String[] results) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (String res : results) {
			// Each result serves as both display name and value: the show/hide listener compares
			// names while the cascade logic stores values, and both see the same text.
			VCIJComboBoxModelValueObject obj = new VCIJComboBoxModelValueObject(res, res);
			model.addElement(obj);
		}
		return model;
	}
	
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
			int anchor, int fill, int padxy) {
		// Outer insets on all four sides and internal padding in both directions all use padxy.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy,
				padxy, padxy, padxy), padxy, padxy);
	}
	/**
	 *  1. 由哪个控件级联其他控件
	 *  2. 级联控件的关系映射map，会被用到，例如其中一个被加了过滤器，那么级联控件中，未被加过滤器的控件就不能被加载
	 *     只能加载加了过滤器的，那么这里就需要记录一下哪些是加了过滤器的控件，不加载没有被加过滤的控件的值
	 * @param item
	 */
	private void cascadeControlsMapConfig(PRMItem item) {
		String field = item.getItemField();
		String itemQueryRefFields = item.getItemQueryRefFields();
		/* 当上游的字段发生改变时，下游的字段获取数据，就必须要有itemQueryRefFields */
		if (itemQueryRefFields != null && !"".equals(itemQueryRefFields)) {
			// Tokens are not trimmed, so dependent names must be separated by bare commas; a
			// master seen again appends to its existing list.
			String [] itemQueryRefFieldsArray = itemQueryRefFields.split(",");
			List<String> list = new ArrayList<String>();
			if (cascadeControlsMap.containsKey(field)) {
				list = cascadeControlsMap.get(field);
			}
			for (String refField : itemQueryRefFieldsArray) {
				list.add(refField);
				// Marks the dependent so loadComboboxDatas leaves its loading to the master.
				fieldToMasterFieldMap.put(refField, field);// 添加该控件和其级联控件的映射关系
			}
			cascadeControlsMap.remove(field);// 不存在时，删除什么也不会发生。存在时，将原纪录删除掉，以便加入新的值
			cascadeControlsMap.put(field, list);
		} else {
			return;
		}
	}
	
	/**
	 * 1. 何时在某字段显示什么值时，把跟其有联系的控件隐藏或显示
	 * 2. 注意：只是维护了map，即没有就加入，有就删除再添加（保证添加的字段都是有效的）
	 * @param item
	 */
	private void parseFieldRefHideAndShowData(PRMItem item) {
		String field = item.getItemField();
		String itemCtrlDisplayCol = item.getItemCtrlDisplyCol();
		if (itemCtrlDisplayCol != null && !"".equals(itemCtrlDisplayCol)) {
			// Order matters: HiddenOrShowComboBoxActionListener pairs the i-th field here with the
			// i-th ";" group of the item's display condition.
			String [] itemCtrlDisplayCols = itemCtrlDisplayCol.split(",");
			List<String> list = new ArrayList<String>();
			if (hiddenControlsMap.containsKey(field)) {
				list = hiddenControlsMap.get(field);
			}
			for (String refField : itemCtrlDisplayCols) {
				list.add(refField);
			}
			hiddenControlsMap.remove(field);// 不存在时，删除什么也不会发生。存在时，将原纪录删除掉，以便加入新的值
			hiddenControlsMap.put(field, list);
		} else {
			return;
		}
	}
	
	/**
	 * 
	 * 功能：下拉列表选择改变事件，相应的级联控件也改变
	 *
	 */
	private class CascadeComboBoxActionListener implements ActionListener {
		private PRMItem fromItem = null;

		public CascadeComboBoxActionListener(PRMItem fromItem) {
			this.fromItem = fromItem;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Registered only on combos whose field has query-ref fields, so every selection
			// change, including the one made in loadComboBoxData, reloads the dependents.
			VCIJComboBox cbx = (VCIJComboBox) e.getSource();
			VCIJComboBoxModelValueObject valObj = (VCIJComboBoxModelValueObject) cbx.getSelectedItem();
			/* 当该字段的值改变时，如果设置有级联控件，那么就获取级联控件的值 */
			if (fromItem.getItemQueryRefFields() != null && !"".equals(fromItem.getItemQueryRefFields())) {
				refFieldHandler(fromItem, valObj);
			}
		}
	}
	private void refFieldHandler(PRMItem item, VCIJComboBoxModelValueObject valObj){
		String fromField = item.getItemField();
		// Stored under the same last-dotted-segment key loadComboBoxData writes, so "dept.code"
		// choosing "D1" binds "D1" to ":code" in dependent filters.
		if (fromField.indexOf(".") >= 0) {
			String[] keys = fromField.split("\\.");
			String key = keys[keys.length - 1];
			SELECT_ATTRIBUTE_VALUE.put(key, valObj.getValue());
		}else {
			SELECT_ATTRIBUTE_VALUE.put(fromField, valObj.getValue());
		}
		String toField = item.getItemQueryRefFields();// 获取级联控件的另一端字段
		String[] toFields = toField.split(",");// 根据“，”分割，这里是一个数组，获取字段数组
		// Each dependent reload selects its own first entry and fires its own listeners, so
		// cascades can continue down a chain.
		for (String field : toFields) {
			loadComboBoxData(field);// 刷新另一个控件中的数据
		}
	}
	/**
	 * 
	 * 
	 * 功能：下拉列表项改变，另一些控件要隐藏或显示
	 *
	 */
	private class HiddenOrShowComboBoxActionListener implements ActionListener {
		private PRMItem fromItem = null;

		public HiddenOrShowComboBoxActionListener(PRMItem fromItem) {
			this.fromItem = fromItem;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			VCIJComboBox cbx = (VCIJComboBox) e.getSource();
			VCIJComboBoxModelValueObject valObj = (VCIJComboBoxModelValueObject) cbx.getSelectedItem();
			// With display columns "b,c" and condition "X,Y;Z", choosing "Y" enables b and
			// disables c, while choosing "Z" does the reverse.
			String [] displayConditions = fromItem.getItemCtrlDisplyCondition().split(";");
			List<String> controlToFiels = hiddenControlsMap.get(fromItem.getItemField());
			for(int i = 0; i < controlToFiels.size(); i++){
				String toField = controlToFiels.get(i);
				String condition = displayConditions[i];
				String[] diplayShows = condition.split(",");
				boolean enable = false;
				for (String display : diplayShows) {
					enable |= valObj.getName().equals(display);
				}
				// BROWSER mode keeps label and control disabled whatever the selection.
				Component compt = ctrlLabelMap.get(toField);
				if (compt != null) {
					compt.setEnabled(enable && !(operateType == ObjectAddEditDialog.OperateType.BROWSER));
				}
					compt = ctrlComptMap.get(toField);
					if (compt != null) {
						compt.setEnabled(enable && !(operateType == ObjectAddEditDialog.OperateType.BROWSER));
					}
			}
		}
	}

	
	
	
	/** 注册RefObjChooseControl监听器
	 * @param rocc
	 */
	private void registeRefObjChooseListener(RefObjChooseControl rocc) {
		// The event's new value is read as a map of attribute names to values of the chosen
		// object, including its "oid".
		rocc.addPropertyChangeListener("REF_OBJECT_CHANGED", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Map<String,String> newValMap = (Map<String,String>) evt.getNewValue();
				RefObjChooseControl source = (RefObjChooseControl) evt.getSource();
				// 刷新数据
				refreshOtherRefObjChooseControlData(source,newValMap); 
			}
		});
	}
	
	private void refreshOtherRefObjChooseControlData(RefObjChooseControl rocc,Map<String,String> newVal){
		
		PRMItem item = rocc.getPRMItem();
		String itemField = item.getItemField();
		String oid = newVal.get("oid");
		// Choosing an object without an oid leaves every other control unchanged.
		if(oid == null || "".equals(oid)){
			return;
		}
		
		if (item.getItemQueryRefFields() != null && !"".equals(item.getItemQueryRefFields())) {
			String[] toFields = item.getItemQueryRefFields().split(",");//获取需要级联关系的字段列表
			for (String toField : toFields) {
				// Dependents not on the form, without a filter, or not combo boxes are skipped.
				PRMItem toItem = itemMap.get(toField);
				if(toItem == null){
					continue;
				}
				
				String toFilter = toItem.getItemAddFilter();// 获取控件上自定义的过滤条件
				// The dependent combo box gets its filter again, and the selected oid is stored
				// under the chooser's full field name. The filter refers to it after ":" by the
				// name's last "-" segment before any dot.
				if (toFilter != null && !"".equals(toFilter) && ctrlComboBoxMap.containsKey(toField)) {
					SELECT_ATTRIBUTE.put(toField, toFilter);
					SELECT_ATTRIBUTE_VALUE.put(itemField, oid);
					loadComboBoxData(toField);// 刷新另一个控件中的数据
				}
			}
		}
		
		// 其已存在的Ref控件负责刷新
		for (String key : ctrlComptMap.keySet()) {
			Component compt = ctrlComptMap.get(key);
			// Only VCIJTextField controls are refreshed, each carrying its PRMItem as its object.
			// The match is a substring test on field names, e.g. chooser "owner" and text field
			// "owner.name" take the map's "name" entry, and a missing entry clears the text.
			if (compt instanceof VCIJTextField) {
				VCIJTextField txt = (VCIJTextField) compt;
				PRMItem itemOther = (PRMItem) txt.getObj();
				String fieldOther = itemOther.getItemField();
				// 前提是有字段联动关系，关系的表达式定义在PRM中
				// 例如portal_onwer_cu.code表明portal_onwer_cu字段依赖于itemField，
				// 也就是itemField是fieldOther的来源，当itemField变化，需要来更新fieldOther 
				if (fieldOther.indexOf(itemField) >= 0) {	
					String[] fields = fieldOther.split("\\.");
					fieldOther = fields[fields.length - 1];
					String valueOther = newVal.get(fieldOther);
					txt.setText(valueOther);
				} 
			} 
		}
	}
}
