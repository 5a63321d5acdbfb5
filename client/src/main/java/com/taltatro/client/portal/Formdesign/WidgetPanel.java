/*
 * Edits how one form field is displayed: a Swing grid of inputs is filled from an existing PRMItem
 * or, for a new field, from its attribute definition, and the apply button writes every input back
 * into that PRMItem. Picking a display type swaps the lower area between an option list, an
 * extra-attribute box, both or neither. For an existing item it also rebuilds that field's entry
 * in the shared group list before the owning dialog lays out again. Saving first checks
 * default-value expressions against loadable classes and known variables, and reference settings
 * against metadata and page layouts.
 */
package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.FreeMarkerCommon;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.omd.btm.ui.BtmClient;
import com.taltatro.client.omd.provider.ApProvider;
import com.taltatro.client.omd.provider.EnumProvider;
import com.taltatro.client.portal.Formdesign.object.CompnentGroup;
import com.taltatro.client.portal.Formdesign.util.CompnentUtil;
import com.taltatro.client.portal.utility.DataModelFactory;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.common.portal.enums.ControlType;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.omd.constants.BusinessConstants;
import com.taltatro.omd.objects.OtherInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Keeps references to the caller's PRMItem, group list and dialog rather than copies, so applying
 * or changing the display type changes state the caller sees. Widgets are fields because the
 * listeners, loaders and the save handler all read or write them after construction.
 */
public class WidgetPanel extends JPanel {

    /**
     * Upper grid (rows 0 to 10) holding the field, name, type, default value, expressions,
     * placement, filter, display-column and rights inputs. It sits in a scroll pane in the NORTH
     * slot of panel, so it keeps its preferred height.
     */
    private final JPanel contentPanel = new JPanel();
    //属性使用字段
    private JTextField jdFieldTxt;
    //属性显示名称
    private JTextField jdNameTxt;
    //属性默认值
    private JTextField jdVlueTxt;
    /**
     * Groups the two placement radio buttons so selecting one clears the other; apply maps them to
     * the column value "1" or "0".
     */
    private ButtonGroup bg;
    //全栏显示单选框
    private JRadioButton fullDisRadio;
    //不显示单选框
    private JRadioButton noDisRadio;
    /**
     * Apply button: validates, then copies every input into prmItem; nothing is written to prmItem
     * until it is pressed.
     */
    private JButton okButton;
    //下拉框值名称
    private JTextField jdValueListName;
    //下拉框值
    private JTextField jdValueListVal;
    //脚本验证
    private JTextArea jdScriptTxt;
    //提示文字
    private JTextArea jdTipsTxt;
    //添加按钮
    private JButton addJdvalueListBtn;
    //显示类型下拉框
    private JComboBox jdTypeComBox;
    //下拉列表一级参照
    private JTextField jdListTableTxt;
    //下拉列表二级参照
    private JTextField jdListTxtTxt;
    //下拉列表参照值
    private JTextField jdListValTxt;
    /**
     * Holds the three stacked areas in a BorderLayout: contentPanel's scroll pane in NORTH, jsouth
     * in CENTER and dynamicMainPal in SOUTH. The display-type listener removes and re-adds jsouth
     * and dynamicMainPal here.
     */
    private JPanel panel;
    //滚动面板
    private JPanel dynamicPanel;
    /**
     * Grid inside jsouth for the validation script, tips, query columns, custom class and HTTP
     * storage; it is shown for every display type.
     */
    private JPanel sourthPanel;
    //控件显示类型map
    private Map<String, String> jdTypeComBoxListMap;
    /**
     * Removes the selected entry from the option list model.
     */
    private JButton delbutton;
    /**
     * Item being edited. Null means a new field: initData then falls back to the attribute
     * definition, the type listener skips regrouping, and the first apply creates a fresh PRMItem
     * here.
     */
    private PRMItem prmItem;
    private String prmText = "";
    /**
     * Lower area whose content depends on the display type: jdy (option list and reference inputs)
     * and/or dynamicSourthPal (extra attributes). Its preferred height is fixed at 300 pixels.
     */
    private JPanel dynamicMainPal;
    /**
     * Row with the extra-attribute text area. It is placed in dynamicMainPal's SOUTH slot for
     * select, in CENTER for most other types, and left out for radio and checkbox.
     */
    private JPanel dynamicSourthPal;
    private JLabel label_1;
    private JScrollPane scrollPane_1;
    /**
     * Extra-attribute text. For reference fields refIsOk reads it either as a bare context name or
     * as semicolon-separated key=value pairs. It is saved as the item style and cleared on each
     * type change.
     */
    private JTextArea jdStyleTxt;
    private JList jdValuelist;
    /**
     * Backs the option list; each entry is a string "name{value}". The type listener empties it on
     * every item event, and getValueList copies it into the item on apply.
     */
    private DefaultListModel jdValuelistModel;
    private JLabel label_2;
    /**
     * Field expression text, saved as typed without trimming.
     */
    private JTextArea jdaddfilter;
    /**
     * Checked means read-only and saves "1". When checked, apply also skips refIsOk and keeps the
     * reference settings as entered.
     */
    private JCheckBox jdiseditable;
    /**
     * Checked saves "1" for required, otherwise "0".
     */
    private JCheckBox jdisrequired;
    private JLabel label_3;
    private JTextField jdctrldisplycond;
    private JLabel label_4;
    private JTextField jdctrldisplycol;
    private JLabel label_5;
    private JTextField jdcustomclass;
    private JLabel lblCombobox;
    private JTextField jdqueryrefields;
    /**
     * Toggles HTTP storage. initDisControl enables the two path fields only while it is checked,
     * and apply blanks both paths when it is not.
     */
    private JCheckBox jdishttpsave;
    private JLabel label_6;
    private JTextField jdhttpvolumnpath;
    private JLabel label_7;
    private JTextField jdhttppathfield;
    /**
     * Scroll pane around sourthPanel; the type listener always re-adds it to panel's CENTER slot.
     */
    private JScrollPane jsouth;
    /**
     * Scroll pane around dynamicPanel (option list and reference inputs); it is only added back to
     * dynamicMainPal for radio, checkbox and select.
     */
    private JScrollPane jdy;
    //显示表达式
    private JLabel lblShowExpression = null;
    private JTextField txtShowExpression = null;
    private JLabel lblDateFormat = null;
    private JTextField txtDateFormat = null;

    //参照属性参数
    private HashMap<String, String> refParamsMap = new HashMap<String, String>();

    //=====================需要设置的信息========================
    //属性对象
    private AttributeDef at;

    /**
     * Shared with the owning dialog. When the type changes on an existing item, the group whose
     * field equals the item's field is rebuilt and stored back at the same index.
     */
    private ArrayList<CompnentGroup> groupList = new ArrayList<CompnentGroup>();

    /**
     * Owning dialog. After a type change on an existing item its layoutComponent is called so the
     * layout picks up the rebuilt component.
     */
    private FormDesignDialog tipInfo;
    private JLabel label_8;
    private JScrollPane scrollPane_2;
    /**
     * Read-only condition text, stored trimmed as the item's editable program.
     */
    private JTextArea JD_EditableProgramTxt;
    private JLabel label_9;
    /**
     * Rights expression, either typed or produced by the select button in the form
     * user=...&&role=...&&department=...; it is saved untrimmed.
     */
    private JTextField jd_rightTxt;
    private JButton rightBtn;

    public String getPrmText() {
        return prmText;
    }

    public void setPrmText(String prmText) {
        this.prmText = prmText;
    }

    /**
     * Wires the panel in a fixed order. Widgets must exist before the type map fills the combo
     * box, and listeners must be attached before initData, so selecting the loaded type already
     * reshapes the lower area (and, for an existing item, rebuilds its group and re-lays out the
     * dialog). initData sets the type before it fills the option list, style and reference fields,
     * so the listener's clearing does not wipe the loaded values. initDisControl runs last so the
     * HTTP path fields match the loaded checkbox.
     */
    public WidgetPanel(PRMItem prmItem, AttributeDef at, ArrayList<CompnentGroup> groupList, FormDesignDialog tipInfo) {
        this.prmItem = prmItem;
        this.at = at;
        this.groupList = groupList;
        this.tipInfo = tipInfo;
        // Sets a default position and size; a layout manager in the parent may override them.
        setBounds(100, 100, 679, 735);
        init();
        initJdTypeComBoxList();
        actionListener();
        initData();
        initDisControl();
    }

