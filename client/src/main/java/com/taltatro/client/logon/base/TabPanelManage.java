/*
 * Keeps one shared tab pane for the client's main window and adds, replaces, looks up and cleans
 * up its tabs by title. setTabPanel must be called before any other instance method, because each
 * one dereferences the stored pane. Adding a tab appends a closable tab, selects it and registers
 * a close listener. When a tab closes, that listener walks the closed UILayoutPanel's region
 * panels and, for table panels, shuts down the data table's thread pool. Title lookups use equals,
 * so the lowest-index tab with a matching title wins.
 */
package com.taltatro.client.logon.base;

import com.taltatro.client.ui.swing.components.CloseEvent;
import com.taltatro.client.ui.swing.components.CloseListenerAdapter;
import com.taltatro.client.ui.swing.components.JClosableTabbedPane;
import com.taltatro.client.ui.swing.components.TabTitleComponent;
import com.taltatro.client.uif.engine.client.IRegionPanel;
import com.taltatro.client.uif.engine.client.TreeTable.TreeTablePanel;
import com.taltatro.client.uif.engine.client.UILayoutPanel;
import com.taltatro.client.uif.engine.client.mainDataArea.MainDataFormPanel;
import com.taltatro.client.uif.engine.client.tableArea.TablePanel;
import com.taltatro.client.uif.engine.client.tree.TreePanel;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

/**
 * TabPanle管理处理类
 * 
 *
 */
public class TabPanelManage {
	/**
	 * SingleTon模式对象
	 */
	private static TabPanelManage instance = null;

	/**
	 * 描述：Tab页对象
	 */
	private JClosableTabbedPane mainTabPanel = null;

	/**
	 * 获取SingleTon模式对象
	 */
	public static synchronized TabPanelManage getInstance() {
		// Lazy creation sits inside a synchronized method, so callers that arrive at the same time
		// on first use still get a single instance.
		if (instance == null) {
			instance = new TabPanelManage();
		}
		return instance;
	}

	/**
	 * 设置Tab页面
	 * 
	 */
	public void setTabPanel(JClosableTabbedPane tabPanel) {
		mainTabPanel = tabPanel;
	}

	/**
	 * 添加panel到tabPanel中，等同于override=false的添加
	 * 
	 */
	public void addTabPanel(Component component, String title) {
		this.addTabPanel(component, title, false);
	}

	/**
	 * 添加panel到tabPanel中 <br>
	 * 参数override，如果存在相同的标题页签且overide=true时，替换该页签的内容（覆盖）；否则新增一个页签并选中
	 * 
	 */

	public void addTabPanel(Component component, String title, boolean override) {
		// isTabPanelExist also selects the matching tab. When a new tab is added below, the
		// earlier tab with that title is selected first, and then setSelectedComponent moves the
		// selection to the new tab.
		boolean titleIsExist = isTabPanelExist(title);
		if (titleIsExist && override) {
			// index cannot be -1 here because the title was just found. setComponentAt swaps only
			// the content and keeps the title and the tab position.
			int index = getComponentIndex(title);
			mainTabPanel.setComponentAt(index, component);
		} else {
			// With override false, a title that already exists still yields a second tab, and
			// later lookups by that title return the earlier tab.
			mainTabPanel.addTab(title, component, true);
			mainTabPanel.setSelectedComponent(component);
			mainTabPanel.updateUI();
			// The listener is attached to the whole pane, and on each close it frees the closed
			// tab's content when that content is a UILayoutPanel.
			mainTabPanel.addCloseListener(new CloseListenerAdapter() {
				public void afterClosed(CloseEvent e) {
					releaseUILayoutPanel(e);
				}
			});
		}
	}

	/**
	 * 描述: 在关闭TAB页面的时候释放UILayoutPanel及其内部的资源
	 * 
	 */
	private void releaseUILayoutPanel(CloseEvent e) {
		// Only closes raised by a JClosableTabbedPane are handled, and the tab component must be a
		// TabTitleComponent wrapping the real content. A null or any other type ends the cleanup
		// without error.
		if(e.getSource() instanceof JClosableTabbedPane){
			Component compt =e.getTabComponent();
			if(compt==null) return; 
			if(compt instanceof TabTitleComponent){
				TabTitleComponent tabTitleCompt=(TabTitleComponent)compt;
				Component tabCompt=tabTitleCompt.getTabComponent();
				if(tabCompt==null) return; 
				if(tabCompt instanceof UILayoutPanel){
					UILayoutPanel uipl=(UILayoutPanel)tabCompt;
					this.releaseUILayoutPanel(uipl);
				}
			}
		}
	}

	/*
	 * 释放UILayoutPanel内部的panel资源
	 * 
	 */
	private void releaseUILayoutPanel(UILayoutPanel uipl) {
		// Each region panel is dispatched by its concrete type, null entries are skipped, and
		// types matching no branch are left alone.
		Map<String, IRegionPanel> regionPanelMap = uipl.getRegionPanelMap();
		Iterator<String> its = regionPanelMap.keySet().iterator();
		while (its.hasNext()) {
			String key = its.next();
			IRegionPanel regionPanel = regionPanelMap.get(key);
			if (regionPanel == null)
				continue;
			if (regionPanel instanceof TreePanel) {
				repleaseTreePanel((TreePanel) regionPanel);
			} else if (regionPanel instanceof MainDataFormPanel) {
				repleaseMainDataFormPanel((MainDataFormPanel) regionPanel);
			} else if (regionPanel instanceof TablePanel) {
				repleaseTablePanel((TablePanel) regionPanel);
			} else if (regionPanel instanceof TreeTablePanel) {
				repleaseTreeTablePanel((TreeTablePanel) regionPanel);
			}
		}
	}

	private void repleaseTreePanel(TreePanel treePanel) {
	}

	private void repleaseMainDataFormPanel(MainDataFormPanel treePanel) {
	}

	private void repleaseTablePanel(TablePanel tablePanel) {
		// Both the table panel and its data table panel are checked, since either may be null.
		if (tablePanel != null && tablePanel.getDataTablePanel() != null) {
			// 关闭线程池
			tablePanel.getDataTablePanel().shutdownThreadPool();
		}
	}

	private void repleaseTreeTablePanel(TreeTablePanel treeTablePanel) {
	}

	/**
	 * 面板是否已经存在,如果存在，则选中该标签页
	 * 
	 */
	public boolean isTabPanelExist(String title) {
		// The scan returns on the first match, so only the lowest-index tab with that title gets
		// selected.
		int count = mainTabPanel.getTabCount();
		for (int i = 0; i < count; i++) {
			if (mainTabPanel.getTitleAt(i).equals(title)) {
				// 选中该标签页
				mainTabPanel.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取指定标题的标签页索引，不存在时返回-1
	 * 
	 */
	public int getComponentIndex(String title) {
		// This is the same scan as isTabPanelExist but without selecting anything. For example,
		// titles [A, B, A] give 0 for A and -1 for C.
		int index = -1;
		int count = mainTabPanel.getTabCount();
		for (int i = 0; i < count; i++) {
			if (mainTabPanel.getTitleAt(i).equals(title)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public JClosableTabbedPane getTabPanel() {
		return mainTabPanel;
	}
}
