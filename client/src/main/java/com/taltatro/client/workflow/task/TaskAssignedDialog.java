/*
 * Modal dialog for picking one or more users as task assignees. The constructor builds a tree
 * whose root's children come from RightManagementClientDelegate.fetchUserInfo, wires the buttons
 * and then shows the dialog, which blocks until it closes. The OK button collects the UserObject
 * nodes among the selected tree nodes and closes only if at least one was picked. The caller reads
 * isOk() and getProcessDefinitionObject() after the constructor returns. Expanding a node loads
 * its children lazily through getExpandTreeData, keyed on the type of object the node holds.
 */
package com.taltatro.client.workflow.task;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.tree.VCIBaseTree;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.client.workflow.commom.ClientHelper;
import com.taltatro.client.workflow.delegate.ProcessCustomClientDelegate;
import com.taltatro.client.workflow.template.ProcessCategoryTreeCellRender;
import com.taltatro.client.workflow.template.object.ProcessCategoryObject;
import com.taltatro.client.workflow.template.object.ProcessDefinitionObject;
import com.taltatro.client.workflow.template.object.RMTypeObject;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TaskAssignedDialog extends VCIJDialog
{
	private static final long serialVersionUID = 4257732186259993713L;
	private VCIBaseTree leftTree = null;
	private VCIBaseTreeModel treeModel = null;
	private VCIBaseTreeNode rootNode = null;
	VCIJButton okBtn = VCISwingUtil.createVCIJButton("", "确定", "确定", "ok.gif");
	VCIJButton cancelBtn = VCISwingUtil.createVCIJButton("", "取消", "取消", "cancel.gif");
	String selectUser = "";
	String userDept = "";

	public String getSelectUser()
	{
		return selectUser;
	}

	public void setSelectUser(String selectUser)
	{
		this.selectUser = selectUser;
	}

	/**
	 * Becomes true only when ok() found at least one selected user; cancelling leaves it false.
	 */
	private boolean isOk = false;

	public TaskAssignedDialog(Frame parent)
	{
		// Modal, so the setVisible(true) call below blocks until close() runs.
		super(parent, true);
		setTitle("选择代办人");
		initUI();

		addListener();

		// Centering uses the 280x320 size, then the height grows to 350. On a 1920x1080 screen the
		// dialog is placed at (820, 380) and ends 30 pixels lower than a centred box would.
		this.setSize(280, 320);
		centerToScreen();
		this.setSize(280, 350);
		this.setVisible(true);

	}

	private void initUI()
	{

		JPanel assignPanel = new JPanel(new BorderLayout());
		JScrollPane leftScrPane = new JScrollPane();
		initLeftPanel(leftScrPane);
		assignPanel.add(leftScrPane);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		this.getContentPane().add(topPanel, BorderLayout.NORTH);

		this.getContentPane().add(assignPanel);
		this.getContentPane().add(btnPanel, BorderLayout.SOUTH);

	}

	private void initLeftPanel(JScrollPane leftJsp)
	{
		String rootObj = "root";
		UserObject user = LogonApplication.getUserObject();
		RightManagementClientDelegate del = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
		// The "root" string is what getExpandTreeData checks to recognise this node.
		rootNode = new VCIBaseTreeNode("人员", rootObj);
		treeModel = new VCIBaseTreeModel(rootNode);
		leftTree = new VCIBaseTree(treeModel, new ProcessCategoryTreeCellRender());
		// Discontiguous selection lets several users be picked with modifier keys.
		leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		leftTree.addTreeExpansionListener(new TreeExpansionListener()
		{

			@Override
			public void treeExpanded(TreeExpansionEvent event)
			{
				TreePath treePath = event.getPath();
				VCIBaseTreeNode selectNode = (VCIBaseTreeNode) treePath.getLastPathComponent();
				// Children are reloaded only while the node is not yet flagged expanded.
				// getExpandTreeData sets the flag after inserting at least one child, so a node
				// whose load returned nothing reloads on every expansion.
				boolean isExpand = selectNode.isExpand();
				if (!isExpand)
				{
					selectNode.removeAllChildren();
					getExpandTreeData(selectNode);
				}

			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event)
			{
			}
		});

		leftJsp.getViewport().add(leftTree);

		initLeftTree(rootNode);
	}

	/**
	 * 树展开 获取树数据
	 *
	 * @param treeNode
	 */
	private void getExpandTreeData(VCIBaseTreeNode treeNode)
	{
		try
		{
			String processCategoryId = "";
			Object nodeObject = treeNode.getObj();
			if (nodeObject instanceof ProcessDefinitionObject)
			{
				// A node holding a ProcessDefinitionObject is marked as a leaf and gets no
				// children.
				treeNode.setLeaf(true);
				return;
			}
			else if (nodeObject instanceof String)
			{
				if (nodeObject.toString().equals("root"))
				{
					// The listener has already removed the root's children, so this re-adds the
					// user list.
					initLeftTree(rootNode);
					return;
				}
			}
			else if (nodeObject instanceof ProcessCategoryObject)
			{
				ProcessCategoryObject processCategoryObject = (ProcessCategoryObject) nodeObject;
				processCategoryId = processCategoryObject.getId();
			}
			else if (nodeObject instanceof RMTypeObject)
			{
				TreeNode[] treeNodes = treeNode.getPath();
				// Takes the id from path element 1, the root's direct child. That node must hold a
				// ProcessCategoryObject, or the cast throws.
				processCategoryId = ((ProcessCategoryObject) ((VCIBaseTreeNode) treeNodes[1]).getObj()).getId();
			}

			ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
			// Any other String node falls through with processCategoryId still empty.
			ProcessCategoryObject[] processCategories = del.getProcessCategories(processCategoryId);
			for (ProcessCategoryObject obj : processCategories)
			{

				VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
				treeModel.insertNodeInto(node, treeNode, treeNode.getChildCount());
				treeNode.setExpand(true);
			}

		}
		catch (VciException ex)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
		}
	}

	/**
	 * 初始一级树
	 *
	 * @param treeNode
	 */
	private void initLeftTree(VCIBaseTreeNode treeNode)
	{

		try
		{
			// Nodes are added straight to the node rather than through the model, so updateUI
			// below is what makes the tree show them.
			RightManagementClientDelegate del = new RightManagementClientDelegate();
			UserObject[] object = del.fetchUserInfo();
			for (UserObject obj : object)
			{

				VCIBaseTreeNode node = new VCIBaseTreeNode(obj.toString(), obj);
				treeNode.add(node);
			}
			leftTree.setSelectionPath(new TreePath(treeNode));
			leftTree.updateUI();
		}
		catch (VciException e)
		{
			// On failure the error is only printed and the tree keeps whatever children it had.
			e.printStackTrace();
		}
	}

	private void addListener()
	{

		okBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
	}

	/**
	 * 获取选择的人员
	 *
	 * @return
	 */
	private UserObject[] getSelectProcessDefinition()
	{
		UserObject result = null;
		List<UserObject> list = new LinkedList<UserObject>();
		// Any node can be selected, including the root. Non-user nodes are skipped below, so
		// selecting the root plus two users yields two users. An empty selection yields an empty
		// array.
		int count = leftTree.getSelectionCount();
		Object[] nodes = new Object[count];
		if (count != 0)
		{
			for (int i = 0; i < count; i++)
			{
				nodes[i] = leftTree.getSelectionPaths()[i].getLastPathComponent();
			}
		}
		if (nodes != null)
		{
			for (int i = 0; i < nodes.length; i++)
			{
				Object obj = ((VCIBaseTreeNode) nodes[i]).getObj();
				if (obj instanceof UserObject)
				{
					list.add((UserObject) obj);
				}
			}
		}
		return list.toArray(new UserObject[0]);
	}

	private UserObject[] userObjects;

	private void ok()
	{
		userObjects = getSelectProcessDefinition();
		if (userObjects == null || userObjects.length == 0)
		{
			// The dialog stays open so the user can retry.
			JOptionPane.showMessageDialog(this, "请选择代办人");
			return;
		}
		isOk = true;
		this.close();
	}

	private void close()
	{
		this.dispose();
		this.setVisible(false);
	}

	/**
	 * Null until ok() has run; after a successful OK it holds the selected users.
	 */
	public UserObject[] getProcessDefinitionObject()
	{
		return userObjects;
	}

	/**
	 * Centers this dialog on the screen.
	 */
	private void centerToScreen()
	{

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension componentSize = getSize();

		// The size is clamped to the screen first, so the computed offsets are never negative.
		if (componentSize.height > screenSize.height)
		{
			componentSize.height = screenSize.height;
		}

		if (componentSize.width > screenSize.width)
		{
			componentSize.width = screenSize.width;
		}
		setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);

	}

	public boolean isOk()
	{
		return isOk;
	}

	private String getI18nString(String code)
	{
		// The lookup key is this class's full name, a dot and the given code, resolved for the
		// dialog's locale.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + code, this.getLocale());
	}

	private void select()
	{
		// Clears the root and reloads the full user list from the server.
		rootNode.removeAllChildren();
		initLeftTree(rootNode);
	}

}