    /**
     * Builds all widgets and places them; no data is loaded here. Components created late in this
     * method, such as jdStyleTxt, are used by earlier ones only in callbacks that run after
     * construction has built everything.
     */
    private void init() {
        setLayout(new BorderLayout());
        panel = new JPanel();
        add(panel, BorderLayout.CENTER);
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        add(buttonPane, BorderLayout.SOUTH);
        // The apply button sits alone in a right-aligned flow panel along the bottom edge, outside
        // the scrolling areas, so it stays visible.
        okButton = new JButton("应用");
        okButton.setPreferredSize(new Dimension(60, 23));
        buttonPane.add(okButton);
        {
            {
                panel.setLayout(new BorderLayout(0, 0));
            }
            {
                //主面板
                JScrollPane conJsp = new JScrollPane();
                conJsp.setViewportView(contentPanel);
                panel.add(conJsp, BorderLayout.NORTH);
                contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                GridBagLayout gbl_contentPanel = new GridBagLayout();
                contentPanel.setLayout(gbl_contentPanel);
                //===========使用字段==========================
                JLabel jdField = new JLabel("使用字段");
                jdField.setToolTipText("页面显示的属性");
                GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
                gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
                gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
                gbc_lblNewLabel.gridx = 0;
                gbc_lblNewLabel.gridy = 0;
                contentPanel.add(jdField, gbc_lblNewLabel);
                // Overrides setText so that loading a field name also updates the extra-attribute
                // tooltip. setText is only called from initData and initLableInfo, after init has
                // created jdStyleTxt; calling it earlier would dereference a null field.
                jdFieldTxt = new JTextField() {
                    @Override
                    public void setText(String t) {
                        super.setText(t);
                        // The tooltip is set only when the trimmed field name is a reference
                        // attribute, meaning getBtmName yields a non-empty type; it is not cleared
                        // for other fields.
                        if (isRefAttr(t.trim())) {
                            jdStyleTxt.setToolTipText("附加定义包括\"context\"、\"dataregion\"、\"datafield\"\r\n"
                                    + " context为参照对象选择弹出窗口上下文;\r\n"
                                    + " dataregion为参照返回数据所在界面区域（导航区=1，控制区=2，操作区=3）,省略此参数时默认为2-->3-->1顺序获取\r\n"
                                    + " datafield为所选参照对象属性，省略此参数时默认值为\"oid\"（该属性如果不是oid,那么必须为参照类型属性）\r\n"
                                    + " 示例：context=selectproducts;dataregion=2;datafield=ownproduct");
                        }
                    }
                };

                jdFieldTxt.setFont(new Font("宋体", Font.BOLD, 13));
                jdFieldTxt.setEnabled(true);
                // Shown but not editable: the field name is supplied by the loaded item or
                // attribute definition and written back unchanged on apply.
                jdFieldTxt.setEditable(false);
                GridBagConstraints gbc_textField = new GridBagConstraints();
                gbc_textField.insets = new Insets(0, 0, 1, 5);
                gbc_textField.fill = GridBagConstraints.HORIZONTAL;
                gbc_textField.gridx = 1;
                gbc_textField.gridy = 0;
                contentPanel.add(jdFieldTxt, gbc_textField);
                jdFieldTxt.setColumns(10);
                //只读
                {
                    jdiseditable = new JCheckBox("只读");
                    jdiseditable.setToolTipText("设置是否可以编辑，选中则属性不可以编辑，不选则属性可以编辑");
                    GridBagConstraints gbc_checkBox = new GridBagConstraints();
                    gbc_checkBox.insets = new Insets(0, 0, 1, 5);
                    gbc_checkBox.gridx = 2;
                    gbc_checkBox.gridy = 0;
                    contentPanel.add(jdiseditable, gbc_checkBox);
                    //是否必填
                    jdisrequired = new JCheckBox("必填");
                    jdisrequired.setToolTipText("该属性字段是否是必填项");
                    GridBagConstraints gbc_checkBox_1 = new GridBagConstraints();
                    gbc_checkBox_1.anchor = GridBagConstraints.WEST;
                    gbc_checkBox_1.insets = new Insets(0, 0, 1, 0);
                    gbc_checkBox_1.gridx = 3;
                    gbc_checkBox_1.gridy = 0;
                    contentPanel.add(jdisrequired, gbc_checkBox_1);

                }
                //===========显示名称====================================
                JLabel jdName = new JLabel("显示名称");
                jdName.setToolTipText("页面属性显示的名称");
                GridBagConstraints gbc_lblNewLabel1 = new GridBagConstraints();
                gbc_lblNewLabel1.anchor = GridBagConstraints.EAST;
                gbc_lblNewLabel1.insets = new Insets(0, 0, 1, 5);
                gbc_lblNewLabel1.gridx = 0;
                gbc_lblNewLabel1.gridy = 1;
                contentPanel.add(jdName, gbc_lblNewLabel1);
                {
                    jdNameTxt = new JTextField();
                    GridBagConstraints gbc_textField1 = new GridBagConstraints();
                    gbc_textField1.insets = new Insets(0, 0, 1, 5);
                    gbc_textField1.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField1.gridx = 1;
                    gbc_textField1.gridy = 1;
                    contentPanel.add(jdNameTxt, gbc_textField1);
                    jdNameTxt.setColumns(10);
                }
                //=============显示类型===========================
                JLabel jdType = new JLabel("显示类型");
                jdType.setToolTipText("属性显示的控件类型");
                GridBagConstraints gbc_lblNewLabel2 = new GridBagConstraints();
                gbc_lblNewLabel2.insets = new Insets(0, 0, 1, 5);
                gbc_lblNewLabel2.gridx = 2;
                gbc_lblNewLabel2.gridy = 1;
                contentPanel.add(jdType, gbc_lblNewLabel2);
                {
                    jdTypeComBox = new JComboBox();
                    GridBagConstraints gbc_comboBox = new GridBagConstraints();
                    gbc_comboBox.insets = new Insets(0, 0, 1, 5);
                    gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
                    gbc_comboBox.gridx = 3;
                    gbc_comboBox.gridy = 1;
                    contentPanel.add(jdTypeComBox, gbc_comboBox);
                }
                //==============默认值============================
                JLabel jdVlue = new JLabel("默认值表达式");
                jdVlue.setToolTipText("属性的默认值");
                GridBagConstraints gbc_lblNewLabel3 = new GridBagConstraints();
                gbc_lblNewLabel3.anchor = GridBagConstraints.EAST;
                gbc_lblNewLabel3.insets = new Insets(0, 0, 1, 5);
                gbc_lblNewLabel3.gridx = 0;
                gbc_lblNewLabel3.gridy = 2;
                contentPanel.add(jdVlue, gbc_lblNewLabel3);
                {
                    jdVlueTxt = new JTextField();
                    GridBagConstraints gbc_textField_2 = new GridBagConstraints();
                    // Spans columns 1 to 3 so the default-value input is as wide as the three
                    // cells to its right.
                    gbc_textField_2.gridwidth = 3;
                    gbc_textField_2.insets = new Insets(0, 0, 1, 5);
                    gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField_2.gridx = 1;
                    gbc_textField_2.gridy = 2;
                    contentPanel.add(jdVlueTxt, gbc_textField_2);
                    jdVlueTxt.setToolTipText("默认值表达式支持\"源对象属性\"、\"内置系统变量\"、\"内置系统函数\"与\"自定义类\"，格式如:\"${description}_#CURRENTUSER.NAME#_#CURRENTDATETIME#_!com.taltatro.ui.form.defaultvalue.InitRevVer!\"");
                    jdVlueTxt.setColumns(10);
                    // Checks the expression whenever the field loses focus and reports the first
                    // problem found. The text colour is reset to black before checking so a
                    // corrected expression loses the red marking. Apply runs the same check again
                    // and refuses to save.
                    jdVlueTxt.addFocusListener(new FocusListener() {
                        /**
                         * 失去焦点，表达式的校验
                         */
                        @Override
                        public void focusLost(FocusEvent e) {
                            String rtnContent;
                            jdVlueTxt.setForeground(Color.black);
                            rtnContent = isDefaultExpress(jdVlueTxt.getText());
                            if (!rtnContent.equals("")) {
                                VCIOptionPane.showError(WidgetPanel.this, "默认值表达式校验:" + rtnContent);
                                jdVlueTxt.setForeground(Color.red);
                            }
                        }

                        @Override
                        public void focusGained(FocusEvent e) {

                        }
                    });
                }
                //==============显示表达式============================
                lblShowExpression = new JLabel("显示表达式");
                GridBagConstraints gbc_lblNewLabel4 = new GridBagConstraints();
                gbc_lblNewLabel4.anchor = GridBagConstraints.EAST;
                gbc_lblNewLabel4.insets = new Insets(0, 0, 1, 5);
                gbc_lblNewLabel4.gridx = 0;
                gbc_lblNewLabel4.gridy = 3;
                contentPanel.add(lblShowExpression, gbc_lblNewLabel4);
                {
                    txtShowExpression = new JTextField();
                    GridBagConstraints gbc_textField_21 = new GridBagConstraints();
                    gbc_textField_21.gridwidth = 3;
                    gbc_textField_21.insets = new Insets(0, 0, 1, 5);
                    gbc_textField_21.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField_21.gridx = 1;
                    gbc_textField_21.gridy = 3;
                    contentPanel.add(txtShowExpression, gbc_textField_21);
                }
                //==============日期格式============================
                lblDateFormat = new JLabel("日期格式化字符串");
                GridBagConstraints gbc_lblNewLabel5 = new GridBagConstraints();
                gbc_lblNewLabel5.anchor = GridBagConstraints.EAST;
                gbc_lblNewLabel5.insets = new Insets(0, 0, 1, 5);
                gbc_lblNewLabel5.gridx = 0;
                gbc_lblNewLabel5.gridy = 4;
                contentPanel.add(lblDateFormat, gbc_lblNewLabel5);
                {
                    txtDateFormat = new JTextField();
                    GridBagConstraints gbc_textField_22 = new GridBagConstraints();
                    gbc_textField_22.gridwidth = 3;
                    gbc_textField_22.insets = new Insets(0, 0, 1, 5);
                    gbc_textField_22.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField_22.gridx = 1;
                    gbc_textField_22.gridy = 4;
                    contentPanel.add(txtDateFormat, gbc_textField_22);
                }
                //===========全栏显示===============================
                JLabel jdCols = new JLabel("占位方式");
                jdCols.setToolTipText("属性在页面中是否显示");
                GridBagConstraints gbc_lblNewLabel6 = new GridBagConstraints();
                gbc_lblNewLabel6.anchor = GridBagConstraints.EAST;
                gbc_lblNewLabel6.insets = new Insets(0, 0, 1, 5);
                gbc_lblNewLabel6.gridx = 0;
                gbc_lblNewLabel6.gridy = 5;
                contentPanel.add(jdCols, gbc_lblNewLabel6);
                bg = new ButtonGroup();
                fullDisRadio = new JRadioButton("显示");
                // Show is the default choice; initData changes it only when the item's column
                // value is exactly "0".
                fullDisRadio.setSelected(true);
                noDisRadio = new JRadioButton("不显示");
                bg.add(fullDisRadio);
                bg.add(noDisRadio);
                GridBagConstraints gbc_panel_1 = new GridBagConstraints();

                gbc_panel_1.insets = new Insets(0, 0, 1, 5);
                gbc_panel_1.fill = GridBagConstraints.NONE;
                gbc_panel_1.gridx = 1;
                gbc_panel_1.gridy = 5;
                contentPanel.add(fullDisRadio, gbc_panel_1);
                gbc_panel_1 = new GridBagConstraints();

                gbc_panel_1.insets = new Insets(0, 0, 1, 5);
                gbc_panel_1.fill = GridBagConstraints.NONE;
                gbc_panel_1.gridx = 2;
                gbc_panel_1.gridy = 5;
                contentPanel.add(noDisRadio, gbc_panel_1);
            }
            {
                //字段表达式
                label_2 = new JLabel("字段表达式");
                label_2.setToolTipText("填入属性的控制条件（字符串形式）");
                GridBagConstraints gbc_label_2 = new GridBagConstraints();
                gbc_label_2.anchor = GridBagConstraints.EAST;
                gbc_label_2.insets = new Insets(0, 0, 1, 5);
                gbc_label_2.gridx = 0;
                gbc_label_2.gridy = 6;
                contentPanel.add(label_2, gbc_label_2);
                {
                    JScrollPane scrollPane = new JScrollPane();
                    // Three rows by two columns gives the area a small preferred size; fill BOTH
                    // lets the grid stretch it across columns 1 to 3.
                    jdaddfilter = new JTextArea("", 3, 2);
                    scrollPane.setViewportView(jdaddfilter);
                    GridBagConstraints gbc_textField1 = new GridBagConstraints();
                    gbc_textField1.insets = new Insets(0, 0, 1, 0);
                    gbc_textField1.gridwidth = 3;
                    gbc_textField1.fill = GridBagConstraints.BOTH;
                    gbc_textField1.gridx = 1;
                    gbc_textField1.gridy = 6;
                    contentPanel.add(scrollPane, gbc_textField1);
                }
                //只读选择条件
                {
                    label_8 = new JLabel("只读选择条件");
                    label_8.setToolTipText("属性是否是可编辑状态的控制");
                    GridBagConstraints gbc_label_8 = new GridBagConstraints();
                    gbc_label_8.anchor = GridBagConstraints.EAST;
                    gbc_label_8.insets = new Insets(0, 0, 1, 5);
                    gbc_label_8.gridx = 0;
                    gbc_label_8.gridy = 7;
                    contentPanel.add(label_8, gbc_label_8);

                    scrollPane_2 = new JScrollPane();
                    GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
                    gbc_scrollPane_2.gridwidth = 3;
                    gbc_scrollPane_2.insets = new Insets(0, 0, 1, 0);
                    gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
                    gbc_scrollPane_2.gridx = 1;
                    gbc_scrollPane_2.gridy = 7;
                    contentPanel.add(scrollPane_2, gbc_scrollPane_2);

                    JD_EditableProgramTxt = new JTextArea("", 3, 2);
                    JD_EditableProgramTxt.setColumns(10);
                    scrollPane_2.setViewportView(JD_EditableProgramTxt);
                }
                //控制表达式
                {
                    label_4 = new JLabel("控制列");
                    label_4.setToolTipText("通过该属性控制要显示的列");
                    GridBagConstraints gbc_label_4 = new GridBagConstraints();
                    gbc_label_4.anchor = GridBagConstraints.EAST;
                    gbc_label_4.insets = new Insets(0, 0, 1, 5);
                    gbc_label_4.gridx = 0;
                    gbc_label_4.gridy = 8;
                    contentPanel.add(label_4, gbc_label_4);
                    jdctrldisplycol = new JTextField();
                    GridBagConstraints gbc_textField_11 = new GridBagConstraints();
                    gbc_textField_11.insets = new Insets(0, 0, 1, 5);
                    gbc_textField_11.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField_11.gridx = 1;
                    gbc_textField_11.gridy = 8;
                    contentPanel.add(jdctrldisplycol, gbc_textField_11);
                    jdctrldisplycol.setColumns(10);

                    label_3 = new JLabel("显示列条件");
                    label_3.setToolTipText("属性控制显示列条件");
                    GridBagConstraints gbc_label_3 = new GridBagConstraints();
                    gbc_label_3.insets = new Insets(0, 0, 1, 5);
                    gbc_label_3.gridx = 2;
                    gbc_label_3.gridy = 8;
                    contentPanel.add(label_3, gbc_label_3);
                    jdctrldisplycond = new JTextField();
                    GridBagConstraints gbc_textField2 = new GridBagConstraints();
                    gbc_textField2.insets = new Insets(0, 0, 1, 0);
                    gbc_textField2.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField2.gridx = 3;
                    gbc_textField2.gridy = 8;
                    contentPanel.add(jdctrldisplycond, gbc_textField2);
                    jdctrldisplycond.setColumns(10);

                }
                //权限控制
                {
                    label_9 = new JLabel("权限控制");
                    label_9.setToolTipText("设置属性权限，输入规则是user=user&&（或者||）role=role&&（或||）depart=depart,多个的用户，或者角色，或者部门，之间用逗号分隔");
                    GridBagConstraints gbc_label_9 = new GridBagConstraints();
                    gbc_label_9.anchor = GridBagConstraints.EAST;
                    gbc_label_9.insets = new Insets(0, 0, 1, 5);
                    gbc_label_9.gridx = 0;
                    gbc_label_9.gridy = 9;
                    contentPanel.add(label_9, gbc_label_9);

                    jd_rightTxt = new JTextField();
                    GridBagConstraints gbc_jd_rightTxt = new GridBagConstraints();

                    gbc_jd_rightTxt.gridwidth = 2;
                    gbc_jd_rightTxt.insets = new Insets(0, 0, 1, 5);
                    gbc_jd_rightTxt.fill = GridBagConstraints.HORIZONTAL;
                    gbc_jd_rightTxt.gridx = 1;
                    gbc_jd_rightTxt.gridy = 9;

                    contentPanel.add(jd_rightTxt, gbc_jd_rightTxt);
                    jd_rightTxt.setColumns(10);
                    rightBtn = new JButton("选择");
                    // Opens the rights dialog and, if the user saved, rebuilds the rights
                    // expression from the chosen entries, replacing whatever was typed before.
                    rightBtn.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent arg0) {

                            RightUserDialog dialog = new RightUserDialog();
                            dialog.setVisible(true);

                            // Results are read right after setVisible returns. An entry joins the
                            // user, role or department list when it contains user=, role= or
                            // department=.
                            List<String> resultList = dialog.getResultList();
                            List<String> user = new ArrayList<>();
                            List<String> role = new ArrayList<>();
                            List<String> dept = new ArrayList<>();

                            if (dialog.isSaveFlag()) {
                                for (String value : resultList) {
                                    // Takes the text after the last equals sign, so "role=admin"
                                    // yields "admin". The contains checks below decide which list
                                    // it joins, and a value already in that list is skipped, so
                                    // duplicates collapse.
                                    String substring = value.substring(value.lastIndexOf("=") + 1);
                                    if (value.contains("user=") && !user.contains(substring)) {
                                        user.add(substring);
                                    }
                                    if (value.contains("role=") && !role.contains(substring)) {
                                        role.add(substring);
                                    }
                                    if (value.contains("department=") && !dept.contains(substring)) {
                                        dept.add(substring);
                                    }
                                }
                                Pattern p = Pattern.compile("\\b([\\w\\W])\\b");
                                String res = "";
                                // Each list's toString looks like "[a, b]"; dropping the first and
                                // last characters leaves "a, b". Example: users [u1, u2], no roles
                                // and department [d1] produce "user=u1, u2&&role=&&department=d1".
                                // Every section is always present, even when empty.
                                res += "user=" + p.matcher(user.toString().substring(1, user.toString().length() - 1)).replaceAll("$1")
                                        + "&&" + "role=" + p.matcher(role.toString().substring(1, role.toString().length() - 1)).replaceAll("$1")
                                        + "&&" + "department=" + p.matcher(dept.toString().substring(1, dept.toString().length() - 1)).replaceAll("$1");
                                jd_rightTxt.setText(res);
                            }
                        }
                    });
                    GridBagConstraints gbc_rightBtn = new GridBagConstraints();
                    gbc_rightBtn.anchor = GridBagConstraints.WEST;
                    gbc_rightBtn.gridx = 3;
                    gbc_rightBtn.gridy = 9;
                    contentPanel.add(rightBtn, gbc_rightBtn);
                }

