/*
 * Provides a modal Swing dialog that creates or edits a table view definition (a PortalVI of the
 * given type) for the business type or link type wrapped in selectNodeObject. The constructor
 * builds the widgets, fills the lookup maps and combo boxes, loads the chosen form's fields, wires
 * the listeners and then copies the first PRMItem of the existing view into the controls. The user
 * moves field names between paired lists, sets column widths, query columns and display options,
 * and Save packs every control into one PRMItem. That item is serialized through UITools into
 * pvi.prm, and the view is then stored with savePortalVI or updatePortalVI. Cancel recomputes
 * prmText from the view's stored PRM so callers reading getPrmText see the persisted state.
 */
package com.taltatro.client.portal.platformPortal;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.ConfigUtils;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.exception.VCIException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.NumberPlainDocument;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.table.VCIJTableNode;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

/**
 * The dialog is modal on LogonApplication.frame. The same instance keeps pvi and prm between Save
 * attempts, so a failed save can be retried without reopening it.
 */
public class TableDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private String titleName = null;
	/**
	 * Read only by dialog(String, CreateQueryModelDialog), where the values 1 and 2 make it derive
	 * the type name from selectNodeObject again. No code in this class assigns it, so it keeps its
	 * default of 0.
	 */
	private int type1;
	private String name;
	private JButton setFiledsWidthsBtn;
	private JButton addModelButton;
	/**
	 * The seven-argument constructor sets this. When true, initData makes the name field
	 * read-only, and Save skips page-size validation and duplicate-name checks and goes straight
	 * to updatePortalVI, so pvi must be non-null in that mode.
	 */
	private boolean trueOrFalse = false;// 判断是否可以修改名称
	private JButton okButton;
	private JButton cancelButton;
	private JPanel panel;
	private JLabel label;
	private JTextField viName;
	private JLabel label_1;
	private JComboBox jdPageSize;
	private JLabel label_2;
	private JTextField jdAddFilter;
	private JLabel label_4;
	private JComboBox jdInObj;
	private JButton btnChooseForm = null;
	private JLabel label_5;
	private JLabel label_6;
	private JLabel label_7;
	private JLabel label_8;
	private JScrollPane scrollPane;
	private JList selectoutFields;
	private DefaultListModel selectoutFieldsModel;
	private JScrollPane scrollPane_1;
	private JList jdOutFields;
	private DefaultListModel jdOutFieldsModel;
	private JLabel label_9;
	private JLabel label_10;
	private JLabel label_11;
	private JLabel label_12;
	private JScrollPane scrollPane_2;
	private JList selectKeyFields;
	private DefaultListModel selectKeyFieldsListModel;
	private JScrollPane scrollPane_3;
	private JList jdKeyFields;
	private DefaultListModel jdKeyFieldsModel;
	private JPanel panel_1;
	private JButton rightkeyFields;
	private JButton leftOutFields;
	private JPanel panel_2;
	private JButton rightOutFields;
	private JButton leftkeyFields;
	private JLabel label_14;
	private JComboBox jdDbl;
	private JLabel label_15;
	private JLabel label_16;
	private JTextField jdImgW;
	private JLabel label_17;
	private JTextField jdImgH;
	private JLabel label_18;
	private JTextField jdCut;
	/**
	 * This is the view being edited, or null for a new one. A successful new save replaces it with
	 * a fresh object that has a generated id, and a failed new save sets it back to null.
	 */
	private PortalVI pvi;
	/**
	 * The parsed form of pvi.prm that Save rebuilds. Save replaces its item list with a single
	 * PRMItem, so only the first item of a stored PRM is ever edited.
	 */
	private PRM prm;
	/**
	 * Serialized PRM text from the last successful save, or from pvi.prm when the dialog is
	 * closed. It stays empty if the dialog never got a view.
	 */
	private String prmText = "";
	/**
	 * Maps the stored page-size code to its label: "0" is the show-all entry and "1" to "100" are
	 * the row counts. getJdPageSizeValue uses it in reverse, from label back to code.
	 */
	private Map<String, String> pageSizeMap = new HashMap<String, String>();
	/**
	 * No code in this class reads or writes this map.
	 */
	private Map<String, String> outTypeMap = new HashMap<String, String>();
	/**
	 * Maps the stored double-click action code ("0" to "3") to its combo label. initData and
	 * getJdDblValue translate in both directions through it.
	 */
	private Map<String, String> jdDblMap = new HashMap<String, String>();
	/**
	 * Maps a referenced form's id to its view name. This lets initData select the combo entry from
	 * the stored id and lets getjdInObjValue store the id back.
	 */
	private Map<String, String> jdInObjMap = new HashMap<String, String>();
	/**
	 * Filled by refreshUIByRefFormChange so that a form name shown in jdInObj can be mapped back
	 * to its PortalVI.
	 */
	private Map<String, PortalVI> viNameToPortamVIMap = new HashMap<String, PortalVI>();
	/**
	 * Expected to be a BTWrapper or a LinkTypeWrapper. Its type name becomes pvi.typeName and is
	 * used to look up the query templates. For any other object the type name is an empty string.
	 */
	private Object selectNodeObject;
	private JLabel label_19;
	private JTextField jdHrefFields;
	private PortalVIType portalVIType = PortalVIType.Table;
	/**
	 * True when editing a view that is already stored. It chooses between updatePortalVI and
	 * savePortalVI, and it hides the add-template button when false.
	 */
	private Boolean editFlag;
	private JLabel label_21;
	private JComboBox qtnameCom;
	private JLabel label_22;
	private JScrollPane scrollPane_4;
	private JList jdseniorquerycols;
	/**
	 * Each entry has the form "column:count:sql", built by the add button. An entry with an empty
	 * sql part splits into only two pieces, which setPrmItem stores as the literal "null".
	 */
	private DefaultListModel jdseniorquerycolsModel;
	private JLabel label_23;
	private JTextField qtColNameTxt;
	private JLabel label_24;
	private JTextField qtColCount;
	private JButton qtNameBtn;
	private JButton qtNameDel;
	private PlatformPortalTablePanel platformPortalTablePanel;
	private JCheckBox isNavigatorExpand;
	private JCheckBox isShowFolder;
	private JLabel label_3;
	private JTextField parentFolderName;
	// 增加一个标识
	private PortalVITypeFlag typeFlag = null;
	private JLabel label_13;
	private JScrollPane scrollPane_5;
	private JList filedwidthList; // 列宽集合
	/**
	 * Each entry has the form "field:width". Entries are added with width 250 when a field is
	 * moved to the display list, and removed together with that field.
	 */
	private DefaultListModel filedwidthModel;
	private JLabel fieldnameCmb;
	private JLabel label_25;
	private JTextField filedwidth;
	private JButton setFiledsWidthBtn;
	private JComboBox filedNamecmb;
	private JPanel panel_3;
	private JButton upbtn;
	private JButton downbtn;
	private JLabel lblNewLabel;
	private JTextField querySqlTxt;
	private JLabel lblNewLabel_1;
	/**
	 * Free-form page-size text. isCorrectPageNums validates it on Save, and it is stored unchanged
	 * as the item's page size, overriding the hidden jdPageSize combo.
	 */
	private JTextField pageSizeNum;

	/**
	 * Callers read this after the dialog closes to get the PRM text of the saved or unchanged
	 * view.
	 */
	public String getPrmText() {
		return prmText;
	}

	public void setPrmText(String prmText) {
		this.prmText = prmText;
	}

	/**
	 * Equivalent to the full constructor with isTrue false, so the name stays editable and Save
	 * runs the validation and duplicate checks.
	 */
	public TableDialog(PortalVI pvi, Object selectNodeObject, PortalVIType portalVIType, Boolean editFlag, PlatformPortalTablePanel platformPortalTablePanel, PortalVITypeFlag typeFlag) {
		this(pvi, selectNodeObject, portalVIType, editFlag, platformPortalTablePanel, typeFlag, false);
	}

	/**
	 * Opens centred on screen. pvi may be null for a new view, and titleName then stays null,
	 * which turns off the renamed-while-referenced check on Save.
	 */
	public TableDialog(PortalVI pvi, Object selectNodeObject, PortalVIType portalVIType, Boolean editFlag, PlatformPortalTablePanel platformPortalTablePanel, PortalVITypeFlag typeFlag, boolean isTrue) {
		super(LogonApplication.frame, true);
		this.pvi = pvi;
		this.selectNodeObject = selectNodeObject;
		this.portalVIType = portalVIType;
		this.typeFlag = typeFlag;
		this.editFlag = editFlag;
		this.trueOrFalse = isTrue;
		this.platformPortalTablePanel = platformPortalTablePanel;
		if (pvi != null) {
			titleName = pvi.viName;
		}
		setBounds(100, 100, 980, 763);
		// The calls are ordered. Widgets must exist before the maps fill them. initjdinobj fills
		// jdInObjMap and the available-fields list before initData uses that map to select the
		// bound form. fillQtNameCom must add the templates before initData can select the stored
		// one. initfiledNamecmb runs last because it reads the display fields that initData
		// loaded.
		init();
		initJdPageSize();
		initJdDbl();
		initjdinobj();
		actionListener();
		fillQtNameCom();
		initData();
		initfiledNamecmb();
		setLocationRelativeTo(null);

	}

	/**
	 * 表格设置
	 */
	private void init() {
		// Builds the whole widget tree on a nine-column GridBagLayout. The rows hold, in order:
		// name and page-size text; extra filter; bound form; check boxes and parent name; the
		// paired field lists with move buttons; column width controls; query-column editing;
		// double-click action; image size; string cut; and hyperlink and query template. Save and
		// Close sit in a right-aligned bar at the bottom.
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		panel = new JPanel();
		contentPanel.add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 125, 114, 55, 116, 0, 83, 122, 55, 102, 0 };
		gbl_panel.rowHeights = new int[] { 21, 21, 25, 0, 0, 169, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// Column 0 holds the labels and has weight 0. The eight columns to its right share any
		// extra width equally.
		gbl_panel.columnWeights = new double[] { 0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE };
		// Only rows 5, 7 and 9 grow vertically: the field lists, the column width list and the
		// query column list.
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);
		label = new JLabel("名称");
		label.setAlignmentX(0.5f);
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.VERTICAL;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);
		viName = new JTextField();
		viName.setPreferredSize(new Dimension(160, 21));
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.BOTH;
		gbc_textField.insets = new Insets(0, 0, 5, 5);
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		panel.add(viName, gbc_textField);
		viName.setColumns(10);
		
		
		lblNewLabel_1 = new JLabel("每页行数");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 5;
		gbc_lblNewLabel_1.gridy = 0;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		pageSizeNum = new JTextField();
		// The tooltip gives the expected syntax: comma-separated choices, then '#', then the
		// default. isCorrectPageNums enforces that format when the text contains a comma.
		pageSizeNum.setToolTipText("定义规则:页数之间以逗号分隔(逗号为英文半角字符),如如\"20,40,60#40\";#号前为可以选择的每页显示条数，#号后为默认显示条数! ");
		GridBagConstraints gbc_pageSizeNum = new GridBagConstraints();
		gbc_pageSizeNum.gridwidth = 2;
		gbc_pageSizeNum.insets = new Insets(0, 0, 5, 5);
		gbc_pageSizeNum.fill = GridBagConstraints.HORIZONTAL;
		gbc_pageSizeNum.gridx = 6;
		gbc_pageSizeNum.gridy = 0;
		panel.add(pageSizeNum, gbc_pageSizeNum);
		pageSizeNum.setColumns(10);
		
		pageSizeNum.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
			}
			
			@Override
			public void focusGained(FocusEvent e) {

			}
		});

		label_2 = new JLabel("附加查询条件");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.VERTICAL;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 1;
		panel.add(label_2, gbc_label_2);
		jdAddFilter = new JTextField();
		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.insets = new Insets(0, 0, 5, 5);
		gbc_textField_1.gridwidth = 7;
		gbc_textField_1.fill = GridBagConstraints.BOTH;
		gbc_textField_1.gridx = 1;
		gbc_textField_1.gridy = 1;
		panel.add(jdAddFilter, gbc_textField_1);
		jdAddFilter.setColumns(10);
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.fill = GridBagConstraints.VERTICAL;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 2;
		GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
		gbc_comboBox_1.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_1.gridx = 1;
		gbc_comboBox_1.gridy = 2;
		label_4 = new JLabel("绑定表单");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 2;
		panel.add(label_4, gbc_label_4);
		jdInObj = new JComboBox();

		GridBagConstraints gbc_comboBox_2 = new GridBagConstraints();
		gbc_comboBox_2.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_2.gridx = 1;
		gbc_comboBox_2.gridy = 2;
		panel.add(jdInObj, gbc_comboBox_2);

		btnChooseForm = new JButton("选择");
		GridBagConstraints gbc_btnItianjia = new GridBagConstraints();
		gbc_btnItianjia.insets = new Insets(0, 0, 5, 5);
		gbc_btnItianjia.gridx = 2;
		gbc_btnItianjia.gridy = 2;
		panel.add(btnChooseForm, gbc_btnItianjia);

		btnChooseForm.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				showFormChooseDialog();
			}
		});

		label_1 = new JLabel("每页可显示行数");
		label_1.setAlignmentX(0.5f);
		// The label and the jdPageSize combo are created hidden. The visible page-size input is
		// the pageSizeNum text field, whose value setPrmItem stores last.
		label_1.setVisible(false);
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.VERTICAL;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 5;
		gbc_label_1.gridy = 2;
		panel.add(label_1, gbc_label_1);
		jdPageSize = new JComboBox();
		jdPageSize.setPreferredSize(new Dimension(200, 21));
		jdPageSize.setVisible(false);
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.gridwidth = 2;
		gbc_comboBox.fill = GridBagConstraints.BOTH;
		gbc_comboBox.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox.gridx = 6;
		gbc_comboBox.gridy = 2;
		panel.add(jdPageSize, gbc_comboBox);
		isNavigatorExpand = new JCheckBox("显示查询区域");
		GridBagConstraints gbc_isNavigatorExpand = new GridBagConstraints();
		gbc_isNavigatorExpand.insets = new Insets(0, 0, 5, 5);
		gbc_isNavigatorExpand.gridx = 0;
		gbc_isNavigatorExpand.gridy = 3;
		panel.add(isNavigatorExpand, gbc_isNavigatorExpand);
		isShowFolder = new JCheckBox("显示文件夹");
		GridBagConstraints gbc_isShowFolder = new GridBagConstraints();
		gbc_isShowFolder.insets = new Insets(0, 0, 5, 5);
		gbc_isShowFolder.gridx = 1;
		gbc_isShowFolder.gridy = 3;
		panel.add(isShowFolder, gbc_isShowFolder);

		label_3 = new JLabel("父名称");
		GridBagConstraints gbc_label_31 = new GridBagConstraints();
		gbc_label_31.insets = new Insets(0, 0, 5, 5);
		gbc_label_31.gridx = 2;
		gbc_label_31.gridy = 3;
		panel.add(label_3, gbc_label_31);

		parentFolderName = new JTextField();
		GridBagConstraints gbc_parentFolderName = new GridBagConstraints();
		gbc_parentFolderName.insets = new Insets(0, 0, 5, 5);
		gbc_parentFolderName.fill = GridBagConstraints.HORIZONTAL;
		gbc_parentFolderName.gridx = 3;
		gbc_parentFolderName.gridy = 3;
		panel.add(parentFolderName, gbc_parentFolderName);
		parentFolderName.setColumns(10);

		label_6 = new JLabel("可使用字段");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 1;
		gbc_label_6.gridy = 4;
		panel.add(label_6, gbc_label_6);
		label_7 = new JLabel("移动");
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 2;
		gbc_label_7.gridy = 4;
		panel.add(label_7, gbc_label_7);
		label_8 = new JLabel("需要使用字段");
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.insets = new Insets(0, 0, 5, 5);
		gbc_label_8.gridx = 3;
		gbc_label_8.gridy = 4;
		panel.add(label_8, gbc_label_8);
		label_10 = new JLabel("可供搜索的字段");
		GridBagConstraints gbc_label_10 = new GridBagConstraints();
		gbc_label_10.insets = new Insets(0, 0, 5, 5);
		gbc_label_10.gridx = 6;
		gbc_label_10.gridy = 4;
		panel.add(label_10, gbc_label_10);
		label_11 = new JLabel("移动");
		GridBagConstraints gbc_label_11 = new GridBagConstraints();
		gbc_label_11.insets = new Insets(0, 0, 5, 5);
		gbc_label_11.gridx = 7;
		gbc_label_11.gridy = 4;
		panel.add(label_11, gbc_label_11);
		label_12 = new JLabel("需搜索的字段");
		GridBagConstraints gbc_label_12 = new GridBagConstraints();
		gbc_label_12.insets = new Insets(0, 0, 5, 0);
		gbc_label_12.gridx = 8;
		gbc_label_12.gridy = 4;
		panel.add(label_12, gbc_label_12);
		label_5 = new JLabel("显示字段");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.anchor = GridBagConstraints.NORTH;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 0;
		gbc_label_5.gridy = 5;
		panel.add(label_5, gbc_label_5);
		// 可使用字段列表
		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 5;
		panel.add(scrollPane, gbc_scrollPane);
		selectoutFieldsModel = new DefaultListModel();
		selectoutFields = new JList(selectoutFieldsModel);
		scrollPane.setViewportView(selectoutFields);
		scrollPane_1 = new JScrollPane();
		panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 5;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		// These two buttons move field names between the available list on the left and the
		// display list on the right. They call addButton_actionPerformed and
		// removeButton_actionPerformed.
		rightOutFields = new JButton(">>");
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.insets = new Insets(0, 0, 5, 0);
		gbc_button.gridx = 0;
		gbc_button.gridy = 2;
		panel_1.add(rightOutFields, gbc_button);
		leftOutFields = new JButton("<<");
		GridBagConstraints gbc_button_1 = new GridBagConstraints();
		gbc_button_1.insets = new Insets(0, 0, 5, 0);
		gbc_button_1.gridx = 0;
		gbc_button_1.gridy = 3;
		panel_1.add(leftOutFields, gbc_button_1);
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 3;
		gbc_scrollPane_1.gridy = 5;
		panel.add(scrollPane_1, gbc_scrollPane_1);
		jdOutFieldsModel = new DefaultListModel();
		jdOutFields = new JList(jdOutFieldsModel);
		scrollPane_1.setViewportView(jdOutFields);

		panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 5, 5);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 4;
		gbc_panel_3.gridy = 5;
		panel.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[] { 0, 0 };
		gbl_panel_3.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel_3.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_3.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_3.setLayout(gbl_panel_3);

		// The up and down buttons reorder only the display field list. The order of that list
		// decides both the stored out-field order and the order of the column widths.
		upbtn = new JButton("上移");
		GridBagConstraints gbc_upbtn = new GridBagConstraints();
		gbc_upbtn.insets = new Insets(0, 0, 5, 0);
		gbc_upbtn.gridx = 0;
		gbc_upbtn.gridy = 2;
		panel_3.add(upbtn, gbc_upbtn);

		downbtn = new JButton("下移");
		GridBagConstraints gbc_downbtn = new GridBagConstraints();
		gbc_downbtn.insets = new Insets(0, 0, 5, 0);
		gbc_downbtn.gridx = 0;
		gbc_downbtn.gridy = 3;
		panel_3.add(downbtn, gbc_downbtn);

		label_9 = new JLabel("搜索字段");
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.anchor = GridBagConstraints.NORTH;
		gbc_label_9.insets = new Insets(0, 0, 5, 5);
		gbc_label_9.gridx = 5;
		gbc_label_9.gridy = 5;
		panel.add(label_9, gbc_label_9);
		scrollPane_2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridx = 6;
		gbc_scrollPane_2.gridy = 5;
		panel.add(scrollPane_2, gbc_scrollPane_2);
		selectKeyFieldsListModel = new DefaultListModel();
		selectKeyFields = new JList(selectKeyFieldsListModel);
		scrollPane_2.setViewportView(selectKeyFields);
		panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 7;
		gbc_panel_2.gridy = 5;
		panel.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_2.setLayout(gbl_panel_2);
		// These buttons move names between the searchable list and the chosen search fields. Only
		// fields already in the display list are offered as searchable.
		rightkeyFields = new JButton(">>");
		GridBagConstraints gbc_button_2 = new GridBagConstraints();
		gbc_button_2.insets = new Insets(0, 0, 5, 0);
		gbc_button_2.gridx = 0;
		gbc_button_2.gridy = 2;
		panel_2.add(rightkeyFields, gbc_button_2);
		leftkeyFields = new JButton("<<");
		GridBagConstraints gbc_button_3 = new GridBagConstraints();
		gbc_button_3.insets = new Insets(0, 0, 5, 0);
		gbc_button_3.gridx = 0;
		gbc_button_3.gridy = 3;
		panel_2.add(leftkeyFields, gbc_button_3);
		scrollPane_3 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_3 = new GridBagConstraints();
		gbc_scrollPane_3.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_3.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_3.gridx = 8;
		gbc_scrollPane_3.gridy = 5;
		panel.add(scrollPane_3, gbc_scrollPane_3);
		jdKeyFieldsModel = new DefaultListModel();
		jdKeyFields = new JList(jdKeyFieldsModel);
		scrollPane_3.setViewportView(jdKeyFields);

		fieldnameCmb = new JLabel("列");
		GridBagConstraints gbc_fieldnameCmb = new GridBagConstraints();
		gbc_fieldnameCmb.insets = new Insets(0, 0, 5, 5);
		gbc_fieldnameCmb.gridx = 1;
		gbc_fieldnameCmb.gridy = 6;
		panel.add(fieldnameCmb, gbc_fieldnameCmb);
		filedNamecmb = new JComboBox();
		GridBagConstraints gbc_filedNamecmb = new GridBagConstraints();
		gbc_filedNamecmb.gridwidth = 2;
		gbc_filedNamecmb.insets = new Insets(0, 0, 5, 5);
		gbc_filedNamecmb.fill = GridBagConstraints.HORIZONTAL;
		gbc_filedNamecmb.gridx = 2;
		gbc_filedNamecmb.gridy = 6;
		panel.add(filedNamecmb, gbc_filedNamecmb);

		label_25 = new JLabel("宽度");
		GridBagConstraints gbc_label_25 = new GridBagConstraints();
		gbc_label_25.insets = new Insets(0, 0, 5, 5);
		gbc_label_25.gridx = 5;
		gbc_label_25.gridy = 6;
		panel.add(label_25, gbc_label_25);

		// NumberPlainDocument(false) is installed as the text model so that the width field
		// accepts only what that document allows. The setter still checks for digits before using
		// the value.
		filedwidth = new JTextField() {

			private static final long serialVersionUID = -8997037278536331859L;

			@Override
			protected Document createDefaultModel() {
				return new NumberPlainDocument(false);
			}
		};
		GridBagConstraints gbc_filedwidth = new GridBagConstraints();
		gbc_filedwidth.insets = new Insets(0, 0, 5, 5);
		gbc_filedwidth.fill = GridBagConstraints.HORIZONTAL;
		gbc_filedwidth.gridx = 6;
		gbc_filedwidth.gridy = 6;
		panel.add(filedwidth, gbc_filedwidth);
		filedwidth.setColumns(10);

		setFiledsWidthBtn = new JButton("设置");
		GridBagConstraints gbc_button1 = new GridBagConstraints();
		gbc_button1.insets = new Insets(0, 0, 5, 5);
		gbc_button1.gridx = 7;
		gbc_button1.gridy = 6;
		panel.add(setFiledsWidthBtn, gbc_button1);

		label_13 = new JLabel("设置列宽");
		GridBagConstraints gbc_label_13 = new GridBagConstraints();
		gbc_label_13.insets = new Insets(0, 0, 5, 5);
		gbc_label_13.gridx = 0;
		gbc_label_13.gridy = 7;
		panel.add(label_13, gbc_label_13);

		scrollPane_5 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_5 = new GridBagConstraints();
		gbc_scrollPane_5.gridwidth = 8;
		gbc_scrollPane_5.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_5.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_5.gridx = 1;
		gbc_scrollPane_5.gridy = 7;
		panel.add(scrollPane_5, gbc_scrollPane_5);

		filedwidthModel = new DefaultListModel();
		filedwidthList = new JList(filedwidthModel);
		scrollPane_5.setViewportView(filedwidthList);
		filedNamecmb.getItemCount();
		filedNamecmb.getItemAt(0);

		label_23 = new JLabel("查询字段");
		GridBagConstraints gbc_label_23 = new GridBagConstraints();
		gbc_label_23.insets = new Insets(0, 0, 5, 5);
		gbc_label_23.gridx = 1;
		gbc_label_23.gridy = 8;
		panel.add(label_23, gbc_label_23);
		qtColNameTxt = new JTextField();
		GridBagConstraints gbc_comboBox_11 = new GridBagConstraints();
		gbc_comboBox_11.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox_11.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_11.gridx = 2;
		gbc_comboBox_11.gridy = 8;
		panel.add(qtColNameTxt, gbc_comboBox_11);
		label_24 = new JLabel("查询次数");
		GridBagConstraints gbc_label_24 = new GridBagConstraints();
		gbc_label_24.insets = new Insets(0, 0, 5, 5);
		gbc_label_24.gridx = 3;
		gbc_label_24.gridy = 8;
		panel.add(label_24, gbc_label_24);

		// The query count starts at "1". The add button refuses any value that is not made only of
		// digits.
		qtColCount = new JTextField("1") {
			private static final long serialVersionUID = -8369713426048764949L;

			@Override
			protected Document createDefaultModel() {
				return new NumberPlainDocument(false);
			}
		};
		GridBagConstraints gbc_textField1 = new GridBagConstraints();
		gbc_textField1.insets = new Insets(0, 0, 5, 5);
		gbc_textField1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField1.gridx = 4;
		gbc_textField1.gridy = 8;
		panel.add(qtColCount, gbc_textField1);
		qtColCount.setColumns(10);
		
		lblNewLabel = new JLabel("查询sql");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 5;
		gbc_lblNewLabel.gridy = 8;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		
		querySqlTxt = new JTextField();
		GridBagConstraints gbc_querySqlTxt = new GridBagConstraints();
		gbc_querySqlTxt.insets = new Insets(0, 0, 5, 5);
		gbc_querySqlTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_querySqlTxt.gridx = 6;
		gbc_querySqlTxt.gridy = 8;
		panel.add(querySqlTxt, gbc_querySqlTxt);
		querySqlTxt.setColumns(10);

		qtNameBtn = new JButton("添加");
		GridBagConstraints gbc_btnItianjia1 = new GridBagConstraints();
		gbc_btnItianjia1.insets = new Insets(0, 0, 5, 5);
		gbc_btnItianjia1.gridx = 7;
		gbc_btnItianjia1.gridy = 8;
		panel.add(qtNameBtn, gbc_btnItianjia1);

		qtNameDel = new JButton("删除");
		GridBagConstraints gbc_qtNameDel = new GridBagConstraints();
		gbc_qtNameDel.insets = new Insets(0, 0, 5, 0);
		gbc_qtNameDel.gridx = 8;
		gbc_qtNameDel.gridy = 8;
		panel.add(qtNameDel, gbc_qtNameDel);
		label_22 = new JLabel("查询字段");
		GridBagConstraints gbc_label_22 = new GridBagConstraints();
		gbc_label_22.insets = new Insets(0, 0, 5, 5);
		gbc_label_22.gridx = 0;
		gbc_label_22.gridy = 9;
		panel.add(label_22, gbc_label_22);
		scrollPane_4 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_4 = new GridBagConstraints();
		gbc_scrollPane_4.gridwidth = 8;
		gbc_scrollPane_4.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_4.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_4.gridx = 1;
		gbc_scrollPane_4.gridy = 9;
		panel.add(scrollPane_4, gbc_scrollPane_4);
		jdseniorquerycolsModel = new DefaultListModel();
		jdseniorquerycols = new JList(jdseniorquerycolsModel);
		scrollPane_4.setViewportView(jdseniorquerycols);
		GridBagConstraints gbc_label_131 = new GridBagConstraints();
		gbc_label_131.insets = new Insets(0, 0, 5, 5);
		gbc_label_131.gridx = 0;
		gbc_label_131.gridy = 8;
		GridBagConstraints gbc_checkBox = new GridBagConstraints();
		gbc_checkBox.insets = new Insets(0, 0, 5, 5);
		gbc_checkBox.gridx = 1;
		gbc_checkBox.gridy = 8;
		label_14 = new JLabel("双击操作");
		GridBagConstraints gbc_label_14 = new GridBagConstraints();
		gbc_label_14.insets = new Insets(0, 0, 5, 5);
		gbc_label_14.gridx = 0;
		gbc_label_14.gridy = 10;
		panel.add(label_14, gbc_label_14);
		jdDbl = new JComboBox();
		GridBagConstraints gbc_comboBox_3 = new GridBagConstraints();
		gbc_comboBox_3.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_3.gridx = 1;
		gbc_comboBox_3.gridy = 10;
		panel.add(jdDbl, gbc_comboBox_3);
		label_15 = new JLabel("图片显示");
		GridBagConstraints gbc_label_15 = new GridBagConstraints();
		gbc_label_15.insets = new Insets(0, 0, 5, 5);
		gbc_label_15.gridx = 0;
		gbc_label_15.gridy = 11;
		panel.add(label_15, gbc_label_15);
		label_16 = new JLabel("长");
		GridBagConstraints gbc_label_16 = new GridBagConstraints();
		gbc_label_16.insets = new Insets(0, 0, 5, 5);
		gbc_label_16.gridx = 1;
		gbc_label_16.gridy = 11;
		panel.add(label_16, gbc_label_16);
		// The image length and width start at "0". They are stored together as "length,width" in
		// one item property.
		jdImgW = new JTextField("0") {
			private static final long serialVersionUID = -8369713426048764949L;

			@Override
			protected Document createDefaultModel() {
				return new NumberPlainDocument(false);
			}
		};
		GridBagConstraints gbc_textField_2 = new GridBagConstraints();
		gbc_textField_2.insets = new Insets(0, 0, 5, 5);
		gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_2.gridx = 2;
		gbc_textField_2.gridy = 11;
		panel.add(jdImgW, gbc_textField_2);
		jdImgW.setColumns(10);
		label_17 = new JLabel("宽");
		GridBagConstraints gbc_label_17 = new GridBagConstraints();
		gbc_label_17.insets = new Insets(0, 0, 5, 5);
		gbc_label_17.gridx = 3;
		gbc_label_17.gridy = 11;
		panel.add(label_17, gbc_label_17);
		jdImgH = new JTextField("0") {
			private static final long serialVersionUID = -8369713426048764949L;

			@Override
			protected Document createDefaultModel() {
				return new NumberPlainDocument(false);
			}
		};
		GridBagConstraints gbc_textField_3 = new GridBagConstraints();
		gbc_textField_3.insets = new Insets(0, 0, 5, 5);
		gbc_textField_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_3.gridx = 5;
		gbc_textField_3.gridy = 11;
		panel.add(jdImgH, gbc_textField_3);
		jdImgH.setColumns(10);
		label_18 = new JLabel("字符串截取");
		GridBagConstraints gbc_label_18 = new GridBagConstraints();
		gbc_label_18.insets = new Insets(0, 0, 5, 5);
		gbc_label_18.gridx = 0;
		gbc_label_18.gridy = 12;
		panel.add(label_18, gbc_label_18);
		jdCut = new JTextField();
		GridBagConstraints gbc_textField_4 = new GridBagConstraints();
		gbc_textField_4.insets = new Insets(0, 0, 5, 5);
		gbc_textField_4.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_4.gridx = 1;
		gbc_textField_4.gridy = 12;
		panel.add(jdCut, gbc_textField_4);
		jdCut.setColumns(10);
		label_19 = new JLabel("超链接");
		GridBagConstraints gbc_label_19 = new GridBagConstraints();
		gbc_label_19.insets = new Insets(0, 0, 0, 5);
		gbc_label_19.gridx = 0;
		gbc_label_19.gridy = 13;
		panel.add(label_19, gbc_label_19);
		jdHrefFields = new JTextField();
		GridBagConstraints gbc_textField_11 = new GridBagConstraints();
		gbc_textField_11.gridwidth = 3;
		gbc_textField_11.insets = new Insets(0, 0, 0, 5);
		gbc_textField_11.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_11.gridx = 1;
		gbc_textField_11.gridy = 13;
		panel.add(jdHrefFields, gbc_textField_11);
		jdHrefFields.setColumns(10);
		label_21 = new JLabel("查询模板");
		GridBagConstraints gbc_label_21 = new GridBagConstraints();
		gbc_label_21.insets = new Insets(0, 0, 0, 5);
		gbc_label_21.gridx = 5;
		gbc_label_21.gridy = 13;
		panel.add(label_21, gbc_label_21);

		qtnameCom = new JComboBox();
		GridBagConstraints gbc_comboBox1 = new GridBagConstraints();
		gbc_comboBox1.insets = new Insets(0, 0, 0, 5);
		gbc_comboBox1.gridwidth = 2;
		gbc_comboBox1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox1.gridx = 6;
		gbc_comboBox1.gridy = 13;
		panel.add(qtnameCom, gbc_comboBox1);

		// Opens the template-creation dialog. Once a template is named, the template combo is
		// refilled and set to it.
		addModelButton = new JButton("添加");
		GridBagConstraints gbc_addModelButton = new GridBagConstraints();
		gbc_addModelButton.insets = new Insets(0, 0, 0, 5);
		gbc_addModelButton.gridx = 8;
		gbc_addModelButton.gridy = 13;
		panel.add(addModelButton, gbc_addModelButton);
		// 如果不是编辑页面，说明当前对象没有保存，不需要添加查询模板信息;
		if (!editFlag) {
			addModelButton.setVisible(false);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("保存");
				buttonPane.add(okButton);
			}
			{
				cancelButton = new JButton("关闭");
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * 验证pageSizeNum输入内容的合法性
	 * 
	 * @param pageText
	 * @return 合法时返回空串，否则返回提示信息
	 */
	protected String isCorrectPageNums(String pageText) {
		// Blank input is valid and yields an empty string. Input with a comma must contain '#',
		// because indexOf returns -1 when it is missing and the substring call then throws, which
		// the catch turns into the error text. For "20,40,60#40" the part before '#' is
		// "20,40,60", which contains "40", and the pieces "20", "40" and "60" all parse, so the
		// result is "".
		if (pageText == null || pageText.trim().equals(""))
			return "";
		if (pageText.indexOf(",") != -1) {
			try {
				String[] pages = pageText.split(",");
				int index = pageText.indexOf("#");
				String subpageText1 = pageText.substring(0, index);
				String subpageText2 = pageText.substring(index + 1);
				// The default after '#' is checked with a plain substring test against the list
				// before '#', not by comparing whole entries.
				if (!subpageText1.contains(subpageText2))
					return "输入页数不符合规范，请参照文本框提示再重新填写！";
				for (String page : pages) {
					if (page.contains("#")) {
						index = page.indexOf("#");
						// Strips the "#default" tail from the last comma piece so that only the
						// list value is parsed as an integer.
						page = page.substring(0, index);
					}
					Integer.parseInt(page);
				}
			} catch (Exception e) {
				return "输入页数不符合规范，请参照文本框提示再重新填写！";
			}
		} else {
			try {
				// Without a comma, the whole text must parse as an int. So "40" is accepted and
				// "40#40" is rejected.
				Integer.parseInt(pageText);
			} catch (Exception e) {
				return "输入页数不符合规范，请参照文本框提示重新填写！";
			}
		}
		return "";
	}

	/**
	 * Accepts blank input or any text that parses as an int, and returns an error message
	 * otherwise. Nothing in this class calls it.
	 */
	protected String isCorrectDefaultPageNum(String pageText) {
		if(pageText == null || pageText.trim().equals(""))
			return "";
		try {
			Integer.parseInt(pageText);
		} catch (NumberFormatException e) {
			return "输入页数不符合规范，请参照文本框提示重新填写！";
		}
		return "";
	}

	// 注册各控件的事件监听
	private void actionListener() {
		// 向上平移操作
		upbtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// 获取选中项的索引
				int index = jdOutFields.getSelectedIndex();
				String elementAt = (String) jdOutFieldsModel.getElementAt(index);
				if (index > 0) {
					// Moving up inserts a copy one slot earlier and then removes the original,
					// which has moved to index + 1. For [a, b, c] with b selected: insert at 0
					// gives [b, a, b, c], remove at 2 gives [b, a, c].
					jdOutFieldsModel.insertElementAt(elementAt, index - 1);
					jdOutFieldsModel.removeElementAt(index + 1);
					// 向上移到焦点设置
					jdOutFields.setSelectedIndex(index - 1);
				}
			}
		});

		// 向下平移操作
		downbtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// 获取选中项的索引
				int index = jdOutFields.getSelectedIndex();
				String elementAt = (String) jdOutFieldsModel.getElementAt(index);
				if (index < jdOutFieldsModel.getSize() - 1) {
					// Moving down inserts a copy two slots ahead and then removes the original at
					// the old index. For [a, b, c] with a selected: insert at 2 gives [a, b, a,
					// c], remove at 0 gives [b, a, c].
					jdOutFieldsModel.insertElementAt(elementAt, index + 2);
					jdOutFieldsModel.removeElementAt(index);
					// 向下移到焦点设置
					jdOutFields.setSelectedIndex(index + 1);
				}
			}
		});

		qtNameBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// 判断设置的查询次数是否为数字
				Pattern pa = Pattern.compile("[0-9]+");
				Matcher mt = pa.matcher(qtColCount.getText().trim());

				if (!mt.matches()) {
					VCIOptionPane.showMessage(LogonApplication.frame, "查询次数只能是数字！");
					return;
				}

				// The trimmed column name, count and SQL are joined with ':'. Entering "code", "2"
				// and an empty SQL gives "code:2:", and setPrmItem later splits that into two
				// parts.
				String res = qtColNameTxt.getText().trim() + ":" + qtColCount.getText().trim() + ":" + querySqlTxt.getText().trim();
				jdseniorquerycolsModel.addElement(res);
			}
		});

		jdseniorquerycols.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				String selectedValue = (String) jdseniorquerycols.getSelectedValue();
				if (selectedValue != null && !"".equals(selectedValue)) {
					// String.split drops trailing empty strings, so "code:2:" yields two parts.
					// The second branch then clears the SQL field, and a three-part entry fills
					// all three fields.
					String[] split = selectedValue.split(":");
					if(split.length>2) {
						qtColNameTxt.setText(split[0]);
						qtColCount.setText(split[1]);
						querySqlTxt.setText(split[2]);
					}
					if(split.length<3) {
						qtColNameTxt.setText(split[0]);
						qtColCount.setText(split[1]);
						querySqlTxt.setText("");
					}
				}
			}
		});

		setFiledsWidthBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// 判断设置的列宽是否为数字
				Pattern pa = Pattern.compile("[0-9]+");
				Matcher mt = pa.matcher(filedwidth.getText().trim());

				if (!mt.matches()) {
					VCIOptionPane.showMessage(LogonApplication.frame, "列宽只能是数字！");
					return;
				}

				// 设置列宽，获取设置列宽列表中的字段设置为指定的列宽
				int[] selRows = filedwidthList.getSelectedIndices();
				for (int i = 0; i < selRows.length; i++) {
					int row = selRows[i];
					String elementAt = (String) filedwidthModel.getElementAt(row);
					String[] split = elementAt.split(":");
					String fieldname = split[0];
					String res = fieldname + ":" + filedwidth.getText().trim();
					filedwidthModel.setElementAt(res, row);
				}
			}
		});

		filedwidthList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				String selectedValue = (String) filedwidthList.getSelectedValue();
				if (selectedValue != null) {
					// Copies a clicked "field:width" entry back into the column combo and the
					// width field, so the user can edit it and apply it with Set.
					String[] split = selectedValue.split(":");
					filedNamecmb.setSelectedItem(split[0]);
					filedwidth.setText(split[1]);
				}
			}
		});

		qtNameDel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				int index = jdseniorquerycols.getSelectedIndex();
				// Removes the currently selected query column entry from the list.
				jdseniorquerycolsModel.removeElementAt(index);
			}
		});

		rightOutFields.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				addButton_actionPerformed();
			}
		});

		leftOutFields.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				removeButton_actionPerformed();
			}
		});

		rightkeyFields.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				searchFieldsAdd();
			}
		});

		leftkeyFields.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				searchFieldsRemove();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// flag ends up holding the service's answer to whether this view is already
				// referenced. When it is true, the view may not be renamed.
				boolean flag = false;

				PRMItem prmItem = new PRMItem();
				String btmName = "";

				// In normal mode Save validates the page-size text and checks names against the
				// rows in the owning panel's table before saving. In the trueOrFalse mode it only
				// asks the service about references and updates the existing view.
				if (!trueOrFalse) {
					String rtnContent = isCorrectPageNums(pageSizeNum.getText());
					if (!rtnContent.equals("")) {
						VCIOptionPane.showError(TableDialog.this, rtnContent);
						return;
					}
					// This is the list of views currently shown in the panel that opened the
					// dialog. The duplicate-name check compares only against these rows.
					LinkedList<VCIJTableNode<PortalVI>> list = platformPortalTablePanel.getTablePanel().getTableModel().getList();
					// 判断是否存在同一业务实体＋名称
					for (int i = 0; i < list.size(); i++) {
						VCIJTableNode<PortalVI> vcijTableNode = list.get(i);
						PortalVI object = vcijTableNode.getObject();
						if (pvi != null) {
							try {
								// This service call runs again for every row in the list, using
								// the view's stored name and type, not the edited ones.
								flag = UITools.getService().judgeUpdateButton(typeFlag.getIntVal(), pvi.viName, pvi.typeName);
							} catch (VCIError e) {
								showMessage(LogonApplication.frame, new VCIException(e.code, e.messages));
								return;
							}
							if (flag) {
								// When the view is referenced, any change to the name is refused
								// and the field is reset. When titleName is null, meaning the view
								// had no stored name, this check is skipped.
								if (!viName.getText().equals(titleName) && titleName != null) {
									VCIOptionPane.showMessage(LogonApplication.frame, "该表格已经被引用，不能修改名称!");
									// 设置原名称
									viName.setText(pvi.viName);
									return;
								}
							}
							// object.id.equals(pvi.id)区分修改时是本身还是同名称
							if (!object.id.equals(pvi.id) && object.viName.equals(viName.getText())) {
								VCIOptionPane.showMessage(LogonApplication.frame, "名称已经存在!");
								return;
							}

						} else {
							// For a new view, any row with exactly the typed name blocks the save.
							// Note that the comparison here uses the untrimmed text.
							if (object.viName.equals(viName.getText())) {
								VCIOptionPane.showMessage(LogonApplication.frame, "名称已经存在!");
								return;
							}
						}
					}
					if (pvi == null) {
						pvi = new PortalVI();
					}
					// The owning type name comes from the selected tree node. Nodes of any other
					// kind leave it as an empty string.
					if (selectNodeObject instanceof BTWrapper) {
						btmName = ((BTWrapper) selectNodeObject).bizType.name;
					} else if (selectNodeObject instanceof LinkTypeWrapper) {
						btmName = ((LinkTypeWrapper) selectNodeObject).linkType.name;
					}
					if (editFlag) {
						pvi.typeName = btmName;
						pvi.viName = viName.getText().trim();
						pvi.viType = portalVIType.getIntVal();
						pvi.typeFlag = typeFlag.getIntVal();
						prm = UITools.getPRM(pvi.prm);
						setPrmItem(prmItem);
						// 从当前界面获取超链接列表
						prmItem.setItemHrefFields(jdHrefFields.getText());
						// 从当前界面获取每页显示条数
						prmItem.setItemPageSize(pageSizeNum.getText());
						List<PRMItem> prmItemList = new ArrayList<PRMItem>();
						if (prm != null) {
							prmItemList = prm.getPrmItemList();
						} else {
							prm = new PRM();
						}

						// The paired i--, i++ leaves i at 0, so each pass removes the first
						// element until the list is empty. The edited PRM therefore ends up
						// holding only the single new item.
						for (int i = 0; i < prmItemList.size(); i--, i++) {
							prmItemList.remove(prmItemList.get(i));
						}
						prmItemList.add(prmItem);
						prm.setPrmItemList(prmItemList);

						try {
							prmText = UITools.getPRMText(prm);
							pvi.prm = prmText;
							UITools.getService().updatePortalVI(pvi);
						} catch (Throwable e) {
							e.printStackTrace();
							VCIOptionPane.showError(TableDialog.this, "保存失败！");
							return;
						}
					} else {
						// A new view gets a freshly generated 36-character id before it is saved.
						pvi.id = ObjectUtility.getNewObjectID36();
						pvi.typeName = btmName;
						pvi.viName = viName.getText().trim();
						pvi.viType = portalVIType.getIntVal();
						pvi.typeFlag = typeFlag.getIntVal();
						// This parses the PRM only when the view already carries PRM text.
						// Otherwise the prm field left from an earlier attempt, or null, is used.
						if (!(pvi.prm == null || "".equals(pvi.prm))) {
							prm = UITools.getPRM(pvi.prm);
						}

						setPrmItem(prmItem);
						List<PRMItem> prmItemList = new ArrayList<PRMItem>();
						if (prm != null) {
							prmItemList = prm.getPrmItemList();
						} else {
							prm = new PRM();
						}
						// Unlike the edit path, existing items are not cleared here, so the new
						// item is added after any items already in prm.
						prmItemList.add(prmItem);
						prm.setPrmItemList(prmItemList);

						try {
							prmText = UITools.getPRMText(prm);
							pvi.prm = prmText;
							UITools.getService().savePortalVI(pvi);
						} catch (Throwable e) {
							e.printStackTrace();
							// 未保存的新视图不保留，再次保存时重新创建
							pvi = null;
							prm = null;
							VCIOptionPane.showError(TableDialog.this, "保存失败！");
							return;
						}
					}

				} else {
					// 添加公共按钮功能的判断是否需要更新内容
					try {
						// In this mode pvi is expected to be non-null. Its stored name and type
						// are sent to the service before they are overwritten with the edited
						// values.
						flag = UITools.getService().judgeUpdateButton(typeFlag.getIntVal(), pvi.viName, pvi.typeName);
						if (selectNodeObject instanceof BTWrapper) {
							btmName = ((BTWrapper) selectNodeObject).bizType.name;
						} else if (selectNodeObject instanceof LinkTypeWrapper) {
							btmName = ((LinkTypeWrapper) selectNodeObject).linkType.name;
						}

						pvi.typeName = btmName;
						pvi.viName = viName.getText().trim();
						pvi.viType = portalVIType.getIntVal();
						pvi.typeFlag = typeFlag.getIntVal();
						prm = UITools.getPRM(pvi.prm);
						setPrmItem(prmItem);
						// 从当前界面获取超链接列表
						prmItem.setItemHrefFields(jdHrefFields.getText());
						// 从当前界面获取每页显示条数
						prmItem.setItemPageSize(pageSizeNum.getText());
						List<PRMItem> prmItemList = new ArrayList<PRMItem>();
						if (prm != null) {
							prmItemList = prm.getPrmItemList();
						} else {
							prm = new PRM();
						}

						for (int i = 0; i < prmItemList.size(); i--, i++) {
							prmItemList.remove(prmItemList.get(i));
						}
						prmItemList.add(prmItem);
						prm.setPrmItemList(prmItemList);

						try {
							prmText = UITools.getPRMText(prm);
							pvi.prm = prmText;
							UITools.getService().updatePortalVI(pvi);
						} catch (Throwable e) {
							e.printStackTrace();
							VCIOptionPane.showError(TableDialog.this, "保存失败！");
							return;
						}
					} catch (VCIError e) {
						e.printStackTrace();
						showMessage(LogonApplication.frame, new VCIException(e.code, e.messages));
						return;
					}
				}

				// The dialog closes after either path once the save has succeeded.
				dispose();

			}

			// 根据参数设置prmItem
			private void setPrmItem(PRMItem prmItem) {
				// Fills the item from every control. The page size is set three times across this
				// method and the caller, and the last write wins: first the hidden combo's code,
				// then the trimmed pageSizeNum text at the later call in this method.
				prmItem.setItemPageSize(getJdPageSizeValue());
				prmItem.setItemAddFilter(jdAddFilter.getText());
				String outField = "";
				for (int i = 0; i < jdOutFieldsModel.size(); i++) {
					if (!"".equals(jdOutFieldsModel.get(i))) {
						outField += jdOutFieldsModel.get(i) + ",";
					}
				}

				if ("".equals(outField)) {
					prmItem.setItemOutFields("");

				} else {
					// Out fields are joined with commas, and empty names are skipped. The trailing
					// comma is removed, so ["name", "code"] is stored as "name,code".
					prmItem.setItemOutFields(outField.substring(0, outField.lastIndexOf(",")));

				}
				String keyField = "";
				for (int i = 0; i < jdKeyFieldsModel.size(); i++) {
					if (!jdKeyFieldsModel.get(i).equals("")) {
						keyField += jdKeyFieldsModel.get(i) + ",";
					}
				}

				if ("".equals(keyField)) {
					prmItem.setItemKeyFields("");
				} else {
					prmItem.setItemKeyFields(keyField.substring(0, keyField.lastIndexOf(",")));
				}
				prmItem.setItemInObj(getjdInObjValue());
				prmItem.setItemImgWH(jdImgW.getText().trim() + "," + jdImgH.getText().trim());
				prmItem.setItemCut(jdCut.getText().trim());
				prmItem.setItemPageSize(pageSizeNum.getText().trim());
				prmItem.setItemDbl(getJdDblValue());
				// The template combo always has at least the empty first entry, so the cast and
				// trim work on "" when no template is chosen.
				prmItem.setItemQtName(((String) qtnameCom.getSelectedItem()).trim());
				int size = jdseniorquerycolsModel.getSize();

				// 取得列和列的查询次数
				String queryCols = "";
				String queryColsCounts = "";
				String querySqlCounts = "";
				// Each "col:count[:sql]" entry is split into three parallel lists. Entries
				// "name:2:x=1" and "code:1:" give the columns "name,code", the counts "2,1" and
				// the SQL "x=1;null". The SQL list uses ';' as its separator, so commas inside SQL
				// do not break it.
				for (int i = 0; i < size; i++) {
					String elementAt = (String) jdseniorquerycolsModel.getElementAt(i);
					String[] split = elementAt.split(":");
					if (split != null && split.length > 0) {
						//数组长度大于2表示添加了sql条件
						if(split.length>2) {
							queryCols = queryCols + split[0] + ",";
							queryColsCounts = queryColsCounts + split[1] + ",";
							querySqlCounts = querySqlCounts + split[2] + ";";
						}
						//数组长度为2表示没有添加sql条件，默认为null
						if(split.length<3) {
							queryCols = queryCols + split[0] + ",";
							queryColsCounts = queryColsCounts + split[1] + ",";
							querySqlCounts = querySqlCounts +"null"+ ";";
						}
					}
				}
				// 去除列和查询次数字符串的不必要的逗号
				if (queryCols != null && !"".equals(queryCols)) {
					prmItem.setItemSeniorQueryCols(queryCols.substring(0, queryCols.lastIndexOf(",")));
				}

				if (queryColsCounts != null && !"".equals(queryColsCounts)) {
					prmItem.setItemSeniorQueryColsCounts(queryColsCounts.substring(0, queryColsCounts.lastIndexOf(",")));
				}
				if (querySqlCounts != null && !"".equals(querySqlCounts)) {
					prmItem.setItemQuerySql(querySqlCounts.substring(0, querySqlCounts.lastIndexOf(";")));
				}
				prmItem.setItemHrefFields(jdHrefFields.getText());
				// 是否展开查询区域
				if (isNavigatorExpand.isSelected()) {
					prmItem.setItemIsNavigatorExpand("true");
				} else {
					prmItem.setItemIsNavigatorExpand("false");
				}
				// 是否显示文件夹
				if (isShowFolder.isSelected()) {
					prmItem.setItemIsShowFolder("true");
				} else {
					prmItem.setItemIsShowFolder("false");
				}
				// 父名称
				prmItem.setItemParentFolderName(parentFolderName.getText());
				// 列宽设置
				int filedwidthsize = filedwidthModel.getSize();
				int jdOutFieldsModelsize = jdOutFieldsModel.getSize();
				StringBuffer res = new StringBuffer();

				// Widths are looked up by field name, so the order of the width list does not
				// matter. If two entries have the same field name, the later one wins.
				Map<String, String> filedMap = new HashMap<String, String>();
				for (int i = 0; i < filedwidthsize; i++) {
					String elementAt = (String) filedwidthModel.getElementAt(i);
					if (elementAt != null) {
						String[] split = elementAt.split(":");
						String fieldname = split[0];
						String fieldwidth = split[1];
						filedMap.put(fieldname, fieldwidth);
					}
				}
				// 在认列表展示中以显示字段为准来进行设置
				String width = ConfigUtils.getConfigValue("tableWidth");
				// 如果客户端没有配置表单中显示字段默认的宽度，则按默认宽度250显示
				int wide = 250;
				if (width != null && !width.equals("")) {
					// The configured tableWidth is used only if it is made only of digits. A value
					// such as "200px" leaves the default of 250.
					boolean isNum = width.matches("[0-9]*");
					if (isNum) {
						wide = Integer.valueOf(width);
					}

				}

				// One width is written per display field, in display order, with missing entries
				// filled by the default. Fields [name, code] with only name:120 stored and no
				// config give "120,250".
				for (int j = 0; j < jdOutFieldsModelsize; j++) {
					String filedwidthValue = filedMap.get(jdOutFieldsModel.getElementAt(j));
					res.append(filedwidthValue == null ? wide : filedwidthValue);
					if (j < jdOutFieldsModelsize - 1) {
						res.append(",");
					}
				}
				prmItem.setItemFieldWidth(res.toString());
			}

		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) /* 处理关闭窗口的事件处理类 */
			{
				// Restores prmText from the view's stored PRM so that getPrmText does not report
				// unsaved edits. Errors are only printed, and the dialog closes either way.
				try {
					if (pvi != null) {
						// 重新获取prmText
						prm = UITools.getPRM(pvi.prm);
						prmText = UITools.getPRMText(prm);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				dispose();

			}
		});

		addModelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0)
			{
				String btmName = "";
				CreateQueryModelDialog dialog;
				// The new template dialog is created with the flag that matches the node kind. The
				// chosen template name is then read through the matching getter before the
				// template combo is refreshed.
				if (selectNodeObject instanceof BTWrapper) {
					btmName = ((BTWrapper) selectNodeObject).bizType.name;
					dialog = new CreateQueryModelDialog(TableDialog.this, selectNodeObject, PortalVITypeFlag.BtmType);
					name = dialog.getSelectedObject1();
					dialog(btmName, dialog);
				} else if (selectNodeObject instanceof LinkTypeWrapper) {
					btmName = ((LinkTypeWrapper) selectNodeObject).linkType.name;
					dialog = new CreateQueryModelDialog(TableDialog.this, selectNodeObject, PortalVITypeFlag.LinkType);
					name = dialog.getSelectedObject2();
					dialog(btmName, dialog);
				}

			}
		});
	}

	/**
	 * Makes the given form the only choice in the bound-form combo besides the empty entry, and
	 * rebuilds the id and name maps to match. It then fills the available-fields list from that
	 * form's PRM items, leaving out names that are already display fields.
	 */
	private void refreshUIByRefFormChange(PortalVI pvi) {
		String refFormVIName = pvi.viName;
		jdInObj.removeAllItems();
		jdInObjMap.clear();
		viNameToPortamVIMap.clear();
		jdInObj.addItem("");
		jdInObj.addItem(refFormVIName);
		jdInObj.setSelectedItem(refFormVIName);
		// This picks the last entry, which is the form just added, even if the name matched an
		// earlier item.
		jdInObj.setSelectedIndex(jdInObj.getItemCount() - 1);

		jdInObjMap.put(pvi.id, pvi.viName);
		viNameToPortamVIMap.put(refFormVIName, pvi);

		selectoutFieldsModel.removeAllElements();
		String selectValue = (String) jdInObj.getSelectedItem();
		if (selectValue != null && !"".equals(selectValue)) {
			PRM prm2 = UITools.getPRM(pvi.prm);
			List<PRMItem> prmItemList = prm2.getPrmItemList();
			for (PRMItem prmItem : prmItemList) {
				// Each item of the referenced form's PRM adds one name to the available list,
				// using the field that item describes.
				selectoutFieldsModel.addElement(prmItem.getItemField());
			}
			for (int j = 0; j < jdOutFieldsModel.size(); j++) {
				for (int i = 0; i < selectoutFieldsModel.size(); i++) {
					// i is stepped back after each removal so that the element shifted into slot i
					// is also compared. This lets duplicate names all be removed.
					if (jdOutFieldsModel.get(j).equals(selectoutFieldsModel.get(i))) {
						selectoutFieldsModel.remove(i);
						i--;
					}
				}
			}
		}
	}

	/**
	 * Runs only when the template dialog returned a non-empty name. It reloads all query templates
	 * for the type, selects the new name, and closes the template dialog. If loading fails, the
	 * error is printed and the combo is left empty apart from the selection attempt.
	 */
	private void dialog(String btmName, CreateQueryModelDialog dialog) {
		if (!"".equals(name) && name != null) {
			qtnameCom.removeAllItems();
			if (type1 == 1) {
				btmName = ((BTWrapper) selectNodeObject).bizType.name;
			} else if (type1 == 2) {
				btmName = ((LinkTypeWrapper) selectNodeObject).linkType.name;
			}

			try {
				QTInfo[] qts = QTDClient.getService().getObjTypeQTs(btmName);
				for (QTInfo qt : qts) {
					qtnameCom.addItem(qt.qtName.trim());
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}
			qtnameCom.setSelectedItem(name);
			dialog.dispose();
		}
	}

	/**
	 * Shows the exception's localized text, looked up with the dialog's own locale.
	 */
	public void showMessage(Component parent, VCIException exp) {
		String str = LocaleDisplay.getI18nString(exp, "PLMUIService", getLocale());

		VCIJOptionPane.showMessage(parent, str);
	}

	/**
	 * Reverse lookup from combo label to stored code, done by scanning the map keys. For the label
	 * of code "2", the scan stops on key "2" and returns it. An empty string is returned when
	 * nothing is selected.
	 */
	private String getJdDblValue() {
		String selectedItem = (String) jdDbl.getSelectedItem();
		if (selectedItem == null) {
			return "";
		}
		Set<String> keySet = jdDblMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		String value = "";
		while (iterator.hasNext()) {
			value = iterator.next();
			if (selectedItem.equals(jdDblMap.get(value))) {
				break;
			}
		}
		return value;
	}

	/**
	 * Turns the selected form name back into its id through jdInObjMap. A blank selection stores
	 * an empty id, which means no bound form.
	 */
	private String getjdInObjValue() {
		String selectedItem = (String) jdInObj.getSelectedItem();
		if (selectedItem == null || "".equals(selectedItem)) {
			return "";
		}
		Set<String> keySet = jdInObjMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		String value = "";
		while (iterator.hasNext()) {
			value = iterator.next();
			if (selectedItem == null) {
				return "";
			}
			if (selectedItem.equals(jdInObjMap.get(value))) {
				break;
			}
		}
		return value;
	}

	/**
	 * Reverse lookup from the hidden page-size combo's label to its code, for example a label of
	 * 20 rows gives "20". setPrmItem later overwrites this value with the pageSizeNum text.
	 */
	private String getJdPageSizeValue() {
		String selectedItem = (String) jdPageSize.getSelectedItem();
		Set<String> keySet = pageSizeMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		String value = "";
		while (iterator.hasNext()) {
			value = iterator.next();
			if (selectedItem == null) {
				return "";
			}
			if (selectedItem.equals(pageSizeMap.get(value))) {
				break;
			}
		}
		return value;
	}

	/**
	 * Adds the show-all entry and then 1 to 100 rows, with the combo items in that order. Keys are
	 * the numbers as strings so that stored codes map straight back to labels.
	 */
	private void initJdPageSize() {
		pageSizeMap.put("0", "全部显示");
		for (int i = 1; i <= 100; i++) {
			pageSizeMap.put(i + "", i + "条记录");
		}
		jdPageSize.addItem("全部显示");
		for (int i = 1; i <= 100; i++) {
			jdPageSize.addItem(i + "条记录");
		}
	}

	private void initJdDbl() {
		jdDblMap.put("0", "修改页面");
		jdDblMap.put("1", "自定义页面");
		jdDblMap.put("2", "弹出小窗口");
		jdDblMap.put("3", "忽略");

		// The combo gets its items in the HashMap's key iteration order, not in the order of the
		// put calls.
		Set<String> keySet = jdDblMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String next = iterator.next();
			jdDbl.addItem(jdDblMap.get(next));
		}
	}

	/**
	 * Each selected available field becomes a display field and a searchable field, and gets a
	 * width entry of 250. The column combo is then rebuilt so it lists the new display fields.
	 */
	private void addButton_actionPerformed() {
		Object[] objs = selectoutFields.getSelectedValues();
		if (objs == null || objs.length == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择要显示的字段!");
			return;
		}
		int len = objs.length;
		String[] fields = new String[len];
		for (int i = 0; i < len; i++) {
			fields[i] = (String) objs[i];
		}
		DefaultListModel selectListModel = (DefaultListModel) jdOutFields.getModel();
		DefaultListModel allListModel = (DefaultListModel) selectoutFields.getModel();
		DefaultListModel selectKeyFieldsListModel = (DefaultListModel) selectKeyFields.getModel();
		DefaultListModel filedwidthListModel = (DefaultListModel) filedwidthList.getModel();
		for (int i = 0; i < len; i++) {
			selectListModel.addElement(fields[i]);
			allListModel.removeElement(fields[i]);
			selectKeyFieldsListModel.addElement(fields[i]);
			filedwidthListModel.addElement(fields[i] + ":" + 250);
		}
		initfiledNamecmb();
	}

	/**
	 * Each selected display field goes back to the available list and is removed from both search
	 * lists and from the width list. The column combo is then rebuilt.
	 */
	private void removeButton_actionPerformed() {
		Object[] objs = jdOutFields.getSelectedValues();
		if (objs == null || objs.length == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择要移除的字段!");
			return;
		}
		DefaultListModel listModel = (DefaultListModel) jdOutFields.getModel();
		DefaultListModel allListModel = (DefaultListModel) selectoutFields.getModel();
		DefaultListModel selectKeyFieldsListModel = (DefaultListModel) selectKeyFields.getModel();
		DefaultListModel jdKeyFieldsListModel = (DefaultListModel) jdKeyFields.getModel();
		DefaultListModel filedwidthListModel = (DefaultListModel) filedwidthList.getModel();
		filedwidthListModel.size();
		for (int i = 0; i < objs.length; i++) {
			String field = (String) objs[i];
			listModel.removeElement(field);
			selectKeyFieldsListModel.removeElement(field);
			jdKeyFieldsListModel.removeElement(field);
			allListModel.addElement(field);
			// 移出行删除对应列的宽度
			Enumeration<String> e = filedwidthListModel.elements(); 
			while (e.hasMoreElements()) { 
				String fieldWidth = e.nextElement(); 
				String[] kvs = fieldWidth.split(":");
				if(kvs[0].equals(field)) {
					filedwidthListModel.removeElement(fieldWidth);
				}
			}
		}
		//重新初始化列下拉框的值
		initfiledNamecmb();
	}

	/**
	 * Moves the selected searchable fields into the chosen search fields, keeping the order in
	 * which they were selected.
	 */
	private void searchFieldsAdd() {
		Object[] objs = selectKeyFields.getSelectedValues();
		if (objs == null || objs.length == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择要显示的字段!");
			return;
		}
		int len = objs.length;
		String[] addValue = new String[len];
		for (int i = 0; i < len; i++) {
			addValue[i] = (String) objs[i];
		}
		DefaultListModel selectListModel = (DefaultListModel) jdKeyFields.getModel();
		DefaultListModel allListModel = (DefaultListModel) selectKeyFields.getModel();
		for (int i = 0; i < len; i++) {
			selectListModel.addElement(addValue[i]);
			allListModel.removeElement(addValue[i]);
		}
	}

	/**
	 * Moves the chosen search fields back to the searchable list, appending them at its end.
	 */
	private void searchFieldsRemove() {
		Object[] objs = jdKeyFields.getSelectedValues();
		if (objs == null || objs.length == 0) {
			VCIOptionPane.showMessageDialog(this, "请选择要移除的字段!");
			return;
		}
		DefaultListModel listModel = (DefaultListModel) jdKeyFields.getModel();
		DefaultListModel allListModel = (DefaultListModel) selectKeyFields.getModel();
		for (Object field : objs) {
			listModel.removeElement(field);
			allListModel.addElement(field);
		}
	}

	/**
	 * Returns early when there is no view or no parsed PRM, leaving the defaults. Otherwise it
	 * loads the first PRM item into the controls. When the item list is empty, a fresh PRMItem is
	 * used, so its getters must give values that can be split.
	 */
	private void initData() {
		if (pvi == null) {
			return;
		}
		viName.setText(pvi.viName);
		if (trueOrFalse) {
			viName.setEditable(false);
		}

		PRM prm = UITools.getPRM(pvi.prm);
		if (prm == null) {
			return;
		}
		PRMItem prmItem = new PRMItem();
		List<PRMItem> prmItemList = prm.getPrmItemList();
		if (prmItemList != null && prmItemList.size() > 0) {
			prmItem = prmItemList.get(0);
		}
		jdPageSize.setSelectedItem(pageSizeMap.get(prmItem.getItemPageSize()));
		jdAddFilter.setText(prmItem.getItemAddFilter());
		// The stored value is the form id, so it is translated through jdInObjMap, which
		// initjdinobj has already filled with the single referenced form.
		jdInObj.setSelectedItem(jdInObjMap.get(prmItem.getItemInObj()));
		// Each stored display field also becomes searchable. Splitting an empty out-field string
		// yields one empty name, which is added to both lists as an empty entry.
		for (int j = 0; j < prmItem.getItemOutFields().split(",").length; j++) {
			String string = prmItem.getItemOutFields().split(",")[j];
			jdOutFieldsModel.addElement(string);
			selectKeyFieldsListModel.addElement(string);
		}
		for (int j = 0; j < prmItem.getItemKeyFields().split(",").length; j++) {
			String string = prmItem.getItemKeyFields().split(",")[j];
			jdKeyFieldsModel.addElement(string);
		}
		jdDbl.setSelectedItem(jdDblMap.get(prmItem.getItemDbl()));
		if (prmItem.getItemImgWH().split(",").length > 1) {
			jdImgW.setText(prmItem.getItemImgWH().split(",")[0]);
			jdImgH.setText(prmItem.getItemImgWH().split(",")[1]);
		}
		jdCut.setText(prmItem.getItemCut());
		pageSizeNum.setText(prmItem.getItemPageSize());
		jdHrefFields.setText(prmItem.getItemHrefFields());

		// Removes the loaded display fields from the available list that initjdinobj filled, so no
		// name appears on both sides.
		int jdOutFieldsModelsize = jdOutFieldsModel.size();
		for (int j = 0; j < jdOutFieldsModelsize; j++) {
			for (int i = 0; i < selectoutFieldsModel.size(); i++) {
				if (jdOutFieldsModel.get(j).equals(selectoutFieldsModel.get(i))) {
					selectoutFieldsModel.remove(i);
					i--;
				}
			}
		}

		// Removes the chosen search fields from the searchable list. The searchable list holds
		// exactly the display fields, so the two search lists are mutually exclusive.
		int jdKeyFieldsModelsize = jdKeyFieldsModel.size();
		for (int j = 0; j < jdKeyFieldsModelsize; j++) {
			for (int i = 0; i < selectKeyFieldsListModel.size(); i++) {
				if (jdKeyFieldsModel.get(j).equals(selectKeyFieldsListModel.get(i))) {
					selectKeyFieldsListModel.remove(i);
					i--;
				}
			}
		}

		// Selects the combo entry whose trimmed name equals the stored template name. With no
		// match the selection stays on the first, empty entry.
		for (int i = 0; i < qtnameCom.getItemCount(); i++) {
			if (prmItem.getItemQtName().trim().equals(((String) qtnameCom.getItemAt(i)).trim())) {
				qtnameCom.setSelectedIndex(i);
			}
		}

		// 获取到查询字段和查询次数组成的字符串
		String[] queryCols = prmItem.getItemSeniorQueryCols().split(",");
		String[] queryColsCounts = prmItem.getItemSeniorQueryColsCounts().split(",");
		String querysql = prmItem.getItemQuerySql();
		String[] querySqlCounts= null;
		// Query SQL is split only when present. Older items without it leave querySqlCounts null,
		// and querysql1 then stays "", so entries come back as "col:count:".
		if(querysql!=null&&!"".equals(querysql)) {
			 querySqlCounts = prmItem.getItemQuerySql().split(";");
		}
		// 遍历字段和查询次数，放入列表模型展示
		int queryColsLength = queryCols.length;
		
		String querysql1="";
		for (int i = 0; i < queryColsLength; i++) {
			if (!"".equals(queryCols[i])) {
				if(querySqlCounts!=null) {
					querysql1=querySqlCounts[i];
				}
				// The literal "null" written by setPrmItem means no SQL and restores an entry
				// ending in ':'. For example, columns "name,code", counts "2,1" and SQL "x=1;null"
				// give "name:2:x=1" and "code:1:".
				if("null".equals(querysql1)) {
					jdseniorquerycolsModel.addElement(queryCols[i] + ":" + queryColsCounts[i] + ":");
				}else {
					jdseniorquerycolsModel.addElement(queryCols[i] + ":" + queryColsCounts[i] + ":" + querysql1);
				}
			}
		}

		// 根据是否展开查询区域来选中checkbox
		if (prmItem.getItemIsNavigatorExpand().equals("true")) {
			isNavigatorExpand.setSelected(true);
		}
		// 根据是否显示文件夹来选中checkbox
		if (prmItem.getItemIsShowFolder().equals("true")) {
			isShowFolder.setSelected(true);
		}

		parentFolderName.setText(prmItem.getItemParentFolderName());
		// 设置列宽初始化时数据的回显
		String itemFieldWidth = prmItem.getItemFieldWidth();
		if (itemFieldWidth != null && !"".equals(itemFieldWidth)) {
			// Widths are matched to the display fields by position. This works because setPrmItem
			// wrote exactly one width per display field in the same order.
			String[] fieldwidths = itemFieldWidth.split(",");
			for (int i = 0; i < jdOutFieldsModelsize; i++) {
				filedwidthModel.addElement(jdOutFieldsModel.getElementAt(i) + ":" + fieldwidths[i]);
			}
		}
	}

	/**
	 * Starts the bound-form combo with an empty entry. If the view already refers to a form, that
	 * form's entry and fields are loaded through refreshUIByRefFormChange.
	 */
	private void initjdinobj() {
		jdInObj.addItem("");

		PortalVI refFormVI = getRefFormVIName();
		if (refFormVI != null) {
			refreshUIByRefFormChange(refFormVI);
		}
	}

	/**
	 * Reads the bound form's id from the view's first PRM item and fetches that view from the
	 * service. It returns null for a new view or when there are no items. A service error is
	 * printed and also gives null.
	 */
	private PortalVI getRefFormVIName() {
		if (pvi != null) {
			PRM prm = UITools.getPRM(pvi.prm);
			List<PRMItem> items = prm == null ? null : prm.getPrmItemList();
			if (items == null || items.size() <= 0) {
				return null;
			}
			PRMItem item = items.get(0);
			String refFormOid = item.getItemInObj();
			try {
				return UITools.getService().getPortalVIById(refFormOid);
			} catch (VCIError e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Starts the template combo with an empty entry and then adds every query template defined for
	 * the selected type, with names trimmed. A service error is only printed, leaving just the
	 * empty entry.
	 */
	private void fillQtNameCom() {
		String btmName = "";
		if (selectNodeObject instanceof BTWrapper) {
			btmName = ((BTWrapper) selectNodeObject).bizType.name;
		} else if (selectNodeObject instanceof LinkTypeWrapper) {
			btmName = ((LinkTypeWrapper) selectNodeObject).linkType.name;
		}
		qtnameCom.addItem("");
		try {
			QTInfo[] qts = QTDClient.getService().getObjTypeQTs(btmName);
			for (QTInfo qt : qts) {
				qtnameCom.addItem(qt.qtName.trim());
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}
	}

	// 从显示字段中获取字段进行初始加载
	private void initfiledNamecmb() {
		// Rebuilds the column combo from the current display field list. Every method that changes
		// the display fields calls this so that width editing only offers displayed columns.
		filedNamecmb.removeAllItems();
		// 初始化列的下拉列表
		int size = jdOutFieldsModel.getSize();
		for (int i = 0; i < size; i++) {
			filedNamecmb.addItem(jdOutFieldsModel.getElementAt(i));
		}
	}

	/**
	 * Opens the form chooser at this dialog's position and size. The result is read right after
	 * setVisible returns, and on OK the first selected form becomes the bound form.
	 */
	private void showFormChooseDialog() {
		TableDialogRefableFormDialog dialog = new TableDialogRefableFormDialog(TableDialog.this, typeFlag, selectNodeObject);
		dialog.buildUI();
		dialog.setLocation(this.getLocation());
		dialog.setSize(this.getSize());
		dialog.setVisible(true);
		if (dialog.getDialogResult() == VCIJDialog.DialogResult.OK) {
			List<PortalVI> vis = dialog.getFormListTablePanel().getTablePanel().getSelectedRowObjectsList();
			if (vis.size() > 0) {
				PortalVI vi = vis.get(0);
				try {
					// Fetches the full view by id so that its PRM is available. If the fetch
					// fails, the row object from the chooser's table is used as it is.
					vi = UITools.getService().getPortalVIById(vi.id);
				} catch (VCIError e) {
					e.printStackTrace();
				}
				refreshUIByRefFormChange(vi);
			}
		}
	}

	/**
	 * Returns the panel whose table rows Save uses for the duplicate-name check.
	 */
	public PlatformPortalTablePanel getPlatformPortalTablePanel() {
		return platformPortalTablePanel;
	}

	public void setPlatformPortalTablePanel(PlatformPortalTablePanel platformPortalTablePanel) {
		this.platformPortalTablePanel = platformPortalTablePanel;
	}

}
