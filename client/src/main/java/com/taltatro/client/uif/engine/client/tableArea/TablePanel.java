/*
 * A Swing region panel that shows a paged table of data nodes, with an optional collapsible search
 * area and a button bar above it. init builds the search area first, then the list area (buttons,
 * then table), and shows a plain title bar instead of the search header when the search panel has
 * no search attributes. Rows, columns, page sizes and row height come from a
 * TablePanelDataProvider and its table-definition PRM. Selecting a row pushes it into the table
 * data model and notifies the layout model. Mouse clicks run custom action classes or tab buttons
 * named in the definition's event key/value pairs, or open a browse dialog, and clicks on the
 * hyperlink column open a new tab.
 */
package com.taltatro.client.uif.engine.client.tableArea;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientBusinessObjectOperation;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.logon.base.TabPanelManage;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.IndexColumnTableCellRender;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.client.uif.actions.client.BrowserAction;
import com.taltatro.client.uif.actions.client.UIFUtils;
import com.taltatro.client.uif.engine.client.AbstractRegionPanel;
import com.taltatro.client.uif.engine.client.BasePanel;
import com.taltatro.client.uif.engine.client.IDataModel;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.UIHelper;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.event.UIEventConstanct;
import com.taltatro.client.uif.engine.client.objopt.ObjectAddEditDialog;
import com.taltatro.client.uif.engine.client.objopt.ObjectDBClickAddEditDialog;
import com.taltatro.client.uif.engine.common.DefaultTableNode;
import com.taltatro.client.uif.engine.common.IDataNode;
import com.taltatro.client.uif.engine.common.api.CustomActionEvent;
import com.taltatro.client.uif.engine.common.api.ICustomAction;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * The table, provider, search panel and button panel stay null until init runs, so
 * getDataTablePanel, refreshUI and the click handlers depend on init having been called.
 */
public class TablePanel extends AbstractRegionPanel {

	private static final long serialVersionUID = -1614419631152531040L;

	private com.taltatro.client.bof.ClientBusinessObject cbo = null;

	/**
	 * Set only by the one-argument constructor.
	 */
	private boolean isSingleCheckManager = false;

	/**
	 * Filled on each double-click by getBusinessObject with an "lo" or "to" entry, then passed to
	 * setEditDialogValue2; null when no row is selected.
	 */
	private Map<String, Object> dataMap = null;

	private ClientBusinessObjectOperation boOperation = new ClientBusinessObjectOperation();
	/**
	 * 构造
	 */
	public TablePanel(boolean isSingleCheckManager) {
		this.isSingleCheckManager = isSingleCheckManager;
		// Field initializers, including tablePanelModel declared further down, run before this
		// constructor body, so the model passed here is already the TablePanelDataModel bound to
		// this panel.
		this.setDataModel(tablePanelModel);
		this.setComponentPanel(this);
	}

	/**
	 * 构造
	 */
	public TablePanel() {
		this.setDataModel(tablePanelModel);
		this.setComponentPanel(this);
	}

	public boolean isSupportEditTableCell() {
		return false;
	}

	/**
	 * 搜索区域面板
	 */
	private VCIJPanel palSearchArea = new VCIJPanel();//搜索区域
	/**
	 * 按钮区域面板
	 */
	private TablePanelButtonAreaPanel buttonAreaPanel = null;//按钮区域
	/**
	 * 列表区域
	 */
	private VCIJPanel palTableListArea = new VCIJPanel();//列表区域
	/**
	 * 列表明细区域
	 */
	private VCIJPanel palTableListDetailArea = new VCIJPanel();//列表明细区域

	/**
	 * 是否展开搜索区域
	 */
	private boolean expandSearchArea = false;

	/**
	 * The same factory instance is handed to the search panel, the button panel and the data
	 * provider during init, so replacing it later with setFactory does not reach those three.
	 */
	private DataModelFactory factory = new DataModelFactory();

