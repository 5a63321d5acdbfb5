/*
 * Shows a tree of process categories and process definitions on the left and, for a selected
 * definition, a detail panel on the right. Top-level categories are fetched from the server
 * through ProcessCustomClientDelegate when the panel is built, and each category's children are
 * fetched the first time it is expanded. Mouse handlers record the selected paths in movePath. Cut
 * queues those nodes in tempTreeNode, and paste onto a category moves the queued definitions under
 * it, both in the tree and on the server. The toolbar's operations act through the public methods,
 * most of which work on the currently selected node.
 */
package com.taltatro.client.workflow.template;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.client.workflow.template.object.RMTypeObject;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProcessCustomPanel extends VCIBasePanel {

	private static final long serialVersionUID = 3053694281232264263L;

	private VCIBaseTree leftTree = null;

	private VCIBaseTreeModel treeModel = null;

	private VCIBaseTreeNode rootNode = null;

	private ProcessCustomToolBar toolBar = null;

	/**
	 * Created on the first definition selection and then reused for every later one, with only its
	 * bound object replaced.
	 */
	JComponent rightPanel = null;

	/**
	 * Shown on the right whenever the selection is empty or is not a process definition.
	 */
	JPanel rightEmptyPanel = new JPanel();

	private JSplitPane splitPane; 

	private JPopupMenu popupMenu = new JPopupMenu();

	private JMenuItem menuitem_cute = new JMenuItem("剪切");

	private JMenuItem menuitem_past = new JMenuItem("粘贴");
	
	/**
	 * Paths captured by the last click on a non-root selection, or the node right-clicked outside
	 * that selection; cut and paste both iterate it.
	 */
	private Set<TreePath> movePath;
	/**
	 * Filled by cut and emptied only by a completed paste, so several cuts before a paste all add
	 * to it.
	 */
	private List<VCIBaseTreeNode> tempTreeNode = new ArrayList<VCIBaseTreeNode>();
	public void setLeftTree(VCIBaseTree leftTree) {
		this.leftTree = leftTree;
	}

	FunctionObject object = new FunctionObject();

	public ProcessCustomPanel(FunctionObject object) {
		super(object);

		// Replaces the field's default FunctionObject with the one passed in.
		this.object = object;
		// Must run after the field initialisers, because init reads rightEmptyPanel and the menu
		// items.
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 左面板
		JScrollPane leftScrPane = new JScrollPane();

		// 分割面板
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrPane, rightEmptyPanel);

		splitPane.setDividerSize(10);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// The left tree starts 200 pixels wide.
		splitPane.setDividerLocation(200);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
		
		// Runs after splitPane is created because initLeftTree selects the root, and that
		// selection fires treeValueChanged, which sets the split pane's right side.
		initLeftPanel(leftScrPane);
	}

	/**
	 * 初始化左面板
	 * 
	 * @param leftJsp
	 */
	private void initLeftPanel(JScrollPane leftJsp) {
		// The root is the only node whose bound object is a String, which is how the handlers
		// below recognise it.
		String rootObj = "root";
		// 左面板树
		rootNode = new VCIBaseTreeNode(getI18nString("treeRootNodeName"), rootObj);
		treeModel = new VCIBaseTreeModel(rootNode);
		leftTree = new VCIBaseTree(treeModel, new ProcessCategoryTreeCellRender());
		
		// 左面板树设置右键菜单
        popupMenu.add(menuitem_cute);
        popupMenu.add(menuitem_past);
        
		// 左面板树选择事件
		leftTree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				treeValueChanged(e);
			}
		});

		// 左面板树展开事件
		leftTree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath treePath = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				// Children are loaded from the server only while the node is not yet marked
				// expanded; getExpandTreeData sets the mark, so a second expand keeps the loaded
				// children. The root is skipped because initLeftTree fills it.
				if (!selectNode.isExpand() && !selectNode.getObj().equals("root")) {
					selectNode.removeAllChildren();
					getExpandTreeData(selectNode);
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		//增加鼠标左键选择移动事件
		leftTree.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				TreePath[] treePath = leftTree.getSelectionPaths();
				VCIBaseTreeNode node = (VCIBaseTreeNode) leftTree.getSelectionPath().getLastPathComponent();
				// A click whose lead selection is the root leaves movePath as it was.
				if (node.getObj() instanceof String) {
					return;
				}
				// A fresh set on each click, so movePath holds only the latest selection.
				movePath = new HashSet<TreePath>();
				for (TreePath tp : treePath) {
					movePath.add(tp);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				// Only a release over a node is handled; a release on empty space opens no menu.
				TreePath treePath = leftTree.getPathForLocation(e.getX(), e.getY());
				if (treePath == null) {
					return;
				}
				VCIBaseTreeNode node = (VCIBaseTreeNode) treePath.getLastPathComponent();
				Object obj = node.getObj();
				if (e.isPopupTrigger()) {
					// A node outside the selection is selected first, so the menu acts on it; the
					// click that follows takes movePath from the selection.
					if (!(obj instanceof String) && !leftTree.isPathSelected(treePath)) {
						leftTree.setSelectionPath(treePath);
						movePath = new HashSet<TreePath>();
						movePath.add(treePath);
					}
					//判断是否粘贴
					if (obj instanceof ProcessCategoryObject) {
						menuitem_cute.setEnabled(false);
						menuitem_past.setEnabled(true);
					} else if( obj instanceof ProcessDefinitionObject ){
						menuitem_cute.setEnabled(true);
						menuitem_past.setEnabled(false);
					}
					popupMenu.show(leftTree, e.getX(), e.getY());
				}
			}
		});
		//剪切事件
		menuitem_cute.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cuts every node selected by the last click when the node under the menu is among
				// them, so selected categories are queued as well; paste skips them later.
				for (TreePath tp : movePath) {
					VCIBaseTreeNode node = (VCIBaseTreeNode) tp.getLastPathComponent();
					if (node != null) {
						tempTreeNode.add(node);
					}
				}
			}
		});
		
		//粘贴事件
		menuitem_past.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (tempTreeNode == null) {
					return;
				}
				String categoryId = "";
				String deploymentId = "";
				VCIBaseTreeNode expendNode = null;
				for (TreePath tp : movePath) {
					// Each recorded path that ends in a category is a paste target; other paths
					// are passed over.
					VCIBaseTreeNode parentNode = (VCIBaseTreeNode) tp.getLastPathComponent();
					Object obj = parentNode.getObj();
					if (obj instanceof ProcessCategoryObject) {
						categoryId = ((ProcessCategoryObject)obj).getId();
						for (VCIBaseTreeNode nd : tempTreeNode) {
							// Only definition nodes are moved; queued category nodes are ignored.
							if (nd.getObj() instanceof ProcessDefinitionObject) {
								ProcessDefinitionObject definitionObj = (ProcessDefinitionObject) nd.getObj();
								deploymentId = definitionObj.getJbpmDeploymentId();
								// Inserting a node that already has a parent detaches it from that
								// parent first, so this moves the node in the tree before the
								// server is asked to move it; if the server call fails, the node
								// is put back at its old position.
								VCIBaseTreeNode oldParent = (VCIBaseTreeNode) nd.getParent();
								// oldIndex is -1 when the node has no parent, and no restore is
								// attempted in that case.
								int oldIndex = oldParent == null ? -1 : oldParent.getIndex(nd);
								treeModel.insertNodeInto(nd,parentNode,parentNode.getChildCount());
								// Marks the target as loaded, so expanding it afterwards does not
								// reload its children from the server.
								parentNode.setExpand(true);
								ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
								try {
									delegate.moveDefinition(deploymentId, categoryId);
								} catch (VciException e1) {
									e1.printStackTrace();
									if (oldParent != null) {
										treeModel.insertNodeInto(nd, oldParent, oldIndex);
									}
									VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e1);
								}
							}
						}
					}
				}
				// Both collections are replaced so the same nodes cannot be pasted twice.
				tempTreeNode = new ArrayList<VCIBaseTreeNode>();
				movePath = new HashSet<TreePath>();
				leftTree.updateUI();
			}
		});

		leftJsp.getViewport().add(leftTree);
		// 初始化左面板树节点
		initLeftTree(rootNode);
	}

	protected void treeValueChanged(TreeSelectionEvent e) {
		// getPath gives the first path whose selection changed. A null result is handled by
		// showing the empty panel.
		TreePath treePath = e.getPath();
		if (treePath == null) {
			splitPane.setRightComponent(rightEmptyPanel);
			return;
		}
		VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
		// 绑定事件(当前选择的节点)
		Object object = selectNode.getObj();
		ProcessDefinitionObject processDefinitionObject = null;
		// 判断选择的对象属于哪一种类型
		if (object instanceof ProcessDefinitionObject) {
			processDefinitionObject = (ProcessDefinitionObject) object;
			if (rightPanel == null) {
				rightPanel = new ProcessDefinitionPanel();
			}
			((ProcessDefinitionPanel) rightPanel).setObject(processDefinitionObject);
			splitPane.setRightComponent(rightPanel);
		} else {
			splitPane.setRightComponent(rightEmptyPanel);
		}
		// Reapplies the current divider location after the right component is swapped, so the left
		// tree keeps its width.
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}

	/**
	 * 获取<b><font color="blue">过程定制</font></b>工具条
	 * 
	 * @return <b><font color="blue">过程定制</font></b>工具条
	 */
	public ProcessCustomToolBar getSpecialToolBar() {
		// Created on the first call and then returned every time after that.
		if (toolBar == null) {
			toolBar = new ProcessCustomToolBar(LogonApplication.frame, this);
		}
		return toolBar;
	}

	/**
	 * 获取当前的已选择的树节点
	 * 
	 * @return 树节点
	 */
	public VCIBaseTreeNode getCurrentSelectedTreeNode() {
		// Returns null when nothing is selected, so getCurrentSelectedObject and the methods that
		// use it need a selection.
		return (VCIBaseTreeNode) (leftTree.getLastSelectedPathComponent());
	}

	/**
	 * 获取当前的已选择的树节点的绑定对象
	 * 
	 * @return 绑定对象(当前选择的节点)
	 */
	public Object getCurrentSelectedObject() {
		return getCurrentSelectedTreeNode().getObj();
	}

	/**
	 * 树刷新
	 */
	public void updateTree() {
		((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent()).removeAllChildren();
		// Reloads the children of the selected node from the server after removing the old ones. A
		// node must be selected.
		getExpandTreeData((VCIBaseTreeNode) leftTree.getLastSelectedPathComponent());
		leftTree.updateUI();
	}

	/**
	 * 获取根据TreeNode的obj来展开子节点的相应内容
	 * 
	 * @param treeNode
	 */
	private void getExpandTreeData(VCIBaseTreeNode treeNode) {
		try {
			String processCategoryId = "";
			VCIBaseTreeNode parentNode = treeNode;
			Object nodeObject = parentNode.getObj();
			// For the root, all of its children are rebuilt through initLeftTree instead.
			if (nodeObject instanceof String && nodeObject.toString().equals("root")) {
				initLeftTree(rootNode);
				return;
			}
			if (nodeObject instanceof ProcessCategoryObject) {
				ProcessCategoryObject object = (ProcessCategoryObject) nodeObject;
				processCategoryId = object.getId();
			} else if (nodeObject instanceof RMTypeObject) {
				// RMType对象
				TreeNode[] treeNodes = parentNode.getPath();
				// treeNodes[0] is the root, so treeNodes[1] is the top-level category above the
				// RMType node, and its id is used.
				VCIBaseTreeNode ndoe = (VCIBaseTreeNode) treeNodes[1];
				ProcessCategoryObject object = (ProcessCategoryObject) ndoe.getObj();
				processCategoryId = object.getId();
			}
			ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());

			ProcessCategoryObject[] processCategories = delSrv.getProcessCategories(processCategoryId);

			// Subcategories are inserted first and definitions after them, so categories come
			// first among the children.
			for (ProcessCategoryObject obj : processCategories) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
				treeModel.insertNodeInto(node, treeNode, treeNode.getChildCount());
				treeNode.setExpand(true);
			}

			// 流程定义节点
			ProcessDefinitionObject[] processDefinitions = delSrv.getProcessDefinitions(processCategoryId);
			// When there are neither subcategories nor definitions, the node stays unmarked, and
			// the next expand asks the server again.
			if (processDefinitions == null || processDefinitions.length <= 0) {
				return;
			}
			for (ProcessDefinitionObject processDefinitionObject : processDefinitions) {

				String nodeName = processDefinitionObject.toString();

				VCIBaseTreeNode node = new VCIBaseTreeNode(nodeName, processDefinitionObject);
				// Definitions are leaves, so they show no expand handle.
				node.setLeaf(true);
				treeModel.insertNodeInto(node, treeNode, treeNode.getChildCount());
			}

			treeNode.setExpand(true);
		} catch (VciException ex) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", ex);
		}
	}

	/**
	 * 初始化左面板树节点
	 */
	public void initLeftTree() {
		initLeftTree(rootNode);
	}

	/**
	 * 初始化左面板树节点
	 */
	public void initLeftTree(VCIBaseTreeNode treeNode) {
		try {
			ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());

			// "root" is passed as the parent id to fetch the top-level categories.
			ProcessCategoryObject[] processCategories = delSrv.getProcessCategories("root");

			// Nodes are added directly rather than through the model, so the updateUI call below
			// is what makes them appear.
			treeNode.removeAllChildren();

			for (ProcessCategoryObject obj : processCategories) {
				VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
				treeNode.add(node);
			}
			// Selecting the root triggers treeValueChanged, which puts the empty panel on the
			// right.
			leftTree.setSelectionPath(new TreePath(treeNode));
			leftTree.updateUI();
		} catch (VciException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e);
		}
	}

	public void setEmptyPanel() {
		splitPane.setRightComponent(rightEmptyPanel);
		int location = splitPane.getDividerLocation();
		splitPane.setDividerLocation(location);
	}

	/**
	 * Inserts the category under the selected node and then selects the new node. A selection is
	 * required.
	 */
	public void addNewObjectToTree(ProcessCategoryObject object) {
		VCIBaseTreeNode newNode = new VCIBaseTreeNode(object.getName(), object);
		treeModel.insertNodeInto(newNode, getCurrentSelectedTreeNode(), getCurrentSelectedTreeNode().getChildCount());
		leftTree.setSelectionPath(new TreePath(newNode.getPath()));
		leftTree.updateUI();
	}

	public void refreshModifyObjectToTree(ProcessCategoryObject object) {
		VCIBaseTreeNode modifyNode = getCurrentSelectedTreeNode();
		// The user object is the text the tree shows, and obj holds the category data. Both are
		// replaced, and the node is reselected so the view follows it.
		modifyNode.setUserObject(object.getName());
		modifyNode.setObj(object);
		leftTree.setSelectionPath(new TreePath(modifyNode.getPath()));
		leftTree.updateUI();
	}

	/**
	 * Detaches the node from the tree only; no server call is made here.
	 */
	public void removeNode(VCIBaseTreeNode treeNode) {
		treeNode.removeFromParent();
		leftTree.updateUI();
	}

	public VCIBaseTree getLeftTree() {
		return leftTree;
	}

	/**
	 * The lookup key is the panel's full class name, a dot, and spCode.
	 */
	private String getI18nString(String spCode) {
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, this.getLocale());
	}
}
