/*
 * A modal dialog for adding or editing one machine's IP address, name, security grade and
 * description. The constructor stores the mode, the record and the owning panel, then builds the
 * form, fills it from the record and shows it, so it returns only once the dialog closes. On
 * confirm, checkValue validates the fields and copies them into the record, then the framework
 * service saves or updates it, depending on the mode. The dialog then closes and the owning panel
 * reloads its table. The grade combo lists the names of an enum's items, and getSecurity turns the
 * chosen name back into the item's numeric value.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.framework.systemConfig.object.TransmitMethod;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.MachineSecretInfo;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

public class MachineSecretDialog extends BaseJDialog {
    private static final long serialVersionUID = 1L;
    private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
    /**
     * Name of the enum type whose items fill the grade combo: each item's name is shown and its
     * value is parsed as a short grade.
     */
    private static final String ENUM_SECURITYGRADE = "Enumsecretgrade";

    /**
     * Loaded by initSecurityCombo and searched by name in getSecurity; set to an empty array if
     * loading fails, so that loop still runs.
     */
    private EnumItem[] securityEnum;

    /**
     * Add makes the IP editable, runs the IP checks and calls saveMachineSecret, and Edit calls
     * updateMachineSecret. With Unknow, confirm makes neither call but still closes the dialog and
     * refreshes the panel.
     */
    public enum OptionType {
        Unknow, Add, Edit
    }

    /**
     * The logged-on user, passed along with every save or update call.
     */
    private UserEntityInfo userInfo = null;
    private OptionType opType = OptionType.Unknow;
    private MachineSecretPanel tablePanel;
    /**
     * Prefills the form, and checkValue writes the form values back into it before the service
     * call, so it must be non-null by the time confirm passes validation.
     */
    private MachineSecretInfo msObj = null;

    private JLabel nameLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", this.getLocale()));
    private JLabel descLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", this.getLocale()));
    KTextField nameText = new KTextField();
    KTextField ipText = new KTextField();
    JTextArea descArea = new JTextArea();
    private JLabel securityLabel = new JLabel(
            LocaleDisplay.getI18nString("rmip.stafforg.logal.security", "RMIPFramework", this.getLocale()));
    private JComboBox securityCombo = new JComboBox();

    private KJButton conformButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", this.getLocale()),
            "bullet_blue.png");
    private KJButton cancelButton = new KJButton(
            LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", this.getLocale()),
            "bullet_delete.png");

    public MachineSecretDialog(MachineSecretPanel tablePanel, MachineSecretInfo obj, OptionType opType) {
        super(LogonApplication.frame);
        this.opType = opType;
        this.msObj = obj;
        this.tablePanel = tablePanel;
        userInfo = UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
        setModal(true);
        initDialog();
    }

    public void initDialog() {
        this.setTitle("机器密级");
        JPanel bottomPanel = new JPanel();
        conformButton.setPreferredSize(new Dimension(90, 30));
        cancelButton.setPreferredSize(new Dimension(90, 30));
        bottomPanel.add(conformButton);
        bottomPanel.add(cancelButton);
        conformButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                add_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton_ActionPerformed(e);
            }
        });
        JPanel contentPanel = initCenterContentPanel();
        this.setLayout(new BorderLayout());
        this.add(contentPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        initDialogSize(420, 320);
        this.setVisible(true);
    }

    private JPanel initCenterContentPanel() {
        JPanel contentPanel = new JPanel();
        // With no layout manager, each setBounds sets an absolute position; rows sit 35 pixels
        // apart, at y = 20, 55, 90 and 125.
        contentPanel.setLayout(null);

        JLabel ipLabel = new JLabel();
        ipLabel.setText("IP地址");
        ipLabel.setBounds(new Rectangle(30, 20, 60, 25));
        ipText.setBounds(new Rectangle(90, 20, 300, 25));
        // Only a new entry's IP is validated and checked for duplicates, so in every other mode
        // the existing IP stays read-only.
        if (opType != OptionType.Add) {
            ipText.setEditable(false);
        }
        contentPanel.add(ipLabel);
        contentPanel.add(ipText);

        nameLabel.setBounds(new Rectangle(30, 55, 60, 25));
        nameLabel.setText("机器名");
        nameText.setBounds(new Rectangle(90, 55, 300, 25));
        contentPanel.add(nameLabel);
        contentPanel.add(nameText);

        securityLabel.setBounds(new Rectangle(30, 90, 60, 25));
        securityLabel.setText("密级");
        securityCombo.setBounds(new Rectangle(90, 90, 300, 25));
        contentPanel.add(securityLabel);
        contentPanel.add(securityCombo);

        JScrollPane jsDescription = new JScrollPane();
        descLabel.setBounds(new Rectangle(30, 125, 60, 25));
        descLabel.setText("描述");
        descArea.setLineWrap(true);
        jsDescription.getViewport().add(descArea);
        jsDescription.setBounds(new Rectangle(90, 125, 300, 100));
        contentPanel.add(descLabel);
        contentPanel.add(jsDescription);

        // Runs after every field exists, because it writes into the text fields and the combo.
        initContent();

        return contentPanel;
    }

    private void initContent() {
        if (msObj != null) {
            nameText.setText(msObj.name);
            ipText.setText(msObj.ipAddress);
            descArea.setText(msObj.desc);
        }
        initSecurityCombo();
    }

    private void initSecurityCombo() {
        try {
            securityCombo.setEditable(false);
            EnumType item = ServiceProvider.getOMDService().getEnumService()
                    .getEnumTypeByName(ENUM_SECURITYGRADE);
            securityEnum = item.items;
            // When the IP-secret switch is not "on", a blank first entry allows no grade to be
            // chosen, and getSecurity maps it to 0. With the switch on, the first enum item starts
            // out selected.
            if (!ClientContextVariable.getIpSecretSwitch().equals("on")) {
                securityCombo.addItem("");
            }
            String secretGrade = "";
            if (msObj != null) {
                // The short grade is compared as text with each item's value; for example, grade 3
                // becomes "3" and selects the item whose value is "3".
                secretGrade = String.valueOf(msObj.secretGrade);
            }
            for (EnumItem child : securityEnum) {
                securityCombo.addItem(child.name);
                if (msObj != null && (child.value).equals(secretGrade)) {
                    securityCombo.setSelectedItem(child.name);
                }
            }
        } catch (PLException e) {
            e.printStackTrace();
            securityEnum = new EnumItem[0];
            VCIOptionPane.showError(LogonApplication.frame, e);
        }
    }

    /**
     * 添加
     */
    private void add_actionPerformed(ActionEvent e) {
        // Failed validation has already shown its message, so the dialog stays open for
        // correction.
        if (checkValue() == false) {
            return;
        } else {
            try {
                if (opType == OptionType.Add) {
                    ClientSession.getFrameworkService().saveMachineSecret(msObj, userInfo);
                } else if (opType == OptionType.Edit) {
                    ClientSession.getFrameworkService().updateMachineSecret(msObj, userInfo);
                }
            } catch (PLException er) {
                // Returning here keeps the dialog open and skips the table refresh, so the user
                // can retry.
                VCIOptionPane.showError(LogonApplication.frame, er);
                return;
            }
        }
        // The dialog closes first, then the panel reloads so the new or changed row shows up.
        dispose();
        tablePanel.refreshTableData();
    }

    /**
     * 取消
     */
    private void cancelButton_ActionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Checks that the name is not empty (it is not trimmed, so blanks pass). For Add only, it
     * trims the IP, checks its format and rejects an IP that already has a record. Only when every
     * check passes does it copy the values into msObj and return true.
     */
    private boolean checkValue() {

        String name = nameText.getText();

        String ipAddress = ipText.getText();

        short secretGrade = getSecurity();

        String desc = descArea.getText();

        if ("".equals(name)) {
            VCIOptionPane.showMessageDialog(this, "机器名不能空");
            return false;
        }

        if (opType == OptionType.Add) {

            ipAddress = ipAddress.trim();
            if ("".equals(ipAddress)) {
                VCIOptionPane.showMessageDialog(this, "机器IP地址不能空");
                return false;
            }
            String regEx = "^([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$";
            if (!TransmitMethod.checkCharacter(ipAddress, regEx)) {
                VCIOptionPane.showMessageDialog(this, "机器IP地址不符合IP地址格式要求");
                return false;
            }
            MachineSecretInfo ms;
            try {
                // If the lookup itself fails, only a stack trace is printed, and validation fails
                // with no message.
                ms = ClientSession.getFrameworkService().getMachineSecretInfo(ipAddress);
            } catch (PLException e) {
                e.printStackTrace();
                return false;
            }
            // A record with a null or empty id means no machine holds this IP yet.
            if (!StringUtils.isEmpty(ms.id)) {
                VCIOptionPane.showMessageDialog(this, "机器IP地址已经存在，请重新输入IP地址！");
                return false;
            }
        }

        msObj.name = name;
        msObj.ipAddress = ipAddress;
        msObj.secretGrade = secretGrade;
        msObj.desc = desc;
        return true;
    }

    /**
     * Finds the enum item whose name equals the selected text and returns its value parsed as a
     * short; for example, an item valued "2" gives 2. A blank entry, no selection or no matching
     * item gives 0. A non-numeric item value makes Short.valueOf throw NumberFormatException.
     */
    public short getSecurity() {
        String selItem = (String) securityCombo.getSelectedItem();
        if (selItem != "") {
            for (EnumItem child : securityEnum) {
                if ((child.name).equals(selItem)) {
                    return (short) Short.valueOf(child.value);
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

}
