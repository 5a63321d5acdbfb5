/*
 * Shows a modal dialog listing the operations fetched for the function held by the shared
 * TransmitTreeObject's current tree node, as leaf children under a single root. The constructor
 * stores that shared object and calls init. init fills the model from the delegate before wrapping
 * it in a CommonTree, then binds OK and Cancel to OperationTypeActionListener instances that
 * receive the same shared object. getTree hands the built tree to callers so they can read the
 * selection.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.OperateClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.tree.VCIBaseTreeModel;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * <p>
 * Title: OperationTypeTreeDialog
 * </p>
 * <p>
 * Description: 选择操作类型对话框
 * </p>
 * 
 */
public class OperationTypeTreeDialog extends BaseJDialog
{

	private static final long serialVersionUID = -8198874185365333595L;
	/** 操作类型树的节点 */
	TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	private JButton okButton = new JButton(); // 确定按钮
	private JButton cancelButton = new JButton(); // 取消按钮
	private JScrollPane jsp = new JScrollPane(); // 滚动面板
	private JLabel titleLabel = new JLabel(
			LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.title", "RMIPFramework", this.getLocale())); // 树标题
	private CommonTree modelDataTree = null; // 数据树

	/**
	 * 构造函数
	 */
	public OperationTypeTreeDialog(TransmitTreeObject transmitTreeObject)
	{
		// The dialog is owned by the application's main frame and is modal, so setVisible(true)
		// blocks the caller until the dialog closes.
		super(LogonApplication.frame, true);
		this.transmitTreeObject = transmitTreeObject;
		this.setModal(true);
		this.init();
	}

	/**
	 * 初始化方法
	 */
	public void init()
	{
		this.setTitle(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.type", "RMIPFramework", this.getLocale()));
		this.setSize(new Dimension(225, 600));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Positions from fixed offsets: on a 1920x1080 screen x = (1920-190)/2 = 865 and y =
		// (1080-525)/2 = 277.
		this.setLocation((screenSize.width - 190) / 2, (screenSize.height - 525) / 2); // 设置对话框居中
		this.titleLabel.setBounds(new Rectangle(10, 7, 120, 15));

		// 初始化树
		VCIBaseTreeNode rootNode = new VCIBaseTreeNode(
				LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.type", "RMIPFramework", this.getLocale()), "root");
		VCIBaseTreeModel treeModel = new VCIBaseTreeModel(rootNode);
		// Filled before CommonTree is created, so the tree opens with the operation nodes already
		// in its model; if loading fails only the root remains.
		this.initTree(rootNode, this.transmitTreeObject.getCurrentTreeNode()); // 初始化操作类型树
		modelDataTree = new CommonTree(treeModel, new ModelManageTreeCellRenderer());
		this.jsp.getViewport().add(modelDataTree);
		this.jsp.setBounds(new Rectangle(10, 25, 200, 210));

		okButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.okButton", "RMIPFramework", this.getLocale()));
		okButton.setIcon(new BundleImage().createImageIcon("ok.gif"));
		okButton.setBounds(new Rectangle(16, 240, 90, 25));
		cancelButton.setText(LocaleDisplay.getI18nString("rmip.framework.systemFunctionTree.dialog.cancelButton", "RMIPFramework", this.getLocale()));
		cancelButton.setIcon(new BundleImage().createImageIcon("cancel.gif"));
		cancelButton.setBounds(new Rectangle(116, 240, 90, 25));
		// Listeners are bound once the buttons exist; both get the shared transmit object and
		// differ only in the command string passed in, "ok" or "cancel".
		initAction();
		this.setLayout(new BorderLayout());
		this.add(jsp, BorderLayout.CENTER);
		VCIJPanel palBtn = new VCIJPanel();
		palBtn.add(okButton);
		palBtn.add(cancelButton);
		this.add(palBtn, BorderLayout.SOUTH);
	}

	/**
	 * 初始化按钮事件绑定
	 */
	private void initAction()
	{
		okButton.addActionListener(new OperationTypeActionListener(this, "ok", transmitTreeObject));
		cancelButton.addActionListener(new OperationTypeActionListener(this, "cancel", transmitTreeObject));
	}

	/**
	 * 初始化操作类型树
	 */
	private void initTree(VCIBaseTreeNode rootNode, VCIBaseTreeNode currentTreeNode)
	{
		// Requires the shared object's current node to hold a FunctionObject; any other user
		// object throws ClassCastException here, outside the try block.
		FunctionObject object = (FunctionObject) currentTreeNode.getObj();
		String id = object.getId();
		try
		{
			// 载入操作列表
			OperateClientDelegate operateDel = new OperateClientDelegate(LogonApplication.getUserEntityObject());
			OperateObject[] operateObjs = null;
			// Operations are requested by the selected function's id; each becomes a leaf whose
			// user object is the OperateObject itself, so it can be read back from the selection.
			operateObjs = operateDel.getOperateTreeList(id);
			for (OperateObject obj : operateObjs)
			{
				VCIBaseTreeNode node = new VCIBaseTreeNode(obj.getName(), obj);
				rootNode.add(node);
				node.setLeaf(true);
			}
		}
		catch (VciException e)
		{
			// On failure the error is shown over the main frame and the dialog still opens, with
			// only the root.
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework", Locale.getDefault()));
		}
	}

	/**
	 * 返回树
	 * 
	 * @return 操作类型树
	 */
	public CommonTree getTree()
	{
		return modelDataTree;
	}
}
