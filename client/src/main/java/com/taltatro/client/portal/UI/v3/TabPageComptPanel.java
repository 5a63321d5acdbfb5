/*
 * Shows the component definitions of one tab page in a table and lets the user add, edit, delete,
 * refresh, design buttons for, copy and paste them. A caller sets the tab page (and the layout
 * used by button design) through the setters, then calls buildUI, which creates the data provider
 * and table panel and does the first load. Every later reload goes through refreshUI, which asks
 * the provider to fetch all definitions of the current tab page again and sort them by seq. The
 * button handlers read the selected rows from the table panel, call the remote service through
 * UITools, and refresh the table after a change. Copy and paste pass definition oids through
 * UICopyClipboardUtil.
 */
package com.taltatro.client.portal.UI.v3;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.NewNewUI.buttonmng.ButtonSettingDialog;
import com.taltatro.client.portal.UI.v3.comptdesign.UIComptDesignDialog;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UIServiceLocaleDisplay;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.portal.enums.ComponentType;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 标签页组件相关主面板
 */
public class TabPageComptPanel extends VCIJPanel {
	private static final long serialVersionUID = 5115706634662248470L;

	/**
	 * Stored and returned only through getBtmItem and setBtmItem; no other code in this class
	 * reads it.
	 */
	private BizType bizType = null;
	/**
	 * Passed to ButtonSettingDialog when the button design action runs.
	 */
	private PLUILayout pageLayoutDefination = null;
	/**
	 * Tab page whose components are listed. While null, getDatas returns an empty array and the
	 * add action refuses to open the dialog.
	 */
	private PLTabPage tabPage = null;
	/**
	 * Defaults to 1 and is read or written only through its accessors here.
	 */
	private int areaType = 1;

	/**
	 * Needs buildUI to have run first, because tablePanel is assigned only in getCenterTablePanel.
	 * The reload goes through the data provider's getDatas, so a tab page set with setTabPage
	 * after buildUI takes effect here.
	 */
	public void refreshUI() {
		tablePanel.refreshTableData();
	}
	
	/**
	 * Unlike refreshUI, this tolerates being called before buildUI. It clears the selection before
	 * emptying the model so no selected index refers to a removed row, then fires a data change so
	 * the table repaints empty.
	 */
	public void clearUI(){
		if(tablePanel != null) {
			tablePanel.getTable().getSelectionModel().clearSelection();
			tablePanel.getTableModel().clear();
			tablePanel.getTableModel().fireTableDataChanged();
		}
	} 
	

