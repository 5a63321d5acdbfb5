/*
 * Modal dialog for editing a list of sort orders, each with a field, a direction and an integer
 * priority. All edits go to a working list; after each add or delete, the table and the field
 * combo are rebuilt from it. The combo offers only fields not already in the list, compared
 * case-insensitively. With a link type, it shows the link's attributes plus the business type's
 * attributes prefixed by direction; otherwise it shows the business type's attributes alone. Save
 * writes the list back only when the dialog was built from a template. Otherwise callers read it
 * through getTempOrderInfoList.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.ltm.LinkType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * 排序设置界面
 *
 */
public class OrderSetDialog extends JDialog
{
	private static final long serialVersionUID = 4731919043979125023L;
	private TableWithAction orderSetTable;
	private DefaultTableModel tableModel;
	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JScrollPane scrollPane;
	private static final String[] tableHeader = { "排序字段", "排序方式", "优先级" };
	private QueryTemplate qt = null;
	private LinkType link = null;
	private String btmName = null;

	List<OrderInfo> tempOrderInfoList = null;

	private JButton btnDelete;
	private JComboBox orderFieldComb;
	private JComboBox orderModeComb;
	private JTextField tfLevel;
	private JButton btnAdd;
	private JButton btnSave;
	private JButton btnCancel;
	
	private String direction;
	
