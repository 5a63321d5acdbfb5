/*
 * Swing editor panel for the details of a string-typed attribute: whether nulls are allowed, the
 * length, the default value, a list of value-range rules and an optional reference to a business
 * type or link type. The range rules come either from free text or from an enum. The constructor
 * builds the controls and fills the enum combo before any listener is attached, so filling the
 * combo runs no handlers. updataUIStatus loads an AttributeDef into the controls and sets which of
 * them are editable. getDetailInfo reads the controls back into a map with the keys defValue, rage
 * and other, where other is a list of key = value pairs separated by semicolons.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.common.datatype.VTString;
import com.taltatro.client.omd.enumManager.toOutside.GetEnumForOut;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 字符串类型属性的详细信息界面
 */
public class VTStringPanel extends VTDataTypePanel{
	private static final long serialVersionUID = 568014877587595753L;
	private JCheckBox cbNull; //是否允许为空
	private JTextField tfLen; //长度
	private JTextField tfDefValue;//默认值
	/**
	 * Shares one grid cell with tfDefValue, and the enum listener shows only one of the two at a
	 * time; getDetailInfo reads whichever of them is visible.
	 */
	private JComboBox combDefValue;//默认值枚举

	
	private JTextField tfRage;//textfield值域
	private JButton btnEqu;//确定值域
	/**
	 * Holds the range rules, one per line; getDetailInfo turns each newline into a semicolon and
	 * updataUIStatus does the reverse.
	 */
	private JTextArea taRage;//textarea值域
	private JButton btnRemove;//删除最后一条值域
	private HashMap<String, String> detailInfoMap = null; //这个对象在getDetailInfo()的时候创建，里面内容在UI界面填写的时候填上
	
	private JCheckBox chbEnum;//checkbox枚举
	private JComboBox combEnum;//枚举选择框
	/**
	 * Values of the enum selected in combEnum; setTaRageForEnum rebuilds this list and
	 * initCombDefValue copies it into combDefValue.
	 */
	private ArrayList<String> valueList; //value枚举对象
	
	private JButton btnAddRef;//引用加按钮
	private JButton btnRemoveRef;//引用减按钮
	private JTextField tfRefName;//引用的类型名称
	
	/**
	 * Maps each enum name to its list of values, as returned for the String type; a null map
	 * leaves combEnum empty.
	 */
	private HashMap<String, ArrayList<String>> enumMap = null;
	private JComboBox combRef;//业务对象或者链接对象引用关系
	
	/**
	 * Shown only while the second combRef item is selected; getDetailInfo writes its first item as
	 * version 1 and its second as version 3.
	 */
	private JComboBox combVer;//链接对象的版次类型
	
	public VTStringPanel() {
		super();		
		initUI();
		addListener();
	}
	
