/*
 * Modal dialog for adding or editing a machine's IP address, name, secret grade and description.
 * The constructor stores the owning panel, the record and the mode, looks up the current user,
 * then builds and shows the window through initDialog; because the dialog is modal, control stays
 * in the constructor until the dialog closes. The grade combo is filled from an enumeration
 * fetched from the enum service. On confirm, checkValue validates the fields and copies them into
 * the shared record, which then goes to the framework service's save or update call, after which
 * the dialog closes and the owning panel reloads its table.
 */
package com.taltatro.client.framework.systemConfig.stafforgmanage;

import com.taltatro.client.ClientSession;
import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.UserEntityClientDelegate;
import com.taltatro.client.framework.systemConfig.object.TransmitMethod;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.omd.enumManager.ui.EnumClient;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.MachSecurityInfo;
import com.taltatro.corba.omd.etm.EnumChild;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.client.mw.ClientContextVariable;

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

/**
 * 机器IP地址及密级的新增、编辑对话框
 */
public class MachSecurityDialog extends BaseJDialog{
	private static final long serialVersionUID = 1L;
	
	private static final String ENUM_USERSECURITYENUM = "usersecurityenum";
	/**
	 * Name of the enumeration whose children fill the grade combo; each child's name is shown, and
	 * its value is parsed as the short grade.
	 */
	private static final String ENUM_SECURITYGRADE ="Enumsecretgrade";

	/**
	 * Children of the grade enumeration, kept so getSecurity can map the selected display name
	 * back to its value; set to an empty array if loading fails.
	 */
	private EnumChild[] securityEnum;

	/**
	 * Mode chosen by the caller. Add allows IP entry and runs the IP checks; Edit locks the IP
	 * field and calls update; Unknow also locks the IP and calls neither service method.
	 */
	public enum OptionType{
		Unknow, Add, Edit
	}
	
	/**
	 * Current user, converted to the info form that the framework service methods take.
	 */
	private UserEntityInfo userInfo =null;
	private OptionType opType = OptionType.Unknow;
	private MachSecurityPanel tablePanel;
	/**
	 * Record being edited; initContent reads it to fill the fields, and checkValue writes the
	 * validated values back into it before it is sent to the service.
	 */
	private MachSecurityInfo msObj = null;
	
	//机器处的公有属性
	private JLabel nameLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.name","RMIPFramework",getLocale()));//名称
	private JLabel descLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.desc","RMIPFramework",getLocale()));// 描述	
	KTextField nameText = new KTextField();
	KTextField ipText = new KTextField();
	JTextArea descArea = new JTextArea();
	
