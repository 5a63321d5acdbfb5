/*
 * Builds a modal Swing dialog for creating or editing one page definition of a portal tab page.
 * The user picks a template kind (table, custom, tree-table, form or tree) and fills in
 * kind-specific fields; saving packs them into a PLDefination whose text form is stored on a
 * PLPageDefination through UITools. The constructor runs a fixed sequence: build every panel, fill
 * the combo boxes from cached, sorted business-type and link-type lists, wire listeners, load any
 * existing definition, then swap in the panels that match the loaded radio selections. Radio
 * buttons switch sub-panels by removing and re-adding them inside dynamicPal and its nested holder
 * panels. Tree node display expressions are first parsed into shared fields (firstAttrNames,
 * firSecMap, secThrMap) and then checked against attribute metadata, both when a field loses focus
 * and again before saving.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.PinyinCommon;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.btm.wrapper.BTWrapper;
import com.taltatro.client.omd.linktype.LinkTypeStart;
import com.taltatro.client.omd.linktype.LinkTypeWrapper;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.BtmProvider;
import com.taltatro.client.omd.provider.LinkTypeProvider;
import com.taltatro.client.oq.QTClient;
import com.taltatro.client.oq.QTDClient;
import com.taltatro.client.portal.Formdesign.FormDesignDialog;
import com.taltatro.client.portal.platformPortal.CreateFormOrTableDialog;
import com.taltatro.client.portal.platformPortal.TableDialog;
import com.taltatro.client.portal.utility.PLDefination;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.portal.constants.TemplateTypeConstants;
import com.taltatro.common.portal.enums.PortalVIType;
import com.taltatro.common.portal.enums.PortalVITypeFlag;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.atm.AttribItem;
import com.taltatro.corba.omd.btm.BtmItem;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.omd.constants.BusinessConstants;
import com.taltatro.omd.constants.LinkConstants;
import com.taltatro.omd.objects.OtherInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UIDesinDialog extends VCIJDialog {

	private static final long serialVersionUID = 2544981501338846700L;
	/**
	 * Top form area: name, number, description, UI parser, extension attributes, template-kind
	 * radios and navigator radios, laid out by GridBagLayout in init.
	 */
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JButton cancelButton;
	private JButton createPOForm;
	private JButton editPOForm;
	private JButton createLOTreeTable;
	private JButton editLOTreeTable;
	private JButton createPOTreeTable;
	private JButton editPOTreeTable;
	private JButton createLOTable;
	private JButton editLOTable;
	private JButton createLOForm;
	private JButton editLOForm;
	private JButton createPOTable;
	private JButton editPOTable;
	private JPanel panel;
	private JRadioButton tableRadio;
	private JRadioButton customRadio;
	private JRadioButton rdbtnTreeTable;
	/**
	 * Groups the five template-kind radios so only one is selected at a time;
	 * getPLDefinationFromUI and initActionControlPanel both branch on which one is selected.
	 */
	private final ButtonGroup bg = new ButtonGroup();
	/**
	 * Groups the own-object and related-object search radios of the table panel, so selecting one
	 * clears the other.
	 */
	private final ButtonGroup bg1 = new ButtonGroup();
	private JPanel northPanel;
	private JRadioButton rootObjectRdb;
	private JRadioButton relateRdb;
	private JRadioButton PFKRdb;
	private JPanel custermPanel;
	private JPanel tableGernaralPanel;
	private JPanel tree_tableGernaralPanel;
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
	private final PLUILayout plpagelayoutdefination;
	private final PLTabPage pltabpage;
	private PLDefination pldefination;
	/**
	 * Filled from the loaded page definition in initData.
	 */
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
	private final Integer templateType = TemplateTypeConstants.TREETABLE;
	private JLabel label_9;
	private VCIJTextField nameTxt;
	private JLabel label_10;
	private JScrollPane scrollPane;
	private VCIJTextArea descTxt;
	private JRadioButton rdbtnForm;
	private JRadioButton rdbtnTree;
	private JLabel label_11;
	private VCIJIntegerTextField seqTxt;
	/**
	 * Copied unchanged into plType of every page definition built by getPLPageDefinationFromUI.
	 */
	private final short disType;
	/**
	 * Null means the dialog creates a new definition; non-null means edit mode, used by initData
	 * to prefill the fields and by save to reuse the stored plOId.
	 */
	private final PLPageDefination plPageDefination;
	private JPanel formPanel;
	private JLabel label_12;
	private JRadioButton genralRdb;
	private JLabel label_13;
	private JRadioButton form_rootRdb;
	private JLabel label_14;
	private JComboBox rootObjCom;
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
	/**
	 * Upper-cased first segments of every ${...} key, rebuilt on each isFreemarkExpression call
	 * and read by isTreeNodeShowExpress, so parsing must run before checking.
	 */
	private List<String> firstAttrNames;
	private List<String> sameKeySecList;
	private List<String> DifferentKeySecList;
	private List<String> sameKeyThrList;
	private List<String> DifferentKeyThrList;
	/**
	 * Maps an upper-cased first segment to the second segments seen after it, and secThrMap maps
	 * second segments to third ones; for "${t_oid.ownproduct.name}" the result is firstAttrNames
	 * [T_OID], firSecMap {T_OID=[OWNPRODUCT]} and secThrMap {OWNPRODUCT=[NAME]}.
	 */
	private Map<String, List<String>> firSecMap;
	private Map<String, List<String>> secThrMap;
	private JLabel lblParser;
	private VCIJTextArea txtUIParser;
	private JLabel lblUIParserNote;
	/**
	 * HTML shown as the tooltip of the UI parser area; the name:value;name:value format it
	 * describes is the one checkExtValIsOk tests before saving.
	 */
	private final String lblUIParserNoteContent = "<html>"
			+ "<p color='red'>示例：java_cs:xxx;java_bs:xxx;net_cs:xxx;net_bs:xxx;mobile_cs:xx;mobile_bs:xxx;</p>"
			+ "<p color='blue'>1、用英文半角分号;分隔各组值；（这里结尾的是中文字符的分号）</p>" + "<p color='blue'>2、每组用英文半角冒号:分隔单一扩展属性名称及属性值；</p>"
			+ "<p color='blue'>3、其中的xxx是各种解析类的完整类型名称（完全限定名）；</p>" + "<p color='blue'>4、输入时，不要敲回车换行；</p>" + "<p><br/></p>" + "</html>";

	private JLabel lblExtAttrs;
	private VCIJTextArea txtExtAtt;
	private JLabel lblExtAttrNote;
	/**
	 * HTML shown as the tooltip of the extension attribute area, checked by the same pattern as
	 * the parser text.
	 */
	private final String lblExtAttrNoteContent = "<html>" + "<p color='red'>示例：ext1:xx;ext2;ext3:xx;ext4:xxx;extn:xxx;</p>"
			+ "<p color='blue'>1、用英文半角分号;分隔各组值；</p>" + "<p color='blue'>2、每组用英文半角冒号:分隔单一扩展属性名称及属性值；</p>"
			+ "<p color='blue'>3、可以定义任意组，但总字符长度不得超过4000；</p>" + "<p color='blue'>4、输入时，不要敲回车换行；</p>" + "<p><br/></p>" + "</html>";
	/**
	 * Maps the stored validity code ("1" to "3") to the text shown in tree_validityTxt;
	 * LinkedHashMap keeps insertion order, so the combo lists the texts in code order.
	 */
	private Map<String, String> validityMap;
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
	private JLabel label_25;
	private JTextField txtTreeRootContent;
	private JPanel panel_7;

	/**
	 * Create the dialog.
	 */
	public UIDesinDialog(PLUILayout plpagelayoutdefination,
			PLPageDefination plPageDefination, String btmName, short disType, PLTabPage pltabpage) {
		// Each step depends on the one before it: init creates the components, the init* fillers
		// populate combos, and listeners are attached before initData so that its setSelectedItem
		// calls fire the combo listeners and fill each dependent template combo before the saved
		// template id is selected in it. initActionControlPanel runs last because setSelected on a
		// radio button does not fire its ActionListener, so the loaded selections would otherwise
		// leave the default panels in place.
		super(LogonApplication.frame, true);
		setTitle("页面设计窗口");
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.plPageDefination = plPageDefination;
		this.btmName = btmName;
		this.disType = disType;
		this.pltabpage = pltabpage;
		setBounds(100, 100, 750, 718);
		init();
		initRootCom();
		initRootObjCom();
		initRelateCom();
		initShowType();
		initLinkType();
		intiValidity();
		actionListener();
		initData();
		initActionControlPanel();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void init() {
		// Content pane layout: the save/close buttons (with cp above them) go SOUTH, the fixed
		// form goes NORTH, and dynamicPal, whose children change with the template kind, takes
		// CENTER.
		getContentPane().setLayout(new BorderLayout());
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, BorderLayout.SOUTH);// 放确认取消的panel 区域
		buttonPane.setLayout(new BorderLayout(0, 0));
		{
			panel_7 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_7.getLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPane.add(panel_7, BorderLayout.SOUTH);
			okButton = new JButton("保存");
			panel_7.add(okButton);
			cancelButton = new JButton("关闭");
			panel_7.add(cancelButton);
		}
		cp = new ClickEventInfoPanel();
		buttonPane.add(cp, BorderLayout.NORTH);
		{
			{
				northPanel = new JPanel();
				getContentPane().add(northPanel, BorderLayout.NORTH);
				northPanel.setLayout(new BorderLayout(0, 0));
				{
					northPanel.add(contentPanel, BorderLayout.NORTH);
					contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
					GridBagLayout gbl_contentPanel = new GridBagLayout();
					contentPanel.setLayout(gbl_contentPanel);
					{
						label_9 = new JLabel("名称");
						GridBagConstraints gbc_label_9 = new GridBagConstraints();
						gbc_label_9.insets = new Insets(0, 0, 0, 0);
						gbc_label_9.gridx = 1;
						gbc_label_9.gridy = 0;
						contentPanel.add(label_9, gbc_label_9);
					}
					{
						// The name field is built with a true flag and the number field is marked
						// required; the number is also checked by checkEdit before saving.
						nameTxt = new VCIJTextField(true);
						GridBagConstraints gbc_nameTxt = new GridBagConstraints();
						gbc_nameTxt.insets = new Insets(0, 0, 0, 0);
						gbc_nameTxt.fill = GridBagConstraints.BOTH;
						gbc_nameTxt.gridx = 2;
						gbc_nameTxt.gridy = 0;
						contentPanel.add(nameTxt, gbc_nameTxt);
					}
					{
						label_11 = new JLabel("编号");
						GridBagConstraints gbc_label_11 = new GridBagConstraints();
						gbc_label_11.insets = new Insets(0, 0, 0, 0);
						gbc_label_11.gridx = 1;
						gbc_label_11.gridy = 1;
						contentPanel.add(label_11, gbc_label_11);
					}
					{
						seqTxt = new VCIJIntegerTextField("");
						seqTxt.setRequired(true);
						GridBagConstraints gbc_seqTxt = new GridBagConstraints();
						gbc_seqTxt.insets = new Insets(1, 0, 0, 0);
						gbc_seqTxt.fill = GridBagConstraints.BOTH;
						gbc_seqTxt.gridx = 2;
						gbc_seqTxt.gridy = 1;
						gbc_seqTxt.weightx = 1;
						contentPanel.add(seqTxt, gbc_seqTxt);
					}
					{
						label_10 = new JLabel("描述");
						GridBagConstraints gbc_label_10 = new GridBagConstraints();
						gbc_label_10.insets = new Insets(0, 0, 0, 0);
						gbc_label_10.gridx = 3;
						gbc_label_10.gridy = 0;
						contentPanel.add(label_10, gbc_label_10);
					}
					{
						scrollPane = new JScrollPane();
						GridBagConstraints gbc_scrollPane = new GridBagConstraints();
						gbc_scrollPane.gridheight = 2;
						gbc_scrollPane.insets = new Insets(0, 0, 0, 0);
						gbc_scrollPane.fill = GridBagConstraints.BOTH;
						gbc_scrollPane.gridx = 4;
						gbc_scrollPane.gridy = 0;
						gbc_scrollPane.weightx = 1;
						contentPanel.add(scrollPane, gbc_scrollPane);
						{
							descTxt = new VCIJTextArea();
							descTxt.setRows(2);
							descTxt.setWrapStyleWord(true);
							descTxt.setLineWrap(true);
							scrollPane.setViewportView(descTxt);
						}
					}
					{
						{
							lblParser = new JLabel("UI解析类");
							GridBagConstraints gbc_scrollPane = new GridBagConstraints();
							gbc_scrollPane.insets = new Insets(1, 0, 0, 0);
							gbc_scrollPane.gridx = 1;
							gbc_scrollPane.gridy = 3;
							contentPanel.add(lblParser, gbc_scrollPane);
						}
						{
							// The scrollPane field is reassigned for each text area, so after init
							// it refers to the extension attribute pane; the earlier panes stay
							// reachable only through the component tree.
							scrollPane = new JScrollPane();
							GridBagConstraints gbc_scrollPane = new GridBagConstraints();
							gbc_scrollPane.insets = new Insets(1, 0, 0, 0);
							gbc_scrollPane.fill = GridBagConstraints.BOTH;
							gbc_scrollPane.gridx = 2;
							gbc_scrollPane.gridy = 3;
							contentPanel.add(scrollPane, gbc_scrollPane);
							{
								txtUIParser = new VCIJTextArea();
								txtUIParser.setRows(2);
								txtUIParser.setWrapStyleWord(true);
								txtUIParser.setLineWrap(true);
								txtUIParser.setToolTipText(lblUIParserNoteContent);
								scrollPane.setViewportView(txtUIParser);
							}
						}
					}
					{
						{
							lblExtAttrs = new JLabel("扩展属性");
							GridBagConstraints gbc_label_3 = new GridBagConstraints();
							gbc_label_3.insets = new Insets(0, 0, 0, 0);
							gbc_label_3.gridx = 3;
							gbc_label_3.gridy = 3;
							contentPanel.add(lblExtAttrs, gbc_label_3);
						}
						{
							scrollPane = new JScrollPane();
							GridBagConstraints gbc_scrollPane = new GridBagConstraints();
							gbc_scrollPane.fill = GridBagConstraints.BOTH;
							gbc_scrollPane.gridx = 4;
							gbc_scrollPane.gridy = 3;
							gbc_scrollPane.weightx = 4;
							contentPanel.add(scrollPane, gbc_scrollPane);
							{
								txtExtAtt = new VCIJTextArea();
								txtExtAtt.setRows(2);
								txtExtAtt.setWrapStyleWord(true);
								txtExtAtt.setLineWrap(true);
								txtExtAtt.setToolTipText(lblExtAttrNoteContent);
								scrollPane.setViewportView(txtExtAtt);
							}
						}
					}
					{
						JLabel label = new JLabel("模板类型");
						GridBagConstraints gbc_label = new GridBagConstraints();
						gbc_label.insets = new Insets(0, 0, 0, 0);
						gbc_label.gridx = 1;
						gbc_label.gridy = 5;
						contentPanel.add(label, gbc_label);
					}
					{
						panel = new JPanel();
						FlowLayout flowLayout = (FlowLayout) panel.getLayout();
						flowLayout.setAlignment(FlowLayout.LEFT);
						GridBagConstraints gbc_panel = new GridBagConstraints();
						gbc_panel.insets = new Insets(0, 0, 0, 0);
						gbc_panel.gridwidth = 2;
						gbc_panel.fill = GridBagConstraints.BOTH;
						gbc_panel.gridx = 2;
						gbc_panel.gridy = 5;
						contentPanel.add(panel, gbc_panel);
						{
							tableRadio = new JRadioButton("Table");
							// Table is preselected, so a new definition starts in table mode and
							// initActionControlPanel shows the table panels unless initData
							// selects another kind.
							tableRadio.setSelected(true);
							panel.add(tableRadio);
						}
						{
							customRadio = new JRadioButton("自定义模板");
							panel.add(customRadio);
						}
						{
							rdbtnTreeTable = new JRadioButton("TreeTable模板");
							panel.add(rdbtnTreeTable);
						}
						{
							rdbtnForm = new JRadioButton("Form");
							panel.add(rdbtnForm);
						}
						{
							rdbtnTree = new JRadioButton("Tree");
							panel.add(rdbtnTree);
						}
						bg.add(tableRadio);
						bg.add(customRadio);
						bg.add(rdbtnTreeTable);
						bg.add(rdbtnForm);
						bg.add(rdbtnTree);
					}
					{
						label_2 = new JLabel("显示内容");
						GridBagConstraints gbc_label_2 = new GridBagConstraints();
						gbc_label_2.insets = new Insets(0, 0, 0, 0);
						gbc_label_2.gridx = 1;
						gbc_label_2.gridy = 6;
						contentPanel.add(label_2, gbc_label_2);
					}
					{
						panel_1 = new JPanel();
						FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
						flowLayout.setAlignment(FlowLayout.LEFT);
						GridBagConstraints gbc_panel_1 = new GridBagConstraints();
						gbc_panel_1.gridwidth = 2;
						gbc_panel_1.fill = GridBagConstraints.BOTH;
						gbc_panel_1.gridx = 2;
						gbc_panel_1.gridy = 6;
						contentPanel.add(panel_1, gbc_panel_1);
						// The local group keeps the three navigator radios mutually exclusive;
						// getPLDefinationFromUI stores them as codes "1" (no display), "2" (role)
						// and "3" (fold).
						ButtonGroup navigatorbg = new ButtonGroup();
						{
							navigatornodisply = new JRadioButton("不显示");
							navigatornodisply.setSelected(true);
							panel_1.add(navigatornodisply);
							navigatorbg.add(navigatornodisply);
						}
						{
							navigatorrole = new JRadioButton("显示角色");
							panel_1.add(navigatorrole);
							navigatorbg.add(navigatorrole);
						}
						{
							navigatorfold = new JRadioButton("显示fold");
							panel_1.add(navigatorfold);
							navigatorbg.add(navigatorfold);
						}
					}

					// Holder panels must exist before the setters run: setTree_table_RelatePal
					// sets the layout on tree_table_gernalDynamicPal, setRelatePanel and
					// setrootObjectPanel set it on gernalDynamicPal, and tableObjectPal must exist
					// before it is added below.
					setgernaralPanel();
					setTree_table_gernaralPanel();
					setCustomPanel();
					dynamicPal = new JPanel();
					dynamicPal.setLayout(new BorderLayout(0, 0));
					treePanel = new JPanel();
					formPanel = new JPanel();

					treeTablePanel = new JPanel();

					gernalDynamicPal = new JPanel();
					tree_table_gernalDynamicPal = new JPanel();
					form_gernalDynamicPal = new JPanel();
					form_gernalDynamicPal.setLayout(new BorderLayout());
					setTreeTablePanel();
					setRelatePanel();
					setFormRelatePanel();
					setTree_table_RelatePal();
					setrootObjectPanel();
					setFormPanel();
					setTreePanel();
					// Both holders are added without a constraint, so BorderLayout puts each in
					// CENTER; initActionControlPanel later removes and re-adds the right ones in
					// NORTH and CENTER.
					gernalDynamicPal.add(tableObjectPal);
					dynamicPal.add(gernalDynamicPal);
					dynamicPal.add(tree_table_gernalDynamicPal);

					// Created after setFormPanel but before setFormRootPanel, which sets its
					// layout and fills it.
					form_rootPal = new JPanel();
					setFormRootPanel();
					// setTreePanel already placed treePanel in the content pane CENTER; adding
					// dynamicPal here takes that region, and treePanel is shown only when the Tree
					// radio moves it into dynamicPal, since adding a component to a new parent
					// removes it from the old one.
					getContentPane().add(dynamicPal, BorderLayout.CENTER);
				}
			}
		}
	}

	// root panel for form type
	private void setFormRootPanel() {
		// Own-object panel for the Form kind: rootObjCom lists business types followed by link
		// types (see initRootObjCom), and choosing one refills rootObjSelectCom with that type's
		// Form views through the listener in actionListener.
		GridBagLayout gbl_form_rootPal = new GridBagLayout();
		gbl_form_rootPal.columnWidths = new int[] { 0, 54, 0, 0 };
		gbl_form_rootPal.rowHeights = new int[] { 15, 0, 0 };
		gbl_form_rootPal.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_form_rootPal.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		form_rootPal.setLayout(gbl_form_rootPal);

		label_14 = new JLabel("目标对象");
		GridBagConstraints gbc_label_14 = new GridBagConstraints();
		gbc_label_14.insets = new Insets(0, 0, 5, 5);
		gbc_label_14.gridx = 1;
		gbc_label_14.gridy = 0;
		form_rootPal.add(label_14, gbc_label_14);
		{
			rootObjCom = new JComboBox();
			GridBagConstraints gbc_rootObjCom = new GridBagConstraints();
			gbc_rootObjCom.insets = new Insets(0, 0, 5, 0);
			gbc_rootObjCom.fill = GridBagConstraints.HORIZONTAL;
			gbc_rootObjCom.gridx = 2;
			gbc_rootObjCom.gridy = 0;
			gbc_rootObjCom.gridwidth = 3;
			form_rootPal.add(rootObjCom, gbc_rootObjCom);
		}
		label_15 = new JLabel("选择模板");
		GridBagConstraints gbc_label_15 = new GridBagConstraints();
		gbc_label_15.insets = new Insets(0, 0, 0, 5);
		gbc_label_15.gridx = 1;
		gbc_label_15.gridy = 1;
		form_rootPal.add(label_15, gbc_label_15);
		rootObjSelectCom = new JComboBox();
		GridBagConstraints gbc_rootObjSelectCom = new GridBagConstraints();
		gbc_rootObjSelectCom.insets = new Insets(0, 0, 0, 0);
		gbc_rootObjSelectCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_rootObjSelectCom.gridx = 2;
		gbc_rootObjSelectCom.gridy = 1;
		form_rootPal.add(rootObjSelectCom, gbc_rootObjSelectCom);

		// The "+" button creates a new form view for the selected type through addSelectModel; the
		// edit button opens the selected one through editSelectModel.
		createPOForm = new JButton("+");
		GridBagConstraints gbc_createPOForm = new GridBagConstraints();
		gbc_createPOForm.gridx = 3;
		gbc_createPOForm.gridy = 1;
		form_rootPal.add(createPOForm, gbc_createPOForm);

		editPOForm = new JButton("编辑");
		GridBagConstraints gbc_editPOForm = new GridBagConstraints();
		gbc_editPOForm.gridx = 4;
		gbc_editPOForm.gridy = 1;
		form_rootPal.add(editPOForm, gbc_editPOForm);

	}

	// relate panel for treeTable model
	private void setTree_table_RelatePal() {
		// Related-object panel for the TreeTable kind: choosing the top node type refills
		// tree_table_relateLtCom with every link type, choosing a link type refills
		// tree_table_relateSelectTem with its Table views, and the expand radios and column text
		// are stored as expandMode and expandCols.
		tree_table_RelatePal = new JPanel();
		// This method also sets the holder's layout, so it must run after
		// tree_table_gernalDynamicPal is created in init.
		tree_table_gernalDynamicPal.setLayout(new BorderLayout());

		GridBagLayout gbl_tree_table_RelatePal = new GridBagLayout();
		gbl_tree_table_RelatePal.columnWidths = new int[] { 0, 0, 0 };
		gbl_tree_table_RelatePal.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_tree_table_RelatePal.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_tree_table_RelatePal.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		tree_table_RelatePal.setLayout(gbl_tree_table_RelatePal);

		label_3 = new JLabel("顶级节点显示类型");
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.gridx = 0;
		gbc_label_3.gridy = 0;
		tree_table_RelatePal.add(label_3, gbc_label_3);

		tree_table_relatCom = new JComboBox();
		GridBagConstraints gbc_tree_table_relatCom = new GridBagConstraints();
		gbc_tree_table_relatCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_relatCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_relatCom.gridx = 1;
		gbc_tree_table_relatCom.gridy = 0;
		gbc_tree_table_relatCom.gridwidth = 3;
		tree_table_RelatePal.add(tree_table_relatCom, gbc_tree_table_relatCom);

		lblNewLabel_3 = new JLabel("LinkType");
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 1;
		tree_table_RelatePal.add(lblNewLabel_3, gbc_lblNewLabel_3);

		tree_table_relateLtCom = new JComboBox();
		GridBagConstraints gbc_tree_table_relateLtCom = new GridBagConstraints();
		gbc_tree_table_relateLtCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_relateLtCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_relateLtCom.gridx = 1;
		gbc_tree_table_relateLtCom.gridy = 1;
		gbc_tree_table_relateLtCom.gridwidth = 3;
		tree_table_RelatePal.add(tree_table_relateLtCom, gbc_tree_table_relateLtCom);

		label_6 = new JLabel("选择模板");
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 0;
		gbc_label_6.gridy = 2;
		tree_table_RelatePal.add(label_6, gbc_label_6);

		tree_table_relateSelectTem = new JComboBox();
		GridBagConstraints gbc_tree_table_relateSelectTem = new GridBagConstraints();
		gbc_tree_table_relateSelectTem.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_relateSelectTem.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_relateSelectTem.gridx = 1;
		gbc_tree_table_relateSelectTem.gridy = 2;
		tree_table_RelatePal.add(tree_table_relateSelectTem, gbc_tree_table_relateSelectTem);

		createLOTreeTable = new JButton("+");
		GridBagConstraints gbc_createLOTreeTable = new GridBagConstraints();
		gbc_createLOTreeTable.gridx = 2;
		gbc_createLOTreeTable.gridy = 2;
		tree_table_RelatePal.add(createLOTreeTable, gbc_createLOTreeTable);

		editLOTreeTable = new JButton("编辑");
		GridBagConstraints gbc_editLOTreeTable = new GridBagConstraints();
		gbc_editLOTreeTable.gridx = 3;
		gbc_editLOTreeTable.gridy = 2;
		tree_table_RelatePal.add(editLOTreeTable, gbc_editLOTreeTable);

		label_7 = new JLabel("展开方式");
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

		// The local group makes the two expand modes exclusive; getPLDefinationFromUI writes "1"
		// for step-by-step and "0" for expand-all.
		ButtonGroup bg = new ButtonGroup();
		tree_table_R_graduallyRad = new JRadioButton("逐级展开");
		tree_table_R_graduallyRad.setSelected(true);
		panel_2.add(tree_table_R_graduallyRad);
		tree_table_R_allRad = new JRadioButton("全部展开");
		panel_2.add(tree_table_R_allRad);
		bg.add(tree_table_R_graduallyRad);
		bg.add(tree_table_R_allRad);

		label_8 = new JLabel("树形结构展开列");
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

	/**
	 * Settings panel for the Tree kind; every field maps to one PLDefination property in
	 * getPLDefinationFromUI and is restored from it in initData.
	 */
	private void setTreePanel() {
		GridBagLayout gbl_treePanel = new GridBagLayout();
		gbl_treePanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_treePanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_treePanel.columnWeights = new double[] { 0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_treePanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		treePanel.setLayout(gbl_treePanel);

		{
			label_16 = new JLabel("业务类型");
			GridBagConstraints gbc_label_16 = new GridBagConstraints();
			gbc_label_16.insets = new Insets(0, 0, 5, 5);
			gbc_label_16.gridx = 1;
			gbc_label_16.gridy = 0;
			treePanel.add(label_16, gbc_label_16);
		}
		{
			{
				// Changing the business type, like changing the link type below, calls
				// fillQtNameCom, which reloads the query templates in tree_templateIdCom.
				tree_showTypeTxt = new JComboBox();
				tree_showTypeTxt.setToolTipText("针对参照树有效!");
				GridBagConstraints gbc_tree_showTypeTxt = new GridBagConstraints();
				gbc_tree_showTypeTxt.fill = GridBagConstraints.HORIZONTAL;
				gbc_tree_showTypeTxt.insets = new Insets(0, 0, 5, 5);
				gbc_tree_showTypeTxt.gridx = 2;
				gbc_tree_showTypeTxt.gridy = 0;
				treePanel.add(tree_showTypeTxt, gbc_tree_showTypeTxt);
			}
		}
		{
			label_17 = new JLabel("展开方式");
			GridBagConstraints gbc_label_17 = new GridBagConstraints();
			gbc_label_17.insets = new Insets(0, 0, 5, 5);
			gbc_label_17.gridx = 1;
			gbc_label_17.gridy = 1;
			treePanel.add(label_17, gbc_label_17);
		}
		{
			panel_4 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_4.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			GridBagConstraints gbc_panel_4 = new GridBagConstraints();
			gbc_panel_4.fill = GridBagConstraints.BOTH;
			gbc_panel_4.insets = new Insets(0, 0, 5, 5);
			gbc_panel_4.gridx = 2;
			gbc_panel_4.gridy = 1;
			treePanel.add(panel_4, gbc_panel_4);
			{
				// Step-by-step expansion is preselected; the pair is stored as expandMode "1" or
				// "0".
				tree_graduallyRad = new JRadioButton("逐级展开");
				tree_graduallyRad.setSelected(true);
				panel_4.add(tree_graduallyRad);
			}
			{
				tree_allRad = new JRadioButton("全部展开");
				panel_4.add(tree_allRad);
			}

			ButtonGroup bgTreeExpand = new ButtonGroup();
			bgTreeExpand.add(tree_graduallyRad);
			bgTreeExpand.add(tree_allRad);
		}
		{
			label_18 = new JLabel("展开方向");
			GridBagConstraints gbc_label_18 = new GridBagConstraints();
			gbc_label_18.insets = new Insets(0, 0, 5, 5);
			gbc_label_18.gridx = 1;
			gbc_label_18.gridy = 2;
			treePanel.add(label_18, gbc_label_18);
		}
		{
			panel_5 = new JPanel();
			FlowLayout flowLayout_1 = (FlowLayout) panel_5.getLayout();
			flowLayout_1.setAlignment(FlowLayout.LEFT);
			GridBagConstraints gbc_panel_5 = new GridBagConstraints();
			gbc_panel_5.fill = GridBagConstraints.BOTH;
			gbc_panel_5.insets = new Insets(0, 0, 5, 5);
			gbc_panel_5.gridx = 2;
			gbc_panel_5.gridy = 2;
			treePanel.add(panel_5, gbc_panel_5);
			{
				// Direction is stored as orientation "positive" or "opposite".
				tree_zhengRad = new JRadioButton("正向");
				tree_zhengRad.setToolTipText("以Link查询模板设置为准,该设置可废弃!");
				tree_zhengRad.setSelected(true);
				panel_5.add(tree_zhengRad);
			}
			{
				tree_fanRad = new JRadioButton("反向");
				tree_fanRad.setToolTipText("以Link查询模板设置为准,该设置可废弃!");
				panel_5.add(tree_fanRad);
			}
			{
				ButtonGroup bgTreeExpandDirect = new ButtonGroup();
				bgTreeExpandDirect.add(tree_zhengRad);
				bgTreeExpandDirect.add(tree_fanRad);
			}
			{
				tree_isShowImage = new JCheckBox("显示图标");
				panel_5.add(tree_isShowImage);
			}
		}
		{
			label_19 = new JLabel("参照树设置");
			GridBagConstraints gbc_label_19 = new GridBagConstraints();
			gbc_label_19.insets = new Insets(0, 0, 5, 5);
			gbc_label_19.gridx = 1;
			gbc_label_19.gridy = 3;
			treePanel.add(label_19, gbc_label_19);
		}
		{
			tree_showLinkAbsTxt = new JTextField();
			tree_showLinkAbsTxt.setToolTipText("格式为:\"参照属性,根节点虚拟OID\",其中\"根节点虚拟OID\"可为任意字符");
			tree_showLinkAbsTxt.setColumns(10);
			GridBagConstraints gbc_tree_showLinkAbsTxt = new GridBagConstraints();
			gbc_tree_showLinkAbsTxt.fill = GridBagConstraints.HORIZONTAL;
			gbc_tree_showLinkAbsTxt.insets = new Insets(0, 0, 5, 5);
			gbc_tree_showLinkAbsTxt.gridx = 2;
			gbc_tree_showLinkAbsTxt.gridy = 3;
			treePanel.add(tree_showLinkAbsTxt, gbc_tree_showLinkAbsTxt);
		}
		{
			label_20 = new JLabel("有效性");
			label_20.setToolTipText("有效性设置以查询模板为准,该有效性设置可废弃！");
			GridBagConstraints gbc_label_20 = new GridBagConstraints();
			gbc_label_20.insets = new Insets(0, 0, 5, 5);
			gbc_label_20.gridx = 1;
			gbc_label_20.gridy = 4;
			treePanel.add(label_20, gbc_label_20);
		}
		{
			// Disabled and not editable, so it keeps whatever value it starts with or is given by
			// initData, and getValidityKey turns that text back into its code on save.
			tree_validityTxt = new JComboBox();
			tree_validityTxt.setToolTipText("有效性设置以查询模板为准,该有效性设置可废弃！");
			tree_validityTxt.setEditable(false);
			tree_validityTxt.setEnabled(false);
			GridBagConstraints gbc_tree_validityTxt = new GridBagConstraints();
			gbc_tree_validityTxt.fill = GridBagConstraints.HORIZONTAL;
			gbc_tree_validityTxt.insets = new Insets(0, 0, 5, 5);
			gbc_tree_validityTxt.gridx = 2;
			gbc_tree_validityTxt.gridy = 4;
			treePanel.add(tree_validityTxt, gbc_tree_validityTxt);
		}
		{
			label_21 = new JLabel("树节点显示表达式");
			GridBagConstraints gbc_label_21 = new GridBagConstraints();
			gbc_label_21.insets = new Insets(0, 0, 5, 5);
			gbc_label_21.gridx = 1;
			gbc_label_21.gridy = 5;
			treePanel.add(label_21, gbc_label_21);
		}
		{
			tree_showAbsTxt = new JTextField();
			tree_showAbsTxt.setHorizontalAlignment(SwingConstants.LEFT);
			tree_showAbsTxt
					.setToolTipText("树节点显示表达式示例:${t_oid.name},数量:${quantity},所属产品:${t_oid.ownproduct.name}");
			tree_showAbsTxt.setColumns(100);
			GridBagConstraints gbc_tree_showAbsTxt = new GridBagConstraints();
			gbc_tree_showAbsTxt.fill = GridBagConstraints.HORIZONTAL;
			gbc_tree_showAbsTxt.insets = new Insets(0, 0, 5, 5);
			gbc_tree_showAbsTxt.gridx = 2;
			gbc_tree_showAbsTxt.gridy = 5;
			treePanel.add(tree_showAbsTxt, gbc_tree_showAbsTxt);
			// Checks the expression as soon as focus leaves the field; the same check runs again
			// in okBtn_actionPerformed, so a red field still blocks saving.
			tree_showAbsTxt.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
					// The colour is reset first so that a field marked red by an earlier failed
					// check turns black again once the text passes.
					tree_showAbsTxt.setForeground(Color.black);
					String rtnContent = isTreeNodeShowExpress(tree_showAbsTxt.getText());
					if (!rtnContent.equals("")) {
						VCIOptionPane.showError(UIDesinDialog.this, "树节点显示表达式校验:" + rtnContent);
						tree_showAbsTxt.setForeground(Color.red);
					}
				}
			});
		}
		{
			label_22 = new JLabel("分隔符");
			label_22.setToolTipText("分隔符在树节点显示表达式中统一定义,该分隔符设置可废弃！");
			GridBagConstraints gbc_label_22 = new GridBagConstraints();
			gbc_label_22.insets = new Insets(0, 0, 5, 5);
			gbc_label_22.gridx = 1;
			gbc_label_22.gridy = 6;
			treePanel.add(label_22, gbc_label_22);
		}
		{
			// Fixed at "," and not editable; initData also falls back to "," when the stored
			// separator is null or blank.
			tree_separatorTxt = new JTextField();
			tree_separatorTxt.setToolTipText("分隔符在树节点显示表达式中统一定义,该分隔符设置可废弃！");
			tree_separatorTxt.setEditable(false);
			tree_separatorTxt.setColumns(10);
			tree_separatorTxt.setText(",");
			GridBagConstraints gbc_tree_separatorTxt = new GridBagConstraints();
			gbc_tree_separatorTxt.fill = GridBagConstraints.HORIZONTAL;
			gbc_tree_separatorTxt.insets = new Insets(0, 0, 5, 5);
			gbc_tree_separatorTxt.gridx = 2;
			gbc_tree_separatorTxt.gridy = 6;
			treePanel.add(tree_separatorTxt, gbc_tree_separatorTxt);
		}
		{
			label_23 = new JLabel("链接类型");
			GridBagConstraints gbc_label_23 = new GridBagConstraints();
			gbc_label_23.insets = new Insets(0, 0, 5, 5);
			gbc_label_23.gridx = 1;
			gbc_label_23.gridy = 7;
			treePanel.add(label_23, gbc_label_23);
		}
		{
			// The "" first item means no link type; that choice sends isTreeNodeShowExpress and
			// fillQtNameCom down their business-type branch.
			tree_linkTypeTxt = new JComboBox();
			tree_linkTypeTxt.setToolTipText("设置了链接类型,那么参照树设置就失效！");
			GridBagConstraints gbc_tree_linkTypeTxt = new GridBagConstraints();
			gbc_tree_linkTypeTxt.fill = GridBagConstraints.HORIZONTAL;
			gbc_tree_linkTypeTxt.insets = new Insets(0, 0, 5, 5);
			gbc_tree_linkTypeTxt.gridx = 2;
			gbc_tree_linkTypeTxt.gridy = 7;
			treePanel.add(tree_linkTypeTxt, gbc_tree_linkTypeTxt);
		}

		// treePanel first sits in the content pane CENTER; init later puts dynamicPal there, and
		// the Tree radio re-parents treePanel into dynamicPal.
		getContentPane().add(treePanel, BorderLayout.CENTER);

		label_24 = new JLabel("查询模板");
		GridBagConstraints gbc_label_24 = new GridBagConstraints();
		gbc_label_24.insets = new Insets(0, 0, 0, 5);
		gbc_label_24.gridx = 1;
		gbc_label_24.gridy = 8;
		treePanel.add(label_24, gbc_label_24);

		tree_templateIdCom = new JComboBox();
		tree_templateIdCom.setToolTipText("如设置了链接类型,那么就业务类型失效！");
		GridBagConstraints gbc_tree_templateIdCom = new GridBagConstraints();
		gbc_tree_templateIdCom.insets = new Insets(0, 0, 0, 5);
		gbc_tree_templateIdCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_templateIdCom.gridx = 2;
		gbc_tree_templateIdCom.gridy = 8;
		treePanel.add(tree_templateIdCom, gbc_tree_templateIdCom);

		label_25 = new JLabel("根节点显示表达式");
		GridBagConstraints gbc_label_25 = new GridBagConstraints();
		gbc_label_25.insets = new Insets(0, 0, 0, 5);
		gbc_label_25.gridx = 1;
		gbc_label_25.gridy = 9;
		treePanel.add(label_25, gbc_label_25);

		txtTreeRootContent = new JTextField();
		txtTreeRootContent.setToolTipText(
				"根节点显示可单独设置(具体跟\"树节点显示\"一样)，如不设置就按照子孙节点一样显示！");
		GridBagConstraints gbc_txtRootContent = new GridBagConstraints();
		gbc_txtRootContent.insets = new Insets(0, 0, 0, 5);
		gbc_txtRootContent.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtRootContent.gridx = 2;
		gbc_txtRootContent.gridy = 9;
		treePanel.add(txtTreeRootContent, gbc_txtRootContent);
		// Validates the root node expression with the same rules as the node expression above,
		// since both describe the same type's attributes.
		txtTreeRootContent.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				txtTreeRootContent.setForeground(Color.black);
				String rtnContent = isTreeNodeShowExpress(txtTreeRootContent.getText());
				if (!rtnContent.equals("")) {
					VCIOptionPane.showError(UIDesinDialog.this, "根节点显示表达式校验:" + rtnContent);
					txtTreeRootContent.setForeground(Color.red);
				}
			}
		});

	}

	// 树节点显示表达式校验
	private String isTreeNodeShowExpress(String showExpress) {
		// Returns "" when the expression passes and an error message otherwise. Blank input passes
		// at once; otherwise isFreemarkExpression parses the text into firstAttrNames, firSecMap
		// and secThrMap, and this method then checks each segment against attribute names of the
		// chosen business type or link type.
		if (showExpress == null || showExpress.trim().equals("")) {
			return "";
		}
		String rtnStr = isFreemarkExpression(showExpress);
		if (!rtnStr.equals("")) {
			return rtnStr;
		}

		String bussinessType, linkTypeTxt;
		// Both combos start with a "" item selected, so "" here means nothing was chosen; a null
		// selection would be concatenated into the text "null".
		bussinessType = (tree_showTypeTxt.getSelectedItem() + "");
		linkTypeTxt = (tree_linkTypeTxt.getSelectedItem() + "");

		try {
			// 业务表树节点显示校验
			if (linkTypeTxt.equals("")) {

				// Business-type branch: sumList holds the type's attribute names and system select
				// constants, all upper-cased, so for "${code}" the parsed CODE must be one of
				// them.
				List<String> sumList = getTypeAllPropertys(bussinessType, false);
				for (String firstAttrName : firstAttrNames) {
					if (!sumList.contains(firstAttrName)) {
						return "节点显示的" + firstAttrName + "属性有误，请核对后再填写！";
					}
					// 第一个属性是否为参照属性，如果是参照属性则继续判断第二个属性
					AttribItem attribItem = ApProvider.getAbItemByName(firstAttrName.toLowerCase());
					OtherInfo otherInfo = OtherInfo.getOtherInfoByText(attribItem.other);
					String refTypeName = otherInfo.getRefTypeName();
					List<String> secAttrNames = firSecMap.get(firstAttrName);
					if (refTypeName != null && !refTypeName.equals("")) {
						List<String> refTypeAttrs = getTypeAllPropertys(refTypeName, false);
						if (secAttrNames != null && secAttrNames.size() > 0) {
							for (String secAttrName : secAttrNames) {
								if (!refTypeAttrs.contains(secAttrName)) {
									return "节点显示的" + firstAttrName + "." + secAttrName + "属性有误，请核对后再填写！";
								}
							}
						}
					} else {
						// A plain (non-reference) attribute cannot be followed by a second
						// segment, so the first second segment recorded for it is reported.
						if (firSecMap.containsKey(firstAttrName)) {
							if (secAttrNames.iterator().hasNext()) {
								String secAttrName = secAttrNames.iterator().next();
								return "树节点显示" + firstAttrName + "." + secAttrName + "有误，请核对后再填写！";
							}
						}
					}
				}
			} else {
				// Link关系表树节点显示校验
				List<String> linkAllAttrNames = getTypeAllPropertys(linkTypeTxt, true);
				LinkType linkType = LinkTypeProvider.getInstance().getLinkTypeByName(linkTypeTxt);

				for (String firstAttrName : firstAttrNames) {
					if (!linkAllAttrNames.contains(firstAttrName)) {
						return "节点显示的属性" + firstAttrName + "有误，请核对后再填写！";
					}
					// Names are upper-cased while parsing, so t_oid and T_OID both land here;
					// T_OID is checked against the link's target business types and F_OID against
					// its source types.
					if (firstAttrName.equals("T_OID")) {
						String[] toBtmNames = linkType.btmItemsTo;
						String rtnContent = processT_OIDOrF_OID(toBtmNames, firstAttrName);
						if (!rtnContent.equals("")) {
							return rtnContent;
						}
					} else if (firstAttrName.equals("F_OID")) {
						String[] toBtmNames = linkType.btmItemsFrom;
						String rtnContent = processT_OIDOrF_OID(toBtmNames, firstAttrName);
						if (!rtnContent.equals("")) {
							return rtnContent;
						}
					} else {
						// 第一个属性是否为参照属性，如果是参照属性则继续判断第二个属性
						AttribItem attribItem = ApProvider.getAbItemByName(firstAttrName.toLowerCase());
						OtherInfo otherInfo = OtherInfo.getOtherInfoByText(attribItem.other);
						String refTypeName = otherInfo.getRefTypeName();
						List<String> secAttrNames = firSecMap.get(firstAttrName);
						if (refTypeName != null && !refTypeName.equals("")) {
							List<String> refTypeAttrs = getTypeAllPropertys(refTypeName, false);
							if (secAttrNames != null && secAttrNames.size() > 0) {
								for (String secAttrName : secAttrNames) {
									if (!refTypeAttrs.contains(secAttrName)) {
										return "节点显示的" + firstAttrName + "." + secAttrName + "属性有误，请核对后再填写！";
									}
									// 第二个属性是否为参照属性，如果是参照属性则继续判断第三个属性
									AttribItem thrAttribItem = ApProvider.getAbItemByName(secAttrName.toLowerCase());
									OtherInfo thrOtherInfo = OtherInfo.getOtherInfoByText(thrAttribItem.other);
									String thrRefTypeName = thrOtherInfo.getRefTypeName();
									List<String> thrAttrNames = secThrMap.get(secAttrName);
									if (thrRefTypeName != null && !thrRefTypeName.equals("")) {
										List<String> thrRefTypeAttrs = getTypeAllPropertys(thrRefTypeName, true);
										if (thrAttrNames != null && thrAttrNames.size() > 0) {
											for (String thrAttrName : thrRefTypeAttrs) {
												if (!refTypeAttrs.contains(thrAttrName)) {
													return "节点显示的属性" + thrAttrName + "有误，请核对后再填写！";
												}
											}
										}
									} else {
										if (firSecMap.containsKey(secAttrName)) {
											if (thrAttrNames != null && thrAttrNames.size() > 0) {
												if (thrAttrNames.iterator().hasNext()) {
													String thrAttrName = thrAttrNames.iterator().next();
													return "节点显示" + secAttrName + "." + thrAttrName + "有误，请核对后再填写！";
												}
											}
										}
									}
								}
							}
						} else {
							if (secAttrNames != null && secAttrNames.size() > 0) {
								if (secAttrNames.iterator().hasNext()) {
									String secAttrName = secAttrNames.iterator().next();
									return "节点显示" + firstAttrName + "." + secAttrName + "有误，请核对后再填写！";
								}
							}
						}
					}
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	// T_OID,F_OID属性判断处理
	private String processT_OIDOrF_OID(String[] btmNames, String firstAttrName) throws Throwable {
		// Collects the attributes of every business type on one side of the link, so with target
		// types A and B "${t_oid.name}" passes when NAME is an attribute or system constant of
		// either. A second segment that is a reference may be followed by a third segment, checked
		// against the referenced type; one that is not a reference may not be followed by one.
		List<String> toAllAttrNames = new ArrayList<String>();
		for (String btmName : btmNames) {
			List<String> btmPropertys = getTypeAllPropertys(btmName, false);
			toAllAttrNames.addAll(btmPropertys);
		}
		List<String> secAttrNames = firSecMap.get(firstAttrName);
		if (secAttrNames != null && secAttrNames.size() > 0) {
			for (String secAttrName : secAttrNames) {
				if (!toAllAttrNames.contains(secAttrName)) {
					return "节点显示的属性" + firstAttrName + "." + secAttrName + "有误，请核对后再填写！";
				}
				// 第二个属性是否为参照属性，如果是参照属性则继续判断第三个属性
				AttribItem attribItem = ApProvider.getAbItemByName(secAttrName.toLowerCase());
				OtherInfo otherInfo = OtherInfo.getOtherInfoByText(attribItem.other);
				String refTypeName = otherInfo.getRefTypeName();
				List<String> thrAttrNames = secThrMap.get(secAttrName);
				if (refTypeName != null && !refTypeName.equals("")) {
					List<String> refTypeAttrs = getTypeAllPropertys(refTypeName, false);
					if (thrAttrNames != null && thrAttrNames.size() > 0) {
						for (String thrAttrName : thrAttrNames) {
							if (!refTypeAttrs.contains(thrAttrName)) {
								return "节点显示的属性" + firstAttrName + "." + secAttrName + "."
										+ thrAttrName + "有误，请核对后再填写！";
							}
						}
					}
				} else {
					if (thrAttrNames != null && thrAttrNames.size() > 0) {
						if (thrAttrNames.iterator().hasNext()) {
							String thrAttrName = thrAttrNames.iterator().next();
							return "节点显示" + firstAttrName + "." + secAttrName + "." + thrAttrName
									+ "有误，请核对后再填写！";
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Returns the upper-cased attribute names of a link type (isLink true) or business type
	 * followed by the matching system select constants; every caller compares against upper-cased
	 * parsed segments, which is why both lists are upper-cased here.
	 */
	private List<String> getTypeAllPropertys(String typeName, boolean isLink) throws Throwable {
		List<String> sumPropertys = new ArrayList<String>();
		String[] typePropertys = null;
		if (isLink) {
			LinkType linkTypes = LinkTypeProvider.getInstance().getLinkTypeByName(typeName);
			typePropertys = linkTypes.attributes;
		} else {
			typePropertys = BtmClient.getService().getBtmApNameArray(typeName);
		}
		String[] sysPropertys = null;
		if (isLink) {
			sysPropertys = LinkConstants.SELECT_CONSTANTS;
		} else {
			sysPropertys = BusinessConstants.SELECT_CONSTANTS;
		}
		for (String item : typePropertys) {
			String upperCase = item.toUpperCase();
			sumPropertys.add(upperCase);
		}
		for (String sysProperty : sysPropertys) {
			String sysUpper = sysProperty.toUpperCase();
			sumPropertys.add(sysUpper);
		}
		return sumPropertys;
	}

	/**
	 * 判断freemarker字符串
	 */
	private String isFreemarkExpression(String field) {

		// Resets the shared parse results so each call reflects only the current text;
		// isTreeNodeShowExpress reads them right after this returns.
		firstAttrNames = new ArrayList<String>();
		sameKeySecList = new ArrayList<String>();
		DifferentKeySecList = new ArrayList<String>();
		sameKeyThrList = new ArrayList<String>();
		DifferentKeyThrList = new ArrayList<String>();
		try {
			boolean res = true;
			// Scans ${...} groups left to right. For "${code}[${name}]" the first pass takes
			// "code" and keeps "[${name}]", the second takes "name" and keeps "]", and the loop
			// stops when no "${" remains. A "}" missing or placed before the next "${" makes
			// substring throw, which the catch turns into the exception message.
			int begin = field.indexOf("${");// left brace
			int end = field.indexOf("}");// right brace
			int len = field.length();
			String key = null;
			firSecMap = new HashMap<>(); // 存放第一个点和第二个点属性的Map
			secThrMap = new HashMap<>(); // 存放第二个点和第三个点属性的Map
			while (!"".equals(field) && begin >= 0 && end < len) {
				key = field.substring(begin + 2, end);

				// Keys are split on dots: one segment goes to firstAttrNames only, two also fill
				// firSecMap, three also fill secThrMap; four or more are recorded nowhere but are
				// rejected by the level check below.
				String[] keyStrings = key.split("\\.");
				// "${}" or "${ }" is rejected outright with an empty-key message.
				if (key.trim().equals("")) {
					res = false;
					return "${}中无设置值,表达式不正确";
				} else {
					String lastSplitStr = null;
					String SecondSplitStr = null;
					String firstSplitStr = null;
					if (keyStrings.length > 1 && keyStrings.length < 3) {
						// Second属性Map
						SecondSplitStr = keyStrings[1].toUpperCase();
						firstSplitStr = keyStrings[0].toUpperCase();
						firstAttrNames.add(firstSplitStr);
						// Each key keeps its own list, and values under a repeated key go into the
						// list already stored for it.
						putKeyValue(firSecMap, firstSplitStr, SecondSplitStr);
					} else if (keyStrings.length == 1) {
						// firstAttrNames
						firstSplitStr = keyStrings[0].toUpperCase();
						firstAttrNames.add(firstSplitStr);
					} else if (keyStrings.length == 3) {
						lastSplitStr = keyStrings[keyStrings.length - 1].toUpperCase();
						SecondSplitStr = keyStrings[1].toUpperCase();
						firstSplitStr = keyStrings[0].toUpperCase();
						firstAttrNames.add(firstSplitStr);
						// Second属性Map
						putKeyValue(firSecMap, firstSplitStr, SecondSplitStr);
						// Third属性Map
						putKeyValue(secThrMap, SecondSplitStr, lastSplitStr);
					}

					// The allowed depth depends on the tree's link type: with none chosen
					// (business type) at most two segments, with a link type at most three.
					String linkTypeTxt = (tree_linkTypeTxt.getSelectedItem()) + "";
					// 业务表属性超过两级则报错
					if (linkTypeTxt.equals("")) {
						if (keyStrings.length > 2) {
							return "节点显示的格式" + firstSplitStr + "." + SecondSplitStr + "." + lastSplitStr + "有误，请核对后再填写";
						}
					} else {
						// Link关系表属性超过三级则报错
						if (keyStrings.length > 3) {
							return "节点显示的格式" + firstSplitStr + "." + SecondSplitStr + "." + lastSplitStr + "有误，请核对后再填写";
						}
					}

					// Drops everything up to and including the current "}" and re-searches the
					// remainder; len is refreshed so the loop test uses the shorter string.
					field = field.substring(end + 1);
					begin = field.indexOf("${");
					end = field.indexOf("}");
					len = field.length();
				}
			}
			if (key != null && !key.trim().equals("")) {
				res = false;
				return "";
			}
		} catch (Exception e) {
			return "freemarker表达式判断异常!";
		}
		return "";
	}

	/**
	 * Appends value to the list stored under key, creating the list on first use; duplicates are
	 * kept, so "${t_oid.name}${t_oid.code}${t_oid.name}" gives T_OID=[NAME, CODE, NAME].
	 */
	private void putKeyValue(Map<String, List<String>> map, String key, String value) {
		List<String> list = map.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Header of the Form kind: genralRdb is the only template option, is preselected and has no
	 * group, and getPLDefinationFromUI writes form settings only while it is selected. The
	 * own-object and related-object radios below swap form_rootPal and form_relatetPal inside
	 * form_gernalDynamicPal.
	 */
	private void setFormPanel() {
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel_2.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_2.columnWeights = new double[] { 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_panel_2.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		formPanel.setLayout(gbl_panel_2);

		label_12 = new JLabel("模板类型");
		GridBagConstraints gbc_label_12 = new GridBagConstraints();
		gbc_label_12.insets = new Insets(0, 0, 5, 5);
		gbc_label_12.gridx = 1;
		gbc_label_12.gridy = 0;
		formPanel.add(label_12, gbc_label_12);

		genralRdb = new JRadioButton("普通模板");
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

		ButtonGroup bg = new ButtonGroup();
		{
			form_rootRdb = new JRadioButton("本对象属性");
			panel_6.add(form_rootRdb);
			form_rootRdb.setSelected(true);
		}

		form_relateRdb = new JRadioButton("关联对象");
		panel_6.add(form_relateRdb);
		bg.add(form_rootRdb);
		bg.add(form_relateRdb);

	}

	/**
	 * Own-object panel for the TreeTable kind: tree_table_rootCom lists business types, its
	 * listener fills tree_table_rootSelectTem with that type's Table views, and the expand mode
	 * and expand columns are stored with the definition.
	 */
	private void setTreeTablePanel() {
		GridBagLayout gbl_treeTablePanel = new GridBagLayout();
		gbl_treeTablePanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_treeTablePanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_treeTablePanel.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_treeTablePanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		treeTablePanel.setLayout(gbl_treeTablePanel);

		lblNewLabel_1 = new JLabel("顶级节点显示类型");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		treeTablePanel.add(lblNewLabel_1, gbc_lblNewLabel_1);

		tree_table_rootCom = new JComboBox();
		GridBagConstraints gbc_tree_table_rootObjCom = new GridBagConstraints();
		gbc_tree_table_rootObjCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_rootObjCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_rootObjCom.gridx = 1;
		gbc_tree_table_rootObjCom.gridy = 0;
		gbc_tree_table_rootObjCom.gridwidth = 3;
		treeTablePanel.add(tree_table_rootCom, gbc_tree_table_rootObjCom);

		lblNewLabel_2 = new JLabel("选择模板");
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel_2.gridx = 0;
		gbc_lblNewLabel_2.gridy = 1;
		treeTablePanel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		tree_table_rootSelectTem = new JComboBox();
		GridBagConstraints gbc_tree_table_rootObjSelectCom = new GridBagConstraints();
		gbc_tree_table_rootObjSelectCom.insets = new Insets(0, 0, 5, 0);
		gbc_tree_table_rootObjSelectCom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tree_table_rootObjSelectCom.gridx = 1;
		gbc_tree_table_rootObjSelectCom.gridy = 1;
		treeTablePanel.add(tree_table_rootSelectTem, gbc_tree_table_rootObjSelectCom);

		createPOTreeTable = new JButton("+");
		GridBagConstraints gbc_createPOTreeTable = new GridBagConstraints();
		gbc_createPOTreeTable.gridx = 2;
		gbc_createPOTreeTable.gridy = 1;
		treeTablePanel.add(createPOTreeTable, gbc_createPOTreeTable);

		editPOTreeTable = new JButton("编辑");
		GridBagConstraints gbc_editPOTreeTable = new GridBagConstraints();
		gbc_editPOTreeTable.gridx = 3;
		gbc_editPOTreeTable.gridy = 1;
		treeTablePanel.add(editPOTreeTable, gbc_editPOTreeTable);

		label_4 = new JLabel("展开方式");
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
		gbc_panel_3.gridwidth = 2;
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
		GridBagConstraints gbc_expandColsTxt = new GridBagConstraints();
		gbc_expandColsTxt.fill = GridBagConstraints.HORIZONTAL;
		gbc_expandColsTxt.gridx = 1;
		gbc_expandColsTxt.gridy = 3;
		gbc_expandColsTxt.gridwidth = 2;
		treeTablePanel.add(expandColsTxt, gbc_expandColsTxt);

	}

	// relate panels for table type
	private void setRelatePanel() {
		// Related-object panel for the Table kind; relatCom fills relateLtCom with link types, and
		// relateLtCom fills relateSelectTem with that link type's Table views.
		gernalDynamicPal.setLayout(new BorderLayout(0, 0));
		relatetPal = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 72, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		relatetPal.setLayout(gridBagLayout);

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
		gbc_comboBox.gridwidth = 3;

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
		gbc_comboBox_2.gridwidth = 3;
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

		createLOTable = new JButton("+");
		GridBagConstraints gbc_createLOTable = new GridBagConstraints();
		gbc_createLOTable.gridx = 3;
		gbc_createLOTable.gridy = 2;
		relatetPal.add(createLOTable, gbc_createLOTable);

		editLOTable = new JButton("编辑");
		GridBagConstraints gbc_editLOTable = new GridBagConstraints();
		gbc_editLOTable.gridx = 4;
		gbc_editLOTable.gridy = 2;
		relatetPal.add(editLOTable, gbc_editLOTable);
	}

	// relate panels for Form type
	private void setFormRelatePanel() {
		// Related-object panel for the Form kind; it mirrors the table one, but its template combo
		// is filled with Form views.
		form_relatetPal = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 72, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		form_relatetPal.setLayout(gridBagLayout);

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
		gbc_comboBox.gridwidth = 3;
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
		gbc_comboBox_2.gridwidth = 3;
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

		createLOForm = new JButton("+");
		GridBagConstraints gbc_createLOForm = new GridBagConstraints();
		gbc_createLOForm.gridx = 3;
		gbc_createLOForm.gridy = 2;
		form_relatetPal.add(createLOForm, gbc_createLOForm);

		editLOForm = new JButton("编辑");
		GridBagConstraints gbc_editLOForm = new GridBagConstraints();
		gbc_editLOForm.gridx = 4;
		gbc_editLOForm.gridy = 2;
		form_relatetPal.add(editLOForm, gbc_editLOForm);
	}

	/**
	 * Own-object panel for the Table kind, placed in gernalDynamicPal by init and swapped with
	 * relatetPal by the search-type radios.
	 */
	private void setrootObjectPanel() {
		gernalDynamicPal.setLayout(new BorderLayout(0, 0));
		tableObjectPal = new JPanel();
		GridBagLayout gbl_tableObjectPal = new GridBagLayout();
		gbl_tableObjectPal.columnWidths = new int[] { 0, 72, 0, 0 };
		gbl_tableObjectPal.rowHeights = new int[] { 0, 0, 0 };
		gbl_tableObjectPal.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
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
		gbc_comboBox.gridwidth = 3;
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

		createPOTable = new JButton("+");
		GridBagConstraints gbc_createPOTable = new GridBagConstraints();
		gbc_createPOTable.gridx = 3;
		gbc_createPOTable.gridy = 1;
		tableObjectPal.add(createPOTable, gbc_createPOTable);

		editPOTable = new JButton("编辑");
		GridBagConstraints gbc_editPOTable = new GridBagConstraints();
		gbc_editPOTable.gridx = 4;
		gbc_editPOTable.gridy = 1;
		tableObjectPal.add(editPOTable, gbc_editPOTable);
	}

	/**
	 * Custom kind: only the control path is stored, as controlPath with template type "2".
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
	 * Search-type row for the Table kind, placed NORTH in dynamicPal when Table is selected; its
	 * two radios swap tableObjectPal and relatetPal.
	 */
	private void setgernaralPanel() {
		tableGernaralPanel = new JPanel();
		GridBagLayout gbl_tableGernaralPanel = new GridBagLayout();
		gbl_tableGernaralPanel.columnWidths = new int[] { 15, 95, 66, 0, 0, 0 };
		gbl_tableGernaralPanel.rowHeights = new int[] { 21, 0 };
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

	// treeTable 页签里面的panels
	private void setTree_table_gernaralPanel() {
		// Search-type row for the TreeTable kind, using its own button group so its selection is
		// independent of the table row's.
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
		tree_table_rootObjectRdb = new JRadioButton("本对象属性");
		tree_table_rootObjectRdb.setSelected(true);

		GridBagConstraints gbc_rdbtnNewRadioButton = new GridBagConstraints();
		gbc_rdbtnNewRadioButton.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton.gridx = 2;
		gbc_rdbtnNewRadioButton.gridy = 0;
		tree_tableGernaralPanel.add(tree_table_rootObjectRdb, gbc_rdbtnNewRadioButton);
		tree_table_bg1.add(tree_table_rootObjectRdb);
		tree_table_relateRdb = new JRadioButton("关联对象");
		GridBagConstraints gbc_rdbtnNewRadioButton_1 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_1.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnNewRadioButton_1.gridx = 3;
		gbc_rdbtnNewRadioButton_1.gridy = 0;
		tree_tableGernaralPanel.add(tree_table_relateRdb, gbc_rdbtnNewRadioButton_1);
		tree_table_bg1.add(tree_table_relateRdb);

		PFKRdb = new JRadioButton("主外键对象");
		GridBagConstraints gbc_rdbtnNewRadioButton_2 = new GridBagConstraints();
		gbc_rdbtnNewRadioButton_2.gridx = 4;
		gbc_rdbtnNewRadioButton_2.gridy = 0;
	}

	private void actionListener() {
		// Both tree combos call fillQtNameCom, since the query template list depends on whether a
		// link type is set and, if not, on the business type.
		tree_showTypeTxt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				fillQtNameCom();
			}
		});
		tree_linkTypeTxt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				fillQtNameCom();
			}
		});
		rootObjCom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshChangableTablePortalVIs(rootObjCom, rootObjSelectCom, PortalVIType.Form);
			}
		});
		// Saving goes through okBtn_actionPerformed; closing just disposes the dialog without
		// saving.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				okBtn_actionPerformed(arg0);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		// Each template-kind radio removes the panels of every other kind and adds its own, then
		// calls updateUI so the new layout is shown. Removing a component that is not a child of
		// dynamicPal does nothing, so the lists need not match what is currently shown.
		tableRadio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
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
		customRadio.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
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
		rdbtnTreeTable.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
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
		rdbtnForm.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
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
		rdbtnTree.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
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

		// Search-target radios swap the own-object and related-object panels inside their kind's
		// holder; the same swaps are repeated in initActionControlPanel for selections made by
		// initData.
		rootObjectRdb.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				gernalDynamicPal.remove(relatetPal);
				gernalDynamicPal.add(tableObjectPal, BorderLayout.CENTER);
				gernalDynamicPal.updateUI();
			}
		});
		relateRdb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gernalDynamicPal.remove(tableObjectPal);
				gernalDynamicPal.add(relatetPal, BorderLayout.CENTER);
				gernalDynamicPal.updateUI();
			}
		});
		form_rootRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				form_gernalDynamicPal.remove(form_relatetPal);
				form_gernalDynamicPal.add(form_rootPal, BorderLayout.CENTER);
				form_gernalDynamicPal.updateUI();
				
			}
		});
		
		form_relateRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				form_gernalDynamicPal.remove(form_rootPal);
				form_gernalDynamicPal.add(form_relatetPal, BorderLayout.CENTER);
				form_gernalDynamicPal.updateUI();
				
			}
		});
		
		tree_table_rootObjectRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_gernalDynamicPal.remove(tree_table_RelatePal);
				tree_table_gernalDynamicPal.add(treeTablePanel, BorderLayout.CENTER);
				tree_table_gernalDynamicPal.updateUI();
			}
		});
		
		tree_table_relateRdb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_gernalDynamicPal.remove(treeTablePanel);
				tree_table_gernalDynamicPal.add(tree_table_RelatePal, BorderLayout.CENTER);
				tree_table_gernalDynamicPal.updateUI();
			}
		});
		
		PFKRdb.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
			}
		});

		// Selecting a source type reloads its Table views into rootSelectTem through the per-type
		// cache in getTypePortalVINamesFromMap.
		rootCom.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				refreshChangableTablePortalVIs(rootCom, rootSelectTem);
			}
		});
		
		tree_table_rootCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshChangableTablePortalVIs(tree_table_rootCom, tree_table_rootSelectTem);
				
			}
		});
		
		// Lists every link type, whatever target type is chosen. removeAllItems clears the link
		// combo, and adding the first item selects it, which fires relateLtCom's listener and
		// loads that link type's views.
		relatCom.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				relateLtCom.removeAllItems();
				LinkType[] linkTypes = getSortedLinkTypes();

				for (int i = 0; i < linkTypes.length; i++) {
					relateLtCom.addItem(linkTypes[i].name);
				}
				relateLtCom.updateUI();

			}
		});

		relateLtCom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshChangableTablePortalVIs(relateLtCom, relateSelectTem);
			}
		});
		
		form_relatCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				form_relateLtCom.removeAllItems();
				LinkType[] linkTypes = getSortedLinkTypes();
				for (int i = 0; i < linkTypes.length; i++) {
					form_relateLtCom.addItem(linkTypes[i].name);
				}
				form_relateLtCom.updateUI();
			}
		});
		
		form_relateLtCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshChangableTablePortalVIs(form_relateLtCom, form_relateSelectTem, PortalVIType.Form);
			}
		});
		
		tree_table_relatCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree_table_relateLtCom.removeAllItems();
				LinkType[] linkTypes = getSortedLinkTypes();
				for (int i = 0; i < linkTypes.length; i++) {
					tree_table_relateLtCom.addItem(linkTypes[i].name);
				}
				tree_table_relateLtCom.updateUI();
			}
		});
		
		tree_table_relateLtCom.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshChangableTablePortalVIs(tree_table_relateLtCom, tree_table_relateSelectTem);
			}
		});
		
		// Root-object buttons pass no link combo, so addSelectModel and editSelectModel treat the
		// chosen name as a business type; link-object buttons pass the link combo both as the type
		// combo and as the link combo.
		createPOForm.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {	
				addSelectModel(rootObjSelectCom, rootObjCom, null, PortalVIType.Form, false);
			}
		});
		
		editPOForm.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectModel(PortalVIType.Form, rootObjSelectCom, rootObjCom, null, false);
			}
		});
		
		createLOTreeTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelectModel(tree_table_relateSelectTem, tree_table_relateLtCom, tree_table_relateLtCom, PortalVIType.Table, true);
			}
		});
		
		editLOTreeTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectModel(PortalVIType.Table, tree_table_relateSelectTem, tree_table_relateLtCom, tree_table_relateLtCom, true);
			}
		});
		
		createPOTreeTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelectModel(tree_table_rootSelectTem, tree_table_rootCom, null, PortalVIType.Table, false);
				
			}
		});
		
		editPOTreeTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectModel(PortalVIType.Table, tree_table_rootSelectTem, tree_table_rootCom, null, false);
			}
		});
		
		createLOTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelectModel(relateSelectTem, relateLtCom, relateLtCom, PortalVIType.Table, true);
				
			}
		});
		
		editLOTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectModel(PortalVIType.Table, relateSelectTem, relateLtCom, relateLtCom, true);
			}
		});
		
		
		createLOForm.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelectModel(form_relateSelectTem, form_relateLtCom, form_relateLtCom, PortalVIType.Form, true);
			}
		});
		
		
		editLOForm.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectModel(PortalVIType.Form, form_relateSelectTem, form_relateLtCom, form_relateLtCom, true);
			}
		});
		
		createPOTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelectModel(rootSelectTem, rootCom, null, PortalVIType.Table, false);
			}
		});
		
		editPOTable.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectModel(PortalVIType.Table, rootSelectTem, rootCom, null, false);
			}
		});

	}

	/**
	 * Validation order: both tree expressions, then the page and definition objects are built,
	 * then checkEdit, then save. The tree expressions are checked whatever template kind is
	 * selected, so invalid text left in those fields stops every save. getPLPageDefinationFromUI
	 * parses the number with Short.valueOf before checkEdit runs, so an empty, non-numeric or
	 * out-of-range number throws here and is reported by the catch block.
	 */
	private void okBtn_actionPerformed(ActionEvent e) {
		DialogResult dialogRes = DialogResult.CANCEL;
		try {
			// 树节点显示表达式校验
			String rtnContent = isTreeNodeShowExpress(tree_showAbsTxt.getText());
		    if(!rtnContent.equals("")) {
			    VCIOptionPane.showError(this, "树节点显示表达式校验异常:"+rtnContent);
			    return;
		    }else {
		    	rtnContent = isTreeNodeShowExpress(txtTreeRootContent.getText());
		    	if(!rtnContent.equals("")) {
				    VCIOptionPane.showError(this, "根节点显示表达式校验异常:"+rtnContent);
				    return;
			    }
		    }
			
		    PLPageDefination plPageDefination = getPLPageDefinationFromUI();
			PLDefination plDefination = getPLDefinationFromUI();
			// checkEdit returns true when saving must stop; it has already shown its own message.
			boolean ckRes = checkEdit(plPageDefination, plDefination);
			if (ckRes) {
				return;
			}
			// The local page definition shadows the field; the field's nullness alone decides
			// whether save updates or inserts.
			boolean res = save(plPageDefination, this.plPageDefination != null);
			if (res) {
				dialogRes = DialogResult.OK;
				VCIOptionPane.showMessage(this, "保存成功!");
				this.dispose();
			} else {
				dialogRes = DialogResult.CANCEL;
				VCIOptionPane.showMessage(this, "保存失败!");
				return;
			}
		} catch (Throwable ex) {
			dialogRes = DialogResult.CANCEL;
			ex.printStackTrace();
			VCIOptionPane.showMessage(this, "保存的过程发生错误！\n" + ex.getMessage());
			return;
		}

		// Reached only after a successful save; on failure the dialog stays open.
		close(dialogRes);
	}

	/**
	 * Records the result on the dialog, then hides and disposes it.
	 */
	private void close(DialogResult res) {
		setDialogResult(res);
		setVisible(false);
		this.dispose();
	}

	/**
	 * In edit mode the freshly built definition takes the stored plOId so the update targets the
	 * existing record; otherwise it keeps the new id from getPLPageDefinationFromUI and is
	 * inserted.
	 */
	private boolean save(PLPageDefination plPageDefination, boolean isEdit) throws VCIError {
		boolean res = false;
		if (isEdit && plPageDefination != null) {
			plPageDefination.plOId = this.plPageDefination.plOId;
			res = UITools.getService().updatePLPageDefination(plPageDefination);
		}
		else {
			res = UITools.getService().savePLPageDefination(plPageDefination);
		}
		return res;
	}

	/**
	 * Always creates a new object with a new 36-character id; save replaces that id in edit mode.
	 * The definition text is produced by UITools.getPLDefinationText from a second call to
	 * getPLDefinationFromUI.
	 */
	private PLPageDefination getPLPageDefinationFromUI() throws Throwable {
		PLPageDefination plPageDefination = new PLPageDefination();
		plPageDefination.plOId = ObjectUtility.getNewObjectID36();
		plPageDefination.plTabPageOId = this.pltabpage.plOId;
		plPageDefination.name = nameTxt.getText();
		plPageDefination.seq = Short.valueOf(seqTxt.getText());
		plPageDefination.desc = descTxt.getText();
		plPageDefination.plType = this.disType;
		plPageDefination.plDefination = UITools.getPLDefinationText(this.getPLDefinationFromUI());
		return plPageDefination;
	}

	/**
	 * Template type codes: "1" Table, "2" custom, "3" TreeTable, "4" Form, "5" Tree; search target
	 * "1" is the own object and "2" a related object. Combo values are concatenated with "", so an
	 * empty selection is stored as "null" text, while the Tree branch uses toString.
	 */
	private PLDefination getPLDefinationFromUI() {
		PLDefination obj = new PLDefination();
		obj.setUiParser(txtUIParser.getText().trim());
		obj.setExtAttr(txtExtAtt.getText().trim());
		if (tableRadio.isSelected()) {
			obj.setTemplateType("1");
			if (rootObjectRdb.isSelected()) {
				obj.setSearchTarger("1");
				obj.setShowType(rootCom.getSelectedItem() + "");
				obj.setTemplateId(rootSelectTem.getSelectedItem() + "");
			}
			if (relateRdb.isSelected()) {
				obj.setSearchTarger("2");
				obj.setShowType(relatCom.getSelectedItem() + "");
				obj.setLinkType(relateLtCom.getSelectedItem() + "");
				obj.setTemplateId(relateSelectTem.getSelectedItem() + "");
			}
		}
		if (customRadio.isSelected()) {
			obj.setTemplateType("2");
			obj.setControlPath(controlpath.getText());
		}
		// Only one navigator radio can be selected, so exactly one of these writes the navigator
		// type.
		if (navigatorfold.isSelected()) {
			obj.setNavigatorType("3");
		}
		if (navigatorrole.isSelected()) {
			obj.setNavigatorType("2");
		}
		if (navigatornodisply.isSelected()) {
			obj.setNavigatorType("1");
		}
		if (rdbtnTreeTable.isSelected()) {
			obj.setTemplateType("3");
			if (tree_table_rootObjectRdb.isSelected()) {
				obj.setSearchTarger("1");
				obj.setShowType(tree_table_rootCom.getSelectedItem() + "");
				obj.setTemplateId(tree_table_rootSelectTem.getSelectedItem() + "");
				if(graduallyRad.isSelected())
					obj.setExpandMode("1");
				if (allRad.isSelected())
					obj.setExpandMode("0");
				obj.setExpandCols(expandColsTxt.getText());
			}
			if(tree_table_relateRdb.isSelected()) {
				obj.setSearchTarger("2");
				obj.setShowType(tree_table_relatCom.getSelectedItem() + "");
				obj.setLinkType(tree_table_relateLtCom.getSelectedItem() + "");
				obj.setTemplateId(tree_table_relateSelectTem.getSelectedItem() + "");
				if(tree_table_R_graduallyRad.isSelected())
					obj.setExpandMode("1");
				if (tree_table_R_allRad.isSelected())
					obj.setExpandMode("0");
				obj.setExpandCols(tree_table_R_expandColsTxt.getText());
			}
		}
		if (rdbtnForm.isSelected()) {
			if(genralRdb.isSelected()) {
				obj.setTemplateType("4");
				if(form_rootRdb.isSelected()) {
					obj.setSearchTarger("1");	
					obj.setShowType(rootObjCom.getSelectedItem() + "");
					obj.setTemplateId(rootObjSelectCom.getSelectedItem() + "");
				}
				if(form_relateRdb.isSelected()) {
					obj.setSearchTarger("2");
					obj.setShowType(form_relatCom.getSelectedItem() + "");
					obj.setLinkType(form_relateLtCom.getSelectedItem() + "");
					obj.setTemplateId(form_relateSelectTem.getSelectedItem() + "");
				}
			}
		}
		if (rdbtnTree.isSelected()) {
			obj.setTemplateType("5");
			obj.setShowType(tree_showTypeTxt.getSelectedItem().toString());
			if (tree_zhengRad.isSelected())
				obj.setOrientation("positive");
			if (tree_fanRad.isSelected())
				obj.setOrientation("opposite");
			obj.setShowAbs(tree_showAbsTxt.getText());
			obj.setSeparator(tree_separatorTxt.getText());
			if (tree_graduallyRad.isSelected())
				obj.setExpandMode("1");
			if (tree_allRad.isSelected())
				obj.setExpandMode("0");
			obj.setLinkType(tree_linkTypeTxt.getSelectedItem().toString());
			obj.setValidity(getValidityKey(String.valueOf(tree_validityTxt.getSelectedItem())));
			obj.setShowLinkAbs(tree_showLinkAbsTxt.getText());
			if (tree_isShowImage.isSelected())
				obj.setIsShowImage("1");
			else
				obj.setIsShowImage("0");

			obj.setTemplateId(tree_templateIdCom.getSelectedItem() + "");
			obj.setRootContent(txtTreeRootContent.getText());
		}

		// 将去目标事件设置成PLDefination中事件的格式
		DefaultListModel listModel = cp.getListModel();
		int size = listModel.getSize();
		List<String> keyList = new ArrayList<String>();
		Map<String, String> keyMap = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			String elementAt = (String) listModel.getElementAt(i);
			String[] split = elementAt.split(":");
			if (!keyList.contains(split[0])) {
				keyList.add(split[0]);
			}
		}
		fetchEventValue(listModel, size, keyList, keyMap);
		String eventKey = "";
		String eventValue = "";
		for (Map.Entry<String, String> entry : keyMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			eventKey += key + ",";
			eventValue += value + ",";
		}
		// With no entries both strings stay empty; otherwise the trailing comma is cut off each.
		if (eventKey == null || "".equals(eventKey)) {
			obj.setEventKey("");
			obj.setEventValue("");
		} else {
			obj.setEventKey(eventKey.substring(0, eventKey.length() - 1));
			obj.setEventValue(eventValue.substring(0, eventValue.length() - 1));
		}
		return obj;
	}

	/**
	 * For each distinct key, joins every value listed under it with ";" and drops the final ";".
	 * Each key in keyList came from at least one entry, so the string is never empty before
	 * substring.
	 */
	private void fetchEventValue(DefaultListModel listModel, int size, List<String> keyList, Map<String, String> keyMap) {

		for (int j = 0; j < keyList.size(); j++) {
			String eventValue = "";
			String eventKey = keyList.get(j);
			for (int i = 0; i < size; i++) {
				String elementAt = (String) listModel.getElementAt(i);
				String[] split = elementAt.split(":");
				if (eventKey.equals(split[0])) {
					eventValue += split[1] + ";";
				}
			}
			keyMap.put(eventKey, eventValue.substring(0, eventValue.length() - 1));
		}

	}

	// 添加查询方案
	private void addSelectModel(JComboBox selectTem, JComboBox typeCom,JComboBox linkType,
			PortalVIType portalVIType,boolean isLinkType) {
		// Writes the chosen type name into the btmName field, then opens the creation dialog for
		// it. When a view name comes back, the target combo is refilled directly from the service
		// with that type's views of the requested kind, sorted, and the new name is selected.
		PortalVITypeFlag typeFlag = null;
		if (linkType != null) {
			btmName = linkType.getSelectedItem().toString();
			typeFlag = PortalVITypeFlag.LinkType;
		}else {
			btmName = typeCom.getSelectedItem().toString();
			typeFlag = PortalVITypeFlag.BtmType;
		}

		CreateFormOrTableDialog dialog = new CreateFormOrTableDialog(this, btmName, typeFlag, portalVIType, isLinkType);
		String name = dialog.getSelectedObject();
		if (!"".equals(name) && name != null) {
			selectTem.removeAllItems();
			String selectedItem = (String) typeCom.getSelectedItem();
			PortalVI[] portalViInfos;
			try {
				portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
				portalViInfos = getSortedPortalVI(portalViInfos);
				for (int i = 0; i < portalViInfos.length; i++) {
					if (portalViInfos[i].viType == portalVIType.getIntVal()) {
						selectTem.addItem(portalViInfos[i].viName);
					}
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}
			selectTem.setSelectedItem(name);
			dialog.dispose();
		}
	}

	// 编辑查询方案
	private void editSelectModel(PortalVIType type, JComboBox rootSelectCom, JComboBox typeCom, JComboBox linkType,boolean isLinkType) {
		// Finds the view whose name matches the selected template (ignoring case) among the views
		// of the chosen business type or link type, wraps the type metadata for the designer, and
		// opens the form or table designer. A failed lookup is printed and the designer opens with
		// whatever was found, possibly no view.
		String selectedItem = typeCom.getSelectedItem().toString();
		String selectTable = (String) rootSelectCom.getSelectedItem();
		PortalVI pvi = null;
		Object treeNode = null;
		PortalVITypeFlag typeFlag = PortalVITypeFlag.BtmType;
		try {
			if (isLinkType) {
				typeFlag = PortalVITypeFlag.LinkType;
				selectedItem = linkType.getSelectedItem().toString();
				treeNode = new LinkTypeWrapper(LinkTypeStart.getService().getLinkType(selectedItem));
			}else {
				typeFlag = PortalVITypeFlag.BtmType;
				treeNode = new BTWrapper(BtmClient.getService().getBizTypeByName(selectedItem));
			}
			PortalVI[] portalViInfos = UITools.getService().getPortalVIArrayByTypeName(selectedItem);
			portalViInfos = getSortedPortalVI(portalViInfos);
			for (int i = 0; i < portalViInfos.length; i++) {
				if (portalViInfos[i].viName.equalsIgnoreCase(selectTable)) {
					pvi = portalViInfos[i];
					break;
				}
			}
		} catch (VCIError e) {
			e.printStackTrace();
		}

		if (type == PortalVIType.Form) {
			FormDesignDialog dt = new FormDesignDialog(treeNode, PortalVIType.Form, pvi, true, null, typeFlag, true);
			dt.setVisible(true);
		} else if (type == PortalVIType.Table) {
			TableDialog dialog = new TableDialog(pvi, treeNode, PortalVIType.Table, true, null, typeFlag, true);
			dialog.setVisible(true);
		}
	}

	// initial root component
	private void initRootCom() {
		// The "" first item leaves no type chosen by default; the same cached, sorted
		// business-type list fills both root combos.
		rootCom.addItem("");
		tree_table_rootCom.addItem("");
		BtmItem[] allBtItems = getSortedBtmItems();
		for (int i = 0; i < allBtItems.length; i++) {
			rootCom.addItem(allBtItems[i].name);
			tree_table_rootCom.addItem(allBtItems[i].name);
		}
	}

	private void initRelateCom() {
		relatCom.addItem("");
		tree_table_relatCom.addItem("");
		form_relatCom.addItem("");
		BtmItem[] allBtItems = getSortedBtmItems();
		for (int i = 0; i < allBtItems.length; i++) {
			relatCom.addItem(allBtItems[i].name);
			tree_table_relatCom.addItem(allBtItems[i].name);
			form_relatCom.addItem(allBtItems[i].name);
		}
	}

	private void initData() {
		// With no existing definition the dialog stays in create mode with its default selections.
		if (plPageDefination == null)
			return;
		PLDefination p = null;
		try {
			nameTxt.setText(this.plPageDefination.name);
			seqTxt.setText(this.plPageDefination.seq + "");
			descTxt.setText(this.plPageDefination.desc);
			plPageDefinationID = this.plPageDefination.plOId;
			plPageContextOId = this.plPageDefination.plTabPageOId;
			// Parses the stored definition text back into a PLDefination, the reverse of
			// UITools.getPLDefinationText in getPLPageDefinationFromUI.
			p = UITools.getPLDefination(plPageDefination.plDefination);
			txtUIParser.setText(p.getUiParser());
			txtExtAtt.setText(p.getExtAttr());
			if ("3".equals(p.getNavigatorType())) {
				navigatorfold.setSelected(true);
			}
			if ("2".equals(p.getNavigatorType())) {
				navigatorrole.setSelected(true);
			}
			if ("1".equals(p.getNavigatorType())) {
				navigatornodisply.setSelected(true);
			}

			// pldefination load
			if ("1".equals(p.getTemplateType())) {
				tableRadio.setSelected(true);
				if ("1".equals(p.getSearchTarger())) {
					rootObjectRdb.setSelected(true);
					// setSelectedItem fires the combo listener registered earlier, which loads
					// this type's views into rootSelectTem, so the saved template id can be
					// selected in the next step; the related branches chain the same way through
					// the link combo.
					rootCom.setSelectedItem(p.getShowType());
					rootSelectTem.setSelectedItem(p.getTemplateId());
				}
				if ("2".equals(p.getSearchTarger())) {
					relateRdb.setSelected(true);
					relatCom.setSelectedItem(p.getShowType());
					relateLtCom.setSelectedItem(p.getLinkType());
					relateSelectTem.setSelectedItem(p.getTemplateId());
				}
			}
			if ("2".equals(p.getTemplateType())) {
				customRadio.setSelected(true);
				controlpath.setText(p.getControlPath());
			}
			if ("3".equals(p.getTemplateType())) {
				rdbtnTreeTable.setSelected(true);
				if ("1".equals(p.getSearchTarger())) {
					tree_table_rootObjectRdb.setSelected(true);
					tree_table_rootCom.setSelectedItem(p.getShowType());
					tree_table_rootSelectTem.setSelectedItem(p.getTemplateId());
					if (p.getExpandMode().equals("1"))
						graduallyRad.setSelected(true);
					if (p.getExpandMode().equals("0"))
						allRad.setSelected(true);
					expandColsTxt.setText(p.getExpandCols());
				}
				if ("2".equals(p.getSearchTarger())) {
					tree_table_relateRdb.setSelected(true);
					tree_table_relatCom.setSelectedItem(p.getShowType());
					tree_table_relateLtCom.setSelectedItem(p.getLinkType());
					tree_table_relateSelectTem.setSelectedItem(p.getTemplateId());
					if (p.getExpandMode().equals("1"))
						tree_table_R_graduallyRad.setSelected(true);
					if (p.getExpandMode().equals("0"))
						tree_table_R_allRad.setSelected(true);
					tree_table_R_expandColsTxt.setText(p.getExpandCols());
				}
			}
			if ("4".equals(p.getTemplateType())) {
				rdbtnForm.setSelected(true);
				genralRdb.setSelected(true);
				if ("1".equals(p.getSearchTarger())) {
					form_rootRdb.setSelected(true);
					rootObjCom.setSelectedItem(p.getShowType());
					rootObjSelectCom.setSelectedItem(p.getTemplateId());
				}
				if ("2".equals(p.getSearchTarger())) {
					form_relateRdb.setSelected(true);
					form_relatCom.setSelectedItem(p.getShowType());
					form_relateLtCom.setSelectedItem(p.getLinkType());
					form_relateSelectTem.setSelectedItem(p.getTemplateId());
				}
			}
			if ("5".equals(p.getTemplateType())) {
				rdbtnTree.setSelected(true);
				tree_showTypeTxt.setSelectedItem(p.getShowType());
				if (p.getOrientation().equals("positive"))
					tree_zhengRad.setSelected(true);
				if (p.getOrientation().equals("opposite"))
					tree_fanRad.setSelected(true);
				tree_showAbsTxt.setText(p.getShowAbs());
				if (p.getSeparator() == null || p.getSeparator().trim().equals("")) {
					tree_separatorTxt.setText(",");
				} else {
					tree_separatorTxt.setText(p.getSeparator());
				}
				if (p.getExpandMode().equals("1"))
					tree_graduallyRad.setSelected(true);
				if (p.getExpandMode().equals("0"))
					tree_allRad.setSelected(true);
				tree_linkTypeTxt.setSelectedItem(p.getLinkType());
				// The stored code is turned back into its display text; an unknown code gives
				// null.
				tree_validityTxt.setSelectedItem(validityMap.get(p.getValidity()));
				tree_showLinkAbsTxt.setText(p.getShowLinkAbs());
				if (p.getIsShowImage().equals("1"))
					tree_isShowImage.setSelected(true);
				tree_templateIdCom.setSelectedItem(p.getTemplateId());
				txtTreeRootContent.setText(p.getRootContent()); // 根节点节点显示
			}

			// Rebuilds the "key:value" entries from the packed strings: "click,dbl" with "a;b,c"
			// gives click:a, click:b and dbl:c. An empty key list splits to one "" key, which the
			// check below skips.
			String eventKey = p.getEventKey();
			String[] eventKeySplit = eventKey.split(",");
			String eventValue = p.getEventValue();
			String[] eventValueSplit = eventValue.split(",");
			String listValue = "";
			for (int i = 0; i < eventKeySplit.length; i++) {
				String[] eventValueSplits = eventValueSplit[i].split(";");
				for (int j = 0; j < eventValueSplits.length; j++) {
					if (!"".equals(eventKeySplit[i])) {
						listValue = eventKeySplit[i] + ":" + eventValueSplits[j];
						cp.getListModel().addElement(listValue);
					}
				}

			}
			// Keeps the parsed definition after every field has been loaded.
			pldefination = p;
		} catch (VCIError e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 更新panels
	private void initActionControlPanel() {
		// Applies the same panel swaps as the radio listeners, since setSelected in initData does
		// not fire them; the nested search-target swaps follow for each holder.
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
		if (rdbtnTreeTable.isSelected()) {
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
		if (rdbtnForm.isSelected()) {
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
		if (rdbtnTree.isSelected()) {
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

		// 参数面板下的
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
		
		if(tree_table_rootObjectRdb.isSelected()) {
			tree_table_gernalDynamicPal.remove(tree_table_RelatePal);
			tree_table_gernalDynamicPal.add(treeTablePanel, BorderLayout.CENTER);
			tree_table_gernalDynamicPal.updateUI();
		}
		if(tree_table_relateRdb.isSelected()) {
			tree_table_gernalDynamicPal.remove(treeTablePanel);
			tree_table_gernalDynamicPal.add(tree_table_RelatePal, BorderLayout.CENTER);
			tree_table_gernalDynamicPal.updateUI();
		}
		
		if(form_rootRdb.isSelected()) {
			form_gernalDynamicPal.remove(form_relatetPal);
			form_gernalDynamicPal.add(form_rootPal, BorderLayout.CENTER);
			form_gernalDynamicPal.updateUI();
		}
		
		if(form_relateRdb.isSelected()) {
			form_gernalDynamicPal.remove(form_rootPal);
			form_gernalDynamicPal.add(form_relatetPal, BorderLayout.CENTER);
			form_gernalDynamicPal.updateUI();
		}

	}

	// show type and root component
	private void initRootObjCom() {
		// Business types are listed first, then link types; each part is sorted on its own, so the
		// combo shows two sorted runs.
		rootObjCom.addItem("");

		BtmItem[] allBtItems = getSortedBtmItems();
		LinkType[] linkTypes = getSortedLinkTypes();
		for (int i = 0; i < allBtItems.length; i++) {
			rootObjCom.addItem(allBtItems[i].name);
		}
		for (int i = 0; i < linkTypes.length; i++) {
			rootObjCom.addItem(linkTypes[i].name);
		}
	}

	/**
	 * 保存前校验数据
	 * 
	 * @return
	 */
	private boolean checkEdit(PLPageDefination plPageDefination, PLDefination defination) {
		// Returns true to stop saving and shows a message for the first failing check only: number
		// missing, number not all digits, bad UI parser text, or bad extension attributes. The
		// last one asks for confirmation and blocks only on No.
		boolean flag = false;
		if (seqTxt.getText().trim() == null || "".equals(seqTxt.getText().trim())) {
			VCIOptionPane.showMessage(LogonApplication.frame, "编号不能为空!");
			flag = true;
		} else if (!isNumber(seqTxt.getText().trim())) {
			VCIOptionPane.showMessage(LogonApplication.frame, "编号只能是数字，请重新填写!");
			flag = true;
		} else if (!this.checkTabPageUIParserIsOk(defination)) {
			VCIOptionPane.showMessage(LogonApplication.frame, "UI解析类格式不正确，请重新填写!");
			flag = true;
		} else if (!this.checkTabPageExtAttrIsOk(defination)) {
			int confirm = VCIOptionPane.showConfirmDialog(LogonApplication.frame,
					"扩展属性数据格式不正确\n是否继续保存？", "系统提示", JOptionPane.YES_NO_OPTION);
			// "No" stops the save and "Yes" saves despite the format warning.
			if (confirm == JOptionPane.NO_OPTION) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * UI解析类检查
	 * 
	 * @param defination
	 * @return true 通过 , false 检查错误
	 */
	private boolean checkTabPageUIParserIsOk(PLDefination defination) {
		String uiParser = defination.getUiParser();
		return checkExtValIsOk(uiParser);
	}

	/**
	 * 扩展属性检查
	 * 
	 * @param defination
	 * @return true 通过 , false 检查错误
	 */
	private boolean checkTabPageExtAttrIsOk(PLDefination defination) {
		String extAttr = defination.getExtAttr();
		return checkExtValIsOk(extAttr);
	}

	/**
	 * 校验UI解析类和扩展属性是否格式正确
	 * 
	 * @param value
	 * @return true 正确, false 不正确
	 */
	private boolean checkExtValIsOk(String value) {
		// Empty or null text passes. Otherwise the whole text must be one or more name:value
		// groups using letters, digits, underscore, dot, plus or minus, each optionally ended by
		// ";", e.g. "java_cs:a.b.C;net_bs:x.Y;". Java's \w is ASCII-only by default, so Chinese
		// characters or spaces fail.
		boolean res = true;
		if (value == null || "".equals(value)) {
			return res;
		}
		// 数字、字母、限定符(.)、下划线(_)、加号(+)、减号(-)
		Pattern ptn = Pattern.compile("([\\w\\.\\_\\-\\+]+:[\\w\\.\\_\\-\\+]+(;)?)+");
		res = ptn.matcher(value).matches();
		return res;
	}

	/**
	 * 判断是否只由数字组成
	 * 
	 * @param str
	 * @return
	 */
	private boolean isNumber(String str) {
		// The pattern also matches the empty string; checkEdit tests for emptiness first.
		Pattern pa = Pattern.compile("[0-9]*");
		Matcher mt = pa.matcher(str);
		if (!mt.matches()) {
			return false;
		}
		return true;
	}

	// show type component initialization
	private void initShowType() {
		tree_showTypeTxt.addItem("");
		BtmItem[] allBtItems = getSortedBtmItems();
		for (int i = 0; i < allBtItems.length; i++) {
			tree_showTypeTxt.addItem(allBtItems[i].name);
		}
	}

	// link type component initialization
	private void initLinkType() {
		tree_linkTypeTxt.addItem("");
		try {
			LinkType[] linkTypes = getSortedLinkTypes();
			for (int i = 0; i < linkTypes.length; i++) {
				tree_linkTypeTxt.addItem(linkTypes[i].name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// validity component initialization
	private void intiValidity() {
		// The "" item stands for no validity; getValidityKey maps it back to "".
		tree_validityTxt.addItem("");
		validityMap = new LinkedHashMap<String, String>();
		validityMap.put("1", "当前版本当前版次");
		validityMap.put("2", "当前版本最新版次");
		validityMap.put("3", "最新版本最新版次");
		for (Map.Entry<String, String> entry : validityMap.entrySet()) {
			tree_validityTxt.addItem(entry.getValue());
		}
	}

	/**
	 * Reverse lookup from display text to code, e.g. the third text gives "3"; null, empty or
	 * unknown text gives "".
	 */
	private String getValidityKey(String value) {
		for (Map.Entry<String, String> entry : validityMap.entrySet()) {
			if (value != null && !"".equals(value)) {
				if (value.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return "";
	}

	/**
	 * 模板的选择类型
	 */
	private void fillQtNameCom() {
		// Loads the query templates shown in tree_templateIdCom: when a link type is chosen the
		// link type's templates are loaded, otherwise the business type's. The names are first
		// matched against the cached lists, so an unknown name is passed as "". The tooltips are
		// rewritten to give expression examples for whichever branch applies.
		String showtypeStr = (String) tree_showTypeTxt.getSelectedItem();
		String linkTypeStr = (String) tree_linkTypeTxt.getSelectedItem();
		String showtypebtmName = "";
		String linkTypebtmName = "";
		boolean linktypeFlage = false;
		if (linkTypeStr != null && !"".equals(linkTypeStr)) {
			linktypeFlage = true;
		}
		try {
			BtmItem[] allBtItems = getSortedBtmItems();

			for (BtmItem btItem : allBtItems)
				if (showtypeStr.equals(btItem.name))
					showtypebtmName = showtypeStr;

			LinkType[] linkTypes = getSortedLinkTypes();
			for (LinkType linkType : linkTypes)
				if (linkTypeStr.equals(linkType.name))
					linkTypebtmName = linkTypeStr;

			tree_templateIdCom.removeAllItems();
			if (linktypeFlage) {
				QTInfo[] qts = QTDClient.getService().getObjTypeQTs(linkTypebtmName);
				qts = getSortedQTWrappers(qts);
				for (QTInfo qt : qts)
					tree_templateIdCom.addItem(qt.qtName);

				tree_showAbsTxt.setToolTipText("Link关系构成树节点显示表达式示例:\"${t_oid.name},数量:${quantity},所属产品:${t_oid.ownproduct.name}\";\r\n"
						+ "注:可定义属性为当前所选Link类型属性,且支持参照属性,如\"t_oid.ownproduct.name\"");
				txtTreeRootContent.setToolTipText(
						"Link关系构成树根节点显示可额外设置表达式(具体参考\"树节点显示\"的表达式定义)，如不设置就按照子孙节点一样显示!");
				tree_templateIdCom.setToolTipText("请选择链接类型[" + linkTypebtmName + "]所对应的查询");
			} else {

				QTInfo[] qts = QTDClient.getService().getObjTypeQTs(showtypebtmName);
				qts = getSortedQTWrappers(qts);
				for (QTInfo qt : qts)
					tree_templateIdCom.addItem(qt.qtName);

				tree_showAbsTxt.setToolTipText("参照关系构成树节点显示表达式示例:${code}[${name}],所属产品:${ownproduct.name};\r\n"
						+ "注:可定义属性为当前所选业务类型属性,且支持参照属性,如\"ownproduct.name\"");
				txtTreeRootContent.setToolTipText(
						"参照关系构成树根节点显示可额外设置表达式(具体参考\"树节点显示\"的表达式定义)，如不设置就按照子孙节点一样显示!");
				tree_templateIdCom.setToolTipText("请选择业务类型[" + showtypebtmName + "]所对应的查询;注:查询模板中需存在参照属性查询条件");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Per-dialog cache filled on first use; every combo filler reads the same sorted array.
	 */
	private BtmItem[] allBtms = null;

	/**
	 * Lazily fetches and sorts all business types once, guarded by a lock on BtmItem.class with a
	 * second null check inside it; Arrays.sort sorts the fetched array in place.
	 */
	private BtmItem[] getSortedBtmItems() {
		if (allBtms == null) {
			synchronized (BtmItem.class) {
				if (allBtms == null) {
					allBtms = BtmProvider.getInstance().getAllBtmItems();
					Arrays.sort(allBtms, BtmItem_Comparator);
				}
			}
		}
		return allBtms;
	}

	private LinkType[] allLinkTypes = null;

	/**
	 * Same lazy fetch and sort for link types, guarded by a lock on LinkType.class.
	 */
	private LinkType[] getSortedLinkTypes() {
		if (allLinkTypes == null) {
			synchronized (LinkType.class) {
				if (allLinkTypes == null) {
					allLinkTypes = LinkTypeProvider.getInstance().getLinkTypes();
					Arrays.sort(allLinkTypes, LinkType_Comparator);
				}
			}
		}
		return allLinkTypes;
	}

	/**
	 * Sorts the given array in place and returns the same array.
	 */
	private PortalVI[] getSortedPortalVI(PortalVI[] vis) {
		Arrays.sort(vis, PortalVI_Comparator);
		return vis;
	}

	private QTInfo[] getSortedQTWrappers(QTInfo[] qts) {
		Arrays.sort(qts, QTWrapper_Comparator);

		return qts;
	}

	/**
	 * 修改表格类型的关联关系 及视图 的对应关系
	 * 
	 * @param srcCombox
	 * @param destRefCombox
	 */
	private void refreshChangableTablePortalVIs(JComboBox srcCombox, JComboBox destRefCombox) {
		refreshChangableTablePortalVIs(srcCombox, destRefCombox, PortalVIType.Table);
	}

	/**
	 * Clears the target combo, and leaves it empty when the source has no selection. Otherwise it
	 * shows the names of the views of kind viType for the selected type name, using the per-type
	 * cache.
	 */
	private void refreshChangableTablePortalVIs(JComboBox srcCombox, JComboBox destRefCombox, PortalVIType viType) {
		destRefCombox.removeAllItems();
		String selectedItem = (String) srcCombox.getSelectedItem();
		if (selectedItem == null)
			return;
		String[] viNames;
		try {
			viNames = getTypePortalVINamesFromMap(viType, selectedItem);
			destRefCombox.setModel(new DefaultComboBoxModel(viNames));
		} catch (VCIError e) {
			e.printStackTrace();
		}
		destRefCombox.updateUI();
	}

	/**
	 * Cache keyed by type name, then by view-kind code; requesting "part" as Table and then as
	 * Form leaves one outer entry with two inner arrays. Entries are never evicted while the
	 * dialog lives.
	 */
	private Map<String, Map<Short, String[]>> typePortalVINames = new HashMap<String, Map<Short, String[]>>();

	/**
	 * Returns the cached names when present; otherwise queries them and stores them under the
	 * type's inner map, creating that map for a type seen for the first time.
	 */
	private String[] getTypePortalVINamesFromMap(PortalVIType viType, String type) throws VCIError {
		if (typePortalVINames.containsKey(type)) {
			if (typePortalVINames.get(type).containsKey(viType.getIntVal())) {
				return typePortalVINames.get(type).get(viType.getIntVal());
			}
			String[] viNames = getTypePortalVINames(viType, type);
			Map<Short, String[]> map = typePortalVINames.get(type);
			map.put(viType.getIntVal(), viNames);
			typePortalVINames.put(type, map);
			return viNames;
		} else {
			String[] viNames = getTypePortalVINames(viType, type);
			Map<Short, String[]> map = new HashMap<Short, String[]>();
			map.put(viType.getIntVal(), viNames);
			typePortalVINames.put(type, map);
			return viNames;
		}

	}

	/**
	 * Every single quote in the type name is doubled, so o'x is written as o''x inside the quoted
	 * literal; the query returns names already ordered by viname, and the first column of each row
	 * is kept.
	 */
	private String[] getTypePortalVINames(PortalVIType viType, String type) throws VCIError {
		// 单引号转义，防止SQL注入
		String sql = String.format(
				"select vi.viname from plportalvi vi where vi.vitype='%s' and vi.typename='%s' order by vi.viname ",
				String.valueOf(viType.getIntVal()), type.replace("'", "''"));
		List<String> viNameList = new LinkedList<String>();
		for (String[] kvs : QTClient.getService().queryBySqlWithoutKey(sql)) {
			viNameList.add(kvs[0]);
		}
		String[] viNames = viNameList.toArray(new String[0]);
		Map<Short, String[]> map = new HashMap<Short, String[]>();
		map.put(viType.getIntVal(), viNames);
		return viNameList.toArray(new String[0]);
	}

	/**
	 * Orders by the keys PinyinCommon.getPingYin returns for the names rather than by raw string
	 * order; the three comparators below do the same for link type, view and query template names.
	 */
	private final Comparator<BtmItem> BtmItem_Comparator = new Comparator<BtmItem>() {
		public int compare(BtmItem o1, BtmItem o2) {
			return PinyinCommon.getPingYin(o1.name).compareTo(PinyinCommon.getPingYin(o2.name));
		}
	};

	private final Comparator<LinkType> LinkType_Comparator = new Comparator<LinkType>() {
		public int compare(LinkType o1, LinkType o2) {
			return PinyinCommon.getPingYin(o1.name).compareTo(PinyinCommon.getPingYin(o2.name));
		}
	};

	private final Comparator<PortalVI> PortalVI_Comparator = new Comparator<PortalVI>() {
		public int compare(PortalVI o1, PortalVI o2) {
			return PinyinCommon.getPingYin(o1.viName).compareTo(PinyinCommon.getPingYin(o2.viName));
		}
	};

	private final Comparator<QTInfo> QTWrapper_Comparator = new Comparator<QTInfo>() {

		@Override
		public int compare(QTInfo o1, QTInfo o2) {
			return PinyinCommon.getPingYin(o1.qtName).compareTo(PinyinCommon.getPingYin(o2.qtName));
		}
	};

}
