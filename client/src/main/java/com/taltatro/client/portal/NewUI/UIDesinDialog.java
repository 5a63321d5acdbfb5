package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.portal.constants.TemplateTypeConstants;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class UIDesinDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();

	private JButton okButton;

	private JButton cancelButton;
	private JPanel panel;
	private JRadioButton tableRadio;
	private JRadioButton customRadio;
	private JRadioButton rdbtnTreeTable;
	private ButtonGroup bg = new ButtonGroup();
	private ButtonGroup bg1 = new ButtonGroup();
	private JPanel northPanel;
	private JRadioButton rootObjectRdb;
	private JRadioButton relateRdb;
	private JRadioButton PFKRdb;
	private JPanel custermPanel;

	private JPanel tableGernaralPanel;
	private  JPanel tree_tableGernaralPanel;
	private JTextField controlpath;
	private JPanel dynamicPal;
	private JPanel gernalDynamicPal;
	private JPanel tableObjectPal;
	private JPanel relatetPal;
	private JComboBox rootCom;
	private JComboBox rootSelectTem;
	private JComboBox relatCom;
	private JComboBox relateLtCom;
	private JComboBox relateSelectTem;
	private PLUILayout plpagelayoutdefination;
	private PLTabPage pltabpage;
	private PLDefination pldefination;
	private String plPageDefinationID;
	private JLabel label_2;
	private JPanel panel_1;
	private JRadioButton navigatorfold;
	private JRadioButton navigatorrole;
	private JRadioButton navigatornodisply;
	private String btmName;
	private JPanel treeTablePanel;
	private JLabel label_4;
	private JPanel panel_3;
	private JRadioButton graduallyRad;
	private JRadioButton allRad;
	private JLabel label_5;
	private JTextField expandColsTxt;
	private Integer templateType = TemplateTypeConstants.TREETABLE;
	private JLabel label_9;
	private JTextField nameTxt;
	private JLabel label_10;
	private JScrollPane scrollPane;
	private JTextArea descTxt;
	private JRadioButton rdbtnForm;
	private JRadioButton rdbtnTree;
	private JLabel label_11;
	private JTextField seqTxt;
	private short disType;
	private PLPageDefination plPageDefination;
	
	private JPanel formPanel;
	private JLabel label_12;
	private JRadioButton genralRdb;
	private JLabel label_13;
	private JRadioButton form_rootRdb;
	private  JLabel label_14;
	private  JComboBox rootObjCom;
	private JLabel label_15;
	private JComboBox rootObjSelectCom;
	private JPanel treePanel;
	private JLabel label_16;
	private JComboBox tree_showTypeTxt;
	private JLabel label_17;
	private JPanel panel_4;
	
	private JRadioButton tree_graduallyRad;
	private JRadioButton tree_allRad;
	private JLabel label_18;
	private JPanel panel_5;
	private JRadioButton tree_zhengRad;
	private JRadioButton tree_fanRad;
	private JCheckBox tree_isShowImage;
	private JLabel label_19;
	private JTextField tree_showLinkAbsTxt;
	private JLabel label_20;
	private JComboBox tree_validityTxt;
	private JLabel label_21;
	private JTextField tree_showAbsTxt;
	private JLabel label_22;
	private JTextField tree_separatorTxt;
	private JLabel label_23;
	private JComboBox tree_linkTypeTxt;
	private JRadioButton tree_table_relateRdb;
	private JRadioButton tree_table_rootObjectRdb;
	private ButtonGroup tree_table_bg1;
	private JPanel tree_table_gernalDynamicPal;
	private JPanel form_relatetPal;
	private JComboBox form_relatCom;
	private JComboBox form_relateLtCom;
	private JComboBox form_relateSelectTem;
	private JPanel form_gernalDynamicPal;
	private ClickEventInfoPanel cp;
	private String plPageContextOId;
	private boolean editflag;
	private boolean closeFlag = false;
	private Map<String,String> validityMap;

	public boolean isCloseFlag() {
		return closeFlag;
	}

	public void setCloseFlag(boolean closeFlag) {
		this.closeFlag = closeFlag;
	}
 private JLabel lblNewLabel_1;
 private JComboBox tree_table_rootCom;
 private JLabel lblNewLabel_2;
 private JComboBox tree_table_rootSelectTem;

 private JPanel tree_table_RelatePal;
 private JLabel label_3;
 private JComboBox tree_table_relatCom;
 private JLabel label_6;
 private JComboBox tree_table_relateSelectTem;
 private JLabel label_7;
 private JPanel panel_2;
 private JRadioButton tree_table_R_graduallyRad;
 private JRadioButton tree_table_R_allRad;
 private JLabel label_8;
 private JTextField tree_table_R_expandColsTxt;
	private JLabel lblNewLabel_3;
	private JComboBox tree_table_relateLtCom;
	private JPanel panel_6;
   private JRadioButton form_relateRdb;
   private JPanel form_rootPal;
   private JLabel label_24;
   private JComboBox tree_templateIdCom;
   private JPanel panel_7;
   
	/**
	 * Create the dialog.
	 */
	public UIDesinDialog(PLUILayout plpagelayoutdefination, PLPageDefination plPageDefination,String btmName,short disType, PLTabPage pltabpage) {
		super(LogonApplication.frame, true);
		this.setTitle("页面设计窗口");
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.plPageDefination = plPageDefination;
		this.btmName = btmName;
         this.disType = disType;
		this.pltabpage  = pltabpage;
		setBounds(100, 100, 640, 718);
		this.init();
	}
	
	/**
	 * This constructor stores the arguments but does not call init(), so the dialog has no
	 * components until the caller runs init(). With editflag set, init() hides the close button.
	 */
	public UIDesinDialog(PLUILayout plpagelayoutdefination, PLPageDefination plPageDefination,String btmName,short disType, PLTabPage pltabpage,boolean editflag) {
		super(LogonApplication.frame, true);
		this.setTitle("页面设计窗口");
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.plPageDefination = plPageDefination;
		this.btmName = btmName;
         this.disType = disType;
		this.pltabpage  = pltabpage;
		this.editflag=editflag;
	}

	/**
	 * Builds every sub-panel, fills the combo boxes, registers the listeners, loads any existing
	 * definition and then shows the panel that matches the selected radios. The order matters.
	 * Listeners are registered before initData() so that the setSelectedItem calls there fire the
	 * combo listeners that refill the dependent template lists. initActionControlPanel() runs last
	 * because setSelected on a radio button does not fire its action listener.
	 */
	public JPanel init() {
		this.getContentPane().setLayout(new BorderLayout());
		JPanel buttonPane = new JPanel();
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);
		buttonPane.setLayout(new BorderLayout(0, 0));
		panel_7 = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel_7.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		buttonPane.add(panel_7, BorderLayout.SOUTH);
		okButton = new JButton("保存");

		panel_7.add(okButton);
		cancelButton = new JButton("关闭");
		panel_7.add(cancelButton);
		
		// In edit mode the close button is hidden, so the only way out through the buttons is
		// saving.
		if(editflag){
			cancelButton.setVisible(false);
		}

		// Holds the click-event entries as "key:value" strings. Saving reads them back from its
		// list model.
		cp = new ClickEventInfoPanel();
		cp.setPreferredSize(new Dimension(283, 130));
		buttonPane.add(cp, BorderLayout.NORTH);

		northPanel = new JPanel();
		this.getContentPane().add(northPanel, BorderLayout.NORTH);
		northPanel.setLayout(new BorderLayout(0, 0));

		this.northPanel.add(contentPanel, BorderLayout.NORTH);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 85, 0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		
		label_9 = new JLabel("名称");
		GridBagConstraints gbc_label_9 = new GridBagConstraints();
		gbc_label_9.insets = new Insets(0, 0, 5, 5);
		gbc_label_9.gridx = 1;
		gbc_label_9.gridy = 0;
		contentPanel.add(label_9, gbc_label_9);
		
		nameTxt = new JTextField();
		GridBagConstraints gbc_nameTxt = new GridBagConstraints();
		gbc_nameTxt.insets = new Insets(0, 0, 5, 5);
		gbc_nameTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_nameTxt.gridx = 2;
		gbc_nameTxt.gridy = 0;
		contentPanel.add(nameTxt, gbc_nameTxt);
		nameTxt.setColumns(10);
		
		label_11 = new JLabel("编号");
		GridBagConstraints gbc_label_11 = new GridBagConstraints();
		gbc_label_11.insets = new Insets(0, 0, 5, 5);
		gbc_label_11.gridx = 1;
		gbc_label_11.gridy = 1;
		contentPanel.add(label_11, gbc_label_11);
		
		seqTxt = new JTextField();
		GridBagConstraints gbc_seqTxt = new GridBagConstraints();
		gbc_seqTxt.insets = new Insets(0, 0, 5, 5);
		gbc_seqTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_seqTxt.gridx = 2;
		gbc_seqTxt.gridy = 1;
		contentPanel.add(seqTxt, gbc_seqTxt);
		seqTxt.setColumns(10);
		
		label_10 = new JLabel("描述");
		GridBagConstraints gbc_label_10 = new GridBagConstraints();
		gbc_label_10.insets = new Insets(0, 0, 5, 5);
		gbc_label_10.gridx = 1;
		gbc_label_10.gridy = 2;
		contentPanel.add(label_10, gbc_label_10);
		
		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridheight = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 2;
		gbc_scrollPane.gridy = 2;
		contentPanel.add(scrollPane, gbc_scrollPane);
		
		descTxt = new JTextArea();
		scrollPane.setViewportView(descTxt);
		
		JLabel label = new JLabel("模板类型");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 5;
		contentPanel.add(label, gbc_label);
		
		panel = new JPanel();
		FlowLayout flowLayout_2 = (FlowLayout) panel.getLayout();
		flowLayout_2.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 2;
		gbc_panel.gridy = 5;
		contentPanel.add(panel, gbc_panel);
    
    
		tableRadio = new JRadioButton("Table");
		tableRadio.setSelected(true);
		panel.add(tableRadio);
		customRadio = new JRadioButton("自定义模板");
		panel.add(customRadio);
		rdbtnTreeTable = new JRadioButton("TreeTable模板");
		panel.add(rdbtnTreeTable);
		
		rdbtnForm = new JRadioButton("Form");
		panel.add(rdbtnForm);
		
		rdbtnTree = new JRadioButton("Tree");
		panel.add(rdbtnTree);
		bg.add(tableRadio);
		bg.add(customRadio);
		bg.add(rdbtnTreeTable);	
		bg.add(rdbtnForm);
		bg.add(rdbtnTree);	
		
		label_2 = new JLabel("显示内容");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 0, 5);
		gbc_label_2.gridx = 1;
		gbc_label_2.gridy = 6;
		contentPanel.add(label_2, gbc_label_2);

		panel_1 = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) panel_1.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 6;
		contentPanel.add(panel_1, gbc_panel_1);
		ButtonGroup navigatorbg = new ButtonGroup();
        navigatornodisply = new JRadioButton("不显示");
        navigatornodisply.setSelected(true);
		panel_1.add(navigatornodisply);

		navigatorbg.add(navigatornodisply);
		
		navigatorrole = new JRadioButton("显示角色");
		panel_1.add(navigatorrole);
		navigatorbg.add(navigatorrole);
		
		navigatorfold = new JRadioButton("显示fold");
		panel_1.add(navigatorfold);

		navigatorbg.add(navigatorfold);
		
		// Every alternative panel is built up front. The radio listeners only swap which panels
		// are attached to dynamicPal.
		this.setgernaralPanel();
		this.setTree_table_gernaralPanel();
		this.setCustomPanel();
		
		dynamicPal = new JPanel();
		dynamicPal.setLayout(new BorderLayout(0, 0));
   
		this.treePanel = new JPanel();
		this.formPanel= new JPanel();
		this.treeTablePanel= new JPanel();
		this.gernalDynamicPal = new JPanel();
		this.tree_table_gernalDynamicPal=new JPanel();
		this.form_gernalDynamicPal = new JPanel();
		form_gernalDynamicPal.setLayout(new BorderLayout());
		
		this.setTreeTablePanel();
		this.setRelatePanel();
		this.setFormRelatePanel();
		this.setTree_table_RelatePal();
		this.setrootObjectPanel();
		this.setFormPanel();

		this.setTreePanel();
		
		// The table mode starts with the own-object panel. relateRdb swaps it for relatetPal
		// later.
		gernalDynamicPal.add(tableObjectPal);
        dynamicPal.add(gernalDynamicPal);
        dynamicPal.add(tree_table_gernalDynamicPal);
        
        this.form_rootPal = new JPanel();
        this.setFormRootPanel();
		// dynamicPal takes the CENTER slot of the content pane, which setTreePanel() had briefly
		// given to treePanel.
		this.getContentPane().add(dynamicPal, BorderLayout.CENTER);
		// Combo contents must exist before initData(), which selects the saved values by matching
		// items.
		this.initRootCom();
		this.initRootObjCom();
		this.initRelateCom();
		this.initShowType();
		this.initLinkType();
		this.intiValidity();
		this.actionListener();
		this.initData();
		this.initActionControlPanel();
		return (JPanel) this.getContentPane();
	}
	private void setFormRootPanel() {

		GridBagLayout gbl_form_rootPal = new GridBagLayout();
		gbl_form_rootPal.columnWidths = new int[] {0, 54, 0, 0};
		gbl_form_rootPal.rowHeights = new int[] {15, 0, 0};
		gbl_form_rootPal.columnWeights = new double[] {0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_form_rootPal.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		form_rootPal.setLayout(gbl_form_rootPal);
		
		label_14 = new JLabel("目标对象");
		GridBagConstraints gbc_label_14 = new GridBagConstraints();
		gbc_label_14.insets = new Insets(0, 0, 5, 5);
		gbc_label_14.gridx = 1;
		gbc_label_14.gridy = 0;
		form_rootPal.add(label_14, gbc_label_14);
		
		this.rootObjCom = new JComboBox();
		GridBagConstraints gbc_rootObjCom = new GridBagConstraints();
		gbc_rootObjCom.insets = new Insets(0, 0, 5, 0);
		gbc_rootObjCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_rootObjCom.gridx = 2;
		gbc_rootObjCom.gridy = 0;
		form_rootPal.add(rootObjCom, gbc_rootObjCom);
		
		label_15 = new JLabel("选择模板");
		GridBagConstraints gbc_label_15 = new GridBagConstraints();
		gbc_label_15.insets = new Insets(0, 0, 0, 5);
		gbc_label_15.gridx = 1;
		gbc_label_15.gridy = 1;
		form_rootPal.add(label_15, gbc_label_15);
		
		this.rootObjSelectCom = new JComboBox();
		GridBagConstraints gbc_rootObjSelectCom = new GridBagConstraints();
		gbc_rootObjSelectCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_rootObjSelectCom.gridx = 2;
		gbc_rootObjSelectCom.gridy = 1;
		form_rootPal.add(rootObjSelectCom, gbc_rootObjSelectCom);
		
		
	}
	private void setTree_table_RelatePal() {
		tree_table_RelatePal = new JPanel();
		this.tree_table_gernalDynamicPal.setLayout(new BorderLayout());
		GridBagLayout gbl_tree_table_RelatePal = new GridBagLayout();
		gbl_tree_table_RelatePal.columnWidths = new int[]{0, 0, 0};
		gbl_tree_table_RelatePal.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_tree_table_RelatePal.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_tree_table_RelatePal.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		tree_table_RelatePal.setLayout(gbl_tree_table_RelatePal);
		
		this.label_3 = new JLabel("顶级节点显示类型");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		tree_table_RelatePal.add(label_3, gbc_label_3);
		
		this.tree_table_relatCom = new JComboBox();
		GridBagConstraints gbc_tree_table_relatCom = new GridBagConstraints();
		gbc_tree_table_relatCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_relatCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_relatCom.gridx = 1;
		gbc_tree_table_relatCom.gridy = 0;
		tree_table_RelatePal.add(tree_table_relatCom, gbc_tree_table_relatCom);
		
		lblNewLabel_3 = new JLabel("LinkType");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 1;
		tree_table_RelatePal.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		this.tree_table_relateLtCom = new JComboBox();
		GridBagConstraints gbc_tree_table_relateLtCom = new GridBagConstraints();
		gbc_tree_table_relateLtCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_relateLtCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_relateLtCom.gridx = 1;
		gbc_tree_table_relateLtCom.gridy = 1;
		tree_table_RelatePal.add(tree_table_relateLtCom, gbc_tree_table_relateLtCom);
		
		this.label_6 = new JLabel("选择模板");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 0;
		gbc_label_6.gridy =2 ;
		tree_table_RelatePal.add(label_6, gbc_label_6);
		
		this.tree_table_relateSelectTem = new JComboBox();
		GridBagConstraints gbc_tree_table_relateSelectTem = new GridBagConstraints();
		gbc_tree_table_relateSelectTem.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_relateSelectTem.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_relateSelectTem.gridx = 1;
		gbc_tree_table_relateSelectTem.gridy = 2;
		tree_table_RelatePal.add(tree_table_relateSelectTem, gbc_tree_table_relateSelectTem);
		
		this.label_7 = new JLabel("展开方式");
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 0;
		gbc_label_7.gridy = 3;
		tree_table_RelatePal.add(label_7, gbc_label_7);
		
		panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 1;
		gbc_panel_2.gridy = 3;
		tree_table_RelatePal.add(panel_2, gbc_panel_2);
		ButtonGroup bg = new ButtonGroup();
		
		this.tree_table_R_graduallyRad = new JRadioButton("逐级展开");
		this.tree_table_R_graduallyRad.setSelected(true);
		panel_2.add(tree_table_R_graduallyRad);
		
		this.tree_table_R_allRad = new JRadioButton("全部展开");
		panel_2.add(tree_table_R_allRad);
		bg.add(tree_table_R_graduallyRad);
		bg.add(tree_table_R_allRad);
		
		this.label_8 = new JLabel("树形结构展开列");
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.anchor = GridBagConstraints.EAST;
		gbc_label_8.insets = new Insets(0, 0, 0, 5);
		gbc_label_8.gridx = 0;
		gbc_label_8.gridy = 4;
		tree_table_RelatePal.add(label_8, gbc_label_8);
		
		tree_table_R_expandColsTxt = new JTextField();
		tree_table_R_expandColsTxt.setColumns(10);
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 4;
		tree_table_RelatePal.add(tree_table_R_expandColsTxt, gbc_textField);
	}
	private void setTreePanel() {
		
		GridBagLayout gbl_treePanel = new GridBagLayout();
		gbl_treePanel.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_treePanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gbl_treePanel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_treePanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		treePanel.setLayout(gbl_treePanel);
		
		this.label_16 = new JLabel("显示类型");
		GridBagConstraints gbc_label_16 = new GridBagConstraints();
		gbc_label_16.insets = new Insets(0, 0, 5, 5);
		gbc_label_16.gridx = 0;
		gbc_label_16.gridy = 0;
		treePanel.add(label_16, gbc_label_16);
		
		this.tree_showTypeTxt = new JComboBox();
		GridBagConstraints gbc_tree_showTypeTxt = new GridBagConstraints();
		gbc_tree_showTypeTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_showTypeTxt.insets = new Insets(0, 0, 5, 5);
		gbc_tree_showTypeTxt.gridx = 1;
		gbc_tree_showTypeTxt.gridy = 0;
		treePanel.add(tree_showTypeTxt, gbc_tree_showTypeTxt);
		
		this.label_17 = new JLabel("展开方式");
		GridBagConstraints gbc_label_17 = new GridBagConstraints();
		gbc_label_17.insets = new Insets(0, 0, 5, 5);
		gbc_label_17.gridx = 2;
		gbc_label_17.gridy = 0;
		treePanel.add(label_17, gbc_label_17);
		
		 panel_4 = new JPanel();
		 FlowLayout flowLayout = (FlowLayout) panel_4.getLayout();
		 flowLayout.setAlignment(FlowLayout.LEFT);
		 GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		 gbc_panel_4.fill = GridBagConstraints.HORIZONTAL;
		 gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		 gbc_panel_4.gridx = 3;
		 gbc_panel_4.gridy = 0;
		 treePanel.add(panel_4, gbc_panel_4);
		
		this.tree_graduallyRad = new JRadioButton("逐级展开");
		this.tree_graduallyRad.setSelected(true);
		panel_4.add(tree_graduallyRad);
		
		this.tree_allRad = new JRadioButton("全部展开");
		panel_4.add(tree_allRad);
		ButtonGroup bg=new ButtonGroup();
		bg.add(tree_graduallyRad);
		bg.add(tree_allRad);
		
		label_18 = new JLabel("展开方向");
		GridBagConstraints gbc_label_18 = new GridBagConstraints();
		gbc_label_18.insets = new Insets(0, 0, 5, 5);
		gbc_label_18.gridx = 0;
		gbc_label_18.gridy = 1;
		treePanel.add(label_18, gbc_label_18);
		
		
		panel_5 = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) panel_5.getLayout();
		flowLayout_1.setAlignment(FlowLayout.LEFT);
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.insets = new Insets(0, 0, 5, 5);
		gbc_panel_5.gridx = 1;
		gbc_panel_5.gridy = 1;
		treePanel.add(panel_5, gbc_panel_5);
		
		this.tree_zhengRad = new JRadioButton("正向");
		this.tree_zhengRad.setSelected(true);
		panel_5.add(tree_zhengRad);
		
		this.tree_fanRad = new JRadioButton("反向");
		panel_5.add(tree_fanRad);
		ButtonGroup bg1=new ButtonGroup();
		bg1.add(tree_zhengRad);
		bg1.add(tree_fanRad);
		
		this.tree_isShowImage = new JCheckBox("显示图标");
		panel_5.add(tree_isShowImage);
		
		this.label_19 = new JLabel("显示link属性");
		GridBagConstraints gbc_label_19 = new GridBagConstraints();
		gbc_label_19.insets = new Insets(0, 0, 5, 5);
		gbc_label_19.gridx = 2;
		gbc_label_19.gridy = 1;
		treePanel.add(label_19, gbc_label_19);
		
		this.tree_showLinkAbsTxt = new JTextField();
		tree_showLinkAbsTxt.setColumns(10);
		GridBagConstraints gbc_tree_showLinkAbsTxt = new GridBagConstraints();
		gbc_tree_showLinkAbsTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_showLinkAbsTxt.insets = new Insets(0, 0, 5, 0);
		gbc_tree_showLinkAbsTxt.gridx = 3;
		gbc_tree_showLinkAbsTxt.gridy = 1;
		treePanel.add(tree_showLinkAbsTxt, gbc_tree_showLinkAbsTxt);
		
		this.label_20 = new JLabel("有效性");
		GridBagConstraints gbc_label_20 = new GridBagConstraints();
		gbc_label_20.insets = new Insets(0, 0, 5, 5);
		gbc_label_20.gridx = 0;
		gbc_label_20.gridy = 2;
		treePanel.add(label_20, gbc_label_20);
		
		this.tree_validityTxt = new JComboBox();
		GridBagConstraints gbc_tree_validityTxt = new GridBagConstraints();
		gbc_tree_validityTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_validityTxt.insets = new Insets(0, 0, 5, 5);
		gbc_tree_validityTxt.gridx = 1;
		gbc_tree_validityTxt.gridy = 2;
		treePanel.add(tree_validityTxt, gbc_tree_validityTxt);
		
		this.label_21 = new JLabel("显示属性");
		GridBagConstraints gbc_label_21 = new GridBagConstraints();
		gbc_label_21.insets = new Insets(0, 0, 5, 5);
		gbc_label_21.gridx = 2;
		gbc_label_21.gridy = 2;
		treePanel.add(label_21, gbc_label_21);
		
		this.tree_showAbsTxt = new JTextField();
		tree_showAbsTxt.setColumns(10);
		GridBagConstraints gbc_tree_showAbsTxt = new GridBagConstraints();
		gbc_tree_showAbsTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_showAbsTxt.insets = new Insets(0, 0, 5, 0);
		gbc_tree_showAbsTxt.gridx = 3;
		gbc_tree_showAbsTxt.gridy = 2;
		treePanel.add(tree_showAbsTxt, gbc_tree_showAbsTxt);
		
		this.label_22 = new JLabel("分隔符");
		GridBagConstraints gbc_label_22 = new GridBagConstraints();
		gbc_label_22.insets = new Insets(0, 0, 5, 5);
		gbc_label_22.gridx = 0;
		gbc_label_22.gridy = 3;
		treePanel.add(label_22, gbc_label_22);
		
		this.tree_separatorTxt = new JTextField();
		this.tree_separatorTxt.setColumns(10);
		GridBagConstraints gbc_tree_separatorTxt = new GridBagConstraints();
		gbc_tree_separatorTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_separatorTxt.insets = new Insets(0, 0, 5, 5);
		gbc_tree_separatorTxt.gridx = 1;
		gbc_tree_separatorTxt.gridy = 3;
		treePanel.add(tree_separatorTxt, gbc_tree_separatorTxt);
		
		this.label_23 = new JLabel("链接类型");
		GridBagConstraints gbc_label_23 = new GridBagConstraints();
		gbc_label_23.insets = new Insets(0, 0, 5, 5);
		gbc_label_23.gridx = 2;
		gbc_label_23.gridy = 3;
		treePanel.add(label_23, gbc_label_23);
		
		this.tree_linkTypeTxt = new JComboBox();
		GridBagConstraints gbc_tree_linkTypeTxt = new GridBagConstraints();
		gbc_tree_linkTypeTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_linkTypeTxt.insets = new Insets(0, 0, 5, 0);
		gbc_tree_linkTypeTxt.gridx = 3;
		gbc_tree_linkTypeTxt.gridy = 3;
		treePanel.add(tree_linkTypeTxt, gbc_tree_linkTypeTxt);
		
		// This is a temporary placement. init() later puts dynamicPal into the same CENTER slot,
		// and treePanel is then shown only inside dynamicPal.
		this.getContentPane().add(treePanel, BorderLayout.CENTER);
		
		this.label_24 = new JLabel("查询模板");
		GridBagConstraints gbc_label_24 = new GridBagConstraints();
		gbc_label_24.insets = new Insets(0, 0, 0, 5);
		gbc_label_24.gridx = 0;
		gbc_label_24.gridy = 4;
		treePanel.add(label_24, gbc_label_24);
		
		tree_templateIdCom = new JComboBox();
		GridBagConstraints gbc_tree_templateIdCom = new GridBagConstraints();
		gbc_tree_templateIdCom.insets = new Insets(0, 0, 0, 5);
		gbc_tree_templateIdCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_templateIdCom.gridx = 1;
		gbc_tree_templateIdCom.gridy = 4;
		treePanel.add(tree_templateIdCom, gbc_tree_templateIdCom);
	}

	private void setFormPanel() {
		
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] {0, 0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		formPanel.setLayout(gbl_panel_2);
		
		this.label_12 = new JLabel("模板类型");
		GridBagConstraints gbc_label_12 = new GridBagConstraints();
		gbc_label_12.insets = new Insets(0, 0, 5, 5);
		gbc_label_12.gridx = 1;
		gbc_label_12.gridy = 0;
		formPanel.add(label_12, gbc_label_12);
		
		this.genralRdb = new JRadioButton("普通模板");
		genralRdb.setSelected(true);
		GridBagConstraints gbc_genralRdb = new GridBagConstraints();
		gbc_genralRdb.insets = new Insets(0, 0, 5, 0);
		gbc_genralRdb.gridx = 3;
		gbc_genralRdb.gridy = 0;
		formPanel.add(genralRdb, gbc_genralRdb);
		
		label_13 = new JLabel("搜索类型");
		GridBagConstraints gbc_label_13 = new GridBagConstraints();
		gbc_label_13.insets = new Insets(0, 0, 0, 5);
		gbc_label_13.gridx = 1;
		gbc_label_13.gridy = 1;
		formPanel.add(label_13, gbc_label_13);
		
		panel_6 = new JPanel();
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.anchor = GridBagConstraints.NORTH;
		gbc_panel_6.fill = GridBagConstraints.BOTH;
		gbc_panel_6.gridx = 3;
		gbc_panel_6.gridy = 1;
		formPanel.add(panel_6, gbc_panel_6);
		ButtonGroup bg=new ButtonGroup();
		
		this.form_rootRdb = new JRadioButton("本对象属性");
		panel_6.add(form_rootRdb);
		form_rootRdb.setSelected(true);
		this.form_relateRdb = new JRadioButton("关联对象");
		panel_6.add(form_relateRdb);
		bg.add(form_rootRdb);
		bg.add(form_relateRdb);
		
		
	}
	
	private void setTreeTablePanel() {

		GridBagLayout gbl_treeTablePanel = new GridBagLayout();
		gbl_treeTablePanel.columnWidths = new int[]{0, 0, 0};
		gbl_treeTablePanel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_treeTablePanel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_treeTablePanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		treeTablePanel.setLayout(gbl_treeTablePanel);
		
		this.lblNewLabel_1 = new JLabel("顶级节点显示类型");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		treeTablePanel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		this.tree_table_rootCom = new JComboBox();
		GridBagConstraints gbc_tree_table_rootObjCom = new GridBagConstraints();
		gbc_tree_table_rootObjCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_rootObjCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_rootObjCom.gridx = 1;
		gbc_tree_table_rootObjCom.gridy = 0;
		treeTablePanel.add(tree_table_rootCom, gbc_tree_table_rootObjCom);
		
		this.lblNewLabel_2 = new JLabel("选择模板");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 1;
		treeTablePanel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		this.tree_table_rootSelectTem = new JComboBox();
		GridBagConstraints gbc_tree_table_rootObjSelectCom = new GridBagConstraints();
		gbc_tree_table_rootObjSelectCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_rootObjSelectCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_rootObjSelectCom.gridx = 1;
		gbc_tree_table_rootObjSelectCom.gridy = 1;
		treeTablePanel.add(tree_table_rootSelectTem, gbc_tree_table_rootObjSelectCom);
		
		this.label_4 = new JLabel("展开方式");
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 2;
		treeTablePanel.add(label_4, gbc_label_4);

	 panel_3 = new JPanel();
	 GridBagConstraints gbc_panel_3 = new GridBagConstraints();
	 gbc_panel_3.fill = GridBagConstraints.BOTH;
	 gbc_panel_3.insets = new Insets(0, 0, 5, 0);
	 gbc_panel_3.gridx = 1;
	 gbc_panel_3.gridy = 2;
	 treeTablePanel.add(panel_3, gbc_panel_3);
	 ButtonGroup bg = new ButtonGroup();
			
	 graduallyRad = new JRadioButton("逐级展开");
	 graduallyRad.setSelected(true);
	 panel_3.add(graduallyRad);
			
	 allRad = new JRadioButton("全部展开");
	 panel_3.add(allRad);
	 bg.add(graduallyRad);
	 bg.add(allRad);
		
	 label_5 = new JLabel("树形结构展开列");
	 GridBagConstraints gbc_label_5 = new GridBagConstraints();
	 gbc_label_5.insets = new Insets(0, 0, 0, 5);
	 gbc_label_5.gridx = 0;
	 gbc_label_5.gridy = 3;
	 treeTablePanel.add(label_5, gbc_label_5);
		
	 expandColsTxt = new JTextField();
	 expandColsTxt.setColumns(10);
	 GridBagConstraints gbc_textField = new GridBagConstraints();
	 gbc_textField.fill = GridBagConstraints.HORIZONTAL;
	 gbc_textField.gridx = 1;
	 gbc_textField.gridy = 3;
	 treeTablePanel.add(expandColsTxt, gbc_textField);
	}
	private void setRelatePanel() {
		gernalDynamicPal.setLayout(new BorderLayout(0, 0));
   
	
		relatetPal = new JPanel();
		GridBagLayout gbl_relatetPal = new GridBagLayout();
		gbl_relatetPal.columnWidths = new int[] {0,72,  0, 0};
		gbl_relatetPal.rowHeights = new int[] {0, 0, 0, 0};
		gbl_relatetPal.columnWeights = new double[] { 0.0,0,1.0, Double.MIN_VALUE };
		gbl_relatetPal.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		relatetPal.setLayout(gbl_relatetPal);

		JLabel label = new JLabel("目标对象");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		relatetPal.add(label, gbc_label);

		relatCom = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 2;
		gbc_comboBox.gridy = 0;
		relatetPal.add(relatCom, gbc_comboBox);

		JLabel lblLinktype = new JLabel("LinkType");
		GridBagConstraints gbc_lblLinktype = new GridBagConstraints();
		gbc_lblLinktype.insets = new Insets(0, 0, 5, 5);
		gbc_lblLinktype.gridx = 1;
		gbc_lblLinktype.gridy = 1;
		relatetPal.add(lblLinktype, gbc_lblLinktype);

		relateLtCom = new JComboBox();
		GridBagConstraints gbc_comboBox_2 = new GridBagConstraints();
		gbc_comboBox_2.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_2.gridx = 2;
		gbc_comboBox_2.gridy = 1;
		relatetPal.add(relateLtCom, gbc_comboBox_2);

		JLabel label_1 = new JLabel("选择模板");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 2;
		relatetPal.add(label_1, gbc_label_1);

		relateSelectTem = new JComboBox();
		GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
		gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_1.gridx = 2;
		gbc_comboBox_1.gridy = 2;
		relatetPal.add(relateSelectTem, gbc_comboBox_1);
		
	}
	private void setFormRelatePanel() {

		this.form_relatetPal = new JPanel();
		GridBagLayout gbl_form_relatetPal = new GridBagLayout();
		gbl_form_relatetPal.columnWidths = new int[] {0,72,  0, 0};
		gbl_form_relatetPal.rowHeights = new int[] {0, 0, 0, 0};
		gbl_form_relatetPal.columnWeights = new double[] { 0.0,0,1.0, Double.MIN_VALUE };
		gbl_form_relatetPal.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		form_relatetPal.setLayout(gbl_form_relatetPal);
		
		JLabel label = new JLabel("目标对象");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		form_relatetPal.add(label, gbc_label);

		form_relatCom = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 2;
		gbc_comboBox.gridy = 0;
		form_relatetPal.add(form_relatCom, gbc_comboBox);

		JLabel lblLinktype = new JLabel("LinkType");
		GridBagConstraints gbc_lblLinktype = new GridBagConstraints();
		gbc_lblLinktype.insets = new Insets(0, 0, 5, 5);
		gbc_lblLinktype.gridx = 1;
		gbc_lblLinktype.gridy = 1;
		form_relatetPal.add(lblLinktype, gbc_lblLinktype);

		form_relateLtCom = new JComboBox();
		GridBagConstraints gbc_comboBox_2 = new GridBagConstraints();
		gbc_comboBox_2.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_2.gridx = 2;
		gbc_comboBox_2.gridy = 1;
		form_relatetPal.add(form_relateLtCom, gbc_comboBox_2);

		JLabel label_1 = new JLabel("选择模板");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 2;
		form_relatetPal.add(label_1, gbc_label_1);

		form_relateSelectTem = new JComboBox();
		GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
		gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_1.gridx = 2;
		gbc_comboBox_1.gridy = 2;
		form_relatetPal.add(form_relateSelectTem, gbc_comboBox_1);
		
	}
	private void setrootObjectPanel() {
		gernalDynamicPal.setLayout(new BorderLayout(0, 0));
    
	
		tableObjectPal = new JPanel();
		GridBagLayout gbl_tableObjectPal = new GridBagLayout();
		gbl_tableObjectPal.columnWidths = new int[] {0,72,  0, 0};
		gbl_tableObjectPal.rowHeights = new int[] {0, 0, 0};
		gbl_tableObjectPal.columnWeights = new double[] { 0.0,0,1.0, Double.MIN_VALUE };
		gbl_tableObjectPal.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		tableObjectPal.setLayout(gbl_tableObjectPal);

		JLabel label = new JLabel("源对象");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		tableObjectPal.add(label, gbc_label);

		rootCom = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 2;
		gbc_comboBox.gridy = 0;
		tableObjectPal.add(rootCom, gbc_comboBox);

		JLabel label_1 = new JLabel("选择模板");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 0, 5);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 1;
		tableObjectPal.add(label_1, gbc_label_1);

		rootSelectTem = new JComboBox();
		GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
		gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_1.gridx = 2;
		gbc_comboBox_1.gridy = 1;
		tableObjectPal.add(rootSelectTem, gbc_comboBox_1);
		
	}


	/**
	 * The custom-template panel holds only the control path, which is saved as controlPath for
	 * template type "2".
	 */
	private void setCustomPanel() {
		custermPanel = new JPanel();
		GridBagLayout gbl_custermPanel = new GridBagLayout();
		gbl_custermPanel.columnWidths = new int[] { 91, 66, 0 };
		gbl_custermPanel.rowHeights = new int[] { 21, 0 };
		gbl_custermPanel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_custermPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		custermPanel.setLayout(gbl_custermPanel);

		JLabel lblNewLabel = new JLabel("控制路径");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		custermPanel.add(lblNewLabel, gbc_lblNewLabel);

		controlpath = new JTextField();
		GridBagConstraints gbc_controlpath = new GridBagConstraints();
		gbc_controlpath.fill = GridBagConstraints.HORIZONTAL;
		gbc_controlpath.anchor = GridBagConstraints.NORTH;
		gbc_controlpath.gridx = 1;
		gbc_controlpath.gridy = 0;
		custermPanel.add(controlpath, gbc_controlpath);
		controlpath.setColumns(10);
	}
	/**
	 * 普通
	 */
	private void setgernaralPanel() {
		// PFKRdb is created here but never added to a panel or a button group, so it is never
		// displayed.
		tableGernaralPanel = new JPanel();
		GridBagLayout gbl_tableGernaralPanel = new GridBagLayout();
		gbl_tableGernaralPanel.columnWidths = new int[] { 15, 95, 66, 0, 0, 0 };
		gbl_tableGernaralPanel.rowHeights = new int[] { 21, 0 };
		// Constructs the page-design dialog for a new or existing page definition. This
		// constructor builds the whole UI through init(), and the dialog is modal over the main
		// frame.
		gbl_tableGernaralPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_tableGernaralPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		tableGernaralPanel.setLayout(gbl_tableGernaralPanel);

		JLabel label = new JLabel("搜索类型");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		tableGernaralPanel.add(label, gbc_label);

	    rootObjectRdb = new JRadioButton("本对象属性");
		rootObjectRdb.setSelected(true);
		GridBagConstraints gbc_rdbtnNewRadioButton = new GridBagConstraints();
		gbc_rdbtnNewRadioButton.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton.gridx = 2;
		gbc_rdbtnNewRadioButton.gridy = 0;
		tableGernaralPanel.add(rootObjectRdb, gbc_rdbtnNewRadioButton);

		bg1.add(rootObjectRdb);

		relateRdb = new JRadioButton("关联对象");
		GridBagConstraints gbc_rdbtnNewRadioButton_1 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_1.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton_1.gridx = 3;
		gbc_rdbtnNewRadioButton_1.gridy = 0;
		tableGernaralPanel.add(relateRdb, gbc_rdbtnNewRadioButton_1);
		bg1.add(relateRdb);

		PFKRdb = new JRadioButton("主外键对象");
		GridBagConstraints gbc_rdbtnNewRadioButton_2 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_2.gridx = 4;
		gbc_rdbtnNewRadioButton_2.gridy = 0;
	}
	/**
	 * TreeTable
	 */
	private void setTree_table_gernaralPanel() {
		
		tree_tableGernaralPanel = new JPanel();
		GridBagLayout gbl_tablePanel = new GridBagLayout();
		gbl_tablePanel.columnWidths = new int[] { 15, 95, 66, 0, 0, 0 };
		gbl_tablePanel.rowHeights = new int[] { 21, 0 };
		gbl_tablePanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_tablePanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		tree_tableGernaralPanel.setLayout(gbl_tablePanel);

		JLabel label = new JLabel("搜索类型");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		tree_tableGernaralPanel.add(label, gbc_label);

		tree_table_bg1 = new ButtonGroup();

		 this.tree_table_rootObjectRdb = new JRadioButton("本对象属性");
		tree_table_rootObjectRdb.setSelected(true);
		GridBagConstraints gbc_rdbtnNewRadioButton = new GridBagConstraints();
		gbc_rdbtnNewRadioButton.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton.gridx = 2;
		gbc_rdbtnNewRadioButton.gridy = 0;
		tree_tableGernaralPanel.add(tree_table_rootObjectRdb, gbc_rdbtnNewRadioButton);

		tree_table_bg1.add(tree_table_rootObjectRdb);

	 this.tree_table_relateRdb = new JRadioButton("关联对象");
		GridBagConstraints gbc_rdbtnNewRadioButton_1 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_1.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton_1.gridx = 3;
		gbc_rdbtnNewRadioButton_1.gridy = 0;
		tree_tableGernaralPanel.add(tree_table_relateRdb, gbc_rdbtnNewRadioButton_1);
		tree_table_bg1.add(tree_table_relateRdb);

		// This reassigns PFKRdb and replaces the instance made in setgernaralPanel(). The listener
		// in actionListener() attaches to this second instance.
		PFKRdb = new JRadioButton("主外键对象");
		GridBagConstraints gbc_rdbtnNewRadioButton_2 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_2.gridx = 4;
		gbc_rdbtnNewRadioButton_2.gridy = 0;
	}
	private void actionListener() {
		
		// Changing either the tree show type or the tree link type refills the query-template
		// combo from fillQtNameCom().
		this.tree_showTypeTxt.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				fillQtNameCom();
				
			}
		});
         this.tree_linkTypeTxt.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				fillQtNameCom();
				
			}
		});
		
		// The form root object combo lists only views whose viType is 1. The table root combo
		// filters on viType 0 instead.
		rootObjCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				rootObjSelectCom.removeAllItems();
				String selectedItem = (String) rootObjCom.getSelectedItem();
				
				// If the service call fails, the stack trace is printed and the template combo
				// stays empty.
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
					for (int i = 0; i < portalViInfos.length; i++) {
					  if(portalViInfos[i].viType==1){
						
						  rootObjSelectCom.addItem(portalViInfos[i].viName);
					  }
					
					}
				} catch (VCIError e2) {
					e2.printStackTrace();
				}
				
				rootObjSelectCom.updateUI();
			}
		});
		// tree_table_rootCom has this listener and an identical one registered further down, so
		// each selection fills the template list twice, and removeAllItems runs before each fill.
		this.tree_table_rootCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_rootSelectTem.removeAllItems();
				String selectedItem = (String) tree_table_rootCom.getSelectedItem();
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
					for (int i = 0; i < portalViInfos.length; i++) {
					  if(portalViInfos[i].viType==0){
						
					  tree_table_rootSelectTem.addItem(portalViInfos[i].viName);
					  }
					
					}
				} catch (VCIError e2) {
					e2.printStackTrace();
				}
				
				tree_table_rootSelectTem.updateUI();
			}
		});
		
		// 确定按钮事件
		okButton.addActionListener(new ActionListener() {

			private boolean saveFailed = false;

			public void actionPerformed(ActionEvent e) {
				//验证编号
				if(checkEdit()){
					return;
				}
				saveFailed = false;
			
				// pldefination is non-null only after initData() parsed an existing definition. In
				// that case the record is updated under its old id; otherwise a new record gets a
				// fresh 36-character id.
				if(pldefination!=null){
					edit();
				}else{
					save();
				}
				if(saveFailed){
					return;
				}
				
				VCIOptionPane.showMessage(LogonApplication.frame, "保存成功！");
				
				UIDesinDialog.this.dispose();
			}
			private  void edit(){
				// 树节点持有的就是这个定义，保存后再选中时显示保存的值
				PLPageDefination plPageDefination = UIDesinDialog.this.plPageDefination;
				plPageDefination.plOId = plPageDefinationID;
				plPageDefination.plTabPageOId = pltabpage.plOId;
				plPageDefination.name = nameTxt.getText();
				// seq is parsed as a Short, so the accepted range is that of short, even though
				// checkEdit only checks for digits.
				plPageDefination.seq =Short.valueOf(seqTxt.getText()) ;
				plPageDefination.desc = descTxt.getText();
				plPageDefination.plType =disType;
				PLDefination pldefination = pldefinationObject();
				try {
					plPageDefination.plDefination = UITools.getPLDefinationText(pldefination);
					UITools.getService().updatePLPageDefination(plPageDefination);
				} catch (Throwable e) {
					e.printStackTrace();
					saveFailed = true;
					VCIOptionPane.showMessage(LogonApplication.frame, "保存失败！");
				} 
				
			
			}
			private void save() {
				PLPageDefination plPageDefination = new PLPageDefination();
				plPageDefination.plOId =ObjectUtility.getNewObjectID36();
				plPageDefination.plTabPageOId = pltabpage.plOId;
				plPageDefination.name = nameTxt.getText();
				plPageDefination.seq =Short.valueOf(seqTxt.getText()) ;
				plPageDefination.desc = descTxt.getText();
				plPageDefination.plType =disType;
				PLDefination pldefination = pldefinationObject();
				try {
					plPageDefination.plDefination = UITools.getPLDefinationText(pldefination);
					closeFlag = UITools.getService().savePLPageDefination(plPageDefination);
				} catch (Throwable e) {
					e.printStackTrace();
					saveFailed = true;
					VCIOptionPane.showMessage(LogonApplication.frame, "保存失败！");
				} 
			}

			// Turns the radio and field state into a PLDefination using string codes. Template
			// type: "1" table, "2" custom, "3" TreeTable, "4" form, "5" tree. Search target: "1"
			// own object, "2" related object. Expand mode: "1" step by step, "0" expand all.
			// Navigator: "1" none, "2" role, "3" fold. initData() reads the same codes, so both
			// places must change together.
			private PLDefination pldefinationObject() {
				PLDefination pldefination = new PLDefination();
				//普通
				if(tableRadio.isSelected()){
					pldefination.setTemplateType("1");
					if(rootObjectRdb.isSelected()){
					pldefination.setSearchTarger("1");
					// String.valueOf turns a null selection into the text "null" rather than
					// failing.
					pldefination.setShowType(String.valueOf(rootCom.getSelectedItem()));
					pldefination.setTemplateId(String.valueOf(rootSelectTem.getSelectedItem()));
					}
					if(relateRdb.isSelected()){
						pldefination.setSearchTarger("2");
						pldefination.setShowType(String.valueOf(relatCom.getSelectedItem()));
						pldefination.setLinkType(String.valueOf(relateLtCom.getSelectedItem()));
						pldefination.setTemplateId(String.valueOf(relateSelectTem.getSelectedItem()));}
				}
				if(customRadio.isSelected()){
					pldefination.setTemplateType("2");
					pldefination.setControlPath(controlpath.getText());
				}
				if(navigatorfold.isSelected()){
					pldefination.setNavigatorType("3");
				}if(navigatorrole.isSelected()){
					pldefination.setNavigatorType("2");
				}if(navigatornodisply.isSelected()){
					pldefination.setNavigatorType("1");
				}
				//TreeTable
					if(rdbtnTreeTable.isSelected()){
						pldefination.setTemplateType("3");
						if(tree_table_rootObjectRdb.isSelected()){
						pldefination.setSearchTarger("1");
						pldefination.setShowType(String.valueOf(tree_table_rootCom.getSelectedItem()));
						pldefination.setTemplateId(String.valueOf(tree_table_rootSelectTem.getSelectedItem()));
						
						if(graduallyRad.isSelected()){
							pldefination.setExpandMode("1");
						}
						if(allRad.isSelected()){
							pldefination.setExpandMode("0");
						}
						pldefination.setExpandCols(expandColsTxt.getText());
					}
					if(tree_table_relateRdb.isSelected()){
						
						pldefination.setSearchTarger("2");
						pldefination.setShowType(String.valueOf(tree_table_relatCom.getSelectedItem()));
						pldefination.setLinkType(String.valueOf(tree_table_relateLtCom.getSelectedItem()));
						pldefination.setTemplateId(String.valueOf(tree_table_relateSelectTem.getSelectedItem()));
						if(tree_table_R_graduallyRad.isSelected()){
							pldefination.setExpandMode("1");
						}
						if(tree_table_R_allRad.isSelected()){
							pldefination.setExpandMode("0");
						}
						pldefination.setExpandCols(tree_table_R_expandColsTxt.getText());
						
					}
						
					}
				//Form
					if(rdbtnForm.isSelected()){
						if(genralRdb.isSelected()){
							pldefination.setTemplateType("4");
						if(form_rootRdb.isSelected()){
							pldefination.setSearchTarger("1");
							pldefination.setShowType(String.valueOf(rootObjCom.getSelectedItem()));
							pldefination.setTemplateId(String.valueOf(rootObjSelectCom.getSelectedItem()));
						}
						if(form_relateRdb.isSelected()){
							pldefination.setSearchTarger("2");
							pldefination.setShowType(String.valueOf(form_relatCom.getSelectedItem()));
							pldefination.setLinkType(String.valueOf(form_relateLtCom.getSelectedItem()));
							pldefination.setTemplateId(String.valueOf(form_relateSelectTem.getSelectedItem()));
						}
					}
						
					}
					if(rdbtnTree.isSelected()){
						pldefination.setTemplateType("5");
						// This uses toString() rather than String.valueOf, so a null selection
						// here throws.
						pldefination.setShowType(tree_showTypeTxt.getSelectedItem().toString());
						if(tree_zhengRad.isSelected()){
							 pldefination.setOrientation("positive");
						}
						if(tree_fanRad.isSelected()){
							 pldefination.setOrientation("opposite");
						}
					 pldefination.setShowAbs(tree_showAbsTxt.getText());
					 pldefination.setSeparator(tree_separatorTxt.getText());
					 if(tree_graduallyRad.isSelected()){
						 pldefination.setExpandMode("1");
						}
						if(tree_allRad.isSelected()){
							pldefination.setExpandMode("0");
						}
						pldefination.setLinkType(tree_linkTypeTxt.getSelectedItem().toString());
						// The validity combo shows labels, and the stored value is the matching
						// key from validityMap. A blank selection is stored as "".
						pldefination.setValidity(getValidityKey(String.valueOf(tree_validityTxt.getSelectedItem())));
						pldefination.setShowLinkAbs(tree_showLinkAbsTxt.getText());
						
						if(tree_isShowImage.isSelected()){
							pldefination.setIsShowImage("1");
						}else{
							pldefination.setIsShowImage("0");
						}
						pldefination.setTemplateId(String.valueOf(tree_templateIdCom.getSelectedItem()));
					}
					
					
					// Encodes the event list. Entries are grouped by the text before ":". Values
					// within one key are joined with ";", and the key groups are joined with ",".
					// For example, "a:x", "a:y" and "b:z" give keys "a,b" and values "x;y,z", in
					// the HashMap's iteration order. The i-th key always lines up with the i-th
					// value group.
					DefaultListModel listModel = cp.getListModel();
					
					int size = listModel.getSize();
					List<String> keyList = new ArrayList<String>();
					Map<String,String> keyMap = new HashMap<String, String>();
					for (int i = 0; i < size; i++) {
						String elementAt =(String) listModel.getElementAt(i);
						// An entry without ":" has no split[1], and fetchEventValue fails on it.
						String[] split = elementAt.split(":");
						if(!keyList.contains(split[0])){
							keyList.add(split[0]);
						}
					}
					
					fetchEventValue(listModel, size, keyList, keyMap);
					String eventKey="";
					String eventValue="";
					for (Map.Entry<String, String> entry : keyMap.entrySet()) {
						String key = entry.getKey();
						String value= entry.getValue();
						eventKey+= key+",";
						eventValue+=value+",";
					}
					// An empty list gives eventKey "", which is stored as empty strings. Otherwise
					// the trailing comma is cut off.
					if(eventKey==null||"".equals(eventKey)){
						pldefination.setEventKey("");
						pldefination.setEventValue("");
					}else{
						
						pldefination.setEventKey(eventKey.substring(0,eventKey.length()-1));
						pldefination.setEventValue(eventValue.substring(0,eventValue.length()-1));
					}
					
					return pldefination;
			}

			// For each distinct key, collects every value in list order and drops the final ";". A
			// key always has at least one value here, because keys come from the same list.
			private void fetchEventValue(DefaultListModel listModel, int size, List<String> keyList,
					Map<String, String> keyMap) {
				//两层循环key与value,生成新的map
				for (int j = 0; j < keyList.size(); j++) {
					
					String eventValue="";
					String eventKey= keyList.get(j);
					for (int i = 0; i < size; i++) {
						String elementAt =(String) listModel.getElementAt(i);
						String[] split = elementAt.split(":");
						if(eventKey.equals(split[0])){
							eventValue+=split[1]+";";
						}
					}
					keyMap.put(eventKey, eventValue.substring(0,eventValue.length()-1));
				}
			}

		});

		// 关闭按钮事件
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				UIDesinDialog.this.dispose();
			
			}
		});
		
		// 普通事件
		tableRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Each mode removes all the other panels before adding its own, because a
				// BorderLayout region only shows the last component added there. Removing a panel
				// that is not attached has no effect.
				dynamicPal.remove(custermPanel);
				
				dynamicPal.remove(treeTablePanel);
				dynamicPal.remove(treePanel);
				dynamicPal.remove(tree_tableGernaralPanel);
				dynamicPal.remove(tree_table_gernalDynamicPal);
				
				dynamicPal.remove(formPanel);
				dynamicPal.remove(form_gernalDynamicPal);
				
				dynamicPal.add(tableGernaralPanel, BorderLayout.NORTH);
				dynamicPal.add(gernalDynamicPal, BorderLayout.CENTER);
				dynamicPal.updateUI();
			}
		});

		// 自定义模板事件
		customRadio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				
				dynamicPal.remove(tableGernaralPanel);
				dynamicPal.remove(gernalDynamicPal);
				
				dynamicPal.remove(treeTablePanel);
				dynamicPal.remove(treePanel);
				dynamicPal.remove(tree_tableGernaralPanel);
				dynamicPal.remove(tree_table_gernalDynamicPal);
				
				dynamicPal.remove(formPanel);
				dynamicPal.remove(form_gernalDynamicPal);
				
				dynamicPal.add(custermPanel, BorderLayout.CENTER);
				dynamicPal.updateUI();
			}
		});
		
		//TreeTable
		
		this.rdbtnTreeTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dynamicPal.remove(tableGernaralPanel);
				dynamicPal.remove(gernalDynamicPal);
				dynamicPal.remove(custermPanel);
				dynamicPal.remove(treePanel);
				
				dynamicPal.remove(formPanel);
				dynamicPal.remove(form_gernalDynamicPal);
				
				dynamicPal.add(tree_tableGernaralPanel, BorderLayout.NORTH);
				dynamicPal.add(tree_table_gernalDynamicPal, BorderLayout.CENTER);
				dynamicPal.updateUI();
				
			}
		});	
		
