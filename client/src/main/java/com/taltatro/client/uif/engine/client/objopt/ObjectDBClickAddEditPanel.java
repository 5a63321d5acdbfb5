/*
 * Builds a Swing form from a stored form definition, placing a label and a control for each
 * visible field on a GridBag grid. It fills those controls from a business object or a link object
 * and writes the edited values back onto that object. The constructor only stores its
 * collaborators. init() creates an empty master object and then runs createControlsPanel, which
 * fills the field-keyed maps that later methods read: items, labels, controls, combo boxes,
 * cascade and hide/show relations, and combo SQL. setValueToUIControl loads data into
 * dataNodeObject, optionally re-querying the server, and pushes the values into the controls.
 * getDataNodeObject reads the controls back, checks required fields and attribute rules, and
 * updates the master object. setTypeFlag and setDirection must be called before init(), because
 * control creation and enabling read them.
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
import com.taltatro.client.uif.actions.client.BusinessObjectAttributeChecker;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.controls.BaseCustomControl;
import com.taltatro.client.uif.engine.client.controls.ControlFactory;
import com.taltatro.client.uif.engine.client.controls.DateTimeControl;
import com.taltatro.client.uif.engine.client.controls.ICustomControl;
import com.taltatro.client.uif.engine.client.controls.RefObjChooseControl;
import com.taltatro.client.uif.engine.client.controls.VCIJComboBoxModelValueObject;
import com.taltatro.client.uif.engine.client.objopt.ObjectDBClickAddEditDialog.OperateType;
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
import java.awt.Color;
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

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import org.dom4j.DocumentException;

/**
 * 描述：窗口显示Panel
 */
public class ObjectDBClickAddEditPanel extends VCIJPanel
{

	private static final long serialVersionUID = 6400165410571370254L;

	/**
	 * Set by getDataNodeFromBoLoId to the client object whose data is being loaded.
	 */
	private Object cboObj = null;

	/**
	 * 业务对象或连接对象类型
	 */
	private String type = "";

	/**
	 * 布局上下文
	 */
	private String context = "";

	/**
	 * 查询/列表配置
	 */
	private PLDefination defination = null;

	/**
	 * 表单对象
	 */
	private PortalVI portalVI = null;

	/**
	 * 数据工厂类
	 */
	private DataModelFactory factory = null;

	/**
	 * Replaced by the constructor's argument and exposed only through getParamsMap and
	 * setParamsMap.
	 */
	private Map<String, String> paramsMap = new LinkedHashMap<String, String>();

	/**
	 * 操作类型
	 */
	private OperateType operateType = OperateType.ADD;

	/**
	 * Created in the constructor, where getAllAttribute runs before any control is filled;
	 * setValueToUIControl later looks attribute definitions up in the static
	 * AttributeChecker.attrItemMap.
	 */
	private AttributeChecker curAttrChecher = null;

	/**
	 * 布局面板
	 */
	private IRegionPanel regionPanel = null;

	/**
	 * 字段与值的映射表
	 */
	private Map<String, String> valueMapNew = new LinkedHashMap<String, String>();
	/**
	 * Like valueMapNew, this map is only read and written through its accessor pair;
	 * setUIValueToMasterObject works on a local variable named valueMapNew that shadows the field.
	 */
	private Map<String, String> valueMapOriginal = new LinkedHashMap<String, String>();

	/**
	 * 字段与标签的映射
	 */
	private final HashMap<String, VCIJLabel> ctrlLabelMap = new LinkedHashMap<String, VCIJLabel>();

	/**
	 * 字段与控件的映射
	 */
	private HashMap<String, Component> ctrlComptMap = new LinkedHashMap<String, Component>();

	/**
	 * 字段与配置数据的映射
	 */
	private final HashMap<String, PRMItem> itemMap = new LinkedHashMap<String, PRMItem>();

	/**
	 * 字段和下拉列表控件的映射
	 */
	private final HashMap<String, VCIJComboBox> ctrlComboBoxMap = new LinkedHashMap<String, VCIJComboBox>();
	/**
	 * 主字段和关联更新字段的映射
	 */
	private final HashMap<String, List<String>> cascadeControlsMap = new LinkedHashMap<String, List<String>>();
	/**
	 * 隐藏字段和被隐藏字段的映射
	 */
	private final HashMap<String, List<String>> hiddenControlsMap = new LinkedHashMap<String, List<String>>();
	/**
	 * 被关联字段和主字段的映射
	 */
	private final HashMap<String, String> fieldToMasterFieldMap = new LinkedHashMap<String, String>();
	/**
	 * 字段和下拉列表数据查询SQL的映射
	 */
	private final HashMap<String, String> SELECT_ATTRIBUTE = new LinkedHashMap<String, String>();
	/**
	 * 关联字段和所选对象oid的映射
	 */
	private final HashMap<String, String> SELECT_ATTRIBUTE_VALUE = new LinkedHashMap<String, String>();
	/**
	 * 类型标识（0：业务对象类型，1：连接对象类型）
	 */
	private int typeFlag = 0;

	/**
	 * 选择的数据
	 */
	private Object[] selectedDatas = null;

	/**
	 * 新建业务对象
	 */
	private ClientBusinessObject cbo = null;

	/**
	 * Link-object master: set by initEmptyObject when typeFlag is not 0, and by
	 * setValueToUIControl when the loaded node's master is a link; setUIValueToMasterObject writes
	 * link attributes onto it.
	 */
	private ClientLinkObject clo = null;

	/**
	 * 源数据Node
	 */
	private IDataNode dataNodeObject = new DefaultTableNode();

	/**
	 * Chooses which link end the form edits: true selects fields prefixed t_oid, false selects
	 * f_oid. It is read when SELECT mode disables controls and when target attributes are gathered
	 * on save.
	 */
	private boolean direction = true;

	/**
	 * Helper used to create empty client objects and to turn lifecycle status values into display
	 * text.
	 */
	private final UIFUtils operation = new UIFUtils();

	/**
	 * 构造方法
	 * 
	 * @param type
	 * @param context
	 * @param defination
	 * @param portalVI
	 */
	public ObjectDBClickAddEditPanel(String type, String context, PLDefination defination, PortalVI portalVI, DataModelFactory factory, Map<String, String> paramsMap, OperateType operateType, IRegionPanel regionPanel)
	{
		// Only stores the arguments; no control exists until init() is called.
		this.regionPanel = regionPanel;
		this.type = type;
		this.context = context;
		this.defination = defination;
		this.portalVI = portalVI;
		this.factory = factory;
		this.paramsMap = paramsMap;
		this.operateType = operateType;

		// Built eagerly so attribute definitions are loaded before the first value is pushed into
		// a combo box.
		curAttrChecher = new AttributeChecker();
		curAttrChecher.getAllAttribute();
	}

	/**
	 * 是否新建操作
	 * 
	 * @return
	 */
	private boolean isAdd()
	{
		if (operateType == OperateType.ADD)
		{
			return true;
		}
		return false;
	}

	/**
	 * 是否编辑操作
	 * 
	 * @return
	 */
	private boolean isEdit()
	{
		if (operateType == OperateType.EDIT)
		{
			return true;
		}
		return false;
	}

	/**
	 * 是否选择操作
	 * 
	 * @return
	 */
	private boolean isSelect()
	{
		if (operateType == OperateType.SELECT)
		{
			return true;
		}
		return false;
	}

