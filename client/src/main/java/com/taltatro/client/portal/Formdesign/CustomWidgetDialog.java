package com.taltatro.client.portal.Formdesign;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.PRM;
import com.taltatro.client.portal.utility.PRMItem;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.omd.atm.AttributeDef;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CustomWidgetDialog extends JDialog {
    private final JPanel contentPanel = new JPanel();
    private JTextField jdFieldTxt; // 使用字段
    private JTextField jdNameTxt; // 显示名称
    private JTextField jdVlueTxt; // 默认值
    private ButtonGroup bg;
    private JRadioButton fullDisRadio; // 全部显示
    private JRadioButton noDisRadio; // 不显示
    private JButton okButton;
    private JButton cancelButton;
    private JTextField jdValueListName; // 值列表名
    private JTextField jdValueListVal; // 值列表值
    private JTextArea jdScriptTxt; // 脚本验证
    private JTextArea jdTipsTxt; // 提示文字
    private JButton addJdvalueListBtn; // 添加按钮
    private JComboBox jdTypeComBox; // 显示类型
    private JTextField jdListTableTxt; // 一级参照
    private JTextField jdListTxtTxt; // 二级参照
    private JTextField jdListValTxt; // 参照业务对象属性值
    private JPanel panel;
    private JPanel dynamicPanel;
    private JPanel sourthPanel;
    private String disPlayType = "";// 显示控件的类型

    private Map<String, String> jdTypeComBoxListMap; // 显示列表值的map
    private JButton delbutton;

    private PortalVI pvi;
    private PRMItem prmItem;
    private PRM prm;
    private String prmText = "";
    private JPanel dynamicMainPal;
    private JPanel dynamicSourthPal;
    private JLabel label_1;
    private JScrollPane scrollPane_1;
    private JTextArea jdStyleTxt;
    private JList jdValuelist;
    private DefaultListModel jdValuelistModel;
    private Object selectNodeObject;
    private JLabel label_2;
    private JTextArea jdaddfilter;
    private JCheckBox jdiseditable;
    private JCheckBox jdisrequired;
    private JLabel label_3;
    private JTextField jdctrldisplycond;
    private JLabel label_4;
    private JTextField jdctrldisplycol;
    private JLabel label_5;
    private JTextField jdcustomclass;
    private JLabel lblCombobox;
    private JTextField jdqueryrefields;
    private JCheckBox jdishttpsave;

    private JLabel label_6;
    private JTextField jdhttpvolumnpath;
    private JLabel label_7;
    private JTextField jdhttppathfield;
    private AttributeDef attributeDef;

    private String arrtName; // 选择的属性的字段
    private String attrDisType; // 选择的属性的显示类型

    private JLabel label_8;
    private JScrollPane scrollPane_2;
    private JTextArea JD_EditableProgramTxt;
    private JButton chooseBtn;
    private JLabel label_9;
    private JTextField jd_rightTxt;
    private JButton rightBtn;

    public String getAttrDisType() {
        return attrDisType;
    }

    public void setAttrDisType(String attrDisType) {
        this.attrDisType = attrDisType;
    }

    public String getArrtName() {
        return arrtName;
    }

    public void setArrtName(String arrtName) {
        this.arrtName = arrtName;
    }

    public String getPrmText() {
        return prmText;
    }

    public void setPrmText(String prmText) {
        this.prmText = prmText;
    }

    /**
     * Modal dialog for editing one form field item (PRMItem); with no item given, the fields are
     * prefilled from the attribute definition ad instead. After it closes, callers read
     * getPrmItem(), getArrtName() and getAttrDisType().
     */
    public CustomWidgetDialog(PortalVI pvi, PRMItem prmItem, Object object, AttributeDef ad) {
        super(LogonApplication.frame, true);
        this.pvi = pvi;
        this.prmItem = prmItem;
        this.selectNodeObject = object;
        this.attributeDef = ad;
        setBounds(100, 100, 624, 670);
        // The order here matters. Widgets must exist before the type map fills the combo box. The
        // listeners are attached before initData, so loading an item fires the type listener.
        // initDisControl runs last so the HTTP path fields follow the loaded checkbox state.
        this.init();
        this.initJdTypeComBoxList();
        this.actionListener();
        this.initData();
        this.initDisControl();

        this.setLocationRelativeTo(null);
    }

    private void init() {
        getContentPane().setLayout(new BorderLayout());
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        okButton = new JButton("保存");
        buttonPane.add(okButton);

        cancelButton = new JButton("关闭");
        buttonPane.add(cancelButton);
        panel = new JPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(contentPanel, BorderLayout.NORTH);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        gbl_contentPanel.columnWidths = new int[] { 76, 0, 0, 0, 0, 0 };
        gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 48, 47, 0, 0, 0 };
        gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
        gbl_contentPanel.rowWeights = new double[] { 1.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        contentPanel.setLayout(gbl_contentPanel);

        JLabel jdField = new JLabel("使用字段");
        jdField.setToolTipText("页面显示的属性");
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 0;
        contentPanel.add(jdField, gbc_lblNewLabel);

        jdFieldTxt = new JTextField();
        GridBagConstraints gbc_textField = new GridBagConstraints();
        gbc_textField.insets = new Insets(0, 0, 5, 5);
        gbc_textField.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField.gridx = 1;
        gbc_textField.gridy = 0;
        contentPanel.add(jdFieldTxt, gbc_textField);
        jdFieldTxt.setColumns(10);

        chooseBtn = new JButton("选择");
        GridBagConstraints gbc_chooseBtn = new GridBagConstraints();
        gbc_chooseBtn.insets = new Insets(0, 0, 5, 5);
        gbc_chooseBtn.gridx = 2;
        gbc_chooseBtn.gridy = 0;
        contentPanel.add(chooseBtn, gbc_chooseBtn);

        jdiseditable = new JCheckBox("只读");
        jdiseditable.setToolTipText("设置是否可以编辑，选中则属性不可以编辑，不选则属性可以编辑");
        GridBagConstraints gbc_checkBox = new GridBagConstraints();
        gbc_checkBox.insets = new Insets(0, 0, 5, 5);
        gbc_checkBox.gridx = 3;
        gbc_checkBox.gridy = 0;
        contentPanel.add(jdiseditable, gbc_checkBox);

        jdisrequired = new JCheckBox("必填");
        jdisrequired.setToolTipText("该属性字段是否是必填项");
        GridBagConstraints gbc_checkBox_1 = new GridBagConstraints();
        gbc_checkBox_1.anchor = GridBagConstraints.WEST;
        gbc_checkBox_1.insets = new Insets(0, 0, 5, 0);
        gbc_checkBox_1.gridx = 4;
        gbc_checkBox_1.gridy = 0;
        contentPanel.add(jdisrequired, gbc_checkBox_1);

        JLabel jdName = new JLabel("显示名称");
        jdName.setToolTipText("页面属性显示的名称");
        GridBagConstraints gbc_lblNewLabel1 = new GridBagConstraints();
        gbc_lblNewLabel1.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel1.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel1.gridx = 0;
        gbc_lblNewLabel1.gridy = 1;
        contentPanel.add(jdName, gbc_lblNewLabel1);

        jdNameTxt = new JTextField();
        GridBagConstraints gbc_textField_1 = new GridBagConstraints();
        gbc_textField_1.insets = new Insets(0, 0, 5, 5);
        gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField_1.gridx = 1;
        gbc_textField_1.gridy = 1;
        contentPanel.add(jdNameTxt, gbc_textField_1);
        jdNameTxt.setColumns(10);

        JLabel jdType = new JLabel("显示类型");
        jdType.setToolTipText("属性显示的控件类型");
        GridBagConstraints gbc_lblNewLabel2 = new GridBagConstraints();
        gbc_lblNewLabel2.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel2.gridx = 3;
        gbc_lblNewLabel2.gridy = 1;
        contentPanel.add(jdType, gbc_lblNewLabel2);

        jdTypeComBox = new JComboBox();
        GridBagConstraints gbc_comboBox = new GridBagConstraints();
        gbc_comboBox.insets = new Insets(0, 0, 5, 0);
        gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBox.gridx = 4;
        gbc_comboBox.gridy = 1;
        contentPanel.add(jdTypeComBox, gbc_comboBox);

        JLabel jdVlue = new JLabel("默认值");
        jdVlue.setToolTipText("属性的默认值");
        GridBagConstraints gbc_lblNewLabel3 = new GridBagConstraints();
        gbc_lblNewLabel3.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel3.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel3.gridx = 0;
        gbc_lblNewLabel3.gridy = 2;
        contentPanel.add(jdVlue, gbc_lblNewLabel3);

        jdVlueTxt = new JTextField();
        GridBagConstraints gbc_textField_2 = new GridBagConstraints();
        gbc_textField_2.insets = new Insets(0, 0, 5, 5);
        gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField_2.gridx = 1;
        gbc_textField_2.gridy = 2;
        contentPanel.add(jdVlueTxt, gbc_textField_2);
        jdVlueTxt.setToolTipText("默认值表达式支持\"源对象属性\"、\"内置系统变量\"、\"内置系统函数\"与\"自定义类\"，格式如:\"${description}_#CURRENTUSER.NAME#_#CURRENTDATETIME#_!com.taltatro.ui.form.defaultvalue.InitRevVer!\"");
        jdVlueTxt.setColumns(10);

        JLabel jdCols = new JLabel("占位方式");
        jdCols.setToolTipText("属性在页面中是否显示");
        GridBagConstraints gbc_lblNewLabel4 = new GridBagConstraints();
        gbc_lblNewLabel4.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel4.gridx = 3;
        gbc_lblNewLabel4.gridy = 2;
        contentPanel.add(jdCols, gbc_lblNewLabel4);

        JPanel panel_1 = new JPanel();
        FlowLayout fl_panel_1 = (FlowLayout) panel_1.getLayout();
        fl_panel_1.setAlignment(FlowLayout.LEFT);
        GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        gbc_panel_1.insets = new Insets(0, 0, 5, 0);
        gbc_panel_1.fill = GridBagConstraints.BOTH;
        gbc_panel_1.gridx = 4;
        gbc_panel_1.gridy = 2;
        contentPanel.add(panel_1, gbc_panel_1);

        bg = new ButtonGroup();
        fullDisRadio = new JRadioButton("显示");
        fullDisRadio.setSelected(true);
        panel_1.add(fullDisRadio);

        noDisRadio = new JRadioButton("不显示");
        panel_1.add(noDisRadio);
        bg.add(fullDisRadio);
        bg.add(noDisRadio);

        label_2 = new JLabel("字段表达式");
        label_2.setToolTipText("填入属性的控制条件（字符串形式）");
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.fill = GridBagConstraints.VERTICAL;
        gbc_label_2.anchor = GridBagConstraints.EAST;
        gbc_label_2.insets = new Insets(0, 0, 5, 5);
        gbc_label_2.gridx = 0;
        gbc_label_2.gridy = 3;
        contentPanel.add(label_2, gbc_label_2);

        JScrollPane scrollPane = new JScrollPane();
        jdaddfilter = new JTextArea("", 3, 2);
        scrollPane.setViewportView(jdaddfilter);
        GridBagConstraints gbc_textField1 = new GridBagConstraints();
        gbc_textField1.insets = new Insets(0, 0, 5, 0);
        gbc_textField1.gridwidth = 4;
        gbc_textField1.fill = GridBagConstraints.BOTH;
        gbc_textField1.gridx = 1;
        gbc_textField1.gridy = 3;
        contentPanel.add(scrollPane, gbc_textField1);
        jdaddfilter.setColumns(10);

        label_8 = new JLabel("只读选择条件");
        label_8.setToolTipText("属性是否是可编辑状态的控制");
        GridBagConstraints gbc_label_8 = new GridBagConstraints();
        gbc_label_8.insets = new Insets(0, 0, 5, 5);
        gbc_label_8.gridx = 0;
        gbc_label_8.gridy = 4;
        contentPanel.add(label_8, gbc_label_8);

        scrollPane_2 = new JScrollPane();
        GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
        gbc_scrollPane_2.gridwidth = 4;
        gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
        gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
        gbc_scrollPane_2.gridx = 1;
        gbc_scrollPane_2.gridy = 4;
        contentPanel.add(scrollPane_2, gbc_scrollPane_2);

        JD_EditableProgramTxt = new JTextArea("", 3, 2);
        scrollPane_2.setViewportView(JD_EditableProgramTxt);

        label_4 = new JLabel("控制列");
        label_4.setToolTipText("通过该属性控制要显示的列");
        GridBagConstraints gbc_label_4 = new GridBagConstraints();
        gbc_label_4.insets = new Insets(0, 0, 5, 5);
        gbc_label_4.gridx = 0;
        gbc_label_4.gridy = 5;
        contentPanel.add(label_4, gbc_label_4);

        jdctrldisplycol = new JTextField();
        GridBagConstraints gbc_textField_11 = new GridBagConstraints();
        gbc_textField_11.insets = new Insets(0, 0, 5, 5);
        gbc_textField_11.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField_11.gridx = 1;
        gbc_textField_11.gridy = 5;
        contentPanel.add(jdctrldisplycol, gbc_textField_11);
        jdctrldisplycol.setColumns(10);

        label_3 = new JLabel("显示列条件");
        label_3.setToolTipText("属性控制显示列条件");
        GridBagConstraints gbc_label_3 = new GridBagConstraints();
        gbc_label_3.insets = new Insets(0, 0, 5, 5);
        gbc_label_3.gridx = 3;
        gbc_label_3.gridy = 5;
        contentPanel.add(label_3, gbc_label_3);

        jdctrldisplycond = new JTextField();
        GridBagConstraints gbc_textField2 = new GridBagConstraints();
        gbc_textField2.insets = new Insets(0, 0, 5, 0);
        gbc_textField2.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField2.gridx = 4;
        gbc_textField2.gridy = 5;
        contentPanel.add(jdctrldisplycond, gbc_textField2);
        jdctrldisplycond.setColumns(10);

        label_9 = new JLabel("属性权限");
        label_9.setToolTipText("设置属性权限，输入规则是user=user&&（或者||）role=role&&（或||）depart=depart,多个的用户，或者角色，或者部门，之间用逗号分隔");
        GridBagConstraints gbc_label_9 = new GridBagConstraints();
        gbc_label_9.insets = new Insets(0, 0, 0, 5);
        gbc_label_9.gridx = 0;
        gbc_label_9.gridy = 6;
        contentPanel.add(label_9, gbc_label_9);

        jd_rightTxt = new JTextField();
        jd_rightTxt.setToolTipText("");
        GridBagConstraints gbc_jd_rightTxt = new GridBagConstraints();
        gbc_jd_rightTxt.gridwidth = 3;
        gbc_jd_rightTxt.insets = new Insets(0, 0, 0, 5);
        gbc_jd_rightTxt.fill = GridBagConstraints.HORIZONTAL;
        gbc_jd_rightTxt.gridx = 1;
        gbc_jd_rightTxt.gridy = 6;
        contentPanel.add(jd_rightTxt, gbc_jd_rightTxt);
        jd_rightTxt.setColumns(10);

        rightBtn = new JButton("选择");
        rightBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RightUserDialog dialog = new RightUserDialog();
                dialog.setVisible(true);
                List<String> resultList = dialog.getResultList();
                // 声明三组列表
                List<String> user = new ArrayList<>();
                List<String> role = new ArrayList<>();
                List<String> dept = new ArrayList<>();
                // The text field is only overwritten when the user saved in the selection dialog;
                // closing it leaves the existing rule untouched.
                if (dialog.isSaveFlag()) {
                    // 判断返回结果集的单个值，把结果集分组成三个数组
                    for (String value : resultList) {
                        // Keeps only the text after the last "=". For example, "user=zhang"
                        // becomes "zhang"; a value with several "=" keeps only its final part.
                        String substring = value.substring(value.lastIndexOf("=") + 1);
                        // Prefixes are matched with contains, not startsWith. A name already
                        // collected in the same group is skipped, so duplicates never appear.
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
                    // 根据规则拼接输出的字符串
                    String res = "user=" + p.matcher(user.toString().substring(1, user.toString().length() - 1)).replaceAll("$1") + "&&" + "role=" + p.matcher(role.toString().substring(1, role.toString().length() - 1)).replaceAll("$1") + "&&" + "department=" + p.matcher(dept.toString().substring(1, dept.toString().length() - 1)).replaceAll("$1");
                    jd_rightTxt.setText(res);
                }
            }
        });
        GridBagConstraints gbc_rightBtn = new GridBagConstraints();
        gbc_rightBtn.anchor = GridBagConstraints.WEST;
        gbc_rightBtn.gridx = 4;
        gbc_rightBtn.gridy = 6;
        contentPanel.add(rightBtn, gbc_rightBtn);

        sourthPanel = new JPanel();

        panel.add(sourthPanel, BorderLayout.CENTER);
        GridBagLayout gbl_panel_1 = new GridBagLayout();
        gbl_panel_1.columnWidths = new int[] { 76, 0, 0, 0, 0, 0 };
        gbl_panel_1.rowHeights = new int[] { 42, 26, 0, 0, 0, 0 };
        gbl_panel_1.columnWeights = new double[] { 0.0, 1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE };
        gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        sourthPanel.setLayout(gbl_panel_1);

        JLabel jdScript = new JLabel("脚本验证");
        jdScript.setToolTipText("脚本验证");
        GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
        gbc_lblNewLabel_5.fill = GridBagConstraints.VERTICAL;
        gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_5.gridx = 0;
        gbc_lblNewLabel_5.gridy = 0;
        sourthPanel.add(jdScript, gbc_lblNewLabel_5);

        JScrollPane scrollPane1 = new JScrollPane();
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.gridwidth = 4;
        gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 0;
        sourthPanel.add(scrollPane1, gbc_scrollPane);

        jdScriptTxt = new JTextArea("", 3, 2);
        scrollPane1.setViewportView(jdScriptTxt);

        JLabel jdTips = new JLabel("提示文字");
        jdTips.setToolTipText("属性提示");
        GridBagConstraints gbc_lblF = new GridBagConstraints();
        gbc_lblF.insets = new Insets(0, 0, 5, 5);
        gbc_lblF.gridx = 0;
        gbc_lblF.gridy = 1;
        sourthPanel.add(jdTips, gbc_lblF);

        JScrollPane scrollPane2 = new JScrollPane();
        GridBagConstraints gbc_scrollPane1 = new GridBagConstraints();
        gbc_scrollPane1.insets = new Insets(0, 0, 5, 0);
        gbc_scrollPane1.gridwidth = 4;
        gbc_scrollPane1.fill = GridBagConstraints.HORIZONTAL;
        gbc_scrollPane1.gridx = 1;
        gbc_scrollPane1.gridy = 1;
        sourthPanel.add(scrollPane2, gbc_scrollPane1);

        jdTipsTxt = new JTextArea("", 3, 2);
        scrollPane2.setViewportView(jdTipsTxt);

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

        jdishttpsave = new JCheckBox("http存储");
        jdishttpsave.setToolTipText("控制http存储功能的开关");

        GridBagConstraints gbc_chckbxHttp = new GridBagConstraints();
        gbc_chckbxHttp.insets = new Insets(0, 0, 0, 5);
        gbc_chckbxHttp.gridx = 0;
        gbc_chckbxHttp.gridy = 4;
        sourthPanel.add(jdishttpsave, gbc_chckbxHttp);

        label_6 = new JLabel("存储路径");
        label_6.setToolTipText("url的路径");
        GridBagConstraints gbc_label_6 = new GridBagConstraints();
        gbc_label_6.insets = new Insets(0, 0, 0, 5);
        gbc_label_6.gridx = 1;
        gbc_label_6.gridy = 4;
        sourthPanel.add(label_6, gbc_label_6);

        jdhttpvolumnpath = new JTextField();

        GridBagConstraints gbc_textField4 = new GridBagConstraints();
        gbc_textField4.insets = new Insets(0, 0, 0, 5);
        gbc_textField4.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField4.gridx = 2;
        gbc_textField4.gridy = 4;
        sourthPanel.add(jdhttpvolumnpath, gbc_textField4);
        jdhttpvolumnpath.setColumns(10);

        label_7 = new JLabel("存储路径字段");
        label_7.setToolTipText("存储路径的字段");
        GridBagConstraints gbc_label_7 = new GridBagConstraints();
        gbc_label_7.insets = new Insets(0, 0, 0, 5);
        gbc_label_7.gridx = 3;
        gbc_label_7.gridy = 4;
        sourthPanel.add(label_7, gbc_label_7);

        jdhttppathfield = new JTextField();
        GridBagConstraints gbc_textField5 = new GridBagConstraints();
        gbc_textField5.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField5.gridx = 4;
        gbc_textField5.gridy = 4;
        sourthPanel.add(jdhttppathfield, gbc_textField5);
        jdhttppathfield.setColumns(10);

        dynamicMainPal = new JPanel();
        dynamicMainPal.setPreferredSize(new Dimension(10, 200));
        panel.add(dynamicMainPal, BorderLayout.SOUTH);
        dynamicMainPal.setLayout(new BorderLayout(0, 0));
        dynamicPanel = new JPanel();
        dynamicMainPal.add(dynamicPanel, BorderLayout.CENTER);
        GridBagLayout gbl_dynamicPanel = new GridBagLayout();
        gbl_dynamicPanel.columnWidths = new int[] { 76, 64, 0, 68, 37, 76, 0, 0, 0, 0, 0, 0, 0 };
        gbl_dynamicPanel.rowHeights = new int[] { 0, 34, 34, 0 };
        gbl_dynamicPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_dynamicPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
        dynamicPanel.setLayout(gbl_dynamicPanel);

        JLabel label = new JLabel("名称");
        label.setToolTipText("选择下拉列表的时候，填写的显示字段");
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(0, 0, 5, 5);
        gbc_label.gridx = 1;
        gbc_label.gridy = 0;
        dynamicPanel.add(label, gbc_label);

        jdValueListName = new JTextField();

        GridBagConstraints gbc_textField6 = new GridBagConstraints();
        gbc_textField6.gridwidth = 2;
        gbc_textField6.insets = new Insets(0, 0, 5, 5);
        gbc_textField6.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField6.gridx = 2;
        gbc_textField6.gridy = 0;
        dynamicPanel.add(jdValueListName, gbc_textField6);
        jdValueListName.setColumns(10);

        JLabel label1 = new JLabel("值");
        label1.setToolTipText("选择下拉列表的时候，填写的显示的值");
        GridBagConstraints gbc_label1 = new GridBagConstraints();
        gbc_label1.insets = new Insets(0, 0, 5, 5);
        gbc_label1.gridx = 4;
        gbc_label1.gridy = 0;
        dynamicPanel.add(label1, gbc_label1);

        jdValueListVal = new JTextField();

        GridBagConstraints gbc_textField_13 = new GridBagConstraints();
        gbc_textField_13.insets = new Insets(0, 0, 5, 5);
        gbc_textField_13.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField_13.gridx = 5;
        gbc_textField_13.gridy = 0;
        dynamicPanel.add(jdValueListVal, gbc_textField_13);
        jdValueListVal.setColumns(10);

        addJdvalueListBtn = new JButton("添加");
        GridBagConstraints gbc_button = new GridBagConstraints();
        gbc_button.insets = new Insets(0, 0, 5, 5);
        gbc_button.gridx = 6;
        gbc_button.gridy = 0;
        dynamicPanel.add(addJdvalueListBtn, gbc_button);

        JLabel label2 = new JLabel("一级参照");
        label2.setToolTipText("填写参照的业务对象名称");
        GridBagConstraints gbc_label2 = new GridBagConstraints();
        gbc_label2.insets = new Insets(0, 0, 5, 5);
        gbc_label2.gridx = 7;
        gbc_label2.gridy = 0;
        dynamicPanel.add(label2, gbc_label2);

        jdListTableTxt = new JTextField();

        GridBagConstraints gbc_comboBox1 = new GridBagConstraints();
        gbc_comboBox1.gridwidth = 4;
        gbc_comboBox1.insets = new Insets(0, 0, 5, 0);
        gbc_comboBox1.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBox1.gridx = 8;
        gbc_comboBox1.gridy = 0;
        dynamicPanel.add(jdListTableTxt, gbc_comboBox1);

        JLabel label3 = new JLabel("选项列表");
        GridBagConstraints gbc_label3 = new GridBagConstraints();
        gbc_label3.insets = new Insets(0, 0, 5, 5);
        gbc_label3.gridx = 0;
        gbc_label3.gridy = 1;
        dynamicPanel.add(label3, gbc_label3);

        JScrollPane scrollPane3 = new JScrollPane();
        scrollPane3.setPreferredSize(new Dimension(2, 14));
        GridBagConstraints gbc_scrollPane2 = new GridBagConstraints();
        gbc_scrollPane2.gridheight = 2;
        gbc_scrollPane2.gridwidth = 5;
        gbc_scrollPane2.insets = new Insets(0, 0, 0, 5);
        gbc_scrollPane2.fill = GridBagConstraints.BOTH;
        gbc_scrollPane2.gridx = 1;
        gbc_scrollPane2.gridy = 1;
        dynamicPanel.add(scrollPane3, gbc_scrollPane2);

        jdValuelistModel = new DefaultListModel<>();
        jdValuelist = new JList(jdValuelistModel);

        scrollPane3.setViewportView(jdValuelist);

        delbutton = new JButton("删除");

        GridBagConstraints gbc_button1 = new GridBagConstraints();
        gbc_button1.insets = new Insets(0, 0, 5, 5);
        gbc_button1.gridx = 6;
        gbc_button1.gridy = 1;
        dynamicPanel.add(delbutton, gbc_button1);

        JLabel label4 = new JLabel("二级参照");
        label4.setToolTipText("填写参照的业务对象名称");
        GridBagConstraints gbc_label4 = new GridBagConstraints();
        gbc_label4.insets = new Insets(0, 0, 5, 5);
        gbc_label4.gridx = 7;
        gbc_label4.gridy = 1;
        dynamicPanel.add(label4, gbc_label4);

        jdListTxtTxt = new JTextField();

        GridBagConstraints gbc_comboBox2 = new GridBagConstraints();
        gbc_comboBox2.gridwidth = 4;
        gbc_comboBox2.insets = new Insets(0, 0, 5, 0);
        gbc_comboBox2.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBox2.gridx = 8;
        gbc_comboBox2.gridy = 1;
        dynamicPanel.add(jdListTxtTxt, gbc_comboBox2);

        JLabel label5 = new JLabel("参照值");
        label5.setToolTipText("填写参照的业务对象的属性");
        GridBagConstraints gbc_label5 = new GridBagConstraints();
        gbc_label5.insets = new Insets(0, 0, 0, 5);
        gbc_label5.gridx = 7;
        gbc_label5.gridy = 2;
        dynamicPanel.add(label5, gbc_label5);

        jdListValTxt = new JTextField();

        GridBagConstraints gbc_comboBox3 = new GridBagConstraints();
        gbc_comboBox3.gridwidth = 4;
        gbc_comboBox3.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBox3.gridx = 8;
        gbc_comboBox3.gridy = 2;
        dynamicPanel.add(jdListValTxt, gbc_comboBox3);

        dynamicSourthPal = new JPanel();
        dynamicSourthPal.setPreferredSize(new Dimension(10, 90));
        dynamicMainPal.add(dynamicSourthPal, BorderLayout.SOUTH);
        GridBagLayout gbl_dynamicSourthPal = new GridBagLayout();
        gbl_dynamicSourthPal.columnWidths = new int[] { 84, 538, 0 };
        gbl_dynamicSourthPal.rowHeights = new int[] { 25, 0 };
        gbl_dynamicSourthPal.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_dynamicSourthPal.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
        dynamicSourthPal.setLayout(gbl_dynamicSourthPal);

        label_1 = new JLabel("附加属性");
        label_1.setToolTipText("附加属性");
        label_1.setPreferredSize(new Dimension(70, 15));
        label_1.setAlignmentX(Component.CENTER_ALIGNMENT);
        GridBagConstraints gbc_label_1 = new GridBagConstraints();
        gbc_label_1.fill = GridBagConstraints.VERTICAL;
        gbc_label_1.insets = new Insets(0, 0, 0, 5);
        gbc_label_1.gridx = 0;
        gbc_label_1.gridy = 0;
        dynamicSourthPal.add(label_1, gbc_label_1);

        scrollPane_1 = new JScrollPane();
        scrollPane_1.setPreferredSize(new Dimension(2, 25));
        scrollPane_1.setSize(new Dimension(35, 20));
        GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
        gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
        gbc_scrollPane_1.gridx = 1;
        gbc_scrollPane_1.gridy = 0;
        dynamicSourthPal.add(scrollPane_1, gbc_scrollPane_1);

        jdStyleTxt = new JTextArea("", 3, 2);

        scrollPane_1.setViewportView(jdStyleTxt);
    }

    private void actionListener() {
        this.chooseBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                SelectAttrDialog dia = new SelectAttrDialog();
                dia.setVisible(true);
                if (!dia.isCloseflag()) {
                    jdFieldTxt.setText(dia.getRes());
                }
            }
        });
        // 控制存储路径  
        this.jdishttpsave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                initDisControl();
            }
        });

        // 添加选项列表
        this.addJdvalueListBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stored as "name{value}"; for example name "男" and value "1" give "男{1}". Empty
                // inputs still add "{}".
                String result = jdValueListName.getText().trim() + "{" + jdValueListVal.getText().trim() + "}";
                jdValuelistModel.addElement(result);
            }
        });

        // 删除选项列表中选中的项
        this.delbutton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes the first entry equal to the selection; with nothing selected, the list
                // is left unchanged.
                String selectedValue = (String) jdValuelist.getSelectedValue();
                jdValuelistModel.removeElement(selectedValue);
            }
        });

        // 当显示类型发生改变的时候，清空选择列表
        this.jdTypeComBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                jdValuelistModel.removeAllElements();
                jdValueListName.setText("");
                jdValueListVal.setText("");
                jdStyleTxt.setText("");
                jdListTableTxt.setText("");
                jdListTxtTxt.setText("");
                jdListValTxt.setText("");
                String value = getTypeCobValue();
                // All optional panels are removed first and re-added per type, so each branch
                // starts from the same empty layout.
                dynamicMainPal.remove(dynamicPanel);
                dynamicMainPal.remove(dynamicSourthPal);
                panel.remove(sourthPanel);
                // Radio and checkbox show the name/value option list; select also shows the
                // extra-attribute area; webeditor and hidden show neither; every other type shows
                // only the extra-attribute area.
                if (value.equals("radio") || value.equals("checkbox")) {
                    panel.add(dynamicMainPal,BorderLayout.SOUTH);
                    dynamicMainPal.add(dynamicPanel,BorderLayout.CENTER);
                    panel.add(sourthPanel, BorderLayout.CENTER);
                } else if (value.equals("select")) {
                    panel.add(dynamicMainPal,BorderLayout.SOUTH);
                    dynamicMainPal.add(dynamicPanel,BorderLayout.CENTER);
                    dynamicMainPal.add(dynamicSourthPal,BorderLayout.SOUTH);
                    panel.add(sourthPanel, BorderLayout.CENTER);
                }else if(value.equals("webeditor") || value.equals("hidden")){
                	panel.remove(dynamicMainPal);
                	panel.add(sourthPanel, BorderLayout.CENTER);
                } else {
                    panel.add(dynamicMainPal,BorderLayout.SOUTH);
                    dynamicMainPal.add(dynamicSourthPal,BorderLayout.CENTER);
                    panel.add(sourthPanel, BorderLayout.CENTER);
                }
                // Forces a re-layout and repaint so the swapped panels appear immediately.
                panel.updateUI();
            }
        });

        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null item means a new field is being added, so an empty item is created to
                // receive the values.
                if (null == prmItem) { // 判断是否是修改 prmitem==null 属于添加
                    prmItem = new PRMItem();
                }
                // 首先判断使用字段是否已经填写，没有给出提示
                if (!"partition".equals(getTypeCobValue())) {
                    if (null == jdFieldTxt.getText() || "".equals(jdFieldTxt.getText().trim())) {
                        VCIOptionPane.showMessage(LogonApplication.frame, "请填写使用字段！");
                        return;
                    }
                    prmItem.setItemField(jdFieldTxt.getText().trim());
                    prmItem.setItemName(jdNameTxt.getText().trim());
                    prmItem.setItemType(getTypeCobValue());
                    prmItem.setItemValue(jdVlueTxt.getText().trim());
                    // Item columns are stored as "1" for shown and "0" for hidden, matching what
                    // initData reads back.
                    if (fullDisRadio.isSelected()) {
                        prmItem.setItemCols("1");
                    } else if (noDisRadio.isSelected()) {
                        prmItem.setItemCols("0");
                    }

                    List<String> list = getValueList();
                    prmItem.setItemValueList(list);
                    prmItem.setItemStyle(jdStyleTxt.getText().trim());
                    prmItem.setItemScript(jdScriptTxt.getText().trim());
                    prmItem.setItemTips(jdTipsTxt.getText().trim());
                    prmItem.setItemEditableProgram(JD_EditableProgramTxt.getText().trim());
                    // Flags are stored as "1" or "0" strings, the same encoding initData tests
                    // against.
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
                    // When HTTP storage is off, both path settings are blanked so stale paths are
                    // not saved.
                    if (jdishttpsave.isSelected()) {
                        prmItem.setItemIsHttpSave("1");
                        prmItem.setItemHttpVolumnPath(jdhttpvolumnpath.getText().trim());
                        prmItem.setItemHttpPathField(jdhttppathfield.getText().trim());
                    } else {
                        prmItem.setItemIsHttpSave("0");
                        prmItem.setItemHttpVolumnPath("");
                        prmItem.setItemHttpPathField("");
                    }
                    // Unlike the other fields, the filter and the permission rule are saved
                    // untrimmed.
                    prmItem.setItemAddFilter(jdaddfilter.getText());
                    prmItem.setItemRight(jd_rightTxt.getText());
                }
                // 配置参数返回值
                arrtName = jdFieldTxt.getText();
                attrDisType = getTypeCobValue();
                dispose();
            }
        });

        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty name tells callers the dialog was closed without saving.
                arrtName = "";
                dispose();
            }
        });

    }

    public PRMItem getPrmItem() {
        return prmItem;
    }

    public void setPrmItem(PRMItem prmItem) {
        this.prmItem = prmItem;
    }

    /**
     * Copies the option list model into a new list, in display order.
     */
    private List<String> getValueList() {

        List<String> list = new ArrayList<>();
        for (int i = 0; i < jdValuelistModel.getSize(); i++) {
            String elementAt = (String) jdValuelistModel.getElementAt(i);
            list.add(elementAt);
        }
        return list;
    }

    /**
     * Reverse lookup from the combo's display text to its type key, for example "下拉菜单" gives
     * "select". A null selection, or text that matches no entry, such as the leading blank item,
     * gives "".
     */
    private String getTypeCobValue() {

        String selectedItem = (String) jdTypeComBox.getSelectedItem();

        Set<String> keySet = jdTypeComBoxListMap.keySet();

        Iterator<String> iterator = keySet.iterator();

        String value = "";

        while (iterator.hasNext()) {
            value = iterator.next();
            // Checked inside the loop, so with an empty map the method returns "" without ever
            // reaching this test.
            if (null == selectedItem) {
                return "";
            }
            if (selectedItem.equals(jdTypeComBoxListMap.get(value))) {
                return value;
            }
        }
        return "";
    }

    /**
     * Key is the stored type code and value is the text shown in the combo box. Display texts must
     * stay unique, because getTypeCobValue and initData map between the two through them.
     */
    private void initJdTypeComBoxList() {
        jdTypeComBoxListMap = new HashMap<String, String>();
        jdTypeComBoxListMap.put("text", "单行文本框");
        jdTypeComBoxListMap.put("textbtn","文本按钮框");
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
        jdTypeComBoxListMap.put("partition", "分割线");
        // A blank first entry lets the box start with no type chosen.
        jdTypeComBox.addItem("");
        Set<String> keySet = jdTypeComBoxListMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        // HashMap iteration order is unspecified, so the combo lists the types in no fixed order.
        while (iterator.hasNext()) {
            String arrTypeIn = iterator.next();
            jdTypeComBox.addItem(jdTypeComBoxListMap.get(arrTypeIn));
        }
    }

    private void initjdListTable() {

    }

    private void initData() {
        if (null != prmItem) {
            jdFieldTxt.setText(prmItem.getItemField());
            jdNameTxt.setText(prmItem.getItemName());
            // Selecting the type fires the combo listener, which clears the option list, the
            // extra-attribute text and the three reference fields. That is why those fields are
            // filled only after this line; moving it later would wipe the loaded values.
            jdTypeComBox.setSelectedItem(jdTypeComBoxListMap.get(prmItem.getItemType()));
            jdVlueTxt.setText(prmItem.getItemValue());
            // Anything other than "1" or "0", including null, leaves the radio group at its
            // default of "显示".
            if ((null != prmItem.getItemCols()) && prmItem.getItemCols().equals("1")) {
                fullDisRadio.setSelected(true);
            } else if ((null != prmItem.getItemCols()) && prmItem.getItemCols().equals("0")) {
                noDisRadio.setSelected(true);
            }
            // Assumes getItemValueList() is non-null. Entries are shown in stored order, in the
            // "name{value}" form built by the add button.
            for (int j = 0; j < prmItem.getItemValueList().size(); j++) {
                String string = prmItem.getItemValueList().get(j);
                jdValuelistModel.addElement(string);
            }
            jdStyleTxt.setText(prmItem.getItemStyle());
            jdScriptTxt.setText(prmItem.getItemScript());
            jdTipsTxt.setText(prmItem.getItemTips());
            JD_EditableProgramTxt.setText(prmItem.getItemEditableProgram());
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

            if ("1".equals(prmItem.getItemIsHttpSave())) {
                jdishttpsave.setSelected(true);
            }
            jdhttpvolumnpath.setText(prmItem.getItemHttpVolumnPath());
            jdhttppathfield.setText(prmItem.getItemHttpPathField());
            jdaddfilter.setText(prmItem.getItemAddFilter());

            jd_rightTxt.setText(prmItem.getItemRight());
        } else {
            // Prefilling from the attribute definition only happens for a new item; an edited item
            // keeps its saved values.
            this.initLableInfo();
        }
    }

    /**
     * The storage path and path field inputs are editable only while HTTP storage is checked; this
     * runs at start-up and on every toggle.
     */
    private void initDisControl() {
        if (jdishttpsave.isSelected() == true) {
            jdhttpvolumnpath.setEnabled(true);
            jdhttppathfield.setEnabled(true);
        } else {
            jdhttpvolumnpath.setEnabled(false);
            jdhttppathfield.setEnabled(false);
        }
    }

    /**
     * 没有传入PRMItem时，根据属性定义初始化使用字段、默认值和可选的显示类型
     */
    private void initLableInfo() {
        if (attributeDef == null) {
            return;
        }
        // Clearing and refilling the combo fires the type listener, which resets the dynamic
        // panels for the newly selected entry.
        jdTypeComBox.removeAllItems();
        jdFieldTxt.setText(attributeDef.name);
        jdVlueTxt.setText(attributeDef.defValue);
        // 首先对其进行分类，相同类型的属性显示同样的建模控件类型。
        Map<String, List<String>> typeMap = TypeConstant.getTypeMap();
        // The offered display types are narrowed to those TypeConstant maps to this attribute's
        // data type; each key is shown by its display text from jdTypeComBoxListMap.
        List<String> list = typeMap.get(attributeDef.vtDataType);
        for (String typeValue : list) {
            jdTypeComBox.addItem(jdTypeComBoxListMap.get(typeValue));
        }
    }

}
