/*
 * Modal dialog that lists attribute names, each with a checkbox, so the user can pick some of
 * them. The constructor builds the UI, fills one row per list entry, and attaches the button
 * listeners. In each row, column 0 holds a JCheckBox object and column 1 holds the name. OK sets
 * closeByOK and disposes the dialog; Cancel only disposes it. Afterwards the caller checks
 * closeByOK() and reads getSelAtts(). TableModel_ makes every cell editable while the rows are
 * filled, and only the checkbox column once filling is done.
 */
package com.taltatro.client.oq.ui;

import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

class RefAttribDialog extends JDialog
{
	private static final long serialVersionUID = 8368196568148843089L;

	private static final int ROW_HEIGHT = 30;

	private static final int TABLE_HEADER_HEIGHT = 25;

	/**
	 * The first header is blank because that column holds only the checkboxes.
	 */
	private String[] tableHeader =
	{ "", "属性名" };

	private List<String> list = null;// 需要显示的属性集合

	private JPanel northPanel;

	private JPanel centerPanel;

	private JPanel southPanel;

	private JScrollPane scrollPane;

	private TableModel_ tableModel;

	private JXTable table;

	private JButton btnOK;

	private JButton btnCancel;

	/**
	 * Stays false unless OK is pressed, so Cancel and closing the window both report false.
	 */
	private boolean closeByOK = false;

	/**
	 * 构造函数 传入一个要显示的集合
	 * 
	 * @param list_
	 */
	public RefAttribDialog(List<String> list_)
	{
		list = list_;
		initUI();
		initTable();
		addListener();

	}

	private void initUI()
	{
		setTitle("查询结果");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 2, screenSize.height / 2);
		setModal(true);
		setLocationRelativeTo(null);
		setResizable(false);
		setLayout(new BorderLayout(0, 0));

		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		add(northPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		centerPanel.setLayout(new BorderLayout(5, 5));
		scrollPane = new JScrollPane();
		centerPanel.add(scrollPane, BorderLayout.CENTER);

		tableModel = new TableModel_();
		tableModel.setColumnIdentifiers(tableHeader);
		table = new JXTable(tableModel);
		// 给JTable添加CheckBox选择框
		TableColumn column = table.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());

		table.setRowHeight(ROW_HEIGHT);
		table.setHorizontalScrollEnabled(true);
		table.setHighlighters(HighlighterFactory.createAlternateStriping());
		table.setSortable(true); // 可以排序
		JTableHeader tableHeader = table.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		scrollPane.setViewportView(table);

		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}

	private void initTable()
	{
		table.setEditable(true);

		table.removeAll();
		tableModel.setRowCount(list.size());
		// While the flag is false, isCellEditable reports every cell as editable during filling.
		// Setting it to true afterwards leaves only column 0 editable.
		tableModel.setInitFlag(false);// 初始化数据
		// After setRowCount, getRowCount equals list.size(), so row i gets list.get(i). An empty
		// list produces no rows.
		for (int i = 0; i < table.getRowCount(); i++)
		{
			// Each row gets its own JCheckBox instance, and getSelAtts later reads the selection
			// state from it.
			table.setValueAt(new JCheckBox(), i, 0);
			table.setValueAt(list.get(i), i, 1);
		}
		tableModel.setInitFlag(true);// 初始化完成
	}

	private void addListener()
	{
		btnOK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before dispose so the caller sees it once the dialog has closed.
				closeByOK = true;

				dispose();
			}
		});

		btnCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{

				dispose();
			}
		});
	}

	/**    
	 * 获得选择好的属性，<br>
	 * @return List&lt;String&gt;
	 */
	public List<String> getSelAtts()
	{
		List<String> list_ = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++)
		{
			// Rows are read by view index, so the result follows the current sort order. Example:
			// rows A, B, C with only B checked return ["B"].
			if (((JCheckBox) table.getValueAt(i, 0)).isSelected())
			{
				list_.add((String) table.getValueAt(i, 1));
			}
		}
		return list_;
	}

	class TableModel_ extends DefaultTableModel
	{
		private static final long serialVersionUID = -7123910865180265533L;
		/**
		 * 是否初始化完毕
		 */
		public boolean initedFlag = false;

		/**
		 * Once initialization is done, only the checkbox column can be edited and the names are
		 * fixed. Before that, every cell is editable.
		 */
		public boolean isCellEditable(int row, int column)
		{
			if (initedFlag)
			{
				if (column == 0)
					return true;
				else
					return false;
			} else
				return true;
		}

		public void setInitFlag(boolean flag)
		{
			initedFlag = flag;
		}
	}

	public boolean closeByOK()
	{
		return this.closeByOK;
	}
}
