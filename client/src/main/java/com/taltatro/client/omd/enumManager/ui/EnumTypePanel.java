/*
 * Shows one enum type as a form with a table of its items, and lets the user view, create or
 * modify it, depending on the mode that updateDataAndUI sets. The panel is built once and shared.
 * Callers set its mode and data through updateDataAndUI, which fills the fields and the
 * emChildList buffer, and initTableData then paints that buffer into the table. The item buttons
 * either open EnumTypeDialog or remove checked rows from emChildList. OK validates the form and
 * the items, sends the enum to the enum service, and on success reloads EnumManagerPanel and
 * returns to read-only view mode.
 */
package com.taltatro.client.omd.enumManager.ui;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.client.omd.enumManager.toOutside.InterEM;
import com.taltatro.client.omd.enumManager.toOutside.InterEMManager;
import com.taltatro.client.omd.enumManager.wrapper.EnumChildWrapper;
import com.taltatro.client.ui.table.CheckBoxEditor;
import com.taltatro.client.ui.table.CheckBoxRenderer;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class EnumTypePanel extends JPanel{
	
	private static final long serialVersionUID = -6093961120146139979L;
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static EnumTypePanel enumTypePanel=null;
	
	private JPanel northPanel;
	private JPanel centerPanel;
	private JPanel southPanel;
	
	private JTextField tfName;
	private JTextField tfLabel;
	private JTextField tfLength;
	private JComboBox cbType;
	
	private JPanel cen_centerPanel;
	private JPanel cen_southPanel;
	
	private JXTable emChildTable; 
	private EnumItemTableModel tableModel;
	private final int TABLE_HEADER_HEIGHT = 25;
	private final int ROW_HEIGHT = 30;
	
	private JButton btnCreate;
	private JButton btnModify;
	private JButton btnDelete;
	private JButton btnOK;
	private JButton btnCancel;
	/*
	 * 枚举项的集合，是枚举项的缓冲区，用于当前显示在表格上的，方便与其他枚举项集合进行操作。
	 */
	public ArrayList<EnumItem> emChildList=new ArrayList<EnumItem>();
	
	public final	String ENUMITEM = "enumItem";
	/**
	 * The enum type now shown or being edited. updateDataAndUI replaces it only when given a
	 * non-null enum, and a confirmed create replaces it with a fresh EnumType; modify changes this
	 * object in place.
	 */
	private EnumType emItem=null;
	
	/*
	 * flag 为一个标志，用于判别当前枚举页面是属于那个按钮触发。
	 * 若flag为1，则本页面由"新增枚举"触发；
	 * 若flag为2，则本页面由"修改枚举"触发；
	 * 若flag为0，则本页面由"枚举管理"触发。
	 * 
	 */
	private int flag;//默认为0，1为增加、2为修改
	
	
	/**
	 * Widgets are built first because initTableData needs tableModel and emChildTable, and
	 * addListener needs the buttons.
	 */
	private EnumTypePanel(){
		
		initUI();
		initTableData();
		addListener();
	}
	
	/**
	 * Creates the panel on the first call; every later call returns the same object, so all of the
	 * state below is shared by everyone who shows the panel.
	 */
	public static EnumTypePanel getInstance(){
		if(enumTypePanel == null){
			enumTypePanel=new EnumTypePanel();
		}
		return enumTypePanel;
	}
	
	private void initUI(){
		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout(0,0));
		this.setBorder(BorderFactory.createTitledBorder("枚举信息"));
		
		northPanel=new JPanel();
		this.add(northPanel,BorderLayout.NORTH);
		northPanel.setLayout(new GridBagLayout());
		//名称
		int gridy=0;
		northPanel.add(new JLabel("名称"), getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,3));
		tfName=new JTextField(30);
		northPanel.add(tfName, getGBC(1,gridy,1,1,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,3));
		
		//标签
		gridy++;
		northPanel.add(new JLabel("标签"), getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,3));
		tfLabel=new JTextField(30);
		northPanel.add(tfLabel, getGBC(1,gridy,1,1,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,3));
		
		//类型
		gridy++;
		northPanel.add(new JLabel("类型"), getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,3));
		cbType=new JComboBox();
		cbType.addItem("Integer");
		cbType.addItem("String");
		northPanel.add(cbType, getGBC(1,gridy,1,1,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,3));
		
		//长度
		gridy++;
		northPanel.add(new JLabel("长度"), getGBC(0,gridy,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,3));
		tfLength=new JTextField(30);
		northPanel.add(tfLength, getGBC(1,gridy,1,1,1.0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,3));
		
		centerPanel=new JPanel();
		this.add(centerPanel,BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout());
		cen_centerPanel=new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("枚举项"));
		cen_southPanel=new JPanel();
		
		centerPanel.add(cen_centerPanel,BorderLayout.CENTER);
		centerPanel.add(cen_southPanel,BorderLayout.SOUTH);
		
		tableModel = new EnumItemTableModel();
		emChildTable=new JXTable(tableModel);
		
		// Column 0 holds the per-row JCheckBox values that mark rows for deletion, and it is
		// pinned at 30 pixels wide.
		TableColumn column=emChildTable.getColumn(0);
		column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
		column.setCellRenderer(new CheckBoxRenderer());
		column.setMinWidth(30);
		column.setMaxWidth(30);
		column.setPreferredWidth(30);
		
		emChildTable.setRowHeight(ROW_HEIGHT);
		emChildTable.setHorizontalScrollEnabled(true);
		emChildTable.setHighlighters(new Highlighter[]{HighlighterFactory.createAlternateStriping()});
		// With sorting off, view row i stays model row i, so the row indexes the listeners read
		// from the table line up with the rows that initTableData wrote.
		emChildTable.setSortable(false);

		JTableHeader tableHeader = emChildTable.getTableHeader();
		Dimension size = tableHeader.getPreferredSize();
		// Only the height is overridden, so the header keeps its computed width.
		size.height = TABLE_HEADER_HEIGHT;
		tableHeader.setPreferredSize(size);
			
		cen_centerPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
		cen_centerPanel.setAutoscrolls(true);
		cen_centerPanel.setLayout(new BorderLayout(5, 5));
		cen_centerPanel.add(new JScrollPane(emChildTable),BorderLayout.CENTER);
		
		btnCreate=new JButton("增加");
		btnModify=new JButton("修改");
		btnDelete=new JButton("删除");
		
		cen_southPanel.add(btnCreate);
		cen_southPanel.add(btnModify);
		cen_southPanel.add(btnDelete);
		
		
		
		southPanel=new JPanel();
		btnOK=new JButton("确定");
		btnCancel=new JButton("取消");
		
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
		this.add(southPanel,BorderLayout.SOUTH);
	}
	
	/**
	 * Uses padxy for all four insets and also for ipadx and ipady, so a value of 3 gives a 3-pixel
	 * gap on every side plus 3 pixels of extra width and height.
	 */
	private GridBagConstraints getGBC(int gridx,int gridy,int gridwidth,int gridheight,double weightx,double weighty,int anchor,int fill,int padxy){
		
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, new Insets(padxy,padxy,padxy,padxy), padxy, padxy);
		
	}
	
	private void addListener() {
		//定义增加按钮的监听器
		btnCreate.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog receives the current type and a parsed length, so the length field
				// must first hold a positive integer.
				if(!checkLength()){return;}
				int length = Integer.valueOf(tfLength.getText());
				EnumTypeDialog enumTypeDialog = new EnumTypeDialog(null, (String)cbType.getSelectedItem(), length);
				enumTypeDialog.setVisible(true);
			}
		});
		
		//定义修改按钮的监听器
		btnModify.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int row = emChildTable.getSelectedRow();
				if (row >= 0) {
					// This is a local EnumItem, separate from the emItem field; column 1 holds the
					// EnumChildWrapper that initTableData built for this row.
					EnumItem emItem = ((EnumChildWrapper) emChildTable
							.getValueAt(row, 1)).emChild;
					if(!checkLength()){return;}
					int length = Integer.valueOf(tfLength.getText());
					EnumTypeDialog enumTypeDialog = new EnumTypeDialog(emItem, (String)cbType.getSelectedItem(), length);
					enumTypeDialog.setVisible(true);
				} else {
					JOptionPane.showMessageDialog(null, "请选中数据", "无数据",
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		//定义删除模式监听器
		btnDelete.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int intdialogResult = JOptionPane.showConfirmDialog(EnumTypePanel.getInstance(), "是否确认删除选择的枚举项","确认框",JOptionPane.YES_NO_OPTION);
				if(intdialogResult!=JOptionPane.YES_OPTION){return;}
				deleteEmItems();
				// deleteEmItems changes only emChildList, so the table must be rebuilt from the
				// list to drop the removed rows.
				initTableData();
			}
		});
		
		
		//“确认”按钮监听器
		btnOK.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(flag==1){
					//点击新增枚举
					if(!checkName()){return;}
					emItem=new EnumType();
					emItem.name = tfName.getText();
					emItem.label = tfLabel.getText();
					emItem.type = (String)cbType.getSelectedItem();
					// An empty length defaults to 50 on create, matching the text that
					// updateDataAndUI(null, ...) puts in the field. A non-empty length must pass
					// checkLength first.
					if(tfLength.getText().equals("")){
						emItem.length = 50;
					}else{
						if(!checkLength()){return;}
						emItem.length = Integer.valueOf(tfLength.getText());
					}
					// Every item is checked against the chosen type and length before anything is
					// sent, so a single bad item blocks the whole create.
					if(!checkEMChildValue(emItem.type,emItem.length)){
						return;
					}
					
					
					// Copies the current buffer into the array; later edits to emChildList do not
					// change it.
					emItem.items = emChildList.toArray(new EnumItem[0]);
					
					String userName=ClientSessionUtility.getCurUserName();
					emItem.creator = userName;
					emItem.modifier = userName;
					boolean addSuccess;
					try {
						addSuccess = ServiceProvider.getOMDService().getEnumService().addEnumType(emItem);
						if(addSuccess){
							JOptionPane.showMessageDialog(null, "添加枚举成功", "添加枚举成功", JOptionPane.INFORMATION_MESSAGE);
							// The manager table is reloaded first so getSelectedEnum reads the
							// refreshed list; that enum is then shown here read-only (flag 0), and
							// the manager is also returned to flag 0.
							EnumManagerPanel.getInstance().initTableData();
							EnumType selected = EnumManagerPanel.getInstance().getSelectedEnum();
							updateDataAndUI(selected, 0);
							EnumManagerPanel.getInstance().setFlag(0);
						}else{
							JOptionPane.showMessageDialog(null, "添加枚举失败", "添加枚举失败", JOptionPane.ERROR_MESSAGE);
						}
					} catch (PLException e1) {
						e1.printStackTrace();
					}
				}else if(flag == 2){
					//点击修改枚举
					if(emItem==null){
						JOptionPane.showMessageDialog(null, "请选择要修改的枚举", "选择枚举", JOptionPane.WARNING_MESSAGE);
						return;
					}
					String type = (String)cbType.getSelectedItem();
					int length;
					// Unlike create, an empty length becomes 0 here. With length 0,
					// checkEMChildValue passes only when there are no items, because every item
					// value must be non-empty yet at most 0 characters long.
					if(tfLength.getText().equals("")){
						length = 0;
					}else{
						if(!checkLength()){return;}
						length = Integer.valueOf(tfLength.getText());
					}
					if(!checkEMChildValue(type,length)){
						return;
					}
						
					// The enum is edited in place, so the previous values are saved to restore it
					// if the service refuses the change or throws.
					String oldLabel = emItem.label;
					String oldType = emItem.type;
					int oldLength = emItem.length;
					EnumItem[] oldItems = emItem.items;
					String oldModifier = emItem.modifier;
					emItem.label = tfLabel.getText();
					emItem.type = type;
					emItem.length = length;
					emItem.items = emChildList.toArray(new EnumItem[0]);
					String userName=ClientSessionUtility.getCurUserName();
					emItem.modifier = userName;
					// Starts false, so a PLException also leads to the rollback below.
					boolean mdSuccess = false;
					try {
						mdSuccess = ServiceProvider.getOMDService().getEnumService().modifyEnumType(emItem);
					
						if(mdSuccess){
							//update all relatedAtt
							ArrayList<InterEM> interEMList = InterEMManager.getInstance().getInterEMList();
							// Each registered InterEM is given the new definition only after the
							// service accepts it.
							for(InterEM inter:interEMList){
								inter.updateAtt(emItem);
							}
							
							JOptionPane.showMessageDialog(null, "修改枚举成功", "修改枚举成功", JOptionPane.INFORMATION_MESSAGE);
							EnumManagerPanel.getInstance().initTableData();
							EnumType selected = EnumManagerPanel.getInstance().getSelectedEnum();
							updateDataAndUI(selected, 0);
							EnumManagerPanel.getInstance().setFlag(0);
						}else{
							JOptionPane.showMessageDialog(null, "修改枚举失败", "修改枚举失败", JOptionPane.ERROR_MESSAGE);
						}
					} catch (PLException e1) {
						e1.printStackTrace();
					}
					if(!mdSuccess){
						emItem.label = oldLabel;
						emItem.type = oldType;
						emItem.length = oldLength;
						emItem.items = oldItems;
						emItem.modifier = oldModifier;
					}
				}
				
			}
		});
		
		//"取消"按钮监听器
		btnCancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancelling a create returns to a blank form with length 50. Cancelling a modify
				// reloads the fields and items from emItem, which discards unsaved edits. Either
				// way the panel becomes read-only; in view mode (flag 0) nothing happens.
				if(flag == 1){
					updateDataAndUI(null, 0);
				}else if(flag == 2){
					updateDataAndUI(emItem, 0);
				}
			}
		});
	}
	
	
	/**
	 * Lets outside code react to Cancel as well; the panel's own cancel listener stays registered.
	 */
	public void addCancelActionListener(ActionListener listener){
		btnCancel.addActionListener(listener);
	}
	
	//refresh the table according to the collection 'emChildList'
	public void initTableData(){
		// Sets the row count to the list size, then gives each row a fresh unchecked JCheckBox,
		// the wrapper used to find the item again, its value and its description. Earlier check
		// marks are therefore cleared: a list of 3 items gives exactly 3 rows, even if 5 rows were
		// shown before.
		if(emChildList == null) return;
		tableModel.setRowCount(emChildList.size());
		tableModel.setInitFlag(false);
		for (int i = 0; i < emChildList.size(); i++) {
			EnumItem emChild = emChildList.get(i);
			emChildTable.setValueAt(new JCheckBox(), i, 0);
			emChildTable.setValueAt(new EnumChildWrapper(emChild), i, 1);
			emChildTable.setValueAt(emChild.value, i, 2);
			emChildTable.setValueAt(emChild.description, i, 3);
		}
		tableModel.setInitFlag(true);
		emChildTable.updateUI();
	}
	
	/**
	 * Sets the mode, then loads the fields. A non-null enum fills every field and copies its items
	 * into a new emChildList. Null clears the name and label, sets the length to 50 and empties
	 * the list, leaving the emItem field unchanged. The mode blocks below then set editability and
	 * button visibility; a flag other than 0, 1 or 2 leaves them as they were.
	 */
	public void updateDataAndUI(EnumType emItem,int flag) {
		this.flag=flag;
		if(emItem!=null){
			
			tfName.setText(emItem.name);
			tfLabel.setText(emItem.label);
			cbType.setSelectedItem(emItem.type);
			tfLength.setText(String.valueOf(emItem.length));
			
			// A new list rather than the items array, so adding or deleting items in the panel
			// leaves emItem.items untouched until OK copies the list back.
			emChildList =new ArrayList<EnumItem>();
			for (int i = 0; i < emItem.items.length; i++) {
				emChildList.add(emItem.items[i]);
			}
			initTableData();
			
			this.emItem=emItem;
		}else{
			tfName.setText("");
			tfLabel.setText("");
			tfLength.setText("50");
			emChildList =new ArrayList<EnumItem>();
			initTableData();
		}

		
		// flag = 0 枚举管理
		if (flag == 0) {
			tfName.setEditable(false);
			tfLabel.setEditable(false);
			cbType.setEnabled(false);
			tfLength.setEditable(false);
			btnCreate.setVisible(false);
			btnModify.setVisible(false);
			btnDelete.setVisible(false);
			btnOK.setVisible(false);
			btnCancel.setVisible(false);
		}

		// flag = 1 新建枚举
		if (flag == 1) {
			tfName.setEditable(true);
			tfLabel.setEditable(true);
			cbType.setEnabled(true);
			tfLength.setEditable(true);
			btnCreate.setVisible(true);
			btnModify.setVisible(true);
			btnDelete.setVisible(true);
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
		}

		// flag = 2 修改枚举
		if (flag == 2) {
			// In modify mode only the name stays locked; the label, type, length and items can
			// change.
			tfName.setEditable(false);
			tfLabel.setEditable(true);
			cbType.setEnabled(true);
			tfLength.setEditable(true);
			btnCreate.setVisible(true);
			btnModify.setVisible(true);
			btnDelete.setVisible(true);
			btnOK.setVisible(true);
			btnCancel.setVisible(true);
		}
	}
	
	
	//-----------------------------DataProcessor--------------------------------------
	private boolean checkName(){
		// The checks run in order: empty name, then the pattern, then the server lookup, so an
		// invalid name never reaches the service.
		if(tfName.getText().equals("")){
			JOptionPane.showMessageDialog(this, "请输入枚举名", "注意", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		String name = tfName.getText();
		// The character class also contains a space, so "My Enum" passes and "Enum1" fails.
		if(!name.matches("[a-z A-Z]*")){
			JOptionPane.showMessageDialog(this, "枚举名只能为英文字母", "注意", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		//枚举名必须唯一
		try {
			boolean exists = ServiceProvider.getOMDService().getEnumService().isExists(tfName.getText());
			if(exists){
				JOptionPane.showMessageDialog(this, "枚举名已经存在", "注意", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (PLException e) {
			e.printStackTrace();
		} catch (HeadlessException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private void deleteEmItems(){
		boolean hasSeletedChildFlag = false;
		// Reads column 0 for the check mark and column 1 for the item. Items are removed from
		// emChildList by reference while the table rows stay unchanged, so the loop index stays
		// valid.
		for (int i = 0; i < emChildTable.getRowCount(); i++) {
			
			if(((JCheckBox) emChildTable.getValueAt(i, 0)).isSelected()){
				emChildList.remove(((EnumChildWrapper)emChildTable.getValueAt(i, 1)).emChild);
				hasSeletedChildFlag = true;
			}
		}
		if(!hasSeletedChildFlag){
			JOptionPane.showMessageDialog(this, "请选中要删除的枚举项", "未选枚举项", JOptionPane.WARNING_MESSAGE);
		}
	}
	
//校验枚举项的值
	private boolean checkEMChildValue(String type,long length){
		// Stops at the first failing item and shows one message for it. Length counts characters,
		// so with length 3 the value "1234" fails; for type String only the empty and length
		// checks apply.
		for (int i = 0; i < emChildList.size(); i++) {
			String value = emChildList.get(i).value;
			if (value.equals("")) {
				JOptionPane.showMessageDialog(this, "枚举项值不能空","枚举项值不能空",JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (value.length() > length) {
				JOptionPane.showMessageDialog(this, "超过最大长度", "超过最大长度",JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (type.equals("Integer")) {
				// For example "0", "-12" and "7" pass, but "007" and "+5" fail, as in
				// EnumTypeDialog. The pattern does not check that the value fits in an int.
				if (!value.matches("0|-?[1-9][0-9]*")) {
					JOptionPane.showMessageDialog(this, "枚举项值只能为Integer", "枚举项值类型错误",JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			// String类型枚举项，不做限制
			else if (type.equals("String")) {
			}
		}
		return true;
	}
	
	private boolean checkLength() {
		if(tfLength.getText().equals("")){
			JOptionPane.showMessageDialog(this, "请输入最大长度", "请输入最大长度", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Accepts only a positive integer with no leading zero: "50" passes, while "0", "050" and
		// "-5" fail.
		if(!tfLength.getText().matches("[1-9][0-9]*")){
			JOptionPane.showMessageDialog(this, "长度只能为数字", "长度只能为数字", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	
}
