/*
 * Swing panel for querying and maintaining PLAction records. The north area is a six-field filter
 * form with search and clear buttons, the centre is a table with add, edit and delete buttons, and
 * the west, east and south panels are empty. The table gets its rows through ActionDataProvider,
 * which calls back into getTablePanelData, so every refresh reads the filter fields again, queries
 * the service and sorts the result. Add and edit open ActionConfDialog and delete calls the
 * service directly, and each one then reloads the table.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.portal.NewUI.ActionConfDialog;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.swing.components.VCIJPanel;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.client.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.client.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ActionConfPanel extends VCIBasePanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Row source for tablePanel. getDatas ignores pageIndex and pageSize and returns the full
	 * filtered, sorted result on every call.
	 */
	class ActionDataProvider extends AbstractVCIJTableDataProvider<PLAction>
	{
		@Override
		public PLAction[] getDatas(int pageIndex, int pageSize)
		{
			PLAction[] res = getTablePanelData();
			// total is set from the latest fetch, so getTotal reports the row count of the last
			// query.
			total = res.length;
			return res;
		}

		@Override
		public VCIJTableNode<PLAction> getNewRowNode(PLAction obj)
		{
			return getTablePanelNode(obj);
		}

		@Override
		public String[] getSpecialColumns()
		{
			// The same headerName array gives the column headers here and the property keys in
			// getTablePanelNode, so its order decides which field shows in which column.
			return headerName;
		}

		@Override
		public int getTotal()
		{
			return total;
		}
	}

	// 表格操作按钮
	private VCIJButton addBtn = VCISwingUtil.createVCIJButton("add", "增加",
			"增加", "add.png");
	private VCIJButton editBtn = VCISwingUtil.createVCIJButton("edit", "修改",
			"修改", "edit.png");
	private VCIJButton delBtn = VCISwingUtil.createVCIJButton("delete", "删除",
			"查询", "delete.png");
	// 表格表头名称
	String[] headerName = { "编号", "名称", "类路径", "链接地址", "类型", "描述" };
	// 顶部查询区的标签
	private VCIJLabel lblCode = new VCIJLabel("编号:");
	private VCIJTextField txtCode = new VCIJTextField("");
	private VCIJLabel lblName = new VCIJLabel("名称:");
	private VCIJTextField txtName = new VCIJTextField("");
	private VCIJLabel lblBSClass = new VCIJLabel("B/S类路径:");
	private VCIJTextField txtBSClass = new VCIJTextField("");
	private VCIJLabel lblCSClass = new VCIJLabel("C/S类路径:");
	private VCIJTextField txtCSClass = new VCIJTextField("");
	private VCIJLabel lblType = new VCIJLabel("业务类型:");
	/**
	 * Index 0 is a blank entry meaning no type filter. getFilterConstraints turns the other two
	 * labels into stored codes, and getTablePanelNode turns the codes back into labels.
	 */
	private VCIJComboBox cbxType = new VCIJComboBox(new String[] { "", "业务类型",
			"链接类型" });
	private VCIJLabel lblDesc = new VCIJLabel("描述:");
	private VCIJTextField txtDesc = new VCIJTextField("");
	private VCIJButton btnSearch = VCISwingUtil.createVCIJButton("search",
			"查询", "查询", "search.png");
	private VCIJButton btnClear = VCISwingUtil.createVCIJButton("clear", "清空",
			"清空", "clear.gif");

	public ActionConfPanel(FunctionObject funcObj)
	{
		super(funcObj);
		init();
	}

	private void init()
	{
		initUI();
		initActionListener();
	}

	private void initUI()
	{
		setLayout(new BorderLayout());
		// West、East、South 均为空面板
		add(getNorthPanel(), BorderLayout.NORTH);
		add(getWestPanel(), BorderLayout.WEST);
		add(getCenterPanel(), BorderLayout.CENTER);
		add(getEastPanel(), BorderLayout.EAST);
		add(getSouthPanel(), BorderLayout.SOUTH);
	}

	/**
	 * 获取查询条件控制区的内容
	 * 
	 * @return 查询条件面板
	 */
	private VCIJPanel getNorthPanel()
	{
		// 查询条件面板与按钮面板组合在外层面板中
		VCIJPanel pal = new VCIJPanel(new GridBagLayout());
		// 第一行
		int gridx = 0;
		int gridy = 0;
		int padxy = 2;
		int anchor = GridBagConstraints.NORTHWEST;
		int fill = GridBagConstraints.BOTH;
		// Each row puts a label with weightx 0 next to a field with weightx 1, so the two input
		// columns share all extra width while labels keep their preferred size. gridx++ steps
		// through columns 0 to 3.
		pal.add(lblCode, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill,
				padxy));
		pal.add(txtCode, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill,
				padxy));
		pal.add(lblName, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill,
				padxy));
		pal.add(txtName, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill,
				padxy));
		// 第二行
		gridx = 0;
		gridy++;
		pal.add(lblBSClass, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill,
				padxy));
		pal.add(txtBSClass, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill,
				padxy));
		pal.add(lblCSClass, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill,
				padxy));
		pal.add(txtCSClass, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill,
				padxy));
		// 第三行
		gridx = 0;
		gridy++;

		pal.add(lblType, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill,
				padxy));
		pal.add(cbxType, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill,
				padxy));
		pal.add(lblDesc, getGBC(gridx++, gridy, 1, 1, 0, 0, anchor, fill,
				padxy));
		pal.add(txtDesc, getGBC(gridx++, gridy, 1, 1, 1, 0, anchor, fill,
				padxy));

		// 拼装査询按钮面板
		VCIJPanel pp = new VCIJPanel(new BorderLayout());
		pp.add(pal, BorderLayout.CENTER);
		VCIJPanel pb = new VCIJPanel();
		pb.add(btnSearch);
		pb.add(btnClear);
		pp.add(pb, BorderLayout.SOUTH);
		return pp;
	}

	private VCIJPanel getWestPanel()
	{
		return new VCIJPanel(new BorderLayout());
	}

	private VCIJPanel getEastPanel()
	{
		return new VCIJPanel(new BorderLayout());
	}

	private VCIJPanel getSouthPanel()
	{
		return new VCIJPanel(new BorderLayout());
	}

	private PLAction[] getTablePanelData()
	{
		// Sorts the fetched array in place, comparing the strings PinyinCommon.getPingYin returns
		// for each plName rather than the raw names.
		PLAction[] res = getAllActionsFromDB();
		// 按名称的拼音排序
		Arrays.sort(res, new Comparator<PLAction>()
		{
			@Override
			public int compare(PLAction o1, PLAction o2)
			{
				String py1 = PinyinCommon.getPingYin(o1.plName);
				String py2 = PinyinCommon.getPingYin(o2.plName);
				return py1.compareTo(py2);
			}
		});
		return res;
	}

	private PLAction[] getAllActionsFromDB()
	{
		// If PLException is thrown, its stack trace is printed and this empty array is returned,
		// so the table shows no rows instead of failing.
		PLAction[] res = new PLAction[0];
		
		try
		{
			res = UITools.getService().getPLActionsByConsArray(getFilterConstraints());
		}
		catch (PLException e)
		{
			e.printStackTrace();
		}
		return res;
	}

	private Constraint[] getFilterConstraints()
	{
		// 获取逻辑行为过滤条件
		Constraint[] consArray = new Constraint[6];
		// 编号、名称
		consArray[0] = new Constraint("plcode", txtCode.getText().trim());
		consArray[1] = new Constraint("plname", txtName.getText().trim());
		// B/S类路径
		consArray[2] = new Constraint("plbsurl", txtBSClass.getText().trim());
		// C/S类路径
		consArray[3] = new Constraint("plcsclass", txtCSClass.getText().trim());
		// 业务类型
		String type = cbxType.getSelectedItem().toString();
		// The display label becomes the stored code ("业务类型" to business, "链接类型" to link). The
		// blank first entry passes through as "".
		if (type.equals("业务类型"))
		{
			type = "business";
		}
		else if (type.equals("链接类型"))
		{
			type = "link";
		}
		consArray[4] = new Constraint("pltypetype", type);
		// 描述
		consArray[5] = new Constraint("pldesc", txtDesc.getText().trim());
		return consArray;
	}

	private VCIJTableNode<PLAction> getTablePanelNode(PLAction obj)
	{
		VCIJTableNode<PLAction> res = new VCIJTableNode<PLAction>(obj);
		res.setPropertyValue(headerName[0], obj.plCode);
		res.setPropertyValue(headerName[1], obj.plName);
		// Column 2 takes plCSClass and column 3 takes plBSUrl.
		res.setPropertyValue(headerName[2], obj.plCSClass);
		res.setPropertyValue(headerName[3], obj.plBSUrl);
		// "业务类型","链接类型"
		String plTypeType = obj.plTypeType;
		String disType = "";
		// Any plTypeType other than business or link shows as an empty cell.
		if(plTypeType.equals("business"))
		{
			disType = "业务类型";
		}
		else if(plTypeType.equals("link"))
		{
			disType="链接类型";
		}
		res.setPropertyValue(headerName[4], disType);
		res.setPropertyValue(headerName[5], obj.plDesc);
		return res;
	}

	// 显示数据的实际区域的Panel
	private VCIJTablePanel<PLAction> tablePanel = null;

	private VCIJPanel getCenterPanel()
	{
		// Creating tablePanel here and calling refreshTableData below runs the first query during
		// construction, while every filter field is still empty. refreshActionData and
		// getSelectedAction use tablePanel, so they depend on initUI having run.
		tablePanel = new VCIJTablePanel<PLAction>(new ActionDataProvider());
		List<VCIJButton> btns = new LinkedList<VCIJButton>();
		btns.add(addBtn);
		btns.add(editBtn);
		btns.add(delBtn);
		// 添加自定义按钮
		tablePanel.setCustomButtons(btns);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		// 设置每页可以显示的行数
		tablePanel.setPageSizeList(new int[] { 100, 150, 200, 250, 300, 350, 400 });
		// 定制表格各列的列宽
		java.util.HashMap<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
		// Keys are column positions given to setColumnWidthMaps, with one width for each position.
		columnWidthMap.put(1, 150);
		columnWidthMap.put(2, 250);
		columnWidthMap.put(3, 400);
		columnWidthMap.put(4, 500);
		columnWidthMap.put(5, 300);
		columnWidthMap.put(6, 200);
		columnWidthMap.put(7, 500);
		tablePanel.setColumnWidthMaps(columnWidthMap);
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	private GridBagConstraints getGBC(int gridx, int gridy, int gridwidth,
			int gridheight, double weightx, double weighty, int anchor,
			int fill, int padxy)
	{
		// The single padxy value sets all four insets and both internal paddings. getNorthPanel
		// passes 2.
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
				weightx, weighty, anchor, fill, new Insets(padxy, padxy, padxy,
						padxy), padxy, padxy);
	}

	/**
	 * 重新加载行为数据
	 */
	private void refreshActionData()
	{
		// Calls back through ActionDataProvider.getDatas, so the reload uses whatever is in the
		// filter fields at that moment.
		tablePanel.refreshTableData();
	}

	private PLAction getSelectedAction()
	{
		// Exactly one row must be selected. With none or with several, a message is shown and null
		// is returned, so every caller just returns on null. For example, two selected rows give
		// "一次只能选择一条数据进行此操作！" and null.
		int[] rows = tablePanel.getSelectedRowIndexs();
		int selectedRowCount = rows.length;
		// 首先做下安全检查
		if (selectedRowCount == 0)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "请选择一条数据！");
			return null;
		}
		else if (selectedRowCount > 1)
		{
			VCIOptionPane.showMessage(LogonApplication.frame, "一次只能选择一条数据进行此操作！");
			return null;
		}
		return tablePanel.getSpecialObjectByRowIndex(rows[0]);
	}

	private void clear()
	{
		// Only resets the inputs. The table is not reloaded until search is pressed.
		txtCode.setText("");
		txtName.setText("");
		txtBSClass.setText("");
		txtCSClass.setText("");
		// Index 0 is the blank entry, so the type filter is removed.
		cbxType.setSelectedIndex(0);
		cbxType.setSelectedItem("");
		txtDesc.setText("");
	}

	private void initActionListener()
	{
		btnClear.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clear();
			}
		});
		btnSearch.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				refreshActionData();
			}
		});
		addBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ActionConfDialog dialog = new ActionConfDialog(null);
				dialog.setVisible(true);
				// 对话框关闭后刷新数据
				refreshActionData();
			}
		});
		editBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A null result means the user has already been told about a bad selection.
				PLAction obj = getSelectedAction();
				if (obj == null)
					return;
				ActionConfDialog dialog = new ActionConfDialog(obj);
				dialog.setVisible(true);
				// 对话框关闭后刷新数据
				refreshActionData();
			}
		});
		delBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				PLAction obj = getSelectedAction();
				if (obj == null)
					return;
				try
				{
					// The delete runs as soon as the button is pressed, with no confirmation step.
					UITools.getService().deletePLAction(obj);
					VCIOptionPane.showMessage(LogonApplication.frame, "删除成功！");
				}
				catch (PLException e1)
				{
					VCIOptionPane.showMessage(LogonApplication.frame, "删除失败！");
					e1.printStackTrace();
				}
				// Runs after both success and failure, so the table always shows the server's
				// current rows.
				refreshActionData();
			}
		});
	}
}
