/*
 * Swing form for viewing, adding or modifying one attribute item: name, label, description, data
 * type, and a sub-panel that holds the detail settings for the chosen type. updateDataAndUI loads
 * an item and sets the mode in flag (0 view, 1 add, 2 modify). The OK listener then reads that
 * mode, validates the input, and sends the item to the APClient service. After a successful save
 * it refreshes AttribPoolPanel, and after a modify it also tells every registered InterAP. The
 * listeners share flag, attribItem, detailInfoMap and dataTypePanel, so updateDataAndUI must run
 * before the buttons are used, or dataTypePanel is still null.
 */
package com.taltatro.client.omd.attribpool.ui;

import com.taltatro.client.common.datatype.VTDouble;
import com.taltatro.client.common.datatype.VTInteger;
import com.taltatro.client.common.datatype.VTLong;
import com.taltatro.client.common.datatype.VTString;
import com.taltatro.client.omd.attribpool.toOutside.InterAP;
import com.taltatro.client.omd.attribpool.toOutside.InterAPManager;
import com.taltatro.client.omd.attribpool.toOutside.Tool;
import com.taltatro.client.omd.attribpool.toOutside.UsedNames;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.mw.InvocationUtility;
import com.taltatro.omd.dataType.VTDataType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AttribPanel extends JPanel{
	private static final long serialVersionUID = -3191437674655429531L;
	/**
	 * Keys looked up in UsedNames to get the comma-separated reserved-name lists checked by
	 * usedBySystem and usedByDataBase.
	 */
	private final String SYSUSEDNAMES = "sysUsedNames";
    private final String DATABASEUSEDNAMES = "dataBaseUsedNames";
	/**
	 * Current mode, read by both button listeners: 0 view only, 1 add, 2 modify; other values
	 * leave editability and buttons unchanged.
	 */
	private int flag;
	private JTextField tfName;
	private JTextField tfLabel;
	private JTextArea taDescrip;
	private JComboBox combVTType;
	
	private JPanel centerPanel;
	private JPanel vtTypePanel;
	private JPanel btnPanel;
	private JButton btnOK;
	private JButton btnCancel;
	
	private VTDataTypePanel dataTypePanel;
	/**
	 * Item being shown or edited; add mode replaces it with a fresh object on each OK click, and
	 * modify mode edits it in place.
	 */
	private AttribItem attribItem;
	/**
	 * Refilled from dataTypePanel on every OK click; keys "defValue", "rage" and "other" are read,
	 * and a missing key is treated as empty.
	 */
	private HashMap<String, String> detailInfoMap = null;
	/**
	 * Upper bound checked in checkName, so a 30-letter name is rejected and a 29-letter one
	 * passes.
	 */
	private final int NAME_MAX_LENGTH = 29; 
	
	private static AttribPanel attribPanel=null;
	/**
	 * Lazily creates one shared panel on first call; the constructor is also public, so other
	 * instances can exist beside it.
	 */
	public static AttribPanel getInstance() {
		if (attribPanel==null) {
			attribPanel=new AttribPanel();
		}
		return attribPanel;
		
	}
	
	/**
	 * addListener runs after initUI, so filling the combo in initUI fires no type-change event and
	 * dataTypePanel stays null until updateDataAndUI.
	 */
	public AttribPanel() {
		initUI();
		addListener();
	}
	
	private void initUI() {
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0, 0));
		
		this.setBorder(BorderFactory.createTitledBorder("属性项"));
		
		//北部
		JPanel northPanel = new JPanel();
		this.add(northPanel, BorderLayout.NORTH);
		
		
		centerPanel = new JPanel();
		centerPanel.setBackground(Color.white);
		centerPanel.setLayout(new BorderLayout());
		this.add(centerPanel, BorderLayout.CENTER);
		
		vtTypePanel = new JPanel();
		vtTypePanel.setLayout(new BorderLayout());
		
		centerPanel.add(vtTypePanel);
		
		
		btnPanel = new JPanel();
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		btnPanel.add(btnOK);
		btnPanel.add(btnCancel);
		centerPanel.add(btnPanel, BorderLayout.SOUTH);
		
		//初始化北部UI
		northPanel.setLayout(new GridBagLayout());
		
		// g places the labels, anchored east in column 0 or 2; g1 places the input fields.
		GridBagConstraints g = new GridBagConstraints();
		
		g.anchor = GridBagConstraints.EAST;
		g.insets = new Insets(10,5,0,5);
		g.gridx = 0;
		g.gridy = 0;
		northPanel.add(new JLabel("名称"),g);
		
		tfName = new JTextField(35);
		
		GridBagConstraints g1 = new GridBagConstraints();
		g1.insets = new Insets(10,5,0,5);
		g1.gridx = 1;
		g1.gridy = 0;
		northPanel.add(tfName,g1);
		
		g.gridx = 2;
		northPanel.add(new JLabel("标签"),g);
		
		tfLabel = new JTextField(35);
		
		
		// The weighty, fill and REMAINDER set here stay on the reused g1, so the description and
		// type rows below also stretch horizontally to the row end.
		g1.gridx = 3;
		
		g1.weighty = 1;
		g1.fill = GridBagConstraints.HORIZONTAL;
		g1.gridwidth = GridBagConstraints.REMAINDER;
		
		northPanel.add(tfLabel,g1);
		
		g.gridx = 0;
		g.gridy = 1;
		northPanel.add(new JLabel("描述"),g);
		
		taDescrip = new JTextArea(3,20);
		taDescrip.setLineWrap(true);
		g1.gridx = 1;
		g1.gridy = 1;
		
		northPanel.add(new JScrollPane(taDescrip),g1);
		
		g.gridx = 0;
		g.gridy = 2;
		northPanel.add(new JLabel("属性类型"),g);
		
		combVTType = new JComboBox();
		initCombVTType();
		
		g1.gridx = 1;
		g1.gridy = 2;
		
		northPanel.add(combVTType,g1);
		
		
	}
	
	/**
	 * 更新UI
	 *   flag为0时：所有组件不可编辑，隐藏按钮
	 *   flag为1时：新增，所有组件可编辑
	 *   flag为2时：修改，名称不可编辑，其他组件可编辑
	 *   abItem为空时清空组件值
	 * @param flag
	 * @param abItem 
	 */
	public void updateDataAndUI(AttribItem abItem, int flag) {
		// Setting a known item in the combo fires the listener, which replaces dataTypePanel with
		// one matching that item's type.
		this.flag = flag;
		
		if (abItem != null) {
			tfName.setText(abItem.name);
			tfLabel.setText(abItem.label);
			taDescrip.setText(abItem.description);
			combVTType.setSelectedItem(abItem.vtDataType);
			this.attribItem = abItem;
			
		} else {
			tfName.setText("");
			tfLabel.setText("");
			taDescrip.setText("");
			initCombVTType();
		}
		// The direct call covers the first load, when no sub-panel exists yet and possibly no
		// selection event fired, so the updataUIStatus calls below have a panel.
		if (dataTypePanel == null) {
			typeItemChanged(null);
		}

		// The three branches set editability per mode; mode 2 locks the name because the OK
		// listener never writes it back in modify mode.
		if (flag == 0){
			tfName.setEditable(false);
			tfLabel.setEditable(false);
			taDescrip.setEditable(false);
			combVTType.setEnabled(false);
			dataTypePanel.updataUIStatus(Tool.toAttributeDef(abItem), flag);
			btnOK.setVisible(false);
			btnCancel.setVisible(false);
		} 
		if (flag == 1) {
			tfName.setEditable(true);
			tfLabel.setEditable(true);
			taDescrip.setEditable(true);
			combVTType.setEnabled(true);
			dataTypePanel.updataUIStatus(Tool.toAttributeDef(abItem), flag);
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
		}
		if (flag == 2) {
			tfName.setEditable(false);
			tfLabel.setEditable(true);
			taDescrip.setEditable(true);
			combVTType.setEnabled(true);
			dataTypePanel.updataUIStatus(Tool.toAttributeDef(abItem),flag);
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
		}
	}
	
	public void addCancelActionListener(ActionListener listener) {
		btnCancel.addActionListener(listener);
	}
	
	/**
	 * Clearing and refilling makes the first type in VTDataType.DateType the selection, which
	 * fires a type change once listeners are attached.
	 */
	private void initCombVTType() {
		combVTType.removeAllItems();
		for (int i = 0; i < VTDataType.DateType.length; i++) {
			combVTType.addItem(VTDataType.DateType[i]);
		}
	}
	
	/**
	 * Builds a fresh sub-panel for the selected type name; an unmatched name keeps the previous
	 * panel, and VTStringPanel is used only when none exists yet.
	 */
	private void typeItemChanged(ItemEvent e) {
		String typeItem = (String)combVTType.getSelectedItem();
		if (typeItem.equals("VTString")) {
			dataTypePanel = new VTStringPanel();
		} else if (typeItem.equals("VTInteger")) {
			dataTypePanel = new VTIntegerPanel();
		} else if (typeItem.equals("VTLong")) {
			dataTypePanel = new VTLongPanel();
		} else if (typeItem.equals("VTDouble")) {
			dataTypePanel = new VTDoublePanel();
		} else if (typeItem.equals("VTBoolean")) {
			dataTypePanel = new VTBooleanPanel();
		} else if (typeItem.equals("VTDate")) {
			dataTypePanel = new VTDatePanel();
		} else if (typeItem.equals("VTTime")) {
			dataTypePanel = new VTTimePanel();
		} else if (typeItem.equals("VTDateTime")) {
			dataTypePanel = new VTDateTimePanel();
		} else if (typeItem.equals("VTNote")) {
			dataTypePanel = new VTNotePanel();
		} else if (typeItem.equals("VTFilePath")) {
			dataTypePanel = new VTFilePathPanel();
		} else if (typeItem.equals("VTClob")) {
			dataTypePanel = new VTClobPanel();
		}
		if (dataTypePanel == null) {
			dataTypePanel = new VTStringPanel();
		}
        // Dropping the old sub-panel first keeps only one type panel shown in vtTypePanel.
        vtTypePanel.removeAll();
        vtTypePanel.updateUI();
		vtTypePanel.add(dataTypePanel, BorderLayout.CENTER);
	}
	
	private void addListener() {
		btnOK.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(flag ==1) {
					// Add mode starts from a new item on every click, so nothing from a previously
					// shown item carries over.
					attribItem = new AttribItem();
					if (!checkName()) {
						return ;
					}
					detailInfoMap = dataTypePanel.getDetailInfo();
					
					//判断defValue与rage是否相容
					if(!checkDefValue()) {
						return ;
					}
					
					// Spaces are stripped and the name lowercased, so "My Attr" is stored as
					// "myattr", the same form checkName tested.
					attribItem.name = tfName.getText().toLowerCase().replaceAll(" ", "");
					attribItem.label = tfLabel.getText();
					attribItem.description = taDescrip.getText();
					attribItem.vtDataType = (String) combVTType.getSelectedItem();
					attribItem.defValue = detailInfoMap.get("defValue") == null ? "" : detailInfoMap.get("defValue");
					attribItem.rage = detailInfoMap.get("rage") == null ? "" : detailInfoMap.get("rage");
					attribItem.other = detailInfoMap.get("other") == null ? "" : detailInfoMap.get("other");
					// The same current user is recorded as both creator and modifier of a new
					// item.
					String userName = InvocationUtility.getInvocation().userName;
					attribItem.creator = userName;
					attribItem.modifier = userName;
					
					
					boolean addSuccess = false;
					// A VCIError leaves addSuccess false, so the failure dialog below is shown
					// instead of the success path.
					try {
						addSuccess = APClient.getService().addAttribItem(attribItem);
					} catch (VCIError e1) {
						e1.printStackTrace();
					} 
					
					
					if (!addSuccess) {
						JOptionPane.showMessageDialog(null, "添加属性失败", "添加属性失败", JOptionPane.ERROR_MESSAGE);
						return ;
					}
					
					
					JOptionPane.showMessageDialog(null, "添加属性成功", "添加属性成功", JOptionPane.INFORMATION_MESSAGE);
					// After reloading the table the panel shows whatever row is now selected, in
					// view mode, and the pool panel is switched back to mode 0 as well.
					AttribPoolPanel.getInstance().initTableData();
					
					//重新获取选中属性项,更新UI
					AttribItem selectedAb = AttribPoolPanel.getInstance().getSelectedAb();
					
					//更新本UI
					updateDataAndUI(selectedAb,0);
					
					//更新属性项框状态
					AttribPoolPanel.getInstance().setFlag(0);
					
				} else if(flag ==2) {
					if(attribItem ==null){
						JOptionPane.showMessageDialog(null, "请选择要修改的属性项", "选择属性项", JOptionPane.WARNING_MESSAGE);
						return ;
					}
					//获取detainInfoMap及检查defValue
					detailInfoMap = dataTypePanel.getDetailInfo();
					if(!checkDefValue()) {
						return ;
					}
					
					// A type or length change that isCompatible rejects is still allowed while no
					// InterAP reports existing data for this name.
					boolean compatible = isCompatible(attribItem);
					boolean hasInstance = hasInstance(attribItem.name);
					
					if (hasInstance && !compatible) {
						JOptionPane.showMessageDialog(null, "无效变更, 不兼容已产生的数据", "无效变更", JOptionPane.ERROR_MESSAGE);
						return ;
					}
					
					attribItem.label = tfLabel.getText();
					attribItem.description = taDescrip.getText();
					attribItem.vtDataType = (String) combVTType.getSelectedItem();
					attribItem.defValue = detailInfoMap.get("defValue") == null ? "" : detailInfoMap.get("defValue");
					attribItem.rage = detailInfoMap.get("rage") == null ? "" : detailInfoMap.get("rage");
					attribItem.other = detailInfoMap.get("other") == null ? "" : detailInfoMap.get("other");
					attribItem.modifier = InvocationUtility.getInvocation().userName;
			    	
			    	boolean mdSuccess;
					try {
						mdSuccess = APClient.getService().modifyAbItem(attribItem);
						if (mdSuccess) {
				    		JOptionPane.showMessageDialog(null, "修改属性成功", "修改属性成功", JOptionPane.INFORMATION_MESSAGE);
				    		
				    		AttribPoolPanel.getInstance().initTableData();
				    		
				    		// Each registered InterAP is told the name of the changed item, but
				    		// only after the server reports success; a VCIError only prints a
				    		// stack trace and shows no dialog.
				    		ArrayList<InterAP> interAPList = InterAPManager.getInstance().getInterAPList();
				    		for (int i = 0; i < interAPList.size(); i++) {
				    			InterAP interAP = interAPList.get(i);
				    			interAP.alterAp(attribItem.name);
				    		}
				    	} else {
				    		JOptionPane.showMessageDialog(null, "修改属性失败", "修改属性失败", JOptionPane.ERROR_MESSAGE);
				    	}
						
					} catch (VCIError e1) {
						e1.printStackTrace();
					}

				}
				
			}});
		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel returns to view mode: add mode clears the form, modify mode reloads the
				// fields from attribItem.
				if (flag ==1) {
					updateDataAndUI(null,0);
				} else if (flag== 2) {
					updateDataAndUI(attribItem, 0);
				}
			}});
		
		combVTType.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Combo boxes fire both DESELECTED and SELECTED on a change; reacting only to
				// SELECTED builds the new sub-panel once.
				if (e.getStateChange()==ItemEvent.SELECTED) {
					typeItemChanged(e);
				}
			}});
	}
	
	//检验属性的名字是否符合规范
	private boolean checkName() {
		//属性名不能为空
		if (tfName.getText().replaceAll(" ", "").equals("")) {
			JOptionPane.showMessageDialog(this, "请输入属性名", "注意", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Spaces are removed before the pattern test, so the space allowed by the pattern never
		// remains; in effect only letters pass, e.g. "ab1" fails.
		String name = tfName.getText().replaceAll(" ", "");
		
		//属性名只能为英文字母(包括空格)
		if (!name.matches("[a-z A-Z]*")) {
			JOptionPane.showMessageDialog(this, "属性名只能为英文字母", "注意", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		
		
		//属性名长度不能大于 NAME_MAX_LENGTH
		int length = name.length();
		if (length > NAME_MAX_LENGTH) {
			JOptionPane.showMessageDialog(this, "属性名长度不能超过:"+NAME_MAX_LENGTH, "属性名过长", JOptionPane.WARNING_MESSAGE);
			return false;
		}		
		
		// The reserved-name and existence checks use the lowercase form that will be saved.
		String abName = name.toLowerCase();
		
		if (usedBySystem(abName)) {
			JOptionPane.showMessageDialog(this, "属性名已被系统属性使用", "属性名无效", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (usedByDataBase(abName)) {
			JOptionPane.showMessageDialog(this, "属性名是数据库关键字", "属性名无效", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// If the server call throws, the error is only printed and the method falls through to
		// return true, accepting the name.
		try {
			boolean rowIsExists = APClient.getService().checkRowIsExists(abName);
			if (rowIsExists) {
				JOptionPane.showMessageDialog(this, "属性名已经存在", "注意", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (HeadlessException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 检查属性的defValue是否与rage相容
	 * 若相容返回true, 否则返回false
	 * @return
	 */
	private boolean checkDefValue() {
		// Returns false after showing a dialog when the default value cannot be parsed for the
		// selected type or lies outside the non-empty range; types other than the four handled
		// below pass unchecked.
		String defValue = detailInfoMap.get("defValue");
		String vtType = (String) combVTType.getSelectedItem();
		
		//检查defValue与rage是否相容
		String rageTemp = detailInfoMap.get("rage");
		String rages = null;
		if (rageTemp != null) {
			rages = detailInfoMap.get("rage");
		}
		
		
		//检验vt类型是否符合要求
		if (defValue == null || defValue.equals("")) {
			return true;
		}
		
		if (vtType.equals("VTString")) {
			try {
				//如果为String，则没有验证要求
				String.valueOf(defValue);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "请输入String类型的默认值", "请输入正确的默认值", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (rages != null && !rages.equals("")) {
				VTString obj = new VTString(String.valueOf(defValue));
				boolean flag = obj.checkRageValueByRage(rages);
				if (!flag) {
					JOptionPane.showMessageDialog(null, "默认值与值域冲突", "默认值与值域冲突", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		} else if (vtType.equals("VTInteger")) {
			try {
				// Parsing is done only for validation; e.g. "12a" throws and is rejected, while
				// "12" goes on to the range check.
				Integer.valueOf(defValue);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "请输入Integer类型的默认值", "请输入正确的默认值", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (rages != null && !rages.equals("")) {
				VTInteger obj = new VTInteger(Integer.valueOf(defValue));
				boolean flag = obj.checkRageValueByRage(rages);
				if (!flag) {
					JOptionPane.showMessageDialog(null, "默认值与值域冲突", "默认值与值域冲突", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		} else if (vtType.equals("VTLong")) {
			try {
				Long.valueOf(defValue);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "请输入Long类型的默认值", "请输入正确的默认值", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (rages != null && !rages.equals("")) {
				VTLong obj = new VTLong(Long.valueOf(defValue));
				boolean flag = obj.checkRageValueByRage(rages);
				if (!flag) {
					JOptionPane.showMessageDialog(null, "默认值与值域冲突", "默认值与值域冲突", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		} else if (vtType.equals("VTDouble")) {
			try {
				Double.valueOf(defValue);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "请输入Double类型的默认值", "请输入正确的默认值", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (rages != null && !rages.equals("")) {
				VTDouble obj = new VTDouble(Double.valueOf(defValue));
				boolean flag = obj.checkRageValueByRage(rages);
				if (!flag) {
					JOptionPane.showMessageDialog(null, "默认值与值域冲突", "默认值与值域冲突", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		
		return true;
	}
	
	/**
	 * Splits other on ";" and takes the first segment that contains type anywhere; it returns the
	 * text from two characters after the first "=", e.g. "length= 50" yields "50", or null when no
	 * segment matches.
	 */
	public String getOtherValueByType(String other, String type) {
		String[] otherArray = other.split(";");
		for (int i = 0; i < otherArray.length; i++) {
			String otherValue = otherArray[i];
			if (otherValue.contains(type)) {
				return otherValue.substring(otherValue.indexOf("=")+2, otherValue.length());
			}
		}
		return null;
	}
	
	//判断属性的类型变更是否兼容已有数据
	//String类型时新长度不得小于旧长度
	private boolean isCompatible(AttribItem abItem) {
		String dataType = abItem.vtDataType;
		String other = abItem.other;
		String newOther = detailInfoMap.get("other") == null ? "" : detailInfoMap.get("other");
		String newType = (String) combVTType.getSelectedItem();
		
		if (newType.equals("VTString")) {
			// Integer and Long data always fit a new String type; a String-to-String change needs
			// new length at least the old, e.g. 50 to 80 passes and 50 to 40 fails.
			if (dataType.equals("VTInteger") || dataType.equals("VTLong")) {
				return true;
			} else if (dataType.equals("VTString")) {
				int length = Integer.valueOf(getOtherValueByType(other, "length"));
				int newLen = Integer.valueOf(getOtherValueByType(newOther, "length"));
				
				if (length <= newLen) {
					return true;
				} else {
					return false;
				}
			}
		} else if (newType.equals(dataType)) {
			return true;
		}
		
		return false;
	}
	
	// 检查是否已经生成 数据
	private boolean hasInstance(String abName) {
		ArrayList<InterAP> interAPList = InterAPManager.getInstance().getInterAPList();
		for (int i = 0; i < interAPList.size(); i++) {
			InterAP interAP = interAPList.get(i);
			boolean flag = interAP.hasInstance(abName);
			if (flag) {
				return flag;
			}
		}
		
		return false;
	}
	
	/**
	 * 属性不能为系统关键字
	 * @param abName
	 * @return
	 */
	private boolean usedBySystem(String abName) {
		boolean flag = false;
		// Both sides are uppercased, so the match ignores case but must equal one whole
		// comma-separated entry.
		String[] names = UsedNames.getProperty(SYSUSEDNAMES).toUpperCase().split(",");
		ArrayList<String> nameList = Tool.convertArrayToList(names);
		if (nameList.contains(abName.toUpperCase())) {
			flag = true;
		}			
		return flag;
	}
	
	/**
	 * 属性不能为数据库关键字
	 * @param abName
	 * @return
	 */
	private boolean usedByDataBase(String abName) {
		boolean flag = false;
		String[] names = UsedNames.getProperty(DATABASEUSEDNAMES).toUpperCase().split(",");
		ArrayList<String> nameList = Tool.convertArrayToList(names);
		if (nameList.contains(abName.toUpperCase())) {
			flag = true;
		}
		return flag;
	}
}