                {
                    // Invisible filler in row 10 with large weights; it absorbs spare space so the
                    // rows above stay packed at the top-left of the grid.
                    JLabel lblFill = new JLabel("");
                    GridBagConstraints gbc_label_9 = new GridBagConstraints();
                    gbc_label_9.insets = new Insets(0, 0, 0, 5);
                    gbc_label_9.gridx = 1;
                    gbc_label_9.gridy = 10;
                    gbc_label_9.gridwidth = 4;
                    gbc_label_9.weightx = 10;
                    gbc_label_9.weighty = 10;
                    gbc_label_9.fill = GridBagConstraints.BOTH;
                    contentPanel.add(lblFill, gbc_label_9);
                }
            }

            {
                // Middle area: its scroll pane fills panel's CENTER slot and takes whatever height
                // NORTH and SOUTH leave.
                jsouth = new JScrollPane();
                sourthPanel = new JPanel();
                jsouth.setViewportView(sourthPanel);
                panel.add(jsouth, BorderLayout.CENTER);
                GridBagLayout gbl_panel_1 = new GridBagLayout();
                // The first column is fixed at 76 pixels for labels, and the four weighted columns
                // share the rest. The trailing Double.MIN_VALUE weight follows the usual
                // GridBagLayout pattern for an extra empty column and row.
                gbl_panel_1.columnWidths = new int[]{76, 0, 0, 0, 0, 0};
                // The script and tips rows each reserve 57 pixels so their text areas show several
                // lines.
                gbl_panel_1.rowHeights = new int[]{57, 57, 0, 0, 0, 0};
                gbl_panel_1.columnWeights = new double[]{0.0, 1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
                gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
                sourthPanel.setLayout(gbl_panel_1);
                //	JLabel jdScript Label、text脚本验证
                JLabel jdScript = new JLabel("脚本验证");
                jdScript.setToolTipText("脚本验证");
                GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
                gbc_lblNewLabel_5.fill = GridBagConstraints.VERTICAL;
                gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
                gbc_lblNewLabel_5.gridx = 0;
                gbc_lblNewLabel_5.gridy = 0;
                sourthPanel.add(jdScript, gbc_lblNewLabel_5);

                JScrollPane scrollPane = new JScrollPane();
                GridBagConstraints gbc_scrollPane = new GridBagConstraints();
                gbc_scrollPane.gridwidth = 4;
                gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
                gbc_scrollPane.fill = GridBagConstraints.BOTH;
                gbc_scrollPane.gridx = 1;
                gbc_scrollPane.gridy = 0;
                sourthPanel.add(scrollPane, gbc_scrollPane);

                jdScriptTxt = new JTextArea("", 3, 2);
                scrollPane.setViewportView(jdScriptTxt);
                //	JLabel jdTips 提示
                JLabel jdTips = new JLabel("提示文字");
                jdTips.setToolTipText("属性提示");
                GridBagConstraints gbc_lblF = new GridBagConstraints();
                gbc_lblF.insets = new Insets(0, 0, 5, 5);
                gbc_lblF.gridx = 0;
                gbc_lblF.gridy = 1;
                sourthPanel.add(jdTips, gbc_lblF);

                JScrollPane scrollPane1 = new JScrollPane();
                GridBagConstraints gbc_scrollPane1 = new GridBagConstraints();
                gbc_scrollPane1.insets = new Insets(0, 0, 5, 0);
                gbc_scrollPane1.gridwidth = 4;
                gbc_scrollPane1.fill = GridBagConstraints.BOTH;
                gbc_scrollPane1.gridx = 1;
                gbc_scrollPane1.gridy = 1;
                sourthPanel.add(scrollPane1, gbc_scrollPane1);

                jdTipsTxt = new JTextArea("", 3, 2);
                scrollPane1.setViewportView(jdTipsTxt);
                //	JLabel lblCombobox MDC_REFFIELDS
                lblCombobox = new JLabel("查询关联列");
                lblCombobox.setToolTipText("填写sql语句，语句中查询出来的字段值，就是该属性显示的值");
                GridBagConstraints gbc_lblCombobox = new GridBagConstraints();
                gbc_lblCombobox.insets = new Insets(0, 0, 5, 5);
                gbc_lblCombobox.gridx = 0;
                gbc_lblCombobox.gridy = 2;
                sourthPanel.add(lblCombobox, gbc_lblCombobox);

                jdqueryrefields = new JTextField();
                GridBagConstraints gbc_textField_12 = new GridBagConstraints();
                gbc_textField_12.gridwidth = 4;
                gbc_textField_12.insets = new Insets(0, 0, 5, 0);
                gbc_textField_12.fill = GridBagConstraints.HORIZONTAL;
                gbc_textField_12.gridx = 1;
                gbc_textField_12.gridy = 2;
                sourthPanel.add(jdqueryrefields, gbc_textField_12);
                jdqueryrefields.setColumns(10);
                //	JLabel label_5
                label_5 = new JLabel("自定义类");
                label_5.setToolTipText("填写自定义的类名，用来自定义该属性");
                GridBagConstraints gbc_label_5 = new GridBagConstraints();
                gbc_label_5.insets = new Insets(0, 0, 5, 5);
                gbc_label_5.gridx = 0;
                gbc_label_5.gridy = 3;
                sourthPanel.add(label_5, gbc_label_5);

                jdcustomclass = new JTextField();
                GridBagConstraints gbc_textField3 = new GridBagConstraints();
                gbc_textField3.insets = new Insets(0, 0, 5, 0);
                gbc_textField3.gridwidth = 4;
                gbc_textField3.fill = GridBagConstraints.HORIZONTAL;
                gbc_textField3.gridx = 1;
                gbc_textField3.gridy = 3;
                sourthPanel.add(jdcustomclass, gbc_textField3);
                jdcustomclass.setColumns(10);
                //	JCheckBox chckbxHttp
                jdishttpsave = new JCheckBox("http存储");
                jdishttpsave.setToolTipText("控制http存储功能的开关");
                GridBagConstraints gbc_chckbxHttp = new GridBagConstraints();
                gbc_chckbxHttp.insets = new Insets(0, 0, 0, 5);
                gbc_chckbxHttp.gridx = 0;
                gbc_chckbxHttp.gridy = 4;
                sourthPanel.add(jdishttpsave, gbc_chckbxHttp);
                //JLABLE label_6
                label_6 = new JLabel("存储路径");
                label_6.setToolTipText("url的路径");
                GridBagConstraints gbc_label_6 = new GridBagConstraints();
                gbc_label_6.insets = new Insets(0, 0, 0, 5);
                gbc_label_6.gridx = 1;
                gbc_label_6.gridy = 4;
                sourthPanel.add(label_6, gbc_label_6);
                //jdhttpvolumnpath
                jdhttpvolumnpath = new JTextField();
                GridBagConstraints gbc_textField4 = new GridBagConstraints();
                gbc_textField4.insets = new Insets(0, 0, 0, 5);
                gbc_textField4.fill = GridBagConstraints.HORIZONTAL;
                gbc_textField4.gridx = 2;
                gbc_textField4.gridy = 4;
                sourthPanel.add(jdhttpvolumnpath, gbc_textField4);
                jdhttpvolumnpath.setColumns(10);
                //LABLE2 label_7
                label_7 = new JLabel("存储路径字段");
                label_7.setToolTipText("存储路径的字段");
                GridBagConstraints gbc_label_7 = new GridBagConstraints();
                gbc_label_7.insets = new Insets(0, 0, 0, 5);
                gbc_label_7.gridx = 3;
                gbc_label_7.gridy = 4;
                sourthPanel.add(label_7, gbc_label_7);
                //jdhttppathfield
                jdhttppathfield = new JTextField();
                GridBagConstraints gbc_textField5 = new GridBagConstraints();
                gbc_textField5.fill = GridBagConstraints.HORIZONTAL;
                gbc_textField5.gridx = 4;
                gbc_textField5.gridy = 4;
                sourthPanel.add(jdhttppathfield, gbc_textField5);
                jdhttppathfield.setColumns(10);

            }
            {

                // Lower area with a fixed preferred height of 300. The type listener decides which
                // of jdy and dynamicSourthPal it holds, or removes it from panel entirely.
                dynamicMainPal = new JPanel();
                dynamicMainPal.setPreferredSize(new Dimension(10, 300));
                panel.add(dynamicMainPal, BorderLayout.SOUTH);
                dynamicMainPal.setLayout(new BorderLayout(0, 0));

                //显示类型下拉框值
                jdy = new JScrollPane();
                dynamicPanel = new JPanel();
                jdy.setViewportView(dynamicPanel); //	jdy 下拉框
                dynamicMainPal.add(jdy, BorderLayout.CENTER);
                GridBagLayout gbl_dynamicPanel = new GridBagLayout();
                // Column and row sizes for the option-list grid; rows 2 and 3 are 34 pixels each
                // and together hold the option list, which spans both.
                gbl_dynamicPanel.columnWidths = new int[]{64, 0, 68, 37, 76, 0, 0, 0, 0, 0, 0, 0};
                gbl_dynamicPanel.rowHeights = new int[]{0, 0, 34, 34, 0, 0, 0, 0, 0};
                gbl_dynamicPanel.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
                gbl_dynamicPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
                dynamicPanel.setLayout(gbl_dynamicPanel);
                //1 Label 选项名称
                {
                    JLabel label = new JLabel("选项列表");
                    GridBagConstraints gbc_label = new GridBagConstraints();
                    gbc_label.insets = new Insets(0, 0, 5, 5);
                    gbc_label.gridx = 0;
                    gbc_label.gridy = 0;
                    dynamicPanel.add(label, gbc_label);
                }

                JLabel label1 = new JLabel("名称");
                label1.setToolTipText("选择下拉列表的时候，填写的显示字段");
                GridBagConstraints gbc_label1 = new GridBagConstraints();
                gbc_label1.insets = new Insets(0, 0, 5, 5);
                gbc_label1.gridx = 0;
                gbc_label1.gridy = 1;
                dynamicPanel.add(label1, gbc_label1);
                {
                    jdValueListName = new JTextField();
                    GridBagConstraints gbc_textField6 = new GridBagConstraints();
                    gbc_textField6.gridwidth = 2;
                    gbc_textField6.insets = new Insets(0, 0, 5, 5);
                    gbc_textField6.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField6.gridx = 1;
                    gbc_textField6.gridy = 1;
                    dynamicPanel.add(jdValueListName, gbc_textField6);
                    jdValueListName.setColumns(10);
                }

                {
                    JLabel label2 = new JLabel("值");
                    label2.setToolTipText("选择下拉列表的时候，填写的显示的值");
                    GridBagConstraints gbc_label2 = new GridBagConstraints();
                    gbc_label2.insets = new Insets(0, 0, 5, 5);
                    gbc_label2.gridx = 3;
                    gbc_label2.gridy = 1;
                    dynamicPanel.add(label2, gbc_label2);
                    jdValueListVal = new JTextField();
                    GridBagConstraints gbc_textField_13 = new GridBagConstraints();
                    gbc_textField_13.insets = new Insets(0, 0, 5, 5);
                    gbc_textField_13.fill = GridBagConstraints.HORIZONTAL;
                    gbc_textField_13.gridx = 4;
                    gbc_textField_13.gridy = 1;
                    dynamicPanel.add(jdValueListVal, gbc_textField_13);
                    jdValueListVal.setColumns(10);
                }
                //	JScrollPane scrollPane3  jdValuelistModel \ jdValuelist
                {
                    JScrollPane scrollPane3 = new JScrollPane();
                    // The tiny preferred size keeps the list from forcing the grid wider; fill
                    // BOTH over five columns and two rows gives it its real size.
                    scrollPane3.setPreferredSize(new Dimension(2, 14));
                    GridBagConstraints gbc_scrollPane2 = new GridBagConstraints();
                    gbc_scrollPane2.gridheight = 2;
                    gbc_scrollPane2.gridwidth = 5;
                    gbc_scrollPane2.insets = new Insets(0, 0, 5, 5);
                    gbc_scrollPane2.fill = GridBagConstraints.BOTH;
                    gbc_scrollPane2.gridx = 0;
                    gbc_scrollPane2.gridy = 2;
                    dynamicPanel.add(scrollPane3, gbc_scrollPane2);

                    jdValuelistModel = new DefaultListModel();
                    jdValuelist = new JList(jdValuelistModel);
                    scrollPane3.setViewportView(jdValuelist);

                }
                //	JButton button(2)  addJdvalueListBtn
                {


                    // Adds name{value} to the option list; the enum check is wired in
                    // actionListener.
                    addJdvalueListBtn = new JButton("添加");
                    GridBagConstraints gbc_button = new GridBagConstraints();
                    gbc_button.insets = new Insets(0, 0, 5, 5);
                    gbc_button.gridx = 1;
                    gbc_button.gridy = 4;
                    dynamicPanel.add(addJdvalueListBtn, gbc_button);
                }

                //	JButton button1(3)  delbutton
                {
                    delbutton = new JButton("删除");
                    GridBagConstraints gbc_button1 = new GridBagConstraints();
                    gbc_button1.insets = new Insets(0, 0, 5, 5);
                    gbc_button1.gridx = 2;
                    gbc_button1.gridy = 4;
                    dynamicPanel.add(delbutton, gbc_button1);
                }
                //JLABLE label_3(4) jdListTableTxt 列表一级
                {
                    JLabel label3 = new JLabel("一级参照");
                    label3.setToolTipText("填写参照的业务对象名称");
                    GridBagConstraints gbc_label3 = new GridBagConstraints();
                    gbc_label3.insets = new Insets(0, 0, 5, 5);
                    gbc_label3.gridx = 0;
                    gbc_label3.gridy = 5;
                    dynamicPanel.add(label3, gbc_label3);

                    jdListTableTxt = new JTextField();
                    GridBagConstraints gbc_comboBox1 = new GridBagConstraints();
                    gbc_comboBox1.gridwidth = 4;
                    gbc_comboBox1.insets = new Insets(0, 0, 5, 5);
                    gbc_comboBox1.fill = GridBagConstraints.HORIZONTAL;
                    gbc_comboBox1.gridx = 1;
                    gbc_comboBox1.gridy = 5;
                    dynamicPanel.add(jdListTableTxt, gbc_comboBox1);
                }
                //2   JLABLE label_4  jdListTxtTxt 列表二级
                {
                    JLabel label4 = new JLabel("二级参照");
                    label4.setToolTipText("填写参照的业务对象名称");
                    GridBagConstraints gbc_label4 = new GridBagConstraints();
                    gbc_label4.insets = new Insets(0, 0, 5, 5);
                    gbc_label4.gridx = 0;
                    gbc_label4.gridy = 6;
                    dynamicPanel.add(label4, gbc_label4);

                    jdListTxtTxt = new JTextField();
                    GridBagConstraints gbc_comboBox2 = new GridBagConstraints();
                    gbc_comboBox2.gridwidth = 4;
                    gbc_comboBox2.insets = new Insets(0, 0, 5, 5);
                    gbc_comboBox2.fill = GridBagConstraints.HORIZONTAL;
                    gbc_comboBox2.gridx = 1;
                    gbc_comboBox2.gridy = 6;
                    dynamicPanel.add(jdListTxtTxt, gbc_comboBox2);
                }
                //3列表参照值	JLABLE2  label_5    jdListValTxt 列表参照值
                {
                    JLabel label5 = new JLabel("参照值");
                    label5.setToolTipText("填写参照的业务对象的属性");
                    GridBagConstraints gbc_label5 = new GridBagConstraints();
                    gbc_label5.insets = new Insets(0, 0, 0, 5);
                    gbc_label5.gridx = 0;
                    gbc_label5.gridy = 7;
                    dynamicPanel.add(label5, gbc_label5);
                    jdListValTxt = new JTextField();
                    GridBagConstraints gbc_comboBox3 = new GridBagConstraints();
                    gbc_comboBox3.insets = new Insets(0, 0, 0, 5);
                    gbc_comboBox3.gridwidth = 4;
                    gbc_comboBox3.fill = GridBagConstraints.HORIZONTAL;
                    gbc_comboBox3.gridx = 1;
                    gbc_comboBox3.gridy = 7;
                    dynamicPanel.add(jdListValTxt, gbc_comboBox3);
                }
                //dynamicSourthPal
                {
                    dynamicSourthPal = new JPanel();
                    // Fixed 90-pixel preferred height; the 330 by 60 scroll pane inside it holds
                    // the extra-attribute text.
                    dynamicSourthPal.setPreferredSize(new Dimension(10, 90));
                    dynamicMainPal.add(dynamicSourthPal, BorderLayout.SOUTH);
                    FlowLayout fl_dynamicSourthPal = new FlowLayout(FlowLayout.LEFT, 5, 5);
                    dynamicSourthPal.setLayout(fl_dynamicSourthPal);
                    label_1 = new JLabel("附加属性");
                    label_1.setToolTipText("附加属性");
                    label_1.setAlignmentX(Component.CENTER_ALIGNMENT);
                    dynamicSourthPal.add(label_1);

                    scrollPane_1 = new JScrollPane();
                    scrollPane_1.setPreferredSize(new Dimension(330, 60));
                    dynamicSourthPal.add(scrollPane_1);

                    jdStyleTxt = new JTextArea("", 3, 2);
                    scrollPane_1.setViewportView(jdStyleTxt);


                }
            }

        }
    }

    /**
     * Attaches every listener. It runs once from the constructor before initData, so the
     * display-type listener is already active when loaded data selects a type.
     */
    private void actionListener() {
        // Re-evaluates which HTTP path fields are enabled each time the checkbox is clicked.
        jdishttpsave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                initDisControl();
            }
        });
        //添加下拉框值
        addJdvalueListBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Builds the entry from trimmed inputs: name "Yes" and value "1" give "Yes{1}".
                // The entry is added before checking and removed again if the check fails. Empty
                // inputs are accepted and give "{}".
                String result = jdValueListName.getText().trim() + "{" + jdValueListVal.getText().trim() + "}";
                jdValuelistModel.addElement(result);
                String fieldStr = jdFieldTxt.getText().trim();
                String selectedItem, zhiValue;
                zhiValue = jdValueListVal.getText().trim();
                selectedItem = jdTypeComBox.getSelectedItem() + "";
                // Compares against the combo's display labels, which initJdTypeComBoxList maps to
                // the keys radio and select; renaming those labels there means changing them here
                // too. Checkbox and all other types skip the enum check.
                if (selectedItem.equals("单选按钮") || selectedItem.equals("下拉菜单")) {
                    AttributeDef attributeDef;
                    // Looks up the attribute by the field name shown at the top. The enum check
                    // applies only when its other text holds "enumName" at a position after the
                    // first character; the enum name is read from 11 characters past where that
                    // word starts to the end of the text.
                    attributeDef = ApProvider.getInstance().getAbItemByName(fieldStr);
                    String attrOther = attributeDef.other;
                    if (attrOther.indexOf("enumName") > 0) {
                        String enumName, enumChildValue;
                        enumName = attrOther.substring(attrOther.indexOf("enumName") + 11);
                        EnumProvider provider = EnumProvider.getInstance();
                        EnumType enumType = provider.getEnumTypeByName(enumName);
                        EnumItem[] eChilds = enumType.items;
                        List<String> enumList = new ArrayList<String>();
                        // Collects every enum item's value; the entered option value must equal
                        // one of them exactly, case included.
                        for (EnumItem enumItem : eChilds) {
                            enumChildValue = enumItem.value;
                            enumList.add(enumChildValue);
                        }
                        // On a mismatch one entry equal to the new one is removed from the model
                        // and an error dialog names the rejected value.
                        if (!enumList.contains(zhiValue)) {
                            jdValuelistModel.removeElement(result);
                            JOptionPane.showMessageDialog(null, "该字段为枚举类型，所填枚举值" + zhiValue + "不正确，请重新添写！", "提示", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                    }
                }
            }
        });
        //删除下拉框值
        delbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Removes the first entry equal to the selected one; with no selection the value
                // is null and no entry matches.
                String selectedValue = (String) jdValuelist.getSelectedValue();
                jdValuelistModel.removeElement(selectedValue);
            }
        });
        //显示类型事件
        jdTypeComBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent arg0) {
                // Clears the option list, its name and value inputs, the extra attributes and the
                // three reference inputs, so switching type discards those values even when
                // switching back.
                jdValuelistModel.removeAllElements();
                jdValueListName.setText("");
                jdValueListVal.setText("");
                jdStyleTxt.setText("");
                jdListTableTxt.setText("");
                jdListTxtTxt.setText("");
                jdListValTxt.setText("");
                // Translates the selected label back to its key; the blank entry and no selection
                // both give "", which falls into the final else branch.
                String value = getTypeCobValue();
                // Detaches the movable parts first so each branch starts from the same state and
                // adds only what it needs.
                dynamicMainPal.remove(jdy);
                dynamicMainPal.remove(dynamicSourthPal);
                panel.remove(jsouth);
                // radio and checkbox: option list only; select: option list plus extra attributes
                // below it; webeditor and hidden: no lower area at all; any other key, including
                // "": extra attributes only, centred in the lower area.
                if (value.equals("radio") || value.equals("checkbox")) {
                    panel.add(dynamicMainPal, BorderLayout.SOUTH);
                    dynamicMainPal.add(jdy, BorderLayout.CENTER);
                    panel.add(jsouth, BorderLayout.CENTER);
                } else if (value.equals("select")) {
                    panel.add(dynamicMainPal, BorderLayout.SOUTH);
                    dynamicMainPal.add(jdy, BorderLayout.CENTER);
                    dynamicMainPal.add(dynamicSourthPal, BorderLayout.SOUTH);
                    panel.add(jsouth, BorderLayout.CENTER);
                } else if (value.equals("webeditor") || value.equals("hidden")) {
                    panel.remove(dynamicMainPal);
                    panel.add(jsouth, BorderLayout.CENTER);
                } else {
                    panel.add(dynamicMainPal, BorderLayout.SOUTH);
                    dynamicMainPal.add(dynamicSourthPal, BorderLayout.CENTER);
                    panel.add(jsouth, BorderLayout.CENTER);
                }
                // Reinstalls the panel's UI so the new arrangement is laid out and painted.
                panel.updateUI();

                // A new item has no group to rebuild yet, so only the panel layout changes.
                if (prmItem == null) {
                    return;
                }

                // Keys the parser does not recognise (it returns null) stop here without touching
                // the group list or the dialog.
                ControlType ctrlType = ControlType.Parse(value);
                if (ctrlType == null) return;
                CompnentGroup group;
                Component compnent = null;
                //==========保存最新的布局===========
                String sField = prmItem.getItemField();
                // Finds the first group whose field equals the item's field, passes it with the
                // new control type to CompnentUtil.CreateCompent and stores it back at index g. If
                // no group matches, only the dialog relayout below happens.
                for (int g = 0; g < groupList.size(); g++) {
                    group = groupList.get(g);
                    if (sField.equals(group.getField())) {
                        CompnentUtil.CreateCompent(group, ctrlType);
                        groupList.set(g, group);
                        break;
                    }
                }
                //======重新布局========================
                tipInfo.layoutComponent();
            }

        });
        // Apply: validates and, only if every check passes, copies all inputs into prmItem and
        // confirms with a message. Any failed check shows an error and returns before any input is
        // copied.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                //公式校验
                String rtnContent = isDefaultExpress(jdVlueTxt.getText());
                if (!rtnContent.equals("")) {
                    VCIOptionPane.showError(WidgetPanel.this, "默认值表达式检验:" + rtnContent);
                    return;
                }
                final String useField = jdFieldTxt.getText().trim();
                //检验参照属性定义
                if (isRefAttr(useField) && isWantDefinateRefAttr()) {
                    boolean isOk;
                    isOk = jdiseditable.isSelected();
                    if (isOk) {
                        //      不校验元数据, 直接保存
                    } else {
                        isOk = refIsOk();
                        if (!isOk) {
                            return;
                        }
                    }
                }
                // For a new field the item is created on the first apply and kept, so later type
                // changes can rebuild its group.
                if (prmItem == null) {
                    prmItem = new PRMItem();
                }
                // The display name is the one required text input; the check runs before any value
                // is copied into the item.
                String nameText = jdNameTxt.getText();
                if (nameText.isEmpty()) {
                    VCIOptionPane.showMessage(LogonApplication.frame, "显示名称不能为空！");
                    return;
                }
                prmItem.setItemField(jdFieldTxt.getText().trim());
                prmItem.setItemName(nameText.trim());
                prmItem.setItemType(getTypeCobValue());
                prmItem.setItemValue(jdVlueTxt.getText().trim());
                prmItem.setItemShowExpression(txtShowExpression.getText().trim());
                prmItem.setItemDateFormat(txtDateFormat.getText().trim());
                // Placement is stored as "1" for show and "0" for hide; one radio is always
                // selected, since both share a button group and one starts selected.
                if (fullDisRadio.isSelected()) {
                    prmItem.setItemCols("1");
                } else if (noDisRadio.isSelected()) {
                    prmItem.setItemCols("0");
                }
                // Copies the option list in display order; entries keep their name{value} form.
                List<String> list = getValueList();
                prmItem.setItemValueList(list);
                prmItem.setItemStyle(jdStyleTxt.getText().trim());
                prmItem.setItemScript(jdScriptTxt.getText().trim());
                prmItem.setItemTips(jdTipsTxt.getText().trim());
                prmItem.setItemEditableProgram(JD_EditableProgramTxt.getText().trim());
                // Checkbox states are stored as the strings "1" and "0", which initData reads back
                // by comparing with "1".
                if (jdiseditable.isSelected()) {
                    prmItem.setItemIsEditable("1");
                } else {
                    prmItem.setItemIsEditable("0");
                }
                if (jdisrequired.isSelected()) {
                    prmItem.setItemIsRequired("1");
                } else {
                    prmItem.setItemIsRequired("0");
                }
                prmItem.setItemCtrlDisplyCol(jdctrldisplycol.getText().trim());
                prmItem.setItemCtrlDisplyCondition(jdctrldisplycond.getText().trim());
                prmItem.setItemQueryRefFields(jdqueryrefields.getText().trim());
                prmItem.setItemCustomClass(jdcustomclass.getText().trim());
                prmItem.setItemListTable(jdListTableTxt.getText().trim());
                prmItem.setItemListTxt(jdListTxtTxt.getText().trim());
                prmItem.setItemListVal(jdListValTxt.getText().trim());
                // Path values are kept only while HTTP storage is on; turning it off and applying
                // erases them from the item.
                if (jdishttpsave.isSelected()) {
                    prmItem.setItemIsHttpSave("1");
                    prmItem.setItemHttpVolumnPath(jdhttpvolumnpath.getText().trim());
                    prmItem.setItemHttpPathField(jdhttppathfield.getText().trim());
                } else {
                    prmItem.setItemIsHttpSave("0");
                    prmItem.setItemHttpVolumnPath("");
                    prmItem.setItemHttpPathField("");
                }
                // Filter and rights text are stored exactly as typed, unlike the trimmed inputs
                // above.
                prmItem.setItemAddFilter(jdaddfilter.getText());
                prmItem.setItemRight(jd_rightTxt.getText());
                VCIOptionPane.showMessage(LogonApplication.frame, "保存成功！");
            }

            // True when at least one of the three reference inputs, after trimming, is a non-empty
            // run without inner whitespace. Example: a first reference "Part" gives true; all
            // three empty gives false, and so does a lone "Part A", because \S+ must match the
            // whole string.
            private boolean isWantDefinateRefAttr() {
                //参照属性定义的条件
                String firstRef = jdListTableTxt.getText().trim() == null ? "" : jdListTableTxt.getText().trim();
                String secondtRef = jdListTxtTxt.getText().trim() == null ? "" : jdListTxtTxt.getText().trim();
                String refValue = jdListValTxt.getText().trim() == null ? "" : jdListValTxt.getText().trim();
                if (!(firstRef.matches("\\S+") || secondtRef.matches("\\S+") || refValue.matches("\\S+"))) {
                    return false;
                }
                return true;
            }

            // Builds the multi-line error text for extra-attribute problems: a fixed header, a
            // title line with the entered text, a content line and an optional note. The setters
            // return the whole message so a call can go straight into an error dialog.
            class AttachAttrTipMessage {
                /**
                 * 键名，相当于KEY
                 */
                public String CONTEXT = "context";
                public String DATA_REGION = "dataregion";
                public String DATA_FIELD = "datafield";
                /**
                 * Key order matters: refIsOk indexes flags, attrs and refParamsMap lookups by
                 * position, 0 for context, 1 for dataregion and 2 for datafield.
                 */
                public String[] CONTANTS = {CONTEXT, DATA_REGION, DATA_FIELD};
                /**
                 * Its length, including tabs and spaces, becomes the wrap width used by format.
                 */
                private String header = "\t\t          附加属性保存失败                         ";
                /**
                 * 附加属性栏文字
                 */
                private String title = "附加属性：";
                /**
                 * 内容
                 */
                private String content = "";//具体失败信息
                private String notes = "";//难以理解或各类注释信息

                public String getContent() {
                    return content;
                }


                public String getNotes() {
                    return notes;
                }

                /**
                 * Replaces the note and returns the full message; callers set the content first so
                 * both lines appear.
                 */
                public String setNotes(String notes) {
                    this.notes = format("注:" + notes);
                    return toString();
                }


                /**
                 * 在第rowLength个字符之后插入一个{@code \r\n}换行
                 */
                private String format(String string) {
                    // Inserts one line break after the first rowLength characters only; shorter
                    // strings come back unchanged. Example with rowLength 5: "abcdefgh" becomes
                    // "abcde" + CRLF + "fgh".
                    return string.replaceFirst("(?<=.{" + rowLength + "})", "\r\n");
                }

                /**
                 * Replaces the content line with a prefixed, wrapped text and returns the full
                 * message.
                 */
                public String setContent(String content) {
                    this.content = format("提示内容:" + content);
                    return toString();
                }

                /**
                 * Declared after the other fields but, like all field initialisers, set to 0
                 * before the constructor body runs; the constructor assigns it before its first
                 * format call.
                 */
                private int rowLength = 0;

                /**
                 * Sets the wrap width to the header length, wraps the title containing the entered
                 * text, and prints that title to standard output.
                 */
                public AttachAttrTipMessage(String attachAttr) {
                    rowLength = header.length();
                    title = format(title + "{" + attachAttr + "}");
                    System.out.println(title);
                }


                @Override
                public String toString() {
                    // Four parts joined by CRLF; empty content or notes still leave their line
                    // breaks in place.
                    return header + "\r\n" + title + "\r\n" + getContent() + "\r\n" + getNotes();
                }
            }

            // Validates a reference field's settings and fills refParamsMap, returning false after
            // showing the first error. It requires a first reference and a reference value; a
            // first reference of "layuirefer" in any case ends with success early. The extra
            // attributes are read either as a bare context name, which must resolve to a page and
            // whose reference values must be properties of the field's type, or as
            // context/dataregion/datafield pairs checked one by one.
            private boolean refIsOk() {
                //检验参照属性定义
                final String useField = jdFieldTxt.getText().trim();
                //得到参照对象名称
                String useFieldBtmName = getBtmName(useField);
                // Reference inputs are read fresh from the widgets on each call; nothing is cached
                // between applies.
                String firstRef = jdListTableTxt.getText().trim();
                String refValue = jdListValTxt.getText().trim();
                String attachAttr = jdStyleTxt.getText().trim();
                String context = "";
                HashSet<String> contextRegion = new HashSet<String>();
                //判断一级参照
                if (firstRef == null || firstRef.equals("")) {

                    // An empty first reference fails immediately, before the layuirefer shortcut
                    // is considered.
                    VCIOptionPane.showError(WidgetPanel.this, "定义参照属性时\"一级参照\"为必填项!");
                    return false;
                } else if ("layuirefer".equalsIgnoreCase(firstRef)) {
//						不需要参照才能保存附加属性
                    return true;
                }
                //判断参照值
                if (refValue == null || refValue.equals("")) {
                    VCIOptionPane.showError(WidgetPanel.this, "定义参照属性时\"参照值\"为必填项!");
                    return false;
                }
                //判断附加属性
                if (attachAttr == null || attachAttr.equals("")) {
                    VCIOptionPane.showError(WidgetPanel.this, "附加属性为空，请指定\"上下文\"");
                    return false;
                }
                // One message object per validation run; each error below writes its text into it.
                AttachAttrTipMessage tipObj = new AttachAttrTipMessage(attachAttr);
                // Cleared on each run so pairs from an earlier apply cannot satisfy the checks.
                refParamsMap.clear();
                // One seen-flag per known key, all starting at 0; a second occurrence of a key is
                // reported as a duplicate.
                Byte[] flags = new Byte[tipObj.CONTANTS.length];
                Arrays.fill(flags, new Byte("0"));
                String[] attrs = tipObj.CONTANTS;
                // Splitting on ';' drops trailing empty pieces, so "context=a;" is one pair, while
                // an empty piece in the middle, as in "context=a;;dataregion=2", fails the format
                // check.
                String[] paramItem = attachAttr.split(";");
                // Bare-context form: a single piece without '='. Example: "selectproducts" is
                // taken whole as the context name.
                if (paramItem.length == 1 && (!paramItem[0].contains("="))) {
                    context = attachAttr;
                    if (context == null || context.equals("")) {
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("未指定上下文，请指定\"上下文\""));
                        return false;
                    } else {
                        try {
                            // Looks up the page layout for the first reference and context; a
                            // failed lookup, including no layout found, is reported as an
                            // undeterminable reference page.
                            contextRegion = getPLUILayoutRegion(firstRef, context);
                        } catch (Exception e) {
                            VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("根据" + firstRef + "->" + context + "无法确定参照页面！"));
                            return false;
                        }
                    }
                    //根据上下文 获取定义的控制区