	/**
	 * 是否业务对象操作
	 * 
	 * @return
	 */
	private boolean isOperateBusinessObject()
	{
		// 0 means business object; any other value sends initEmptyObject down the link-object
		// branch.
		if (getTypeFlag() == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * 初始化空的对象
	 */
	private void initEmptyObject()
	{
		// Gives the data node a master object before any data is set, so ADD mode has an empty
		// object of the definition's show type or link type to write UI values into.
		if (isOperateBusinessObject())
		{
			cbo = operation.createEmptyClientBusinessObject(ClientContextVariable.getFrame(), getDefination().getShowType());
			dataNodeObject.setMasterObject(cbo);
		}
		else
		{
			clo = operation.createEmptyClientLinkObject(ClientContextVariable.getFrame(), getDefination().getLinkType());

			dataNodeObject.setMasterObject(clo);
		}
	}

	/**
	 * 初始化所有的控件
	 */
	public void init()
	{
		// Must run after setTypeFlag, since the empty master's kind depends on it; all controls
		// are created inside getCenterPanel.
		initEmptyObject();

		setLayout(new BorderLayout());

		// The form sits in a scroll pane so a long list of fields can scroll instead of being
		// squeezed.
		VCIJScrollPane scroll = new VCIJScrollPane(getCenterPanel());
		add(scroll, BorderLayout.CENTER);
	}

	/**
	 * Caches the last form definition fetched by getPortalVIByFormOrTypeAndDef; getCenterPanel
	 * works with a local variable of the same name.
	 */
	private PortalVI sheet = null;

	/**
	 * 通过Form配置获取Form信息
	 * 
	 * @return
	 * @throws PLException
	 */
	private PortalVI getPortalVIByFormOrTypeAndDef() throws PLException
	{
		String formName = null;
		// A null portalVI makes the field access throw; the catch logs it and leaves formName
		// null, so the method returns whatever sheet already holds (null on first use).
		try
		{
			formName = portalVI.viName;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		// Only a non-empty form name triggers a server lookup.
		if (formName != null && !"".equals(formName))
		{
			// 读取Form配置
			sheet = UITools.getService().getPortalVIBySymbol(formName);
		}

		return sheet;
	}

	/**
	 * 获取中间面板
	 * 
	 * @return
	 */
	private VCIJPanel getCenterPanel()
	{

		// An empty grid panel is returned when no form definition is found or the lookup throws.
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		try
		{
			PortalVI sheet = getPortalVIByFormOrTypeAndDef();

			if (sheet == null)
			{
				return pal;
			}
			// 创建控件面板
			pal = createControlsPanel(sheet);
			pal.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}

		return pal;
	}

	/**
	 * Keys items by field name; if two items share a field, the later one wins.
	 */
	private void addItemToMap(List<PRMItem> items)
	{
		for (PRMItem item : items)
		{
			itemMap.put(item.getItemField(), item);
		}
	}

	/**
	 * 创建所有控件面板
	 * 
	 * @param sheet
	 * @return
	 */
	private VCIJPanel createControlsPanel(PortalVI sheet)
	{
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());

		// Parses the stored PRM text of the form into its item list and display settings.
		PRM sheetPrm = UITools.getPRM(sheet.prm);

		List<PRMItem> itemList = sheetPrm.getPrmItemList();

		// Filled before the loop, so itemMap also holds items that will not be shown; the
		// ref-object refresh and the required-field check look fields up here.
		addItemToMap(itemList);
		// 显示Cols数量
		int showColumns = 2;
		// Two label/control pairs per row by default; a non-empty setting is parsed with
		// Integer.valueOf, so a non-numeric value throws NumberFormatException.
		if (!"".equals(sheetPrm.getShowCols()))
		{
			showColumns = Integer.valueOf(sheetPrm.getShowCols());
		}

		int gridx = 0;
		int gridy = 0;

		int gridwidth = 1;
		int gridheight = 1;

		double weightx = 1.0;
		double weighty = 0.0;

		int padxy = 2;

		// Counts the pairs placed in the current row. With showColumns 2, the first field goes to
		// columns 0/1 with latestGridx 1. The second sees gridx 1, moves to 2, uses columns 2/3,
		// and latestGridx becomes 2. The third resets to column 0 on the next row.
		int latestGridx = 0;// 记录上一个添加到控件面板的x
		boolean latestIsTextArea = false; // 上一个是否是TextArea

		VCIJLabel lbl = null;
		Component compt = null;
		Component comptToAdd = null;

		for (int i = 0; i < itemList.size(); i++)
		{
			PRMItem item = itemList.get(i);

			String field = item.getItemField();

			String itemCols = item.getItemCols();
			// 创建标签
			lbl = new VCIJLabel(item.getItemName() + ":");

			// 创建控件
			compt = ControlFactory.createControl(item);

			// When ControlFactory returns null, the field gets no map entries at all and no value
			// is ever read or written for it.
			if (compt != null)
			{
				// Stored even when the item is hidden (empty or "0" column setting), so hidden
				// fields still receive values and are still read back by getNewValueMapFromUI,
				// although they get no label and are not added to the panel.
				ctrlComptMap.put(field, compt);
				// 设置是否显示
				if (itemCols == null || itemCols.trim().equals("") || itemCols.equals("0"))
				{
					continue;
				}
				// 如果是lcStatus控件,下拉列表需要单独处理数据模型
				if (ControlFactory.isLCStatusAttr(field) && compt instanceof VCIJComboBox)
				{
					String btmType = defination.getShowType();

					((VCIJComboBox) compt).setModel(ControlFactory.getLCStatusComboboxModel(item, btmType));
				}

				comptToAdd = compt;

				// Custom controls are told this panel is their parent component.
				if (comptToAdd instanceof ICustomControl)
				{
					((ICustomControl) comptToAdd).setParentComponent(this);
				}

				// Text areas are wrapped in a scroll pane; the tiny preferred size leaves the grid
				// weights to decide how much room the area gets.
				if (compt instanceof JTextArea)
				{
					comptToAdd = new VCIJScrollPane(compt);
					comptToAdd.setPreferredSize(new Dimension(1, 1));
				}

				ctrlLabelMap.put(field, lbl);

				ctrlComptMap.put(field, compt);

				// 检查控件是否是TextArea
				if (item.getItemType().toLowerCase().equals(ControlType.TextArea.name().toLowerCase()))
				{
					// 如果是TextArea创建时则换行
					gridx = 0;
					gridy += 1;

					gridwidth = showColumns * 2 - 1;
					gridheight = 30;

					weightx = 1.0;
					weighty = 5.0;

					pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, padxy));

					gridx += 1;
					pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, padxy));

					// 记录上一个是否是TextArea对象
					latestIsTextArea = true;

					// After the text area, the cursor moves 30 rows down and resets to a
					// single-cell, zero-vertical-weight layout, so the next field starts at column
					// 0 below it.
					gridx = 0;
					gridy += gridheight;

					gridwidth = 1;
					gridheight = 1;

					weightx = 1.0;
					weighty = 0.0;

					latestGridx = 0;
				}
				else
				{
					// The field right after a text area takes column 0 of the row below it without
					// another row jump, because gridy was already advanced.
					if (latestIsTextArea)
					{
						pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, padxy));

						gridx += 1;
						pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, padxy));

						latestIsTextArea = false;

					}
					else
					{
						if (latestGridx == showColumns)
						{
							gridx = 0;
							gridy += 1;

							gridwidth = 1;
							gridheight = 1;

							weightx = 1.0;
							weighty = 0.0;

							latestGridx = 0;
						}
						else
						{
							// Moves past the previous control's column; skipped at gridx 0 so the
							// first pair of a row starts at column 0.
							if (gridx != 0)
							{
								gridx += 1;
							}
						}
						pal.add(lbl, getGBC(gridx, gridy, 1, gridheight, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, padxy));

						gridx += 1;
						pal.add(comptToAdd, getGBC(gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, padxy));
					}

					latestGridx++;

					latestIsTextArea = false;
					// 如果组合框配置了数据查询SQL，存储SQL
					String itemAndFilter = item.getItemAddFilter();
					String itemCustomClass = item.getItemCustomClass();
					if (itemAndFilter != null && !"".equals(itemAndFilter) && (itemCustomClass == null || "".equals(itemCustomClass)))
					{
						SELECT_ATTRIBUTE.put(field, itemAndFilter);
					}

					// Cascade and hide/show relations are read only from non-text-area items,
					// since this code sits in the non-text-area branch.
					cascadeControlsMapConfig(item);
					parseFieldRefHideAndShowData(item);

					if (compt instanceof VCIJComboBox)
					{
						VCIJComboBox cbx = (VCIJComboBox) compt;
						// 如果当前主控件在hiddenControlsMap中。注册隐藏控件支持
						if (hiddenControlsMap.containsKey(field))
						{

							cbx.addActionListener(new HiddenOrShowComboBoxActionListener(item));

						}
						ctrlComboBoxMap.put(field, cbx);
					}
					else if (compt instanceof RefObjChooseControl)
					{
						RefObjChooseControl rocc = (RefObjChooseControl) compt;

						// The selection listener is added only when both the reference table and
						// the display column are configured.
						if (!"".equals(item.getItemListTable()) && !"".equals(item.getItemListVal()))
						{
							registeRefObjChooseListener(rocc);
						}
					}

					// Loads the initial options; for combos without stored SQL the call returns at
					// once.
					if (compt instanceof VCIJComboBox)
					{
						loadComboBoxData(field);
					}
				}

				// In BROWSER mode, text components stay enabled but are made read-only, and every
				// other control is disabled.
				if (operateType.equals(OperateType.BROWSER))
				{
					// 设置为不可编辑
					if (JTextComponent.class.isAssignableFrom(compt.getClass()))
					{
						compt.setEnabled(true);
						((JTextComponent) compt).setEditable(false);
					}
					else
					{
						compt.setEnabled(false);
					}
				}
				else if (operateType.equals(OperateType.SELECT))
				{
					// In SELECT mode a business-object form disables every control. A link form
					// disables only the fields of the chosen end (t_oid when direction is true,
					// f_oid otherwise), leaving the link's own attributes editable.
					if (typeFlag == 0)
					{
						// 业务对象类型
						compt.setEnabled(false);
					}
					else
					{
						String head = "";
						if (direction)
						{
							head = "t_oid";
						}
						else
						{
							head = "f_oid";
						}

						if (field.toLowerCase().startsWith(head))
						{
							compt.setEnabled(false);
						}

					}
				}

				// 填充空白
				VCIJLabel lblFill = new VCIJLabel("");
				// An empty full-width label is placed ten rows below the current row; it is added
				// again for each visible control, so the last one ends up below everything.
				pal.add(lblFill, getGBC(0, gridy + 10, showColumns * 2, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, padxy));

				// Combos with an SQL filter reload their options each time their list is about to
				// open.
				if (compt instanceof VCIJComboBox && !item.getItemAddFilter().equals(""))
				{
					VCIJComboBox cbx = (VCIJComboBox) compt;
					cbx.addPopupMenuListener(new ComboBoxDataLoaderListener(field));
				}
			}
		}

		// 初始化控件
		Iterator<String> it = hiddenControlsMap.keySet().iterator();

		// Once all controls exist, every field governed by a hide/show master starts disabled
		// together with its label, until the master's ActionListener enables it.
		while (it.hasNext())
		{
			String masterField = it.next();

			List<String> list = hiddenControlsMap.get(masterField);

			for (String filedToControl : list)
			{
				if (ctrlLabelMap.containsKey(filedToControl))
				{

					ctrlLabelMap.get(filedToControl).setEnabled(false);

				}
				if (ctrlComptMap.containsKey(filedToControl))
				{
					ctrlComptMap.get(filedToControl).setEnabled(false);
				}
			}
		}

		return pal;

	}

	/**
	 * Reloads a combo's SQL options each time its popup opens and, when the popup closes on a
	 * different selection, clears the combos that depend on it.
	 */
	class ComboBoxDataLoaderListener implements PopupMenuListener
	{

		private String lastChangedName = "";

		/**
		 * After a reload, the listener calls showPopup so the new items appear; that second
		 * visibility event finds manual set, clears it and returns, so the popup does not reload
		 * again and again.
		 */
		private boolean manual = false;

		private String field = "";

		public ComboBoxDataLoaderListener(String field)
		{
			this.field = field;
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
		{
			if (manual)
			{
				manual = false;
				return;
			}

			if (e.getSource() instanceof VCIJComboBox)
			{
				VCIJComboBox cbx = (VCIJComboBox) e.getSource();

				loadComboBoxData(field);

				manual = true;
				cbx.showPopup();
			}

		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
			// Initialised lazily on the first close from the node's stored value. If the node has
			// no value for the field this yields null, and the first close then counts as a
			// change.
			if ("".equals(lastChangedName) && dataNodeObject != null)
			{
				lastChangedName = dataNodeObject.getValueMap().get(field);
			}

			VCIJComboBox cbx = (VCIJComboBox) e.getSource();
			// The selection is compared by its toString text; an empty selection compares as "".
			String changeName = cbx.getSelectedItem() == null ? "" : cbx.getSelectedItem().toString();

			if (!changeName.equals(lastChangedName))
			{
				// 有值改变,通知关联的控件
				if (cascadeControlsMap.containsKey(field))
				{
					// Only direct dependents are cleared here; clearCascadeComboBoxData walks
					// further down the chain.
					List<String> list = cascadeControlsMap.get(field);

					for (String field : list)
					{
						clearCascadeComboBoxData(field);
					}
				}
			}
			// Remembers the new text so closing again without a change does not clear the
			// dependents.
			lastChangedName = changeName;
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e)
		{

		}
	};

	/**
	 * 清除关联控件的数据
	 * 
	 * @param cascadeField
	 */
	private void clearCascadeComboBoxData(String cascadeField)
	{
		// 清空下拉列表控件
		Object compt = ctrlComboBoxMap.get(cascadeField);
		// Resets the dependent combo to a single blank option and then recurses. With a chain
		// A→B→C, a change on A clears B and then C.
		if (compt != null && compt instanceof VCIJComboBox)
		{
			VCIJComboBox cbx = (VCIJComboBox) compt;
			cbx.setModel(getDefaultEmptyModel());
		}
		// 递归清空关联控件的数据
		if (cascadeControlsMap.containsKey(cascadeField))
		{
			List<String> list = cascadeControlsMap.get(cascadeField);

			for (String field : list)
			{
				clearCascadeComboBoxData(field);
			}
		}
	}

	/**
	 * 获取只含一个空选项的下拉列表模型
	 */
	private DefaultComboBoxModel getDefaultEmptyModel()
	{
		// A single blank entry, so reading the combo back gives an empty value.
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		VCIJComboBoxModelValueObject vo = new VCIJComboBoxModelValueObject("", "");

		model.addElement(vo);

		return model;
	}

	/**
	 * 注册对象选择变化监听器
	 */
	private void registeRefObjChooseListener(RefObjChooseControl rocc)
	{
		// Listens for the "REF_OBJECT_CHANGED" property, whose new value is the attribute map of
		// the chosen object; setRocDefaultValue fires the same event, so defaults and user choices
		// take the same path.
		rocc.addPropertyChangeListener("REF_OBJECT_CHANGED", new PropertyChangeListener()
		{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				Map<String, String> newValMap = (Map<String, String>) evt.getNewValue();

				RefObjChooseControl source = (RefObjChooseControl) evt.getSource();

				refreshOtherRefObjChooseControlData(source, newValMap);
			}
		});
	}

	/**
	 * 刷新其他关联对象选择控件
	 * 
	 * @param rocc
	 *            改变的控件
	 * @param newVal
	 *            改变的值
	 */
	private void refreshOtherRefObjChooseControlData(RefObjChooseControl rocc, Map<String, String> newVal)
	{
		// 被改变的属性
		PRMItem item = rocc.getPRMItem();

		String itemField = item.getItemField();

		String oid = newVal.get("oid");
		// When the new selection has no oid, the dependent controls keep their current contents.
		if (oid == null || "".equals(oid))
		{
			return;
		}

		// For each configured target that is a combo with an SQL filter, the SQL is reset, the
		// chosen oid is recorded under the changed field's name, and the options are reloaded.
		// loadComboBoxData then binds that oid to the matching :name placeholder.
		if (item.getItemQueryRefFields() != null && !"".equals(item.getItemQueryRefFields()))
		{
			// 处理下拉列表控件类型
			String[] toFields = item.getItemQueryRefFields().split(",");

			for (String toField : toFields)
			{
				PRMItem toItem = itemMap.get(toField);

				if (toItem != null)
				{
					String toFilter = toItem.getItemAddFilter();
					if (toFilter != null && !"".equals(toFilter) && ctrlComboBoxMap.containsKey(toField))
					{
						// 更改查询条件,刷新数据
						SELECT_ATTRIBUTE.put(toField, toFilter);
						SELECT_ATTRIBUTE_VALUE.put(itemField, oid);

						loadComboBoxData(toField);
					}
				}

			}
		}

		// 处理的文本框控件类型
		Iterator<String> it = ctrlComptMap.keySet().iterator();
		while (it.hasNext())
		{
			String key = it.next();
			Component compt = ctrlComptMap.get(key);

			if (compt instanceof VCIJTextField)
			{
				VCIJTextField txt = (VCIJTextField) compt;

				// The text field's attached object is cast to PRMItem, so every VCIJTextField in
				// ctrlComptMap is expected to carry its configuration item.
				PRMItem itemOther = (PRMItem) txt.getObj();

				String fieldOther = itemOther.getItemField();
				if (fieldOther.startsWith(itemField + "."))
				{
					fieldOther = fieldOther.substring(itemField.length() + 1);

					if (newVal.containsKey(fieldOther))
					{
						String valueOther = newVal.get(fieldOther);

						txt.setText(valueOther);
					}
				}
			}
		}
	}

	/**
	 * 加载下拉列表数据
	 * 
	 * @param field
	 */
	private void loadComboBoxData(String field)
	{
		VCIJComboBox cbx = ctrlComboBoxMap.get(field);

		String sql = SELECT_ATTRIBUTE.get(field);

		// Fields without stored SQL are left untouched, which is why setValueToUIControl can call
		// this for every field.
		if (sql == null)
		{
			return;
		}

		DefaultComboBoxModel model = new DefaultComboBoxModel();

		String manualSelectedValue = "";

		// For template SQL, the ${...} variables are filled from UI values first. Whether the
		// select list has one or several columns decides how rows become entries. A single result
		// row is remembered for preselection, and a blank option is inserted at the top.
		if (isFreemarkTemplateContent(sql))
		{
			sql = getReplacedSql(sql);
			if (isSingleCol(sql))
			{
				model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[0]));
			}
			else
			{
				model = convertSQLDataToDataModel(getMulColSQLData(sql, new AttributeValue[0]));
			}

			if (model.getSize() == 1)
			{
				manualSelectedValue = ((VCIJComboBoxModelValueObject) (model.getElementAt(0))).getValue();
			}

			model.insertElementAt(new VCIJComboBoxModelValueObject("", ""), 0);

		}
		else if (sql.indexOf(":") >= 0)
		{// 获取动态字段上一级选择值
			// For parameterised SQL, each recorded selection key is reduced to its last "-" part
			// and then to its text before ".". For example, "a-b.c" becomes "b". If the SQL
			// contains ":b", it runs with that recorded oid. Only the first match is used; with no
			// match the combo gets an empty model without a blank entry.
			Iterator<String> it = SELECT_ATTRIBUTE_VALUE.keySet().iterator();
			while (it.hasNext())
			{
				String akey = it.next();

				String[] ckeys = akey.split("-");

				String ckey = ckeys[ckeys.length - 1];
				if (ckey.indexOf(".") >= 0)
				{
					ckey = ckey.split("\\.")[0];
				}

				if (sql.indexOf(":" + ckey) >= 0)
				{
					AttributeValue attrVal = new AttributeValue();
					attrVal.attrName = ckey;
					attrVal.attrVal = SELECT_ATTRIBUTE_VALUE.get(akey);
					model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[] { attrVal }));
					break;
				}

			}
		}
		else
		{
			if (isFreemarkTemplateContent(sql))
			{
				sql = getReplacedSql(sql);
			}

			if (isSingleCol(sql))
			{
				model = convertSQLDataToDataModel(getSQLData(sql, new AttributeValue[0]));
			}
			else
			{
				model = convertSQLDataToDataModel(getMulColSQLData(sql, new AttributeValue[0]));
			}

			if (model.getSize() == 1)
			{
				manualSelectedValue = ((VCIJComboBoxModelValueObject) (model.getElementAt(0))).getValue();
			}

			model.insertElementAt(new VCIJComboBoxModelValueObject("", ""), 0);

		}

		// The single-result value takes precedence; otherwise the value selected before the reload
		// is carried over.
		String currentSelectedItemValue = "";

		if (manualSelectedValue != null && !"".equals(manualSelectedValue))
		{
			currentSelectedItemValue = manualSelectedValue;
		}
		else
		{
			if (cbx.getSelectedItem() != null)
			{
				currentSelectedItemValue = ((VCIJComboBoxModelValueObject) cbx.getSelectedItem()).getValue();
			}
		}

		cbx.setModel(model);

		// Browse mode disables the combo. ADD mode tries to reselect the remembered value. EDIT
		// mode tries the remembered value and then the data node's stored value.
		if (operateType == OperateType.BROWSER)
		{
			cbx.setEnabled(false);
		}
		else
		{
			if (operateType == OperateType.ADD)
			{
				// 添加模式默认选择选项
				setComboBoxAddModeSelectItem(cbx, field, currentSelectedItemValue);
			}
			else if (operateType == OperateType.EDIT)
			{
				// 编辑模式时需要选中原来选中项
				setComboBoxEditSelectItem(cbx, field, currentSelectedItemValue);
			}
		}
	}

	/**
	 * 判断sql只有一列数据
	 * 
	 * @param sql
	 * @return
	 */
	private boolean isSingleCol(String sql)
	{
		// Drops "select" and the following character, cuts at the first " from " (matched
		// case-insensitively) and counts comma-separated parts. "select id, name from t" leaves
		// "id, name", which has two parts, so it is not single-column.
		sql = sql.substring("select".length() + 1);

		sql = sql.substring(0, sql.toLowerCase().indexOf(" from "));

		if (sql.split(",").length == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 设置新建模式默认选择项
	 * 
	 * @param cbx
	 * @param field
	 * @param currentSelectedItemValue
	 */
	private void setComboBoxAddModeSelectItem(VCIJComboBox cbx, String field, String currentSelectedItemValue)
	{
		// Selects the first entry whose name or value equals the remembered value; if nothing
		// matches, the selection is cleared to null.
		ComboBoxModel model = cbx.getModel();

		int i = -1;

		Object selectedItem = null;

		while (i++ <= model.getSize())
		{
			Object obj = model.getElementAt(i);
			if (!(obj instanceof VCIJComboBoxModelValueObject))
			{
				continue;
			}

			VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;

			if (vo.getName().equals(currentSelectedItemValue) || vo.getValue().equals(currentSelectedItemValue))
			{
				selectedItem = vo;
				break;
			}
		}

		model.setSelectedItem(selectedItem);
	}

	/**
	 * 编辑模式时根据原来的值选择默认选中项
	 * 
	 * @param cbx
	 * @param field
	 * @param currentSelectedItemValue
	 */

	private void setComboBoxEditSelectItem(VCIJComboBox cbx, String field, String currentSelectedItemValue)
	{
		ComboBoxModel model = cbx.getModel();

		// Without a data node or with an empty value map, the current selection is left as it is.
		if (dataNodeObject == null)
		{
			return;
		}

		Map<String, String> objValMap = dataNodeObject.getValueMap();

		if (objValMap.size() == 0)
		{
			return;
		}

		int i = -1;

		Object selectedItem = null;

		while (i++ <= model.getSize())
		{
			Object obj = model.getElementAt(i);

			if (!(obj instanceof VCIJComboBoxModelValueObject))
			{
				continue;
			}

			VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;

			String valueInMap = objValMap.get(field);

			// For each entry, the remembered value is tried first and then the node's stored
			// value. An empty stored value matches the first entry examined, which is the blank
			// option when one was inserted.
			if (currentSelectedItemValue.equals(vo.getValue())
					|| currentSelectedItemValue.equals(vo.getName()))
			{
				selectedItem = obj;
				break;
			}

			if (valueInMap != null
					&& ("".equalsIgnoreCase(valueInMap)
							|| valueInMap.equals(vo.getValue()) || valueInMap
								.equals(vo.getName())))
			{
				selectedItem = obj;
				break;
			}

		}

		model.setSelectedItem(selectedItem);
	}

	/**
	 * Registers each ${key} as a key→key placeholder and rewrites dotted keys to underscores.
	 * convertValueMapToFPOMap then reads the real values from the controls, single quotes are
	 * doubled, and FreeMarker fills the SQL. For example, ${owner.id} becomes ${owner_id}, and a
	 * control value O'Neil becomes O''Neil.
	 */
	private String getReplacedSql(String sql)
	{
		String res = sql;

		Map<String, String> valueMap = new HashMap<String, String>();

		appendToValueMap(sql, valueMap);

		Iterator<String> its = valueMap.keySet().iterator();
		while (its.hasNext())
		{
			String key = its.next();

			sql = sql.replaceAll(key, key.replace(".", "_"));
		}

		Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(valueMap);

		for (FreemarkerParamObject fpo : rootMap.values())
		{// 值放在SQL字符串常量中，单引号加倍
			fpo.setValue(fpo.getValue().replace("'", "''"));
		}

		res = FreeMarkerCommon.getValueByTempRule(rootMap, sql);

		return res;
	}

	/**
	 * Query errors are logged and an empty array is returned, so the combo ends up with just the
	 * blank option.
	 */
	private String[] getSQLData(String sql, AttributeValue[] attrVals)
	{
		String[] clsfVals = new String[0];
		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();

		try
		{
			clsfVals = bofactory.getClassficationValue(sql, attrVals);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}

		return clsfVals;
	}

	/**
	 * Same failure handling as getSQLData: errors give an empty result.
	 */
	private String[][] getMulColSQLData(String sql, AttributeValue[] attrVals)
	{
		String[][] vals = new String[0][0];

		ClientBusinessObjectOperation bofactory = new ClientBusinessObjectOperation();

		try
		{
			vals = bofactory.getSqlQueryResult(sql, attrVals);
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}

		return vals;
	}

	/**
	 * 将sql查询SQL返回的结果生成DefaultComboBoxModel对象
	 * 
	 * @param results
	 * @return
	 */
	private DefaultComboBoxModel convertSQLDataToDataModel(String[] results)
	{
		// Each single-column row becomes an entry whose two parts both hold the row text.
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		for (String res : results)
		{
			VCIJComboBoxModelValueObject obj = new VCIJComboBoxModelValueObject(res, res);
			model.addElement(obj);
		}

		return model;
	}

	/**
	 * 将sql查询SQL多列返回的结果生成DefaultComboBoxModel对象
	 * 
	 * @param results
	 * @return
	 */
	private DefaultComboBoxModel convertSQLDataToDataModel(String[][] results)
	{
		// For multi-column results, the first column and the second column become the entry's two
		// parts; each row needs at least two columns.
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		for (String[] res : results)
		{
			VCIJComboBoxModelValueObject obj = new VCIJComboBoxModelValueObject(res[0], res[1]);
			model.addElement(obj);
		}

		return model;
	}

	/**
	 * 隐藏显示功能的listener
	 */
	private class HiddenOrShowComboBoxActionListener implements ActionListener
	{

		/**
		 * Enables or disables the fields governed by a master combo according to its selected
		 * entry's name.
		 */
		private PRMItem fromItem = null;

		public HiddenOrShowComboBoxActionListener(PRMItem fromItem)
		{
			this.fromItem = fromItem;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			VCIJComboBox cbx = (VCIJComboBox) e.getSource();
			VCIJComboBoxModelValueObject valObj = (VCIJComboBoxModelValueObject) cbx.getSelectedItem();

			// The condition text is split on ";" and its segments are matched to the governed
			// fields by position; each segment is a comma list of names. With governed fields
			// "b,c" and the condition "X;Y,Z", choosing X enables b and disables c, while choosing
			// Y or Z enables c.
			String[] displayConditions = fromItem.getItemCtrlDisplyCondition().split(";");

			List<String> controlToFiels = hiddenControlsMap.get(fromItem.getItemField());

			for (int i = 0; i < controlToFiels.size(); i++)
			{
				String toField = controlToFiels.get(i);

				String condition = displayConditions[i];

				String[] diplayShows = condition.split(",");

				boolean enable = false;

				for (String display : diplayShows)
				{
					enable |= valObj.getName().equals(display);
				}

				Component compt = ctrlLabelMap.get(toField);
				if (compt != null)
				{
					// In BROWSER mode the label and control stay disabled whatever is selected.
					compt.setEnabled(enable && operateType != OperateType.BROWSER);
				}

				compt = ctrlComptMap.get(toField);
				if (compt != null)
				{
					compt.setEnabled(enable && operateType != OperateType.BROWSER);
				}

			}

		}
	}

	/**
	 * 更新配置的级联关系
	 * 
	 * @param item
	 */
	private void cascadeControlsMapConfig(PRMItem item)
	{

		// Records which fields depend on this one (comma list) and the reverse link from each
		// dependent back to its master; entries are appended to any existing list.
		String field = item.getItemField();

		String itemQueryRefFields = item.getItemQueryRefFields();

		if (itemQueryRefFields == null || "".equals(itemQueryRefFields))
		{
			return;
		}

		String[] itemQueryRefFieldsArray = itemQueryRefFields.split(",");

		List<String> list = new ArrayList<String>();

		if (cascadeControlsMap.containsKey(field))
		{
			list = cascadeControlsMap.get(field);
		}

		for (String refField : itemQueryRefFieldsArray)
		{
			list.add(refField);

			fieldToMasterFieldMap.put(refField, field);
		}

		// Removing and re-putting moves the key to the end of the LinkedHashMap's iteration order.
		cascadeControlsMap.remove(field);
		cascadeControlsMap.put(field, list);

	}

	/**
	 * 更新配置的显示/隐藏关联关系
	 * 
	 * @param item
	 */
	private void parseFieldRefHideAndShowData(PRMItem item)
	{
		// Builds hiddenControlsMap from the comma list of fields this item controls; its order
		// must match the ";" segments of the display condition.
		String field = item.getItemField();

		String itemCtrlDisplayCol = item.getItemCtrlDisplyCol();

		if (itemCtrlDisplayCol == null || "".equals(itemCtrlDisplayCol))
		{
			return;
		}

		String[] itemCtrlDisplayCols = itemCtrlDisplayCol.split(",");

		List<String> list = new ArrayList<String>();

		if (hiddenControlsMap.containsKey(field))
		{
			list = hiddenControlsMap.get(field);
		}

		for (String refField : itemCtrlDisplayCols)
		{
			list.add(refField);
		}

		hiddenControlsMap.remove(field);
		hiddenControlsMap.put(field, list);
	}

	/**
	 * 获取GridBagConstraints参数
	 * 
	 * @param gridx
	 * @param gridy
	 * @param gridwidth
	 * @param gridheight
	 * @param weightx
	 * @param weighty
	 * @param anchor
	 * @param fill
	 * @param padxy
	 * @return
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy)
	{

		// The same padding value is used for all four insets and for the internal ipadx and ipady.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	/**
	 * 将属性值修改修改模型设置到界面
	 */
	public void setValueToUIControlByAttrValChange(Object clientObject)
	{
		// Keeps the current value map and only swaps in the new master, with no server query.
		if (clientObject instanceof ClientBusinessObject)
		{
			ClientBusinessObject cbo = (ClientBusinessObject) clientObject;

			setValueToUIControl(cbo, false);
		}
		else if (clientObject instanceof ClientLinkObject)
		{
			ClientLinkObject clo = (ClientLinkObject) clientObject;
			setValueToUIControl(clo, false);
		}
	}

	/**
	 * 将业务模型或者连接模型设置到界面
	 * 
	 * @param clientObject
	 */
	public void setValueToUIControl(Object clientObject)
	{
		// Re-reads the object's data from the server before filling the controls.
		if (clientObject instanceof ClientBusinessObject)
		{
			ClientBusinessObject cbo = (ClientBusinessObject) clientObject;

			setValueToUIControl(cbo, true);
		}
		else if (clientObject instanceof ClientLinkObject)
		{
			ClientLinkObject clo = (ClientLinkObject) clientObject;
			setValueToUIControl(clo, true);
		}
	}

	/**
	 * @param idn
	 * @param typeFlag
	 *            0：业务对象类型，其他：连接对象类型
	 */
	public void setValueToUIControl(IDataNode idn, int typeFlag)
	{

		// "9" marks a master that is neither kind, and such nodes are ignored. A business-object
		// form accepts only business-object masters. A link form reloads link masters and fills
		// its t_oid./f_oid. fields from a business-object node through setLinkFormData.
		String idnType = "9";

		if (idn.getMaterObject() instanceof ClientBusinessObject)
		{
			idnType = "0";
		}
		else if (idn.getMaterObject() instanceof ClientLinkObject)
		{
			idnType = "1";
		}

		if (idnType.equals("9"))
		{
			return;
		}

		if (typeFlag == 0)
		{
			// 业务对象类型
			if (idnType.equals("0"))
			{
				setValueToUIControl(idn.getMaterObject());
			}
		}
		else
		{
			if (idnType.equals("1"))
			{
				setValueToUIControl(idn.getMaterObject());
			}
			else
			{
				setLinkFormData(idn, idn.getValueMap());

			}
		}

	}

	/**
	 * Fills link-form fields from a business-object node's value map: "T_OID.name" or "F_OID.name"
	 * reads key "name". Fields without those prefixes look up the key "", so they are normally
	 * skipped.
	 */
	private void setLinkFormData(IDataNode dataNode, Map<String, String> objValMap)
	{
		// 显示值到界面
		HashMap<String, Component> comptMap = getCtrlComptMap();

		Iterator<String> fieldIt = comptMap.keySet().iterator();
		while (fieldIt.hasNext())
		{
			String field = fieldIt.next();

			String newKey = "";

			if (field.toUpperCase().startsWith("T_OID."))
			{
				newKey = field.substring(field.indexOf(".") + 1, field.length());
			}
			else if (field.toUpperCase().startsWith("F_OID."))
			{
				newKey = field.substring(field.indexOf(".") + 1, field.length());
			}

			if (!objValMap.containsKey(newKey))
			{
				continue;
			}

			String value = objValMap.get(newKey);

			// 如果是生命周期状态字段需要将状态值转换成显示值
			if (field.toUpperCase().endsWith(".LCSTATUS"))
			{
				// Lifecycle status values are converted to their display text before being shown.
				value = operation.transferLifecycle(value);
			}

			if (value == null)
			{
				value = "";
			}

			Component compt = comptMap.get(field);

			PRMItem item = itemMap.get(field);

			if (compt instanceof JTextComponent)
			{
				((JTextComponent) compt).setText(value);
			}
			else if (compt instanceof VCIJComboBox)
			{
				VCIJComboBox cbx = (VCIJComboBox) compt;
				ComboBoxModel model = cbx.getModel();

				// Selects the entry whose value equals the stored value; with no match, the
				// selection is left unchanged.
				for (int j = 0; j < model.getSize(); j++)
				{
					Object obj = model.getElementAt(j);
					if (obj instanceof VCIJComboBoxModelValueObject)
					{
						VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;
						if (value.equals(vo.getValue()))
						{
							model.setSelectedItem(vo);
							break;
						}

					}
				}

			}
			else if (compt instanceof ICustomControl)
			{
				ICustomControl ctrl = (ICustomControl) compt;

				ctrl.setDataNode(dataNode);

				if (ctrl instanceof RefObjChooseControl)
				{
					// 只有RefObjChooseControl控件需要处理
					String refObjField = item.getItemListVal();

					String refObjKey = newKey + "." + refObjField;

					String refObjVal = value;

					if (objValMap.containsKey(refObjKey))
					{
						refObjVal = objValMap.get(refObjKey);
					}

					value = value + "," + refObjVal;
				}

				ctrl.setValue(value);

			}
		}
	}

	/**
	 * 从UI控件中获取属性值
	 * 
	 * @param field
	 * @return
	 */
	private String getValueFromUIControl(String field)
	{
		// Reads a single control's current value as text. A blank combo entry gives "", and
		// control types not handled here also give "". convertValueMapToFPOMap uses it to resolve
		// template placeholders.
		String res = "";

		String key = field;
		Component compt = ctrlComptMap.get(key);
		if (compt instanceof VCIJComboBox)
		{
			VCIJComboBox cbx = (VCIJComboBox) compt;

			Object obj = cbx.getModel().getSelectedItem();

			if (obj != null && obj instanceof VCIJComboBoxModelValueObject)
			{
				VCIJComboBoxModelValueObject val = (VCIJComboBoxModelValueObject) obj;
				if (val != null && !val.getValue().trim().equalsIgnoreCase(""))
				{
					res = val.getValue();
				}

			}
		}
		else if (compt instanceof JTextComponent)
		{
			res = ((JTextComponent) compt).getText();
		}
		else if (compt instanceof VCIJCalendarPanel)
		{
			res = ((VCIJCalendarPanel) compt).getDateString();
		}

		return res;
	}

	/**
	 * 将业务对象或连接对象设置到界面
	 * 
	 * @param clo
	 * @param cbo
	 */
	public void setValueToUIControl(ClientLinkObject clo, ClientBusinessObject cbo)
	{
		// When both objects are given, the business object takes precedence.
		if (cbo != null)
		{
			setValueToUIControl(cbo);
		}
		else
		{
			if (clo == null)
			{
				return;
			}
			setValueToUIControl(clo);
		}
	}

	/**
	 * 根据业务对象Id获取源数据对象
	 * 
	 * @param objOid
	 * @return
	 */
	private IDataNode getDataNodeFromBoLoId(String objOid, Object cboObj)
	{
		// Re-reads the form definition by name and decides between link and business-object
		// loading from that definition's own typeFlag, not from this panel's.
		DataModelProcessor processor = new DataModelProcessor();

		String showType = defination.getShowType();
		String linkType = defination.getLinkType();

		this.cboObj = cboObj;

		IDataNode dataNode = null;

		try
		{
			PortalVI formDef = UITools.getService().getPortalVIBySymbol(portalVI.viName);

			boolean isShowLinkType = formDef.typeFlag == 1 ? true : false;

			PRM prm = UITools.getPRM(formDef.prm);

			Map<String, String> columnsMap = processor.getFormColumnMap(formDef);

			Map<String, String> conditionMap = null;

			// Conditions come from the form's query template when one is configured, and start
			// empty otherwise.
			if (prm.getFormQtName() != null && !prm.getFormQtName().equals(""))
			{
				conditionMap = getQueryTemplateReplaceMap(prm, objOid, null, isShowLinkType);
			}
			else
			{
				conditionMap = new HashMap<String, String>();
			}

			// 生成查询条件，
			conditionMap.put("type", showType);

			// With an oid, the object is read from the server so its oid and name-oid can be added
			// as query conditions.
			if (objOid != null && !"".equals(objOid))
			{
				ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
				conditionMap.put(QueryConditionConstants.TRAINSITIONOID, objOid);
				ClientBusinessObject ccbo = operation.readBusinessObjectById(objOid, showType);
				conditionMap.put(QueryConditionConstants.NAME_OID, ccbo.getNameoid());
			}
			// 获取Form引用的查询模板名称
			String queryTemplate = prm.getFormQtName();

			// 如果显示LinkType，调用关联查询接口
			if (isShowLinkType)
			{

				dataNode = getLinkObjectDataNode(objOid, conditionMap, processor, queryTemplate, columnsMap, linkType, cboObj);
				return dataNode;
			}
			else
			{
				if (!isShowLinkType)
				{

					dataNode = getBusinessObjectDataNode(objOid, conditionMap, processor, queryTemplate, columnsMap, showType, cboObj);
					return dataNode;
				}
			}

		}
		catch (Throwable e)
		{

			// Failures are shown in an error dialog and null is returned; the caller then
			// substitutes an empty node.
			e.printStackTrace();
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), e.toString());
		}

		return dataNode;

	}

	/**
	 * 获取QueryTemplate替换的目标值
	 * 
	 * @param prm
	 * @param objOid
	 * @param sourceData
	 * @return
	 */
	private Map<String, String> getQueryTemplateReplaceMap(PRM prm, String objOid, IDataNode sourceData, boolean isShowLinkType)
	{

		// Builds the value for each condition item of the form's query template. FROM_OID and
		// "oid" take objOid. A global variable name, or a #name# form, takes the global value and
		// is stored under the bare name. A FreeMarker expression is filled from the row data.
		// Anything else is kept literally.
		Map<String, String> replaceMap = new HashMap<String, String>();

		String queryTemplateName = prm.getFormQtName();

		QueryTemplate qt = UIFUtils.getQueryTemplateByName(queryTemplateName);

		if (qt == null)
		{
			return replaceMap;
		}

		Condition cond = qt.getCondition();

		if (cond == null)
		{
			return replaceMap;
		}

		Map<String, FreemarkerParamObject> rootMap = new HashMap<String, FreemarkerParamObject>();
		// 获取全局替换变量
		Map<String, String> globalConditionMap = GlobalContextParam.getInstance().getDefaultConditionMap();
		// 获取QueryTemplate中的ConditionItem对象列表
		Map<String, ConditionItem> ciMap = cond.getCIMap();

		Iterator<String> it = ciMap.keySet().iterator();

		while (it.hasNext())
		{
			String key = it.next();

			ConditionItem ci = ciMap.get(key);

			if (ci == null)
			{
				continue;
			}

			LeafInfo li = ci.getLeafInfo();

			if (li == null)
			{
				continue;
			}

			String replaceField = li.getValue().getOrdinaryValue();

			String replacedValue = "";

			if (replaceField.equals(QueryConditionConstants.FROM_OID))
			{
				replacedValue = objOid;
			}
			else if (replaceField.equals("oid"))
			{
				replacedValue = objOid;
			}
			else if (globalConditionMap.containsKey(replaceField))
			{
				replacedValue = globalConditionMap.get(replaceField);
			}
			else if (replaceField.startsWith("#") && replaceField.endsWith("#"))
			{
				replaceField = replaceField.substring(1, replaceField.length() - 1);

				if (globalConditionMap.containsKey(replaceField))
				{
					replacedValue = globalConditionMap.get(replaceField);
				}
			}
			else if (isFreemarkTemplateContent(replaceField))
			{
				Map<String, String> valueMap = null;

				if (sourceData != null)
				{
					valueMap = appendToValueMap(replaceField, sourceData.getValueMap());
				}

				// A selected row in the region panel replaces sourceData as the variable source
				// for templates.
				if (regionPanel != null)
				{
					// 获取选择控件的值
					Object[] secObjs = null;

					secObjs = regionPanel.getDataModel().getSelectObjects();

					if (secObjs != null && secObjs.length > 0 && secObjs[0] instanceof IDataNode)
					{
						valueMap = appendToValueMap(replaceField, ((IDataNode) secObjs[0]).getValueMap());
					}

				}

				if (valueMap == null)
				{
					valueMap = new HashMap<String, String>();
				}

				// The FreeMarker data set is built once, from the first template item's values,
				// and reused for later items.
				if (rootMap.size() == 0)
				{
					rootMap = convertValueMapToFPOMap(valueMap);
				}

				// If any template variable lacks a value, the template text itself is used as the
				// condition value.
				if (isExistInMap(replaceField, valueMap))
				{
					replacedValue = FreeMarkerCommon.getValueByTempRule(rootMap, replaceFreemarkerField(replaceField));
				}
				else
				{
					replacedValue = replaceField;
				}

			}
			else
			{
				replacedValue = replaceField;
			}
			replaceMap.put(replaceField, replacedValue);
		}
		return replaceMap;
	}

	/**
	 * 替换Freemarker中字段名称(例如：${item.name}变成${item_name })
	 * 
	 * @param replaceValue
	 * @return
	 */
	private String replaceFreemarkerField(String replaceValue)
	{
		// Rewrites every key found inside ${...} so its dots become underscores.
		// "${item.name}-${a.b}" becomes "${item_name}-${a_b}". The replacement applies to every
		// occurrence of the key text in the string.
		String src = replaceValue;

		String field = replaceValue;

		int begin = field.indexOf("${");

		int end = field.indexOf("}");

		int len = field.length();

		String key = "";

		while (!"".equals(field) && begin >= 0 && end < len)
		{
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
	 * Adds each ${key} as a key→key placeholder and keeps existing entries; it writes into the map
	 * it is given and returns that same map.
	 */
	private Map<String, String> appendToValueMap(String replaceField, Map<String, String> valueMap)
	{

		String field = replaceField;

		int begin = field.indexOf("${");

		int end = field.indexOf("}");

		int len = field.length();

		String key = "";

		while (!"".equals(field) && begin >= 0 && end < len)
		{
			key = field.substring(begin + 2, end);

			if (!valueMap.containsKey(key))
			{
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
	 * Returns false at the first ${key} missing from the map, after printing it; text without
	 * placeholders gives true.
	 */
	private boolean isExistInMap(String replaceField, Map<String, String> valueMap)
	{
		boolean res = true;
		String field = replaceField;

		int begin = field.indexOf("${");

		int end = field.indexOf("}");

		int len = field.length();

		String key = "";

		while (!"".equals(field) && begin >= 0 && end < len)
		{
			key = field.substring(begin + 2, end);

			if (!valueMap.containsKey(key))
			{
				System.out.println("变量：" + key + " 在 sourceData.getValueMap() 中不存在。");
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
	 * 获取连接对象类型数据源
	 * 
	 * @param objOid
	 * @param conditionMap
	 * @param processor
	 * @param queryTemplate
	 * @param columnsMap
	 * @param linkType
	 * @return
	 * @throws PLException
	 * @throws DocumentException
	 */
	private IDataNode getLinkObjectDataNode(String objOid, Map<String, String> conditionMap, DataModelProcessor processor, String queryTemplate, Map<String, String> columnsMap, String linkType, Object cboObject)
			throws VCIError, DocumentException
	{
		// Link rows come from the query template, or else from the single link object passed in.
		LinkedList<IDataNode> dataNodeList = new LinkedList<IDataNode>();
		Map<String, String>[] valueMaps = new LinkedHashMap[0];

		LinkObject[] los = null;
		if (queryTemplate != null && !queryTemplate.equals(""))
		{
			los = processor.getLinkObjectByQueryTemplate(queryTemplate, conditionMap);
		}
		else
		{
			ClientLinkObject linkCbo = (ClientLinkObject) cboObject;
			LinkObject bObj = linkCbo.getLinkObject();
			// 将当前的一个对象放入到数组中，以便于下面继续进行链接对象值进行补充
			los = new LinkObject[1];
			los[0] = bObj;

		}

		Map<String, List<LinkObject>> multiTypeLink = new LinkedHashMap<String, List<LinkObject>>();

		for (LinkObject lo : los)
		{
			// Links are grouped by target type (t_btwname) so each group gets its own reference
			// query.
			if (multiTypeLink.get(ObjectTool.getLOAttributeValue(lo, "t_btwname")) == null)
			{
				List<LinkObject> cLink = new LinkedList<LinkObject>();
				cLink.add(lo);
				multiTypeLink.put(ObjectTool.getLOAttributeValue(lo, "t_btwname"), cLink);
			}
			else
			{
				multiTypeLink.get(ObjectTool.getLOAttributeValue(lo, "t_btwname")).add(lo);
			}

			// 为连接对象添加类型
			AttributeValue[] avs = Arrays.copyOfRange(lo.hisAttrValList, 0, lo.hisAttrValList.length + 1);

			AttributeValue av = new AttributeValue("linkTypeName".toLowerCase(), linkType);
			avs[avs.length - 1] = av;
			lo.hisAttrValList = avs;

			// 构建IDataNode
			IDataNode dataNode = new DefaultTableNode();

			ClientLinkObject clo = new ClientLinkObject();
			clo.setLinkObject(lo);

			dataNode.setMasterObject(clo);
			dataNodeList.add(dataNode);
		}

		Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(columnsMap);

		// 获取columnsMap中属性引用对象的集合
		Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
		List<String> referenceList = new LinkedList<String>();

		while (referenceKey.hasNext())
		{
			referenceList.add(referenceKey.next());
		}

		Iterator<String> itor = null;

		List<Map<String, String>> listRes = new LinkedList<Map<String, String>>();

		itor = multiTypeLink.keySet().iterator();
		while (itor.hasNext())
		{

			String cType = itor.next();
			List<LinkObject> cLinkList = multiTypeLink.get(cType);
			valueMaps = CBOHelper.getLOValueMap(cLinkList.toArray(new LinkObject[0]));

			Map<String, String> rowRefMap = new LinkedHashMap<String, String>();
			Map<String, String> rowKeyMap = new LinkedHashMap<String, String>();

			for (LinkObject lo : cLinkList.toArray(new LinkObject[0]))
			{
				String oid = lo.oid;
				String refKey = "";
				// Only the first reference column is used to key link rows; without reference
				// columns the link's own oid is used.
				if (referenceList.size() > 0)
				{
					refKey = referenceList.get(0);
					oid = ObjectTool.getLOAttributeValue(lo, refKey);
				}

				rowRefMap.put(oid, refKey);

				// Each row gets a fresh random key pointing to its oid for the second query.
				rowKeyMap.put(ObjectUtility.getNewObjectID36(), oid);
			}

			// 二次查询getQueryBusinessObjectCondition
			// 形成链接对象的查询需要将引用对象铺平
			Map<String, String> secQueryMap = processor.getQueryLinkObjectCondition(linkType, rowKeyMap, rowRefMap, referenceKeyMap);
			// 调用接口二次查询对应引用路径下的数据
			RefPath[] refPaths = processor.queryReference(secQueryMap, cType);
			// 将查询出来的数据组合到一条数据中去
			connectSecondQueryResult(valueMaps, refPaths, secQueryMap, referenceKeyMap);

			for (Map<String, String> resMap : valueMaps)
			{
				listRes.add(resMap);
			}

		}

		// Value maps are assigned to nodes by index, pairing the group-ordered results with the
		// nodes in their original order.
		for (int i = 0; i < listRes.size(); i++)
		{
			IDataNode dataNode = dataNodeList.get(i);

			dataNode.setValueMap(listRes.get(i));
		}

		// Only the first node is returned, or null when the query found nothing.
		IDataNode dataNode = null;
		if (dataNodeList.size() != 0)
		{
			dataNode = dataNodeList.get(0);
		}

		return dataNode;
	}

	/**
	 * 获取业务对象类型数据源
	 * 
	 * @param objOid
	 * @param conditionMap
	 * @param processor
	 * @param queryTemplate
	 * @param columnsMap
	 * @param showType
	 * @return
	 * @throws PLException
	 * @throws DocumentException
	 */
	private IDataNode getBusinessObjectDataNode(String objOid, Map<String, String> conditionMap, DataModelProcessor processor, String queryTemplate, Map<String, String> columnsMap, String showType, Object cboObj)
			throws VCIError, DocumentException
	{
		LinkedList<IDataNode> dataNodeList = new LinkedList<IDataNode>();
		Map<String, String>[] valueMaps = new LinkedHashMap[0];
		BusinessObject[] objs = null;

		// 如果有查询模板名称，采用查询模板查询结果对象
		if (queryTemplate != null && !queryTemplate.equals(""))
		{
			// Rows come from the query template, or else from the single object passed in.
			objs = processor.getBusinessObjectByQueryTemplate(queryTemplate, conditionMap);

		}
		else
		{
			ClientBusinessObject boCbo = (ClientBusinessObject) cboObj;
			BusinessObject bObj = boCbo.getBusinessObject();
			// 将当前的一个对象放入到数组中，以便于下面继续进行链接对象值进行补充
			objs = new BusinessObject[1];
			objs[0] = bObj;
		}

		Map<String, List<String>> referenceKeyMap = processor.getReferenceCol(columnsMap);

		// 获取columnsMap中属性引用对象的集合
		Iterator<String> referenceKey = referenceKeyMap.keySet().iterator();
		List<String> referenceList = new LinkedList<String>();

		while (referenceKey.hasNext())
		{
			referenceList.add(referenceKey.next());
		}

		Map<String, Map<String, String>> rowRefMap = new LinkedHashMap<String, Map<String, String>>();

		// Records each row's reference column values by oid and wraps each object in its own data
		// node.
		for (BusinessObject obj : objs)
		{
			String oid = obj.oid;
			Map<String, String> refMap = new LinkedHashMap<String, String>();
			for (int j = 0; j < referenceList.size(); j++)
			{
				String refKey = referenceList.get(j);
				String refVal = ObjectTool.getBOAttributeValue(obj, refKey);
				refMap.put(refKey, refVal);
			}

			rowRefMap.put(oid, refMap);

			IDataNode dataNode = new DefaultTableNode();

			ClientBusinessObject cbo = new ClientBusinessObject();
			cbo.setBusinessObject(obj);
			dataNode.setMasterObject(cbo);
			dataNodeList.add(dataNode);
		}

		// 屏蔽空指针
		Map<String, String> emptypMap = new HashMap<String, String>();

		// For a single row, empty reference columns are dropped from the second query and their
		// columns are blanked instead. If "owner" is empty and maps to [owner.name, owner.id], all
		// three keys become "".
		if (rowRefMap.size() == 1)
		{
			Iterator<String> itor = rowRefMap.keySet().iterator();
			while (itor.hasNext())
			{
				Map<String, String> crowMap = rowRefMap.get(itor.next());

				Iterator<String> rowMap = crowMap.keySet().iterator();
				List<String> removeList = new ArrayList<String>();
				while (rowMap.hasNext())
				{
					String ckey = rowMap.next();
					String value = crowMap.get(ckey);
					if (value == null || value.trim().equals(""))
					{
						removeList.add(ckey);
					}
				}

				int len = removeList.size();
				for (int i = 0; i < len; i++)
				{
					List<String> list = referenceKeyMap.get(removeList.get(i));
					emptypMap.put(removeList.get(i), "");

					for (int j = 0; j < list.size(); j++)
					{
						emptypMap.put(list.get(j), "");
					}

					crowMap.remove(removeList.get(i));
					referenceKeyMap.remove(removeList.get(i));
				}

			}
		}

		// 二次查询getQueryBusinessObjectCondition
		// 形成业务对象的查询需要将引用对象铺平
		Map<String, String> secQueryMap = processor.getQueryBusinessObjectCondition(showType, rowRefMap, referenceKeyMap);

		// 调用接口二次查询对应引用路径下的数据
		RefPath[] refPaths = processor.queryReference(secQueryMap, showType);

		valueMaps = CBOHelper.getBOValueMap(objs);
		// 将查询出来的数据组合到一条数据中去
		connectSecondQueryResult(valueMaps, refPaths, secQueryMap, referenceKeyMap);

		for (int i = 0; i < valueMaps.length; i++)
		{
			IDataNode dataNode = dataNodeList.get(i);
			// Blank entries are added after merging, so dropped reference columns still show "" in
			// the controls.
			valueMaps[i].putAll(emptypMap);
			dataNode.setValueMap(valueMaps[i]);
		}

		IDataNode dataNode = null;
		if (dataNodeList.size() != 0)
		{
			dataNode = dataNodeList.get(0);
		}

		return dataNode;
	}

	/**
	 * 将查询出来的数据组合到一起
	 * 
	 * @param res
	 * @param refPaths
	 * @param secQueryMap
	 * @param referenceKeyMap
	 */
	private void connectSecondQueryResult(Map<String, String>[] res, RefPath[] refPaths, Map<String, String> secQueryMap, Map<String, List<String>> referenceKeyMap)
	{
		// 将二次查询的结果合并到每行数据中去
		if (refPaths != null)
		{
			// Column j of secQueryMap, in iteration order, pairs with refPaths[j], and row i takes
			// refPaths[j].values[i]. Keys that are themselves reference columns are skipped, and
			// rows beyond a path's value count keep their data.
			int colNum = secQueryMap.size();

			for (int i = 0; i < res.length; i++)
			{
				Map<String, String> rowVal = res[i];

				for (int j = 0; j < colNum; j++)
				{
					// 更新值
					String key = secQueryMap.keySet().toArray(new String[colNum])[j];
					if (!referenceKeyMap.containsKey(key))
					{
						if (refPaths[j].values.length > i)
						{
							String cVal = refPaths[j].values[i].value;
							rowVal.put(secQueryMap.keySet().toArray(new String[colNum])[j], cVal);
						}
					}

				}
			}
		}
	}

	/**
	 * 将业务模型或者连接模型设置到界面
	 * 
	 * @param cboObj
	 * @param reloadFromDB
	 */
	private void setValueToUIControl(Object cboObj, boolean reloadFromDB)
	{
		// Either reloads the node from the server or swaps the master into the current node,
		// updates cbo/clo to match, and pushes each field's value into its control.
		String oid = "";
		if (cboObj instanceof ClientBusinessObject)
		{
			oid = ((ClientBusinessObject) cboObj).getBusinessObject().oid;
		}
		else if (cboObj instanceof ClientLinkObject)
		{
			oid = ((ClientLinkObject) cboObj).getLinkObject().oid;
		}

		if (reloadFromDB)
		{
			dataNodeObject = getDataNodeFromBoLoId(oid, cboObj);

			if (dataNodeObject == null)
			{
				dataNodeObject = new DefaultTableNode();
			}
		}
		else
		{
			dataNodeObject.setMasterObject(cboObj);
		}

		if (dataNodeObject.getMaterObject() instanceof ClientBusinessObject)
		{
			cbo = (ClientBusinessObject) dataNodeObject.getMaterObject();
		}
		else if (dataNodeObject.getMaterObject() instanceof ClientLinkObject)
		{
			clo = (ClientLinkObject) dataNodeObject.getMaterObject();
		}

		Map<String, String> objValMap = dataNodeObject.getValueMap();

		HashMap<String, Component> comptMap = getCtrlComptMap();
		Iterator<String> fieldIt = comptMap.keySet().iterator();
		while (fieldIt.hasNext())
		{
			String field = fieldIt.next();

			// Options are reloaded before the value is set, so the stored value can find its
			// matching entry.
			loadComboBoxData(field);

			// 获取数据源对象中该属性的值
			String value = objValMap.get(field);

			if (field.equalsIgnoreCase("lcstatus"))
			{

				value = operation.transferLifecycle(value);

			}

			if (value == null)
			{
				value = "";
			}

			// 值为空时使用控件默认值
			if (value.equals("") && this.getComptDefValMap().containsKey(field))
			{
				value = this.getComptDefValMap().get(field);
			}

			if (!comptMap.containsKey(field))
			{
				continue;
			}

			Component compt = comptMap.get(field);

			PRMItem item = itemMap.get(field);

			if (compt instanceof JTextComponent)
			{
				((JTextComponent) compt).setText(value);
			}
			else if (compt instanceof VCIJComboBox)
			{
				VCIJComboBox cbx = (VCIJComboBox) compt;

				AttributeDef fieldDef = AttributeChecker.attrItemMap.get(field);

				ComboBoxModel model = cbx.getModel();

				// Boolean and enum combos select the entry with the same value; with no match, the
				// selection is unchanged.
				if ((fieldDef != null && fieldDef.vtDataType.equals("VTBoolean")) || isEnumAttr(field))
				{
					for (int j = 0; j < model.getSize(); j++)
					{
						Object obj = model.getElementAt(j);
						if (obj instanceof VCIJComboBoxModelValueObject)
						{
							VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;
							if (value.equals(vo.getValue()))
							{
								model.setSelectedItem(vo);
								break;
							}
						}

						if (item.getItemCustomClass() != null && !item.getItemCustomClass().equals(""))
						{// 当
							// 使用的自定控件时处理下拉列表
						}
					}
				}
				else
				{
					if (model != null && model.getSize() > 0)
					{
						for (int j = 0; j < model.getSize(); j++)
						{
							Object obj = model.getElementAt(j);
							if (obj instanceof VCIJComboBoxModelValueObject)
							{
								VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) obj;
								if (value.equals(vo.getValue()))
								{
									model.setSelectedItem(vo);
									break;
								}
							}

							if (item.getItemCustomClass() != null && !item.getItemCustomClass().equals(""))
							{// 当
								// 使用的自定控件时处理下拉列表
							}
						}
					}
					else
					{
						// A combo with no options gets a blank entry plus the value itself, so the
						// stored value is still visible.
						DefaultComboBoxModel cmodel = new DefaultComboBoxModel();
						VCIJComboBoxModelValueObject voe = new VCIJComboBoxModelValueObject("", "");
						VCIJComboBoxModelValueObject vo = new VCIJComboBoxModelValueObject(value, value);

						cmodel.addElement(voe);
						cmodel.addElement(vo);

						cmodel.setSelectedItem(vo);
						cbx.setModel(cmodel);

					}
				}

			}
			else if (compt instanceof ICustomControl)
			{
				ICustomControl ctrl = (ICustomControl) compt;

				ctrl.setDataNode(dataNodeObject);

				if (ctrl instanceof RefObjChooseControl)
				{
					// 只有RefObjChooseControl控件需要处理
					String refObjField = item.getItemListVal();

					// Reference controls take "oid,display". The display value comes from
					// "field.listVal" in the map or, failing that, is read from the server using
					// the attribute's reference type. An empty result becomes a single space, so
					// "123" with name "Pump" gives "123,Pump".
					String refObjKey = item.getItemField() + "." + refObjField;

					String refObjVal = value;

					if (objValMap.containsKey(refObjKey))
					{
						refObjVal = objValMap.get(refObjKey);
					}
					else
					{
						try
						{
							String itemField = item.getItemField();

							if (itemField.indexOf(".") > 0)
							{
								String[] strs = itemField.split("\\.");
								itemField = strs[strs.length - 1];
							}

							AttributeDef attributeDef = ApProvider.getAbItemByName(itemField);
							OtherInfo otherInfo = OtherInfo.getOtherInfoByText(attributeDef.other);
							String btmName = otherInfo.getRefTypeName();

							ClientBusinessObjectOperation operation = new ClientBusinessObjectOperation();
							ClientBusinessObject tempbo = operation.readBusinessObjectById(value, btmName);
							if (tempbo != null)
							{
								refObjVal = ObjectTool.getBOAttributeValue(tempbo.getBusinessObject(), refObjField);
							}

							if (refObjVal == null || refObjVal.equals(""))
							{
								refObjVal = " ";
							}
						}
						catch (Exception e)
						{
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
	 * 判断属性是否是枚举属性
	 * 
	 * @param field
	 * @return
	 */
	private boolean isEnumAttr(String field)
	{
		// Uses the last dotted segment, so "t_oid.status" checks "status". It is true only when
		// the attribute exists, names an enum, and that enum type is found.
		boolean res = false;

		String[] fields = field.split("\\.");

		AttributeDef attr = ApProvider.getAbItemByName(fields[fields.length - 1]);

		if (attr == null)
		{
			return false;
		}

		String enumName = ApProvider.getOtherValueByType(attr.other, "enumName");

		if (enumName == null || "".equals(enumName))
		{
			return false;
		}

		EnumType enumType = EnumProvider.getInstance().getEnumTypeByName(enumName);

		if (enumType == null)
		{
			return false;
		}

		res = true;

		return res;
	}

	/**
	 * 获取界面控件中填充新的值
	 * 
	 * @return
	 */
	public Map<String, String> getNewValueMapFromUI()
	{
		// Reads every control in ctrlComptMap, including hidden ones; unsupported control types
		// give "". Values are trimmed, but a null from a custom control stays null.
		HashMap<String, String> valueMap = new HashMap<String, String>();

		HashMap<String, Component> comptMap = getCtrlComptMap();
		Iterator<String> fieldIt = comptMap.keySet().iterator();
		while (fieldIt.hasNext())
		{
			// 获取属性名称
			String field = fieldIt.next();

			// 获取控件
			Component compt = comptMap.get(field);

			// 获取属性值
			String value = "";

			if (compt instanceof JTextComponent)
			{
				value = ((JTextComponent) compt).getText();
			}
			else if (compt instanceof VCIJComboBox)
			{
				VCIJComboBox cbx = (VCIJComboBox) compt;

				ComboBoxModel model = cbx.getModel();

				Object selectObj = model.getSelectedItem();

				if (selectObj instanceof VCIJComboBoxModelValueObject)
				{
					VCIJComboBoxModelValueObject vo = (VCIJComboBoxModelValueObject) selectObj;

					value = vo.getValue();
				}

			}
			else if (compt instanceof ICustomControl)
			{
				ICustomControl ctrl = (ICustomControl) compt;
				value = ctrl.getValue();
			}

			if (value instanceof String)
			{
				value = value.trim();
			}
			// 填充新的值
			valueMap.put(field, value);
		}

		return valueMap;
	}

	/**
	 * 获取界面控件中填充新的值
	 * 
	 * @return
	 * @deprecated 作废，请使用getNewValueMapFromUI()替代
	 */
	@Deprecated
	public Map<String, String> getNewValueMap()
	{
		// Kept for old callers; same result as getNewValueMapFromUI.
		return getNewValueMapFromUI();
	}

	public PortalVI getPortalVI()
	{
		return portalVI;
	}

	public void setPortalVI(PortalVI portalVI)
	{
		this.portalVI = portalVI;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getContext()
	{
		return context;
	}

	public void setContext(String context)
	{
		this.context = context;
	}

	public PLDefination getDefination()
	{
		return defination;
	}

	public void setDefination(PLDefination defination)
	{
		this.defination = defination;
	}

	public DataModelFactory getFactory()
	{
		return factory;
	}

	public void setFactory(DataModelFactory factory)
	{
		this.factory = factory;
	}

	public Map<String, String> getParamsMap()
	{
		return paramsMap;
	}

	public void setParamsMap(Map<String, String> paramsMap)
	{
		this.paramsMap = paramsMap;
	}

	/**
	 * Returns the live map; changes made by callers affect both filling and reading.
	 */
	public HashMap<String, Component> getCtrlComptMap()
	{
		return ctrlComptMap;
	}

	public void setCtrlComptMap(HashMap<String, Component> ctrlComptMap)
	{
		this.ctrlComptMap = ctrlComptMap;
	}

	public Map<String, String> getValueMapNew()
	{
		return valueMapNew;
	}

	public void setValueMapNew(Map<String, String> valueMapNew)
	{
		this.valueMapNew = valueMapNew;
	}

	public Map<String, String> getValueMapOriginal()
	{
		return valueMapOriginal;
	}

	public void setValueMapOriginal(Map<String, String> valueMapOriginal)
	{
		this.valueMapOriginal = valueMapOriginal;
	}

	public OperateType getOperateType()
	{
		return operateType;
	}

	public void setOperateType(OperateType operateType)
	{
		this.operateType = operateType;
	}

	/**
	 * The caller must set the type flag before init(), as it decides the empty master's kind and
	 * how SELECT mode enables controls.
	 */
	public int getTypeFlag()
	{
		return typeFlag;
	}

	public void setTypeFlag(int typeFlag)
	{
		this.typeFlag = typeFlag;
	}

	/**
	 * Returns null when a required field is blank, validation fails, or an error occurs; otherwise
	 * it returns the same node, now holding the UI values.
	 */
	public IDataNode getDataNodeObject(boolean isCheck)
	{
		if (!setUIValueToMasterObject(dataNodeObject, isCheck))
		{
			return null;
		}
		return dataNodeObject;
	}

	/**
	 * 从UI， 上获取数据并设置到 masterObject中去
	 */
	private boolean setUIValueToMasterObject(IDataNode dataNodeObject, boolean isCheck)
	{
		try
		{
			// Modes other than ADD, EDIT and SELECT write nothing and report success.
			if (!isAdd() && !isEdit() && !isSelect())
			{
				return true;
			}

			// The checker gets the main frame as parent, or a new JLabel when no frame exists.
			BusinessObjectAttributeChecker boacer = new BusinessObjectAttributeChecker(ClientContextVariable.getFrame() == null ? new JLabel() : ClientContextVariable.getFrame());

			Map<String, String> valueMapNew = getNewValueMapFromUI();

			// 判断是否存在必填项没有填充
			if (itemMap.size() != 0 && isCheck)
			{
				Iterator<String> it = itemMap.keySet().iterator();
				while (it.hasNext())
				{
					PRMItem item = itemMap.get(it.next());

					if (item.getItemCols() == null || item.getItemCols().trim().equals("") || item.getItemCols().equals("0"))
					{
						continue;
					}

					if (item.getItemIsRequired() != null && item.getItemIsRequired().equals("1"))
					{
						String tempStr = valueMapNew.get(item.getItemField());
						if (tempStr == null || tempStr.equals(""))
						{
							UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.validate.999", item.getItemName());
							return false;
						}
					}
				}
			}

			if (typeFlag == 0)
			{
				Map<String, String> boAttrMap = new HashMap<String, String>();

				ClientBusinessObject cbo = null;

				ClientBusinessObject emptyBO = null;

				// ADD writes into the node's existing master, which is the empty object from init.
				// EDIT writes into this.cbo and uses a fresh empty object of the same type only
				// for its attribute list. SELECT writes into the first selected node's master.
				if (isAdd())
				{
					cbo = (ClientBusinessObject) dataNodeObject.getMaterObject();
					emptyBO = cbo;
				}
				else if (isEdit())
				{
					cbo = this.cbo;
					emptyBO = operation.createEmptyClientBusinessObject(this, cbo.getBusinessObject().btName);

				}
				else if (isSelect())
				{// 选择模式，编辑选中的对象
					cbo = (ClientBusinessObject) ((IDataNode) this.selectedDatas[0]).getMaterObject();
					emptyBO = operation.createEmptyClientBusinessObject(this, cbo.getBusinessObject().btName);

				}

				// The empty object's attribute list decides which UI fields are copied; id, name
				// and description are always included, as "" when absent.
				AttributeValue[] avs = emptyBO.getBusinessObject().newAttrValList;

				// 添加基本属性
				boAttrMap.put("id", valueMapNew.get("id") == null ? "" : valueMapNew.get("id"));
				boAttrMap.put("name", valueMapNew.get("name") == null ? "" : valueMapNew.get("name"));
				boAttrMap.put("description", valueMapNew.get("description") == null ? "" : valueMapNew.get("description"));

				if (avs != null && avs.length > 0)
				{
					for (AttributeValue av : avs)
					{
						String attrName = av.attrName.toLowerCase();
						// 存在此属性参与修改
						if (valueMapNew.containsKey(attrName))
						{

							if (isEdit())
							{
								if (valueMapNew.containsKey(attrName))
								{
									boAttrMap.put(attrName, valueMapNew.get(attrName) == null ? "" : valueMapNew.get(attrName));
								}
							}
							else
							{
								boAttrMap.put(attrName, valueMapNew.get(attrName) == null ? "" : valueMapNew.get(attrName));
							}

						}
					}
				}

				// SELECT mode neither validates nor writes the object's attributes; it only merges
				// the values into the node.
				if (!isSelect())
				{
					// 验证属性

					boolean result = boacer.validateAttr(boAttrMap);
					if (!result)
					{
						return false;
					}
					serUIValueObject(boAttrMap, cbo, valueMapNew, "");
				}

				Map<String, String> valueMap = dataNodeObject.getValueMap();
				// UI values are merged only into a non-empty value map; an empty or null map is
				// set back unchanged.
				if (valueMap != null && valueMap.size() > 0)
				{
					// 将改变的值移植到原来的valueMap中去
					valueMap.putAll(valueMapNew);
				}
				dataNodeObject.setValueMap(valueMap);
				return true;
			}
			else if (typeFlag == 1)
			{

				Map<String, String> loAttrMap = new HashMap<String, String>();

				Map<String, String> boAttrMap = new HashMap<String, String>();

				ClientLinkObject clo = this.clo;

				// The link's type name is set from the definition before its attributes are
				// written.
				clo.getLinkObject().ltName = defination.getLinkType();

				ClientLinkObject emptyLO = operation.createEmptyClientLinkObject(this, defination.getLinkType());

				if (emptyLO == null)
				{
					return false;
				}

				AttributeValue[] loav = emptyLO.getLinkObject().newAttrValList;

				// Link attributes come from the empty link's attribute list, and only non-null UI
				// values are copied.
				if (loav != null && loav.length > 0)
				{
					for (AttributeValue av : loav)
					{
						String attrVal = "";
						String attrName = av.attrName.toLowerCase();
						if (valueMapNew.containsKey(attrName))
						{
							if (valueMapNew.get(attrName) != null)
							{
								attrVal = valueMapNew.get(attrName);
								loAttrMap.put(attrName, attrVal);
							}
						}
					}
				}

				boolean result = boacer.validateAttr(loAttrMap);
				if (!result)
				{
					return false;
				}

				ClientBusinessObject to = null;
				ClientBusinessObject emptyBO = null;
				// The target is a new empty object of the show type in ADD, the reloaded current
				// target in EDIT, and the selected node's master in SELECT.
				if (isAdd())
				{
					to = operation.createEmptyClientBusinessObject(this, defination.getShowType());
					emptyBO = to;
				}
				else if (isEdit())
				{
					// 编辑模式需要到界面获取新的值
					emptyBO = operation.createEmptyClientBusinessObject(this, clo.getLinkObject().toBTName);
					to = operation.reloadClientBusinessObject(this, clo.getLinkObject().toOid, clo.getLinkObject().toBTName);

				}
				else if (isSelect())
				{
					// 如果有选择对象需要将新的属性添加到选择对象
					IDataNode selectNode = (IDataNode) this.selectedDatas[0];
					to = (ClientBusinessObject) selectNode.getMaterObject();

					if (clo.getLinkObject().toBTName != null && !clo.getLinkObject().toBTName.equals(""))
					{
						emptyBO = operation.createEmptyClientBusinessObject(this, clo.getLinkObject().toBTName);
					}
					else
					{
						emptyBO = to;
					}
				}

				if (to == null || emptyBO == null)
				{
					return false;
				}

				AttributeValue[] avs = emptyBO.getBusinessObject().newAttrValList;

				String idVal = "";

				String heard = "t_oid";

				if (direction)
				{
					heard = "t_oid";
				}
				else
				{
					heard = "f_oid";
				}

				// Target attributes are read using the end prefix, accepting both "t_oid.id" and
				// "t_oidid" (or f_oid when direction is false).
				if (valueMapNew.containsKey(heard + ".id"))
				{
					idVal = valueMapNew.get(heard + ".id");
				}
				else if (valueMapNew.containsKey(heard + "id"))
				{
					idVal = valueMapNew.get(heard + "id");
				}

				boAttrMap.put("id", idVal);

				String nameVal = "";
				if (valueMapNew.containsKey(heard + ".name"))
				{
					nameVal = valueMapNew.get(heard + ".name");
				}
				else if (valueMapNew.containsKey(heard + "name"))
				{
					nameVal = valueMapNew.get(heard + "name");
				}

				boAttrMap.put("name", nameVal);

				String descriptionVal = "";
				if (valueMapNew.containsKey(heard + ".description"))
				{
					descriptionVal = valueMapNew.get(heard + ".description");
				}
				else if (valueMapNew.containsKey(heard + "description"))
				{
					descriptionVal = valueMapNew.get(heard + "description");
				}

				boAttrMap.put("description", descriptionVal);

				if (avs != null && avs.length > 0)
				{
					for (AttributeValue av : avs)
					{
						String attrVal = "";
						String attrName = av.attrName.toLowerCase();
						if (valueMapNew.containsKey(heard + "." + attrName))
						{
							attrVal = valueMapNew.get(heard + "." + attrName);

							boAttrMap.put(attrName, attrVal == null ? "" : attrVal);
						}
						else if (valueMapNew.containsKey(heard + attrName))
						{
							attrVal = valueMapNew.get(heard + attrName);

							boAttrMap.put(attrName, attrVal == null ? "" : attrVal);
						}
					}
				}

				// In SELECT mode the chosen target is neither validated nor changed, but the
				// link's own attributes are still written.
				if (!isSelect())
				{
					result = boacer.validateAttr(boAttrMap);
					if (!result)
					{
						return false;
					}
					serUIValueObject(boAttrMap, to, valueMapNew, heard + ".");
				}

				serUIValueObject(loAttrMap, clo);
				// 最后经过checker后，需要重新赋值到masterObject中
				ClientLOAndBOData clbo = new ClientLOAndBOData();
				clbo.setData(clo, to);

				dataNodeObject.setMasterObject(clbo);

				dataNodeObject.setValueMap(valueMapNew);

				return true;
			}
		}
		catch (Exception e)
		{
			// Any exception is shown to the user and reported as a failed save.
			UIFUtils.showErrorMessage(this, e);
			return false;
		}

		// Reached when typeFlag is neither 0 nor 1.
		return true;
	}

	/**
	 * 给业务对象的所有值赋值和创建新的值
	 * 
	 * @param valueMap
	 * @param cbo
	 * @param valueMapNew
	 * @param header
	 */
	private void serUIValueObject(Map<String, String> valueMap, ClientBusinessObject cbo, Map<String, String> valueMapNew, String header) throws PLException
	{

		Iterator<String> it = valueMap.keySet().iterator();
		while (it.hasNext())
		{
			String field = it.next();
			String value = valueMap.get(field);

			// ADD and SELECT call the three-argument setter with true. In EDIT, id, name and
			// description are written only when the UI actually has that field (with its prefix,
			// e.g. "t_oid.name"), so the "" placeholders do not blank them.
			if (isAdd() || isSelect())
			{
				cbo.setAttributeValue(field, value, true);
			}
			else if (isEdit())
			{
				if (field.equalsIgnoreCase("id")
						|| field.equalsIgnoreCase("name")
						|| field.equalsIgnoreCase("description"))
				{
					if (valueMapNew.containsKey(header + field))
					{
						cbo.setAttributeValue(field, value);
					}
				}
				else
				{
					cbo.setAttributeValue(field, value);
				}
			}
		}

	}

	/**
	 * 给连接对象的所有值赋值和创建新的值
	 * 
	 * @param valueMap
	 * @param clo
	 * @throws PLException
	 */
	private void serUIValueObject(Map<String, String> valueMap, ClientLinkObject clo) throws PLException
	{

		// Writes every collected link attribute onto the link object.
		Iterator<String> it = valueMap.keySet().iterator();
		while (it.hasNext())
		{
			String field = it.next();
			String value = valueMap.get(field);

			clo.setAttributeValue(field, value);
		}

	}

	/**
	 * 设置数据源
	 * 
	 * @param dataNodeObject
	 */
	public void setDataNodeObject(IDataNode dataNodeObject)
	{
		// Replaces the node used both when filling the controls and when reading them back.
		this.dataNodeObject = dataNodeObject;
	}

	/**
	 * 检测是否是freemarker模板语言
	 * 
	 * @param itemValue
	 * @return
	 */
	private boolean isFreemarkTemplateContent(String itemValue)
	{
		return UIFUtils.isFreemarkTemplateContent(itemValue);
	}

	/**
	 * 根据数据节点设置界面控件的默认值
	 * 
	 * @param dataNode
	 */
	@Deprecated
	public void setUIControlDefaultValue(IDataNode dataNode)
	{
		Iterator<String> it = itemMap.keySet().iterator();

		// The FreeMarker data set is built from the node's values, and placeholders are resolved
		// from the controls.
		Map<String, FreemarkerParamObject> rootMap = convertValueMapToFPOMap(dataNode.getValueMap());

		while (it.hasNext())
		{
			String field = it.next();

			PRMItem item = itemMap.get(field);

			Component compt = ctrlComptMap.get(field);

			if (item == null || compt == null)
			{
				continue;
			}

			String itemValue = item.getItemValue();
			if (itemValue == null || "".equals(itemValue))
			{
				continue;
			}

			String defaultValue = itemValue;
			// A template is evaluated only if every ${key} exists in the node's map; the dots are
			// turned into underscores over the whole text, and the result is passed through the
			// layout panel's getValue. Otherwise the first missing key is looked up in the layout,
			// and an unchanged result means "".
			if (isFreemarkTemplateContent(itemValue))
			{
				// 如果是freemerker 模板语言,需要现判断所有的属性是否聚在类似dataNode的valueMap中，
				String rule = itemValue;

				int start = rule.indexOf("${");

				int end = rule.indexOf("}");

				boolean allFieldExistInMap = true;

				while (start >= 0 && end >= 0 && start < end && end < rule.length())
				{
					String fieldRule = rule.substring(start + 2, end);

					rule = rule.substring(end + 1);

					if (dataNode.getValueMap().containsKey(fieldRule))
					{
						start = rule.indexOf("${");

						end = rule.indexOf("}");
					}
					else
					{
						String tempValue = regionPanel.getBaseLayoutPanel().getValue(fieldRule);

						if (tempValue.equals(fieldRule))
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

				if (allFieldExistInMap)
				{
					defaultValue = FreeMarkerCommon.getValueByTempRule(rootMap, itemValue.replace(".", "_"));

					defaultValue = regionPanel.getBaseLayoutPanel().getValue(defaultValue);
				}
			}
			else if (itemValue.indexOf("#") == 0)
			{
				// Values starting with "#" are global variables; any other value is a node key, or
				// used literally when no such key exists.
				defaultValue = getGloableVariableDefaultValue(itemValue);
			}
			else
			{
				if (dataNode.getValueMap().containsKey(itemValue))
				{
					defaultValue = dataNode.getValueMap().get(itemValue);

				}
			}

			// Control types are checked in order and the first match receives the value.
			if (compt instanceof JTextComponent)
			{
				JTextComponent txt = ((JTextComponent) compt);

				txt.setText(defaultValue);
			}
			else if (compt instanceof VCIJComboBox)
			{
				VCIJComboBox cbx = (VCIJComboBox) compt;

				setComboxDefaultValue(item, cbx, defaultValue);
			}
			else if (compt instanceof RefObjChooseControl)
			{
				RefObjChooseControl roc = (RefObjChooseControl) compt;

				setRocDefaultValue(item, roc, defaultValue);

			}
			else if (compt instanceof DateTimeControl)
			{
				DateTimeControl dtc = (DateTimeControl) compt;

				dtc.setValue(defaultValue);
			}
			else if (compt instanceof BaseCustomControl)
			{
				BaseCustomControl bcc = (BaseCustomControl) compt;
				UserObject userObj = this.getUserObjectByName(defaultValue);
				if (userObj != null)
				{
					// User controls get "user##VCI##True name(user)" built from the user found by
					// name.
					String value = userObj.getUserName() + "##VCI##" + userObj.getTrueName() + "(" + userObj.getUserName() + ")";
					bcc.setValue(value);
				}
			}

		}
	}

	/**
	 * 设置UI的全局变量默认值
	 */
	@Deprecated
	public void setUIGloableDefaultValue()
	{
		Iterator<String> it = itemMap.keySet().iterator();

		while (it.hasNext())
		{
			String field = it.next();

			PRMItem item = itemMap.get(field);

			Component compt = ctrlComptMap.get(field);

			if (item == null || compt == null)
			{
				continue;
			}

			String itemValue = item.getItemValue();
			if (itemValue == null || "".equals(itemValue))
			{
				continue;
			}

			String defaultValue = itemValue;
			// The whole template text is passed to the layout panel; if it comes back unchanged,
			// the default is "".
			if (isFreemarkTemplateContent(itemValue))
			{
				defaultValue = "";

				String key = itemValue;

				String value = defaultValue;

				String valueFromUILayout = regionPanel.getBaseLayoutPanel().getValue(key);

				if (!valueFromUILayout.equals(key))
				{
					value = valueFromUILayout;
				}
				defaultValue = value;
			}
			else if (itemValue.indexOf("#") == 0)
			{
				defaultValue = getGloableVariableDefaultValue(itemValue);
			}

			// Blank results are skipped so existing control contents are kept; values that are
			// neither templates nor "#" variables are used literally.
			if (defaultValue == null || defaultValue.trim().equals(""))
			{
				continue;
			}

			if (compt instanceof JTextComponent)
			{
				JTextComponent txt = ((JTextComponent) compt);

				txt.setText(defaultValue);
			}
			else if (compt instanceof VCIJComboBox)
			{
				VCIJComboBox cbx = (VCIJComboBox) compt;

				setComboxDefaultValue(item, cbx, defaultValue);
			}
			else if (compt instanceof RefObjChooseControl)
			{
				RefObjChooseControl roc = (RefObjChooseControl) compt;

				setRocDefaultValue(item, roc, defaultValue);

			}
			else if (compt instanceof DateTimeControl)
			{
				DateTimeControl dtc = (DateTimeControl) compt;

				dtc.setValue(defaultValue);
			}
			else if (compt instanceof BaseCustomControl)
			{
				BaseCustomControl bcc = (BaseCustomControl) compt;
				UserObject userObj = this.getUserObjectByName(defaultValue);
				if (userObj != null)
				{
					String value = userObj.getUserName() + "##VCI##" + userObj.getTrueName() + "(" + userObj.getUserName() + ")";
					bcc.setValue(value);
				}
			}

		}
	}

	/**
	 * 根据用户名获取用户对象
	 * 
	 * @param userName
	 * @return
	 */
	public UserObject getUserObjectByName(String userName)
	{
		// Lookup errors are shown in a dialog and null is returned, so the caller leaves the
		// control unchanged.
		UserObject userObj = null;
		try
		{
			RightManagementClientDelegate delegate = new RightManagementClientDelegate();
			userObj = delegate.getUserObjectByUserName(userName);

		}
		catch (VciException e)
		{
			e.printStackTrace();
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), "查询责任人显示值发生错误" + e.toString());
		}
		return userObj;
	}

	private String getGloableVariableDefaultValue(String key)
	{
		// Matches six #...# keys case-insensitively; any other key gives "".
		if (key.equalsIgnoreCase("#CURRENTUSER.ID#"))
		{
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.ID");
		}
		else if (key.equalsIgnoreCase("#CURRENTTIME#"))
		{
			return this.getDataTime();
		}
		else if (key.equalsIgnoreCase("#CURRENTUSER.EMAIL#"))
		{
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.EMAIL");
		}
		else if (key.equalsIgnoreCase("#CURRENTUSER.NAME#"))
		{
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.NAME");
		}
		else if (key.equalsIgnoreCase("#CURRENTUSER.SECRETGRADE#"))
		{
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.SECRETGRADE");
		}
		else if (key.equalsIgnoreCase("#CURRENTUSER.GROUPNUM#"))
		{
			return ClientContextVariable.getVariablebyKey("CURRENTUSER.GROUPNUM");
		}
		return "";
	}

	/**
	 * 获取当前的时间
	 * 
	 * @return
	 */
	private String getDataTime()
	{
		// Formats the current local time as year-month-day and 24-hour time with seconds.
		String format = "yyyy-MM-dd HH:mm:ss";

		SimpleDateFormat sdf = new SimpleDateFormat(format);

		String dateString = sdf.format(Calendar.getInstance().getTime());

		return dateString;
	}

	/**
	 * 设置下拉列表控件默认值
	 * 
	 * @param item
	 * @param cbx
	 * @param defaultValue
	 */
	public void setComboxDefaultValue(PRMItem item, VCIJComboBox cbx, String defaultValue)
	{
		// The combo's model must be a DefaultComboBoxModel. A matching value is selected;
		// otherwise a new entry whose two parts both hold the default is appended and selected.
		DefaultComboBoxModel cbxModel = (DefaultComboBoxModel) cbx.getModel();

		int existIndex = getComboBoxValueIndex(cbxModel, defaultValue);

		if (existIndex >= 0)
		{
			cbx.setSelectedItem(cbxModel.getElementAt(existIndex));
		}
		else
		{
			VCIJComboBoxModelValueObject cbxVo = new VCIJComboBoxModelValueObject(defaultValue, defaultValue);

			cbxModel.addElement(cbxVo);

			cbx.setModel(cbxModel);

			cbx.setSelectedItem(cbxVo);
		}
	}

	/**
	 * 获得下拉列表和defaultValue一致项的索引
	 * 
	 * @param cbxModel
	 * @param newValue
	 * @return
	 */
	private int getComboBoxValueIndex(DefaultComboBoxModel cbxModel, String newValue)
	{
		// Returns the index of the first entry whose value equals newValue, or -1; entries of
		// other types are skipped.
		int res = -1;

		for (int i = 0; i < cbxModel.getSize(); i++)
		{
			Object obj = cbxModel.getElementAt(i);

			if (obj instanceof VCIJComboBoxModelValueObject)
			{
				VCIJComboBoxModelValueObject cbxVO = (VCIJComboBoxModelValueObject) obj;

				if (cbxVO.getValue().equals(newValue))
				{
					res = i;
					break;
				}
			}
		}

		return res;
	}

	/**
	 * 设置RefObjChooseControl默认值
	 * 
	 * @param item
	 * @param roc
	 * @param defaultValue
	 */
	public void setRocDefaultValue(PRMItem item, RefObjChooseControl roc, String defaultValue)
	{
		// The default is an oid in the item's reference table. The control gets "oid,display" from
		// the configured display column, and the change event is fired so dependent controls
		// refresh as if the user had chosen it.
		if ("".equals(defaultValue))
		{
			return;
		}

		String type = item.getItemListTable();

		String oid = defaultValue;

		String showColumn = item.getItemListVal();

		ClientBusinessObject refCbo = getClientBusinessObjectbyByRefTypeAndOid(type, oid);

		if (refCbo == null)
		{
			return;
		}

		String showValue = "";

		if (refCbo != null)
		{
			showValue = refCbo.getAttributeValue(showColumn);

		}

		String newValue = defaultValue + "," + showValue;

		roc.setValue(newValue);

		roc.firePropertyChangeManual("REF_OBJECT_CHANGED", "", CBOHelper.getBOValueMap(refCbo.getBusinessObject()));
	}

	/**
	 * 根据类型和oid获取引用对象
	 * 
	 * @param type
	 * @param oid
	 * @return
	 */
	private ClientBusinessObject getClientBusinessObjectbyByRefTypeAndOid(String type, String oid)
	{
		// Builds a query template on the fly for the given type, selecting all columns by oid with
		// rights checking off and child types included, and keeps the first result. It returns
		// null on errors, no result, or an empty oid.
		ClientBusinessObject cbo = null;

		try
		{
			QueryTemplate qt = new QueryTemplate();
			qt.setId("btmQuery");
			qt.setBtmType(type);
			qt.setRightFlag(false);
			qt.setType("btm");
			qt.setQueryChildrenFlag(true);

			List<String> clauseList = new ArrayList<String>();
			clauseList.add("*");

			qt.setClauseList(clauseList);

			Map<String, String> conditions = new HashMap<String, String>();
			conditions.put("oid", oid);

			Condition cond = OQTool.getCondition(conditions);

			qt.setCondition(cond);

			BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());

			if (bos != null && bos.length > 0)
			{
				cbo = new ClientBusinessObject();
				cbo.setBusinessObject(bos[0]);
			}
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		if (cbo != null && !cbo.getOid().equals(""))
		{
			return cbo;
		}

		return null;
	}

	/**
	 * 将valueMap转换成FreemarkerParamObject对象Map，作为模板语言处理的数据集
	 * 
	 * @param map
	 * @return
	 */
	public Map<String, FreemarkerParamObject> convertValueMapToFPOMap(Map<String, String> map)
	{
		// Entries whose value equals their key are unresolved placeholders and take the control's
		// current value; keys get underscores for dots. For example, "owner.id"→"owner.id" becomes
		// "owner_id" with the control's text.
		Map<String, FreemarkerParamObject> rootMap = new LinkedHashMap<String, FreemarkerParamObject>();

		Iterator<String> it = map.keySet().iterator();

		while (it.hasNext())
		{
			String key = it.next();

			String value = map.get(key);

			if (value.equals(key))
			{// 值与键相等时说明还未获取到实际值，需要去取UI上的值
				value = getValueFromUIControl(key);
			}

			// 防止UI存在null
			if (value == null)
			{
				value = "";
			}

			String newKey = key.replace(".", "_");

			FreemarkerParamObject fpo = new FreemarkerParamObject(newKey, value);

			rootMap.put(newKey, fpo);
		}

		return rootMap;
	}

	public Object[] getSelectedDatas()
	{
		return selectedDatas;
	}

	/**
	 * SELECT mode reads element 0 of this array as an IDataNode when saving.
	 */
	public void setSelectedDatas(Object[] selectedDatas)
	{
		this.selectedDatas = selectedDatas;
	}

	public boolean isDirection()
	{
		return direction;
	}

	/**
	 * Also affects which link end SELECT mode disables, which happens during init.
	 */
	public void setDirection(boolean direction)
	{
		this.direction = direction;
	}

	public HashMap<String, PRMItem> getItemMap()
	{
		return itemMap;
	}

	public IRegionPanel getRegionPanel()
	{
		return regionPanel;
	}

	public void setRegionPanel(IRegionPanel regionPanel)
	{
		this.regionPanel = regionPanel;
	}

	/**
	 * Defaults supplied by callers and used by setValueToUIControl when a field's loaded value is
	 * blank.
	 */
	private Map<String, String> comptDefValMap = new HashMap<String, String>();

	public  Map<String, String> getComptDefValMap()
	{
		return comptDefValMap;
	}

	public void setComptDefValMap(Map<String, String> comptDefValMap)
	{
		this.comptDefValMap = comptDefValMap;
	}

}