	/**
	 * Sets direction only when the template names a link type. If the link type cannot be
	 * resolved, link stays null and the combo falls back to business type fields.
	 */
	public OrderSetDialog(QueryTemplate queryTemplate)
	{
		qt = queryTemplate;
		String linkType = queryTemplate.getLinkType();
		if(linkType != null && !linkType.equals(""))
		{
			direction=queryTemplate.getDirection();//为判断正反向做准备
			try
			{
				link = LinkTypeProvider.getInstance().getLinkTypeByName(linkType);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		// Works on a clone, so cancelling leaves the template's orders untouched.
		this.tempOrderInfoList = OQTool.cloneOrderInfoList(qt.getOrderInfoList());
		
		initUI();
		initTable();
		initOrderFieldComb();
		addListener();
	}
	/**
	 * With no template and no link, fields come from btmNameParam alone, and save writes nothing
	 * back.
	 */
	public OrderSetDialog(String btmNameParam){
		this.btmName = btmNameParam;
		tempOrderInfoList = new ArrayList<OrderInfo>();
		
		initUI();
		initTable();
		initOrderFieldComb();
		addListener();
	}
	
	/**
	 * directionParam must be non-null whenever linkParam is, because initOrderFieldComb calls
	 * equals on it.
	 */
	public OrderSetDialog(LinkType linkParam,String btmTypeParam,String directionParam){
		link = linkParam;
		btmName = btmTypeParam;
		this.direction =directionParam;
		tempOrderInfoList = new ArrayList<OrderInfo>();
		
		initUI();
		initTable();
		initOrderFieldComb();
		addListener();
	}
	
	private void initUI()
	{
		setTitle("设置排序");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Half the screen in each dimension, for example 960x540 on a 1920x1080 screen.
		setSize(screenSize.width / 2, screenSize.height / 2);
		setModal(true);
		setLocationRelativeTo(null);
		setResizable(false);
		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();

		this.add(northPanel, BorderLayout.NORTH);
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);

		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		btnDelete = new JButton("删除");
		northPanel.add(btnDelete);

		northPanel.add(new JLabel(" 排序字段:"));
		orderFieldComb = new JComboBox();
		northPanel.add(orderFieldComb);

		northPanel.add(new JLabel(" 排序方式:"));
		orderModeComb = new JComboBox();
		northPanel.add(orderModeComb);

		orderModeComb.addItem("升序");
		orderModeComb.addItem("降序");

		northPanel.add(new JLabel(" 优先级:"));
		tfLevel = new JTextField(10);
		tfLevel.setToolTipText("设定值越大优先级越高");
		northPanel.add(tfLevel);

		orderFieldComb.setPreferredSize(new Dimension(150, 25));

		btnAdd = new JButton("增加");
		northPanel.add(btnAdd);

		centerPanel.setLayout(new BorderLayout(5, 5));

		scrollPane = new JScrollPane();

		centerPanel.add(scrollPane, BorderLayout.CENTER);
		tableModel = new TableModelWithCheckBox(tableHeader);

		orderSetTable = new TableWithAction(tableModel);

		scrollPane.setViewportView(orderSetTable);

		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		btnSave = new JButton("保存");
		southPanel.add(btnSave);

		btnCancel = new JButton("取消");
		southPanel.add(btnCancel);
	}

	private void initTable()
	{
		orderSetTable.removeAll();
		if (tempOrderInfoList == null)
		{
			return;
		}
		tableModel.setRowCount(tempOrderInfoList.size());
		orderSetTable.setEditable(true);

		for (int i = 0; i < tempOrderInfoList.size(); i++)
		{
			OrderInfo orderInfo = tempOrderInfoList.get(i);
			orderSetTable.setValueAt(orderInfo.getOrderField(), i, 0);

			String orderMode = orderInfo.getOrderMode();
			// Only "ASC" shows as ascending; any other stored mode shows as descending. A null
			// mode would throw here.
			if (orderMode.equals("ASC"))
			{
				orderMode = "升序";
			}
			else
			{
				orderMode = "降序";
			}
			orderSetTable.setValueAt(orderMode, i, 1);

			orderSetTable.setValueAt(orderInfo.getLevel(), i, 2);
		}
		orderSetTable.setEditable(false);

		orderSetTable.updateUI();
	}

	private void addListener()
	{
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int result = JOptionPane.showConfirmDialog(getThis(), "确认删除", "确认删除",
						JOptionPane.YES_NO_OPTION);
				if (result != JOptionPane.YES_OPTION)
				{
					return;
				}
				int selectedRow = orderSetTable.getSelectedRow();
				if (selectedRow == -1)
				{
					JOptionPane.showMessageDialog(getThis(), "未选中数据", "未选中数据",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Deletes the first entry whose field matches exactly. The break after remove
				// stops the for-each before it can throw ConcurrentModificationException.
				String orderField = (String) orderSetTable.getValueAt(selectedRow, 0);

				for (OrderInfo orderInfo : tempOrderInfoList)
				{
					String fieldName = orderInfo.getOrderField();
					if (fieldName.equals(orderField))
					{
						tempOrderInfoList.remove(orderInfo);
						break;
					}
				}
				initTable();
				// Rebuilding the combo makes the freed field selectable again.
				initOrderFieldComb();
			}
		});

		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (orderFieldComb.getSelectedItem() == null)
				{
					JOptionPane.showMessageDialog(getThis(), "请选择排序字段", "请选择排序字段",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				String level = tfLevel.getText();
				if (level.equals(""))
				{
					JOptionPane.showMessageDialog(getThis(), "请设定优先级", "请设定优先级",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				try
				{
					// Accepts plain integers such as "5"; "5.0" or " 5" throw and show the
					// warning. Equal priorities are not rejected.
					int levelInt = Integer.valueOf(level);
					OrderInfo o = new OrderInfo();

					o.setOrderField((String) orderFieldComb.getSelectedItem());
					String orderMode = (String) orderModeComb.getSelectedItem();
					if (orderMode.equals("升序"))
					{
						orderMode = "ASC";
					}
					else
					{
						orderMode = "DESC";
					}
					o.setOrderMode(orderMode);
					o.setLevel(levelInt);

					tempOrderInfoList.add(o);

					initTable();

					initOrderFieldComb();

				}
				catch (NumberFormatException n)
				{
					JOptionPane.showMessageDialog(getThis(), "优先级必须设定为整数", "优先级必须设定为整数",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

			}
		});

		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// qt is null for the other two constructors, whose callers fetch the working list
				// instead.
				if(qt != null)
				{
					qt.setOrderInfoList(tempOrderInfoList);
				}
				
				getThis().dispose();
			}
		});

		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getThis().dispose();
			}
		});

	}

	/**
	 * Each rebuild re-fetches attribute names from the providers. qt is consulted only when
	 * btmName is null, which happens only with the template constructor.
	 */
	private void initOrderFieldComb()
	{
		orderFieldComb.removeAllItems();
		String btmType = null;
		if(btmName != null)
		{
			btmType = btmName;
		}else{
			btmType = qt.getBtmType();
		}
		if (link != null)
		{
			List<String> abNames = LinkTypeProvider.getInstance().getAllAbNames(link);
			for (String abName : abNames)
			{
				// Comparison is in lower case, so an existing "Name" order also hides "name".
				List<String> tempOrderFieldList = getTempOrderFieldList();
				if (tempOrderFieldList != null && tempOrderFieldList.contains(abName.toLowerCase()))
				{
					continue;
				}
				orderFieldComb.addItem(abName);
			}
			//获取相应的业务类型的可用字段
			String wrapper="T_OID.";
			// Business type attributes are qualified through the link's far end: "code" becomes
			// "T_OID.code", or "F_OID.code" when direction is "opposite".
			if(this.direction.equals("opposite")){
					wrapper="F_OID.";
			}
			BtmProvider bprovider=BtmProvider.getInstance();
			List<String> btmAbNames = bprovider.getAllAbNames(btmType);
			for (String abName : btmAbNames)
			{
				abName=wrapper+abName;
				List<String> tempOrderFieldList = getTempOrderFieldList();
				if (tempOrderFieldList != null && tempOrderFieldList.contains(abName.toLowerCase()))
				{
					continue;
				}
				orderFieldComb.addItem(abName);
			}
		}
		else
		{
			BtmProvider bprovider=BtmProvider.getInstance();
			List<String> abNames = bprovider.getAllAbNames(btmType);
			for (String abName : abNames)
			{
				List<String> tempOrderFieldList = getTempOrderFieldList();
				if (tempOrderFieldList != null && tempOrderFieldList.contains(abName.toLowerCase()))
				{
					continue;
				}
				orderFieldComb.addItem(abName);
			}
		}

		orderFieldComb.updateUI();
	}

	/**
	 * Lower-cased field names of the working list, or null only when the list itself is null.
	 */
	private List<String> getTempOrderFieldList()
	{
		if (tempOrderInfoList == null)
		{
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (OrderInfo orderInfo : tempOrderInfoList)
		{
			list.add(orderInfo.getOrderField().toLowerCase());
		}
		return list;
	}

	/**
	 * Inside the anonymous listeners, "this" is the listener, so they call this to get the dialog
	 * as a parent and to dispose it.
	 */
	private JDialog getThis()
	{
		return this;
	}

	/**
	 * Returns the live working list rather than a copy, so it already holds any add or delete,
	 * even one followed by cancel.
	 */
	public List<OrderInfo> getTempOrderInfoList()
	{
		return tempOrderInfoList;
	}
}
