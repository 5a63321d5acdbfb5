/*
 * Builds a modal dialog that clones the UI layouts of the business type selected in another tree,
 * together with their tab pages, page definitions, tab buttons and command parameters, and saves
 * each copy through the UITools service. The constructor fills a checkbox tree with a root, one
 * node per layout of that type, and that layout's tab pages. On confirm, each checked path is
 * copied top-down, so a parent is saved before its children and each child points at its parent's
 * new id. Copies are made by overwriting the fetched objects' ids in place. The field
 * plpageLayoutDefinationId carries the newest layout id from the layout save to the tab page save
 * that follows it.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.rightConfig.modelConfig.ModuleTreeCellRenderer;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.CheckBoxTreeManager;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

public class CloneDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private VCIBaseTree tree;
	private VCIBaseTreeModel treeModel;
	private CheckBoxTreeManager treeManager;
	private VCIBaseTreeNode rootNode;
	private JScrollPane scrollPane;
	private JTree btTree;
	/**
	 * Name of the business type whose layouts are listed; read from the selected node of btTree in
	 * initTreeNode.
	 */
	private String btname;
	/**
	 * Id of the most recently saved layout copy; every tab page cloned afterwards takes it as its
	 * context id, so it must be set before any tab page is saved.
	 */
	private String plpageLayoutDefinationId = "";
	/**
	 * Ancestor layouts already cloned while copying single tab pages, keyed by the node's user
	 * object cast to String, so several checked pages of one layout share one layout copy.
	 */
	List<String> nodeList = new ArrayList<String>();
	/**
	 * Set true only after confirm processes a non-empty selection; callers read it after the modal
	 * dialog returns.
	 */
	private boolean cloasflag = false;
	public boolean isCloasflag() {
		return cloasflag;
	}

	public void setCloasflag(boolean cloasflag) {
		this.cloasflag = cloasflag;
	}

	/**
	 * Result of the destination chooser; only a BizType changes the copied layouts' related type.
	 */
	private Object clonedestObject;
	private JTextField textField;

	public CloneDialog(JTree btTree) {
		// Modal, so setVisible blocks the caller until dispose.
		super(LogonApplication.frame,true);
		this.btTree = btTree;
		init();
		// Needs init first, because it fills the scroll pane created there.
		initTreeNode();
		setLocationRelativeTo(null);
	}

	private void init() {
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		
		JPanel panel = new JPanel();
		contentPanel.add(panel, BorderLayout.NORTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{48, 243, 81, 0};
		gbl_panel.rowHeights = new int[]{23, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel label = new JLabel("克隆目标");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);
		
		textField = new JTextField();
		textField.setFocusable(false);
		textField.setEditable(false);
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.insets = new Insets(0, 0, 0, 5);
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		panel.add(textField, gbc_textField);
		textField.setColumns(10);
		
		JButton clonedestbutton = new JButton("克隆目标");
		clonedestbutton.setToolTipText("*如果选择克隆目标，则克隆到选择的类型下，如果没有选择克隆目标，则克隆到当前类型下");
		GridBagConstraints gbc_clonedestbutton = new GridBagConstraints();
		gbc_clonedestbutton.anchor = GridBagConstraints.NORTH;
		gbc_clonedestbutton.gridx = 2;
		gbc_clonedestbutton.gridy = 0;
		panel.add(clonedestbutton, gbc_clonedestbutton);
		clonedestbutton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The chooser is shown before getTreeObject is read, so the result is the user's
				// choice; a second pick overwrites the first.
				UICloneDestDialog clonedestdia = new UICloneDestDialog();
				clonedestdia.setVisible(true);
				clonedestObject = clonedestdia.getTreeObject();
				if(clonedestObject instanceof BizType){
					textField.setText(((BizType)clonedestObject).name);
				}
			}
		});

		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("确定");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Paths checked in the checkbox tree, not the plain tree selection.
						TreePath[] treePath = treeManager.getSelectionModel().getSelectionPaths();
						if(treePath != null && treePath.length > 0){
							for (int i = 0; i < treePath.length; i++) {
								VCIBaseTreeNode node = (VCIBaseTreeNode)treePath[i].getLastPathComponent();
								Object obj = node.getObj();
								// Only the root node holds a String ("root"), so checking it walks
								// down and clones every layout and page.
								if(obj instanceof String){
									getNextNode(node,false);
								} else if(obj instanceof PLUILayout){
									getNextNode(node,false);
								} else if(obj instanceof PLTabPage){
									getNextNode(node,true);
									savePlpageLayoutDefinationRelation(obj);
								}
							}
							cloasflag = true;
							dispose();
						}else{
							VCIOptionPane.showMessage(LogonApplication.frame,"请选择要克隆的节点！");
						}
					}
				});
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("关闭");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				buttonPane.add(cancelButton);
			}
		}
	}
	/**
	 *树节点数据初始化
	 */
	public void initTreeNode(){
		// The "root" object is the sentinel that stops the upward walk in getNextNode.
		rootNode = new VCIBaseTreeNode("区域", "root");
		treeModel = new VCIBaseTreeModel(rootNode);
		tree = new VCIBaseTree(treeModel, new ModuleTreeCellRenderer());
		TreePath  path= btTree.getSelectionPath();
		// With nothing selected, the tree is never placed in the scroll pane and no checkbox
		// manager is created.
		if(path==null){
			VCIOptionPane.showMessage(LogonApplication.frame,"请选择一个类型！");
			return;
			}
		VCIBaseTreeNode node = (VCIBaseTreeNode)path.getLastPathComponent();
		// Assumes the selected node of btTree holds a BizType; any other object throws
		// ClassCastException.
		BizType obj =(BizType)node.getObj();
		btname = obj.name;
		try {
			PLUILayout[] plpagelayoutdefinations	= UITools.getService().getPLUILayoutsByRelatedType(btname);
			for(int i=0;i<plpagelayoutdefinations.length;i++){
				VCIBaseTreeNode treeNode = new VCIBaseTreeNode(plpagelayoutdefinations[i].plName, plpagelayoutdefinations[i]);
				treeModel.insertNodeInto(treeNode, rootNode, rootNode.getChildCount());
				// Tab pages for display types 1, 2 and 3 are appended under the layout in that
				// order.
				insertNode(plpagelayoutdefinations,i,treeNode,(short)1);
				insertNode(plpagelayoutdefinations,i,treeNode,(short)2);
				insertNode(plpagelayoutdefinations,i,treeNode,(short)3);
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
		tree.setModel(treeModel);
		treeManager = new CheckBoxTreeManager(tree);
		scrollPane.getViewport().removeAll();
		scrollPane.setViewportView(tree);
		scrollPane.repaint();
	}
	private PLTabPage[] insertNode(PLUILayout[] plpagelayoutdefinations, int i, VCIBaseTreeNode treeNode,short disType)
			throws PLException {
		// Looks up pages by the layout's current id, so this must run before any clone rewrites
		// that id.
		PLTabPage[] tabPages = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefinations[i].plOId, disType);
		for (int j = 0; j < tabPages.length; j++) {
			VCIBaseTreeNode areaNode = new VCIBaseTreeNode(tabPages[j].plName, tabPages[j]);
			treeModel.insertNodeInto(areaNode, treeNode, treeNode.getChildCount());
		}
		return tabPages;
	}
	/**
	 * 递归处理选择的事件
	 */
	private void getNextNode(VCIBaseTreeNode node,boolean isUp){
		if(isUp){
			VCIBaseTreeNode parentNode = (VCIBaseTreeNode)node.getParent();
			// Climbs from the page's parent until the root; for a page under a layout this visits
			// just that layout.
			while (!"root".equals(parentNode.getObj())) {
				Object obj = parentNode.getObj();
				Object userObject =parentNode.getUserObject();
				// Example: pages T1 and T2 of layout L are both checked. T1 clones L to new id X
				// and records it. For T2, L is found here, and the else branch reuses X.
				if(!nodeList.contains((String)userObject)){
					nodeList.add((String)userObject);
					//	保存数据到数据库
					savePlpageLayoutDfrination(obj);
				}else{
					// Already copied: the node's layout object now holds the copy's id.
					this.plpageLayoutDefinationId = ((PLUILayout)obj).plOId;
				}
				parentNode = (VCIBaseTreeNode)parentNode.getParent();
			}
		}else{
			Object obj = node.getObj();
			if(obj instanceof PLUILayout){
				//	保存数据到数据库
				savePlpageLayoutDfrination(obj);
			}else if(obj instanceof PLTabPage){
				savePlpageLayoutDefinationRelation(obj);
			}
			// Children are handled after their parent, so a page reads the id of the layout copy
			// just saved above it.
			for (int i = 0; i < node.getChildCount(); i++) {
				VCIBaseTreeNode nextNode = (VCIBaseTreeNode)node.getChildAt(i);
				getNextNode(nextNode,false);
			}
		}
	}
	/**
	 * 克隆并保存PLUILayout
	 * @param obj
	 */
	private void savePlpageLayoutDfrination(Object obj) {
		PLUILayout layout =(PLUILayout)obj;
		// Overwrites the layout object held by the tree node, so the node afterwards refers to the
		// copy.
		layout.plOId = ObjectUtility.getNewObjectID36();
		layout.plName = layout.plName + "_copy";
		layout.plCode = layout.plCode + "_copy";
		// With no BizType destination, plRelatedType is kept and the copy stays under the current
		// type.
		if(clonedestObject!=null&&clonedestObject instanceof BizType){
			BizType ob =(BizType)clonedestObject;
			layout.plRelatedType = ob.name;
		}
		// Recorded before the save; if the save fails, later pages still point to this id.
		this.plpageLayoutDefinationId = layout.plOId;
		try {
			UITools.getService().savePLUILayout(layout);
		} catch (PLException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 保存页面下所以的
		一、PLTabPage下的PLPageDefination
		二，PLPageDefination下的所以	PLTabButton	（N个）
		三，PLTabButton下的所以	PLCommandParameter	（N个）
	 * @param obj
	 */
	private void savePlpageLayoutDefinationRelation(Object obj) {
		PLTabPage pt =(PLTabPage)obj;
		try {
			// Children are fetched by the original id before the page gets a new id; after that
			// the old id is lost.
			PLPageDefination[] pLPageDefinations = UITools.getService().getPLPageDefinationsByPageContextOId(pt.plOId);
			pt.plOId = ObjectUtility.getNewObjectID36();
			pt.plContextOId =plpageLayoutDefinationId;
			// Saves the tab page once, before its page definitions.
			UITools.getService().savePLTabPage(pt);
			for(int j=0;j<pLPageDefinations.length;j++){
				PLPageDefination  plPageDefination = pLPageDefinations[j];
				// The same read-then-reassign order repeats at each level: buttons by the old
				// definition id, then parameters by the old button id.
				PLTabButton[] pLTabButtons = UITools.getService().getPLTabButtonsByTableOId(plPageDefination.plOId);
				plPageDefination.plOId = ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = pt.plOId;
				UITools.getService().savePLPageDefination(plPageDefination);
				for (int b = 0; b < pLTabButtons.length; b++) {
					PLTabButton  plTabButton = pLTabButtons[b];
					PLCommandParameter[] pLCommandParameters = UITools.getService().getPLCommandParametersByCommandOId(plTabButton.plOId);
					plTabButton.plOId = ObjectUtility.getNewObjectID36();
					// The parent ids come from the just-saved copies, so the new chain links copy
					// to copy.
					plTabButton.plTableOId =  plPageDefination.plOId;
					UITools.getService().savePLTabButton(plTabButton);
					for (int c = 0; c < pLCommandParameters.length; c++) {
						PLCommandParameter  plCommandParameter = pLCommandParameters[c];
						plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
						plCommandParameter.plCommandOId =  plTabButton.plOId;
						UITools.getService().savePLCommandParameter(plCommandParameter);
					}
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
}