	/**
	 * 初始化界面
	 */
	private void initUI() {
		this.setLayout(new GridBagLayout());
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1;
		gb.weighty = 1;
		gb.fill = GridBagConstraints.BOTH;
		this.add(leftPanel,gb);
		gb.gridx = 1;
		this.add(rightPanel,gb);
		
		//为了防止窗口足够的小的时候，组件会无视设置的宽度而占满整个Frame，给个预设值
		leftPanel.setPreferredSize(new Dimension(this.getSize().width/2, this.getSize().height));
		rightPanel.setPreferredSize(new Dimension(getSize().width/2, this.getSize().height));
		
		leftPanel.setBorder(BorderFactory.createTitledBorder("VTString"));
		leftPanel.setLayout(new BorderLayout());
		
		JScrollPane lpTempSP = new JScrollPane();//总容器		
		leftPanel.add(lpTempSP);
		
		JPanel lpTempPanel = new JPanel();
		
		lpTempSP.setViewportView(lpTempPanel);
		lpTempSP.setBorder(null);
		
		lpTempPanel.setLayout(new BorderLayout());
		JPanel leftPanel2 = new JPanel();//容器
		lpTempPanel.add(leftPanel2,BorderLayout.CENTER);
		//新建UI相关组件
		cbNull = new JCheckBox("\u5141\u8bb8\u4e3a\u7a7a");
		cbNull.setSelected(true);//默认选中
		
		leftPanel2.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(15, 10, 5, 10);
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		leftPanel2.add(cbNull, g);
		
		g.gridy = 1;
		leftPanel2.add(new JLabel("\u957f\u5ea6"), g);
		tfLen = new JTextField(30);
		tfLen.setText(VTString.lenMax + ""); // 文本框中默认显示最大长度
		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(15, 10, 5, 10);
		g1.gridx = 1;
		g1.gridy = 1;
		g1.gridwidth = GridBagConstraints.REMAINDER;
		g1.anchor = GridBagConstraints.WEST;
		leftPanel2.add(tfLen, g1);
		
		g.gridy = 2;
		leftPanel2.add(new JLabel("\u9ed8\u8ba4\u503c"), g);
		tfDefValue = new JTextField(30);
		g1.gridy = 2;
		leftPanel2.add(tfDefValue, g1);
		
		//默认值枚举
		combDefValue = new JComboBox();
		combDefValue.setPreferredSize(new Dimension(187, 25));
		// Uses the same constraints as tfDefValue, so both controls occupy one cell and visibility
		// decides which one is seen.
		leftPanel2.add(combDefValue, g1);	
				
		rightPanel.setBorder(BorderFactory.createTitledBorder("\u503c\u57df"));
		rightPanel.setLayout(new BorderLayout());
		
		JScrollPane tempSP = new JScrollPane();
		tempSP.setBorder(null);		
		rightPanel.add(tempSP);		
		
		JPanel tempPanel = new JPanel();
		
		tempPanel.setLayout(new GridBagLayout());
		tempSP.setViewportView(tempPanel);
		
		JPanel rightPanel1 = new JPanel();//引用关联控件		
		JPanel rightPanel2 = new JPanel();//确定按钮
		JPanel rightPanel3 = new JPanel();//值域显示控件
		
		GridBagConstraints gRight = new GridBagConstraints();
		gRight.gridx = 0;
		gRight.gridy = 0;
		gRight.weightx = 1;
		gRight.weighty = 1;
		gRight.fill = GridBagConstraints.BOTH;
		tempPanel.add(rightPanel1,gRight);
		gRight.gridy = 1;
		tempPanel.add(rightPanel2,gRight);
		gRight.gridy = 2;
		tempPanel.add(rightPanel3,gRight);
			
		rightPanel1.setLayout(new GridBagLayout());		
		GridBagConstraints grigth1 = new GridBagConstraints();
		grigth1.anchor = GridBagConstraints.WEST;
		grigth1.insets = new Insets(5, 5, 5, 5);
		grigth1.gridx = 0;
		grigth1.gridy = 0;
		
		combRef = new JComboBox();
		// The combRef item texts are compared literally in the listeners, in getDetailInfo and in
		// updataUIStatus, so a change here must be matched in all of them.
		combRef.addItem("\u4e1a\u52a1\u7c7b\u578b");
		combRef.addItem("\u94fe\u63a5\u7c7b\u578b");
		
		rightPanel1.add(combRef,grigth1);
		grigth1.gridx = 1;
		btnAddRef = new JButton("+");
		rightPanel1.add(btnAddRef,grigth1);
		
		grigth1.gridx = 2;
		tfRefName = new JTextField(10);
		// Read-only: the name is only set through the selection dialogs or cleared by
		// btnRemoveRef.
		tfRefName.setEditable(false);
		rightPanel1.add(tfRefName,grigth1);
		
		combVer = new JComboBox();
		combVer.addItem("\u5f53\u524d\u7248\u672c\u7248\u6b21");
		combVer.addItem("\u6700\u65b0\u7248\u672c\u7248\u6b21");
		combVer.setVisible(false);
		grigth1.gridx = 3;
		rightPanel1.add(combVer,grigth1);
		
		btnRemoveRef = new JButton("x");
		grigth1.gridwidth = GridBagConstraints.REMAINDER;
		grigth1.gridx = 4;
		rightPanel1.add(btnRemoveRef,grigth1);
		
		//使用枚举
		chbEnum = new JCheckBox("\u4f7f\u7528\u679a\u4e3e");
		combEnum = new JComboBox();
		// Hidden until chbEnum is checked; it shares a grid cell with tfRage, and the two swap
		// visibility.
		combEnum.setVisible(false);
		combEnum.setPreferredSize(new Dimension(187, 25));
		
		grigth1.gridx = 0;
		grigth1.gridy = 1;
		rightPanel1.add(chbEnum,grigth1);
		grigth1.gridy = 2;
		rightPanel1.add(combEnum,grigth1);
		tfRage = new JTextField(30);
		rightPanel1.add(tfRage,grigth1);
		
		//确定
		btnEqu = new JButton("=");
		rightPanel2.add(btnEqu);
		
		//值域显示面板
		rightPanel3.setLayout(new GridBagLayout());		
		taRage = new JTextArea(4, 20);
		taRage.setLineWrap(true);
		
		GridBagConstraints gr3 = new GridBagConstraints();
		gr3.insets = new Insets(5, 5, 5, 5);
		gr3.gridx = 0;
		gr3.gridy = 0;
		gr3.weightx = 0.0;
		
		rightPanel3.add(new JScrollPane(taRage),gr3);
	
		gr3.anchor = GridBagConstraints.NORTHWEST;
		gr3.gridx = 1;
		gr3.gridwidth = GridBagConstraints.REMAINDER;
		gr3.insets = new Insets(5, 5, 5, 48);
		btnRemove = new JButton("-");
		
		rightPanel3.add(btnRemove,gr3);
		// combDefValue starts hidden so the free-text default is shown first; initCombEnum then
		// fills combEnum while no listener is attached yet.
		combDefValue.setVisible(false);

		//初始化枚举combo内容
		initCombEnum();
	
	}
	
