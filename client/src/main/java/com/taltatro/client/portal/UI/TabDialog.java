/*
 * Shows a form for creating or editing one tab page of a layout: code, name, sequence number,
 * enabled flag, display expression, internationalization label, description, UI parser classes and
 * extended attributes. The constructor builds the form in init, wires the two buttons, copies any
 * given tab into the fields in initData and only then shows the dialog. Pressing save copies the
 * fields into a new PLTabPage and runs checkEdit, which checks the input format and looks for
 * clashes with the other tabs of the same layout and area type. Only when that passes does it call
 * the service to update or insert the tab. The outcome is passed back through setDialogResult
 * before the dialog is disposed.
 */
package com.taltatro.client.portal.UI;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.portal.utility.UITools;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.swing.components.VCIJDialog;
import com.taltatro.client.ui.swing.components.VCIJIntegerTextField;
import com.taltatro.client.ui.swing.components.VCIJOptionPane;
import com.taltatro.client.ui.swing.components.VCIJTextArea;
import com.taltatro.client.ui.swing.components.VCIJTextField;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * 页签设置窗口
 */
public class TabDialog extends VCIJDialog {
    private static final long serialVersionUID = -3571272652368874388L;
    /**
     * Holds every input row in one GridBagLayout and sits in the centre of the content pane; the
     * save and close buttons live in a separate panel added to the south edge.
     */
    private final JPanel contentPanel = new JPanel();
    // 保存按钮
    private JButton okButton;
    // 关闭按钮
    private JButton cancelButton;
    // 页面编码标签
    private JLabel label;
    // 页面编码文本框
    private VCIJTextField plcode;
    // 名称标签
    private JLabel label_1;
    // 页面名称文本框
    private VCIJTextField plname;
    // 序号标签
    private JLabel label_2;
    // 序号文本框
    private VCIJIntegerTextField plseq;
    // 启用复选框
    private JCheckBox plisopen;
    // 描述标签
    private JLabel label_3;
    // 滚动面板
    private JScrollPane scrollPane;
    // 描述文本域
    private VCIJTextArea pldesc;

    // UI解析类标签
    private JLabel lblParser;
    // UI解析类文本框
    private JTextArea txtUIParser;
    // UI解析类注释标签
    private JLabel lblUIParserNote;
    // UI解析类注释内容
    private final String lblUIParserNoteContent = "<html><p color='red'>示例：java_cs:xxx;java_bs:xxx;net_cs:xxx;net_bs:xxx;mobile_cs:xx;mobile_bs:xxx;</p>"
            + "<p color='blue'>1、用英文半角分号;分隔各组值；（这里结尾的是中文字符的分号）</p><p color='blue'>2、每组用英文半角冒号:分隔单一扩展属性名称及属性值；</p>"
            + "<p color='blue'>3、其中的xxx是各种解析类的完整类型名称（完全限定名）；</p><p color='blue'>4、输入时，不要敲回车换行；</p>"
            + "<p><br/></p></html>";

    // 扩展属性标签
    private JLabel lblExtAttrs;
    // 扩展属性文本框
    private VCIJTextArea txtExtAtt;
    // 扩展属性注释标签
    private JLabel lblExtAttrNote;
    // 扩展属性注释内容
    private final String lblExtAttrNoteContent = "<html><p color='red'>示例：ext1:xx;ext2;ext3:xx;ext4:xxx;extn:xxx;</p><p color='blue'>1、用英文半角分号;分隔各组值；</p>"
            + "<p color='blue'>2、每组用英文半角冒号:分隔单一扩展属性名称及属性值；</p><p color='blue'>3、可以定义任意组，但总字符长度不得超过4000；</p><p color='blue'>4、输入时，不要敲回车换行；</p>"
            + "<p><br/></p></html>";

    // 版式定义对象
    private final PLUILayout plpagelayoutdefination;
    // 编辑/新增标识 true：编辑 false：新增
    private final boolean editflag;
    // 当前编辑的页签
    private final PLTabPage editPLTabPage;
    // 显示表达式标签
    private JLabel lblNewLabel;
    // 滚动面板
    private JScrollPane scrollPane_1;
    // 显示表达式文本域
    private VCIJTextArea plOpenExpression;
    // 国际化标签
    private JLabel label_4;
    // 滚动面板
    private JScrollPane scrollPane_2;
    // 国际化标准文本域
    private VCIJTextArea plLabel;
    // 区域类型
    private final short areaType;