//		Form
		this.rdbtnForm.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dynamicPal.remove(tableGernaralPanel);
				dynamicPal.remove(gernalDynamicPal);
				dynamicPal.remove(custermPanel);
				dynamicPal.remove(treeTablePanel);
				dynamicPal.remove(treePanel);
				dynamicPal.remove(tree_tableGernaralPanel);
				dynamicPal.remove(tree_table_gernalDynamicPal);
				
				dynamicPal.add(formPanel, BorderLayout.NORTH);
				dynamicPal.add(form_gernalDynamicPal, BorderLayout.CENTER);
				dynamicPal.updateUI();
			}
		});	
		//Tree
		
		this.rdbtnTree.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dynamicPal.remove(tableGernaralPanel);
				dynamicPal.remove(gernalDynamicPal);
				dynamicPal.remove(custermPanel);
				dynamicPal.remove(treeTablePanel);
				dynamicPal.remove(tree_tableGernaralPanel);
				dynamicPal.remove(tree_table_gernalDynamicPal);
				dynamicPal.remove(formPanel);
				dynamicPal.remove(form_gernalDynamicPal);
				dynamicPal.add(treePanel, BorderLayout.CENTER);
				dynamicPal.updateUI();
				
			}
		});	

		//普通 - 本对象属性
		
		rootObjectRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				gernalDynamicPal.remove(relatetPal);
				gernalDynamicPal.add(tableObjectPal, BorderLayout.CENTER);
				gernalDynamicPal.updateUI();
			}
		});
		//普通 - 关联对象
		
		this.relateRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				gernalDynamicPal.remove(tableObjectPal);
				gernalDynamicPal.add(relatetPal, BorderLayout.CENTER);
				gernalDynamicPal.updateUI();
			}
		});
		// form - 本对象属性
		this.form_rootRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				form_gernalDynamicPal.remove(form_relatetPal);
				form_gernalDynamicPal.add(form_rootPal, BorderLayout.CENTER);
				form_gernalDynamicPal.updateUI();
			}
		});
		//Form  - 关联对象
		this.form_relateRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				form_gernalDynamicPal.remove(form_rootPal);
				form_gernalDynamicPal.add(form_relatetPal, BorderLayout.CENTER);
				form_gernalDynamicPal.updateUI();
			}
		});
		 //  树表- 本对象属性
		
		this.tree_table_rootObjectRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				tree_table_gernalDynamicPal.remove(tree_table_RelatePal);
				tree_table_gernalDynamicPal.add(treeTablePanel, BorderLayout.CENTER);
				tree_table_gernalDynamicPal.updateUI();
			}
		});	
		 //  树表- 关联对象
		
		this.tree_table_relateRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				tree_table_gernalDynamicPal.remove(treeTablePanel);
				tree_table_gernalDynamicPal.add(tree_table_RelatePal, BorderLayout.CENTER);
				tree_table_gernalDynamicPal.updateUI();
			}
		});	
		// The handler is empty, so selecting PFKRdb changes nothing.
		this.PFKRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
			}
		});
		
		// The table root combo lists only views whose viType is 0.
		rootCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				rootSelectTem.removeAllItems();
				String selectedItem = (String) rootCom.getSelectedItem();
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
					for (int i = 0; i < portalViInfos.length; i++) {
						if(portalViInfos[i].viType==0){
							
							rootSelectTem.addItem(portalViInfos[i].viName);
						}
						
					}
				} catch (VCIError e2) {
					e2.printStackTrace();
				}
				
				rootSelectTem.updateUI();
			}
		});
		
		this.tree_table_rootCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_rootSelectTem.removeAllItems();
				String selectedItem = (String) tree_table_rootCom.getSelectedItem();
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
					for (int i = 0; i < portalViInfos.length; i++) {
					  if(portalViInfos[i].viType==0){
						
					  tree_table_rootSelectTem.addItem(portalViInfos[i].viName);
					  }
					
					}
				} catch (VCIError e2) {
					e2.printStackTrace();
				}
				
				tree_table_rootSelectTem.updateUI();
			}
		});
		
		
		// Picking a related object reloads every link type, whatever object was chosen. That
		// reload fires the link combo listener below, which refills the template list.
		relatCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				relateLtCom.removeAllItems();
				LinkTypeProvider lk=LinkTypeProvider.getInstance();
				LinkType[] linkTypes = lk.getLinkTypes();
				for (int i = 0; i < linkTypes.length; i++) {
					relateLtCom.addItem(linkTypes[i].name);
				}
				relateLtCom.updateUI();
			}
		});
		// Templates are looked up by the link type name, not by the related object.
		relateLtCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				relateSelectTem.removeAllItems();
				String selectedItem = (String) relateLtCom.getSelectedItem();
								try {
									PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
									for (int i = 0; i < portalViInfos.length; i++) {
										if(portalViInfos[i].viType==0){
											
											relateSelectTem.addItem(portalViInfos[i].viName);
										}
										
									}
								} catch (VCIError e2) {
									e2.printStackTrace();
								}
								
								relateSelectTem.updateUI();
			}
		});
		
		this.form_relatCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				form_relateLtCom.removeAllItems();
				LinkTypeProvider lk=LinkTypeProvider.getInstance();
				LinkType[] linkTypes = lk.getLinkTypes();
				for (int i = 0; i < linkTypes.length; i++) {
					form_relateLtCom.addItem(linkTypes[i].name);
				}
				form_relateLtCom.updateUI();
			}
		});
		
		this.form_relateLtCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				form_relateSelectTem.removeAllItems();
				String selectedItem = (String) form_relateLtCom.getSelectedItem();
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
					for (int i = 0; i < portalViInfos.length; i++) {
						if(portalViInfos[i].viType==1){
							
							form_relateSelectTem.addItem(portalViInfos[i].viName);
						}
						
					}
				} catch (VCIError e2) {
					e2.printStackTrace();
				}
				
				form_relateSelectTem.updateUI();
			}
		});
		this.tree_table_relatCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_relateLtCom.removeAllItems();
				LinkTypeProvider lk=LinkTypeProvider.getInstance();
				LinkType[] linkTypes = lk.getLinkTypes();
				for (int i = 0; i < linkTypes.length; i++) {
					tree_table_relateLtCom.addItem(linkTypes[i].name);
				}
				tree_table_relateLtCom.updateUI();
			}
		});
		this.tree_table_relateLtCom.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_relateSelectTem.removeAllItems();
				String selectedItem = (String) tree_table_relateLtCom.getSelectedItem();
				try {
					PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
					for (int i = 0; i < portalViInfos.length; i++) {
						if(portalViInfos[i].viType==0){
							
							tree_table_relateSelectTem.addItem(portalViInfos[i].viName);
						}
						
					}
				} catch (VCIError e2) {
					e2.printStackTrace();
				}
				
				tree_table_relateSelectTem.updateUI();
			}
		});
	}

	/**
	 * The leading "" item gives an empty default selection. Choosing it still fires the listener,
	 * and the lookup runs with "".
	 */
	private void initRootCom() {
		rootCom.addItem("");
		tree_table_rootCom.addItem("");
		BtmProvider btmProvider = BtmProvider.getInstance();
		BtmItem[] allBtItems = btmProvider.getAllBtmItems();

		for (int i = 0; i < allBtItems.length; i++) {
				rootCom.addItem(allBtItems[i].name);
				tree_table_rootCom.addItem(allBtItems[i].name);
		}

	}
	private void initRelateCom() {
		relatCom.addItem("");
		tree_table_relatCom.addItem("");
		form_relatCom.addItem("");
		BtmProvider btmProvider = BtmProvider.getInstance();
		BtmItem[] allBtItems = btmProvider.getAllBtmItems();

		for (int i = 0; i < allBtItems.length; i++) {
				relatCom.addItem(allBtItems[i].name);
				tree_table_relatCom.addItem(allBtItems[i].name);
				form_relatCom.addItem(allBtItems[i].name);
		}

	}
	
	/**
	 * Loads an existing definition into the controls. It does nothing when no definition was
	 * passed. Any failure, including a missing field such as a null expand mode, is printed, and
	 * the remaining fields stay at their defaults.
	 */
	private void initData(){
		if(plPageDefination == null){
		  return;
		}
		try {
			nameTxt.setText(plPageDefination.name);
			seqTxt.setText(plPageDefination.seq+"");
			descTxt.setText(plPageDefination.desc);
			plPageDefinationID = plPageDefination.plOId;
			plPageContextOId = plPageDefination.plTabPageOId;
			PLDefination plDef=UITools.getPLDefination(plPageDefination.plDefination);
			//navi
			if("3".equals(plDef.getNavigatorType())){
				navigatorfold.setSelected(true);
			}if("2".equals(plDef.getNavigatorType())){
				navigatorrole.setSelected(true);
			}if("1".equals(plDef.getNavigatorType())){
				navigatornodisply.setSelected(true);
			}
			//普通 搜索类型
			if("1".equals(plDef.getTemplateType())){
				
				tableRadio.setSelected(true);
			if("1".equals(plDef.getSearchTarger())){
				rootObjectRdb.setSelected(true);
				// This fires rootCom's listener, which refills rootSelectTem. The template can
				// only be selected after that. Selecting an item that is not in a combo leaves the
				// selection unchanged.
				rootCom.setSelectedItem(plDef.getShowType());
				rootSelectTem.setSelectedItem(plDef.getTemplateId());
			}if("2".equals(plDef.getSearchTarger())){
				relateRdb.setSelected(true);
				relatCom.setSelectedItem(plDef.getShowType());
				// Selecting the link type refills relateSelectTem, so the template selection has
				// to come after it. Selecting relatCom first reloads the link list.
				relateLtCom.setSelectedItem(plDef.getLinkType());
				relateSelectTem.setSelectedItem(plDef.getTemplateId());
			}
			}
			//自定义模板
			if("2".equals(plDef.getTemplateType())){
				
				customRadio.setSelected(true);
			controlpath.setText(plDef.getControlPath());
			}
			
			/*
			 * TreeTable
			 */
			if("3".equals(plDef.getTemplateType())){
				
				rdbtnTreeTable.setSelected(true);
			if("1".equals(plDef.getSearchTarger())){
				tree_table_rootObjectRdb.setSelected(true);
				tree_table_rootCom.setSelectedItem(plDef.getShowType());
				tree_table_rootSelectTem.setSelectedItem(plDef.getTemplateId());
				//展开方式
				if(plDef.getExpandMode().equals("1")){
				graduallyRad.setSelected(true);}
				if(plDef.getExpandMode().equals("0")){
				allRad.setSelected(true);}
				
				//树状形结构展开列
				
				expandColsTxt.setText(plDef.getExpandCols());
			}
			if("2".equals(plDef.getSearchTarger())){
				tree_table_relateRdb.setSelected(true);
				tree_table_relatCom.setSelectedItem(plDef.getShowType());
				tree_table_relateLtCom.setSelectedItem(plDef.getLinkType());
				tree_table_relateSelectTem.setSelectedItem(plDef.getTemplateId());
				//展开方式
				if(plDef.getExpandMode().equals("1")){
					tree_table_R_graduallyRad.setSelected(true);}
				if(plDef.getExpandMode().equals("0")){
					tree_table_R_allRad.setSelected(true);}
				//树状形结构展开列
				
				tree_table_R_expandColsTxt.setText(plDef.getExpandCols());
			}
			
			
			}
			/*
			 * Form
			 */
			
			if("4".equals(plDef.getTemplateType())){
				
				rdbtnForm.setSelected(true);
				genralRdb.setSelected(true);
				//本对象属性
			if("1".equals(plDef.getSearchTarger())){
				form_rootRdb.setSelected(true);
				rootObjCom.setSelectedItem(plDef.getShowType());
				rootObjSelectCom.setSelectedItem(plDef.getTemplateId());
				
			}
			if("2".equals(plDef.getSearchTarger())){
				form_relateRdb.setSelected(true);
				form_relatCom.setSelectedItem(plDef.getShowType());
				form_relateLtCom.setSelectedItem(plDef.getLinkType());
				form_relateSelectTem.setSelectedItem(plDef.getTemplateId());
			}
			
				
			}
			/*
			 * tree
			 */
				if("5".equals(plDef.getTemplateType())){
					
					rdbtnTree.setSelected(true);
					
					tree_showTypeTxt.setSelectedItem(plDef.getShowType());
					if(plDef.getOrientation().equals("positive")){
						tree_zhengRad.setSelected(true); 
					};
					if(plDef.getOrientation().equals("opposite")){
						tree_fanRad.setSelected(true);
					};
					tree_showAbsTxt.setText(plDef.getShowAbs());
					tree_separatorTxt.setText(plDef.getSeparator());
					if(plDef.getExpandMode().equals("1")){
						tree_graduallyRad.setSelected(true);}
					if(plDef.getExpandMode().equals("0")){
						tree_allRad.setSelected(true);}
					
					tree_linkTypeTxt.setSelectedItem(plDef.getLinkType());
					// The stored key is mapped back to its display label. An unknown or blank key
					// selects null.
					tree_validityTxt.setSelectedItem(validityMap.get(plDef.getValidity()));
					tree_showLinkAbsTxt.setText(plDef.getShowLinkAbs());
					if(plDef.getIsShowImage().equals("1")){
						tree_isShowImage.setSelected(true);
					}
					tree_templateIdCom.setSelectedItem(plDef.getTemplateId());
					
				}
				
				
				
				
				// Reverses the event encoding. "a,b" with "x;y,z" gives the list entries "a:x",
				// "a:y" and "b:z". An empty key yields one blank element, which the check below
				// skips. There must be at least as many value groups as keys.
				String eventKey = plDef.getEventKey();
				String[] eventKeySplit = eventKey.split(",");
				String eventValue = plDef.getEventValue();
				String[] eventValueSplit = eventValue.split(",");
				String listValue="";
				for (int i = 0; i < eventKeySplit.length; i++) {
					
					String[] eventValueSplits = eventValueSplit[i].split(";");
					for (int j = 0; j < eventValueSplits.length; j++) {
						if(!"".equals(eventKeySplit[i])){
							
							listValue=eventKeySplit[i]+":"+eventValueSplits[j];
							cp.getListModel().addElement(listValue);
						}
					}
					
				}
			
			// Setting this makes the save button update the record instead of creating one. It is
			// reached only if parsing and every step above succeeded.
			pldefination=plDef;

			
		} catch (VCIError e) {
			e.printStackTrace();
		}  catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeats the panel swaps from the radio listeners for the state left by initData(), since
	 * programmatic setSelected does not fire those listeners.
	 */
	private void initActionControlPanel(){
		
		if (tableRadio.isSelected()) {
			
			dynamicPal.remove(custermPanel);
			dynamicPal.remove(treeTablePanel);
			dynamicPal.remove(treePanel);
			dynamicPal.remove(tree_tableGernaralPanel);
			dynamicPal.remove(tree_table_gernalDynamicPal);
			dynamicPal.remove(formPanel);
			dynamicPal.remove(form_gernalDynamicPal);
			
			dynamicPal.add(tableGernaralPanel, BorderLayout.NORTH);
			dynamicPal.add(gernalDynamicPal, BorderLayout.CENTER);
			dynamicPal.updateUI();
		}

		if (customRadio.isSelected()) {
			dynamicPal.remove(tableGernaralPanel);
			dynamicPal.remove(gernalDynamicPal);
			dynamicPal.remove(treeTablePanel);
			dynamicPal.remove(treePanel);
			dynamicPal.remove(tree_tableGernaralPanel);
			dynamicPal.remove(tree_table_gernalDynamicPal);
			dynamicPal.remove(formPanel);
			dynamicPal.remove(form_gernalDynamicPal);
			
			dynamicPal.add(custermPanel, BorderLayout.CENTER);
			dynamicPal.updateUI();
		}
		if (this.rdbtnTreeTable.isSelected()) {
			
			dynamicPal.remove(tableGernaralPanel);
			dynamicPal.remove(gernalDynamicPal);
			dynamicPal.remove(custermPanel);
			dynamicPal.remove(treePanel);
			dynamicPal.remove(formPanel);
			dynamicPal.remove(form_gernalDynamicPal);
			dynamicPal.add(tree_tableGernaralPanel, BorderLayout.NORTH);
			dynamicPal.add(tree_table_gernalDynamicPal, BorderLayout.CENTER);
			dynamicPal.updateUI();
		}
		
		if (this.rdbtnForm.isSelected()) {
			
			dynamicPal.remove(tableGernaralPanel);
			dynamicPal.remove(gernalDynamicPal);
			dynamicPal.remove(custermPanel);
			dynamicPal.remove(treeTablePanel);
			dynamicPal.remove(treePanel);
			dynamicPal.remove(tree_tableGernaralPanel);
			dynamicPal.remove(tree_table_gernalDynamicPal);
			dynamicPal.add(formPanel, BorderLayout.NORTH);
			dynamicPal.add(form_gernalDynamicPal, BorderLayout.CENTER);
			dynamicPal.updateUI();
		}
		if (this.rdbtnTree.isSelected()) {
			
			dynamicPal.remove(tableGernaralPanel);
			dynamicPal.remove(gernalDynamicPal);
			dynamicPal.remove(custermPanel);
			dynamicPal.remove(treeTablePanel);
			dynamicPal.remove(tree_tableGernaralPanel);
			dynamicPal.remove(tree_table_gernalDynamicPal);
			dynamicPal.remove(formPanel);
			dynamicPal.remove(form_gernalDynamicPal);
			dynamicPal.add(treePanel, BorderLayout.CENTER);
			dynamicPal.updateUI();
		}
		if (rootObjectRdb.isSelected()) {
			gernalDynamicPal.remove(relatetPal);
			gernalDynamicPal.add(tableObjectPal, BorderLayout.CENTER);
			gernalDynamicPal.updateUI();
		}
		if (relateRdb.isSelected()) {
			gernalDynamicPal.remove(tableObjectPal);
			gernalDynamicPal.add(relatetPal, BorderLayout.CENTER);
			gernalDynamicPal.updateUI();
		}
		if (this.tree_table_rootObjectRdb.isSelected()) {
			tree_table_gernalDynamicPal.remove(tree_table_RelatePal);
			tree_table_gernalDynamicPal.add(treeTablePanel, BorderLayout.CENTER);
			tree_table_gernalDynamicPal.updateUI();
		}
		if (this.tree_table_relateRdb.isSelected()) {
			tree_table_gernalDynamicPal.remove(treeTablePanel);
			tree_table_gernalDynamicPal.add(tree_table_RelatePal, BorderLayout.CENTER);
			tree_table_gernalDynamicPal.updateUI();
		}
		
		if (this.form_rootRdb.isSelected()) {
			form_gernalDynamicPal.remove(form_relatetPal);
			form_gernalDynamicPal.add(form_rootPal, BorderLayout.CENTER);
			form_gernalDynamicPal.updateUI();
		}
		if (this.form_relateRdb.isSelected()) {
			form_gernalDynamicPal.remove(form_rootPal);
			form_gernalDynamicPal.add(form_relatetPal, BorderLayout.CENTER);
			form_gernalDynamicPal.updateUI();
		}
	}

	/**
	 * The form target list holds the business type names followed by the link type names, after a
	 * blank first item.
	 */
	private void initRootObjCom() {
		
		rootObjCom.addItem("");
		BtmProvider btmProvider = BtmProvider.getInstance();
		BtmItem[] allBtItems = btmProvider.getAllBtmItems();
		LinkType[] linkTypes = LinkTypeProvider.getInstance().getLinkTypes();
		for (int i = 0; i < allBtItems.length; i++) {
			rootObjCom.addItem(allBtItems[i].name);
		}
		for (int i = 0; i < linkTypes.length; i++) {
			rootObjCom.addItem(linkTypes[i].name);
		}

	}
	/**
	 * Returns true on an invalid number and shows a message for each problem found. The isNumber
	 * check alone lets an empty string through, so the empty test is needed.
	 */
	private boolean checkEdit(){
		boolean flag=false;
		if(seqTxt.getText().trim()==null||"".equals(seqTxt.getText().trim())){
			flag=true;
			VCIOptionPane.showMessage(LogonApplication.frame, "编号不能为空!");
		}
		if(!isNumber(seqTxt.getText().trim())){
			flag=true;
			VCIOptionPane.showMessage(LogonApplication.frame, "请填写数字!");
		}
		
		return flag;
	}
	
	/**
	 * "[0-9]*" matches the empty string and accepts digits only, so signs and spaces are rejected.
	 */
	private boolean isNumber(String string) {
		Pattern pa=Pattern.compile("[0-9]*");
		Matcher mt=pa.matcher(string);
		if(!mt.matches()){
		  return false;
		}else{
			
			return true;
		}
	}
	private void initShowType(){
		tree_showTypeTxt.addItem("");
		BtmProvider btmProvider = BtmProvider.getInstance();
		BtmItem[] allBtItems = btmProvider.getAllBtmItems();
		for (int i = 0; i < allBtItems.length; i++) {
             tree_showTypeTxt.addItem(allBtItems[i].name);
		}
	}
	
	private void initLinkType(){
		tree_linkTypeTxt.addItem("");
		try {
			LinkType[] lt=LinkTypeProvider.getInstance().getLinkTypes();
			for (int i = 0; i < lt.length; i++) {
				tree_linkTypeTxt.addItem(lt[i].name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A LinkedHashMap keeps the combo order at 1, 2, 3. The labels must be unique because
	 * getValidityKey maps a label back to its key.
	 */
	private void intiValidity(){
		
		tree_validityTxt.addItem("");
		validityMap = new LinkedHashMap<String, String>();
		validityMap.put("1", "当前版本当前版次");
		validityMap.put("2", "当前版本最新版次");
		validityMap.put("3", "最新版本最新版次");
		for (Map.Entry<String, String> entry : validityMap.entrySet()) {
			tree_validityTxt.addItem(entry.getValue());;
		}
	
	}
	/**
	 * Returns "" for a null, blank or unknown label.
	 */
	private String getValidityKey(String value){
		for (Map.Entry<String, String> entry : validityMap.entrySet()) {
			if(value!=null&&!"".equals(value)&&value.equals(entry.getValue())){
				return entry.getKey();
			}
		}
		return "";
	}
   /**
    * Fills the query-template combo for the tree mode. A non-blank link type takes precedence over
    * the show type. A name is used only if it matches a known type; otherwise "" is passed to the
    * query service. A null show type throws, and the error is caught and printed.
    */
   private void fillQtNameCom(){
	   String showtypeStr = (String)tree_showTypeTxt.getSelectedItem();
	   String linkTypeStr = (String)tree_linkTypeTxt.getSelectedItem();
	   String showtypebtmName ="";
	   String linkTypebtmName ="";
	   boolean linktypeFlage =false;
	   
	   if(linkTypeStr!=null&&!"".equals(linkTypeStr)){
		   linktypeFlage=true;
	   }
	   
	   try {
			BtmItem[] allBtItems = BtmProvider.getInstance().getAllBtmItems();
			for (BtmItem btItem : allBtItems) {
				 if(showtypeStr.equals(btItem.name)){
					  showtypebtmName=showtypeStr;
				   } 
			} 
			LinkType[] linkTypes = LinkTypeProvider.getInstance().getLinkTypes();
			for (LinkType linkType : linkTypes) {
				 if(linkTypeStr.equals(linkType.name)){
					 linkTypebtmName=linkTypeStr;
				   }
			} 
			
			tree_templateIdCom.removeAllItems();
			if(linktypeFlage){
				
				 QTInfo[] qts=QTDClient.getService().getObjTypeQTs(linkTypebtmName);
				 for (QTInfo qt : qts) {
					tree_templateIdCom.addItem(qt.qtName);
				 }
			}else{
				 QTInfo[] qts=QTDClient.getService().getObjTypeQTs(showtypebtmName);
				 for (QTInfo qt : qts) {
					tree_templateIdCom.addItem(qt.qtName);
				 }
			}
			
			
			
	   }catch (Exception e) {
		   e.printStackTrace();
	   } catch (Throwable e) {
	    	e.printStackTrace();
	   }
   }
  
}
