/*
 * Builds a Swing form that edits one tree-table page definition for a layout. It loads any stored
 * definition of that type and writes the form back through the remote service. The constructor
 * lays out the widgets, wires the listeners and then fills the fields, in that order, because
 * initData writes into widgets that init creates. Two fields, pldefination and plPageDefinationID,
 * hold the shared state. initData and a successful save set them, a successful delete clears them,
 * and the save button chooses between update and insert by whether pldefination is null.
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

// 树形表格模板
public class TreeTablePanel extends JPanel {
    private final JPanel contentPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JLabel label_1;
    private JRadioButton graduallyRad;
    private JRadioButton allRad;
    private ButtonGroup expandBg = new ButtonGroup();
    private ButtonGroup orientationBg = new ButtonGroup();
    private JCheckBox isShowImage;
    private JLabel lbltable;
    private JTextField templateIdTxt;
    private JPanel panel;
    private JButton btnSet;// 按钮
    private JButton delBtn;
    /**
     * The layout this panel edits for. Its plOId is the key that initData looks up and the
     * plTabPageOId that every save writes. It is dereferenced without a check, so it must not be
     * null.
     */
    private PLUILayout plpagelayoutdefination;

    private JLabel label_5;
    private JTextField linkTypeTxt;
    private JLabel lblNewLabel_1;
    private JTextField showTypeTxt;
    private JLabel lbllink;
    private JTextField expandColsTxt;
    //传递的是layoutDefination对象，需要在方法里面判断是否存在pageDefination

    private PLDefination pldefination;
    /**
     * ID of the stored record that edit and delete target. While it is null, delete does nothing.
     */
    private String plPageDefinationID;
    private String btmName;
    /**
     * initData matches stored records against this value, and it is written as the type inside
     * each serialised definition.
     */
    private Integer templateType = TemplateTypeConstants.TREETABLE;
    /**
     * The close button calls dispose on this directly, so a null dialog makes that button throw a
     * NullPointerException.
     */
    private NavigationDialog navigationDialog;//如果是在导航面板内容里面新建则传递

    /**
     * Passed unchanged to ButtonDialog as the area type, so every tree-table panel opens the
     * button designer for the same area.
     */
    private static String buttonArea = "navigatorTreeTable";//树形表格内容面板内按钮的type

    /**
     * The calls must stay in this order: listeners and data loading both use widgets that init
     * creates.
     */
    public TreeTablePanel(PLUILayout plpagelayoutdefination, String btmName,NavigationDialog navigationDialog) {
        this.plpagelayoutdefination = plpagelayoutdefination;
        this.btmName = btmName;
        this.navigationDialog = navigationDialog;
        init();
        actionListener();
        initData();
        setVisible(true);
    }

    private void init() {

        // Gives a 450 by 345 starting size. A parent layout manager may replace these bounds.
        setBounds(100, 100, 450, 345);
        setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        // The grid has 5 columns and 7 rows. Labels sit in column 1 and inputs in column 2, rows 0
        // to 5. Only those two columns carry weight 1.0, so they share any extra width. Columns 0
        // and 3 and the last row stay empty.
        gbl_contentPanel.columnWidths = new int[5];
        gbl_contentPanel.rowHeights = new int[7];
        gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
        gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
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
        // A new JPanel uses FlowLayout by default, so this cast holds and the radio buttons line
        // up to the left.
        FlowLayout flowLayout = (FlowLayout) panel.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(0, 0, 5, 5);
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 2;
        gbc_panel.gridy = 1;
        contentPanel.add(panel, gbc_panel);

        graduallyRad = new JRadioButton("逐级展开");
        // Starting with one button selected inside a ButtonGroup means exactly one expand mode is
        // always chosen. A new definition therefore gets mode "1" unless the user picks the other.
        graduallyRad.setSelected(true);
        panel.add(graduallyRad);
        expandBg.add(graduallyRad);

        allRad = new JRadioButton("全部展开");
        panel.add(allRad);
        expandBg.add(allRad);

        isShowImage = new JCheckBox("显示图标");
        GridBagConstraints gbc_isShowImage = new GridBagConstraints();
        gbc_isShowImage.insets = new Insets(0, 0, 5, 5);
        gbc_isShowImage.gridx = 1;
        gbc_isShowImage.gridy = 2;
        contentPanel.add(isShowImage, gbc_isShowImage);

        lbllink = new JLabel("树形结构展开列");
        GridBagConstraints gbc_lbllink = new GridBagConstraints();
        gbc_lbllink.insets = new Insets(0, 0, 5, 5);
        gbc_lbllink.gridx = 1;
        gbc_lbllink.gridy = 3;
        contentPanel.add(lbllink, gbc_lbllink);

        expandColsTxt = new JTextField();
        GridBagConstraints gbc_expandColsTxt = new GridBagConstraints();
        gbc_expandColsTxt.insets = new Insets(0, 0, 5, 5);
        gbc_expandColsTxt.fill = GridBagConstraints.HORIZONTAL;
        gbc_expandColsTxt.gridx = 2;
        gbc_expandColsTxt.gridy = 3;
        contentPanel.add(expandColsTxt, gbc_expandColsTxt);
        expandColsTxt.setColumns(10);

        lbltable = new JLabel("关联table");
        GridBagConstraints gbc_lbltable = new GridBagConstraints();
        gbc_lbltable.insets = new Insets(0, 0, 5, 5);
        gbc_lbltable.gridx = 1;
        gbc_lbltable.gridy = 4;
        contentPanel.add(lbltable, gbc_lbltable);

        templateIdTxt = new JTextField();
        GridBagConstraints gbc_templateIdTxt = new GridBagConstraints();
        gbc_templateIdTxt.insets = new Insets(0, 0, 5, 5);
        gbc_templateIdTxt.fill = GridBagConstraints.HORIZONTAL;
        gbc_templateIdTxt.gridx = 2;
        gbc_templateIdTxt.gridy = 4;
        contentPanel.add(templateIdTxt, gbc_templateIdTxt);
        templateIdTxt.setColumns(10);

        label_5 = new JLabel("链接类型");
        GridBagConstraints gbc_label_5 = new GridBagConstraints();
        // The last row drops the bottom inset because nothing sits below it.
        gbc_label_5.insets = new Insets(0, 0, 0, 5);
        gbc_label_5.gridx = 1;
        gbc_label_5.gridy = 5;
        contentPanel.add(label_5, gbc_label_5);

        linkTypeTxt = new JTextField();
        GridBagConstraints gbc_linkTypeTxt = new GridBagConstraints();
        gbc_linkTypeTxt.insets = new Insets(0, 0, 0, 5);
        gbc_linkTypeTxt.fill = GridBagConstraints.HORIZONTAL;
        gbc_linkTypeTxt.gridx = 2;
        gbc_linkTypeTxt.gridy = 5;
        contentPanel.add(linkTypeTxt, gbc_linkTypeTxt);
        linkTypeTxt.setColumns(10);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        add(buttonPane, BorderLayout.SOUTH);

        btnSet = new JButton("按钮设计");
        buttonPane.add(btnSet);

        delBtn = new JButton("删除");
        buttonPane.add(delBtn);

        okButton = new JButton("保存");
        buttonPane.add(okButton);

        cancelButton = new JButton("关闭");
        buttonPane.add(cancelButton);
    }

    private void actionListener() {
        //按钮设计事件
        btnSet.addActionListener(new ActionListener() {

            // The dialog is created with a null owner and is not stored; this panel reads nothing
            // back from it.
            @Override
            public void actionPerformed(ActionEvent e) {
                //传递PLUILayout和buttonArea
                new ButtonDialog(null, plpagelayoutdefination, buttonArea);
            }
        });
        //删除事件
        delBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (plPageDefinationID == null) {
                    return;
                }
                PLPageDefination plPageDefination = new PLPageDefination();
                // plPageDefinationID is set by initData or by a save; nothing is sent without one.
                // The form fields keep their values after a delete, and a later save inserts a
                // new record.
                plPageDefination.plOId = plPageDefinationID;
                try {
                    UITools.getService().deletePLPageDefination(plPageDefination);
                    pldefination = null;
                    plPageDefinationID = null;
                } catch (PLException e1) {
                    // A failed delete is only printed, with no message shown. Both state fields
                    // keep their values, so the panel still treats the record as stored.
                    e1.printStackTrace();
                }
            }
        });

        //保存事件


        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Edit when initData found a matching definition or an earlier save stored one;
                // otherwise create.
                if (pldefination != null) {
                    edit();
                } else {
                    save();
                }
            }

            private void edit() {
                PLPageDefination plPageDefination = new PLPageDefination();
                // This reuses the ID captured by initData or by a save, so the update targets that
                // record.
                plPageDefination.plOId = plPageDefinationID;
                plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
                // Edit and save both write plType 1, while initData selects records whose plType
                // equals templateType.
                plPageDefination.plType = 1;

                PLDefination obj = new PLDefination();
                obj.setType(templateType);
                obj.setShowType(showTypeTxt.getText());
                // Because the group always holds one selection, exactly one of these two branches
                // sets the mode: "1" for step-by-step expansion, "0" for expanding everything.
                if (graduallyRad.isSelected()) {
                    obj.setExpandMode("1");
                }
                if (allRad.isSelected()) {
                    obj.setExpandMode("0");
                }
                obj.setLinkType(linkTypeTxt.getText());
                obj.setExpandCols(expandColsTxt.getText());

                // The checkbox becomes the string "1" or "0", the same encoding that initData
                // reads back.
                if (isShowImage.isSelected()) {
                    obj.setIsShowImage("1");
                } else {
                    obj.setIsShowImage("0");
                }
                // Text fields are stored exactly as typed, empty strings included; nothing here
                // validates them.
                obj.setTemplateId(templateIdTxt.getText());

                try {
                    // Serialising the definition and calling the service share one catch of
                    // Throwable. A failure in either is printed and shown to the user.
                    plPageDefination.plDefination = UITools.getPLDefinationText(obj);
                    // On success, neither state field changes, because the ID is already known and
                    // only the nullness of pldefination is used.
                    UITools.getService().updatePLPageDefination(plPageDefination);
                } catch (Throwable e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(TreeTablePanel.this, "保存失败：" + e.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
                }
            }

            private void save() {
                PLPageDefination plPageDefination = new PLPageDefination();
                // A new record gets a fresh 36-character object ID; once stored, pldefination and
                // the ID are kept so a later save in the same panel updates that record.
                plPageDefination.plOId = ObjectUtility.getNewObjectID36();
                // Apart from the ID source and the service call, this builds the definition the
                // same way as edit. A new form field has to be added in both places.
                plPageDefination.plTabPageOId = plpagelayoutdefination.plOId;
                plPageDefination.plType = 1;

                PLDefination obj = new PLDefination();
                obj.setType(templateType);
                obj.setShowType(showTypeTxt.getText());
                if (graduallyRad.isSelected()) {
                    obj.setExpandMode("1");
                }
                if (allRad.isSelected()) {
                    obj.setExpandMode("0");
                }
                obj.setLinkType(linkTypeTxt.getText());
                obj.setExpandCols(expandColsTxt.getText());

                if (isShowImage.isSelected()) {
                    obj.setIsShowImage("1");
                } else {
                    obj.setIsShowImage("0");
                }
                obj.setTemplateId(templateIdTxt.getText());

                try {
                    plPageDefination.plDefination = UITools.getPLDefinationText(obj);
                    UITools.getService().savePLPageDefination(plPageDefination);
                    // The ID and definition are recorded only after the service call returns. A
                    // failed save therefore leaves the panel in create mode, and the next click
                    // inserts again with a new ID.
                    plPageDefinationID = plPageDefination.plOId;
                    pldefination = obj;
                } catch (Throwable e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(TreeTablePanel.this, "保存失败：" + e.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing disposes the surrounding navigation dialog rather than only this panel.
                navigationDialog.dispose();
            }
        });
    }

    private void initData() {
        try {
            // Fetches every definition of the layout and scans all of them. If several match
            // templateType, text fields and the ID end up from the last match. The checkbox,
            // however, is only ever switched on: with a first match of "1" and a second of "0", it
            // stays checked.
            PLPageDefination obj[] = UITools.getService().getPLPageDefinationsByPageContextOId(plpagelayoutdefination.plOId);
            for (int i = 0; i < obj.length; i++) {
                if (obj[i].plType == templateType) {
                    plPageDefinationID = obj[i].plOId;
                    PLDefination p = UITools.getPLDefination(obj[i].plDefination);
                    //获取前台原来设计时选择过的各种值
                    showTypeTxt.setText(p.getShowType());
                    // A null expand mode or show-image flag throws here. The Throwable catch then
                    // ends loading, leaving the later fields at their defaults and pldefination
                    // null, although plPageDefinationID may already hold the record ID.
                    if (p.getExpandMode().equals("1")) {
                        graduallyRad.setSelected(true);
                    }
                    // Any value other than "1" or "0" leaves the default step-by-step selection.
                    if (p.getExpandMode().equals("0")) {
                        allRad.setSelected(true);
                    }
                    linkTypeTxt.setText(p.getLinkType());
                    templateIdTxt.setText(p.getTemplateId());
                    expandColsTxt.setText(p.getExpandCols());
                    if (p.getIsShowImage().equals("1")) {
                        isShowImage.setSelected(true);
                    }
                    // Setting this last means only a fully loaded record puts the panel into edit
                    // mode.
                    pldefination = p;
                }
            }
        } catch (PLException e) {
            // Load failures are only printed. The panel then opens with its default values and
            // saves as a new record.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
