/*
 * Opens the attribute index dialog for the node selected in the business type tree, and shows a
 * message instead when nothing is selected or the node's user object is a String.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 左侧btm树中设置属性索引事件
 */
public class SetIndexActionListener implements ActionListener{
	/**
	 * The tree is read only when an action fires, so its selection at click time decides which
	 * node the dialog gets.
	 */
	private JTree btmTree;
	
	public SetIndexActionListener(JTree btmTree) {
		this.btmTree = btmTree;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// 获得当前选中的节点
		DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
		if (seletionNode == null) {
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择业务类型节点");
			return;
		}
		String btName = "";
		Object userObject = seletionNode.getUserObject();
		if (userObject instanceof String) {
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择业务类型节点");
			return;
		}
		
		// A user object that is neither a String nor a BTWrapper still reaches the dialog below,
		// with the name left as the empty string.
		if (userObject instanceof BTWrapper) {
			btName = ((BTWrapper) userObject).bizType.name;
		}
		
		//生成页面
		new SetIndexDialog(userObject, btName);

	}
}
