/*
 * Modal dialog that hosts two tabs, a Tree settings panel and a TreeTable settings panel. Each tab
 * receives the same page layout, business type name and this dialog. The constructor sizes and
 * builds the content, centers it and shows it. Because the dialog is modal, the constructor
 * returns only after the dialog is closed.
 */
package com.taltatro.client.portal.NewUI;

import com.taltatro.client.LogonApplication;
import com.taltatro.corba.portal.data.PLUILayout;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class NavigationDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private PLUILayout plpagelayoutdefination;
	private String btmName;
	private JPanel treeSetPanel;
	private JPanel treeTableSet;
	/**
	 * Create the dialog.
	 */

	public NavigationDialog(PLUILayout plpagelayoutdefination, String btmName) {
		// The logon frame is the modal owner, so input to it is blocked while this dialog is open.
		super(LogonApplication.frame, true);
		this.plpagelayoutdefination = plpagelayoutdefination;
		this.btmName=btmName;
		init();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void init() {
		// Bounds are set before setLocationRelativeTo runs so centering uses the 490x398 size.
		setBounds(100, 100, 490, 398);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		contentPanel.add(tabbedPane);
		
		// The panels get this dialog itself, so a panel can act on the window that hosts it.
		treeSetPanel = new TreeSetPanel(plpagelayoutdefination,btmName,this);
		tabbedPane.addTab("Tree设置", null, treeSetPanel, null);
		
		treeTableSet= new TreeTablePanel(plpagelayoutdefination,btmName,this);
		tabbedPane.addTab("TreeTable设置", null, treeTableSet, null);
	}
}
