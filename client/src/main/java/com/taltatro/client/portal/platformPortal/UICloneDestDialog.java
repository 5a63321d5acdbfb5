/*
 * A modal dialog over the logon frame for choosing the target type of a clone. Two radio buttons
 * switch one scrolling panel between a business-type tree and a link-type tree, and typeFlag
 * records which tree is shown. On OK the selected node of the shown tree is read and its user
 * object is stored in treeObject, then the dialog is disposed. If nothing is selected, or the user
 * object is a String, a message appears and the dialog stays open. Callers read getTreeObject
 * after the modal call returns.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.btm.ui.BtmTree;
import com.taltatro.client.omd.linktype.LinkTypeTree;
import com.taltatro.client.ui.swing.VCIOptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**克隆时，选择构版类型弹出框*/
public class UICloneDestDialog extends JDialog {

	/**
	 * 所选择的构版对象
	 */
	private Object treeObject;
	/**
	 * 业务对象构版树
	 */
	private JTree btmTree;
	/**
	 * 关系类型构版树
	 */
	private JTree linkTypeTree;
	/**
	 * 按钮组
	 */
	private ButtonGroup bg;
	/**
	 * 业务类型树
	 */
	private JRadioButton btmTerrBtn;
	/**
	 * 关系类型树
	 */
	private JRadioButton linktypeTreeBtn;
	private JPanel treePanel;
	private JScrollPane treescrollPane;
	/**
	 * 构版类型 0.业务类型 1.关系类型
	 */
	private int typeFlag;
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
		// Opens the dialog on its own, with the logon frame as owner.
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
		// The dialog is modal. init must run before actionListener, because the listeners are
		// attached to radio buttons that init creates.
		super(LogonApplication.frame, true);
		init();
		this.actionListener();
		// Centres the dialog on screen, using the 450 by 300 size that init set through setBounds.
		this.setLocationRelativeTo(null);
	}
	private void init() {
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		//所有的关系类型
		this.linkTypeTree = new LinkTypeTree();
		getContentPane().setLayout(new BorderLayout(0, 0));
		{//业务类型展示
			//按钮组
			bg = new ButtonGroup();
			//所有的业务类型
			this.btmTree = new BtmTree();
			JPanel panel = new JPanel();
			getContentPane().add(panel, BorderLayout.CENTER);
			panel.setLayout(new BorderLayout(0, 0));
			{
				JPanel radioBtn = new JPanel();
				panel.add(radioBtn, BorderLayout.NORTH);
				radioBtn.setLayout(new GridLayout(0, 2, 0, 0));
				{//按钮
					this.btmTerrBtn = new JRadioButton("业务类型树");
					btmTerrBtn.setSelected(true);
					radioBtn.add(btmTerrBtn);

					this.linktypeTreeBtn = new JRadioButton("链接类型树");
					radioBtn.add(linktypeTreeBtn);
					
					// Adding both buttons to one ButtonGroup keeps exactly one of them selected at
					// a time.
					bg.add(btmTerrBtn);
					bg.add(linktypeTreeBtn);
				}
			}
			{//类型面板
				this.treePanel = new JPanel();
				treePanel.setLayout(new BorderLayout());
				// add without a constraint puts the tree in the BorderLayout centre, so it fills
				// the panel that the scroll pane shows.
				treePanel.add(this.btmTree);
				//滚动面板
				this.treescrollPane = new JScrollPane();
				treescrollPane.setViewportView(this.treePanel);
				panel.add(treescrollPane, BorderLayout.CENTER);
				
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			JButton okButton = new JButton("确定");
			okButton.addActionListener(new ActionListener() {
				
				/*
				 * 确定操作
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					DefaultMutableTreeNode lastPathComponent = null;
					// typeFlag picks which tree's selection counts, so a selection left in the
					// hidden tree is ignored.
					if(UICloneDestDialog.this.typeFlag == 0){
						TreePath selectionPath = UICloneDestDialog.this.btmTree.getSelectionPath();
						if(selectionPath != null){
							// The cast assumes that both tree classes build DefaultMutableTreeNode
							// nodes.
							lastPathComponent = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
						}
					}else if(UICloneDestDialog.this.typeFlag == 1){
						TreePath selectionPath = UICloneDestDialog.this.linkTypeTree.getSelectionPath();
						if(selectionPath != null){
							lastPathComponent = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
						}
					}
					if(lastPathComponent==null){
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择类型！");
						return;
					}
					UICloneDestDialog.this.treeObject = lastPathComponent.getUserObject();
					// Only a node whose user object is not a String closes the dialog.
					if(UICloneDestDialog.this.treeObject instanceof String){
						//不能选择类型名称作为构版类型
						VCIOptionPane.showMessage(LogonApplication.frame, "请选择类型节点！");
						return;
					}
					// dispose ends the modal wait, so the caller continues with treeObject set.
					UICloneDestDialog.this.dispose();
				}
			});			
			buttonPane.add(okButton);
			JButton cancelButton = new JButton("关闭");
			cancelButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Close disposes without touching treeObject, so it keeps any value set
					// earlier.
					UICloneDestDialog.this.dispose();
				}
			});
			buttonPane.add(cancelButton);
		}
	}
	private void actionListener(){
		this.btmTerrBtn.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// The old tree is removed before the new one is added, so the panel never holds
				// both trees. updateUI then redraws the swapped content.
				UICloneDestDialog.this.treePanel.removeAll();
				UICloneDestDialog.this.treePanel.add(UICloneDestDialog.this.btmTree);
				// OK uses this flag to read the selection from the tree now shown.
				UICloneDestDialog.this.typeFlag = 0;
				UICloneDestDialog.this.treePanel.updateUI();
			}
		});
		this.linktypeTreeBtn.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent arg0) {
				UICloneDestDialog.this.treePanel.removeAll();
				UICloneDestDialog.this.treePanel.add(UICloneDestDialog.this.linkTypeTree);
				UICloneDestDialog.this.typeFlag = 1;
				UICloneDestDialog.this.treePanel.updateUI();
			}
		});
	}
}
