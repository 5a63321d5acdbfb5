/*
 * A modal Swing form for adding or editing one enum item (name, value, description) in the shared
 * list held by the EnumTypePanel singleton. The constructor builds the form, fills it from the
 * passed item if there is one, and then wires the buttons. On OK, checkName runs first and then
 * checkValue. Only if both pass does the code update the matching list entries (edit) or append a
 * new item (add). It then rebuilds the panel's table and disposes the dialog.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.corba.omd.etm.EnumItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 枚举项编辑界面
 *
 */
public class EnumTypeDialog extends JDialog {

	private static final long serialVersionUID = -1924696083112318808L;

	/**
	 * Null means the dialog adds a new item; non-null means it edits, and list entries are found
	 * by comparing names rather than by object identity.
	 */
	private EnumItem emChild;
	
	private JPanel centerPanel;// 中心panel
	private JPanel southPanel;// 底部panel
	
	private JTextField tfName;// 枚举项名称
	private JTextField tfValue;// 枚举项值
	private JTextArea taDescrip;// 描述
	private JButton btnOK; // 确定按钮
	private JButton btnCancel;// 取消按钮
	/**
	 * Only the value "Integer" adds a format check in checkValue.
	 */
	private String type;
	/**
	 * Maximum number of characters allowed in the value field.
	 */
	private int length;

	public EnumTypeDialog(EnumItem emChild, String type, int length) {
		this.emChild = emChild;
		this.type = type;		
		this.length = length;
		// initData and addListener both use components created by initUI, so this order is
		// required.
		initUI();
		initData();
		addListener();
	}

	private void initUI() {
		this.setTitle("枚举项");

		// 设置窗口的显示
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screensize.width / 4, screensize.height / 4);
		// This overrides the screen-based size above, so the dialog always opens at 600x400.
		this.setSize(600, 400);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		centerPanel = new JPanel();
		southPanel = new JPanel();
		setLayout(new BorderLayout()); // 设置布局

		this.add(centerPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);

		// 给中心Panel添加组建
		centerPanel.setLayout(new GridBagLayout()); // 先设置布局

		// 标签所在列的约束
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(20, 15, 10, 15);
		centerPanel.add(new JLabel("枚举项名:"), gridBagConstraints);// 中心Panel添加“枚举项名”标签

		// 输入框所在列的约束
		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridx = 1;
		fieldConstraints.gridy = 0;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each input ends its row and the
		// next label starts a new one.
		fieldConstraints.gridwidth = 0;// 占用该行剩余的单元格
		fieldConstraints.anchor = GridBagConstraints.WEST;
		fieldConstraints.insets = new Insets(20, 15, 10, 15);
		tfName = new JTextField(30);
		centerPanel.add(tfName, fieldConstraints);// 中心Panel中添加“枚举项名”的输入框

		gridBagConstraints.gridy = 1;
		centerPanel.add(new JLabel("枚举项值:"), gridBagConstraints);// 中心Panel添加“枚举项值”标签

		fieldConstraints.gridy = 1;
		tfValue = new JTextField(30);
		centerPanel.add(tfValue, fieldConstraints);// 中心Panel中添加“枚举项值”的输入框

		gridBagConstraints.gridy = 2;
		centerPanel.add(new JLabel("描述:"), gridBagConstraints);// 中心Panel添加“描述”标签

		fieldConstraints.gridy = 2;
		 
		
		
		taDescrip = new JTextArea(3, 30);
		taDescrip.setLineWrap(true);
		JScrollPane spDescrip = new JScrollPane(taDescrip);
		spDescrip.setPreferredSize(new Dimension(110, 40));
		centerPanel.add(spDescrip,fieldConstraints);
		
		
		
		// 给底部Panel添加组建
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");

		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}

	private void initData() {
		if (emChild == null)
			return;
		tfName.setText(emChild.name);
		tfValue.setText(emChild.value);
		taDescrip.setText(emChild.description);
	}

	private void addListener() {
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!checkName()) {
					return;
				}
				if (!checkValue()) {
					return;
				}
				
				if (emChild != null) {
					// Every entry whose name equals the original name gets the new fields; emChild
					// itself is left unchanged.
					for(int i = 0; i < EnumTypePanel.getInstance().emChildList.size(); i++) {
						if(EnumTypePanel.getInstance().emChildList.get(i).name.equals(emChild.name)) {
							EnumTypePanel.getInstance().emChildList.get(i).name = tfName.getText();
							EnumTypePanel.getInstance().emChildList.get(i).value = tfValue.getText();
							EnumTypePanel.getInstance().emChildList.get(i).description = taDescrip.getText();
						}
					}
				} else {
					
					// Assigning emChild here also switches the dialog into edit mode.
					emChild = new EnumItem();
					emChild.name = tfName.getText();
					emChild.value = tfValue.getText();
					emChild.description = taDescrip.getText();
					EnumTypePanel.getInstance().emChildList.add(emChild);
				}
				// Reloads the panel's table from the list so the change is shown before the dialog
				// closes.
				EnumTypePanel.getInstance().initTableData();
				dispose();
			}

		});
		// 为页面“取消”按钮添加事件监听
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}

		});
	}

	/**
	 * 验证枚举项名称
	 * 
	 * @return
	 */
	private boolean checkName() {
		// The emptiness test uses the untrimmed text, while the duplicate search below compares
		// the trimmed text.
		if (tfName.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请输入枚举项名", "请输入枚举项名",
					JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			String name = tfName.getText().trim();
			for (int j = 0; j < EnumTypePanel.getInstance().emChildList.size(); j++) {

				EnumItem enumItem = EnumTypePanel.getInstance().emChildList
						.get(j);
				if (emChild == null) {
					if (enumItem.name.equals(name)) {
						JOptionPane.showMessageDialog(this, "该枚举项已经存在",
								"该枚举项已经存在", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}

				else {
					// Entries carrying the item's original name are skipped, so saving an edit
					// without renaming is not reported as a duplicate.
					if (!enumItem.name.equals(emChild.name)) {
						if (enumItem.name.equals(name)) {
							JOptionPane.showMessageDialog(this, "该枚举项已经存在",
									"该枚举项已经存在",
									JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}
				}
			}
		}
		return true;

	}
	/**
	 * 验证枚举项值
	 * 
	 * @return
	 */
	private boolean checkValue() {
		if (tfValue.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "请输入枚举项值", "请输入枚举项值",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		else {
			
			String value = tfValue.getText();
			// Length is checked before format, so with length 3 the value "-12" passes here and
			// "1234" is rejected.
			if(value.length() > length){
				JOptionPane.showMessageDialog(this, "超过最大长度", "超过最大长度",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if(type.equals("Integer")){
				
				// Accepts 0 or a signed decimal without leading zeros: "0", "-5" and "120" pass,
				// while "007", "-0" and "+3" fail.
				if(!value.matches("0|-?[1-9][0-9]*")){
					JOptionPane.showMessageDialog(this, "枚举项值只能为Integer", "枚举项值类型错误",
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			else if(type.equals("String")){
				
			}
		}
		return true;

	}
}
