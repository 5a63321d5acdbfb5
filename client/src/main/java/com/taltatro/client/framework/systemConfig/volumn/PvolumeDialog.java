/*
 * Modal dialog for adding or editing a volume record with name, server, service, machine type
 * (Unix or Win NT), path and a preferred-path flag. The noteType string picks the mode: "add"
 * routes the confirm button to savePvolume_actionPerfermed, and any other value routes it to
 * updatePvolume_actionPerfermed. "edit" also locks the name field, and the three-argument
 * constructor pre-fills the fields from the volume being edited. Both handlers validate with
 * check, build a PvolumeObject with getPvolumeInfo, then call the volume service delegate. check
 * and its helpers each fetch the full volume list from the service again.
 */
package com.taltatro.client.framework.systemConfig.volumn;

import com.taltatro.client.LogonApplication;
import com.taltatro.client.framework.delegate.PvolumeClientDelegate;
import com.taltatro.client.framework.systemConfig.volumn.object.PvolumeObject;
import com.taltatro.client.logon.base.BaseJDialog;
import com.taltatro.client.ui.swing.KJButton;
import com.taltatro.client.ui.swing.KTextField;
import com.taltatro.client.ui.swing.VCIOptionPane;
import com.taltatro.client.ui.tree.VCIBaseTreeNode;
import com.taltatro.common.exception.VciException;
import com.taltatro.client.ui.locale.LocaleDisplay;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * PvolumePanel对应的卷配置对话框
 * 负责卷的保存和修改
 *
 */
public class PvolumeDialog extends BaseJDialog{
	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 卷名称的属性
	 */
	private KTextField nameField = null;
	/**
	 * 服务器IP属性
	 */
	private KTextField ipField = null;
	/**
	 * 卷服务属性
	 */
	private KTextField srvField = null;
	/**
	 * 卷路径属性
	 */
	private KTextField paField = null;
	
	/**
	 * Unix maps to type 0 and Win NT to type 1 in getPvolumeInfo and initContent. Win NT starts
	 * selected, so a new volume defaults to type 1.
	 */
	private JRadioButton type1 = new JRadioButton( "Unix" ,false);
	
	private JRadioButton type2 = new JRadioButton( "Win NT" ,true);
	
	private JCheckBox isvalid = null;
	
