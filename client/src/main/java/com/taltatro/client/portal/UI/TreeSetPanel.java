/*
 * Swing panel for editing the tree settings stored against one page layout. The constructor builds
 * the form, wires the buttons, then loads any stored entry whose type matches the tree template.
 * Two fields hold the loaded or saved entry: pldefination and its OID plPageDefinationID. initData
 * and a successful save set them, and a successful delete clears them. The save button checks
 * pldefination to choose between update and insert. Form values are packed into a PLDefination,
 * turned into text by UITools and sent through UITools.getService(); closing disposes the owning
 * NavigationDialog.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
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

/**
 * 树设计界面
 */
public class TreeSetPanel extends JPanel {
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JButton cancelButton;
	private JLabel label_1;
	private JRadioButton graduallyRad;
	private JRadioButton allRad;
	private ButtonGroup expandBg = new ButtonGroup();//展开按钮组
	private ButtonGroup orientationBg = new ButtonGroup();//展开方向按钮组
	private JCheckBox isShowImage;//显示图标
	private JLabel label_4;
	private JTextField validityTxt;
	private JPanel panel;
	private JButton btnSet;//按钮设计
	private JButton delBtn;//删除按钮
	private PLUILayout plpagelayoutdefination;//页面布局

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
	private PLDefination pldefination;//属性定义对象
	private String plPageDefinationID;//属性定义的OID
	private String btmName;//业务类型名称
	/**
	 * initData keeps only entries whose plType equals this value, and edit and save write it as
	 * the definition's type.
	 */
	private Integer templateType = TemplateTypeConstants.TREE;//模板类型
	private NavigationDialog navigationDialog;//设计窗口
	/**
	 * Area name handed to every ButtonDialog this panel opens, so button design is scoped to the
	 * tree's button area.
	 */
	private static  String buttonArea="navigatorTree";//树按钮区域

	/**
	 * 创建树设计面板
	 */
	public TreeSetPanel(PLUILayout plpagelayoutdefination,String btmName,NavigationDialog navigationDialog
			 ) {
		this.plpagelayoutdefination=plpagelayoutdefination;
		this.btmName=btmName;
		this.navigationDialog=navigationDialog;
		// The order matters: actionListener and initData use widgets that init creates. initData
		// runs last so that stored values override the default selections made in init.
		init();
		actionListener();
		initData();
		this.setVisible(true);
	}
	/**
	 * 初始化界面
	 */
	private void init() {
		setBounds(100, 100, 450, 345);
		this.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// The grid has five columns and nine rows. Columns 1 and 2 hold labels and inputs and
		// share any extra width. The trailing MIN_VALUE weights mark the end column and row.
		gbl_contentPanel.columnWidths = new int[5];
		gbl_contentPanel.rowHeights = new int[9];
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, Double.MIN_VALUE };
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
		// Step-by-step expansion is the default, so a panel with no stored entry saves expand mode
		// "1".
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
		// Forward orientation is the default, so a new entry saves "positive" unless the user
		// picks reverse.
		zhengRad.setSelected(true);
		panel_2.add(zhengRad);

		fanRad = new JRadioButton("反向");
		panel_2.add(fanRad);

		// Only the two direction buttons are grouped. The image check box shares their row panel
		// but toggles on its own.
		orientationBg.add(zhengRad);
		orientationBg.add(fanRad);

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
		// The last form row gets no bottom inset, unlike rows 0 to 6.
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
			this.add(buttonPane, BorderLayout.SOUTH);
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

