/*
 * Editing panel for a boolean attribute. It has a check box that allows null and a combo box
 * offering false and true for the default value, next to a titled 值域 area that holds only empty
 * panels. getDetailInfo packs the choices into a map under the shared keys. updataUIStatus loads
 * them back from an AttributeDef and then enables or locks the controls.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.common.datatype.VTBoolean;
import com.taltatro.corba.omd.atm.AttributeDef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VTBooleanPanel extends VTDataTypePanel {
	private static final long serialVersionUID = -3163232240849784069L;

	//VTBoolean 特有属性
	private JCheckBox cbNull;
	/**
	 * Holds only the strings false and true, which is why getDetailInfo can cast the selected item
	 * to String.
	 */
	private JComboBox combDefValue;
	
	//属性打包
	private HashMap<String, String> detailInfoMap = null;
	
	public VTBooleanPanel() {
		initUI();
		addListener();
	}
	
	private void initUI() {
		this.setLayout(new GridBagLayout());
		JPanel leftPanel = new JPanel();
		JPanel rightPanel = new JPanel();
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = 0;
		gb.gridy = 0;
		gb.weightx = 1.0;
		gb.weighty = 1.0;
		gb.fill = GridBagConstraints.BOTH;
		this.add(leftPanel, gb);
		gb.gridx = 1;
		this.add(rightPanel, gb);
		// The panel has not been laid out while the constructor runs, so getSize is 0 by 0 and
		// both halves get a zero preferred size; the equal weights then split the space between
		// them.
		leftPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		rightPanel.setPreferredSize(new Dimension(this.getSize().width / 2, this.getSize().height));
		
		//组件“VTBoolean”
		leftPanel.setBorder(BorderFactory.createTitledBorder("VTBoolean"));
		leftPanel.setLayout(new BorderLayout());
		JPanel leftPanel2 = new JPanel();
		JScrollPane spLP1 = new JScrollPane();
		spLP1.setBorder(null);
		JScrollPane spLP2 = new JScrollPane();
		spLP2.setBorder(null);
		spLP2.setViewportView(leftPanel2);
		leftPanel.add(spLP1, BorderLayout.NORTH);
		leftPanel.add(spLP2, BorderLayout.CENTER);

		this.cbNull = new JCheckBox("允许为空");
		
		cbNull.setSelected(true);
		leftPanel2.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(15, 10, 5, 10);
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		leftPanel2.add(cbNull, g);
		g.gridy = 1;
		leftPanel2.add(new JLabel("默认值"),g);
		this.combDefValue = new JComboBox();
		this.combDefValue.addItem("false");
		this.combDefValue.addItem("true");
		// The string form of VTBoolean.defaultValue is preselected only if it equals one of the
		// two listed strings, since the combo box is not editable at this point.
		this.combDefValue.setSelectedItem(String.valueOf(VTBoolean.defaultValue));
		this.combDefValue.setPreferredSize(new Dimension(187,20));
		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(15, 10, 5, 10);
		g1.gridx = 1;
		g1.gridy = 1;
		g1.gridwidth = GridBagConstraints.REMAINDER;
		leftPanel2.add(this.combDefValue,g1);
		
		rightPanel.setBorder(BorderFactory.createTitledBorder("值域"));
		rightPanel.setLayout(new GridBagLayout());
		JPanel rightPanel1 = new JPanel();
		JPanel rightPanel2 = new JPanel();
		JPanel rightPanel3 = new JPanel();
		GridBagConstraints gRight = new GridBagConstraints();
		gRight.gridx = 0;
		gRight.gridy = 0;
		gRight.weightx = 1.0;
		gRight.weighty = 1.0;
		gRight.fill = GridBagConstraints.BOTH;
		JScrollPane spRP1 = new JScrollPane();
		spRP1.setBorder(null);
		spRP1.setViewportView(rightPanel1);
		JScrollPane spRP2 = new JScrollPane();
		spRP2.setBorder(null);
		spRP2.setViewportView(rightPanel2);
		JScrollPane spRP3 = new JScrollPane();
		spRP3.setBorder(null);
		spRP3.setViewportView(rightPanel3);
		rightPanel.add(spRP1,gRight);
		gRight.gridy = 1;
		rightPanel.add(spRP2,gRight);
		gRight.gridy = 2;
		rightPanel.add(spRP3,gRight);
		rightPanel3.setLayout(new GridBagLayout());
	}
	
	public void addListener() {
		
	}
	
	/** 获取界面上填写的详细信息
	 */
	@Override
	public HashMap<String, String> getDetailInfo() {
		detailInfoMap = new HashMap<String, String>();
		String otherValue = "";
		detailInfoMap.put(VTDataTypePanel.DEFVALUE, (String) this.combDefValue.getSelectedItem());
		if(cbNull.isSelected()) {
			otherValue += VTDataTypePanel.ALLOWNULL+" = yes;";
		}else {
			otherValue += VTDataTypePanel.ALLOWNULL+" = no;";
		}
		
		// 去掉末尾的分号
		otherValue = otherValue.substring(0,otherValue.lastIndexOf(";"));
		detailInfoMap.put(VTDataTypePanel.OTHER, otherValue);
		return detailInfoMap;
	}

	@Override
	public void updataUIStatus(AttributeDef abItem, int flag) {
		if(abItem != null) {
			// While the combo box is not editable, a stored default other than false or true
			// leaves the current selection unchanged.
			this.combDefValue.setSelectedItem(abItem.defValue);
			// The box is unchecked only when the other string holds allowNull = no. A missing key
			// gives null and keeps it checked. abItem.other must not be null, because it is split.
			this.cbNull.setSelected(!"no".equals(getOtherValueByType(abItem.other, VTDataTypePanel.ALLOWNULL)));
		}
		// Flag 0 locks both controls, and 1 or 2 unlocks them; any other value leaves them as they
		// were. setEditable only governs typing into the combo box, not choosing from its list.
		if(flag == 0) {
			this.cbNull.setEnabled(false);
			this.combDefValue.setEditable(false);
		}
		if(flag == 1 || flag == 2) {
			this.cbNull.setEnabled(true);
			this.combDefValue.setEditable(true);
		}
	}
}
