/*
 * Shows a modal dialog that lists the departments fetched for the current user in a paged table
 * and lets the user pick one. The constructor adds the OK and Cancel buttons to the table panel,
 * builds it through init, then shows the dialog. Because the dialog is modal, setVisible blocks
 * until it closes, so the caller reads getDeptObj after the constructor returns. OK stores the
 * single selected department; Cancel sets it to null.
 */
package com.taltatro.client.uif.engine.client;

import com.taltatro.client.common.objects.DeptObject;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 选择部门对话框
 */
public class SelectDeptDialog extends VCIJDialog
{
	class MyDataProvider extends AbstractVCIJTableDataProvider<DeptObject>
	{
		DeptObject[] roleObjs = null;

		@Override
		public DeptObject[] getDatas(int start, int count)
		{
			try
			{
				// Fetches the full department list on every call, whatever start and count say. On
				// a VciException the error is shown and the previous array, null the first time,
				// is returned.
				roleObjs = new RightManagementClientDelegate(userEntityObj).fetchDepartmentInfo();
			} catch (VciException e)
			{
				e.printStackTrace();
				VCIOptionPane.showError(parentComponent, "RMIPFramework", e);
			}
			return roleObjs;
		}

		@Override
		public VCIJTableNode<DeptObject> getNewRowNode(DeptObject dataObj)
		{
			VCIJTableNode<DeptObject> node = new VCIJTableNode<DeptObject>(dataObj);
			// Cell values follow the column order of getSpecialColumns: name, number, description.
			node.setPropertyValue(this.getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(this.getSpecialColumns()[1], dataObj.getNum());
			node.setPropertyValue(this.getSpecialColumns()[2], dataObj.getDescription());
			return node;
		}

		@Override
		public String[] getSpecialColumns()
		{
			return "名称,编号,描述".split(",");
		}

		@Override
		public int getTotal()
		{
			// The delegate gives null when there is no department (or the fetch failed): none.
			return roleObjs == null ? 0 : roleObjs.length ;
		}
	}

	private VCIJButton btnOk = VCISwingUtil.createVCIJButton("ok", "确定", "确定", "accept.png");
	private VCIJButton btnCancel = VCISwingUtil.createVCIJButton("cancel", "取消", "取消", "cancel.png");

	private DeptObject deptObj;
	public DeptObject getDeptObj()
	{
		return deptObj;
	}

	public void setDeptObj(DeptObject deptObj)
	{
		this.deptObj = deptObj;
	}

	private UserEntityObject userEntityObj = null;
	private Component parentComponent = null; 
	public SelectDeptDialog(Component parentComponent)
	{
		// Owned by the application frame and modal (true).
		super(ClientContextVariable.getFrame(), true);
		this.selfCustomButtons.add(this.btnOk);
		this.selfCustomButtons.add(this.btnCancel);
		this.dataProvider = new MyDataProvider();
		this.tablePanel = new VCIJTablePanel<DeptObject>(this.dataProvider);
		userEntityObj = new UserEntityObject(ClientSessionUtility.getCurUserName(), "");
		init();
		setSize(700, 500);
		this.parentComponent = parentComponent;
		setLocationRelativeTo(parentComponent);
		setVisible(true);
	}

	public void init()
	{
		setLayout(new BorderLayout());
		setTitle("选择部门");
		add(tablePanel(), BorderLayout.CENTER);
		initAction();
	}

	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	VCIJTablePanel<DeptObject> tablePanel;
	private VCIJPanel tablePanel()
	{
		// Sets a width of 250 for five consecutive column indices, starting five past the
		// provider's data column start.
		int startIndex = dataProvider.getDataColumnStartIndex() + 5;
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 250);
		this.tablePanel.setColumnWidthMaps(widthMaps);
		this.tablePanel.setCustomButtons(selfCustomButtons);
		this.tablePanel.setShowPaging(true);
		this.tablePanel.setCustomButtonFlowAlign(1);
		this.tablePanel.setPageButtonFlowAlign(1);
		this.tablePanel.setShowExport(false);
		this.tablePanel.buildTablePanel();
		this.tablePanel.refreshTableData();
		return tablePanel;
	}

	private void initAction()
	{
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_ActionPerformed(e);
			}
		});

		btnOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addButton_ActionPerformed();
			}
		});
	}

	private void addButton_ActionPerformed()
	{
		// Exactly one row must be selected; none or several shows a message and leaves the dialog
		// open with deptObj unchanged.
		int len = this.tablePanel.getSelectedRowIndexs().length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择角色再进行操作!");
			return;
		}
		if(len > 1)
		{
			VCIOptionPane.showMessage(this, "一次只能选择一个角色进行操作");
			return;
		}
		
		DeptObject obj = this.tablePanel.getSelectedRowObjects().get(0);
		setDeptObj(obj);
		this.dispose();
	}

	private void cancelButton_ActionPerformed(ActionEvent e)
	{
		// Clearing deptObj lets the caller tell a cancel from a choice, even if a department was
		// set earlier.
		this.deptObj = null;
		this.dispose();
	}
}