	/**
	 * 监听事件
	 */
	private void actionListener() {
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog gets no owner, only the page layout and the tree button area. No
				// reference to it is kept here.
				new ButtonDialog(null,plpagelayoutdefination,buttonArea);
			}
		});
		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PLPageDefination plPageDefination = new PLPageDefination();
				// The OID comes from initData or save; it is null when no entry is loaded or after a delete.
				plPageDefination.plOId = plPageDefinationID;
				// After a successful delete both fields are cleared, so the next save inserts a
				// new entry under a new OID. The form values are not reset. On PLException the
				// error is only printed and the loaded state is kept.
				try {
					UITools.getService().deletePLPageDefination(
							plPageDefination);
					pldefination = null;
					plPageDefinationID = null;
				} catch (PLException ex) {
					ex.printStackTrace();
				}
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Update when an existing entry was loaded or saved, otherwise insert. save() sets
				// pldefination, so later clicks update the saved entry.
				if (pldefination != null) { //更新属性定义
					edit();
				} else {  //保存属性定义
					save();
				}
			}

			/**
			 * 编辑数据
			 */
			private void edit() {
				// Reusing the stored OID makes the service replace that entry. Type 1 and the
				// layout's OID are written the same way as in save.
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId = plPageDefinationID;
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 1;

				PLDefination obj = new PLDefination();
				obj.setType(templateType);//模板类型
				
				obj.setShowType(showTypeTxt.getText());
				// The two buttons share a group that starts with one selected, so one of these
				// setters runs. The same holds for the expand-mode pair below.
				if (zhengRad.isSelected())
					obj.setOrientation("positive");
				if (fanRad.isSelected())
					obj.setOrientation("opposite");
				obj.setShowAbs(showAbsTxt.getText());
				obj.setSeparator(separatorTxt.getText());
				
				if (graduallyRad.isSelected())
					obj.setExpandMode("1");//逐级展开
				if (allRad.isSelected())
					obj.setExpandMode("0");//全部展开
				
				obj.setLinkType(linkTypeTxt.getText());
				obj.setValidity(validityTxt.getText());
				obj.setShowLinkAbs(showLinkAbsTxt.getText());
				// The check box is stored as the text "1" or "0", which initData compares against
				// when loading.
				if (isShowImage.isSelected())
					obj.setIsShowImage("1");
				else
					obj.setIsShowImage("0");
				try {
					// The definition object is serialised to text before being stored. A failure
					// in this step or in the service call is printed and reported to the user,
					// and the panel stays open.
					plPageDefination.plDefination = UITools
							.getPLDefinationText(obj);
					// pldefination is not replaced after an update. Only whether it is non-null
					// affects later clicks, so the older in-memory object stays in use.
					UITools.getService().updatePLPageDefination(
							plPageDefination);
				} catch (Throwable ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(TreeSetPanel.this, "更新失败");
				}
			}

			/**
			 * 保存数据
			 */
			private void save() {
				PLPageDefination plPageDefination = new PLPageDefination();
				// Insert gets a fresh 36-character object ID, which is kept as plPageDefinationID
				// once the insert succeeds.
				plPageDefination.plOId = ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
				plPageDefination.plType = 1;

				PLDefination obj = new PLDefination();
				obj.setType(templateType);//模板类型
				
				obj.setShowType(showTypeTxt.getText());
				if (zhengRad.isSelected())
					obj.setOrientation("positive");
				if (fanRad.isSelected())
					obj.setOrientation("opposite");
				obj.setShowAbs(showAbsTxt.getText());
				obj.setSeparator(separatorTxt.getText());
				
				if (graduallyRad.isSelected())
					obj.setExpandMode("1");//逐级展开
				if (allRad.isSelected())
					obj.setExpandMode("0");//全部展开
				
				obj.setLinkType(linkTypeTxt.getText());
				obj.setValidity(validityTxt.getText());
				obj.setShowLinkAbs(showLinkAbsTxt.getText());
				if (isShowImage.isSelected())
					obj.setIsShowImage("1");
				else
					obj.setIsShowImage("0");
				try {
					plPageDefination.plDefination = UITools
							.getPLDefinationText(obj);
					UITools.getService().savePLPageDefination(
							plPageDefination);
					// Both fields are set only after the service call returns. After a failed
					// insert pldefination stays null, so the next click tries another insert with
					// a newly generated OID.
					plPageDefinationID = plPageDefination.plOId;
					pldefination = obj;
				} catch (Throwable ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(TreeSetPanel.this, "保存失败");
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This disposes the owning dialog rather than this panel, so the whole design
				// window closes.
				navigationDialog.dispose();
			}
		});
	}

	/**
	 * 初始化UI
	 */
	private void initData() {
		PLPageDefination[] obj;
		try {
			// Every definition attached to this layout's OID is fetched, and only those of the
			// tree type are applied.
			obj = UITools.getService()
					.getPLPageDefinationsByPageContextOId(
							plpagelayoutdefination.plOId);
			// Each matching entry overwrites the form and both fields. If the array holds several
			// tree entries, the last one wins.
			for (int i = 0; i < obj.length; i++) {
				if (obj[i].plType == this.templateType) {
					this.plPageDefinationID = obj[i].plOId;
					PLDefination p = UITools
							.getPLDefination(obj[i].plDefination);

					showTypeTxt.setText(p.getShowType());
					
					// An orientation other than "positive" or "opposite" leaves the default
					// forward selection. If a getter returned null, equals would throw into the
					// Throwable catch, leaving the later fields unfilled.
					if (p.getOrientation().equals("positive"))
						zhengRad.setSelected(true);
					if (p.getOrientation().equals("opposite"))
						fanRad.setSelected(true);
					
					showAbsTxt.setText(p.getShowAbs());
					separatorTxt.setText(p.getSeparator());
					
					// The expand mode uses the same codes that save writes: "1" for step-by-step
					// and "0" for expand all.
					if (p.getExpandMode().equals("1"))
						graduallyRad.setSelected(true);
					if (p.getExpandMode().equals("0"))
						allRad.setSelected(true);
					
					linkTypeTxt.setText(p.getLinkType());
					validityTxt.setText(p.getValidity());
					showLinkAbsTxt.setText(p.getShowLinkAbs());
					
					// This only ever checks the box. Since it starts unchecked, any value other
					// than "1" shows the icon option off.
					if (p.getIsShowImage().equals("1"))
						isShowImage.setSelected(true);
					this.pldefination = p;
				}
			}

		} catch (PLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
