/*
 * Shows a modal dialog in which the user picks one action category from a tree built from the
 * service's category list. Construction blocks until a button closes the dialog, so the caller
 * reads isOk and getCurrentCls after the constructor returns. init builds the tree through
 * refreshClsTree, which fetches the array once and hands it to the recursive addClsTreeNode.
 * okBtnAction and cancelBtnAction are the only places that set the result fields.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLActionCls;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PLActionClsSelectDialog extends JDialog {
	private static final long serialVersionUID = -5667907302621398073L;
	
	private JTree clsTree;//分类树
	/**
	 * Holds the category from the chosen node; it stays null if the dialog is cancelled or closed
	 * without confirming.
	 */
	private PLActionCls currentCls;//当前点击的分类
	private boolean ok;
	
	/**
	 * setVisible(true) on this modal dialog blocks until dispose is called, so the result fields
	 * are final by the time the constructor returns.
	 */
	public PLActionClsSelectDialog(JDialog owner) {
		super(owner, "选择分类", true);
		this.ok = false;
		init();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
	
	private void init(){
		//中间部分
		JPanel panel = new JPanel(new BorderLayout());
		//构建分类树并添加相应数据
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Action分类");
		DefaultTreeModel dtml = new DefaultTreeModel(root);
		clsTree = new JTree(dtml);
		clsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Row 0 is the root, since the root is shown, so this fills the whole tree under it.
		refreshClsTree(clsTree,clsTree.getPathForRow(0));
		JScrollPane scrollPane = new JScrollPane(clsTree);
		panel.add(scrollPane, BorderLayout.CENTER);
		//下方的按钮聚合
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton createBtn = new JButton("确定");
		createBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okBtnAction();
			}
		});
		JButton editBtn = new JButton("取消");
		editBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelBtnAction();
			}
		});
		btnPanel.add(createBtn);btnPanel.add(editBtn);
		//聚合整个界面
		setLayout(new BorderLayout());
		add(panel,BorderLayout.CENTER);
		add(btnPanel, BorderLayout.SOUTH);
		setSize(600, 400);
	}
	
	/**
	 * 确定按钮事件
	 */
	private void okBtnAction(){
		//获取选中的分类
		TreePath tp = clsTree.getSelectionPath();
		// With nothing selected the button does nothing and the dialog stays open.
		if(tp == null){
			return ;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
		Object userObject = node.getUserObject();
		// Only the root carries a plain String; every other node wraps a ClientPLActionCls.
		if(userObject instanceof String){
			JOptionPane.showMessageDialog(this,"不能选择根节点！","系统提示",JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		// Choosing the added "未分类" node yields a category whose id is empty.
		ClientPLActionCls pac = (ClientPLActionCls)userObject;
		this.currentCls = pac.getPac();
		this.ok = true;
		dispose();
	}
	
	/**
	 * 取消按钮事件
	 */
	private void cancelBtnAction(){
		// Resets any earlier result so a cancelled dialog reports no category.
		this.currentCls = null;
		this.ok = false;
		dispose();
	}
	
	/**
	 * 刷新整个分类树
	 * @param clsTree
	 */
	private void refreshClsTree(JTree clsTree,TreePath tp){
		try {
			//tp 用于定位要刷新的节点
			PLActionCls[] clses = UITools.getService().getPLActionClsArray();
			DefaultTreeModel dtml = (DefaultTreeModel) clsTree.getModel();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			addClsTreeNode(dtml, node, clses);
		} catch (PLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(ClientContextVariable.getFrame(), "刷新分类树异常："+e.getMessage(), "系统异常",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * 构建整个分类数据节点
	 * @param dtml
	 * @param clses
	 */
	private void addClsTreeNode(DefaultTreeModel dtml,DefaultMutableTreeNode node,PLActionCls[] clses){
		// Clearing first lets the same node be rebuilt without duplicate children.
		node.removeAllChildren();
		String pid = "";
		Object userObject = node.getUserObject();
		// The root has no category, so its children are those whose pid is empty, for example a
		// category with pid "" lands directly under "Action分类".
		if(!(userObject instanceof String)){
			PLActionCls pac = ((ClientPLActionCls)userObject).getPac();
			pid = pac.id;
		}
		for(PLActionCls plac:clses){
			if(plac.pid.equals(pid)){
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
				dtml.insertNodeInto(child, node, node.getChildCount());
				// Recursion hands the child's id down as the next pid, so each level is nested
				// under its parent.
				addClsTreeNode(dtml, child, clses);
			}
		}
		// Only the top level gets the extra "未分类" node, which is added after the real top-level
		// categories.
		if(pid.equals("")){
			PLActionCls plac = new PLActionCls("", "未分类", "", "", "", 0, (short)0);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClientPLActionCls(plac));
			dtml.insertNodeInto(child, node, node.getChildCount());
		}
		dtml.reload(node);
	}

	public PLActionCls getCurrentCls() {
		return currentCls;
	}

	public boolean isOk() {
		return ok;
	}
	
}
