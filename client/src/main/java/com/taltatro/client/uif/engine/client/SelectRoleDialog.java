/*
 * Shows a modal table of every role fetched through the rights-management delegate and lets the
 * user pick exactly one. The constructor builds the data provider and table panel, lays them out,
 * wires the buttons and shows the dialog as its last step, so the caller reads getRoleObject after
 * construction returns. The OK handler stores the single selected row's role and disposes the
 * dialog, while cancel sets the result to null. The inner provider caches the last fetched array,
 * and getTotal counts it.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserEntityObject;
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

public class SelectRoleDialog extends VCIJDialog {
	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");

	/**
	 * The dialog's result: the chosen role after a successful OK, and null after cancel. It stays
	 * null unless OK succeeds.
	 */
	private RoleObject roleObject;

	public RoleObject getRoleObject() {
		return roleObject;
	}

	public void setRoleObject(RoleObject roleObject) {
		this.roleObject = roleObject;
	}

	/**
	 * Built from the session's current user name and handed to every delegate the provider
	 * creates.
	 */
	private UserEntityObject userEntityObj = null;

	private Component parentComponent = null;

	public SelectRoleDialog(Component parentComponent) {
		// The true flag requests modality. With a modal dialog, the setVisible call at the end
		// does not return until the dialog is disposed.
		super(ClientContextVariable.getFrame(), true);
		// Field initializers, including selfCustomButtons and both buttons, run before this body
		// even though they are declared further down, so the list already exists here.
		selfCustomButtons.add(btnOk);
		selfCustomButtons.add(btnCancel);

		// The provider and panel must exist before init, because tablePanel() configures and
		// refreshes this same panel instance.
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<RoleObject>(dataProvider);

		userEntityObj = new UserEntityObject(ClientSessionUtility.getCurUserName(), "");
		init();
		setSize(700, 500);
		// Assigned only after init, so it is still null while init runs.
		this.parentComponent = parentComponent;
		this.setLocationRelativeTo(parentComponent);// 置于父组件中央
		this.setVisible(true);
	}

	public void init() {
		this.setLayout(new BorderLayout());
		this.setTitle("选择角色");
		this.add(tablePanel(), BorderLayout.CENTER);
		initAction();
	}

	/*********************************** 表格面板 ****************************************/
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	VCIJTablePanel<RoleObject> tablePanel;

	/**
	 * Supplies the table rows. getDatas fetches the roles, getNewRowNode turns each role into a
	 * row keyed by the column titles, and getTotal reports how many roles the last fetch held.
	 */
	class MyDataProvider extends AbstractVCIJTableDataProvider<RoleObject> {
		RoleObject[] roleObjs = null;

		@Override
		public RoleObject[] getDatas(int start, int limit) {
			try {
				// 查询所有角色信息
				roleObjs = new RightManagementClientDelegate(userEntityObj).fetchRoleInfo();
			} catch (VciException e) {
				e.printStackTrace();
				// On failure roleObjs keeps its previous value, or is empty on the first load.
				if (roleObjs == null) {
					roleObjs = new RoleObject[0];
				}
				VCIOptionPane.showError(parentComponent, "RMIPFramework", e);
			}
			return roleObjs;
		}

		@Override
		public VCIJTableNode<RoleObject> getNewRowNode(RoleObject dataObj) {
			VCIJTableNode<RoleObject> node = new VCIJTableNode<RoleObject>(dataObj);
			// The column titles double as property keys, so index 0 holds the name and index 1 the
			// description. This order must match getSpecialColumns.
			node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getDescription());

			return node;
		}

		@Override
		public String[] getSpecialColumns() {
			// Splitting on the comma yields two titles, and a new array is built on every call.
			return ("名称,描述").split(",");
		}

		@Override
		public int getTotal() {
			// Counts the roles from the last fetch, or zero if no fetch has succeeded yet.
			return roleObjs.length;
		}
	}

	private VCIJPanel tablePanel() {
		// The width map starts five columns after the provider's first data column and assigns 250
		// to five consecutive indexes. For example, a start index of 2 gives keys 7 through 11.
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
		// leave the dialog open with the result unchanged.
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择角色再进行操作!");
			return;
		}
		if (len > 1) {
			VCIOptionPane.showMessage(this, "一次只能选择一个角色进行操作");
			return;
		}

		// With exactly one row selected, the first selected object is the chosen role.
		RoleObject obj = tablePanel.getSelectedRowObjects().get(0);
		setRoleObject(obj);
		this.dispose();
	}

	private void cancelButton_ActionPerformed(ActionEvent e) {
		// Clearing the result lets callers treat null as cancellation.
		roleObject = null;
		this.dispose();
	}
}