    /**
     * 构造函数
     *
     * @param plpagelayoutdefination
     *            版式定义对象
     * @param editflag
     *            编辑/新增标识 true：编辑 false：新增
     * @param ptp
     *            当前编辑的页签
     * @param areaType
     *            区域类型
     */
    public TabDialog(PLUILayout plpagelayoutdefination, boolean editflag, PLTabPage ptp, short areaType) {
        // The owner frame is the application's main frame, so the dialog is tied to it rather than
        // standing alone.
        super(LogonApplication.frame, true);
        this.setTitle("页签窗口");
        this.plpagelayoutdefination = plpagelayoutdefination;
        this.editflag = editflag;
        this.editPLTabPage = ptp;
        this.areaType = areaType;

        // The size is set before setLocationRelativeTo(null) below, which then centres the window
        // on screen, so the 100,100 position here is only temporary.
        this.setBounds(100, 100, 750, 600);
        // The order matters: init creates the buttons and fields, actionListener attaches to those
        // buttons and initData writes into those fields, so running either of the last two first
        // would fail on null components.
        this.init();
        this.actionListener();
        // Fields are filled before setVisible, so the user never sees an empty form in edit mode.
        this.initData();
        this.setLocationRelativeTo(null);
        // Showing the dialog is the constructor's last step, so everything the form needs must be
        // set up above this line.
        this.setVisible(true);
    }

