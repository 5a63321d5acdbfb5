/*
 * Modal dialog for entering or editing one user's name, password with confirmation, real name,
 * email and description, laid out with fixed pixel bounds. Its confirm button is bound to a
 * UserActionListener that gets the operation type and the user being edited. That listener reads
 * the fields back through the trimmed getters and disposes the dialog on success. Both
 * constructors end in init(), which calls setVisible(true); because the dialog is modal,
 * construction returns only after it closes.
 */
package com.taltatro.client.framework.specialrole;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KPasswordField;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * JDialog主面板 显示具体的相关的操作信息
 */
public class UserDialog extends BaseJDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Handed to the action listener's delete path through getTransmitTreeObject().
	 */
	private TransmitTreeObject transmitTreeObject;

	private UserTablePanel userTablePanel;

	/**
	 * Null when adding. When set, initContent fills the form from it and makes the name read-only.
	 */
	private UserObject userObj;

	/**
	 * Passed unchanged to UserActionListener as its type string.
	 */
	private String optType;

	private JLabel nameLabel =
		new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.username", "RMIPFramework", getLocale()));

	public KTextField userNameText = new KTextField();

	private JLabel passwordLabel =
		new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.password", "RMIPFramework", getLocale()));

	private KPasswordField passwordText = new KPasswordField();

	private JLabel confirmPasswordLabel =
		new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.confpassword", "RMIPFramework", getLocale()));

	/**
	 * Starts disabled; the password listener enables it once the password has text.
	 */
	private KPasswordField confirmPasswordText = new KPasswordField();

	private JLabel trueNameLabel =
		new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.firstname", "RMIPFramework", getLocale()));

	public KTextField trueNameText = new KTextField();

	private JLabel emailLabel = new JLabel("电子邮箱");

	public JTextField emailText = new JTextField();

	private JLabel descriptionLabel =
		new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc", "RMIPFramework", getLocale()));

	JTextArea descriptionArea = new JTextArea();

	private KJButton conformButton =
		new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm", "RMIPFramework", getLocale()),
			"bullet_blue.png");

	private KJButton cancelButton =
		new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel", "RMIPFramework", getLocale()),
			"bullet_delete.png");

	public UserDialog(UserTablePanel userTablePanel, TransmitTreeObject transmitTreeObject, String optType) {
		super(LogonApplication.frame);
		this.setModal(true);
		this.transmitTreeObject = transmitTreeObject;
		this.userTablePanel = userTablePanel;
		this.optType = optType;
		init();
	}

	/**
	 * Form to use when editing; with the other constructor userObj stays null and the fields start
	 * empty.
	 */
	public UserDialog(UserTablePanel userTablePanel, TransmitTreeObject transmitTreeObject, UserObject userObj,
			String optType) {
		super(LogonApplication.frame);
		this.setModal(true);
		this.transmitTreeObject = transmitTreeObject;
		this.userTablePanel = userTablePanel;
		this.userObj = userObj;
		this.optType = optType;
		init();
	}

	/**
	 * 界面初始化操作
	 */
	private void init() {

		JLabel titleLabel = new JLabel();

		titleLabel.setText(LocaleDisplay.getI18nString("rmip.stafforg.menu.staff", "RMIPFramework", getLocale()));
		titleLabel.setIcon(new BundleImage().createImageIcon("user_suit.png"));
		// 底部Button的Panel
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		// 中间Panel
		JPanel contentPanel = initCenterContentPanel();

		// The two text fields sized 63 by 2 sit above and below the form as thin separator strips.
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
		initDialogSize(610, 400);
		this.setVisible(true);
	}

	/**
	 * 中间的主要内容部分
	 */
	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();

		// With a null layout a component shows only if it gets setBounds. Labels sit at x 60 and
		// 310 in two columns, with rows 35 pixels apart starting at y 20.
		contentPanel.setLayout(null);
		nameLabel.setBounds(60, 20, 80, 25);
		userNameText.setBounds(120, 20, 180, 25);

		passwordLabel.setBounds(310, 20, 80, 25);
		passwordText.setBounds(370, 20, 180, 25);

		confirmPasswordLabel.setBounds(60, 55, 80, 25);
		confirmPasswordText.setBounds(120, 55, 180, 25);
		confirmPasswordText.setEnabled(false);

		trueNameLabel.setBounds(310, 55, 80, 25);
		trueNameText.setBounds(370, 55, 180, 25);

		emailLabel.setBounds(60, 90, 80, 25);
		emailText.setBounds(120, 90, 430, 25);

		descriptionLabel.setBounds(60, 125, 80, 25);
		JScrollPane jsDescription = new JScrollPane();
		descriptionArea.setLineWrap(true);

		jsDescription.setViewportView(descriptionArea);
		jsDescription.setBounds(new Rectangle(120, 125, 430, 110));

		// Each insertion into the password clears the confirmation, so it must be retyped, and the
		// confirmation is enabled only while the password has text. Deletions are ignored, so
		// removing characters leaves the confirmation text and its enabled state unchanged.
		passwordText.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				String passwordString = passwordText.getText();
				confirmPasswordText.setText("");
				if ("".equals(passwordString)) {
					confirmPasswordText.setEnabled(false);
				} else {
					confirmPasswordText.setEnabled(true);
				}
			}

			public void removeUpdate(DocumentEvent e) {

			}

			public void changedUpdate(DocumentEvent e) {

			}
		});
		// 添加事件
		conformButton.addActionListener(new UserActionListener(this, this.userTablePanel, optType, this.userObj));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}

		});

		// 添加到Panel中
		contentPanel.add(nameLabel);
		contentPanel.add(userNameText);
		contentPanel.add(passwordLabel);
		contentPanel.add(passwordText);
		contentPanel.add(confirmPasswordLabel);
		contentPanel.add(confirmPasswordText);
		contentPanel.add(trueNameLabel);
		contentPanel.add(trueNameText);
		contentPanel.add(emailLabel);
		contentPanel.add(emailText);
		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);
		// Runs after the password listener is registered. Setting the stored password fires that
		// listener and clears the confirmation, which is why initContent fills the confirmation
		// after the password.
		initContent();
		return contentPanel;
	}

	/**
	 * In edit mode both password fields get the stored password, so an untouched form passes the
	 * match check in UserActionListener.
	 */
	private void initContent() {
		if (this.userObj != null) {
			userNameText.setText(userObj.getUserName());
			userNameText.setEditable(false);
			passwordText.setText(userObj.getPwd());
			confirmPasswordText.setText(userObj.getPwd());
			trueNameText.setText(userObj.getTrueName());
			emailText.setText(this.userObj.getEmail());
			emailText.setText(userObj.getEmail());
			descriptionArea.setText(userObj.getDesc());
		}

	}

	private void cancelButton_ActionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Every getter trims, so surrounding spaces never reach validation or storage, and a field
	 * holding only spaces reads as empty.
	 */
	public String getUserNameText() {
		return this.userNameText.getText().trim();
	}

	public String getPasswordText() {
		return this.passwordText.getText().trim();
	}

	public String getConformPwdText() {
		return this.confirmPasswordText.getText().trim();
	}

	public String gettrueNameText() {
		return this.trueNameText.getText().trim();
	}

	public String getEmailText() {
		return this.emailText.getText().trim();
	}

	public String getDescriptionArea() {
		return this.descriptionArea.getText().trim();
	}

	/**
	 * UserActionListener's delete path uses it to read the selection and remove nodes from the
	 * tree model.
	 */
	public TransmitTreeObject getTransmitTreeObject() {
		return this.transmitTreeObject;
	}

}
