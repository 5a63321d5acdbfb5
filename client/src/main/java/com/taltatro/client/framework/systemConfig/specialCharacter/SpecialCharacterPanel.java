/*
 * Builds a Swing panel that shows the special characters of one classification in a twelve-column
 * grid, with add, modify and delete buttons beneath it. The constructor runs init, which fills the
 * classification combo box, builds the table, and loads the characters for the current selection
 * through classCombox_conform. Listeners are attached only after that, and permission checks run
 * last. Picking another classification reloads the grid. Clicking a cell stores that cell's
 * SpecialCharObject in specialCharObject and shows its value in valueText. The button listeners
 * get this panel and read the selection and input through its getters.
 */
package com.taltatro.client.framework.systemConfig.specialCharacter;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.VCIBasePanel;
import com.taltatro.client.framework.delegate.SystemCfgClientDelegate;
import com.taltatro.client.framework.rightConfig.object.FunctionObject;
import com.taltatro.client.framework.systemConfig.SysConfigTableModel;
import com.taltatro.client.framework.systemConfig.object.SpecialCharClsfObject;
import com.taltatro.client.framework.systemConfig.object.SpecialCharObject;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.VCISwingUtil;
import com.taltatro.client.ui.swing.components.VCIJButton;
import com.taltatro.client.ui.swing.components.VCIJComboBox;
import com.taltatro.client.ui.swing.components.VCIJLabel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
  * @fileName: SpecialCharacterPanel.java
  * @description: 特殊字符设置功能面板
 */