    private void init() {
        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        // Only six column and row sizes are given here, but components below use rows up to 8;
        // GridBagLayout adds those extra rows with zero weight, so they keep their preferred
        // height.
        gbl_contentPanel.columnWidths = new int[]{0, 92, 0, 0, 0, 0};
        gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
        // Columns 2 and 4 hold the text fields and are the only ones with weight, so they share
        // any extra width equally; the labels in columns 1 and 3 keep their natural size.
        gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
        // Rows 2, 3 and 4 (display expression, internationalization label, description) take the
        // spare height when the dialog is resized; the rows below them do not grow.
        gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
        this.contentPanel.setLayout(gbl_contentPanel);
        {
            this.label = new JLabel("页面编码");
            GridBagConstraints gbc_label = new GridBagConstraints();
            gbc_label.insets = new Insets(0, 0, 5, 5);
            gbc_label.gridx = 1;
            gbc_label.gridy = 0;
            this.contentPanel.add(this.label, gbc_label);
        }
        {
            // Code and name fields are built with the same constructor flag; what that flag means
            // is decided inside VCIJTextField.
            this.plcode = new VCIJTextField(true);
            GridBagConstraints gbc_textField = new GridBagConstraints();
            gbc_textField.insets = new Insets(0, 0, 5, 5);
            gbc_textField.fill = GridBagConstraints.HORIZONTAL;
            gbc_textField.gridx = 2;
            gbc_textField.gridy = 0;
            this.contentPanel.add(this.plcode, gbc_textField);
            this.plcode.setColumns(10);
        }
        {
            this.label_1 = new JLabel("名称");
            GridBagConstraints gbc_label_1 = new GridBagConstraints();
            gbc_label_1.anchor = GridBagConstraints.EAST;
            gbc_label_1.insets = new Insets(0, 0, 5, 5);
            gbc_label_1.gridx = 3;
            gbc_label_1.gridy = 0;
            this.contentPanel.add(this.label_1, gbc_label_1);
        }
        {
            this.plname = new VCIJTextField(true);
            GridBagConstraints gbc_textField_1 = new GridBagConstraints();
            gbc_textField_1.insets = new Insets(0, 0, 5, 0);
            gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
            gbc_textField_1.gridx = 4;
            gbc_textField_1.gridy = 0;
            this.contentPanel.add(this.plname, gbc_textField_1);
            this.plname.setColumns(10);
        }
        {
            this.label_2 = new JLabel("序号");
            GridBagConstraints gbc_label_2 = new GridBagConstraints();
            gbc_label_2.insets = new Insets(0, 0, 5, 5);
            gbc_label_2.gridx = 1;
            gbc_label_2.gridy = 1;
            this.contentPanel.add(this.label_2, gbc_label_2);
        }
        {
            this.plseq = new VCIJIntegerTextField("");
            // Marked required here, but checkEdit still checks for an empty value itself before it
            // parses the number.
            this.plseq.setRequired(true);
            GridBagConstraints gbc_textField_2 = new GridBagConstraints();
            gbc_textField_2.insets = new Insets(0, 0, 5, 5);
            gbc_textField_2.fill = GridBagConstraints.HORIZONTAL;
            gbc_textField_2.gridx = 2;
            gbc_textField_2.gridy = 1;
            this.contentPanel.add(this.plseq, gbc_textField_2);
            this.plseq.setColumns(10);
        }
        {
            this.plisopen = new JCheckBox("启用");
            GridBagConstraints gbc_checkBox = new GridBagConstraints();
            gbc_checkBox.insets = new Insets(0, 0, 5, 0);
            gbc_checkBox.gridx = 4;
            gbc_checkBox.gridy = 1;
            this.contentPanel.add(this.plisopen, gbc_checkBox);
        }
        {
            this.lblNewLabel = new JLabel("显示表达式");
            GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
            gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
            gbc_lblNewLabel.gridx = 1;
            gbc_lblNewLabel.gridy = 2;
            this.contentPanel.add(this.lblNewLabel, gbc_lblNewLabel);
        }
        {
            this.scrollPane_1 = new JScrollPane();
            GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
            // A width of 3 makes the text area span columns 2 to 4, past the name label column, so
            // long expressions get the full width of the form.
            gbc_scrollPane_1.gridwidth = 3;
            gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
            gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
            gbc_scrollPane_1.gridx = 2;
            gbc_scrollPane_1.gridy = 2;
            this.contentPanel.add(this.scrollPane_1, gbc_scrollPane_1);
            {
                this.plOpenExpression = new VCIJTextArea();
                this.plOpenExpression.setRows(3);
                // Word wrapping together with line wrapping breaks long text at word boundaries
                // inside the visible width, so no horizontal scrolling is needed.
                this.plOpenExpression.setWrapStyleWord(true);
                this.plOpenExpression.setLineWrap(true);
                this.scrollPane_1.setViewportView(this.plOpenExpression);
            }
        }
        {
            this.label_4 = new JLabel("国际化标准");
            GridBagConstraints gbc_label_4 = new GridBagConstraints();
            gbc_label_4.insets = new Insets(0, 0, 5, 5);
            gbc_label_4.gridx = 1;
            gbc_label_4.gridy = 3;
            this.contentPanel.add(this.label_4, gbc_label_4);
        }
        {
            this.scrollPane_2 = new JScrollPane();
            GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
            gbc_scrollPane_2.gridwidth = 3;
            gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
            gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
            gbc_scrollPane_2.gridx = 2;
            gbc_scrollPane_2.gridy = 3;
            this.contentPanel.add(this.scrollPane_2, gbc_scrollPane_2);
            {
                this.plLabel = new VCIJTextArea();
                this.plLabel.setRows(3);
                this.plLabel.setWrapStyleWord(true);
                this.plLabel.setLineWrap(true);
                this.scrollPane_2.setViewportView(this.plLabel);
            }
        }
        {
            this.label_3 = new JLabel("描述");
            GridBagConstraints gbc_label_3 = new GridBagConstraints();
            gbc_label_3.insets = new Insets(0, 0, 0, 5);
            gbc_label_3.gridx = 1;
            gbc_label_3.gridy = 4;
            this.contentPanel.add(this.label_3, gbc_label_3);
        }
        {
            this.scrollPane = new JScrollPane();
            GridBagConstraints gbc_scrollPane = new GridBagConstraints();
            gbc_scrollPane.gridwidth = 3;
            gbc_scrollPane.fill = GridBagConstraints.BOTH;
            gbc_scrollPane.gridx = 2;
            gbc_scrollPane.gridy = 4;
            this.contentPanel.add(this.scrollPane, gbc_scrollPane);
            {
                this.pldesc = new VCIJTextArea();
                this.pldesc.setRows(3);
                this.pldesc.setWrapStyleWord(true);
                this.pldesc.setLineWrap(true);
                this.scrollPane.setViewportView(this.pldesc);
            }
        }
        {
            this.lblParser = new JLabel("UI解析类");
            GridBagConstraints gbc_label_31 = new GridBagConstraints();
            gbc_label_31.insets = new Insets(0, 0, 0, 5);
            gbc_label_31.gridx = 1;
            gbc_label_31.gridy = 5;
            this.contentPanel.add(this.lblParser, gbc_label_31);
        }
        {
            // The scrollPane field is replaced here and again for the extended attributes, so once
            // init ends it refers only to the last scroll pane; the earlier panes stay in the
            // layout through contentPanel.
            this.scrollPane = new JScrollPane();
            GridBagConstraints gbc_scrollPane1 = new GridBagConstraints();
            gbc_scrollPane1.gridwidth = 3;
            gbc_scrollPane1.fill = GridBagConstraints.BOTH;
            gbc_scrollPane1.gridx = 2;
            gbc_scrollPane1.gridy = 5;
            this.contentPanel.add(this.scrollPane, gbc_scrollPane1);
            {
                // Rows 5 to 8 have no weight, so this area and the extended-attributes area keep
                // their three-row height while the dialog is resized.
                this.txtUIParser = new JTextArea();
                this.txtUIParser.setRows(3);
                this.txtUIParser.setWrapStyleWord(true);
                this.txtUIParser.setLineWrap(true);
                this.scrollPane.setViewportView(this.txtUIParser);
            }
        }
        {
            // A JLabel whose text starts with html renders that markup, so the multi-line red and
            // blue usage notes appear under the input area.
            this.lblUIParserNote = new JLabel(this.lblUIParserNoteContent);
            GridBagConstraints gbc_label_32 = new GridBagConstraints();
            gbc_label_32.insets = new Insets(0, 0, 0, 5);
            gbc_label_32.fill = GridBagConstraints.HORIZONTAL;
            gbc_label_32.gridwidth = 3;
            gbc_label_32.gridx = 2;
            gbc_label_32.gridy = 6;
            this.contentPanel.add(this.lblUIParserNote, gbc_label_32);
        }
        {
            this.lblExtAttrs = new JLabel("扩展属性");
            GridBagConstraints gbc_label_33 = new GridBagConstraints();
            gbc_label_33.insets = new Insets(0, 0, 0, 5);
            gbc_label_33.gridx = 1;
            gbc_label_33.gridy = 7;
            this.contentPanel.add(this.lblExtAttrs, gbc_label_33);
        }
        {
            this.scrollPane = new JScrollPane();
            GridBagConstraints gbc_scrollPane2 = new GridBagConstraints();
            gbc_scrollPane2.gridwidth = 3;
            gbc_scrollPane2.fill = GridBagConstraints.BOTH;
            gbc_scrollPane2.gridx = 2;
            gbc_scrollPane2.gridy = 7;
            this.contentPanel.add(this.scrollPane, gbc_scrollPane2);
            {
                this.txtExtAtt = new VCIJTextArea();
                this.txtExtAtt.setRows(3);
                this.txtExtAtt.setWrapStyleWord(true);
                this.txtExtAtt.setLineWrap(true);
                this.scrollPane.setViewportView(this.txtExtAtt);
            }
        }
        {
            this.lblExtAttrNote = new JLabel(this.lblExtAttrNoteContent);
            GridBagConstraints gbc_label_34 = new GridBagConstraints();
            gbc_label_34.insets = new Insets(0, 0, 0, 5);
            gbc_label_34.fill = GridBagConstraints.HORIZONTAL;
            gbc_label_34.gridwidth = 3;
            gbc_label_34.gridx = 2;
            gbc_label_34.gridy = 8;
            this.contentPanel.add(this.lblExtAttrNote, gbc_label_34);
        }
        {
            // A right-aligned flow puts save and close in the bottom-right corner, outside the
            // grid of input rows.
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            this.getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                this.okButton = new JButton("保存");
                buttonPane.add(this.okButton);
            }
            {
                this.cancelButton = new JButton("关闭");
                buttonPane.add(this.cancelButton);
            }
        }
    }

    private void actionListener() {
        // Save is handled entirely inside this anonymous listener: build the object, validate it,
        // then persist it and close.
        this.okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                final PLTabPage plTabPage = new PLTabPage();
                // This copies the text fields but not plSeq; checkEdit parses and sets the
                // sequence only after it has been validated, so save must not run before
                // checkEdit.
                this.setPlTabPageObj(plTabPage);
                // Both the creating and the modifying user are set to the current login name, even
                // when an existing tab is being updated.
                plTabPage.plCreateUser = LogonApplication.getUserEntityObject().getUserName();
                plTabPage.plModifyUser = LogonApplication.getUserEntityObject().getUserName();
                // 区域类型
                plTabPage.plAreaType = TabDialog.this.areaType;
                // checkEdit returns true when the input must not be saved, so the save runs only
                // on false.
                if (!TabDialog.this.checkEdit(plTabPage)) {
                    this.save(plTabPage, TabDialog.this.editflag);
                }
            }

            // editFlag selects the service call: update for an existing tab id, insert for a newly
            // generated one.
            private void save(PLTabPage plTabPage, boolean editFlag) {
                VCIJDialog.DialogResult res = VCIJDialog.DialogResult.CANCEL;
                try {
                    boolean saveFlag = false;
                    if (editFlag) {
                        saveFlag = UITools.getService().updatePLTabPage(plTabPage);
                    } else {
                        saveFlag = UITools.getService().savePLTabPage(plTabPage);
                    }
                    // A false result from the service still closes the dialog, with a CANCEL
                    // result, after the failure message.
                    if (saveFlag) {
                        res = VCIJDialog.DialogResult.OK;
                        VCIOptionPane.showMessage(TabDialog.this, "保存成功!");
                    } else {
                        res = VCIJDialog.DialogResult.CANCEL;
                        VCIOptionPane.showMessage(TabDialog.this, "保存失败!");
                    }
                    // Close is reached only when the service returned normally; on PLException the
                    // catch below shows the error and leaves the dialog open so the user can try
                    // again.
                    this.close(res);
                } catch (PLException e) {
                    e.printStackTrace();
                    VCIOptionPane.showMessage(TabDialog.this, "保存的过程发生错误！\n" + e.getMessage());
                }
            }

            // Shared close path for save: the result is recorded first, so whoever opened the
            // dialog can read OK or CANCEL after the window is gone.
            private void close(VCIJDialog.DialogResult res) {
                TabDialog.this.setDialogResult(res);
                TabDialog.this.setVisible(false);
                TabDialog.this.dispose();
            }

            // Builds the object from the current form contents; the caller adds the user names and
            // area type afterwards.
            private void setPlTabPageObj(PLTabPage plTabPage) {
                if (TabDialog.this.editflag) {// 编辑
                    // Editing keeps the tab's existing object id, which is what lets
                    // updatePLTabPage find the record and lets the clash check skip the tab
                    // itself; editPLTabPage must be non-null in this mode.
                    plTabPage.plOId = TabDialog.this.editPLTabPage.plOId;
                } else {
                    // A new tab gets a fresh id here, so a dialog given a tab but opened with
                    // editflag false saves a separate copy of that tab.
                    plTabPage.plOId = ObjectUtility.getNewObjectID36();
                }
                plTabPage.plCode = TabDialog.this.plcode.getText().trim();
                plTabPage.plName = TabDialog.this.plname.getText().trim();
                // The checkbox is stored as 1 or 0 in plIsOpen; initData reads it back with the
                // same convention.
                if (TabDialog.this.plisopen.isSelected()) {
                    plTabPage.plIsOpen = 1;
                } else {
                    plTabPage.plIsOpen = 0;
                }
                plTabPage.plName = TabDialog.this.plname.getText().trim();
                plTabPage.plDesc = TabDialog.this.pldesc.getText();
                // The context id links the tab to its layout and is the same id checkEdit uses to
                // find the tabs to compare against.
                plTabPage.plContextOId = TabDialog.this.plpagelayoutdefination.plOId;
                plTabPage.plLabel = TabDialog.this.plLabel.getText();
                plTabPage.plOpenExpression = TabDialog.this.plOpenExpression.getText();
                // Every ASCII space is removed, not only the ends, so an entry like "a: x.Y ;" is
                // stored and checked as "a:x.Y;"; line breaks typed inside the text are not
                // removed and make the format check fail.
                plTabPage.plUIParser = TabDialog.this.txtUIParser.getText().trim().replace(" ", "");
                plTabPage.plExtAttr = TabDialog.this.txtExtAtt.getText().trim().replace(" ", "");
            }
        });
        this.cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Disposes without calling setDialogResult, so the result is whatever the dialog
                // held before; no service call is made.
                TabDialog.this.dispose();
            }
        });
    }

    private void initData() {
        // No tab given means a blank form for a new entry; every field keeps its empty default and
        // the checkbox stays unchecked.
        if (this.editPLTabPage == null) {
            return;
        }
        this.plcode.setText(this.editPLTabPage.plCode);
        this.plname.setText(this.editPLTabPage.plName);
        // The stored short is shown as text, for example 3 becomes "3", and is parsed back with
        // Short.valueOf on save.
        this.plseq.setText(String.valueOf(this.editPLTabPage.plSeq));
        // Only the value 1 checks the box; any other stored value leaves it unchecked, which
        // setPlTabPageObj later saves as 0.
        if (this.editPLTabPage.plIsOpen == 1) {
            this.plisopen.setSelected(true);
        }
        this.plLabel.setText(this.editPLTabPage.plLabel);
        this.plOpenExpression.setText(this.editPLTabPage.plOpenExpression);
        this.pldesc.setText(this.editPLTabPage.plDesc);
        this.txtUIParser.setText(this.editPLTabPage.plUIParser);
        this.txtExtAtt.setText(this.editPLTabPage.plExtAttr);
    }

    private boolean isNumber(String str) {
        // The pattern accepts only ASCII digits, so "12" passes while "-3", "+3" and "1a" fail; it
        // would also accept an empty string, which checkEdit rules out before calling it.
        final Pattern pa = Pattern.compile("[0-9]*");
        final Matcher mt = pa.matcher(str);
        if (!mt.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 检查输入是否有误及是否与已有页签冲突
     *
     * @param plTabPage
     *            页签定义对象
     * @return TRUE：检查未通过，不能保存 FALSE：检查通过
     */
    private boolean checkEdit(PLTabPage plTabPage) {
        // flag follows this method's inverted convention: true means stop, false means the tab may
        // be saved.
        boolean flag = false;
        // The checks run in a fixed order and only the first failure is reported: empty sequence,
        // non-digit sequence, bad UI parser text, then bad extended attributes.
        if (this.plseq.getText().trim() != null && !"".equals(this.plseq.getText().trim())) {
            if (!this.isNumber(this.plseq.getText().trim())) {
                VCIOptionPane.showMessage(LogonApplication.frame, "序号只能是数字，请重新填写!");
                flag = true;
            } else if (!this.checkTabPageUIParserIsOk(plTabPage)) {
                VCIOptionPane.showMessage(LogonApplication.frame, "UI解析类格式不正确，请重新填写!");
                flag = true;
            } else if (!this.checkTabPageExtAttrIsOk(plTabPage)) {
                int confirm = VCIOptionPane.showConfirmDialog(LogonApplication.frame, "扩展属性数据格式不正确\n是否继续保存？", "系统提示",
                        VCIOptionPane.YES_NO_OPTION);
                // Only No blocks the save. Yes, or closing the dialog, lets a malformed extended
                // attribute string be saved anyway.
                if (confirm == VCIOptionPane.NO_OPTION) {
                    flag = true;
                }
            }
        } else {
            VCIOptionPane.showMessage(LogonApplication.frame, "序号不能为空!");
            flag = true;
        }
        // Any format failure returns here, before the sequence is parsed and before any service
        // call.
        if (flag) {
            return flag;
        }
        // The sequence is read only once checked above. Digits above 32767 still throw here.
        plTabPage.plSeq = Short.valueOf(this.plseq.getText());

        // 开始检查是否有数据冲突
        try {
            // Clashes are checked only against tabs of the same layout and the same area type;
            // tabs in other areas may reuse the same sequence, name or code.
            PLTabPage tps[] = UITools.getService().getTabPagesByContextIdAndType(plpagelayoutdefination.plOId,areaType);
            boolean seqExist = false, nameExist = false, codeExist = false;
            // The loop stops at the first tab that clashes in any way, and for that tab the
            // sequence is checked before the name and the name before the code. If the first
            // listed tab clashes by name and a later one by sequence, only the name clash is
            // reported.
            for (com.taltatro.corba.portal.data.PLTabPage tp : tps) {
                // Comparing ids skips the tab being edited, so saving an unchanged tab does not
                // clash with its own stored copy.
                if (tp.plSeq == plTabPage.plSeq && !tp.plOId.equals(plTabPage.plOId)) {
                    seqExist = true;
                    break;
                } else if (tp.plName.equalsIgnoreCase(plTabPage.plName) && !tp.plOId.equals(plTabPage.plOId)) {
                    nameExist = true;
                    break;
                } else if (tp.plCode.equalsIgnoreCase(plTabPage.plCode) && !tp.plOId.equals(plTabPage.plOId)) {
                    codeExist = true;
                    break;
                }
            }
            // At most one of the three flags can be true because the loop breaks on the first hit,
            // so a single message is shown.
            if(seqExist){
                com.taltatro.client.ui.swing.components.VCIJOptionPane.showMessage(this,"序号重复！");
                flag = true;
            }else if(nameExist){
                com.taltatro.client.ui.swing.components.VCIJOptionPane.showMessage(this,"名称重复！");
                flag = true;
            }else if(codeExist){
                com.taltatro.client.ui.swing.components.VCIJOptionPane.showMessage(this,"页面编码重复！");
                flag = true;
            }else{
                flag=false;
            }
        } catch (PLException e) {
            // If the lookup throws, the exception is only printed and flag is still false from the
            // earlier checks, so the caller goes on to save without a clash check.
            e.printStackTrace();
        }

        // Returns true only for a clash found above; otherwise false, which lets the save go
        // ahead.
        return flag;
    }

    /**
     * 检查Tab页的 UI解析类 字段格式是否正确
     *
     * @param tabPage
     *            页签定义对象
     * @return TRUE: UI解析类字段是正确的 FALSE：UI解析类字段不正确
     */
    private boolean checkTabPageUIParserIsOk(PLTabPage tabPage) {
        // The value has already been stripped of spaces in setPlTabPageObj, so spaces typed by the
        // user never cause a failure here.
        String uiParser = tabPage.plUIParser;
        return this.checkExtValIsOk(uiParser);
    }

    /**
     * 检查Tab页的 扩展属性 字段格式是否正确
     *
     * @param tabPage
     *            页签定义对象
     * @return TRUE: 扩展属性 字段格式是正确的 FALSE：扩展属性 字段格式不正确
     */
    private boolean checkTabPageExtAttrIsOk(PLTabPage tabPage) {
        // Same format rule as the UI parser field; only the caller's reaction to a failure
        // differs.
        String extAttr = tabPage.plExtAttr;
        return this.checkExtValIsOk(extAttr);
    }

    /**
     * 判断用分号与冒号组合的键值对字符串是否格式正确<br/>
     * <br/>
     * 这种格式的字符串：a:va;b:vb;c:vc，每一个键值对是以冒号连接的名称及值，键值对之间使用是以分号分隔<br/>
     *
     * @param value
     *            值
     * @return TRUE：格式正确或为空 FALSE：格式不正确
     */
    private boolean checkExtValIsOk(String value) {
        boolean res = true;// 通过检查的
        // An empty field counts as valid, so both UI parser and extended attributes may be left
        // blank.
        if (value == null || "".equals(value)) {
            return res;
        }
        // Each group is a key, a colon and a value, optionally ended by a semicolon; keys and
        // values may hold only ASCII letters, digits, underscore, dot, hyphen and plus. So
        // "java_cs:a.b.Parser;ext1:x;" passes, while "a:1;;b:2", "a:" and any Chinese text fail.
        Pattern ptn = Pattern.compile("([\\w\\.\\_\\-\\+]+:[\\w\\.\\_\\-\\+]+(;)?)+");// 验证是否ok的
        // matches() has to cover the whole string, so a valid prefix followed by other text still
        // fails.
        res = ptn.matcher(value).matches();

        return res;
    }

}
