/*
 * Modal dialog that lists, for one business type name, the names returned by InterBtmManager's
 * used-name list, with a prefix filter. The constructor builds the widgets, stores the name, then
 * fills the table with no filter. Each click on the query button fetches the list again and
 * refills the same table model through initData. Outside initData the table is not editable.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.omd.btm.toOutside.InterBtmManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class UsedToDialog extends JDialog {

	private static final long serialVersionUID = 6928791524390088183L;

	private JXTable utTable;

	private UtTableModel utTableModel;

	private JPanel northPanel;
	private JScrollPane scrollPane;
	private JTextField tfFilter;

	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;

	private String btmName;
	
	private JButton btmchaxun;
	
	private List<String> usedList = null;
	
	/**
	 * initUI never reads btmName, so storing it afterwards is harmless; initData must come after
	 * both, because it uses the name and the table built by initUI.
	 */
	public UsedToDialog(String btmName) {
		initUI();
		this.btmName = btmName;
		initData("");
	}

	private void initUI() {
		// 对话框大小为屏幕分辨率的一半
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);

		this.setTitle("应用范围");
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);

		northPanel = new JPanel();
		scrollPane = new JScrollPane();

		this.setLayout(new BorderLayout());
		this.add(northPanel, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);

		// 北部面板添加过滤 按名称前缀过滤
		tfFilter = new JTextField(20);
		northPanel.add(new JLabel("业务类型名称"));
		northPanel.add(tfFilter);
		
		//业务类型查询按钮添加
		this.btmchaxun = new JButton("查询");
		this.northPanel.add(this.btmchaxun);
		//添加点击事件
		this.btmchaxun.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String textValue = tfFilter.getText().trim();
				initData(textValue);
				scrollPane.setViewportView(utTable);
			}
		});

		utTableModel = new UtTableModel();
		utTable = new JXTable(utTableModel);
		utTable.setRowHeight(ROW_HEIGHT);
		utTable.setHorizontalScrollEnabled(true);
		// 表格面板添加斑马线
		utTable.setHighlighters(new Highlighter[]{HighlighterFactory.createAlternateStriping()});
		utTable.setSortable(false);

		JTableHeader tableHeader = utTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);

		
		scrollPane.setViewportView(utTable);
	}

	public void initData(String textValue) {
		// The list is requested again on every call instead of being kept from the previous query.
		usedList = InterBtmManager.getInstance().getUsedNameList(this.btmName);
		//填充数据期间允许写入表格
		utTable.setEditable(true);
		
		//过滤条件为空时显示全部
		if(textValue.equals("")){
			// Unfiltered, the row count is set once to the list size, and row i gets the business
			// type name in column 0 and list entry i in column 1; the third column is never
			// written here.
			utTableModel.setRowCount(usedList.size());
			for (int i = 0;i<usedList.size();i++) {
				// 设置回参表格
				utTable.setValueAt(this.btmName, i, 0);
				utTable.setValueAt(usedList.get(i), i, 1);
			}
		}else{
			int count = 0;
			for (int i = 0;i<usedList.size();i++) {		
				// indexOf(...) == 0 is a case-sensitive prefix test. Matches are packed into rows
				// 0 to count-1 by growing the row count by one per hit. For entries A1, B, A2 and
				// filter A, the table ends with two rows: A1, then A2.
				if(usedList.get(i).indexOf(textValue)==0){
					count++;
					utTableModel.setRowCount(count);
					// 设置回参表格
					utTable.setValueAt(this.btmName, count-1, 0);
					utTable.setValueAt(usedList.get(i), count-1, 1);
				}else if(count==0){
					//尚无匹配项时清空表格
					utTableModel.setRowCount(0);
				}
			}

		}
		utTable.setEditable(false);
	}
}
