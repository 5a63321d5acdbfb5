/*
 * Modal dialog that edits the buttons of one page or layout and the key/value command parameters
 * of each button, saving every change through the service from UITools.getService(). Construction
 * only stores the owning page definition, layout and area. init() builds the form and both tables,
 * loads the action list, registers the listeners and then fills both tables. Clicking a button row
 * copies that button into the form and reloads the parameter table for it, and the parameter
 * listeners depend on that row staying selected. Add, edit and delete never change rows in place;
 * they call the service and then rebuild the affected table from it.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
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
 * Holds no saved state of its own: the two tables are rebuilt from the service after each change,
 * so their row lists are the only local copy of the buttons and parameters.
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
	 * Maps action oid to action name and is filled once by plactionoList. The combo box holds only
	 * the names, so this map converts in both directions: oid to name when a button row is
	 * clicked, and name to oid when saving.
	 */
	private Map<String, String> actionMap = new HashMap<String, String>();
	/**
	 * initData and initParData read these headers back through getColumnName and use them as node
	 * property names, so a header text and the property stored under it always match.
	 */
	String[] columnHeaders = { "编号", "名称" };
	Class[] types = new Class[] { String.class, String.class };
	String[] parcolumnHeaders = { "参数", "值" };
	Class[] partypes = new Class[] { String.class, String.class };
	TableCheckboxManager tcm;
	private PLUILayout plpagelayoutdefination;
	private JButton closeBtn;
	private JLabel label_1;
	private JTextField plkey;
	private JLabel label_6;
	private JTextField plvalue;
	private JButton editPatBtn;
	/**
	 * Written as plAreaType only on newly added buttons; edited buttons keep the area type they
	 * already have.
	 */
	private String buttonArea;
	/**
	 * When non-null, its oid is the page id used to load and save buttons; otherwise the layout's
	 * oid is used, so at least one of the two must be non-null.
	 */
	private PLPageDefination plPageDefination;

	/**
	 * Builds no components; init() must run before the dialog is shown or used, because every
	 * widget field and both table models are created there.
	 */
	public ButtonDialog(PLPageDefination plPageDefination, PLUILayout plpagelayoutdefination, String buttonArea) {
		super(LogonApplication.frame, true);
		getContentPane().setMaximumSize(new Dimension(100, 100));
		setTitle("按钮设计窗口");
		this.plPageDefination = plPageDefination;
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.buttonArea = buttonArea;
	}

	/**
	 * Lays out the form on a grid of 8 columns and 9 rows and returns contentPanel; the close
	 * button sits in a separate right-aligned panel at the bottom of the content pane.
	 */
	public JPanel init() {
		setBounds(100, 100, 637, 573);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 0 stays empty and column 6 has a minimum width of 129 for the number field. The
		// last column and row entries, with weight Double.MIN_VALUE, are the usual filler for a
		// GridBagLayout.
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 129, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.0, Double.MIN_VALUE };
		// Only rows 2, 4 and 7 have weight 1.0, so extra height goes to the description area, the
		// button table and the parameter table, shared in equal parts.
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);

		label = new JLabel("名称");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		contentPanel.add(label, gbc_label);

		pllabel = new JTextField();
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.gridwidth = 2;
		gbc_textField.insets = new Insets(0, 0, 5, 5);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 2;
		gbc_textField.gridy = 0;
		contentPanel.add(pllabel, gbc_textField);
		pllabel.setColumns(10);

		label_2 = new JLabel("编号");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 5;
		gbc_label_2.gridy = 0;
		contentPanel.add(label_2, gbc_label_2);

		plseq = new JTextField();
		GridBagConstraints gbc_textField_2 = new GridBagConstraints();
		gbc_textField_2.insets = new Insets(0, 0, 5, 0);
		gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_2.gridx = 6;
		gbc_textField_2.gridy = 0;
		contentPanel.add(plseq, gbc_textField_2);
		plseq.setColumns(10);

		lblAction = new JLabel("Action");
		GridBagConstraints gbc_lblAction = new GridBagConstraints();
		gbc_lblAction.insets = new Insets(0, 0, 5, 5);
		gbc_lblAction.gridx = 1;
		gbc_lblAction.gridy = 1;
		contentPanel.add(lblAction, gbc_lblAction);

		plactionoid = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.gridwidth = 5;
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 2;
		gbc_comboBox.gridy = 1;
		contentPanel.add(plactionoid, gbc_comboBox);

		label_5 = new JLabel("描述");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 1;
		gbc_label_5.gridy = 2;
		contentPanel.add(label_5, gbc_label_5);

		scrollPane_2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.gridwidth = 5;
		gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridx = 2;
		gbc_scrollPane_2.gridy = 2;
		contentPanel.add(scrollPane_2, gbc_scrollPane_2);

		pldesc = new JTextArea();
		scrollPane_2.setViewportView(pldesc);

		label_4 = new JLabel("按钮列表");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 1;
		gbc_label_4.gridy = 3;
		contentPanel.add(label_4, gbc_label_4);

		addButton = new JButton("增加");
		GridBagConstraints gbc_addButton = new GridBagConstraints();
		gbc_addButton.insets = new Insets(0, 0, 5, 5);
		gbc_addButton.gridx = 3;
		gbc_addButton.gridy = 3;
		contentPanel.add(addButton, gbc_addButton);

		editButton = new JButton("修改");
		GridBagConstraints gbc_editButton = new GridBagConstraints();
		gbc_editButton.insets = new Insets(0, 0, 5, 5);
		gbc_editButton.gridx = 4;
		gbc_editButton.gridy = 3;
		contentPanel.add(editButton, gbc_editButton);

		delBtn = new JButton("删除");
		GridBagConstraints gbc_delBtn = new GridBagConstraints();
		gbc_delBtn.insets = new Insets(0, 0, 5, 5);
		gbc_delBtn.gridx = 5;
		gbc_delBtn.gridy = 3;
		contentPanel.add(delBtn, gbc_delBtn);

		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 6;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 4;
		contentPanel.add(scrollPane, gbc_scrollPane);

		btnTable = new JTable();
		btnTable.setPreferredScrollableViewportSize(new Dimension(200, 30));
		btnTableModel = new VCIBaseTableModel(columnHeaders, types);
		btnTable.setModel(btnTableModel);
		scrollPane.setViewportView(btnTable);

		label_3 = new JLabel("参数列表");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 1;
		gbc_label_3.gridy = 5;
		contentPanel.add(label_3, gbc_label_3);

		label_1 = new JLabel("参数名称");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 2;
		gbc_label_1.gridy = 5;
		contentPanel.add(label_1, gbc_label_1);

		plkey = new JTextField();
		GridBagConstraints gbc_textField1 = new GridBagConstraints();
		gbc_textField1.insets = new Insets(0, 0, 5, 5);
		gbc_textField1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField1.gridx = 3;
		gbc_textField1.gridy = 5;
		contentPanel.add(plkey, gbc_textField1);
		plkey.setColumns(10);

		label_6 = new JLabel("值");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 4;
		gbc_label_6.gridy = 5;
		contentPanel.add(label_6, gbc_label_6);

		plvalue = new JTextField();
		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.insets = new Insets(0, 0, 5, 5);
		gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_1.gridx = 5;
		gbc_textField_1.gridy = 5;
		contentPanel.add(plvalue, gbc_textField_1);
		plvalue.setColumns(10);

		addParBtn = new JButton("增加");
		GridBagConstraints gbc_addParBtn = new GridBagConstraints();
		gbc_addParBtn.insets = new Insets(0, 0, 5, 5);
		gbc_addParBtn.gridx = 3;
		gbc_addParBtn.gridy = 6;
		contentPanel.add(addParBtn, gbc_addParBtn);

		editPatBtn = new JButton("修改");
		GridBagConstraints gbc_editPatBtn = new GridBagConstraints();
		gbc_editPatBtn.insets = new Insets(0, 0, 5, 5);
		gbc_editPatBtn.gridx = 4;
		gbc_editPatBtn.gridy = 6;
		contentPanel.add(editPatBtn, gbc_editPatBtn);

		delParBtn = new JButton("删除");
		GridBagConstraints gbc_delParBtn = new GridBagConstraints();
		gbc_delParBtn.insets = new Insets(0, 0, 5, 5);
		gbc_delParBtn.gridx = 5;
		gbc_delParBtn.gridy = 6;
		contentPanel.add(delParBtn, gbc_delParBtn);

		scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane_1.gridwidth = 6;
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 1;
		gbc_scrollPane_1.gridy = 7;
		contentPanel.add(scrollPane_1, gbc_scrollPane_1);
		parTableModel = new VCIBaseTableModel(parcolumnHeaders, partypes);
		parTable = new JTable();
		parTable.setPreferredScrollableViewportSize(new Dimension(200, 30));
		parTable.setModel(parTableModel);
		scrollPane_1.setViewportView(parTable);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);

			closeBtn = new JButton("关闭");
			buttonPane.add(closeBtn);
		}

		// These calls need the widgets and both table models created above. The action names must
		// be loaded before any button row is clicked, because the click handler looks names up in
		// actionMap. The parameter table starts from an empty command id because no button is
		// selected yet.
		plactionoList();
		actionListener();
		initParData("");
		initData();
		return contentPanel;
	}

	/**
	 * 事件处理
	 */
	private void actionListener() {
		addParBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the model back from the table; it is the same model that init created and
				// initData refills.
				btnTableModel = (VCIBaseTableModel) btnTable.getModel();
				int selectedRowCount = btnTable.getSelectedRowCount();
				// A parameter belongs to one button, so the lead selected button row supplies the
				// command oid set a few lines below.
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请先创建按钮！");
					return;
				}
				VCIBaseTableNode valueAt = btnTableModel.getValueAt(btnTable.getSelectedRow());
				PLTabButton tabButton = (PLTabButton) valueAt.getObj();

				PLCommandParameter plCommandParameter = new PLCommandParameter();
				// A fresh id is generated for each new parameter, and creator and modifier are
				// both the logged-in user.
				plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
				plCommandParameter.plCommandOId = tabButton.plOId;
				plCommandParameter.plKey = plkey.getText();
				plCommandParameter.plValue = plvalue.getText();
				plCommandParameter.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
				plCommandParameter.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				// A service failure is only printed; the reload below still runs, so the failure
				// shows up as a missing row.
				try {
					UITools.getService().savePLCommandParameter(plCommandParameter);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				initParData(tabButton.plOId);
			}
		});
		editPatBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Editing works on the lead selected parameter row. It keeps that row's oid,
				// command oid and creator, and takes key and value from the text fields that a
				// click on the row filled in.
				int selectedRow = parTable.getSelectedRow();
				int selectedRowCount = parTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode valueAt = parTableModel.getValueAt(selectedRow);
				PLCommandParameter plcommandparameter = (PLCommandParameter) valueAt.getObj();
				PLCommandParameter plCommandParameter = new PLCommandParameter();
				plCommandParameter.plOId = plcommandparameter.plOId;
				plCommandParameter.plCommandOId = plcommandparameter.plCommandOId;
				plCommandParameter.plKey = plkey.getText();
				plCommandParameter.plValue = plvalue.getText();
				plCommandParameter.plCreateUser = plcommandparameter.plCreateUser;
				plCommandParameter.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				try {
					UITools.getService().updatePLCommandParameter(plCommandParameter);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				initParData(plcommandparameter.plCommandOId);
			}
		});

		delParBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the lead selected row is deleted, even when several parameter rows are
				// selected.
				int selectedRow = parTable.getSelectedRow();
				int[] selectedRowCount = parTable.getSelectedRows();

				if (selectedRowCount.length == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode valueAt = parTableModel.getValueAt(selectedRow);
				PLCommandParameter plcommandparameter = (PLCommandParameter) valueAt.getObj();
				try {
					UITools.getService().deletePLCommandParameter(plcommandparameter);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				// The reload finds the owning button through the button table's current selection,
				// so a button row must still be selected there.
				VCIBaseTableNode btnTabNode = btnTableModel.getValueAt(btnTable.getSelectedRow());
				PLTabButton tabButton = (PLTabButton) btnTabNode.getObj();
				initParData(tabButton.plOId);
			}
		});
		// Copies the clicked parameter into the key and value fields so that the edit button can
		// change it.
		parTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int selectedRow = parTable.getSelectedRow();
				VCIBaseTableNode valueAt = parTableModel.getValueAt(selectedRow);
				PLCommandParameter plcommandparameter = (PLCommandParameter) valueAt.getObj();
				plkey.setText(plcommandparameter.plKey);
				plvalue.setText(String.valueOf(plcommandparameter.plValue));
			}
		});
		// Loads the clicked button into the form and reloads its parameters. The combo box
		// selection is set through actionMap, turning the stored action oid back into its display
		// name.
		btnTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int selectedRow = btnTable.getSelectedRow();
				VCIBaseTableNode valueAt = btnTableModel.getValueAt(selectedRow);
				PLTabButton pltabbutton = (PLTabButton) valueAt.getObj();
				pllabel.setText(pltabbutton.plLabel);
				plseq.setText(String.valueOf(pltabbutton.plSeq));
				plactionoid.setSelectedItem(actionMap.get(pltabbutton.plActionOId));
				pldesc.setText(pltabbutton.plDesc);
				initParData(pltabbutton.plOId);
			}
		});

		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty id puts checkEdit in add mode, where every loaded row is checked for a
				// duplicate name or number.
				if (checkEdit("")) {
					return;
				}
				PLTabButton plTabButton = new PLTabButton();
				plTabButton.plOId = ObjectUtility.getNewObjectID36();
				// Same page-id rule as initData, so the new button lands on the page whose buttons
				// the table shows.
				String pageId = "";
				if (plPageDefination != null) {
					pageId = plPageDefination.plOId;
				} else {
					pageId = plpagelayoutdefination.plOId;
				}
				plTabButton.plTableOId = pageId;
				// Turns the chosen action name into its oid; see getPlactionValue for how a name
				// maps to an oid.
				plTabButton.plActionOId = getPlactionValue();
				plTabButton.plLabel = pllabel.getText().trim();
				plTabButton.plDesc = pldesc.getText();
				// checkEdit has made sure the trimmed text is a number that fits in a short. The
				// stored label is trimmed, but the description is not.
				plTabButton.plSeq = Short.valueOf(plseq.getText().trim());
				plTabButton.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
				plTabButton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				// A new button takes the area type; the update path below keeps the button's own.
				plTabButton.plAreaType = buttonArea;
				try {
					UITools.getService().savePLTabButton(plTabButton);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				// Only the button table is rebuilt. The parameter table keeps showing whatever was
				// loaded last.
				initData();
			}
		});

		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The lead selected button row is the one updated; any other selected rows are
				// ignored.
				int selectedRow = btnTable.getSelectedRow();
				int selectedRowCount = btnTable.getSelectedRowCount();
				if (selectedRowCount == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				VCIBaseTableNode valueAt = btnTableModel.getValueAt(selectedRow);
				PLTabButton pltabbutton = (PLTabButton) valueAt.getObj();
				PLTabButton plTabButton = new PLTabButton();
				// Passing the selected button's own id lets checkEdit skip that row, so keeping
				// its current name or number is not reported as a duplicate. Id, creator and area
				// type are carried over.
				String plOId = pltabbutton.plOId;
				if (checkEdit(plOId)) {
					return;
				}
				plTabButton.plOId = plOId;
				String pageId = "";
				if (plPageDefination != null) {
					pageId = plPageDefination.plOId;
				} else {
					pageId = plpagelayoutdefination.plOId;
				}
				plTabButton.plTableOId = pageId;
				plTabButton.plActionOId = getPlactionValue();
				plTabButton.plLabel = pllabel.getText().trim();
				plTabButton.plDesc = pldesc.getText();
				plTabButton.plSeq = Short.valueOf(plseq.getText().trim());
				plTabButton.plCreateUser = pltabbutton.plCreateUser;
				plTabButton.plAreaType = pltabbutton.plAreaType;
				plTabButton.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
				try {
					UITools.getService().updatePLTabButton(plTabButton);
				} catch (PLException e1) {
					e1.printStackTrace();
				}
				// The service is asked again, so the table shows the button as it was actually
				// stored.
				initData();
			}
		});

		// Deletes every selected button. Each button's parameters are fetched and deleted before
		// the button itself, so no parameter is left pointing at a removed button.
		delBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = btnTable.getSelectedRow();
				int[] selectedRowCount = btnTable.getSelectedRows();

				if (selectedRowCount.length == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择数据!");
					return;
				}
				// The first failure jumps to the catch: buttons deleted before it stay deleted and
				// the rest are left alone, and a single failure message is shown.
				try {
					for (int i = 0; i < selectedRowCount.length; i++) {
						VCIBaseTableNode valueAt = btnTableModel.getValueAt(selectedRowCount[i]);
						PLTabButton plbutton = (PLTabButton) valueAt.getObj();
						PLCommandParameter[] parameters = UITools.getService()
								.getPLCommandParametersByCommandOId(plbutton.plOId);
						for (int j = 0; j < parameters.length; j++) {
							UITools.getService().deletePLCommandParameter(parameters[j]);
						}
						UITools.getService().deletePLTabButton(plbutton);
					}
					VCIOptionPane.showMessage(LogonApplication.frame, "删除成功");

				} catch (PLException e1) {
					e1.printStackTrace();
					VCIOptionPane.showMessage(LogonApplication.frame, "删除失败");
				}
				// Both tables are rebuilt; the parameter table is reset with an empty id because
				// the selected button may no longer exist.
				initParData("");
				initData();
			}

		});
		closeBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// dispose() releases the dialog; the page definition, layout and area are fixed
				// per instance, so editing another page needs a new dialog.
				dispose();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private String getPlactionValue() {
		String selectedItem = (String) plactionoid.getSelectedItem();
		Set<String> keySet = actionMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		String value = "";
		while (iterator.hasNext()) {
			value = iterator.next();
			if (selectedItem.equals(actionMap.get(value))) {
				break;
			}
		}
		return value;
	}

	/**
	 * 下拉列表Action
	 */
	private void plactionoList() {
		try {
			PLAction[] actions = UITools.getService().getAllPLAction();
			for (int i = 0; i < actions.length; i++) {
				actionMap.put(actions[i].plOId, actions[i].plName);
				plactionoid.addItem(actions[i].plName);
			}
		} catch (PLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Rebuilds the button table for the current page id. The model's row list is cleared first, so
	 * a service failure leaves the table empty rather than stale.
	 */
	private void initData() {// 按钮表数据
		btnTableModel.list.clear();
		btnTableModel = (VCIBaseTableModel) btnTable.getModel();
		VCIBaseTableNode vciBaseTableNode = null;
		String pageId = "";
		if (plPageDefination != null) {
			pageId = plPageDefination.plOId;
		} else {
			pageId = plpagelayoutdefination.plOId;
		}
		try {
			PLTabButton[] tabButtons = UITools.getService().getPLTabButtonsByTableOId(pageId);
			for (int i = 0; i < tabButtons.length; i++) {
				final PLTabButton plTabButton = tabButtons[i];
				vciBaseTableNode = new VCIBaseTableNode(plTabButton);
				// Stores plSeq under the header "编号" and plLabel under "名称", keyed by the column
				// names read from the table, while the node keeps the whole PLTabButton for later
				// lookup.
				vciBaseTableNode.setPropertyValueByName(btnTable.getColumnName(0), plTabButton.plSeq);
				vciBaseTableNode.setPropertyValueByName(btnTable.getColumnName(1), plTabButton.plLabel);
				btnTableModel.addRow(i, vciBaseTableNode);
			}
			btnTable.setModel(btnTableModel);
			// updateUI makes the table repaint after its row list was changed directly.
			btnTable.updateUI();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the parameter table for one command (button) oid in the same way as initData:
	 * clear, fetch, one node per parameter with key and value under the two headers.
	 */
	private void initParData(String plcommandId) {// 参数数据
		parTableModel.list.clear();
		parTableModel = (VCIBaseTableModel) parTable.getModel();
		VCIBaseTableNode vciBaseTableNode = null;
		try {
			PLCommandParameter[] parameters = UITools.getService().getPLCommandParametersByCommandOId(plcommandId);
			for (int i = 0; i < parameters.length; i++) {
				vciBaseTableNode = new VCIBaseTableNode(parameters[i]);
				vciBaseTableNode.setPropertyValueByName(parTable.getColumnName(0), parameters[i].plKey);
				vciBaseTableNode.setPropertyValueByName(parTable.getColumnName(1), parameters[i].plValue);
				parTableModel.addRow(i, vciBaseTableNode);
			}
			parTable.setModel(parTableModel);
			parTable.updateUI();
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the whole string for digits only, with no sign or decimal point: "12" passes, while
	 * "-1" and "1.5" fail. An empty string also passes, so callers test for emptiness first.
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
	 * 检查编号是否为空、是否为数字，以及名称、编号是否重复
	 */
	private boolean checkEdit(String plOId) {
		boolean flag = false;
		// After trim, a field holding only spaces counts as empty.
		if (plseq.getText().trim() == null || "".equals(plseq.getText().trim())) {
			VCIOptionPane.showMessage(LogonApplication.frame, "编号不能为空!");
			flag = true;
		} else {
			if (!isNumber(plseq.getText().trim())) {
				VCIOptionPane.showMessage(LogonApplication.frame, "请填写数字!");
				flag = true;
			} else {
				// Digits alone can still overflow a short: "40000" passes isNumber but exceeds
				// 32767, so parseShort throws and the same message is shown.
				try {
					Short.parseShort(plseq.getText().trim());
				} catch (NumberFormatException ex) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请填写数字!");
					flag = true;
				}
			}
		}
		// 编号无效时不再做重复校验，避免解析失败
		if (flag) {
			return flag;
		}
		// Every row is checked without stopping early, so several conflicting rows can each raise
		// their own message.
		ArrayList<VCIBaseTableNode> list = btnTableModel.list;
		for (int i = 0; i < list.size(); i++) {
			VCIBaseTableNode vciBaseTableNode = list.get(i);
			PLTabButton tabButton = (PLTabButton) vciBaseTableNode.getObj();
			if (plOId == null || "".equals(plOId)) {// 添加
				// Within one row the name is compared first, and the number is compared only when
				// the names differ, so a row matching both reports just the name.
				if (tabButton.plLabel.equals(pllabel.getText())) {
					VCIOptionPane.showMessage(LogonApplication.frame, "名称已经存在!");
					flag = true;
				} else {
					// The short plSeq is widened to int for the comparison. The number text has
					// already been checked to fit in a short.
					if (tabButton.plSeq == Integer.parseInt(plseq.getText().trim())) {
						VCIOptionPane.showMessage(LogonApplication.frame, "编号已经存在!");
						flag = true;
					}
				}
			} else {// 更新
				// In update mode the button's own row is skipped; every other row is checked in
				// the same way as in add mode.
				if (!plOId.equals(tabButton.plOId)) {
					if (tabButton.plLabel.equals(pllabel.getText())) {
						VCIOptionPane.showMessage(LogonApplication.frame, "名称已经存在!");
						flag = true;
					} else {
						if (tabButton.plSeq == Integer.parseInt(plseq.getText().trim())) {
							VCIOptionPane.showMessage(LogonApplication.frame, "编号已经存在!");
							flag = true;
						}
					}
				}
			}

		}
		return flag;
	}
}