	/**
	 * The tab page should already be set, because building the table also loads its first data.
	 */
	public void buildUI() {
		init();
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		this.setLayout(new BorderLayout());
		this.add(getCenterTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * Orders definitions by seq compared as integers, so seq 2 comes before seq 10.
	 */
	private Comparator<PLPageDefination> pageDefinationComparator = new Comparator<PLPageDefination>() {
		@Override
		public int compare(PLPageDefination o1, PLPageDefination o2) {
			return new Integer(o1.seq).compareTo(new Integer(o2.seq));
		}
	};
	
	// 搜索类型显示文本
	private final String SEARCH_TYPE_BTMTYPE = "  本对象属性";
	private final String SEARCH_TYPE_LINKTYPE = "关联对象属性";
	/**
	 * Both are created together in getCenterTablePanel and stay null until buildUI runs.
	 */
	private VCIJTableDataProvider<PLPageDefination> dataProvider = null;
	private VCIJTablePanel<PLPageDefination> tablePanel = null; 

	/**
	 * <p> 中间表格面板 
	 */
	private VCIJTablePanel<PLPageDefination> getCenterTablePanel() {

		dataProvider = new AbstractVCIJTableDataProvider<PLPageDefination>() {

			@Override
			public String[] getSpecialColumns() {
				// Column order matters. getNewRowNode fills the values in this same order by
				// indexing into this array.
				return new String[] { "编号", "名称", "类型", "搜索类型", "描述" };
			}
			
			@Override
			public int getTotal() {
				// Returns the count stored by the most recent getDatas call, so it stays 0 until
				// the first load.
				return total;
			}
			
			@Override
			public VCIJTableNode<PLPageDefination> getNewRowNode(PLPageDefination dataObj) {
				VCIJTableNode<PLPageDefination> dataNode = new VCIJTableNode<PLPageDefination>(dataObj);
				
				// The counter advances once per column, so the five setPropertyValue calls below
				// must keep the order of getSpecialColumns.
				int i = 0;
				String[] columns = getSpecialColumns();
				dataNode.setPropertyValue(columns[i++], dataObj.seq);
				dataNode.setPropertyValue(columns[i++], dataObj.name);
				
				// Both stay empty when the definition cannot be parsed or its component type has
				// no search type shown.
				String comptTypeString = "";
				String searchTypeString = ""; 
				try {
					PLDefination d = UITools.getPLDefination(dataObj.plDefination);
					ComponentType comptType = ComponentType.getByVal(Integer.valueOf(d.getTemplateType()));
					// Shows the label followed by the numeric value, for example a type whose
					// value is 2 appears as its label followed by "(2)".
					comptTypeString = comptType.getLabel() + "(" + comptType.getIntVal() + ")";

					String searchType = d.getSearchTarger();
					// Table, tree table and form components store the search target directly. "1"
					// maps to the own object attribute text, "2" maps to the linked object
					// attribute text, and any other value leaves the column blank.
					if (comptType == ComponentType.Table ||
							comptType == ComponentType.TreeTable ||
							comptType == ComponentType.Form){
						if ("1".equals(searchType)){
							searchTypeString = SEARCH_TYPE_BTMTYPE;
						} else if ("2".equals(searchType)){
							searchTypeString = SEARCH_TYPE_LINKTYPE;
						}
					} else if (comptType == ComponentType.Tree){
						// Tree components decide by link type instead. Only an empty string counts
						// as own attributes; a null link type fails this equals check and is shown
						// as linked.
						if ("".equals(d.getLinkType())){
							searchTypeString = SEARCH_TYPE_BTMTYPE;
						} else {
							searchTypeString = SEARCH_TYPE_LINKTYPE;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				dataNode.setPropertyValue(columns[i++], comptTypeString);
				dataNode.setPropertyValue(columns[i++], searchTypeString);
				dataNode.setPropertyValue(columns[i++], dataObj.desc);
				return dataNode;
			}

			@Override
			public PLPageDefination[] getDatas(int pageIndex, int pageSize) {
				// Reads the tab page on every reload, so the table always reflects the most
				// recently set tab page.
				PLTabPage tabPage = getTabPage();
				PLPageDefination[] res = new PLPageDefination[0];
				if (tabPage ==null){
					return res;
				}
				try {
					// pageIndex and pageSize are ignored and the whole list is fetched; paging is
					// turned off below, so this is the only page.
					res =  UITools.getService().getPLPageDefinationsByPageContextOId(tabPage.plOId);
				} catch (PLException e) {
					 // On a service error res is still the empty array, so total becomes 0 and the
					 // table shows no rows.
					 e.printStackTrace();
				}
				// total is taken before sorting, and the sort does not change the length.
				total = res.length;
				Arrays.sort(res, pageDefinationComparator);
				return res;
			}
		};
		
		tablePanel = new VCIJTablePanel<PLPageDefination>(dataProvider);
		tablePanel.setShowRowNumber(false);
		HashMap<Integer, Integer> columnWidthMaps = new HashMap<Integer, Integer>();
		// Widths are keyed by column position as the table panel counts them. Columns without an
		// entry use the default width of 150 set below.
		columnWidthMaps.put(2, 40);
		columnWidthMaps.put(3, 200);
		columnWidthMaps.put(4, 60);
		columnWidthMaps.put(5, 80);
		tablePanel.setColumnWidthMaps(columnWidthMaps);
		tablePanel.setShowExport(false);
		tablePanel.setShowPaging(false);
		tablePanel.setColumnDefaultWidth(new Integer(150));
		tablePanel.setCustomButtonFlowAlign(1);
		// The button fields are initialized when the panel is constructed, before buildUI can run,
		// so none of them is null here. This list order is the toolbar order.
		tablePanel.setCustomButtons(Arrays.asList(btnAdd, btnEdit, btnDelete, btnRefresh, btnBtnDef, btnCopy, btnPaste));
		tablePanel.buildTablePanel();
		// First load. It runs getDatas, so with no tab page set the table starts empty.
		tablePanel.refreshTableData();
		tablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
			}
		});

		return tablePanel;
	}
	
	/*************************************[ 按钮处理 ]**************************************************/
	private VCIJButton btnAdd = VCISwingUtil.createVCIJButton("add", "添加", "添加", "add.png",
			new ActionListener() {
				// Each button only forwards its event to the matching handler method. The event is
				// kept so error messages can name the button through getSourceButtonText.
				public void actionPerformed(ActionEvent e) {
					add_actionPerformed(e);
				}
			});

	private VCIJButton btnEdit = VCISwingUtil.createVCIJButton("edit", "修改", "修改", "edit.png",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					edit_actionPerformed(e);
				}
			});

