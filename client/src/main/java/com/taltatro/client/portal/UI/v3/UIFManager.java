/*
 * Builds a module panel split into two sides: a tree of business types on the left and, on the
 * right, a placeholder. When a business type is first selected, the placeholder is replaced by a
 * UIContextDataPanel. Tree selection events go to btmLinkTypeTree_valueChange, which creates that
 * panel on the first selection. After that it reuses the same panel, setting the new business type
 * and calling refreshUI.
 */
package com.taltatro.client.portal.UI.v3;

import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJSplitPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * UI管理器 Panel<br/>
 * 
 * 
 * 
 */
public class UIFManager extends VCIBasePanel {

	private static final long serialVersionUID = -1523364425874164381L;

	public UIFManager(FunctionObject funcObj) {
		super(funcObj);
		// The whole layout is built here, so the panel is complete once the constructor returns.
		init();
	}

	/**
	 * 初始化数据和绑定监听事件等
	 */
	private void init() {

		initUI();
	}

	/** 左右分割布局器 */
	private VCIJSplitPane jspLeftToRight = null;
    
	private BtmLinkTypeTreePanel btmLinkTypeTreePanel = null;

	private UIContextDataPanel uIContextDataPanel = null;
	private void initUI() {
		this.setLayout(new BorderLayout());

		jspLeftToRight = new VCIJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		jspLeftToRight.setDividerSize(6);
		jspLeftToRight.setContinuousLayout(true);
		jspLeftToRight.setOneTouchExpandable(true);
		// The tree side starts at 250 pixels wide, and the divider can be dragged or collapsed
		// with one touch.
		jspLeftToRight.setDividerLocation(250);
		
		btmLinkTypeTreePanel= new BtmLinkTypeTreePanel();
		btmLinkTypeTreePanel.buildUI();
		btmLinkTypeTreePanel.addTreeSelectionListener(new TreeSelectionListener() {  
            
            public void valueChanged(TreeSelectionEvent e) {
            	btmLinkTypeTree_valueChange(e);
            }
        });
		jspLeftToRight.add(btmLinkTypeTreePanel, JSplitPane.LEFT);
		// An empty panel fills the right side until a business type is selected.
		jspLeftToRight.setRightComponent(new VCIJPanel());
		this.add(jspLeftToRight, BorderLayout.CENTER);
	}
	
	private void btmLinkTypeTree_valueChange(TreeSelectionEvent e){
		// A null lead path means the selection was cleared; the right side is left as it is.
		if(e.getNewLeadSelectionPath() == null) return;
		// 获取被选节点的用户数据对象
		VCIBaseTreeNode treeNode = (VCIBaseTreeNode) e
				.getNewLeadSelectionPath().getLastPathComponent();
		Object obj = treeNode.getObj();
		// Only nodes whose object is a BizType change the right side; other nodes are ignored.
		if (!(obj instanceof BizType)) {			
			return;
		}
		BizType bizType = (BizType)obj;
		// buildUI runs only once, on the first selection; later selections only set the business
		// type and refresh.
		if(uIContextDataPanel == null){
			uIContextDataPanel = new UIContextDataPanel();
			uIContextDataPanel.setOwnedModulePanel(this);
			uIContextDataPanel.setBtmItem(bizType);
			uIContextDataPanel.buildUI();
		}else{
			uIContextDataPanel.setBtmItem(bizType);
			uIContextDataPanel.refreshUI();
		}
		jspLeftToRight.setRightComponent(uIContextDataPanel);
		int location = jspLeftToRight.getDividerLocation();
		// Applies the current divider location again after the right component is replaced, so the
		// split stays where it was.
		jspLeftToRight.setDividerLocation(location);
	}

}
