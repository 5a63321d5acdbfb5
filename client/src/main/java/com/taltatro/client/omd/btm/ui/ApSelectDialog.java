/*
 * Modal dialog that lets the user tick attribute names in an ApSelectTableForBtm table and read
 * back the ticked names. The constructor builds the layout, then the table from the names already
 * chosen, then the button listeners. Once the dialog closes, getSelectedApNameList returns the
 * names that were ticked when OK was pressed, or null if the dialog was cancelled.
 */
package com.taltatro.client.omd.btm.ui;

import com.taltatro.client.omd.attribpool.toOutside.ApSelectTableForBtm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ApSelectDialog extends JDialog {

	private static final long serialVersionUID = 6816801739535934309L;
	private ApSelectTableForBtm apsTable;
	private ArrayList<String> apNameList = null;// 已选择的属性名列表
	/**
	 * Stays null until OK is pressed, so a null from the getter means the user confirmed no
	 * choice.
	 */
	private ArrayList<String> selectedApNameList = null;// 最终选择完成后的属性名列表

	private JPanel centerPanel;
	private JPanel southPanel;
	private JPanel northPanel;
	private JScrollPane scrollPanel;
	private JButton btnOK;
	private JButton btnCancel;
	public JTextField tfFilter = new JTextField(20);
	public JButton sel = new JButton("查询");

	/**
	 * 构造函数
	 * 
	 * @param apNameList
	 *            已选择的属性名列表
	 */
	public ApSelectDialog(ArrayList<String> apNameList) {
		this.apNameList = apNameList;
		// The order matters: initTable fills the scroll pane that initUI creates, and addListener
		// attaches to buttons that initUI creates.
		initUI();
		initTable();
		addListener();

	}

	private void initUI() {
		this.setTitle("属性池");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize.width / 2, screenSize.height / 2);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setLayout(new BorderLayout(5, 5));
		this.northPanel = new JPanel();
		this.centerPanel = new JPanel();
		this.southPanel = new JPanel();
		this.add(this.northPanel, BorderLayout.NORTH);
		this.add(this.centerPanel, BorderLayout.CENTER);
		this.add(this.southPanel, BorderLayout.SOUTH);

		JLabel lName = new JLabel("属性名");
		this.northPanel.add(lName);
		this.northPanel.add(this.tfFilter);
		this.northPanel.add(this.sel);
		this.sel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reloads the table using the trimmed filter text; the table does the filtering
				// itself.
				apsTable.initApTable2(tfFilter.getText().trim());
			}
		});

		this.centerPanel.setLayout(new BorderLayout());
		this.scrollPanel = new JScrollPane();
		this.centerPanel.add(this.scrollPanel, BorderLayout.CENTER);

		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		this.southPanel.add(btnOK);
		this.southPanel.add(btnCancel);

	}

	private void initTable() {
		this.apsTable = new ApSelectTableForBtm(this.apNameList);
		this.scrollPanel.setViewportView(this.apsTable);
	}

	/**
	 * 添加事件监听
	 */
	private void addListener() {
		// 确定按钮监听事件
		this.btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A fresh list is built on each OK. Column 0 is cast to JCheckBox and column 1 to
				// the attribute name String, so the table must keep that column layout or these
				// casts fail.
				ApSelectDialog.this.selectedApNameList = new ArrayList<String>();
				for (int i = 0; i < apsTable.getRowCount(); i++) {
					if (((JCheckBox) apsTable.getValueAt(i, 0)).isSelected()) {
						selectedApNameList.add((String) apsTable.getValueAt(i,
								1));
					}
				}
				ApSelectDialog.this.dispose();
			}
		});
		// 取消按钮监听事件
		this.btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel disposes without building the list, so the getter keeps returning null.
				ApSelectDialog.this.dispose();
			}
		});
	}

	public ArrayList<String> getSelectedApNameList() {
		return this.selectedApNameList;
	}

}
