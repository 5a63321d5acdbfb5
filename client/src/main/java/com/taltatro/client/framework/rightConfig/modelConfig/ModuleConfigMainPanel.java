/*
 * Builds the function-module configuration screen: a split pane with a lazily loaded navigation
 * tree on the left and a detail panel on the right that is swapped whenever the selection changes.
 * initTree adds fixed top-level nodes whose user objects are marker strings. The expansion
 * listener fetches children from the function, function-operation and operate delegates the first
 * time a node opens, using each node's expand flag to avoid reloading. On selection the shared
 * TransmitTreeObject is updated with the node, tree and model before a panel chosen by the node's
 * user object is built with it. reloadFunctionTreeNode clears the business-module branch so its
 * next expansion fetches fresh data.
 */
package com.taltatro.client.framework.rightConfig.modelConfig;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.appConfig.AppConfigModulePanel;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.delegate.OperateClientDelegate;
import com.taltatro.client.framework.rightConfig.functiontree.FuncOperatePanel;
import com.taltatro.client.framework.rightConfig.functiontree.ModelManagementPanel;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.framework.rightConfig.operate.OperateMangePanel;
import com.taltatro.client.framework.scaffold.AbstractTabbedMainPanel;
import com.taltatro.client.framework.scaffold.GenericMenuBar;
import com.taltatro.client.framework.specialrole.ModuleInterface.IModuleShow;
import com.taltatro.client.framework.specialrole.SpecialRoleClientObject;
import com.taltatro.client.framework.systemConfig.SystemMonitorPanel;
import com.taltatro.client.logon.base.BaseMenuBar;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * <p>
 * Title: 功能模块配置的树型结构的主面板
 * </p>
 * <p>
 * Description: 功能模块配置的树型结构的主面板
 * </p>
 * 
 */
public class ModuleConfigMainPanel extends AbstractTabbedMainPanel implements IModuleShow
{

	private static final long serialVersionUID = 1L;
	private JSplitPane jspoperateTypeMainPanel; // 分隔面板
	private JScrollPane jTabbedPaneDetail; // 属性显示面板
	private JScrollPane leftPanel = new JScrollPane(); // 树面板
	/**
	 * One instance shared with every detail panel built on selection; its current node, tree and
	 * model are overwritten on each selection.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject(); // 树节点
	private VCIBaseTree tree; // 功能模块树
	private VCIBaseTreeModel treeModel; // 树模型
	/**
	 * Kept as a field so reloadFunctionTreeNode can clear its children.
	 */
	private VCIBaseTreeNode modelConstructionTree; // 业务功能模块节点
	private VCIBaseTreeNode systemConstructionTree; // 系统功能模块节点
	private VCIBaseTreeNode operateTypeNode; // 操作类型树
	private String logonUserId = ""; // 登陆用户id
	private String logonRoleId; // 角色id
	private String moduleName = ""; // 模块名称
	private String iconName; // 图标名称
	private String moduleShowInfo; // 模块简介

	private VCIBaseTreeNode sysConfNode;
	private VCIBaseTreeNode sysConfClsfNode;
	private VCIBaseTreeNode sysMonitorNode;
	private VCIBaseTreeNode sysOptionNode;

	/**
	 * 
	 * @方法功能说明：获取、设置特殊角色的属性
	 */
	private SpecialRoleClientObject specialRoleObject = new SpecialRoleClientObject();

	/**
	 * @return specialRoleObject
	 */
	public SpecialRoleClientObject getSpecialRoleObject()
	{
		return specialRoleObject;
	}

	/**
	 * @param specialRoleObject
	 *            要设置的 specialRoleObject
	 */
	public void setSpecialRoleObject(SpecialRoleClientObject specialRoleObject)
	{
		this.specialRoleObject = specialRoleObject;
	}
	
	
	/**
	 * 构造函数
	 */
	public ModuleConfigMainPanel()
	{
		// Builds the whole layout at construction; no children are fetched from the server until a
		// node is first expanded.
		this.init();
	}

