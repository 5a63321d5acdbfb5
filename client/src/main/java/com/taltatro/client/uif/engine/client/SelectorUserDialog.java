/*
 * Shows a modal table of users and lets the user choose exactly one. The users come from one
 * department when a department id is given, and otherwise from the delegate's
 * fetchUserInfoWithOutSanYuan query. Construction builds the provider and table, wires the buttons
 * and shows the dialog last, so callers read getUserObject and the dialog result after the
 * constructor returns. OK records an OK result and stores the chosen user, while cancel records
 * CANCEL and clears the user. The inner provider caches the last fetched array for getTotal.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class SelectorUserDialog extends VCIJDialog {
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");
	/**
	 * A department id passed to getUserByDeptId. A null or blank value selects the all-users query
	 * instead.
	 */
	private String gprnode;
	/**
	 * The chosen user after a successful OK, and null after cancel. It stays null unless OK
	 * succeeds.
	 */
	private UserObject userObject;

	public UserObject getUserObject() {
		return userObject;
	}

	public void setUserObject(UserObject userObject) {
		this.userObject = userObject;
	}

	private UserEntityObject userEntityObj = null;

	private Component parentComponent = null;

	public SelectorUserDialog(Component parentComponent, String gprnode) {
		// The true flag requests modality. With a modal dialog, the setVisible call at the end
		// does not return until the dialog is disposed.
		super(ClientContextVariable.getFrame(), true);
		// Field initializers, including this list and both buttons, run before the constructor
		// body even though they are declared further down.
		selfCustomButtons.add(btnOk);
		selfCustomButtons.add(btnCancel);

		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<UserObject>(dataProvider);
		// Set before init, so any data load the table performs while it is being built already
		// sees the department id.
		this.gprnode = gprnode;

		userEntityObj = new UserEntityObject(ClientSessionUtility.getCurUserName(), "");

		init();
		setSize(700, 500);
		this.parentComponent = parentComponent;
		this.setLocationRelativeTo(parentComponent);// 置于父组件中央
		this.setVisible(true);
	}

	public void init() {
		this.setLayout(new BorderLayout());
		this.setTitle("选择负责人");
		this.add(tablePanel(), BorderLayout.CENTER);
		initAction();
	}

	/*********************************** 表格面板 ****************************************/
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	VCIJTablePanel<UserObject> tablePanel;

	class MyDataProvider extends AbstractVCIJTableDataProvider<UserObject> {
		/**
		 * Holds the last fetched array. getTotal counts it and the error paths fall back to it.
		 */
		UserObject[] selectUserObjs = null;

		@Override
		public UserObject[] getDatas(int start, int limit) {

			// The trim makes a whitespace-only id count as no department, so "  " takes this first
			// branch.
			if (gprnode == null || gprnode.trim().equals("")) {
				try {
					// 未指定部门时查询所有非三员用户
					selectUserObjs = new RightManagementClientDelegate(userEntityObj).fetchUserInfoWithOutSanYuan();

				} catch (VciException e) {
					e.printStackTrace();
					VCIOptionPane.showError(parentComponent, "RMIPFramework", e);
					// This branch keeps the previous list on failure, or an empty one if nothing
					// was loaded yet.
					if (selectUserObjs == null) {
						selectUserObjs = new UserObject[0];
					}
					return selectUserObjs;
				}

			} else {
				try {
					// On failure, this branch only reports the error and returns whatever the
					// field already held.
					selectUserObjs = new RightManagementClientDelegate(userEntityObj).getUserByDeptId(gprnode);
				} catch (VciException e) {
					e.printStackTrace();
					VCIOptionPane.showError(parentComponent, "RMIPFramework", e);

				}
			}
			return selectUserObjs;
		}

		@Override
		public VCIJTableNode<UserObject> getNewRowNode(UserObject dataObj) {
			VCIJTableNode<UserObject> node = new VCIJTableNode<UserObject>(dataObj);
			// There are four columns keyed by title: true name, user name, status label and
			// description. The indexes must follow the order in getSpecialColumns.
			node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getTrueName());
			node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getUserName());
			// A status of 1 shows "停用", and any other value, such as 0, shows "启用".
			node.setPropertyValue(this.getSpecialColumns()[2], dataObj.getStatus() == 1 ? "停用" : "启用");
			node.setPropertyValue(this.getSpecialColumns()[3], dataObj.getDesc());

			return node;
		}

		@Override
		public String[] getSpecialColumns() {
			// The string is split on "," only, so every title after the first keeps its leading
			// space, as in " 账号". Because getNewRowNode reads keys from this same method, the keys
			// still match.
			return ("姓名, 账号, 状态, 描述").split(",");
		}

		@Override
		public int getTotal() {
			return selectUserObjs.length;
		}

	}

	private VCIJPanel tablePanel() {
		// The width map starts five columns after the provider's first data column and assigns 250
		// to five consecutive indexes.
		int startIndex = dataProvider.getDataColumnStartIndex() + 5;
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);

		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();

		return tablePanel;
	}

	private void initAction() {
		this.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
		});
		this.btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_ActionPerformed();
			}
		});
	}

	private void addButton_ActionPerformed() {
		// Exactly one selected row is required. Zero or several selected rows show a message and
		// leave the dialog open.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择人员再进行操作!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, "一次只能选择一个人员进行操作");
			return;
		}

		UserObject obj = tablePanel.getSelectedRowObjects().get(0);
		// The OK result and the user are both recorded before dispose, so a caller sees both once
		// the dialog closes.
		setDialogResult(VCIJDialog.DialogResult.OK);

		setUserObject(obj);
		this.dispose();
	}

	private void cancelButton_ActionPerformed(ActionEvent e) {
		// Cancel records the CANCEL result and clears the user, so a stale choice cannot leak out.
		setDialogResult(VCIJDialog.DialogResult.CANCEL);
		userObject = null;
		this.dispose();
	}
}