	//机器中私有属性
	private JLabel securityLabel = new JLabel(LocaleDisplay.getI18nString("rmip.stafforg.logal.security","RMIPFramework",getLocale()));//密级
	private JComboBox securityCombo = new JComboBox();
	
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.confirm","RMIPFramework",getLocale()),"bullet_blue.png");// ==============确定按钮==============
	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString("rmip.framework.button.cancel","RMIPFramework",getLocale()),"bullet_delete.png");// ==============取消按钮==============
	
	
	/**
	 *构造函数，opType决定是新增还是编辑
	 */
	public MachSecurityDialog(MachSecurityPanel tablePanel, MachSecurityInfo obj, OptionType opType){
		super(LogonApplication.frame);
		
		this.opType = opType;
		this.msObj = obj;
		this.tablePanel = tablePanel;
		
		//获取当前操作用户
		this.userInfo = UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject());

		// Modality must be set before initDialog, because initDialog ends with setVisible(true),
		// which then blocks until the dialog is disposed.
		this.setModal(true);
		this.initDialog();
	}
	
	public void initDialog(){
		this.setTitle("机器密级");
		
		JPanel bottomPanel = new JPanel();

		conformButton.setPreferredSize(new Dimension(90, 30));
		cancelButton.setPreferredSize(new Dimension(90, 30));
		bottomPanel.add(conformButton);// add confirm button
		bottomPanel.add(cancelButton);// add cancel button
		
		conformButton.addActionListener(new ActionListener() {//添加事件
			public void actionPerformed(ActionEvent e) {
				add_actionPerformed(e);
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
		});
		
		// Building the content panel also loads the field values and the grade list, so those
		// service calls finish before the dialog is shown.
		JPanel contentPanel = this.initCenterContentPanel();
		this.setLayout(new BorderLayout());
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
		this.initDialogSize(420, 320);
		this.setVisible(true);
		
	}
	
	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		// Null layout: every component is placed by explicit bounds, in rows 35 pixels apart
		// starting at y=20.
		contentPanel.setLayout(null);
		
		//机器IP地址
        JLabel ipLabel = new JLabel();
        ipLabel.setText("IP地址");
        ipLabel.setBounds(new Rectangle(30, 20, 60, 25));
        ipText.setBounds(new Rectangle(90, 20, 300, 25));
        
        // Outside Add mode the IP identifies the existing record, and checkValue skips IP
        // validation in those modes.
        if(this.opType != OptionType.Add){
        	//在编辑时，选中的机器不能再修改IP
        	ipText.setEditable(false);
        }
        
        contentPanel.add(ipLabel);
        contentPanel.add(ipText);
		
		//机器名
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
		
		//描述
		JScrollPane jsDescription = new JScrollPane();
		descLabel.setBounds(new Rectangle(30, 125, 60, 25));
		descLabel.setText("描述");
		descArea.setLineWrap(true);
		jsDescription.getViewport().add(descArea);
		jsDescription.setBounds(new Rectangle(90, 125, 300, 100));
		contentPanel.add(descLabel);
		contentPanel.add(jsDescription);
		
		//初始化界面值
		this.initContent();
		
		return contentPanel;
	}
	
	/**
	 * ========== 初始化界面值 ==========
	 */
	private void initContent(){
		// A null record leaves the fields blank; the combo is still filled.
		if(this.msObj != null){	
			this.nameText.setText(this.msObj.name);
			this.ipText.setText(this.msObj.ipAddress);
			this.descArea.setText(msObj.desc);
		}
		this.initSecurityCombo();	
	}
	
	/**
	 * ========== 初始化密级下拉控件 ==========
	 */
	private void initSecurityCombo(){
		try {
			this.securityCombo.setEditable(false);
			EnumItem item = EnumClient.getService().getEmItemByName(ENUM_SECURITYGRADE);
			this.securityEnum = item.children;
			//不使用钥匙卡的意思是不设置钥匙卡的密级
			//所以在密级中增加一个空密级
			if(! ClientContextVariable.getIpSecretSwitch().equals("on")){
				this.securityCombo.addItem("");
			}
			String secretGrade = "";
			if(this.msObj != null){
				// The stored short grade is turned into text so it can be compared with each
				// child's string value; for example, grade 3 matches a child whose value is "3".
				secretGrade = String.valueOf(this.msObj.secretGrade);
			}
			
			// Names are added in enum order, and the one whose value matches the record's grade is
			// selected; with no match, the first item added stays selected.
			for(EnumChild child : this.securityEnum){
				this.securityCombo.addItem(child.name);
				if(this.msObj != null){
					if(child.value.equals(secretGrade)){
						this.securityCombo.setSelectedItem(child.name);
					}
				}
			}
			
		} catch (VCIError e) {
			// After a lookup failure the combo keeps only what was added before the error, and the
			// empty array lets getSecurity's loop run with nothing to match.
			e.printStackTrace();
			this.securityEnum = new EnumChild[0];
		}
	}
	
	
	/**
	 * ==============确定==============
	 * 增加/修改机器的密级
	 * 
	 * @param e
	 */
	private void add_actionPerformed(ActionEvent e){
		// Validation also copies the field values into msObj, so the service receives the edited
		// record.
		if(!this.checkValue()){
			return;
		}
		try {
			if(this.opType == OptionType.Add){
				ClientSession.getFrameworkService().saveMachSecurity(msObj, this.userInfo);
			}else if(this.opType == OptionType.Edit){
				ClientSession.getFrameworkService().updateMachSecurity(msObj, this.userInfo);
			}
		} catch (PLException er) {
			// On a service error the dialog stays open with the user's input so it can be
			// corrected, and the table is not reloaded.
			VCIOptionPane.showError(LogonApplication.frame, er);
			return;
		}
		this.dispose();
		this.tablePanel.refreshTableData();
	}
	
	private void cancelButton_ActionPerformed(ActionEvent e){
		this.dispose();
	}
	
	/**
	 * 校验密级对象数据
	 * @return
	 */
	private boolean checkValue(){
		String name = this.nameText.getText();
		String ipAddress = this.ipText.getText();
		short secretGrade = this.getSecurity();
		String desc = this.descArea.getText();
		
		// Only an exactly empty name is rejected; a name made of spaces passes, unlike the IP,
		// which is trimmed first.
		if("".equals(name)){
			VCIOptionPane.showMessageDialog(this, "机器名不能空");
			return false;
		}
		
		// IP checks run only for Add, since the field is read-only otherwise; the trimmed value is
		// the one stored.
		if(this.opType  == OptionType.Add){
			ipAddress = ipAddress.trim();
			if("".equals(ipAddress)){
				VCIOptionPane.showMessageDialog(this, "机器IP地址不能空");
				return false;
			}
			
			String regEx = "^([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$";
			if(!TransmitMethod.checkCharacter(ipAddress, regEx)){
				VCIOptionPane.showMessageDialog(this, "机器IP地址不符合IP地址格式要求");
				return false;
			}
			
			//检查IP是否已经存在
			MachSecurityInfo ms;
			try {
				// The service is asked for a record with this IP, passing grade 0; a returned
				// record with a non-empty id means the IP is already taken.
				ms = ClientSession.getFrameworkService().getMachSecurityInfo(ipAddress,(short)0, userInfo);
			} catch (VCIError e) {
				// If the lookup throws, validation fails after printing the stack trace, and no
				// message is shown to the user.
				e.printStackTrace();
				return false;
			}
			if(!StringUtils.isEmpty(ms.id)){
				VCIOptionPane.showMessageDialog(this, "机器IP地址已经存在，请重新输入IP地址！");
				return false;
			}

		}
		
		
		//设置返回值
		this.msObj.name = name;
		this.msObj.ipAddress = ipAddress;
		this.msObj.secretGrade = secretGrade;
		this.msObj.desc = desc;
		return true;
	}
	
	/**
	 * 获取下拉框中选中的密级值，未选中时返回0
	 */
	public short getSecurity(){
		// Every combo item is a string added by initSecurityCombo, which is why the cast is made.
		Object seletedObj = this.securityCombo.getSelectedItem();
		String selItem = (String) seletedObj;
		// The blank entry, a name not found among the enum children, or an empty child array all
		// give 0; otherwise the matching child's value is parsed, so a child valued "2" yields 2.
		if(selItem != ""){
			for(EnumChild child : this.securityEnum){
				if(child.name.equals(selItem)){
					return Short.valueOf(child.value);
				}
			}
			return 0;
		}else{
			return 0;
		}
	}
}