	@Override
	public void preInit(String type, String context) {
		super.preInit(type, context);
	}

	@Override
	public Component init() {
		this.setLayout(new java.awt.BorderLayout(3, 3));
		String msg = "数据列表";
		// The caption falls back to the fixed default when there is no tab page; otherwise it uses
		// the definition's name.
		if (this.getTabPage() != null) {
			msg = this.getDefination().getName();
		}
		// searchAreaPanel is null until initSearchArea runs, so this call must come before the
		// attribute check below.
		this.initSearchArea(msg);
		this.initTableListArea();
		// Without normal or advanced search attributes, the collapsible header is replaced by a
		// title bar with the same caption, so the caption appears once either way.
		if (searchAreaPanel.isHasNormatSearchAttrs() || searchAreaPanel.isHasAdvanceSearchAttrs()) {
			this.add(palSearchArea, BorderLayout.NORTH);
			this.add(palTableListArea, BorderLayout.CENTER);
		} else {
			this.add(UIHelper.getTitleBar(msg, "base.png"), BorderLayout.NORTH);
			this.add(palTableListArea, BorderLayout.CENTER);
		}
		this.setBuilt(true);
		this.setComponentPanel(this);
		return this;
	}

	/**
	 * 搜索区域
	 */
	private TablePanelSearchAreaPanel searchAreaPanel = null;

	/**
	 * 初始化搜索区域
	 */
	private void initSearchArea(String msg) {
		palSearchArea.setLayout(new BorderLayout());
		searchAreaPanel = new TablePanelSearchAreaPanel(this.getType(), this.getContext(), this.getDefination(), factory, this);
		searchAreaPanel.init();
		JXCollapsiblePane jxc = new JXCollapsiblePane();
		jxc.add(searchAreaPanel);
		// The initial state follows expandSearchArea, which defaults to false (collapsed), so
		// setExpandSearchArea only has an effect if it is called before init.
		if (this.isExpandSearchArea()) {
			jxc.setCollapsed(false);
		} else {
			jxc.setCollapsed(true);
		}
		// The button reuses the pane's own toggle action, so clicking it collapses or expands the
		// pane and the icon switches with the pane's state.
		Action toggleAction = jxc.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION);
		toggleAction.putValue(JXCollapsiblePane.COLLAPSE_ICON, VCISwingUtil.createImageIcon("utilCalendarArrowDown.gif"));
		toggleAction.putValue(JXCollapsiblePane.EXPAND_ICON, VCISwingUtil.createImageIcon("utilCalendarRightArrow.gif"));

		JXToggleButton toggleButton = new JXToggleButton(msg, toggleAction);
		toggleButton.setHideActionText(true);

