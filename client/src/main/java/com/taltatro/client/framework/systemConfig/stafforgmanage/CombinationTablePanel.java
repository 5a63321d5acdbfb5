/*
 * Shows every password combination in a single unpaged table and lets the user add, edit or delete
 * them through three custom buttons. On each refresh the inner data provider fetches all
 * combinations from RightManagementClientDelegate and maps each one to a row of name and
 * description. Add and edit open CombinationDialog with this panel and a mode string. Delete runs
 * here: it refuses any combination that is still referenced, asks for confirmation, and reloads
 * the table only after a successful server delete.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * 密码组合方式管理面板
 */
public class CombinationTablePanel extends VCIBasePanel
{
	private static final long serialVersionUID = 1L;
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()),
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);

	/**
	 * Handed to the table as its custom button bar, so the buttons appear in insertion order: add,
	 * edit, delete.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	MyDataProvider dataProvider;
	public VCIJTablePanel<CombinationObject> tablePanel;

	public CombinationTablePanel(FunctionObject funcObj)
	{
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
		// The provider must exist before the table panel is built around it. Both must exist
		// before init, which configures and fills the table.
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<CombinationObject>(dataProvider);
		init();
	}

	class MyDataProvider extends AbstractVCIJTableDataProvider<CombinationObject>
	{
		/**
		 * Ignores pageNo and pageSize and returns the full list, which matches paging being turned
		 * off in init. On a VciException the error is shown and an empty array is returned, so the
		 * table is simply cleared.
		 */
		@Override
		public CombinationObject[] getDatas(int pageNo, int pageSize)
		{
			CombinationObject[] objs = new CombinationObject[0];
			try
			{
				objs = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchAllCombinations();
			}
			catch (VciException e)
			{
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			}
			// Stores the row count in the provider's total, which getTotal reports back.
			total = objs.length;
			return objs;
		}

		@Override
		public VCIJTableNode<CombinationObject> getNewRowNode(CombinationObject dataObj)
		{
			VCIJTableNode<CombinationObject> node = new VCIJTableNode<CombinationObject>(dataObj);
			// Property keys come from getSpecialColumns by index, so index 0 holds the name and
			// index 1 the description; a null description is shown as an empty cell.
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getDescription() == null ? "" : dataObj.getDescription());
			return node;
		}

		@Override
		public String[] getSpecialColumns()
		{
			// Builds a fresh two-element array on each call; its order fixes both the column order
			// and the keys used in getNewRowNode.
			return "组合方式名称,描述".split(",");
		}

		public int getTotal()
		{
			return total;
		}
	}

	private void init()
	{
		setLayout(new BorderLayout());
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("密码组合方式"));
		// Widths are keyed by absolute column index, starting where the provider's data columns
		// begin: the name column gets 200 and the description column 400.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 400);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		// Loads the rows immediately so the panel is already filled when first shown.
		tablePanel.refreshTableData();
		pal.add(tablePanel, BorderLayout.CENTER);
		add(pal, BorderLayout.CENTER);

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new CombinationDialog(CombinationTablePanel.this, "addCombination");
			}
		});
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editButton_conform();
			}
		});
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteButton_conform();
			}
		});
	}

	private void editButton_conform()
	{
		// Edit needs exactly one selected row; zero or more than one only shows a message.
		int len = this.tablePanel.getSelectedRowIndexs().length;
		if (len == 0)
		{
			VCIOptionPane.showMessage(this, "请选择组合方式!");
			return;
		}
		if (len > 1)
		{
			VCIOptionPane.showMessage(this, "一次只能对一个组合方式进行修改操作,请重新选择");
			return;
		}
		new CombinationDialog(this, this.tablePanel.getSelectedRowObjects().get(0), "editCombination");
	}

	private void deleteButton_conform()
	{
		LinkedList<CombinationObject> objects = this.tablePanel.getSelectedRowObjects();
		if (objects.size() == 0)
		{
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}
		// puids is filled in selection order, one id per selected object, as each object passes
		// its check.
		String[] puids = new String[objects.size()];
		try
		{
			RightManagementClientDelegate delegate = new RightManagementClientDelegate(LogonApplication.getUserEntityObject());
			// All selected combinations are checked before anything is deleted, so a single
			// referenced one aborts the whole deletion with a message naming it.
			for (int i = 0; i < objects.size(); i++)
			{
				CombinationObject obj = objects.get(i);
				// 已被密码策略引用的组合方式不允许删除
				if (delegate.checkCombinationIsquotedCount(obj.getId()) > 0)
				{
					VCIOptionPane.showMessageDialog(this, "要删除的组合方式 " + obj.getName() + " 已被引用，不允许删除！");
					return;
				}
				puids[i] = obj.getId();
			}
			// The confirmation is asked only after every reference check has passed; any answer
			// other than yes leaves everything unchanged.
			if (VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除选中的对象吗?") != JOptionPane.YES_OPTION)
			{
				return;
			}
			// A false result from the server returns without reloading the table. A VciException
			// does the same after its error is shown.
			if (!delegate.deleteCombination(puids))
			{
				return;
			}
		}
		catch (VciException e)
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
			return;
		}
		// Reached only after a successful delete, so the table is reloaded from the server.
		this.tablePanel.refreshTableData();
	}
}
