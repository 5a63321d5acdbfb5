package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.omd.attribpool.toOutside.InterAP;
import com.taltatro.client.omd.attribpool.toOutside.InterAPManager;
import com.taltatro.client.omd.inter.impl.InterAPForBt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;

/**
 * Modal dialog that lists business types (through the registered InterAPForBt) and returns the
 * chosen name through getSelectedBtwName; the result stays "" if the user cancels.
 */
public class BtmSelectDialog extends JDialog {
	private static final long serialVersionUID = 3586107620954188317L;
	private String selectBtwName = "";	//选取的业务类型名
	private JXTable table;

	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel southPanel;

	private JScrollPane scrollPane;

	private JButton btnOK;
	private JButton btnCancel;
	public JTextField textField = new JTextField(20);
	private JButton sel;

	public BtmSelectDialog() {
		initUI();
		initTable("");
		addListener();
	}

	private void initUI() {
		setTitle("业务类型选择框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 2, screenSize.height / 2);
		// Modal, so setVisible(true) blocks until dispose(); callers read getSelectedBtwName
		// afterwards.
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
		northPanel.add(new JLabel("业务类型名"));
		northPanel.add(this.textField);
		this.sel = new JButton("查询");
		northPanel.add(sel);

		centerPanel.setLayout(new BorderLayout());
		scrollPane = new JScrollPane();
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}

	/**
	 * 从业务类型的属性池接口中获取业务类型表格(第1列为业务类型名)
	 */
	private void initTable(String filter) {
		// Only the first registered InterAPForBt supplies the table. With none registered the
		// table stays null and the view is empty.
		table = null;
		ArrayList<InterAP> interAPList = InterAPManager.getInstance().getInterAPList();
		for (InterAP interAP : interAPList) {
			if (interAP instanceof InterAPForBt) {
				table = ((InterAPForBt) interAP).getBtTable(filter);
				break;
			}
		}
		scrollPane.setViewportView(table);
	}

	private void addListener() {
		sel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				initTable(textField.getText().trim());
			}
		});

		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A missing table counts as no selection, so OK only warns.
				int selectRow = table == null ? -1 : table.getSelectedRow();
				if (selectRow < 0) {
					JOptionPane.showMessageDialog(BtmSelectDialog.this, "请选择业务类型", "未选择", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Column 1 of the table built by getBtTable holds the business type name.
				selectBtwName = (String) table.getValueAt(selectRow, 1);
				dispose();
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Leaves selectBtwName unchanged, which is "" if OK was never accepted.
				dispose();
			}
		});
	}

	/** 获取选择的业务类型名
	 * @return 没有选择时为""
	 */
	public String getSelectedBtwName() {
		return selectBtwName;
	}
}