		palSearchArea.add(toggleButton, BorderLayout.NORTH);
		palSearchArea.add(jxc, BorderLayout.CENTER);
	}

	/**
	 * 初始化列表区域
	 */
	private void initTableListArea() {
		palTableListArea.setLayout(new BorderLayout(3, 3));

		// The button bar is built before the table, and both are placed into the list area
		// afterwards.
		this.initButtonArea();
		this.initTableListDetailArea();

		// The button bar is added only when it holds at least one button; otherwise the table
		// takes the whole list area with no empty strip above it.
		if (buttonAreaPanel != null && buttonAreaPanel.getBtns().length != 0) {
			palTableListArea.add(buttonAreaPanel, BorderLayout.NORTH);
		}
		palTableListArea.add(palTableListDetailArea, BorderLayout.CENTER);
	}

	/**
	 * 初始化按钮区域
	 */
	private void initButtonArea() {
		buttonAreaPanel = new TablePanelButtonAreaPanel(this.getTabId(), this.getType(), this.getContext(), this.getDefination(), this.getFactory(), this);
		buttonAreaPanel.init();
	}

	/**
	 * 数据提供者
	 */
	private TablePanelDataProvider dataProvider = null;
	/**
	 * 数据表
	 */
	private VCIJTablePanel<IDataNode> dataTablePanel = null;
	/**
	 * 模型管理器
	 */
	private IDataModel tablePanelModel = new TablePanelDataModel(this);

	/**
	 * 获得页数结果
	 * 
	 * @return
	 */
	private int[] getPageSizeList() {
		// Used when the configuration key is absent or blank.
		int[] res = new int[] { 10, 20, 30, 40, 50, 100, 200, 300, 500, 800, 1000 };
		//读取配置文件，如果有配置，则读取配置文件
		String pageSizeCfgVal = ConfigUtils.getConfigValue("tablePanel.pageSizeList");
		// Entries must be all digits with no spaces, because matches() checks the whole string.
		// For example "50,20,abc,10" gives [10,20,50] after sorting, while "50, 20" keeps only 50.
		// If no entry is valid the result is an empty array, and a digit string too large for int
		// makes Integer.valueOf throw.
		if (pageSizeCfgVal != null && (!pageSizeCfgVal.trim().equals(""))) {
			LinkedList<Integer> list = new LinkedList<Integer>();
			Pattern ptn = Pattern.compile("[0-9]+");
			for (String pageSize : pageSizeCfgVal.split(",")) {
				if (ptn.matcher(pageSize).matches()) {
					list.add(Integer.valueOf(pageSize));
				}
			}
			Integer[] ress = list.toArray(new Integer[0]);
			res = new int[ress.length];
			int i = 0;
			for (Integer integer : ress) {
				res[i] = integer;
				i++;
			}
			Arrays.sort(res);
			return res;
		}
		return res;
	}

	/**
	 * 处理定义上的事件
	 */
	protected Map<String, String> getDefinationEventMap() {
		// Keys and values are paired by position after splitting on commas. For example keys
		// "A,,B" with values "x,y" give {A=x}: the blank key still uses up the value "y", and B at
		// index 2 has no value left. A repeated key keeps its last value. getEventKey and
		// getEventValue must not be null, since split is called on them directly.
		final Map<String, String> map = new HashMap<String, String>();
		String[] eventKeys = this.getDefination().getEventKey().split(",");
		String[] eventValues = this.getDefination().getEventValue().split(",");
		for (int i = 0; i < eventKeys.length; i++) {
			String key = eventKeys[i];
			if (key.trim().length() == 0) {
				continue;
			}
			if (i < eventValues.length) {
				map.put(key, eventValues[i]);
			}
		}
		return map;
	}

	/**
	 * Empty until initTableListDetailArea replaces it with the definition's event map.
	 */
	protected Map<String, String> eventMap = new HashMap<String, String>();

	/**
	 * 初始化表格面板
	 */
	protected void initTableListDetailArea() {
		// A new provider is created on every call, and the page-size, row-height and column
		// settings below all read from it.
		dataProvider = new TablePanelDataProvider(this,//
				factory,//
				this.getType(),//
				this.getContext(),//
				this.getDefination());//
		// Reads the first PRM item, so the table definition must have at least one item.
		String pageSizes = dataProvider.getTableDefPRM().getPrmItemList().get(0).getItemPageSize();
		pageSizes = pageSizes.trim();
		dataTablePanel = new VCIJTablePanel<IDataNode>(dataProvider);

		// A blank value or "0" uses the configured or default list from getPageSizeList.
		if ("".equals(pageSizes) || pageSizes.trim().equals("0")) {
			//		如果没有在TableDef的ItemPageSize中定义分页数，取默认的分页数；
			dataTablePanel.setPageSizeList(getPageSizeList());
		} else {
			//			根据TableDef的ItemPageSize的定义分页，支持默认的分页数
			String[] pageStrings = pageSizes.split(",");
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < pageStrings.length; i++) {
				pageStrings[i] = pageStrings[i].trim();
				if (pageStrings[i].trim().contains("#")) {
					int index = pageStrings[i].indexOf("#");
					String defaultsize = pageStrings[i].substring(index + 1);
					pageStrings[i] = pageStrings[i].substring(0, index);
					list.add(Integer.parseInt(pageStrings[i]));
					list.add(Integer.parseInt(defaultsize));
				} else {
					list.add(Integer.parseInt(pageStrings[i]));
				}
			}
			Integer[] resa = list.toArray(new Integer[list.size()]);
			int[] res = new int[resa.length];
			for (int i = 0; i < res.length; i++) {
				res[i] = resa[i];
			}
			dataTablePanel.setPageSizeList(res);
		}

		//设置默认的列宽
		dataTablePanel.setColumnDefaultWidth(250);
		//设置最大的列宽
		dataTablePanel.setColumnDefaultWidthMax(1500);
		//设置列宽的定义
		dataTablePanel.setColumnWidthMaps(dataProvider.getColumnWidthMap());

		//设置可编辑的列。
		dataTablePanel.setEdiableColumnList(dataProvider.getEditableColumnList());

		dataTablePanel.setEnableRowColorChangeInMouseHover(false);
		dataTablePanel.buildTablePanel();
		// getRowHeight reads from dataProvider, so it only works because the provider was created
		// above.
		dataTablePanel.getTable().setRowHeight(this.getRowHeight());
		dataTablePanel.refreshTableData();
		dataTablePanel.setParentComponent(ClientContextVariable.getFrame());
		JScrollBar horScrollBar = dataTablePanel.getDataScrollPane().getHorizontalScrollBar();
		JScrollBar verScrollBar = dataTablePanel.getDataScrollPane().getVerticalScrollBar();
		// Every scroll step on either bar repaints the table panel and refreshes its UI.
		AdjustmentListener spAdjustmentListener = new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				dataTablePanel.repaint();
				dataTablePanel.updateUI();
			}
		};
		horScrollBar.addAdjustmentListener(spAdjustmentListener);
		verScrollBar.addAdjustmentListener(spAdjustmentListener);
		// Rebuilt here so the click and selection handlers added below read this definition's
		// events.
		eventMap = this.getDefinationEventMap();

		// Only the first href field gets the link renderer, and responseHrefFieldClick also reads
		// index 0. The mouse click and move effects are turned off when a link column exists.
		if (dataProvider.getHrefFieldList().size() != 0) {
			dataTablePanel.setEnableMouseClickEffect(false);
			dataTablePanel.setEnableMouseMoveEffect(false);
			String hrefField = dataProvider.getHrefFieldList().get(0);
			// The href field must be present in getFieldToColumnIndex; a missing entry gives null
			// here and intValue then throws.
			final Integer hrefFieldColumnIndex = dataProvider.getFieldToColumnIndex().get(hrefField);
			final int compareHrefFieldIndex = hrefFieldColumnIndex.intValue();
			//超链接列显示为带图标的链接样式
			dataTablePanel.getTable().getColumnModel().getColumn(hrefFieldColumnIndex).setCellRenderer(new IndexColumnTableCellRender<IDataNode>(dataTablePanel) {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					Component compt = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if (compareHrefFieldIndex == column) {
						String valueString = value.toString();
						// For example a value ABC-01 becomes "<html><p
						// color='blue'><u>ABC-01</u></p></html>", shown as a bold label with a
						// link icon after a blank spacer label in a GridBag panel.
						valueString = "<html>" + "<p color='blue'>" + "<u>" + valueString + "</u></p></html>";
						VCIJLabel lbl = new VCIJLabel(valueString);
						lbl.setIcon(VCISwingUtil.createImageIcon("link.png"));
						lbl.setFont(UIHelper.Font12B);
						compt = lbl;
						VCIJPanel pal = new VCIJPanel(new GridBagLayout());
						pal.add(new VCIJLabel("      \t"), getGBC(0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 2));
						pal.add(lbl, getGBC(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 2));
						compt = pal;

						compt.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
					return compt;
				}
			});
		}
		dataTablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only events fired while the selection model reports it is still adjusting reach
				// valueChange; events where that flag is false are ignored.
				if (dataTablePanel.getTable().getSelectionModel().getValueIsAdjusting()) {
					TablePanel.this.valueChange(e);
				}
			};
		});
		dataTablePanel.getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				table_mouseClicked(e);
			}

		});

		palTableListDetailArea.setLayout(new BorderLayout());
		palTableListDetailArea.add(dataTablePanel, BorderLayout.CENTER);
		this.setDataModel(tablePanelModel);
	}

	/**
	 * 行高取自定义中的ItemAddFilter，未配置时为25
	 * 
	 * @return
	 */
	private int getRowHeight() {
		// For example an ItemAddFilter value of "30" gives 30. A value of "abc" or " 30" makes
		// Integer.valueOf throw; the exception is caught and printed, and the height stays 25.
		int rowHeight = 25;
		try {
			String sql = dataProvider.getTableDefPRM().getPrmItemList().get(0).getItemAddFilter();
			if (sql != null && (!sql.trim().equals(""))) {
				rowHeight = Integer.valueOf(sql);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return rowHeight;
	}

	private void table_mouseClicked(java.awt.event.MouseEvent e) {
		String clickEventClass = this.eventMap.get(UIEventConstanct.SINGLE_CLICK_EVENT_KEY);
		String dbClickEventClass = this.eventMap.get(UIEventConstanct.DBCLICK_EVENT_KEY);
		// mouseClicked fires with click count 1 and then 2 for a double-click, so the single-click
		// action runs on both clicks of every left double-click.
		if (e.getButton() == MouseEvent.BUTTON1 && (clickEventClass != null) && (!"".equals(clickEventClass))) {
			this.responseCustomEvent(clickEventClass);
		}
		// First looks for a tab button whose label equals the double-click event value. flag
		// records that a button was clicked, so the browse dialog below is skipped.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			boolean flag = false;
			if ((dbClickEventClass != null) && (!"".equals(dbClickEventClass))) {
				PLTabButton[] buttons = getTabButtons(this.getTabId());
				if (buttons != null && buttons.length > 0) {
					for (int i = 0; i < buttons.length; i++) {
						// The first matching label wins. If loading its action throws PLException,
						// flag stays false and the loop moves on to the remaining buttons.
						if (dbClickEventClass.equals(buttons[i].plLabel)) {
							try {
								PLAction action = UITools.getService().getPLActionById(buttons[i].plActionOId);
								VCIJButton cbtn = new BasePanel().getVCIJButton(buttons[i], (IRegionPanel) this.getComponentPanel(), action);
								cbtn.doClick();
								flag = true;
								break;
							} catch (PLException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
			if (!flag) {
				String tableName = this.getDefination().getTemplateId();
				try {
					PortalVI pv = null;

					// The VI is looked up under the link type when one is set, otherwise under the
					// show type. The template id names the VI, and the first item's ItemInObj
					// gives the form id.
					if (this.getDefination().getLinkType() != null && !this.getDefination().getLinkType().equals("")) {
						pv = UITools.getService().getPortalVIByTypeNameAndVIName(this.getDefination().getLinkType(), tableName);
					} else {
						pv = UITools.getService().getPortalVIByTypeNameAndVIName(this.getDefination().getShowType(), tableName);
					}
					String prm = pv.prm;
					PRM p = UITools.getPRM(prm);
					List<PRMItem> list = p.getPrmItemList();
					String formId = list.get(0).getItemInObj();
					System.out.println(formId);
					PortalVI portalVI = UITools.getService().getPortalVIById(formId);
					
					// With no selected row, this return leaves the whole method, so the hyperlink
					// handling at the end is skipped too.
					dataMap = getBusinessObject();
					if (dataMap == null) {
						return;
					}

					System.out.println(portalVI);
					BrowserAction bsa = new BrowserAction();
					bsa.setRegionPanel(this);

					Map<String, String> paramsMap = new HashMap<>();
					// Opened in browse mode with an empty parameter map and this panel's table.
					ObjectDBClickAddEditDialog oad = new ObjectDBClickAddEditDialog(//
							this.getType(),//
							this.getContext(),//
							this.getDefination(),//
							portalVI,//
							paramsMap,//
							ObjectDBClickAddEditDialog.OperateType.BROWSER,//
							null,
							bsa,//
							this.getDataTablePanel());
					oad.setTypeFlag(0);
					oad.init();
					oad.setSize(700, 500);
					oad.setLocationRelativeTo(ClientContextVariable.getFrame());
					// The selected row's values are copied into the dialog after init and before
					// it is shown.
					this.setEditDialogValue2(oad, dataMap);
					oad.setVisible(true);

				} catch (PLException en) {
					en.printStackTrace();
				}
			}
		}
		// This runs for any mouse button and any click count, so, for example, a right-click on
		// the link column also opens a tab.
		if (dataProvider.getHrefFieldList().size() != 0) {
			this.responseHrefFieldClick(e);
		}
	}

	/**
	 * 把业务对象的值设置到编辑对话框
	 * 
	 * @param oad
	 * @param cbo
	 */
	private void setEditDialogValue(ObjectAddEditDialog oad, ClientBusinessObject cbo) {
		oad.getOaep().setValueToUIControl(cbo);
	}

	/**
	 * 把链接对象（lo）和业务对象（to）的值设置到编辑对话框
	 * 
	 * @param oad
	 * @param dataMap
	 */
	private void setEditDialogValue2(ObjectDBClickAddEditDialog oad, Map<String, Object> dataMap) {
		// getBusinessObject stores only one of "lo" or "to", so one of the two arguments passed
		// here is null.
		oad.getOaep().setValueToUIControl((ClientLinkObject) dataMap.get("lo"), (ClientBusinessObject) dataMap.get("to"));
	}

	private PLTabButton[] getTabButtons(String tabId) {
		PLTabButton[] buttons = null;
		try {
			// Uses the first page definition of the tab's context. Only PLException is caught, and
			// then null is returned; an empty result array would throw past this handler.
			PLPageDefination[] pageDef = UITools.getService().getPLPageDefinationsByPageContextOId(tabId);
			String pageDefId = pageDef[0].plOId;
			buttons = UITools.getService().getPLTabButtonsByTableOId(pageDefId);
		} catch (PLException e) {
			e.printStackTrace();
		}
		return buttons;
	}

	/**
	 * 处理事件的
	 */

	private void responseHrefFieldClick(MouseEvent e) {
		String hrefField = dataProvider.getHrefFieldList().get(0);
		final Integer hrefFieldColumnIndex = dataProvider.getFieldToColumnIndex().get(hrefField);
		final int compareHrefFieldIndex = hrefFieldColumnIndex.intValue();
		int row = dataTablePanel.getTable().rowAtPoint(e.getPoint());
		int column = dataTablePanel.getTable().columnAtPoint(e.getPoint());
		// Compares against the column under the mouse, using the same first href field as the
		// renderer.
		if (compareHrefFieldIndex == column) {
			//点击了超级链接
			VCIJTableNode<IDataNode> node = dataTablePanel.getTableModel().getList().get(row);
			Map<String, String> map = node.getObject().getValueMap();
			// The row's value map gets this panel's own type and context, so the new layout opens
			// in the same type and context for the clicked row's oid; the tab title is the clicked
			// cell's href field value.
			map.put("type", this.getRedirectTargetType());
			map.put("context", this.getRedirectTargetContext());
			map.put("oid", map.get("oid"));
			UILayoutPanel uipl = new UILayoutPanel(map);
			uipl.setSourceDataNode(node.getObject());
			uipl.setDataValueMap(map);
			// prep runs before initMainPanel, and the tab is added, selected and refreshed only
			// after the layout panel is built.
			uipl.prep();
			uipl.initMainPanel();
			TabPanelManage.getInstance().getTabPanel().addTab(map.get(hrefField), uipl, true);
			TabPanelManage.getInstance().getTabPanel().setSelectedComponent(uipl);
			TabPanelManage.getInstance().getTabPanel().updateUI();
		}
	}

	/**
	 * 处理事件的
	 */
	private synchronized void responseCustomEvent(String eventClass) {
		// A new instance is created on every event. A class that cannot be loaded or does not
		// implement ICustomAction is ignored without a message, while an exception thrown by
		// actionPerformed is printed and shown in an error dialog naming the class.
		Object impl = getClassInstance(eventClass);
		try {
			if ((impl != null) && (impl instanceof ICustomAction)) {
				ICustomAction ica = (ICustomAction) impl;
				// The panel itself is passed as both constructor arguments of the event.
				CustomActionEvent e = new CustomActionEvent(this, this);
				ica.actionPerformed(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
			VCIJOptionPane.showError(ClientContextVariable.getFrame(), "执行自定义‘" + eventClass + "’时发生错误!");
			return;
		}
	}

	/**
	 * 根据类名，实例化此类，并返回。
	 * 
	 * @param className
	 * @return
	 */
	private Object getClassInstance(String className) {
		// Needs a public no-argument constructor. Any failure to load or instantiate the class is
		// printed and results in null.
		Object res = null;
		try {
			Class<?> cls = Class.forName(className);
			if (cls == null) {
				return res;
			}
			Constructor<?> ctor = cls.getConstructor();
			if (ctor == null) {
				return res;
			}
			res = ctor.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * 列表值变化的
	 * 
	 * @param e
	 */
	private synchronized void valueChange(ListSelectionEvent e) {
		// A row of -1 means nothing is selected; in that case the model and layout are not
		// updated, but the SelectionEvent action below still runs.
		int row = dataTablePanel.getTable().getSelectedRow();
		if (row != -1) {
			Object selectObj = dataTablePanel.getSpecialObjectByRowIndex(row);

			getTablePanelModel().setClickObject(selectObj);
			// Passes the table model, which now holds the clicked object, to the layout model so
			// other regions can react to the selection.
			this.getDataModel().getUILayoutModel().notify(getTablePanelModel());
		}
		String selectionEventClass = this.eventMap.get("SelectionEvent");
		if ((selectionEventClass != null) && (!"".equals(selectionEventClass))) {
			this.responseCustomEvent(selectionEventClass);
		}
	}

	/**
	 * 获得转向目标类型
	 * 
	 * @return
	 */
	private String getRedirectTargetType() {
		// Returns this panel's own type, so a hyperlink opens in the same type.
		String res = "";
		res = this.getType();
		return res;
	}

	/**
	 * 获得转向目标容器
	 * 
	 * @return
	 */
	private String getRedirectTargetContext() {
		// Returns this panel's own context, so a hyperlink opens in the same context.
		String res = "";
		res = this.getContext();
		return res;
	}

	/**
	 * padxy is used for all four insets and also for ipadx and ipady; for example 2 gives a
	 * 2-pixel margin on each side plus 2 pixels of internal padding.
	 */
	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, int padxy) {
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy, padxy), padxy, padxy);
	}

	/**
	 * @return the dataProvider
	 */
	public TablePanelDataProvider getDataProvider() {
		return dataProvider;
	}

	/**
	 * @param dataProvider
	 *            the dataProvider to set
	 */
	public void setDataProvider(TablePanelDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * @return the tablePanelModel
	 */
	public IDataModel getTablePanelModel() {
		return tablePanelModel;
	}

	/**
	 * @param tablePanelModel
	 *            the tablePanelModel to set
	 */
	public void setTablePanelModel(IDataModel tablePanelModel) {
		this.tablePanelModel = tablePanelModel;
	}

	/**
	 * @return the dataTablePanel
	 */
	public VCIJTablePanel<IDataNode> getDataTablePanel() {
		return dataTablePanel;
	}

	/**
	 * @param dataTablePanel
	 *            the dataTablePanel to set
	 */
	public void setDataTablePanel(VCIJTablePanel<IDataNode> dataTablePanel) {
		this.dataTablePanel = dataTablePanel;
	}

	/**
	 * @return the factory
	 */
	public DataModelFactory getFactory() {
		return factory;
	}

	/**
	 * @param factory
	 *            the factory to set
	 */
	public void setFactory(DataModelFactory factory) {
		this.factory = factory;
	}

	/**
	 * @return the expandSearchArea
	 */
	public boolean isExpandSearchArea() {
		return expandSearchArea;
	}

	/**
	 * @param expandSearchArea
	 *            the expandSearchArea to set
	 */
	public void setExpandSearchArea(boolean expandSearchArea) {
		this.expandSearchArea = expandSearchArea;
	}

	/**
	 * @return the buttonAreaPanel
	 */
	public TablePanelButtonAreaPanel getButtonAreaPanel() {
		return buttonAreaPanel;
	}

	/**
	 * @param buttonAreaPanel
	 *            the buttonAreaPanel to set
	 */
	public void setButtonAreaPanel(TablePanelButtonAreaPanel buttonAreaPanel) {
		this.buttonAreaPanel = buttonAreaPanel;
	}

	@Override
	public void refreshUI() {
		// Reloads the table through the data provider; init must have run first.
		this.getDataTablePanel().refreshTableData();
	}

	/**
	 * 获取定义中，双击事件的EventValue.
	 * 
	 * @return
	 */
	private String getSelectionEventValue() {
		// Returns the value paired with the double-click key only when the key and value counts
		// match. For example keys "a,b" with values "x" give null regardless of the keys. Unlike
		// getDefinationEventMap, keys are compared exactly and blank keys are not skipped.
		String eventKeys = this.getDefination().getEventKey();
		if (eventKeys != null && eventKeys.length() != 0) {
			String eventVals = this.getDefination().getEventValue();
			if (eventVals != null && eventVals.length() != 0) {
				String[] keys = eventKeys.split(",");
				String[] values = eventVals.split(",");
				if (keys.length == values.length) {
					for (int i = 0; i < keys.length; i++) {
						if (keys[i] != null && keys[i].equals(UIEventConstanct.DBCLICK_EVENT_KEY)) {
							return values[i];
						}
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * 获得选中行的链接对象（lo）或业务对象（to）
	 * 
	 * @return
	 */
	private Map<String, Object> getBusinessObject() {
		// Only the first selected object is used, and it must be a DefaultTableNode; the cast
		// below sits outside the try, so another type throws to the caller.
		Object[] objs = this.getDataModel().getSelectObjects();
		if (objs == null || objs.length < 1) {
			return null;
		}
		Map<String, Object> resultMap = new HashMap<>();
		DefaultTableNode dtn = (DefaultTableNode) objs[0];
		try {
			// A master object that is neither a link object nor a business object yields an empty
			// map rather than null, so the caller still opens the dialog.
			if (dtn.getMaterObject() instanceof ClientLinkObject) {
				ClientLinkObject lo = (ClientLinkObject)dtn.getMaterObject();
				resultMap.put("lo", lo);
			}else if(dtn.getMaterObject() instanceof ClientBusinessObject) {
				ClientBusinessObject cbo = (ClientBusinessObject) dtn.getMaterObject();
				if (cbo != null) {
					resultMap.put("to", cbo);
				} else {
					UIFUtils.showMessage(ClientContextVariable.getFrame(), "uifmodel.plm.uif.actions.notexistmsg", dtn.getValueMap().get("name"));
					return null;
				}
			}
			return resultMap;
		} catch (Exception e) {
			UIFUtils.showErrorMessage(ClientContextVariable.getFrame(), e);
			return null;
		}
	}

}
