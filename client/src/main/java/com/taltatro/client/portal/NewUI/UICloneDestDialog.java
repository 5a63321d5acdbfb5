/*
 * Modal dialog that lists every business type from BtmProvider under one root node and lets the
 * user pick one. The chosen BizType is left in treeObject for the caller to read through
 * getTreeObject once setVisible returns, since the dialog is modal on LogonApplication.frame. OK
 * closes only when a type node is selected; close leaves treeObject as it was.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class UICloneDestDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTree btTree;
	/**
	 * Holds the BizType of the node chosen on OK; it stays null, or whatever setTreeObject stored,
	 * when the dialog is closed another way.
	 */
	private Object treeObject;


	public Object getTreeObject() {
		return treeObject;
	}

	public void setTreeObject(Object treeObject) {
		this.treeObject = treeObject;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			UICloneDestDialog dialog = new UICloneDestDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public UICloneDestDialog() {
		super(LogonApplication.frame,true);
		init();
		// A null argument centres the dialog on the screen rather than on its owner.
		setLocationRelativeTo(null);
	}

	private void init(){
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		btTree = new JTree();
		scrollPane.setViewportView(btTree);
		try {
			// If loading fails the tree shows only the root, so OK can never succeed until the
			// dialog is reopened.
			btTree.setModel(createTreeModel());
		} catch (PLException e) {
			e.printStackTrace();
			btTree.setModel(new DefaultTreeModel(new VCIBaseTreeNode("业务类型树","root")));
			VCIOptionPane.showMessage(LogonApplication.frame, "获取业务类型失败！");
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("\u786E\u5B9A");
				okButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// 检查
						TreePath selectionPath = UICloneDestDialog.this.btTree.getSelectionPath();
						if(selectionPath == null){
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择类型节点！");
							return;
						}
						// The cast holds because createTreeModel and the fallback build the tree
						// only from VCIBaseTreeNode instances.
						VCIBaseTreeNode selectNode = (VCIBaseTreeNode)selectionPath.getLastPathComponent();
						
						treeObject = selectNode.getObj();
						// The root node carries the string "root", so a String here means the root
						// was picked rather than a type; treeObject is cleared before the
						// warning.
						if(treeObject instanceof String){
							treeObject = null;
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择类型节点！");
							return;
						}
						dispose();
					}});

				buttonPane.add(okButton);
			}
			{
				JButton cancelButton = new JButton("\u5173\u95ED");
				cancelButton.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						dispose();
						
					}
				});
				buttonPane.add(cancelButton);
			}
		}
	}
	private DefaultTreeModel createTreeModel() throws PLException {

		// Each BizType becomes a child labelled with its name and carrying the BizType itself, in
		// the order the provider returns them.
		BizType[] allBtms = BtmProvider.getInstance().getAllBtmItems();

		VCIBaseTreeNode rootNode = new VCIBaseTreeNode("业务类型树","root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
		for (int i = 0; i < allBtms.length; i++) {
			BizType btmData = allBtms[i];
			VCIBaseTreeNode btm = new VCIBaseTreeNode(btmData.name,btmData);
			treeModel.insertNodeInto(btm ,rootNode, rootNode.getChildCount());
		}
		// A new DefaultTreeModel is returned over the same root, so the children inserted through
		// treeModel still appear; treeModel itself is not kept.
		return new DefaultTreeModel(rootNode);
	}
}
