/*
 * A modal form that creates or edits one PLAction record through the service returned by
 * UITools.getService(). When the constructor receives null, the dialog is in create mode;
 * otherwise it fills its fields from the given record and saves back over it. Building the
 * widgets, filling the type combo, wiring the listeners and loading the data must happen in that
 * order, because the data load and the OK handler both read the type map and the combo entries.
 * The OK handler checks the input, copies the fields into a new PLAction and calls savePLAction or
 * updatePLAction. The dialog closes only after a call succeeds.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ActionConfDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTextField plcode;
	private JTextField plname;
	private JTextField plBSUrl;
	private JComboBox plTypeType;
	private JTextField plDesc;
	private JButton okButton;
	private JButton cancelButton;
	private Map<String,String> plTypeTypeMap;
	/**
	 * The record being edited, or null for create mode. It is only read, never replaced, so the
	 * mode stays fixed for the life of the dialog.
	 */
	private PLAction plAction;
	private JLabel label_1;
	private JTextField plCSClassTxt;
	
	/**
	 * Create the dialog.
	 */
	public ActionConfDialog(PLAction plAction) {
		// The dialog is modal and owned by the main frame, so a caller's setVisible(true) blocks
		// until dispose() runs. ActionConfPanel relies on this to reload its table right after the
		// call returns.
		super(LogonApplication.frame, true);
		this.plAction = plAction;
		setBounds(100, 100, 450, 300);
		
		init();
		initplTypeTypeComb();
		ActionListener();//初始化添加事件监听
		// This must run after initplTypeTypeComb, because it looks up the stored type code in
		// plTypeTypeMap and selects one of the combo's entries.
		initData();
		// Passing null centres the dialog on the screen and overrides the 100,100 position from
		// setBounds. The 450x300 size is kept.
		setLocationRelativeTo(null);
	}

	private void init() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		// Only column 2, which holds the input fields, has weight, so it takes all extra width.
		// Columns 0 and 3 stay empty, and the labels sit in column 1.
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel label = new JLabel("\u7F16\u53F7");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 0;
			contentPanel.add(label, gbc_label);
		}
		{
			plcode = new JTextField();
			GridBagConstraints gbc_textField = new GridBagConstraints();
			gbc_textField.insets = new Insets(0, 0, 5, 5);
			gbc_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField.gridx = 2;
			gbc_textField.gridy = 0;
			contentPanel.add(plcode, gbc_textField);
			plcode.setColumns(10);
		}
		{
			JLabel label = new JLabel("\u540D\u79F0");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 1;
			contentPanel.add(label, gbc_label);
		}
		{
			plname = new JTextField();
			GridBagConstraints gbc_textField_1 = new GridBagConstraints();
			gbc_textField_1.insets = new Insets(0, 0, 5, 5);
			gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_1.gridx = 2;
			gbc_textField_1.gridy = 1;
			contentPanel.add(plname, gbc_textField_1);
			plname.setColumns(10);
		}
		{
			label_1 = new JLabel("\u7C7B\u8DEF\u5F84");
			GridBagConstraints gbc_label_1 = new GridBagConstraints();
			// Only this label is anchored EAST. The other labels use the default CENTER anchor.
			gbc_label_1.anchor = GridBagConstraints.EAST;
			gbc_label_1.insets = new Insets(0, 0, 5, 5);
			gbc_label_1.gridx = 1;
			gbc_label_1.gridy = 2;
			contentPanel.add(label_1, gbc_label_1);
		}
		{
			plCSClassTxt = new JTextField();
			GridBagConstraints gbc_plCSClassTxt = new GridBagConstraints();
			gbc_plCSClassTxt.insets = new Insets(0, 0, 5, 5);
			gbc_plCSClassTxt.fill = GridBagConstraints.HORIZONTAL;
			gbc_plCSClassTxt.gridx = 2;
			gbc_plCSClassTxt.gridy = 2;
			contentPanel.add(plCSClassTxt, gbc_plCSClassTxt);
			plCSClassTxt.setColumns(10);
		}
		{
			JLabel label = new JLabel("\u94FE\u63A5\u5730\u5740");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 3;
			contentPanel.add(label, gbc_label);
		}
		{
			plBSUrl = new JTextField();
			GridBagConstraints gbc_textField_2 = new GridBagConstraints();
			gbc_textField_2.insets = new Insets(0, 0, 5, 5);
			gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_2.gridx = 2;
			gbc_textField_2.gridy = 3;
			contentPanel.add(plBSUrl, gbc_textField_2);
			plBSUrl.setColumns(10);
		}
		{
			JLabel label = new JLabel("\u7C7B\u578B");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 4;
			contentPanel.add(label, gbc_label);
		}
		{
			plTypeType = new JComboBox();
			GridBagConstraints gbc_comboBox = new GridBagConstraints();
			gbc_comboBox.insets = new Insets(0, 0, 5, 5);
			gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBox.gridx = 2;
			gbc_comboBox.gridy = 4;
			contentPanel.add(plTypeType, gbc_comboBox);
		}
		{
			JLabel label = new JLabel("\u63CF\u8FF0");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 0, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 5;
			contentPanel.add(label, gbc_label);
		}
		{
			plDesc = new JTextField();
			GridBagConstraints gbc_textField_3 = new GridBagConstraints();
			gbc_textField_3.insets = new Insets(0, 0, 0, 5);
			gbc_textField_3.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_3.gridx = 2;
			gbc_textField_3.gridy = 5;
			contentPanel.add(plDesc, gbc_textField_3);
			plDesc.setColumns(10);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("\u786E\u5B9A");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton("\u53D6\u6D88");
				buttonPane.add(cancelButton);
			}
		}
	}
	
	//添加事件监听
	private void ActionListener() {
		// Each of the three checks shows an error box and returns before anything is sent to the
		// service. Code and name are checked after trimming, but the values saved keep their
		// surrounding spaces.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				//点击按钮前的一些判断
				if(plcode.getText().trim().equals("")){
					JOptionPane.showMessageDialog(getThis(), "请输入编号", "请输入编号", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(plname.getText().trim().equals("")){
					JOptionPane.showMessageDialog(getThis(), "请输入名称", "请输入名称", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The first combo entry is the blank item added in initplTypeTypeComb, so choosing
				// it counts as choosing no type. This check also keeps getplTypeTypeValue from
				// calling equals on a null selection.
				if(plTypeType.getSelectedItem() == null || plTypeType.getSelectedItem().equals("")){
					JOptionPane.showMessageDialog(getThis(), "请选择类型", "请选择类型", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				//点击按钮后进入的方法
				if(plAction == null){
					save();
				}else{
					edit();
				}
			}

			private void edit() {
				 
				// A fresh object is sent instead of changing plAction in place. It keeps the
				// original plOId and plCreateUser, so the service updates the same record and the
				// creator is preserved.
				PLAction object = new PLAction();
				
				object.plOId = plAction.plOId;
				
				object.plCode = plcode.getText()==null?"":plcode.getText();
				object.plName = plname.getText()==null?"":plname.getText();
				object.plCSClass = plCSClassTxt.getText()==null?"":plCSClassTxt.getText();
				object.plBSUrl = plBSUrl.getText()==null?"":plBSUrl.getText();
				object.plDesc = plDesc.getText()==null?"":plDesc.getText();
				
				object.plCreateUser = plAction.plCreateUser;
				// The modifier is always the user logged in now, whoever created the record.
				object.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				object.plTypeType = plTypeType==null?"":getplTypeTypeValue();
				
				try {
					UITools.getService().updatePLAction(object);
					VCIOptionPane.showMessage(LogonApplication.frame, "保存成功！");
					dispose();
				} catch (PLException e) {
					e.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "保存失败！");
				}
			}

			private void save() {
				// This local variable hides the plAction field, and the field stays null. A new
				// 36-character object ID is generated for each save.
				PLAction plAction = new PLAction();
				plAction.plOId = ObjectUtility.getNewObjectID36();
				plAction.plCode = plcode.getText()==null?"":plcode.getText();
				plAction.plName = plname.getText()==null?"":plname.getText();
				plAction.plCSClass = plCSClassTxt.getText()==null?"":plCSClassTxt.getText();
				plAction.plBSUrl = plBSUrl.getText()==null?"":plBSUrl.getText();
				plAction.plDesc = plDesc.getText()==null?"":plDesc.getText();
				
				// In a new record the creator and the last modifier are both the current user.
				plAction.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
				plAction.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				plAction.plTypeType = plTypeType==null?"":getplTypeTypeValue();
				try {
					UITools.getService().savePLAction(plAction);
					VCIOptionPane.showMessage(LogonApplication.frame, "保存成功！");
					dispose();
				} catch (PLException e) {
					e.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "保存失败！");
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
	
	//初始化类型下拉框
	private void initplTypeTypeComb(){
		// The blank entry comes first and is selected by default, so a new record starts with no
		// type chosen and the OK check forces a choice.
		plTypeType.addItem("");
		
		// Each map key is the type code that is stored on PLAction, and each value is the label
		// shown in the combo. ActionConfPanel uses the same two code/label pairs when it fills its
		// table.
		plTypeTypeMap = new HashMap<>();
		plTypeTypeMap.put("business", "业务类型");
		plTypeTypeMap.put("link", "链接类型");
		
		Set<String> keySet = plTypeTypeMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		// A HashMap has no defined iteration order, so the order of the two labelled entries after
		// the blank one is whatever the map yields.
		while (iterator.hasNext()) {
			String next = iterator.next();
			plTypeType.addItem(plTypeTypeMap.get(next));
		}
	}
	
	
	//得到选中类型对应的键
	private String getplTypeTypeValue(){
		String value = "";
		
		// This is a reverse lookup from the shown label to its code. For example, selecting 链接类型
		// returns "link". The blank entry matches no value, so it returns "".
		for (Map.Entry<String, String> entry : plTypeTypeMap.entrySet()) {
			if(plTypeType.getSelectedItem().equals(entry.getValue())){
				value = entry.getKey();
				break;
			}
		}
		return value;
	}
	
	private void initData() {
		if(plAction != null){
			plcode.setText(plAction.plCode);
			plname.setText(plAction.plName);
			plCSClassTxt.setText(plAction.plCSClass);
			plBSUrl.setText(plAction.plBSUrl);
			plDesc.setText(plAction.plDesc);
			// A stored code that is missing from the map gives null here, so no labelled type is
			// selected. OK then asks for a type until one is picked.
			plTypeType.setSelectedItem(plTypeTypeMap.get(plAction.plTypeType));
		}
	}
	/**
	 * Inside the anonymous listeners, "this" is the listener, so this helper gives the message
	 * boxes the dialog itself as their parent.
	 */
	private JDialog getThis(){
		return this;
	}
}
