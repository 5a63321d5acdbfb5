/*
 * Modal dialog for entering or editing a name and a description, titled for password combinations
 * and shown over the application frame when constructed. Each constructor stores the owning table
 * panel, the operation type and, in the second form, an existing object. It then calls init, which
 * builds the layout, wires the buttons and makes the dialog visible. Because the dialog is modal,
 * construction returns only after it closes. The confirm button is handed to a CommenListener
 * along with the stored values, cancel only disposes the dialog, and the two getters expose the
 * trimmed field texts.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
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

public class CombinationDialog extends BaseJDialog
{

    private static final long serialVersionUID = 1L;

    private CombinationTablePanel combinationPanel;
    /**
     * Null for the two-argument constructor; initContent then leaves both fields empty.
     */
    private CombinationObject combinationObj;
    /**
     * Passed unchanged to CommenListener; this class does not inspect it.
     */
    private String optType;
    private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", getLocale()));
    private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));

    KTextField nameText = new KTextField();

    JTextArea descriptionArea = new JTextArea();

    JTextField jTextField1 = new JTextField();

    JTextField jTextField2 = new JTextField();

    private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", this.getLocale()),
            "bullet_blue.png");
    private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()),
            "bullet_delete.png");

    /**
     * @param combinationPanel
     * @param optType
     */
    public CombinationDialog(CombinationTablePanel combinationPanel, String optType)
    {
        super(LogonApplication.frame);
        // Modal must be set before init calls setVisible so that showing the dialog blocks the
        // caller until it is disposed.
        this.setModal(true);
        this.combinationPanel = combinationPanel;
        this.optType = optType;
        this.init();
    }

    /**
     * @param combinationPanel
     * @param combinationObj
     * @param optType
     */
    public CombinationDialog(CombinationTablePanel combinationPanel, CombinationObject combinationObj,
            String optType)
    {
        super(LogonApplication.frame);
        this.setModal(true);
        this.combinationPanel = combinationPanel;
        this.combinationObj = combinationObj;
        this.optType = optType;
        this.init();
    }

    public void init()
    {
        JLabel titleLabel = new JLabel();
        titleLabel.setText("密码组合方式");
        titleLabel.setIcon(new BundleImage().createImageIcon("brick_edit.png"));

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(this.conformButton);
        bottomPanel.add(this.cancelButton);
        JPanel contentPanel = this.initCenterContentPanel();
        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());
        // These locals, not the fields of the same name, are placed above and below the form as
        // thin spacers of preferred height 2.
        JTextField jTextField1 = new JTextField();
        JTextField jTextField2 = new JTextField();
        jTextField1.setPreferredSize(new Dimension(63, 2));
        jTextField2.setPreferredSize(new Dimension(63, 2));
        midPanel.add(jTextField1, BorderLayout.NORTH);
        midPanel.add(jTextField2, BorderLayout.SOUTH);
        midPanel.add(contentPanel, BorderLayout.CENTER);
        this.setLayout(new BorderLayout());
        this.add(titleLabel, BorderLayout.NORTH);
        this.add(midPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        // Size is set before setVisible so the dialog opens at 400 by 400.
        this.initDialogSize(400, 400);
        // Last step of construction; for a modal dialog this call returns only after the dialog
        // closes.
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel()
    {
        JPanel contentPanel = new JPanel();
        // With a null layout, each child is placed only by the explicit bounds set below.
        contentPanel.setLayout(null);

        JScrollPane jsDescription = new JScrollPane();
        // These bounds at y 110 are replaced further down by y 70; the later setBounds decides the
        // final position.
        this.descriptionLabel.setBounds(new Rectangle(60, 110, 100, 25));
        jsDescription.setBounds(new Rectangle(95, 110, 200, 100));
        contentPanel.add(this.descriptionLabel);
        contentPanel.add(jsDescription);
        this.nameLabel.setBounds(new Rectangle(60, 30, 100, 25));
        this.nameText.setBounds(new Rectangle(95, 30, 200, 25));
        this.descriptionArea.setLineWrap(true);
        jsDescription.getViewport().add(this.descriptionArea);
        jTextField1.setPreferredSize(new Dimension(60, 2));
        jTextField2.setPreferredSize(new Dimension(60, 2));
        contentPanel.setLayout(null);
        contentPanel.add(this.nameLabel);
        contentPanel.add(this.nameText);

        // Final description row, 40 pixels below the name row at y 30. Re-adding a component to
        // the same container moves it rather than adding a copy.
        descriptionLabel.setBounds(new Rectangle(60, 70, 100, 25));
        jsDescription.setBounds(new Rectangle(95, 70, 200, 100));
        contentPanel.add(this.descriptionLabel);
        contentPanel.add(jsDescription);

        // The listener receives the panel, the operation type and the object, which is why both
        // constructors assign them before init runs.
        this.conformButton.addActionListener(new CommenListener(this, this.combinationPanel, this.optType,
                this.combinationObj));
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_ActionPerformed(e);
            }
        });
        // Runs after the components exist; for a new entry the fields stay blank.
        this.initContent();
        return contentPanel;
    }

    private void initContent()
    {
        if(this.combinationObj != null)
        {
            this.nameText.setText(this.combinationObj.getName());
            this.descriptionArea.setText(this.combinationObj.getDescription());
        }
    }

    private void cancelButton_ActionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    public String getNameText()
    {
        // Leading and trailing whitespace is removed before the value leaves the dialog.
        return this.nameText.getText().trim();
    }

    public String getDescriptionArea()
    {
        // Trimmed the same way as the name, so a description of only blanks comes back empty.
        return this.descriptionArea.getText().trim();
    }

}
