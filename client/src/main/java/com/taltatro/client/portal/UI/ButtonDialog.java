/*
 * Modal Swing dialog for editing the buttons of one page or layout and the key/value parameters of
 * each button, storing every change through the remote service from UITools. The constructor
 * builds the widgets, loads the action list, wires the listeners and then fills both tables. The
 * button table lists buttons whose table OId is the page's OId and whose area type is buttonArea
 * or blank. Clicking a button row copies it into the form and reloads the parameter table for that
 * button, and the parameter buttons act on whichever button row is selected. After each save,
 * update or delete, the affected table is reloaded from the service rather than patched in place.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.table.TableCheckboxManager;
import com.taltatro.client.ui.table.VCIBaseTableModel;
import com.taltatro.client.ui.table.VCIBaseTableNode;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The owner is LogonApplication.frame, so the dialog centres and blocks against the main client
 * window.
 */
public class ButtonDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JButton addButton; 
	private JButton editButton; 
	private JLabel label; 
	private JTextField pllabel; 
	private JLabel label_2; 
	private JTextField plseq; 
	private JLabel label_3; 
	private JScrollPane scrollPane;
	private JTable parTable;
	private VCIBaseTableModel parTableModel;
	private JButton addParBtn; 
	private JButton delParBtn; 
	private JLabel label_4; 
	private JScrollPane scrollPane_1;
	private JTable btnTable;
	private VCIBaseTableModel btnTableModel;
	private JButton delBtn; 
	private JLabel lblAction; 
	private JComboBox plactionoid; 
	private JLabel label_5; 
	private JScrollPane scrollPane_2;
	private JTextArea pldesc; 
	/**
	 * Maps action OId to action name. plactionoList fills it once, the combo box shows only the
	 * names, and getPlactionValue maps a chosen name back to its OId.
	 */
	private Map<String,String> actionMap = new HashMap<String,String>();
	/**
	 * These headers also serve as the property names under which initData stores each row's
	 * sequence and label in its table node.
	 */
	String[] columnHeaders = { "编号","名称" };
	Class[] types = { String.class,String.class };
	/**
	 * Column names for the parameter table; initParData uses them as property names for the key
	 * and the value.
	 */
	String[] parcolumnHeaders = { "参数", "值" };
	Class[] partypes = {String.class,String.class };
	TableCheckboxManager tcm;
	private PLUILayout plpagelayoutdefination;
	private JButton closeBtn; 
	private JLabel label_1; 
	private JTextField plkey; 
	private JLabel label_6; 
	private JTextField plvalue; 
	private JButton editPatBtn; 
	/**
	 * Area type stamped on new buttons and used by initData to pick which buttons are shown; it
	 * must not be null, because initData calls equals on it.
	 */
	private String buttonArea ;
	private PLPageDefination plPageDefination;

	/**
	 * Create the dialog.
	 */
	public ButtonDialog(PLPageDefination plPageDefination,PLUILayout plpagelayoutdefination,String buttonArea) {
		// The true flag makes the dialog modal.
		super(LogonApplication.frame,true);
		
		this.setTitle("按钮设计窗口");
		this.plPageDefination = plPageDefination;
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.buttonArea = buttonArea;
		// init must run first, because the later steps add items, listeners and rows to the
		// widgets it creates.
		init();
		plactionoList();
		actionListener();
		// Starts the parameter table with no button chosen; clicking a button row later reloads it
		// for that button's OId.
		this.initParData("");
		this.initData();
		setLocationRelativeTo(null);
		// Because the dialog is modal, this call returns only after the dialog is closed, so the
		// constructor finishes only once the user is done.
		setVisible(true);
	}

	/**
	 * Lays out eight grid rows: label and sequence fields, action combo, description, button
	 * actions, button table, parameter key and value, parameter actions, parameter table. Column 0
	 * stays empty as a margin.
	 */
	private void init(){
		setBounds(100, 100, 637, 573);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 129, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
		// Columns 1 to 5 share extra width, while column 6 keeps its fixed minimum of 129 pixels,
		// which holds the sequence field and the table edges.
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
		// Only rows 2, 4 and 7 take extra height when the dialog grows: the description, the
		// button table and the parameter table.
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			label = new JLabel("\u540D\u79F0");
			GridBagConstraints gbc_label = new GridBagConstraints();
			gbc_label.insets = new Insets(0, 0, 5, 5);
			gbc_label.gridx = 1;
			gbc_label.gridy = 0;
			contentPanel.add(label, gbc_label);
		}
		{
			pllabel = new JTextField();
			GridBagConstraints gbc_textField = new GridBagConstraints();
			gbc_textField.gridwidth = 2;
			gbc_textField.insets = new Insets(0, 0, 5, 5);
			gbc_textField.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField.gridx = 2;
			gbc_textField.gridy = 0;
			contentPanel.add(pllabel, gbc_textField);
			pllabel.setColumns(10);
		}
		{
			label_2 = new JLabel("\u7F16\u53F7");
			GridBagConstraints gbc_label_2 = new GridBagConstraints();
			gbc_label_2.anchor = GridBagConstraints.EAST;
			gbc_label_2.insets = new Insets(0, 0, 5, 5);
			gbc_label_2.gridx = 5;
			gbc_label_2.gridy = 0;
			contentPanel.add(label_2, gbc_label_2);
		}
		{
			plseq = new JTextField();
			GridBagConstraints gbc_textField_2 = new GridBagConstraints();
			gbc_textField_2.insets = new Insets(0, 0, 5, 0);
			gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_2.gridx = 6;
			gbc_textField_2.gridy = 0;
			contentPanel.add(plseq, gbc_textField_2);
			plseq.setColumns(10);
		}
		{
			lblAction = new JLabel("Action");
			GridBagConstraints gbc_lblAction = new GridBagConstraints();
			gbc_lblAction.insets = new Insets(0, 0, 5, 5);
			gbc_lblAction.gridx = 1;
			gbc_lblAction.gridy = 1;
			contentPanel.add(lblAction, gbc_lblAction);
		}
		{
			plactionoid = new JComboBox();
			GridBagConstraints gbc_comboBox = new GridBagConstraints();
			gbc_comboBox.gridwidth = 5;
			gbc_comboBox.insets = new Insets(0, 0, 5, 0);
			gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBox.gridx = 2;
			gbc_comboBox.gridy = 1;
			contentPanel.add(plactionoid, gbc_comboBox);
		}
		{
			label_5 = new JLabel("\u63CF\u8FF0");
			GridBagConstraints gbc_label_5 = new GridBagConstraints();
			gbc_label_5.insets = new Insets(0, 0, 5, 5);
			gbc_label_5.gridx = 1;
			gbc_label_5.gridy = 2;
			contentPanel.add(label_5, gbc_label_5);
		}
		{
			scrollPane_2 = new JScrollPane();
			GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
			gbc_scrollPane_2.gridwidth = 5;
			gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
			gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
			gbc_scrollPane_2.gridx = 2;
			gbc_scrollPane_2.gridy = 2;
			contentPanel.add(scrollPane_2, gbc_scrollPane_2);
			{
				pldesc = new JTextArea();
				scrollPane_2.setViewportView(pldesc);
			}
		}
		{
			label_4 = new JLabel("\u6309\u94AE\u5217\u8868");
			GridBagConstraints gbc_label_4 = new GridBagConstraints();
			gbc_label_4.insets = new Insets(0, 0, 5, 5);
			gbc_label_4.gridx = 1;
			gbc_label_4.gridy = 3;
			contentPanel.add(label_4, gbc_label_4);
		}
		{
			addButton = new JButton("\u589E\u52A0");
			GridBagConstraints gbc_addButton = new GridBagConstraints();
			gbc_addButton.insets = new Insets(0, 0, 5, 5);
			gbc_addButton.gridx = 3;
			gbc_addButton.gridy = 3;
			contentPanel.add(addButton, gbc_addButton);
		}
		{
			editButton = new JButton("\u4FEE\u6539");
			GridBagConstraints gbc_editButton = new GridBagConstraints();
			gbc_editButton.insets = new Insets(0, 0, 5, 5);
			gbc_editButton.gridx = 4;
			gbc_editButton.gridy = 3;
			contentPanel.add(editButton, gbc_editButton);
		}
		{
			delBtn = new JButton("\u5220\u9664");
			GridBagConstraints gbc_delBtn = new GridBagConstraints();
			gbc_delBtn.insets = new Insets(0, 0, 5, 5);
			gbc_delBtn.gridx = 5;
			gbc_delBtn.gridy = 3;
			contentPanel.add(delBtn, gbc_delBtn);
		}
		{
			scrollPane = new JScrollPane();
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.gridwidth = 6;
			gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 1;
			gbc_scrollPane.gridy = 4;
			contentPanel.add(scrollPane, gbc_scrollPane);
			btnTable = new JTable();
			// This model object is what initData and checkEdit read through btnTableModel, so the
			// field and the table must keep referring to the same model.
			btnTableModel = new VCIBaseTableModel(columnHeaders,types);
			btnTable.setModel(btnTableModel);
			scrollPane.setViewportView(btnTable);
		}
		{
			label_3 = new JLabel("\u53C2\u6570\u5217\u8868");
			GridBagConstraints gbc_label_3 = new GridBagConstraints();
			gbc_label_3.insets = new Insets(0, 0, 5, 5);
			gbc_label_3.gridx = 1;
			gbc_label_3.gridy = 5;
			contentPanel.add(label_3, gbc_label_3);
		}
		{
			label_1 = new JLabel("\u53C2\u6570\u540D\u79F0");
			GridBagConstraints gbc_label_1 = new GridBagConstraints();
			gbc_label_1.insets = new Insets(0, 0, 5, 5);
			gbc_label_1.gridx = 2;
			gbc_label_1.gridy = 5;
			contentPanel.add(label_1, gbc_label_1);
		}
		{
			plkey = new JTextField();
			GridBagConstraints gbc_textField1 = new GridBagConstraints();
			gbc_textField1.insets = new Insets(0, 0, 5, 5);
			gbc_textField1.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField1.gridx = 3;
			gbc_textField1.gridy = 5;
			gbc_textField1.weightx=5;
			contentPanel.add(plkey, gbc_textField1);
			plkey.setColumns(10);
		}
		{
			label_6 = new JLabel("\u503C");
			GridBagConstraints gbc_label_6 = new GridBagConstraints();
			gbc_label_6.insets = new Insets(0, 0, 5, 5);
			gbc_label_6.gridx = 4;
			gbc_label_6.gridy = 5;
			contentPanel.add(label_6, gbc_label_6);
		}
		{
			plvalue = new JTextField();
			GridBagConstraints gbc_textField_1 = new GridBagConstraints();
			gbc_textField_1.insets = new Insets(0, 0, 5, 5);
			gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_1.gridx = 5;
			gbc_textField_1.gridy = 5;
			gbc_textField_1.gridwidth = 2;
			gbc_textField_1.weightx =10;
			contentPanel.add(plvalue, gbc_textField_1);
			plvalue.setColumns(10);
		}
		{
			addParBtn = new JButton("\u589E\u52A0");
			GridBagConstraints gbc_addParBtn = new GridBagConstraints();
			gbc_addParBtn.insets = new Insets(0, 0, 5, 5);
			gbc_addParBtn.gridx = 3;
			gbc_addParBtn.gridy = 6;
			contentPanel.add(addParBtn, gbc_addParBtn);
		}
		{
			editPatBtn = new JButton("\u4FEE\u6539");
			GridBagConstraints gbc_editPatBtn = new GridBagConstraints();
			gbc_editPatBtn.insets = new Insets(0, 0, 5, 5);
			gbc_editPatBtn.gridx = 4;
			gbc_editPatBtn.gridy = 6;
			contentPanel.add(editPatBtn, gbc_editPatBtn);
		}
		{
			delParBtn = new JButton("\u5220\u9664");
			GridBagConstraints gbc_delParBtn = new GridBagConstraints();
			gbc_delParBtn.insets = new Insets(0, 0, 5, 5);
			gbc_delParBtn.gridx = 5;
			gbc_delParBtn.gridy = 6;
			contentPanel.add(delParBtn, gbc_delParBtn);
		}
		{
			scrollPane_1 = new JScrollPane();
			GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
			gbc_scrollPane_1.insets = new Insets(0, 0, 0, 5);
			gbc_scrollPane_1.gridwidth = 6;
			gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
			gbc_scrollPane_1.gridx = 1;
			gbc_scrollPane_1.gridy = 7;
			contentPanel.add(scrollPane_1, gbc_scrollPane_1);
			{
				// The parameter model is created before the table so that the table shows its two
				// columns from the start.
				parTableModel = new VCIBaseTableModel(parcolumnHeaders,partypes);
				parTable = new JTable();
				parTable.setModel(parTableModel);
				scrollPane_1.setViewportView(parTable);
			}
		}
		{
			// The close button sits in its own right-aligned panel below the grid, outside
			// contentPanel.
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				closeBtn = new JButton("关闭");
				buttonPane.add(closeBtn);
			}
		}
	}

	/**
	 * Each handler reads the current selection and the form fields when it fires, and most end by
	 * reloading one table from the service.
	 */
	private void actionListener() {
		// Adds a parameter to the button selected in the button table, using the key and value
		// typed into the two parameter fields.
		addParBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				btnTableModel = (VCIBaseTableModel)btnTable.getModel();
				int rowcount=btnTable.getSelectedRowCount();
				if(rowcount==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请先创建按钮！");
					return;
				}
				
				// getSelectedRow gives the first selected index, so when several buttons are
				// selected the parameter goes to the topmost one.
				VCIBaseTableNode btnTabNode=btnTableModel.getValueAt(btnTable.getSelectedRow());
				PLTabButton tabButton=(PLTabButton) btnTabNode.getObj();
				PLCommandParameter pLCommandParameter = new PLCommandParameter();
				
				pLCommandParameter.plOId = ObjectUtility.getNewObjectID36();
				// The parameter is tied to its button through plCommandOId, which is how
				// getPLCommandParametersByCommandOId finds it again.
				pLCommandParameter.plCommandOId = tabButton.plOId;
				pLCommandParameter.plKey = plkey.getText();
				pLCommandParameter.plValue = plvalue.getText();
				pLCommandParameter.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
				pLCommandParameter.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				try {
					UITools.getService().savePLCommandParameter(pLCommandParameter);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				
				// A failed save only prints the stack trace; the table is reloaded either way, so
				// the new row simply does not appear.
				initParData(tabButton.plOId);
			}
		});
		
		
		// Overwrites the selected parameter's key and value with the field contents, keeping its
		// OId, owning button and creator.
		editPatBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int row;
				row=parTable.getSelectedRow();
				int rowcount=parTable.getSelectedRowCount();
				
				if(rowcount==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode ts=parTableModel.getValueAt(row);
				PLCommandParameter tabobj=(PLCommandParameter)ts.getObj();
				PLCommandParameter pLCommandParameter=new PLCommandParameter();
				pLCommandParameter.plOId =tabobj.plOId;
				pLCommandParameter.plCommandOId = tabobj.plCommandOId;
				pLCommandParameter.plKey = plkey.getText();
				pLCommandParameter.plValue = plvalue.getText();
				pLCommandParameter.plCreateUser = tabobj.plCreateUser;
				pLCommandParameter.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				try {
					UITools.getService().updatePLCommandParameter(pLCommandParameter);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				// Reloads using the parameter's own command OId rather than the button selection,
				// so the same button's list is shown again.
				initParData(tabobj.plCommandOId);
				
			}
		});
		
		
		// Deletes one parameter and then reloads the parameter list of the button currently
		// selected in the button table.
		delParBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row;
				row=parTable.getSelectedRow();
				int[] rowcount=parTable.getSelectedRows();
				
				if(rowcount.length==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				// Only the row returned by getSelectedRow is deleted, even when several rows are
				// selected.
				VCIBaseTableNode ts=parTableModel.getValueAt(row);
				PLCommandParameter tabobj=(PLCommandParameter)ts.getObj();
				try {
					UITools.getService().deletePLCommandParameter(tabobj);
				} catch (PLException e) {
					e.printStackTrace();
				}
				VCIBaseTableNode btnTabNode=btnTableModel.getValueAt(btnTable.getSelectedRow());
				PLTabButton tabButton=(PLTabButton) btnTabNode.getObj();
				initParData(tabButton.plOId);
			}
		});
		
		
		
		// Copies the clicked parameter into the key and value fields so that the edit button can
		// change it.
		parTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row;
				row = parTable.getSelectedRow();
				VCIBaseTableNode ts=parTableModel.getValueAt(row);
				PLCommandParameter tabobj=(PLCommandParameter)ts.getObj();
				plkey.setText(tabobj.plKey);
				// String.valueOf turns a null value into the text "null" rather than failing.
				plvalue.setText(String.valueOf(tabobj.plValue));
			}
		});
		
		
		// Loads the clicked button into the form and shows its parameters, which sets the context
		// used by the parameter buttons.
		btnTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row;
				row = btnTable.getSelectedRow();
				
				VCIBaseTableNode ts=btnTableModel.getValueAt(row);
				PLTabButton tabButton=(PLTabButton) ts.getObj();
				pllabel.setText(tabButton.plLabel);
				plseq.setText(String.valueOf(tabButton.plSeq));
				// The combo holds action names, so the stored action OId is turned into its name
				// through actionMap before selecting.
				plactionoid.setSelectedItem(actionMap.get(tabButton.plActionOId));
				pldesc.setText(tabButton.plDesc);
				initParData(tabButton.plOId);
			}
		});
		
		// Creates a new button from the form once checkEdit accepts it; the empty OId passed to
		// checkEdit means no existing row is excluded from the duplicate checks.
		addButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if(checkEdit("")){
					return;
				}
				
				PLTabButton tabButton = new PLTabButton();
				tabButton.plOId = ObjectUtility.getNewObjectID36();
				
				// The page definition wins when both are given; the layout definition is used only
				// when there is no page.
				String pageId = "";
				if(plPageDefination != null){
					pageId = plPageDefination.plOId;
				}else{
					pageId = plpagelayoutdefination.plOId;
				}
				tabButton.plTableOId = pageId;
				tabButton.plActionOId =getPlactionValue();
				tabButton.plLabel = pllabel.getText().trim();
				tabButton.plDesc = pldesc.getText();
				// plSeq is a short. checkEdit has made sure the trimmed text is a number that fits
				// in a short.
				tabButton.plSeq = Short.valueOf(plseq.getText().trim());
				tabButton.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
				tabButton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				tabButton.plAreaType = buttonArea;		//按钮的区域类型

				try {
					UITools.getService().savePLTabButton(tabButton);
				} catch (PLException e2) {
					e2.printStackTrace();
				}
				
				initData();
				
			}
		});
		
		
		// Updates the selected button with the form values, keeping its OId, creator and area
		// type.
		editButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int row;
				row = btnTable.getSelectedRow();
				int rowcount=btnTable.getSelectedRowCount();
				if(rowcount==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode ts=btnTableModel.getValueAt(row);
				PLTabButton obj = (PLTabButton)ts.getObj();
				
				
				PLTabButton tabButton = new PLTabButton();
				String oid = obj.plOId;
				// Passing the button's own OId lets checkEdit skip that row, so a button can keep
				// its own label and sequence.
				if(checkEdit(oid)){
					return;
				}
				tabButton.plOId = oid;
				
				String pageId = "";
				if(plPageDefination != null){
					pageId = plPageDefination.plOId;
				}else{
					pageId = plpagelayoutdefination.plOId;
				}
				tabButton.plTableOId = pageId;
				tabButton.plActionOId =getPlactionValue();
				tabButton.plLabel = pllabel.getText().trim();
				tabButton.plDesc = pldesc.getText();
				tabButton.plSeq = Short.valueOf(plseq.getText().trim());
				// The original creator and area type are carried over.
				tabButton.plCreateUser = obj.plCreateUser;
				tabButton.plAreaType = obj.plAreaType;
				tabButton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				try {
					UITools.getService().updatePLTabButton(tabButton);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				
				initData();
				
			}
		});
		
		
		// Deletes every selected button, removing each button's parameters before the button
		// itself.
		delBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				int row=btnTable.getSelectedRow();
				int[] rowcount=btnTable.getSelectedRows();
				if(rowcount.length==0){
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				
				try {
					
					for (int i = 0; i < rowcount.length ; i++) {
						VCIBaseTableNode ts=btnTableModel.getValueAt(rowcount[i]);
						PLTabButton obj = (PLTabButton)ts.getObj();
						
						// Parameters are fetched again from the service here, not taken from the
						// parameter table, which may show another button's list.
						PLCommandParameter[] pLCommandParameters = UITools.getService().getPLCommandParametersByCommandOId(obj.plOId);
						
						pLCommandParameters = getSortedPLCommandParameter(pLCommandParameters);
						
						for(int j=0;j<pLCommandParameters.length;j++){
							UITools.getService().deletePLCommandParameter(pLCommandParameters[j]);
						}
						
						// The button is deleted only after all its parameters are gone.
						UITools.getService().deletePLTabButton(obj);
					}
					VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");
				} catch (PLException e1) {
					e1.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
				}
				
				// The parameter table is reset because its button may have been removed.
				initParData("");
				initData();
			}
		});
		// dispose ends the modal dialog, which lets the constructor's setVisible call return.
		closeBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
				
			}
		});
	}
	
	
	/**
	 * Reverse lookup from the selected action name to its OId by scanning actionMap. A combo item
	 * must be selected, because equals is called on it. If two actions share a name, the one found
	 * first in HashMap iteration order wins.
	 */
	private String getPlactionValue()
	{
		String act_value = (String)plactionoid.getSelectedItem();
		
		Set<String> set = actionMap.keySet();
		Iterator<String> iterator = set.iterator();
		String act_oid = "";
		while (iterator.hasNext()) {
			act_oid = iterator.next();
			if(act_value.equals(actionMap.get(act_oid))){
				break;
			}
		}
		
		return act_oid;
	}

	/**
	 * Fetches all actions, sorts them by the pinyin of their names and fills actionMap and the
	 * combo box in that order. On a service error the combo keeps whatever was added before it.
	 */
	private void plactionoList() {
		PLAction[] actionList;
		try {
			actionList = UITools.getService().getAllPLAction();
			actionList = getSortedPLAction(actionList);
			for (int j = 0; j < actionList.length; j++) {
				actionMap.put(actionList[j].plOId, actionList[j].plName);
				plactionoid.addItem(actionList[j].plName);
			}
		} catch (PLException e1) {
			e1.printStackTrace();
		}
		
	}
	
	
	/**
	 * 初始化按钮列表
	 */
	private void initData() {
		// Rebuilds the button table for the current page or layout; btnTableModel and the table's
		// model are the same object, so clearing its list empties the visible rows.
		btnTableModel.list.clear();
		btnTableModel = (VCIBaseTableModel) btnTable.getModel();
		VCIBaseTableNode closeTab = null;
		
		String tableOId = "";
		if(plPageDefination != null){
			tableOId = plPageDefination.plOId;
		}else{
			tableOId = plpagelayoutdefination.plOId;
		}
		
		try {
			PLTabButton[] tabButtons = UITools.getService()
					.getPLTabButtonsByTableOId(tableOId);
			
			tabButtons = getSortedPLTabButton(tabButtons);
			for (int i = 0; i < tabButtons.length; i++) {
				PLTabButton tabButton = tabButtons[i];
				// A button is shown when its area type matches this dialog's area or when it has
				// no area type at all; buttons of other areas are left out.
				if(buttonArea.equals(tabButton.plAreaType)){
					closeTab = new VCIBaseTableNode(tabButton);
					closeTab.setPropertyValueByName(btnTable
							.getColumnName(0), tabButton.plSeq);
					closeTab.setPropertyValueByName(btnTable
							.getColumnName(1), tabButton.plLabel);
					btnTableModel.addRow(i, closeTab);
				}else if(tabButton.plAreaType==null || "".equals(tabButton.plAreaType)){
					closeTab = new VCIBaseTableNode(tabButton);
					closeTab.setPropertyValueByName(btnTable
							.getColumnName(0), tabButton.plSeq);
					closeTab.setPropertyValueByName(btnTable
							.getColumnName(1), tabButton.plLabel);
					btnTableModel.addRow(i, closeTab);
				}
			}
			btnTable.setModel(btnTableModel);
			btnTable.updateUI();
		} catch (PLException e1) {
			e1.printStackTrace();
		}

	}
	
	/**
	 * 初始化参数列表
	 */
	private void initParData(String cmdOId) {
		// Rebuilds the parameter table for the given button OId, sorted by the pinyin of each key.
		parTableModel.list.clear();
		parTableModel = (VCIBaseTableModel) parTable.getModel();
		VCIBaseTableNode closeTab = null;
		try {
			PLCommandParameter[] parameters = UITools.getService()
					.getPLCommandParametersByCommandOId(cmdOId);
			
			parameters = getSortedPLCommandParameter(parameters);
			for (int i = 0; i < parameters.length; i++) {
				closeTab = new VCIBaseTableNode(parameters[i]);
				closeTab.setPropertyValueByName(parTable
						.getColumnName(0), parameters[i].plKey);
				closeTab.setPropertyValueByName(parTable
						.getColumnName(1), parameters[i].plValue);
				parTableModel.addRow(i, closeTab);
			}
			parTable.setModel(parTableModel);
			parTable.updateUI();
		} catch (PLException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Accepts only strings made entirely of ASCII digits, so "12" passes while "-5", "1.5" and
	 * "12a" fail. The empty string also matches, which is why checkEdit tests for emptiness first.
	 */
	private boolean isNumber(String str) {

		Pattern pa = Pattern.compile("[0-9]*");

		Matcher mt = pa.matcher(str);

		if (!mt.matches()) {

			return false;

		}
		return true;
	}
	/**
	 * Returns true when the form must be rejected, after showing a message. The sequence must be
	 * non-empty, digits only and within short range. The label and sequence must not clash with
	 * any other row in the button table.
	 */
	private boolean checkEdit(String objOId){
		
		boolean flag = false;
		if(plseq.getText().trim()==null || "".equals(plseq.getText().trim())){
			VCIOptionPane.showMessage(LogonApplication.frame, "编号不能为空!");
			flag = true;
		}else if(!isNumber(plseq.getText().trim())){
			VCIOptionPane.showMessage(LogonApplication.frame, "请填写数字!");
			flag = true;
		}else{
			try{
				// Digits alone are not enough: "40000" passes isNumber but is above the short
				// maximum of 32767, so parseShort throws and the entry is rejected.
				Short.parseShort(plseq.getText().trim());
			}catch(NumberFormatException ex){
				VCIOptionPane.showMessage(LogonApplication.frame, "请填写数字!");
				flag = true;
			}
		}
		// 编号无效时不再与已有按钮比较编号
		if(flag){
			return flag;
		}
		
		// Duplicates are checked only against the rows currently loaded in the button table,
		// meaning this page's buttons for this area or with no area.
		ArrayList<VCIBaseTableNode> ts = btnTableModel.list;
		
		for (int i = 0; i < ts.size(); i++) {
			VCIBaseTableNode node = ts.get(i);
			PLTabButton obj = (PLTabButton)node.getObj();
			
			// With no OId, as when adding, every row counts. For each row the label clash is
			// tested first, so a row whose label clashes is not also tested for its sequence.
			if(objOId==null || "".equals(objOId)){
				if(obj.plLabel.equals(pllabel.getText())){
					VCIOptionPane.showMessage(LogonApplication.frame, "名称已经存在!");
					flag = true;
				}else if(obj.plSeq == Integer.parseInt(plseq.getText().trim())){
					VCIOptionPane.showMessage(LogonApplication.frame, "编号已经存在!");
					flag = true;
				}
			}else{
				if(objOId.equals(obj.plOId)){
					continue;
				}else{
					if(obj.plLabel.equals(pllabel.getText())){
						VCIOptionPane.showMessage(LogonApplication.frame, "名称已经存在!");
						flag = true;
					}else if(obj.plSeq == Integer.parseInt(plseq.getText().trim())){
						VCIOptionPane.showMessage(LogonApplication.frame, "编号已经存在!");
						flag = true;
					}
				}
			}
		}
		
		return flag;
		
	}

	/**
	 * Sorts the given array in place and returns that same array.
	 */
	private PLAction[] getSortedPLAction(PLAction[] objs){
		Arrays.sort(objs, PLAction_Comparator);
		return objs;
	}
	
	/**
	 * Orders actions by the pinyin form of their names, so names in Chinese sort by their
	 * romanised spelling.
	 */
	private Comparator<PLAction> PLAction_Comparator = new Comparator<PLAction>(){

		@Override
		public int compare(PLAction o1, PLAction o2) {

			return PinyinCommon.getPingYin(o1.plName).compareTo(PinyinCommon.getPingYin(o2.plName));
		}
		
	};
	private PLTabButton[] getSortedPLTabButton(PLTabButton[] objs){
		Arrays.sort(objs, PLTabButton_Comparator);
		return objs;
	}
	
	/**
	 * Orders buttons by the pinyin of their labels, so the button table follows label order, not
	 * sequence number.
	 */
	private Comparator<PLTabButton> PLTabButton_Comparator = new Comparator<PLTabButton>(){

		@Override
		public int compare(PLTabButton o1, PLTabButton o2) {

			return PinyinCommon.getPingYin(o1.plLabel).compareTo(PinyinCommon.getPingYin(o2.plLabel));
		}
		
	};
	private PLCommandParameter[] getSortedPLCommandParameter(PLCommandParameter[] objs){
		Arrays.sort(objs, PLCommandParameter_Comparator);
		return objs;
	}
	
	/**
	 * Orders parameters by the pinyin of their keys; delBtn also uses it, although the deletion
	 * order does not matter there.
	 */
	private Comparator<PLCommandParameter> PLCommandParameter_Comparator = new Comparator<PLCommandParameter>(){

		@Override
		public int compare(PLCommandParameter o1, PLCommandParameter o2) {

			return PinyinCommon.getPingYin(o1.plKey).compareTo(PinyinCommon.getPingYin(o2.plKey));
		}
		
	};
	
}
