/*
 * Modal dialog for entering or editing the name and description of a password combination, opened
 * for a CombinationTablePanel. Each constructor stores the panel, the operation type and, for
 * editing, the existing CombinationObject, then calls init. init builds the layout, fills the
 * fields from that object when present, and shows the dialog. Because the dialog is modal and
 * shown inside init, the constructor does not return until the dialog is closed. Confirm is
 * handled by a CommenListener given this dialog, the panel, optType and combinationObj, and the
 * input is exposed through getNameText and getDescriptionArea.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.systemConfig.object.CombinationObject;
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

public class CombinationDialog extends BaseJDialog
{
	private static final long serialVersionUID = 1L;
	private CombinationTablePanel combinationPanel;
	private CombinationObject combinationObj;
	private String optType;
	private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.name", "RMIPFramework", getLocale()));
	private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));
	KTextField nameText = new KTextField();
	JTextArea descriptionArea = new JTextArea();
	JTextField jTextField1 = new JTextField();
	JTextField jTextField2 = new JTextField();
	
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()), "bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()), "bullet_delete.png");
	/**
	 * Without a CombinationObject, initContent leaves both fields empty, so this form suits
	 * creating a new entry.
	 */
	public CombinationDialog(CombinationTablePanel combinationPanel,
			String optType)
	{
		super(LogonApplication.frame);
		// Modality is set before init because init ends with setVisible(true), which blocks only
		// if the dialog is already modal.
		setModal(true);
		this.combinationPanel = combinationPanel;
		this.optType = optType;
		init();
	}
	
	public CombinationDialog(CombinationTablePanel combinationPanel,
			CombinationObject combinationObj, String optType)
	{
		super(LogonApplication.frame);
		setModal(true);
		this.combinationPanel = combinationPanel;
		this.combinationObj = combinationObj;
		this.optType = optType;
		init();
	}
	
	public void init()
	{
		JLabel titleLabel = new JLabel();
		titleLabel.setText("密码组合方式");
		titleLabel.setIcon(new BundleImage().createImageIcon("brick_edit.png"));
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		
		JPanel contentPanel = initCenterContentPanel();
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		// These locals shadow the fields of the same names and serve as thin strips padding the
		// content panel at top and bottom.
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		jTextField1.setPreferredSize(new Dimension(63, 2));
		jTextField2.setPreferredSize(new Dimension(63, 2));
		midPanel.add(jTextField1, BorderLayout.NORTH);
		midPanel.add(jTextField2, BorderLayout.SOUTH);
		midPanel.add(contentPanel, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(midPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		initDialogSize(400, 400);
		// Shown last, after every component and listener is in place, since a modal dialog blocks
		// here until disposed.
		setVisible(true);
	}
		
	private JPanel initCenterContentPanel()
	{
		JPanel contentPanel = new JPanel();
		// Null layout, so every component is placed by the explicit bounds below.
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
		jTextField1.setPreferredSize(new Dimension(60,2));
		jTextField2.setPreferredSize(new Dimension(60,2));
		contentPanel.setLayout(null);
		contentPanel.add(nameLabel);
		contentPanel.add(nameText);
		// These bounds replace the ones set earlier, so the description area sits at y 70, under
		// the name field at y 30.
		descriptionLabel.setBounds(new Rectangle(60, 70, 100, 25));
		jsDescription.setBounds(new Rectangle(95, 70, 200, 100));
		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);
		
		// combinationObj is already set by the constructor at this point, so the listener receives
		// the edited object, or null for a new entry.
		conformButton.addActionListener(new CommenListener(this, combinationPanel, optType, combinationObj));
		cancelButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
			
		});
		
		// Runs after the text components exist and are placed, and copies the existing object's
		// name and description into them.
		initContent();
		return contentPanel;
	}
	
	private void initContent()
	{
		if(combinationObj != null)
		{
			nameText.setText(combinationObj.getName());
			descriptionArea.setText(combinationObj.getDescription());
		}
	}
	
	private void cancelButton_ActionPerformed(ActionEvent e)
	{
		// Closes without calling the panel, so nothing entered is applied.
		this.dispose();
	}
	
	public String getNameText()
	{
		// Trimmed text, so a name of only spaces comes back as an empty string.
		return nameText.getText().trim();
	}
	
	public String getDescriptionArea()
	{
		return descriptionArea.getText().trim();
	}
	
}
