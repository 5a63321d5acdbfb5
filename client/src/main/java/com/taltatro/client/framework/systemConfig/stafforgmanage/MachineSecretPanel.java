/*
 * Lists all machine security entries from the framework service in one unpaged table of name, IP
 * address, grade and description, with buttons to add, edit and import. Add and edit open
 * MachineSecretDialog with this panel, an entry and an OptionType. Import opens
 * MachineSecretImportDialog and then reloads the table. refreshTableData is the public hook for
 * reloading.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.stafforgmanage.MachineSecretDialog.OptionType;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.MachineSecretInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.border.TitledBorder;

/**
 * 机器密级管理面板
 */
public class MachineSecretPanel extends VCIBasePanel
{
	private static final long serialVersionUID = 1L;
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", "增加", "增加", "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", "修改", "修改", "modify.gif", null);
	private VCIJButton importButton = VCISwingUtil.createVCIJButton("", "导入", "导入", "import.gif", null);

	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	/**
	 * dataProvider is declared before tablePanel, so field initialisation creates it first and the
	 * table panel can be built around it.
	 */
	private MyDataProvider dataProvider = new MyDataProvider();
	private VCIJTablePanel<MachineSecretInfo> tablePanel = new VCIJTablePanel<MachineSecretInfo>(dataProvider);

	/**
	 * The custom buttons must be in the list before init passes it to the table panel.
	 */
	public MachineSecretPanel(FunctionObject funcObj)
	{
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(importButton);
		init();
	}

	class MyDataProvider extends AbstractVCIJTableDataProvider<MachineSecretInfo>
	{
		@Override
		public MachineSecretInfo[] getDatas(int pageNo, int pageSize)
		{
			// On a PLException the error is shown and the empty array stays, so the table is
			// cleared rather than left stale.
			MachineSecretInfo[] infos = new MachineSecretInfo[0];
			try
			{
				infos = ClientSession.getFrameworkService().getAllMachineSecret();
			}
			catch (PLException e)
			{
				VCIOptionPane.showError(LogonApplication.frame, e);
			}
			// The full list is returned whatever pageNo and pageSize are, matching paging being
			// turned off in init; total records its length for getTotal.
			total = infos.length;
			return infos;
		}

		@Override
		public VCIJTableNode<MachineSecretInfo> getNewRowNode(MachineSecretInfo dataObj)
		{
			VCIJTableNode<MachineSecretInfo> node = new VCIJTableNode<MachineSecretInfo>(dataObj);
			// Indexes 0 to 3 follow the column names. The grade is shown as its number through
			// String.valueOf, so a grade of 2 appears as "2".
			node.setPropertyValue(getSpecialColumns()[0], dataObj.name);
			node.setPropertyValue(getSpecialColumns()[1], dataObj.ipAddress);
			node.setPropertyValue(getSpecialColumns()[2], String.valueOf(dataObj.secretGrade));
			node.setPropertyValue(getSpecialColumns()[3], dataObj.desc);
			return node;
		}

		@Override
		public String[] getSpecialColumns()
		{
			return "机器名,IP地址,密级,描述".split(",");
		}

		public int getTotal()
		{
			return total;
		}
	}

	private void init()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("机器密级"));
		// Widths 150, 150, 100 and 300 go to the four data columns in order, starting at the
		// provider's first data column index.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 150);
		widthMaps.put(startIndex++, 150);
		widthMaps.put(startIndex++, 100);
		widthMaps.put(startIndex++, 300);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(false);
		tablePanel.setShowExport(false);
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		this.add(tablePanel, BorderLayout.CENTER);

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Add passes a new, empty MachineSecretInfo.
				new MachineSecretDialog(MachineSecretPanel.this, new MachineSecretInfo(), OptionType.Add);
			}
		});
		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				LinkedList<MachineSecretInfo> objs = tablePanel.getSelectedRowObjects();
				// Edit needs exactly one selected row; none or several only show a message.
				if (objs.size() != 1)
				{
					VCIOptionPane.showMessage(MachineSecretPanel.this, "请选择一条机器密级进行修改!");
					return;
				}
				new MachineSecretDialog(MachineSecretPanel.this, objs.get(0), OptionType.Edit);
			}
		});
		importButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new MachineSecretImportDialog();
				// Reloads the table as soon as the import dialog's constructor returns.
				refreshTableData();
			}
		});
	}

	/**
	 * 重新加载机器密级列表
	 */
	public void refreshTableData()
	{
		// Public so callers holding this panel can reload the list.
		tablePanel.refreshTableData();
	}
}