	private KJButton conformButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.confirm", "RMIPFramework", this.getLocale()),
			"bullet_blue.png");

	private KJButton cancelButton = new KJButton(LocaleDisplay.getI18nString(
			"rmip.framework.button.cancel", "RMIPFramework", this.getLocale()),
			"bullet_delete.png");
	/**
	 * 卷服务代理
	 */
	private  PvolumeClientDelegate  pvolumeSrv=new PvolumeClientDelegate(LogonApplication.getUserEntityObject());
	/**
	 * 界面属性
	 */
	private PvolumePanel panel;
	
	private JComboBox typeGroup = new JComboBox();
	
	private LinkedHashMap<Integer,JRadioButton> rbtns=new LinkedHashMap<Integer,JRadioButton>();
	
	private String noteType;
	
	/**
	 * Set only by the three-argument constructor. Edit mode needs it, since getPvolumeInfo,
	 * checkName and updatePvolume_actionPerfermed read its id and preferred flag.
	 */
	private PvolumeObject pvolumeObject;
	
	public PvolumeDialog(PvolumePanel panel,String noteType){
		super(LogonApplication.frame);
		// setModal must come before init, which calls setVisible(true). Because the dialog is
		// modal, the constructor returns only after the dialog is disposed.
		this.setModal(true);
		this.panel = panel;
		this.noteType=noteType;
		init();
	}
	
	public PvolumeDialog(PvolumePanel panel,String noteType,PvolumeObject pvolumeObject){
		super(LogonApplication.frame);
		this.setModal(true);
		this.panel = panel;
		this.noteType=noteType;
		this.pvolumeObject=pvolumeObject;
		init();
		
	}

	private void init() {
		
		this.setTitle("卷配置");
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(conformButton);
		bottomPanel.add(cancelButton);
		
		// initCenterContentPanel also wires the button listeners and fills the fields, so all of
		// that is done before setVisible below.
		JPanel contentPanel = initCenterContentPanel();
		JPanel midPanel = new JPanel();
		midPanel.setLayout(new BorderLayout());
		// These two empty text fields act as 2-pixel-high spacers above and below the form.
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		jTextField1.setPreferredSize(new java.awt.Dimension(63, 2));
		jTextField2.setPreferredSize(new java.awt.Dimension(63, 2));
		midPanel.add(jTextField1,BorderLayout.NORTH);
		midPanel.add(jTextField2,BorderLayout.SOUTH);
		midPanel.add(contentPanel,BorderLayout.CENTER);
		this.setLayout(new BorderLayout());
		this.add(midPanel,BorderLayout.CENTER);
		this.add(bottomPanel,BorderLayout.SOUTH);
	
		this.initDialogSize(350, 280);
		this.setVisible(true);
	}

	private JPanel initCenterContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(null);
		
		JLabel nameLabel = new JLabel("卷名称：");
		nameField = new KTextField();
		nameLabel.setBounds(new java.awt.Rectangle(50,20,100,20));
		nameField.setBounds(new java.awt.Rectangle(95,20,200,25));
		// In edit mode the name cannot be changed; updates identify the record by the id copied in
		// getPvolumeInfo.
		if(noteType.equals("edit")){
			nameField.setEditable(false);
		}
		
		JLabel ipLabel = new JLabel("服务器：");
		ipField = new KTextField();
		ipLabel.setBounds(new java.awt.Rectangle(25,50,100,20));
		ipField.setBounds(new java.awt.Rectangle(95,50,200,25));
		
		JLabel srvLabel = new JLabel("卷服务：");
		srvField = new KTextField();
		srvLabel.setBounds(new java.awt.Rectangle(25,80,100,20));
		srvField.setBounds(new java.awt.Rectangle(95,80,200,25));
		
		JLabel type = new JLabel("机器类型：");
		type.setBounds(new java.awt.Rectangle(35,110,100,20));
	    type1.setBounds(new java.awt.Rectangle(120,110,100,20));
	    type2.setBounds(new java.awt.Rectangle(220,110,100,20));
	    
	    JLabel paLabel = new JLabel("路径：");
		paField = new KTextField();
		paLabel.setBounds(new java.awt.Rectangle(60,140,100,20));
		paField.setBounds(new java.awt.Rectangle(95,140,200,25));
		
		JLabel isField = new JLabel("首选路径：");
		isvalid = new JCheckBox();
		isField.setBounds(new java.awt.Rectangle(35,170,200,25));
		isvalid.setBounds(new java.awt.Rectangle(95,170,200,25));
		
		
		typeGroup.add(type1);
		typeGroup.add(type2);
		
		rbtns.put(0,type1);
		rbtns.put(1,type2);
		
		
		contentPanel.add(nameLabel);
		contentPanel.add(nameField);
		contentPanel.add(ipField);
		contentPanel.add(ipLabel);
		contentPanel.add(srvField);
		contentPanel.add(srvLabel);
		contentPanel.add(paLabel);
		contentPanel.add(type);
		contentPanel.add(type1);
		contentPanel.add(type2);
		contentPanel.add(paField);
		contentPanel.add(isField);
		contentPanel.add(isvalid);
		 
		conformButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// This is an exact, case-sensitive match on "add", so any other noteType, not only
				// "edit", takes the update path.
				if(noteType.equals("add")){
					savePvolume_actionPerfermed(e);
				}else{
					updatePvolume_actionPerfermed(e);
				}
			}
			
		});
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton_ActionPerformed(e);
			}
			
		});
		initAction();
		initContent();
		return contentPanel;
	}
	/**
	 * The two buttons are not in a ButtonGroup, so these listeners keep exactly one selected.
	 * Clicking Unix clears Win NT. Unchecking Unix re-selects Win NT. Clicking an already selected
	 * Win NT selects it again.
	 */
	public void initAction(){
		type1.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(type1.isSelected()){
					type2.setSelected(false);
				}else{
					type2.setSelected(true);
				}
			}
			
		});
		type2.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(type2.isSelected()){
					type1.setSelected(false);
				}else{
					type2.setSelected(true);
				}
			}
		});
	}
	/**
	 * 保存卷配置信息
	 * @param e
	 */
	private void savePvolume_actionPerfermed(ActionEvent e) {
		// Passing "save" means checkName exempts no existing volume, so any name already in use is
		// rejected.
		boolean rs=check("save");
		if(!rs){
			return;
		}
		PvolumeObject pvolume=getPvolumeInfo("save");
		// The existing-volume check runs again because check does not keep its result.
		// updatePvolumeInvalid is called only when volumes already exist and the new one is marked
		// preferred. It runs before savePvolume, so a failure there aborts the save.
		boolean res=checkSysHavedVolumn();
		if(res&&pvolume.getIsvalid()){
			try {
				pvolumeSrv.updatePvolumeInvalid();
			} catch (VciException ex) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
				return;
			}
		}

		try{
			// The service returns the new record's id, which is stored on the object.
			String id=pvolumeSrv.savePvolume(pvolume);
		    pvolume.setId(id);
		}catch (VciException ex) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
			return;
		} 
		VCIOptionPane.showMessage(LogonApplication.frame, "保存成功!");
		this.dispose();
		PvolumeObject[] pvolumnObject=null;
		try{
			pvolumnObject = new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
			int len=pvolumnObject.length;
			for (int i = 0; i < len; i++) {
				VCIBaseTreeNode applicationNode = new VCIBaseTreeNode(
						pvolumnObject[i].getName(), pvolumnObject[i]);
			}
		}catch (VciException ex) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
		}
		
	}
	/**
	 * 修改卷配置信息
	 * @param e
	 */
	private void updatePvolume_actionPerfermed(ActionEvent e) {
		boolean rs=check("edit");
		if(!rs){
			return;
		}
		// null means the user declined the preferred-flag question in getPvolumeInfo, so nothing
		// is sent.
		PvolumeObject pvoObject=getPvolumeInfo("edit");
		if(pvoObject==null){
			return;
		}
		int ok=0;
		if(ok==0){
			//获取系统中所有卷对象
			PvolumeObject[] volumnInfo=null;
			try {
				volumnInfo=new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
			} catch (VciException ex) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
				return;
			}
			// With at most one volume in the system, normally the one being edited, the volume
			// must stay preferred, so unchecking is refused.
			if(volumnInfo.length<=1){
				if(!isvalid.isSelected()){
					VCIOptionPane.showMessageDialog(LogonApplication.frame, LocaleDisplay.getI18nString(
							"rmip.stafforg.operate.mustisvalid", "RMIPRm", this.getLocale()));
        			return;
				}
			}else{
				// With several volumes, a preferred volume cannot be unset here; another volume
				// must be made preferred instead. Marking this one preferred calls
				// updatePvolumeInvalid first, and a failure there stops before updatePvolume.
				if(pvolumeObject.getIsvalid()&&!isvalid.isSelected()){
					VCIOptionPane.showMessageDialog(LogonApplication.frame, "首选卷不能取消首选，请把其他卷设为首选路径！");
					return;
				}
				if(isvalid.isSelected()){
					try {
						pvolumeSrv.updatePvolumeInvalid();
					} catch (VciException ex) {
						VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
						return;
					}
				}
			}
			try {
				pvolumeSrv.updatePvolume(pvoObject);
			} catch (VciException ex) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", ex);
				return;
			}
		}
		VCIOptionPane.showMessage(LogonApplication.frame, "修改成功!");
		this.dispose();
	}
	/**
	 * 获取界面的卷信息
	 * @return
	 */
	public PvolumeObject getPvolumeInfo(String type){

		PvolumeObject pvoObject=new PvolumeObject();
		pvoObject.setHost(ipField.getText());
		pvoObject.setService(srvField.getText());
		pvoObject.setName(nameField.getText());
		// The path is stored the same way in both branches; only the type code differs: 0 when
		// Unix is selected, 1 otherwise.
		if(this.type1.isSelected()){
			pvoObject.setType((short)0);
			pvoObject.setPath(paField.getText());
		}else{
			pvoObject.setType((short)1);
			pvoObject.setPath(paField.getText());
		}
		if(isvalid.isSelected()){
			pvoObject.setIsvalid(true);
		}else{
			pvoObject.setIsvalid(false);
		}
		// In edit mode the id is copied from the volume being edited. If the preferred flag
		// changed, a question is shown, and any answer but Yes gives null, so nothing is saved.
		if ("edit".equalsIgnoreCase(type)) {
			PvolumeObject editeUserInfo=pvolumeObject;
			pvoObject.setId(editeUserInfo.getId());
			if(editeUserInfo.getIsvalid()!=pvoObject.getIsvalid()){
				if(VCIOptionPane.showQuestion(LogonApplication.frame,LocaleDisplay.getI18nString("rmip.stafforg.operate.modified",
						"RMIPRm", this.getLocale()))!=JOptionPane.YES_OPTION){
					return null;
				}
			}
		}
		
		return pvoObject;
		
	}
	/**
	 * 将传入的卷信息填充到界面各文本组件中
	 */
	private void initContent() {
		
		// Runs only when an existing volume was passed. In add mode the fields keep their empty
		// defaults and Win NT stays selected.
		if(pvolumeObject!=null){
			PvolumeObject editeUserInfo=pvolumeObject;
			        ipField.setText(editeUserInfo.getHost());
			        srvField.setText(editeUserInfo.getService());
			        nameField.setText(editeUserInfo.getName());
			        paField.setText(editeUserInfo.getPath());
					if(editeUserInfo.getType()==0){
			        	type1.setSelected(true);
			        	type2.setSelected(false);
			        }else{
			        	type1.setSelected(false);
			        	type2.setSelected(true);
			        }
					if(editeUserInfo.getIsvalid()){
			        	isvalid.setSelected(true);
			        }else{
			        	isvalid.setSelected(false);
			        }
					
		}
		
	}
	/**
	 * 判断卷名称是否重复
	 * @param name
	 * @param type
	 * @return
	 */
	public boolean checkName(String name,String type){
		PvolumeObject[] volumnInfo=null;
		try {
			volumnInfo=new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
		} catch (VciException e1) {
			// A failed fetch returns false, so check rejects the input after the error is shown.
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e1);
			return false;
		}
		int size=volumnInfo.length;
		for(int i=0;i<size;i++){
			// Name comparison is exact and case-sensitive. In edit mode the record with the edited
			// volume's id is skipped, so keeping a volume's own name passes. Any other match shows
			// an error and returns false.
			if(name.equals((volumnInfo[i].getName()))){
					if ("edit".equalsIgnoreCase(type)) {
						PvolumeObject currentVolumnInfo=pvolumeObject;
							if (currentVolumnInfo.getId().equals(volumnInfo[i].getId())) {
									continue;
							}
					}
					VCIOptionPane.showMessageDialog(this, LocaleDisplay.getI18nString(
							"rmip.stafforg.operate.error", "RMIPRm", this.getLocale()));
					return false;
			}
		}
		return true;
	}
    /**
     * 校验界面输入
     * @param type
     * @return
     */
	private boolean check(String type){
		String pName = nameField.getText();
		String service = srvField.getText();
		String path = paField.getText();
		// Only exact empty strings are rejected, so a value of spaces passes. The server field is
		// not validated here.
		if("".equals(pName)){
			VCIOptionPane.showMessageDialog(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.pnameerror", "RMIPRm", this.getLocale()));
			return false;
		}
		if("".equals(service)){
			VCIOptionPane.showMessageDialog(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.piperror", "RMIPRm", this.getLocale()));
			return false;
		}
		if("".equals(path)){
			VCIOptionPane.showMessageDialog(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.patherror", "RMIPRm", this.getLocale()));
			return false;
		}
		
		boolean rs=checkName(pName,type);
		if(!rs){
			return false;
		}
		
		// When no volumes exist yet, the first one must be marked preferred. A failed fetch in
		// checkSysHavedVolumn also returns false and triggers the same rule.
		boolean res=checkSysHavedVolumn();
		if(!res&&!isvalid.isSelected()){
			VCIOptionPane.showMessageDialog(this, LocaleDisplay.getI18nString(
					"rmip.stafforg.operate.mustisvalid", "RMIPRm", this.getLocale()));
			return false;
		}
		
		return true;
	}
	/**
	 * 判断系统中是否存在卷
	 * @return
	 */
	public boolean checkSysHavedVolumn(){
		boolean res=false;
		PvolumeObject[] volumnInfo=null;
		try {
			volumnInfo=new PvolumeClientDelegate(LogonApplication.getUserEntityObject()).getAllPvolumes();
		} catch (VciException e1) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPRm", e1);
			return false;
		}
		if(volumnInfo.length!=0){
		res=true;
		}else
			res=false;
		return res;
	}
	/**
	 * 撤销按钮.
	 * 
	 * @param e
	 */
	private void cancelButton_ActionPerformed(ActionEvent e) {
		this.dispose();
	}
}
