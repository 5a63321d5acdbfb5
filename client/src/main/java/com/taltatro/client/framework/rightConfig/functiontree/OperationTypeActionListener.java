/*
 * Handles the OK and Cancel buttons of the operation-type tree dialog; the `type` string picks the
 * branch, and any other value does nothing. OK builds one link object for each selected operation
 * node, ties it to the function held by the shared tree's current node and saves them all in one
 * call. It then adds matching leaf nodes if the function node is expanded, or else expands and
 * selects it. The dialog closes only when this returns true, so a failed or rejected save leaves
 * it open.
 */
package com.taltatro.client.framework.rightConfig.functiontree;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.framework.delegate.FuncOperationClientDelegate;
import com.taltatro.client.framework.delegate.FunctionClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FuncOperationObject;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.rightConfig.object.OperateObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.tree.TreePath;

/**
 * 操作类型选择界面的监听处理类
 */
public class OperationTypeActionListener implements ActionListener {
	// 操作类型界面
	private OperationTypeTreeDialog dialog = null;
	// 按钮类型：ok 确定，cancel 取消
	private String type = "";
	/**
	 * Replaced by the constructor argument; its current node must hold the `FunctionObject` that
	 * receives the operations.
	 */
	private TransmitTreeObject transmitTreeObject = new TransmitTreeObject();
	private FunctionClientDelegate modelDelegate = new FunctionClientDelegate(
			LogonApplication.getUserEntityObject());

	/**
	 * 构造器
	 * 
	 * @param dialog
	 *            ：操作类型界面
	 * @param type
	 *            ：按钮类型 ok：确定，cancel：取消
	 * @param transmitTreeObject
	 *            : 当前节点对象
	 */
	public OperationTypeActionListener(OperationTypeTreeDialog dialog,
			String type, TransmitTreeObject transmitTreeObject) {
		this.dialog = dialog;
		this.type = type;
		this.transmitTreeObject = transmitTreeObject;
	}

	public void actionPerformed(ActionEvent e) {
		if ("ok".equals(type)) {
			boolean rs = add_actionPerformed();
			if (rs) {
				// Closing only on true keeps the dialog open after a validation message or a
				// failed save.
				this.dialog.dispose();
			}
		} else if ("cancel".equals(type)) {
			this.dialog.dispose();
		}
	}

	/**
	 * 确定所选操作的处理
	 */
	public boolean add_actionPerformed() 
	{
		CommonTree tree = this.dialog.getTree();
		TreePath[] treePaths = tree.getSelectionPaths();
		// `getSelectionPaths` gives null when nothing is selected, so both null and empty are
		// treated as "no selection".
		if (treePaths == null || treePaths.length == 0) {
			VCIOptionPane
					.showMessageDialog(
							dialog,
							LocaleDisplay
									.getI18nString(
											"rmip.framework.systemFunctionTree.model.operateTypeInfo",
											"RMIPFramework", Locale.getDefault()));
			return false;
		}
		if(treePaths.length == 1){
			// A path of length 1 is the tree's root itself, which carries no operation.
			if(treePaths[0].getPath().length == 1){
				VCIOptionPane
				.showMessageDialog(
						dialog,
						LocaleDisplay
								.getI18nString(
										"rmip.framework.systemFunctionTree.model.operateTypeRight",
										"RMIPFramework", Locale.getDefault()));
				return false;
			}
		}
		int len = treePaths.length;
		FuncOperationObject[] objs = new FuncOperationObject[len];
		// Cast to `FunctionObject`: the shared current node must be a function node.
		FunctionObject funcObj = (FunctionObject) transmitTreeObject
				.getCurrentTreeNode().getObj();

		for (int i = 0; i < len; i++) {
			VCIBaseTreeNode node = (VCIBaseTreeNode) treePaths[i]
					.getLastPathComponent();
			FuncOperationObject obj = new FuncOperationObject();
			// Each selected node must hold an `OperateObject`.
			OperateObject operateObject = (OperateObject) node.getObj();
			obj.setFuncId(funcObj.getId());
			obj.setOperId(operateObject.getId());
			obj.setOperName(operateObject.getName());
			obj.setOperIndentify(operateObject.getIdentify());
			obj.setOperAlias(operateObject.getAlias());
			// New links get number -1 and are marked valid; name, identifier and alias are copied
			// from the operation.
			obj.setNumber(-1L);
			obj.setIsValid(true);
			objs[i] = obj;
		}
		boolean res = true;
		try {
			res = new FuncOperationClientDelegate(LogonApplication.getUserEntityObject())
					.saveFuncOperation(objs);
			// When the function node is already expanded, the new links are added here as leaves;
			// otherwise the node is marked non-leaf, expanded and selected, with no children added
			// in this method.
			if (transmitTreeObject.getCurrentTreeNode().isExpand()) {
				if (!res) {
					return res;
				}
				for (FuncOperationObject obj : objs){
					VCIBaseTreeNode node = new VCIBaseTreeNode(obj
							.getOperName(), obj);
					transmitTreeObject.getCurrentTreeNode()
							.add(node);
					node.setLeaf(true);
					// The model reloads the current node once per added object; with three
					// selected operations it reloads three times.
					transmitTreeObject.getTreeModel().reload(
							transmitTreeObject
									.getCurrentTreeNode());
				}
				// The children are added only when the save returned true.
				return res;
			} else {
				// This branch runs whether or not the save returned true.
				transmitTreeObject.getCurrentTreeNode().setLeaf(false);
				transmitTreeObject.getTree().expandPath(
						new TreePath(transmitTreeObject
								.getCurrentTreeNode().getPath()));
				transmitTreeObject.getTree().setSelectionPath(
						new TreePath(transmitTreeObject
								.getCurrentTreeNode().getPath()));
			}
		} catch (VciException e) {
			// An exception yields false, so the dialog stays open after the error is shown.
			res = false;
			e.printStackTrace();
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(e, "RMIPFramework",
							Locale.getDefault()));
		}
		return res;
	}
}
