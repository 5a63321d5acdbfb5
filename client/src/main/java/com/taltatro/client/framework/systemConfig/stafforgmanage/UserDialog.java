/*
 * Shows a modal form for creating or editing one user: user name, true name, password and
 * confirmation, specialty, email, description, department and security grade. When a UserObject is
 * passed in, the fields are prefilled from it and the user name is locked; otherwise the form
 * starts empty. The confirm button hands this dialog, together with the panel, operation type and
 * user, to UserActionListener, which reads the entries back through the public getters. The
 * security combo is filled from the "usersecurityenum" enum type, but it is shown only when the
 * "userSecuritySwith" config value is "on". Because the dialog is modal and init ends with
 * setVisible(true), each constructor returns only after the dialog closes.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.common.TransmitTreeObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.client.framework.appConfig.object.AppConfigDetailObject;
import com.taltatro.client.framework.delegate.AppConfigDetailClientDelegate;
import com.taltatro.client.framework.delegate.RightManagementClientDelegate;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.ui.image.bundle.BundleImage;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KPasswordField;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UserDialog extends BaseJDialog{

	private static final long serialVersionUID = 1L;
	private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
	/**
	 * Filled by initSecurityCombo and used by getSecurity to map a displayed name back to its enum
	 * value; it stays null if the enum lookup fails.
	 */
	private EnumItem[] securityEnum;
	
	/**
	 * Only stored here and handed out through getTransmitTreeObject.
	 */
	private TransmitTreeObject transmitTreeObject;
	private UserTablePanel userTablePanel;
	private UserObject userObj;
	/**
	 * Passed unchanged to UserActionListener when the confirm button is wired up.
	 */
	private String optType;
	
	//用户名标签、输入框
	private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.username","RMIPFramework",getLocale()));
	public KTextField userNameText = new KTextField();
	//用户密级标签、下拉框
	private JLabel security = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.security","RMIPFramework",getLocale()));
	public JComboBox securityCombo = new JComboBox();
	//密码标签、输入框
	private JLabel passwordLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.password","RMIPFramework",getLocale()));
	private KPasswordField passwordText = new KPasswordField();
	//确认密码标签、输入框
	private JLabel confirmPasswordLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.confpassword","RMIPFramework",getLocale()));
	private KPasswordField confirmPasswordText = new KPasswordField();
	//真实姓名标签、输入框
	private JLabel trueNameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.firstname","RMIPFramework",getLocale()));
	public KTextField trueNameText = new KTextField();
	//专业标签、输入框
	private JLabel labelSpecialties = new JLabel("专业");
	public JTextField textSpecialties = new JTextField();
	//电子邮箱标签、输入框
	private JLabel emailLabel = new JLabel("电子邮箱");
	public JTextField emailText = new JTextField();
	//描述标签、输入框
	private JLabel descriptionLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc","RMIPFramework",getLocale()));
	JTextArea descriptionArea = new JTextArea();
	//提交按钮、取消按钮
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm","RMIPFramework",getLocale()),"bullet_blue.png");
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel","RMIPFramework",getLocale()),"bullet_delete.png");
	
	private JLabel dept = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.department","RMIPFramework",getLocale()));
	private JComboBox deptBox = new JComboBox();
	/**
	 * Used only by IsUserSecurity to read the security switch from app config.
	 */
	private AppConfigDetailClientDelegate confDelegate = new AppConfigDetailClientDelegate(LogonApplication.getUserEntityObject());
	

	/**
	 * Leaves userObj null, so the form opens blank and the user name stays editable.
	 */
	public UserDialog(UserTablePanel userTablePanel,TransmitTreeObject transmitTreeObject,String optType){
		super(LogonApplication.frame);
		// Modality is set before init so that the setVisible call at the end of init blocks this
		// constructor until the dialog is disposed.
		this.setModal(true);
		this.transmitTreeObject = transmitTreeObject;
		this.userTablePanel = userTablePanel;
		this.optType = optType;
		// Runs after every field is assigned, because building the panel passes userTablePanel,
		// optType and userObj to the confirm listener and reads userObj for prefilling.
		init();
	}
	
	/**
	 * Edit variant: the given userObj drives the prefilled values and the preselected security
	 * grade.
	 */
	public UserDialog(UserTablePanel userTablePanel,TransmitTreeObject transmitTreeObject,UserObject userObj,String optType) {
		super(LogonApplication.frame);
		this.setModal(true);
		this.transmitTreeObject = transmitTreeObject;
		this.userTablePanel = userTablePanel;
		this.userObj = userObj;
		this.optType = optType;
		init();
	}
	
	//初始化界面的整体展示
	private void init() {
		/** 第一部分：（标题） */
		JLabel titleLabel = new JLabel();
		titleLabel.setText(LocaleDisplay.getI18nString("rmip.stafforg.menu.staff","RMIPFramework",getLocale()));
		titleLabel.setIcon(new BundleImage().createImageIcon("user_suit.png"));
		
		/** 第二部分：（确定、取消按钮组件） */
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		
		/** 第三部分（主体区域）：初始化界面、设置边框 */	
		JPanel contentPanel = initCenterContentPanel();
		
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		// These two fields have a preferred height of 2 and sit north and south of the content
		// panel, giving thin strips above and below the form.
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		jTextField1.setPreferredSize(new java.awt.Dimension(63, 2));
		jTextField2.setPreferredSize(new java.awt.Dimension(63, 2));
		midPanel.add(jTextField1,BorderLayout.NORTH);
		midPanel.add(jTextField2,BorderLayout.SOUTH);
		midPanel.add(contentPanel,BorderLayout.CENTER);
		
		
		/** 最后-将三个部分，加到整体界面中  */
		this.setLayout(new BorderLayout());
		this.add(titleLabel, BorderLayout.NORTH);
		this.add(midPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		
		initDialogSize(550,400);
		// The dialog is modal, so this call does not return until the dialog is closed.
		this.setVisible(true);
	}

	/**
	 *  初始化界面主体部分
	 * @return 主体容器组件
	 */
	private  JPanel initCenterContentPanel() {
		
		// With a null layout, every component is placed only by its setBounds call; labels sit at
		// x 40 and 270, and inputs at x 100 and 330.
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(null);
		// 用户名
		nameLabel.setBounds(40, 20, 60, 25);
		userNameText.setBounds(100, 20, 160, 25);
		// 用户真实姓名 
		trueNameLabel.setBounds(270, 20, 60, 25);
		trueNameText.setBounds(330, 20, 160, 25);
		// 密码
		passwordLabel.setBounds(40, 55, 60, 25);
		passwordText.setBounds(100, 55, 160, 25);
		// 确认密码 
		confirmPasswordLabel.setBounds(270, 55, 60, 25);
		confirmPasswordText.setBounds(330, 55, 160, 25);
		// The confirmation box stays disabled until the password document listener sees text typed
		// into the password field.
		confirmPasswordText.setEnabled(false);			
		// 专业划分
		labelSpecialties.setBounds(40, 90, 60, 25);
		textSpecialties.setBounds(100, 90, 390, 25);		
		// 电子邮箱
		emailLabel.setBounds(40, 125, 60, 25);
		emailText.setBounds(100, 125, 390, 25);	
		// 描述
		descriptionLabel.setBounds(40, 160, 60, 25);
		JScrollPane jsDescription = new JScrollPane();
		descriptionArea.setLineWrap(true);
		jsDescription.setViewportView(descriptionArea);
		jsDescription.setBounds(new Rectangle(100, 160, 390, 50));
		
		//部门
		dept.setBounds(40, 245, 60, 25);
		deptBox.setBounds(100, 245, 300, 25);
		deptBox.setEditable(false);
		KJButton btnDept = new KJButton();
		btnDept.setBounds(410, 245, 80, 25);
		btnDept.setText("选择部门");
		btnDept.setForeground(Color.BLACK);
		btnDept.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				selectDept();
			}
		});
		
		// 密级
		security.setBounds(40, 280, 60, 25);
		securityCombo.setBounds(100, 280, 180, 25);
		 
		// Fills the combo even when security grading is off and the combo is never added;
		// getSecurity then still reads its selection.
		initSecurityCombo();

		//密码输入时清空确认密码，并按密码是否为空控制确认密码框
		passwordText.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				String passwordString = passwordText.getText();
				// Any insertion into the password clears the confirmation, so the password must be
				// retyped in the confirmation box after each edit.
				confirmPasswordText.setText("");
				if ("".equals(passwordString)) {
					confirmPasswordText.setEnabled(false);
				} else {
					confirmPasswordText.setEnabled(true);
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
			}

			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});
		
		// At this point userObj and optType already hold their constructor values, because init
		// runs after they are assigned.
		conformButton.addActionListener(new UserActionListener(this, userTablePanel, optType, userObj));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
		});
		
		contentPanel.add(nameLabel);
		contentPanel.add(userNameText);
		contentPanel.add(passwordLabel);
		contentPanel.add(passwordText);
		contentPanel.add(confirmPasswordLabel);
		contentPanel.add(confirmPasswordText);

		contentPanel.add(trueNameLabel);
		contentPanel.add(trueNameText);
		contentPanel.add(labelSpecialties);
		contentPanel.add(textSpecialties);
		contentPanel.add(emailLabel);
		contentPanel.add(emailText);
		contentPanel.add(descriptionLabel);
		contentPanel.add(jsDescription);
		contentPanel.add(dept);
		contentPanel.add(deptBox);
		contentPanel.add(btnDept);
		// The security label and combo join the panel only when IsUserSecurity returns true.
		if(IsUserSecurity()){
			contentPanel.add(security);
			contentPanel.add(securityCombo);
			securityCombo.setEnabled(true);
		}
		
		// Called after the password listener is registered, so prefilling the password fires that
		// listener, which clears and enables the confirmation box.
		initContent();
		
		return contentPanel;
	}
	
	/**
	 * 初始化密级下拉框
	 */
	private void initSecurityCombo(){
		// If the enum lookup throws, the exception is caught below and the combo keeps whatever
		// items were added before the failure.
		try {
			securityCombo.setEditable(false);
			EnumType item = ServiceProvider.getOMDService().getEnumService().getEnumTypeByName(ENUM_USERSECURITYENUM);
			securityEnum = item.items;
			// When the user secret switch is not "on", a blank first entry is added; when it is
			// on, the first enum name is added first and becomes the default selection.
			if(!ClientContextVariable.getUserSecretSwith().equals("on")){
				securityCombo.addItem("");
			}
			for (EnumItem child : securityEnum) {
				this.securityCombo.addItem(child.name);
				// Matching is done by enum value against the user's secret grade, and the combo
				// then shows that item's name; with no match, the first entry stays selected.
				if (userObj!=null&&child.value.equals(userObj.getSecretGrade())) {
					securityCombo.setSelectedItem(child.name);
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}
	
	private void selectDept(){
		DeptingTreeDialog dialog = new DeptingTreeDialog("1");
		DeptObject deptObj = dialog.getDeptObj();
		// When the department dialog yields no department, the current combo model is kept.
		if(deptObj==null)return;
		// The combo gets a fresh two-entry model: an empty DeptObject followed by the chosen
		// department, which is selected.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		DeptObject localDept = new DeptObject();
		model.addElement(localDept);
		model.addElement(deptObj);
		deptBox.setModel(model);
		deptBox.setSelectedItem(deptObj);
		deptBox.setToolTipText(deptObj==null?"":deptObj.getName());
	}
	
	/**
	 *  初始化内容
	 */
	private void initContent() {
		// Prefilling happens only in edit mode, when a UserObject was passed in.
		if(userObj!=null) {
			boolean readOnly = false;
			if("secAdmin".equalsIgnoreCase(ClientContextVariable.getUserName())
					){
				readOnly = true;
			}
			userNameText.setText(userObj.getUserName());
			// The user name cannot be changed when editing.
			userNameText.setEditable(false);
			// The password is set before the confirmation because setting it fires the document
			// listener, which clears the confirmation box; the next line then refills it with the
			// same stored password.
			passwordText.setText(userObj.getPwd());
			confirmPasswordText.setText(userObj.getPwd());
			trueNameText.setText(userObj.getTrueName());	
			textSpecialties.setText(userObj.getSpecialties());	
			emailText.setText(userObj.getEmail());
			descriptionArea.setText(userObj.getDesc());
			setDept(userObj.getUserName());
		}
	}
	
	/**
	 * 设置部门
	 * @param userName
	 */
	private void setDept(String userName){
		try {
			// Looks up departments for this one user name; an empty result leaves the combo
			// untouched, and otherwise only the first department is used.
			DeptObject[] depts = new RightManagementClientDelegate(LogonApplication.getUserEntityObject()).fetchDeptByUserNames(new String[]{userName});
			if(depts.length==0)return;
			DeptObject deptObj = depts[0];
			// Builds the same blank-plus-department model as selectDept, so both code paths leave
			// the combo in the same shape.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			DeptObject localDept = new DeptObject();
			model.addElement(localDept);
			model.addElement(deptObj);
			deptBox.setModel(model);
			deptBox.setSelectedItem(deptObj);
			deptBox.setToolTipText(deptObj==null?"":deptObj.getName());
		} catch (VciException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  关闭对话框
	 * @param e
	 */
	private void cancelButton_ActionPerformed(ActionEvent e) {
		this.dispose();
	}
	
	/**
	 *  取得密级
	 * @return  密级
	 */
	public String getSecurity() {
		// Maps the displayed grade name back to its enum value; with no match, or when
		// securityEnum is null, the result is "".
		String selItem = (String) securityCombo.getSelectedItem();
		if (selItem != "" && securityEnum != null) {
			for (EnumItem child : securityEnum) {
				if (child.name.equals(selItem)) {
					return child.value;
				}
			}

		}
		return "";
	}
	
	/**
	 *  获得用户编号
	 * @return 编号
	 */
	public String getUserNameText() {
		// Each text getter trims its value, so input made only of whitespace comes back as "".
		return userNameText.getText().trim();
	}

	/**
	 *  取得用户密码
	 * @return 密码
	 */
	public String getPasswordText() {
		return passwordText.getText().trim();
	}
	
	/**
	 *  取得验证用户密码
	 * @return 验证密码
	 */
	public String getConformPwdText() {
		return confirmPasswordText.getText().trim();
	}
	
	/**
	 *  取得用户的真实姓名
	 * @return  真实姓名
	 */
	public String gettrueNameText() {
		return trueNameText.getText().trim();
	}
	
	/**
	 *  取得用户专业
	 * @return  专业
	 */
	public String getSpecialtiesText() {
		return textSpecialties.getText().trim();
	} 
	
	/**
	 *  取得用户的电子邮件
	 * @return 邮件
	 */
	public String getEmailText() {
		return emailText.getText().trim();
	}
	
	/**
	 *  取得用户的描述信息
	 * @return  描述信息
	 */
	public String getDescriptionArea() {
		return descriptionArea.getText().trim();
	}

	/**
	 *  返回树节点对象
	 * @return  树节点对象
	 */
	public TransmitTreeObject getTransmitTreeObject() {
		return transmitTreeObject;
	}

	
	/**
	 * The selected item may be the blank DeptObject that leads each model built in this class.
	 */
	public JComboBox getDeptBox() {
		return deptBox;
	}

	/**
	 * 判断是否启用密级机制
	 * @return
	 */
	private Boolean IsUserSecurity(){
		try {
			// Returns true only when the "userSecuritySwith" value equals "on", ignoring case; on
			// a VciException the result is false.
			AppConfigDetailObject confDetail = confDelegate.getAppConfigDetailByKey("userSecuritySwith");
			if(confDetail.getValue().equalsIgnoreCase("on")){
				return true;
			}
		} catch (VciException e) {
			e.printStackTrace();
		}
		return false;
	}
}
