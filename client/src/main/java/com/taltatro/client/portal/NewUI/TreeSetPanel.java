/*
 * Builds a Swing form for editing the navigation-tree settings attached to one page layout, and
 * stores those settings through the portal service. The constructor lays out the widgets, wires
 * the buttons, then calls initData, which fetches the layout's page definitions and fills the form
 * from the one whose type matches templateType. plPageDefinationID and pldefination are shared by
 * the handlers: a non-null pldefination makes Save update the stored record, and otherwise Save
 * inserts a new one. Delete removes the record and clears both fields, and Close disposes the
 * owning NavigationDialog.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.portal.constants.TemplateTypeConstants;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TreeSetPanel extends JPanel {
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JButton cancelButton;
	private JLabel label_1;
	private JRadioButton graduallyRad;
	private JRadioButton allRad;
	/**
	 * Each radio pair is placed in its own group so that exactly one expand mode and one
	 * orientation are selected once the defaults below are set.
	 */
	private ButtonGroup expandBg = new ButtonGroup();
	private ButtonGroup orientationBg = new ButtonGroup();
	private JCheckBox isShowImage;
	private JLabel label_4;
	private JTextField validityTxt;
	private JPanel panel;
	private JButton btnSet;
	private JButton delBtn;
	/**
	 * Layout whose plOId is the lookup key in initData and is written as plTabPageOId on every
	 * update and insert.
	 */
	private PLUILayout plpagelayoutdefination;
	private JLabel lblNewLabel;
	private JTextField separatorTxt;
	private JLabel label_5;
	private JTextField linkTypeTxt;
	private JLabel label;
	private JPanel panel_2;
	private JRadioButton zhengRad;
	private JRadioButton fanRad;
	private JLabel lblNewLabel_1;
	private JTextField showTypeTxt;
	private JLabel label_2;
	private JTextField showAbsTxt;
	private JLabel lbllink;
	private JTextField showLinkAbsTxt;
	/**
	 * Parsed definition currently on record; being non-null is what switches the Save button from
	 * insert to update.
	 */
	private PLDefination pldefination;
	/**
	 * Object ID of the stored definition, sent to the service by delete and update.
	 */
	private String plPageDefinationID;
	private String btmName;
	/**
	 * Used twice: initData keeps only definitions whose plType equals it, and Save writes it as
	 * the definition's own type.
	 */
	private Integer templateType=TemplateTypeConstants.TREE;
	private NavigationDialog navigationDialog;
	// 定义当前导航树的按钮设计使用区域的名称
	private static String buttonArea = "navigatorTree";

	public TreeSetPanel(PLUILayout plpagelayoutdefination,String btmName,NavigationDialog navigationDialog) {
		
		this.plpagelayoutdefination=plpagelayoutdefination;
		this.btmName=btmName;
		this.navigationDialog = navigationDialog;
		
		// Widgets must exist before listeners are attached and before initData writes values into
		// them, so this order cannot change.
		init();
		actionListener();
		initData();
		setVisible(true);
	}

	private void init() {
		setBounds(100, 100, 450, 345);
		setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// Only columns 1 and 2 take extra width, in equal shares, so labels and inputs stretch
		// together; the trailing MIN_VALUE entries are the usual GridBag filler.
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0,Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		
		lblNewLabel_1 = new JLabel("显示类型");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 1;
		gbc_lblNewLabel_1.gridy = 0;
		contentPanel.add(lblNewLabel_1, gbc_lblNewLabel_1);

		showTypeTxt = new JTextField();
		GridBagConstraints gbc_showTypeTxt = new GridBagConstraints();
		gbc_showTypeTxt.insets = new Insets(0, 0, 5, 5);
		gbc_showTypeTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_showTypeTxt.gridx = 2;
		gbc_showTypeTxt.gridy = 0;
		contentPanel.add(showTypeTxt, gbc_showTypeTxt);
		showTypeTxt.setColumns(10);

		label_1 = new JLabel("展开方式");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 1;
		contentPanel.add(label_1, gbc_label_1);

		panel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 2;
		gbc_panel.gridy = 1;
		contentPanel.add(panel, gbc_panel);

		graduallyRad = new JRadioButton("逐级展开");
		// Gradual expansion is the default, so an unloaded form saves expand mode "1".
		graduallyRad.setSelected(true);
		panel.add(graduallyRad);
		expandBg.add(graduallyRad);

		allRad = new JRadioButton("全部展开");
		panel.add(allRad);
		expandBg.add(allRad);

		label = new JLabel("展开方向");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 2;
		contentPanel.add(label, gbc_label);

		panel_2 = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) panel_2.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 2;
		gbc_panel_2.gridy = 2;
		contentPanel.add(panel_2, gbc_panel_2);

		zhengRad = new JRadioButton("正向");
		// Forward is the default orientation, giving "positive" unless a loaded definition says
		// otherwise.
		zhengRad.setSelected(true);
		panel_2.add(zhengRad);

		fanRad = new JRadioButton("反向");
		panel_2.add(fanRad);

		orientationBg.add(zhengRad);
		orientationBg.add(fanRad);
		
		// The icon checkbox shares the orientation row's panel but belongs to no group, so it
		// toggles on its own.
		isShowImage = new JCheckBox("显示图标");
		panel_2.add(isShowImage);

		lbllink = new JLabel("显示link属性");
		GridBagConstraints gbc_lbllink = new GridBagConstraints();
		gbc_lbllink.insets = new Insets(0, 0, 5, 5);
		gbc_lbllink.gridx = 1;
		gbc_lbllink.gridy = 3;
		contentPanel.add(lbllink, gbc_lbllink);

		showLinkAbsTxt = new JTextField();
		GridBagConstraints gbc_showLinkAbsTxt = new GridBagConstraints();
		gbc_showLinkAbsTxt.insets = new Insets(0, 0, 5, 5);
		gbc_showLinkAbsTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_showLinkAbsTxt.gridx = 2;
		gbc_showLinkAbsTxt.gridy = 3;
		contentPanel.add(showLinkAbsTxt, gbc_showLinkAbsTxt);
		showLinkAbsTxt.setColumns(10);

		label_4 = new JLabel("有效性");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 1;
		gbc_label_4.gridy = 4;
		contentPanel.add(label_4, gbc_label_4);

		validityTxt = new JTextField();
		GridBagConstraints gbc_validityTxt = new GridBagConstraints();
		gbc_validityTxt.insets = new Insets(0, 0, 5, 5);
		gbc_validityTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_validityTxt.gridx = 2;
		gbc_validityTxt.gridy = 4;
		contentPanel.add(validityTxt, gbc_validityTxt);
		validityTxt.setColumns(10);

		label_2 = new JLabel("显示属性");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 5;
		contentPanel.add(label_2, gbc_label_2);

		showAbsTxt = new JTextField();
		GridBagConstraints gbc_showAbsTxt = new GridBagConstraints();
		gbc_showAbsTxt.insets = new Insets(0, 0, 5, 5);
		gbc_showAbsTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_showAbsTxt.gridx = 2;
		gbc_showAbsTxt.gridy = 5;
		contentPanel.add(showAbsTxt, gbc_showAbsTxt);
		showAbsTxt.setColumns(10);

		lblNewLabel = new JLabel("分隔符");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 6;
		contentPanel.add(lblNewLabel, gbc_lblNewLabel);

		separatorTxt = new JTextField();
		GridBagConstraints gbc_separatorTxt = new GridBagConstraints();
		gbc_separatorTxt.insets = new Insets(0, 0, 5, 5);
		gbc_separatorTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_separatorTxt.gridx = 2;
		gbc_separatorTxt.gridy = 6;
		contentPanel.add(separatorTxt, gbc_separatorTxt);
		separatorTxt.setColumns(10);

		label_5 = new JLabel("链接类型");
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		// Last grid row, so no bottom gap is added below it.
		gbc_label_5.insets = new Insets(0, 0, 0, 5);
		gbc_label_5.gridx = 1;
		gbc_label_5.gridy = 7;
		contentPanel.add(label_5, gbc_label_5);

		linkTypeTxt = new JTextField();
		GridBagConstraints gbc_linkTypeTxt = new GridBagConstraints();
		gbc_linkTypeTxt.insets = new Insets(0, 0, 0, 5);
		gbc_linkTypeTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_linkTypeTxt.gridx = 2;
		gbc_linkTypeTxt.gridy = 7;
		contentPanel.add(linkTypeTxt, gbc_linkTypeTxt);
		linkTypeTxt.setColumns(10);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			add(buttonPane, BorderLayout.SOUTH);
			{
				btnSet = new JButton("按钮设计");
				buttonPane.add(btnSet);
			}
			{
				delBtn = new JButton("删除");
				buttonPane.add(delBtn);
			}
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

	private void actionListener() {
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Opens the button designer with no owner window, passing the layout and the
				// tree's area key.
				new ButtonDialog(null, plpagelayoutdefination,buttonArea);
			}

		});

		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PLPageDefination plPageDefination = new PLPageDefination();
				// Built before the question is asked; when no definition was loaded or saved, the
				// ID here is null.
				plPageDefination.plOId=plPageDefinationID;
				
				try {
					int option = VCIOptionPane.showQuestion(LogonApplication.frame,"确定要删除记录吗？");		
					// Any answer other than Yes leaves the record in place.
					if(option != JOptionPane.YES_OPTION){
						return;
					}
					// The widgets keep their values after a delete, and a later Save inserts a
					// new record.
					UITools.getService().deletePLPageDefination(plPageDefination);
					pldefination = null;
					plPageDefinationID = null;

				} catch (PLException e) {
					e.printStackTrace();
				}
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Update when a definition was found by initData or stored by an earlier save and
				// not deleted since; otherwise insert.
				if (pldefination!=null) {
					edit();
				}else{
					save();

				}
				
			}

			// Copies every widget into a PLDefination and sends it under the existing ID, so the
			// service overwrites that record; pldefination is not replaced, so later saves keep
			// updating.
			private void edit() {
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId=plPageDefinationID;
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 1;

				PLDefination obj = new PLDefination();
				obj.setType(templateType);
				obj.setShowType(showTypeTxt.getText());
				// Only one radio in each pair can be selected, so exactly one branch sets the
				// value; for example, reverse plus expand-all gives orientation "opposite" and
				// expand mode "0".
				if (zhengRad.isSelected()) {
					obj.setOrientation("positive");
				}
				if (fanRad.isSelected()) {
					obj.setOrientation("opposite");
				}
				obj.setShowAbs(showAbsTxt.getText());
				obj.setSeparator(separatorTxt.getText());
				if (graduallyRad.isSelected()) {
					obj.setExpandMode("1");
				}
				if (allRad.isSelected()) {
					obj.setExpandMode("0");
				}
				obj.setLinkType(linkTypeTxt.getText());
				obj.setValidity(validityTxt.getText());
				obj.setShowLinkAbs(showLinkAbsTxt.getText());
				// The flag is always written explicitly as "1" or "0", so an unchecked box is
				// stored as "0" rather than left empty.
				if (isShowImage.isSelected()) {
					obj.setIsShowImage("1");
				}else{
					obj.setIsShowImage("0");
				}
				// 转换为定义文本并保存
				try {
					// Both the text conversion and the service call sit inside a Throwable catch.
					// A failure is printed and reported to the user.
					plPageDefination.plDefination = UITools
							.getPLDefinationText(obj);
					UITools.getService().updatePLPageDefination(
							plPageDefination);
				} catch (Throwable e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(TreeSetPanel.this, "保存失败");
				}
			}
			// Widget-to-field mapping is identical to edit; only the ID source and the service
			// method differ.
			private void save() {
				PLPageDefination plPageDefination = new PLPageDefination();
				// A new 36-character object ID is generated for each insert. After a successful
				// insert, plPageDefinationID and pldefination are set so that pressing Save again
				// updates that record.
				plPageDefination.plOId = ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 1;

				PLDefination obj = new PLDefination();
				obj.setType(templateType);
				obj.setShowType(showTypeTxt.getText());
				if (zhengRad.isSelected()) {
					obj.setOrientation("positive");
				}
				if (fanRad.isSelected()) {
					obj.setOrientation("opposite");
				}
				obj.setShowAbs(showAbsTxt.getText());
				obj.setSeparator(separatorTxt.getText());
				if (graduallyRad.isSelected()) {
					obj.setExpandMode("1");
				}
				if (allRad.isSelected()) {
					obj.setExpandMode("0");
				}
				obj.setLinkType(linkTypeTxt.getText());
				obj.setValidity(validityTxt.getText());
				obj.setShowLinkAbs(showLinkAbsTxt.getText());
				if (isShowImage.isSelected()) {
					obj.setIsShowImage("1");
				}else{
					obj.setIsShowImage("0");
				}
				// 转换为定义文本并保存
				try {
					plPageDefination.plDefination = UITools
							.getPLDefinationText(obj);
					UITools.getService().savePLPageDefination(plPageDefination);
					// Assigned only after the insert succeeds; on failure both fields stay as they
					// were, so the next Save tries another insert with a fresh ID.
					plPageDefinationID = plPageDefination.plOId;
					pldefination = obj;
				} catch (Throwable e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(TreeSetPanel.this, "保存失败");
				}
			}

		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Disposes the whole owning dialog, so edits that were not saved are discarded.
				navigationDialog.dispose();
			}
		});

	}

	/**
	 * Loads stored settings into the widgets and records which definition exists; it runs once,
	 * from the constructor.
	 */
	private void initData() {
		try {
			PLPageDefination[] obj = UITools.getService().getPLPageDefinationsByPageContextOId(plpagelayoutdefination.plOId);
			// Every match overwrites the fields, so when several definitions share the type, the
			// last one in the returned array wins.
			for (int i = 0; i < obj.length; i++) {
				if (obj[i].plType == templateType.intValue()) {
					plPageDefinationID=obj[i].plOId;
					// Converts the stored definition text back into a PLDefination object, the
					// reverse of getPLDefinationText used by Save.
					PLDefination p = UITools.getPLDefination(obj[i].plDefination);
					showTypeTxt.setText(p.getShowType());
					
					// A null orientation throws here and jumps to the Throwable catch, leaving the
					// remaining widgets unfilled and pldefination unset, so Save would insert
					// rather than update.
					if (p.getOrientation().equals("positive")) {
						zhengRad.setSelected(true);
					}
					if (p.getOrientation().equals("opposite")) {
						fanRad.setSelected(true);
					}
					showAbsTxt.setText(p.getShowAbs());
					separatorTxt.setText(p.getSeparator());
					
					// Expand mode "1" maps back to gradual and "0" to expand-all; any other value
					// leaves the default gradual selection.
					if (p.getExpandMode().equals("1")) {
						graduallyRad.setSelected(true);
					}
					if (p.getExpandMode().equals("0")) {
						allRad.setSelected(true);
					}
					linkTypeTxt.setText(p.getLinkType());
					validityTxt.setText(p.getValidity());
					showLinkAbsTxt.setText(p.getShowLinkAbs());
					// The checkbox is only ever turned on here; a stored "0" relies on its
					// unchecked initial state.
					if (p.getIsShowImage().equals("1")) {
						isShowImage.setSelected(true);
					}
					// Set after all widgets are filled, so only a definition that was read
					// completely puts the form into update mode.
					pldefination=p;
					
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