	/**
	 * 面板初始化方法
	 */
	public void init()
	{
		jTabbedPaneDetail = new JScrollPane();
		jspoperateTypeMainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, jTabbedPaneDetail);
		jspoperateTypeMainPanel.setDividerSize(6);
		jspoperateTypeMainPanel.setContinuousLayout(true);
		jspoperateTypeMainPanel.setOneTouchExpandable(true);
		// The tree pane starts 200 pixels wide; the 6-pixel divider and one-touch arrows let the
		// user resize or collapse it.
		jspoperateTypeMainPanel.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(jspoperateTypeMainPanel, BorderLayout.CENTER);
		// leftPanel is created at field initialisation, so the split pane already shows it and the
		// tree added here appears in place.
		initLeftPanel();
	}

	public void setModuleShowInfo(String moduleShowInfo)
	{
		this.moduleShowInfo = moduleShowInfo;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	
	public String getLogonUserId()
	{
		return logonUserId;
	}

	public void setLogonUserId(String logonUserId)
	{
		this.logonUserId = logonUserId;
	}

	public String getLogonRoleId()
	{
		return logonRoleId;
	}

	public void setLogonRoleId(String logonRoleId)
	{
		this.logonRoleId = logonRoleId;
	}

	/**
	 * 功能模块树初始化方法
	 */
	private void initLeftPanel()
	{
		// 获取并组装树模型
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.moudelConfig.file", "RMIPFramework", this.getLocale()), "root");
		this.treeModel = new VCIBaseTreeModel(rootNode);
		// The root is filled before the tree is built around the model, so the first paint already
		// shows the top-level nodes.
		this.initTree(rootNode, "root");
		tree = new VCIBaseTree(this.treeModel, new ModuleTreeCellRenderer());
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				moduleConfigTree_valueChanged(e);
			}
		});

		// 展开树节点事件响应
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath path = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) path.getLastPathComponent();
				Object object = selectNode.getObj();
				FunctionClientDelegate funcDel = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
				// The node's own expand flag, not the JTree state, decides whether to load:
				// children are fetched only on the first expansion, and collapsing then reopening
				// reuses them until reloadFunctionTreeNode clears the flag.
				if (!selectNode.isExpand())
				{
					selectNode.setExpand(true);
					// 如果是功能模块节点或业务、系统功能根节点
					if ((object instanceof FunctionObject || object.equals("modelManagmentNode")
							|| object.equals("systemManagmentNode")))
					{

						// Module nodes load by their FunctionObject id; the two top-level module
						// nodes load by their marker string, which is passed to the delegate as
						// the parent id.
						String parentId = "";
						if (object instanceof FunctionObject)
						{ // 判断菜单的子对象是否为功能模块
							parentId = ((FunctionObject) object).getId();
							try
							{
								// The returned code selects what to load: 2 adds function
								// operations as leaves labelled by their alias, 1 adds
								// sub-modules, and any other value adds nothing, though the model
								// is still reloaded below.
								int childType = funcDel.checkChildObject(parentId);
								if (childType == 2)
								{
									FuncOperationObject[] funcOperations = new FuncOperationClientDelegate().getFuncOperationByModuleId(parentId, "", false);
									for (FuncOperationObject obj : funcOperations)
									{
										VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getOperAlias(), obj);
										selectNode.add(node);
										// 设置功能操作为叶节点
										node.setLeaf(true);
									}
								}
								else if (childType == 1)
								{
									FunctionObject[] funcObjs = funcDel.getModuleListByParentId(parentId, true);
									for (FunctionObject obj : funcObjs)
									{
										VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
										selectNode.add(node);
										// One extra server call per child; a child whose check
										// returns 0 is marked leaf so it shows no expand handle,
										// while the others stay expandable for lazy loading.
										if (funcDel.checkChildObject(obj.getId()) == 0)
										{
											node.setLeaf(true);
										}
									}
								}
							}
							catch (VciException e)
							{
								// A failure keeps whatever children were added before it, and the
								// expand flag stays set, so this node is not fetched again on the
								// next expansion.
								e.printStackTrace();
								VCIOptionPane.showError(
										LogonApplication.frame,
										LocaleDisplay.getI18nString(e, "RMIPFramework",
												ModuleConfigMainPanel.this.getLocale()));
							}
						}
						else
						{
							// Here object is one of the two marker strings, for example
							// "modelManagmentNode", which becomes the parent id for the top-level
							// module list.
							parentId = object.toString();
							try
							{
								FunctionObject[] funcObjs = funcDel.getModuleListByParentId(parentId, true);
								for (FunctionObject obj : funcObjs)
								{
									VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
									selectNode.add(node);
									if (funcDel.checkChildObject(obj.getId()) == 0)
									{
										node.setLeaf(true);
									}
								}
							}
							catch (VciException e)
							{
								e.printStackTrace();
								VCIOptionPane.showError(
										LogonApplication.frame,
										LocaleDisplay.getI18nString(e, "RMIPFramework",
												ModuleConfigMainPanel.this.getLocale()));
							}
						}

					}
					else if (object.equals("operateNode"))
					{
						// 操作类型子节点
						try
						{
							OperateClientDelegate operateDel = new OperateClientDelegate(LogonApplication.getUserEntityObject());
							OperateObject[] operateObjs = null;
							// Called with an empty id here, whereas OperationTypeTreeDialog passes
							// the selected function's id.
							operateObjs = operateDel.getOperateTreeList("");
							for (OperateObject obj : operateObjs)
							{
								VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
								node.setLeaf(true);
								selectNode.add(node);
							}
						}
						catch (VciException e)
						{
							e.printStackTrace();
							VCIOptionPane.showError(
									LogonApplication.frame,
									LocaleDisplay.getI18nString(e, "RMIPFramework",
											ModuleConfigMainPanel.this.getLocale()));
						}
					}
					// Notifies the view of the nodes just added; this runs even when a fetch
					// failed.
					treeModel.reload(selectNode);
				}
			}

			public void treeCollapsed(TreeExpansionEvent event)
			{
			}
		});

		// 加到面板中
		leftPanel.getViewport().add(tree);
	}

	/**
	 * 树初始化方法
	 * 
	 * @param rootNode
	 *            根节点对象
	 * @param puid
	 *            请求节点主键
	 */
	private void initTree(VCIBaseTreeNode rootNode, String puid)
	{
		systemConstructionTree = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.systemFunctionModel", "RMIPFramework", this.getLocale()),
				"systemManagmentNode");
		modelConstructionTree = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.businessFunctionModel", "RMIPFramework", this.getLocale()),
				"modelManagmentNode");
		operateTypeNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.operateType.operateTypeModel.file", "RMIPFramework", this.getLocale()), "operateNode");
		sysConfNode = new VCIBaseTreeNode(LocaleDisplay.getI18nString("rmip.framework.sysConfNode.sysConfModel", "RMIPFramework", this.getLocale()),
				"sysConfNode");
		// Marked leaf so the node shows no expand handle and the expansion listener never loads
		// children for it.
		sysConfNode.setLeaf(true);
		sysConfClsfNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.sysConfNode.sysConfClsfModel", "RMIPFramework", this.getLocale()), "sysConfClsfNode");
		sysConfClsfNode.setLeaf(true);
		sysOptionNode = new VCIBaseTreeNode("系统配置", "sysOptionNode");
		sysOptionNode.setLeaf(true);
		// Top-level order is system modules, business modules, operate types, system options, then
		// system monitor.
		rootNode.add(systemConstructionTree);
		rootNode.add(modelConstructionTree);
		rootNode.add(operateTypeNode);
		rootNode.add(sysOptionNode);
		sysMonitorNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.sysConfNode.sysMonitor", "RMIPFramework", this.getLocale()), "sysMonitorNode");
		sysMonitorNode.setLeaf(true);
		rootNode.add(sysMonitorNode);
	}

	/**
	 * 修改tree树上节点的操作方法
	 * 
	 * @param e
	 */
	private void moduleConfigTree_valueChanged(TreeSelectionEvent e)
	{
		TreePath treePath = e.getPath();
		VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
		// The shared object is updated before the panel is built, so the new panel and anything
		// else holding this object see the new node, tree and model.
		transmitTreeObject.setCurrentTreeNode(selectNode);
		transmitTreeObject.setTree(tree);
		transmitTreeObject.setTreeModel(treeModel);
		Object object = selectNode.getObj();
		JPanel newPanel = new JPanel();
		// Checked first, so the operate root and every operate node open OperateMangePanel; the
		// user object must be non-null, since equals is called on it.
		if (object instanceof OperateObject || object.equals("operateNode"))
		{  
			
			newPanel = new OperateMangePanel(object, transmitTreeObject);
		}
		else
		{
			if (object.equals("modelManagmentNode") || object.equals("systemManagmentNode") || object instanceof FunctionObject)
			{
				// Both module roots and every module node share this panel, which also receives
				// this main panel.
				newPanel = new ModelManagementPanel(object, transmitTreeObject,this);
			}
			else if (object instanceof FuncOperationObject)
			{
				newPanel = new FuncOperatePanel((FuncOperationObject) object, transmitTreeObject);
			}
			else if (object.equals("sysMonitorNode"))
			{
				newPanel = new SystemMonitorPanel();
			}
			else if (object.equals("sysOptionNode"))
			{
				newPanel = new AppConfigModulePanel();
			}
			else
			{
				// Any other user object, including the root's "root", leaves the plain empty
				// JPanel as the detail view.
				jspoperateTypeMainPanel.setRightComponent(newPanel);
			}
		}

		jspoperateTypeMainPanel.setRightComponent(newPanel);
		// Reads and re-applies the divider position so that swapping the right component keeps the
		// current left width.
		int location = jspoperateTypeMainPanel.getDividerLocation();
		jspoperateTypeMainPanel.setDividerLocation(location);
	}

	BaseMenuBar specialMenuBar = null;

	public BaseMenuBar getSpecialMenuBar()
	{
		// Created on the first call and reused on every later call.
		if (specialMenuBar == null)
		{
			specialMenuBar = new GenericMenuBar(LogonApplication.frame);
		}
		return specialMenuBar;
	}

	/**
	 * The IModuleShow getters return what the setters stored: user id and module name default to
	 * empty strings, and role id, icon name and module info default to null.
	 */
	@Override
	public String getUserID()
	{
		return logonUserId;
	}

	@Override
	public JPanel getModuleComponent()
	{
		// The panel itself is the module's component.
		return this;
	}

	@Override
	public String getModuleName()
	{
		return moduleName;
	}

	@Override
	public String getIconName()
	{
		return iconName;
	}

	@Override
	public String getModuleShowInfo()
	{
		return moduleShowInfo;
	}

	@Override
	public String getRoleID()
	{
		return logonRoleId;
	}

	/**
	 * 清空业务功能模块节点的子节点，展开时重新加载
	 */
	public void  reloadFunctionTreeNode()
	{
		// Children are removed from the last index down so each removal leaves the remaining
		// indices valid; removeNodeFromParent also notifies the view.
		int count=modelConstructionTree.getChildCount();
		 for(int i=count-1;i>=0;i--)
		 {
		     treeModel.removeNodeFromParent((VCIBaseTreeNode)modelConstructionTree.getChildAt(i));
		 }
		 // Clearing the expand flag makes the expansion listener fetch again, and setLeaf(false)
		 // keeps the expand handle visible while the node has no children.
		 modelConstructionTree.setExpand(false);
		 modelConstructionTree.setLeaf(false);
		 treeModel.nodeChanged(modelConstructionTree);
		 // Reloading from the parent refreshes the business-module node's row and its now-empty
		 // subtree.
		 treeModel.reload(modelConstructionTree.getParent());
	}
}
