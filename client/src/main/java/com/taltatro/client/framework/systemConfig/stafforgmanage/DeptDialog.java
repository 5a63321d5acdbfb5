/*
 * Modal dialog for entering a department's name, number, code, specialties and description, used
 * both for a new department and for editing an existing one. The constructors store the owning
 * DeptTablePanel, the parent department, an optional existing department and the operation type,
 * then call init, which builds the form and shows it. The confirm button gets a CommenListener
 * built from those same stored values, while cancel only disposes the dialog. The getters return
 * the typed input with surrounding whitespace trimmed.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 部门值配置界面
 */
public class DeptDialog extends BaseJDialog
{
    private static final long serialVersionUID = 1L;

    private TransmitTreeObject transmitTreeObject;

    /**
     * 部门面板
     */
    private DeptTablePanel deptPanel;

    /**
     * Department being edited; it is null when the three-argument constructor is used, which
     * leaves the form empty.
     */
    private DeptObject deptObj;

    private DeptObject parentDeptObj;

    /**
     * Operation type, passed on unchanged to the CommenListener of the confirm button.
     */
    private String optType;

    private JLabel nameLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework",
                    this.getLocale()));

    private JLabel numLabel = new JLabel("编号:");

    private JLabel codeLabel = new JLabel("代号:");
    private JLabel labelSpecialties = new JLabel("专业:");
    private JLabel descriptionLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework",
                    this.getLocale()));

    /**
     * Package-level input fields; the getters below return their text trimmed.
     */
    KTextField nameText = new KTextField();

    JTextField numText = new JTextField();

    JTextField codeText = new JTextField();

    JTextField textSpecialties = new JTextField();

    JTextArea descriptionArea = new JTextArea();

    JTextField jTextField1 = new JTextField();

    JTextField jTextField2 = new JTextField();

    private KJButton conformButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.confirm",
                    "RMIPFramework", this.getLocale()),
            "bullet_blue.png");

    private KJButton cancelButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.cancel",
                    "RMIPFramework", this.getLocale()),
            "bullet_delete.png");

    /**
     * 创建一个新的部门值对话框
     * 
     * @param deptPanel
     *            DeptTablePanel
     * @param parentDeptObj
     *            DeptObject 父部门对象
     * @param optType
     *            操作类型
     */
    public DeptDialog(DeptTablePanel deptPanel, DeptObject parentDeptObj, String optType)
    {
        super(LogonApplication.frame);
        // Modality and all fields are set before init, because init wires the confirm listener
        // from these fields and ends with setVisible(true). A modal dialog blocks there, so the
        // constructor returns only after the dialog closes.
        this.setModal(true);
        this.deptPanel = deptPanel;
        this.parentDeptObj = parentDeptObj;
        this.optType = optType;
        this.init();
    }

    /**
     * Editing variant: the same as the constructor above, plus the department whose values prefill
     * the form.
     */
    public DeptDialog(DeptTablePanel deptPanel, DeptObject parentDeptObj, DeptObject deptObj, String optType)
    {
        super(LogonApplication.frame);
        this.setModal(true);
        this.deptPanel = deptPanel;
        this.parentDeptObj = parentDeptObj;
        this.deptObj = deptObj;
        this.optType = optType;
        this.init();
    }

    /**
     * 初始化界面
     */
    public void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("部门");
        titleLabel.setIcon(new BundleImage().createImageIcon("book.png"));
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);
        JPanel contentPanel = this.initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // These local text fields, sized 80 by 2, serve as thin strips above and below the form.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(80, 2));
        jTextField2.setPreferredSize(new Dimension(80, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);
        this.setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        // The size must be set before setVisible, because that call blocks until the modal dialog
        // closes.
        this.initDialogSize(410, 330);
        this.setVisible(true);

    }

    /**
     * 初始化部门信息输入区域
     * 
     * @return
     */
    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        // Null layout: every label and field is placed by absolute bounds, with labels at x 40 and
        // fields at x 85, in rows 30 pixels apart starting at y 10.
        contentPanel.setLayout(null);
        nameLabel.setBounds(new Rectangle(40, 10, 80, 25));
        nameText.setBounds(new Rectangle(85, 10, 300, 25));
        numLabel.setBounds(new Rectangle(40, 40, 80, 25));
        numText.setBounds(new Rectangle(85, 40, 300, 25));
        codeLabel.setBounds(new Rectangle(40, 70, 80, 25));
        codeText.setBounds(new Rectangle(85, 70, 300, 25));
        labelSpecialties.setBounds(new Rectangle(40, 100, 80, 25));
        textSpecialties.setBounds(new Rectangle(85, 100, 300, 25));
        JScrollPane jsDescription = new JScrollPane();
        descriptionLabel.setBounds(new Rectangle(40, 130, 80, 25));
        jsDescription.setBounds(new Rectangle(85, 130, 300, 100));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        // The text area wraps lines inside the scroll pane's viewport, so a long description
        // scrolls vertically within the 100-pixel-high box.
        descriptionArea.setLineWrap(true);
        jsDescription.getViewport().add(descriptionArea);
        jTextField1.setPreferredSize(new Dimension(60, 2));
        jTextField2.setPreferredSize(new Dimension(60, 2));
        contentPanel.setLayout(null);
        contentPanel.add(nameLabel);
        contentPanel.add(nameText);
        contentPanel.add(numLabel);
        contentPanel.add(numText);
        contentPanel.add(codeLabel);
        contentPanel.add(codeText);
        contentPanel.add(labelSpecialties);
        contentPanel.add(textSpecialties);
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);
        // The confirm listener receives the dialog and all stored values; with the three-argument
        // constructor, deptObj is null here.
        conformButton.addActionListener(new CommenListener(this,deptPanel,optType,parentDeptObj,deptObj));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_ActionPerformed(e);
            }
        });
        // Prefills the fields after they are placed and the listeners are wired.
        this.initContent();
        return contentPanel;
    }

    private void initContent()
    {
        // Only an existing department fills the form; for a new one the fields stay blank.
        if (this.deptObj != null)
        {
            this.nameText.setText(deptObj.getName());
            this.numText.setText(deptObj.getNum());
            this.codeText.setText(deptObj.getCode());
            this.textSpecialties.setText(deptObj.getSpecialties());
            this.descriptionArea.setText(deptObj.getDescription());
        }
    }

    private void cancelButton_ActionPerformed(ActionEvent e)
    {
        // Closes without saving anything; because the dialog is modal, this returns control to the
        // code that constructed it.
        this.dispose();
    }

    public String getNameText()
    {
        // Surrounding whitespace is trimmed, so input made only of spaces comes back empty.
        return nameText.getText().trim();
    }

    public String getNumText()
    {
        return numText.getText().trim();
    }

    public String getCodeText()
    {
        return codeText.getText().trim();
    }

    public String getSpecialtiesText()
    {
        return textSpecialties.getText().trim();
    }

    public String getDescriptionArea()
    {
        return descriptionArea.getText().trim();
    }

    public TransmitTreeObject getTransmitTreeObject()
    {
        return transmitTreeObject;
    }
}
