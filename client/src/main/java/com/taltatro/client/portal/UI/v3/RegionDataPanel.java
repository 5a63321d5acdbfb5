/*
 * Shows a region's tab pages in the top half of a vertical split and, below, the components of the
 * tab page row selected there. The business type, layout definition and area type are held here
 * and pushed into both child panels when building, on refresh and on each row selection, and the
 * type and layout setters also forward at once when the children exist. buildUI must run before
 * refreshUI, which uses the tab page panel without a null check.
 */
package com.taltatro.client.portal.UI.v3;

import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJSplitPane;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 区域数据面板
* <p Title: RegionData</p>
 */
public class RegionDataPanel extends VCIJPanel {
	private static final long serialVersionUID = 8416846864932132684L;
	
	private VCIJSplitPane jspUpDwon = null;
	/**
	 * 刷新UI
	 */
	public void refreshUI(){
		// Both tables are emptied first; only the tab page panel is then reloaded, and the
		// component panel stays empty until a row is selected or the tab page panel's refresh
		// listener runs.
		clearUI();
		tabPagePanel.setBtmItem(getBtmItem());
		tabPagePanel.setPageLayoutDefination(getPageLayoutDefination());
		tabPagePanel.setAreaType(getAreaType());
		tabPagePanel.refreshUI();
	}
	/**
	 * 清除UI
	 */
	public void clearUI(){
		// The null checks let clearUI be called before buildUI has created the child panels.
		if(tabPagePanel != null){
			tabPagePanel.getTablePanel().getTableModel().clear();
			tabPagePanel.getTablePanel().getTableModel().fireTableDataChanged();
		}
		if(tabPageComptPanel != null){
			tabPageComptPanel.setPageLayoutDefination(null);
			tabPageComptPanel.setTabPage(null);
			tabPageComptPanel.getTablePanel().getTableModel().clear();
			tabPageComptPanel.getTablePanel().getTableModel().fireTableDataChanged();
		}
	}
	
	/**
	 * 构建UI
	 */
	public void buildUI(){
		init();
	}
	
	private BizType bizType = null;
	/**
	 * 获取当前业务类型
	 * @return
	 */
	public BizType getBtmItem() {
		return bizType;
	}
	/**
	 * 设置当前的业务类型
	 * @param bizType
	 */
	public void setBtmItem(BizType bizType) {
		this.bizType = bizType;
		// Before buildUI the children are null, so the value is only stored here and applied later
		// in init.
		if(tabPagePanel != null){
			tabPagePanel.setBtmItem(bizType);
		}
		if(tabPageComptPanel != null){
			tabPageComptPanel.setBtmItem(bizType);
		}
	}
	
	private PLUILayout pageLayoutDefination = null;
	/**
	 * 获取布局定义文件
	 * @return
	 */
	public PLUILayout getPageLayoutDefination(){
		return pageLayoutDefination;
	}
	/**
	 * 设置布局定义文件
	 * @param pageLayoutDefination
	 */
	public void setPageLayoutDefination(PLUILayout pageLayoutDefination){
		this.pageLayoutDefination = pageLayoutDefination;
		if(tabPagePanel != null){
			tabPagePanel.setPageLayoutDefination(pageLayoutDefination);
		}
		if(tabPageComptPanel != null){
			tabPageComptPanel.setPageLayoutDefination(getPageLayoutDefination());
		}
	}
	
	/**
	 * Starts at -1 until set; setAreaType does not forward to the children, so a new area type
	 * reaches them only through refreshUI, init or a row selection.
	 */
	private short areaType = -1;
	/**
	 * 获取区域类型
	 * @return
	 */
	public short getAreaType() {
		return areaType;
	}
	/**
	 * 设置区域类型
	 * @param areaType
	 */
	public void setAreaType(short areaType) {
		this.areaType = areaType;
	}

	private void init(){
		
		setLayout(new BorderLayout());
		jspUpDwon = new VCIJSplitPane(JSplitPane.VERTICAL_SPLIT);
		jspUpDwon.setDividerSize(6);
		jspUpDwon.setContinuousLayout(true);
		jspUpDwon.setOneTouchExpandable(true);
		// The divider starts 500 pixels from the top, and one-touch arrows let either half be
		// collapsed.
		jspUpDwon.setDividerLocation(500);
		

		//////////////////////////////以下是数据所在的选项卡配置//////////////////////////////
		
		tabPagePanel = new TabPagePanel();
		tabPagePanel.setBtmItem(getBtmItem());
		tabPagePanel.setPageLayoutDefination(getPageLayoutDefination());
		tabPagePanel.setAreaType(getAreaType());
		tabPagePanel.buildUI();
		tabPagePanel.getTablePanel().getTable().getSelectionModel()
				.addListSelectionListener(new ListSelectionListener(){
					@Override
					public void valueChanged(ListSelectionEvent e) {
						tabPage_valueChange();
					}
				});
		tabPagePanel.addRefreshUIActionListener(new TabPageRefreshActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the tab page table refreshes, the component panel is emptied and detached
				// from its tab page so it shows no components for a row from before the refresh.
				tabPageComptPanel.clearUI();
				tabPageComptPanel.setTabPage(null);
				tabPageComptPanel.refreshUI();
			}
		});
		///////////////////构件选项卡下的布局///////////////
		tabPageComptPanel = new TabPageComptPanel();
		tabPageComptPanel.setBtmItem(getBtmItem());
		tabPageComptPanel.setPageLayoutDefination(getPageLayoutDefination());
		tabPageComptPanel.setTabPage(null);
		tabPageComptPanel.setAreaType(getAreaType());
		tabPageComptPanel.buildUI();
		
		// In a vertical split the left component goes on top and the right one below.
		jspUpDwon.setLeftComponent(tabPagePanel);
		jspUpDwon.setRightComponent(tabPageComptPanel);
		
		add(jspUpDwon,BorderLayout.CENTER);
		
	}
	
	/** 数据选项卡面板 */
	private TabPagePanel tabPagePanel = null;
	/** 选项卡里面的构件面板 */
	private TabPageComptPanel tabPageComptPanel = null;
	
	
	/** 数据选项卡改变。会刷新构件选项卡面板。 */
	private void tabPage_valueChange() {
		// getSelectedRow is -1 when the selection is cleared, for example when clearUI empties the
		// table, and then the component panel keeps its current content.
		int row = tabPagePanel.getTablePanel().getTable().getSelectedRow();
		if (row < 0) {
			return;
		}
		PLTabPage tabPage = tabPagePanel.getTablePanel()
				.getSpecialObjectByRowIndex(row);
		// All context is pushed again before refreshing, so the component panel uses the latest
		// area type even though setAreaType never forwards it.
		tabPageComptPanel.setBtmItem(getBtmItem());
		tabPageComptPanel.setPageLayoutDefination(getPageLayoutDefination());
		tabPageComptPanel.setTabPage(tabPage);
		tabPageComptPanel.setAreaType(getAreaType());
		tabPageComptPanel.refreshUI();
	}
	
	
	
	
}
