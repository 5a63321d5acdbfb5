/*
 * Shows a modal dialog for entering a role's name and description, prefilled from a RoleObject
 * when one is passed and empty otherwise. The dialog makes itself visible at the end of init, so
 * the constructor does not return until the dialog is closed. Confirm is handled by a
 * CommenListener that receives this dialog, the owning RoleTablePanel, the operation type and the
 * role object. getNameText and getDescriptionArea expose the trimmed field values, and cancel only
 * disposes the dialog.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.RoleObject;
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

public class RoleDialog extends BaseJDialog {

    private static final long serialVersionUID = 1L;
    private RoleTablePanel rolePanel;
    private RoleObject roleObj;
    /**
     * Operation type, passed unchanged to the confirm listener.
     */
    private String optType;
    private JLabel nameLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", getLocale()));
    private JLabel descriptionLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));
    KTextField nameText = new KTextField();
    JTextArea descriptionArea = new JTextArea();
    JTextField jTextField1 = new JTextField();
    JTextField jTextField2 = new JTextField();
    private KJButton conformButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
    private KJButton cancelButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");

    /**
     * Constructor without a role: roleObj stays null, so the fields open empty.
     */
    public RoleDialog(RoleTablePanel rolePanel, String optType) {
        super(LogonApplication.frame);
        setModal(true);
        this.rolePanel = rolePanel;
        this.optType = optType;
        init();
    }

    /**
     * Constructor with a role whose name and description prefill the fields.
     */
    public RoleDialog(RoleTablePanel rolePanel, RoleObject roleObj, String optType) {
        super(LogonApplication.frame);
        setModal(true);
        this.rolePanel = rolePanel;
        this.roleObj = roleObj;
        this.optType = optType;
        init();
    }

    public void init() {

        JLabel titleLabel = new JLabel();
        titleLabel.setText("角色");
        titleLabel.setIcon(new BundleImage().createImageIcon("star.png"));

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);

        JPanel contentPanel = initCenterContentPanel();

        JPanel midPanel = new JPanel();
        midPanel.setLayout(new BorderLayout());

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
        initDialogSize(400, 400);
        // Because the dialog is modal, this call blocks until the dialog is hidden or disposed, so
        // any code after the constructor call in a caller runs only once the user has finished.
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel() {

        JPanel contentPanel = new JPanel();
        // No layout manager: each child is placed by its setBounds values.
        contentPanel.setLayout(null);

        JScrollPane jsDescription = new JScrollPane();
        descriptionLabel.setBounds(new Rectangle(60, 110, 100, 25));
        jsDescription.setBounds(new Rectangle(95, 110, 200, 100));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);

        nameLabel.setBounds(new Rectangle(60, 30, 100, 25));
        nameText.setBounds(new Rectangle(95, 30, 200, 25));
        descriptionArea.setLineWrap(true);
        jsDescription.getViewport().add(descriptionArea);

        jTextField1.setPreferredSize(new Dimension(60, 2));
        jTextField2.setPreferredSize(new Dimension(60, 2));

        contentPanel.setLayout(null);
        contentPanel.add(nameLabel);
        contentPanel.add(nameText);

        // These bounds replace those set at y 110 above, so the description row sits 40 pixels
        // below the name row. Adding the same components again leaves one copy of each, because
        // Container.add first removes a child from its current parent.
        descriptionLabel.setBounds(new Rectangle(60, 70, 100, 25));
        jsDescription.setBounds(new Rectangle(95, 70, 200, 100));
        contentPanel.add(descriptionLabel);
        contentPanel.add(jsDescription);

        // The listener gets roleObj as it is now, which is null for the two-argument constructor.
        conformButton.addActionListener(new CommenListener(this, rolePanel, optType, roleObj));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButton_ActionPerformed(e);
            }
        });
        initContent();
        return contentPanel;
    }

    /**
     * 初始化
     */
    private void initContent() {
        // Only the three-argument constructor sets roleObj, so only that path prefills; a null
        // name or description leaves the component empty, because JTextComponent.setText(null)
        // clears the text.
        if (roleObj != null) {
            nameText.setText(roleObj.getName());
            descriptionArea.setText(roleObj.getDescription());
        }
    }

    private void cancelButton_ActionPerformed(ActionEvent e) {
        // Closes without changing the role or calling the table panel.
        this.dispose();
    }

    public String getNameText() {
        // Trimmed, so a name of only spaces comes back empty.
        return nameText.getText().trim();
    }

    public String getDescriptionArea() {
        // Trimmed as well, which strips leading and trailing newlines too.
        return descriptionArea.getText().trim();
    }
}