	private VCIJButton btnDelete = VCISwingUtil.createVCIJButton("del", "删除", "删除", "delete.png",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					delete_actionPerformed(e);
				};
			});

	private VCIJButton btnRefresh = VCISwingUtil.createVCIJButton("refresh", "刷新", "刷新", "sync.gif",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh_actionPerformed(e);
				};
			});

	private VCIJButton btnBtnDef = VCISwingUtil.createVCIJButton("btnDef", "按钮设计", "按钮设计", "table_key.png",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnDef_actionPerformed(e);
				};
			});

	private VCIJButton btnCopy = VCISwingUtil.createVCIJButton("copy", "复制", "复制", "copy.gif",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copy_actionPerformed(e);
				};
			});

	private VCIJButton btnPaste = VCISwingUtil.createVCIJButton("paste", "粘贴", "粘贴", "paste.gif",
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					paste_actionPerformed(e);
				};
			});


	private boolean isSelected(){
		// True when at least one row is selected. The handlers also check the selected-object
		// list, so both must be non-empty to proceed.
		if (tablePanel.getTable().getSelectedRow() >= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 添加，同时打开创建组件 窗口
	 */
	private void add_actionPerformed(ActionEvent e){
		try {
			// A new component needs a tab page to attach to, so without one the user gets a
			// message and no dialog opens.
			if (getTabPage() == null){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("请先选择UI上下文及区域里的页签！"));
				return;
			}
			// Passing null puts the design dialog in create mode.
			UIComptDesignDialog dialog = showAddOrEditDiaolg(null);
			// The dialog is modal, so this line runs after it closes. The table reloads only when
			// the user confirmed with OK.
			if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK){
				refreshUI();
				dialog.dispose();
			}
		} catch (Throwable ex) {
			ex.printStackTrace(); 
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", getSourceButtonText(e), ex.toString()));
		}
	}
	
	/**
	 * 编辑，同时打开创建组件 窗口
	 */
	private void edit_actionPerformed(ActionEvent e){
		try {
			PLPageDefination[] pageDefs = tablePanel.getSelectedRowObjectsList().toArray(new PLPageDefination[0]);
			// Editing needs exactly one row. An empty selection and a multiple selection each get
			// their own message.
			if (!isSelected() || pageDefs.length == 0){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
				return;
			} else if (pageDefs.length >= 2){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.onlyChooseOneDataToSomeOpt"));
				return;
			}
			
			UIComptDesignDialog dialog = showAddOrEditDiaolg(pageDefs[0]);
			if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK){
				refreshUI();
				dialog.dispose();
			}
		} catch (Throwable ex) {
			ex.printStackTrace(); 
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", getSourceButtonText(e), ex.toString()));
		}
	}
	
	/**
	 * A null definition means create and a non-null one means edit. The dialog is constructed
	 * modal, so setVisible blocks until the user closes it, and the returned dialog's result can
	 * then be read by the caller.
	 */
	private UIComptDesignDialog showAddOrEditDiaolg(PLPageDefination pageDefination){
		UIComptDesignDialog dialog = new UIComptDesignDialog(ClientContextVariable.getFrame(), true);
		dialog.setTabPage(getTabPage());
		dialog.setPageDefination(pageDefination);
		dialog.setWidth(750);
		dialog.setHeight(750);
		dialog.setTitle("页面设计窗口");
		dialog.setRelativeToCompt(ClientContextVariable.getFrame());
		dialog.buildDialog();
		dialog.setVisible(true);
		return dialog;
	}
	
	/**
	 * 删除
	 */
	private void delete_actionPerformed(ActionEvent e){
		try {
			PLPageDefination[] pageDefs = tablePanel.getSelectedRowObjectsList().toArray(new PLPageDefination[0]);
			// Unlike edit, delete accepts any number of selected rows.
			if (!isSelected() || pageDefs.length == 0){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
				return;
			}
			
			int optRes = VCIJOptionPane.showConfirm(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.confirmDelete"));
			// Any answer other than Yes cancels without deleting.
			if (optRes != VCIJOptionPane.YES_OPTION){
				return;
			}
			
			String[] oids = new String[pageDefs.length];
			for (int i=0; i<oids.length; i++){
				oids[i] = pageDefs[i].plOId;
			}
			// Deletes all selected definitions in one cascading call, then reloads so removed rows
			// disappear. A failure is reported by the catch block below and the table is not
			// reloaded.
			UITools.getService().deletePLPageDefinationByOidsForCascade(oids);
			refreshUI();
		} catch (Throwable ex) {
			ex.printStackTrace(); 
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", getSourceButtonText(e), ex.toString()));
		}
	}
	
	private void refresh_actionPerformed(ActionEvent e){
		refreshUI();
	}
	
	private void btnDef_actionPerformed(ActionEvent e){
		try {
			PLPageDefination[] pageDefs = tablePanel.getSelectedRowObjectsList().toArray(new PLPageDefination[0]);
			// Button design works on exactly one component, like edit.
			if (!isSelected() || pageDefs.length == 0){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.pleaseChooseData"));
				return;
			} else if (pageDefs.length >= 2){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "一次只能选择一条数据进行此操作！");
				return;
			}
			
			// The "tab" argument and the layout from setPageLayoutDefination go to the dialog
			// together with the selected definition.
			ButtonSettingDialog dialog = new ButtonSettingDialog(ClientContextVariable.getFrame(), pageDefs[0], getPageLayoutDefination(), "tab");
			// Runs as soon as the dialog constructor returns, then the dialog is disposed.
			refreshUI();
			dialog.dispose();
		} catch (Throwable ex) {
			ex.printStackTrace(); 
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", getSourceButtonText(e), ex.toString()));
		}
	}
	
	private void copy_actionPerformed(ActionEvent e){
		try {
			PLPageDefination[] pageDefs = tablePanel.getSelectedRowObjectsList().toArray(new PLPageDefination[0]);
			// Copy accepts several rows. Only their oids are stored, not the definitions
			// themselves.
			if (!isSelected() || pageDefs.length == 0){
				VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), "请选择数据后再进行此操作！");
				return;
			}
			
			String[] pageDefOids = new String[pageDefs.length];
			for (int i=0; i<pageDefOids.length; i++){
				pageDefOids[i] = pageDefs[i].plOId;
			}
			// Stores the oids for a later paste, which may target a different tab page.
			UICopyClipboardUtil.addStringContent(pageDefOids);
		} catch (Throwable ex) {
			ex.printStackTrace();  
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", getSourceButtonText(e), ex.toString()));
		}
	}
	
	private void paste_actionPerformed(ActionEvent e){
		try {
			String pageDefOids[] = UICopyClipboardUtil.getStringContents();	//页面设计oid
			
			// Every stored oid is checked before anything is copied. One oid without a definition,
			// or with an empty plOId, aborts the whole paste.
			for (String pageDefOid : pageDefOids){
				PLPageDefination pd = UITools.getService().getPLPageDefinationById(pageDefOid);
				if (pd == null || "".equals(pd.plOId)){
					VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("剪贴板中数据无效，无法执行粘贴！"));
					return;
				}
			}
			
			// Copies all listed components into the tab page currently set on this panel, then
			// reloads the table to show them.
			UITools.getService().copyComptToTabPage(pageDefOids, getTabPage());
			refreshUI();
		} catch (Throwable ex) {
			ex.printStackTrace(); 
			VCIJOptionPane.showMessage(ClientContextVariable.getFrame(), UIServiceLocaleDisplay.getIl18n("common.msg.executingHasError", getSourceButtonText(e), ex.toString()));
		}
	}
	
	/**************************************************************************************/
	
	/**
	 * 获取操作源的名称
	 */
	private String getSourceButtonText(ActionEvent e){
		// Fallback name used in error messages when the event source is not a VCIJButton.
		String res = "此操作";
		if (e.getSource() instanceof VCIJButton){
			res = ((VCIJButton)e.getSource()).getText();
		}
		return res;
	}

	//==========================================[Getter/Setter]===============================================//
	public BizType getBtmItem() {
		return bizType;
	}

	public void setBtmItem(BizType bizType) {
		this.bizType = bizType;
	}

	public PLUILayout getPageLayoutDefination() {
		return pageLayoutDefination;
	}

	public void setPageLayoutDefination(PLUILayout pageLayoutDefination) {
		this.pageLayoutDefination = pageLayoutDefination;
	}

	public PLTabPage getTabPage() {
		return tabPage;
	}

	public void setTabPage(PLTabPage tabPage) {
		this.tabPage = tabPage;
	}

	public VCIJTablePanel<PLPageDefination> getTablePanel() {
		return tablePanel;
	}

	public void setTablePanel(VCIJTablePanel<PLPageDefination> tablePanel) {
		// Replaces the table panel that refreshUI, clearUI and every button handler read their
		// selection and data from.
		this.tablePanel = tablePanel;
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}




}
