/*
 * Shows a modal form for creating (flag 0) or editing (any other flag) one parameter of an action,
 * and sends it to the service on save. init lays out the fields, pre-fills them in edit mode and
 * then blocks in setVisible until dispose. Both save buttons go through save, which returns a code
 * string: a code starting with "0" is treated as a failure, and anything else counts as success.
 * isOk tells the caller whether at least one save succeeded.
 */
package com.taltatro.client.portal.NewNewUI.actionmng;

import com.taltatro.client.portal.utility.UITools;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionParam;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PLActionParamEditDialog extends JDialog {

	private static final long serialVersionUID = -2444304007551924327L;

	private Frame owner;
	
	//参数名称
	private JLabel nameLabel;
	//参数名称域
	private JTextField nameField;
	//默认值
	private JLabel defaultValueLabel;
	//默认值域
	private JTextField defaultValueField;
	//提示信息
	private JLabel descLabel;
	//提示信息域
	private JTextArea descArea;
	//保存、取消、保存后继续添加
	private JButton okBtn;
	private JButton cancelBtn;
	private JButton nextBtn;
	
	//新增 or 修改 标识 0 - 新增 ，其他 - 修改
	private int flag;
	//PLAction
	private PLAction action;
	//PLActionParam
	private PLActionParam param;
	
	//是否执行了保存动作标识
	private boolean ok;
	
	/**
	 * param must be non-null when flag is not 0, because init reads its fields to pre-fill the
	 * form.
	 */
	public PLActionParamEditDialog(Frame owner,String title,int flag,PLAction action,PLActionParam param) {
		super(owner, title, true);
		this.owner = owner;
		this.flag = flag;
		this.action = action;
		this.param = param;
		this.ok = false;
		init();
	}
	
	/**
	 * 界面初始化
	 */
	private void init(){
		//自身布局
		setSize(460, 300);
		// A null layout means every component is placed only by the setBounds calls below.
		setLayout(null);
		setResizable(false);
		//上面两列
		nameLabel = new JLabel("参数名称");
		nameLabel.setBounds(15, 15, 60, 25);
		nameField = new JTextField();
		nameField.setBounds(70, 15, 150, 25);
		defaultValueLabel = new JLabel("默认值");
		defaultValueLabel.setBounds(235, 15, 50, 25);
		defaultValueField = new JTextField();
		defaultValueField.setBounds(280, 15, 150, 25);
		descLabel = new JLabel("提示信息");
		descLabel.setBounds(15, 50, 60, 25);
		descArea = new JTextArea();
		descArea.setLineWrap(true);
		JScrollPane descScrollPane = new JScrollPane(descArea);
		descScrollPane.setBounds(70, 50, 360, 150);
		nextBtn = new JButton("保存后继续添加");
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextBtnActionListener();
			}
		});
		// "Save and continue" appears only in create mode, since an edit saves a single existing
		// parameter.
		if(flag == 0){
			nextBtn.setVisible(true);
		}else{
			nextBtn.setVisible(false);
		}
		nextBtn.setBounds(180, 215, 100, 25);
		okBtn = new JButton("保存");
		okBtn.setBounds(290, 215, 50, 25);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okBtnActionListener();
			}
		});
		cancelBtn = new JButton("取消");
		cancelBtn.setBounds(350, 215, 50, 25);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelBtnActionListener();
			}
		});
		//修改时赋值动作
		if(flag != 0){
			// Pre-fills the form so the user edits the current values in place.
			nameField.setText(param.name);
			defaultValueField.setText(param.defaultValue);
			descArea.setText(param.description);
		}
		add(nameLabel);add(nameField);add(defaultValueLabel);add(defaultValueField);
		add(descLabel);add(descScrollPane);
		add(nextBtn);add(okBtn);add(cancelBtn);
		
		validate();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
	
	/**
	 * 保存并继续添加
	 */
	private void nextBtnActionListener(){
		String message = save();
		// Codes "01" (name already exists) and "09" (empty name) get their own messages, and for
		// any other "0" code the text after the first character is shown.
		if(message.startsWith("0")){//非执行动作
			if(message.equals("01")){
				JOptionPane.showMessageDialog(this, "参数名已经存在！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			if(message.equals("09")){
				JOptionPane.showMessageDialog(this, "参数名称不能为空！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			JOptionPane.showMessageDialog(this, "添加按钮参数时发生异常："+message.substring(1), "系统提示", JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		// The dialog stays open with cleared fields for the next parameter, and ok stays true even
		// if the user cancels later.
		ok = true;
		nameField.setText("");
		defaultValueField.setText("");
		descArea.setText("");
	}
	
	/**
	 * 保存并关闭
	 */
	private void okBtnActionListener(){
		String message = save();
		if(message.startsWith("0")){//非执行动作
			if(message.equals("01")){
				JOptionPane.showMessageDialog(this, "参数名已经存在！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			if(message.equals("09")){
				JOptionPane.showMessageDialog(this, "参数名称不能为空！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			JOptionPane.showMessageDialog(this, "添加按钮参数时发生异常："+message.substring(1), "系统提示", JOptionPane.INFORMATION_MESSAGE);
			return ;
		}
		// ok is set before the dialog closes so the caller sees the save after the constructor
		// returns.
		ok = true;
		JOptionPane.showMessageDialog(this, "保存成功！", "系统提示", JOptionPane.INFORMATION_MESSAGE);
		dispose();
	}
	
	/**
	 * 保存 PLActionParam
	 */
	private String save(){
		//获取名称
		String name = getNotNullString(nameField.getText());
		String defaultValue = getNotNullString(defaultValueField.getText());
		String desc = getNotNullString(descArea.getText());
		// The name is trimmed first, so a name of only spaces becomes "" and gives "09" without
		// calling the service.
		if(name == null || name.equals("")){
			return "09";
		}
		//保存到服务器
		String message = "";
		if(flag == 0){
			// Each create builds a fresh object, so repeated "save and continue" clicks never
			// reuse the earlier one.
			param = new PLActionParam();
			param.oid = "";
			param.name = name;
			param.defaultValue = defaultValue;
			param.description = desc;
			// Links the parameter to its owning action through the action's plOId.
			param.action = action.plOId;
			message = UITools.getService().createPLActionParam(param);
		}else{
			// Editing changes the passed-in param object itself, so the caller's reference shows
			// the new values even when the service reports a failure.
			param.name = name;
			param.defaultValue = defaultValue;
			param.description = desc;
			message = UITools.getService().editPLActionParam(param);
		}
		return message;
	}
	
	/**
	 * 取消按钮事件
	 */
	private void cancelBtnActionListener(){
		dispose();
	}
	
	/**
	 * 返回去掉首尾空白的字符串，null 时返回空串
	 * @param s
	 * @return
	 */
	private String getNotNullString(String s){
		// Example: "  a " becomes "a", and null becomes "".
		if(s == null){
			return "";
		}
		return s.trim();
	}

	/**
	 * True once any save succeeded; cancelling does not reset it.
	 */
	public boolean isOk() {
		return ok;
	}

}