public class SpecialCharacterPanel extends VCIBasePanel
{
	//国际化
	private String SPECIALCHAR = LocaleDisplay.getI18nString("rmip.framework.sysconfig.specialChar", "RMIPFramework", getLocale());
	private String VALUE = LocaleDisplay.getI18nString("rmip.framework.sysconfig.value", "RMIPFramework", getLocale());
	/**
	 * The three buttons are handed to checkRight in checkPermission and get a
	 * SpecialCharacterActionListener each in initAction.
	 */
	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", 
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), 
			LocaleDisplay.getI18nString("rmip.stafforg.operate.add", "RMIPFramework", getLocale()), "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), 
			LocaleDisplay.getI18nString("rmip.stafforg.operate.modify", "RMIPFramework", getLocale()), "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("",
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), 
			LocaleDisplay.getI18nString("rmip.stafforg.operate.delete", "RMIPFramework", getLocale()), "delete.gif", null);
	private VCIJLabel classLabel = new VCIJLabel("分类：");
	private VCIJComboBox classComBox = new VCIJComboBox();
	private static final long serialVersionUID = 1L;

	/**
	 * Created in initSpecialCharacter before the first initTableProperty call, because that call
	 * clears and refills this model's list.
	 */
	private SysConfigTableModel specialCharacterTableModel;
	private JTable specialCharacterTable;	
	//名称文本框组件--通过前台类设置后台获取
	private KTextField nameField;	
	//描述文本域组件
	private JTextArea descriptionArea;	
	//值文本框组件--通过组件设置后台获取
	private KTextField valueText = new KTextField();
	
	private TransmitTreeObject transmitTreeObject;
	/**
	 * 特殊字符传输对象
	 */
	private SpecialCharObject specialCharObject = null;
	/**
	 * Set by classCombox_conform to the selected classification; it stays null while the combo box
	 * has no selection.
	 */
	public SpecialCharClsfObject clsfObj = null;

	//特殊字符列的属性
	private Class[] classes = {
			String.class,String.class,String.class,String.class,
			String.class,String.class,String.class,String.class,
			String.class,String.class,String.class,String.class	
	};
	
	/**
	 * 构造方法
	 * @param funcObj
	 */
	public SpecialCharacterPanel(FunctionObject funcObj)
	{
		// init must run first so the panel is fully built before checkRight is applied to the
		// buttons.
		super(funcObj);
		init();
		checkPermission();
	}

	public void init()
	{
		setLayout(new BorderLayout());
		JPanel rightPanel = initTablePanel();
		add(rightPanel, BorderLayout.CENTER);
		// Listeners are attached last, so filling the combo box and the explicit load in
		// initTablePanel do not also fire classCombox_conform.
		initAction();
	}
	
	/**
	 * 权限初始化
	 */
	private void checkPermission()
	{
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}
	 
	/**
	 * 特殊字符表格设置
	 * @return
	 */
	private JPanel initSpecialCharacter()
	{
		JPanel bottomPanel = new JPanel();	
		bottomPanel.add(addButton);
		bottomPanel.add(editButton);
		bottomPanel.add(deleteButton);
		
		// The model starts with one empty placeholder row so the table has content when created;
		// initTableProperty clears it on the next line that loads data.
		specialCharacterTableModel = new SysConfigTableModel(classes);
		VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
		specialCharacterTableModel.addRow(1, specialCharacterTableNode);
		specialCharacterTable =new JTable(specialCharacterTableModel);		
		specialCharacterTable.setRowHeight(25);
		// Any click re-reads the selected cell, so selecting an empty cell clears the current
		// character and value field.
		specialCharacterTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				initContent();
			}
		});
		// Loads with an empty id first; classCombox_conform in initTablePanel reloads it with the
		// chosen classification's id.
		initTableProperty("");
		// Column selection lets getSelectedColumn pick out a single cell, since each cell in a row
		// holds a different character.
		specialCharacterTable.setColumnSelectionAllowed(true);
		JScrollPane js = new JScrollPane(specialCharacterTable);
		
		JPanel centerBottomCPanel=new JPanel();
		// Null layout, so the label and value field are placed by the absolute bounds below.
		centerBottomCPanel.setLayout(null);
		JLabel valueLabel = new JLabel(VALUE);
		valueLabel.setBounds(20, 10, 80, 25);
		valueText.setBounds(50, 10, 200, 25);
		centerBottomCPanel.add(valueLabel);
		centerBottomCPanel.add(valueText);
		centerBottomCPanel.setPreferredSize(new Dimension(400,70));
		
		JPanel palTable = new JPanel(new BorderLayout());
		palTable.add(js, BorderLayout.CENTER);
		palTable.add(centerBottomCPanel, BorderLayout.SOUTH);
				
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(palTable, BorderLayout.CENTER);
		centerPanel.add(bottomPanel, BorderLayout.SOUTH);
		
		return centerPanel;
	}
	
	/**
	 * 初始化表格面板
	 * @return
	 */
	private JPanel initTablePanel()
	{		
		JPanel palTable = new JPanel();
		palTable.setBorder(new TitledBorder(SPECIALCHAR));
		palTable.setLayout(new BorderLayout());
		
		// The combo box is filled before classCombox_conform reads its selection at the end of
		// this method.
		initCharacterClassCombox();
		JPanel searchPal = new JPanel();
		searchPal.setLayout(null);
		searchPal.setPreferredSize(new Dimension(300, 40));
		classLabel.setBounds(20, 10, 80, 25);
		classComBox.setBounds(60, 10, 200, 25);
		searchPal.add(classLabel);
		searchPal.add(classComBox);
		palTable.add(searchPal, BorderLayout.NORTH);	
		
		palTable.add(initSpecialCharacter(),BorderLayout.CENTER);
		// Must run after initSpecialCharacter, because initTableProperty uses the table and model
		// built there.
		classCombox_conform();
		return palTable;
	}
	
	public void initCharacterClassCombox()
	{
		try 
		{
			// If the fetch throws, the loop never runs, the combo box stays empty and the grid is
			// later loaded with id "".
			SpecialCharClsfObject[] Objects = new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).getSpecialCharClsfList();
			int size = Objects.length;
			for(int i=0; i<size; i++)
			{
				classComBox.addItem(Objects[i]);
			}
		}
		catch (VciException e) 
		{
			VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
		}
		
	}
	
	public void initTableProperty(String id)
	{
		try 
		{
			// Clearing rows, the value field and the stored selection together keeps edit and
			// delete from acting on a character left over from the previous load.
			specialCharacterTableModel.list.clear();
			valueText.setText("");
			specialCharObject = null;
			SpecialCharObject[] specialCharInfos = 
				new SystemCfgClientDelegate(LogonApplication.getUserEntityObject()).fetchSpecialChar(id);
			int length = specialCharInfos.length;
			// Row count is length divided by 12, rounded up: 25 characters give 25/12 = 2 plus 1
			// for the remainder of 1, so 3 rows.
			int rowLength = length/12;
			if((length % 12) != 0) rowLength++;
			for(int i=0; i<rowLength; i++)
			{
				VCIBaseTableNode specialCharacterTableNode = new VCIBaseTableNode(null);
				for(int column=0; column<12; column++)
				{
					// In the last row, cells past the end of the array stay unset; with 25
					// characters only column "1" of row 3 is filled.
					if(i*12+column < length)
					{
						SpecialCharObject specialCharObject = specialCharInfos[i*12+column];				
						// Cell property names are the 1-based column number as text: array index
						// 14 lands in row i=1, column 2, under name "3".
						String name = String.valueOf(column+1);
						specialCharacterTableNode.setPropertyValueByName(name, specialCharObject);
					}
				}
				// Rows are added with 1-based keys, matching the placeholder row added with key 1.
				specialCharacterTableModel.addRow(i+1, specialCharacterTableNode);
			}		
			specialCharacterTable.setModel(specialCharacterTableModel);
			specialCharacterTableModel.fireTableDataChanged();
		} 
		catch (PLException e)
		{
			// The PLException code is used as the locale key for the error text.
			VCIOptionPane.showError(LogonApplication.frame,
					LocaleDisplay.getI18nString(String.valueOf(e.code), 
							"RMIPFramework", getLocale()));
		}
	}
	
	public void initContent()
	{
		int rowIndex = specialCharacterTable.getSelectedRow();
		int columnIndex = specialCharacterTable.getSelectedColumn();
		Object selectCharObj = specialCharacterTableModel.getValueAt(rowIndex, columnIndex);
		// Only cells holding a SpecialCharObject count as a selection; any other value resets the
		// stored character and empties the value field.
		if(selectCharObj instanceof SpecialCharObject)
		{
			specialCharObject = (SpecialCharObject)selectCharObj;	
			valueText.setText(specialCharObject.getValue());
		}
		else
		{
			specialCharObject = null;
			valueText.setText("");
		}
	}
		
	public void initAction() 
	{
		classComBox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) 
			{
				classCombox_conform();
			}
		});
		
		addButton.addActionListener(new SpecialCharacterActionListener(this,"add"));
		editButton.addActionListener(new SpecialCharacterActionListener(this,"modify"));
		deleteButton.addActionListener(new SpecialCharacterActionListener(this,"delete"));
		
	}

	/**
	 * Falls back to an empty id when no classification is selected, and clsfObj then keeps its
	 * previous value.
	 */
	private void classCombox_conform()
	{
		String id = "";
		Object select = classComBox.getSelectedItem();
		if(select != null)
		{
			SpecialCharClsfObject obj = (SpecialCharClsfObject) classComBox.getSelectedItem();
			clsfObj = obj;
			id = obj.getId();
		}
		initTableProperty(id);
	}
		
	// 将selRows中start之后的每一项减1
	private void decreaseSelRows(int start, Integer[] selRows)
	{
		for(int i = start + 1; i < selRows.length; i++)
		{
			selRows[i] = selRows[i].intValue() - 1;
		}
		
	}
	
	/*
	 * 返回当前选中的SpecialCharObject
	 */
	public SpecialCharObject getSpecialCharObject()
	{
		// Null until a filled cell is clicked, and reset to null by every reload.
		return specialCharObject;
	}
	
	public SpecialCharClsfObject getSpecialCharClsfObject()
	{
		return clsfObj;
	}
	
	public TransmitTreeObject  getTransmitTreeObject()
	{
		return transmitTreeObject;
	}
	
	
	public void setValueText(String value)
	{
		this.valueText.setText(value);
	}
		
	public VCIJComboBox getClassComBox()
	{
		return classComBox;
	}
	
	public String getDescriptionArea() 
	{
		return descriptionArea.getText().trim();
	}
	
	public String getNameFieldText() 
	{
		return nameField.getText().trim();
	}
	
	public String getValueText()
	{
		// Returned trimmed, so leading and trailing blanks typed into the field are dropped.
		return valueText.getText().trim();
	}

}
