/*
 * A shared modal dialog for picking the parent (inherited) business type from a tree of all types.
 * The single instance from getInstance builds its tree only once, in the constructor: types with
 * an empty parent name hang under the root, and the rest are attached recursively under their
 * parent. Callers set btmName before showing it, then read getFName, which changes only when 确定
 * accepts a node that is neither that type nor one of its descendants.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class FNameSelectDialog extends JDialog {
	private static final long serialVersionUID = -8277560177280192479L;

	/**
	 * Created lazily by getInstance and reused for every call, so the tree and fields persist
	 * across uses.
	 */
	private static FNameSelectDialog fNameSelectDialog = null;

	private JTree btmTree;

	/**
	 * The last accepted parent name; cancel or a rejected pick leaves it unchanged, so a caller
	 * may read an earlier selection.
	 */
	private String fName = "";

	/**
	 * Name of the type being edited, used to reject itself and its descendants as parent.
	 */
	private String btmName = "";

	private JPanel centerPanel;

	private JPanel southPanel;

	private JButton btnOK;

	private JButton btnCancel;

	private BizType[] btmArray;

	/**
	 * Maps a parent name to the names of its direct children, in getBizTypes order.
	 */
	private HashMap<String, ArrayList<String>> btmNameListMap;

	private DefaultMutableTreeNode rootNode;

	private FNameSelectDialog() {
		this.initUI();
		this.initBtmTree();
		this.addListener();
	}

	public static FNameSelectDialog getInstance() {
		if (fNameSelectDialog == null) {
			fNameSelectDialog = new FNameSelectDialog();
		}
		return fNameSelectDialog;
	}

	private void initUI() {
		this.setTitle("业务类型");
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// A quarter of the width and half the height, e.g. 480 by 540 on a 1920 by 1080 display.
		this.setSize(screenSize.width / 4, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setLayout(new BorderLayout(5, 5));

		centerPanel = new JPanel();
		southPanel = new JPanel();

		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);

		/** 中间面板 **/
		centerPanel.setLayout(new GridBagLayout());
		final GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1.0;
		g.weighty = 1.0;
		g.fill = GridBagConstraints.BOTH;
		rootNode = new DefaultMutableTreeNode("业务类型树");
		btmTree = new JTree(rootNode);
		btmTree.setAutoscrolls(true);
		btmTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		centerPanel.add(new JScrollPane(btmTree), g);

		/** 下部面板 **/
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}

	private void initBtmTree() {
		try {
			btmArray = BtmClient.getService().getBizTypes("");

			btmNameListMap = new HashMap<String, ArrayList<String>>();

			BizType bizType = null;
			rootNode = (DefaultMutableTreeNode) btmTree.getModel().getRoot();
			// Removing old children makes a rebuild start from an empty root.
			if (!rootNode.isLeaf()) {
				rootNode.removeAllChildren();
			}

			for (int i = 0; i < btmArray.length; i++) {
				bizType = btmArray[i];

				// E.g. A with empty fName, B with fName A and C with fName B give root, A, B, C; a
				// type whose parent chain never reaches a root-level type is never shown.
				if (bizType.fName.equals(""))// 根节点
				{
					rootNode.add(new DefaultMutableTreeNode(bizType.name));
				} else if (btmNameListMap.get(bizType.fName) == null) {
					ArrayList<String> btmList = new ArrayList<String>();
					btmList.add(bizType.name);
					btmNameListMap.put(bizType.fName, btmList);
				} else {
					btmNameListMap.get(bizType.fName).add(bizType.name);
				}

			}

			// 添加叶子结点
			Enumeration e = rootNode.children();
			// At this point every child of the root is a leaf, so each top-level type gets its
			// subtree built.
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (node.isLeaf())
					addBtmNodeToTree(node);
			}

		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		// 确定按钮事件
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				DefaultMutableTreeNode seletionNode = (DefaultMutableTreeNode) btmTree.getLastSelectedPathComponent();
				if (seletionNode == null) {
					JOptionPane.showMessageDialog(null, "请选择业务类型", "无业务类型", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// User objects are Strings here: the root label or a type name.
				String fName_ = (String) seletionNode.getUserObject();

				// The type itself and its descendants are rejected as parent. Selecting the root label
				// "业务类型树" is accepted as a name; BtmPanel reads it as no parent.
				for (Object pathName : seletionNode.getUserObjectPath()) {
					if (pathName.equals(btmName)) {
						JOptionPane.showMessageDialog(null, "业务类型不能继承自己", "选择业务类型", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				fName = fName_;
				JOptionPane.showMessageDialog(null, "继承类型修改成功", "修改成功", JOptionPane.WARNING_MESSAGE);
				dispose();
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

	}

	/**
	 * Depth-first: each child node is added and then expanded by the same lookup, so a type's
	 * whole subtree is built before its next sibling.
	 */
	private void addBtmNodeToTree(DefaultMutableTreeNode node) {
		String btmName = (String) node.getUserObject();

		// Types that no other type names as parent stay leaves.
		if (btmNameListMap.get(btmName) == null)
			return;

		ArrayList<String> btmNameList = null;
		String btmName_ = null;
		DefaultMutableTreeNode node_ = null;

		btmNameList = btmNameListMap.get(btmName);

		for (int i = 0; i < btmNameList.size(); i++) {
			btmName_ = btmNameList.get(i);
			node_ = new DefaultMutableTreeNode(btmName_);
			node.add(node_);
			addBtmNodeToTree(node_);
		}
	}

	public String getFName() {
		return fName;
	}

	public void setBtmName(String btmName) {
		this.btmName = btmName;
	}
}
