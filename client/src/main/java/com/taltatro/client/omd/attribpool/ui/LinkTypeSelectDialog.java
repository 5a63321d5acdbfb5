/*
 * Lets the user pick one link type name from a single-column table in a modal dialog and returns
 * it through getSelectedltName. The names come from the first InterAPForLinkType in
 * InterAPManager's list. The constructor loads them, builds the widgets, fills the table with
 * every name, and only then wires the OK and Cancel buttons. The query button reloads the names
 * and refills the table with those that begin with the trimmed text. Because the dialog is modal,
 * showing it blocks until OK (with a row selected) or Cancel disposes it; after Cancel the
 * selected name stays the empty string.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.omd.attribpool.toOutside.InterAP;
import com.taltatro.client.omd.attribpool.toOutside.InterAPManager;
import com.taltatro.client.omd.inter.impl.InterAPForLinkType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class LinkTypeSelectDialog extends JDialog{
	private static final long serialVersionUID = -706946271792634086L;	
	/**
	 * Stays empty unless OK is pressed with a row selected, so callers can treat the empty string
	 * as no choice.
	 */
	private String selectLTName = "";	//选取的链接类型名
	private JXTable table;
	private DefaultTableModel tableModel;
	private String tableHeader[] = {"链接类型 "};
	private final int rowHeight = 40;
	private final int headerHeight = 40;
	
	/**
	 * Null when no InterAPForLinkType is registered; initTable then returns at once and writes no
	 * rows.
	 */
	private List<String> ltNameList;
	
	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel southPanel;
	
	private JScrollPane scrollPane;
	
	private JButton btnOK;
	private JButton btnCancel;
	public JTextField textField = new JTextField(20);
	private JButton sel;

	/**
	 * Order matters: initTable writes into the table and model that initUI creates, and
	 * addListener attaches to buttons that initUI creates.
	 */
	public LinkTypeSelectDialog() {
		ltNameList = getLtNameList();
		initUI();
		initTable("");
		addListener();
	}
	
	private void initUI() {
		setTitle("链接类型选择框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 2, screenSize.height / 2);
		setModal(true);
		setLocationRelativeTo(null);
		setResizable(false);
		setLayout(new BorderLayout(5, 5));
		
		// 面板初始化
		northPanel = new JPanel();
		centerPanel = new JPanel();
		southPanel = new JPanel();
		add(northPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		northPanel.add(new JLabel("链接类型名"));
		northPanel.add(this.textField);
		this.sel = new JButton("查询");
		northPanel.add(sel);
		sel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String textValue = textField.getText().trim();
				// The names are fetched again on every query, so a list that changed after the
				// dialog opened is picked up.
				LinkTypeSelectDialog.this.ltNameList = getLtNameList();
				LinkTypeSelectDialog.this.initTable(textValue);
				LinkTypeSelectDialog.this.scrollPane.setViewportView( LinkTypeSelectDialog.this.table);
			}
		});
		
		centerPanel.setLayout(new BorderLayout());
		scrollPane = new JScrollPane();
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		tableModel = new DefaultTableModel();
		tableModel.setColumnCount(tableHeader.length);
		tableModel.setColumnIdentifiers(tableHeader);
		table = new JXTable(tableModel);
		table.setHighlighters(HighlighterFactory.createSimpleStriping());
		table.setHorizontalScrollEnabled(true); 
		table.setSortable(false);
		// 设置行高
		table.setRowHeight(rowHeight);
		// 设置表头高度
		JTableHeader tableHeader = table.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = headerHeight;
		tableHeader.setPreferredSize(size);
		scrollPane.setViewportView(table);
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}
	
	private void initTable(String textValue) {
		if(ltNameList == null)
		{
			return;
		}
		// The table is editable only while rows are written and is made non-editable again at the
		// end, so users cannot change names in the cells.
		table.setEditable(true);
		if(textValue.equals(""))
		{
			tableModel.setRowCount(ltNameList.size());
			for(int i = 0; i < ltNameList.size(); i++)
			{
				 table.setValueAt(ltNameList.get(i), i, 0);
			}
		}
		else
		{
			// A name matches when indexOf is 0, i.e. it starts with the text. The row count grows
			// by one per match, so with names A1, B1, A2 and text A the table ends with A1 in row
			// 0 and A2 in row 1. The first match also drops any rows left from the previous fill.
			int count = 0;
			for(int i = 0; i < ltNameList.size(); i++)
			{
				if(ltNameList.get(i).indexOf(textValue) == 0)
				{
					count++;
					tableModel.setRowCount(count);
					table.setValueAt(ltNameList.get(i), count - 1, 0);
				}
				else
				{
					// Until the first match, each non-matching name clears the table, so when at
					// least one name exists and none matches, the table ends up empty.
					if(count == 0)
					{
						tableModel.setRowCount(0);
					}
				}
			}
		}
		table.setEditable(false);
	}
	
	private void addListener() {
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// With no row selected this is -1, and the dialog then stays open.
				int selectRow = table.getSelectedRow();
				if (selectRow < 0) {
					return;
				}
				selectLTName = (String)table.getValueAt(selectRow, 0);
				dispose();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
	}

	/** 获取选择的链接类型名
	 * @return
	 */
	public String getSelectedltName() {
		return selectLTName;
	}
	
	/** 从链接类型的属性池接口中获取链接类型名列表
	 * @return
	 */
	private List<String> getLtNameList() {
		// Returns the list held by the first InterAPForLinkType in the manager's order, or null
		// when there is none.
		List<String> list = null;
		ArrayList<InterAP> interAPList = InterAPManager.getInstance().getInterAPList();
		for(InterAP interAP : interAPList) {
			if(interAP instanceof InterAPForLinkType) {
				list = ((InterAPForLinkType) interAP).getAllLtName();
				break;
			}
		}
		return list;
	}
}