//                      判断refValue
                    boolean is = FreeMarkerCommon.isFreemarkExpression(refValue);
                    // Expands the reference value into the names to check: every key the template
                    // helper finds when it reports an expression, otherwise the value itself.
                    // Example: a plain "name" checks just "name".
                    String[] str = new String[0];
                    if (is) {
                        List<String> keys = FreeMarkerCommon.getFreemarkExpressionKey(refValue);
                        str = new String[keys.size()];
                        for (int n = 0; n < keys.size(); n++) {
                            str[n] = keys.get(n);
                        }
                    } else {
                        str = new String[1];
                        str[0] = refValue;
                    }
                    // Each name must be an attribute of the field's reference type or a system
                    // select constant; the first failure stops validation.
                    for (int i = 0; i < str.length; i++) {
                        refValue = str[i].trim();
//                      参照值是否是useFieldBtmName的属性
                        if (!isProperty(useFieldBtmName, refValue)) {
                            VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("参照值\"" + refValue + "\"不是\"" + useField + "\"对应的业务类型的属性!"));
                            return false;
                        }
                    }
                    return true;
                }
                // Pair form. Example: "context=selectproducts;dataregion=2;datafield=ownproduct"
                // fills refParamsMap with the three values under their lower-case keys.
                for (int i = 0; i < paramItem.length; i++) {
                    // Splits at the first '=' only, so "context=a=b" keeps "a=b" as the value.
                    String[] params = paramItem[i].split("=", 2);
                    // Rejects a piece without '=', or one with an empty key or value. The
                    // emptiness test runs before trimming, so "context= " passes here and stores
                    // an empty value, which the context check below then reports.
                    if (params.length < 2 || params[0] == null || params[0].equals("") || params[1].equals("")) {
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("参数格式填写错误，请重新填写!!"));
                        return false;
                    }
                    params[0] = params[0].trim();
                    params[1] = params[1].trim();
                    // Keys are matched ignoring case, so "Context=x" is accepted; any other key
                    // fails with a note listing the three allowed keys.
                    if (!params[0].equalsIgnoreCase(tipObj.CONTEXT) &&
                            !params[0].equalsIgnoreCase(tipObj.DATA_REGION) &&
                            !params[0].equalsIgnoreCase(tipObj.DATA_FIELD)) {
                        tipObj.setContent("参数填写错误，包含无法解析的属性！！");
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setNotes("可解析属性为:" + tipObj.CONTEXT + "," + tipObj.DATA_REGION + "," + tipObj.DATA_FIELD));
                        return false;
                    } else {
                        for (int j = 0; j < attrs.length; j++) {
                            if (params[0].equalsIgnoreCase(attrs[j])) {
                                // Already seen: the same key twice, in any case, is rejected.
                                if (flags[j] == 1) {
                                    VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("参数格式填写错误，\"" + attrs[j] + "\"属性重复！！"));
                                    return false;
                                }
                                // Marks the key as seen and stores the trimmed value under the
                                // canonical lower-case key.
                                flags[j] = 1;
                                //解析
                                refParamsMap.put(attrs[j], params[1]);
                            }
                        }
                    }
                }
                //属性解析 检测三个属性
                //1 检测context属性是否存在 .context不存在不可保存
                context = refParamsMap.get(attrs[0]);
                // A context is mandatory in pair form too; it must resolve to a page layout, whose
                // shown areas give the allowed data regions.
                if (refParamsMap.get(attrs[0]) == null || refParamsMap.get(attrs[0]).equals("")) {
                    VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("未指定上下文，请指定\"上下文\""));
                    return false;
                } else {
                    try {
                        contextRegion = getPLUILayoutRegion(firstRef, context);
                    } catch (Exception e) {
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("根据" + firstRef + "->" + context + "无法确定参照页面！"));
                        return false;
                    }
                }
                //属性解析 检测三个属性
                //2 检测dataregion属性是否存在,并且是否在定义的控制区域里面
                if (refParamsMap.get(attrs[1]) == null || refParamsMap.get(attrs[1]).equals("")) {
                    // 没有dataregion属性不做判断
                } else {
                    // dataregion is optional. When present it must be exactly "1", "2" or "3" and
                    // one of the regions the context's page shows. Example: a page with only a
                    // form gives {"2"}, so dataregion=3 fails.
                    String dataRegion = refParamsMap.get(attrs[1]);
                    if (dataRegion.equals("1") || dataRegion.equals("2") || dataRegion.equals("3")) {
                        if (!contextRegion.contains(refParamsMap.get(attrs[1]))) {
                            VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("根据" + firstRef + "->" + context + "确定的参照页面无现在所定义的区域" + attrs[1] + "=" + refParamsMap.get(attrs[1])));
                            return false;
                        }
                    } else {
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent(tipObj.DATA_REGION + "参数值只能为1/2/3中的一个值"));
                        return false;
                    }
                }

                //属性解析 检测三个属性
                //3 检测datafield属性是否存在,并返回的属性是属于context所确定的参照对象的属性名
                if (refParamsMap.get(attrs[2]) == null || refParamsMap.get(attrs[2]).equals("")) {
                    // 没有datafield属性不做判断
                } else {
                    // datafield is optional. When present it must name an attribute that itself
                    // references the same business type as this field, ignoring case, and the
                    // reference value as a whole must be a property of that type.
                    String returnAttrName = refParamsMap.get(attrs[2]);
                    String returnAttrNameBtmName = getBtmName(returnAttrName);
                    if (returnAttrNameBtmName == null || returnAttrNameBtmName.equals("")) {
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent(tipObj.DATA_FIELD + "对应的值,不是参照属性"));
                        return false;
                    } else if (!returnAttrNameBtmName.equalsIgnoreCase(useFieldBtmName)) {
                        tipObj.setContent("返回数据类型与该字段所需数据类型不符");
                        VCIOptionPane.showError(WidgetPanel.this, tipObj.setNotes(tipObj.DATA_FIELD + "=" + "\"" + returnAttrName + "\"?"));
                        return false;
                    } else {
                        try {
                            if (!isProperty(returnAttrNameBtmName, refValue)) {
                                VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent("参照值\"" + refValue + "\"不是\"" + returnAttrName + "\"对应的业务类型的属性!"));
                                return false;
                            }
                        } catch (Throwable e) {
                            VCIOptionPane.showError(WidgetPanel.this, tipObj.setContent(tipObj.DATA_FIELD + "对应的值,必须是参照属性"));
                            return false;
                        }
                    }
                }
                return true;
            }

            /**
             * 获取控制区
             */
            private HashSet<String> getPLUILayoutRegion(String type, String context) throws Exception {
                // Fetches the layout defined for the given type and context and turns its show
                // flags into region codes: navigator 1, form 2, tab 3, matching the
                // extra-attribute tooltip. Example: form and tab shown gives {"2", "3"}.
                DataModelFactory factory = new DataModelFactory();
                HashSet<String> contextRegion = new HashSet<String>();
                //根据一级参照查询到对应的界面
                PLUILayout contextDef = factory.getContextDefination(type, context);
                // No layout means the pair does not name a page; the plain exception is caught by
                // refIsOk and shown as a message.
                if (contextDef == null) {
                    throw new Exception();
                }
                if (contextDef.plIsShowTab == 1) {
                    contextRegion.add("3");
                }
                if (contextDef.plIsShowForm == 1)
                    contextRegion.add("2");
                if (contextDef.plIsShowNavigator == 1)
                    contextRegion.add("1");
                return contextRegion;
            }

            // True when attrName matches, ignoring case and the candidates' surrounding spaces,
            // either an attribute name of the business type or an entry of
            // BusinessConstants.SELECT_CONSTANTS. Any error from the lookup, including a service
            // failure, yields false instead of propagating.
            private boolean isProperty(String BtmName, String attrName) {
                //判断参照值是否是属性
//                       校验
                boolean isInPropertys = false;
                try {
                    String[] typePropertys = BtmClient.getService().getAttributeNames(BtmName);
                    String[] sysPropertys = BusinessConstants.SELECT_CONSTANTS;

                    // The loops do not stop at the first hit; the result is the same, since a
                    // match only ever sets the flag to true.
                    for (String property : typePropertys) {
                        if (attrName.equalsIgnoreCase(property.trim())) {
                            isInPropertys = true;
                        }
                    }
                    for (String property : sysPropertys) {
                        if (attrName.equalsIgnoreCase(property.trim())) {
                            isInPropertys = true;
                        }
                    }
                } catch (Throwable e) {
                    isInPropertys = false;
                }
                return isInPropertys;
            }
        });
    }

    /**
     * A field counts as a reference attribute when getBtmName finds a non-empty referenced type
     * name.
     */
    private boolean isRefAttr(String attrName) {
        //检验参照属性定义
        String useFieldBtmName = getBtmName(attrName);
        if (useFieldBtmName.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Resolves an attribute name to the business type it references, or "" when the attribute's
     * other info gives no type. The local at shadows the field of the same name, so the panel's
     * own attribute is untouched.
     */
    private String getBtmName(String attrName) {
        AttributeDef at;
        at = ApProvider.getAbItemByName(attrName);
        OtherInfo otherInfo;
        // Parses the attribute's other text into an OtherInfo, from which the reference type name
        // is read.
        otherInfo = OtherInfo.getOtherInfoByText(at.other);
        return otherInfo.getRefTypeName() == null ? "" : otherInfo.getRefTypeName();
    }

    //	默认值集合
    private List<String> getValueList() {
        // Copies the model's entries in display order into a new list, casting each to String;
        // only strings are ever added to the model.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < jdValuelistModel.getSize(); i++) {
            String elementAt = (String) jdValuelistModel.getElementAt(i);
            list.add(elementAt);
        }
        return list;
    }

    //	获取显示类型
    private String getTypeCobValue() {
        // Reverse lookup from the shown label to its key, scanning the map in insertion order.
        // Example: the label for "select" returns "select"; no selection or the blank first entry
        // returns "".
        String selectedItem = (String) jdTypeComBox.getSelectedItem();
        Set<String> keySet = jdTypeComBoxListMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        String value = "";
        while (iterator.hasNext()) {
            value = iterator.next();
            if (selectedItem == null) return "";
            if (selectedItem.equals(jdTypeComBoxListMap.get(value)))
                return value;
        }
        return "";
    }

    //	显示类型
    private void initJdTypeComBoxList() {
        // LinkedHashMap keeps insertion order, so the combo lists the 20 types in the order
        // written below and getTypeCobValue scans them in that order. Keys are what gets saved;
        // values are the labels shown.
        jdTypeComBoxListMap = new LinkedHashMap<String, String>();
        jdTypeComBoxListMap.put("text", "单行文本框");
        jdTypeComBoxListMap.put("textbtn", "文本按钮框");
        jdTypeComBoxListMap.put("textarea", "多行文本框");
        jdTypeComBoxListMap.put("richtext", "富文本框");
        jdTypeComBoxListMap.put("number", "数字输入框");
        jdTypeComBoxListMap.put("password", "密码框");
        jdTypeComBoxListMap.put("radio", "单选按钮");
        jdTypeComBoxListMap.put("checkbox", "多选按钮");
        jdTypeComBoxListMap.put("select", "下拉菜单");
        jdTypeComBoxListMap.put("multiselect", "多选下拉菜单");
        jdTypeComBoxListMap.put("date", "日期输入框");
        jdTypeComBoxListMap.put("time", "时间输入框");
        jdTypeComBoxListMap.put("datetime", "日期时间输入框");
        jdTypeComBoxListMap.put("file", "文件上传");
        jdTypeComBoxListMap.put("multiFile", "多文件上传");
        jdTypeComBoxListMap.put("custom", "自定义");
        jdTypeComBoxListMap.put("customform", "自定义表单");
        jdTypeComBoxListMap.put("hidden", "隐藏或普通文字");
        jdTypeComBoxListMap.put("webeditor", "Web编辑器");
        jdTypeComBoxListMap.put("specialCharacter", "特殊字符");
        // A blank first entry allows no type to be chosen and maps to the key "". Being added
        // first, it becomes the initial selection, and since no listener is attached yet, filling
        // the combo triggers no layout change.
        jdTypeComBox.addItem("");
        Set<String> keySet = jdTypeComBoxListMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            jdTypeComBox.addItem(jdTypeComBoxListMap.get(next));
        }
    }

    /**
     * Validates a default-value expression and returns an error message, or "" when acceptable;
     * empty or blank input is acceptable. Custom classes between '!' marks must load and implement
     * the default-value interface, and names between '#' marks must be global context variables or
     * one of three date and time functions. Checking stops at the first problem.
     */
    private String isDefaultExpress(String expression) {
        if (expression == null || expression.trim().equals("")) return "";
        if (expression.indexOf("!") != -1) {
//			符合语法
            List<Integer> chars = new ArrayList<Integer>();
            // Counts '!' characters; an odd count means an unmatched mark.
            for (int i = 0; i < expression.length(); i++) {
                String c = expression.charAt(i) + "";
                if (c.equals("!")) {
                    chars.add(i);
                }
            }
            if (chars.size() % 2 != 0) {
                return "不符合情况，因为表达式的规则是!在自定义类的两端成对出现。";
            }
//			取出！类名！中的类名
            String regex = "!([^!]*)!";
            // Scans non-overlapping !...! pairs left to right. Example: "!a.B!_!c.D!" checks a.B
            // then c.D; in "!a.B!x!c.D!" the text x between the pairs is not inspected.
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(expression);
            while (m.find()) {
                String customClass = m.group(1);
                if (customClass.trim().equals("")) {
                    return "两端!之间的值为空，不是自定义类，请修改！";
                }
                Class c;
                try {
                    // Loads the class by name with Class.forName, which also runs its static
                    // initialiser; a missing class prints the stack trace and returns an error
                    // naming it.
                    c = Class.forName(customClass);
                    // The class must implement this interface, directly or through superinterfaces
                    // or superclasses, as checked by isImplementsInterface.
                    String customInterfaceString = "com.taltatro.ui.form.defaultvalue.IFormFieldDefaultValue";
                    if (isImplementsInterface(c, customInterfaceString)) {
//			      			满足要求
                        continue;
                    } else {
                        return customClass + "类名不正确，没有实现自定义类！";
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return "系统找不到类" + customClass + "，请修改！";
                }
            }
        }
        // The '#' check runs after a passing '!' check and also on its own; its result is returned
        // directly.
        if (expression.indexOf("#") != -1) {
//			符合语法
            List<String> innerFunctions = new ArrayList<String>();
            // Besides global context variables, only these three built-in names are accepted; the
            // match is case-sensitive and the name is not trimmed.
            innerFunctions.add("CURRENTTIME");
            innerFunctions.add("CURRENTDATE");
            innerFunctions.add("CURRENTDATETIME");
            List<Integer> chars = new ArrayList<Integer>();
            for (int i = 0; i < expression.length(); i++) {
                String c = expression.charAt(i) + "";
                if (c.equals("#")) {
                    chars.add(i);
                }
            }
            if (chars.size() % 2 != 0) {
                return "不符合情况，因为表达式的规则是#在内置系统变量或函数的两端成对出现。";
            }
//			取出#内置的系统变量或函数#中的变量或者函数
            String regex = "#([^#]*)#";
            Pattern p = Pattern.compile(regex);
            // Same pairing as for '!': "#CURRENTDATE#_#CURRENTTIME#" checks both names and returns
            // "".
            Matcher m = p.matcher(expression);
            while (m.find()) {
                String innerSystem = m.group(1);
                if (innerSystem.trim().equals("")) {
                    return "两端#之间的值为空，不属于内置的系统变量或函数，请修改！";
                }
                if (ClientContextVariable.isGlobalVarKey(innerSystem) || innerFunctions.contains(innerSystem)) {
                    continue;
                }
                return innerSystem + "不属于内置的系统变量或函数，请修改！";
            }
            return "";
        }
        return "";
    }


    /**
     * Returns true if c or any superclass implements an interface named customInterface, directly
     * or through any depth of superinterfaces. It compares fully qualified names, so the interface
     * class itself need not be loaded. Example: a class whose parent implements an interface
     * extending the target returns true through the superclass recursion.
     */
    private boolean isImplementsInterface(Class c, String customInterface) {
        // 获得一级实现接口数组
        Class[] face = c.getInterfaces();
        // Checks each direct interface, then its superinterfaces, recursing into each of those for
        // deeper levels.
        for (int i = 0; i < face.length; i++) {
            // 判断一级接口是否为标记接口
            if (face[i].getName().equals(customInterface)) {
                return true;
            } else {
                // 获得二级实现接口数组
                Class[] face1 = face[i].getInterfaces();
                for (int j = 0; j < face1.length; j++) {
                    if (face1[j].getName().equals(customInterface)) {
                        return true;
                    } else {
                        if (isImplementsInterface(face1[j], customInterface)) {
                            return true;
                        }
                    }
                }
            }
        }
        // 获得父类，并递归
        if (c.getSuperclass() != null) {
            // Walks up the superclass chain; for an interface or Object the superclass is null and
            // the search ends with false.
            return isImplementsInterface(c.getSuperclass(), customInterface);
        }
        return false;
    }

    /**
     * Loads the widgets from prmItem when editing an existing field, otherwise from the attribute
     * definition. Order matters: the type is selected first because the type listener clears the
     * option list, extra attributes and reference inputs, and those are filled only afterwards.
     */
    private void initData() {
        if (prmItem != null) {
            jdFieldTxt.setText(prmItem.getItemField());
            jdNameTxt.setText(prmItem.getItemName());
            // Selects the label for the saved type key; when this changes the selection the
            // listener runs and, for an existing item, rebuilds its group and re-lays out the
            // dialog.
            jdTypeComBox.setSelectedItem(jdTypeComBoxListMap.get(prmItem.getItemType()));
            jdVlueTxt.setText(prmItem.getItemValue());
            txtShowExpression.setText(prmItem.getItemShowExpression());
            txtDateFormat.setText(prmItem.getItemDateFormat());
            // A column value other than "1" or "0" keeps the default show selection.
            if (prmItem.getItemCols() != null && prmItem.getItemCols().equals("1")) {
                fullDisRadio.setSelected(true);
            } else if (prmItem.getItemCols() != null && prmItem.getItemCols().equals("0")) {
                noDisRadio.setSelected(true);
            }

            // Copies the saved options into the model after the type selection above has emptied
            // it.
            for (int j = 0; j < prmItem.getItemValueList().size(); j++) {
                String string = prmItem.getItemValueList().get(j);
                jdValuelistModel.addElement(string);
            }
            jdStyleTxt.setText(prmItem.getItemStyle());
            jdScriptTxt.setText(prmItem.getItemScript());
            jdTipsTxt.setText(prmItem.getItemTips());
            JD_EditableProgramTxt.setText(prmItem.getItemEditableProgram());
            // Checkboxes are only ever checked here, never unchecked, since they start unchecked
            // on a new panel.
            if ("1".equals(prmItem.getItemIsEditable())) {
                jdiseditable.setSelected(true);
            }
            if ("1".equals(prmItem.getItemIsRequired())) {
                jdisrequired.setSelected(true);
            }
            jdctrldisplycol.setText(prmItem.getItemCtrlDisplyCol());
            jdctrldisplycond.setText(prmItem.getItemCtrlDisplyCondition());
            jdqueryrefields.setText(prmItem.getItemQueryRefFields());
            jdcustomclass.setText(prmItem.getItemCustomClass());
            jdListTableTxt.setText(prmItem.getItemListTable());
            jdListTxtTxt.setText(prmItem.getItemListTxt());
            jdListValTxt.setText(prmItem.getItemListVal());
            // The HTTP checkbox is set from the item; initDisControl, run after this by the
            // constructor, then enables the path fields.
            if ("1".equals(prmItem.getItemIsHttpSave())) {
                jdishttpsave.setSelected(true);
            }
            jdhttpvolumnpath.setText(prmItem.getItemHttpVolumnPath());
            jdhttppathfield.setText(prmItem.getItemHttpPathField());
            jdaddfilter.setText(prmItem.getItemAddFilter());
            jd_rightTxt.setText(prmItem.getItemRight());
        } else {
            // New field: defaults come from the attribute definition instead.
            initLableInfo();
        }
    }

    /**
     * 默认控制
     */
    private void initDisControl() {
        //	http存储功能开放
        if (jdishttpsave.isSelected()) {
            // Enables the path inputs only while HTTP storage is checked; values typed earlier
            // remain in the fields when they are disabled.
            jdhttpvolumnpath.setEnabled(true);
            jdhttppathfield.setEnabled(true);
        } else {
            jdhttpvolumnpath.setEnabled(false);
            jdhttppathfield.setEnabled(false);
        }
    }

    //	初始化属性控件信息
    private void initLableInfo() {
        // Without an attribute definition nothing is loaded; the type is selected from prmItem
        // only if one exists.
        if (at == null) {
            if (prmItem != null) {
                jdTypeComBox.setSelectedItem(jdTypeComBoxListMap.get(prmItem.getItemType()));
            }
            return;
        }

        // Removes every type label, including the blank one, so the list can be limited to types
        // that fit the attribute's data type. The listener runs for the resulting item events,
        // since it does not check the event's state.
        jdTypeComBox.removeAllItems();//移除显示类型中所有的下拉类型
        // Setting the field name also runs the overridden setText, which updates the
        // extra-attribute tooltip for reference attributes.
        jdFieldTxt.setText(at.name);
        jdNameTxt.setText(at.label);
        jdVlueTxt.setText(at.defValue);
        // Maps a data type to its allowed display-type keys. If the attribute's data type has an
        // entry, only those keys' labels are added, in the list's order; otherwise all 20 labels
        // are offered, without the blank entry.
        Map<String, List<String>> typeMap = TypeConstant.getTypeMap();

        List<String> list = typeMap.get(at.vtDataType);
        if (list != null) {
            for (String typeValue : list) {
                // Adding to the emptied combo makes the first non-null label the selected one, so
                // the listener reshapes the layout for that type.
                jdTypeComBox.addItem(jdTypeComBoxListMap.get(typeValue));
            }
        } else {
            Set<String> keySet = jdTypeComBoxListMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                jdTypeComBox.addItem(jdTypeComBoxListMap.get(next));
            }
        }
        if (prmItem != null) {
            jdTypeComBox.setSelectedItem(jdTypeComBoxListMap.get(prmItem.getItemType()));
        }
    }

}
