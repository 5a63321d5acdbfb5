/*
 * Modal dialog for a department's name, number, code, specialties and description, built and shown
 * by its constructors over the application frame. Both constructors record the table panel, the
 * parent department and the operation type; the second also takes an existing department whose
 * values prefill the fields. init lays out a title, a fixed-position form and the buttons, then
 * calls setVisible, so construction returns only after the dialog closes. Confirm is handled by a
 * CommenListener that receives the panel, operation type, parent and department; cancel just
 * disposes. The getters return trimmed field text.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;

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

public class DeptDialog extends BaseJDialog
{

    private static final long serialVersionUID = 1L;

    private TransmitTreeObject transmitTreeObject;
    private DeptTablePanel deptPanel;
    /**
     * Null when the three-argument constructor is used; initContent then leaves every field blank,
     * and the listener receives null.
     */
    private DeptObject deptObj;
    /**
     * Set by both constructors and passed through to the confirm listener.
     */
    private DeptObject parentDeptObj;

    /**
     * Handed unchanged to CommenListener; this class does not branch on it.
     */
    private String optType;

    private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", this.getLocale()));

    private JLabel numLabel = new JLabel("编号:");

    private JLabel codeLabel = new JLabel("代号:");

    private JLabel labelSpecialties = new JLabel("专业:");

    private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", this.getLocale()));

    KTextField nameText = new KTextField();

    JTextField numText = new JTextField();

    JTextField codeText = new JTextField();

    JTextField textSpecialties = new JTextField();

    JTextArea descriptionArea = new JTextArea();

    JTextField jTextField1 = new JTextField();

    JTextField jTextField2 = new JTextField();

    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", this.getLocale()),
            "bullet_blue.png");
    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()),
            "bullet_delete.png");

    /**
     * @param deptPanel
     * @param parentDeptObj
     * @param optType
     */
    public DeptDialog(DeptTablePanel deptPanel, DeptObject parentDeptObj, String optType)
    {
        super(LogonApplication.frame);
        // Modal is set before init calls setVisible, so the caller blocks until the dialog is
        // disposed.
        this.setModal(true);
        this.deptPanel = deptPanel;
        this.parentDeptObj = parentDeptObj;
        this.optType = optType;
        this.init();
    }

    /**
     * @param deptPanel
     * @param parentDeptObj
     * @param deptObj
     * @param optType
     */
    public DeptDialog(DeptTablePanel deptPanel, DeptObject parentDeptObj, DeptObject deptObj,
            String optType)
    {
        super(LogonApplication.frame);
        this.setModal(true);
        this.deptPanel = deptPanel;
        this.parentDeptObj = parentDeptObj;
        this.deptObj = deptObj;
        this.optType = optType;
        this.init();
    }

    public void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("部门");
        titleLabel.setIcon(new BundleImage().createImageIcon("book.png"));

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(this.conformButton);
        bottomPanel.add(this.cancelButton);
        JPanel contentPanel = this.initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // Local spacers of preferred height 2 and width 80, placed above and below the form
        // instead of the same-named fields.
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
        // The form's lowest element, the description box at y 130 with height 100, ends at y 230.
        // The title and buttons take the rest of the 410 by 330 dialog.
        this.initDialogSize(410, 330);
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        // With a null layout, each row is a label at x 40 and a 300-wide field at x 85, and rows
        // start at y 10 and are 30 pixels apart.
        contentPanel.setLayout(null);

        this.nameLabel.setBounds(new Rectangle(40, 10, 80, 25));
        this.nameText.setBounds(new Rectangle(85, 10, 300, 25));

        this.numLabel.setBounds(new Rectangle(40, 40, 80, 25));
        this.numText.setBounds(new Rectangle(85, 40, 300, 25));

        this.codeLabel.setBounds(new Rectangle(40, 70, 80, 25));
        this.codeText.setBounds(new Rectangle(85, 70, 300, 25));

        this.labelSpecialties.setBounds(new Rectangle(40, 100, 80, 25));
        this.textSpecialties.setBounds(new Rectangle(85, 100, 300, 25));

        // A scroll pane lets long descriptions scroll inside the 100-pixel-high box.
        JScrollPane jsDescription = new JScrollPane();
        this.descriptionLabel.setBounds(new Rectangle(40, 130, 80, 25));
        jsDescription.setBounds(new Rectangle(85, 130, 300, 100));
        contentPanel.add(this.descriptionLabel);
        contentPanel.add(jsDescription);

        this.descriptionArea.setLineWrap(true);
        // With line wrap on, the text area tracks the viewport width, so text wraps at the box
        // edge and scrolls only vertically.
        jsDescription.getViewport().add(this.descriptionArea);
        jTextField1.setPreferredSize(new Dimension(60, 2));
        jTextField2.setPreferredSize(new Dimension(60, 2));
        contentPanel.setLayout(null);
        contentPanel.add(this.nameLabel);
        contentPanel.add(this.nameText);

        contentPanel.add(this.numLabel);
        contentPanel.add(this.numText);

        contentPanel.add(this.codeLabel);
        contentPanel.add(this.codeText);

        contentPanel.add(this.labelSpecialties);
        contentPanel.add(this.textSpecialties);

        // Adding the description label and scroll pane a second time moves them within the same
        // container; no duplicates are created.
        contentPanel.add(this.descriptionLabel);
        contentPanel.add(jsDescription);

        // The department may be null here when the dialog was opened without one.
        this.conformButton.addActionListener(new CommenListener(this, this.deptPanel, this.optType,
                this.parentDeptObj, this.deptObj));
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_ActionPerformed(e);
            }
        });
        // Runs after the components are created and the listeners wired; fields are filled only
        // when a department was supplied.
        this.initContent();
        return contentPanel;
    }

    private void initContent()
    {
        if(this.deptObj != null)
        {
            this.nameText.setText(this.deptObj.getName());
            this.numText.setText(this.deptObj.getNum());
            this.codeText.setText(this.deptObj.getCode());
            this.textSpecialties.setText(this.deptObj.getSpecialties());
            this.descriptionArea.setText(this.deptObj.getDescription());
        }
    }

    private void cancelButton_ActionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    public String getNameText()
    {
        return this.nameText.getText().trim();
    }

    public String getNumText()
    {
        // Like the other getters, returns the field text with surrounding whitespace removed.
        return this.numText.getText().trim();
    }

    public String getCodeText()
    {
        return this.codeText.getText().trim();
    }

    public String getSpecialtiesText()
    {
        return this.textSpecialties.getText().trim();
    }

    public String getDescriptionArea()
    {
        return this.descriptionArea.getText().trim();
    }

    public TransmitTreeObject getTransmitTreeObject()
    {

        // Returned as it stands; nothing in this class assigns the field, so the result is null.
        return this.transmitTreeObject;
    }

}
