/*
 * Modal dialog for adding or editing one enumeration item's name, value and description. A null
 * EnumChild means add; otherwise the fields are pre-filled from it. On OK, checkName and then
 * checkValue must pass. The dialog then either rewrites the matching entries in the emChildList of
 * the EnumItemPanel singleton or appends a new EnumChild, asks that panel to rebuild its table,
 * and disposes itself.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.corba.omd.etm.EnumChild;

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

public class EmItemDialog extends JDialog {

	private static final long serialVersionUID = -1924696083112318808L;
	//come from table
	private EnumChild emChild;

	private JPanel centerPanel, southPanel;
	private JTextField tfName, tfValue;
	private JTextArea taDescrip;
	private JButton btnOK, btnCancel;
	//枚举项的Value类型
	private String type;
	//枚举项的Value最大长度
	private int length;

	public EmItemDialog(EnumChild emChild,String type,int length) {
		this.emChild = emChild;
		this.type = type;
		this.length = length;
		initUI();
		initData();
		addListener();
	}

	private void initUI() {
		setTitle("枚举项");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 4, screenSize.height / 4);
		// This fixed 600x400 size replaces the screen-quarter size set just before.
		setSize(600, 400);
		setModal(true);
		// Centering with a null parent uses the size already set, so it must follow setSize.
		setLocationRelativeTo(null);
		setResizable(false);

		centerPanel = new JPanel();
		southPanel = new JPanel();
		setLayout(new BorderLayout());
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(20, 15, 10, 15);
		centerPanel.add(new JLabel("枚举项名:"), g);
		GridBagConstraints g1 = new GridBagConstraints();
		g1.gridx = 1;
		g1.gridy = 0;
		// REMAINDER makes each field the last cell of its row, so the label and field pairs stack
		// one per row.
		g1.gridwidth = GridBagConstraints.REMAINDER;
		g1.anchor = GridBagConstraints.WEST;
		g1.insets = new Insets(20, 15, 10, 15);
		tfName = new JTextField(30);
		centerPanel.add(tfName, g1);

		// Reusing g and g1 works because GridBagLayout copies the constraints when a component is
		// added.
		g.gridy = 1;
		centerPanel.add(new JLabel("枚举项值:"), g);
		g1.gridy = 1;
		tfValue = new JTextField(30);
		centerPanel.add(tfValue, g1);

		g.gridy = 2;
		centerPanel.add(new JLabel("描述:"), g);
		g1.gridy = 2;
		taDescrip = new JTextArea(3, 30);
		taDescrip.setPreferredSize(new Dimension(110, 40));
		taDescrip.setLineWrap(true);
		centerPanel.add(new JScrollPane(taDescrip), g1);

		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}

	private void initData() {
		//如果更新,发送过来的对象肯定有值
		if (emChild == null) {
			return;
		}
		tfName.setText(emChild.name);
		tfValue.setText(emChild.value);
		taDescrip.setText(emChild.description);
	}

	private void addListener() {
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//check for name
				if (!checkName()) return;
				//check for value
				if (!checkValue()) return;
				// Entries are found by the original name, not by identity, so every list entry
				// with that name takes the new values.
				if (emChild != null) {
					for (int i = 0; i < EnumItemPanel.getInstance().emChildList.size(); i++) {
						if (EnumItemPanel.getInstance().emChildList.get(i).name.equals(emChild.name)) {
							EnumItemPanel.getInstance().emChildList.get(i).name = tfName.getText();
							EnumItemPanel.getInstance().emChildList.get(i).value = tfValue.getText();
							EnumItemPanel.getInstance().emChildList.get(i).description = taDescrip.getText();
						}
					}
				}
				else {
					emChild = new EnumChild();
					emChild.name = tfName.getText();
					emChild.value = tfValue.getText();
					emChild.description = taDescrip.getText();
					EnumItemPanel.getInstance().emChildList.add(emChild);
				}
				// Runs after either branch so the panel's table shows the changed list.
				EnumItemPanel.getInstance().initTableData();
				dispose();
				return;
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	//if name is correct
	private boolean checkName(){
		//title
		String title = "请输入枚举项名";
		//judge text is empty or not
		if(tfName.getText().equals("")){
			JOptionPane.showMessageDialog(EmItemDialog.this, title, title, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		//judge enumChild name exist or not
		String name = tfName.getText().trim();
		for(int i=0;i<EnumItemPanel.getInstance().emChildList.size();i++){
			EnumChild emChild = EnumItemPanel.getInstance().emChildList.get(i);
			if(this.emChild == null){//新增enumChild
				if(emChild.name.equals(name)){
					String title1 = "该枚举项已经存在";
					JOptionPane.showMessageDialog(EmItemDialog.this, title1, title1, JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}else{//修改enumChild
				//如果对象名称不相等，并且新名称和某个名称一样
				if(!emChild.name.equals(this.emChild.name)){
					if(emChild.name.equals(name)){
						String title1 = "该枚举项已经存在";
						JOptionPane.showMessageDialog(EmItemDialog.this, title1, title1, JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	//if value is correct
	private boolean checkValue(){
		//判断是否为空
		if(tfValue.getText().equals("")){
			String title = "请输入枚举项值";
			JOptionPane.showMessageDialog(EmItemDialog.this, title, title, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		//判断长度
		String text = tfValue.getText();
		// A length equal to the limit is allowed: with length 5, 12345 passes and 123456 fails.
		if (text.length() > length) {
			String title = "超过最大长度";
			JOptionPane.showMessageDialog(EmItemDialog.this, title, title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//判断是否匹配
		if (type.equals("Integer")) {
			// Accepts 0 or an optionally negative number without leading zeros: 0, 7 and -12 pass;
			// 007, -0 and +3 fail. There is no range check, so digits beyond int range still pass.
			String regEx = "0|-?[1-9][0-9]*";
			String matchString = text;
			if (!matchString.matches(regEx)) {
				String title = "枚举项值只能为Integer";
				JOptionPane.showMessageDialog(EmItemDialog.this, title, "枚举项值类型错误", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} else if (type.equals("String")){
			//String值不做格式校验
		}

		// Types other than Integer get no format check.
		return true;
	}
}
