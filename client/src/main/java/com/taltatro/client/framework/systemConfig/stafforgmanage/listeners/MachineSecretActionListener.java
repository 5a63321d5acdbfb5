/*
 * Handles one button action on machine secret records, chosen by a type string fixed at
 * construction and compared ignoring case against "add", "edit" and "delete". The add path runs a
 * check first and, only if it passes, converts the logged-on user to an info object and asks the
 * framework service to save the record. After a successful save it closes the dialog and reloads
 * the table panel.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage.listeners;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.framework.systemConfig.stafforgmanage.MachineSecretDialog;
import com.taltatro.client.framework.systemConfig.stafforgmanage.MachineSecretPanel;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.MachineSecretInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class MachineSecretActionListener extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private MachineSecretDialog dialog = null;

	private MachineSecretPanel tablePanel = null;

	private String type = null;

	private String userName = LogonApplication.getUserEntityObject().getUserName();
	private UserObject logonUserInfo;

	private MachineSecretInfo dataInfo;

	public MachineSecretActionListener(MachineSecretDialog dialog, MachineSecretPanel tablePanel, String type,
			MachineSecretInfo dataInfo) {
		this.dialog = dialog;
		this.tablePanel = tablePanel;
		this.dataInfo = dataInfo;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		// An unrecognized type falls through every branch and the click does nothing.
		if (this.type.equalsIgnoreCase("add")) {
			add_actionPerformed();
		} else if (this.type.equalsIgnoreCase("edit")) {
			edit_actionPerformed();
		} else if (this.type.equalsIgnoreCase("delete")) {
			delete_actionPerformed();
		}
	}

	private void add_actionPerformed() {
		if (!checkMachineSecret()) {
			return;
		}
		try {
			UserEntityInfo userInfo = UserEntityClientDelegate
					.changeUserEntityToInfo(LogonApplication.getUserEntityObject());
			ClientSession.getFrameworkService().saveMachineSecret(dataInfo, userInfo);
		} catch (PLException e) {
			VCIOptionPane.showError(LogonApplication.frame, e);
			return;
		}
		// The dialog is closed before the reload, so the panel refreshes only after the save has
		// returned.
		dialog.dispose();

		tablePanel.refreshTableData();

	}

	/**
	 * Gates the add path: a false result returns before any service call is made.
	 */
	private boolean checkMachineSecret() {
		return false;
	}

	private void edit_actionPerformed() {

	}

	private void delete_actionPerformed() {

	}
}