	/**
	 * 添加各个界面元素的事件
	 */
	public void addListener() {
		btnAddRef.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected reference kind decides which selection dialog opens; a null
				// selection means combRef has no item, and nothing happens.
				String selectedItem = (String) combRef.getSelectedItem();
				if (selectedItem == null) {
					return;
				}
				//业务类型	
				if (selectedItem.equals("\u4e1a\u52a1\u7c7b\u578b")) {
					BtmSelectDialog dialog = new BtmSelectDialog();
					dialog.setVisible(true);
					
					// An empty name from the dialog leaves the current reference unchanged;
					// otherwise the name is shown and updateRageUIAccordRef(1) hides the range
					// controls.
					if (!dialog.getSelectedBtwName().equals("")) {
						tfRefName.setText(dialog.getSelectedBtwName());
						
						updateRageUIAccordRef(1);
					}
					
				}//链接类型
				else if (selectedItem.equals("\u94fe\u63a5\u7c7b\u578b")){
					LinkTypeSelectDialog dialog = new LinkTypeSelectDialog();
					dialog.setVisible(true);
					
					if (!dialog.getSelectedltName().equals("")) {
						tfRefName.setText(dialog.getSelectedltName());
						
						updateRageUIAccordRef(1);
					}
				}
			}
		});
		
		btnRemoveRef.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Once the name is cleared, getDetailInfo writes an empty btm or linkTypeName
				// value, and updateRageUIAccordRef(0) shows the range controls again.
				tfRefName.setText("");
				
				updateRageUIAccordRef(0);
				
			}
		});
		
		chbEnum.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				//取出枚举的value值
				if (chbEnum.isSelected()) {
					combEnum.setVisible(true);
					
					tfRage.setVisible(false);
					btnEqu.setVisible(false);
					btnRemove.setVisible(false);
					tfDefValue.setVisible(false);
					//有枚举的时候默认值显示为下拉列表
					combDefValue.setVisible(true);
				}else {
					taRage.setText("");
					
					combEnum.setVisible(false);
					
					tfRage.setVisible(true);
					btnEqu.setVisible(true);
					btnRemove.setVisible(true);
					tfDefValue.setVisible(true);
					//否则默认值显示为文本
					combDefValue.setVisible(false);
				}
				// Runs after the visibility change: it returns at once when the box is unchecked,
				// and when it is checked it fills taRage and combDefValue from the selected enum.
				setTaRageForEnum();
			}
		});
		
		combEnum.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Any change of enum refills taRage and the default-value choices from that enum's
				// values.
				setTaRageForEnum();
			}
		});
		
		btnEqu.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String rageStr = tfRage.getText();
				
				// Empty input adds nothing.
				if (rageStr.equals("")) {
					return;
				}
				
				if (taRage.getText().equals("")) {
					taRage.setText(rageStr);
				}
				else {
					// The duplicate test checks whether the whole text of taRage contains the
					// input as a substring.
					if (taRage.getText().contains(rageStr)) {
						JOptionPane.showMessageDialog(null, "\u8be5\u503c\u57df\u89c4\u5219\u5df2\u7ecf\u5b58\u5728");
					}else {
						// Each rule goes on its own line: existing text a plus input b gives a, a
						// newline, then b.
						taRage.setText(taRage.getText() + "\n" + rageStr);
					}
				}
			}
		});
		
		btnRemove.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Drops the last line: for the lines a, b, c the last newline is at index 3, so
				// the text becomes a and b. With a single line, lastIndexOf gives -1 and the area
				// is cleared.
				int lastN = taRage.getText().lastIndexOf("\n");
				
				if (lastN > 0) {
					taRage.setText(taRage.getText().substring(0, lastN));
				}else {
					taRage.setText("");
				}
			}
		});
		
		combRef.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				String selectedItem = (String) combRef.getSelectedItem();
				if ( selectedItem == null ) {
					return;
				}
				
				// Only the link-type item needs a version choice, so combVer is shown for that
				// item alone.
				if (selectedItem.equals("\u4e1a\u52a1\u7c7b\u578b")) {
					combVer.setVisible(false);
				}else if(selectedItem.equals("\u94fe\u63a5\u7c7b\u578b")){
					combVer.setVisible(true);
				}	
			}
		});			
	}

	/**
	 * 初始化枚举下拉框内容
	 */
	private void initCombEnum() {
		// Asks for the enums that apply to the String type; combEnum is emptied first so a
		// repeated call does not duplicate its entries.
		enumMap = (new GetEnumForOut()).getEnumMap("String");	
		combEnum.removeAllItems();
		if (enumMap == null) {
			return;
		}
		
		Iterator<String> i = enumMap.keySet().iterator();
		while(i.hasNext()) {
			String emName = i.next();
			combEnum.addItem(emName);
		}
		
		// Returns early while chbEnum is unchecked, which is always the case during construction.
		setTaRageForEnum();
	}

	/**
	 * Rebuilds the default-value choices from valueList; a null or empty list leaves the combo
	 * empty.
	 */
	private void initCombDefValue() {
		combDefValue.removeAllItems();
		if ((valueList == null) || (valueList.size() == 0)) {
			return;
		}
		
		for (int i = 0; i < valueList.size(); i++) {
			combDefValue.addItem(valueList.get(i));
		}
	}
	
	private void setTaRageForEnum() {
		if (!chbEnum.isSelected()) {
			return;
		}
		// Reset first so that, when no enum is selected, the list is empty and does not hold the
		// previous enum's values.
		valueList = new ArrayList<String>(); 
		
		String emName = (String) combEnum.getSelectedItem();
		if (emName == null || emName.equals("")) {
			return;
		}
		
		// Joins the values with newlines and adds none at the end: the values A and B give A, a
		// newline, B. This is the same layout the manual rules use.
		valueList = enumMap.get(emName);
		String taRageText = "";
		for (int i = 0; i < valueList.size(); i++) {
			taRageText += valueList.get(i);
			if (i < valueList.size() - 1) {
				taRageText += "\n";
			}
		}
		taRage.setText(taRageText); 
		initCombDefValue();
	}
	
	/**
	 * 从UI中获取字符串类型的数据
	 */
	@Override
	public HashMap<String, String> getDetailInfo() {
		detailInfoMap = new HashMap<String, String>();
		
		String otherValue = "";
		
		// The visible default-value control holds the current default: normally the text field,
		// and the combo while an enum is in use.
		if (tfDefValue.isVisible()) {
			detailInfoMap.put("defValue", tfDefValue.getText());
		}else{
			detailInfoMap.put("defValue", (String)combDefValue.getSelectedItem());	
		}
		detailInfoMap.put("rage", taRage.getText().replace("\n", ";"));
		
		// Exactly one of btm or linkTypeName is written, chosen by the reference kind even when
		// the name is empty; a link type also gets version 1 or 3 from the combVer item.
		if(combRef.getSelectedItem().equals("\u4e1a\u52a1\u7c7b\u578b")){
			otherValue += "btm = " + tfRefName.getText() + ";" ;
		
		}else if(combRef.getSelectedItem().equals("\u94fe\u63a5\u7c7b\u578b")){
			otherValue += "linkTypeName = " + tfRefName.getText() + ";" ;
			
			if (combVer.getSelectedItem().equals("\u5f53\u524d\u7248\u672c\u7248\u6b21")) {
				otherValue += "version = " + 1 + ";";
			}else if (combVer.getSelectedItem().equals("\u6700\u65b0\u7248\u672c\u7248\u6b21")) {
				otherValue += "version = " + 3 + ";";
			}
		}
		
		if (cbNull.isSelected()) {
			otherValue += "allowNull = " + "yes" + ";" ;
		}
		else
		{
			otherValue += "allowNull = " + "no" + ";" ;
		}
		
		// The length is copied exactly as typed; nothing checks here that it is a number.
		otherValue += "length = " +  tfLen.getText() + ";";
		
		if (chbEnum.isSelected()) {
			otherValue += "enumName = " + combEnum.getSelectedItem() + ";";
		}
		
		// Trims the semicolon after the last pair; the allowNull and length pairs are always
		// added, so at least one semicolon exists. Example: link type L, second version item,
		// nulls allowed, length 255 and no enum give linkTypeName = L;version = 3;allowNull =
		// yes;length = 255.
		otherValue = otherValue.substring(0 , otherValue.lastIndexOf(";"));
		
		detailInfoMap.put("other", otherValue);
		
		return detailInfoMap;
	}

	/**
	 * 从AttributeDef对象中提取数据并赋值给UI界面控件
	 */
	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {

		// flag 0 shows the attribute read-only, 1 and 2 make it editable, and 2 also restores the
		// enum choice. The abItem fields are read first so that enumName is known in the flag
		// branches.
		String enumName = null;
		if (abItem != null) {
			tfDefValue.setText(abItem.defValue);//默认值
			taRage.setText(abItem.rage.replace(";", "\n"));//值域
			enumName = getOtherValueByType(abItem.other, "enumName");
			
			String other = abItem.other;
			// Nulls are allowed unless allowNull is exactly no, so a missing key leaves the box
			// checked.
			cbNull.setSelected(!"no".equals(getOtherValueByType(other, "allowNull")));
			String length = getOtherValueByType(other,"length");
			tfLen.setText(length);
		}
		
		if (flag == 0) {
			cbNull.setEnabled(false);
			tfLen.setEditable(false);
			tfDefValue.setEditable(false);
			chbEnum.setSelected(false);
			
			chbEnum.setVisible(false);
			tfRage.setVisible(false);
			btnEqu.setVisible(false);
			btnAddRef.setEnabled(false);
			btnRemoveRef.setEnabled(false);
			
			// Checking chbEnum and selecting the enum run the listeners, which refill taRage and
			// combDefValue before the saved default is chosen from it; the controls are then
			// disabled again.
			if(enumName != null && !enumName.equals("")){
				chbEnum.setVisible(true);
				chbEnum.setEnabled(true);
				chbEnum.setSelected(true);
				combEnum.setEnabled(true);
				combEnum.setSelectedItem(enumName);
				combEnum.setEnabled(false);
				
				combDefValue.setSelectedItem(abItem.defValue);
			}
			chbEnum.setEnabled(false);
			taRage.setEditable(false);
			
			btnRemove.setVisible(false);
		}

		if(flag == 1 || flag == 2){
			cbNull.setEnabled(true);
			tfLen.setEditable(true);
			tfDefValue.setEditable(true);
			
			chbEnum.setVisible(true);
			tfRage.setVisible(true);
			btnEqu.setVisible(true);
			btnAddRef.setEnabled(true);
			btnRemoveRef.setEnabled(true);
			taRage.setEditable(true);
			
			btnRemove.setVisible(true);
			// In mode 2 the enum state comes from the attribute: with an enum name the box is
			// checked and the combo is set, which refills the range and default choices through
			// the listeners; without a name the box is cleared.
			if (flag == 2) {
				if (!(enumName == null || enumName.equals(""))) {
					chbEnum.setSelected(true);
					combEnum.setSelectedItem(enumName);
					chbEnum.setEnabled(true);
					combEnum.setEnabled(true);
					tfRage.setVisible(false); 
					
					combDefValue.setSelectedItem(abItem.defValue);
				}else {
					chbEnum.setSelected(false);
					chbEnum.setEnabled(true);
					combEnum.setEnabled(true);
					tfRage.setVisible(false);
				}
				
			}
		}
		
		// The default and the ranges are written again because the chbEnum listener fired above
		// can clear taRage when it unchecks the box.
		if (abItem != null) {
			tfDefValue.setText(abItem.defValue);
			taRage.setText(abItem.rage.replace(";", "\n"));
			
			String btmName = getOtherValueByType(abItem.other, "btm");
			String ltName = getOtherValueByType(abItem.other, "linkTypeName");
			// A btm value takes precedence over linkTypeName; with neither, the range controls are
			// shown again. For a link type, version 1 selects the first combVer item and 3 the
			// second, and any other value leaves the combo as it was.
			if(btmName != null && !btmName.equals("")){
				tfRefName.setText(btmName);
				updateRageUIAccordRef(1);
				combRef.setSelectedItem("\u4e1a\u52a1\u7c7b\u578b");
			}
			else if (ltName != null && !ltName.equals("")) {
				tfRefName.setText(ltName);
				updateRageUIAccordRef(1);
				combRef.setSelectedItem("\u94fe\u63a5\u7c7b\u578b");
				combVer.setVisible(true);
				
				String version = getOtherValueByType(abItem.other, "version");
				if (!(version == null || version.equals(""))) {
					if (version.equals("1")) {
						combVer.setSelectedItem("\u5f53\u524d\u7248\u672c\u7248\u6b21");
					}else if (version.equals("3")) {
						combVer.setSelectedItem("\u6700\u65b0\u7248\u672c\u7248\u6b21");
					}
				}
			}
			else {
				tfRefName.setText("");
				updateRageUIAccordRef(0);
			}
		}

	}

	/**
	 * 业务对象或链接类型的作为属性引用时的UI显示
	 * @param flag 0表示不作为引用，1表示作为引用
	 */
	private void updateRageUIAccordRef(int flag) {
		
		// flag 0 shows the manual range controls. flag 1 hides them together with the enum box and
		// empties the range text, so getDetailInfo then writes an empty rage. Any other value
		// changes nothing.
		if (flag == 0) {
			chbEnum.setVisible(true);
			tfRage.setVisible(true);
			btnEqu.setVisible(true);
			
			taRage.setVisible(true);
			btnRemove.setVisible(true);
			
		}else if (flag == 1) {
			chbEnum.setVisible(false);
			tfRage.setVisible(false);
			btnEqu.setVisible(false);
			
			taRage.setVisible(false);
			btnRemove.setVisible(false);
			
			chbEnum.setSelected(false);
			tfRage.setText("");
			taRage.setText("");
		}
		
	}
	
	
}
